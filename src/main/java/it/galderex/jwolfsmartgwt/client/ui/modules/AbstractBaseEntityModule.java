/*
 * Builds a master/detail CRUD screen with SmartGWT. A node gets a filterable list grid, a grouped
 * edit form and a button panel, and the panel's enabled buttons run refresh, detail, insert,
 * update and delete actions against the node's data source. initModule drives setup in a fixed
 * order: title, master entity panel, extendModule for caller parameters, subclass composeModule,
 * then global handlers. Insert, update and detail popups are EditWindows. While an edit popup is
 * open, disableEditing locks the master grid and buttons, and onSave or onCancelEdit unlock them.
 * auditId is only pushed to data sources when grids are built, so setAuditId must come before
 * initModule.
 */
package it.galderex.jwolfsmartgwt.client.ui.modules;

import com.google.gwt.core.client.GWT;
import com.smartgwt.client.data.DSCallback;
import com.smartgwt.client.data.DSRequest;
import com.smartgwt.client.data.DSResponse;
import com.smartgwt.client.data.Record;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.grid.ListGrid;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.viewer.DetailViewer;

import it.galderex.jwolfgwt.client.ui.controls.ButtonPosition;
import it.galderex.jwolfgwt.client.ui.modules.IAuditableModule;
import it.galderex.jwolfsmartgwt.client.Shell;
import it.galderex.jwolfsmartgwt.client.ui.ICloseableModule;
import it.galderex.jwolfsmartgwt.client.ui.controls.AdvancedForm;
import it.galderex.jwolfsmartgwt.client.ui.controls.ButtonPanel;
import it.galderex.jwolfsmartgwt.client.ui.controls.EntitySelectItem;
import it.galderex.jwolfsmartgwt.client.ui.controls.FormattedDetailViewer;
import it.galderex.jwolfsmartgwt.client.ui.controls.FormattedListGrid;
import it.galderex.jwolfsmartgwt.client.ui.controls.edit.EditHandler;
import it.galderex.jwolfsmartgwt.client.ui.controls.edit.EditWindow;
import it.galderex.jwolfsmartgwt.client.ui.modules.formfactory.IFormFactory;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;
import it.galderex.jwolfsmartgwt.client.utils.criteria.SmartGwtCriteriaUtils;
import it.galderex.jwolfsmartgwt.client.utils.datasource.AbstractCrudDataSource;

import java.util.LinkedList;
import java.util.Map;

/**
 * Base module that subclasses finish by implementing composeModule to place title, master and any
 * other panels. It also acts as the EditHandler that receives save and cancel callbacks from its
 * popups.
 */
