/*
 * Builds a modal-style dialog that exports the rows of a ListGrid through the server CRUD service
 * and then opens the produced file for download. The constructor creates a format selector, three
 * option checkboxes and the Export and Close buttons, then lays them out and wires their handlers.
 * When Export is clicked, export() turns each grid field into an ExportField, shaped by the
 * checkboxes. It reads sorting, criteria and context from the grid's AbstractCrudDataSource, sends
 * both descriptions in one asynchronous call, and opens the returned file id as a download URL.
 * Closing by button, title-bar X or Escape destroys the dialog.
 */
package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.google.gwt.core.client.GWT;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.fields.DataSourceDateField;
import com.smartgwt.client.data.fields.DataSourceDateTimeField;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ExportFormat;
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
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;

import it.galderex.jwolf.utils.EnumUtils;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfgwt.client.utils.criteria.ClientCriterion;
import it.galderex.jwolfgwt.client.utils.datasource.FetchRequest;
import it.galderex.jwolfgwt.shared.export.ExportProperties;
import it.galderex.jwolfgwt.shared.service.IWebCrudService;
import it.galderex.jwolfgwt.shared.service.IWebCrudServiceAsync;
import it.galderex.jwolfgwt.shared.export.ExportField;
import it.galderex.jwolfsmartgwt.client.ui.formatters.DateCellFormatter;
import it.galderex.jwolfsmartgwt.client.ui.formatters.NumberCellFormatter;
import it.galderex.jwolfsmartgwt.client.utils.FieldHelper;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;
import it.galderex.jwolfsmartgwt.client.utils.datasource.AbstractCrudDataSource;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GwtRpcDataSource;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Finestra di dialogo per l'esportazione dei dati di una griglia.
 *
 */
public class UploadDialog extends Window {

  /**
   * Grid being exported; export() casts its data source to AbstractCrudDataSource, so the grid
   * must be bound to one.
   */
  private ListGrid component;

  private HLayout buttonPanel;

  private Canvas exportButton;

  private Canvas closeButton;

  /**
   * The form and its four items are read only when Export is clicked, so their values at that
   * moment decide what is exported.
   */
  private DynamicForm contentForm;
  private SelectItem formatItem;
  private CheckboxItem onlyVisibleFieldsItem;
  private CheckboxItem decodeFieldsItem;
  private CheckboxItem decorateFieldsItem;


  /**
   * A null parent leaves the window unparented. The items and buttons must exist before
   * composeDialog() and createHandlers() run, because those two methods read the fields set here.
   * The title argument is not used; the title always comes from the translated export title.
   */
  public UploadDialog(ListGrid component, Canvas parent, String title) {
    this.component = component;

    if (parent != null) {
      setParentElement(parent);
    }
    setAutoSize(true);
    setTitle(SmartGWTClientHelper.T.exportTitle());

    setShowMinimizeButton(false);
    setDismissOnEscape(true);

    setKeepInParentRect(true);
    setAutoCenter(true);

    // Defaulting to the first option ensures the format value is never empty when Export is
    // clicked without touching the selector.
    formatItem = new SelectItem("format", SmartGWTClientHelper.T.exportFormat());
    formatItem.setValueMap(getExportFormats());
    formatItem.setDefaultToFirstOption(true);
    formatItem.setWidth(230);

    onlyVisibleFieldsItem = new CheckboxItem("onlyVisibleFields", SmartGWTClientHelper.T.exportOnlyVisibleFields());
    // All three options start checked: only visible fields, decoded values and formatted values.
    onlyVisibleFieldsItem.setValue(true);
    decodeFieldsItem = new CheckboxItem("decodeFields", SmartGWTClientHelper.T.exportDecodeFieldsValues());
    decodeFieldsItem.setValue(true);
    decorateFieldsItem = new CheckboxItem("decorateFields", SmartGWTClientHelper.T.exportDecorateFieldsValues());
    decorateFieldsItem.setValue(true);

    contentForm = new DynamicForm();
    contentForm.setWrapItemTitles(false);
    contentForm.setFields(new FormItem[]{
        formatItem,
        onlyVisibleFieldsItem,
        decodeFieldsItem,
        decorateFieldsItem
    });

    buttonPanel = new HLayout(0);
    buttonPanel.setWidth100();
    buttonPanel.setAutoHeight();
    // A LayoutSpacer on each side of the buttons keeps the pair centered in the full-width panel.
    buttonPanel.addMember(new LayoutSpacer());

    exportButton = createButton(SmartGWTClientHelper.T.export());
    buttonPanel.addMember(exportButton);

    buttonPanel.addMember(SmartGWTClientHelper.createHorizontalSpacer("20"));

    closeButton = createButton(SmartGWTClientHelper.T.close());
    buttonPanel.addMember(closeButton);

    buttonPanel.addMember(new LayoutSpacer());

    composeDialog();
    createHandlers();
  }

