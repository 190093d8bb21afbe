/*
 * Shows data source records in a grid, building one formatted column per data source field, with
 * per-type formatters, widths and visibility. setDataSource drives the setup: it swaps the data
 * source listener, builds the columns through the static createField and setFieldProperties, and
 * rebuilds the right-click menu. For a GwtRpcDataSource, a listener writes the total row count
 * into the row number column title and selects newly added records. Static defaults for page size,
 * date widths and the export and copy flags are read when a grid is built or a field is formatted,
 * so changing them affects only later grids and fields.
 */
package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.DataSource;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.data.RecordList;
import com.smartgwt.client.data.ResultSet;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.AutoFitWidthApproach;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.grid.GroupNode;
import com.smartgwt.client.widgets.grid.GroupTitleRenderer;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellContextClickEvent;
import com.smartgwt.client.widgets.grid.events.CellContextClickHandler;
import com.smartgwt.client.widgets.grid.events.DataArrivedEvent;
import com.smartgwt.client.widgets.grid.events.DataArrivedHandler;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.client.ui.ImageBundle;
import it.galderex.jwolfgwt.client.utils.FieldType;
import it.galderex.jwolfgwt.client.utils.datasource.DataSourceListener;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfgwt.shared.export.ExportFormat;
import it.galderex.jwolfgwt.shared.export.IExportFormat;
import it.galderex.jwolfsmartgwt.client.ui.Resources;
import it.galderex.jwolfsmartgwt.client.ui.controls.export.ExportDialog;
import it.galderex.jwolfsmartgwt.client.ui.formatters.DateCellFormatter;
import it.galderex.jwolfsmartgwt.client.ui.formatters.NumberCellFormatter;
import it.galderex.jwolfsmartgwt.client.utils.FieldHelper;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;
import it.galderex.jwolfsmartgwt.client.utils.datasource.AbstractCrudDataSource;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GwtRpcDataSource;

import java.io.Serializable;
import java.util.Map;

public class FormattedListGrid extends ListGrid {

    /** Name to identify the list grid. */
    private String name;

    /**
     * Static defaults are copied into each instance by the constructor, so changing them affects
     * only grids created afterwards; getCanCopyRow also reads globalCanCopyRow itself.
     */
    private static boolean globalCanCopyRow = false;
    /**
     * Default for canExport; the constructor copies it, so setGlobalCanExport changes only grids
     * created afterwards.
     */
    private static boolean globalCanExport = true;
    /**
     * Per-grid flag; getCanCopyRow ORs it with the global flag, so setting it to false cannot hide
     * the copy items while the global flag is true.
     */
    protected boolean canCopyRow;
    /**
     * Per-grid flag; getCanExport also requires an AbstractCrudDataSource, so the flag alone does
     * not show the menu.
     */
    protected boolean canExport;

    private MenuItem exportMenuItem;
    /**
     * Owned by this grid: replaced menus and the last one at destroy are released with
     * markForDestroy.
     */
    private Menu contextMenu;
    /** Column of the last right-clicked cell, for the copy cell item. */
    private int contextMenuCol;
    /**
     * Read on every setFieldProperties call for DATE and TIME fields, so setDefaultDateWidth
     * affects fields formatted after the change, even in grids that already exist.
     */
    private static int DEFAULT_DATE_WIDTH = 70;
    private static int DEFAULT_DATETIME_WIDTH = 135;

    /** Page size used when fetching data. */
    protected static int DEFAULT_LIST_PAGE_SIZE = 60;

    /**
     * Defaults to every ExportFormat value; the array is handed to ExportDialog as it is.
     */
    private Enum<? extends IExportFormat>[] exportFormats = ExportFormat.values();

    /**
     * Created lazily once and reused for every data source the grid is bound to, so removeListener
     * in setDataSource and destroy always gets the instance that was added.
     */
    private DataSourceListener dsListener;

