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

	/**
	 * Script expression for the customers grid, pasted as JavaScript source into each js call
	 * below.
	 */
	private static final String CUSTOMERS = grid("CustomerDS");

	@Test
	public void columnOrderWidthAndSortComeBackAfterReopening() {
		open("");
		login("admin", "admin", "Administrator");
		clickText("Customers");
		waitText("Rossi Mario");

		clickHeader(CUSTOMERS, "name");
		wait.until(d -> String.valueOf(js("return " + CUSTOMERS + ".getSortState()")).contains("ascending"));
		// Item names carry the datasource ID and "___" as a prefix. Email moves to position 1 and
		// taxCode is set to 210 px, the values checked after reopening.
		js("var g = " + CUSTOMERS + ", p = g.dataSource.ID + '___'; g.reorderField(g.getFieldNum(p + 'email'), 1);"
				+ " g.resizeField(p + 'taxCode', 210);");
		// Besides selecting a row for the save, this gives the name the reopened grid is awaited
		// on.
		clickText("Bianchi Anna");
		String left = state();

		driver.findElement(By.cssSelector("img[src*='TabSet/close']")).click();
		// Reopen only once the saved state is in the offline store, or the grid may come back with
		// its defaults.
		wait.until(d -> js("return isc.Offline.get('CustomersModule.listGrid')") != null);
		clickText("Customers");
		waitText("Bianchi Anna");

		assertNotNull(left);
		assertEquals(left, state());
		assertEquals(field(CUSTOMERS, "email"), js("return " + CUSTOMERS + ".getField(1).name"));
		// Selenium returns a whole JavaScript number as a Long, hence 210L.
		assertEquals(210L, js("return " + CUSTOMERS + ".getFieldWidth('" + field(CUSTOMERS, "taxCode") + "')"));
		// the restored sort refetches the page from the server
		wait.until(d -> "Bianchi Anna".equals(js("var r = " + CUSTOMERS + ".getRecord(0); return r ? r['" + field(CUSTOMERS, "name") + "'] : null")));
	}

	private String state() {
		// the reopened module's datasource has another ID, which prefixes the field names
		return (String) js("var g = " + CUSTOMERS + "; return (g.getFieldState() + ' ' + g.getSortState()).split(g.dataSource.ID).join('')");
	}
}
