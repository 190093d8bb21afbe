// Stand-in for the maker's non-public jwolfgwt library: a data source field found by inspecting
// the data source's bytecode at GWT compile time.
package it.galderex.jwolfgwt.server.generators;

public class InspectedDataSourceField {

	/** Name of the Java field of the data source class. */
	private String fieldName;
	/** Name of the data source field, i.e. the entity property path ("a.b"). */
	private String name;
	private boolean fetchOnly;

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isFetchOnly() {
		return fetchOnly;
	}

	public void setFetchOnly(boolean fetchOnly) {
		this.fetchOnly = fetchOnly;
	}
}