    public FormattedListGrid() {
        super();

        this.setAlternateRecordStyles(true);
        this.setUseAllDataSourceFields(true);
        this.setDataPageSize(DEFAULT_LIST_PAGE_SIZE);
        this.setSelectionAppearance(SelectionAppearance.ROW_STYLE);
        this.setSelectionType(SelectionStyle.SINGLE);
        this.setCanSelectText(true);
        this.setHoverWrap(false);

        canExport = globalCanExport;
        canCopyRow = globalCanCopyRow;
        // Client filtering and sorting are turned off on each data arrival, so filter and sort
        // changes go to the data source as new fetches instead of working on the cached rows; when
        // grouped, the flat result set behind the groups is the one changed.
        this.addDataArrivedHandler(new DataArrivedHandler() {
            public void onDataArrived(DataArrivedEvent event) {
                ResultSet rs;
                if (isGrouped())
                    rs = getOriginalResultSet();
                else
                    rs = getResultSet();
                if (rs != null) {
                    rs.setUseClientFiltering(false);
                    rs.setUseClientSorting(false);
                }
            }
        });

        // The row number column is column 0, whose title setTotalRows later sets to the total
        // count; autofit BOTH lets it widen for that title as well as for the numbers.
        this.setShowRowNumbers(true);
        ListGridField rowNumberField = new ListGridField();
        rowNumberField.setAutoFitWidth(true);
        rowNumberField.setAutoFitWidthApproach(AutoFitWidthApproach.BOTH);
        this.setRowNumberFieldProperties(rowNumberField);

        this.addCellContextClickHandler(new CellContextClickHandler() {
            public void onCellContextClick(CellContextClickEvent event) {
                // Remembered so the copy cell item knows which column was right-clicked.
                contextMenuCol = event.getColNum();
            }
        });
    }

    public int getIndex(ListGridRecord select) {
        // Returns -1 when the record is not in the grid's data.
        return this.getRecordIndex(select);
    }

    /**
     * Method to override if you need to create a specific context menu
     * 
     * @return the context menu with the export item
     */
    protected Menu createRightClickContextMenu() {
        // The menu it replaces is released, or it would outlive the grid.
        if (contextMenu != null) {
            contextMenu.markForDestroy();
        }
        // Export is always the first item; copy items follow only when getCanCopyRow is true when
        // the menu is built, so later flag changes need updateExportMenu to show.
        contextMenu = new Menu();
        exportMenuItem = new MenuItem(SmartGWTClientHelper.T.gridExport(), ImageBundle.EXPORT.path());
        exportMenuItem.addClickHandler(new ClickHandler() {

            @Override
            public void onClick(MenuItemClickEvent event) {
                onClickExport();
            }
        });
        contextMenu.addItem(exportMenuItem);
        // The right click selects the row, so the copy items read the selection.
        if (getCanCopyRow()) {
            MenuItem copyCellItem = new MenuItem("Copy cell", Resources.INSTANCE.copy_cell().getSafeUri().asString());
            copyCellItem.addClickHandler(new ClickHandler() {
                @Override
                public void onClick(MenuItemClickEvent event) {
                    onCopyCell(getSelectedRecord(), contextMenuCol);
                }
            });
            MenuItem copyRowItem = new MenuItem("Copy row", Resources.INSTANCE.copy_row().getSafeUri().asString());
            copyRowItem.addClickHandler(new ClickHandler() {
                @Override
                public void onClick(MenuItemClickEvent event) {
                    // Single selection mode usually makes this an array of one record.
                    onCopyRow(getSelectedRecords());
                }
            });
            contextMenu.addItem(copyCellItem);
            contextMenu.addItem(copyRowItem);
        }
        return contextMenu;
    }

    @Override
    public void destroy() {
        if (contextMenu != null) {
            contextMenu.markForDestroy();
        }
        // A shared data source outlives the grid, so its listener is removed too.
        if (this.getDataSource() instanceof GwtRpcDataSource) {
            ((GwtRpcDataSource) this.getDataSource()).removeListener(dsListener);
        }
        super.destroy();
    }

    protected void onCopyCell(ListGridRecord selectedRecord, int col) {
        // The column number is turned into a field name, and the record's value for that field is
        // shown in the copy dialog.
        SmartGWTClientHelper.openCopyDialog(selectedRecord.getAttribute(this.getField(col).getName()));
    }

    protected void onCopyRow(ListGridRecord[] selectedRecords) {
        // One line per record, values separated by tabs (SmartGWT 2.5 has no DataSource.recordsAsText).
        StringBuilder text = new StringBuilder();
        // Columns follow the data source field order, including fields hidden in the grid.
        // Example: fields id,name and a record {id:1, name:null} give the line "1\t\n".
        String[] fieldNames = this.getDataSource().getFieldNames();
        for (ListGridRecord record : selectedRecords) {
            for (int i = 0; i < fieldNames.length; i++) {
                String value = record.getAttribute(fieldNames[i]);
                text.append(i > 0 ? "\t" : "").append(value == null ? "" : value);
            }
            text.append("\n");
        }
        SmartGWTClientHelper.openCopyDialog(text.toString());
    }

