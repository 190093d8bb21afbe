/*
 * Gives a read-only text item for picking an entity from a CRUD data source: the item shows a
 * description, and a hidden item carries the key. The search icon builds a modal window on first
 * use, with a filterable grid and OK and close buttons. OK copies the selected row into the text,
 * the hidden key and a bean, then notifies the registered handlers. A value set from code is
 * loaded from the server by id, or by compositeId when that is set, and is applied through
 * setCustomValue when the reply arrives. setLookupDataSource must come before either path, since
 * both read the data source.
 */
package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.shared.HandlerRegistration;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.HeaderControls;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.FormItemIcon;
import com.smartgwt.client.widgets.form.fields.HiddenItem;
import com.smartgwt.client.widgets.form.fields.PickerIcon;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.FormItemClickHandler;
import com.smartgwt.client.widgets.form.fields.events.FormItemIconClickEvent;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfgwt.client.utils.datasource.GetByIdRequest;
import it.galderex.jwolfgwt.shared.service.IWebCrudService;
import it.galderex.jwolfgwt.shared.service.IWebCrudServiceAsync;
import it.galderex.jwolfsmartgwt.client.utils.FieldHelper;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;
import it.galderex.jwolfsmartgwt.client.utils.datasource.AbstractCrudDataSource;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedList;

/**
 * Lookup control for CRUD data sources.
 * 
 */
public class CrudLookUpItem<T extends Serializable> extends TextItem {

	/**
	 * Search button image path
	 */

	protected static final String RICERCA_IMG = "/images/search_20.png";

	/**
	 * button control
	 */
	protected FormItemIcon lookUpIcon;

	/**
	 * Button to exit lookUp Window
	 */
	public IButton btExit;

	/**
	 * Button to confirm the choice
	 */
	public IButton btOK;

	/**
	 * hidden field holding the selected key value
	 */
	protected FormItem internalField;

	/**
	 * container of ok and exit buttons
	 */
	protected DynamicForm buttonPanel;

	/**
	 * Grid LookUp Data Source
	 */
	protected AbstractCrudDataSource<T> lookupDataSource;

	/**
	 * Names of the fields that make up the description
	 */
	protected String[] descriptionFields = {};

	/**
	 * Popup Window for lookUp
	 */
	protected Window lookUpWindow;

	/**
	 * window dimensions
	 */
	protected int[] windowDimensions = {700, 350};

	/**
	 * the grid control
	 */
	protected FormattedListGrid gridControl;

	/**
	 * the button clear lookup item
	 */
	protected PickerIcon clearPicker = null;

	/**
	 * the button search lookup item
	 */
	protected PickerIcon searchPicker = null;

	/**
	 * Changed handlers in the order they were added, with duplicates skipped by addChangedHandler.
	 * callListeners walks this list directly, not the widget's own event registration.
	 */
	private LinkedList<ChangedHandler> listeners = new LinkedList<ChangedHandler>();

	/**
	 * The entity last selected or loaded. It is null after a clear, a null server result or a
	 * selected row with no key.
	 */
	private T beanValue;

	/**
	 * Passed to the grid only when the grid is built, so changing it later has no effect on an
	 * existing window.
	 */
	private boolean autoFetch = true;

	/**
	 * Used as the criteria of the fetch made on every search-icon click.
	 */
	private Criteria filter;

	/**
	 * Placed only between description values that are not null. The setter ignores null, so this
	 * is never null.
	 */
	private String descriptionSeparator = ", ";

	/**
	 * id fetched in place of the value being set, when not null
	 */
	protected Serializable compositeId;

	/**
	 * init runs before setName so the hidden item already exists and takes the plain name. For
	 * example, name "customer" gives the hidden item "customer" and this visible item
	 * "customerlookup".
	 */
	public CrudLookUpItem(final String name, final String title) {
		super();
		init();
		setName(name);
		setTitle(title);

	}

