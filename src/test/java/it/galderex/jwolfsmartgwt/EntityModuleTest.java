package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/** Job 6: the customers entity module (grid with filter, sort and paging through the server, buttons, edit window). */
public class EntityModuleTest extends BrowserTestCase {

	/**
	 * A JavaScript expression that evaluates to the customers grid. It is concatenated into the
	 * scripts below.
	 */
	private static final String CUSTOMERS = grid("CustomerDS");

	@Test
	public void customersAreFilteredSortedInsertedUpdatedAndDeleted() {
		open("");
		login("admin", "admin", "Administrator");
		// a module closed and opened again has its own datasource: row count in the header, new row selected
		clickText("Customers");
		waitAllRows();
		// Closes the Customers tab through its close image, so the reopened module is a new one.
		driver.findElement(org.openqa.selenium.By.cssSelector("img[src*='TabSet/close']")).click();
		clickText("Customers");
		waitAllRows();
		// The first field's header title must equal the total row count.
		wait.until(d -> js("var g = " + CUSTOMERS + "; return g.getFieldTitle(0) == String(g.getTotalRows());"));

		// paging: the first page holds only part of the rows; scrolling to the end fetches the last page
		assertEquals(Boolean.FALSE, js("return " + CUSTOMERS + ".getData().allRowsCached()"));
		// Scrolling to the last row makes the grid fetch the last page from the server.
		js(CUSTOMERS + ".scrollToRow(" + CUSTOMERS + ".getTotalRows() - 1)");
		wait.until(d -> js("var g = " + CUSTOMERS + "; return g.getData().rowIsLoaded(g.getTotalRows() - 1)"));

		// without a selected row each button says so
		for (String[] button : new String[][] { { "Detail", "Select one row" }, { "Update", "Select a row first" },
				{ "Delete", "Select one row" } }) {
			// Index 0 picks the buttons of the module's only grid.
			clickButton(button[0], 0);
			clickText(button[1]);
			clickText("OK");
		}

		// the filter editor's criteria reach the server (name: case-insensitive contains)
		filter().sendKeys("rossi" + Keys.ENTER);
		waitRows(13);
		// END and five backspaces delete "rossi", and ENTER reloads the unfiltered grid.
		filter().sendKeys(Keys.END + Keys.BACK_SPACE.toString().repeat(5) + Keys.ENTER);
		waitAllRows();

		// a header click sorts
		clickHeader(CUSTOMERS, "name");
		// Record attributes are prefixed with the datasource ID and "___".
		wait.until(d -> "Bianchi Anna".equals(js("var g = " + CUSTOMERS + "; return g.getRecord(0)[g.dataSource.ID + '___name']")));

		// insert
		clickButton("Insert", 0);
		visibleInput(field(CUSTOMERS, "name")).sendKeys("Entity Test");
		visibleInput(field(CUSTOMERS, "email")).sendKeys("entity@test.it");
		clickText("Save");
		// After saving, the inserted record is the selected one.
		wait.until(d -> js("var g = " + CUSTOMERS + ", r = g.getSelectedRecord(); return r && r[g.dataSource.ID + '___name'] == 'Entity Test';"));
		filter().sendKeys("Entity Test" + Keys.ENTER);
		waitRows(1);

		// detail shows the selected record with the formatted credit limit
		clickText("Entity Test");
		clickButton("Detail", 0);
		wait.until(d -> d.findElement(org.openqa.selenium.By.xpath(
				"//td[normalize-space(.)='Credit limit:']/following-sibling::td[normalize-space(.)='0.00']")).isDisplayed());
		clickText("Close");

		// Refresh keeps the filter's substring match: the updated row stays; an update with no change is refused
		clickButton("Refresh", 0);
		clickText("Entity Test");
		clickButton("Update", 0);
		clickText("Save");
		clickText("No changes to save");
		clickText("OK");
		visibleInput(field(CUSTOMERS, "name")).sendKeys(" 2");
		clickText("Save");
		waitText("Entity Test 2");

		// delete after confirmation
		clickText("Entity Test 2");
		clickButton("Delete", 0);
		clickText("OK");
		// The filter "Entity Test" is still set, so after the delete no rows remain, and Refresh
		// keeps it at 0.
		waitRows(0);
		clickButton("Refresh", 0);
		waitRows(0);
		assertEquals(0L, js("return " + CUSTOMERS + ".getTotalRows()"));
	}

	/** The name input of the grid's filter editor (drawn again after each filter). */
	private WebElement filter() {
		return driver.findElement(org.openqa.selenium.By.name(field(CUSTOMERS, "name")));
	}

	/** Waits for the unfiltered grid: the 130 customers of the example and those other tests may have added. */
	private void waitAllRows() {
		// -1 stands in while the length is unknown, so a fetch still under way never passes. The
		// check is ">=" because other tests may have added customers.
		wait.until(d -> ((Number) js("var g = " + CUSTOMERS + "; return g && g.getData().lengthIsKnown && g.getData().lengthIsKnown() ? g.getTotalRows() : -1")).longValue() >= 130);
	}

	private void waitRows(long rows) {
		// Waits for an exact row count; -1 never equals one.
		wait.until(d -> Long.valueOf(rows).equals(js("var g = " + CUSTOMERS + "; return g && g.getData().lengthIsKnown && g.getData().lengthIsKnown() ? g.getTotalRows() : -1")));
	}
}
