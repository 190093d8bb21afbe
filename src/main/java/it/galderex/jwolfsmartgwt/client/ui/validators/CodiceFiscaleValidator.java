/*
 * Checks a 16-character code against its final check letter. condition lets null or empty values
 * pass and otherwise runs ControllaCF, turning any message it returns into the validator's error;
 * ControllaCF checks length and characters before summing positions 0 to 14.
 */
package it.galderex.jwolfsmartgwt.client.ui.validators;

import com.smartgwt.client.widgets.form.validator.CustomValidator;

import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

public class CodiceFiscaleValidator extends CustomValidator {

	@Override
	protected boolean condition(Object value) {
		String errorMessage = null;
		String codiceFiscale = (String) value;
		if (codiceFiscale != null && !codiceFiscale.equals("")) {
			errorMessage = ControllaCF(codiceFiscale);
			if (errorMessage != null) {
				setErrorMessage(errorMessage);
				return false;
			}
			return true;
		}
		return true;
	}

	protected String ControllaCF(String cf) {
	    int[] setdisp = {1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23};
	    int s = 0;
	    int i;
	    int c;
	 
	    //We verify that the Tax code is 16 characters.
	    if (cf.length() != 16)
	        return SmartGWTClientHelper.T.errorLenghtTaxCode();
	 
	    // converts to uppercase.
	    String cf2 = cf.toUpperCase();
	 
	    //Verify that there is no character outside the alphabet A-Z and between 0-9.		 
	    for (i = 0; i < 16; i++) {
	        c = cf2.charAt(i);
	        if ((c < '0' || c > '9') && (c < 'A' || c > 'Z')) {
	             return SmartGWTClientHelper.T.errorCharactersTaxCode();
	        }
	    }
	 
	    //Control characters 1,3,5,7 ... 13
	    for (i = 1; i <= 13; i += 2) {
	        c = cf2.charAt(i);
	        if (c >= '0' && c <= '9') {
	            // Odd positions add a digit's value or a letter's offset from 'A', so '3' and 'D'
	            // both add 3.
	            s += (c - '0');
	        } else {
	            s += (c - 'A');
	        }
	    }
	 
	    //Control characters 0,2,4,6 ... 14
	    for (i = 0; i <= 14; i += 2) {
	        c = cf2.charAt(i);
	        if (c >= '0' && c <= '9') {
	            // Even positions index setdisp the same way; the earlier character check keeps
	            // every index within 0 to 25.
	            s += setdisp[c - '0'];
	        } else {
	            s += setdisp[c - 'A'];
	        }
	    }
	 
	    // For example s = 27 gives 27 % 26 = 1, so the last character must be 'B'.
	    if (s % 26 + 'A' != cf2.charAt(15)) {
	        return SmartGWTClientHelper.T.invalidTaxCode();
	    }
	    return null;
	}

}
