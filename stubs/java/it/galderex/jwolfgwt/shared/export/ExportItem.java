// Stand-in for the maker's non-public jwolfgwt library: a form item (or a section with its items)
// in a PDF of a form.
package it.galderex.jwolfgwt.shared.export;

import java.io.Serializable;
import java.util.ArrayList;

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

	public void setType(String type) {
		this.type = type;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setColSpan(Integer colSpan) {
		this.colSpan = colSpan;
	}

	public void setValue(Serializable value) {
		this.value = value;
	}

	public void setEndRow(Boolean endRow) {
		this.endRow = endRow;
	}

	public void addChild(ExportItem child) {
		children.add(child);
	}
}
