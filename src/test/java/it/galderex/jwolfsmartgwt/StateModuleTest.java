package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.openqa.selenium.By;

/**
 * Job 8: the customers grid's view state (column order, width, sort) is saved when its tab closes, with a row
 * selected, and restored when it opens again.
 */
public class StateModuleTest extends BrowserTestCase {

	private static final String CUSTOMERS = grid("customers");

	@Test
	public void columnOrderWidthAndSortComeBackAfterReopening() {
		open("");
		login("admin", "admin", "Administrator");
		clickText("Customers");
		waitText("Rossi Mario");

		clickHeader(CUSTOMERS, "customers___name");
		wait.until(d -> String.valueOf(js("return " + CUSTOMERS + ".getSortState()")).contains("ascending"));
		js(CUSTOMERS + ".reorderField(" + CUSTOMERS + ".getFieldNum('customers___email'), 1);"
				+ CUSTOMERS + ".resizeField('customers___taxCode', 210);");
		clickText("Bianchi Anna");
		String left = state();

		driver.findElement(By.cssSelector("img[src*='TabSet/close']")).click();
		wait.until(d -> js("return isc.Offline.get('CustomersModule.listGrid')") != null);
		clickText("Customers");
		waitText("Bianchi Anna");

		assertNotNull(left);
		assertEquals(left, state());
		assertEquals("customers___email", js("return " + CUSTOMERS + ".getField(1).name"));
		assertEquals(210L, js("return " + CUSTOMERS + ".getFieldWidth('customers___taxCode')"));
		// the restored sort refetches the page from the server
		wait.until(d -> "Bianchi Anna".equals(js("var r = " + CUSTOMERS + ".getRecord(0); return r ? r.customers___name : null")));
	}

	private String state() {
		return (String) js("var g = " + CUSTOMERS + "; return g.getFieldState() + ' ' + g.getSortState()");
	}
}
