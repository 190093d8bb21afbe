// Stand-in for the maker's non-public jwolfgwt library: an add, update or remove of one entity.
package it.galderex.jwolfgwt.client.utils.datasource;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EditRequest<T extends Serializable> extends AbstractRequest {
	private static final long serialVersionUID = 1L;

	private T element;
	/** Entity properties the data source writes; null for all. */
	private ArrayList<String> fieldNames;

	public EditRequest() {
	}

	public T getElement() {
		return element;
	}

	public void setElement(T element) {
		this.element = element;
	}

	public List<String> getFieldNames() {
		return fieldNames;
	}

	public void setFieldNames(List<String> fieldNames) {
		this.fieldNames = fieldNames == null ? null : new ArrayList<String>(fieldNames);
	}
}
