/*
 * One test signs in as admin and drives the menu tree and the tab set through private helpers.
 * They find menu leaves by text inside treeCell cells and tabs by text inside tabTitle cells using
 * XPath, and wait for visibility, clickability or invisibility. Opening Categories twice gives the
 * tabs "(1)" and "(2)" while About is reselected, so there are three tabs. Then each way of
 * closing is checked down to no tabs.
 */
package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;

/**
 * Job 5: the menu tree from the server (folders open per "expanded"), a leaf opens its module in a
 * tab, a single-instance module is reselected, a multi-instance one gets "Caption (n)"; the tab's
 * close button and the tab menu's Close, Close others and Close all.
 */
public class MenuTabsTest extends BrowserTestCase {

	@Test
	public void menuLeavesOpenTabsThatCloseThroughTheTabAndItsMenu() {
		open("");
		login("admin", "admin", "Administrator");
		// Registry is expanded, Sales is not
		waitMenu("Customers");
		waitMenu("Categories");
		waitMenu("Sales");
		assertFalse(isTextShown("Orders"));

		clickMenu("Categories");
		waitTab("Categories (1)");
		waitText("Retail");
		clickMenu("About");
		waitTab("About");
		clickMenu("Categories");
		waitTab("Categories (2)");
		clickMenu("About");
		// Clicking About again selects its existing tab instead of adding one, so the count stays
		// three.
		waitSelectedTab("About");
		assertEquals(3, tabs());

		closeButton("Categories (2)");
		waitTabClosed("Categories (2)");

		// With "Categories (1)" still open, the new instance again gets "(2)".
		clickMenu("Categories");
		waitTab("Categories (2)");
		tabMenu("Categories (1)", "Close");
		waitTabClosed("Categories (1)");

		// Close others on About leaves About alone, so one tab remains.
		tabMenu("About", "Close others");
		waitTabClosed("Categories (2)");
		assertEquals(1, tabs());

		clickMenu("Categories");
		waitTab("Categories (1)");
		// Close all, called from the About tab, removes every tab, giving zero.
		tabMenu("About", "Close all");
		waitTabClosed("About");
		assertEquals(0, tabs());
	}

	private static By menu(String text) {
		return By.xpath("//td[contains(@class, 'treeCell')]//*[normalize-space(text())='" + text + "']");
	}

	private static By tab(String text) {
		return By.xpath("//td[contains(@class, 'tabTitle')]//nobr[normalize-space(text())='" + text + "']");
	}

	private void waitMenu(String text) {
		wait.until(ExpectedConditions.visibilityOfElementLocated(menu(text)));
	}

	private void clickMenu(String text) {
		// elementToBeClickable waits until the leaf is visible and enabled before the click.
		wait.until(ExpectedConditions.elementToBeClickable(menu(text))).click();
	}

	private void waitTab(String text) {
		wait.until(ExpectedConditions.visibilityOfElementLocated(tab(text)));
	}

	private void waitSelectedTab(String text) {
		// The selected tab's cell has the tabTitleSelected class; tab() uses contains, so it
		// matches selected tabs as well.
		wait.until(ExpectedConditions.visibilityOfElementLocated(By.xpath(
				"//td[contains(@class, 'tabTitleSelected')]//nobr[normalize-space(text())='" + text + "']")));
	}

	private void waitTabClosed(String text) {
		wait.until(ExpectedConditions.invisibilityOfElementLocated(tab(text)));
	}

	private void closeButton(String text) {
		// From the tab's title, ancestor::tr[1] reaches the tab's row and the close image inside
		// it.
		driver.findElement(By.xpath("//td[contains(@class, 'tabTitle')]//nobr[normalize-space(text())='" + text
				+ "']/ancestor::tr[1]//img[contains(@src, 'TabSet/close')]")).click();
	}

	private void tabMenu(String text, String item) {
		new Actions(driver).contextClick(driver.findElement(tab(text))).perform();
		clickText(item);
	}

	private int tabs() {
		// Counts displayed tab titles; titles that are not displayed are left out.
		return driver.findElements(By.xpath("//td[contains(@class, 'tabTitle')]//nobr")).stream()
				.filter(e -> e.isDisplayed()).mapToInt(e -> 1).sum();
	}
}
