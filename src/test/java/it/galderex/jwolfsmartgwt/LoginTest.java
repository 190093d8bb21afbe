package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;

/** Jobs 2 and 3: start, login (empty field, wrong password, right pair), reload while logged in. */
public class LoginTest extends BrowserTestCase {

	@Test
	public void loginScreenRefusesEmptyFieldsAndWrongPasswordAndOpensMainScreenForTheRightOne() {
		open("");
		// counts the RPC requests the page sends from now on (GWT's code runs in its own frame)
		js("window.sent = 0; [window].concat(Array.from(window.frames)).forEach(function(w) {"
				+ " var send = w.XMLHttpRequest.prototype.send;"
				+ " w.XMLHttpRequest.prototype.send = function() { window.sent++; return send.apply(this, arguments); }; });");

		// the form's required check: both fields, then the password alone, flagged; nothing sent
		type("user", "" + Keys.ENTER);
		// Enter with the user field empty flags both required fields.
		wait.until(d -> errorIcons() == 2);
		type("user", "admin" + Keys.ENTER);
		wait.until(d -> errorIcons() == 1);
		// Client-side validation failures send no request.
		assertEquals(0L, js("return window.sent;"));

		type("mdp", "wrong" + Keys.ENTER);
		waitText("Invalid user or password");
		// The wrong password costs exactly one request.
		assertEquals(1L, js("return window.sent;"));
		assertFalse(isTextShown("Administrator"));

		login("admin", "admin", "Administrator");
		waitText("Logout");
		waitText("Customers");

		// Reloading keeps the session, so the main screen comes back without a login.
		driver.navigate().refresh();
		waitText("Administrator");
		waitText("Customers");
	}

	/**
	 * Counts only the error icons that are displayed.
	 */
	private long errorIcons() {
		return driver.findElements(By.xpath("//img[contains(@src, 'exclamation')]")).stream()
				.filter(e -> e.isDisplayed()).count();
	}
}