    protected void onClickExport() {
        // The dialog gets this grid and the formats set with setExportFormats.
        ExportDialog dialog = new ExportDialog(FormattedListGrid.this, this.getExportFormats());
        dialog.show();
    }

    @Override
    public void setDataSource(DataSource dataSource) {
        // The listener is detached from the old data source first, so a previous GwtRpcDataSource
        // no longer updates this grid.
        if (this.getDataSource() instanceof GwtRpcDataSource) {
            ((GwtRpcDataSource) this.getDataSource()).removeListener(dsListener);
        }

        super.setDataSource(dataSource);
        // Fields come from the argument, one ListGridField per data source field, in the same
        // order.
        DataSourceField[] fields = dataSource.getFields();
        ListGridField[] listGridFields = new ListGridField[fields.length];
        /* first available field */
        ListGridField firstVisibleField = null;
        int i = 0;
        for (DataSourceField dataSourceField : fields) {
            // Fields flagged IS_DATASOURCE_TYPE are looked up again by name on the data source,
            // since getFields() gives new field objects, not the DataSourceSelectField that
            // createField casts to.
            if (dataSourceField.getAttributeAsBoolean(DataSourceSelectField.IS_DATASOURCE_TYPE)) {
                // SmartGWT's ListGridField doesn't manage the attribute
                // optionDatasource, so it doesn't add the needed fields
                // to the fetch. So I have to change here the datasource
                // with the one I put in my custom select field
                dataSourceField = this.getDataSource().getField(dataSourceField.getName());
            }

            ListGridField listGridField = createField(dataSourceField);
            // Uses only the data source hidden flag, not the FieldHelper override; a data source
            // whose fields are all hidden gets no listener.
            if (firstVisibleField == null && !dataSourceField.getHidden()) {
                firstVisibleField = listGridField;
            }
            listGridFields[i++] = listGridField;
        }
        // Replaces any previous columns with the freshly built ones.
        this.setFields(listGridFields);

        // Listener added only for a GwtRpcDataSource with at least one non-hidden field.
        if (dataSource instanceof GwtRpcDataSource && firstVisibleField != null) {
            if (dsListener == null) {
                dsListener = new DataSourceListener() {

                    @Override
                    public void onFetch(FetchResult result) {
                        // The fetch result's total row count becomes the row number column title.
                        FormattedListGrid.this.setTotalRows(result.getTotalRows());
                    }

                    @Override
                    public void onAdd(Serializable dto) {
                        FormattedListGrid.this.setTotalRows(FormattedListGrid.this.getTotalRows());
                        Record record = new Record();
                        ((GwtRpcDataSource) FormattedListGrid.this.getDataSource()).dtoToRecord(dto, record);
                        String pkAdd = record.getAttribute(FormattedListGrid.this.getDataSource().getPrimaryKeyFieldName());
                        RecordList records = FormattedListGrid.this.getDataAsRecordList();
                        // The new record is matched by primary key among the rows already loaded;
                        // if it is not among them the grid neither scrolls nor selects.
                        int index = records.findIndex(FormattedListGrid.this.getDataSource().getPrimaryKeyFieldName(), pkAdd);
                        if (index != -1) {
                            /*
                             * SmartGWT non supporta lo scrollToRow nelle griglie in modalità virtual scrolling con
                             * aspettando una redraw
                             */
                            FormattedListGrid.this.redraw();
                            FormattedListGrid.this.scrollToRow(index);
                            FormattedListGrid.this.deselectAllRecords();
                            FormattedListGrid.this.selectSingleRecord(index);
                        }
                    }

                    @Override
                    public void onUpdate(Serializable dto) {
                    }

                    @Override
                    public void onRemove(Serializable dto) {
                        FormattedListGrid.this.setTotalRows(FormattedListGrid.this.getTotalRows());
                    }
                };
            }
            ((GwtRpcDataSource) dataSource).addListener(dsListener);
        }

        // Runs after the data source is set, because getCanExport depends on its type.
        this.updateExportMenu();
    }

