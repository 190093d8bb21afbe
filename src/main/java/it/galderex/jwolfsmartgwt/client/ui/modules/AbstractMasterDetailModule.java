package it.galderex.jwolfsmartgwt.client.ui.modules;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.Side;
import com.smartgwt.client.types.TabBarControls;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.JSOHelper;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.ImgButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DoubleClickEvent;
import com.smartgwt.client.widgets.events.DoubleClickHandler;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.DataArrivedEvent;
import com.smartgwt.client.widgets.grid.events.DataArrivedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.viewer.DetailViewer;

import it.galderex.jwolf.utils.StringUtils;
import it.galderex.jwolfgwt.client.ui.ImageBundle;
import it.galderex.jwolfgwt.client.utils.datasource.DataSourceListener;
import it.galderex.jwolfgwt.client.utils.datasource.FetchResult;
import it.galderex.jwolfsmartgwt.client.Shell;
import it.galderex.jwolfsmartgwt.client.ui.controls.AdvancedForm;
import it.galderex.jwolfsmartgwt.client.ui.controls.ButtonPanel;
import it.galderex.jwolfsmartgwt.client.ui.controls.FormattedListGrid;
import it.galderex.jwolfsmartgwt.client.ui.controls.edit.EditWindow;
import it.galderex.jwolfsmartgwt.client.ui.profilation.ProfilationManager;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;
import it.galderex.jwolfsmartgwt.client.utils.criteria.SmartGwtCriteriaUtils;
import it.galderex.jwolfsmartgwt.client.utils.datasource.GwtRpcDataSource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * A master-detail module.<br>
 * For each entity to manage we have a grid (and its associated dataSource) which is positioned according to the
 * implementor.<br>
 * For the master we use methods from {@link AbstractBaseEntityModule}.<br>
 * For each detail we create a grid whose purpose is to show all children of the selected master. Panels associated
 * with details will be added in a tabset. When the selected master changes each detail will filter its associated
 * grid so it will show linked Entities.<br>
 * A typical example of what you can obtain is what follows:
 *
 * <pre>
 *    |______________________________|
 *    |          Master Panel        |
 *    |                              |
 *    |                              |
 *    |                              |
 *    |______________________________|
 *    |Tabset|Tabset|Tabset|         |
 *    |______________________________|
 *    |                              |
 *    |                              |
 *    |                              |
 * </pre>
 */
public abstract class AbstractMasterDetailModule extends AbstractBaseEntityModule
{


    /**
     * The detail nodes, each shown in its own tab
     */
    private List<MasterDetailNode> detailNodes = new LinkedList<MasterDetailNode>();

    /**
     * Label showing the description of the master node
     */
    protected Canvas description;

    /**
     * A convenient reference to tabset on details panels
     */
    protected TabSet detailTabset;

    /**
     * A variable used to be able to restore the previous height of details tabset
     */
    private Integer heightOriginalTabSet;

    /**
     * Button used in order to maximize detail area
     */
    protected ImgButton maximizeDetailTabButton;

    /**
     * Button used in order to restore detail area
     */
    protected ImgButton restoreDetailTabButton;

    /**
     * Denotes if the view of the detail area can be maximized or not
     */
    protected boolean canMaximizeDetailArea = true;

