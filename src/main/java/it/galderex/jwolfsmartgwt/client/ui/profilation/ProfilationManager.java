package it.galderex.jwolfsmartgwt.client.ui.profilation;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.DragDataAction;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DropEvent;
import com.smartgwt.client.widgets.events.DropHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.EditorExitEvent;
import com.smartgwt.client.widgets.grid.events.EditorExitHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeGridField;
import com.smartgwt.client.widgets.tree.events.DataArrivedEvent;
import com.smartgwt.client.widgets.tree.events.DataArrivedHandler;
import com.smartgwt.client.widgets.tree.events.NodeContextClickEvent;
import com.smartgwt.client.widgets.tree.events.NodeContextClickHandler;

import it.galderex.jwolf.authorization.Group;
import it.galderex.jwolf.authorization.UiElement;
import it.galderex.jwolfgwt.client.ui.ImageBundle;
import it.galderex.jwolfgwt.client.ui.profilation.ProfilationUiElement;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfgwt.client.utils.datasource.EditRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.shared.service.IWebCrudService;
import it.galderex.jwolfgwt.shared.service.IWebCrudServiceAsync;
import it.galderex.jwolfsmartgwt.client.ui.ProfilesDS;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

public class ProfilationManager {

  private static ProfilationManager instance;

  protected IWebCrudServiceAsync<UiElement> service;

  protected Collection<Canvas> profiledCanvases;

  protected TreeGrid menu;

  protected TreeGrid profilesTree;

  protected ProfilesDS profilesDS;

  protected Layout profilationMainLayout;

  protected Layout profilationContainer;

  protected Layout profilationButtons;

  protected IButton btnRefresh;
  
  protected IButton btnSave;

  /**
   * Lista sincronizzata con il backend, rappresenta i record che risiedono nella
   * tabella <code>T_UI_ELEMENTS</code>.
   */
  protected List<ProfilationUiElement> uiElements;

  /**
   * Set di <code>ProfilationUiElement</code> che non sono sincronizzati e che non sono nella
   * tabella <code>T_UI_ELEMENTS</code> (di conseguenza anche uiElements).
   */
  protected Collection<ProfilationUiElement> pendingUiElements;

  /**
   * Restituisce l'istanza del <code>ProfilationManager</code>.
   * 
   * @return l'oggeto <code>ProfilationManager</code>.
   */
  public static ProfilationManager getInstance() {
    if (instance == null) {
      // The protected constructor already stores the new object in instance, so this assignment
      // keeps the same reference. Any GWT replacement class bound to ProfilationManager ends up as
      // the singleton too.
      instance = GWT.create(ProfilationManager.class);
    }
    return instance;
  }

  /**
   * Costruttore - viene creata l'istanza di se stesso
   */
  protected ProfilationManager() {
    // Questa istanza sarà il riferimento globale per questa classe
    instance = this;
    // instance is set before init() runs. Code reached from init(), or from an overriding init(),
    // that calls getInstance() gets this object instead of creating a second one.
    init();
  }
  
  /**
   * inizalizzazione del profiler
   */
  protected void init() {
    // Inizializzo il servizio web
    service = GWT.create(IWebCrudService.class);

    // Creo tutti gli elementi della profilazione
    // Prima di tutto il Layout contenitore
    profilationContainer = new VLayout(5);

    // La barra dei bottoni
    profilationButtons = new HLayout(15);
    // Il bottone per aggiornare
    btnRefresh = createRefreshButton();
    // Il bottone per salvare la profilazione
    btnSave = createSaveButton();
    // Il set degli ui element non sincronizzati
    pendingUiElements = new HashSet<ProfilationUiElement>();
    // Setto la lista degli UiElements a vuota
    uiElements = new ArrayList<ProfilationUiElement>(0);
    // La collection di tutti i canvas che sono 'profilabili'
    profiledCanvases = new ArrayList<Canvas>();
    
    // Il tree grid contenente l'elenco dei gruppi
    createProfileGrid();

    // Il tree grid contenente il menu
    createMenuGrid();

    // Ora che ho creato tutto ho posso comporre il tutto
    compose();
  }

  /**
   * Compone il layout con tutti gli altri componenti.
   */
  public void compose() {
    // Aggiungo i bottoni alla barra dei bottoni
    profilationButtons.addMember(btnRefresh);
    profilationButtons.addMember(btnSave);

    // Aggiungo la barra dei bottoni e il tree grid al container
    profilationContainer.addMember(profilationButtons);
    profilationContainer.addMember(profilesTree);
  }

