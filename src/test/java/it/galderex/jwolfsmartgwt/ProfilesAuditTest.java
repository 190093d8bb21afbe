package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

/**
 * Job 15: the guest's UI profiles hide OrdersModule's Delete and disable its Update, leave the
 * other buttons alone, and make a click on Refresh call the audit service with the module's audit
 * id; the admin sees all.
 */
public class ProfilesAuditTest extends BrowserTestCase {

	/** The canvas with the given profilation id (ButtonPanel's "module.node.button"). */
	private static final String CANVAS = "var id = arguments[0]; var c = isc.Canvas._canvasList.filter(function(x) {"
			+ " return x.profilationID == id; })[0];";

	private String state(String profilationId) {
		// null until a canvas carries the id. Not visible or not drawn counts as hidden before
		// disabled is checked.
		return (String) js(CANVAS + " return c == null ? null : !c.isVisible() || !c.isDrawn() ? 'hidden'"
				+ " : c.isDisabled() ? 'disabled' : 'shown';", profilationId);
	}

	private void openOrders() {
		new Actions(driver).doubleClick(waitText("Sales")).perform();
		clickText("Orders");
		// Waits until the Refresh button exists, so the states below are read from a built panel.
		wait.until(d -> state("OrdersModule.orders.refresh") != null);
	}

	/** The guest's Refresh clicks audited under the Orders module's audit id (set by the example). */
	private long refreshAudits() {
		// Counts audit lines that match exactly, with parent 15 as the Orders module's audit id.
		return store().audits().values().stream()
				.filter(l -> l.equals("user=guest operation=clicked element=OrdersModule.orders.refresh value=null parameters=null parent=15"))
				.count();
	}

	@Test
	public void guestProfilesHideDisableAndAuditOrdersButtons() {
		open("");
		// The displayed name contains a non-breaking space.
		login("guest", "guest", "Guest\u00a0User");
		openOrders();
		assertEquals("hidden", state("OrdersModule.orders.delete"));
		assertEquals("disabled", state("OrdersModule.orders.update"));
		assertEquals("shown", state("OrdersModule.orders.insert"));

		// Counted before the click, so audits from earlier runs don't matter.
		long before = refreshAudits();
		((WebElement) js(CANVAS + " return c.getHandle();", "OrdersModule.orders.refresh")).click();
		wait.until(d -> refreshAudits() == before + 1);

		// Dropping the cookies ends the guest session before the admin logs in.
		driver.manage().deleteAllCookies();
		open("");
		login("admin", "admin", "Administrator");
		openOrders();
		assertEquals("shown", state("OrdersModule.orders.delete"));
		assertEquals("shown", state("OrdersModule.orders.update"));
	}
}
