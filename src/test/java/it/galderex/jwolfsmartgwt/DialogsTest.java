/*
 * Two browser tests drive the customers and orders screens through the shared BrowserTestCase
 * helpers, and each starts with the private login, which opens the base page and signs in as
 * admin. The first runs the search window twice: once with name and credit range, once with a
 * range plus an order picked through the lookup window. It then closes that window by its Close
 * button and by its title bar button, edits an order note through the input box, and filters
 * orders by a date picked in the chooser and then typed. The second filters customers, captures
 * the export URL, downloads the XML over HTTP and checks its rows.
 */
package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;

/**
 * Job 13: search window (with the master-detail lookup), input box, date picker control with its range
 * criteria, formattable text item, and the upload (export) dialog.
 */
public class DialogsTest extends BrowserTestCase {

	@Test
	public void searchWindowInputBoxAndDatePicker() {
		login();
		clickText("Customers");
		waitText("Verdi Mario");
		// name and range together, then a second range search
		clickLastShown("Search");
		type("name", "anna");
		type("creditFrom", "6500");
		type("creditTo", "7600");
		clickLastShown("Search");
		// The combined search must drop rows that match only one criterion; waiting for both Verdi
		// rows to go keeps the next check from reading the grid before the new result arrives.
		wait.until(d -> !isTextShown("Verdi Paolo") && !isTextShown("Verdi Mario"));
		waitText("Verdi Anna");
		clickLastShown("Search");
		type("name", "Verdi");
		type("creditFrom", "1000");
		type("creditTo", "2000");
		// Icon 1 of the lookup item opens the lookup window, and the wait takes the first
		// displayed input with the order grid's number field name, returning null until one shows.
		clickItemIcon("orderIdlookup", 1);
		WebElement number = wait.until(d -> d.findElements(By.name(field(grid("OrderDS"), "number"))).stream().filter(WebElement::isDisplayed)
				.findFirst().orElse(null));
		// ENTER applies the filter for order 2024/003; the row is then clicked and OK copies it
		// into the lookup item, whose value the next wait checks.
		number.sendKeys("2024/003" + Keys.ENTER);
		clickLastShown("2024/003");
		clickLastShown("OK");
		wait.until(d -> "2024/003".equals(d.findElement(By.name("orderIdlookup")).getAttribute("value")));
		clickLastShown("Search");
		wait.until(d -> !isTextShown("Rossi Mario") && !isTextShown("Verdi Luca"));
		waitText("Verdi Mario");
		clickLastShown("Search");
		clickLastShown("Close");
		wait.until(d -> !d.findElement(By.name("orderIdlookup")).isDisplayed());
		// the title bar's close button closes it too
		clickLastShown("Search");
		// The script finds the visible canvas titled "Search customers" and returns null until it
		// is drawn, which keeps the wait polling, then the page rectangle of its close button for
		// clickAt.
		clickAt(wait.until(d -> js("var w = isc.Canvas._canvasList.filter(c => c && c.title == 'Search customers' && c.isVisible())[0];"
				+ " return w && w.isDrawn() ? w.closeButton.getPageRect() : null;")));
		wait.until(d -> !d.findElement(By.name("orderIdlookup")).isDisplayed());

		new org.openqa.selenium.interactions.Actions(driver).doubleClick(waitText("Sales")).perform();
		clickText("Orders");
		clickText("2024/009");
		clickText("Note");
		type("notes", "Call before delivery");
		clickLastShown("Ok");
		waitText("Call before delivery");
		clickText("2024/010");
		clickText("Note");
		type("notes", "Not saved");
		// Cancel leaves the note as it was and shows a message, which OK dismisses.
		clickLastShown("Cancel");
		waitText("The note was not changed");
		clickLastShown("OK");

		clickItemIcon("orderDate", 0);
		// JavaScript months count from zero, so month 2 is March; setting the chooser to 15 March
		// 2024 shows that month before its day 10 is picked.
		js("isc.Canvas._canvasList.filter(function (c) { return c && c.getClassName && c.getClassName() == 'DateChooser'"
				+ " && c.isVisible(); })[0].setData(new Date(2024, 2, 15));");
		// More than one cell can show "10", so the filter keeps displayed td cells with x below
		// 500 and y below 330, and reduce takes the last of them.
		wait.until(d -> d.findElements(byText("10")).stream().filter(e -> e.isDisplayed() && e.getTagName().equals("td")
				&& e.getLocation().getX() < 500 && e.getLocation().getY() < 330).reduce((a, b) -> b).orElse(null)).click();
		WebElement date = driver.findElement(By.name("orderDate_dateTextField"));
		// The field shows the day first: 10/03/2024 is 10 March.
		wait.until(d -> "10/03/2024".equals(date.getAttribute("value")));
		clickText("Filter by date");
		wait.until(d -> !isTextShown("2024/001"));
		waitText("2024/003");
		// the count in the formattable text item
		assertEquals("1", driver.findElement(By.name("count")).getAttribute("value"));
		// a typed date is read day first
		date.click();
		// END then ten backspaces clear the ten characters of a dd/MM/yyyy value; TAB leaves the
		// field so the typed value is taken.
		date.sendKeys(Keys.END + Keys.BACK_SPACE.toString().repeat(10) + "10/07/2024" + Keys.TAB);
		clickText("Filter by date");
		waitText("2024/007");
		assertEquals("10/07/2024", date.getAttribute("value"));
	}

	@Test
	public void uploadDialogExportsItsGridsFilteredRows() throws Exception {
		login();
		clickText("Customers");
		waitText("Verdi Mario");
		WebElement filter = driver.findElements(By.name(field(grid("CustomerDS"), "name"))).stream().filter(WebElement::isDisplayed).findFirst().get();
		filter.sendKeys("Rossi" + Keys.ENTER);
		wait.until(d -> !isTextShown("Verdi Mario"));
		// Replacing window.open stops the export from opening a window and keeps its URL in
		// window.openedUrl, which the wait below polls until it is set.
		js("window.open = function (url) { window.openedUrl = url; return null; };");
		clickLastShown("Export");
		waitText("Only visible fields");
		clickLastShown("Export");
		String url = (String) wait.until(d -> js("return window.openedUrl;"));
		assertTrue(url, url.contains("name=Export.xml"));
		String xml = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
				HttpResponse.BodyHandlers.ofString()).body();
		// Splitting on "<row>" gives one piece more than there are rows, so 13 rows give 14
		// pieces; the XML is the message, so a failure shows the whole body.
		assertEquals(xml, 13, xml.split("<row>").length - 1);
		assertTrue(xml, xml.contains(">Rossi Mario<") && !xml.contains("Verdi"));
		// decoded through the categories
		assertTrue(xml, xml.contains("title=\"Category\">Retail<"));
	}

	/**
	 * Shared start of both tests; the third argument of the base login is the name expected on
	 * screen after signing in.
	 */
	private void login() {
		open("");
		super.login("admin", "admin", "Administrator");
	}
}