	/**
	 * Makes the item read-only, so its text changes only through the clear and search icons and
	 * the value setters.
	 */
	protected void init() {
		internalField = new HiddenItem();
		FieldHelper.setReadOnly(this, true);
		clearPicker = new PickerIcon(PickerIcon.CLEAR, new FormItemClickHandler() {

			@Override
			public void onFormItemClick(final FormItemIconClickEvent event) {
				clearLookUp(event);
			}
		});
		// With neverDisable false, each icon is disabled together with the item.
		clearPicker.setNeverDisable(false);
		searchPicker = new PickerIcon(PickerIcon.SEARCH, new FormItemClickHandler() {

			@Override
			public void onFormItemClick(final FormItemIconClickEvent event) {
				onIconClickHandler(event);
			}
		});
		searchPicker.setNeverDisable(false);
		setIcons(new FormItemIcon[]{clearPicker, searchPicker});
		// The buttons exist before the window is built, so their visibility can be set earlier.
		// CreateLookUpControl copies that visibility into its containers.
		btExit = new IButton(SmartGWTClientHelper.T.close());
		btOK = new IButton("OK");
	}

	/**
	 * A null String goes through setValue(Serializable) to setCustomValue(null). That clears the
	 * text, the key and the bean, invalidates the grid cache and notifies handlers with null.
	 */
	public void clearLookUp(final FormItemIconClickEvent event) {
		setValue((String) null);
	}

	/**
	 * @return the gridControl
	 */
	public FormattedListGrid getGridControl() {
		return gridControl;
	}

	/**
	 * @param gridControl
	 *        the gridControl to set
	 */
	public void setGridControl(final FormattedListGrid gridControl) {
		this.gridControl = gridControl;
	}

	/**
	 * @return the descriptionFields
	 */
	public String[] getDescriptionFields() {
		return descriptionFields;
	}

	/**
	 * @param descriptionFields
	 *        the descriptionFields to set
	 */
	public void setDescriptionFields(final String... descriptionFields) {
		this.descriptionFields = descriptionFields;
	}

	/**
	 * @return the lookupDataSource
	 */
	public AbstractCrudDataSource<T> getLookupDataSource() {
		return lookupDataSource;
	}

	/**
	 * set data source for lookup
	 * @param lookupDataSource
	 */
	public void setLookupDataSource(final AbstractCrudDataSource<T> lookupDataSource) {
		this.lookupDataSource = lookupDataSource;
		// setSelectedValue and setCustomValue read the key from this primary-key field.
		this.setValueField(lookupDataSource.getPrimaryKeyFieldName());
	}

	/**
	 * @param autoFetch
	 *        the autoFetch to set
	 */
	public void setAutoFetch(final boolean autoFetch) {
		this.autoFetch = autoFetch;
	}

	/**
	 * to filter autofetch
	 * @param criteria
	 */
	public void setFilter(final Criteria criteria) {
		filter = criteria;
	}

	@Override
	public void setName(final String name) {
		if (internalField != null) {
			internalField.setName(name);
		}
		// The null check covers calls made before init has created the hidden item. Form values
		// under the plain name carry the key, not the description.
		super.setName(name + "lookup");
	}

	/**
	 * Any button other than btOK just hides the window. OK with no selected row shows a message
	 * and leaves the window open.
	 */
	public void onButtonClick(final IButton pressButton) {
		if (pressButton != btOK) {
			this.lookUpWindow.hide();
		} else {
			final ListGridRecord selectedRow = gridControl.getSelectedRecord();
			if (selectedRow == null) {
				SmartGWTClientHelper.showMessage(SmartGWTClientHelper.T.selectRow());
			} else {
				setSelectedValue(selectedRow);
				this.lookUpWindow.hide();
			}
		}
	}

	protected void setSelectedValue(final ListGridRecord selected) {
		final String keyValue = selected.getAttributeAsString(getValueField());
		// A row without a key clears the item but does not notify handlers, unlike the branch
		// below.
		if (keyValue == null) {
			super.setValue("");
			internalField.setValue("");
			beanValue = null;
		} else {

			String text = getEntityDescription(selected);
			// When no description field has a value, the key is shown instead. For example, with
			// no description fields and key "42", the text is "42".
			if (text.length() == 0) text = keyValue;
			super.setValue(text);
			internalField.setValue(keyValue);
			// The bean is a fresh entity filled from the grid row by the data source.
			beanValue = lookupDataSource.getEntityInstance();
			lookupDataSource.recordToDto(selected, beanValue);
			callListeners(beanValue);
		}

	}

