/*
 * Concrete factory whose two customization hooks do nothing, so forms keep the generated items
 * unchanged.
 */
package it.galderex.jwolfsmartgwt.client.ui.modules.formfactory;

import com.smartgwt.client.data.Record;

public class BaseFormFactory extends AbstractFormFactory
{
	public void customizeInsertFormFields(FieldsList fieldsList)
	{
	}

	public void customizeUpdateFormFields(FieldsList fieldsList, Record selectedRecord)
	{
	}
}
