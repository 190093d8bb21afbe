// Stand-in for the maker's non-public jwolfgwt library: a fetch of entities of one class.
package it.galderex.jwolfgwt.client.utils.datasource;

import it.galderex.jwolf.utils.criteria.Pagination;
import it.galderex.jwolfgwt.client.utils.criteria.ClientCriterion;

public class FetchRequest extends AbstractRequest {
	private static final long serialVersionUID = 1L;

	private String className;
	private ClientCriterion criterion;
	/** Property names, "-" in front for descending. */
	private String[] sorting;
	/** Null for all rows. */
	private Pagination pagination;
	private String[] joinFields;

	public FetchRequest() {
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public ClientCriterion getCriterion() {
		return criterion;
	}

	public void setCriterion(ClientCriterion criterion) {
		this.criterion = criterion;
	}

	public String[] getSorting() {
		return sorting;
	}

	public void setSorting(String[] sorting) {
		this.sorting = sorting;
	}

	public Pagination getPagination() {
		return pagination;
	}

	public void setPagination(Pagination pagination) {
		this.pagination = pagination;
	}

	public void setJoinFields(String[] joinFields) {
		this.joinFields = joinFields;
	}
}
