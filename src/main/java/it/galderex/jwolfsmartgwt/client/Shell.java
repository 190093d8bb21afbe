package it.galderex.jwolfsmartgwt.client;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Widget;
import com.smartgwt.client.core.KeyIdentifier;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.types.Autofit;
import com.smartgwt.client.types.ImageStyle;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.Visibility;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.Page;
import com.smartgwt.client.util.PageKeyHandler;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.AnimationCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tree.Tree;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeGridField;
import com.smartgwt.client.widgets.tree.TreeNode;
import com.smartgwt.client.widgets.tree.events.DataArrivedEvent;
import com.smartgwt.client.widgets.tree.events.DataArrivedHandler;
import com.smartgwt.client.widgets.tree.events.LeafClickEvent;
import com.smartgwt.client.widgets.tree.events.LeafClickHandler;

import it.galderex.jwolf.authorization.Group;
import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.UiVisibility;
import it.galderex.jwolf.authorization.User;
import it.galderex.jwolfgwt.client.Application;
import it.galderex.jwolfgwt.client.IShell;
import it.galderex.jwolfgwt.client.ModuleFactory;
import it.galderex.jwolfgwt.client.ModuleInfo;
import it.galderex.jwolfgwt.client.ui.ImageBundle;
import it.galderex.jwolfgwt.client.ui.modules.IAuditableModule;
import it.galderex.jwolfgwt.client.ui.modules.IModule;
import it.galderex.jwolfgwt.client.ui.modules.IModuleContainer;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfgwt.shared.service.IWebAuditService;
import it.galderex.jwolfgwt.shared.service.IWebAuditServiceAsync;
import it.galderex.jwolfgwt.shared.service.IWebLoginService;
import it.galderex.jwolfgwt.shared.service.IWebLoginServiceAsync;
import it.galderex.jwolfsmartgwt.client.menu.DsMenuItem;
import it.galderex.jwolfsmartgwt.client.ui.BasicLoginScreen;
import it.galderex.jwolfsmartgwt.client.ui.UserBox;
import it.galderex.jwolfsmartgwt.client.ui.menu.MenuTreeNode;
import it.galderex.jwolfsmartgwt.client.ui.modules.TabbedModuleArea;
import it.galderex.jwolfsmartgwt.client.ui.profilation.ProfilationManager;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class Shell implements IShell, EntryPoint {
	/**
	 * Variabile che visualizza in modalita' designer alcuni componenti della
	 * pagina
	 */
	public static final boolean DESIGN_MODE = false;

	private static final String AUDITING = "AUDITING";

	private static final String DESIGNING = "DESIGNING";

	private static Shell instance;

	public static Shell getInstance() {
		return instance;
	}

	protected Img imgTitle;

	protected BasicLoginScreen loginScreen;

	protected UserBox userBox;

	protected IModuleContainer moduleContainer;

	protected Layout titlePanel;

	protected Layout mainLayout;

	protected Layout menuAndContentPanel;

	protected TreeGrid mainMenu;

	private Map<String, UiProfile> uiProfileMap = new HashMap<String, UiProfile>();

	/**
	 * Gestore di eventi dell'albero
	 */
	protected HandlerRegistration dataArrivedHandler;

	protected HandlerRegistration leafClickHandler;

	@Override
	public void onModuleLoad() {
		// The static instance and the Application shell are set first so that code running during
		// UI construction can already reach this shell.
		instance = this;
		Application.setShell(this);

		// registra la console (js) per DEBUG
		if (!GWT.isScript()) {
			KeyIdentifier debugKey = new KeyIdentifier();
			debugKey.setCtrlKey(true);
			debugKey.setKeyName("Y");
			Page.registerKey(debugKey, new PageKeyHandler() {

				@Override
				public void execute(String keyName) {
					SC.showConsole();
				}
			});
		}

		// Disabilita il debug JS
		SC.setEnableJSDebugger(false);

		// Setta l'handler di eccezioni
		GWT.setUncaughtExceptionHandler(new GWT.UncaughtExceptionHandler() {

			@Override
			public void onUncaughtException(Throwable e) {
				e.printStackTrace();
			}
		});

		// Costruzione degli elementi dell'interfaccia
		initShell();

		// Costruzione della pagina
		compose();

		// Indica se siamo in modalita' di sviluppo dell'interfaccia
		if (isDesignMode()) {
			// Design mode can only be true outside compiled script, because isDesignMode always
			// returns false there.
			composeForProfilation();
		}

		// Verifica se un utente e' loggato oppure no
		checkLoggedUser();
	}

	// ////////////////////////////////////////////////////////////////////
	// Methods for the design (profilation) mode
	// ////////////////////////////////////////////////////////////////////

	protected void composeForProfilation() {
		// Passa il layout principale al gestore della profilazione
		ProfilationManager.getInstance().setMainLayout(this.mainLayout);
	}

	/**
	 * Indica se l'interfaccia e' in modalita' di disegno
	 */
	public static boolean isDesignMode() {
		// Compiled script never enters design mode, whatever DESIGN_MODE is set to.
		if (!GWT.isScript()) {
			return DESIGN_MODE;
		}
		return false;
	}

	/**
	 * Crea la schermata di login
	 */
	protected BasicLoginScreen createLoginScreen() {
		loginScreen = new BasicLoginScreen();
		return loginScreen;
	}

	/**
	 * Crea il box di benvenuto
	 */
	protected UserBox createUserBox() {
		userBox = new UserBox();
		return userBox;
	}

	/**
	 * Crea il logo da visualizzare sulla schermata
	 */
	protected Img createLogo() {
		Img imgTitle = new Img(ImageBundle.LOGO_TITLE.path());
		imgTitle.setImageType(ImageStyle.CENTER);
		imgTitle.setStyleName("titleImage");
		return imgTitle;
	}

	/**
	 * Crea il gestore di moduli
	 */
	protected IModuleContainer createModuleContainer() {
		moduleContainer = new TabbedModuleArea();
		return moduleContainer;
	}

	/**
	 * Crea il layout di testata
	 */
	protected Layout createTitlePanel() {
		titlePanel = new VLayout(); // icone in alto a sinistra
		titlePanel.setHeight("30");
		titlePanel.setWidth100();
		titlePanel.setShowResizeBar(false);
		titlePanel.setMargin(0);
		titlePanel.setPadding(5);

		titlePanel.setStyleName("headerBanner");

		HLayout layBanner = new HLayout();
		layBanner.setShowEdges(false);
		layBanner.setMembersMargin(5);
		layBanner.setWidth100();
		layBanner.addMember(getTitleCanvas());
		layBanner.addMember(userBox);

		titlePanel.addMember(layBanner);

		return titlePanel;
	}

	/**
	 * Crea il layout centrale (menu e contenuti)
	 */
	protected Layout createMenuAndContentPanel() {
		// area centrale
		menuAndContentPanel = new HLayout();
		menuAndContentPanel.setHeight("*");
		menuAndContentPanel.setWidth100();
		menuAndContentPanel.setShowResizeBar(false);
		menuAndContentPanel.setMargin(0);
		menuAndContentPanel.setPadding(0);

		return menuAndContentPanel;
	}

	protected TreeGrid createMenuPanel() {
		// area di menu
		if (mainMenu == null) {
			// The menu is built only once. Calling this again returns the same grid and adds no
			// more data-arrived or leaf-click handlers.
			mainMenu = isDesignMode() ? ProfilationManager.getInstance()
					.getMenu() : new TreeGrid();
			// The whole tree is loaded in one fetch, so the data-arrived handler sees every node
			// when it opens folders.
			mainMenu.setLoadDataOnDemand(false);
			mainMenu.setAutoFitData(Autofit.HORIZONTAL);
			mainMenu.setAutoFitFieldWidths(true);
			mainMenu.setOverflow(Overflow.VISIBLE);

			mainMenu.setHeight100();

			DataSource datasource = getMenuDataSource();
			if (datasource != null) {
				mainMenu.setDataSource(datasource);
			}
			mainMenu.setMargin(0);
			mainMenu.setPadding(0);

			mainMenu.setCustomIconProperty("icon");
			mainMenu.setAnimateFolderTime(100);
			mainMenu.setAnimateFolders(true);
			mainMenu.setAnimateFolderSpeed(1000);
			mainMenu.setNodeIcon(ImageBundle.MODULE.path());
			mainMenu.setShowConnectors(true);
			mainMenu.setShowAllRecords(true);
			mainMenu.setCanSort(false);
			mainMenu.setLeaveScrollbarGap(false);
			mainMenu.setArrowKeyAction("focus");

			// colonna dell'albero
			TreeGridField field = new TreeGridField();
			field.setCanFilter(true);
			field.setName("name");
			field.setTitle("<b>Menu</b>");

			// colonne in visualizzazione
			mainMenu.setFields(field);

			// ricerca all'interno del menu
			dataArrivedHandler = mainMenu
					.addDataArrivedHandler(new DataArrivedHandler() {

						@Override
						public void onDataArrived(
								com.smartgwt.client.widgets.tree.events.DataArrivedEvent event) {
							// A filter on "name" means the user is searching the menu, so every
							// folder is opened to show all matches. Without a filter, only nodes
							// whose "expanded" attribute is the string "true" are opened.
							Criteria criteria = mainMenu.getCriteria();
							if (criteria != null
									&& criteria.getAttribute("name") != null) {
								mainMenu.getData().openAll();
							} else {
								Tree data = mainMenu.getData();
								TreeNode[] nodes = data.getAllNodes();
								for (TreeNode node : nodes) {
									if ("true".equals(node
											.getAttribute("expanded"))) {
										data.openFolder(node);
									}
								}
							}
						}
					});

			// gestore del click sulle voci del menu
			leafClickHandler = mainMenu
					.addLeafClickHandler(new LeafClickHandler() {

						@Override
						public void onLeafClick(LeafClickEvent event) {
							onMainMenuClick(event);
						}
					});

		}

		return mainMenu;
	}

	protected Layout createMainLayout() {
		mainLayout = new VLayout(); // area generale
		mainLayout.setWidth100();
		mainLayout.setHeight100();
		mainLayout.setLayoutMargin(1);
		mainLayout.setPadding(10);

		// Order matters: the title panel adds userBox and the title canvas reads imgTitle, so
		// initShell must create both before this method runs.
		titlePanel = createTitlePanel();
		menuAndContentPanel = createMenuAndContentPanel();
		mainMenu = createMenuPanel();
		moduleContainer = createModuleContainer();

		return mainLayout;
	}

	/**
	 * Costruisce tutti i componenti principali della GUI, componendoli
	 * insieme. Questa fase avviene ancor prima di interrogare il webserver per
	 * sapere se un utente e' gia' loggato oppure no
	 */
	protected void initShell() {

		// Crea i vari oggetti di interfaccia (non li visualizza)
		userBox = createUserBox();
		// The logo has to exist before createMainLayout, because getTitleCanvas adds it only when
		// it is not null.
		imgTitle = createLogo();
		loginScreen = createLoginScreen();
		mainLayout = createMainLayout();
	}

	public void setCurrentUser(User currentUser) {
		userBox.setCurrentUser(currentUser);
	}

	public User getCurrentUser() {
		return userBox.getCurrentUser();
	}

	protected void onMainMenuClick(LeafClickEvent event) {
		TreeNode tnode = event.getLeaf();

		// The clicked leaf's JavaScript object is wrapped so menu-specific attributes can be read.
		// The module caption falls back to the node name when no caption is set.
		MenuTreeNode node = new MenuTreeNode(tnode.getJsObj());

		// Aggiunge il modulo
		moduleContainer.addModule(new ModuleInfo(node.getModuleClass())
				.setInstanceName(node.getInstanceId()).setUri(node.getUri())
				.setCaption(
						node.getCaption() == null ? node.getName() : node
								.getCaption()).setIcon(node.getIcon())
				.setAllowMultiple(node.allowMultiple()).setCanClose(true)
				.setParameters(node.getParameters()));
	}

	@Override
	public native void reload()/*-{
		$wnd.location.reload();
	}-*/;

	protected DataSource getMenuDataSource() {
		return GWT.create(DsMenuItem.class);
	}

	/**
	 * Costruisce la GUI finale, aggiungendo i componenti principali alla pagina
	 */
	protected void compose() {
		mainLayout.addMember(titlePanel);

		menuAndContentPanel.addMember(mainMenu);
		menuAndContentPanel.addMember((Canvas) moduleContainer);

		mainLayout.addMember(menuAndContentPanel);
	}

	/**
	 * Check for a user who's already logged in
	 */
	protected void checkLoggedUser() {

		// Get the login service
		IWebLoginServiceAsync loginServiceWeb = GWT
				.create(IWebLoginService.class);

		// Chiama il servizio
		loginServiceWeb
				.getLoggedUser(new JWAsyncCallback<User>() {
					// A null user means no session on the server, so the login screen is shown.
					// Any other value goes through the same path as a fresh login.
					public void onSuccess(it.galderex.jwolf.authorization.User user) {
						// check whether there is already a user logged in
						if (user == null) {
							goToLoginScreen();
						} else {
							onAuthenticationSuccess(user);
						}
					}
				});
	}

	/**
	 * This method is automatically called when an authentication process it
	 * performed successfully
	 */
	@Override
	public void onAuthenticationSuccess(final User user) {

		// Get the login service
		IWebLoginServiceAsync loginServiceWeb = GWT
				.create(IWebLoginService.class);

		// Load the UI profiles, then show the main screen
		loginServiceWeb
				.getUiProfileMap(new JWAsyncCallback<Map<String, UiProfile>>() {

					@Override
					public void onSuccess(Map<String, UiProfile> result) {
						// The profile map is stored before the user and the main screen are set,
						// so canvases profiled while the main screen builds already see the user's
						// visibility rules.
						setUiProfileMap(result);
						setCurrentUser(user);
						goToMainScreen();

						// Modules are refreshed after the main screen is shown, once the profiles
						// and user are in place.
						moduleContainer.refreshAllModules(null);
					}

				});
	}

	/**
	 * Shows the failure message, or reloads the page when pre-authentication
	 * is not active
	 */
	public void onAuthenticationFailure(final Throwable caught) {
		// Get the login service
		IWebLoginServiceAsync loginServiceWeb = GWT
				.create(IWebLoginService.class);

		// check if pre-authentication could be useful
		loginServiceWeb.isPreAuthenticationServiceActive(new JWAsyncCallback<Boolean>() {

			@Override
			public void onSuccess(Boolean preAuthenticationActive) {
				// Unboxing a null result here would throw. When pre-authentication is active the
				// failure message is shown; otherwise the page is reloaded to start over.
				if (preAuthenticationActive) {
					SmartGWTClientHelper.showWarning(caught.getMessage());
				} else {
					reload();
				}
			}

			@Override
			public void onFailure(Throwable caught) {
				// This parameter hides the outer caught, so the warning shows the error from the
				// pre-authentication check, not the original login failure.
				SmartGWTClientHelper.showWarning(caught.getMessage());
			}
		});
	}

	public void goToLoginScreen() {
		// Open modules are dropped so that a later user does not see the previous session's tabs.
		moduleContainer.removeAllModules();

		// Nascondo la pagina principale e visualizzo la pagina di login
		showLayout(loginScreen);
		if (isDesignMode()) {
			hideLayout(ProfilationManager.getInstance()
					.getProfilationMainLayout());
		} else {
			hideLayout(mainLayout);
		}

	}

	public void goToMainScreen() {
		// The cache is invalidated before fetching so the menu is reloaded for the current user
		// and not served from an earlier session.
		mainMenu.invalidateCache();
		mainMenu.fetchData();

		moduleContainer.removeAllModules();

		if (isDesignMode()) {
			showLayout(ProfilationManager.getInstance()
					.getProfilationMainLayout());
		} else {
			showLayout(mainLayout);
		}

		hideLayout(loginScreen);
	}

	protected void hideLayout(final Layout layout) {
		if (isDesignMode()) {
			// A canvas that is not yet drawn only has its visible flag set, and it takes effect
			// when the canvas is created.
			if (layout.isCreated()) {
				layout.hide();
			} else {
				layout.setVisible(false);
			}
		} else {
			// The layout is hidden only after a one-second fade to zero opacity ends, so for that
			// second it still takes space on the page.
			layout.animateFade(0, new AnimationCallback() {

				@Override
				public void execute(boolean earlyFinish) {
					layout.hide();
				}
			}, 1000);
		}
	}

	protected void showLayout(final Layout layout) {
		if (isDesignMode()) {
			if (layout.isCreated() || layout.isVisible()) {
				layout.show();
			} else {
				layout.setVisible(true);
			}
		} else {
			// Opacity is set to 0 before show, so the layout does not flash at full opacity before
			// fading up to 100 over one second.
			layout.setOpacity(0);
			layout.show();
			layout.animateFade(100, null, 1000);
		}
	}

	/**
	 * Crea il canvas che contiene il logo che va in alto a sinistra
	 */
	protected Canvas getTitleCanvas() {
		HLayout layBanner = new HLayout();
		layBanner.setShowEdges(false);
		layBanner.setMembersMargin(5);
		layBanner.setWidth100();

		if (imgTitle != null) {
			layBanner.addMember(imgTitle);
		}

		// spacer
		Label lblEmpty = new Label();
		lblEmpty.setWidth("*");

		layBanner.addMember(lblEmpty);

		return layBanner;
	}

	/**
	 * Torna l'elenco completo di tutti gli id dei gruppi dell'utente
	 * 
	 * @param listaGruppi
	 * @param gruppi
	 */
	private void getAllUserGroups(List<String> listaGruppi,
			List<Group> gruppi) {
		// A null group list adds nothing. Ids are added depth-first, parent before children, and
		// duplicate ids are kept.
		if (gruppi != null) {
			for (Group gruppo : gruppi) {
				listaGruppi.add(gruppo.getId());

				getAllUserGroups(listaGruppi, gruppo.getChildren());
			}
		}
	}

	/**
	 * Profila il canvas
	 * 
	 * @param widget
	 */
	@Override
	public Widget profileCanvas(Widget widget) {
		// Only SmartGWT canvases are profiled. Any other widget is returned unchanged.
		if (!(widget instanceof Canvas)) {
			return widget;
		}
		final Canvas canvas = (Canvas) widget;
		if (isDesignMode()) {
			// Profilo il canvas
			ProfilationManager.getInstance().profileCanvas(canvas);
		} else {
			// Canvases that are not design-profiled use their profilation ID as the key into
			// uiProfileMap, so an ID with no entry means no auditing and full visibility.
			final String canvasID = SmartGWTClientHelper.getProfilationID(canvas);

			// Carico il profilo relativo all'elemento da disegnare
			final UiProfile uiProfile = getUiProfile(canvasID);

			// Setta l'auditing se necessario e se non precedentemente settato
			if (uiProfile != null && uiProfile.isAuditable()
					&& JSOHelper.getAttribute(canvas.getConfig(), AUDITING) == null) {
				canvas.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(ClickEvent event) {
						callAudit("clicked", canvasID, null, getCurrentModuleAuditId(), new JWAsyncCallback<Long>() {
							
							@Override
							public void onSuccess(Long result) {
							}
						});
					}
				});
				JSOHelper.setAttribute(canvas.getConfig(), AUDITING, true);
			}

			// Ricavo il tipo di visibilita' dell'elemento
			UiVisibility visibility = getUiVisibility(canvasID);

			// Compongo il layout in base al tipo di visibilita' ricavata
			if (visibility == UiVisibility.HIDDEN) {
				// non lo visualizzo
				canvas.setVisibility(Visibility.HIDDEN);
			} else if (visibility == UiVisibility.DISABLED) {
				// lo disabilito
				canvas.disable();
			} else {
				// lo abilito, in quanto potrebbe essere stato disabilitato in
				// precedenza
				canvas.setVisibility(Visibility.INHERIT);
				canvas.enable();
			}
		}

		return canvas;
	}

	public long getCurrentModuleAuditId() {
		IModule module = moduleContainer.getSelectedModule();
		if (module instanceof IAuditableModule) {
			return ((IAuditableModule) module).getAuditId();
		} else {
			// 0 is passed as the parent audit id when the selected module cannot be audited or no
			// module is selected.
			return 0;
		}
	}

	public void callAudit(String operation, String elementName,
			String parameters, long parentAuditId,
			AsyncCallback<Long> callback) {
		IWebAuditServiceAsync service = GWT
				.create(IWebAuditService.class);
		// The third service argument is always null here.
		service.audit(operation, elementName, null, parameters,
				parentAuditId, callback);
	}

	public UiProfile getUiProfile(String uiItemID) {
		UiProfile ret = null;
		if (uiProfileMap != null) {
			ret = uiProfileMap.get(uiItemID);
		}
		return ret;
	}

	@Override
	public UiVisibility getUiVisibility(String uiItemID) {
		if (uiProfileMap != null) {
			UiProfile profile = uiProfileMap.get(uiItemID);
			if (profile != null) {
				return profile.getVisibility();
			}
		}

		// An item with no profile entry is treated as visible.
		return UiVisibility.VISIBLE;
	}

	public void setUiProfileMap(Map<String, UiProfile> map) {
		// A null map is ignored, so the previous map, or the initial empty one, is kept.
		if (map != null) {
			uiProfileMap = map;
		}
	}
	
	public IModuleContainer getModuleContainer() {
		return moduleContainer;
	}
	
	@Override
	public ModuleFactory getModuleFactory() {
		// Returns null until createModuleContainer has run.
		return moduleContainer == null ? null : moduleContainer.getModuleFactory();
	}
}
