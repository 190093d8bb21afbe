/*
 * Shows who is logged in above a logout button. currentUser is the only state, and refreshView
 * draws it: with no user it shows a guest label and hides the button, and otherwise it shows the
 * full name as escaped HTML, broken into lines, with the button visible. setCurrentUser stores a
 * user and redraws. The logout button asks the login service to log out. On success it clears the
 * user, redraws and reloads the application shell.
 */
package it.galderex.jwolfsmartgwt.client.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.IButton;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import it.galderex.jwolf.authorization.User;
import it.galderex.jwolfgwt.client.Application;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfgwt.shared.service.IWebLoginService;
import it.galderex.jwolfgwt.shared.service.IWebLoginServiceAsync;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

public class UserBox extends VLayout {
	
	/**
	 * Maximum number of characters of one word per displayed line. Longer words are cut into
	 * pieces of this length.
	 */
	private static final int MAX_LEN_RIGA = 20;

	protected User currentUser;

	protected Canvas btnLogout;

	protected Label userLabel;

	public UserBox() {
		initControls();
		compose();
		refreshView();
	}

	protected void initControls() {
		setStyleName("userBox");
		
		btnLogout = new IButton("Logout");
		btnLogout.setStyleName("logoutButton");
		btnLogout.setAutoWidth();
		btnLogout.setOverflow(Overflow.VISIBLE);
		btnLogout.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				onLogout();
			}
		});

		userLabel = new Label();
		userLabel.setAutoHeight();
		userLabel.setWrap(false);
		userLabel.setStyleName("userDescription");
	}

	protected void onLogout() {
		IWebLoginServiceAsync loginServiceWeb = GWT.create(IWebLoginService.class);
		
		loginServiceWeb.logout(new JWAsyncCallback<Void>() {
			@Override public void onSuccess(Void result) {
				// The local user is cleared only after the server confirms the logout.
				UserBox.this.currentUser = null;
				UserBox.this.refreshView();
				Application.getShell().reload();
			}
		});
	}

	protected void compose() {
		userLabel.setAlign(Alignment.CENTER);
		btnLogout.setLayoutAlign(Alignment.RIGHT);
		setMembers(new Canvas[]{userLabel, btnLogout});
	}

	protected void refreshView() {
		if (currentUser == null) {
			userLabel.setContents(SmartGWTClientHelper.T.guest());
			btnLogout.hide();
		} else {
			String nomeCognome = currentUser.getFullName();
			// The name is split on single spaces. Two spaces in a row produce an empty word, which
			// adds no text but still adds a &nbsp;.
			String[] parole = nomeCognome.split(" ");
			StringBuilder contenuto = new StringBuilder();

			// split each word into chunks of MAX_LEN_RIGA chars, escaped for HTML
			for(int i = 0;i < parole.length; i++){
				String parte = parole[i];
				int pos = 0;
				if (parte.length() > MAX_LEN_RIGA) {
					for (;pos + MAX_LEN_RIGA < parte.length(); pos+=MAX_LEN_RIGA) {
						contenuto.append(SafeHtmlUtils.htmlEscape(parte.substring(pos, pos + MAX_LEN_RIGA)));
						contenuto.append("<br/>");
					}
				}
				// Every piece is HTML-escaped before it is appended, so markup in a name is shown
				// as text. Words are joined with &nbsp;, and because the label does not wrap,
				// lines break only at the <br/> tags added for long words.
				contenuto.append(SafeHtmlUtils.htmlEscape(parte.substring(pos)));
				if (i<parole.length-1){
					contenuto.append("&nbsp;");
				}
			}

			userLabel.setContents(contenuto.toString());
			btnLogout.show();
		}
	}

	public void setCurrentUser(User user) {
		this.currentUser = user;
		refreshView();
	}

	public User getCurrentUser() {
		return currentUser;
	}
}
