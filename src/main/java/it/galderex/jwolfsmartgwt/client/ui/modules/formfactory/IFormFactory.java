/*
 * Contract for building a form's items and default values, plus the text-area and date-picker
 * settings that shape the generated items.
 */
package it.galderex.jwolfsmartgwt.client.ui.modules.formfactory;

import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.form.DynamicForm;

import java.util.Map;

public abstract interface IFormFactory
{
	public abstract void createFormFields(DynamicForm form, Record selectedRecord, Operation operation);

	public abstract Map<String, Object> getFormInitialvalues(DynamicForm form);

	public abstract boolean getShowReadOnlyDatePicker();

	public abstract void setShowReadOnlyDatePicker(boolean showReadOnlyDatePicker);

	public abstract int getTextAreaThreshold();

	public abstract void setTextAreaThreshold(int textAreaThreshold);

	public abstract int getTextAreaHeight();

	public abstract void setTextAreaHeight(int textAreaHeight);

	public abstract int getTextAreaRows();

	public abstract void setTextAreaRows(int textAreaRows);

	/**
	 * In AbstractFormFactory, only INSERT and UPDATE reach a customization hook; UPDATE also
	 * disables primary-key items.
	 */
	public static enum Operation
	{
		DETAIL, INSERT, UPDATE;
	}
}