  /**
   * Crea il tree grid che rappresenta l'insieme dei gruppi.
   */
  protected void createProfileGrid() {
    // profiles tree
    profilesTree = new TreeGrid();
    // A SmartGWT ID is global on the page, so only one such tree can exist at a time.
    profilesTree.setID("employeeTree");
    // NONE leaves the dragged group records in the profiles tree. A drop only reads them through
    // getDragData(); it never moves them.
    profilesTree.setDragDataAction(DragDataAction.NONE);
    profilesTree.setCanReorderRecords(true);
    profilesTree.setCanAcceptDroppedRecords(true);
    profilesTree.setCanDropOnLeaves(true);
    profilesTree.setCanDragRecordsOut(true);

    profilesTree.addNodeContextClickHandler(new NodeContextClickHandler() {
      public void onNodeContextClick(NodeContextClickEvent event) {
        // context menu

      }
    });

    profilesTree.setWidth(200);
    profilesTree.setHeight100();

    // The cast requires createProfilesDataSource() to return a ProfilesDS or null. With null, the
    // tree gets no data source and no columns, and createGroup would then fail on profilesDS.
    profilesDS = (ProfilesDS) createProfilesDataSource();
    if (profilesDS != null) {
      profilesTree.setDataSource(profilesDS);

      final TreeGridField idField = new TreeGridField();
      idField.setName(profilesDS.idField.getName());
      idField.setTitle("<b>Nome</b>");

      TreeGridField descField = new TreeGridField();
      descField.setName(profilesDS.descField.getName());
      descField.setTitle("<b>Descrizione</b>");

      // All'uscita dall'editor riporto il nuovo valore sul record
      idField.addEditorExitHandler(new EditorExitHandler() {
        public void onEditorExit(EditorExitEvent event) {
          Object val = event.getNewValue();
          Record rec = event.getRecord();
          // Edits are not auto-saved (setAutoSaveEdits(false) below), so the new name is copied
          // onto the record by hand. Without this the record would keep its old value after the
          // editor closes.
          rec.setAttribute(idField.getName(), val);
        }
      });

      profilesTree.setFields(new TreeGridField[] {
          idField,
          descField });
    }

    profilesTree.setMargin(0);
    profilesTree.setPadding(0);
    profilesTree.setAutoFetchData(true);
    // The whole tree is loaded in one fetch, so openAll() in the data-arrived handler can expand
    // every level. With on-demand loading, unloaded children would stay closed.
    profilesTree.setLoadDataOnDemand(false);
    profilesTree.setCanEdit(true);
    profilesTree
        .setCustomIconProperty("icon");
    profilesTree.setAnimateFolderTime(100);
    profilesTree.setAnimateFolders(true);
    profilesTree.setAnimateFolderSpeed(1000);
    profilesTree.setNodeIcon(ImageBundle.MODULE.path());
    profilesTree.setShowConnectors(true);
    profilesTree.setCanSort(false);
    profilesTree.setLeaveScrollbarGap(false);
    profilesTree.setAutoSaveEdits(false);
    profilesTree.setAutoFitFieldWidths(true);
    profilesTree.setCanAutoFitFields(true);
    profilesTree.setEditByCell(false);
    profilesTree.setAlwaysShowEditors(false);
    profilesTree.setCanHover(false);
    profilesTree.setShowHover(false);

    profilesTree.addDataArrivedHandler(new DataArrivedHandler() {
      public void onDataArrived(DataArrivedEvent event) {
        // This runs on every arrival, including the fetch after "Aggiorna", so the tree is always
        // shown fully expanded.
        profilesTree.getData().openAll();
      }
    });

    // Aggiunge il menu contestuale
    Menu contextMenu = CanvasProfileMenuManager.createMenu();
    profilesTree.setContextMenu(contextMenu);
  }

  /**
   * Crea un bottone con titolo uguale a title e con il relativo clickHandler.
   * 
   * @param title the title
   * @param clickHandler the click handler (can be not null)
   * @return the iButton
   */
  private IButton createIButton(String title, ClickHandler clickHandler) {
    IButton ibtn = new IButton(title);
    // Auto-fit sizes the button to its title, so longer titles such as "Salva Profilazione" are
    // not cut off.
    ibtn.setAutoFit(true);
    ibtn.addClickHandler(clickHandler);

    return ibtn;
  }

