// Stand-in for the maker's non-public jwolf library: a page of rows (first row and row count).
package it.galderex.jwolf.utils.criteria;

import java.io.Serializable;

public class Pagination implements Serializable {
	private static final long serialVersionUID = 1L;

	private int firstResult;
	private int maxResults;

	public Pagination() {
	}

	public Pagination(int firstResult, int maxResults) {
		this.firstResult = firstResult;
		this.maxResults = maxResults;
	}

	public int getFirstResult() {
		return firstResult;
	}

	public int getMaxResults() {
		return maxResults;
	}
}
