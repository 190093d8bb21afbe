/*
 * Holds the settings for a lookup column in a data source: lookup data source, description fields,
 * separator, window size, auto-fetch and value field. The IS_LOOKUP attribute marks the field as a
 * lookup. Every other setting lives in plain Java fields, not field attributes. Separator,
 * dimensions and value field have no defaults and stay null until set.
 */
package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.smartgwt.client.data.fields.DataSourceTextField;

import it.galderex.jwolfsmartgwt.client.utils.datasource.AbstractCrudDataSource;

public class DataSourceLookupField extends DataSourceTextField {

	/**
	 * The constructors set this attribute to true on every instance.
	 */
	public final static String IS_LOOKUP = "IS_LOOKUP";
	/**
	 * lookup datasource
	 */
	protected AbstractCrudDataSource<?> datasource;

	/**
	 * Names of the fields that make up the description
	 */
	private String[] descriptionFields;

	private String descriptionSeparator;

	private int[] windowDimensions;

	private boolean autoFetch = true;

	private String valueField;

	public DataSourceLookupField(final String name, final String title) {
		// The String[] cast picks the varargs constructor and leaves descriptionFields null.
		this(name, title, null, (String[]) null);
	}

	public DataSourceLookupField(final String name, final String title,
			final AbstractCrudDataSource<?> datasource,
			final String... descriptionFields) {
		super(name, title);
		setAttribute(IS_LOOKUP, true);
		this.datasource = datasource;
		this.descriptionFields = descriptionFields;
	}

	/**
	 * autoFetch is unboxed into a boolean, so passing null fails with a NullPointerException.
	 */
	public DataSourceLookupField(final String name, final String title,
			final AbstractCrudDataSource<?> datasource,
			final int[] windowDimensions, final Boolean autoFetch,
			final String... descriptionFields) {
		this(name, title, datasource, descriptionFields);
		this.windowDimensions = windowDimensions;
		this.autoFetch = autoFetch;
	}

	public AbstractCrudDataSource<?> getDatasource() {
		return datasource;
	}

	public void setDatasource(final AbstractCrudDataSource<?> datasource) {
		this.datasource = datasource;
	}

	public String[] getDescriptionFields() {
		return descriptionFields;
	}

	public void setDescriptionFields(final String... descriptionFields) {
		this.descriptionFields = descriptionFields;
	}

	public String getDescriptionSeparator() {
		return descriptionSeparator;
	}

	public void setDescriptionSeparator(final String descriptionSeparator) {
		this.descriptionSeparator = descriptionSeparator;
	}

	public int[] getWindowDimensions() {
		return windowDimensions;
	}

	public void setWindowDimensions(final int width, final int height) {
		this.windowDimensions = new int[] { width, height };
	}

	public Boolean getAutoFetch() {
		return autoFetch;
	}

	public void setAutoFetch(final boolean autoFetch) {
		this.autoFetch = autoFetch;
	}

	/**
	 * For example, "customer" gives "customerlookup", the same suffix CrudLookUpItem.setName gives
	 * its visible item.
	 */
	public String getLookupName() {
		return getName() + "lookup";
	}

	public String getValueField() {
		return valueField;
	}

	public void setValueField(final String valueField) {
		this.valueField = valueField;
	}

}
