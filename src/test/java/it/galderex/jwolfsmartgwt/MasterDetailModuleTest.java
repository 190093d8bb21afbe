package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/** Job 7: the orders master-detail module (lines filtered by the selected order). */
public class MasterDetailModuleTest extends BrowserTestCase {

	private static final String ORDERS = grid("orders");
	private static final String LINES = grid("orderLines");

	@Test
	public void selectingAnOrderShowsItsLinesAndANewLineTakesItsOrder() {
		open("");
		login("admin", "admin", "Administrator");
		new Actions(driver).doubleClick(waitText("Sales")).perform();
		clickText("Orders");
		waitText("2024/002");

		// no master row: no lines, and a detail insert asks for the master
		assertEquals(0L, js("return " + LINES + ".getTotalRows()"));
		assertTrue(tabIcon().endsWith("data_not_available.png"));
		clickButton("Insert", 1);
		clickText("Select a master record first");
		clickText("OK");

		clickText("2024/002");
		waitLines(2);
		assertEquals(2L, js("return " + LINES + ".getData().getRange(0, 2).filter(r => r.orderLines___orderId == 2).length"));
		assertTrue(tabIcon().endsWith("data_available.png"));
		js(ORDERS + ".scrollToRow(11)");
		clickText("2024/012");
		waitLines(0);
		assertTrue(tabIcon().endsWith("data_not_available.png"));

		// maximize and restore: button, then double click on the detail tab bar
		WebElement maximize = (WebElement) js("return isc.Canvas._canvasList.filter(c => c && c.isDrawn() && c.isVisible()"
				+ " && /maximize_tabset/.test(c.src || ''))[0].getClipHandle()");
		maximize.click();
		wait.until(d -> Boolean.TRUE.equals(js("return !" + ORDERS)));
		WebElement tabBar = (WebElement) js("return isc.Canvas._canvasList.filter(c => c && c.getClassName && c.getClassName() == 'TabSet'"
				+ " && c.isVisible() && c.tabs[0].title == 'Lines')[0].tabBar.getClipHandle()");
		new Actions(driver).moveToElement(tabBar, 200, 0).doubleClick().perform();
		wait.until(d -> Boolean.TRUE.equals(js("return !!" + ORDERS)));

		// a new line takes the selected order through the field relation
		clickText("2024/005");
		waitLines(2);
		clickButton("Insert", 1);
		visibleInput("orderLines___product").sendKeys("Master detail test");
		visibleInput("orderLines___quantity").sendKeys("4");
		clickText("Save");
		waitLines(3);
		assertEquals(5L, js("return " + LINES + ".getData().getRange(0, 3).filter(r => r.orderLines___product == 'Master detail test')[0].orderLines___orderId"));
		assertFalse(isTextShown("Select a master record first"));
	}

	private String tabIcon() {
		return (String) js("return isc.Canvas._canvasList.filter(c => c && c.getClassName && c.getClassName() == 'TabSet'"
				+ " && c.isVisible() && c.tabs[0].title == 'Lines')[0].tabs[0].icon");
	}

	private void waitLines(long rows) {
		wait.until(d -> Long.valueOf(rows).equals(js("var g = " + LINES + "; return g && g.getData().lengthIsKnown && g.getData().lengthIsKnown() ? g.getTotalRows() : -1")));
	}
}
