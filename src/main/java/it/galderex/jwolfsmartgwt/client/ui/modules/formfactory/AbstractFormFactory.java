/*
 * Builds SmartGWT form items from the fields of a form's GwtRpcDataSource and installs them on the
 * form. createFormFields picks an item type for each savable field from lookup and select-field
 * flags, the field type, value maps, length and read-only state, then applies the type-specific
 * setters and setCommonItemProperties. Before the items are set on the form, INSERT and UPDATE
 * runs hand the FieldsList to the abstract customize hooks. The text-area, date-picker and watch
 * settings are per instance. The default initial values and date widths are static, so they are
 * shared by every factory.
 */
package it.galderex.jwolfsmartgwt.client.ui.modules.formfactory;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.DateDisplayFormat;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.ComboBoxItem;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.DateTimeItem;
import com.smartgwt.client.widgets.form.fields.FloatItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.IntegerItem;
import com.smartgwt.client.widgets.form.fields.PasswordItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import it.galderex.jwolfgwt.client.ModuleInfo;
import it.galderex.jwolfgwt.client.utils.FieldType;
import it.galderex.jwolfsmartgwt.client.ui.controls.CrudLookUpItem;
import it.galderex.jwolfsmartgwt.client.ui.controls.DataSourceLookupField;
import it.galderex.jwolfsmartgwt.client.ui.controls.DataSourceSelectField;
import it.galderex.jwolfsmartgwt.client.ui.controls.EntitySelectItem;
import it.galderex.jwolfsmartgwt.client.ui.formatters.NumberCellFormatter;
import it.galderex.jwolfsmartgwt.client.utils.FieldHelper;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GwtRpcDataSource;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class AbstractFormFactory implements IFormFactory
{

	/**
	 * Names of fields whose items get fieldsChangeHandler; used only when both this set and the
	 * handler are non-null.
	 */
	protected Set<String> watchedFields = null;

	protected ChangedHandler fieldsChangeHandler = null;

	/**
	 * Declared text length above which a TEXT field becomes a TextAreaItem instead of a TextItem;
	 * a length equal to the threshold still gives a TextItem.
	 */
	private int textAreaThreshold = 60;

	private int textAreaHeight = 48;

	private int textAreaRows = 3;

	/**
	 * When false, read-only DATE and DATETIME items hide the picker icon and get a width 20
	 * narrower.
	 */
	private boolean showReadOnlyDatePicker = false;

	/**
	 * Static and reassignable through setDefaultDateWidth, so a change affects every factory
	 * building items afterwards.
	 */
	private static int DEFAULT_DATE_WIDTH = 90;

	private static int DEFAULT_DATETIME_WIDTH = 125;

	/**
	 * Static defaults read by getFormInitialvalues; the setters below change them for all
	 * instances.
	 */
	private static String defaultTextValue = null;

	private static Integer defaultIntegerValue = Integer.valueOf(0);

	/**
	 * Evaluated once when the class is initialised, so it holds that instant, not the time
	 * getFormInitialvalues is called.
	 */
	private static Date defaultDateValue = new Date();

	public static final void setDefaultTextField(String defaultValue)
	{
		AbstractFormFactory.defaultTextValue = defaultValue;
	}

	public static final void setDefaultIntegerField(Integer defaultValue)
	{
		AbstractFormFactory.defaultIntegerValue = defaultValue;
	}

	public static final void setDefaultDateField(Date defaultValue)
	{
		AbstractFormFactory.defaultDateValue = defaultValue;
	}

	/**
	 * Does nothing unless the form's data source is a GwtRpcDataSource. Items are collected in
	 * data-source field order, and setFields is called only after the customize hook, so the hook
	 * may reorder, replace or remove items.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void createFormFields(DynamicForm form, Record selectedRecord, Operation operation)
	{
		FieldsList fieldsList = new FieldsList(form.getDataSource());

		if (form.getDataSource() instanceof GwtRpcDataSource)
		{
			GwtRpcDataSource<?> ds = (GwtRpcDataSource<?>) form.getDataSource();
			DataSourceField fields[] = ds.getFields();
			for (DataSourceField field : fields)
			{
				FormItem newItem = null;
				// Only an explicit "false" skips the field; a missing canSave attribute keeps it.
				String canSave = field.getAttribute("canSave");
				if (canSave != null && !Boolean.parseBoolean(canSave))
				{
					continue;
				}

				if (field.getAttributeAsBoolean(DataSourceLookupField.IS_LOOKUP))
				{
					// The cast to DataSourceLookupField is done on the instance returned by
					// ds.getField for this name, not on the array element.
					field = ds.getField(field.getName());
					DataSourceLookupField dsLookupField = (DataSourceLookupField) field;
					newItem = createLookupItemInstance(dsLookupField);
					setLookupItemProperties(newItem, dsLookupField, ds, operation);
				}
				else if (field.getAttributeAsBoolean(DataSourceSelectField.IS_DATASOURCE_TYPE) && !FieldHelper.getReadOnly(field))
				{
					field = ds.getField(field.getName());
					DataSourceSelectField dsSelectField = (DataSourceSelectField) field;
					newItem = createEntitySelectItemInstance(dsSelectField);
					setEntitySelectItemProperties(newItem, dsSelectField, ds, operation);
				}
				else
				{
					switch (field.getType())
					{
					case TEXT:
					{
						// A value map, either a LinkedHashMap or a String array, turns the text
						// field into a SelectItem, whatever its length.
						Object valueMap = FieldHelper.getValueMap(field);
						if (valueMap != null)
						{
							newItem = new SelectItem(field.getName(), field.getTitle());
							if (valueMap instanceof LinkedHashMap)
							{
								newItem.setValueMap((LinkedHashMap) valueMap);
							}
							else if (valueMap instanceof String[])
							{
								newItem.setValueMap((String[]) valueMap);
							}
						}
						else
						{
							// A FieldHelper length string takes precedence over the data source
							// length. Example with the default threshold of 60: length 80 gives a
							// TextAreaItem, while 60 or null gives a TextItem.
							Integer length = null;
							String sLength = FieldHelper.getLength(field);
							if (sLength == null)
							{
								length = field.getLength();
							}
							else
							{
								length = Integer.valueOf(FieldHelper.getLength(field));
							}
							if (length != null && length > textAreaThreshold)
							{
								newItem = createTextAreaItemInstance(field);
								setTextAreaItemProperties(newItem, field, ds, operation);
							}
							else
							{
								newItem = new TextItem(field.getName(), field.getTitle());
								setTextItemProperties(newItem, field, ds, operation);
							}
						}

						// Applied to whichever item was built above, the SelectItem included.
						if (FieldHelper.getLength(field) != null)
						{
							FieldHelper.setLength(newItem, FieldHelper.getLength(field));
						}

						break;
					}
					case ENUM:
					{
						field = ds.getField(field.getName());
						// A read-only enum is shown as a TextItem that still gets the value map,
						// so stored values display through it.
						if (FieldHelper.getReadOnly(field))
						{
							newItem = new TextItem(field.getName(), field.getTitle());
						}
						else
						{
							newItem = new SelectItem(field.getName(), field.getTitle());
						}

						Object valueMap = FieldHelper.getValueMap(field);
						if (valueMap instanceof LinkedHashMap)
						{
							newItem.setValueMap((LinkedHashMap) valueMap);
						}
						else if (valueMap instanceof String[])
						{
							newItem.setValueMap((String[]) valueMap);
						}

						// Only a SelectItem can offer the empty choice; the read-only TextItem
						// ignores the flag.
						if (FieldHelper.isAllowEmptyValue(field))
						{
							if (newItem instanceof SelectItem)
							{
								((SelectItem) newItem).setAllowEmptyValue(true);
							}
						}

						break;
					}
					case INTEGER:
					{
						// The value map yields a SelectItem only for editable fields; read-only
						// numeric fields always use the numeric item built by the overridable
						// factory methods.
						Object valueMap = FieldHelper.getValueMap(field);
						if (valueMap != null && !FieldHelper.getReadOnly(field))
						{
							newItem = new SelectItem(field.getName(), field.getTitle());

							if (valueMap instanceof LinkedHashMap)
							{
								newItem.setValueMap((LinkedHashMap) valueMap);
							}
							else if (valueMap instanceof String[])
							{
								newItem.setValueMap((String[]) valueMap);
							}
							else if (FieldHelper.getLength(field) != null)
							{
								FieldHelper.setLength(newItem, FieldHelper.getLength(field));
							}
						}
						else
						{
							newItem = createIntegerItemInstance(field);
							setIntegerItemProperties(newItem, field, ds, operation);
						}

						break;
					}
					case FLOAT:
					{
						Object valueMap = FieldHelper.getValueMap(field);
						if (valueMap != null && !FieldHelper.getReadOnly(field))
						{
							newItem = new SelectItem(field.getName(), field.getTitle());

							if (valueMap instanceof LinkedHashMap)
							{
								newItem.setValueMap((LinkedHashMap) valueMap);
							}
							else if (valueMap instanceof String[])
							{
								newItem.setValueMap((String[]) valueMap);
							}
						}
						else
						{
							newItem = createFloatItemInstance(field);
							setFloatItemProperties(newItem, field, ds, operation);
						}

						break;
					}
					// No type-specific setup; width, visibility and the other common settings
					// still come from setCommonItemProperties.
					case BOOLEAN:
						newItem = new CheckboxItem(field.getName(), field.getTitle());

						break;

					case DATE:
					{
						// A text field entry with day-month-year input order and European short
						// display.
						newItem = new DateItem(field.getName(), field.getTitle());
						((DateItem) newItem).setUseTextField(true);
						((DateItem) newItem).setDisplayFormat(DateDisplayFormat.TOEUROPEANSHORTDATE);
						((DateItem) newItem).setInputFormat("DMY");
						if (FieldHelper.getReadOnly(field) && !this.showReadOnlyDatePicker)
						{
							((DateItem) newItem).setShowPickerIcon(false);
							// The width is stored on the field, not the item;
							// setCommonItemProperties later reads it back with
							// FieldHelper.getWidth. Example with defaults: 90 - 20 = 70 for
							// read-only without picker.
							FieldHelper.setWidth(field, DEFAULT_DATE_WIDTH - 20);
						}
						else
						{
							FieldHelper.setWidth(field, DEFAULT_DATE_WIDTH);
						}

						break;
					}
					case DATETIME:
						newItem = new DateTimeItem(field.getName(), field.getTitle());
						((DateTimeItem) newItem).setUseTextField(true);
						// Same text-entry and picker handling as DATE, with
						// DEFAULT_DATETIME_WIDTH, 125 by default.
						newItem.setAttribute("useCustomTimezone", false);
						((DateTimeItem) newItem).setDisplayFormat(DateDisplayFormat.TOEUROPEANSHORTDATETIME);
						if (FieldHelper.getReadOnly(field) && !this.showReadOnlyDatePicker)
						{
							((DateItem) newItem).setShowPickerIcon(false);
							FieldHelper.setWidth(field, DEFAULT_DATETIME_WIDTH - 20);
						}
						else
						{
							FieldHelper.setWidth(field, DEFAULT_DATETIME_WIDTH);
						}

						break;

					case PASSWORD:
					{
						FieldHelper.getValueMap(field);
						newItem = new PasswordItem(field.getName(), field.getTitle());

						if (FieldHelper.getLength(field) != null)
						{
							FieldHelper.setLength(newItem, FieldHelper.getLength(field));
						}

						break;
					}
					}
				}

				// Field types not handled by the switch leave newItem null and produce no item.
				if (newItem != null)
				{
					setCommonItemProperties(newItem, field, ds, operation);
					fieldsList.add(newItem);
				}
			}

			// DETAIL calls neither hook.
			if (Operation.INSERT == operation)
			{
				customizeInsertFormFields(fieldsList);
			}
			else if (Operation.UPDATE == operation)
			{
				customizeUpdateFormFields(fieldsList, selectedRecord);
			}

			form.setFields(fieldsList.toArray(new FormItem[fieldsList.size()]));
		}
	}

	private FormItem createTextAreaItemInstance(DataSourceField field)
	{
		return new TextAreaItem(field.getName(), field.getTitle());
	}

	/**
	 * Runs after the type-specific setters, so its width, read-only, formatter and required
	 * settings override theirs. A form width wins over the plain width, which for dates is the one
	 * written during creation.
	 */
	protected void setCommonItemProperties(FormItem newItem, DataSourceField field, GwtRpcDataSource<?> ds, Operation operation)
	{
		if (FieldHelper.getFormWidth(field) != null)
		{
			newItem.setWidth(FieldHelper.getFormWidth(field));
		}
		else if (FieldHelper.getWidth(field) != null)
		{
			newItem.setWidth(FieldHelper.getWidth(field));
		}

		FieldHelper.setReadOnly(newItem, FieldHelper.getReadOnly(field));

		newItem.setHint(FieldHelper.getHint(field));

		NumberCellFormatter nf = FieldHelper.getNumberCellFormatter(field);
		if (nf != null)
		{
			newItem.setEditorValueFormatter(nf);
			newItem.setEditorValueParser(nf);
		}

		newItem.setRequired(field.getRequired());

		boolean hidden = field.getHidden();
		Boolean hiddenOverride = FieldHelper.getHidden(field, FieldType.FORM);

		// Visible when not hidden and not forced hidden, or when hidden but explicitly overridden
		// with FALSE. Example: hidden with override null gives invisible; not hidden with override
		// TRUE gives invisible.
		newItem.setVisible((hidden && Boolean.FALSE.equals(hiddenOverride)) || (!hidden && !Boolean.TRUE.equals(hiddenOverride)));

		// Primary-key items are disabled only on UPDATE, so an INSERT form can still edit the key.
		if (field.getPrimaryKey() && Operation.UPDATE == operation)
		{
			newItem.setDisabled(true);
		}

		// The handler is attached while items are built, so setWatching must be called before
		// createFormFields to take effect.
		if (this.watchedFields != null && this.fieldsChangeHandler != null && this.watchedFields.contains(field.getName()))
		{
			newItem.addChangedHandler(fieldsChangeHandler);
		}
	}

	/**
	 * Called only for TEXT fields whose length exceeds textAreaThreshold; it sets the row span,
	 * height and title style from the instance settings.
	 */
	protected void setTextAreaItemProperties(FormItem newItem, DataSourceField field, GwtRpcDataSource<?> datasource, Operation operation)
	{
		newItem.setRowSpan(this.textAreaRows);
		newItem.setHeight(this.textAreaHeight);
		newItem.setTitleStyle("formTitle textAreaTitle");
	}

	@SuppressWarnings({ "rawtypes" })
	private void setTextItemProperties(FormItem newItem, DataSourceField field, GwtRpcDataSource<?> datasource, Operation operation)
	{
		// Reached only for short TEXT fields without a value map. A read-only datasource-typed
		// field gets the referenced data source as options, so its display can be resolved.
		if (field.getAttributeAsBoolean(DataSourceSelectField.IS_DATASOURCE_TYPE) && FieldHelper.getReadOnly(field))
		{
			field = datasource.getField(field.getName());
			GwtRpcDataSource<?> fieldDs = ((DataSourceSelectField) field).getDatasource();

			newItem.setOptionDataSource(fieldDs);

			String valueField = ((DataSourceSelectField) field).getValueField();
			if (valueField != null)
			{
				newItem.setValueField(valueField);
			}
			else
			{
				// Without an explicit value field, the referenced data source's primary key
				// matches the stored value.
				newItem.setValueField(fieldDs.getPrimaryKeyFieldName());
			}

			newItem.setFilterLocally(true);

			// The item is display-only and contributes nothing to the saved values.
			newItem.setShouldSaveValue(false);
		}
	}

	protected void setFloatItemProperties(FormItem newItem, DataSourceField field, GwtRpcDataSource<?> datasource, Operation operation)
	{
		if (FieldHelper.getLength(field) != null)
		{
			FieldHelper.setLength(newItem, FieldHelper.getLength(field));
		}

		// A field-specific formatter wins; otherwise GROUPED_FLOAT is used both to format and to
		// parse the edited text.
		NumberCellFormatter nf = FieldHelper.getNumberCellFormatter(field);
		if (nf != null)
		{
			newItem.setEditorValueFormatter(nf);
			newItem.setEditorValueParser(nf);
		}
		else
		{
			newItem.setEditorValueFormatter(NumberCellFormatter.GROUPED_FLOAT);
			newItem.setEditorValueParser(NumberCellFormatter.GROUPED_FLOAT);
		}
	}

	protected FormItem createFloatItemInstance(DataSourceField field)
	{
		return new FloatItem(field.getName(), field.getTitle());
	}

	protected FormItem createIntegerItemInstance(DataSourceField field)
	{
		return new IntegerItem(field.getName(), field.getTitle());
	}

	protected void setIntegerItemProperties(FormItem newItem, DataSourceField field, GwtRpcDataSource<?> datasource, Operation operation)
	{
	}

	protected FormItem createEntitySelectItemInstance(DataSourceSelectField dsSelectField)
	{
		@SuppressWarnings("rawtypes")
		GwtRpcDataSource fieldDs = dsSelectField.getDatasource();

		String descriptionFields[] = dsSelectField.getDescriptionFields();
		EntitySelectItem newItem;
		// The description fields are passed only when the array is non-empty; null and empty both
		// use the three-argument constructor.
		if (descriptionFields != null && descriptionFields.length != 0)
		{
			newItem = new EntitySelectItem(dsSelectField.getName(), dsSelectField.getTitle(), fieldDs, descriptionFields);
		}
		else
		{
			newItem = new EntitySelectItem(dsSelectField.getName(), dsSelectField.getTitle(), fieldDs);
		}

		return newItem;
	}

	/**
	 * Display and value fields are set only when the select field defines them. An
	 * EntitySelectItem or ComboBoxItem either allows an empty value or defaults to its first
	 * option, never both.
	 */
	@SuppressWarnings({ "rawtypes" })
	protected void setEntitySelectItemProperties(FormItem selectItem, DataSourceSelectField dsSelectField, GwtRpcDataSource<?> datasource,
			Operation operation)
	{
		String displayField = dsSelectField.getDisplayField();
		if (displayField != null)
		{
			selectItem.setDisplayField(displayField);
		}

		String valueField = dsSelectField.getValueField();
		if (valueField != null)
		{
			selectItem.setValueField(valueField);
		}
		if ((selectItem instanceof EntitySelectItem))
		{
			EntitySelectItem entitySelectItem = (EntitySelectItem) selectItem;
			String picklistFieldWidths[] = dsSelectField.getPicklistFieldWidths();
			if (picklistFieldWidths != null)
			{
				entitySelectItem.setPickListFieldWidths(picklistFieldWidths);
			}

			ModuleInfo pickedModule = dsSelectField.getPickedModule();
			if (pickedModule != null)
			{
				entitySelectItem.setPickedModule(pickedModule);
			}

			if (FieldHelper.isAllowEmptyValue(dsSelectField))
			{
				entitySelectItem.setAllowEmptyValue(true);
			}
			else
			{
				entitySelectItem.setDefaultToFirstOption(true);
			}
		}
		else
		{
			// Handles a ComboBoxItem that an overriding createEntitySelectItemInstance may return;
			// allowEmptyValue is then set as a raw attribute.
			if ((selectItem instanceof ComboBoxItem))
			{
				ComboBoxItem comboSelectItem = (ComboBoxItem) selectItem;
				if (FieldHelper.isAllowEmptyValue(dsSelectField))
				{
					comboSelectItem.setAttribute("allowEmptyValue", true);
				}
				else
				{
					comboSelectItem.setDefaultToFirstOption(true);
				}
			}
		}
	}

	/**
	 * The lookup data source and display settings apply only to a CrudLookUpItem. The value field
	 * applies to any item that createLookupItemInstance returns.
	 */
	protected void setLookupItemProperties(FormItem lookupItem, DataSourceLookupField dsLookupField, GwtRpcDataSource<?> datasource,
			Operation operation)
	{
		if ((lookupItem instanceof CrudLookUpItem))
		{
			@SuppressWarnings({ "rawtypes", "unchecked" })
			CrudLookUpItem crudLookUpItem = (CrudLookUpItem)lookupItem;
			crudLookUpItem.setLookupDataSource(dsLookupField.getDatasource());
			crudLookUpItem.setDescriptionFields(dsLookupField.getDescriptionFields());
			crudLookUpItem.setDescriptionSeparator(dsLookupField.getDescriptionSeparator());
			int dim[] = dsLookupField.getWindowDimensions();
			// The first two entries are passed on; a null array or fewer than two entries leaves
			// the item's defaults.
			if (dim != null && dim.length >= 2)
			{
				crudLookUpItem.setWindowDimensions(dim[0], dim[1]);
			}

			crudLookUpItem.setAutoFetch(dsLookupField.getAutoFetch());
		}

		if (dsLookupField.getValueField() != null)
		{
			lookupItem.setValueField(dsLookupField.getValueField());
		}
	}

	protected FormItem createLookupItemInstance(DataSourceLookupField dsLookupField)
	{
		return new CrudLookUpItem<>(dsLookupField.getName(), dsLookupField.getTitle());
	}

	/**
	 * Replaces both the field set and the handler; it affects only items created by later
	 * createFormFields calls.
	 */
	public void setWatching(Set<String> watchedFields, ChangedHandler fieldsChangeHandler)
	{
		this.watchedFields = watchedFields;
		this.fieldsChangeHandler = fieldsChangeHandler;
	}

	/**
	 * Returns an entry for every data-source field, null included, using the static defaults. The
	 * cast assumes the form's data source is a GwtRpcDataSource.
	 */
	@SuppressWarnings("rawtypes")
	public Map<String, Object> getFormInitialvalues(DynamicForm form)
	{
		String nome = null;
		Map<String, Object> initialValues = new HashMap<>();

		DataSourceField fields[] = ((GwtRpcDataSource) form.getDataSource()).getFields();

		for (DataSourceField dataSourceField : fields)
		{
			nome = dataSourceField.getName();
			switch (dataSourceField.getType())
			{
			case TEXT:
				// Datasource-typed text fields start empty instead of taking the default text.
				if (dataSourceField.getAttributeAsBoolean(DataSourceSelectField.IS_DATASOURCE_TYPE))
				{
					initialValues.put(nome, null);
				}
				else
				{
					initialValues.put(nome, defaultTextValue);
				}
				break;
			case INTEGER:
			case FLOAT:
			// FLOAT and INTENUM fields also receive the Integer default.
			case INTENUM:
				initialValues.put(nome, defaultIntegerValue);
				break;
			case DATE:
			case DATETIME:
				initialValues.put(nome, defaultDateValue);
				break;
			default:
				initialValues.put(nome, null);
			}
		}
		return initialValues;
	}

	/**
	 * Called once per INSERT run with the built items, before they are set on the form.
	 */
	public abstract void customizeInsertFormFields(FieldsList fieldsList);

	public abstract void customizeUpdateFormFields(FieldsList fieldsList, Record record);

	public int getTextAreaThreshold()
	{
		return this.textAreaThreshold;
	}

	/**
	 * Read during each TEXT field decision, so changes apply to the next createFormFields call.
	 */
	public void setTextAreaThreshold(int textAreaThreshold)
	{
		this.textAreaThreshold = textAreaThreshold;
	}

	public int getTextAreaHeight()
	{
		return this.textAreaHeight;
	}

	public void setTextAreaHeight(int textAreaHeight)
	{
		this.textAreaHeight = textAreaHeight;
	}

	public int getTextAreaRows()
	{
		return this.textAreaRows;
	}

	public void setTextAreaRows(int textAreaRows)
	{
		this.textAreaRows = textAreaRows;
	}

	public boolean getShowReadOnlyDatePicker()
	{
		return this.showReadOnlyDatePicker;
	}

	public void setShowReadOnlyDatePicker(boolean showReadOnlyDatePicker)
	{
		this.showReadOnlyDatePicker = showReadOnlyDatePicker;
	}

	/**
	 * Static: changes the width used for DATE items by all factories from the next build on.
	 */
	public static void setDefaultDateWidth(int dimension)
	{
		DEFAULT_DATE_WIDTH = dimension;
	}

	public static void setDefaultDateTimeWidth(int dimension)
	{
		DEFAULT_DATETIME_WIDTH = dimension;
	}
}