  /**
   * Crea il bottone refresh abbinandogli un handler.
   * 
   * @return il bottono di aggiornamento
   */
  protected IButton createRefreshButton() {
    return createIButton("Aggiorna", new ClickHandler() {
      public void onClick(ClickEvent event) {
        // ricarico i gruppi senza lo stato di caricato
        profilesTree.invalidateCache();
        profilesTree.fetchData();

        // ricarico gli UiElements (uiElementsLoaded viene invocato all'arrivo della lista)
        loadUiElements();

      }

    });
  }
  
  /**
   * Crea il bottone save abbinandogli un handler.
   * 
   * @return il bottono salva
   */
  protected IButton createSaveButton() {
    return createIButton("Salva Profilazione", new ClickHandler() {
      public void onClick(ClickEvent event) {
        // Itero la lista degli elementi sincronizzati
        for (ProfilationUiElement uiElement : uiElements) {
          if (uiElement.isChanged()){
            System.out.println("E' stato modificato in 'uiElements' l'elemento: " + uiElement);
            updateUiElement(uiElement);
          }
        }
        
        // Itero la lista degli elementi NON sincronizzati
        for (ProfilationUiElement uiElement : pendingUiElements) {
          if (uiElement.isChanged()){
            System.out.println("E' stato aggiunto in 'pendingUiElements' l'elemento: " + uiElement);
            addUiElement(uiElement);
          }
        }
      }
    });
  }

  /**
   * Carica gli UistElements dal database setta in uiElements.
   */
  public void loadUiElements() {
    // Creo una FetchRequest per la classe UiElement
    FetchRequest request = new FetchRequest();
    request.setClassName(UiElement.class.getName());

    service.fetch(request, new JWAsyncCallback<FetchResult<UiElement>>() {
      @Override
      public void onSuccess(FetchResult<UiElement> result) {
        // Creo la nuova lista
        uiElements = new LinkedList<ProfilationUiElement>();

        // Scorro la lista di ui element ed aggiungo un ProfilationUiElement
        for (UiElement uiElement : result.getFetchedList()) {
          uiElements.add(new ProfilationUiElement(uiElement));
        }

        // uiElements sono stati loadati
        uiElementsLoaded();
      }
    });
  }

  /**
   * Metodo di callback invocato quando la lista degli ui elements è stata
   * caricata.
   */
  protected void uiElementsLoaded() {
    // Svuoto la lista degli elementi non sincronizzati
    if (pendingUiElements != null) {
      // Clearing drops every element that was created but not yet saved, including changed ones.
      // Their groups are lost unless they were saved first.
      pendingUiElements.clear();
    }
    
    System.out.println("La lista 'uiElements' è stata ricaricata!");
    System.out.println("La lista 'pendingUiElements' è stata svuotata!");
  }

  /**
   * Permette di aggiungere una funzionalità di profilazione al <code>Canvas</code> parametro.
   * 
   * @param canvas il <code>Canvas</code> da profilare
   */
  public void profileCanvas(final Canvas canvas) {
    // Consento il drop sul canvas
    canvas.setCanAcceptDrop(true);

    // Quel che succede quando c'è il drop
    canvas.addDropHandler(new DropHandler() {

      public void onDrop(DropEvent event) {
        // Cancelling stops the default drop, so group records are never inserted into the target
        // canvas. The drop only attaches the dragged groups to the target's ui element.
        event.cancel();
        ProfilationManager.this.onDrop(canvas);
      }
    });
    
    // Aggiunto il menu di profilazione
    if (canvas.getContextMenu() == null) {
      CanvasProfileMenuManager.setCanvasProfileMenu(canvas);
    }
  }

  /**
   * Associa in modo fisso l'ID parametro al layout parametro.
   * 
   * @param layout
   * @param nodeID
   */
  public void profileTabLayout(final Layout layout, final String nodeID) {
    // Consento il drop solo nel layout
    layout.setCanAcceptDrop(true);

    // Quel che succede quando c'è il drop
    layout.addDropHandler(new DropHandler() {

      public void onDrop(DropEvent event) {
        // As with canvases, the default drop is cancelled. The fixed nodeID is used instead of
        // reading an ID from the layout at drop time.
        event.cancel();
        ProfilationManager.this.onDrop(nodeID, layout);
      }
    });

    // The ID is stored on the layout so lookups by canvas, such as retrieveUiElementId, resolve to
    // the same nodeID used by the drop handler.
    SmartGWTClientHelper.setProfilationID(layout, nodeID);
    
    // Aggiunto il menu di profilazione
    if (layout.getContextMenu() == null) {
      CanvasProfileMenuManager.setCanvasProfileMenu(layout);
    }
  }

