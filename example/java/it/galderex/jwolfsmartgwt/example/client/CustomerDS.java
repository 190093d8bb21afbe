package it.galderex.jwolfsmartgwt.example.client;

import com.google.gwt.core.client.GWT;
import com.smartgwt.client.data.fields.DataSourceBooleanField;
import com.smartgwt.client.data.fields.DataSourceFloatField;
import com.smartgwt.client.data.fields.DataSourceImageField;
import com.smartgwt.client.data.fields.DataSourceIntegerField;
import com.smartgwt.client.data.fields.DataSourceTextField;
import com.smartgwt.client.types.OperatorId;

import it.galderex.jwolfgwt.client.ModuleInfo;
import it.galderex.jwolfsmartgwt.client.ui.controls.DataSourceSelectField;
import it.galderex.jwolfsmartgwt.client.ui.formatters.NumberCellFormatter;
import it.galderex.jwolfsmartgwt.client.ui.validators.CodiceFiscaleValidator;
import it.galderex.jwolfsmartgwt.client.ui.validators.DecimalValidator;
import it.galderex.jwolfsmartgwt.client.ui.validators.NotMatchesFieldValidator;
import it.galderex.jwolfsmartgwt.client.utils.FieldHelper;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GeneratedCrudDataSource;
import it.galderex.jwolfsmartgwt.example.shared.Customer;

import java.util.HashMap;

/**
 * Customers: a select on the categories, a codice fiscale, a decimal with its formatter and
 * validator, a boolean and an image.
 */
public class CustomerDS extends GeneratedCrudDataSource<Customer> {

	public final DataSourceIntegerField id = new DataSourceIntegerField("id", "Id");

	public final DataSourceTextField name = new DataSourceTextField("name", "Name");

	public final DataSourceTextField taxCode = new DataSourceTextField("taxCode", "Codice fiscale");

	public final DataSourceTextField email = new DataSourceTextField("email", "E-mail");

	public final DataSourceTextField altEmail = new DataSourceTextField("altEmail", "Other e-mail");

	public final DataSourceSelectField categoryId = new DataSourceSelectField("categoryId", "Category");

	public final DataSourceFloatField creditLimit = new DataSourceFloatField("creditLimit", "Credit limit");

	public final DataSourceBooleanField active = new DataSourceBooleanField("active", "Active");

	public final DataSourceImageField logo = new DataSourceImageField("logo", "Logo");

	@Override
	protected void initFields() {
		id.setPrimaryKey(true);
		name.setRequired(true);
		// Filters on name match anywhere in the text, ignoring case.
		FieldHelper.setOperator(name, OperatorId.ICONTAINS);
		// Sixteen characters, the length ExampleData builds: fifteen characters plus the check
		// character.
		taxCode.setLength(16);
		FieldHelper.addValidator(taxCode, new CodiceFiscaleValidator());
		// altEmail must differ from email.
		FieldHelper.addValidator(altEmail, new NotMatchesFieldValidator(email));

		// the datasources prefix their field names with their ID, so names are read from the fields
		CategoryDS categories = GWT.create(CategoryDS.class);
		categoryId.setDatasource(categories);
		// The select describes each category by its code and then its name.
		categoryId.setDescriptionFields(categories.code.getName(), categories.name.getName());
		// shown in the grid and written by the export's decoding
		categoryId.setDisplayField(categories.name.getName());
		// The select can open CategoriesModule to pick or edit a category.
		categoryId.setPickedModule(new ModuleInfo(CategoriesModule.class).setCaption("Categories")
				.setParameters(new HashMap<Object, Object>()));

		// Formatter and validator share GROUPED_FLOAT, so typed text is checked in the same format
		// the grid shows.
		FieldHelper.setNumberCellFormatter(creditLimit, NumberCellFormatter.GROUPED_FLOAT);
		FieldHelper.addValidator(creditLimit, new DecimalValidator(NumberCellFormatter.GROUPED_FLOAT));

		// the value names a file of the server; the grid shows it from the module's public folder
		logo.setImageURLPrefix(GWT.getModuleBaseURL());
	}
}
