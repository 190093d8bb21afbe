/*
 * Static helpers that read and write SmartGWT DataSourceField and FormItem settings through named
 * attributes such as width, hint, readOnly, length, operator, align, the image maps and the
 * sorting and grouping flags, and that attach validators. Each getter reads the same attribute key
 * its setter writes. The range helpers give a "from" and a "to" field validators that point at
 * each other. Both addValidator overloads put the new validators ahead of those already on the
 * field, and the other validator helpers go through them. The disable and hide helpers also drop
 * the required flag and can clear the value.
 */
package it.galderex.jwolfsmartgwt.client.utils;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceDateTimeField;
import com.smartgwt.client.data.fields.DataSourceImageField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.OperatorId;
import com.smartgwt.client.util.EnumUtil;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.form.fields.DateItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.validator.Validator;

import it.galderex.jwolf.utils.EnumUtils;
import it.galderex.jwolfgwt.client.utils.FieldType;
import it.galderex.jwolfsmartgwt.client.ui.formatters.NumberCellFormatter;
import it.galderex.jwolfsmartgwt.client.ui.validators.CodiceFiscaleValidator;
import it.galderex.jwolfsmartgwt.client.ui.validators.DateValidator;
import it.galderex.jwolfsmartgwt.client.ui.validators.NumberValidator;
import it.galderex.jwolfsmartgwt.client.ui.validators.StringValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds no state: every member is static, so instances add nothing.
 */
public class FieldHelper {
	
	public FieldHelper() {
	}
	
	public static String getWidth(DataSourceField dsField) {
		return dsField.getAttribute("width");
	}
	
	public static String getFormWidth(DataSourceField dsField) {
		return dsField.getAttribute("formWidth");
	}
	
	public static void setWidth(DataSourceField dsField, String width) {
		dsField.setAttribute("width", width);
	}
	
	public static void setWidth(DataSourceField dsField, int width) {
		dsField.setAttribute("width", width);
	}
	
	public static void setFormWidth(DataSourceField dsField, String width) {
		dsField.setAttribute("formWidth", width);
	}
	
	public static void setFormWidth(DataSourceField dsField, int width) {
		dsField.setAttribute("formWidth", width);
	}
	
	public static String getHint(DataSourceField dsField){
		return dsField.getAttribute("hint");
	}
	
	public static void setHint(DataSourceField dsField, String hint){
		dsField.setAttribute("hint", hint);
	}
	
	/**
	 * A missing readOnly attribute reads as false, so callers always get a plain boolean.
	 */
	public static boolean getReadOnly(FormItem item) {
		Boolean ret = item.getAttributeAsBoolean("readOnly");
		return ret == null ? false : ret;
	}
	
	/**
	 * The attribute key is the FieldType constant's name in lower case, so each FieldType keeps
	 * its own hidden flag on the same field.
	 */
	public static void setHidden(DataSourceField field, FieldType type, boolean hiddenState) {
		field.setAttribute(type.name().toLowerCase(), hiddenState);
	}
	
	/**
	 * Returns null when the flag was never set, so "unset" stays distinct from false; otherwise
	 * new Boolean(String) gives true only for "true", ignoring case.
	 */
	public static Boolean getHidden(DataSourceField field, FieldType type) {
		String ret = field.getAttribute(type.name().toLowerCase());
		return ret == null ? null : new Boolean(ret);
	}
	
	public static void setAlign(DataSourceField field, Alignment align) {
		field.setAttribute("align", align.getValue());
	}
	
	/**
	 * The stored value is upper-cased before EnumUtils.readEnum matches it against
	 * Alignment.values(); a missing attribute gives null, not a default.
	 */
	public static Alignment getAlign(DataSourceField field) {
		String align = field.getAttributeAsString("align");
		if (align != null) {
			return (Alignment)EnumUtils.readEnum(align.toUpperCase(), Alignment.values());
		} else {
			return null;
		}
	}
	
	public static void setReadOnly(FormItem item, boolean value) {
		item.setAttribute("readOnly", value);
	}
	
	public static void setReadOnly(DataSourceField field, boolean value) {
		field.setAttribute("readOnly", value);
	}
	
	/**
	 * Same rule as the FormItem overload: null or absent counts as not read-only.
	 */
	public static boolean getReadOnly(DataSourceField field) {
		Boolean ret = field.getAttributeAsBoolean("readOnly");
		return ret != null && ret;
	}
	
	public static String getLength(DataSourceField field) {
		return field.getAttribute("length");
	}
	
