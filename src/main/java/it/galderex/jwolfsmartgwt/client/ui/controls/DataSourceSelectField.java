/*
 * Describes a select column bound to a CRUD data source. Display, value and description fields and
 * allowEmptyValue are stored as field attributes. The data source, picklist widths and picked
 * module are kept in Java fields. Setting the data source marks the field with IS_DATASOURCE_TYPE
 * and makes its primary key the value field.
 */
package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.smartgwt.client.data.fields.DataSourceTextField;

import it.galderex.jwolfgwt.client.ModuleInfo;
import it.galderex.jwolfsmartgwt.client.utils.datasource.AbstractCrudDataSource;

public class DataSourceSelectField extends DataSourceTextField {

	public final static String IS_DATASOURCE_TYPE = "IS_DATASOURCE_TYPE";

	private AbstractCrudDataSource<?> datasource;
	private String[] picklistFieldWidths;
	private ModuleInfo pickedModule;

	public DataSourceSelectField(final String name, final String title) {
		super(name, title);
	}

	/**
	 * dataSource must not be null, because its primary key field name is read.
	 */
	public DataSourceSelectField(final String name, final String title,
			final AbstractCrudDataSource<?> dataSource) {
		this(name, title);
		setDatasource(dataSource);
		setValueField(dataSource.getPrimaryKeyFieldName());
	}

	public AbstractCrudDataSource<?> getDatasource() {
		return datasource;
	}

	/**
	 * Each call overwrites the value field with the primary key, so a different value field must
	 * be set afterwards.
	 */
	public void setDatasource(final AbstractCrudDataSource<?> datasource) {
		setAttribute(IS_DATASOURCE_TYPE, true);
		this.datasource = datasource;
		setValueField(datasource.getPrimaryKeyFieldName());
	}

	public void setDisplayField(final String fieldName) {
		setAttribute("displayField", fieldName);
	}

	public void setDescriptionFields(final String... fieldNames) {
		setAttribute("descriptionFields", fieldNames);
	}

	public String[] getDescriptionFields() {
		// The attribute stored by setDescriptionFields is read back as a string array.
		return getAttributeAsStringArray("descriptionFields");
	}

	public String getDisplayField() {
		return getAttributeAsString("displayField");
	}

	public String getValueField() {
		return getAttributeAsString("valueField");
	}

	public void setValueField(final String fieldName) {
		setAttribute("valueField", fieldName);
	}

	public void setAllowEmptyValue(final boolean allowEmptyValue) {
		setAttribute("allowEmptyValue", allowEmptyValue);
	}

	public String[] getPicklistFieldWidths() {
		return picklistFieldWidths;
	}

	public void setPickListFieldWidths(final String... widths) {
		picklistFieldWidths = widths;
	}

	public void setPickedModule(final ModuleInfo pickedModule) {
		this.pickedModule = pickedModule;
	}

	public ModuleInfo getPickedModule() {
		return pickedModule;
	}

}
