package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.widgets.form.fields.FormItem;

import it.galderex.jwolfgwt.client.ui.formatters.IGenericFormatter;
import it.galderex.jwolfsmartgwt.client.ui.formatters.DateCellFormatter;
import it.galderex.jwolfsmartgwt.client.ui.formatters.NumberCellFormatter;

import java.util.Date;

/**
 * Configurable TextItem that formats values to the user using some
 * formatting logic. When no formatter is given, a default one is chosen using the
 * FieldType object given as parameter.
 *
 */
public class FormattableTextItem extends FormItem {

	/**
	 * Default formatter for types without a specific one; a null value stays null, so the item is
	 * cleared.
	 */
	IGenericFormatter formatter = new IGenericFormatter(){

		@Override
		public String format(Object value) {
			return value == null ? null : value.toString();
		}

		
	};

	public FormattableTextItem(FieldType type){
		this(null, null, type, null);
	}

	public FormattableTextItem(FieldType type, IGenericFormatter formatter){
		this(null, null, type, formatter);
	}

	public FormattableTextItem(String name , String title , FieldType type){
		this(name, title, type, null);
	}

	public FormattableTextItem(String name , String title , FieldType type, IGenericFormatter formatter){

		if(name!=null)
			setName(name);
		if(title!=null)
			setTitle(title);

		if( formatter!=null ){
			this.formatter = formatter;
		}else{
			// type must be non-null when no formatter is given, since switching on a null enum
			// throws; setType below needs it anyway.
			switch (type) {
			case DATE:
				this.formatter = DateCellFormatter.DATE;
				break;
			case DATETIME:
				this.formatter = DateCellFormatter.DATETIME;
				break;
			case INTEGER:
			case INTENUM:
				this.formatter = NumberCellFormatter.GROUPED_NUMBER;
				break;
			default:
				break;
			}
		}

		setType(type.getValue());
	}

	public void setValue(boolean value){
		// Primitive arguments are boxed before formatting, so the formatter receives a Boolean,
		// Double, Float or Integer.
		super.setValue(formatter.format(value));
	}

	public void setValue(Date value){
		super.setValue(formatter.format(value));
	}

	public void setValue(double value){
		super.setValue(formatter.format(value));
	}

	public void setValue(float value){
		super.setValue(formatter.format(value));
	}

	public void setValue(int value){
		super.setValue(formatter.format(value));
	}

	@Override
	public void setValue(String value){
		super.setValue(formatter.format(value));
	}
}
