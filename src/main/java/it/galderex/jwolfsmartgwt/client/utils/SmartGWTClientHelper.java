package it.galderex.jwolfsmartgwt.client.utils;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.DateRange;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RecordList;
import com.smartgwt.client.data.RelativeDate;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.types.RelativeDateRangePosition;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.util.DateUtil;
import com.smartgwt.client.util.EnumUtil;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Dialog;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ButtonClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.LayoutSpacer;

import it.galderex.jwolfgwt.client.utils.ClientHelper;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfsmartgwt.client.ui.controls.ViewImageWindow;
import it.galderex.jwolfsmartgwt.client.ui.formatters.NumberCellFormatter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/**
 * Classe di helper delle librerie SmartGWT
 * 
 */
public final class SmartGWTClientHelper extends ClientHelper {
    private static Dialog alertDlg;
    private static Window messageDlg;
    private static Label messageLbl;

    /** Nome dell'attributo del canvas che contiene l'id di profilazione */
    private static final String PROFILATION_ID = "profilationID";

    public synchronized static Window createMessageDialog(String message) {
        if (messageDlg == null) {
            messageDlg = new Window();
            messageDlg.setAutoCenter(true);
            messageDlg.setID("JWMessageDialog"); //NON-NLS
            messageDlg.setLayoutAlign(Alignment.CENTER);
            messageDlg.setWidth(300);
            messageDlg.setHeight(150);
            messageDlg.setTitle(APPLICATION_NAME);
            messageDlg.setShowMinimizeButton(false);
            messageDlg.setShowCloseButton(false);
            messageDlg.setShowModalMask(true);
            messageDlg.setModalMaskOpacity(30);
            messageDlg.setIsModal(true);
            messageDlg.centerInPage();

            messageLbl = new Label();
            messageLbl.setAlign(Alignment.CENTER);
            messageLbl.setHeight100();

            messageDlg.addItem(messageLbl);
        }
        messageLbl.setContents(message);

        return messageDlg;
    }

    /**
     * Metodo statico che visualizza un Dialog di info con al suo interno il testo
     * 
     * @param message
     *            Conterrà il testo del dialog
     */
    public static void showMessage(String message) {
        showMessage(null, APPLICATION_NAME, message);
    }

    /**
     * Metodo statico che mostra un dialog con il messaggio passato
     * 
     * @param title
     *            Questo parametro viene ignorato
     * @param message
     *            Messaggio da far vedere
     */
    public static void showMessage(String title, String message) {
        showMessage(null, title, message);
    }

    /**
     * Metodo statico che mostra un dialog con il messaggio passato. Il titolo è sempre il nome dell'applicazione
     * 
     * @param parent
     *            Questo parametro viene ignorato
     * @param title
     *            Questo parametro viene ignorato
     * @param message
     *            Messaggio da far vedere
     */
    public static void showMessage(ButtonClickHandler parent, String title, String message) {
        SC.say(APPLICATION_NAME, message);
    }

    /**
     * Metodo statico che mostra un dialog per fare una domanda
     * 
     * @param message
     *            Domanda da fare all'utente
     * @param callback
     *            Callback per gestire la risposta dell'utente
     */
    public static void showQuestion(String message, BooleanCallback callback) {
        SC.ask(APPLICATION_NAME, message, callback);
    }

    /**
     * Metodo statico che mostra un dialog di avviso
     */
    public static void showWarning(String message) {
        showAlert(APPLICATION_NAME, message, null);
    }

    /**
     * Metodo statico che mostra un dialog per fare un alert da smartgwt
     * 
     * @param title
     *            Questo parametro viene ignorato
     * @param message
     *            Questo parametro conterrà il contenuto da mettere nel Dialog
     * @param callback
     *            Callback per gestire la risposta dell'utente
     */
    public static void showAlert(String title, String message, BooleanCallback callback) {
        SC.warn(message, callback);
    }

    /**
     * Metodo statico che mostra un dialog di conferma da smartgwt
     * 
     * @param message
     *            Questo parametro conterrà il contenuto da mettere nel Dialog
     * @param callback
     *            Callback per gestire la risposta dell'utente
     */
    public static void showConfirm(String message, BooleanCallback callback) {
        SC.confirm(APPLICATION_NAME, message, callback);
    }

