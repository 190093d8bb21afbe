// Stand-in for the maker's non-public jwolfgwt library: a file format data can be exported to.
package it.galderex.jwolfgwt.shared.export;

import java.io.Serializable;

public interface IExportFormat extends Serializable {

	/** File name extension with its dot, e.g. ".pdf". */
	String getExtension();

	/** Whether the export can be based on a template file. */
	boolean getUseTemplates();
}
