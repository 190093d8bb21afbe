// Stand-in for the maker's non-public jwolfgwt library: a read of one entity by its id.
package it.galderex.jwolfgwt.client.utils.datasource;

import java.io.Serializable;

public class GetByIdRequest extends AbstractRequest {
	private static final long serialVersionUID = 1L;

	private String className;
	private Serializable id;
	private String[] joinFields;

	public GetByIdRequest() {
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Serializable getId() {
		return id;
	}

	public void setId(Serializable id) {
		this.id = id;
	}

	public void setJoinFields(String[] joinFields) {
		this.joinFields = joinFields;
	}
}
