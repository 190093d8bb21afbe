/*
 * Serves the application menu tree to SmartGWT as a flat, self-referencing datasource. When a
 * fetch succeeds, the nested MenuItem list is walked depth first into one record per item. Each
 * record carries a parentId, which is "0" for top-level items and otherwise the id of the item
 * that contains it. initFields declares parentId as a foreign key to this datasource's own id,
 * with root value "0", so tree widgets can rebuild the hierarchy. Before records reach the
 * superclass, transformResponse turns every non-empty icon value into a URL under the GWT module
 * base.
 */
package it.galderex.jwolfsmartgwt.client.menu;

import com.google.gwt.core.client.GWT;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.fields.DataSourceTextField;

import it.galderex.jwolf.authorization.MenuItem;
import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.client.utils.datasource.ClientOnly;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GeneratedCrudDataSource;

import java.util.LinkedList;
import java.util.List;

public class DsMenuItem extends GeneratedCrudDataSource<MenuItem> {

	public final DataSourceTextField idField = new DataSourceTextField("id", "Id");

	public final DataSourceTextField nameField = new DataSourceTextField("name", "Nome");

	public final DataSourceTextField moduleClassField = new DataSourceTextField("moduleClass", "Module Class");

	public final DataSourceTextField iconField = new DataSourceTextField("icon", "Icona");

	public final DataSourceTextField uriField = new DataSourceTextField("uri", "Uri");

	public final DataSourceTextField expandedField = new DataSourceTextField("expanded", "Expand");
	
	public final DataSourceTextField allowMultipleField = new DataSourceTextField("allowMultiple", "Allow Multiple");
	
	public final DataSourceTextField parametersField = new DataSourceTextField("parameters", "Parameters");

	/**
	 * Its value is never fetched from a field of the item: fillRecords writes it while flattening
	 * the tree.
	 */
	@ClientOnly
	public final DataSourceTextField parentIdField = new DataSourceTextField("parentId", "Parent");
	
	@Override
	protected void initFields() {
		this.setID("mainMenuDs");
		this.setTitleField(nameField.getName());
		overrideFieldNames = false;
		idField.setPrimaryKey(true);
		// The foreign key points back to this datasource's own id, giving a parent-child link
		// inside one table. The root value "0" must match the parentId that fillRecords gives to
		// top-level items.
		parentIdField.setForeignKey(getID() + "." + idField.getName());
		parentIdField.setRootValue("0");
	}

	@Override
	protected void transformResponse(DSResponse response, DSRequest request, Object rawData) {
		Record[] data = response.getData();

		if (data != null) {
			for (Record record : data) {
				String icon = record.getAttributeAsString(iconField.getName());
				if (!StringUtils.isEmpty(icon)) {
					// A relative icon path such as "menu/home.png" becomes the module base URL
					// followed by "menu/home.png". Null or empty icons are left as they are.
					record.setAttribute(iconField.getName(), GWT.getModuleBaseURL() + icon);
				}
			}
			response.setData(data);
		}

		super.transformResponse(response, request, data);
	}
	
	@Override
	protected void onFetchSuccess(FetchResult<MenuItem> result, String requestId, DSResponse response) {
		// The fetched tree is replaced by its flattened form. Start row 0 and end row and total
		// both equal to the list size mark the whole menu as one complete page. processResponse
		// runs before callFetchListeners, so listeners are called after the response has been
		// processed.
		LinkedList<Record> outputList = new LinkedList<Record>();
		fillRecords(null, result.getFetchedList(), outputList);
		response.setData(outputList.toArray(new Record[outputList.size()]));
		response.setStartRow(0);
		response.setEndRow(outputList.size());
		response.setTotalRows(outputList.size());
		processResponse(requestId, response);
		callFetchListeners(result, requestId, response);
	}

	/**
	 * Adds the records in preorder, so each parent comes before its children. For example, A
	 * containing B, followed by C, gives A(parentId "0"), B(parentId A's id), C(parentId "0").
	 * item.getItems() is iterated for every item, so it must not be null, even for leaves.
	 */
	private void fillRecords(MenuItem parent, List<MenuItem> itemList, List<Record> outputList) {
		for (MenuItem item : itemList) {
			Record record = createRecord();
			dtoToRecord(item, record);
			record.setAttribute(parentIdField.getName(), parent != null ? parent.getId() : "0");
			outputList.add(record);
			fillRecords(item, item.getItems(), outputList);
		}
	}

}
