/*
 * Hosts application modules as tabs of a SmartGWT TabSet and serves as their module container.
 * addModule either brings forward and refreshes an open single-instance tab, or asks the shell's
 * module factory for a Canvas, wraps it in a new tab with a generated ID, and lets the local
 * factory initialise it with the module's parameters. Closing from a tab's close button or context
 * menu goes through removeModule(Tab): ICloseableModule panes are asked for consent, then
 * callbackChiusura removes the tab that tempTab points to. Lookups match tabs either by ID or by
 * the identity of their pane.
 */
package it.galderex.jwolfsmartgwt.client.ui.modules;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.TabBarControls;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tab.events.CloseClickHandler;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;

import it.galderex.jwolfgwt.client.Application;
import it.galderex.jwolfgwt.client.ModuleFactory;
import it.galderex.jwolfgwt.client.ModuleInfo;
import it.galderex.jwolfgwt.client.ui.modules.IModule;
import it.galderex.jwolfgwt.client.ui.modules.IModuleContainer;
import it.galderex.jwolfsmartgwt.client.ui.ICloseableModule;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

import java.util.LinkedList;
import java.util.Map;

public class TabbedModuleArea extends TabSet implements IModuleContainer {

  /**
   * Factory per i moduli
   */
  protected ModuleFactory moduleFactory = GWT.create(ModuleFactory.class);

  /**
   * Menu contestuale delle tab
   */
  protected Menu contextMenu;
  /**
   * Tab waiting for the closing decision; each request's callback sets it again to its own tab
   * before callbackChiusura runs, so a later request does not make an answer close the wrong tab.
   */
  protected Tab tempTab;

  /**
   * Shared closing step: a true answer makes tempTab closable and removes it, while false or null
   * leaves the tab open.
   */
  protected BooleanCallback callbackChiusura;

  public TabbedModuleArea() {
    initializeComponent();
    this.callbackChiusura = new BooleanCallback() {
      public void execute(Boolean value) {
        if ((tempTab != null) && (value != null) && (value.booleanValue())) {
          tempTab.setCanClose(true);
          removeTab(tempTab);
        }
      }
    };
    // One menu instance is attached to every tab in internalAddModule, and its actions work on
    // getSelectedTab rather than on a tab passed in by the event.
    this.contextMenu = createContextMenu();
  }

  protected Menu createContextMenu(){
    Menu ret = new Menu();
    MenuItem item = new MenuItem(SmartGWTClientHelper.T.close());
    item.addClickHandler(new ClickHandler(){
      public void onClick(MenuItemClickEvent event) {
        removeModule(getSelectedTab());
      }
    });
    ret.addItem(item);

    item = new MenuItem(SmartGWTClientHelper.T.closeAll());
    item.addClickHandler(new ClickHandler(){
      public void onClick(MenuItemClickEvent event) {
        Tab[] tabs = getTabs();
        for(Tab tab: tabs){
          // Only closable tabs are offered for removal, and each one still goes through the
          // consent check in removeModule.
          if(tab.getCanClose()){
            removeModule(tab);
          }
        }
      }
    });
    ret.addItem(item);
    
    item = new MenuItem(SmartGWTClientHelper.T.closeOthers());
    item.addClickHandler(new ClickHandler(){
      public void onClick(MenuItemClickEvent event) {
        Tab current = getSelectedTab();
        Tab[] tabs = getTabs();
        for(Tab tab: tabs){
          // Every tab except the selected one is passed on; tabs that cannot close are filtered
          // out inside removeModule.
          if(tab != current){
            removeModule(tab);
          }
        }
      }
    });
    ret.addItem(item);
    return ret;
  }
  
  protected void initializeComponent() {
    setHeight100();
    setWidth("*");
    setShowResizeBar(false);
    setTabBarControls(new Object[] { TabBarControls.TAB_SCROLLER, TabBarControls.TAB_PICKER });
    setCanCloseTabs(true);
    addCloseClickHandler(new CloseClickHandler() {
      public void onCloseClick(TabCloseClickEvent event) {
        removeModule(event.getTab());
        // Cancelling the default close keeps the tab in place until removeModule's callback
        // decides, so a closeable module can refuse and keep its tab.
        event.cancel();
      }
    });
  }