    // ToDo Differenziare i tipi di ListGridField in base al DataSourceField
    // In particolare, nel caso di field IMAGE costruire una mappa con hover customizer {k,v} dove k è image e v e hover
    // text;
    // oppure installare una HoverCustomizer hoverCustomizer();
    public static ListGridField createField(DataSourceField dataSourceField) {

        // Static, so forms and other grids can build columns the same way; name and title are
        // copied from the data source field.
        ListGridField ret = new ListGridField(dataSourceField.getName(), dataSourceField.getTitle());

        // For flagged fields the object must really be a DataSourceSelectField for the cast;
        // display and value fields fall back to the option data source primary key when not set.
        if (dataSourceField.getAttributeAsBoolean(DataSourceSelectField.IS_DATASOURCE_TYPE)) {
            // add hint related to custom datasource type
            DataSourceSelectField selectField = (DataSourceSelectField) dataSourceField;
            GwtRpcDataSource<?> optionDataSource = selectField.getDatasource();
            String displayField = selectField.getDisplayField();

            ret.setOptionDataSource(optionDataSource);
            if (displayField != null) {
                ret.setDisplayField(displayField);
            } else {
                ret.setDisplayField(optionDataSource.getPrimaryKeyFieldName());
            }

            String valueField = selectField.getValueField();
            if (valueField != null) {
                ret.setValueField(valueField);
            } else {
                ret.setValueField(optionDataSource.getPrimaryKeyFieldName());
            }
        }

        // Common formatting runs last, for select fields as well as plain ones.
        setFieldProperties(ret, dataSourceField);
        return ret;
    }

    /**
     * True when the field is not hidden, or when the LISTGRID override is explicitly FALSE; a null
     * override leaves the data source hidden flag deciding.
     */
    public static boolean isAvailable(DataSourceField field) {
        boolean hidden = field.getHidden();
        Boolean hiddenOverride = FieldHelper.getHidden(field, FieldType.LISTGRID);
        return Boolean.FALSE.equals(hiddenOverride) || !hidden;
    }

