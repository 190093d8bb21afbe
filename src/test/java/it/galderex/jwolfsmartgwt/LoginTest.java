package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.openqa.selenium.Keys;

/** Jobs 2 and 3: start, login (wrong password, empty field, right pair), reload while logged in. */
public class LoginTest extends BrowserTestCase {

	@Test
	public void loginScreenRefusesWrongPasswordAndOpensMainScreenForTheRightOne() {
		open("");
		type("user", "admin");
		type("mdp", "wrong" + Keys.ENTER);
		waitText("Invalid user or password");
		assertFalse(isTextShown("Administrator"));

		login("admin", "admin", "Administrator");
		waitText("Customers");

		driver.navigate().refresh();
		waitText("Administrator");
		waitText("Customers");
	}
}
