package it.galderex.jwolfsmartgwt.example.client;

import com.google.gwt.core.client.GWT;

import it.galderex.jwolfsmartgwt.client.ui.modules.AbstractEntityModule;

/**
 * The categories: a plain entity module, opened from the menu (more than one at a time) and from
 * the customers' category select.
 */
public class CategoriesModule extends AbstractEntityModule {

	public CategoriesModule() {
		setTitle("Categories");
		// GWT.create instead of new, so deferred binding builds the datasource.
		setDatasource((CategoryDS) GWT.create(CategoryDS.class));
	}
}