  /**
   * Supplies the selector's value map from the SmartGWT ExportFormat constants. export() converts
   * the chosen value by name into the shared ExportFormat enum, so an override must return keys
   * that EnumUtils.readEnum can match there.
   */
  protected LinkedHashMap<Serializable, String> getExportFormats() {
    return EnumUtils.enumToValueMap(ExportFormat.values());
  }

  /**
   * Stacks the centered form, a 10-pixel vertical spacer and the button row inside a margin-10
   * layout, which becomes the window's single item.
   */
  protected void composeDialog() {
    VLayout pannelloModifica = new VLayout();
    pannelloModifica.setMargin(10);
    pannelloModifica.setShowEdges(false);
    pannelloModifica.setWidth100();
    pannelloModifica.setHeight("*");

    HLayout contentPanel = new HLayout();
    contentPanel.setAlign(Alignment.CENTER);
    contentPanel.addMember(contentForm);
    pannelloModifica.addMember(contentPanel);
    pannelloModifica.addMember(SmartGWTClientHelper.createVerticalSpacer("10"));
    pannelloModifica.addMember(buttonPanel);

    addItem(pannelloModifica);
  }

  /**
   * Factory used for both buttons; an override can return any Canvas, since handlers are attached
   * through addClickHandler only.
   */
  protected Canvas createButton(String title) {
    return new IButton(title);
  }

  /**
   * The Close button and the title-bar close click both route to onClose(), so overriding
   * onClose() changes both.
   */
  private void createHandlers() {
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
    addCloseClickHandler(new CloseClickHandler() {

      @Override
      public void onCloseClick(CloseClickEvent event) {
        onClose();
      }
    });
  }

