// Stand-in for the maker's non-public jwolfgwt library: what every CRUD request carries.
package it.galderex.jwolfgwt.client.utils.datasource;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRequest implements Serializable {
	private static final long serialVersionUID = 1L;

	private long auditId;
	private HashMap<String, Serializable> parameters;

	public void setAuditId(long auditId) {
		this.auditId = auditId;
	}

	public void setParameters(Map<String, Serializable> parameters) {
		this.parameters = parameters == null ? null : new HashMap<String, Serializable>(parameters);
	}
}
