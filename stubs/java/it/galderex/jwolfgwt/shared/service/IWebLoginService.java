// Stand-in for the maker's non-public jwolfgwt library: the login RPC service.
package it.galderex.jwolfgwt.shared.service;

import com.google.gwt.user.client.rpc.RemoteService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.User;
import it.galderex.jwolf.service.authentication.Credentials;

import java.util.Map;

@RemoteServiceRelativePath("login")
public interface IWebLoginService extends RemoteService {

	/** The user, when the credentials (password MD5-hashed) are right; otherwise a ServiceException. */
	User login(Credentials credentials) throws ServiceException;

	/** The user of this session, or null. */
	User getLoggedUser() throws ServiceException;

	/** The logged user's UI profiles, by UI element id. */
	Map<String, UiProfile> getUiProfileMap() throws ServiceException;

	Boolean isPreAuthenticationServiceActive() throws ServiceException;

	void logout() throws ServiceException;
}
