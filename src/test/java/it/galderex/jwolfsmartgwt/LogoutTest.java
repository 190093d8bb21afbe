package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertFalse;

import java.time.Duration;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WindowType;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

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

		// The new tab shares the first tab's cookies, so it opens on the same session without a
		// login.
		driver.switchTo().newWindow(WindowType.TAB);
		open("");
		clickText("Logout");
		waitLoginScreen();
		// The reload confirms the session has ended on the server.
		driver.navigate().refresh();
		waitLoginScreen();
		assertFalse(isTextShown("Administrator"));

		driver.switchTo().window(first);
		// The first tab's next server call fails authentication and reloads to the login screen.
		clickText("Categories");
		waitLoginScreen();
		assertFalse(isTextShown("Administrator"));
	}

	/**
	 * Waits through the page reload: Chromium answers a poll that meets the navigation with a
	 * WebDriverException ("aborted by navigation").
	 */
	private void waitLoginScreen() {
		// Uses its own 20-second wait so navigation errors are ignored while polling.
		new WebDriverWait(driver, Duration.ofSeconds(20)).ignoring(WebDriverException.class)
				.until(ExpectedConditions.visibilityOfElementLocated(By.name("user")));
	}
}