	public static void setLength(DataSourceField field, String length) {
		field.setAttribute("length", length);
	}
	
	public static String getLength(FormItem field) {
		return field.getAttribute("length");
	}
	
	public static void setLength(FormItem field, String length) {
		field.setAttribute("length", length);
	}
	
	public static void setLength(FormItem field, int length) {
		field.setAttribute("length", length);
	}
	
	/**
	 * Defaults to clearing the values of the disabled items.
	 */
	public static void disableFields(FormItem... field) {
		disableFields(true, field);
	}
	
	/**
	 * Required is turned off so validation does not demand a value the user can no longer enter;
	 * the value is cleared only when clearFields is true.
	 */
	public static void disableFields(boolean clearFields, FormItem... field) {
		for (FormItem item : field) {
			item.disable();
			item.setRequired(false);
			if (clearFields) {
				item.clearValue();
			}
		}
	}
	
	public static void hideFields(FormItem... field) {
		hideFields(true, field);
	}
	
	/**
	 * Works like disableFields, but hides the items instead of disabling them.
	 */
	public static void hideFields(boolean clearFields, FormItem... field) {
		for (FormItem item : field) {
			item.hide();
			item.setRequired(false);
			if (clearFields) {
				item.clearValue();
			}
		}
	}
	
	/**
	 * Only shows the items; the required flag dropped by hideFields or disableFields is not
	 * restored, so callers must set it again if needed.
	 */
	public static void showFields(FormItem... field) {
		for (FormItem item : field) {
			item.show();
		}
	}
	
	/**
	 * A null operator is ignored, so any operator already stored stays in place.
	 */
	public static void setOperator(DataSourceField field, OperatorId operator) {
		if (operator != null) {
			field.setAttribute("operator", operator.getValue());
		}
	}
	
	/**
	 * Falls back to EQUALS whenever the lookup yields null, which covers a null field, a missing
	 * attribute and a stored value that matches no OperatorId.
	 */
	public static OperatorId getOperator(DataSourceField field) {
		String sOper = field == null ? null : field.getAttribute("operator");
		OperatorId oper = EnumUtil.getEnum(OperatorId.values(), sOper);
		if (oper == null) {
			return OperatorId.EQUALS;
		} else {
			return oper;
		}
	}
	
	public static NumberCellFormatter getNumberCellFormatter(DataSourceField field) {
		// The cast requires the attribute to hold a NumberCellFormatter; any other stored object
		// throws ClassCastException.
		return (NumberCellFormatter) field.getAttributeAsObject("cellFormatter");
	}
	
	public static void setNumberCellFormatter(DataSourceField field, NumberCellFormatter nf) {
		field.setAttribute("cellFormatter", nf);
	}
	
	public static Object getValueMap(DataSourceField field) {
		// The valueMap can be either an array or a map: check the native JSO before converting it
		JavaScriptObject value = JSOHelper.getAttributeAsJavaScriptObject(field.getJsObj(), "valueMap");
		// The return type differs by case: null when unset, String[] for a native array, and a Map
		// otherwise, so callers must check with instanceof.
		if (value == null) {
			return null;
		} else if (JSOHelper.isArray(value)) {
			return field.getAttributeAsStringArray("valueMap");
		} else {
			return field.getAttributeAsMap("valueMap");
		}
	}
	
	// Metodi per settare i Validatori sui Date dei Filtri (per far controllare
	// che ci sia coerenza tra i campi di data "da" e "a")
	public static void setDateValidatorRange(DataSourceDateField inizioField, DataSourceDateField fineField) {
		// Each validator is built on the opposite field: the start must be less than or equal to
		// the end, and the end greater than or equal to the start, so equal dates pass.
		DateValidator inizioValidator = new DateValidator(fineField, OperatorId.LESS_OR_EQUAL);
		DateValidator fineValidator = new DateValidator(inizioField, OperatorId.GREATER_OR_EQUAL);
		addValidator(inizioField, inizioValidator);
		addValidator(fineField, fineValidator);
	}
	
	/**
	 * Same pairing as the date overload, applied to date-time fields.
	 */
	public static void setDateValidatorRange(DataSourceDateTimeField inizioField, DataSourceDateTimeField fineField) {
		DateValidator inizioValidator = new DateValidator(fineField, OperatorId.LESS_OR_EQUAL);
		DateValidator fineValidator = new DateValidator(inizioField, OperatorId.GREATER_OR_EQUAL);
		addValidator(inizioField, inizioValidator);
		addValidator(fineField, fineValidator);
	}
	
