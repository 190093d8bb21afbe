// Stand-in for the maker's non-public jwolfgwt library: what a module container needs to open a module.
package it.galderex.jwolfgwt.client;

import java.util.HashMap;
import java.util.Map;

public class ModuleInfo {
	/** Key of the uri in the module's parameters. */
	public static final String URI = "uri";

	private String moduleClass;
	private String instanceName;
	private String uri;
	private String caption;
	private String icon;
	private boolean allowMultiple;
	private boolean canClose = true;
	private Map<Object, Object> parameters = new HashMap<Object, Object>();

	public ModuleInfo(String moduleClass) {
		this.moduleClass = moduleClass;
	}

	public ModuleInfo(Class<?> moduleClass) {
		this(moduleClass.getName());
	}

	public String getModuleClass() {
		return moduleClass;
	}

	public String getInstanceName() {
		return instanceName;
	}

	public ModuleInfo setInstanceName(String instanceName) {
		this.instanceName = instanceName;
		return this;
	}

	public ModuleInfo setUri(String uri) {
		this.uri = uri;
		return this;
	}

	public String getCaption() {
		return caption;
	}

	public ModuleInfo setCaption(String caption) {
		this.caption = caption;
		return this;
	}

	public String getIcon() {
		return icon;
	}

	public ModuleInfo setIcon(String icon) {
		this.icon = icon;
		return this;
	}

	public boolean getAllowMultiple() {
		return allowMultiple;
	}

	public ModuleInfo setAllowMultiple(boolean allowMultiple) {
		this.allowMultiple = allowMultiple;
		return this;
	}

	public boolean getCanClose() {
		return canClose;
	}

	public ModuleInfo setCanClose(boolean canClose) {
		this.canClose = canClose;
		return this;
	}

	public ModuleInfo setParameters(Map<Object, Object> parameters) {
		this.parameters = parameters != null ? parameters : new HashMap<Object, Object>();
		return this;
	}

	/** The module's parameters (the live map) with, when a uri is set, the uri under "uri". */
	public Map<Object, Object> getParameters() {
		if (uri != null)
			parameters.put(URI, uri);
		return parameters;
	}

	/**
	 * Same for the same module class and instance name, and usable as a SmartGWT ID: letters and
	 * digits only (any other character becomes 'Z'), so containers can append "_n" for further
	 * instances without clashing with another module's ID.
	 */
	public String getId() {
		return (instanceName == null ? moduleClass : moduleClass + "Zi" + instanceName).replaceAll("[^A-Za-z0-9]", "Z");
	}

	/** History token of the module: its class name, then "/" and the instance name if any. */
	public String toHistoryToken() {
		return instanceName == null ? moduleClass : moduleClass + "/" + instanceName;
	}
}
