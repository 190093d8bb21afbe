package it.galderex.jwolfsmartgwt.client.ui.validators;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.OperatorId;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.CustomValidator;

import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

/**
 * Basic Validator to perform simple validations on String values. Uses the
 * values of another String item or data source field of the containing form or
 * grid, or a fixed string, to perform the comparison. In order for this validator to work properly
 * the destination field/item should be text or char
 */
public class StringValidator extends CustomValidator {

	/**							The name of confront item */
	protected String	compareItemName;

	protected String compareValue;
	/**							The comparison type, valuable a {@link OperatorId} */
	protected OperatorId							operazione;

	/**
	 * Constructor permits confront of the value with another <code>FormItem</code> value in the <code>DynamicForm</code> or <code>Record</code>. The specified field must contain a text value in order for this
	 * validator to operate properly.
	 * 
	 * @param item confront <code>FormItem</code> in <code>DynamicForm</code> or <code>Record</code>
	 * @param operation comparison operation.See {@link OperatorId}
	 */
	public StringValidator(FormItem item, OperatorId operation) {
		this.compareItemName = item.getName();
		operazione = operation;
	}

	/**
	 * Constructor permits confront of the value with another field's value in the <code>DynamicForm</code> or <code>Record</code>. The specified destination fields values
	 * must be text
	 * 
	 * @param field confront field in <code>DynamicForm</code> or <code>Record</code>
	 * @param operation comparison operation. See {@link OperatorId}
	 */
	public StringValidator(DataSourceField field, OperatorId operation) {
		compareItemName = field.getName();
		operazione = operation;
	}

	/**
	 * Constructor permits confront of the value with a fixed string.
	 * 
	 * @param input string to be compared 
	 * @param operation comparison operation. See {@link OperatorId}
	 */
	public StringValidator(String input, OperatorId operation) {
		compareValue = input;
		operazione = operation;
	}

	@Override
	protected boolean condition(Object value) {
		String thisValue = value == null ? null : value.toString();
		// Null or empty input passes before any lookup.
		if (thisValue == null || thisValue.equals(""))
			return true;

		String otherValue = null;
		String errorMessage = null;
		// A missing other value passes, as in the number and date validators; any exception fails
		// the validation without setting a message.
		try {
			// A record item name takes precedence over the fixed string. If neither is set,
			// errorMessage stays null and the value passes.
			if (compareItemName != null) {
				otherValue = getRecord().getAttributeAsString(compareItemName);
				if (otherValue != null)
					errorMessage = check(thisValue, otherValue);
			} else if (compareValue != null) {
				errorMessage = check(thisValue, compareValue);
			}
			if (errorMessage == null)
				return true;

			setErrorMessage(errorMessage);
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	protected String check(String thisValue, String otherValue) {
		// Ordering is by length first and lexicographic only for equal lengths, so "9" sorts below
		// "10" (lengths 1 and 2 give -1).
		int comparison = (thisValue.length() - otherValue.length());
		if (comparison == 0) comparison = thisValue.compareTo(otherValue);
		String ret = null;

		// Each case sets an error when its listed comparison holds; an equal value fails both
		// GREATER_THAN and LESS_THAN.
		switch (operazione) {
		case EQUALS:
		case EQUALS_FIELD:
			if (comparison == 0)
				ret = SmartGWTClientHelper.T.errorValueEq(thisValue);
			break;

		case GREATER_THAN:
		case GREATER_THAN_FIELD:
			if (comparison <= 0)
				ret = SmartGWTClientHelper.T.errorValuegreat(otherValue);
			break;

		case LESS_THAN:
		case LESS_THAN_FIELD:
			if (comparison >= 0)
				ret = SmartGWTClientHelper.T.errorValueLess(otherValue);
			break;

		// Operators other than those listed always produce an invalid operator message.
		default:
			ret = SmartGWTClientHelper.T.invalidOperator(operazione.toString());
			break;
		}
		return ret;
	}
}
