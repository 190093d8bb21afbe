package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/** Job 7: the orders master-detail module (lines filtered by the selected order). */
public class MasterDetailModuleTest extends BrowserTestCase {

	private static final String ORDERS = grid("OrderDS");
	private static final String LINES = grid("OrderLineDS");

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
		// Index 1 picks the detail grid's buttons; index 0 is the master.
		clickButton("Insert", 1);
		clickText("Select a master record first");
		clickText("OK");

		clickText("2024/002");
		waitLines(2);
		assertEquals(2L, lines("orderId == 2"));
		assertTrue(tabIcon().endsWith("data_available.png"));
		// Scrolls to row 11 (0-based), so 2024/012 is drawn before it is clicked.
		js(ORDERS + ".scrollToRow(11)");
		clickText("2024/012");
		waitLines(0);
		assertTrue(tabIcon().endsWith("data_not_available.png"));

		// maximize and restore: button, then double click on the detail tab bar
		WebElement maximize = (WebElement) js("return isc.Canvas._canvasList.filter(c => c && c.isDrawn() && c.isVisible()"
				+ " && /maximize_tabset/.test(c.src || ''))[0].getClipHandle()");
		maximize.click();
		// While the detail is maximized, the orders grid expression is falsy.
		wait.until(d -> Boolean.TRUE.equals(js("return !" + ORDERS)));
		WebElement tabBar = (WebElement) js("return isc.Canvas._canvasList.filter(c => c && c.getClassName && c.getClassName() == 'TabSet'"
				+ " && c.isVisible() && c.tabs[0].title == 'Lines')[0].tabBar.getClipHandle()");
		// The double click lands 200 px into the tab bar, off the tab itself.
		new Actions(driver).moveToElement(tabBar, 200, 0).doubleClick().perform();
		wait.until(d -> Boolean.TRUE.equals(js("return !!" + ORDERS)));

		// a new line takes the selected order through the field relation
		clickText("2024/005");
		waitLines(2);
		clickButton("Insert", 1);
		visibleInput(field(LINES, "product")).sendKeys("Master detail test");
		visibleInput(field(LINES, "quantity")).sendKeys("4");
		clickText("Save");
		waitLines(3);
		// Only the first term gets the "r." prefix, so the second names r itself. Order 2024/005
		// has id 5.
		assertEquals(1L, lines("product == 'Master detail test' && r.orderId == 5"));
		assertFalse(isTextShown("Select a master record first"));

		// the module closed and opened again filters the lines by the order now selected
		driver.findElement(By.cssSelector("img[src*='TabSet/close']")).click();
		clickText("Orders");
		clickText("2024/002");
		waitLines(2);
		assertEquals(2L, lines("orderId == 2"));
	}

	/** How many loaded lines match the condition on r, a line with its field names unprefixed (e.g. "orderId == 2"). */
	private Object lines(String condition) {
		// Copies each loaded line with the datasource prefix stripped, then tests the condition on
		// that copy.
		return js("var g = " + LINES + ", p = g.dataSource.ID + '___'; return g.getData().getRange(0, g.getTotalRows())"
				+ ".filter(l => { var r = {}; for (var k in l) r[k.replace(p, '')] = l[k]; return r." + condition + "; }).length");
	}

	private String tabIcon() {
		return (String) js("return isc.Canvas._canvasList.filter(c => c && c.getClassName && c.getClassName() == 'TabSet'"
				+ " && c.isVisible() && c.tabs[0].title == 'Lines')[0].tabs[0].icon");
	}

	private void waitLines(long rows) {
		wait.until(d -> Long.valueOf(rows).equals(js("var g = " + LINES + "; return g && g.getData().lengthIsKnown && g.getData().lengthIsKnown() ? g.getTotalRows() : -1")));
	}
}
