/*
 * Shows modules as members of a horizontal layout placed in a SplitPane's detail pane. addModule
 * reuses the present module when its id matches and multiples are not allowed. Otherwise it
 * destroys all members, has the factory create the module asynchronously, gives it the ModuleInfo
 * id as its widget ID, adds and initialises it, and reveals the detail pane under the module's
 * caption. Because every new module clears the layout first, lookups by id and "first member"
 * lookups refer to the same module after addModule. setSplitPanel must be called before a module
 * is created, since the creation callback uses the split pane.
 */
package it.galderex.jwolfsmartgwt.client.ui.modules;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SplitPane;

import it.galderex.jwolfgwt.client.ModuleFactory;
import it.galderex.jwolfgwt.client.ModuleInfo;
import it.galderex.jwolfgwt.client.ui.modules.IModule;
import it.galderex.jwolfgwt.client.ui.modules.IModuleContainer;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

import java.util.List;
import java.util.Map;

/**
 * Container di un solo modulo per volta, mostrato nel pannello di dettaglio di uno SplitPane.
 */
public class SplitPaneModuleContainer extends HLayout implements IModuleContainer {

    /**
     * Deferred-binding factory used here both to create and to initialise modules.
     */
    protected ModuleFactory moduleFactory = GWT.create(ModuleFactory.class);

    /**
     * Null until setSplitPanel is called; the creation callback in addModule dereferences it.
     */
    protected SplitPane splitPane;

    public SplitPaneModuleContainer() {
        setHeight100();
        setWidth100();
        setShowResizeBar(false);
    }

    public void setSplitPanel(SplitPane splitPane) {
        this.splitPane = splitPane;
    }

    /**
     * Looks the member up by the widget ID assigned in addModule; a member that is not an IModule
     * yields null.
     */
    public IModule getModule(ModuleInfo moduleInfo) {
        Canvas module = getMember(moduleInfo.getId());
        if (module != null && module instanceof IModule) {
            return (IModule) module;
        } else {
            return null;
        }
    }

    /**
     * The first member is treated as the current module, since addModule keeps only one.
     */
    protected IModule getModule() {
        Canvas pane = getMember(0);
        if (pane != null && pane instanceof IModule) {
            return (IModule) pane;
        } else {
            return null;
        }
    }

    public List<IModule> getModules(ModuleInfo moduleInfo) {
        return null;
    }

    public List<IModule> getAllModules() {
        return null;
    }

    @Override
    public IModule getSelectedModule() {
        return getModule();
    }

    /**
     * The id check ignores case, so "Orders" and "orders" both count as the open module; the
     * module must be a Canvas for the cast.
     */
    public boolean isModuleOpen(ModuleInfo moduleInfo) {
        IModule module = getSelectedModule();
        return module != null && ((Canvas) module).getID().equalsIgnoreCase(moduleInfo.getId());
    }

    /**
     * Only looks the module up; unlike a card container, nothing is shown or brought forward here.
     */
    public IModule selectModule(ModuleInfo moduleInfo) {
        return getModule(moduleInfo);
    }

    @Override
    public void addModule(ModuleInfo moduleInfo) {
        addModule(moduleInfo, null);
    }

    @Override
    public void addModule(final ModuleInfo moduleInfo, final AsyncCallback<IModule> callback) {
        try {
            IModule module = null;
            if (!moduleInfo.getAllowMultiple()) {
                // ricerca modulo gia' caricato dal momento che e' possibile lavorare su un solo modulo per volta
                module = selectModule(moduleInfo);
                if (module != null) {
                    // modulo trovato
                    module.refreshModule(moduleInfo.getParameters());
                    if (callback != null) {
                        callback.onSuccess(module);
                    }
                }
            }
            if (module == null) {
                // unici moduli possibili, elimino il contenuto della parte destra
                removeAllModules();
                // modulo non trovato, creo un nuovo modulo tramite la factory
                this.moduleFactory.createModule(moduleInfo.getModuleClass(), new AsyncCallback<IModule>() {

                    public void onSuccess(IModule result) {
                        if (result instanceof Canvas) {
                            Canvas canvas = (Canvas) result;

                            canvas.setWidth100();
                            canvas.setHeight100();

                            // Setting the ID to the ModuleInfo id is what lets
                            // getModule(moduleInfo) and isModuleOpen find this module later.
                            canvas.setID(moduleInfo.getId());
                            SplitPaneModuleContainer.this.addMember(canvas);
                            // Added before initialisation, so the module is already in the layout
                            // when initModule runs and reports to the caller's callback.
                            SplitPaneModuleContainer.this.moduleFactory.initModule(result, moduleInfo.getParameters(), callback);

                            // con questa istruzione evidenzio la finestra di dettaglio
                            SplitPaneModuleContainer.this.splitPane.setDetailTitle(moduleInfo.getCaption());
                            SplitPaneModuleContainer.this.splitPane.showDetailPane();
                        } else {
                            String msg = SmartGWTClientHelper.T.invalidModule(moduleInfo.getModuleClass());
                            GWT.log(msg, null);
                            // The callback is optional here, unlike in the creation failure path
                            // of a card container.
                            if (callback != null) {
                                callback.onFailure(new IllegalArgumentException(msg));
                            }
                        }
                    }

                    public void onFailure(Throwable caught) {
                        GWT.log(caught.getMessage(), null);
                        if (callback != null) {
                            callback.onFailure(caught);
                        }
                    }
                });
            }
            // The history token is recorded for reused and new modules alike, and before the
            // asynchronous creation finishes; false keeps GWT from firing a history change event.
            String historyToken = moduleInfo.toHistoryToken();
            if (historyToken != null) {
                History.newItem(historyToken, false);
            }
        } catch (Exception e) {
            // Only synchronous exceptions are caught; they are passed on without logging.
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    public void removeModule(IModule module) {
        IModule current = getSelectedModule();
        // Both modules are cast to Canvas and compared by ID ignoring case; a match is removed
        // from the layout but not destroyed, unlike in removeAllModules.
        if (current != null && module != null && ((Canvas) current).getID().equalsIgnoreCase(((Canvas) module).getID())) {
            removeMember((Canvas) current);
        }
    }

    @Override
    public void removeAllModules() {
        // destroyed, so that a module created again under the same ID is a new one
        for (Canvas member : getMembers()) {
            member.destroy();
        }
    }

    public void refreshModules(ModuleInfo moduleInfo, Map<Object, Object> parameters) {
        // Refreshes the module registered under the info's id; nothing happens if no member has
        // that id.
        IModule module = this.getModule(moduleInfo);
        if (module != null) {
            module.refreshModule(parameters);
        }
    }

    @Override
    public void refreshAllModules(Map<Object, Object> parameters) {
        // Only the first member is refreshed, since this container holds a single module.
        IModule module = this.getModule();
        if (module != null) {
            module.refreshModule(parameters);
        }
    }

    @Override
    public ModuleFactory getModuleFactory() {
        return this.moduleFactory;
    }
}
