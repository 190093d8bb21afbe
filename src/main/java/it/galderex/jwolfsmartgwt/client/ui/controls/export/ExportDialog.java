package it.galderex.jwolfsmartgwt.client.ui.controls.export;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.NamedFrame;
import com.google.gwt.user.client.ui.RootPanel;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceDateTimeField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;

import it.galderex.jwolf.utils.EnumUtils;
import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfgwt.client.utils.criteria.ClientCriterion;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.shared.export.ExportField;
import it.galderex.jwolfgwt.shared.export.ExportFormat;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.export.IExportFormat;
import it.galderex.jwolfgwt.shared.export.PageOrientation;
import it.galderex.jwolfgwt.shared.export.PageSize;
import it.galderex.jwolfgwt.shared.service.IWebCrudService;
import it.galderex.jwolfgwt.shared.service.IWebCrudServiceAsync;
import it.galderex.jwolfsmartgwt.client.ui.controls.DataSourceSelectField;
import it.galderex.jwolfsmartgwt.client.ui.controls.FormattedListGrid;
import it.galderex.jwolfsmartgwt.client.ui.formatters.DateCellFormatter;
import it.galderex.jwolfsmartgwt.client.ui.formatters.NumberCellFormatter;
import it.galderex.jwolfsmartgwt.client.utils.FieldHelper;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;
import it.galderex.jwolfsmartgwt.client.utils.datasource.AbstractCrudDataSource;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GwtRpcDataSource;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedList;

public class ExportDialog extends Window {

	/** name of the hidden iframe used for download the export */
	private static final String DOWNLOAD_IFRAME = "hiddenUploadFrame";

	protected ListGrid component;
		
	protected HLayout buttonPanel;
	protected Canvas exportButton;
	protected Canvas closeButton;	
	protected DynamicForm contentForm;		
	protected SelectItem templateFileItem;
	protected SelectItem formatItem;
	protected SelectItem pageOrientationItem;
	protected SelectItem pageSizeItem;
	protected SelectItem exportVisibleFieldsItem;
	protected CheckboxItem decodeFieldsItem;
	protected CheckboxItem decorateFieldsItem;
	
	protected NamedFrame magicFrame;	
	
	protected Enum<? extends IExportFormat>[] exportFormats;
	
	/** True while the templates of the selected format have hidden and reset the export options. */
	private boolean exportOptionsHidden;
	
	private enum FieldsToExport {
		ONLY_VISIBLE,
		ALL_AVAILABLE,
		ALL
	}	
	
	/** service to export the grid's data */
	protected IWebCrudServiceAsync<Serializable> service = GWT.create(IWebCrudService.class);
	
	public ExportDialog(FormattedListGrid component) {
		this(component, component, component.getExportFormats());
	}
	
	/**
	 * @param component
	 * @param exportFormats specify which formats can be exported
	 */	
	public ExportDialog(ListGrid component, Enum<? extends IExportFormat>[] exportFormats) {
		this(component, component, exportFormats);
	}	

