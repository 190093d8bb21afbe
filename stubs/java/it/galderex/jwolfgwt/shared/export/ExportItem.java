// Stand-in for the maker's non-public jwolfgwt library: a form item (or a section with its items)
// in a PDF of a form.
package it.galderex.jwolfgwt.shared.export;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExportItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String type;
	private String title;
	private Integer colSpan;
	private Serializable value;
	private Boolean endRow;
	private ArrayList<ExportItem> children = new ArrayList<ExportItem>();

	public ExportItem() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getColSpan() {
		return colSpan;
	}

	public void setColSpan(Integer colSpan) {
		this.colSpan = colSpan;
	}

	public Serializable getValue() {
		return value;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public Boolean getEndRow() {
		return endRow;
	}

	public void setEndRow(Boolean endRow) {
		this.endRow = endRow;
	}

	public List<ExportItem> getChildren() {
		return children;
	}

	public void addChild(ExportItem child) {
		children.add(child);
	}
}
