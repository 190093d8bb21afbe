// Stand-in for the maker's non-public jwolfgwt library: a form laid out for a PDF.
package it.galderex.jwolfgwt.shared.export;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PdfList implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer numColumns;
	private String title;
	private ArrayList<ExportItem> exportList;

	public PdfList() {
	}

	public void setNumColumns(Integer numColumns) {
		this.numColumns = numColumns;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setExportList(List<ExportItem> exportList) {
		this.exportList = exportList == null ? null : new ArrayList<ExportItem>(exportList);
	}
}
