package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WindowType;
import org.openqa.selenium.support.ui.ExpectedConditions;

/**
 * Job 4, and job 3's expired session: the user box's Logout ends the server session and reloads to
 * the login screen; another tab of that session is sent back to the login screen by its next call
 * (Shell.onAuthenticationFailure, pre-authentication off).
 */
public class LogoutTest extends BrowserTestCase {

	@Test
	public void logoutEndsTheSessionSoTheNextCallOfAnotherTabReloadsToTheLoginScreen() {
		open("");
		login("admin", "admin", "Administrator");
		String first = driver.getWindowHandle();

		driver.switchTo().newWindow(WindowType.TAB);
		open("");
		clickText("Logout");
		waitLoginScreen();
		driver.navigate().refresh();
		waitLoginScreen();
		assertFalse(isTextShown("Administrator"));

		driver.switchTo().window(first);
		clickText("Categories");
		waitLoginScreen();
		assertFalse(isTextShown("Administrator"));
	}

	private void waitLoginScreen() {
		wait.until(ExpectedConditions.visibilityOfElementLocated(By.name("user")));
	}
}