    /**
     * Adds an handler to the widget when is loaded
     */
    @Override
    protected ListGrid createListGrid(final MasterDetailNode node)
    {
        // The grid is built by the superclass first, so the listener and data-arrived handler
        // below are attached on top of whatever it already registered.
        final ListGrid ret = super.createListGrid(node);
        // Identity comparison: only the node currently held in masterNode gets the data-source
        // listener, every other node is treated as a detail.
        if (node == masterNode)
        {
            // Cast assumes the master grid's data source is a GwtRpcDataSource; any other type
            // throws ClassCastException here.
            ((GwtRpcDataSource) ret.getDataSource()).addListener(new DataSourceListener()
            {
                @Override
                public void onRemove(final Serializable dto)
                {
                    // a master record has been deleted so clear children grids (if no record is selected)
                    if (masterNode.getListGrid().getSelectedRecord() == null)
                    {
                        clearDetails();
                    }
                }

                // A fetch usually drops the selection, so details are emptied to avoid showing
                // children of a master row that is no longer selected.
                @Override
                public void onFetch(final FetchResult result)
                {
                    // a master record has been fetched so clear children grids (if no record is selected)
                    if (masterNode.getListGrid().getSelectedRecord() == null)
                    {
                        clearDetails();
                    }
                }
            });
        }
        else
        {
            // at the beginning there is no currently selected master so do not show any related data
            setImplicitCriteriaDetailNode(node, null, false);
        }
        // when children grids return data, associate their panels with an icon representing the data availability
        // inside the relative parent node
        ret.addDataArrivedHandler(new DataArrivedHandler()
        {
            @Override
            public void onDataArrived(final DataArrivedEvent event)
            {
                // The tab is found by comparing its pane with the node's panel by identity; a node
                // whose panel is not in the tabset (such as the master) changes no icon.
                final Tab[] tabs = detailTabset.getTabs();
                for (Tab tab : tabs)
                {
                    if (tab.getPane() == node.getPanel())
                    {
                        // Icon choice: total rows > 0 picks the node's data-available image, else
                        // the data-not-available one, each falling back to the ImageBundle default
                        // when the node gives none.
                        tab.setIcon(ret.getTotalRows() > 0 ? node.getDataAvailable() != null ? node.getDataAvailable().path()
                                : ImageBundle.DATA_AVAILABLE.path() : node.getDataNotAvailable() != null ? node.getDataNotAvailable()
                                .path() : ImageBundle.DATA_NOT_AVAILABLE.path());
                    }
                }
            }
        });
        return ret;
    }

    /**
     * Sets the given node as the current {@link #masterNode}
     *
     * @param node
     */
    public void setCurrentMaster(final MasterDetailNode node)
    {
        // Order matters: the old master panel is hidden before masterNode is reassigned, and the
        // detail tabs are rebuilt only after the switch so they follow the new master.
        masterNode.getPanel().hide();
        master.addMember(node.getPanel());
        node.getPanel().show();
        masterNode = node;
        // The tabs are rebuilt from the current detailNodes list, so callers swapping masters
        // normally change that list before calling this.
        createDetailTabs();
        refreshTitle(masterNode.getTitle());

    }

    public List<MasterDetailNode> getDetailNodes()
    {
        return detailNodes;
    }

    public void clearDetailNodes()
    {
        detailNodes.clear();
    }

    /**
     * Adds a node to the list of details
     *
     * @param detailNode
     */
    public void addDetailNode(final MasterDetailNode detailNode)
    {
        // Nodes added after initDetail get no tab until createDetailTabs runs again, for example
        // through setCurrentMaster.
        detailNodes.add(detailNode);
    }

    /**
     * Builds title, description, master area and detail tabset, then composes the module and registers the global
     * handlers.
     */
    @Override
    public void initModule(final Map<Object, Object> parameters)
    {
        // Order matters: createDescription reads masterNode, initDetail builds detailTabset, and
        // both must exist before composeModule and createGlobalHandlers use them.
        title = createTitle();
        description = createDescription();
        master = new VLayout();
        master.setWidth100();
        master.setHeight("50%");
        master.addMember(createEntityPanel(masterNode));
        // initDetail also creates the maximize and restore buttons that createGlobalHandlers
        // registers handlers on, so it has to run first.
        initDetail();
        extendModule(parameters);
        composeModule(this);
        createGlobalHandlers();

    }

    /**
     * Returns the label hidden when the master has no description, so refreshTitle can show it
     * for a later master that has one.
     */
    protected Canvas createDescription()
    {
        Label ret = new Label();
        ret.setLeft(100);
        ret.setWidth100();
        ret.setHeight("10%");
        if (!StringUtils.isEmpty(masterNode.getDescription()))
        {
            ret.show();
            ret.setContents(masterNode.getDescription());
            return ret;
        }
        ret.hide();
        return ret;
    }

    /**
     * Returns the node representing the current master
     * 
     * @return
     */
    @Override
    public MasterDetailNode getMasterNode()
    {
        return super.getMasterNode();
    }

    /**
     * This method is responsible for adding {@link #description}, {@link #master} and {@link #detailTabset} to
     * provided {@link Layout} container.
     *
     * @param container
     */
    @Override
    protected void composeModule(final Layout container)
    {
        if (title != null)
        {
            container.addMember(title);
        }
        if (description != null)
        {
            container.addMember(description);
        }
        container.addMember(master);
        // An 8-pixel spacer between the master area and the detail tabset.
        container.addMember(SmartGWTClientHelper.createVerticalSpacer("8"));
        container.addMember(detailTabset);
    }

