package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItemIcon;
import com.smartgwt.client.widgets.form.fields.PickerIcon;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.FormItemClickHandler;
import com.smartgwt.client.widgets.form.fields.events.FormItemIconClickEvent;
import com.smartgwt.client.widgets.grid.ListGridField;

import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.client.ModuleInfo;
import it.galderex.jwolfgwt.client.ui.ImageBundle;
import it.galderex.jwolfsmartgwt.client.Shell;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GwtRpcDataSource;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * SelectItem that uses a grid picker to pick the data and uses a GwtRpcDataSource as basis for
 * building selection values using the configured fields. You can select if any field needs to be
 * display in grid and it may have and icon to acces the selected module (if the module info is set)
 * 
 */
public class EntitySelectItem extends SelectItem {

	public static final String ENTITY_PICKED_KEY ="entity.picked.key";
	protected String[] descriptionFields;
	protected ListGridField[] gridFields;
	protected GwtRpcDataSource<?> optionDataSource;
	protected ModuleInfo pickedModule;

	public EntitySelectItem(String name, String title, GwtRpcDataSource<?> optionDataSource, String... descriptionFields) {
		setName(name);
		setTitle(title);
		setWidth(240);
		this.descriptionFields = descriptionFields;
		this.optionDataSource = optionDataSource;
		if(descriptionFields!=null && descriptionFields.length>0){
			// The first description field is the text shown in the select item.
			setDisplayField(descriptionFields[0]);
		}
		initGrid();
	}

	public EntitySelectItem(String name, String title, GwtRpcDataSource<?> optionDataSource) {
		// With null description fields, initGrid shows every data source field in the pick list.
		this(name, title, optionDataSource, (String[]) null);
	}
	
	/**
	 * Set the module info of the selected module
	 * @param pickedModule
	 */
	public void setPickedModule(ModuleInfo pickedModule){
		this.pickedModule = pickedModule;
		initPickedModule();
	}

	/**
	 * Configures the option data source and the fields of the pick list grid.
	 */
	public void initGrid(){
		setRedrawOnChange(true);
		setOptionDataSource(optionDataSource);
		setAutoFetchData(true);
		setFilterLocally(true);
		setShouldSaveValue(true);
		setShowOptionsFromDataSource(true);
		setShowOver(true);
		ListGridField item = null;
		// optionDataSource must be non-null here; both branches read its fields.
		if(descriptionFields==null){
			DataSourceField[] fields = optionDataSource.getFields();
			gridFields = new ListGridField[fields.length];
			for (int i = 0; i < fields.length; i++) {
				item = FormattedListGrid.createField(optionDataSource.getField(fields[i].getName()));
				gridFields[i] = item;
			}
		}else{
			boolean showKey = false;
			LinkedList<ListGridField> tempList = new LinkedList<ListGridField>();
			for (String property : descriptionFields) {
				// The match ignores case, so a description field differing only in case still
				// counts as the key.
				if( property.equalsIgnoreCase(optionDataSource.getPrimaryKeyFieldName()) ){
					showKey = true;
				}
				item = FormattedListGrid.createField(optionDataSource.getField(property));
				tempList.add(item);
			}
			//Only adds the key data if the list doesn't have it
			if(!showKey && !StringUtils.isEmpty(optionDataSource.getPrimaryKeyFieldName())){
				item = new ListGridField(optionDataSource.getPrimaryKeyFieldName());
				item.setHidden(true);
				tempList.add(item);
			}
			gridFields = tempList.toArray(new ListGridField[tempList.size()]);
		}
		//Configures the key field (just if there is one)
		if(!StringUtils.isEmpty(optionDataSource.getPrimaryKeyFieldName())){
			setValueField(optionDataSource.getPrimaryKeyFieldName());
		}
		/*
		 * Adds the new grid and Sets the width of the pick list the same as the Select Item.
		 */
		setPickListWidth(getWidth());
		setPickListFields(gridFields);


	}
	/**
	 * Create picker icon to navigate to chosen entity
	 */
	protected void initPickedModule() {
		/*
		 * Configuring the pick image
		 */
		if(pickedModule!=null){
			PickerIcon modulePicker = new PickerIcon(new PickerIcon.Picker(ImageBundle.LINK.path()), new FormItemClickHandler() {

				public void onFormItemClick(FormItemIconClickEvent event) {
					Object value = getValue();
					if(value!=null){
						// When the module has no parameter map, a new one is attached to it, so the
						// opened module receives the picked value.
						Map<Object, Object> parameters = pickedModule.getParameters();
						if(parameters==null){
							parameters = new HashMap<Object, Object>();
							pickedModule.setParameters(parameters);
						}
						parameters.put(ENTITY_PICKED_KEY, value);
					}
					Shell.getInstance().getModuleContainer().addModule(pickedModule);
				}
			});
			setIcons(new FormItemIcon[]{modulePicker});
		}
	}

	/**
	 * Set the widths of the fields configured in the SelectItem grid.
	 * @param widths
	 */
	public void setPickListFieldWidths(String... widths){
		// Widths are applied by position; more widths than grid fields throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < widths.length; i++) {
			gridFields[i].setWidth(widths[i]);
		}
		setPickListFields(gridFields);
	}

	/**
	 * Method completed to set the width of the pick list the same as width as the Select Item
	 */
	@Override
	public void setWidth(int width) {
		super.setWidth(width);
		setPickListWidth(width);
	}

	/**
	 * Method completed to set the width of the pick list the same as width as the Select Item
	 */
	@Override
	public void setWidth(String width) {
		super.setWidth(width);
		try {
			// Only plain integers such as "200" reach the pick list; values like "50%" or "*"
			// leave its width unchanged.
			int pickListWidth = Integer.parseInt(width);
			setPickListWidth(pickListWidth);
		} catch (NumberFormatException e) {
			//non numeric widths are not applied to the pick list
		}
	}



}
