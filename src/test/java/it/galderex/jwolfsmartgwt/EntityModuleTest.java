package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/** Job 6: the customers entity module (grid with filter, sort and paging through the server, buttons, edit window). */
public class EntityModuleTest extends BrowserTestCase {

	private static final String CUSTOMERS = grid("customers");

	@Test
	public void customersAreFilteredSortedInsertedUpdatedAndDeleted() {
		open("");
		login("admin", "admin", "Administrator");
		clickText("Customers");
		waitRows(40);

		// without a selected row each button says so
		for (String[] button : new String[][] { { "Detail", "Select one row" }, { "Update", "Select a row first" },
				{ "Delete", "Select one row" } }) {
			clickButton(button[0], 0);
			clickText(button[1]);
			clickText("OK");
		}

		// the filter editor's criteria reach the server (name: case-insensitive contains)
		WebElement filter = driver.findElement(org.openqa.selenium.By.name("customers___name"));
		filter.sendKeys("rossi" + Keys.ENTER);
		waitRows(4);
		filter.clear();
		filter.sendKeys(Keys.ENTER);
		waitRows(40);

		// a header click sorts, a second one reverses
		clickText("Credit limit");
		wait.until(d -> String.valueOf(js("return " + CUSTOMERS + ".getSortState()")).contains("ascending"));
		clickText("Credit limit");
		wait.until(d -> "Marino Giulia".equals(js("return " + CUSTOMERS + ".getRecord(0).customers___name")));

		// insert
		clickButton("Insert", 0);
		visibleInput("customers___name").sendKeys("Entity Test");
		visibleInput("customers___email").sendKeys("entity@test.it");
		clickText("Save");
		filter.sendKeys("Entity Test" + Keys.ENTER);
		waitRows(1);

		// detail shows the selected record with the formatted credit limit
		clickText("Entity Test");
		clickButton("Detail", 0);
		wait.until(d -> d.findElement(org.openqa.selenium.By.xpath(
				"//td[normalize-space(.)='Credit limit:']/following-sibling::td[normalize-space(.)='0.00']")).isDisplayed());
		clickText("Close");

		// update
		clickButton("Update", 0);
		WebElement name = visibleInput("customers___name");
		name.clear();
		name.sendKeys("Entity Test 2");
		clickText("Save");
		waitText("Entity Test 2");

		// delete after confirmation
		clickText("Entity Test 2");
		clickButton("Delete", 0);
		clickText("Yes");
		waitRows(0);
		clickButton("Refresh", 0);
		waitRows(0);
		assertEquals(0L, js("return " + CUSTOMERS + ".getTotalRows()"));
	}

	private void waitRows(long rows) {
		wait.until(d -> Long.valueOf(rows).equals(js("var g = " + CUSTOMERS + "; return g && g.getData().lengthIsKnown && g.getData().lengthIsKnown() ? g.getTotalRows() : -1")));
	}
}
