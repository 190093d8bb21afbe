package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Map;

import org.junit.Test;
import org.openqa.selenium.Keys;
import org.openqa.selenium.interactions.Actions;

/** Job 14: validators refuse bad input with their message and let good input pass; number and date formatters round trip. */
public class ValidatorsFormattersTest extends BrowserTestCase {

	@Test
	public void customerFormRefusesBadValuesAndParsesTheFormattedDecimal() {
		open("");
		login("admin", "admin", "Administrator");
		clickText("Customers");
		waitText("Rossi Mario");
		clickButton("Insert", 0);
		visibleInput("customers___name").sendKeys("Validators Test");
		visibleInput("customers___taxCode").sendKeys("RSSMRX50A01H501X");
		visibleInput("customers___email").sendKeys("same@test.it");
		visibleInput("customers___altEmail").sendKeys("same@test.it");
		retype("customers___creditLimit", "abc");
		clickText("Save");
		Map<?, ?> errors = waitErrors("customers___name");
		assertEquals("Invalid tax code", errors.get("customers___taxCode"));
		assertEquals("The value must differ from the field same@test.it", errors.get("customers___altEmail"));
		assertEquals("Invalid value", errors.get("customers___creditLimit"));
		retype("customers___taxCode", "RSSMRX5");
		clickText("Save");
		wait.until(d -> "The tax code must be 16 characters long".equals(waitErrors("customers___name").get("customers___taxCode")));

		// good values pass: lower-case tax code, another e-mail, an empty optional decimal, then a grouped one
		retype("customers___taxCode", "rssmrx50a01h501l");
		retype("customers___altEmail", "other@test.it");
		retype("customers___creditLimit", "");
		assertEquals(Boolean.TRUE, js("return " + form("customers___name") + ".validate()"));
		retype("customers___creditLimit", "1,234.50");
		clickText("Save");
		waitText("Validators Test");
		String customers = grid("customers");
		assertEquals(1234.5, ((Number) js("return " + customers + ".getData().getRange(0, 60).filter(r => r.customers___name == 'Validators Test')[0].customers___creditLimit")).doubleValue(), 0);
		waitText("1,234.50");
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
		assertEquals("The value must be less than or equal to 900", errors.get("creditFrom"));
		assertEquals("The value must be greater than or equal to 5000", errors.get("creditTo"));
		assertEquals("The value must be less than A", errors.get("taxCodeFrom"));
		assertEquals("The value must be greater than Z", errors.get("taxCodeTo"));
		// numbers compare as numbers (9 < 10), text that is no number is refused, equal strings fail the strict range
		type("creditFrom", "abc");
		type("taxCodeFrom", "RSS");
		type("taxCodeTo", "RSS");
		clickSearch();
		errors = waitErrors("creditFrom");
		assertEquals("abc is not a valid number", errors.get("creditFrom"));
		assertEquals("The value must be less than RSS", errors.get("taxCodeFrom"));
		type("creditFrom", "9");
		type("creditTo", "10");
		type("taxCodeFrom", "");
		type("taxCodeTo", "");
		assertEquals(Boolean.TRUE, js("return " + form("creditFrom") + ".validate()"));
		// a lower bound alone passes and its criteria reach the server
		type("creditFrom", "10000");
		type("creditTo", "");
		type("taxCodeFrom", "RMN");
		clickSearch();
		String customers = grid("customers");
		wait.until(d -> Long.valueOf(1).equals(js("var g = " + customers + "; return g && g.getData().lengthIsKnown() ? g.getTotalRows() : -1")));

		// dates: shown as dd/MM/yyyy, refused out of order, typed back to the same day
		new Actions(driver).doubleClick(waitText("Sales")).perform();
		clickText("Orders");
		clickText("10/04/2024");
		clickButton("Update", 0);
		assertEquals("10/04/2024", visibleInput("orders___orderDate_dateTextField").getAttribute("value"));
		retype("orders___orderDate_dateTextField", "25/04/2024" + Keys.TAB);
		clickText("Save");
		errors = waitErrors("orders___number");
		assertEquals("The date must be on or before 2024 Apr 20", errors.get("orders___orderDate"));
		assertEquals("The date must be on or after 2024 Apr 25", errors.get("orders___deliveryDate"));
		retype("orders___orderDate_dateTextField", "15/04/2024" + Keys.TAB);
		clickText("Save");
		waitText("15/04/2024");
		assertFalse(isTextShown("10/04/2024"));
	}

	private void clickSearch() {
		driver.findElements(byText("Search")).stream().filter(e -> e.isDisplayed()).reduce((a, b) -> b).get().click();
	}

	private void retype(String name, String text) {
		visibleInput(name).clear();
		visibleInput(name).sendKeys(text);
	}

	/** The form holding the displayed item with that name. */
	private static String form(String itemName) {
		return "isc.Canvas._canvasList.filter(c => c && isc.isA.DynamicForm(c) && c.isDrawn() && c.isVisible()"
				+ " && c.getItem('" + itemName + "')).pop()";
	}

	private Map<?, ?> waitErrors(String itemName) {
		return wait.until(d -> {
			Object errors = js("var f = " + form(itemName) + "; return f && f.hasErrors() ? f.getErrors() : null");
			return errors instanceof Map ? (Map<?, ?>) errors : null;
		});
	}
}
