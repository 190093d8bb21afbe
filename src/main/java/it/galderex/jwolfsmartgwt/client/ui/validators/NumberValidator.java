package it.galderex.jwolfsmartgwt.client.ui.validators;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.types.OperatorId;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.validator.CustomValidator;

import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

/**
 * Basic Validator to perform simple validations on numerical values. Uses the
 * values of another numerical item or data source field of the containing form or
 * grid, or a fixed number, to perform the comparison. In order for this validator to work properly
 * the destination field/item should be integer
 */
public class NumberValidator extends CustomValidator {

	/**							The name of confront item */
	protected String	compareItemName;
	/**							The comparison type, valuable a {@link OperatorId} */
	protected OperatorId							operazione;

	private Integer compareValue;

	/**
	 * Constructor permits confront of the value with another <code>TextItem</code> value in the <code>DynamicForm</code> or <code>Record</code>. The specified field must contain an integer value in order for this
	 * validator to operate properly.
	 * 
	 * @param item confront <code>TextItem</code> in <code>DynamicForm</code> or <code>Record</code>
	 * @param operation comparison operation.See {@link OperatorId}
	 */
	public NumberValidator(TextItem item, OperatorId operation) {
		this.compareItemName = item.getName();
		operazione = operation;
	}

	/**
	 * Constructor permits confront of the value with another field's value in the <code>DynamicForm</code> or <code>Record</code>. The specified destination fields values
	 * must be integer
	 * 
	 * @param field confront field in <code>DynamicForm</code> or <code>Record</code>
	 * @param operation comparison operation. See {@link OperatorId}
	 */
	public NumberValidator(DataSourceField field, OperatorId operation) {
		compareItemName = field.getName();
		operazione = operation;
	}

	/**
	 * Constructor permits confront of the value with a fixed integer number.
	 * 
	 * @param number integer number to be compared 
	 * @param operation comparison operation. See {@link OperatorId}
	 */
	public NumberValidator(Integer number, OperatorId operation) {
		// With this constructor compareItemName stays null, so the record is never read.
		compareValue = number;
		operazione = operation;
	}

	@Override
	protected boolean condition(Object value) {
		if (value == null)
			return true;

		Integer thisValue;
		try {
			// Only text that parses as an Integer is accepted, so "1.5" or a value beyond the int
			// range fails here.
			thisValue = new Integer(value.toString());
		} catch (Exception e) {
			setErrorMessage(SmartGWTClientHelper.T.invalidNumber(value));
			return false;
		}

		Integer otherValue = compareValue;
		// If the record lookup throws, the error is ignored and otherValue keeps compareValue. For
		// the item and field constructors that is null, so the value passes.
		try {
			if (compareItemName != null)
				otherValue = getRecord().getAttributeAsInt(compareItemName);
		} catch (Exception e) {

		}
		// With nothing to compare against, the value passes.
		if (otherValue == null)
			return true;

		// Each case below sets an error when its listed comparison holds. For example, with 5 and
		// 7 the comparison is negative, so GREATER_THAN fails and LESS_THAN passes.
		int comparison = thisValue.compareTo(otherValue);
		String errorMessage = null;

		switch (operazione) {
		case EQUALS:
			if (comparison == 0)
				errorMessage = SmartGWTClientHelper.T.errorValueEq(otherValue);
			break;

		case GREATER_THAN:
			if (comparison <= 0)
				errorMessage = SmartGWTClientHelper.T.errorValuegreat(otherValue);
			break;

		case GREATER_OR_EQUAL:
			if (comparison < 0)
				errorMessage = SmartGWTClientHelper.T.errorValueGreatEq(otherValue);
			break;

		case LESS_THAN:
			if (comparison >= 0)
				errorMessage = SmartGWTClientHelper.T.errorValueLess(otherValue);
			break;

		case LESS_OR_EQUAL:
			if (comparison > 0)
				errorMessage = SmartGWTClientHelper.T.errorValueLessEq(otherValue);
			break;

		default:
			errorMessage = SmartGWTClientHelper.T.invalidOperator(operazione.toString());
			break;
		}

		if (errorMessage != null) {
			setErrorMessage(errorMessage);
			return false;
		}
		return true;
	}
}
