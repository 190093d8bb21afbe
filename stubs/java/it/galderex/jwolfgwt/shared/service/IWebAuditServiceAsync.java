// Stand-in for the maker's non-public jwolfgwt library: async side of IWebAuditService.
package it.galderex.jwolfgwt.shared.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

public interface IWebAuditServiceAsync {

	void audit(String operation, String elementName, String elementValue, String parameters, long parentAuditId,
			AsyncCallback<Long> callback);
}
