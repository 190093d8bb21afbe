package it.galderex.jwolfsmartgwt.client.utils.datasource;

import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.SortSpecifier;
import com.smartgwt.client.rpc.RPCResponse;
import com.smartgwt.client.types.OperatorId;
import com.smartgwt.client.types.SortDirection;
import com.smartgwt.client.types.TextMatchStyle;
import com.smartgwt.client.util.EnumUtil;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.grid.ListGridRecord;

import it.galderex.jwolf.model.IdentifiableEntity;
import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolf.utils.criteria.Pagination;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfgwt.client.utils.criteria.ClientCriterion;
import it.galderex.jwolfgwt.client.utils.datasource.EditRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.client.utils.datasource.GetByIdRequest;
import it.galderex.jwolfgwt.client.utils.datasource.IFakeAdd;
import it.galderex.jwolfgwt.client.utils.datasource.IFakeRemove;
import it.galderex.jwolfgwt.client.utils.datasource.IFakeUpdate;
import it.galderex.jwolfgwt.shared.service.IWebCrudService;
import it.galderex.jwolfgwt.shared.service.IWebCrudServiceAsync;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base datasource that turns SmartGWT fetch, add, update and remove requests into calls on
 * IWebCrudServiceAsync, passing auditId and the shared parameters map with every request, and
 * joinFields with the fetch and get-by-id requests.
 */
public abstract class AbstractCrudDataSource<T extends Serializable> extends GwtRpcDataSource<T> {
	public static final String GENERATED_SUFFIX = "_GEN";

	protected String[] joinFields;
	protected long auditId;
	protected String exportFileName = "Export";

	private HashMap<String, Serializable> parameters = new HashMap<String, Serializable>();
	private boolean useTextMatchStyle = false;

	protected IWebCrudServiceAsync<T> service;

	public AbstractCrudDataSource() {
		if (GWT.isClient()) {
			// The service proxy is only created on the client; in other environments service stays
			// null and every execute method would fail on it.
			service = GWT.create(IWebCrudService.class);
		}
		// Subclasses made through GWT.create get a class name ending in GENERATED_SUFFIX; any
		// other name in production mode means the generated overrides are not in use, so only a
		// log warning is written.
		if (GWT.isProdMode() && !getClass().getName().endsWith(GENERATED_SUFFIX)) {
			String simpleName = getClass().getName();
			simpleName = simpleName.substring(simpleName.lastIndexOf('.') + 1);
			GWT.log("WARNING! This datasource (" + this.getClass().getName() + ") seems to have been instantiated using 'new "
					+ simpleName + "()', instead of 'GWT.create(" + simpleName + ")'! All JWolf auto-generated code is unavailable!!!");
		}
	}

	public String[] getJoinFields() {
		return joinFields;
	}

	public void setJoinFields(String... joinFields) {
		this.joinFields = joinFields;
	}

	public String getExportFileName() {
		return exportFileName;
	}

	public void setExportFileName(String exportFileName) {
		this.exportFileName = exportFileName;
	}

	public long getAuditId() {
		return auditId;
	}

	public void setAuditId(long auditId) {
		this.auditId = auditId;
	}

	/**
	 * Se attivo, nella fetch l'operatore di ricerca mancante viene ricavato dal TextMatchStyle della richiesta.
	 * 
	 * @return
	 */
	public boolean getUseTextMatchStyle() {
		return useTextMatchStyle;
	}

	/**
	 * Se attivo, nella fetch l'operatore di ricerca mancante viene ricavato dal TextMatchStyle della richiesta.
	 * 
	 * @param useTextMatchStyle
	 */
	public void setUseTextMatchStyle(boolean useTextMatchStyle) {
		this.useTextMatchStyle = useTextMatchStyle;
	}