  /**
   * Crea il tree grid che rappresenta il menu che contiene gli elementi
   * profilabili.
   */
  protected void createMenuGrid(){
    menu = new TreeGrid() {
      @Override
      protected String getBaseStyle(ListGridRecord record, int rowNum, int colNum) {
        String style = super.getBaseStyle(record, rowNum, colNum);

        // Recupero l'elemento corrispondente individuato dall'attributo 'itemId'
        String elementId = record.getAttribute("itemId");
        // This runs for every rendered cell. An itemId that is in neither list gets a new element
        // created and added to pendingUiElements just by being drawn. A null itemId yields a new
        // element that is not kept anywhere.
        ProfilationUiElement uiElement = retrieveUiElement(elementId);

        if (uiElement == null) {
          return style;
        }
        
        // Style names are joined with spaces, in the order auditable, groups, visibility, then the
        // grid's own base style last.
        style = uiElement.getStyleNameAuditable() 
            + " " + uiElement.getStyleNameGroups()
            + " " + uiElement.getStyleNameVisibility()
            + " " + style;

        return style;
      }
    };

    menu.setWidth(140);
    menu.setCanAcceptDrop(true);
    menu.setCanAcceptDroppedRecords(true);
    menu.setCanDropOnLeaves(true);
    menu.setProperty("canDropInEmptyArea", false);

    menu.addDropHandler(new DropHandler() {

      public void onDrop(DropEvent event) {
        // The default drop is cancelled, so menu records are not reordered or duplicated. Groups
        // are attached to the row under the pointer instead.
        event.cancel();
        onDropMenu();
      }
    });

    // The menu always gets the profilation menu, without the existing-menu check used for profiled
    // canvases.
    CanvasProfileMenuManager.setCanvasProfileMenu(menu);
  }

  /**
   * Event handler sull'evento drop menu.
   */
  protected void onDropMenu() {
    // Recupero il record della riga su cui è avvenuto il drop
    int row = menu.getEventRow();
    // The record is taken from the row under the pointer at drop time. Drops into the empty area
    // are meant to be refused (property canDropInEmptyArea false), so the event has a row under it.
    ListGridRecord arrivalRecord = menu.getRecord(row);

    // Recupero l'elemento corrispondente individuato dall'attributo 'itemId'
    String elementId = arrivalRecord.getAttribute("itemId");
    addGroups(menu, elementId);
  }

  /**
   * Event handler sull'evento drop dei canvas contenuti nel layout.
   * 
   * @param arrivalCanvas il canvas che ha ricevuto il drop
   */
  protected void onDrop(Canvas arrivalCanvas) {
    // Lavoro sul canvas che ha ricevuto il Drop
    // Recupero l'id di profilazione associato al canvas
    String elementId = SmartGWTClientHelper.getProfilationID(arrivalCanvas);

    // Aggiunge i gruppi
    addGroups(arrivalCanvas, elementId);
  }

  /**
   * Event handler sull'evento drop del layout parametro.
   * 
   * @param nodeID the node id
   * @param layout the layout
   */
  private void onDrop(String nodeID, Layout layout) {
    addGroups(layout, nodeID);
  }

  /**
   * Aggiunge i gruppi leggendoli nel dragData del profilesTree.
   * 
   * @param arrivalCanvas il canvas che ha ricevuto il drop (può essere <code>null</code>)
   * @param elementId the element id
   */
  protected void addGroups(Canvas arrivalCanvas, String elementId) {
    // Recupero l'elemento associato all'id id
    ProfilationUiElement element = retrieveUiElement(elementId);

    // Se per qualche motivo non siamo riusciti ad avere un uiElement esco
    if (element == null) {
      return;
    }

    // Prendo la lista dei gruppi rappresentata dagli autorizzazione
    LinkedList<Group> groups = element.getAuthorizedGroups();

    // Prendo i record associati all'elemento trascinato
    for (Record record : profilesTree.getDragData()) {
      // Creo il gruppo e lo aggiungo al collettore dei gruppi
      Group group = createGroup(record);
      // Duplicates are detected with Group equality. Only a group not yet present marks the
      // element changed, so dropping the same groups again produces no save.
      if (!groups.contains(group)) {
        groups.add(group);

        // Dichiara al profilationUiElement che e' stato modificato
        element.setChanged(true);
      }
    }

    // Di consegunza invoco il metodo che si occupa anche degli stili
    if (arrivalCanvas != null) {
      // Borders are refreshed even when no group was added, so the canvas always reflects the
      // element's current groups.
      CanvasProfileMenuManager.updateCanvasBorders(arrivalCanvas, element);
    }
  }

