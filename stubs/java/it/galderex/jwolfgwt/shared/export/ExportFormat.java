// Stand-in for the maker's non-public jwolfgwt library: the export formats the server writes.
package it.galderex.jwolfgwt.shared.export;

public enum ExportFormat implements IExportFormat {
	PDF(".pdf"), CSV(".csv"), XLS(".xls"), OOXML(".xlsx"), XML(".xml"), JSON(".json");

	private String extension;

	private ExportFormat(String extension) {
		this.extension = extension;
	}

	@Override
	public String getExtension() {
		return extension;
	}

	@Override
	public boolean getUseTemplates() {
		return false;
	}
}
