package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Map;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/** Job 14: validators refuse bad input with their message and let good input pass; number and date formatters round trip. */
public class ValidatorsFormattersTest extends BrowserTestCase {

	@Test
	public void customerFormRefusesBadValuesAndParsesTheFormattedDecimal() {
		open("");
		login("admin", "admin", "Administrator");
		clickText("Customers");
		waitText("Rossi Mario");
		// With an empty name this is the prefix alone; each item name below is built from it.
		String c = field(grid("CustomerDS"), "");
		clickButton("Insert", 0);
		visibleInput(c + "name").sendKeys("Validators Test");
		visibleInput(c + "taxCode").sendKeys("RSSMRX50A01H501X");
		visibleInput(c + "email").sendKeys("same@test.it");
		visibleInput(c + "altEmail").sendKeys("same@test.it");
		// Removes the last four characters already in the field, then types text that is no
		// number.
		visibleInput(c + "creditLimit").sendKeys(Keys.END + Keys.BACK_SPACE.toString().repeat(4) + "abc");
		clickText("Save");
		// The name item only serves to find the form; the errors of all its items are read.
		Map<?, ?> errors = waitErrors(c + "name");
		assertEquals("Invalid tax code", errors.get(c + "taxCode"));
		assertEquals("The value must differ from the field same@test.it", errors.get(c + "altEmail"));
		assertNotNull(errors.get(c + "creditLimit"));
		// A 7-character tax code passes the pattern check and fails the length check instead.
		retype(c + "taxCode", "RSSMRX5");
		clickAgain(waitText("Save"));
		// The old errors stay until the new validation ends, so wait for the tax code message to
		// change first.
		wait.until(d -> !"Invalid tax code".equals(waitErrors(c + "name").get(c + "taxCode")));
		assertEquals("The tax code must be 16 characters long", waitErrors(c + "name").get(c + "taxCode"));

		// good values pass: lower-case tax code, another e-mail, an empty optional decimal, then a grouped one
		retype(c + "taxCode", "rssmrx50a01h501l");
		retype(c + "altEmail", "other@test.it");
		// Empty text clears the item, so the optional decimal is left unset.
		retype(c + "creditLimit", "");
		// True only when every item of the form passes.
		assertEquals(Boolean.TRUE, js("return " + form(c + "name") + ".validate()"));
		// Typed with keys, so the grouping comma goes through the item's parsing rather than
		// through setValue.
		visibleInput(c + "creditLimit").sendKeys("1,234.50");
		clickAgain(waitText("Save"));
		driver.findElement(By.name(c + "name")).sendKeys("Validators" + Keys.ENTER);
		waitText("Validators Test");
		// The grid shows the saved decimal formatted again with its grouping.
		waitText("1,234.50");
		// the typed grouped decimal reached the server as the number
		wait.until(d -> Double.valueOf(1234.5).equals(js("var g = " + grid("CustomerDS") + ", p = g.dataSource.ID + '___', r = g.getRecord(0);"
				+ " return r && r[p + 'name'] == 'Validators Test' ? r[p + 'creditLimit'] * 1.0 : null")));
	}