  /**
   * Crea il gruppo dal record parametro.
   * 
   * @param record il record da cui ottenere l'info del gruppo
   * @return l'oggetto <code>Group</code> relativo al record
   */
  private Group createGroup(Record record) {
    String id = record.getAttribute(profilesDS.idField.getName());
    String description = record.getAttribute(profilesDS.descField.getName());
    return new Group(id, description);
  }

  /**
   * Aggiunge l'elemento parametro al db.
   * 
   * @param element da aggiungere al db
   */
  private void addUiElement(final ProfilationUiElement element) {
    EditRequest<UiElement> request = new EditRequest<UiElement>();
    request.setElement(element);

    service.add(request, new AsyncCallback<UiElement>() {
      @Override
      public void onSuccess(UiElement result) {
        // Aggiungo ad uiElements
        uiElements.add(element);
        
        // Rimuovo da pending
        pendingUiElements.remove(result);

        // Sincronizzato otticamente
        element.setChanged(false);
        
        // Log out
        System.out.println("Rimosso da 'pendingUiElements' ed aggiunto in 'uiElements' l'elemento: " + element);
        System.out.println("ADDED DONE!");
      }

      @Override
      public void onFailure(Throwable caught) {
        System.out.println("ADDED FAILED!: " + caught.getLocalizedMessage());
        SmartGWTClientHelper.showWarning("ADDED FAILED!: " + element);        
      }
    });
  }

  /**
   * Questa metodo aggiorna l'ui element parametro.
   * 
   * @param element l'ui element da aggiornare
   */
  private void updateUiElement(final ProfilationUiElement element) {
    EditRequest<UiElement> request = new EditRequest<UiElement>();
    // Passo il ProfilationUiElement, questo aggiorna solo il valori e non le bean relations
    // le quali vengono gestite direttamente dal ProfilationManager
    request.setElement(element);

    service.update(request, new AsyncCallback<UiElement>() {

      @Override
      public void onSuccess(UiElement result) {
        // Sincronizzato otticamente
        element.setChanged(false);
        System.out.println("UPDATE DONE!: " + result);
      }

      @Override
      public void onFailure(Throwable caught) {
        System.out.println("UPDATE FAILED!: " + caught.getLocalizedMessage());
        SmartGWTClientHelper.showWarning("UPDATE FAILED!: " + element);    
      }
    });
  }

  /**
   * Restituisce l'ui element con id uguale a quello parametro.
   * 
   * @param id dell'ui element
   * @param uiElements la lista di <code>UiElements</code> in cui cercare
   * @return l'oggetto richiesto
   */
  protected ProfilationUiElement retrieveUiElement(String id,
                                                   Collection<ProfilationUiElement> uiElements) {
    ProfilationUiElement result = null;

    for (ProfilationUiElement uiElement : uiElements) {
      String currentId = uiElement.getId();
      // Elements with a null id are skipped. The first match wins, so a duplicate id later in the
      // collection is never returned.
      if (currentId != null && currentId.equals(id)) {
        result = uiElement;
        break;
      }
    }

    return result;
  }

  /**
   * Restituisce il <code>ProfilationUiElement</code> che corrisponde al
   * <code>canvas</code> parametro.
   * 
   * @param canvas la cui massima parte contiene informazioni sull'ui element
   * @return l'ui element che rappresenta il <code>Canvas</code>
   */
  public ProfilationUiElement retrieveUiElement(Canvas canvas) {
    // Recupero l'ID dal canvas
    String id = retrieveUiElementId(canvas);
    // Recupero l'ui element in modo specifico
    return retrieveUiElement(id);
  }

