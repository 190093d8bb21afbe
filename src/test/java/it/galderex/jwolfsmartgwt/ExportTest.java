/*
 * Two tests open the categories module as admin and use the grid's context menu. The first filters
 * names containing "a" and sorts them descending by script, then exports A3 landscape through the
 * dialog. It reads the download URL from the hidden upload frame, fetches the file over HTTP and
 * checks its page size and text with PDFBox. The second copies a cell and a row and reads the copy
 * dialog through copyText.
 */
package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/** Job 11: the grid's context menu: Export (PDF from the grid's filter and sort) and copy cell / copy row. */
public class ExportTest extends BrowserTestCase {

	@Test
	public void exportWritesThePdfOfTheFilteredSortedGrid() throws Exception {
		openCategories();
		// the categories' datasource has a generated ID, which prefixes its field names
		WebElement filter = driver.findElements(By.cssSelector("input[name$='___name']")).stream().filter(WebElement::isDisplayed)
				.findFirst().get();
		filter.sendKeys("a" + Keys.ENTER); // Retail, Wholesale
		wait.until(d -> !isTextShown("Online"));
		// name descending: Wholesale before Retail
		js("var g = isc.Canvas._canvasList.filter(function (c) { return c && c.getClassName && c.getClassName() == 'ListGrid'"
				+ " && c.isVisible() && c.dataSource && c.getField(c.getDataSource().ID + '___name'); })[0];"
				+ " g.sort(g.getDataSource().ID + '___name', 'descending');");
		// The script above picks the visible ListGrid whose datasource has the prefixed name field
		// and sorts it descending, so the export has to carry that order.
		new Actions(driver).contextClick(waitText("Wholesale")).perform();
		clickText("Export...");
		// A4 and Portrait are the current values; clicking them opens their lists, from which A3
		// and Landscape are picked.
		clickText("A4");
		clickLastShown("A3");
		clickText("Portrait");
		clickLastShown("Landscape");
		clickLastShown("Export");

		// The download goes through the hidden upload frame; its src is polled until it holds
		// "download?id=", and null keeps the wait going.
		String url = wait.until(d -> {
			Object src = js("var f = document.getElementsByName('hiddenUploadFrame'); return f.length ? f[0].src : null;");
			return src != null && src.toString().contains("download?id=") ? src.toString() : null;
		});
		assertTrue(url, url.contains("name=Export.pdf"));
		HttpResponse<byte[]> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals("application/pdf", response.headers().firstValue("Content-Type").orElse(""));
		// PDDocument.load parses the bytes, and try-with-resources closes the document.
		try (PDDocument pdf = PDDocument.load(response.body())) {
			PDPage page = pdf.getPage(0);
			// A3 landscape: 1191 x 842 points
			assertEquals(1191, Math.round(page.getMediaBox().getWidth()));
			assertEquals(842, Math.round(page.getMediaBox().getHeight()));
			// Collapsing whitespace runs into single spaces lets the header and rows match as one
			// string, with WHO Wholesale before RET Retail as the descending sort requires.
			String text = new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
			assertTrue(text, text.contains("Code Name WHO Wholesale RET Retail"));
			assertTrue(text, !text.contains("Online"));
		}
	}

	@Test
	public void copyCellAndCopyRowOpenTheCopyDialog() {
		openCategories();
		new Actions(driver).contextClick(waitText("Wholesale")).perform();
		clickText("Copy cell");
		assertEquals("Wholesale", copyText());
		// outside the dialog: it closes
		new Actions(driver).moveToLocation(20, 700).click().perform();
		wait.until(d -> d.findElements(By.name("copia")).stream().noneMatch(WebElement::isDisplayed));

		new Actions(driver).contextClick(waitText("Public sector")).perform();
		clickText("Copy row");
		// The copied row joins its cells with tabs and ends with a newline: "3", "PUB", "Public
		// sector".
		assertEquals("3\tPUB\tPublic sector\n", copyText());
	}

	private void openCategories() {
		open("");
		login("admin", "admin", "Administrator");
		clickText("Categories");
		waitText("Wholesale");
	}

	/** The text of the copy dialog, once shown. */
	private String copyText() {
		// Returns the value of the first displayed input named "copia", and null keeps the wait
		// polling until the dialog shows.
		return wait.until(d -> d.findElements(By.name("copia")).stream().filter(WebElement::isDisplayed).map(e -> e.getAttribute("value"))
				.findFirst().orElse(null));
	}
}
