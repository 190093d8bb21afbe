package it.galderex.jwolfsmartgwt.client.utils.datasource;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.datepicker.client.CalendarUtil;
import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.SortSpecifier;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.DSDataFormat;
import com.smartgwt.client.types.DSProtocol;
import com.smartgwt.client.types.FieldType;
import com.smartgwt.client.util.JSOHelper;

import it.galderex.jwolfgwt.client.utils.criteria.ClientCriterion;
import it.galderex.jwolfgwt.client.utils.criteria.ClientCriterion.Type;
import it.galderex.jwolfgwt.client.utils.datasource.DataSourceListener;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DataSource SmartGWT con protocollo client-custom: ogni richiesta di fetch, add, update e remove
 * passa ai metodi astratti execute..., che rispondono con processResponse(requestId, response)
 * tramite i metodi on...Success / on...Failure. Gestisce i listener, i criteri e l'ordinamento
 * impliciti e la conversione dei criteri SmartGWT in {@link ClientCriterion}.
 * <p>
 * Con {@link #overrideFieldNames} attivo (default) ogni campo aggiunto prende il prefisso
 * "&lt;ID datasource&gt;___", che {@link #removePrefix(String)} toglie prima che i nomi arrivino al
 * server.
 * 
 * @param <T>
 *            Il DTO gestito dal datasource
 */
public abstract class GwtRpcDataSource<T extends Serializable> extends DataSource {
	/** Separatore tra l'ID del datasource e il nome del campo */
	public static final String PREFIX_SEPARATOR = "___";

	/**
	 * Se attivo, i campi aggiunti con addField/setFields vengono rinominati con il prefisso
	 * dell'ID del datasource. Va impostato prima dell'aggiunta dei campi (es. in initFields()).
	 */
	protected boolean overrideFieldNames = true;

	/** Ordinamento usato dalle fetch che non ne specificano uno */
	protected SortSpecifier[] implicitSorting;

	private Criteria implicitCriteria;

	private final List<DataSourceListener<T>> listeners = new ArrayList<DataSourceListener<T>>();

	/** I campi aggiunti, per nome: getField di SmartGWT 2.5 li restituisce come nuovi DataSourceField semplici */
	private final Map<String, DataSourceField> addedFields = new HashMap<String, DataSourceField>();

	public GwtRpcDataSource() {
		setDataProtocol(DSProtocol.CLIENTCUSTOM);
		setDataFormat(DSDataFormat.CUSTOM);
		setClientOnly(false);
		// The server filters with the whole criteria tree, and/or/not included.
		setWillHandleAdvancedCriteria(true);
	}

	/**
	 * Toglie il prefisso "&lt;ID datasource&gt;___" dal nome del campo; un "-" iniziale (ordinamento
	 * discendente) viene mantenuto. I nomi senza prefisso sono restituiti invariati.
	 */
	public static String removePrefix(String fieldName) {
		if (fieldName == null) {
			return null;
		}
		// Only the part after the last separator is kept: "-DS_1___name" becomes "-name", and
		// "a___b___c" becomes "c".
		int pos = fieldName.lastIndexOf(PREFIX_SEPARATOR);
		if (pos < 0) {
			return fieldName;
		}
		// The sign is read from the original name because the prefix sits between the sign and the
		// field name.
		String sign = fieldName.startsWith("-") ? "-" : "";
		return sign + fieldName.substring(pos + PREFIX_SEPARATOR.length());
	}

	/**
	 * Con overrideFieldNames attivo rinomina il campo con il prefisso dell'ID (anche il titleField,
	 * se indicava il nome originale). setFields passa da qui per ogni campo.
	 */
	@Override
	public void addField(DataSourceField field) throws IllegalStateException {
		String name = field.getName();
		// A name that already holds the separator is kept as it is, so re-adding a field never
		// stacks a second prefix. getID() must already be set here: a field "name" on datasource
		// "Orders_1" becomes "Orders_1___name".
		if (overrideFieldNames && name != null && name.indexOf(PREFIX_SEPARATOR) < 0) {
			String newName = getID() + PREFIX_SEPARATOR + name;
			field.setName(newName);
			// The title field is moved to the new name, or it would point at a name no field has
			// any more.
			if (name.equals(getTitleField())) {
				setTitleField(newName);
			}
		}
		// Fields are keyed by their final name, so look-ups must use the prefixed name.
		// lookupField adds the prefix when it is missing.
		addedFields.put(field.getName(), field);
		super.addField(field);
	}

	/**
	 * Il campo così come è stato aggiunto (ad es. un DataSourceSelectField o DataSourceLookupField,
	 * che chi lo legge converte alla sua classe); gli altri nomi passano a SmartGWT.
	 */
	@Override
	public DataSourceField getField(String fieldName) {
		DataSourceField field = addedFields.get(fieldName);
		return field != null ? field : super.getField(fieldName);
	}

	/**
	 * Smista la richiesta al metodo execute... del tipo di operazione. La risposta arriva a
	 * SmartGWT quando viene chiamato processResponse (anche in modo asincrono).
	 */
	@Override
	protected Object transformRequest(DSRequest request) {
		String requestId = request.getRequestId();
		DSResponse response = new DSResponse();
		// The caller gets its own clientContext back with the response.
		response.setAttribute("clientContext", request.getAttributeAsObject("clientContext"));
		// Success is preset, so the execute methods only fill in data. Every failure path
		// overwrites the status.
		response.setStatus(RPCResponse.STATUS_SUCCESS);
		// Every failure path shows its own message, so SmartGWT's default error dialog is
		// suppressed.
		response.setAttribute("ignoreError", true);
		try {
			switch (request.getOperationType()) {
			case FETCH:
				executeFetch(requestId, request, response);
				break;
			case ADD:
				// Only add and update send record values, so only they have their dates reset.
				// Fetch criteria are left as they are.
				resetDates(request.getData());
				executeAdd(requestId, request, response);
				break;
			case UPDATE:
				resetDates(request.getData());
				executeUpdate(requestId, request, response);
				break;
			case REMOVE:
				executeRemove(requestId, request, response);
				break;
			default:
				// Other operations (e.g. validate) have nothing to do on the client side.
				processResponse(requestId, response);
				break;
			}
		} catch (RuntimeException e) {
			// An exception before any call was sent would leave the component waiting forever.
			response.setStatus(RPCResponse.STATUS_FAILURE);
			processResponse(requestId, response);
			SmartGWTClientHelper.showWarning(getMessage(e));
		}
		return request.getData();
	}

	/** A date field's value is a day, which SmartClient keeps at 12:00: the server gets it at 00:00. */
	private void resetDates(JavaScriptObject data) {
		for (String name : JSOHelper.getProperties(data)) {
			DataSourceField field = getField(name);
			// Only fields declared as DATE are changed. Unknown names and other types, DATETIME
			// included, keep their value.
			Date day = field != null && field.getType() == FieldType.DATE ? JSOHelper.getAttributeAsDate(data, name) : null;
			if (day != null) {
				CalendarUtil.resetTime(day);
				// The reset date is written back under the same property name.
				JSOHelper.setAttribute(data, name, day);
			}
		}
	}

	protected abstract void executeFetch(String requestId, DSRequest request, DSResponse response);

	protected abstract void executeAdd(String requestId, DSRequest request, DSResponse response);

	protected abstract void executeUpdate(String requestId, DSRequest request, DSResponse response);

	protected abstract void executeRemove(String requestId, DSRequest request, DSResponse response);

	/** Copia i valori del DTO nel record (nomi degli attributi = nomi dei campi del datasource) */
	public abstract void dtoToRecord(T from, Record to);

	/**
	 * @deprecated lento: usare dtoToRecord
	 */
	@Deprecated
	public abstract Object getValueOf(T from, String fieldName);

	protected Record createRecord() {
		return new Record();
	}

	// ------------------------------------------------------------------ risposte

	protected void onFetchSuccess(FetchResult<T> result, String requestId, DSResponse response) {
		List<T> list = result.getFetchedList();
		// A null list is answered as an empty page: no records, and endRow equal to startRow.
		int size = list != null ? list.size() : 0;
		Record[] records = new Record[size];
		for (int i = 0; i < size; i++) {
			records[i] = createRecord();
			dtoToRecord(list.get(i), records[i]);
		}
		response.setData(records);
		response.setStartRow(result.getStartRow());
		// endRow follows the rows actually returned, as SmartGWT requires.
		response.setEndRow(result.getStartRow() + size);
		// totalRows never falls below the last row returned. For example, startRow 50 with 20 rows
		// and a reported total of 60 gives 70.
		response.setTotalRows(Math.max(result.getTotalRows(), result.getStartRow() + size));
		processResponse(requestId, response);
		// Listeners run only after SmartGWT has received the response.
		callFetchListeners(result, requestId, response);
	}

	protected void onAddSuccess(T result, String requestId, DSResponse response) {
		answerRecord(result, requestId, response);
		// This is a copy, as in callFetchListeners, so a listener may remove itself during the
		// call.
		for (DataSourceListener<T> listener : new ArrayList<DataSourceListener<T>>(listeners)) {
			listener.onAdd(result);
		}
	}

	protected void onUpdateSuccess(T result, String requestId, DSResponse response) {
		answerRecord(result, requestId, response);
		for (DataSourceListener<T> listener : new ArrayList<DataSourceListener<T>>(listeners)) {
			listener.onUpdate(result);
		}
	}

	protected void onRemoveSuccess(T result, String requestId, DSResponse response) {
		answerRecord(result, requestId, response);
		for (DataSourceListener<T> listener : new ArrayList<DataSourceListener<T>>(listeners)) {
			listener.onRemove(result);
		}
	}

	protected void onFetchFailure(Throwable caught, String requestId, DSResponse response) {
		answerFailure(caught, requestId, response);
	}

	protected void onAddFailure(Throwable caught, String requestId, DSResponse response) {
		answerFailure(caught, requestId, response);
	}

	protected void onUpdateFailure(Throwable caught, String requestId, DSResponse response) {
		answerFailure(caught, requestId, response);
	}

	protected void onRemoveFailure(Throwable caught, String requestId, DSResponse response) {
		answerFailure(caught, requestId, response);
	}

	/** Avvisa i listener della fetch completata (dopo processResponse) */
	protected void callFetchListeners(FetchResult<T> result, String requestId, DSResponse response) {
		// A copy, because a listener may remove itself while being called.
		for (DataSourceListener<T> listener : new ArrayList<DataSourceListener<T>>(listeners)) {
			listener.onFetch(result);
		}
	}

	private void answerRecord(T result, String requestId, DSResponse response) {
		Record record = createRecord();
		dtoToRecord(result, record);
		response.setData(new Record[] { record });
		processResponse(requestId, response);
	}

	private void answerFailure(Throwable caught, String requestId, DSResponse response) {
		// The status must be set before processResponse, which hands the response to SmartGWT. The
		// warning comes afterwards.
		response.setStatus(RPCResponse.STATUS_FAILURE);
		processResponse(requestId, response);
		SmartGWTClientHelper.showWarning(getMessage(caught));
	}

	private static String getMessage(Throwable caught) {
		// An exception without a message falls back to toString(), which at least names its class.
		return caught.getMessage() != null ? caught.getMessage() : caught.toString();
	}

	// ------------------------------------------------------------------ listener

	/** Aggiunge il listener; lo stesso listener non viene aggiunto due volte */
	public void addListener(DataSourceListener<T> listener) {
		// Null is ignored, and an equal listener is added only once, so each listener is called
		// once per event.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(DataSourceListener<T> listener) {
		listeners.remove(listener);
	}

	// ------------------------------------------------------------------ criteri e ordinamento impliciti

	public Criteria getImplicitCriteria() {
		return implicitCriteria;
	}

	/** Criterio aggiunto in AND ai criteri di ogni fetch (null per nessuno) */
	public void setImplicitCriteria(Criteria implicitCriteria) {
		this.implicitCriteria = implicitCriteria;
	}

	public SortSpecifier[] getImplicitSorting() {
		return implicitSorting;
	}

	// ------------------------------------------------------------------ conversione dei criteri

	/**
	 * Converte i dati di una richiesta di fetch (criteri semplici o AdvancedCriteria) in
	 * ClientCriterion, aggiungendo in AND i criteri impliciti. Null se non c'è alcun filtro.
	 */
	public ClientCriterion createFetchCriteria(JavaScriptObject data) {
		// Null data means no request criteria, leaving only the implicit ones.
		return createFetchCriteria(data != null ? new Criteria(data) : null, true);
	}

	/**
	 * Converte i criteri SmartGWT in ClientCriterion, con i nomi dei campi senza prefisso e i valori
	 * tipizzati secondo i campi del datasource.
	 * 
	 * @param criteria
	 *            criteri semplici o avanzati (anche null)
	 * @param addImplicitCriteria
	 *            se aggiungere in AND i criteri impliciti
	 * @return il criterio, o null se non c'è alcun filtro
	 */
	public ClientCriterion createFetchCriteria(Criteria criteria, boolean addImplicitCriteria) {
		List<ClientCriterion> parts = new ArrayList<ClientCriterion>();
		if (criteria != null) {
			addIfNotNull(parts, convertCriteria(criteria.getJsObj()));
		}
		if (addImplicitCriteria && implicitCriteria != null) {
			addIfNotNull(parts, convertCriteria(implicitCriteria.getJsObj()));
		}
		// The result is null when neither part is present. A single part is returned unwrapped,
		// and two parts are joined with and.
		return combine(Type.and, parts);
	}

	private ClientCriterion convertCriteria(JavaScriptObject jsObj) {
		if (jsObj == null) {
			return null;
		}
		// A bare array at the top level is read as a list of advanced criteria joined with and.
		if (JSOHelper.isArray(jsObj)) {
			return convertCriteriaList(Type.and, jsObj);
		}
		if (isAdvanced(jsObj)) {
			return convertAdvanced(jsObj);
		}
		return convertSimple(jsObj);
	}

	private static boolean isAdvanced(JavaScriptObject jsObj) {
		// Any one marker is enough: the constructor name, a fieldName or a criteria attribute.
		return "AdvancedCriteria".equals(JSOHelper.getAttribute(jsObj, "_constructor"))
				|| JSOHelper.getAttribute(jsObj, "fieldName") != null
				|| JSOHelper.getAttributeAsObject(jsObj, "criteria") != null;
	}

	/**
	 * Criteri semplici {campo: valore, ...}: una foglia per campo, con l'operatore indicato
	 * nell'attributo "operator" (vedi AbstractCrudDataSource.setUseTextMatchStyle, solo per i campi
	 * di testo) o, se manca, iContains per i campi di testo che non sono chiave primaria ed equals
	 * per gli altri. Un array
	 * di valori diventa inSet, un DateRange un intervallo (estremi inclusi).
	 */
	private ClientCriterion convertSimple(JavaScriptObject jsObj) {
		String operator = JSOHelper.getAttribute(jsObj, "operator");
		List<ClientCriterion> parts = new ArrayList<ClientCriterion>();
		for (String key : JSOHelper.getProperties(jsObj)) {
			// "operator" is the match style, not a field. Keys beginning with "_" are internal
			// attributes, such as the "_constructor" that isAdvanced reads.
			if ("operator".equals(key) || key.startsWith("_")) {
				continue;
			}
			Object raw = JSOHelper.getAttributeAsObject(jsObj, key);
			// Null and the empty string both mean the field is not filtered.
			if (raw == null || "".equals(raw)) {
				continue;
			}
			DataSourceField field = lookupField(key);
			String name = removePrefix(key);
			// The raw value is wrapped as {value: raw}, the form that typedValue and
			// SmartGWTClientHelper.getTypedValue read.
			JavaScriptObject holder = holder(jsObj, key);
			if (isJsArray(holder)) {
				JavaScriptObject array = JSOHelper.getAttributeAsJavaScriptObject(holder, "value");
				// inSet takes the field name followed by the values, all in one array.
				parts.add(new ClientCriterion(Type.inSet, arrayValues(name, field, array)));
				continue;
			}
			Serializable value = typedValue(field, holder);
			// A Date[] comes from a DateRange value. A range with no dates adds nothing.
			if (value instanceof Date[]) {
				addIfNotNull(parts, dateRange(name, (Date[]) value));
			} else if (value != null) {
				// As SmartGWT's textMatchStyle, the given operator applies to text fields only.
				Type type = operator != null && isText(field) ? toType(operator) : defaultType(field);
				parts.add(new ClientCriterion(type, name, value));
			}
		}
		return combine(Type.and, parts);
	}

	/** Criteri avanzati: {operator: and/or/not, criteria: [...]} o {fieldName, operator, value, start, end} */
	private ClientCriterion convertAdvanced(JavaScriptObject jsObj) {
		String operator = JSOHelper.getAttribute(jsObj, "operator");
		String fieldName = JSOHelper.getAttribute(jsObj, "fieldName");
		Object criteria = JSOHelper.getAttributeAsObject(jsObj, "criteria");
		if (fieldName == null) {
			if (criteria == null) {
				// e.g. the empty {operator: "equals"} node that Criterion.addCriteria leaves behind
				return null;
			}
			Type type = Type.and;
			// A missing or unknown group operator is read as and.
			if (Type.or.name().equals(operator)) {
				type = Type.or;
			} else if (Type.not.name().equals(operator)) {
				type = Type.not;
			}
			if (criteria instanceof List) {
				// Criteria.addCriteria(Criteria) of SmartGWT 2.5 stores sub-criteria as a Java
				// List of Maps.
				List<ClientCriterion> parts = new ArrayList<ClientCriterion>();
				for (Object item : (List<?>) criteria) {
					if (item instanceof Map) {
						addIfNotNull(parts, convertAdvanced(JSOHelper.convertMapToJavascriptObject((Map<?, ?>) item)));
					}
				}
				return combine(type, parts);
			}
			// Otherwise a JavaScript array is expected. Anything else gives no parts, and so null.
			return convertCriteriaList(type, (JavaScriptObject) criteria);
		}
		return convertLeaf(jsObj, fieldName, operator);
	}

	private ClientCriterion convertCriteriaList(Type type, JavaScriptObject array) {
		List<ClientCriterion> parts = new ArrayList<ClientCriterion>();
		if (JSOHelper.isArray(array)) {
			for (JavaScriptObject item : JSOHelper.toArray(array)) {
				addIfNotNull(parts, convertAdvanced(item));
			}
		}
		return combine(type, parts);
	}

	private ClientCriterion convertLeaf(JavaScriptObject jsObj, String fieldName, String operator) {
		DataSourceField field = lookupField(fieldName);
		String name = removePrefix(fieldName);
		if (operator == null) {
			// Range written as {fieldName, ">=": start, "<=": end} (SmartGWTClientHelper.getDateRangeJSObject)
			List<ClientCriterion> parts = new ArrayList<ClientCriterion>();
			addRangeBound(parts, jsObj, name, field, Type.greaterOrEqual, ">=");
			addRangeBound(parts, jsObj, name, field, Type.lessOrEqual, "<=");
			// When neither bound is present, the code falls back to a plain "value" with the
			// field's default operator.
			if (!parts.isEmpty()) {
				return combine(Type.and, parts);
			}
			Serializable value = typedValue(field, holder(jsObj, "value"));
			return value != null ? new ClientCriterion(defaultType(field), name, value) : null;
		}
		Type type = toType(operator);
		// and/or on a single field are treated as equals.
		switch (type) {
		case and:
		case or:
			type = Type.equals;
			break;
		case not:
			// A field criterion with operator "not" (SmartGwtCriteriaUtils.not): not equal
			return ClientCriterion.not(new ClientCriterion(Type.equals, name, typedValue(field, holder(jsObj, "value"))));
		default:
			break;
		}
		switch (type) {
		case isNull:
		case notNull:
			return new ClientCriterion(type, name);
		case inSet: {
			JavaScriptObject holder = holder(jsObj, "value");
			if (isJsArray(holder)) {
				return new ClientCriterion(type, arrayValues(name, field, JSOHelper.getAttributeAsJavaScriptObject(holder, "value")));
			}
			return new ClientCriterion(type, name, typedValue(field, holder));
		}
		case between:
		case betweenInclusive: {
			Serializable start = typedValue(field, holder(jsObj, "start"));
			Serializable end = typedValue(field, holder(jsObj, "end"));
			boolean inclusive = type == Type.betweenInclusive;
			// An open end turns the range into a single bound. Start null and end 10 give
			// lessOrEqual 10 for betweenInclusive, and lessThan 10 for between.
			if (start == null && end == null) {
				return null;
			} else if (start == null) {
				return new ClientCriterion(inclusive ? Type.lessOrEqual : Type.lessThan, name, end);
			} else if (end == null) {
				return new ClientCriterion(inclusive ? Type.greaterOrEqual : Type.greaterThan, name, start);
			}
			return new ClientCriterion(type, name, start, end);
		}
		case equalsField:
		case notEqualField:
			// The value is the name of another field, so it is only stripped of its prefix and
			// never typed.
			return new ClientCriterion(type, name, removePrefix(JSOHelper.getAttribute(jsObj, "value")));
		default:
			return new ClientCriterion(type, name, typedValue(field, holder(jsObj, "value")));
		}
	}

	private void addRangeBound(List<ClientCriterion> parts, JavaScriptObject jsObj, String name, DataSourceField field, Type type,
			String key) {
		if (JSOHelper.getAttributeAsObject(jsObj, key) != null) {
			addIfNotNull(parts, valueCriterion(type, name, typedValue(field, holder(jsObj, key))));
		}
	}

	private static ClientCriterion valueCriterion(Type type, String name, Serializable value) {
		return value != null ? new ClientCriterion(type, name, value) : null;
	}

	/** Intervallo di date (estremi inclusi), da un DateRange con uno o entrambi gli estremi */
	private static ClientCriterion dateRange(String name, Date[] range) {
		// The array may hold zero, one or two dates. With both missing, valueCriterion returns
		// null and no filter is added.
		Date start = range.length > 0 ? range[0] : null;
		Date end = range.length > 1 ? range[1] : null;
		if (start != null && end != null) {
			return new ClientCriterion(Type.betweenInclusive, name, start, end);
		}
		if (start != null) {
			return new ClientCriterion(Type.greaterOrEqual, name, start);
		}
		return valueCriterion(Type.lessOrEqual, name, end);
	}

	/** Parametri di inSet: il nome del campo seguito dai valori tipizzati */
	private Serializable[] arrayValues(String name, DataSourceField field, JavaScriptObject array) {
		int length = JSOHelper.getArrayLength(array);
		// One extra slot holds the name: three values give [name, v1, v2, v3].
		Serializable[] params = new Serializable[length + 1];
		params[0] = name;
		for (int i = 0; i < length; i++) {
			params[i + 1] = typedValue(field, arrayHolder(array, i));
		}
		return params;
	}

	/**
	 * Il campo del datasource con quel nome; un nome senza prefisso viene cercato anche con il
	 * prefisso di questo datasource.
	 */
	private DataSourceField lookupField(String fieldName) {
		DataSourceField field = getField(fieldName);
		// Criteria built by hand may use the bare name. The prefixed form is tried only when this
		// datasource adds prefixes.
		if (field == null && overrideFieldNames && fieldName.indexOf(PREFIX_SEPARATOR) < 0) {
			field = getField(getID() + PREFIX_SEPARATOR + fieldName);
		}
		return field;
	}

	/** Il valore (attributo "value" di holder) tipizzato secondo il campo, se noto */
	private static Serializable typedValue(DataSourceField field, JavaScriptObject holder) {
		// An absent value gives null, which most callers take as no criterion.
		if (JSOHelper.getAttributeAsObject(holder, "value") == null) {
			return null;
		}
		if (field != null && field.getType() != null) {
			return SmartGWTClientHelper.getTypedValue(holder, field);
		}
		// Field unknown to the datasource: dates stay dates, everything else is sent as text.
		if (isJsDate(holder)) {
			return JSOHelper.getAttributeAsDate(holder, "value");
		}
		return JSOHelper.getAttribute(holder, "value");
	}

	/** iContains per i campi di testo (non chiave primaria), equals per gli altri */
	private static Type defaultType(DataSourceField field) {
		// A text primary key is matched exactly, since iContains on "A1" would also match "A10".
		if (field != null && isText(field) && !Boolean.TRUE.equals(field.getPrimaryKey())) {
			return Type.iContains;
		}
		return Type.equals;
	}

	/** Campo di testo, o campo sconosciuto o senza tipo */
	private static boolean isText(DataSourceField field) {
		// Unknown or untyped fields count as text, so a given operator still applies to them.
		// defaultType, however, gives them equals.
		return field == null || field.getType() == null || field.getType() == FieldType.TEXT;
	}

	private static Type toType(String operator) {
		try {
			return Type.valueOf(operator);
		} catch (IllegalArgumentException e) {
			// The exception is rethrown with the operator in its message. Inside transformRequest
			// it becomes a failed response and a warning.
			throw new IllegalArgumentException("Unsupported criteria operator: " + operator);
		}
	}

	/** and/or di più parti (una sola parte viene restituita com'è); not nega l'OR delle parti */
	private static ClientCriterion combine(Type type, List<ClientCriterion> parts) {
		if (parts.isEmpty()) {
			return null;
		}
		ClientCriterion[] array = parts.toArray(new ClientCriterion[parts.size()]);
		if (type == Type.not) {
			// not over several parts negates their or: not[a, b] becomes not(a or b), which
			// matches rows where neither holds.
			return ClientCriterion.not(array.length == 1 ? array[0] : ClientCriterion.or(array));
		}
		if (array.length == 1) {
			return array[0];
		}
		return type == Type.or ? ClientCriterion.or(array) : ClientCriterion.and(array);
	}

	private static void addIfNotNull(List<ClientCriterion> list, ClientCriterion criterion) {
		if (criterion != null) {
			list.add(criterion);
		}
	}

	/** {value: obj[attr]}: lo stesso formato che SmartGWTClientHelper.getTypedValue legge */
	private static native JavaScriptObject holder(JavaScriptObject obj, String attr) /*-{
		return { value : obj[attr] };
	}-*/;

	private static native JavaScriptObject arrayHolder(JavaScriptObject array, int index) /*-{
		return { value : array[index] };
	}-*/;

	private static native boolean isJsArray(JavaScriptObject holder) /*-{
		return $wnd.isc.isAn.Array(holder.value);
	}-*/;

	private static native boolean isJsDate(JavaScriptObject holder) /*-{
		return $wnd.isc.isA.Date(holder.value);
	}-*/;
}
