// Stand-in for the maker's non-public jwolfgwt library: creates modules from their class name.
package it.galderex.jwolfgwt.client;

import com.google.gwt.user.client.rpc.AsyncCallback;

import it.galderex.jwolfgwt.client.ui.modules.IModule;

import java.util.Map;

/**
 * Made with GWT.create: the generator it.galderex.jwolfgwt.rebind.ModuleFactoryGenerator writes the
 * subclass whose {@link #instantiate(String)} knows every concrete public IModule class with a public
 * no-argument constructor that the compile sees.
 */
public abstract class ModuleFactory {

	/** A new instance of the module class (binary or source name), or null when it is not known. */
	protected abstract IModule instantiate(String className);

	public void createModule(String className, AsyncCallback<IModule> callback) {
		IModule module;
		try {
			module = instantiate(className);
		} catch (RuntimeException e) {
			callback.onFailure(e);
			return;
		}
		if (module == null)
			callback.onFailure(new IllegalArgumentException("Unknown module class: " + className));
		else
			callback.onSuccess(module);
	}

	/** Calls the module's initModule; the callback, when given, then receives the module. */
	public void initModule(IModule module, Map<Object, Object> parameters, AsyncCallback<IModule> callback) {
		try {
			module.initModule(parameters);
		} catch (RuntimeException e) {
			if (callback != null)
				callback.onFailure(e);
			return;
		}
		if (callback != null)
			callback.onSuccess(module);
	}
}