	/**
	 * @param component
	 * @param parent manually set parent cause this dialog need some Smartgwt window in open status to work
	 * @param exportFormats specify which formats can be exported
	 */
	public ExportDialog(ListGrid component, Canvas parent, Enum<? extends IExportFormat>[] exportFormats) {
		super();				

		this.component = component;
		this.exportFormats = exportFormats;
		
		// setup the popup window
		if(parent != null){
			// A parent canvas is set only when given; the other constructors pass the grid itself.
			setParentElement(parent);
		}		
		setAutoSize(true);
		setTitle(SmartGWTClientHelper.T.exportTitle());
		setShowMinimizeButton(false);
		setDismissOnEscape(true);		
		setKeepInParentRect(true);
		setAutoCenter(true);
		
		// select exportFormats
		formatItem = new SelectItem("format", SmartGWTClientHelper.T.exportFormat());
		formatItem.setValueMap(getExportFormats());
		formatItem.setDefaultToFirstOption(true);
		formatItem.setWidth(230);
		
		// select template file to use
		templateFileItem = new SelectItem("templateFile", getTitleSelectTemplateFileItem());	
		templateFileItem.setWidth(230);
		templateFileItem.setVisible(false);
				
		//----- PDF commons
		// select page size
		pageSizeItem = new SelectItem("pageSize", SmartGWTClientHelper.T.pageSize());		
		pageSizeItem.setValueMap(EnumUtils.enumToValueMap(PageSize.values()));
		pageSizeItem.setDefaultToFirstOption(true);
		pageSizeItem.setWidth(70);
		pageSizeItem.setVisible(false);
		
		//select page orientation
		pageOrientationItem = new SelectItem("pageOrientation", SmartGWTClientHelper.T.pageOrientation());
		LinkedHashMap<String, String> orientations = new LinkedHashMap<String, String>();		
		orientations.put(PageOrientation.PORTRAIT.name(), SmartGWTClientHelper.T.portrait());
		orientations.put(PageOrientation.LANDSCAPE.name(), SmartGWTClientHelper.T.landscape());		
		pageOrientationItem.setValueMap(orientations);
		pageOrientationItem.setDefaultToFirstOption(true);
		pageOrientationItem.setWidth(120);
		pageOrientationItem.setVisible(false);
		
		//----- EXCEL commons		
		//export only visible fields
		exportVisibleFieldsItem = new SelectItem("onlyVisibleFields", getTitleCheckboxExportVisibleFields());
		exportVisibleFieldsItem.setVisible(isVisibleCheckboxExportVisibleFields());
		// The first value of the domain becomes the default; overriding getFieldsToExportDomain
		// changes both the choices and the default.
		exportVisibleFieldsItem.setValueMap(EnumUtils.enumToValueMap(getFieldsToExportDomain()));
		exportVisibleFieldsItem.setDefaultToFirstOption(true);
		
		//export decoded fields
		decodeFieldsItem = createCheckboxItem("decodeFields", getTitleCheckboxDecode(), isVisibleCheckboxDecode());			
		decorateFieldsItem = createCheckboxItem("decorateFields", getTitleCheckboxDecorate(), isVisibleCheckboxDecorate());	 		

		
		// content
		contentForm = new DynamicForm();
		contentForm.setWrapItemTitles(false);
		contentForm.setFields(
				formatItem, 
				templateFileItem,
				pageSizeItem,
				pageOrientationItem,
				exportVisibleFieldsItem,
				decodeFieldsItem,
				decorateFieldsItem
		);		
		
		//panel buttons
		buttonPanel = new HLayout(0);
		buttonPanel.setLayoutAlign(Alignment.CENTER);
		buttonPanel.setAutoWidth();
		buttonPanel.setAutoHeight();
		
		exportButton = createButton(SmartGWTClientHelper.T.export());
		buttonPanel.addMember(exportButton);
		buttonPanel.addMember(SmartGWTClientHelper.createHorizontalSpacer("80"));
		
		closeButton = createButton(SmartGWTClientHelper.T.close());
		buttonPanel.addMember(closeButton);
		
		// iframe hidden in order to trigger the download without refresh the page
		magicFrame = new NamedFrame(DOWNLOAD_IFRAME);	
		magicFrame.setWidth("1px");
		magicFrame.setHeight("1px");
		magicFrame.setVisible(false);
		
 		// build the dialog
		composeDialog();

		// add behaviours
		createHandlers();
		
		// Runs once after the form is built, so the optional items match the default format before
		// the dialog is shown.
		onChangedFormatItem();
	}	
	
	protected String getTitleSelectTemplateFileItem() {
		return SmartGWTClientHelper.T.selectTemplateFileTitle();
	}
	
	/**
	 * called after create template combo box but if the template id is not defined it will not be shown or not {@link #fillSelectTemplateFileItem(IExportFormat)}
	 * was called 
	 * @param format
	 * @return
	 */
	protected boolean isSelectTemplateFileItemVisible(IExportFormat format) {
		// A null format throws here, since only the template id is checked before getUseTemplates
		// is called.
		return StringUtils.isNotBlank(getTemplateId()) && format.getUseTemplates();
	} 
	
	public void setSelectTemplateFileItemTitle(String title) {
		templateFileItem.setTitle(title);
	}	
	
	protected CheckboxItem createCheckboxItem(String name, String title, boolean visible) {
		CheckboxItem checkboxItem = new CheckboxItem(name, title);
		// Checkboxes start checked, so decoding and decorating are on by default.
		checkboxItem.setValue(true);
		checkboxItem.setVisible(visible);
		return checkboxItem;
	}	
	
