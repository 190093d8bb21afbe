/*
 * Customer grid with five extra buttons: a search window that filters the grid, a viewer of the
 * selected customer's logo, a direct logo download, a download window reached through the server,
 * and an export dialog. Each button is built by addButton and registered in createGlobalHandlers.
 * The three logo buttons pass the LOGO property name to the grid or datasource, and the two
 * download buttons first require a selected row. The search window is built on first use and kept
 * in searchWindow, and its handler combines the filled items into one criterion for the grid.
 */
package it.galderex.jwolfsmartgwt.example.client;

import com.google.gwt.core.client.GWT;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.OperatorId;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import it.galderex.jwolfgwt.client.ui.ImageBundle;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfsmartgwt.client.ui.controls.AdvancedForm;
import it.galderex.jwolfsmartgwt.client.ui.controls.ButtonPanel;
import it.galderex.jwolfsmartgwt.client.ui.controls.CrudMDLookUpItem;
import it.galderex.jwolfsmartgwt.client.ui.controls.DownloadWindow;
import it.galderex.jwolfsmartgwt.client.ui.controls.UploadDialog;
import it.galderex.jwolfsmartgwt.client.ui.controls.search.SearchHandler;
import it.galderex.jwolfsmartgwt.client.ui.controls.search.SearchWindow;
import it.galderex.jwolfsmartgwt.client.ui.modules.AbstractStateEntityModule;
import it.galderex.jwolfsmartgwt.client.utils.FieldHelper;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;
import it.galderex.jwolfsmartgwt.client.utils.criteria.SmartGwtCriteriaUtils;
import it.galderex.jwolfsmartgwt.example.shared.Order;

/**
 * The customers, with the extra buttons of an application: search window, logo image, logo
 * download, logo in the download window and the export dialog.
 */
public class CustomersModule extends AbstractStateEntityModule {

	/** The entity property of the logo, as the server knows it. */
	private static final String LOGO = "logo";

	/**
	 * Null until the first search click; later clicks show the same window and form again.
	 */
	private SearchWindow searchWindow;

	public CustomersModule() {
		setTitle("Customers");
		// The file button and the search handler cast getDatasource() back to CustomerDS, so the
		// datasource must stay a CustomerDS.
		setDatasource((CustomerDS) GWT.create(CustomerDS.class));
	}

