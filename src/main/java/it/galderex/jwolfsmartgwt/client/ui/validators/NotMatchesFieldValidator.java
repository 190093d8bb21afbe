package it.galderex.jwolfsmartgwt.client.ui.validators;

import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.validator.CustomValidator;

import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

/**
 * Validator that fails when the value equals the value of another field/item
 * of the same record.
 *
 */
public class NotMatchesFieldValidator extends CustomValidator {

	/**			Field of confront in {@link DataSourceField} */
	protected DataSourceField		confrontoField;
	/**			Name of confront item  */
	protected String				confrontoItem;

	/**
	 * Creates a validator capable of performing string comparison
	 * based on data in another field/item contained within the
	 * associated record, using the specified {@link DataSourceField} as confront.
	 *
	 * @param confrontoField  DataSourceField to compare against
	 */
	public NotMatchesFieldValidator(DataSourceField confrontoField) {
		this.confrontoField = confrontoField;
	}

	/**
	 * Creates a validator capable of performing string comparison based on data in another field/item contained
	 * within the associated record, using the specified FormItem name for the comparison.
	 *
	 * @param confrontoItem FormItem to compare against
	 */
	public NotMatchesFieldValidator(FormItem confrontoItem) {
		this.confrontoItem = confrontoItem.getName();
	}

    @Override
	protected boolean condition(Object value) {
		
    	String confrontoString; 
    	// The data source field takes precedence over the item name when both are set.
    	if(confrontoField != null) 
			confrontoString = getRecord().getAttributeAsString(confrontoField.getName());
		else
			confrontoString = getRecord().getAttributeAsString(confrontoItem);

		// Values are compared as strings via toString(). A null on either side passes.
		if (value != null && confrontoString != null && value.toString().equals(confrontoString)) {
			setErrorMessage(SmartGWTClientHelper.T.errorFieldEq(confrontoString));
			return false;
		}
		return true;
	}

}
