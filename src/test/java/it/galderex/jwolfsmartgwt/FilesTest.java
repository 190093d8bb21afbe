/*
 * Three tests open the customers module as admin and click the Logo button. The image window must
 * load the logo through a download link, while window.open is replaced so the download URL can be
 * fetched over HTTP and checked. The other tests cover Logo with no selected row, and with a
 * customer whose logo is missing, after which the page still works.
 */
package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

import org.junit.Test;
import org.openqa.selenium.support.ui.ExpectedConditions;

/** Job 12: the logo image window, the logo download and the download window, through the server's file links. */
public class FilesTest extends BrowserTestCase {

	@Test
	public void imageWindowDownloadAndDownloadWindowUseTheServersFileLink() throws Exception {
		openCustomers();
		clickText("Verdi Mario");
		clickCanvas("Logo");
		// the image window loads the server's file (the 32x32 logo)
		assertEquals(32L, ((Number) wait.until(d -> js("var i = [].filter.call(document.images, function (i) {"
				+ " return i.src.indexOf('download?id=') > 0 && i.src.indexOf('attachment=false') > 0 && i.naturalWidth > 0; });"
				+ " return i.length ? i[0].naturalWidth : null;"))).longValue());

		// The stub keeps the download URL in window.openedUrl instead of opening a window; the
		// wait polls it until set.
		js("window.open = function (url) { window.openedUrl = url; return null; };");
		clickText("Download");
		String url = (String) wait.until(d -> js("return window.openedUrl;"));
		// attachment=true marks the download, while the image window's link carries
		// attachment=false.
		assertTrue(url, url.contains("download?id=") && url.contains("attachment=true"));
		HttpResponse<byte[]> file = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
				HttpResponse.BodyHandlers.ofByteArray());
		assertEquals(200, file.statusCode());
		assertEquals("image/png", file.headers().firstValue("Content-Type").orElse(""));

		clickText("Logo file");
		// The logo file link loads through an iframe whose src holds the file name logo.png.
		wait.until(d -> js("return [].some.call(document.getElementsByTagName('iframe'), function (f) {"
				+ " return f.src.indexOf('download?id=') > 0 && f.src.indexOf('name=logo.png') > 0; });"));
	}

	@Test
	public void withoutASelectedRowTheImageWindowShowsItsMessage() {
		openCustomers();
		clickCanvas("Logo");
		waitText("Show picture");
	}

	@Test
	public void aMissingLogoShowsTheFailureAndThePageGoesOn() {
		openCustomers();
		clickText("Esposito Mario");
		clickCanvas("Logo");
		// A customer with no logo raises a browser alert; accepting it lets the test pick another
		// row, which must still open the window.
		assertEquals("No file in logo", wait.until(ExpectedConditions.alertIsPresent()).getText());
		driver.switchTo().alert().accept();
		clickText("Verdi Mario");
		clickCanvas("Logo");
		waitText("Show picture");
	}

	private void openCustomers() {
		open("");
		login("admin", "admin", "Administrator");
		clickText("Customers");
		waitText("Verdi Mario");
	}
}