	@Override
	protected void createGlobalHandlers() {
		addButton("search", "Search", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				showSearchWindow();
			}
		});
		addButton("image", "Logo", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				SmartGWTClientHelper.viewSelectedRecordImage(getListGrid(), LOGO);
			}
		});
		addButton("download", "Download", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				ListGridRecord record = getListGrid().getSelectedRecord();
				// Without a selection nothing is requested; the module's select-row message is
				// shown instead.
				if (record == null) {
					SmartGWTClientHelper.showMessage(getSelectRowMessage());
				} else {
					getDatasource().downloadFile(record, LOGO, null);
				}
			}
		});
		addButton("file", "Logo file", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				final ListGridRecord record = getListGrid().getSelectedRecord();
				if (record == null) {
					SmartGWTClientHelper.showMessage(getSelectRowMessage());
					return;
				}
				DSRequest request = new DSRequest();
				// The callback travels as a request attribute. When it receives a file id, it
				// opens a DownloadWindow with that id and the record's logo value, which is why
				// record is final.
				request.setAttribute("callback", new JWAsyncCallback<String>() {
					@Override
					public void onSuccess(String fileId) {
						new DownloadWindow(fileId, record.getAttribute(((CustomerDS) getDatasource()).logo.getName())).show();
					}
				});
				getDatasource().viewFile(record, LOGO, request);
			}
		});
		addButton("export", "Export", new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				new UploadDialog(getListGrid(), null, "Export").show();
			}
		});
	}

	/**
	 * Every extra button shares the IBUTTON type and the LINK icon; only id, title and handler
	 * vary, and each call adds one button to the module's button panel.
	 */
	private void addButton(String id, String title, ClickHandler handler) {
		ButtonPanel panel = getButtonPanel();
		Canvas button = panel.createButton(ButtonPanel.ButtonType.IBUTTON, id, ImageBundle.LINK.path(), title);
		button.addClickHandler(handler);
		panel.addButton(button);
	}

	/**
	 * Searches customers by name, through the orders module by one of their orders, and by ranges
	 * of credit limit (a number typed as text) and of tax code.
	 */
	private void showSearchWindow() {
		if (searchWindow == null) {
			final TextItem name = new TextItem("name", "Name");
			final CrudMDLookUpItem<Order> order = new CrudMDLookUpItem<Order>("orderId", "Order", OrdersModule.class,
					"Orders");
			OrderDS orders = GWT.create(OrderDS.class);
			// The order lookup reads its records from an OrderDS and describes a picked order by
			// its number.
			order.setLookupDataSource(orders);
			order.setDescriptionFields(orders.number.getName());
			final TextItem creditFrom = new TextItem("creditFrom", "Credit from");
			final TextItem creditTo = new TextItem("creditTo", "Credit to");
			FieldHelper.setNumberFromTextValidatorRange(creditFrom, creditTo);
			final TextItem taxCodeFrom = new TextItem("taxCodeFrom", "Tax code from");
			final TextItem taxCodeTo = new TextItem("taxCodeTo", "Tax code to");
			FieldHelper.setStringValidatorRange(taxCodeFrom, taxCodeTo);
			final AdvancedForm form = new AdvancedForm();
			form.setFields(name, order, creditFrom, creditTo, taxCodeFrom, taxCodeTo);
			searchWindow = new SearchWindow(null, "Search customers", form, "350", "*", new SearchHandler() {
				@Override
				public void onSearch(SearchWindow window) {
					// An invalid form returns here, leaving the grid's filter and the open window
					// as they are.
					if (!form.validate()) {
						return;
					}
					// Each part is null when its item is empty. The order part matches the picked
					// order's customer by id: picking an order of customer 3 adds id = 3.
					CustomerDS customers = (CustomerDS) getDatasource();
					// SmartGWT 2.5's DataSource.combineCriteria marks simple criteria as advanced, and
					// their field values are lost: every part is an advanced criterion
					Criteria criteria = SmartGwtCriteriaUtils.and(
							name.getValue() == null ? null : SmartGwtCriteriaUtils.iContains(customers.name.getName(), (String) name.getValue()),
							order.getBeanValue() == null ? null : SmartGwtCriteriaUtils.eq(customers.id.getName(), order.getBeanValue().getCustomerId().intValue()),
							bound(OperatorId.GREATER_OR_EQUAL, customers.creditLimit, creditFrom),
							bound(OperatorId.LESS_OR_EQUAL, customers.creditLimit, creditTo),
							bound(OperatorId.GREATER_OR_EQUAL, customers.taxCode, taxCodeFrom),
							bound(OperatorId.LESS_OR_EQUAL, customers.taxCode, taxCodeTo));
					// With every item empty the combined criterion can be null; an empty Criteria
					// is passed instead, so the grid is filtered with no condition.
					getListGrid().filterData(criteria == null ? new Criteria() : criteria);
					window.hide();
				}

				@Override
				public boolean onCancelSearch(SearchWindow window) {
					// the window hides itself when its handler lets it close
					return true;
				}
			});
		}
		// The kept window still holds the values typed last time.
		searchWindow.show();
	}

	/** The criterion on the field with the item's value, or null when the item is empty. */
	private static Criteria bound(OperatorId operator, DataSourceField field, TextItem item) {
		// An empty item gives null here, and that bound is left out of the and.
		String value = item.getValueAsString();
		if (value == null) {
			return null;
		}
		// For the FLOAT credit limit the text is parsed with Integer.valueOf; the tax code stays a
		// string, so its bounds compare as strings.
		return SmartGwtCriteriaUtils.operation(operator, field.getName(), field.getType() == FieldType.FLOAT ? (Object) Integer.valueOf(value) : value);
	}
}