    /**
     * Visibility rules: hidden with override FALSE is shown and can be hidden; hidden with any
     * other override is hidden and cannot be shown by the user; shown with override TRUE starts
     * hidden but can be shown; otherwise it is shown and can be hidden.
     */
    public static void setFieldProperties(final ListGridField listGridField, final DataSourceField dataSourceField) {
        boolean hidden = dataSourceField.getHidden();
        Boolean hiddenOverride = FieldHelper.getHidden(dataSourceField, FieldType.LISTGRID);
        if (hidden) {
            if (Boolean.FALSE.equals(hiddenOverride)) {
                listGridField.setHidden(false);
                listGridField.setCanHide(true);
            } else {
                listGridField.setHidden(true);
                listGridField.setCanHide(false);
            }
        } else {
            if (Boolean.TRUE.equals(hiddenOverride)) {
                listGridField.setHidden(true);
                listGridField.setCanHide(true);
            } else {
                listGridField.setHidden(false);
                listGridField.setCanHide(true);
            }
        }

        // Date, datetime and time columns get a fixed pixel width; other types fill space with "*"
        // unless FieldHelper gives an explicit width, which wins in every case.
        boolean setWidthFromDSField = true;
        switch (dataSourceField.getType()) {
        case DATE:
            listGridField.setWidth(DEFAULT_DATE_WIDTH);
            listGridField.setCellFormatter(DateCellFormatter.DATE);
            setWidthFromDSField = false;
            break;
        case DATETIME:
            listGridField.setWidth(DEFAULT_DATETIME_WIDTH);
            listGridField.setCellFormatter(DateCellFormatter.DATETIME);
            setWidthFromDSField = false;
            break;
        case TIME:
            listGridField.setWidth(DEFAULT_DATE_WIDTH);
            listGridField.setCellFormatter(DateCellFormatter.TIME_SEC);
            setWidthFromDSField = false;
            break;
        // Integers align right and fall back to the grouped number formatter when FieldHelper
        // gives none.
        case INTEGER: /* setting number format */
        case INTENUM:
            listGridField.setAlign(Alignment.RIGHT);
            NumberCellFormatter nf = FieldHelper.getNumberCellFormatter(dataSourceField);
            if (nf != null) {
                listGridField.setCellFormatter(nf);
            } else {
                /* no type is specified. Just put it as standard int */
                listGridField.setCellFormatter(NumberCellFormatter.GROUPED_NUMBER);
            }
            break;
        case BOOLEAN:
            listGridField.setType(ListGridFieldType.BOOLEAN);
            break;
        // Floats keep the default alignment and fall back to the grouped float formatter.
        case FLOAT: /* setting float format */
            nf = FieldHelper.getNumberCellFormatter(dataSourceField);
            if (nf != null) {
                listGridField.setCellFormatter(nf);
            } else {
                /* no type is specified. Just put it as standard float */
                listGridField.setCellFormatter(NumberCellFormatter.GROUPED_FLOAT);
            }
            break;
        // The cell value is the image name, combined with the prefix and suffix from the field
        // attributes.
        case IMAGE:
            listGridField.setImageURLPrefix(dataSourceField.getAttribute("imageURLPrefix"));
            listGridField.setImageURLSuffix(dataSourceField.getAttribute("imageURLSuffix"));
            listGridField.setShowHover(true);
            listGridField.setAlign(Alignment.CENTER);
            final Map<String, String> hoverMap = FieldHelper.getImageHoverMap(dataSourceField);
            final Map<String, String> groupMap = FieldHelper.getImageGroupMap(dataSourceField);
            listGridField.setHoverCustomizer(new HoverCustomizer() {

                @Override
                public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
                    // The hover reads the record attribute by field name; with a hover map the
                    // text is the mapped value, otherwise the value passed through
                    // removeFileExtension.
                    String cellValue = record.getAttribute(listGridField.getName());
                    if (hoverMap != null) {
                        return hoverMap.get(cellValue);
                    }
                    return SmartGWTClientHelper.removeFileExtension(cellValue);
                }
            });
            listGridField.setGroupTitleRenderer(new GroupTitleRenderer() {

                @Override
                public String getGroupTitle(Object groupValue, GroupNode groupNode, ListGridField field, String fieldName,
                        ListGrid grid) {
                    // Group titles follow the same rule, using the group map instead of the hover
                    // map.
                    String cellValue = (String) groupValue;
                    if (groupMap != null) {
                        return groupMap.get(cellValue);
                    }
                    return SmartGWTClientHelper.removeFileExtension(cellValue);
                }
            });

            Map<String, String> valueIconsMap = FieldHelper.getValueIcons(dataSourceField);
            if (valueIconsMap != null) {
                listGridField.setValueIcons(valueIconsMap);
            }
            break;
        }

        // Applied after the switch, so an explicit width replaces the type default.
        String width = FieldHelper.getWidth(dataSourceField);
        if (!StringUtils.isEmpty(width)) {
            listGridField.setWidth(width);
        } else if (setWidthFromDSField) {
            listGridField.setWidth("*");
        }

