package it.galderex.jwolfsmartgwt;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.support.ui.ExpectedConditions;

/** Job 9: the menu item with a uri opens a UriModule tab whose pane loads that page. */
public class UriModuleTest extends BrowserTestCase {

	@Test
	public void aboutItemShowsItsPageInTheModule() {
		open("");
		login("admin", "admin", "Administrator");
		clickText("About");
		wait.until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.xpath("//iframe[contains(@src,'about.html')]")));
		waitText("About this example");
	}
}
