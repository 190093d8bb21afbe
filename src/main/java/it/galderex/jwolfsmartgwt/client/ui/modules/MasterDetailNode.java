/*
 * Describes one node of a master-detail view: its data source, the grid and form that show its
 * records, selection criteria, links from its fields to the master's fields, the operations it
 * allows, and the icons and messages it shows. It is a mutable holder with no logic of its own;
 * every setter simply overwrites a field. Before any setter is called, the node already has a
 * BaseFormFactory, all operation flags true and the two messages read from SmartGWTClientHelper.T.
 * Every other reference stays null until it is set.
 */
package it.galderex.jwolfsmartgwt.client.ui.modules;

import com.smartgwt.client.data.Criteria;
import com.smartgwt.client.data.DataSourceField;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.Layout;

import it.galderex.jwolfgwt.client.ui.ImageBundle;
import it.galderex.jwolfsmartgwt.client.ui.controls.AdvancedForm;
import it.galderex.jwolfsmartgwt.client.ui.controls.ButtonPanel;
import it.galderex.jwolfsmartgwt.client.ui.modules.formfactory.BaseFormFactory;
import it.galderex.jwolfsmartgwt.client.ui.modules.formfactory.IFormFactory;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;
import it.galderex.jwolfsmartgwt.client.utils.datasource.AbstractCrudDataSource;

import java.util.LinkedHashMap;

public class MasterDetailNode {

    /** datasource del nodo */
    private AbstractCrudDataSource<?> datasource;

    /** nome del modulo che definisce questo nodo */
    private String name;

    /** pannello del nodo */
    private Layout panel = null;

    /** titolo del nodo */
    private String title;

    /** descrizione */
    private String description;

    /** griglia del nodo con l'elenco dei record */
    private ListGrid listGrid;

    /** Factory dei form del nodo.*/
    private IFormFactory formFactory = new BaseFormFactory();

    /** form del nodo */
    private AdvancedForm form;

    /** criterio di selezione dei record */
    private Criteria criteria = null;

    /**
     * relazioni tra i DataSourceField del nodo corrente (chiave) e i DataSourceField del Master (valore)
     */
    private LinkedHashMap<DataSourceField, DataSourceField> fieldsRelations = new LinkedHashMap<DataSourceField, DataSourceField>();

    /** operazioni abilitate sul nodo */
    private boolean refreshable = true;
    /**
     * Like refreshable, these start true, so a new node allows every operation until a setter
     * turns one off.
     */
    private boolean creatable = true;
    private boolean updatable = true;
    private boolean deletable = true;
    private boolean infoable = true;

    /** Pannello dei bottoni */
    private ButtonPanel buttonPanel;

    /** Icona ad indicare che esistono dati */
    private ImageBundle dataAvailable;

    /** Icona ad indicare che non esistono dati */
    private ImageBundle dataNotAvailable;

    /**
     * Read from the localized messages once, when the node is constructed; setDeleteConfirmMessage
     * replaces it for this node only.
     */
    private String deleteConfirmMessage = SmartGWTClientHelper.T.deleteConfirmMessage();

    /**
     * Also taken from the messages at construction and overridable per node.
     */
    private String selectRowMessage = SmartGWTClientHelper.T.selectOneRow();

    /**
     * Returns the raw type, while the field is declared with a wildcard.
     */
    public AbstractCrudDataSource getDataSource() {
        return datasource;
    }

    public void setDatasource(AbstractCrudDataSource datasource) {
        this.datasource = datasource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Layout getPanel() {
        return panel;
    }

    public void setPanel(Layout panel) {
        this.panel = panel;
    }

    public ListGrid getListGrid() {
        return listGrid;
    }

    public void setListGrid(ListGrid listGrid) {
        this.listGrid = listGrid;
    }

    public AdvancedForm getForm() {
        return form;
    }

    public void setForm(AdvancedForm form) {
        this.form = form;
    }

    /**
     * Criteria stays null until set; the node only stores it.
     */
    public void setCriteria(Criteria criteria) {
        this.criteria = criteria;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    public void setInfoable(boolean infoable) {
        this.infoable = infoable;
    }

    public boolean isInfoable() {
        return infoable;
    }

    public boolean isCreatable() {
        return this.creatable;
    }

    public void setCreatable(boolean creatable) {
        this.creatable = creatable;
    }

    public boolean isUpdatable() {
        return this.updatable;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }

    public boolean isDeletable() {
        return this.deletable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    /**
     * Starts as a BaseFormFactory, so a node has a form factory without any configuration.
     */
    public IFormFactory getFormFactory() {
        return formFactory;
    }

    public void setFormFactory(IFormFactory formFactory) {
        this.formFactory = formFactory;
    }

    public ButtonPanel getButtonPanel() {
        return this.buttonPanel;
    }

    public void setButtonPanel(ButtonPanel buttonPanel) {
        this.buttonPanel = buttonPanel;
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller alter this node's relations
     * directly.
     */
    public LinkedHashMap<DataSourceField, DataSourceField> getFieldRelations() {
        return this.fieldsRelations;
    }

    /**
     * Keyed by the detail field; putting a detail field that is already present replaces its
     * master field and, being a LinkedHashMap, keeps its original position in iteration order.
     */
    public void addFieldRelation(DataSourceField detailField, DataSourceField masterField) {
        this.fieldsRelations.put(detailField, masterField);
    }

    /**
     * Removing a detail field that has no relation leaves the map unchanged.
     */
    public void removeFieldRelation(DataSourceField detailField) {
        this.fieldsRelations.remove(detailField);
    }

    /**
     * Null until set, like the no-data icon below.
     */
    public ImageBundle getDataAvailable() {
        return this.dataAvailable;
    }

    public void setDataAvailable(ImageBundle dataAvailable) {
        this.dataAvailable = dataAvailable;
    }

    public ImageBundle getDataNotAvailable() {
        return this.dataNotAvailable;
    }

    public void setDataNotAvailable(ImageBundle dataNotAvailable) {
        this.dataNotAvailable = dataNotAvailable;
    }

    public String getDeleteConfirmMessage() {
        return this.deleteConfirmMessage;
    }

    public void setDeleteConfirmMessage(String deleteConfirmMessage) {
        this.deleteConfirmMessage = deleteConfirmMessage;
    }

    /**
     * Message used when an action needs a selected row, per node.
     */
    public String getSelectRowMessage() {
        return this.selectRowMessage;
    }

    public void setSelectRowMessage(String selectRowMessage) {
        this.selectRowMessage = selectRowMessage;
    }
}
