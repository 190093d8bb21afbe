package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.HeaderControls;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.FormItemIconClickEvent;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import it.galderex.jwolfgwt.client.ui.modules.IModule;
import it.galderex.jwolfsmartgwt.client.Shell;
import it.galderex.jwolfsmartgwt.client.ui.modules.AbstractMasterDetailModule;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;
import it.galderex.jwolfsmartgwt.client.utils.datasource.AbstractCrudDataSource;

import java.io.Serializable;
import java.util.Map;

/**
 * LookUp which use a full module for search
 * 
 * @param <T>
 */
public class CrudMDLookUpItem<T extends Serializable> extends CrudLookUpItem<T> {

	/**
	 * Module class instantiated through the shell's module factory to serve as the search view.
	 */
	private Class<? extends AbstractMasterDetailModule> moduleClass;

	private Map<Object, Object> parameters;

	private String caption;

	/**
	 * Set only in the asynchronous success callback, so it stays null until the module has loaded.
	 */
	private AbstractMasterDetailModule module;

	public CrudMDLookUpItem(final String name, final String title,
			final Class<? extends AbstractMasterDetailModule> moduleClass,
			final String caption) {
		super(name, title);
		this.moduleClass = moduleClass;
		this.caption = caption;
	}

	/**
	 * @return the module parameters
	 */
	public Map<Object, Object> getParameters() {
		return parameters;
	}

	/**
	 * set module parameters
	 * 
	 * @param parameters
	 */
	public void setParameters(final Map<Object, Object> parameters) {
		this.parameters = parameters;
	}

	public Window getLookUpWindow() {
		return lookUpWindow;
	}

	/**
	 * On first open the window is built and the module fetches when drawn; on later opens its
	 * master grid is refreshed.
	 */
	@Override
	protected void onIconClickHandler(final FormItemIconClickEvent event) {
		if (lookUpWindow == null) CreateLookUpControl();
		// Until the module has loaded (or when its load failed) there is nothing to show yet.
		else if (module != null) {
			lookUpWindow.show();
			module.show();

			if (module.getMasterNode().getListGrid() != null) {
				module.getMasterNode().getListGrid()
						.invalidateCache();
				module.getMasterNode().getListGrid().fetchData();
			}
		}

	}

	@Override
	protected void CreateLookUpControl() {
		lookUpWindow = new Window();
		lookUpWindow.setShowShadow(false);
		lookUpWindow.setAnimateMinimize(true);
		lookUpWindow.setCanDrag(false);
		lookUpWindow.setCanDrop(true);
		lookUpWindow.setHeaderControls(new Object[] {
				HeaderControls.MINIMIZE_BUTTON, HeaderControls.HEADER_LABEL });
		lookUpWindow.setOverflow(Overflow.VISIBLE);
		lookUpWindow.setHeaderControls(new Object[] { HeaderControls.HEADER_LABEL });
		// Non-modal, unlike the base lookup, so the embedded module can be used freely.
		lookUpWindow.setIsModal(false);
		lookUpWindow.setAutoCenter(true);
		lookUpWindow.setCanDragResize(true);
		lookUpWindow.setTitle(SmartGWTClientHelper.T.searchFor(getTitle()));

		lookUpWindow.setWidth(windowDimensions[0]);
		lookUpWindow.setHeight(windowDimensions[1]);
		lookUpWindow.setBodyColor("#EFFFEF");
		buttonPanel = new DynamicForm();
		lookUpWindow.hide();
		lookUpWindow.addItem(buttonPanel);

		final CanvasItem containerbtOk = new CanvasItem();
		containerbtOk.setCanvas(btOK);
		containerbtOk.setShowTitle(false);
		containerbtOk.setVisible(btOK.isVisible());

		final CanvasItem containerbtExit = new CanvasItem();
		containerbtExit.setCanvas(btExit);
		containerbtExit.setShowTitle(false);
		containerbtExit.setVisible(btExit.isVisible());

		btOK.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(final ClickEvent event) {
				CrudMDLookUpItem.this.onButtonClick((IButton) event
						.getSource());
			}
		});

		btExit.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(final ClickEvent event) {
				CrudMDLookUpItem.this.onButtonClick((IButton) event
						.getSource());
			}
		});

		buttonPanel.setFields(new FormItem[] { containerbtOk,
				containerbtExit });

		buttonPanel.setWidth100();
		final VLayout stack = new VLayout();
		stack.setHeight100();
		stack.setWidth100();
		// The window is filled and shown only after the module loads; a failed load leaves the
		// window empty and hidden, and tells the user why.
		Shell.getInstance()
				.getModuleFactory()
				.createModule(
						moduleClass.getName(),
						new AsyncCallback<IModule>() {
							@Override
							public void onFailure(final Throwable caught) {
								SmartGWTClientHelper.showWarning(String.valueOf(caught.getMessage()));
							}

							@Override
							public void onSuccess(final IModule result) {
								module = (AbstractMasterDetailModule) result;
								if (module != null) {
									module.setWidth100();
									module.setHeight100();
									stack.addMember(module);
								}
								// The button panel is added even without a module, so the window
								// can still be closed.
								stack.addMember(buttonPanel);
								lookUpWindow.addItem(stack);
								lookUpWindow.show();
								// Parameters are passed to the module after it is attached and
								// shown.
								if (module != null)
									module.initModule(parameters);
							}
						});

	}

	/**
	 * OK reads the selection through the module's master data source into the entity, which then
	 * fills the item through lookupDataSource (the two data sources prefix their field names with
	 * their own IDs).
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void onButtonClick(final IButton pressButton) {
		if (pressButton == btOK) {
			final AbstractCrudDataSource<T> moduleDataSource = this.module.getMasterNode()
					.getDataSource();
			final ListGridRecord selectedRow = this.module
					.getMasterNode().getListGrid().getSelectedRecord();
			if (selectedRow == null) SmartGWTClientHelper.showMessage("Selezionare almeno una riga");
			else {
				final T bean = moduleDataSource.getEntityInstance();
				moduleDataSource.recordToDto(selectedRow, bean);
				setCustomValue(bean);
				this.lookUpWindow.hide();
				redraw();
			}
			// Any other button falls back to the base behaviour, which hides the window.
		} else super.onButtonClick(pressButton);

	}
}
