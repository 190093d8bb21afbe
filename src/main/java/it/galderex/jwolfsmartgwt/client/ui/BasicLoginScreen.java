/*
 * Builds a login screen in a full-size vertical layout. A grouped, centered form holds the user
 * field, the password field, an error line and a login button, with an optional logo above the
 * form and a spacer on each side. The constructor calls createControls, compose and createHandlers
 * in that order, and subclasses can override each of them. A button click, or Enter in either
 * field, runs doLogin: it validates the form, sends the user id and an MD5-hashed password to the
 * asynchronous login service, and then either passes the returned User to the application shell or
 * shows an error message.
 */
package it.galderex.jwolfsmartgwt.client.ui;

import com.google.gwt.core.client.GWT;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ImageStyle;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.HeaderItem;
import com.smartgwt.client.widgets.form.fields.PasswordItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.layout.LayoutSpacer;
import com.smartgwt.client.widgets.layout.VLayout;

import it.galderex.jwolf.authorization.User;
import it.galderex.jwolf.service.authentication.Credentials;
import it.galderex.jwolfgwt.client.Application;
import it.galderex.jwolfgwt.client.ui.ImageBundle;
import it.galderex.jwolfgwt.client.utils.JWAsyncCallback;
import it.galderex.jwolfgwt.client.utils.MD5;
import it.galderex.jwolfgwt.shared.service.IWebLoginService;
import it.galderex.jwolfgwt.shared.service.IWebLoginServiceAsync;
import it.galderex.jwolfsmartgwt.client.utils.SmartGWTClientHelper;

public class BasicLoginScreen extends VLayout {

	/**
	 * "user" and "mdp" are the form item names. Their visible titles come from userNameTitle and
	 * passwordTitle in createControls.
	 */
	protected final TextItem userItem = new TextItem("user");

	protected final PasswordItem passwordItem = new PasswordItem("mdp");

	/**
	 * The title and colour fields are read only in createControls, which runs inside the
	 * constructor. Calling their setters afterwards does not change the widgets already built.
	 */
	protected String userNameTitle = SmartGWTClientHelper.T.userName();

	protected String passwordTitle = SmartGWTClientHelper.T.password();

	protected String loginTitle = SmartGWTClientHelper.T.actionLogin();

	protected String formBackgroundColor;

	protected ButtonItem btnLogin;

	protected HeaderItem txtError;

	protected DynamicForm formLogin;

	protected Img imgLogo;

	public BasicLoginScreen() {
		// The order is required: compose places the widgets that createControls builds, and
		// createHandlers attaches listeners to btnLogin, userItem and passwordItem.
		createControls();
		compose();
		createHandlers();
	}

	protected void createControls() {
		formLogin = new DynamicForm();
		formLogin.setGroupTitle(SmartGWTClientHelper.T.loginTitle());
		formLogin.setIsGroup(true);
		formLogin.setNumCols(2);
		formLogin.setCellPadding(4);
		formLogin.setPadding(5);
		formLogin.setCanDragResize(false);
		formLogin.setAlign(Alignment.CENTER);
		formLogin.setLayoutAlign(VerticalAlignment.CENTER);
		formLogin.setAutoWidth();
		// formBackgroundColor is null unless a subclass assigns it before this point.
		formLogin.setBackgroundColor(formBackgroundColor);
		formLogin.setWrapItemTitles(false);
		formLogin.setStyleName("loginForm");

		userItem.setTitle(userNameTitle);
		userItem.setTitleAlign(Alignment.RIGHT);
		userItem.setRequired(true);
		userItem.setAlign(Alignment.LEFT);
		userItem.setCellStyle("loginUser");

		passwordItem.setTitle(passwordTitle);
		passwordItem.setTitleAlign(Alignment.RIGHT);
		passwordItem.setRequired(true);
		passwordItem.setLength(20);
		passwordItem.setAlign(Alignment.LEFT);
		passwordItem.setCellStyle("loginPassword");

		btnLogin = new ButtonItem();
		btnLogin.setTitle(loginTitle);
		btnLogin.setWidth(50);
		btnLogin.setOverflow(Overflow.VISIBLE);
		btnLogin.setColSpan(2);
		btnLogin.setAlign(Alignment.CENTER);
		btnLogin.setCellStyle("loginButton");

		txtError = new HeaderItem();
		txtError.setAlign(Alignment.CENTER);
		txtError.setValue("");
		txtError.setCellStyle("loginError");

		// A subclass can override createLogo and return null to build the screen without a logo,
		// because compose checks for that.
		imgLogo = createLogo();
	}