	@Test
	public void rangesRefuseOutOfOrderBoundsAndDatesRoundTrip() {
		open("");
		login("admin", "admin", "Administrator");
		clickText("Customers");
		waitText("Rossi Mario");
		clickText("Search");
		type("creditFrom", "5000");
		type("creditTo", "900");
		type("taxCodeFrom", "Z");
		type("taxCodeTo", "A");
		clickSearch();
		Map<?, ?> errors = waitErrors("creditFrom");
		// Each bound is checked against the other, so both get an error that names the other's
		// value.
		assertEquals("The value must be less than or equal to 900", errors.get("creditFrom"));
		assertEquals("The value must be greater than or equal to 5000", errors.get("creditTo"));
		assertEquals("The value must be less than A", errors.get("taxCodeFrom"));
		assertEquals("The value must be greater than Z", errors.get("taxCodeTo"));
		// numbers compare as numbers (9 < 10), text that is no number is refused, equal strings fail the strict range
		retype("creditFrom", "abc");
		retype("taxCodeFrom", "RSS");
		retype("taxCodeTo", "RSS");
		clickSearch();
		errors = waitErrors("creditFrom");
		assertEquals("abc is not a valid number", errors.get("creditFrom"));
		assertEquals("The value must be less than RSS", errors.get("taxCodeFrom"));
		// As strings, 9 and 10 would fail, since "9" sorts after "10".
		retype("creditFrom", "9");
		retype("creditTo", "10");
		retype("taxCodeFrom", "");
		retype("taxCodeTo", "");
		// Empty text bounds are left out of the range check.
		assertEquals(Boolean.TRUE, js("return " + form("creditFrom") + ".validate()"));
		// a lower bound alone passes and its criteria reach the server
		retype("creditFrom", "10000");
		retype("creditTo", "");
		// Only lower bounds: one customer has at least 10000 credit and a tax code from RMN on.
		retype("taxCodeFrom", "RMN");
		clickSearch();
		String customers = grid("CustomerDS");
		// Gives -1 while the grid is missing or its row count is still loading, which keeps the
		// wait going.
		wait.until(d -> Long.valueOf(1).equals(js("var g = " + customers + "; return g && g.getData().lengthIsKnown() ? g.getTotalRows() : -1")));

		// dates: shown as dd/MM/yyyy, refused out of order, typed back to the same day
		new Actions(driver).doubleClick(waitText("Sales")).perform();
		// Orders is shown only after the double click has opened Sales.
		clickText("Orders");
		waitText("2024/004");
		String o = field(grid("OrderDS"), "");
		// The grid can redraw between finding the cell and clicking it; a stale cell is looked up
		// again.
		wait.until(d -> {
			try {
				d.findElement(byText("10/04/2024")).click();
				return true;
			} catch (StaleElementReferenceException e) {
				return false;
			}
		});
		clickButton("Update", 0);
		assertEquals("10/04/2024", visibleInput(o + "orderDate_dateTextField").getAttribute("value"));
		// 25 April falls after the delivery day, so both dates of the pair get an error.
		retypeDate(o + "orderDate_dateTextField", "25/04/2024");
		clickText("Save");
		errors = waitErrors(o + "number");
		assertEquals("The date must be on or before 2024 Apr 20", errors.get(o + "orderDate"));
		assertEquals("The date must be on or after 2024 Apr 25", errors.get(o + "deliveryDate"));
		// the delivery day itself passes (typed at 12:00, the server's date at 00:00)
		retypeDate(o + "orderDate_dateTextField", "20/04/2024");
		assertEquals("20/04/2024", visibleInput(o + "orderDate_dateTextField").getAttribute("value"));
		assertEquals(Boolean.TRUE, js("return " + form(o + "number") + ".validate()"));
		clickAgain(waitText("Save"));
		// The old date leaving the grid shows that the update was saved.
		wait.until(d -> !isTextShown("10/04/2024"));
		// the toolbar's date filter finds the typed day (the server gets it at 00:00)
		WebElement filterDate = visibleInput("orderDate_dateTextField");
		// Without the prefix this is the toolbar's date item, not the form's.
		filterDate.click();
		filterDate.sendKeys("20/04/2024" + Keys.TAB);
		clickText("Filter by date");
		// 2024/001 must drop out of the filtered grid, while the updated 2024/004 stays.
		wait.until(d -> !isTextShown("2024/001"));
		waitText("2024/004");
	}

	private void clickSearch() {
		// Takes the last displayed Search button; get() throws when none is shown.
		clickAgain(driver.findElements(byText("Search")).stream().filter(e -> e.isDisplayed()).reduce((a, b) -> b).get());
	}

	/** Clicks a button of a window that was already clicked: the pointer leaves it first. */
	private void clickAgain(WebElement button) {
		// The 300 ms pauses let each move register, so the button sees a fresh hover before the
		// click.
		new Actions(driver).moveByOffset(0, 0).moveToElement(driver.findElement(By.tagName("body")), 5, 5).pause(300)
				.moveToElement(button).pause(300).click().perform();
	}

	/** Sets a text item's value as typed (its first value is typed by keys above). */
	private void retype(String name, String text) {
		// The text goes in as a script argument, so quotes in it need no escaping; empty text
		// becomes null.
		js("var f = " + form(name) + "; f.getItem('" + name + "').setValue(arguments[0]);", text.isEmpty() ? null : text);
	}

	/** Types a date over the date item's text field, key by key. */
	private void retypeDate(String name, String text) {
		WebElement input = visibleInput(name);
		// One backspace per character already there clears the field; TAB then leaves it so the
		// typed date is taken.
		input.sendKeys(Keys.END + Keys.BACK_SPACE.toString().repeat(input.getAttribute("value").length()) + text + Keys.TAB);
	}

	/** The form holding the displayed item with that name. */
	private static String form(String itemName) {
		// Of all drawn, visible forms holding the item, the last in the canvas list is taken.
		return "isc.Canvas._canvasList.filter(c => c && isc.isA.DynamicForm(c) && c.isDrawn() && c.isVisible()"
				+ " && c.getItem('" + itemName + "')).pop()";
	}

	private Map<?, ?> waitErrors(String itemName) {
		return wait.until(d -> {
			// Null until the form has errors, so wait.until keeps polling; Selenium hands the
			// JavaScript object back as a Map.
			Object errors = js("var f = " + form(itemName) + "; return f && f.hasErrors() ? f.getErrors() : null");
			return errors instanceof Map ? (Map<?, ?>) errors : null;
		});
	}
}