  /**
   * A null tab yields null, so getSelectedModule also works when no tab is selected; a pane that
   * is not an IModule also yields null.
   */
  protected IModule getModule(Tab tab) {
    if (tab == null)
      return null;
    Canvas pane = tab.getPane();
    return pane instanceof IModule ? (IModule) pane : null;
  }

  /**
   * A tab whose canClose is false is ignored without any feedback.
   */
  protected void removeModule(final Tab tab) {
    if (tab.getCanClose()) {
      IModule modulo = getModule(tab);
      tempTab = tab;
      BooleanCallback callback = new BooleanCallback() {
        public void execute(Boolean value) {
          tempTab = tab;
          callbackChiusura.execute(value);
        }
      };
      // Closeable modules decide asynchronously through the callback of this tab; any other pane
      // is closed at once.
      if (modulo instanceof ICloseableModule) {
        ((ICloseableModule) modulo).canClose(callback);
      } else
        callback.execute(true);
    }
  }

  /**
   * Matches by reference (==) against each tab's pane, so only the exact module instance is found;
   * null if it is not shown.
   */
  protected Tab getTab(IModule module) {
    if (module == null)
      return null;
    IModule tabModule = null;
    for (Tab tab : getTabs()) {
      tabModule = getModule(tab);
      if (tabModule == module) {
        return tab;
      }
    }
    return null;
  }

  /**
   * Looks up the tab whose ID equals moduleInfo.getId() exactly; multi-instance tabs carry an "_n"
   * suffix and so do not match this bare ID.
   */
  public IModule getModule(ModuleInfo moduleInfo) {
    String tabID = moduleInfo.getId();
    Tab tab = getTab(tabID);
    if (tab != null) {
      Canvas pane = tab.getPane();
      if (pane instanceof IModule)
        return (IModule) pane;
    }
    return null;
  }

  public LinkedList<IModule> getModules(ModuleInfo moduleInfo) {
    LinkedList<IModule> ret = new LinkedList<IModule>();
    // With no moduleInfo every module is returned; with a moduleInfo lacking an instance name,
    // modules are filtered by class name. Otherwise a single ID lookup gives at most one module.
    if ((moduleInfo == null) || (moduleInfo.getInstanceName() == null)) {
      IModule module = null;
      for (Tab tab : getTabs()) {
        module = getModule(tab);
        if (module != null && (moduleInfo == null || module.getClass().getName().equals(moduleInfo.getModuleClass())))
          ret.add(module);
      }
    } else {
      IModule module = getModule(moduleInfo);
      if (module != null)
        ret.add(module);
    }
    return ret;
  }

  public LinkedList<IModule> getAllModules() {
    return getModules(null);
  }

  public IModule getSelectedModule() {
    return getModule(getSelectedTab());
  }

  public boolean isModuleOpen(ModuleInfo moduleInfo) {
    return (getModules(moduleInfo).size() > 0);
  }

  /**
   * Selects the tab with the bare ID and returns its pane; the result is null when no such tab
   * exists or its pane is not an IModule, although the tab is still selected in that case.
   */
  public IModule selectModule(ModuleInfo moduleInfo) {
    String tabID = moduleInfo.getId();
    Tab tab = getTab(tabID);
    if (tab != null) {
      selectTab(tabID);
      Canvas pane = tab.getPane();
      if (pane instanceof IModule)
        return (IModule) pane;
    }
    return null;
  }

  public void addModule(final ModuleInfo moduleInfo) {
    addModule(moduleInfo, null);
  }

  public void addModule(final ModuleInfo moduleInfo, final AsyncCallback<IModule> callback) {
    try {
      IModule module = null;
      // For a single-instance module an open tab is reused and refreshed with the new parameters,
      // and the callback receives that module. Modules with allowMultiple skip this and always get
      // a new tab.
      if (!moduleInfo.getAllowMultiple()) {
        module = selectModule(moduleInfo);
        if (module != null) {
          module.refreshModule(moduleInfo.getParameters());
          if (callback != null)
            callback.onSuccess(module);
        }
      }

      if (module == null) {
        // se non esiste il modulo, va creato
        internalAddModule(moduleInfo, new AsyncCallback<IModule>() {
          public void onSuccess(IModule result) {
            // Runs once the tab is already added and selected; initModule receives the caller's
            // callback, so success is reported only after initialisation.
            moduleFactory.initModule(result, moduleInfo.getParameters(), callback);
          }

          public void onFailure(Throwable caught) {
            if (callback != null)
              callback.onFailure(caught);
          }
        });
      }
    } catch (Exception e) {
      // Only exceptions thrown synchronously reach this handler; failures inside the asynchronous
      // callbacks travel through onFailure instead.
      e.printStackTrace();
      if (callback != null)
        callback.onFailure(e);
    }
  }