    /**
     * Refresh also the description (if it is defined)
     */
    @Override
    protected void refreshTitle(final String newTitle)
    {
        super.refreshTitle(newTitle); // refresh title
        // A master without a description hides the previous master's one.
        if (!StringUtils.isEmpty(masterNode.getDescription()))
        {
            description.show();
            description.setContents(masterNode.getDescription());
        }
        else
        {
            description.hide();
        }
    }

    /**
     * For the master node also adds a handler reacting when the user selects a row<br>
     *
     * @see #onMasterListGridUpdatedSelection(SelectionUpdatedEvent)
     */
    @Override
    protected void createHandlers(final MasterDetailNode node)
    {
        super.createHandlers(node);
        // Only the master grid drives detail filtering through selection changes.
        if (node == getMasterNode())
        {
            node.getListGrid().addSelectionUpdatedHandler(new SelectionUpdatedHandler()
            {

                @Override
                public void onSelectionUpdated(final SelectionUpdatedEvent event)
                {
                    onMasterListGridUpdatedSelection(event);
                }

            });
        }
    }

    @Override
    protected void createGlobalHandlers()
    {
        // With maximizing disabled, initDetail creates no buttons, so these handlers must stay
        // behind the same flag.
        if (canMaximizeDetailArea)
        {
            // add a double click on detailTabSet in order to maximize the view of the detail records
            Canvas.getOrCreateRef(JSOHelper.getAttributeAsJavaScriptObject(detailTabset.getOrCreateJsObj(), "tabBar")).addDoubleClickHandler(new DoubleClickHandler()
            {
                @Override
                public void onDoubleClick(final DoubleClickEvent event)
                {
                    // if the master list grid is not visible, the detail area is maximized
                    if (!getMasterNode().getListGrid().isVisible())
                    {
                        restoreDetailTabset();
                    }
                    else
                    {
                        maximizeDetailTabset();
                    }
                }
            });

            // click handler on maximize button
            maximizeDetailTabButton.addClickHandler(new ClickHandler()
            {
                @Override
                public void onClick(final ClickEvent event)
                {
                    maximizeDetailTabset();
                }
            });
            // click handler on restore button
            restoreDetailTabButton.addClickHandler(new ClickHandler()
            {
                @Override
                public void onClick(final ClickEvent event)
                {
                    restoreDetailTabset();
                }
            });
        }
    }

    /**
     * Denotes the fields that will be used by create windows of detail grids
     *
     * @see #createEntityPanel(MasterDetailNode)
     */
    @Override
    protected Map<String, Object> getFormInitialvalues(final MasterDetailNode node)
    {
        final Map<String, Object> ret = super.getFormInitialvalues(node);
        if (node == getMasterNode())
        {
            return ret;
        }
        // Without an implicit criteria or a selected master row, the detail form gets only the
        // superclass initial values.
        final Criteria implicitCriteria = node.getDataSource().getImplicitCriteria();
        final ListGridRecord masterRecord = getMasterNode().getListGrid().getSelectedRecord();
        if (implicitCriteria != null && masterRecord != null)
        {
            // Each related detail field is pre-filled with the value of its matching master
            // column, so records created in a detail link to the selected master.
            for (final DataSourceField campoDetail : node.getFieldRelations().keySet())
            {
                // provide the values related to current master column (with name specified by master column name
                // attribute) as field initial values
                final String value = masterRecord.getAttributeAsString(node.getFieldRelations().get(campoDetail).getName());
                ret.put(campoDetail.getName(), value);
            }
        }
        else
        {
            return ret;
        }

        return ret;
    }

    /**
     * Initialize all tabs on details
     */
    protected void initDetail()
    {
        // create a TabSet which will contain, as panes, panels of details
        detailTabset = new TabSet();
        // Tab bar on top, 25 px thick, left-aligned; the tabset takes half the height and the
        // master VLayout the other half.
        detailTabset.setTabBarPosition(Side.TOP);
        detailTabset.setTabBarThickness(25);
        detailTabset.setTabBarAlign(Side.LEFT);
        detailTabset.setWidth100();
        detailTabset.setHeight("50%");
        detailTabset.setOverflow(Overflow.VISIBLE);
        if (canMaximizeDetailArea)
        {
            // The custom strip with the maximize and restore buttons is appended after the
            // scroller and picker controls.
            detailTabset.setTabBarControls(TabBarControls.TAB_SCROLLER, TabBarControls.TAB_PICKER, getDetailTabsetHandler());
        }
        createDetailTabs();

    }

