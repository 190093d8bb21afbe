/*
 * Order datasource: a required number, a required customer picked through a lookup over
 * CustomerDS, order and delivery dates held in range, a paid flag and notes. OrdersModule uses it
 * as its master node and reads number and notes from it.
 */
package it.galderex.jwolfsmartgwt.example.client;

import com.google.gwt.core.client.GWT;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;

import it.galderex.jwolfsmartgwt.client.ui.controls.DataSourceLookupField;
import it.galderex.jwolfsmartgwt.client.utils.FieldHelper;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GeneratedCrudDataSource;
import it.galderex.jwolfsmartgwt.example.shared.Order;

/**
 * Orders: the customer through a lookup, and an order date that must not follow the delivery date.
 */
public class OrderDS extends GeneratedCrudDataSource<Order> {

	public final DataSourceIntegerField id = new DataSourceIntegerField("id", "Id");

	public final DataSourceTextField number = new DataSourceTextField("number", "Number");

	public final DataSourceLookupField customerId = new DataSourceLookupField("customerId", "Customer");

	public final DataSourceDateField orderDate = new DataSourceDateField("orderDate", "Order date");

	public final DataSourceDateField deliveryDate = new DataSourceDateField("deliveryDate", "Delivery date");

	public final DataSourceBooleanField paid = new DataSourceBooleanField("paid", "Paid");

	public final DataSourceTextField notes = new DataSourceTextField("notes", "Notes");

	@Override
	protected void initFields() {
		id.setPrimaryKey(true);
		number.setRequired(true);
		customerId.setRequired(true);
		// A CustomerDS of its own backs the lookup. Names come from its fields, and a customer is
		// described as name and tax code joined by the separator, e.g. "Rossi Mario -
		// RSSMRX50A01H501L".
		CustomerDS customers = GWT.create(CustomerDS.class);
		customerId.setDatasource(customers);
		customerId.setDescriptionFields(customers.name.getName(), customers.taxCode.getName());
		customerId.setDescriptionSeparator(" - ");
		orderDate.setRequired(true);
		// Ties the two dates so that an order date after the delivery date fails; only the order
		// date is required here.
		FieldHelper.setDateValidatorRange(orderDate, deliveryDate);
	}
}