  /**
   * Builds the field list, sorting, criteria and fetch context, then calls the server; nothing is
   * sent if the criteria cannot be built.
   */
  protected void export() {
    AbstractCrudDataSource<?> ds = (AbstractCrudDataSource<?>) component.getDataSource();
    LinkedList<ExportField> exportedFields = new LinkedList<>();

    for (ListGridField listGridField : component.getAllFields()) {
      // Fields whose names begin with "$" are never exported.
      if (listGridField.getName().startsWith("$")) {
        continue;
      }
      if (onlyVisibleFieldsItem.getValueAsBoolean()) {
        // Only an explicit showIf attribute of the string "false" counts as hidden; with the box
        // unchecked, those fields are exported too.
        if ("false".equals(listGridField.getAttribute("showIf"))) {
          continue;
        }
      }
      final ExportField newField = new ExportField();
      // The exported name has the data source prefix removed, but the lookup below still uses the
      // full grid name.
      newField.setName(GwtRpcDataSource.removePrefix(listGridField.getName()));
      newField.setTitle(listGridField.getTitle());

      DataSourceField field = ds.getField(listGridField.getName());
      // A grid field with no matching data source field is exported with just its name and title.
      if (field != null) {
        // Date and datetime fields carry the grid's date patterns; other fields carry a number
        // pattern only when FieldHelper finds a number formatter, otherwise no format.
        if (decorateFieldsItem.getValueAsBoolean()) {
          if (field instanceof DataSourceDateField) {
            newField.setFormat(DateCellFormatter.DATE.getDateTimeFormat().getPattern());
          } else if (field instanceof DataSourceDateTimeField) {
            newField.setFormat(DateCellFormatter.DATETIME.getDateTimeFormat().getPattern());
          } else {
            NumberCellFormatter numberCellFormatter = FieldHelper.getNumberCellFormatter(field);
            if (numberCellFormatter != null) {
              newField.setFormat(numberCellFormatter.getNumberFormat().getPattern());
            }
          }
        }

        if (decodeFieldsItem.getValueAsBoolean()) {
          // Select fields backed by another data source send the target entity class, key property
          // and display property, all unprefixed. Other fields send their static value map
          // instead.
          if (field.getAttributeAsBoolean(DataSourceSelectField.IS_DATASOURCE_TYPE)) {
            AbstractCrudDataSource<?> decDs = ((DataSourceSelectField) field).getDatasource();
            newField.setDecodingEntityKeyPropertyName(GwtRpcDataSource.removePrefix(decDs.getPrimaryKeyFieldName()));
            newField.setDecodingEntityDescriptionPropertyName(GwtRpcDataSource.removePrefix(((DataSourceSelectField) field)
                .getDisplayField()));
            newField.setDecodingEntityClassName(decDs.getEntityInstance().getClass().getName());
          } else {
            newField.setValueMap(field.getValueMap());
          }
        }
      }

      exportedFields.add(newField);
    }

    // Sort
    String[] sorting = ds.getSorting(component.getSort());
    // A null sort from the grid falls back to the data source's implicit sorting.
    if (sorting == null) {
      sorting = ds.getSorting(ds.getImplicitSorting());
    }

    // Filter criteria
    ClientCriterion fetchCriteria;
    try {
      fetchCriteria = ds.createFetchCriteria(component.getCriteria(), true);
    } catch (Exception e) {
      // Any failure reading the grid criteria shows a warning and aborts the export, with no
      // server call.
      SmartGWTClientHelper.showWarning("Unable to read filter criteria from the grid!");
      return;
    }

    // The chosen format is sent by name, as ExportDialog sends its own.
    final ExportProperties exportProperties = new ExportProperties();
    exportProperties.setExportFormat(EnumUtils.readEnum(formatItem.getValueAsString(),
        it.galderex.jwolfgwt.shared.export.ExportFormat.values()));
    exportProperties.setExportFields(exportedFields);
    exportProperties.setExportFileName(ds.getExportFileName());

    // The fetch request repeats the data source's entity class, joins, parameters and audit id, so
    // the server selects the same rows the grid would fetch.
    FetchRequest fetchRequest = new FetchRequest();
    fetchRequest.setClassName(ds.getEntityInstance().getClass().getName());
    fetchRequest.setCriterion(fetchCriteria);
    fetchRequest.setSorting(sorting);
    fetchRequest.setJoinFields(ds.getJoinFields());
    fetchRequest.setParameters(ds.getParameters());
    fetchRequest.setAuditId(ds.getAuditId());

    IWebCrudServiceAsync<?> service = GWT.create(IWebCrudService.class);
    service.export(exportProperties, fetchRequest, new JWAsyncCallback<String>() {
      @Override
      public void onSuccess(String exportFileId) {
        // The download name is the data source's export file name plus the chosen format's
        // extension. Failures are left to JWAsyncCallback's own handling.
        com.google.gwt.user.client.Window.open(SmartGWTClientHelper.createExportUrl(exportFileId,
            exportProperties.getExportFileName() + exportProperties.getExportFormat().getExtension(), true),
            SmartGWTClientHelper.T.download(), "");
      }
    });
  }

  /**
   * Destroys the dialog; a new instance is needed to export again.
   */
  protected void onClose() {
    destroy();
  }

}
