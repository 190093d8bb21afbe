// Stand-in for the maker's non-public jwolfgwt library: what the framework asks of the application shell.
package it.galderex.jwolfgwt.client;

import com.google.gwt.user.client.ui.Widget;

import it.galderex.jwolf.authorization.UiVisibility;
import it.galderex.jwolf.authorization.User;

public interface IShell {

	void onAuthenticationSuccess(User user);

	/** Called when a server call finds no logged user (e.g. the session expired). */
	void onAuthenticationFailure(Throwable caught);

	void reload();

	/** Applies the logged user's UI profile to the widget and returns it. */
	Widget profileCanvas(Widget widget);

	UiVisibility getUiVisibility(String uiItemID);

	ModuleFactory getModuleFactory();
}