	/**
	 * override to hide this option
	 * @see ExportDialog#decorateFieldsItem
	 * @return
	 */
	protected boolean isVisibleCheckboxDecorate() {return true;};

	/**
	 * override to hide this option
	 * @see ExportDialog#decodeFieldsItem
	 * @return
	 */
	protected boolean isVisibleCheckboxDecode() {return true;};

	/**
	 * override to hide this option
	 * @see ExportDialog#exportVisibleFieldsItem
	 * @return
	 */
	protected boolean isVisibleCheckboxExportVisibleFields() {return true;};
		
	protected String getTitleCheckboxExportVisibleFields() {
		return SmartGWTClientHelper.T.exportOnlyVisibleFields();
	}
	
	protected String getTitleCheckboxDecode() {
		return SmartGWTClientHelper.T.exportDecodeFieldsValues();
	}
	
	protected String getTitleCheckboxDecorate() {
		return SmartGWTClientHelper.T.exportDecorateFieldsValues();
	}
	
	public void setTitleCheckboxOnlyVisible(String title) {
		exportVisibleFieldsItem.setTitle(title);
	}

	public void setTitleCheckboxDecode(String title) {
		decodeFieldsItem.setTitle(title);
	}
	
	public void setTitleCheckboxDecorate(String title) {
		decorateFieldsItem.setTitle(title);
	}
	
	private void setVisibleFormItem(FormItem formItem, boolean visible) {
		// A shown dialog can show or hide the item directly; before the dialog is drawn, only the
		// flag is set and the form is redrawn if it is already attached.
		if (isVisible()) {
			if (visible) {
				formItem.show();
			} else {
				formItem.hide();
			}
		} else {
			formItem.setVisible(visible);
			if (formItem.getForm() != null) {
				formItem.getForm().redraw();
			}
		}
	}
	
	public void setVisibleCheckboxOnlyVisibleFieldsItem(boolean visible) {
		setVisibleFormItem(exportVisibleFieldsItem, visible);
	}
	
	public void setVisibleCheckboxDecodeFieldsItem(boolean visible) {
		setVisibleFormItem(decodeFieldsItem, visible);
	}
	
	public void setVisibleCheckboxDecorateFieldsItem(boolean visible) {
		setVisibleFormItem(decorateFieldsItem, visible);
	}	
	
	public void setExportVisibleFieldsItem(boolean visible) {
		setVisibleFormItem(exportVisibleFieldsItem, visible);
	}
	
	public void setVisibleSelectTemplateFileItem(boolean visible) {
		setVisibleFormItem(templateFileItem, visible);
	}

	public void setVisibleSelectPageSizeItem(boolean visible) {
		setVisibleFormItem(pageSizeItem, visible);
	}
	
	public void setVisibleSelectPageOrientationItem(boolean visible) {
		setVisibleFormItem(pageOrientationItem, visible);		
	}	
	
	protected LinkedHashMap<Serializable, String> getExportFormats() {
		return EnumUtils.enumToValueMap(exportFormats);
	} 
	
	/**
	 * override this in order to restric the number of the exported fields
	 * @return the exportable fields
	 */
	protected FieldsToExport[] getFieldsToExportDomain() {
		return FieldsToExport.values();
	}
	
	/**
	 * builds the composition of the dialog
	 */
	protected void composeDialog() {
		
		// create main panel
		VLayout pannelloModifica = new VLayout();
		pannelloModifica.setMargin(10);
		pannelloModifica.setShowEdges(false);
		pannelloModifica.setWidth100();
		pannelloModifica.setHeight("*");
		
		//content form
		HLayout contentPanel = new HLayout();
		contentPanel.setAlign(Alignment.CENTER);
		contentPanel.addMember(contentForm);
		pannelloModifica.addMember(contentPanel);
		pannelloModifica.addMember(SmartGWTClientHelper.createVerticalSpacer("10"));
		
		// button panel
        pannelloModifica.addMember(buttonPanel);
        addItem(pannelloModifica);
        
        // Added to the page root, not to the dialog, so it stays outside the SmartGWT window
        // layout.
        RootPanel.get().add(magicFrame);
	}

