package it.galderex.jwolfsmartgwt.client.ui.validators;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceDateTimeField;
import com.smartgwt.client.types.OperatorId;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.DateTimeItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.CustomValidator;

import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

import java.util.Date;

/**
* Basic Validator to perform simple validations on date values. Uses the
* values of another date item or data source field of the containing form or
* grid to perform the comparison. In order for this validator to work properly
* the validated item should be a <code>DateItem</code> or <code>DateTimeItem</code>
*
*/
public class DateValidator extends CustomValidator {
	/**							The confront field */
	protected DataSourceField	confrontoField;
	/**							The name of confront item */
	protected String		confrontoItem;

	/**							The comparison type, valuable a {@link OperatorId} */
	protected OperatorId		operazione;

	/**
	 * Constructor permits confront of the value with another field's Date value in the <code>DynamicForm</code> or <code>Record</code>. The specified destination fields values
	 * must be of type Date, or <code>ListGridField.dataType</code> set
	 * to Date type, in order for this validator to function.
	 * 
	 * @param field confront field in <code>DynamicForm</code> or <code>Record</code>
	 * @param funzione comparison operation. See {@link OperatorId}
	 */
	public DateValidator(DataSourceDateField field, OperatorId funzione) {
		setComparison(field, funzione);
	}
	
	/**
	 * Constructor permits confront of the value with another field's value in the <code>DynamicForm</code> or <code>Record</code>. The specified destination fields values
	 * must be of type Date, or <code>ListGridField.dataType</code> set
	 * to Date type, in order for this validator to function.
	 * 
	 * @param field confront field in <code>DynamicForm</code> or <code>Record</code>
	 * @param funzione comparison operation. See {@link OperatorId}
	 */
	public DateValidator(DataSourceDateTimeField field, OperatorId funzione) {
		setComparison(field, funzione);
	}
	
	/**
	 * Constructor permits confront of the value with another <code>DateItem</code> value in the <code>DynamicForm</code>. The specified field must contain a date value in order for this
	 * validator to operate properly.
	 * 
	 * @param item confront <code>DateItem</code> in <code>DynamicForm</code> or <code>Record</code>
	 * @param funzione comparison operation.See {@link OperatorId}
	 */
	public DateValidator(DateItem item, OperatorId funzione) {
		confrontoItem = item.getName();
		operazione = funzione;
	}
    
	
	/**
	 * Only the data source field constructors set confrontoField; the DateItem constructor leaves
	 * it null, so condition() reads the record by confrontoItem.
	 */
	private void setComparison(DataSourceField field,OperatorId funzione) {
		confrontoField = field;
		operazione = funzione;
	} 
	
	@Override
	protected boolean condition(Object value) {
		String errorMessage = null;
		Date thisDate = (Date) value;
		Date otherDate;
		DateTimeFormat formatter = prepareFormat();
		
		// When both are set, the data source field takes precedence over the item name.
		if(confrontoField != null)
			otherDate = getRecord().getAttributeAsDate(confrontoField.getName());
		else
			otherDate = getRecord().getAttributeAsDate(confrontoItem);

		// A missing value on either side passes, so comparisons apply only once both dates are
		// filled in.
		if (thisDate == null || otherDate == null ) return true;
		
		// Once both values are present, an item that is not a DateItem fails with a date error;
		// the formatter also tells the same day (or second, for a DateTimeItem) in the or-equal cases.
		if (formatter == null) {
			setErrorMessage(SmartGWTClientHelper.T.errorFieldDate());
			return false;
		}

		// perform the proper comparison between the two dates.
		switch (operazione) {

		case EQUALS:
			if (!thisDate.equals(otherDate))
			{	
				errorMessage = SmartGWTClientHelper.T.errorDateEquals(otherDate);
			}
			break;

		case GREATER_THAN:
			if (!(thisDate.after(otherDate))) {
				errorMessage = SmartGWTClientHelper.T.errorDateGreater(otherDate);
			}
			break;

		case GREATER_OR_EQUAL:
			// Passes when after or on the same day, whatever the time (a typed date is at 12:00).
			if (!thisDate.after(otherDate)) {
				if (!formatter.format(thisDate).equals(formatter.format(otherDate))) {
					errorMessage = SmartGWTClientHelper.T.errorDateGreatEq(otherDate);
				}
			}
			break;

		case LESS_THAN:
			if (!thisDate.before(otherDate)) {
				errorMessage = SmartGWTClientHelper.T.errorDateLess(otherDate);
			}
			break;

		case LESS_OR_EQUAL:
			// Passes when before or on the same day, as above.
			if (!thisDate.before(otherDate)) {
				if (!formatter.format(thisDate).equals(formatter.format(otherDate))) {
					errorMessage = SmartGWTClientHelper.T.errorDateLessEq(otherDate);
				}
			}
			break;
		// Operators other than the five handled here always fail with an invalid operator message.
		default:
			errorMessage = SmartGWTClientHelper.T.invalidOperator(operazione.toString());
			break;
		}
		if (errorMessage != null) {
			setErrorMessage(errorMessage);
			return false;
		}
		// validation was successful!
		return true;
	}


	/**
	 * Return the format to be applied to item value
	 * 
	 * @return	{@link DateTimeFormat}, or null if the item is not a date item
	 */
	private DateTimeFormat prepareFormat() {
		FormItem formItem = super.getFormItem();
		DateTimeFormat formatter = null;
		if (formItem instanceof DateItem) {
			// DateTimeItem is checked inside the DateItem branch because it is a subtype of
			// DateItem.
			if (formItem instanceof DateTimeItem)
				formatter = DateTimeFormat.getFormat("dd/MM/yyyy HH:mm:ss");
			else
				formatter = DateTimeFormat.getFormat("dd/MM/yyyy");
		} else {
			return null;
		}
		
		return formatter;
	}

} // end of DateValidator
