package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertTrue;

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
		// Text inside the frame is only found after switching into it.
		wait.until(ExpectedConditions.frameToBeAvailableAndSwitchToIt(By.xpath("//iframe[contains(@src,'about.html')]")));
		waitText("About this example");
		// The measuring script runs in the top document, where both the frame and its pane are.
		driver.switchTo().defaultContent();
		// the frame fills its pane, not a 150 px strip
		Number gap = (Number) js("var f = [].filter.call(document.getElementsByTagName('iframe'), f => f.src.indexOf('about.html') >= 0)[0];"
				+ " var p = isc.Canvas._canvasList.filter(c => c && c.isDrawn() && c.getHandle() != f && c.getHandle().contains(f)).pop();"
				+ " return p.getVisibleHeight() - f.offsetHeight;");
		// A few pixels of border are allowed; a frame that stays short leaves a gap close to the
		// pane's full height.
		assertTrue("gap " + gap, gap.intValue() < 10);
	}
}
