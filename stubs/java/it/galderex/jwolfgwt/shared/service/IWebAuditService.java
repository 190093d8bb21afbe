// Stand-in for the maker's non-public jwolfgwt library: the audit RPC service.
package it.galderex.jwolfgwt.shared.service;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

@RemoteServiceRelativePath("audit")
public interface IWebAuditService extends RemoteService {

	/** Records an operation on a UI element; returns the new audit record's id. */
	Long audit(String operation, String elementName, String elementValue, String parameters, long parentAuditId)
			throws ServiceException;
}