	/**
	 * Same pairing, applied to form items rather than data source fields.
	 */
	public static void setDateValidatorRange(DateItem inizioItem, DateItem fineItem) {
		DateValidator inizioValidator = new DateValidator(fineItem, OperatorId.LESS_OR_EQUAL);
		DateValidator fineValidator = new DateValidator(inizioItem, OperatorId.GREATER_OR_EQUAL);
		addValidator(inizioItem, inizioValidator);
		addValidator(fineItem, fineValidator);
	}
	
	// Metodi per settare i Validatori sui Number dei Filtri (per far controllare
	// che ci sia coerenza tra i campi di numero "da" e "a") prendendo un
	// TextItem
	public static void setNumberFromTextValidatorRange(TextItem inizioItem, TextItem fineItem) {
		// Any exception while building or adding the validators is caught, printed, and followed
		// by a localized message on standard output; nothing is rethrown to the caller.
		try {
			NumberValidator inizioValidator = new NumberValidator(fineItem, OperatorId.LESS_OR_EQUAL);
			NumberValidator fineValidator = new NumberValidator(inizioItem, OperatorId.GREATER_OR_EQUAL);
			addValidator(inizioItem, inizioValidator);
			addValidator(fineItem, fineValidator);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(SmartGWTClientHelper.T.errorFieldHelper());
		}
	}
	
	public static void setStringValidatorRange(TextItem inizioItem, TextItem fineItem) {
		try {
			// Strict operators are passed here, unlike the date and number ranges, so a start
			// value equal to the end value fails.
			StringValidator inizioValidator = new StringValidator(fineItem, OperatorId.LESS_THAN);
			StringValidator fineValidator = new StringValidator(inizioItem, OperatorId.GREATER_THAN);
			addValidator(inizioItem, inizioValidator);
			addValidator(fineItem, fineValidator);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(SmartGWTClientHelper.T.errorFieldHelper());
		}
	}
	
	// Metodo per settare il validatore del CodiceFiscaleValidator
	public static void setCodiceFiscaleValidator(TextItem codiceFiscaleItem) {
		// Goes through addValidator, so any validators already on the item are kept after this
		// one.
		CodiceFiscaleValidator validator = new CodiceFiscaleValidator();
		FieldHelper.addValidator(codiceFiscaleItem, validator);
	}
	
	/**
	 * Aggiunta di un generico validatore ad un campo.
	 *
	 * @see com.smartgwt.client.widgets.form.validator.PermissibleValuesValidator
	 * @see com.smartgwt.client.widgets.form.validator.LengthRangeValidator
	 * @see com.smartgwt.client.widgets.form.validator.RegExpValidator
	 */
	public static void addValidator(DataSourceField field, Validator... validators) {
		// The given validators come first and the existing ones follow; adding the same validator
		// twice leaves two copies.
		List<Validator> newList = new ArrayList<Validator>();
		newList.addAll(Arrays.asList(validators));
		Validator[] oldValidator = field.getValidators();
		if (oldValidator != null) {
			newList.addAll(Arrays.asList(oldValidator));
		}
		field.setValidators(newList.toArray(new Validator[newList.size()]));
	}
	
	/**
	 * Aggiunta di un generico validatore ad un campo.
	 *
	 * @see com.smartgwt.client.widgets.form.validator.PermissibleValuesValidator
	 * @see com.smartgwt.client.widgets.form.validator.LengthRangeValidator
	 * @see com.smartgwt.client.widgets.form.validator.RegExpValidator
	 */
	public static void addValidator(FormItem item, Validator... validators) {
		List<Validator> newList = new ArrayList<Validator>();
		// The raw "validators" attribute is read and converted by toValidatorArray, which wraps
		// each native element in a Validator.
		Object oldValidatorObject = item.getAttributeAsObject("validators");
		Validator[] oldValidator = toValidatorArray(oldValidatorObject);
		newList.addAll(Arrays.asList(validators));
		// toValidatorArray never returns null, so in practice only the length check matters here.
		if (oldValidator != null && oldValidator.length > 0) {
			newList.addAll(Arrays.asList(oldValidator));
		}
		item.setValidators(newList.toArray(new Validator[newList.size()]));
	}
	
	/**
	 * A null array counts as length 0, which is how a missing validators attribute turns into an
	 * empty Java array.
	 */
	private static native int getJavaScriptObjectArraySize(JavaScriptObject javaScriptObject)/*-{
		return javaScriptObject == null ? 0 : javaScriptObject.length;
	}-*/;
	
	private static native JavaScriptObject getValidatorValueFromJavaScriptObjectArray(JavaScriptObject javaScriptObject, int index)/*-{
		return javaScriptObject[index];
	}-*/;
	
