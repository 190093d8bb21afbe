/*
 * Order line datasource, used as the detail node of OrdersModule, where the relation fills orderId
 * from the master order's id.
 */
package it.galderex.jwolfsmartgwt.example.client;

import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;

import it.galderex.jwolfsmartgwt.client.ui.formatters.NumberCellFormatter;
import it.galderex.jwolfsmartgwt.client.utils.FieldHelper;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GeneratedCrudDataSource;
import it.galderex.jwolfsmartgwt.example.shared.OrderLine;

/**
 * Order lines, linked to their order by orderId.
 */
public class OrderLineDS extends GeneratedCrudDataSource<OrderLine> {

	public final DataSourceIntegerField id = new DataSourceIntegerField("id", "Id");

	public final DataSourceIntegerField orderId = new DataSourceIntegerField("orderId", "Order");

	public final DataSourceTextField product = new DataSourceTextField("product", "Product");

	public final DataSourceIntegerField quantity = new DataSourceIntegerField("quantity", "Quantity");

	public final DataSourceFloatField price = new DataSourceFloatField("price", "Price");

	@Override
	protected void initFields() {
		id.setPrimaryKey(true);
		// Hidden because the master-detail relation supplies the order; it is not typed by the
		// user.
		orderId.setHidden(true);
		product.setRequired(true);
		quantity.setRequired(true);
		// Price is shown through the EURO formatter and, unlike product and quantity, is not
		// required.
		FieldHelper.setNumberCellFormatter(price, NumberCellFormatter.EURO);
	}
}
