/*
 * Two tests open an order's Update form through openOrderUpdate, which stores the lookup item's
 * name in lookup; lookupText and formOf then read that item and its form by script. The first
 * picks a customer in the lookup window and checks the id the form holds, then checks the customer
 * form's category select, its options and its icon. The second presses OK with no row chosen and
 * then clears the lookup.
 */
package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/** Job 10: lookup field (lookup window, OK, clear) and select field (option list, picked module). */
public class LookupSelectTest extends BrowserTestCase {

	private static final String ORDERS = grid("OrderDS");

	/** The lookup item of the edit form, named after the orders module's datasource. */
	private String lookup;

	@Test
	public void lookupPicksTheRowAndSelectListsItsOptions() {
		openOrderUpdate("2024/005");
		assertEquals("Ferrari Mario - FRRMRX54A05H501C", lookupText());

		// Icon 1 opens the lookup window; icon 0 clears the item, as the second test uses.
		clickItemIcon(lookup, 1);
		// The filter is found by a name ending in "___name", since the datasource prefix varies;
		// null keeps the wait polling.
		WebElement filter = wait.until(d -> d.findElements(By.cssSelector("input[name$='___name']")).stream().filter(WebElement::isDisplayed)
				.findFirst().orElse(null));
		filter.sendKeys("Verdi" + Keys.ENTER);
		wait.until(d -> !isTextShown("Rossi Mario"));
		clickLastShown("Verdi Luca");
		clickLastShown("OK");
		wait.until(d -> "Verdi Luca - VRDLCX62A13H501P".equals(lookupText()));
		// the id is the value the edit form saves
		assertEquals("13", String.valueOf(js("return isc.DynamicForm.getById(arguments[0]).getValue(arguments[1]);",
				formOf(lookup), field(ORDERS, "customerId"))));
		clickLastShown("Close");

		// select field: options from the categories with code and name; its icon opens the categories on the picked one
		clickText("Customers");
		clickText("Verdi Mario");
		clickCanvas("Update");
		String category = field(grid("CustomerDS"), "categoryId");
		wait.until(d -> formOf(category) != null);
		assertEquals("Public sector", js("return isc.DynamicForm.getById(arguments[0]).getItem(arguments[1])"
				+ ".getDisplayValue();", formOf(category), category));
		// Clicking the item's page rectangle opens its option list showing code and name; ESCAPE
		// closes it before icon 0 opens the categories module.
		clickAt(js("return isc.DynamicForm.getById(arguments[0]).getItem(arguments[1]).getPageRect();",
				formOf(category), category));
		waitText("WHO");
		waitText("Wholesale");
		new org.openqa.selenium.interactions.Actions(driver).sendKeys(Keys.ESCAPE).perform();
		clickItemIcon(category, 0);
		// The opened module must show only the picked category: PUB shown, RET not.
		wait.until(d -> isTextShown("Code") && isTextShown("PUB") && !isTextShown("RET"));
	}

	@Test
	public void lookupOkWithoutRowShowsTheMessageAndClearEmptiesIt() {
		openOrderUpdate("2024/006");
		clickItemIcon(lookup, 1);
		waitText("Esposito Mario");
		clickLastShown("OK");
		waitText("Select a row first");
		clickLastShown("OK");
		clickLastShown("Close");

		clickItemIcon(lookup, 0);
		// Clearing empties the shown text; the id may read back as null or as empty, so both are
		// accepted.
		wait.until(d -> "".equals(lookupText()));
		Object id = js("return isc.DynamicForm.getById(arguments[0]).getValue(arguments[1]);", formOf(lookup), field(ORDERS, "customerId"));
		assertTrue("cleared id: " + id, id == null || "".equals(id));
	}

	private void openOrderUpdate(String number) {
		open("");
		login("admin", "admin", "Administrator");
		new org.openqa.selenium.interactions.Actions(driver).doubleClick(waitText("Sales")).perform();
		clickText("Orders");
		clickText(number);
		// lookup must be set before the form opens, because the wait below reads it through
		// lookupText.
		lookup = field(ORDERS, "customerIdlookup");
		clickCanvas("Update");
		// The form counts as ready once its lookup shows a non-empty value, which needs an order
		// that has a customer.
		wait.until(d -> lookupText() != null && !lookupText().isEmpty());
	}

	/** ID of the visible form holding the item. */
	private String formOf(String item) {
		// Scans all canvases for a live, drawn, visible form holding the item and returns the
		// first one's ID, or null when none matches.
		return (String) js("var n = arguments[0], f = isc.Canvas._canvasList.filter(function (c) { return c && c.getItem && !c.destroyed"
				+ " && c.isDrawn() && c.isVisible() && c.getItem(n); }); return f.length ? f[0].getID() : null;", item);
	}

	private String lookupText() {
		// Value of the first displayed input with the item's name, or null while none is shown.
		return driver.findElements(By.name(lookup)).stream().filter(WebElement::isDisplayed).map(e -> e.getAttribute("value"))
				.findFirst().orElse(null);
	}
}