	@Override
	protected void executeFetch(final String requestId, final DSRequest request, final DSResponse response) {
		// Ricupero il tipo:
		T entityInstance = getEntityInstance();
		// A null entity instance ends the fetch with a failed response.
		if (entityInstance == null) {
			if (this instanceof GeneratedCrudDataSource) {
				GWT.log("Errore durante l'ottenimento dell'entityInstance del datasource generato " + getClass().getName()
						+ ". Probabilmente il datasource è stato creto con \"new ...\" anziché con GWT.create(...)");
			} else {
				GWT.log("Errore durante l'ottenimento dell'entityInstance del datasource " + getClass().getName()
						+ ". ");
			}
			response.setStatus(RPCResponse.STATUS_FAILURE);
			processResponse(requestId, response);
			return;
		}
		@SuppressWarnings("unchecked")
		final Class<T> entityClass = (Class<T>) entityInstance.getClass();

		// Se è presente l'attributo fetchRecord, è una richiesta di singolo record:
		if (request.getAttributeAsBoolean("fetchRecord")) {
			GetByIdRequest getByIdRequest = new GetByIdRequest();
			getByIdRequest.setClassName(entityClass.getName());
			// L'id del record richiesto è nei dati della richiesta:
			Record rec = createRecord();
			rec.setJsObj(request.getData());
			recordToDto(rec, entityInstance);
			getByIdRequest.setId(getId(entityInstance));
			getByIdRequest.setJoinFields(joinFields);
			getByIdRequest.setAuditId(auditId);
			getByIdRequest.setParameters(parameters);
			service.getById(getByIdRequest, new JWAsyncCallback<T>() {
				@Override
				public void onGenericFailure(Throwable caught) {
					response.setStatus(RPCResponse.STATUS_FAILURE);
					processResponse(requestId, response);
					SmartGWTClientHelper.showWarning(caught.toString());
				}

				@Override
				public void onSuccess(T result) {
					FetchResult<T> fetchResult = new FetchResult<T>();
					ArrayList<T> list = new ArrayList<T>();
					list.add(result);
					fetchResult.setFetchedList(list);
					fetchResult.setStartRow(0);
					fetchResult.setEndRow(1);
					fetchResult.setTotalRows(1);
					onFetchSuccess(fetchResult, requestId, response);
				}
			});
			return;
		}
		ClientCriterion crit = null;
		try {
			// The operator is only derived when the flag is on, the criteria object has at least
			// one property and sets no operator itself, so explicit operators are never
			// overwritten.
			if (useTextMatchStyle && JSOHelper.getProperties(request.getData()).length > 0
					&& JSOHelper.getAttribute(request.getData(), "operator") == null) {
				// Se i dati non specificano un operatore, lo ricavo dal TextMatchStyle della richiesta:
				TextMatchStyle textMatchStyle = EnumUtil.getEnum(TextMatchStyle.values(),
						JSOHelper.getAttribute(request.getJsObj(), "textMatchStyle"));
				if (textMatchStyle != null) {
					switch (textMatchStyle) {
					case STARTS_WITH:
						JSOHelper.setAttribute(request.getData(), "operator", OperatorId.ISTARTS_WITH.getValue());
						break;
					case SUBSTRING:
						JSOHelper.setAttribute(request.getData(), "operator", OperatorId.ICONTAINS.getValue());
						break;
					// Any other match style, such as EXACT, becomes EQUALS.
					default:
						JSOHelper.setAttribute(request.getData(), "operator", OperatorId.EQUALS.getValue());
						break;
					}
				}
			}
			// If building the criteria throws, the stack trace is printed and the fetch fails.
			crit = createFetchCriteria(request.getData());
		} catch (Exception e) {
			e.printStackTrace();
			response.setStatus(RPCResponse.STATUS_FAILURE);
			processResponse(requestId, response);
			return;
		}

		// Estraggo il numero di record da cui partire e quello di arrivo (-1 se non presenti nella richiesta):
		int start = -1;
		int end = -1;
		JavaScriptObject reqObj = request.getJsObj();
		if (JSOHelper.getAttribute(reqObj, "startRow") != null) {
			start = request.getStartRow();
		}
		if (JSOHelper.getAttribute(reqObj, "endRow") != null) {
			end = request.getEndRow();
		}

		// Estraggo i campo di ordinamento:
		String[] sorting = request.getAttributeAsStringArray("sortBy");
		if (sorting != null) {
			for (int i = 0; i < sorting.length; i++) {
				// Se il campo non è ordinabile solo lato client, posso ordinarlo anche sul server:
				DataSourceField field = getField(sorting[i].charAt(0) == '-' ? sorting[i].substring(1) : sorting[i]);
				// Fields marked client-only sort keep their entry unchanged, while other fields,
				// or names with no matching field, go through removePrefix before reaching the
				// server.
				if (field == null || !field.getCanSortClientOnly()) {
					sorting[i] = removePrefix(sorting[i]);
				}
			}
		} else {
			// Ho sorting nullo. Cerco il sort implicito:
			if (implicitSorting != null) {
				sorting = getSorting(implicitSorting);
			}
		}

		FetchRequest fetchRequest = new FetchRequest();
		fetchRequest.setClassName(entityClass.getName());
		fetchRequest.setCriterion(crit);
		fetchRequest.setSorting(sorting);
		if (start >= 0 && end >= 0) {
			fetchRequest.setPagination(new Pagination(start, end - start));	
		}
		fetchRequest.setJoinFields(joinFields);
		fetchRequest.setParameters(parameters);
		fetchRequest.setAuditId(auditId);
		executeFetchCall(fetchRequest, requestId, response);
	}

