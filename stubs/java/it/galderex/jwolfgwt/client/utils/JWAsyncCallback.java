// Stand-in for the maker's non-public jwolfgwt library: RPC callback that tells authentication
// failures from other failures.
package it.galderex.jwolfgwt.client.utils;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;

import it.galderex.jwolfgwt.client.Application;
import it.galderex.jwolfgwt.client.IShell;
import it.galderex.jwolfgwt.shared.service.NotLoggedException;

public abstract class JWAsyncCallback<T> implements AsyncCallback<T> {

	/** A NotLoggedException goes to onAuthenticationFailure, anything else to onGenericFailure. */
	@Override
	public void onFailure(Throwable caught) {
		if (caught instanceof NotLoggedException)
			onAuthenticationFailure(caught);
		else
			onGenericFailure(caught);
	}

	/** By default hands the failure to the shell's onAuthenticationFailure. */
	protected void onAuthenticationFailure(Throwable caught) {
		IShell shell = Application.getShell();
		if (shell != null)
			shell.onAuthenticationFailure(caught);
		else
			onGenericFailure(caught);
	}

	/** By default shows the failure's message. */
	protected void onGenericFailure(Throwable caught) {
		String message = caught == null ? null : caught.getMessage();
		if (message == null)
			message = String.valueOf(caught);
		Window.alert(message);
	}
}
