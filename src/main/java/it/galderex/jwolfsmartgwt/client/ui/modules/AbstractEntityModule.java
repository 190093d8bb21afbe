/*
 * Adapts the node-based base module to a module with a single master node. Each accessor and flag
 * setter forwards to getMasterNode(). Each package-private hook that takes a MasterDetailNode
 * ignores its argument and calls a protected no-argument version of itself. That version runs the
 * base implementation with the master node, so subclasses customise behaviour by overriding the
 * parameterless methods. A hook call made with any node therefore acts on the master node.
 */
package it.galderex.jwolfsmartgwt.client.ui.modules;

import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.viewer.DetailViewer;

import it.galderex.jwolfsmartgwt.client.ui.controls.AdvancedForm;
import it.galderex.jwolfsmartgwt.client.ui.controls.ButtonPanel;
import it.galderex.jwolfsmartgwt.client.ui.controls.FormattedListGrid;
import it.galderex.jwolfsmartgwt.client.ui.controls.edit.EditWindow;
import it.galderex.jwolfsmartgwt.client.ui.modules.formfactory.IFormFactory;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;
import it.galderex.jwolfsmartgwt.client.utils.datasource.AbstractCrudDataSource;

import java.util.Map;

public abstract class AbstractEntityModule extends AbstractBaseEntityModule {
	/**
	 * The data source is stored on the master node, so setting it here changes what the master
	 * node's own code later reads.
	 */
	protected AbstractCrudDataSource getDatasource() {
		return getMasterNode().getDataSource();
	}

	protected void setDatasource(AbstractCrudDataSource datasource) {
		getMasterNode().setDatasource(datasource);
	}

	protected IFormFactory getFormFactory() {
		return getMasterNode().getFormFactory();
	}

	protected void setFormFactory(IFormFactory formFactory) {
		getMasterNode().setFormFactory(formFactory);
	}

	protected AdvancedForm getForm() {
		return getMasterNode().getForm();
	}

	protected ButtonPanel getButtonPanel() {
		return getMasterNode().getButtonPanel();
	}

	protected ListGrid getListGrid() {
		return getMasterNode().getListGrid();
	}

	/**
	 * The refreshable, creatable, updatable, deletable and infoable flags live on the master node;
	 * these pairs only read and write them there.
	 */
	protected void setRefreshable(boolean refreshable) {
		getMasterNode().setRefreshable(refreshable);
	}

	protected boolean isRefreshable() {
		return getMasterNode().isRefreshable();
	}

	protected void setCreatable(boolean creatable) {
		getMasterNode().setCreatable(creatable);
	}

	protected boolean isCreatable() {
		return getMasterNode().isCreatable();
	}

	protected void setUpdatable(boolean updatable) {
		getMasterNode().setUpdatable(updatable);
	}

	protected boolean isUpdatable() {
		return getMasterNode().isUpdatable();
	}

	protected void setDeletable(boolean deletable) {
		getMasterNode().setDeletable(deletable);
	}

	protected boolean isDeletable() {
		return getMasterNode().isDeletable();
	}

	protected void setInfoable(boolean infoable) {
		getMasterNode().setInfoable(infoable);
	}

	protected boolean isInfoable() {
		return getMasterNode().isInfoable();
	}

	protected String getButtonPrefix() {
		// The prefix is computed by the base from the master node, never from a detail node.
		return super.getButtonPrefix(getMasterNode());

	}

	/* compone la view da inserire nella viewlayout passata come parametro */
	@Override
	protected void composeModule(Layout container) {

		// The title is optional; when it is null, only the master component is added to the
		// container.
		if (title != null)
			container.addMember(title);
		// Added after the title so the container's member order puts the title ahead of the master
		// component.
		container.addMember(master);
	}

	/**
	 * Replaces the base node hook and discards the node, so subclasses override the no-argument
	 * createListGrid() instead.
	 */
	@Override
	ListGrid createListGrid(MasterDetailNode node) {
		return createListGrid();
	}

	protected ListGrid createListGrid() {
		// The cast requires the base to return a FormattedListGrid; any other ListGrid subclass
		// would throw ClassCastException here.
		FormattedListGrid ret = (FormattedListGrid) super.createListGrid(getMasterNode());
		// Names the grid after the runtime subclass, so two subclasses get grids with different
		// names.
		ret.setName(SmartGWTClientHelper.getSimpleName(this.getClass()));
		return ret;
	}

	// creazione del pannello di visualizzazione dei dettagli
	Layout createEntityPanel(MasterDetailNode node) {
		return createEntityPanel();
	}

	protected Layout createEntityPanel() {
		// The explicit super call runs the base implementation directly; calling
		// createEntityPanel(node) instead would dispatch back to the override above and recurse
		// without end.
		return super.createEntityPanel(getMasterNode());
	}

	// Gestore dei bottoni e dei popup
	void createHandlers(MasterDetailNode node) {
		createHandlers();
	};

	protected void createHandlers() {
		// Like the other no-argument hooks below, this must keep the super prefix to avoid looping
		// back through the node-taking override.
		super.createHandlers(getMasterNode());
	}

	// creazione del form
	AdvancedForm createForm(MasterDetailNode node) {
		return createForm();
	};

	protected AdvancedForm createForm() {
		return super.createForm(getMasterNode());
	}