	/**
	 * executeFetchCall and createFetchCallback are separate so subclasses can replace the service
	 * call or the result handling on its own.
	 */
	protected void executeFetchCall(FetchRequest fetchRequest, final String requestId, final DSResponse response) {
		service.fetch(fetchRequest, createFetchCallback(fetchRequest, requestId, response));
	}

	protected AsyncCallback<FetchResult<T>> createFetchCallback(final FetchRequest fetchRequest, final String requestId,
			final DSResponse response) {
		return new JWAsyncCallback<FetchResult<T>>() {
			@Override
			protected void onGenericFailure(Throwable caught) {
				onFetchFailure(caught, requestId, response);
			}

			@Override
			public void onSuccess(FetchResult<T> result) {
				onFetchSuccess(result, requestId, response);
			}
		};
	}

	/**
	 * @return Un Array (o null) contenente i campi su cui fare orderby nella query, con prefisso "-" per l'ordinamento
	 *         discendente. L'ordine è quello dei SortSpecifier ricevuti.
	 */
	public String[] getSorting(SortSpecifier[] sorting) {
		// A null or empty specifier array gives null, not an empty array, so the request carries
		// no sort at all.
		if (sorting == null || sorting.length == 0) {
			return null;
		}
		String[] ret = new String[sorting.length];
		for (int i = 0; i < sorting.length; i++) {
			String prefisso = "";
			if (sorting[i].getSortDirection() == SortDirection.DESCENDING) {
				prefisso = "-";
			}
			// For example a descending specifier on field "name" gives "-name", with the prefix
			// added after removePrefix.
			ret[i] = prefisso + removePrefix(sorting[i].getField());
		}
		return ret;
	}

	@Override
	protected void executeAdd(String requestId, DSRequest request, DSResponse response) {
		Record rec = createRecord();
		rec.setJsObj(request.getData());
		// Converto il record in DTO:
		T entity = getEntityInstance();
		recordToDto(rec, entity);
		// Classes implementing IFakeAdd never call the server; the converted record is returned as
		// if it had been saved.
		if (this instanceof IFakeAdd) {
			// Se la classe corrente implementa IFakeAdd, non effetto alcuna operazione reale
			// con il db e restituisco direttamente il record:
			onAddSuccess(entity, requestId, response);
		} else {
			EditRequest<T> addRequest = new EditRequest<T>();
			addRequest.setElement(entity);
			addRequest.setAuditId(auditId);
			addRequest.setFieldNames(getServerFieldNames());
			addRequest.setParameters(parameters);

			executeAddCall(addRequest, requestId, response);
		}
	}