    /**
     * This method is responsible for create the buttons used for maximize and restore the detail area
     *
     * @return
     */
    protected Canvas getDetailTabsetHandler()
    {
        // Buttons come from the master node's button panel, so the master must already have its
        // panel built (initModule creates it before initDetail).
        maximizeDetailTabButton = ((ImgButton) getMasterNode().getButtonPanel().createButton(ButtonPanel.ButtonType.IMGBUTTON,
                "maximizeDetail",
                ImageBundle.MAXIMIZE_TABSET.path(),
                null));
        restoreDetailTabButton = ((ImgButton) getMasterNode().getButtonPanel().createButton(ButtonPanel.ButtonType.IMGBUTTON,
                "restoreDetail",
                ImageBundle.RESTORE_TABSET.path(),
                null));
        maximizeDetailTabButton.setHeight(16);
        maximizeDetailTabButton.setWidth(16);
        maximizeDetailTabButton.setLayoutAlign(VerticalAlignment.BOTTOM);
        restoreDetailTabButton.setHeight(16);
        restoreDetailTabButton.setWidth(16);
        restoreDetailTabButton.setLayoutAlign(VerticalAlignment.BOTTOM);
        // Only the maximize button is visible at first; maximize and restore swap which button is
        // visible.
        restoreDetailTabButton.setVisible(false);
        final HLayout stripLayout = new HLayout();
        stripLayout.addMember(maximizeDetailTabButton);
        stripLayout.addMember(restoreDetailTabButton);
        stripLayout.setAlign(Alignment.RIGHT);
        return stripLayout;
    }

    /**
     * This method is responsible for maximize the detail area
     */
    protected void maximizeDetailTabset()
    {
        master.hide();
        // The current height is saved before growing so restore can return to it; restoring
        // without a prior maximize unboxes null and throws.
        heightOriginalTabSet = detailTabset.getHeight();
        // make the layout cover all available space
        final int heightMaster = master.getHeight();
        // The tabset takes the master height plus the members margin it no longer needs; for
        // example a 300 px master, a 300 px tabset and a 5 px margin give 605 px.
        detailTabset.setHeight(heightMaster + detailTabset.getHeight() + getMembersMargin());
        maximizeDetailTabButton.hide();
        restoreDetailTabButton.show();
    }

    /**
     * This method is responsible for restore the detail view area
     */
    protected void restoreDetailTabset()
    {
        detailTabset.setHeight(heightOriginalTabSet);
        master.show();
        maximizeDetailTabButton.show();
        restoreDetailTabButton.hide();
    }

    /**
     * Creates in detail area a new tab for each node in {@link #detailNodes} list
     */
    protected void createDetailTabs()
    {
        // Existing tabs are removed so detail tabs are not duplicated when this runs again, for
        // example after a master switch.
        final Tab[] tabs = detailTabset.getTabs();
        for (Tab tab : tabs)
        {
            // The pane is swapped for a throwaway layout before removal, so the detail panel is
            // kept and can be reused as the pane of a new tab.
            detailTabset.updateTab(tab, new HLayout());
            detailTabset.removeTab(tab);
        }

        // create a tab for each detail, building its panel if not yet done
        for (final MasterDetailNode detail : detailNodes)
        {
            final Tab newTab = new Tab(detail.getTitle());
            // Panels are built only once per node and then reused on each rebuild.
            if (detail.getPanel() == null)
            {
                createEntityPanel(detail);
            }
            // the pane is the panel created earlier
            newTab.setPane(detail.getPanel());
            // New tabs start with the no-data icon until the detail grid's data-arrived handler
            // updates it.
            newTab.setIcon(detail.getDataNotAvailable() != null ? detail.getDataNotAvailable().path() : ImageBundle.DATA_NOT_AVAILABLE.path());
            detailTabset.addTab(newTab);
            if (Shell.isDesignMode())
            {
                ProfilationManager.getInstance().profileTabLayout(detail.getPanel(), getButtonPrefix(detail));
            }
        }
    }

