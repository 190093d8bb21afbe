/*
 * Keeps each open module as a card keyed by its ModuleInfo id, so lookup, selection and the open
 * check all go through that id. addModule first reuses an already loaded card when the module does
 * not allow multiple instances, refreshing it with the new parameters. Otherwise internalAddModule
 * has the shell's module factory create the module asynchronously, adds it as a full-size card and
 * records a history token. Only after that does the container's own factory initialise it with the
 * parameters. The caller's callback, which may be null, receives the reused or initialised module,
 * or the failure.
 */
package it.galderex.jwolfsmartgwt.client.ui.modules;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.Canvas;

import it.galderex.jwolfgwt.client.Application;
import it.galderex.jwolfgwt.client.ModuleFactory;
import it.galderex.jwolfgwt.client.ModuleInfo;
import it.galderex.jwolfgwt.client.ui.modules.IModule;
import it.galderex.jwolfgwt.client.ui.modules.IModuleContainer;
import it.galderex.jwolfsmartgwt.client.ui.controls.CardLayoutCanvas;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Container dei moduli basato su un CardLayoutCanvas: ogni modulo e' una card identificata dall'id del modulo.
 */
public class CardLayoutModuleContainer extends CardLayoutCanvas implements IModuleContainer {

    /**
     * Built through GWT deferred binding; this container uses it only to initialise modules and to
     * hand out through getModuleFactory, while creation in internalAddModule goes through the
     * shell's factory.
     */
    protected ModuleFactory moduleFactory = GWT.create(ModuleFactory.class);

    /**
     * Fills the parent, and each module card is also sized to 100% when added, so a module takes
     * the whole area.
     */
    public CardLayoutModuleContainer() {
        setWidth100();
        setHeight100();
    }

    /**
     * moduleInfo must be non-null; the card found under its id is cast to IModule.
     */
    public IModule getModule(ModuleInfo moduleInfo) {
        return (IModule) getCard(moduleInfo.getId());
    }

    /**
     * Two lookup modes: an info with an instance name yields at most the single card under its id,
     * otherwise cards are matched by class. A null moduleInfo matches every card. The result is
     * never null, only possibly empty.
     */
    public List<IModule> getModules(ModuleInfo moduleInfo) {
        LinkedList<IModule> ret = new LinkedList<IModule>();

        if ((moduleInfo != null) && (moduleInfo.getInstanceName() != null)) {
            // modulo di istanza, cerco solo il modulo con istanza con lo stesso nome
            IModule module = getModule(moduleInfo);
            if (module != null) {
                ret.add(module);
            }
        } else {
            // modulo non di istanza, cerco tutti i moduli con la stessa classe
            for (Canvas canvas : getCards()) {
                IModule module = (IModule) canvas;

                // Compares the fully qualified runtime class name exactly, so a subclass of the
                // requested module class does not match.
                if (module != null && (moduleInfo == null || module.getClass().getName().equals(moduleInfo.getModuleClass()))) {
                    ret.add(module);
                }
            }
        }

        return ret;
    }

    /**
     * Every card is cast to IModule, so a card that is not a module makes this throw
     * ClassCastException.
     */
    public List<IModule> getAllModules() {
        List<IModule> ret = new ArrayList<IModule>();
        Collection<Canvas> cards = getCards();
        for (Canvas canvas : cards) {
            ret.add((IModule) canvas);
        }
        return ret;
    }

    @Override
    public IModule getSelectedModule() {
        return (IModule) getCurrentCard();
    }

    /**
     * A module counts as open when a card is registered under its id, whether or not it is the
     * visible one.
     */
    public boolean isModuleOpen(ModuleInfo moduleInfo) {
        return getCard(moduleInfo.getId()) != null;
    }

    /**
     * Shows the card first and then returns it, so a caller that gets a module back also has it on
     * screen.
     */
    public IModule selectModule(ModuleInfo moduleInfo) {
        showCard(moduleInfo.getId());
        return (IModule) getCard(moduleInfo.getId());
    }

    @Override
    public void addModule(ModuleInfo moduleInfo) {
        addModule(moduleInfo, null);
    }

    @Override
    public void addModule(final ModuleInfo moduleInfo, final AsyncCallback<IModule> callback) {
        try {
            IModule module = null;
            // Only modules that forbid multiple instances are looked up; for those the existing
            // card is brought forward instead of building a second one.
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
                // modulo non trovato, creo e inizializzo un nuovo modulo
                internalAddModule(moduleInfo, new AsyncCallback<IModule>() {

                    @Override
                    public void onSuccess(IModule result) {
                        // The caller's callback goes to initModule, so success is reported once
                        // initialisation is done rather than at creation.
                        CardLayoutModuleContainer.this.moduleFactory.initModule(result, moduleInfo.getParameters(), callback);
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        if (callback != null) {
                            callback.onFailure(caught);
                        }
                    }
                });
            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously land here, for example from a null moduleInfo;
            // failures inside the asynchronous callbacks arrive through onFailure instead.
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }

    /**
     * Unlike addModule, this calls callback.onSuccess and onFailure without null checks, so
     * callback must be non-null.
     */
    protected void internalAddModule(final ModuleInfo moduleInfo, final AsyncCallback<IModule> callback) {
        IModule existing = selectModule(moduleInfo);
        if (existing != null) {
            // modulo gia' presente: e' stato solo selezionato, aggiorno la history e termino
            String historyToken = moduleInfo.toHistoryToken();
            if (historyToken != null) {
                // Passing false adds the token to the browser history without firing a history
                // change event.
                History.newItem(historyToken, false);
            }
            return;
        }
        Application.getShell().getModuleFactory().createModule(moduleInfo.getModuleClass(), new AsyncCallback<IModule>() {

            public void onSuccess(IModule result) {
                if (result instanceof Canvas) {
                    Canvas canvas = (Canvas) result;

                    canvas.setWidth100();
                    canvas.setHeight100();

                    // The card is registered under the ModuleInfo id, which is what getCard and
                    // showCard later use to find it.
                    CardLayoutModuleContainer.this.addCard(moduleInfo.getId(), canvas);

                    String historyToken = moduleInfo.toHistoryToken();
                    if (historyToken != null) {
                        History.newItem(historyToken, false);
                    }
                    callback.onSuccess(result);
                } else {
                    // A created module that is not a Canvas is reported to the callback as a failure.
                    String msg = SmartGWTClientHelper.T.invalidModule(moduleInfo.getModuleClass());
                    GWT.log(msg, null);
                    System.out.println(msg);
                    // The message is written to the GWT log and to standard output before the
                    // callback is failed.
                    callback.onFailure(new IllegalArgumentException(msg));
                }
            }

            public void onFailure(Throwable caught) {
                callback.onFailure(caught);
            }
        });
    }

    public void removeModule(IModule module) {
    }

    @Override
    public void removeAllModules() {
    }

    public void refreshModules(ModuleInfo moduleInfo, Map<Object, Object> parameters) {
    }

    @Override
    public void refreshAllModules(Map<Object, Object> parameters) {
    }

    @Override
    public ModuleFactory getModuleFactory() {
        return moduleFactory;
    }
}