	/**
	 * creates the UI buttons
	 * @param title button title
	 * @return
	 */
	protected Canvas createButton(String title) {
		return new IButton(title);
	}	
	
	/**
	 * subscribe to events
	 */
	private void createHandlers() {
		formatItem.addChangedHandler(new ChangedHandler() {
			
			@Override
			public void onChanged(ChangedEvent event) {
				onChangedFormatItem(event);								
			}
		});
		exportButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				export();
			}
		});
		
		closeButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				onClose();
			}
		});

		// if clicked on close button
		addCloseClickHandler(new CloseClickHandler() {
	
			public void onCloseClick(CloseClickEvent event) {
				onClose();
			}
		});
	}

	/**
	 * 
	 * @param formatName
	 * @return
	 */
	protected IExportFormat getFormat(Object formatName) {
		IExportFormat format = null;
		
		// A blank value or a name not among the dialog's export formats yields null.
		if (StringUtils.isBlank(formatName)) {
			return format;
		}		
		try {
			
			format = (IExportFormat) EnumUtils.readEnum(formatName.toString(), exportFormats);
			
		} catch (Exception e) {
			e.printStackTrace();
			GWT.log(e.getMessage());
		}
		
		return format;		
	}
	
	protected void onChangedFormatItem() {
		onChangedFormatItem(null);
	}	
	
	protected void onChangedFormatItem(ChangedEvent event) {
		// With no event, the form's current value is used, which is the path taken from the
		// constructor.
		Object formatName = event == null ? formatItem.getValue() : event.getValue();
		IExportFormat format = getFormat(formatName);
		// Options hidden by the templates of the previous format come back; the templates of this
		// one, if any, hide them again.
		if (exportOptionsHidden) {
			setExportOptionsCommonValue(true);
		}
		
		// A format that uses templates takes priority over the PDF page options when the grid has
		// a template id.
		if (isSelectTemplateFileItemVisible(format)) {
			// try to show the template file combo form
			fillSelectTemplateFileItem(format);
			setVisibleSelectPageSizeItem(false);
			setVisibleSelectPageOrientationItem(false);
			
		} else if (ExportFormat.PDF == format) {
			// pdf format choice
			setVisibleSelectTemplateFileItem(false);
			setVisibleSelectPageSizeItem(true);
			setVisibleSelectPageOrientationItem(true);
			
		} else {
			
			setVisibleSelectTemplateFileItem(false);
			setVisibleSelectPageSizeItem(false);
			setVisibleSelectPageOrientationItem(false);
		}		
	}
	
	
	/**
	 * create the select item for the template files
	 * @param format selected format
	 * @return always true
	 */
	protected boolean fillSelectTemplateFileItem(final IExportFormat format) {
		service.getExportTemplates(getTemplateId(), format, new JWAsyncCallback<String[]>() {
			@Override
			public void onSuccess(String[] result) {
				// A reply for a format that is no longer selected is ignored.
				if (format != getFormat(formatItem.getValue())) {
					return;
				}
				templateFileItem.setValueMap(result);
				templateFileItem.setDefaultToFirstOption(true);
				// The template selector is shown only when the server returns at least one
				// template; then the decode, decorate and field-choice options are hidden and
				// reset, as templates fix those themselves.
				if (result != null && result.length > 0) {
					setVisibleSelectTemplateFileItem(true);
					templateFileItem.redraw();		
					setExportOptionsCommonValue(false);
				} else {
					setVisibleSelectTemplateFileItem(false);
				}				
			}

			// On any failure the template selector is hidden, so the dialog falls back to a plain
			// export.
			protected void onGenericFailure(Throwable caught) {
				setVisibleSelectTemplateFileItem(false);
			}
		});			
		// The result arrives asynchronously, so the return value says nothing about whether
		// templates were found.
		return true;
	}
	
	/**
	 * shows or hides the component that choice the export of the field values and decode
	 * @param allow
	 */
	private void setExportOptionsCommonValue(boolean allow) {						
		exportOptionsHidden = !allow;
		// Both checkboxes get the same value as their visibility, so hidden options are sent as
		// false rather than keeping the default true; shown again, each keeps its own visibility.
		setVisibleCheckboxDecodeFieldsItem(allow && isVisibleCheckboxDecode());
		decorateFieldsItem.setValue(allow);
		setVisibleCheckboxDecorateFieldsItem(allow && isVisibleCheckboxDecorate());
		decodeFieldsItem.setValue(allow);		
		
		setExportVisibleFieldsItem(allow && isVisibleCheckboxExportVisibleFields());
		// The field choice is reset to ONLY_VISIBLE whether it is shown or hidden.
		exportVisibleFieldsItem.setValue(FieldsToExport.ONLY_VISIBLE);
	}	
	
	/**
	 * get the id of the templates to use (the grid name)
	 * @return
	 */
	protected String getTemplateId() {
		// Only a FormattedListGrid has a name; any other grid gives null, which keeps the template
		// selector hidden.
		String id = null;
		if (component instanceof FormattedListGrid) {
			id = ((FormattedListGrid)component).getName();
		}
		return id;
	}
	
	/**
	 * combine the name of the template file with its id in order to get the correct template file to use during export /
	 * @return templateID/templateFile
	 */
	protected String getTemplateFilePath() {
		StringBuilder sb = new StringBuilder();
		String templateId = getTemplateId();
		if (StringUtils.isNotBlank(templateId)) {
			String templateFile = templateFileItem.getValueAsString();
			if (StringUtils.isNotBlank(templateFile)) {				
				// Dots in the grid name become path separators, so a name "a.b" with template
				// "t.xls" gives "a/b/t.xls".
				String templateDir = templateId.replace('.', '/');
				sb.append(templateDir).append("/").append(templateFile);				
			}
		}
		return sb.toString();
	}
	
	/**
	 * sends the user request to the server
	 */
	public void export() {
		AbstractCrudDataSource<?> ds = (AbstractCrudDataSource<?>) component.getDataSource();
		LinkedList<ExportField> exportedFields = new LinkedList<ExportField>();							
		FieldsToExport fieldsToExport = EnumUtils.readEnum(exportVisibleFieldsItem.getValueAsString(), FieldsToExport.values());
		
		// Each listed field is looked up again by name; a null lookup, a name starting with "$" or
		// the "_checkboxField" column is skipped, so grid-internal columns never reach the export.
		for (DataSourceField field : ds.getFields()) {
			field = ds.getField(field.getName());
			
			// ignore associated columns of filters
			if (field == null || 
					field.getName().startsWith("$") ||
					"_checkboxField".equals(field.getName())) {
				continue;
			}
			
			ListGridField listGridField = component.getField(field.getName());
			
			// filter the columns according to the chosen fields to export
			if ((fieldsToExport != FieldsToExport.ONLY_VISIBLE || listGridField != null) &&
					(fieldsToExport != FieldsToExport.ALL_AVAILABLE || listGridField != null || FormattedListGrid.isAvailable(field))) {
				ExportField newField = new ExportField();
				newField.setName(GwtRpcDataSource.removePrefix(field.getName()));
				newField.setTitle(field.getTitle());
				
				if (field != null) {					
					//decorate the field depending on its content
					if (decorateFieldsItem.getValueAsBoolean()) {											
						
						if (field instanceof DataSourceDateField) {
							newField.setFormat(DateCellFormatter.DATE.getDateTimeFormat().getPattern());
						} else if (field instanceof DataSourceDateTimeField) {
							newField.setFormat(DateCellFormatter.DATETIME.getDateTimeFormat().getPattern());
						} else {
							NumberCellFormatter numberCellFormatter = FieldHelper.getNumberCellFormatter(field);
							if (numberCellFormatter != null) {
								// The currency sign "¤" in the number pattern is replaced with
								// "€", so exported number formats always carry the euro symbol.
								newField.setFormat(numberCellFormatter.getNumberFormat().getPattern().replace("¤", "€"));
							}
						}
					}			
					
					if (decodeFieldsItem.getValueAsBoolean()) {
						// Decoding sends either the key, description property and entity class of
						// the linked datasource, or else the field's own value map.
						if (field.getAttributeAsBoolean(DataSourceSelectField.IS_DATASOURCE_TYPE)) {
							//set decoding properties
							AbstractCrudDataSource<?> decDs = ((DataSourceSelectField)field).getDatasource();							
							newField.setDecodingEntityKeyPropertyName(GwtRpcDataSource.removePrefix(decDs.getPrimaryKeyFieldName()));
							newField.setDecodingEntityDescriptionPropertyName(GwtRpcDataSource.removePrefix(((DataSourceSelectField)field).getDisplayField()));
							newField.setDecodingEntityClassName(decDs
									.getEntityInstance().getClass().getName());
						} else {						
							newField.setValueMap(field.getValueMap());
						}
					}
				}	
				
				try {
					// A width that is missing or not an integer string makes parseInt throw; the
					// width is then left unset rather than aborting the export.
					newField.setWidth(Integer.parseInt(FieldHelper.getWidth(field)));
				} catch (Exception e) {
					// ignore width
				}
				
				exportedFields.add(newField);
			}			
		}			
		
		// The grid's current sort is used first; only when it yields null does the datasource's
		// implicit sorting apply.
		String[] sorting = ds.getSorting(component.getSort());
		if (sorting == null) {
			sorting = ds.getSorting(ds.getImplicitSorting());
		}				
		
		
		ClientCriterion fetchCriteria;
		try {
			
			fetchCriteria = ds.createFetchCriteria(component.getCriteria(), true);
			
		} catch (Exception e) {
			e.printStackTrace();
			SmartGWTClientHelper.showWarning("Unable to read filter criteria from the grid!");
			return;			
		}
		
		// build the export info
		ExportProperties exportProperties = new ExportProperties();
		// Each enum is read back from the string value of its select item; hidden items still hold
		// their first-option default, so page size and orientation are sent for non-PDF formats
		// too.
		exportProperties.setExportFormat((IExportFormat) EnumUtils.readEnum(formatItem.getValueAsString(), exportFormats));
		exportProperties.setPageSize(EnumUtils.readEnum(pageSizeItem.getValueAsString(), PageSize.values()));
		exportProperties.setPageOrientation(EnumUtils.readEnum(pageOrientationItem.getValueAsString(), PageOrientation.values()));
		exportProperties.setExportFields(exportedFields);		
		exportProperties.setExportFileName(ds.getExportFileName());
		// An empty string when there is no template id or no template chosen.
		exportProperties.setTemplateFileName(getTemplateFilePath());
		
		// build the data request
		FetchRequest fetchRequest = new FetchRequest();		
		fetchRequest.setClassName(ds.getEntityInstance().getClass().getName());
		fetchRequest.setCriterion(fetchCriteria);
		fetchRequest.setSorting(sorting);
		fetchRequest.setJoinFields(ds.getJoinFields());
		fetchRequest.setParameters(ds.getParameters());
		fetchRequest.setAuditId(ds.getAuditId());
		
		executeExportCall(ds, exportProperties, fetchRequest);		
	}

	protected void executeExportCall(final AbstractCrudDataSource<?> dataSource, final ExportProperties exportProperties, FetchRequest fetchRequest) {
		// A new service proxy is created here instead of using the service field.
		IWebCrudServiceAsync<?> service = GWT.create(IWebCrudService.class);
		
		// The button stays disabled until the call returns, so a second click cannot start a
		// parallel export; both callbacks re-enable it.
		exportButton.disable();
		service.export(exportProperties, fetchRequest, new JWAsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				onExportSuccess(result, dataSource.getExportFileName(), exportProperties.getExportFormat());
				exportButton.enable();
			}

			@Override
			public void onFailure(Throwable caught) {
				exportButton.enable();
				super.onFailure(caught);
			}
			
		});
	}	

	/**
	 * called after a successful data export call, trigger the download.
	 */
	protected void onExportSuccess(String exportFileId, String displayFileName, IExportFormat exportFormat) {
		// Without an export file name from the datasource, the server file id becomes the download
		// name.
		if (StringUtils.isEmpty(displayFileName)) {
			displayFileName = exportFileId;
		}	
		
		// The hidden frame loads the download URL, so the browser downloads the file without
		// leaving the page. The extension of the chosen format is appended to the display name.
		magicFrame.setUrl(SmartGWTClientHelper.createExportUrl(exportFileId, displayFileName + exportFormat.getExtension(), true));
	}
	
	/**
	 * called when the dialog is closed
	 */
	protected void onClose() {
		// The frame is removed before destroy, because it was added to the root panel and not to
		// this window.
		RootPanel.get().remove(magicFrame);
		destroy();
	}

}