	protected void executeAddCall(EditRequest<T> addRequest, final String requestId, final DSResponse response) {
		service.add(addRequest, createAddCallback(addRequest, requestId, response));
	}

	protected AsyncCallback<T> createAddCallback(final EditRequest<T> addRequest, final String requestId,
			final DSResponse response) {
		return new JWAsyncCallback<T>() {
			@Override
			public void onGenericFailure(Throwable caught) {
				onAddFailure(caught, requestId, response);
			}

			@Override
			public void onSuccess(T result) {
				// Se il savataggio avviene senza errori, il record viene ritornato:
				if (joinFields != null && joinFields.length > 0) {
					Serializable id = getId(result);
					// An id that is null, has a null string form or reads "0" is taken as a failed
					// save: the response is set to failure and no reload happens.
					if (id == null || id.toString() == null || id.toString().equals("0")) {
						// Se ho come id null o stringa null o stringa "0" qualcosa è andato storto!
						response.setStatus(RPCResponse.STATUS_FAILURE);
						processResponse(requestId, response);
						SmartGWTClientHelper.showWarning(SmartGWTClientHelper.T.invalidId());
						return;
					}
					// Ricarico il record inizializzato con i JoinFields:
					GetByIdRequest getByIdRequest = new GetByIdRequest();
					getByIdRequest.setClassName(result.getClass().getName());
					getByIdRequest.setId(id);
					getByIdRequest.setJoinFields(joinFields);
					getByIdRequest.setAuditId(auditId);
					getByIdRequest.setParameters(parameters);
					service.getById(getByIdRequest, new JWAsyncCallback<T>() {
						@Override
						public void onGenericFailure(Throwable caught) {
							response.setStatus(RPCResponse.STATUS_FAILURE);
							processResponse(requestId, response);
							SmartGWTClientHelper.showWarning(caught.toString());
						}

						@Override
						public void onSuccess(T result) {
							onAddSuccess(result, requestId, response);
						}
					});
				} else {
					onAddSuccess(result, requestId, response);
				}
			}
		};
	}

	@Override
	protected void executeUpdate(String requestId, DSRequest request, DSResponse response) {
		Record rec = new Record(request.getData());

		// Il record in modifica potrebbe contenere solo una parte dei campi.
		// Per non perdere gli altri valori, copio i campi modificati (esclusa la PK) sul record con i valori originali,
		// convertendoli in base al tipo del campo del datasource:
		Record oldRec = request.getOldValues();
		// Edit data may hold only the changed fields, so they are copied onto the old values with
		// a type-based conversion; the primary key and fields unknown to the datasource are
		// skipped.
		if (oldRec != null) {
			for (String attr : rec.getAttributes()) {
				DataSourceField field = getField(attr);
				if (field == null || field.getPrimaryKey()) {
					continue;
				}
				switch (field.getType()) {
				case BOOLEAN:
					oldRec.setAttribute(attr, rec.getAttributeAsBoolean(attr));
					break;
				case DATE:
				case DATETIME:
					oldRec.setAttribute(attr, rec.getAttributeAsDate(attr));
					break;
				case FLOAT:
					oldRec.setAttribute(attr, rec.getAttributeAsDouble(attr));
					break;
				case INTEGER:
					oldRec.setAttribute(attr, rec.getAttributeAsInt(attr));
					break;
				case TEXT:
				default:
					oldRec.setAttribute(attr, rec.getAttribute(attr));
					break;
				}
			}
			// From here on the merged old record is converted, so fields the edit did not touch
			// keep their original values.
			rec = oldRec;
		}

		// Converto il record in DTO:
		T entity = getEntityInstance();
		recordToDto(rec, entity);
		// Classes implementing IFakeUpdate skip the server and return the converted record
		// directly.
		if (this instanceof IFakeUpdate) {
			// Se la classe corrente implementa IFakeUpdate, non effetto alcuna operazione reale
			// con il db e restituisco direttamente il record:
			onUpdateSuccess(entity, requestId, response);
		} else {
			EditRequest<T> updateRequest = new EditRequest<T>();
			updateRequest.setElement(entity);
			updateRequest.setAuditId(auditId);
			updateRequest.setFieldNames(getServerFieldNames());
			updateRequest.setParameters(parameters);

			executeUpdateCall(updateRequest, requestId, response);
		}
	}