	protected Img createLogo() {
		Img logo = new Img(ImageBundle.LOGO_LOGIN.path());
		logo.setImageType(ImageStyle.CENTER);
		return logo;
	}

	protected void compose() {
		setMembersMargin(20);
		setPadding(10);

		setWidth100();
		setHeight100();

		// With two columns, user and password each take a title cell and a value cell. The button
		// spans both columns through setColSpan(2).
		formLogin.setFields(new FormItem[]{userItem, passwordItem, txtError, btnLogin});

		// The spacers on either side of the logo and form share the free height, which centers
		// them vertically.
		addMember(new LayoutSpacer());

		if (imgLogo != null) {
			addMember(imgLogo);
		}

		addMember(formLogin);
		addMember(new LayoutSpacer());
	}

	protected void createHandlers() {
		btnLogin.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				doLogin();
			}
		});

		KeyPressHandler handler = new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				// Only the "Enter" key name starts a login, so other keys keep their normal typing
				// behavior.
				if (event.getKeyName().equals("Enter")) {
					doLogin();
				}
			}
		};
		
		userItem.addKeyPressHandler(handler);
		passwordItem.addKeyPressHandler(handler);
	}

	protected void doLogin() {
		// Clears the message from the previous attempt, so the error shows only after the latest
		// call has failed.
		txtError.setValue("");
		// Both fields are required, so the service is called only when the user and the password
		// are both filled in.
		if (formLogin.validate(true)) {
			
			IWebLoginServiceAsync loginService = GWT.create(IWebLoginService.class);
			
			loginService.login(getCredentials(), new JWAsyncCallback<User>() {
				@Override
				public void onSuccess(User user) {
					BasicLoginScreen.this.onLoginSuccess(user);
				}
				
				@Override
				protected void onGenericFailure(Throwable caught) {
					BasicLoginScreen.this.onLoginFailure(caught);
				}
				
				@Override
				protected void onAuthenticationFailure(Throwable caught) {
					BasicLoginScreen.this.onLoginFailure(caught);
				}
			});
			
		}
	}

	protected Credentials getCredentials() {
		String userId = (String) userItem.getValue();
		// The password goes out as its MD5 hash, so this code never puts the typed plain text into
		// Credentials.
		String password = getPassword();
		return new Credentials(userId, password);
	}

	protected String getPassword() {
		// Empty text gives null instead of a hash. Any other text gives MD5 of exactly what was
		// typed.
		return !passwordItem.getValueAsString().equals("") ? MD5.md5(passwordItem.getValueAsString()) : null;
	}

	protected void onLoginFailure(Throwable caught) {
		// Every failure cause shows the same invalid-user message, and the Throwable is not
		// inspected.
		txtError.setValue(SmartGWTClientHelper.T.invalidUser());
	}

	protected void onLoginSuccess(User user) {
		Application.getShell().onAuthenticationSuccess(user);
	}

	@Override
	public void show() {
		// Focus goes to the user field before the layout is shown, so typing can start at once.
		formLogin.focusInItem(userItem);
		formLogin.setAutoFocus(true);
		super.show();
	}

	/**
	 * The password is stored as plain text in the item. It is hashed only later, when doLogin
	 * calls getPassword.
	 */
	public void setValues(String user, String password) {
		userItem.setValue(user);
		passwordItem.setValue(password);
	}

	public String getUserNameTitle() {
		return userNameTitle;
	}

	public void setUserNameTitle(String userNameTitle) {
		this.userNameTitle = userNameTitle;
	}

	public String getPasswordTitle() {
		return passwordTitle;
	}

	public void setPasswordTitle(String passwordTitle) {
		this.passwordTitle = passwordTitle;
	}

	public String getLoginTitle() {
		return loginTitle;
	}

	public void setLoginTitle(String loginTitle) {
		this.loginTitle = loginTitle;
	}

	public String getFormBackgroundColor() {
		return formBackgroundColor;
	}

	public void setFormBackgroundColor(String formBackgroundColor) {
		this.formBackgroundColor = formBackgroundColor;
	}
}
