/*
 * Category datasource: a numeric id as primary key, with code and name both required. CustomerDS
 * uses one as the option source of its category select, describing each option by code and name
 * and displaying the name.
 */
package it.galderex.jwolfsmartgwt.example.client;

import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;

import it.galderex.jwolfsmartgwt.client.utils.datasource.GeneratedCrudDataSource;
import it.galderex.jwolfsmartgwt.example.shared.Category;

/**
 * Categories: the option datasource of the customers' category select.
 */
public class CategoryDS extends GeneratedCrudDataSource<Category> {

	public final DataSourceIntegerField id = new DataSourceIntegerField("id", "Id");

	public final DataSourceTextField code = new DataSourceTextField("code", "Code");

	public final DataSourceTextField name = new DataSourceTextField("name", "Name");

	@Override
	protected void initFields() {
		id.setPrimaryKey(true);
		code.setRequired(true);
		name.setRequired(true);
	}
}
