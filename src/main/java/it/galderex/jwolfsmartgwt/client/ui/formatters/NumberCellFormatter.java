package it.galderex.jwolfsmartgwt.client.ui.formatters;

import com.google.gwt.i18n.client.NumberFormat;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemValueFormatter;
import com.smartgwt.client.widgets.form.FormItemValueParser;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.CellEditValueFormatter;
import com.smartgwt.client.widgets.grid.CellEditValueParser;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.viewer.DetailFormatter;
import com.smartgwt.client.widgets.viewer.DetailViewerField;

import it.galderex.jwolfgwt.client.ui.formatters.IGenericFormatter;

/**
 * Formatter per i valori numerici, viene utilizzato per la form, la cella in modalita' di sola
 * lettura e in modalita' di editing (valore piu' semplice da visualizzare).
 * 
 * @see CellFormatter#format
 */
public class NumberCellFormatter implements 
    CellFormatter, IGenericFormatter, 
    FormItemValueFormatter, 
    FormItemValueParser, 
    DetailFormatter, 
	CellEditValueParser,
	CellEditValueFormatter {

    // number format in euro
    private static final NumberFormat NF_EURO = NumberFormat.getCurrencyFormat("EUR");
    
    // number format in dollari
    private static final NumberFormat NF_DOLLAR = NumberFormat.getCurrencyFormat("USD");

    /** 
	 *  number format
	 *	numero con la virgola e 2 decimali - grouped con le cifre delle migliaia (1 000 000)	
	 */
    private static final NumberFormat NF_GROUPED_FLOAT = NumberFormat.getFormat("#,###,###,##0.00");

    /** 
	 *  number format
	 *	numero con numero intero - grouped con le cifre delle migliaia (1 000 000)	
	 */
    private static final NumberFormat NF_GROUPED_NUMBER = NumberFormat.getFormat("#,###,###,##0");

    /** 
	 *  number format
	 *	percentuale con la virgola e 2 decimali	
	 */
    private static final NumberFormat NF_PERCENT_FLOAT = NumberFormat.getFormat("##0.00%");
    
    /** 
	 *  number format
	 *	percentuale intera	
	 */
    private static final NumberFormat NF_PERCENT_NUMBER = NumberFormat.getFormat("##0%");
    
    /** 
	 *  number format
	 *	numero	
	 */
    private static final NumberFormat NF_PLAIN = NumberFormat.getFormat("0");
    
    
    /**
     * @see #NF_EURO
     */
    public static final NumberCellFormatter EURO = new NumberCellFormatter(NF_EURO);

    /**
     * @see #NF_DOLLAR
     */
    public static final NumberCellFormatter DOLLAR = new NumberCellFormatter(NF_DOLLAR);
    
    /**
     * @see #NF_GROUPED_FLOAT
     */
    public static final NumberCellFormatter GROUPED_FLOAT = new NumberCellFormatter(NF_GROUPED_FLOAT);
    
    /**
     * @see #NF_GROUPED_NUMBER
     */
    public static final NumberCellFormatter GROUPED_NUMBER = new NumberCellFormatter(NF_GROUPED_NUMBER);    

    /**
     * @see #NF_PERCENT_FLOAT
     */
    public static final NumberCellFormatter PERCENT_FLOAT = new NumberCellFormatter(NF_PERCENT_FLOAT);
    
    /**
     * @see #NF_PERCENT_NUMBER
     */
    public static final NumberCellFormatter PERCENT_NUMBER = new NumberCellFormatter(NF_PERCENT_NUMBER);

    /**
     * @see #NF_PLAIN 
     */
    public static final NumberCellFormatter PLAIN = new NumberCellFormatter(NF_PLAIN);
    
    // numberformat dell'istanza corrente
    private NumberFormat numberFormat;
        
    
    /**
     * Costruttore.
     * 
     * @param nf {@link NumberFormat} da utilizzare
     */
    public NumberCellFormatter(NumberFormat nf) {
        numberFormat = nf;
    }

    /* (non-Javadoc)
     * @see com.smartgwt.client.widgets.grid.CellFormatter#format(java.lang.Object, com.smartgwt.client.widgets.grid.ListGridRecord, int, int)
     */
    @Override
    public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
        // Row and column are ignored; grid cells format like format(Object).
        return format(value);
    }

    /* (non-Javadoc)
    * @see IGenericFormatter#format(java.lang.Object)
    */
    @Override
    public String format(Object value) {
        if (value == null)
            return null;
        
        try {
            // Non-Number values throw ClassCastException, which is caught below and shown as their
            // toString().
            return numberFormat.format(((Number)value).doubleValue());
            
        } catch (Exception e) {
            // Unformattable values stay visible as raw text instead of going blank.
            return value.toString();
        }
    }

    /* (non-Javadoc)
     * @see com.smartgwt.client.widgets.form.FormItemValueFormatter#formatValue(java.lang.Object, com.smartgwt.client.data.Record, com.smartgwt.client.widgets.form.DynamicForm, com.smartgwt.client.widgets.form.fields.FormItem)
     */
    @Override
    public String formatValue(Object value, Record record, DynamicForm form, FormItem item) {
        // An empty string is treated like null so an empty form field shows blank, not "0".
        if (value == null || value.toString().length() == 0) {
            return null;
        }

        try {
            // The value is re-parsed from its string form with Double.parseDouble
            // (locale-independent), so form values may be Number or numeric String.
            return numberFormat.format(Double.parseDouble(value.toString()));
            
        } catch (Exception e) {
            // Text that is not numeric is shown unchanged, so the user's entry is not lost.
            return value.toString();
        }
    }

    
    /* (non-Javadoc)
     * @see com.smartgwt.client.widgets.form.FormItemValueParser#parseValue(java.lang.String, com.smartgwt.client.widgets.form.DynamicForm, com.smartgwt.client.widgets.form.fields.FormItem)
     */
    @Override
    public Object parseValue(String value, DynamicForm form, FormItem item) {
        if (value == null || value.equals("")) {
            // An empty or null value is returned unchanged, keeping "" distinct from a number.
            return value;
        }
            
        try {
            // Parsing uses the same pattern as display, so grouping separators, currency symbols
            // and percent signs in the input are accepted.
            return new Double(numberFormat.parse(value));
            
        } catch (NumberFormatException e) {
            // Input that does not parse stays as the raw string, leaving the field invalid but
            // keeping the text.
            return value;
        }
    }

    /* (non-Javadoc)
     * @see com.smartgwt.client.widgets.viewer.DetailFormatter#format(java.lang.Object, com.smartgwt.client.data.Record, com.smartgwt.client.widgets.viewer.DetailViewerField)
     */
    @Override
    public String format(Object value, Record record, DetailViewerField field) {
        return format(value);
    }

    /* (non-Javadoc)
     * @see com.smartgwt.client.widgets.grid.CellEditValueParser#parse(java.lang.Object, com.smartgwt.client.widgets.grid.ListGridRecord, int, int)
     */
    @Override
    public Object parse(Object value, ListGridRecord record, int rowNum, int colNum) {
        if (value != null) {
            try {
                // Unlike parseValue, a failed grid edit parse yields null and the raw text is
                // dropped.
                return new Double(numberFormat.parse(value.toString()));
                
            } catch (NumberFormatException e) {
                // The empty string also fails to parse and ends up here as null.
                return null;
            }
        }
        return null;
    }
    
    /**
     * Esponge l'oggetto NumberFormat utilizzato dal formatter.
     * 
     * @return l'oggetto NumberFormat utilizzato
     */
    public NumberFormat getNumberFormat() {
        return numberFormat;
    }
    
}
