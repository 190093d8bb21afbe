// Stand-in for the maker's non-public jwolfgwt library: a page of fetched entities.
package it.galderex.jwolfgwt.client.utils.datasource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FetchResult<T extends Serializable> implements Serializable {
	private static final long serialVersionUID = 1L;

	private List<T> fetchedList = new ArrayList<T>();
	private int startRow;
	private int endRow;
	private int totalRows;

	public FetchResult() {
	}

	public List<T> getFetchedList() {
		return fetchedList;
	}

	public void setFetchedList(List<T> fetchedList) {
		this.fetchedList = fetchedList;
	}

	public int getStartRow() {
		return startRow;
	}

	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}

	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}

	/** Rows matching the criteria, over all pages. */
	public int getTotalRows() {
		return totalRows;
	}

	public void setTotalRows(int totalRows) {
		this.totalRows = totalRows;
	}
}
