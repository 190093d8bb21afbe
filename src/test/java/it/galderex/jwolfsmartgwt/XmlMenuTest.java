package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Job 16 (and the XML menu part of 15): with ?menu=xml the menu comes from mainMenu.xml, the
 * guest's HIDDEN item is dropped and the DISABLED one disabled, and a leaf opens its module with
 * the item id as instance id.
 */
public class XmlMenuTest extends BrowserTestCase {

	/** The menu's nodes as "itemId:enabled", in tree order. */
	private static final String NODES = "var t = isc.Canvas._canvasList.filter(function(c) {"
			+ " return c.getClassName() == 'TreeGrid'; })[0];"
			+ " return t.data.getAllNodes().map(function(n) { return n.itemId + ':' + n.enabled; }).join(' ');";

	@Test
	public void xmlMenuDropsHiddenItemsDisablesDisabledOnesAndOpensLeaves() {
		open("?menu=xml");
		// The header shows the full name with a non-breaking space.
		login("guest", "guest", "Guest\u00a0User");
		waitText("Registry (XML)");
		// For the guest, categories is left out as HIDDEN, while about stays but is disabled.
		assertEquals("xml.registry:true xml.customers:true xml.sales:true xml.orders:true xml.about:false", js(NODES));
		assertFalse(isTextShown("Categories"));
		// a nested item's icon is made absolute like a top-level one's
		assertEquals(baseUrl + "example/jwolfgwt/module.png", js(NODES.replace("n.itemId + ':' + n.enabled", "n.icon")
				.replace("getAllNodes()", "getAllNodes().filter(function(n) { return n.itemId == 'xml.customers'; })")));

		clickText("Customers");
		// The history token is the module class, then the menu item's id as the instance id.
		wait.until(d -> ((String) js("return location.hash;")).endsWith("CustomersModule/xml.customers"));

		// Dropping the cookies ends the guest's session, so the login form comes back for admin.
		driver.manage().deleteAllCookies();
		open("?menu=xml");
		login("admin", "admin", "Administrator");
		waitText("Categories");
		// Admin sees every item, each one enabled.
		assertEquals("xml.registry:true xml.customers:true xml.categories:true xml.sales:true xml.orders:true xml.about:true",
				js(NODES));
	}
}
