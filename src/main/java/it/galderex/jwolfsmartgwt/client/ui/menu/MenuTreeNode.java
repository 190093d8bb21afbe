/*
 * Models one menu entry as a SmartGWT tree node whose properties are all kept as node attributes.
 * The constructors give each node a dotted path ID from its parent's child counter, or a number
 * from a class-wide counter for top-level nodes. The parameter and group getters parse
 * comma-separated attribute text back into maps and arrays. The caption is also written under
 * "name", the attribute MenuXmlDS filters on.
 */
package it.galderex.jwolfsmartgwt.client.ui.menu;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.widgets.tree.TreeNode;

import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.client.ui.modules.IModule;

import java.util.HashMap;
import java.util.Map;

public class MenuTreeNode extends TreeNode {

	/**
	 * Number of children created under this node so far; the next child's ID ends in this count
	 * after it is incremented.
	 */
	private int itemCount;
	/**
	 * Shared by every top-level node made in this class, so root IDs keep rising across separate
	 * menus.
	 */
	private static int rootCount = 0;

	public MenuTreeNode(JavaScriptObject jsObj) {
		super(jsObj);
		itemCount = 0;
	}

	public MenuTreeNode(MenuTreeNode parent, String caption, String icon, String uri) {
		this(parent, caption, icon, uri, null, caption, null);
	}

	public MenuTreeNode(MenuTreeNode parent, String caption, String icon, Class<? extends IModule> moduleClass) {
		this(parent, caption, icon, null, moduleClass, caption, null);
	}

	public MenuTreeNode(MenuTreeNode parent, String caption, String icon, String uri,
			Class<? extends IModule> moduleClass, String tooltip, String instanceId) {
		itemCount = 0;
		setCaption(caption);
		// A child gets its parent's ID plus its position, so the third child of node "2" becomes
		// "2.3" with parent "2"; a top-level node gets the next rootCount, such as "1", under the
		// parent ID "root".
		if (parent != null) {
			parent.itemCount++;
			setNodeID(parent.getNodeID() + "." + parent.itemCount);
			setParentNodeID(parent.getNodeID());
		} else {
			rootCount++;
			setNodeID(String.valueOf(rootCount));
			setParentNodeID("root");
		}
		setIcon(icon);
		setTitle(tooltip);
		setUri(uri);
		if (moduleClass != null)
			setModuleClass(moduleClass.getName());

		setInstanceId(instanceId);
	}

	public String getCaption() {
		return getAttribute("caption");
	}

	public String getModuleClass() {
		return getAttribute("moduleClass");
	}

	public void setModuleClass(String classe) {
		setAttribute("moduleClass", classe);
	}

	public String getIcon() {
		return getAttribute("icon");
	}

	public String getNodeID() {
		return getAttribute("nodeID");
	}

	public String getUri() {
		return getAttribute("uri");
	}

	public String getInstanceId() {
		return getAttribute("id");
	}

	public boolean allowMultiple() {
		return Boolean.parseBoolean(getAttribute("allowMultiple"));
	}

	/**
	 * Returns an empty map when the attribute is empty; keys are trimmed, but values keep any
	 * inner spaces.
	 */
	public Map<Object, Object> getParameters() {
		String sPar = getAttribute("parameters");
		Map<Object, Object> ret = new HashMap<Object, Object>();
		if (!StringUtils.isEmpty(sPar)) {
			// Divide sulle virgole, escluse quelle all'interno delle doppie quote
			String[] pairs = sPar.split(" *, *(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
			for (String pair : pairs) {
				int pos;
				// Requiring pos > 0 skips pairs with no '=' or with an empty key.
				if ((pos = pair.indexOf('=')) > 0) {
					String value = pair.substring(pos + 1);
					if (value.startsWith("\"") && value.endsWith("\""))
						value = value.substring(1, value.length() - 1);

					ret.put(pair.substring(0, pos).trim(), value);
				}
			}
		}
		return ret;
	}

	/**
	 * Returns null when the attribute is absent; "a, b" gives ["a", "b"].
	 */
	public String[] getOnlyGroups() {
		String[] ret = null;
		String sGroups = getAttribute("groups");
		if (sGroups != null) {
			ret = sGroups.split(",");
			for (int i = 0; i < ret.length; i++)
				ret[i] = ret[i].trim();
		}
		return ret;
	}

	public String[] getExcludeGroups() {
		String[] ret = null;
		String sGroups = getAttribute("excludeGroups");
		if (sGroups != null) {
			ret = sGroups.split(",");
			for (int i = 0; i < ret.length; i++)
				ret[i] = ret[i].trim();
		}
		return ret;
	}

	public void setCaption(String name) {
		setAttribute("caption", name);
		setAttribute("name", name);
	}

	public void setIcon(String icon) {
		// An empty icon is ignored, so any icon set earlier stays.
		if (!StringUtils.isEmpty(icon))
			setAttribute("icon", icon);
	}

	public void setNodeID(String value) {
		setAttribute("nodeID", value);
	}

	public void setParentNodeID(String value) {
		setAttribute("parentNodeID", value);
	}

	private void setUri(String value) {
		setAttribute("uri", value);
	}

	private void setInstanceId(String value) {
		setAttribute("id", value);
	}

	/**
	 * Stored as the text getParameters parses: key="value" pairs separated by commas.
	 */
	public void setParameters(Map<String, String> map) {
		StringBuilder sPar = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet())
			sPar.append(sPar.length() > 0 ? ", " : "").append(entry.getKey()).append("=\"").append(entry.getValue()).append('"');
		setAttribute("parameters", sPar.toString());
	}

	public void setOnlyGroups(String groups) {
		setAttribute("groups", groups);
	}

	public void setExcludeGroups(String excludeGroups) {
		setAttribute("excludeGroups", excludeGroups);
	}
}