    /**
     * Converts a value read from a JavaScript object into a Java value whose type follows the
     * field's SmartGWT type. For most types it reads the attribute named after the field first and
     * falls back to the "value" attribute, so it accepts both a whole record and a single
     * criterion or value holder.
     */
    public static Serializable getTypedValue(JavaScriptObject jsObj, DataSourceField field) {
        String val = null;
        switch (field.getType()) {
        case INTEGER: {
            val = JSOHelper.getAttribute(jsObj, field.getName());
            if (val == null) {
                val = JSOHelper.getAttribute(jsObj, "value");
                if (val == null)
                    return null;
            }
            if (val instanceof String)
                val = val.trim();

            Double dVal = Double.valueOf(val);
            // Integers are parsed as a double and then rounded, so decimal text is accepted: "3.6"
            // becomes 3.6, then 4L, then Integer 4. If the rounded value is outside the int range,
            // Integer.valueOf throws NumberFormatException.
            Long iVal = Math.round(dVal);
            return Integer.valueOf(iVal.toString());
        }

        case FLOAT: {
            val = JSOHelper.getAttribute(jsObj, field.getName());
            if (val == null) {
                val = JSOHelper.getAttribute(jsObj, "value");
                if (val == null)
                    return null;
            }
            if (val instanceof String)
                val = val.trim();

            // When the field has a number formatter, its parse is used instead of Double.valueOf,
            // so text written in the formatter's own format is read back correctly.
            NumberCellFormatter numberCellFormatter = FieldHelper.getNumberCellFormatter(field);
            if (numberCellFormatter != null) {
                return (Double) numberCellFormatter.parse(val, null, 0, 0);
            }

            return Double.valueOf(val);
        }

        case BOOLEAN: {
            // Returns false when neither the field attribute nor "value" is true, so an attribute
            // that is absent cannot be told apart from an explicit false.
            boolean bVal = JSOHelper.getAttributeAsBoolean(jsObj, field.getName());
            if (!bVal)
                bVal = JSOHelper.getAttributeAsBoolean(jsObj, "value");

            return bVal;
        }

        case DATE:
        case DATETIME: {
            Object object = null;
            // Each step that reads a date falls back to a generic object read when the date read
            // throws. This keeps attributes that are present but are not dates for the checks that
            // follow.
            try {
                object = JSOHelper.getAttributeAsDate(jsObj, field.getName());
                if (object == null) {
                    try {
                        object = JSOHelper.getAttributeAsDate(jsObj, "value");
                        // Se il valore non è una data lo si legge come oggetto generico
                        if (object == null)
                            object = JSOHelper.getAttributeAsObject(jsObj, "value");
                    } catch (Exception e) {
                        object = JSOHelper.getAttributeAsObject(jsObj, "value");
                    }
                }
            } catch (Exception e) {
                object = JSOHelper.getAttributeAsObject(jsObj, field.getName());
            }

            if (object instanceof Date)
                return (Serializable) object;

            // Può darsi che l'oggetto sia di tipo Date e la sua serializzazione sia una JavaScriptObject
            object = JSOHelper.getAttributeAsJavaScriptObject(jsObj, "value");
            if (object == null)
                object = JSOHelper.getAttributeAsJavaScriptObject(jsObj, field.getName());

            // E' possibile che l'oggetto sia una data relativa o un intervallo di date. In questo caso il
            // valore sarà rappresentato da un JSObject con un campo _constructor (Nel caso in cui sia
            // un javascriptObject tipizzato)
            if (object != null) {
                String constructor = JSOHelper.getAttribute((JavaScriptObject) object, "_constructor");
                // The "_constructor" attribute is matched against the simple class name, so the
                // Java class's package is ignored, and a null constructor compares as "null".
                if (RelativeDate.class.getName().endsWith("." + constructor)) { //NON-NLS
                    String rangePosition = JSOHelper.getAttribute((JavaScriptObject) object, "rangePosition"); //NON-NLS
                    String dateValue = JSOHelper.getAttribute((JavaScriptObject) object, "value"); //NON-NLS

                    RelativeDate relativeDate = new RelativeDate(dateValue);

                    // A relative date is turned into an absolute Date at call time, so the same
                    // criterion gives different dates on different days.
                    return DateUtil.getAbsoluteDate(relativeDate, null,
                            EnumUtil.getEnum(RelativeDateRangePosition.values(), rangePosition));
                } else if (DateRange.class.getName().endsWith("." + constructor)) { //NON-NLS
                    // A date range is returned as a two-element Date array {start, end} instead of
                    // a single Date. Each end is resolved by calling this method again on the
                    // nested "start" and "end" attributes, so a bound that cannot be read is null
                    // in the array. Callers that cast the result to Date must handle this case.
                    DataSourceDateField df = new DataSourceDateField("start"); //NON-NLS
                    Date start = (Date) getTypedValue((JavaScriptObject) object, df);
                    df = new DataSourceDateField("end"); //NON-NLS
                    Date end = (Date) getTypedValue((JavaScriptObject) object, df);
                    return new Date[] { start, end };
                }
            }

            // In questo caso non riesco ad estrarre un dato. Restituisco null
            GWT.log("ATTENZIONE! Non è stato possibile estrarre il valore per il campo di tipo data '" //NON-NLS
                    + field.getName() + "'. Si restituisce 'null'"); //NON-NLS
            // Dates that cannot be read give null and a log line, not an exception.
            return null;
        }
        }

        // Types without a case of their own, such as TEXT, are returned as the raw string from the
        // field attribute, or from "value" when that is missing.
        val = JSOHelper.getAttribute(jsObj, field.getName());
        if (val == null)
            val = JSOHelper.getAttribute(jsObj, "value");

        return val;
    }

