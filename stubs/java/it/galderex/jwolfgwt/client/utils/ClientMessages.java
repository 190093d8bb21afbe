// Stand-in for the maker's non-public jwolfgwt library: the framework's texts (English defaults).
package it.galderex.jwolfgwt.client.utils;

import com.google.gwt.i18n.client.Messages;

import java.util.Date;

public interface ClientMessages extends Messages {

	@DefaultMessage("Login")
	String actionLogin();

	@DefaultMessage("Cancel")
	String cancel();

	@DefaultMessage("Close")
	String close();

	@DefaultMessage("Close all")
	String closeAll();

	@DefaultMessage("Close others")
	String closeOthers();

	@DefaultMessage("Unable to read the selected record")
	String crudLookupError();

	@DefaultMessage("Unable to read the selected record: {0}")
	@Key("crudLookupErrorWithCause")
	String crudLookupError(String value);

	@DefaultMessage("Delete")
	String delete();

	@DefaultMessage("Delete the selected record?")
	String deleteConfirmMessage();

	@DefaultMessage("Detail")
	String detail();

	@DefaultMessage("Download")
	String download();

	@DefaultMessage("The tax code contains invalid characters")
	String errorCharactersTaxCode();

	@DefaultMessage("The criteria property must not be null")
	String errorCriteria();

	@DefaultMessage("The date must be equal to {0,date,medium}")
	String errorDateEquals(Date date);

	@DefaultMessage("The date must be on or after {0,date,medium}")
	String errorDateGreatEq(Date date);

	@DefaultMessage("The date must be after {0,date,medium}")
	String errorDateGreater(Date date);

	@DefaultMessage("The date must be before {0,date,medium}")
	String errorDateLess(Date date);

	@DefaultMessage("The date must be on or before {0,date,medium}")
	String errorDateLessEq(Date date);

	@DefaultMessage("Invalid date")
	String errorFieldDate();

	@DefaultMessage("The value must differ from the field {0}")
	String errorFieldEq(String value);

	@DefaultMessage("Invalid field settings")
	String errorFieldHelper();

	@DefaultMessage("The tax code must be 16 characters long")
	String errorLenghtTaxCode();

	@DefaultMessage("Select a master record first")
	String errorSelectMasterEntity();

	@DefaultMessage("The value must be equal to {0}")
	String errorValueEq(Object value);

	@DefaultMessage("The value must be greater than or equal to {0}")
	String errorValueGreatEq(Object value);

	@DefaultMessage("The value must be less than {0}")
	String errorValueLess(Object value);

	@DefaultMessage("The value must be less than or equal to {0}")
	String errorValueLessEq(Object value);

	@DefaultMessage("The value must be greater than {0}")
	String errorValuegreat(Object value);

	@DefaultMessage("Export")
	String export();

	@DefaultMessage("Decode field values")
	String exportDecodeFieldsValues();

	@DefaultMessage("Format field values")
	String exportDecorateFieldsValues();

	@DefaultMessage("Format")
	String exportFormat();

	@DefaultMessage("Only visible fields")
	String exportOnlyVisibleFields();

	@DefaultMessage("Export data")
	String exportTitle();

	@DefaultMessage("Export...")
	String gridExport();

	@DefaultMessage("Guest")
	String guest();

	@DefaultMessage("Insert")
	String insert();

	@DefaultMessage("The record has no valid id")
	String invalidId();

	@DefaultMessage("{0} is not a valid module")
	String invalidModule(String value);

	@DefaultMessage("{0} is not a valid number")
	String invalidNumber(Object value);

	@DefaultMessage("Invalid operator: {0}")
	String invalidOperator(String value);

	@DefaultMessage("Invalid tax code")
	String invalidTaxCode();

	@DefaultMessage("Invalid user or password")
	String invalidUser();

	@DefaultMessage("Landscape")
	String landscape();

	@DefaultMessage("Login")
	String loginTitle();

	@DefaultMessage("Page orientation")
	String pageOrientation();

	@DefaultMessage("Page size")
	String pageSize();

	@DefaultMessage("Password")
	String password();

	@DefaultMessage("Please wait...")
	String pleaseWait();

	@DefaultMessage("Portrait")
	String portrait();

	@DefaultMessage("Refresh")
	String refresh();

	@DefaultMessage("Save")
	String save();

	@DefaultMessage("Search")
	String search();

	@DefaultMessage("Search {0}")
	String searchFor(String value);

	@DefaultMessage("Select one row")
	String selectOneRow();

	@DefaultMessage("Select a row first")
	String selectRow();

	@DefaultMessage("Template")
	String selectTemplateFileTitle();

	@DefaultMessage("Show picture")
	String showPicture();

	@DefaultMessage("Update")
	String update();

	@DefaultMessage("User name")
	String userName();

	@DefaultMessage("Select a record first")
	String warningRecord();

	@DefaultMessage("No changes to save")
	String warningUpdate();
}
