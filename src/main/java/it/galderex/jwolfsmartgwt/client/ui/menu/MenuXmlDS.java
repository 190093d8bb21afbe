/*
 * Loads the main menu from an XML file chosen by the page's locale parameter, reading each
 * /menu/item element as a record whose nested items are its children. On every fetch,
 * transformResponse runs the records through filterData. This recursive filter drops items the
 * shell reports as hidden, marks disabled ones, and makes icon paths absolute. It also keeps only
 * the branches whose names contain the request's "name" criterion. getInstance lazily builds one
 * shared data source with the ID "mainMenuDS".
 */
package it.galderex.jwolfsmartgwt.client.ui.menu;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceTextField;

import it.galderex.jwolf.authorization.UiVisibility;
import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.client.Application;

import java.util.Date;
import java.util.LinkedList;

public class MenuXmlDS extends DataSource {
	public final DataSourceTextField idField = new DataSourceTextField("itemId", "Item ID");
	public final DataSourceTextField nameField = new DataSourceTextField("name", "Nome", 128);
	public final DataSourceTextField moduleClassField = new DataSourceTextField("moduleClass", "Module Class",
			260);
	public final DataSourceTextField iconField = new DataSourceTextField("icon", "Icona", 128);
	public final DataSourceTextField uriField = new DataSourceTextField("uri", "Uri", 128);
	public final DataSourceTextField allowMultipleField = new DataSourceTextField("allowMultiple",
			"Multiple tabs", 128);
	public final DataSourceTextField expandedField = new DataSourceTextField("expanded", "Expanded", 128);
	public final DataSourceTextField paramsField = new DataSourceTextField("parameters", "Params", 500);

	private static MenuXmlDS instance = null;

	public static MenuXmlDS getInstance() {
		if (instance == null)
			instance = new MenuXmlDS("mainMenuDS");

		return instance;
	}

	public MenuXmlDS(String id) {
		setID(id);
		setTitleField("Desc");
		setRecordXPath("/menu/item");

		idField.setPrimaryKey(true);
		idField.setRequired(true);

		setChildrenField("item");
		setFields(new DataSourceField[] { idField, nameField, moduleClassField, iconField, uriField, allowMultipleField,
				expandedField, paramsField });

		// The current time in the query string gives each construction a distinct URL, so a cached
		// copy of the file is not reused.
		String locale = Window.Location.getParameter("locale");
		if (locale != null && !locale.isEmpty())
			setDataURL("mainMenu_" + locale + ".xml?date=" + new Date().getTime());
		else
			setDataURL("mainMenu.xml?date=" + new Date().getTime());
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void transformResponse(DSResponse response, DSRequest request, Object rawData) {
		Record[] data = response.getData();
		if (data != null) {
			// The filter text comes from the request criteria's "name" attribute; with no such
			// criterion, every visible named item is kept.
			response.setData(filterData(response.getData(), request.getCriteria().getAttribute("name"), false));
		}
		super.transformResponse(response, request, data);
	}

	@SuppressWarnings("deprecation")
	private Record[] filterData(Record[] data, String nameFilter, boolean includeAll) {
		// Lower-casing both sides makes the match a case-insensitive substring test.
		if (nameFilter != null)
			nameFilter = nameFilter.toLowerCase();
		LinkedList<Record> out = new LinkedList<Record>();
		for (Record record : data) {
			String id = record.getAttribute(idField.getName());
			UiVisibility visibility = Application.getShell().getUiVisibility(id);

			if (visibility != UiVisibility.HIDDEN) {
				record.setAttribute("enabled", visibility != UiVisibility.DISABLED);
				// MenuTreeNode reads the instance id under "id"
				record.setAttribute("id", id);

				String icon = record.getAttributeAsString(iconField.getName());
				// Relative icon paths are made absolute against the module base URL, at every
				// level of the tree; each load only sees fresh records.
				if (!StringUtils.isEmpty(icon))
					record.setAttribute(iconField.getName(), GWT.getModuleBaseURL() + icon);

				String name = record.getAttribute(nameField.getName());
				boolean matches = false;
				if ((name != null) && (nameFilter == null || name.toLowerCase().contains(nameFilter)))
					matches = true;

				Record[] figli;
				// A branch whose own name matches passes includeAll down, so its whole visible
				// subtree is kept. Otherwise it is kept only if some child survives. With the
				// filter "rep", "Reports" keeps all its children, and "Admin" keeps only its child
				// "Report log".
				if ((figli = record.getAttributeAsRecordArray("item")) != null && figli.length > 0) {
					figli = filterData(figli, nameFilter, matches);
					if (includeAll || figli.length > 0) {
						record.setAttribute("item", figli);
						out.add(record);
					}
				} else {
					// Without includeAll, a leaf with no name is dropped even when no filter is
					// set.
					if (includeAll || ((name != null) && (nameFilter == null || name.toLowerCase().contains(nameFilter))))
						out.add(record);
				}
			}
		}

		return out.toArray(new Record[out.size()]);
	}
}
