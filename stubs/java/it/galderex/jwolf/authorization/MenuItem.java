// Stand-in for the maker's non-public jwolf library: an item of the main menu tree.
package it.galderex.jwolf.authorization;

import it.galderex.jwolf.model.IdentifiableEntity;

import java.util.ArrayList;
import java.util.List;

public class MenuItem implements IdentifiableEntity<String> {
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String moduleClass;
	private String icon;
	private String uri;
	private boolean expanded;
	private boolean allowMultiple;
	/** Module parameters as "key=value, key2=\"value 2\"". */
	private String parameters;
	private List<MenuItem> items = new ArrayList<MenuItem>();

	public MenuItem() {
	}

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getModuleClass() {
		return moduleClass;
	}

	public void setModuleClass(String moduleClass) {
		this.moduleClass = moduleClass;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public boolean isAllowMultiple() {
		return allowMultiple;
	}

	public void setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
	}

	public String getParameters() {
		return parameters;
	}

	public void setParameters(String parameters) {
		this.parameters = parameters;
	}

	/** Child items, never null. */
	public List<MenuItem> getItems() {
		return items;
	}
}