        Boolean canSort = FieldHelper.getCanSort(dataSourceField);
        if (canSort != null) {
            listGridField.setCanSort(canSort);
        }
        Boolean canGroupBy = FieldHelper.getCanGroupBy(dataSourceField);
        if (canGroupBy != null) {
            listGridField.setCanGroupBy(canGroupBy);
        }
        // Runs after the switch, so an explicit alignment overrides the right alignment of
        // integers and the centering of images.
        Alignment align = FieldHelper.getAlign(dataSourceField);
        if (align != null) {
            listGridField.setAlign(align);
        }

    }

    public boolean getCanCopyRow() {
        // True if either the global or this grid's flag is set.
        return globalCanCopyRow || canCopyRow;
    }

    public void setCanCopyRow(boolean canCopyRow) {
        this.canCopyRow = canCopyRow;
    }

    public static void setGlobalCanCopyRow(boolean canCopyRow) {
        globalCanCopyRow = canCopyRow;
    }

    public static boolean getGlobalCanCopyRow() {
        return globalCanCopyRow;
    }

    public boolean getCanExport() {
        // Before any data source is set this is false, so the constructor leaves the grid without
        // a context menu.
        return canExport && getDataSource() instanceof AbstractCrudDataSource;
    }

    public void setCanExport(boolean canExport) {
        this.canExport = canExport;
        // The menu is rebuilt at once, so the change shows on the next right click.
        updateExportMenu();
    }

    private void updateExportMenu() {

        // The copy items live in this menu, so when export is not allowed they disappear too,
        // whatever the copy flag says.
        if (this.getCanExport()) {
            setContextMenu(createRightClickContextMenu());
        } else {
            setContextMenu(null);
        }
    }

    public static void setGlobalCanExport(boolean canExport) {
        globalCanExport = canExport;
    }

    public static boolean getGlobalCanExport() {
        return globalCanExport;
    }

    public static int getDefaultListPageSize() {
        return DEFAULT_LIST_PAGE_SIZE;
    }

    public static void setDefaultListPageSize(int defaultListPageSize) {
        // Read only by the constructor, so grids already built keep their page size.
        DEFAULT_LIST_PAGE_SIZE = defaultListPageSize;
    }

    public void setTotalRows(Integer num) {
        // Needs row numbers shown and a non-null count; column 0 is assumed to be the row number
        // column.
        if (this.getShowRowNumbers() != null && this.getShowRowNumbers() && num != null) {
            this.setFieldTitle(0, num.toString());
            /* it is necessary for re sorting the list grid */
            this.getField(0).setTitle(num.toString());
        }
    }

    public static ListGridRecord[] convertToListGridRecordArray(JavaScriptObject nativeArray) {
        // Null gives an empty array; otherwise each native element is wrapped in a ListGridRecord.
        if (nativeArray == null) {
            return new ListGridRecord[0];
        }
        JavaScriptObject[] objs = JSOHelper.toArray(nativeArray);

        ListGridRecord[] rows = new ListGridRecord[objs.length];
        for (int i = 0; i < objs.length; i++) {
            rows[i] = new ListGridRecord(objs[i]);
        }

        return rows;
    }

    /**
     * @return the exportFormats
     */
    public Enum<? extends IExportFormat>[] getExportFormats() {
        return exportFormats;
    }

    /**
     * @param exportFormats
     *            the exportFormats to set
     */
    public void setExportFormats(Enum<? extends IExportFormat>... exportFormats) {
        this.exportFormats = exportFormats;
    }

    public void reFetch() {
        // Selection and visible range are captured before invalidateCache clears the data, so they
        // can be restored in the callback.
        final ListGridRecord selectedRecord = this.getSelectedRecord();
        Integer[] visibleRows = new Integer[] { -1, -1 };
        try {
            visibleRows = this.getVisibleRows();
        } catch (Exception e) {
            /* getVisibleRows() may throw; keep the default values */
        }
        final Integer[] fVisibleRows = visibleRows;

        // Dropping the cache first makes fetchData go to the data source instead of reusing loaded
        // rows.
        this.invalidateCache();
        this.fetchData(null, new DSCallback() {
            @Override
            public void execute(DSResponse response, Object rawData, DSRequest request) {
                DataSource dataSource = FormattedListGrid.this.getDataSource();
                if (selectedRecord != null && dataSource != null) {
                    RecordList data = FormattedListGrid.this.getDataAsRecordList();
                    String pkName = dataSource.getPrimaryKeyFieldName();
                    if (pkName != null) {
                        // The old selection is found again by primary key in the loaded rows; if
                        // it is no longer loaded the grid stays unselected.
                        int index = data.findIndex(pkName, selectedRecord.getAttribute(pkName));
                        if (index != -1)
                            FormattedListGrid.this.selectSingleRecord(index);
                    }
                }
                // Scrolls to the middle of the old visible range: rows 40 to 70 give row 55. A
                // range starting at row 0 or the -1 default skips the scroll.
                if (fVisibleRows[0] > 0)
                    FormattedListGrid.this.scrollToRow((fVisibleRows[0] + fVisibleRows[1]) / 2);
            }
        });
    }

    /**
     * @param simpleName
     *            the name to set
     */
    public void setName(String simpleName) {
        this.name = simpleName;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @param width
     *            the DEFAULT_DATE_WIDTH to set. This is the default width in pixel used for date and time fields in
     *            the list grid. If not set the default of 70 is used.
     */
    public static void setDefaultDateWidth(int width) {
        // Affects date and time fields formatted after the call.
        FormattedListGrid.DEFAULT_DATE_WIDTH = width;
    }

    /**
     * @param width
     *            the DEFAULT_DATETIME_WIDTH to set. This is the default width in pixel used for date time fields in
     *            the list grid. If not set the default of 135 is used.
     */
    public static void setDefaultDateTimeWidth(int width) {
        // Affects datetime fields formatted after the call.
        FormattedListGrid.DEFAULT_DATETIME_WIDTH = width;
    }

}