	protected void executeUpdateCall(EditRequest<T> updateRequest, final String requestId, final DSResponse response) {
		service.update(updateRequest, createUpdateCallback(updateRequest, requestId, response));
	}

	protected AsyncCallback<T> createUpdateCallback(final EditRequest<T> updateRequest, final String requestId,
			final DSResponse response) {
		return new JWAsyncCallback<T>() {
			@Override
			public void onGenericFailure(Throwable caught) {
				onUpdateFailure(caught, requestId, response);
			}

			@Override
			public void onSuccess(T result) {
				// Se il savataggio avviene senza errori, il record viene ritornato:
				if (joinFields != null && joinFields.length > 0) {
					Serializable id = getId(result);
					if (id == null || id.toString() == null || id.toString().equals("0")) {
						// Se ho come id null o stringa null o stringa "0" qualcosa è andato storto!
						response.setStatus(RPCResponse.STATUS_FAILURE);
						processResponse(requestId, response);
						SmartGWTClientHelper.showWarning(SmartGWTClientHelper.T.invalidId());
						return;
					}

					// Ricarico il record inizializzato con i JoinFields:
					GetByIdRequest getByIdRequest = new GetByIdRequest();
					getByIdRequest.setClassName(result.getClass().getName());
					getByIdRequest.setId(id);
					getByIdRequest.setJoinFields(joinFields);
					getByIdRequest.setAuditId(auditId);
					getByIdRequest.setParameters(parameters);
					service.getById(getByIdRequest, new JWAsyncCallback<T>() {
						@Override
						public void onGenericFailure(Throwable caught) {
							response.setStatus(RPCResponse.STATUS_FAILURE);
							processResponse(requestId, response);
							SmartGWTClientHelper.showWarning(caught.toString());
						}

						@Override
						public void onSuccess(T result) {
							onUpdateSuccess(result, requestId, response);
						}
					});
				} else {
					onUpdateSuccess(result, requestId, response);
				}
			}
		};
	}

	@Override
	protected void executeRemove(String requestId, DSRequest request, DSResponse response) {
		ListGridRecord rec = new ListGridRecord(request.getData());
		// Converto il record in DTO:
		T entity = getEntityInstance();
		recordToDto(rec, entity);
		// Classes implementing IFakeRemove skip the server and report the local record as removed.
		if (this instanceof IFakeRemove) {
			// Se la classe corrente implementa IFakeRemove, non effetto alcuna operazione reale
			// con il db e restituisco direttamente il record:
			onRemoveSuccess(entity, requestId, response);
		} else {
			EditRequest<T> removeRequest = new EditRequest<T>();
			removeRequest.setElement(entity);
			removeRequest.setAuditId(auditId);
			removeRequest.setParameters(parameters);

			executeRemoveCall(removeRequest, requestId, response);
		}
	}

	protected void executeRemoveCall(EditRequest<T> removeRequest, final String requestId, final DSResponse response) {
		service.remove(removeRequest, createRemoveCallback(removeRequest, requestId, response));
	}

	protected JWAsyncCallback<String> createRemoveCallback(final EditRequest<T> removeRequest, final String requestId,
			final DSResponse response) {
		return new JWAsyncCallback<String>() {
			@Override
			public void onGenericFailure(Throwable caught) {
				onRemoveFailure(caught, requestId, response);
			}

			@Override
			public void onSuccess(String result) {
				// The server returns a string, but the response is built from the element that was
				// sent, not from that string.
				onRemoveSuccess(removeRequest.getElement(), requestId, response);
			}
		};
	}

	@Override
	protected Record createRecord() {
		return new ListGridRecord();
	}

