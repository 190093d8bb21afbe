// Stand-in for the maker's non-public jwolfgwt library: async side of IWebLoginService.
package it.galderex.jwolfgwt.shared.service;

import com.google.gwt.user.client.rpc.AsyncCallback;

import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.User;
import it.galderex.jwolf.service.authentication.Credentials;

import java.util.Map;

public interface IWebLoginServiceAsync {

	void login(Credentials credentials, AsyncCallback<User> callback);

	void getLoggedUser(AsyncCallback<User> callback);

	void getUiProfileMap(AsyncCallback<Map<String, UiProfile>> callback);

	void isPreAuthenticationServiceActive(AsyncCallback<Boolean> callback);

	void logout(AsyncCallback<Void> callback);
}