    /**
     * It associates an implicit criteria to detail grid
     *
     * @param detail
     * @param record
     *            the record used as master (to be more precise the greatest master)
     * @param fetch
     *            if true the detail grid is refetched
     */
    protected void setImplicitCriteriaDetailNode(final MasterDetailNode detail, final Record record, final boolean fetch)
    {
        // A null record is replaced with an empty one, so every related field becomes an is-null
        // criterion and the detail is effectively filtered to rows with no parent.
        final Criteria criteria = createMasterCriteria(record != null ? record : new Record(), detail.getFieldRelations());
        // set automatically an implicit criteria on the detail data source. According to this criteria the data
        // source must filter received data
        detail.getDataSource().setImplicitCriteria(criteria);
        if (fetch)
        {
            // The cache is invalidated first so the fetch goes back to the data source with the
            // new implicit criteria instead of using cached rows.
            detail.getListGrid().invalidateCache();
            detail.getListGrid().fetchData();
        }
    }

    protected void clearDetails()
    {
        for (final MasterDetailNode detail : detailNodes)
        {
            // avoid to fetch again other listGrid if the master does not return info (side effect of the refresh of
            // the master itself, which triggers a fetch and so a removal of selection)
            if (detail.getListGrid().getTotalRows() > 0)
            {
                setImplicitCriteriaDetailNode(detail, null, true);
            }
        }
    }

    /**
     * It handles the selection action of the user in main list grid.<br>
     * If the user has deselected any record it clears all detail lists. If the user has selected a record it filters
     * all details by the values of the selected master row
     *
     * @param event
     */
    protected void onMasterListGridUpdatedSelection(final SelectionUpdatedEvent event)
    {
        // Ignores selection events that do not come from the current master grid, for example from
        // a grid left over after a master switch.
        if (event.getSource() != masterNode.getListGrid())
        {
            return;
        }
        // if exist a record selected
        final ListGridRecord selectedRecord = masterNode.getListGrid().getSelectedRecord();
        if (selectedRecord == null)
        {
            clearDetails();
        }
        else
        {
            // First of all fetch the detail(s) grid relative to selected Record in the master grid
            for (final MasterDetailNode detail : detailNodes)
            {
                // set the criteria relative to master selected row
                setImplicitCriteriaDetailNode(detail, selectedRecord, true);
            }
        }
    }

    /**
     * This method is delegated to create the criteria relative to a {@link Record} selected in the master grid.<br>
     * For each related detail field an equality criterion on the value of the corresponding master field is added;
     * when that value is missing or empty an is-null criterion is used instead.
     *
     * @param masterRecord
     *            {@link Record} selected in master grid
     * @param detailFieldRels
     *            detail fields related to master fields (detail field, master field)
     * @return the {@link Criteria} relative to provided <code>detailFieldRels</code> and given
     *         <code>masterRecord</code>, or null if there are no relations
     */
    protected Criteria createMasterCriteria(final Record masterRecord, final LinkedHashMap<DataSourceField, DataSourceField> detailFieldRels)
    {
        final Criteria crit = new Criteria();
        final List<Criteria> listCriteria = new ArrayList<Criteria>();

        for (final DataSourceField campoDetail : detailFieldRels.keySet())
        {
            final String value = masterRecord.getAttributeAsString(detailFieldRels.get(campoDetail).getName());
            // An empty string counts the same as a missing value and gives an is-null criterion
            // instead of an equality on "".
            if (value != null && !value.equals(""))
            {
                listCriteria.add(SmartGwtCriteriaUtils.eq(campoDetail.getName(), value));
            }
            else
            {
                listCriteria.add(SmartGwtCriteriaUtils.isNull(campoDetail.getName()));
            }
        }
        // No relations gives null, which leaves the detail data source with no implicit filter, so
        // all of its rows are shown.
        if (listCriteria.size() > 0)
        {
            crit.addCriteria(SmartGwtCriteriaUtils.and(listCriteria.toArray(new Criteria[listCriteria.size()])));
            return crit;
        }
        return null;
    }

    // methods that should be used only when in edit mode
    /**
     * Customizes the related method placing a check on master selected row
     */
    @Override
    protected void showCreatePopup(final MasterDetailNode node)
    {
        // The master can always open its create form; a detail can only do so while a master row
        // is selected, so the new record has a parent to link to.
        if (node.getForm() != null && (node == getMasterNode() || node != getMasterNode() && getMasterNode().getListGrid().getSelectedRecord() != null))
        {
            super.showCreatePopup(node);
        }
        else
        {
            SmartGWTClientHelper.showMessage(SmartGWTClientHelper.T.errorSelectMasterEntity());
        }
    }

