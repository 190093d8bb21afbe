package it.galderex.jwolfsmartgwt.client.ui.validators;

import com.smartgwt.client.widgets.form.validator.CustomValidator;

import it.galderex.jwolfsmartgwt.client.ui.formatters.NumberCellFormatter;

public class DecimalValidator extends CustomValidator {
	
	private NumberCellFormatter cellFormatter;
	
	public DecimalValidator(NumberCellFormatter cellFormatter)
	{
		this.cellFormatter = cellFormatter;
	}

	@Override
	protected boolean condition(Object value) {
		
		// A null value passes, like in the other validators: an empty field is left to the required check.
		if (value != null)
		{
			// Valid only if the formatter's parse yields a Number; any other result, including
			// null, fails.
			return cellFormatter.parseValue(value.toString(), null, null) instanceof Number;
		}
		else
		{
			return true;
		}
	}

}
