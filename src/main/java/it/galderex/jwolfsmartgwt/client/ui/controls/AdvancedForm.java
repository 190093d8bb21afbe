package it.galderex.jwolfsmartgwt.client.ui.controls;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.NamedFrame;
import com.google.gwt.user.client.ui.RootPanel;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SectionItem;
import com.smartgwt.client.widgets.grid.ListGrid;

import it.galderex.jwolfgwt.shared.export.ExportItem;
import it.galderex.jwolfgwt.shared.export.PdfList;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * This class extends standard {@link DynamicForm} giving to developers the ability to export dynamically the form content in PDF format and
 * also to manage some control like {@link CrudLookUpItem}. <br/>
 * <br/>
 * It also overrides {@link #setFields(FormItem...)} in order to put a control behavior, that will automatically add to form the related
 * control to manage {@link CrudLookUpItem} saved value.</br> <br/>
 * 
 */
public class AdvancedForm extends DynamicForm {
	/**
	 * Hidden iframe used to download exported files.
	 */
	private NamedFrame magicFrame;
	
	/**
	 * This value is used internally to be able to manage a {@link CrudLookUpItem}.
	 */
	public List<CrudLookUpItem<?>> controlliSpeciali = new LinkedList<>();
	
	public AdvancedForm() {
		// The frame name is derived from the form ID, so each form gets its own download target.
		magicFrame = new NamedFrame(getID() + "hiddenFrame");
		magicFrame.setWidth("1px");
		magicFrame.setHeight("1px");
		magicFrame.setVisible(false);
		
		setStyleName("form");
	}
	
	@Override
	protected void onDraw() {
		// The hidden frame joins the page only in compiled script mode; elsewhere it stays
		// detached, so setMagicFrameFile loads nothing visible.
		if (GWT.isScript()) {
			RootPanel.get().add(magicFrame);
		}
		super.onDraw();
	}
	
	@Override
	protected void onDestroy() {
		RootPanel.get().remove(magicFrame);
		super.onDestroy();
	}
	
	/**
	 * Overridden method to automatically add a control (for {@link CrudLookUpItem} usage in {@link DynamicForm}).
	 */
	@Override
	public void setFields(FormItem... fields) {
		List<FormItem> newFields = new LinkedList<>();
		// Rebuilt on every call so lookups from a previous field set are no longer updated by
		// editSelectedData.
		controlliSpeciali.clear();
		for (int i = 0; i < fields.length; i++) {
			FormItem field = fields[i];
			newFields.add(field);
			// Every lookup adds its internal field right after itself; that hidden field is the
			// one the form stores and reads the saved value from.
			if (field instanceof CrudLookUpItem) {
				CrudLookUpItem<?> lookup = (CrudLookUpItem<?>) field;
				FormItem hiddenItem = lookup.getInternalField();
				newFields.add(hiddenItem);
				controlliSpeciali.add(lookup);
			}
		}
		// The form receives the expanded list, each lookup followed by its internal field, in the
		// order it lays them out.
		fields = newFields.toArray(new FormItem[newFields.size()]);
		super.setFields(fields);
	}
	
	/**
	 * Replaces every field whose name matches newItem; with no match the fields are simply set
	 * again unchanged.
	 */
	public void replaceField(FormItem newItem) {
		FormItem[] fields = getFields();
		// getFields already holds the lookups' internal fields, which setFields adds again after
		// each lookup, so they are left out here.
		List<String> internalNames = new ArrayList<>();
		for (CrudLookUpItem<?> lookup : controlliSpeciali)
			internalNames.add(lookup.getInternalField().getName());
		List<FormItem> kept = new LinkedList<>();
		for (int i = 0; i < fields.length; i++)
			if (fields[i].getName().equals(newItem.getName()))
				kept.add(newItem);
			else if (!internalNames.contains(fields[i].getName()))
				kept.add(fields[i]);
		// Goes through the overridden setFields, so lookups are expanded again.
		setFields(kept.toArray(new FormItem[kept.size()]));
	}
	
	/**
	 * Overridden method to automatically set the control value before editing start (needed by {@link CrudLookUpItem}).
	 */
	@Override
	public void editSelectedData(ListGrid selectionComponent) {
		// Runs after the superclass has loaded the record, so the internal fields already hold the
		// saved values that are copied into the visible lookups.
		super.editSelectedData(selectionComponent);
		for (CrudLookUpItem<?> lookup : controlliSpeciali) {
			Object value = getValue(lookup.getInternalField().getName());
			lookup.setValue((Serializable) value);
		}
	}
	
	/**
	 * Creates the PDF list containing data and structure of this form.
	 * 
	 * @return the PDF list describing this form
	 */
	public PdfList createPdfList() {
		PdfList pdfList = new PdfList();
		pdfList.setNumColumns(getNumCols());
		pdfList.setTitle(getTitle());
		pdfList.setExportList(fieldsListToExportList(getFields()));
		return pdfList;
	}
	
	private ExportItem formItemToExportItem(FormItem formItem) {
		ExportItem exportItem = new ExportItem();
		
		String type = formItem.getAttribute("editorType");
		String title = formItem.getTitle();
		Integer colSpan = formItem.getAttributeAsInt("colSpan");
		Serializable value = formItem.getDisplayValue();
		Boolean endRow = formItem.getEndRow();
		exportItem.setType(type);
		exportItem.setTitle(title);
		// A missing or non-positive colSpan is left unset on the export item.
		if (colSpan != null && colSpan > 0) {
			exportItem.setColSpan(colSpan);
		}
		exportItem.setValue(value);
		exportItem.setEndRow(endRow);
		
		return exportItem;
	}
	
	private ExportItem sectionItemToExportItem(SectionItem sectionItem) {
		ExportItem exportItem = new ExportItem();
		
		String type = sectionItem.getAttribute("editorType");
		// A section's title for export is read from its defaultValue attribute, not from getTitle.
		String title = sectionItem.getAttribute("defaultValue");
		// Sections always span 0 columns and end their row in the export.
		exportItem.setType(type);
		exportItem.setTitle(title);
		exportItem.setColSpan(0);
		exportItem.setEndRow(true);
		
		return exportItem;
	}
	
	private List<ExportItem> fieldsListToExportList(FormItem[] formItems) {
		List<ExportItem> list = new ArrayList<>();
		
		ExportItem currentSectionItem = null;
		HashSet<String> sectionItemNames = new HashSet<>();
		
		for (FormItem formItem : formItems) {
			if (formItem instanceof SectionItem) {
				SectionItem sectionItem = (SectionItem) formItem;
				for (String itemName : sectionItem.getAttributeAsStringArray("itemIds"))
					sectionItemNames.add(itemName);
				currentSectionItem = sectionItemToExportItem(sectionItem);
				list.add(currentSectionItem);
			} else if (formItem.getVisible() || sectionItemNames.contains(formItem.getName())) {
				ExportItem exportItem = formItemToExportItem(formItem);
				
				if (currentSectionItem != null) {
					currentSectionItem.addChild(exportItem);
				} else {
					list.add(exportItem);
				}
			}
		}
		return list;
	}
	
	/**
	 * Opens the generated file contained in parameter.
	 * 
	 * @param exportFileId
	 *            the id of the generated file to open
	 */
	public void setMagicFrameFile(String exportFileId) {
		// Pointing the hidden frame at the export URL makes the browser download the file without
		// leaving the page.
		magicFrame.setUrl(SmartGWTClientHelper.createExportUrl(exportFileId, "export", true));
	}
}
