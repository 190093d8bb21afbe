// Stand-in for the maker's non-public jwolfgwt library: a module shown in a module container.
package it.galderex.jwolfgwt.client.ui.modules;

import java.util.Map;

public interface IModule {

	/** Builds the module; called once, after it is created and placed in its container. */
	void initModule(Map<Object, Object> parameters);

	/** Called when an open module is asked to open again, or on a refresh of all modules. */
	void refreshModule(Map<Object, Object> parameters);
}
