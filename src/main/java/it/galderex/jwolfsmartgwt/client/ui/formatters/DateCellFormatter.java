package it.galderex.jwolfsmartgwt.client.ui.formatters;

import com.google.gwt.core.client.GWT;
import com.google.gwt.i18n.client.DateTimeFormat;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.util.DateDisplayFormatter;
import com.smartgwt.client.util.DateInputFormatter;
import com.smartgwt.client.util.DateParser;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.viewer.DetailFormatter;
import com.smartgwt.client.widgets.viewer.DetailViewerField;

import it.galderex.jwolfgwt.client.ui.formatters.IGenericFormatter;

import java.util.Calendar;
import java.util.Date;

/**
 * Formatter per i campi data presenti in un grid o in una form. Lo stesso formatter `e utilizzato per
 * l'editing del campo della griglia, quindi il formato delle date deve rispettare i formati accettati
 * da {@link com.google.gwt.i18n.client.DateTimeFormat#getFormat(String)}.
 * 
 * @see com.smartgwt.client.util.DateParser
 * @see com.smartgwt.client.util.DateDisplayFormatter 
 * @see com.smartgwt.client.util.DateInputFormatter 
 * @see com.smartgwt.client.widgets.grid.CellFormatter
 */
public class DateCellFormatter implements 
    DateParser, 
    CellFormatter, 
    DateInputFormatter, 
    DetailFormatter, 
    DateDisplayFormatter, IGenericFormatter {

    // date time normale in formato italiano
    private static final DateTimeFormat DF_DATETIME = DateTimeFormat.getFormat("dd/MM/yyyy HH.mm.ss");
    // date normale in formato italiano
    private static final DateTimeFormat DF_DATE = DateTimeFormat.getFormat("dd/MM/yyyy");    
    // ora normale in formato hh:mm
    private static final DateTimeFormat DF_TIME = DateTimeFormat.getFormat("HH:mm");    
    // ora normale in formato HH.mm.ss
    private static final DateTimeFormat DF_TIME_SEC = DateTimeFormat.getFormat("HH.mm.ss");    
    // data del formato legale
    private static final DateTimeFormat DF_LEGAL_DATE = DateTimeFormat.getFormat("yyyyMMddHHmmss");
    
    // data in formato ANSI - yyyy-MM-dd-HH-mm-ss
    private static final DateTimeFormat DF_ANSI = DateTimeFormat.getFormat("yyyy-MM-dd-HH-mm-ss");
    //data in formato ANSI -yyyy-MM-dd-HH-mm-ss + timezone
    private static final DateTimeFormat DF_ANSI_TZ = DateTimeFormat.getFormat("yyyy-MM-dd-HH-mm-ss Z");
    
    /**
     * Fallback order for advancedParse: the first format that parses wins, so DF_DATETIME comes
     * before DF_DATE and DF_TIME_SEC before DF_TIME. DF_LEGAL_DATE and DF_ANSI_TZ are not tried.
     */
    private static final DateTimeFormat[] FORMATTERS = new DateTimeFormat[] {DF_DATETIME, DF_DATE, DF_TIME_SEC, DF_TIME, DF_ANSI};
        
    /**
     * Date time normale in formato italiano.
     */
    public static final DateCellFormatter DATETIME = new DateCellFormatter(DF_DATETIME);
    
    /**
     * Date normale in formato italiano.
     */
    public static final DateCellFormatter DATE = new DateCellFormatter(DF_DATE);
    
    /**
     * Time normale in formato hh:mm .
     */
    public static final DateCellFormatter TIME = new DateCellFormatter(DF_TIME);

    /**
     * Time normale in formato HH.mm.ss.
     */
    public static final DateCellFormatter TIME_SEC = new DateCellFormatter(DF_TIME_SEC);
    
    /**
     * Date del formato legale.
     */
    public static final DateCellFormatter LEGAL_DATE = new DateCellFormatter(DF_LEGAL_DATE);

    
    
    /**
     * Date nel formato {@code YYYY-MM-DD-HH-mm-SS}.
     */
    public static final DateCellFormatter ANSI = new DateCellFormatter(DF_ANSI);
    
    /**
     * Date nel formato {@code YYYY-MM-DD-HH-mm-SS} + timezone.
     */
    public static final DateCellFormatter ANSI_TZ = new DateCellFormatter(DF_ANSI_TZ);
    
    
    
    // formatter da utilizzare
    private DateTimeFormat dateFormat;
    
    
    /**
     * Costruttore.
     * 
     * @param df formato da utilizzare
     */
    public DateCellFormatter(DateTimeFormat df) {
        // A null df is accepted here; formatting then falls back to value.toString() and parsing
        // tries FORMATTERS.
        dateFormat = df;
    }

    /* (non-Javadoc)
     * @see com.smartgwt.client.widgets.grid.CellFormatter#format(java.lang.Object, com.smartgwt.client.widgets.grid.ListGridRecord, int, int)
     */
    @Override
    public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
        // Row and column are ignored; grid cells go through the same Date/Calendar dispatch as
        // format(Object).
        return format(value);
    }

    /**
     * Formatta la data {@code value} in dai formato {@link #dateFormat}.
     * <p>
     * Se {@code value} e' {@code null} restituisce null.
     * 
     * @param value data
     * @return la data formatta
     */
    public String format(Date value) {
        if (value == null)
            return null;
        
        try {
            return dateFormat.format(value);
            
        } catch (Exception e) {
            // If the format throws, the Date's default string form is shown instead of nothing.
            return value.toString();
        }
    }

    /**
     * Formatta l'oggetto {@code value} in dai formato {@link #dateFormat}, tale oggetto pu' essere o una
     * data o un calendario ({@link Calendar#getTime}.
     * <p>
     * Se {@code value} e' {@code null} restituisce null.
     * 
     * @param value data/calendario da formattare
     * @return la data formatta
     */
    @Override
    public String format(Object value) {
        // A null value is cast to Date and reaches format(Date), which returns null.
        if (value == null || value instanceof Date) {
            // e' gia' una data
            return format((Date) value);
        }
        
        if (value instanceof Calendar) {
            // e' un calendario coponiamo la data
            return format(((Calendar) value).getTime());
        }

        // valore non gestibile, restituiamo null
        GWT.log("Attenzione ricevuto in format un oggetto non gestibile di tipo " + value.getClass());        
        // Types other than Date or Calendar, for example a String, are logged and give null, not
        // their text.
        return null;
    }

    /**
     * Fa il parsing del param.
     * <p>
     * Se {@code dateString} e' {@code null} torna null sanza fare altro
     * </p>
     * 
     * @param dateString data da fare il parsing.
     * @return la data del parsing oppure {@code null} se non si riesce a fare il parsing
     */
    @Override
    public Date parse(String dateString) {
        
        Date ret = null;
        
        if (dateString == null) {
            return null;
        }
        
        // A '-' after the first character is read as a range "from-to"; strings starting with '-'
        // are parsed as a single date, and so are strings of a format with '-' in it (ANSI).
        if (dateString.indexOf('-') > 0 && (dateFormat == null || dateFormat.getPattern().indexOf('-') < 0)) {      // periodo!!    
            // Only split[0] and split[1] are used. A trailing '-' leaves an empty second part,
            // which does not parse.
            String [] split = dateString.split("-", -1);
            Date prima = advancedParse(split[0]);
            Date seconda = advancedParse(split[1]);

            long primaParte = -1;
            if (prima != null) {
                // Seconds since the epoch, with bit 31 set to mark a present value; a missing side
                // stays -1.
                primaParte = (prima.getTime()/1000) | 0x80000000L;
            }
            
            long secondaParte = -1;
            if (seconda != null) {
                secondaParte = (seconda.getTime()/1000) | 0x80000000L;
            }
            
            // Packs both sides into one long: first part in the high 32 bits, second in the low.
            // For example, seconds 1 and 2 give 0x8000000180000002. A -1 second part sets every
            // high bit and hides the first part.
            ret = new Date((primaParte << 32) | secondaParte);
            
        } else {
            // A string without a range goes straight to advancedParse with no splitting.
            ret = advancedParse(dateString);
        }
        
        return ret;
    }

    /**
     * Fa il parsing della stringa.
     * .
     * <p>
     * Succesivamente alla fallimento della {@code parse} normale. Ogni formatter specifico dovrebbe
     * effetuare il proprio parsing
     * </p>
     * 
     * @param dateString stringa da fare il parsing
     * @return data risultato del parsing.
     */
    protected Date advancedParse(String dateString) {
        Date ret = null;
        try {
            // The instance format is tried first. Only an exception leads on to the fallbacks; a
            // null result is returned as is.
            ret = dateFormat.parse(dateString);
        } catch (Exception e) {
            // provo con altri formatters
            for (DateTimeFormat formatter: FORMATTERS) {
                try {
                    // This may match the same pattern as dateFormat again; that is harmless, it
                    // just throws again.
                    ret = formatter.parse(dateString);
                    if (ret != null) {
                        return ret;
                    }
                    
                } catch (Exception e2) {
                    // continuo a provare con gli altri formattes :)
                }
            }
        }
        
        // Null when every format failed, so callers get null rather than an exception.
        return ret;
    }

    
    /**
     * Formatta il value come una data.
     *
     * @param value value to be formatted
     * @param record record to which this field belongs
     * @param field an object representing the field being formatted
     */
    @Override
    public String format(Object value, Record record, DetailViewerField field) {
        // A Calendar or other non-Date value throws ClassCastException here, unlike
        // format(Object).
        return format((Date) value);
    }

    
    /**
     * Esponge l'oggetto DateTimeFormat utilizzato dal formatter.
     * 
     * @return l'oggetto DateTimeFormat utilizzato
     */
    public DateTimeFormat getDateTimeFormat() {
        return dateFormat;
    }
}