  /**
   * Restituisce l'ui element con id uguale a quello parametro.<br>
   * Se l'ui element <b>non è contenuto</b> nella lista <code>uiElements</code>
   * <ol>
   * <li>Cerca se esiste nella lista <code>pendingUiElements</code>, se si viene
   * restituito questo (valore != null).</li>
   * <li>Viene generato un nuovo <code>ProfilationUiElement</code> istanziato
   * con il costruttore <code>ProfilationUiElement(id)</code>.</li>
   * </ol>
   * 
   * @param id dell'ui element
   * @return l'ui element corrispondente se quest'ultimo non viene trovato viene
   *         restituito un nuovo <code>ProfilationUiElement</code> con id
   *         uguale.
   */
  protected ProfilationUiElement retrieveUiElement(String id) {
    // Controllo che la lista uiElements non sia a null
    if (isUiElementsNull()) {
      // When uiElements is null, lookups return null instead of creating pending elements. Callers
      // such as addGroups then do nothing.
      return null;
    }
    
    // Controllo che id non sia a null
    if (id == null) {
      System.out.println("ATTENZIONE! UiElement id è null.");
      // The element created for a null id is not stored in pendingUiElements. Groups dropped on it
      // are never sent by the save button.
      return new ProfilationUiElement();
    }
    
    // Cerco tra gli elementi sincronizzati
    ProfilationUiElement result = retrieveUiElement(id, uiElements);
    if (result == null) {
      // Cerco tra gli elementi NON sincronizzati
      result = retrieveUiElement(id, pendingUiElements);
      if (result == null) {
        // Creo l'element
        result = new ProfilationUiElement(id);
        // Storing the new element means later lookups with the same id return this same object.
        // The save button adds it once it is marked changed.
        pendingUiElements.add(result);
        
        System.out.println("Aggiunto a 'pendingUiElements' il nuovo elemento: " + result);
      }
    }

    return result;
  }

  /**
   * Restituisce l'identificativo dell'<code>UiElement</code> rappresenta dal
   * <code>Canvas</code> parametro.
   * 
   * @param canvas il <code>Canvas</code> rappresentante l'<code>UiElement</code>
   * @return l'id dell'<code>UiElement</code>
   */
  protected String retrieveUiElementId(Canvas canvas) {
    String elementId = null;

    // For a ListGrid, the element is the selected row, keyed by the data source's primary key.
    // With no selection the id stays null, and the lookup yields an unstored blank element.
    if (canvas instanceof ListGrid) {
      ListGrid listGrid = (ListGrid) canvas;
      ListGridRecord selectedRecord = listGrid.getSelectedRecord();
      if (selectedRecord != null) {
        DataSource dataSource = listGrid.getDataSource();
        String pkFieldName = dataSource.getPrimaryKeyFieldName();
        elementId = selectedRecord.getAttribute(pkFieldName);
      }
    } else {
      // Every other canvas uses the profilation ID previously set on it, for example by
      // profileTabLayout.
      elementId = SmartGWTClientHelper.getProfilationID(canvas);
    }

    return elementId;
  }
  
  /**
   * Controlla che <code>uiElements</code> null
   * @return <code>true</code> se <code>uiElements</code> è <code>null</code>
   */
  protected boolean isUiElementsNull(){
    boolean result = false;
    // controllo che la lista uiElements non sia a null
    if (uiElements == null) {
      System.out.println("La lista 'uiElements' NON è stata caricata!");
      result = true;
    }
    
    return result;
  }

  /**
   * Create il dataserouce dell'albero di gruppi.
   * 
   * @return il <code>DataSource</code> dell'albero di gruppi
   */
  protected DataSource createProfilesDataSource() {
    return GWT
        .create(ProfilesDS.class);
  }

  /**
   * Restituisce il tree grid che rappresenta il menu.
   * 
   * @return the menu
   */
  public TreeGrid getMenu() {
    return menu;
  }

  /**
   * Returns the profilation layout.
   * 
   * @return the profilation layout
   */
  public Layout getProfilationMainLayout() {
    return profilationMainLayout;
  }

  /**
   * Setta il <code>mainLayout</code> sul quale viene configurata l'interfaccia utente per
   * la profilazione.
   * 
   * @param mainLayout the application's main layout, placed to the right of the profilation container
   */
  public void setMainLayout(Layout mainLayout) {
    // Each call builds a new outer layout and moves profilationContainer into it. A previously
    // returned layout no longer holds the container.
    this.profilationMainLayout = new HLayout();

    profilationMainLayout.setWidth(1024);
    profilationMainLayout.setHeight(650);
    profilationMainLayout.setLayoutMargin(1);
    profilationMainLayout.setMembersMargin(1);

    profilationMainLayout.addMember(profilationContainer);
    // The profilation container comes first, so it sits to the left of the application layout.
    profilationMainLayout.addMember(mainLayout);
  }
}