    @Override
    protected void enableEditing()
    {
        super.enableEditing();
        for (final MasterDetailNode masterDetailNode : getDetailNodes())
        {
            // In edit mode detail rows can be selected one at a time; outside it they cannot be
            // selected and their buttons are disabled.
            masterDetailNode.getListGrid().setSelectionType(SelectionStyle.SINGLE);
            masterDetailNode.getButtonPanel().enable();
        }
    }

    @Override
    protected void disableEditing()
    {
        super.disableEditing();
        for (final MasterDetailNode masterDetailNode : getDetailNodes())
        {
            masterDetailNode.getListGrid().setSelectionType(SelectionStyle.NONE);
            masterDetailNode.getButtonPanel().disable();
        }
    }

    @Override
    protected Layout createEntityPanel(final MasterDetailNode node)
    {
        return super.createEntityPanel(node);
    }

    @Override
    protected AdvancedForm createForm(final MasterDetailNode node)
    {
        return super.createForm(node);
    }

    @Override
    protected ButtonPanel createButtonPanel(final MasterDetailNode node)
    {
        return super.createButtonPanel(node);
    }

    @Override
    protected void composeEntityPanel(final MasterDetailNode node)
    {
        super.composeEntityPanel(node);
    }

    @Override
    protected void onClickCreate(final MasterDetailNode node)
    {
        super.onClickCreate(node);
    }

    @Override
    protected void onClickUpdate(final MasterDetailNode node)
    {
        super.onClickUpdate(node);
    }

    @Override
    protected void onClickDelete(final MasterDetailNode node)
    {
        super.onClickDelete(node);
    }

    @Override
    protected void showDeleteConfirmation(final MasterDetailNode node)
    {
        super.showDeleteConfirmation(node);
    }

    @Override
    protected void executeDelete(final MasterDetailNode node)
    {
        super.executeDelete(node);
    }

    @Override
    protected void onClickRefresh(final MasterDetailNode node)
    {
        super.onClickRefresh(node);
    }

    @Override
    protected void executeRefresh(final MasterDetailNode node)
    {
        super.executeRefresh(node);
    }

    @Override
    protected void onClickDetail(final MasterDetailNode node)
    {
        super.onClickDetail(node);
    }

    @Override
    protected void showDetailPopup(final MasterDetailNode node)
    {
        super.showDetailPopup(node);
    }

    @Override
    protected void showUpdatePopup(final MasterDetailNode node)
    {
        super.showUpdatePopup(node);
    }

    @Override
    protected EditWindow createPopupWindow(final MasterDetailNode node)
    {
        return super.createPopupWindow(node);
    }

    @Override
    protected DetailViewer createDetailViewer(final MasterDetailNode node)
    {
        return super.createDetailViewer(node);
    }

    @Override
    protected DetailViewer getDetailViewerInstance(final MasterDetailNode node)
    {
        return super.getDetailViewerInstance(node);
    }

    @Override
    protected FormattedListGrid getFormattedListGridInstance(final MasterDetailNode node)
    {
        return super.getFormattedListGridInstance(node);
    }

    @Override
    protected AdvancedForm getAdvancedFormInstance(final MasterDetailNode node)
    {
        return super.getAdvancedFormInstance(node);
    }

    @Override
    protected String getButtonPrefix(final MasterDetailNode node)
    {
        return super.getButtonPrefix(node);
    }

    @Override
    protected String getSelectRowMessage(final MasterDetailNode node)
    {
        return super.getSelectRowMessage(node);
    }

    /**
     * Returns true if the detail area can be maximized
     *
     * @return
     */
    public boolean getCanMaximizeDetailArea()
    {
        return canMaximizeDetailArea;
    }

    /**
     * Set a boolean which denotes if detail area can be maximized or not
     *
     * @param canMaximizeDetailArea
     *            true if the detail area can be maximized
     */
    public void setCanMaximizeDetailArea(final boolean canMaximizeDetailArea)
    {
        this.canMaximizeDetailArea = canMaximizeDetailArea;
    }
}