	/** Richiede al server il link al file del campo indicato e lo passa alla callback presente nella richiesta */
	@Override
	public void viewFile(Record data, String fieldName, DSRequest requestProperties) {
		T entity = getEntityInstance();
		recordToDto(data, entity);
		@SuppressWarnings("unchecked")
		Class<T> entityClass = (Class<T>) getEntityInstance().getClass();
		Serializable id = getId(entity);
		try {
			AsyncCallback<String> callback = (AsyncCallback<String>) requestProperties.getAttributeAsObject("callback");
			// A null callback only shows a warning; the link request is still sent with that null
			// callback.
			if (callback == null) {
				SmartGWTClientHelper.showWarning("La callback per la visualizzazione è nulla!!!");
			}

			GetByIdRequest getByIdRequest = new GetByIdRequest();
			getByIdRequest.setClassName(entityClass.getName());
			getByIdRequest.setId(id);
			getByIdRequest.setAuditId(auditId);
			service.createFileLink(getByIdRequest, fieldName, callback);
		} catch (Exception e) {
			SmartGWTClientHelper.showWarning(e.getMessage());
		}
	}

	public void downloadFile(Record data, String fieldName, DSRequest requestProperties) {
		T entity = getEntityInstance();
		recordToDto(data, entity);
		@SuppressWarnings("unchecked")
		Class<T> entityClass = (Class<T>) getEntityInstance().getClass();
		Serializable id = getId(entity);
		// Invalid ids are rejected here before any link is requested, using the same rule as the
		// add and update reloads.
		if (id == null || id.toString() == null || id.toString().equals("0")) {
			// Se ho come id null o stringa null o stringa "0" qualcosa è andato storto!
			SmartGWTClientHelper.showWarning(SmartGWTClientHelper.T.invalidId());
			return;
		}
		try {
			GetByIdRequest getByIdRequest = new GetByIdRequest();
			getByIdRequest.setClassName(entityClass.getName());
			getByIdRequest.setId(id);
			service.createFileLink(getByIdRequest, fieldName, new JWAsyncCallback<String>() {
				@Override
				public void onSuccess(String generatedFileName) {
					String displayFileName = getExportFileName();
					// An empty export file name falls back to the name generated by the server.
					if (StringUtils.isEmpty(displayFileName)) {
						displayFileName = generatedFileName;
					}
					onDownloadSuccess(generatedFileName, displayFileName);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void onDownloadSuccess(String exportFileId, String displayFileName) {
		Window.open(SmartGWTClientHelper.createExportUrl(exportFileId, displayFileName, true), SmartGWTClientHelper.T.download(), "");
	}

	/**
	 * Estrae l'id che identifica l'oggetto: da {@link IdentifiableEntity} se possibile, altrimenti dal campo chiave primaria.
	 * 
	 * @param from
	 * @return
	 */
	public Serializable getId(T from) {
		// The id of an IdentifiableEntity comes from the entity itself; other types read the
		// primary-key field through getValueOf.
		if (from instanceof IdentifiableEntity) {
			return ((IdentifiableEntity) from).getId();
		} else {
			// Altrimenti leggo il valore del campo chiave primaria:
			return (Serializable) getValueOf(from, getPrimaryKeyFieldName());
		}
	}

	public Serializable getParameter(String key) {
		return this.parameters.get(key);
	}

	public void setParameter(String key, Serializable value) {
		this.parameters.put(key, value);
	}

	/**
	 * Svuota <code>parameters</code>
	 */
	public void clearParameters() {
		this.parameters.clear();
	}

	/**
	 * This returns the live map, so changes made through it affect every later request.
	 */
	public Map<String, Serializable> getParameters() {
		return parameters;
	}

	/**
	 * La lista dei campi del DTO che verranno trasferiti al server.
	 * 
	 * @return
	 */
	public List<String> getServerFieldNames() {
		// Null here means no field list is set on add and update requests.
		return null;
	}

	public abstract T getEntityInstance();

	public abstract void recordToDto(Record from, T to);

	@Override
	@Deprecated
	public abstract Object getValueOf(T from, String fieldName);
	
}