  protected void internalAddModule(final ModuleInfo moduleInfo, final AsyncCallback<IModule> callback) {
    // If a tab with the bare ID is already open, it is selected and only the history token is
    // pushed; the callback is not invoked in this branch.
    IModule existing = selectModule(moduleInfo);
    if (existing != null) {
      String historyToken = moduleInfo.toHistoryToken();
      if (historyToken != null)
        History.newItem(historyToken, false);
    } else {
      final String tabID = moduleInfo.getId();
      int nextNumber = 1;
      if (moduleInfo.getAllowMultiple()) {
        Tab[] tabs = getTabs();
        for (Tab tab : tabs) {
          String id = tab.getID();
          // The number after the last underscore is read, and the highest plus one is kept: tabs
          // "orders_1" and "orders_3" give 4, so gaps are not reused.
          if (id.startsWith(tabID + '_'))
            nextNumber = Math.max(nextNumber, Integer.parseInt(id.substring(id.lastIndexOf('_') + 1)) + 1);
        }
      }
      final int instanceNumber = nextNumber;
      // The module is created by the shell's factory, not this.moduleFactory; results that are not
      // a Canvas are rejected below.
      Application.getShell().getModuleFactory().createModule(moduleInfo.getModuleClass(), new AsyncCallback<IModule>() {
        public void onSuccess(IModule result) {
          if (result instanceof Canvas) {
            Canvas canvas = (Canvas) result;
            canvas.setWidth100();
            canvas.setHeight100();
            // Multi-instance tabs show the counter, e.g. caption "Orders" with number 2 gives
            // "Orders (2)".
            String title = moduleInfo.getAllowMultiple() ? moduleInfo.getCaption() + " (" + instanceNumber + ')' : moduleInfo.getCaption();
            if(moduleInfo.getIcon() != null && moduleInfo.getIcon().length() > 0){
              // Puts a 16x16 icon cell before the caption in an HTML table so that the icon and
              // text stay on one line.
              title = "<table><tr><td><img src=\"" + moduleInfo.getIcon() + "\" width=\"16\" height=\"16\">&nbsp;</td>"
                  + "<td><nobr>" + title + "</nobr></td>";
            }
            Tab tab = new Tab(title);
            tab.setCanClose(moduleInfo.getCanClose());
            // The ID scheme matches the suffix scan above, so later multi-instance tabs keep
            // counting up.
            tab.setID(moduleInfo.getAllowMultiple() ? tabID + "_" + instanceNumber : tabID);
            tab.setContextMenu(contextMenu);
            tab.setPane(canvas);
            addTab(tab);
            selectTab(tab);
            String historyToken = moduleInfo.toHistoryToken();
            // The false argument records the token in the browser history without firing a history
            // change event.
            if (historyToken != null)
              History.newItem(historyToken, false);
            callback.onSuccess(result);
          } else {
            String msg = SmartGWTClientHelper.T.invalidModule(moduleInfo.getModuleClass());
            GWT.log(msg, null);
            // Messaggio anche sulla console
            System.out.println(msg);
            callback.onFailure(new IllegalArgumentException(msg));
          }
        }

        public void onFailure(Throwable caught) {
          callback.onFailure(caught);
        }
      });
    }
  }

  /**
   * Removes the tab directly, skipping both canClose and the module's consent.
   */
  public void removeModule(IModule module) {
    Tab tab = getTab(module);
    if (tab != null)
      removeTab(tab);
  }

  /**
   * Every tab is removed, whatever its canClose setting.
   */
  public void removeAllModules() {
    for (Tab tab : getTabs())
      removeTab(tab);
  }

  /**
   * Modules are chosen with the same rules as getModules, and each is refreshed with the same
   * parameter map.
   */
  public void refreshModules(ModuleInfo moduleInfo, Map<Object, Object> parameters) {
    LinkedList<IModule> modules = getModules(moduleInfo);
    for (IModule module : modules)
      module.refreshModule(parameters);
  }

  public void refreshAllModules(Map<Object, Object> parameters) {
    refreshModules(null, parameters);
  }

  public ModuleFactory getModuleFactory() {
    return moduleFactory;
  }

}