	// creazione dei bottoni e dei listeners
	ButtonPanel createButtonPanel(MasterDetailNode node) {
		return createButtonPanel();
	};

	protected ButtonPanel createButtonPanel() {
		return super.createButtonPanel(getMasterNode());
	}

	void composeEntityPanel(MasterDetailNode node) {
		composeEntityPanel();
	};

	protected void composeEntityPanel() {
		super.composeEntityPanel(getMasterNode());
	}

	void onClickCreate(MasterDetailNode mnode) {
		onClickCreate();
	}

	protected void onClickCreate() {
		// An override of onClickCreate() that skips the super call drops the base create behaviour
		// for the master node.
		super.onClickCreate(getMasterNode());
	}

	void onClickUpdate(MasterDetailNode mnode) {
		onClickUpdate();
	}

	protected void onClickUpdate() {
		super.onClickUpdate(getMasterNode());
	}

	// gestione optional della confirmation di delete
	void onClickDelete(MasterDetailNode mnode) {
		// Both the click and the optional confirmation are routed separately, so a subclass can
		// override showDeleteConfirmation() without touching the click handling.
		onClickDelete();
	};

	protected void onClickDelete() {
		super.onClickDelete(getMasterNode());
	}

	void showDeleteConfirmation(MasterDetailNode mnode) {
		showDeleteConfirmation();
	}

	protected void showDeleteConfirmation() {
		super.showDeleteConfirmation(getMasterNode());
	}

	void executeDelete(MasterDetailNode mnode) {
		executeDelete();
	}

	/**
	 * Overriding this alone changes the delete step for the master node while leaving the
	 * confirmation path in place.
	 */
	protected void executeDelete() {
		super.executeDelete(getMasterNode());
	}

	void onClickRefresh(MasterDetailNode mnode) {
		onClickRefresh();
	}

	protected void onClickRefresh() {
		super.onClickRefresh(getMasterNode());
	}

	void executeRefresh(MasterDetailNode mnode) {
		executeRefresh();
	}

	/**
	 * Refresh is split into click and execute hooks just like delete, and each can be overridden
	 * on its own.
	 */
	protected void executeRefresh() {
		super.executeRefresh(getMasterNode());
	}

	void onClickDetail(MasterDetailNode mnode) {
		onClickDetail();
	}

	protected void onClickDetail() {
		super.onClickDetail(getMasterNode());
	}

	void showDetailPopup(MasterDetailNode mnode) {
		showDetailPopup();
	}

	protected void showDetailPopup() {
		super.showDetailPopup(getMasterNode());
	}

	void showCreatePopup(MasterDetailNode mnode) {
		showCreatePopup();
	}

	protected void showCreatePopup() {
		super.showCreatePopup(getMasterNode());
	}

	void showUpdatePopup(MasterDetailNode mnode) {
		showUpdatePopup();
	}

	protected void showUpdatePopup() {
		super.showUpdatePopup(getMasterNode());
	}

	Map<String, Object> getFormInitialvalues(MasterDetailNode mnode) {
		return getFormInitialvalues();
	}

	/**
	 * The returned map is built by the base from the master node; subclasses can override this to
	 * supply the values a new master record starts with.
	 */
	protected Map<String, Object> getFormInitialvalues() {
		return super.getFormInitialvalues(getMasterNode());
	}

	EditWindow createPopupWindow(MasterDetailNode mnode) {
		return createPopupWindow();
	}

	/**
	 * The popup window is always built for the master node, whichever node the base passed to the
	 * hook.
	 */
	protected EditWindow createPopupWindow() {
		return super.createPopupWindow(getMasterNode());
	}

	DetailViewer createDetailViewer(MasterDetailNode node) {
		return createDetailViewer();
	}

	protected DetailViewer createDetailViewer() {
		return super.createDetailViewer(getMasterNode());
	}

	DetailViewer getDetailViewerInstance(MasterDetailNode mnode) {
		return getDetailViewerInstance();
	}

	protected DetailViewer getDetailViewerInstance() {
		return super.getDetailViewerInstance(getMasterNode());
	}

	FormattedListGrid getFormattedListGridInstance(MasterDetailNode mnode) {
		return getFormattedListGridInstance();
	}

	/**
	 * The instance hooks let a subclass supply its own grid, form or viewer instance for the
	 * master node.
	 */
	protected FormattedListGrid getFormattedListGridInstance() {
		return super.getFormattedListGridInstance(getMasterNode());
	}

	AdvancedForm getAdvancedFormInstance(MasterDetailNode mnode) {
		return getAdvancedFormInstance();
	}

	protected AdvancedForm getAdvancedFormInstance() {
		return super.getAdvancedFormInstance(getMasterNode());
	}

	/**
	 * The delete confirmation and row selection messages are stored on the master node; these
	 * accessors are public, unlike the other delegates.
	 */
	public void setDeleteConfirmMessage(String deleteConfirmMessage) {
		getMasterNode().setDeleteConfirmMessage(deleteConfirmMessage);
	}

	public void setSelectRowMessage(String selectRowMessage) {
		getMasterNode().setSelectRowMessage(selectRowMessage);
	}

	public String getDeleteConfirmMessage() {
		return getMasterNode().getDeleteConfirmMessage();
	}

	public String getSelectRowMessage() {
		return getMasterNode().getSelectRowMessage();
	}

}