	/**
	 * Copies a native JS validator array into a Java array, each element wrapped in a Validator. A null attribute
	 * yields a zero-length array, never null, so callers can append it without a null check.
	 */
	private static Validator[] toValidatorArray(Object obj) {
		
		// The cast assumes the attribute holds a native JavaScriptObject or null; any other Java
		// object throws ClassCastException.
		JavaScriptObject javaScriptObject = (JavaScriptObject) obj;
		int length = getJavaScriptObjectArraySize(javaScriptObject);
		Validator[] validators = new Validator[length];
		for (int i = 0; i < length; i++) {
			validators[i] = toValidator(getValidatorValueFromJavaScriptObjectArray(javaScriptObject, i));
		}
		return validators;
	}
	
	private static Validator toValidator(JavaScriptObject value) {
		// Wraps the native object in a Validator.
		return new Validator(value);
	}
	
	//Imposta un FormItem DISABILITATO se il valoreItem (date) non è successivo al dataConfronto (date)
	public static void disableItemIfDateFuture(final Date valoreItem, final DateItem item, final Date dataConfronto) {
		// If either date is null the item is enabled.
		boolean disabilita = false;
		if (valoreItem != null && dataConfronto != null) {
			// Example: when the two dates are equal, compareTo returns 0, so the item is disabled;
			// the item stays enabled only when valoreItem is strictly later.
			if (valoreItem.compareTo(dataConfronto) <= 0) {
				disabilita = true;
			}
		}
		item.setDisabled(disabilita);
		// The picker icon is hidden while the item is disabled and shown again when it is enabled.
		item.setShowPickerIcon(!disabilita);
	}
	
	public static void setImageURLSuffix(DataSourceImageField imageField, String imageURLSuffix) {
		imageField.setAttribute("imageURLSuffix", imageURLSuffix);
	}
	
	public static Map<String, String> getImageGroupMap(DataSourceField imageField) {
		// Accepts any DataSourceField, although the setter takes only a DataSourceImageField; null
		// when no map was set.
		return imageField.getAttributeAsMap("imageGroupMap");
	}
	
	public static void setImageGroupMap(DataSourceImageField imageField, HashMap<String, String> groupMap) {
		imageField.setAttribute("imageGroupMap", groupMap);
	}
	
	public static Map<String, String> getImageHoverMap(DataSourceField imageField) {
		return imageField.getAttributeAsMap("imageHoverMap");
	}
	
	public static void setImageHoverMap(DataSourceImageField imageField, HashMap<String, String> hoverMap) {
		imageField.setAttribute("imageHoverMap", hoverMap);
	}
	
	public static void setValueIcons(DataSourceImageField imageField, Map<String, String> valueIcons) {
		imageField.setAttribute("valueIcons", valueIcons);
	}
	
	public static Map<String, String> getValueIcons(DataSourceField imageField) {
		// Reads the same valueIcons key that setValueIcons writes; null when no icons were set.
		return imageField.getAttributeAsMap("valueIcons");
	}
	
	public static void setCanSort(DataSourceField dataSourceField, Boolean value) {
		// A null value is passed through to setAttribute as it is.
		dataSourceField.setAttribute("canSort", value);
	}
	
	public static Boolean getCanSort(DataSourceField dataSourceField) {
		String canSort = dataSourceField.getAttribute("canSort");
		// Returns null when unset, so callers can tell an explicit false from an unset value;
		// otherwise only "true", ignoring case, gives true.
		return canSort == null ? null : new Boolean(canSort);
	}
	
	public static void setCanGroupBy(DataSourceField dataSourceField, Boolean value) {
		dataSourceField.setAttribute("canGroupBy", value);
	}
	
	public static Boolean getCanGroupBy(DataSourceField dataSourceField) {
		String canGroupBy = dataSourceField.getAttribute("canGroupBy");
		// Same parsing as getCanSort: null when unset, otherwise true only for "true", ignoring
		// case.
		return canGroupBy == null ? null : new Boolean(canGroupBy);
	}
	
	public static boolean isAllowEmptyValue(DataSourceField dataSourceField) {
		Boolean ret = dataSourceField.getAttributeAsBoolean("allowEmptyValue");
		// A missing attribute counts as false, so empty values are disallowed unless this was set
		// explicitly.
		return ret == null ? false : ret;
	}
	
	public static void setAllowEmptyValue(DataSourceField dataSourceField, boolean value){
		dataSourceField.setAttribute("allowEmptyValue", value);		
	}
}
