/*
 * Turns the date item into a text field with its own picker icon, reading and writing its text
 * through the given DateCellFormatter. The first icon click builds a draggable DateChooser and
 * places it relative to the parent canvas; later clicks show that same chooser again. Picking a
 * date stores it as the item's value and hides the chooser. The parent must be set with setParent
 * before the first click, because its screen position is read then. getRangeCriteria turns a date
 * into a filter for a one-second window on each side, but only when the parent is a
 * FormattedListGrid.
 */
package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.AdvancedCriteria;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.DateChooser;
import com.smartgwt.client.widgets.events.DataChangedEvent;
import com.smartgwt.client.widgets.events.DataChangedHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemValueFormatter;
import com.smartgwt.client.widgets.form.FormItemValueParser;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.FormItemIcon;
import com.smartgwt.client.widgets.form.fields.PickerIcon;
import com.smartgwt.client.widgets.form.fields.events.FormItemClickHandler;
import com.smartgwt.client.widgets.form.fields.events.FormItemIconClickEvent;

import it.galderex.jwolfsmartgwt.client.ui.formatters.DateCellFormatter;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

import java.util.Date;

/**
 * Control available to pick a date specified into a specific format.
 * 
 */
public class DatePickerControl extends DateItem {

	/**
	 * Created on the first icon click and reused afterwards, so its position is fixed at creation.
	 */
	DateChooser chooser;

	DateCellFormatter dateFormatter;

	/**
	 * Read on the first icon click for positioning and by getRangeCriteria to decide whether to
	 * build criteria.
	 */
	Canvas parent;
	
	public DatePickerControl(final DateCellFormatter dateFormatter) {
		this.dateFormatter = dateFormatter;
		PickerIcon datePicker = new PickerIcon(PickerIcon.DATE, new FormItemClickHandler() {

			public void onFormItemClick(FormItemIconClickEvent event) {
				onChooserClick(event);
			}

			
		});

	
		setUseTextField(true);
		// Hides the built-in picker so only the custom icon opens the chooser.
		setShowPickerIcon(false);
		setIcons(new FormItemIcon[]{datePicker});
		// The item shows and reads its text in the formatter's format.
		setEditorValueFormatter(new FormItemValueFormatter() {
			public String formatValue(Object value, Record record, DynamicForm form, FormItem item) {
				return dateFormatter.format(value);
			}
		});
		setEditorValueParser(new FormItemValueParser() {
			public Object parseValue(String value, DynamicForm form, FormItem item) {
				return dateFormatter.parse(value);
			}
		});
	}
	
	

	public Canvas getParent() {
		return parent;
	}

	public void setParent(Canvas parent) {
		this.parent = parent;
	}



	protected void onChooserClick(FormItemIconClickEvent event) {
		if (chooser == null) {
			chooser = new DateChooser();
			// The left edge is the parent's absolute left plus the item's left offset; the top is
			// aligned with the parent's top.
			chooser.setLeft(parent.getAbsoluteLeft() + event.getItem().getLeft());
			chooser.setTop(parent.getAbsoluteTop());
			chooser.setCanDragReposition(true);
			chooser.addDataChangedHandler(new DataChangedHandler() {

				public void onDataChanged(DataChangedEvent event) {
					DateChooser dateChooser = (DateChooser) event.getSource();

					Date value = dateChooser.getData();
					// Stores the Date as this item's value, shown through the formatter.
					setValue(value);
					dateChooser.hide();
				}
			});

			chooser.setShowCancelButton(true);

		}
		chooser.show();

	}
	
	/**
	 * Returns null when the value is null or the parent is not a FormattedListGrid.
	 */
	public Criteria getRangeCriteria(Date value){
		AdvancedCriteria ac = null;
		if(value!=null && parent instanceof FormattedListGrid ){
			// For a value at t=5000 ms, the range runs from 4000 to 6000 ms on the criteria field.
			Date start = new Date(value.getTime()-1000L);
			Date end = new Date(value.getTime()+1000L);
			JavaScriptObject jso = SmartGWTClientHelper.getDateRangeJSObject(getCriteriaField(), 
					JSOHelper.convertToJavaScriptDate(start),JSOHelper.convertToJavaScriptDate(end));
			ac = new AdvancedCriteria(jso);
		}
		return ac;
	}
}
