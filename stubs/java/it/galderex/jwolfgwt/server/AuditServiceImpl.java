// Stand-in for the server of the maker's non-public jwolfgwt library: the audit RPC service, keeping
// the records in memory and logging each to standard output.
package it.galderex.jwolfgwt.server;

import it.galderex.jwolfgwt.shared.service.IWebAuditService;
import it.galderex.jwolfgwt.shared.service.ServiceException;

public class AuditServiceImpl extends StubServiceServlet implements IWebAuditService {
	private static final long serialVersionUID = 1L;

	@Override
	public Long audit(String operation, String elementName, String elementValue, String parameters, long parentAuditId)
			throws ServiceException {
		String line = "user=" + requireUser().getId() + " operation=" + operation + " element=" + elementName + " value="
				+ elementValue + " parameters=" + parameters + " parent=" + parentAuditId;
		long id = store().audit(line);
		System.out.println("StubServer: audit " + id + " " + line);
		return id;
	}
}