public abstract class AbstractBaseEntityModule extends VLayout implements ICloseableModule, IAuditableModule,
		EditHandler {

	protected static final int DEFAULT_COL_WIDTH = 85;

	/**
	 * The three button settings are read only while entity panels are built, so changing them
	 * after initModule does not rebuild an existing panel.
	 */
	protected ButtonPanel.IconStyle iconStyle = ButtonPanel.IconStyle.MEDIUM;
	protected ButtonPosition buttonPosition = ButtonPosition.RIGHT;
	protected ButtonPanel.ButtonType buttonType = ButtonPanel.ButtonType.IMGBUTTON;

	protected Canvas title;
	protected VLayout master;

	/**
	 * Holds the master entity's title, data source, permission flags and, after createEntityPanel,
	 * its panel, grid, form and button panel.
	 */
	MasterDetailNode masterNode = new MasterDetailNode();

	protected long auditId;

	public String getTitle() {
		return masterNode.getTitle();
	}

	public void setTitle(String title) {
		this.masterNode.setTitle(title);
	}

	public void setIconStyle(ButtonPanel.IconStyle iconStyle) {
		this.iconStyle = iconStyle;
	}

	public ButtonPanel.IconStyle getIconStyle() {
		return this.iconStyle;
	}

	public void setButtonPosition(ButtonPosition buttonPosition) {
		this.buttonPosition = buttonPosition;
	}

	public ButtonPosition getButtonPosition() {
		return this.buttonPosition;
	}

	public ButtonPanel.ButtonType getButtonType() {
		return buttonType;
	}

	public void setButtonType(ButtonPanel.ButtonType buttonType) {
		this.buttonType = buttonType;
	}

	/**
	 * Combines the simple class name with the node name, e.g. class "a.b.CustomerModule" and node
	 * "main" give "CustomerModule.main".
	 */
	String getButtonPrefix(MasterDetailNode node) {
		String className = getClass().getName();
		return className.substring(className.lastIndexOf('.') + 1) + '.' + node.getName();
	}

	MasterDetailNode getMasterNode() {
		return masterNode;
	}

	ListGrid createListGrid(MasterDetailNode node) {
		FormattedListGrid ret = getFormattedListGridInstance(node);

		// Only the master grid fetches on its own; grids of other nodes get no auto fetch here.
		if (node == this.masterNode) {
			ret.setAutoFetchData(true);
		}

		if (Shell.isDesignMode()) {
			ret.setProperty("canDropInEmptyArea", false);
		}
		ret.setName(SmartGWTClientHelper.getSimpleName(getClass()) + "." + node.getName());
		ret.setWidth100();
		ret.setHeight100();
		ret.setShowFilterEditor(true);
		ret.setCellPadding(5);
		// Only CRUD data sources carry the audit id, so it must be set before this point to reach
		// them.
		if (node.getDataSource() instanceof AbstractCrudDataSource) {
			node.getDataSource().setAuditId(auditId);
		}
		ret.setDataSource(node.getDataSource());
		ret.setUseAllDataSourceFields(true);
		return ret;
	}

	/**
	 * Order matters: the master panel must exist before extendModule and composeModule use it, and
	 * global handlers come last so they can reach every built widget.
	 */
	public void initModule(Map<Object, Object> parameters) {
		title = createTitle();

		master = new VLayout();
		master.setWidth100();
		master.setHeight100();
		master.addMember(createEntityPanel(masterNode));

		extendModule(parameters);

		VLayout container = new VLayout();
		container.setWidth100();
		container.setHeight100();

		composeModule(this);

		createGlobalHandlers();
	}

	/**
	 * Buttons above or below the grid need vertical stacking, buttons left or right of it need
	 * horizontal stacking.
	 */
	Layout createEntityPanel(final MasterDetailNode node) {

		Layout ret;
		if (buttonPosition == ButtonPosition.TOP || buttonPosition == ButtonPosition.BOTTOM) {
			ret = new VLayout();
		} else {
			ret = new HLayout();
		}

		ret.setWidth100();
		ret.setHeight100();

		// The panel is stored on the node first because composeEntityPanel reads it back from
		// there.
		node.setPanel(ret);

		ListGrid listGrid = createListGrid(node);
		node.setListGrid(listGrid);

		node.setForm(createForm(node));

		ButtonPanel buttonPanel = createButtonPanel(node);
		node.setButtonPanel(buttonPanel);

		composeEntityPanel(node);

		// Handlers are attached after composition, once the button panel's buttons exist.
		createHandlers(node);

		return ret;
	}

	protected abstract void composeModule(Layout moduleContainer);

	/**
	 * A button gets a handler only if it exists and is enabled at build time. A button disabled at
	 * this moment stays without a handler even if it is enabled later.
	 */
	void createHandlers(final MasterDetailNode node) {

		if (node.getButtonPanel().getRefreshButton() != null && !node.getButtonPanel().getRefreshButton().isDisabled()) {
			node.getButtonPanel().getRefreshButton().addClickHandler(new ClickHandler() {
				public void onClick(final ClickEvent event) {
					onClickRefresh(node);
				}
			});
		}

		if (node.getButtonPanel().getDetailButton() != null && !node.getButtonPanel().getDetailButton().isDisabled()) {
			node.getButtonPanel().getDetailButton().addClickHandler(new ClickHandler() {
				public void onClick(final ClickEvent event) {
					onClickDetail(node);
				}
			});
		}

		if (node.getButtonPanel().getInsertButton() != null && !node.getButtonPanel().getInsertButton().isDisabled()) {
			node.getButtonPanel().getInsertButton().addClickHandler(new ClickHandler() {
				public void onClick(final ClickEvent event) {
					onClickCreate(node);
				}
			});
		}

		if (node.getButtonPanel().getUpdateButton() != null && !node.getButtonPanel().getUpdateButton().isDisabled()) {
			node.getButtonPanel().getUpdateButton().addClickHandler(new ClickHandler() {
				public void onClick(final ClickEvent event) {
					onClickUpdate(node);
				}
			});
		}

		if (node.getButtonPanel().getDeleteButton() != null && !node.getButtonPanel().getDeleteButton().isDisabled()) {
			node.getButtonPanel().getDeleteButton().addClickHandler(new ClickHandler() {
				public void onClick(final ClickEvent event) {
					onClickDelete(node);
				}
			});
		}
	}

	protected void createGlobalHandlers() {
	}

	AdvancedForm createForm(MasterDetailNode node) {
		final AdvancedForm form = getAdvancedFormInstance(node);
		form.setIsGroup(true);
		form.setNumCols(4);
		form.setDataSource(node.getDataSource());
		form.setPadding(15);
		form.setLayoutAlign(VerticalAlignment.BOTTOM);
		form.setLayoutAlign(Alignment.CENTER);
		form.setWidth100();

		return form;
	}

	ButtonPanel createButtonPanel(final MasterDetailNode node) {
		ButtonPanel.Orientation orientation;
		// Side-placed buttons stack vertically, top or bottom buttons line up horizontally.
		if (buttonPosition == ButtonPosition.LEFT || buttonPosition == ButtonPosition.RIGHT) {
			orientation = ButtonPanel.Orientation.VERTICAL;
		} else {
			orientation = ButtonPanel.Orientation.HORIZONTAL;
		}

		// Buttons are added in a fixed order (refresh, detail, insert, update, delete), skipping
		// those the node's flags turn off.
		LinkedList<ButtonPanel.BasicButtons> buttons = new LinkedList<ButtonPanel.BasicButtons>();
		if (node.isRefreshable()) {
			buttons.add(ButtonPanel.BasicButtons.REFRESH);
		}
		if (node.isInfoable()) {
			buttons.add(ButtonPanel.BasicButtons.DETAIL);
		}
		if (node.isCreatable()) {
			buttons.add(ButtonPanel.BasicButtons.INSERT);
		}
		if (node.isUpdatable()) {
			buttons.add(ButtonPanel.BasicButtons.UPDATE);
		}
		if (node.isDeletable()) {
			buttons.add(ButtonPanel.BasicButtons.DELETE);
		}

		return new ButtonPanel(getButtonPrefix(node), orientation, iconStyle, buttonType,
				buttons.toArray(new ButtonPanel.BasicButtons[buttons.size()]));
	}

	void composeEntityPanel(final MasterDetailNode node) {
		// Top and left placements put the buttons first with a 5-pixel spacer before the grid.
		// Bottom and right placements put the grid first with no spacer.
		switch (buttonPosition) {
			case TOP:
			case LEFT:
				node.getPanel().setMembers(node.getButtonPanel(),
						SmartGWTClientHelper.createHorizontalSpacer("5"), node.getListGrid());
				break;
			case BOTTOM:
			case RIGHT:
				node.getPanel().setMembers(node.getListGrid(), node.getButtonPanel());
				break;
		}
	}

	protected Canvas createTitle() {
		Label ret = new Label();
		ret.setWidth100();
		ret.setHeight(30);
		ret.setOverflow(Overflow.VISIBLE);
		ret.setAlign(Alignment.CENTER);
		ret.setValign(VerticalAlignment.CENTER);
		ret.setWrap(false);
		ret.setStyleName("moduleTitle");
		// The title text is copied once at creation, so a later setTitle does not change the
		// label; refreshTitle updates it.
		ret.setContents(getTitle());

		return ret;
	}

	protected void refreshTitle(String newTitle) {
		// Works only after initModule has created the title.
		title.setContents(newTitle);
	}

	@Override
	public void refreshModule(Map<Object, Object> pars) {
	}

	/**
	 * When the caller passes a picked entity key, the master data source is limited to the record
	 * whose primary key equals it. Overrides should call this to keep that behaviour.
	 */
	protected void extendModule(Map<Object, Object> parameters) {
		if (parameters != null) {
			Object pickedKey = parameters.get(EntitySelectItem.ENTITY_PICKED_KEY);
			if (pickedKey != null) {
				this.getMasterNode()
						.getDataSource()
						.setImplicitCriteria(
								SmartGwtCriteriaUtils.eq(this.getMasterNode().getDataSource().getPrimaryKeyFieldName(),
										pickedKey));
			}
		}
	}

	void onClickCreate(MasterDetailNode node) {
		showCreatePopup(node);
	}

	void onClickUpdate(MasterDetailNode node) {
		showUpdatePopup(node);
	}

	void onClickDelete(final MasterDetailNode node) {
		showDeleteConfirmation(node);
	}

	void showDeleteConfirmation(final MasterDetailNode node) {
		// Delete needs a selected row; otherwise only a message is shown.
		if (node.getListGrid().getSelectedRecord() != null) {
			SmartGWTClientHelper.showConfirm(getDeleteConfirmMessage(node), new BooleanCallback() {

				@Override
				public void execute(Boolean value) {
					// A null answer counts as a refusal, the same as false.
					if (Boolean.TRUE.equals(value)) {
						executeDelete(node);
					}
				}

			});
		} else {
			SmartGWTClientHelper.showMessage(SmartGWTClientHelper.T.selectOneRow());
		}
	}

	void executeDelete(final MasterDetailNode node) {
		// Removes the selected rows through the grid's data source.
		node.getListGrid().removeSelectedData();
	}

	void onClickRefresh(final MasterDetailNode node) {
		executeRefresh(node);
	}

	void executeRefresh(final MasterDetailNode node) {
		// Dropping the cache first forces the filter call to fetch again from the server with the
		// grid's current criteria instead of reusing cached rows.
		node.getListGrid().invalidateCache();
		node.getListGrid().filterData(node.getListGrid().getCriteria());
	}

	void onClickDetail(final MasterDetailNode node) {
		showDetailPopup(node);
	}

	void showDetailPopup(final MasterDetailNode node) {
		// The node must have a form as well as a selected row, even though the viewer shows the
		// grid record.
		if (node.getForm() != null && node.getListGrid().getSelectedRecord() != null) {
			DetailViewer detailViewer = createDetailViewer(node);
			EditWindow editWindow = new EditWindow(this, node.getTitle(), detailViewer);
			editWindow.setIsModal(true);
			editWindow.show();
		} else {
			SmartGWTClientHelper.showMessage(getSelectRowMessage(node));
		}
	}

	@Override
	public void onSave(final DynamicForm form, final Window editWindow) {
		// New records skip the changed-values check and go straight to saving.
		if (form.validate(true)) {
			if (!form.isNewRecord()) {
				// changed values are only read in production mode
				Map changedValues = null;
				if (GWT.isProdMode()) {
					changedValues = form.getChangedValues();
					// SmartGWT 2.5 always lists the record's Java object reference among them
					if (changedValues != null) {
						changedValues.remove("__ref");
					}
				}
				// Outside production mode changedValues stays null but this test is skipped, so
				// the save always goes ahead.
				if (GWT.isProdMode() && (changedValues == null || changedValues.size() <= 0)) {
					SmartGWTClientHelper.showWarning(SmartGWTClientHelper.T.warningUpdate());
					enableEditing();
					return;
				}
			}

			// The window is disabled while the save is in flight; a failure status (negative, e.g. -1
			// or a validation error) re-enables it for another try, success closes it.
			editWindow.disable();
			form.saveData(new DSCallback() {
				@Override
				public void execute(final DSResponse response, final Object rawData, final DSRequest request) {
					// Any negative status, including validation errors, keeps the popup open for
					// another try.
					if (response.getStatus() < 0) {
						editWindow.enable();
					} else {
						editWindow.destroy();
					}
				}
			});

			// Runs as soon as the save request is sent, without waiting for the callback.
			enableEditing();
		}
	}

	@Override
	public void onCancelEdit(final Window editWindow) {
		// Unlocks the master grid and buttons before the popup is destroyed.
		enableEditing();
		editWindow.destroy();
	}

	void showCreatePopup(MasterDetailNode node) {
		// Without a form the node has no insert target, and the user is told to select a master
		// entity.
		if (node.getForm() != null) {
			disableEditing();

			node.getForm().setGroupTitle(SmartGWTClientHelper.T.insert());
			// Insert fields are built with no source record, then the form starts a new record
			// with the factory's initial values.
			node.getFormFactory().createFormFields(node.getForm(), null, IFormFactory.Operation.INSERT);
			node.getForm().editNewRecord(getFormInitialvalues(node));
			if (node.getListGrid() != null) {
				// Blocks row selection on this node's grid while inserting so the new record is
				// not mixed with a selected row.
				node.getListGrid().setSelectionType(SelectionStyle.NONE);
			}
			createPopupWindow(node).show();
		} else {
			SmartGWTClientHelper.showMessage(SmartGWTClientHelper.T.errorSelectMasterEntity());
		}
	}

	void showUpdatePopup(final MasterDetailNode node) {
		if (node.getForm() != null && node.getListGrid().getSelectedRecord() != null) {

			disableEditing();

			node.getForm().setGroupTitle(SmartGWTClientHelper.T.update());
			node.getFormFactory().createFormFields(node.getForm(), node.getListGrid().getSelectedRecord(),
					IFormFactory.Operation.UPDATE);
			// Fields are built from the selected record first, then the form loads that record for
			// editing.
			node.getForm().editSelectedData(node.getListGrid());
			createPopupWindow(node).show();
		} else {
			SmartGWTClientHelper.showMessage(SmartGWTClientHelper.T.selectRow());
		}
	}

	Map<String, Object> getFormInitialvalues(final MasterDetailNode node) {
		// The form factory provides the defaults for a new record.
		return node.getFormFactory().getFormInitialvalues(node.getForm());
	}

	EditWindow createPopupWindow(MasterDetailNode node) {
		return new EditWindow(this, node.getTitle(), node.getForm(), this);
	}

	DetailViewer createDetailViewer(MasterDetailNode node) {
		// create a DetailViewer to show the selected record
		DetailViewer detailViewer = getDetailViewerInstance(node);
		detailViewer.setWidth100();
		detailViewer.setMargin(15);
		detailViewer.setEmptyMessage(SmartGWTClientHelper.T.warningRecord());
		detailViewer.setDataSource(node.getListGrid().getDataSource());
		// The viewer shows exactly one record, the grid's current selection.
		detailViewer.setData(new Record[] { node.getListGrid().getSelectedRecord() });

		return detailViewer;
	}

	/**
	 * Factory hooks that subclasses can override to supply customised viewer, grid or form classes
	 * per node.
	 */
	DetailViewer getDetailViewerInstance(MasterDetailNode node) {
		return new FormattedDetailViewer(node.getListGrid());
	}

	FormattedListGrid getFormattedListGridInstance(MasterDetailNode node) {
		return new FormattedListGrid();
	}

	AdvancedForm getAdvancedFormInstance(MasterDetailNode node) {
		return new AdvancedForm();
	}

	protected void disableEditing() {
		// Only the master node's grid and buttons are locked, whichever node opened the popup.
		getMasterNode().getListGrid().setSelectionType(SelectionStyle.NONE);
		getMasterNode().getButtonPanel().disable();
	}

	protected void enableEditing() {
		getMasterNode().getListGrid().setSelectionType(SelectionStyle.SINGLE);
		getMasterNode().getButtonPanel().enable();
	}

	@Override
	public void canClose(BooleanCallback callback) {
		// Never blocks closing; subclasses can override to ask first.
		callback.execute(true);
	}

	@Override
	public long getAuditId() {
		return this.auditId;
	}

	public void setAuditId(long auditId) {
		this.auditId = auditId;
	}

	String getDeleteConfirmMessage(MasterDetailNode node) {
		return node.getDeleteConfirmMessage();
	}

	String getSelectRowMessage(MasterDetailNode node) {
		return node.getSelectRowMessage();
	}

}
