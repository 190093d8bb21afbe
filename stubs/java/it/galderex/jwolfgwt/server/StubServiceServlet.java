// Stand-in for the server of the maker's non-public jwolfgwt library: base of the stand-in's GWT RPC
// services (the store, the session's user).
package it.galderex.jwolfgwt.server;

import com.google.gwt.user.server.rpc.RemoteServiceServlet;

import it.galderex.jwolf.authorization.User;
import it.galderex.jwolfgwt.shared.service.NotLoggedException;

import javax.servlet.http.HttpSession;

public abstract class StubServiceServlet extends RemoteServiceServlet {
	private static final long serialVersionUID = 1L;

	/** Session attribute holding the logged user's id. */
	static final String USER = "jwolfgwt.user";

	protected MemoryStore store() {
		return (MemoryStore) getServletContext().getAttribute(StubServer.STORE);
	}

	/** The session's account, or null. */
	protected MemoryStore.Account loggedAccount() {
		HttpSession session = getThreadLocalRequest().getSession(false);
		String userId = session == null ? null : (String) session.getAttribute(USER);
		return userId == null ? null : store().account(userId);
	}

	/** The session's account; NotLoggedException without one. */
	protected MemoryStore.Account requireAccount() throws NotLoggedException {
		MemoryStore.Account account = loggedAccount();
		if (account == null)
			throw new NotLoggedException("Not logged in or session expired");
		return account;
	}

	protected User requireUser() throws NotLoggedException {
		return requireAccount().user;
	}
}