	/**
	 * The first click with a data source builds and shows the window, and later clicks reuse it.
	 * Either way the cache is dropped and the grid refetched with filter, so each opening reloads
	 * current data.
	 */
	protected void onIconClickHandler(final FormItemIconClickEvent event) {
		if ((lookUpWindow == null) && (lookupDataSource != null)) {
			CreateLookUpControl();
			lookUpWindow.show();
		} else if (lookUpWindow != null) lookUpWindow.show();

		gridControl.invalidateCache();
		gridControl.fetchData(filter);

	}

	private void gridControlInit() {
		gridControl = new FormattedListGrid();
		gridControl.setDataSource(lookupDataSource);
		gridControl.setAutoFetchData(autoFetch);
		gridControl.setWidth100();
		// The height "*" gives the grid all the space above the button panel. The filter editor
		// row lets the user narrow the rows.
		gridControl.setHeight("*");
		gridControl.setShowFilterEditor(true);
		gridControl.setAlign(Alignment.CENTER);
	}

	/**
	 * create the lookup control
	 */
	protected void CreateLookUpControl() {

		// The grid must exist before the stack below adds it as a member.
		gridControlInit();

		lookUpWindow = new Window();
		lookUpWindow.setShowShadow(false);
		lookUpWindow.setAnimateMinimize(true);
		lookUpWindow.setCanDrag(false);
		lookUpWindow.setCanDrop(true);
		lookUpWindow.setHeaderControls(new Object[]{HeaderControls.MINIMIZE_BUTTON, HeaderControls.HEADER_LABEL});
		lookUpWindow.setOverflow(Overflow.VISIBLE);
		// This call replaces the list set two lines above, so the header shows only the label.
		lookUpWindow.setHeaderControls(new Object[]{HeaderControls.HEADER_LABEL});
		lookUpWindow.setIsModal(true);
		lookUpWindow.setAutoCenter(true);
		lookUpWindow.setCanDragResize(true);
		lookUpWindow.setTitle(SmartGWTClientHelper.T.searchFor(getTitle()));
		lookUpWindow.setAutoSize(false);

		// Dimensions are read only here, so setWindowDimensions affects only a window not yet
		// built.
		lookUpWindow.setWidth(windowDimensions[0]);
		lookUpWindow.setHeight(windowDimensions[1]);

		buttonPanel = new DynamicForm();

		lookUpWindow.addItem(buttonPanel);

		final CanvasItem containerbtOk = new CanvasItem();
		containerbtOk.setCanvas(btOK);
		containerbtOk.setShowTitle(false);
		// The containers copy the buttons' visibility once, when the window is built.
		containerbtOk.setVisible(btOK.isVisible());

		final CanvasItem containerbtExit = new CanvasItem();
		containerbtExit.setCanvas(btExit);
		containerbtExit.setShowTitle(false);
		containerbtExit.setVisible(btExit.isVisible());

		// Both buttons route to onButtonClick, which compares the event source with btOK to tell
		// them apart.
		btOK.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(final ClickEvent event) {
				CrudLookUpItem.this.onButtonClick((IButton) event.getSource());

			}
		});

		btExit.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(final ClickEvent event) {
				CrudLookUpItem.this.onButtonClick((IButton) event.getSource());

			}
		});

		buttonPanel.setFields(new FormItem[]{containerbtOk, containerbtExit});

		buttonPanel.setWidth100();

		final VLayout stack = new VLayout();
		stack.setHeight100();
		stack.setWidth100();

		stack.addMember(gridControl);
		stack.addMember(buttonPanel);

		lookUpWindow.addItem(stack);

	}

	/**
	 * Each primitive and Date overload boxes its argument and takes the server-lookup path of
	 * setValue(Serializable).
	 */
	public void setValue(final int value) {
		setValue((Serializable) value);
	}

	public void setValue(final float value) {
		setValue((Serializable) value);
	}

	public void setValue(final Date value) {
		setValue((Serializable) value);
	}

	public void setValue(final double value) {
		setValue((Serializable) value);
	}

	public void setValue(final String value) {
		setValue((Serializable) value);
	}

	public void setValue(final boolean value) {
		setValue((Serializable) value);
	}

	public Serializable getCompositeId() {
		return compositeId;
	}

	/**
	 * When set, every non-null setValue fetches this id and ignores its argument.
	 */
	public void setCompositeId(final Serializable compositeId) {
		this.compositeId = compositeId;
	}

	/**
	 * Set the lookup value, loading from the server the entity with the given id (or the composite id, if set)
	 * @param id
	 */
	public void setValue(final Serializable id) {
		// A null id clears the item at once, with no server call. Otherwise the item keeps its old
		// text and bean until the asynchronous reply arrives.
		if (id == null) setCustomValue(null);
		else {

			final Serializable realId;
			if (compositeId != null) realId = compositeId;
			else
				realId = id;

			@SuppressWarnings("unchecked")
			IWebCrudServiceAsync<T> service = GWT.create(IWebCrudService.class);
			@SuppressWarnings("unchecked")
			Class<T> entityClass = (Class<T>) lookupDataSource.getEntityInstance().getClass();

			final GetByIdRequest getByIdRequest = new GetByIdRequest();
			getByIdRequest.setClassName(entityClass.getName());
			getByIdRequest.setId(realId);
			getByIdRequest.setJoinFields(lookupDataSource.getJoinFields());
			getByIdRequest.setParameters(lookupDataSource.getParameters());

			service.getById(getByIdRequest, new JWAsyncCallback<T>() {

				@Override
				public void onGenericFailure(final Throwable caught) {
					// The message shows the cause's text when there is one, or else the
					// throwable's own text. The item keeps its previous value.
					if (caught != null) {
						SmartGWTClientHelper.showMessage(SmartGWTClientHelper.T
							.crudLookupError((caught.getCause() != null ? caught.getCause().toString() : caught
								.toString())));
					} else SmartGWTClientHelper.showMessage(SmartGWTClientHelper.T.crudLookupError());

				}

				@Override
				public void onSuccess(final T result) {
					setCustomValue(result);

				}
			});

		}

	}

	/**
	 * set value for entity
	 * @param result
	 */
	protected void setCustomValue(final T result) {
		// Unlike setSelectedValue, an empty description is not replaced by the key here. Handlers
		// are notified on both branches.
		if (result == null) {
			internalField.setValue("");
			super.setValue("");
			// Dropping the cache of a grid that has already been built makes the next opening
			// reload.
			if (gridControl != null) gridControl.invalidateCache();
		} else {
			final Record outRecord = new Record();
			lookupDataSource.dtoToRecord(result, outRecord);
			final String keyValue = outRecord.getAttribute(getValueField());
			if (keyValue == null) internalField.setValue("");
			else {
				internalField.setValue(keyValue);
			}

			super.setValue(getEntityDescription(outRecord));
		}
		beanValue = result;
		callListeners(result);
	}

	/**
	 * call listeners of component
	 * @param bean
	 */
	protected void callListeners(final T bean) {
		// Each handler receives the same LookupChangedEvent, which carries this item and the bean.
		final ChangedEvent event = new LookupChangedEvent(this, bean);
		for (final ChangedHandler listener : listeners)
			listener.onChanged(event);
	}

	/**
	 * calculate entity description bases on descriptionFields
	 */
	protected String getEntityDescription(final Record entity) {
		// Values are joined in descriptionFields order, and null values are skipped along with
		// their separator. For example, fields {"code","name"} with "A1" and "Rossi" give "A1,
		// Rossi", and a null code gives "Rossi". A null record gives "".
		String text = "";
		String sep = "";
		if (entity != null) for (final String fieldName : descriptionFields) {
			final String fieldValue = entity.getAttribute(fieldName);
			if (fieldValue != null) {
				text += sep + fieldValue;
				sep = descriptionSeparator;
			}
		}
		return text;
	}

	/**
	 * @return the internalField
	 */
	public FormItem getInternalField() {
		return internalField;
	}

	public void setWindowDimensions(final int width, final int height) {
		this.windowDimensions = new int[]{width, height};
	}

	@Override
	public HandlerRegistration addChangedHandler(final ChangedHandler handler) {
		// The contains check uses equals, so adding the same handler twice registers it once.
		if (!listeners.contains(handler)) listeners.add(handler);
		return null;
	}

	/**
	 * @return the beanValue
	 */
	public T getBeanValue() {
		return beanValue;
	}

	public String getDescriptionSeparator() {
		return descriptionSeparator;
	}

	public void setDescriptionSeparator(final String descriptionSeparator) {
		if (descriptionSeparator != null) this.descriptionSeparator = descriptionSeparator;
	}

}
