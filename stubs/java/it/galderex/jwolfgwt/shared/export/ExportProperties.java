// Stand-in for the maker's non-public jwolfgwt library: how to export (format, page, columns).
package it.galderex.jwolfgwt.shared.export;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ExportProperties implements Serializable {
	private static final long serialVersionUID = 1L;

	private IExportFormat exportFormat;
	private PageSize pageSize;
	private PageOrientation pageOrientation;
	private ArrayList<ExportField> exportFields;
	private String exportFileName;
	private String templateFileName;

	public ExportProperties() {
	}

	public IExportFormat getExportFormat() {
		return exportFormat;
	}

	public void setExportFormat(IExportFormat exportFormat) {
		this.exportFormat = exportFormat;
	}

	public PageSize getPageSize() {
		return pageSize;
	}

	public void setPageSize(PageSize pageSize) {
		this.pageSize = pageSize;
	}

	public PageOrientation getPageOrientation() {
		return pageOrientation;
	}

	public void setPageOrientation(PageOrientation pageOrientation) {
		this.pageOrientation = pageOrientation;
	}

	public List<ExportField> getExportFields() {
		return exportFields;
	}

	public void setExportFields(List<ExportField> exportFields) {
		this.exportFields = exportFields == null ? null : new ArrayList<ExportField>(exportFields);
	}

	public String getExportFileName() {
		return exportFileName;
	}

	public void setExportFileName(String exportFileName) {
		this.exportFileName = exportFileName;
	}

	public void setTemplateFileName(String templateFileName) {
		this.templateFileName = templateFileName;
	}
}
