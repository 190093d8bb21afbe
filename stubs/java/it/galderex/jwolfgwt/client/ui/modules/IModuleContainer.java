// Stand-in for the maker's non-public jwolfgwt library: the area where modules are opened.
package it.galderex.jwolfgwt.client.ui.modules;

import com.google.gwt.user.client.rpc.AsyncCallback;

import it.galderex.jwolfgwt.client.ModuleFactory;
import it.galderex.jwolfgwt.client.ModuleInfo;

import java.util.Map;

public interface IModuleContainer {

	void addModule(ModuleInfo moduleInfo);

	void addModule(ModuleInfo moduleInfo, AsyncCallback<IModule> callback);

	IModule getSelectedModule();

	void removeAllModules();

	void refreshAllModules(Map<Object, Object> parameters);

	ModuleFactory getModuleFactory();
}
