// Stand-in for the server of the maker's non-public jwolfgwt library: the login RPC service over the
// store's users (MD5 password digests), keeping the user in the HTTP session.
package it.galderex.jwolfgwt.server;

import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.User;
import it.galderex.jwolf.service.authentication.Credentials;
import it.galderex.jwolfgwt.shared.service.IWebLoginService;
import it.galderex.jwolfgwt.shared.service.ServiceException;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpSession;

public class LoginServiceImpl extends StubServiceServlet implements IWebLoginService {
	private static final long serialVersionUID = 1L;

	@Override
	public User login(Credentials credentials) throws ServiceException {
		MemoryStore.Account account = credentials == null ? null
				: store().authenticate(credentials.getUserId(), credentials.getPassword());
		if (account == null)
			throw new ServiceException("Invalid user or password");
		HttpSession old = getThreadLocalRequest().getSession(false);
		if (old != null)
			old.invalidate();
		getThreadLocalRequest().getSession(true).setAttribute(USER, account.user.getId());
		System.out.println("StubServer: login " + account.user.getId());
		return account.user;
	}

	@Override
	public User getLoggedUser() {
		MemoryStore.Account account = loggedAccount();
		return account == null ? null : account.user;
	}

	@Override
	public Map<String, UiProfile> getUiProfileMap() throws ServiceException {
		return new HashMap<String, UiProfile>(requireAccount().uiProfiles);
	}

	@Override
	public Boolean isPreAuthenticationServiceActive() {
		return false;
	}

	@Override
	public void logout() {
		HttpSession session = getThreadLocalRequest().getSession(false);
		if (session != null)
			session.invalidate();
	}
}
