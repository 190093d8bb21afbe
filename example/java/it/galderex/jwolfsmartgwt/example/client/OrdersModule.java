/*
 * Master-detail module over orders and their lines, with extra controls in the master node's
 * button panel. The constructor wires the master datasource and a lines detail node whose orderId
 * follows the master's id. createGlobalHandlers then adds a note button, a form holding a date
 * picker and a read-only order count, and a date filter button. Picker and count both act on the
 * master grid: the count is refreshed whenever data arrives, and the filter button turns the
 * picked date into range criteria on the order date.
 */
package it.galderex.jwolfsmartgwt.example.client;

import com.google.gwt.core.client.GWT;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.grid.events.DataArrivedEvent;
import com.smartgwt.client.widgets.grid.events.DataArrivedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import it.galderex.jwolfgwt.client.ui.ImageBundle;
import it.galderex.jwolfgwt.client.ui.controls.ButtonPosition;
import it.galderex.jwolfsmartgwt.client.ui.controls.ButtonPanel;
import it.galderex.jwolfsmartgwt.client.ui.controls.DatePickerControl;
import it.galderex.jwolfsmartgwt.client.ui.controls.FormattableTextItem;
import it.galderex.jwolfsmartgwt.client.ui.controls.InputBox;
import it.galderex.jwolfsmartgwt.client.ui.formatters.DateCellFormatter;
import it.galderex.jwolfsmartgwt.client.ui.modules.AbstractStateMasterDetailModule;
import it.galderex.jwolfsmartgwt.client.ui.modules.MasterDetailNode;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

/**
 * The orders with their lines as detail, a note typed in an input box, a filter on the order date
 * picked with the date picker control and the number of orders in a formattable text item.
 */
public class OrdersModule extends AbstractStateMasterDetailModule {

	/**
	 * A field initializer, so it exists before the constructor body uses it; editNote also reads
	 * field names from it.
	 */
	private final OrderDS orders = GWT.create(OrderDS.class);

	private DatePickerControl datePicker;

	public OrdersModule() {
		setButtonPosition(ButtonPosition.TOP);
		getMasterNode().setName("orders");
		getMasterNode().setDatasource(orders);
		setTitle("Orders");
		// parent id of the audit records of its profiled buttons (ProfilesAuditTest expects it)
		setAuditId(15);

		OrderLineDS lineDs = GWT.create(OrderLineDS.class);
		MasterDetailNode lines = new MasterDetailNode();
		lines.setName("lines");
		lines.setTitle("Lines");
		lines.setDatasource(lineDs);
		// Links the detail's orderId to the master's id, so a selected order's lines are those
		// carrying its id.
		lines.addFieldRelation(lineDs.orderId, orders.id);
		addDetailNode(lines);
	}

	@Override
	protected void createGlobalHandlers() {
		// Super runs first; the note button, the date form and the filter button are added after
		// whatever it sets up.
		super.createGlobalHandlers();
		ButtonPanel panel = getMasterNode().getButtonPanel();

		Canvas note = panel.createButton(ButtonPanel.ButtonType.IBUTTON, "note", ImageBundle.EDIT.path(), "Note");
		note.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				editNote();
			}
		});
		panel.addButton(note);

		datePicker = new DatePickerControl(DateCellFormatter.DATE);
		datePicker.setName("orderDate");
		datePicker.setTitle("Order date");
		datePicker.setCriteriaField(orders.orderDate.getName());
		// The picker is tied to the master grid and to the orderDate field name, which its range
		// criteria are built on.
		datePicker.setParent(getMasterNode().getListGrid());
		final FormattableTextItem count = new FormattableTextItem("count", "Orders", FieldType.INTEGER);
		count.setDisabled(true);
		// Runs on every data arrival, so the count follows each filter.
		getMasterNode().getListGrid().addDataArrivedHandler(new DataArrivedHandler() {
			@Override
			public void onDataArrived(DataArrivedEvent event) {
				count.setValue(getMasterNode().getListGrid().getTotalRows());
			}
		});
		DynamicForm dateForm = new DynamicForm();
		// Four columns put both items, each with its title, on one row.
		dateForm.setNumCols(4);
		dateForm.setFields(datePicker, count);
		dateForm.setAutoWidth();
		panel.addMember(dateForm);

		Canvas filter = panel.createButton(ButtonPanel.ButtonType.IBUTTON, "dateFilter", ImageBundle.REFRESH.path(), "Filter by date");
		filter.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Replaces the grid's current filter with the picker's range for the chosen date.
				getMasterNode().getListGrid().filterData(datePicker.getRangeCriteria(datePicker.getValueAsDate()));
			}
		});
		panel.addButton(filter);
	}

	/**
	 * Types the note of the selected order in an input box and saves it.
	 */
	private void editNote() {
		final ListGridRecord record = getMasterNode().getListGrid().getSelectedRecord();
		// Needs a selected order; otherwise the master node's select-row message is shown and no
		// box opens.
		if (record == null) {
			SmartGWTClientHelper.showMessage(getSelectRowMessage(getMasterNode()));
			return;
		}
		InputBox box = new InputBox("notes", "Note", "Note of order " + record.getAttribute(orders.number.getName()));
		box.addBoxHandler(new InputBox.InputBoxHandler() {
			@Override
			public void onOkButton(String value) {
				// The note is written into the selected record itself, and updateData sends that
				// record through the order datasource.
				record.setAttribute(orders.notes.getName(), value);
				getMasterNode().getListGrid().updateData(record);
			}

			@Override
			public void onCancelButton(String value) {
				SmartGWTClientHelper.showMessage("The note was not changed");
			}
		});
		box.show();
	}
}