    /**
     * Restituisce il valore di un attributo convertito in base al tipo di campo di SmartGWT
     * 
     * @param elem
     *            JavaScriptObject
     * @param attr
     *            Nome dell'attributo
     * @param fieldType
     *            Tipo del campo
     */
    public static Object getAttributeAsObject(JavaScriptObject elem, String attr, FieldType fieldType) {
        // Apart from DATE, DATETIME and the default case, the conversions call value.toString(). A
        // missing attribute therefore throws NullPointerException, and a non-numeric INTEGER
        // throws NumberFormatException.
        Object value = JSOHelper.getAttributeAsObject(elem, attr);
        switch (fieldType) {
        case INTEGER:
            return new Integer(value.toString());
        case BOOLEAN:
            // Boolean parsing from text is true only for "true" in any letter case. Any other text
            // gives false.
            return new Boolean(value.toString());
        case DATE:
        case DATETIME:
            return JSOHelper.getAttributeAsDate(elem, attr);
        case TEXT:
            return value.toString();
        default:
            return JSOHelper.getAttributeAsObject(elem, attr);

        }
    }

    /**
     * Metodo per estrarre il valore di un attributo di un record di smartGWT come long. Utilizza la funzione Long.parseLong per effettuare la
     * conversione. Se non va a buon fine, questo metodo restituisce null
     * 
     * @param elem
     *            Oggetto Record
     * @param attr
     *            Nome Attributo
     * @return il valore convertito oppure null
     */
    public static Long getAttributeAsLong(Record elem, String attr) {
        // A missing attribute gives null here, and parseLong(null) throws, so the catch also maps
        // a missing attribute to null.
        String string = elem.getAttributeAsString(attr);
        try {
            return Long.parseLong(string);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Metodo per estrarre il valore di un attributo di un record di smartGWT come long. Utilizza la funzione Long.parseLong per effettuare la
     * conversione. Se il valore è vuoto o la conversione non va a buon fine, questo metodo restituisce il valore di default
     * 
     * @param elem
     *            Oggetto Record
     * @param attr
     *            Nome Attributo
     * @param nullValue
     *            Valore di default nel caso in cui la conversione non andasse a buon fine
     */
    public static long getAttributeAsLong(Record elem, String attr, long nullValue) {
        String string = elem.getAttributeAsString(attr);
        try {
            // A missing attribute makes string.equals throw NullPointerException, which the catch
            // turns into nullValue. Empty, missing and unparseable values all give the default.
            if (string.equals(""))
                return nullValue;

            return Long.parseLong(string);
        } catch (Exception e) {
            return nullValue;
        }
    }

    /**
     * Metodo per estrarre il valore di un attributo di un record di smartGWT come integer. Utilizza la funzione Integer.parseInt per effettuare la
     * conversione. Se non va a buon fine, questo metodo restituisce null
     * 
     * @param elem
     *            Oggetto Record
     * @param attr
     *            Nome Attributo
     * @return il valore convertito oppure null
     */
    public static Integer getAttributeAsInteger(Record elem, String attr) {
        String string = elem.getAttributeAsString(attr);
        try {
            return Integer.parseInt(string);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Metodo per estrarre il valore di un attributo di un record di smartGWT come integer. Utilizza la funzione Integer.parseInt per effettuare la
     * conversione. Se il valore è vuoto o la conversione non va a buon fine, questo metodo restituisce il valore di default
     * 
     * @param elem
     *            Oggetto Record
     * @param attr
     *            Nome Attributo
     * @param nullValue
     *            Valore di default nel caso in cui la conversione non andasse a buon fine
     */
    public static int getAttributeAsInteger(Record elem, String attr, Integer nullValue) {
        String string = elem.getAttributeAsString(attr);
        try {
            // nullValue is unboxed on return, so passing a null default throws
            // NullPointerException whenever the default is used.
            if (string.equals(""))
                return nullValue;

            return Integer.parseInt(string);
        } catch (Exception e) {
            return nullValue;
        }
    }

    /**
     * Metodo per estrarre il valore di un attributo di un record di smartGWT come
     * float. Utilizza la funzione Float.parseFloat per effettuare la conversione.
     * Se non va a buon fine, questo metodo restituisce null
     * 
     * @param elem
     *            Oggetto Record
     * @param attr
     *            Nome Attributo
     * @return il valore convertito oppure null
     */
    public static Float getAttributeAsFloat(Record elem, String attr) {
        String string = elem.getAttributeAsString(attr);
        try {
            return Float.parseFloat(string);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Metodo per estrarre il valore di un attributo di un record di smartGWT come
     * float. Utilizza la funzione Float.parseFloat per effettuare la conversione.
     * Se il valore è vuoto o la conversione non va a buon fine, questo metodo
     * restituisce il valore di default
     * 
     * @param elem
     *            Oggetto Record
     * @param attr
     *            Nome Attributo
     * @param nullValue
     *            Valore di default nel caso in cui la conversione non andasse a
     *            buon fine
     */
    public static float getAttributeAsFloat(Record elem, String attr, float nullValue) {
        String string = elem.getAttributeAsString(attr);
        try {
            if (string.equals(""))
                return nullValue;

            return Float.parseFloat(string);
        } catch (Exception e) {
            return nullValue;
        }
    }

    /**
     * Metodo per estrarre il valore di un attributo di un record di smartGWT come
     * double. Utilizza la funzione Double.parseDouble per effettuare la
     * conversione. Se non va a buon fine, questo metodo restituisce null
     * 
     * @param elem
     *            Oggetto Record
     * @param attr
     *            Nome Attributo
     * @return il valore convertito oppure null
     */
    public static Double getAttributeAsDouble(Record elem, String attr) {
        String string = elem.getAttributeAsString(attr);
        try {
            return Double.parseDouble(string);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Metodo per estrarre il valore di un attributo di un record di smartGWT come
     * double. Utilizza la funzione Double.parseDouble per effettuare la
     * conversione. Se il valore è vuoto o la conversione non va a buon fine,
     * questo metodo restituisce il valore di default
     * 
     * @param elem
     *            Oggetto Record
     * @param attr
     *            Nome Attributo
     * @param nullValue
     *            Valore di default nel caso in cui la conversione non andasse a
     *            buon fine
     */
    public static double getAttributeAsDouble(Record elem, String attr, double nullValue) {
        String string = elem.getAttributeAsString(attr);
        try {
            if (string.equals(""))
                return nullValue;

            return Double.parseDouble(string);
        } catch (Exception e) {
            return nullValue;
        }
    }

    /**
     * Metodo per estrarre il valore di un attributo di un record di smartGWT come
     * BigDecimal. Il valore viene letto come double tramite getAttributeAsDouble;
     * se la conversione non va a buon fine, questo metodo restituisce null
     * 
     * @param elem
     *            Oggetto Record
     * @param attr
     *            Nome Attributo
     */
    public static BigDecimal getAttributeAsBigDecimal(Record elem, String attr) {
        Double doubleVal = getAttributeAsDouble(elem, attr);
        if (doubleVal == null)
            return null;

        // The BigDecimal is built from the double, so it carries the exact binary value: "0.1"
        // becomes 0.1000000000000000055511151231257827... and not 0.1.
        return new BigDecimal(doubleVal);
    }

    /**
     * Metodo statico per estrarre il valore di un attributo di un record come data
     * 
     * @param elem
     *            Record dal quale si vuole estrarre l'attributo di tipo data
     * @param attr
     *            Attributo che contiene il valore di tipo data
     */
    public static Date getAttributeAsDate(Record elem, String attr) {
        Object data = null;
        // A value held as a JavaScript object is read back as a Date through the record's JS
        // object. Any other value is used only if it is already a Date. Anything else gives null.
        if (JSOHelper.isJSO(elem.getAttributeAsObject(attr)))
            data = JSOHelper.getAttributeAsDate(elem.getJsObj(), attr);
        else
            data = elem.getAttributeAsObject(attr);

        if (data instanceof Date)
            return (Date) data;

        return null;
    }

    /**
     * Crea un widget verticale di tipo spacer avente l'altezza passata come parametro
     * 
     * @param size
     *            Altezza dello spacer
     */
    public static Canvas createVerticalSpacer(String size) {
        LayoutSpacer ret = new LayoutSpacer();
        ret.setHeight(size);
        return ret;
    }

    /**
     * Crea un widget orizzontale di tipo spacer avente la larghezza passata come parametro
     * 
     * @param size
     *            Larghezza dello spacer
     */
    public static Canvas createHorizontalSpacer(String size) {
        LayoutSpacer ret = new LayoutSpacer();
        ret.setWidth(size);
        return ret;
    }

    /**
     * Crea un widget verticale o orizzontale di tipo spacer avente la dimensione passata come parametro
     * 
     * @param size
     *            Altezza (se verticale) o larghezza (se orizzontale) dello spacer
     * @param isVertical
     *            Indica se lo spacer è verticale o orizzontale
     */
    public static Canvas createSpacer(String size, boolean isVertical) {
        if (isVertical)
            return createVerticalSpacer(size);

        return createHorizontalSpacer(size);
    }

    /**
     * Restituisce l'id di profilazione associato al canvas (null se non impostato): è la chiave
     * con cui il canvas viene cercato nei profili UI dell'utente.
     * 
     * @param canvas
     *            Canvas di cui leggere l'id
     */
    public static String getProfilationID(Canvas canvas) {
        return JSOHelper.getAttribute(canvas.getConfig(), PROFILATION_ID);
    }

    /**
     * Associa al canvas l'id di profilazione, che resta sulla configurazione del canvas come
     * l'attributo di auditing della Shell.
     * 
     * @param canvas
     *            Canvas da profilare
     * @param profilationID
     *            Id dell'elemento nei profili UI
     */
    public static void setProfilationID(Canvas canvas, String profilationID) {
        JSOHelper.setAttribute(canvas.getConfig(), PROFILATION_ID, profilationID);
    }

    /**
     * Metodo che restituisce una stringa con i nomi e i valori delle proprietà
     * dell'oggetto
     * 
     * @param jsObj
     *            Oggetto da descrivere
     */
    public static String describeJSObject(JavaScriptObject jsObj) {
        // Nested objects are described only one level deep. The private overload stops when level
        // is above 1.
        StringBuffer buff = new StringBuffer(100);

        describeJSObject(buff, jsObj, 0);

        return buff.toString();
    }

    /**
     * Metodo che scrive nel buffer il contenuto dell'oggetto
     * 
     * @param buff
     *            Buffer dove devono essere scritti i dati
     * @param jsObj
     *            Oggetto da descrivere
     * @param level
     *            Livello corrente di nesting
     */
    private static void describeJSObject(StringBuffer buff, JavaScriptObject jsObj, int level) {
        // Levels 0 and 1 are written and deeper ones are skipped. This also stops endless
        // recursion on objects that refer back to themselves.
        if (level > 1)
            return;

        if (jsObj != null) {
            String properties[] = JSOHelper.getProperties(jsObj);
            for (String prop : properties) {
                // Properties whose names start with "$" are left out of the description.
                if (prop.startsWith("$"))
                    continue;

                Object val = null;
                try {
                    val = JSOHelper.getAttributeAsObject(jsObj, prop);
                } catch (Exception e) {
                    val = JSOHelper.getAttribute(jsObj, prop);
                }

                // Se il valore non è stato letto, si prova a leggerlo come JavaScriptObject
                if (val == null)
                    val = JSOHelper.getAttributeAsJavaScriptObject(jsObj, prop);

                if (val != null) {
                    for (int i = 0; i < level; i++)
                        buff.append("  ");

                    // A nested object is written between "prop: (" and "prop)" lines, with its own
                    // properties indented by two spaces per level.
                    if (JSOHelper.isJSO(val)) {
                        buff.append(prop).append(": (\n");
                        describeJSObject(buff, (JavaScriptObject) val, level + 1);
                        buff.append(prop).append(")\n");
                    } else
                        buff.append(prop).append(':').append(val).append("\n");
                }
            }
        }
    }

    /**
     * Metodo che restituisce una stringa con la descrizione dei criteri
     * 
     * @param criteria
     *            Criteria da analizzare
     */
    public static String describeCriteria(Criteria criteria) {
        StringBuffer buff = new StringBuffer(100);

        // criteria must not be null, because getJsObj is called on it straight away.
        describeCriteria(buff, criteria.getJsObj(), 0);

        return buff.toString();
    }

    /**
     * Metodo che scrive nel buffer il contenuto dell'oggetto
     * 
     * @param buff
     *            Buffer dove devono essere scritti i dati
     * @param jsObj
     *            Oggetto da descrivere
     * @param level
     *            Livello corrente di nesting
     */
    @SuppressWarnings({ "unchecked" })
    private static void describeCriteria(StringBuffer buff, JavaScriptObject jsObj, int level) {
        if (jsObj != null) {
            Map param = JSOHelper.convertToMap(jsObj);

            String operator = (String) param.get("operator"); //NON-NLS

            JavaScriptObject criteria = (JavaScriptObject) param.get("criteria"); //NON-NLS

            // A criterion with a "criteria" array is a compound clause. It is written as operator(
            // ... ) around its sub-clauses, and each sub-clause is indented one level deeper. Any
            // other criterion is written as a single clause: operator(fieldName, value).
            if (criteria != null) {
                // If criteria isn't null we have a sub-criteria to analyze
                JavaScriptObject subClauses[] = JSOHelper.toArray(criteria);

                for (int i = 0; i < level; i++)
                    buff.append("  ");
                buff.append(operator + "("); //NON-NLS

                for (JavaScriptObject critObj : subClauses)
                    describeCriteria(buff, critObj, level + 1);

                for (int i = 0; i < level; i++)
                    buff.append("  ");
                buff.append(')');
            } else {
                // Else we have a single sub-clause so add as a field
                for (int i = 0; i < level; i++)
                    buff.append("  ");
                buff.append(operator).append('(').append(param.get("fieldName")).append(", ").append(param.get("value")).append(')'); //NON-NLS
            }
        }
    }

    /**
     * Lists each property as name: 'value' on its own line. Properties that cannot be read as
     * strings are skipped without a message.
     */
    public static String describeVariableValue(JavaScriptObject value) {
        String propList[] = JSOHelper.getProperties(value);
        StringBuilder sBuilder = new StringBuilder();
        // value must not be null, because its properties are listed before anything else is done
        // with it.
        for (int i = 0; i < propList.length; i++)
            try {
                sBuilder.append(propList[i]).append(": '").append(JSOHelper.getAttribute(value, propList[i])).append("'\n");
            } catch (Exception e) {
            }
        return sBuilder.toString();
    }

    /**
     * Metodo per estrarre lo stato di un listgrid
     * 
     * @param listGrid
     *            ListGrid
     */
    public static native String getViewState(ListGrid listGrid) /*-{
		return listGrid.getViewState();
    }-*/;

    /**
     * Metodo per impostare lo stato di un listgrid
     * 
     * @param listGrid
     *            ListGrid
     * @param viewState
     *            Stato della vista del listgrid
     */
    public static native void setViewState(ListGrid listGrid, String viewState) /*-{
		listGrid.setViewState(viewState);
    }-*/;

    /**
     * Crea un JavaScriptObject di tipo Range con gli estremi come JavaScriptObject
     * 
     * @param fieldName
     *            Nome del campo
     * @param startDate
     *            Data iniziale
     * @param endDate
     *            Data finale
     */
    public static native JavaScriptObject getDateRangeJSObject(String fieldName, JavaScriptObject startDate, JavaScriptObject endDate) /*-{
		var range = {};
		if(startDate)
			range[">="] = startDate;
		if(endDate)
			range["<="] = endDate;
	
		range["fieldName"] = fieldName;
	
		var isActive = false;
		for(var j in range){
			if((j == ">=") || (j == "<="))
				isActive = true;
		}
	
		if(isActive == false)
			range = null;
	
		return range;		
    }-*/;

    /**
     * Metodo che restituisce il valore di un cookie di un listgrid
     * 
     * @param cookieName
     *            Nome del cookie
     * @param datasourceId
     *            Datasource del listgrid
     */
    public static String getListGridPreference(String cookieName, String datasourceId) {
        String cookie = getCookie(cookieName);
        if (cookie != null) {
            System.out.println(cookie);
            // Every "isc_...___" prefix in the saved state is replaced with the given datasource
            // ID, so preferences saved under a generated component ID can be applied to this grid.
            // The non-greedy match stops at the first "___" after each "isc_".
            cookie = cookie.replaceAll("isc_.+?___", datasourceId + "___");
            System.out.println(cookie);
        }
        return cookie;
    }

    /**
     * Metodo che setta il valore di un cookie di un listgrid
     * 
     * @param cookieName
     *            Nome del cookie
     * @param cookieValue
     *            Valore del cookie
     * @param expires
     *            Data di scadenza
     */
    public static void setListGridPreference(String cookieName, String cookieValue, Date expires) {
        // The literal text backslash-r is removed, not carriage return characters, and all runs of
        // spaces are dropped before the value is stored in the cookie.
        String val = cookieValue.replace("\\r", "").replaceAll(" +", "");
        setCookie(cookieName, val, expires);
    }

    /**
     * Metodo per inserire un attributo nel Record di SmartGWT
     * 
     * @param record
     *            Record al quale aggiungere l'attributo
     * @param attr
     *            nome dell'attributo da aggiungere
     * @param value
     *            Valore dell'attributo
     */
    @Deprecated
    public static void setAttribute(Record record, String attr, Object value) {
        // A null value is stored as an explicit null string attribute. Types other than Date, Map
        // and Boolean are stored as their toString() text, so numbers come back as strings.
        if (value == null)
            record.setAttribute(attr, (String) null);
        else {
            if (value instanceof Date)
                record.setAttribute(attr, (Date) value);
            else if (value instanceof Map)
                record.setAttribute(attr, (Map) value);
            else if (value instanceof Boolean)
                record.setAttribute(attr, (Boolean) value);
            else
                record.setAttribute(attr, value.toString());
        }
    }

    /**
     * Metodo per aggiornare il Listgrid mantenendo selezionato il record attualmente selezionato
     * 
     * @param listGrid
     *            ListGrid da aggiornare
     */
    public static void refreshListgridSelectedRecord(final ListGrid listGrid) {
        // The cache is invalidated before the selection is read and the fetch is made, so the grid
        // reloads from the datasource.
        listGrid.invalidateCache();

        ListGridRecord selectedRecord = listGrid.getSelectedRecord();
        if (selectedRecord == null) {
            listGrid.fetchData();
            return;
        }

        // The primary key of the selected row is kept, not its index, because the row can move
        // after the reload. The datasource must declare a primary key field.
        final String selectedKey = selectedRecord.getAttribute(listGrid.getDataSource().getPrimaryKeyFieldName());

        listGrid.fetchData(null, new DSCallback() {
            @Override
            public void execute(DSResponse response, Object rawData, DSRequest request) {
                RecordList data = listGrid.getDataAsRecordList();
                int index = data.findIndex(listGrid.getDataSource().getPrimaryKeyFieldName(), selectedKey);
                // The selection is restored only if a row with the same key is still present after
                // the fetch.
                if (index != -1)
                    listGrid.selectSingleRecord(index);
            }
        });
    }

    /**
     * Permette di visualizzare un'immagine del datasource del listgrid
     * 
     * @param listGrid
     *            ListGrid
     * @param fieldName
     *            Nome del campo di riferimento del datasource
     */
    public static void viewSelectedRecordImage(final ListGrid listGrid, final String fieldName) {
        viewSelectedRecordImage(null, listGrid, fieldName);
    }

    /**
     * Permette di visualizzare un'immagine del datasource del listgrid
     * 
     * @param popupParentControl
     *            Control a cui associare la finestra di popup
     * @param listGrid
     *            ListGrid
     * @param fieldName
     *            Nome del campo di riferimento del datasource
     */
    public static void viewSelectedRecordImage(final Canvas popupParentControl, final ListGrid listGrid, final String fieldName) {
        final ListGridRecord selectedRecord = listGrid.getSelectedRecord();
        if (selectedRecord != null) {
            // The prompt is cleared in onSuccess, after the window is built, and before a failure is shown.
            SC.showPrompt(T.pleaseWait(), T.pleaseWait());
            DSRequest request = new DSRequest();
            request.setAttribute("callback", new JWAsyncCallback<String>() { //NON-NLS
                @Override
                public void onFailure(Throwable caught) {
                    SC.clearPrompt();
                    super.onFailure(caught);
                }

                @Override
                public void onSuccess(String result) {
                    // The image window is attached to the grid when no popup parent is given.
                    ViewImageWindow win = new ViewImageWindow(popupParentControl == null ? listGrid : popupParentControl, T.showPicture(), result,
                            null);
                    SC.clearPrompt();
                    win.show();
                }
            });
            // The image is requested through the datasource's viewFile, and the callback stored on
            // the request attribute receives the result string.
            listGrid.getDataSource().viewFile(selectedRecord, fieldName, request);
        } else
            showMessage(T.showPicture());
    }

    /**
     * Permette di visualizzare una finestra di copia con all'interno la stringa da copiare
     * 
     * @param text
     *            Stringa da copiare
     */
    public static void openCopyDialog(final String text) {
        TextAreaItem itemCopia = new TextAreaItem("copia", "Testo da copiare");
        itemCopia.setWrapTitle(false);
        itemCopia.setWidth("300");
        itemCopia.setValue(text);
        itemCopia.setSelectOnFocus(true);

        Label lblDesc = new Label("Premi CTRL-C o il tasto destro del mouse per copiare il testo");
        lblDesc.setWidth100();
        lblDesc.setAutoHeight();
        lblDesc.setPadding(10);
        lblDesc.setAlign(Alignment.CENTER);

        final DynamicForm form = new DynamicForm();
        form.setPadding(10);
        form.setColWidths("*", "*");
        form.setFields(itemCopia);
        form.setAutoFocus(true);

        final Window window = new Window();
        window.setShowModalMask(true);
        window.setIsModal(true);
        window.setDismissOnOutsideClick(true);
        window.setShowMinimizeButton(false);
        window.setTitle("Copia"); //NON-NLS
        window.setAutoSize(true);
        window.setWidth(450);
        window.setHeight(50);
        window.setAutoCenter(true);
        window.setCanDragReposition(true);
        window.setCanDragResize(true);

        window.addItem(lblDesc);
        window.addItem(form);

        // The window is marked for destruction when it is closed, so every call builds a new
        // dialog and the closed one is not reused.
        window.addCloseClickHandler(new CloseClickHandler() {
            @Override
            public void onCloseClick(CloseClickEvent event) {
                window.markForDestroy();
            }
        });

        // The window is auto-sized and can be resized, so it is centred again after every resize.
        window.addResizedHandler(new ResizedHandler() {
            @Override
            public void onResized(ResizedEvent event) {
                window.centerInPage();
            }
        });

        window.show();
    }

    /**
     * Metodo che effettua il cloning di un oggetto di tipo immagine
     * 
     * @param imageToClone
     *            Oggetto di tipo Img da clonare
     */
    public static Img cloneImage(Img imageToClone) {
        // Only the source, the image size, the image type and the layout alignment are copied. The
        // image height is copied only when an image width is set.
        Img imgCloned = new Img(imageToClone.getSrc());

        if (imageToClone.getImageWidth() != null) {
            imgCloned.setImageWidth(imageToClone.getImageWidth());
            imgCloned.setImageHeight(imageToClone.getImageHeight());
        }

        if (imageToClone.getImageType() != null)
            imgCloned.setImageType(imageToClone.getImageType());

        Alignment layoutAlign = EnumUtil.getEnum(Alignment.values(), JSOHelper.getAttribute(imageToClone.isCreated() ? imageToClone.getJsObj() : imageToClone.getConfig(), "layoutAlign"));
        if (layoutAlign != null)
            imgCloned.setLayoutAlign(layoutAlign);

        return imgCloned;
    }
}
