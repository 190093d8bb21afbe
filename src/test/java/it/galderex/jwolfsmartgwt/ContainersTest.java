package it.galderex.jwolfsmartgwt;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.openqa.selenium.interactions.Actions;

/**
 * Job 16: with ?container=card each module is a card and reopening one shows its card again; with
 * ?container=split one module at a time shows in the split pane's detail part under its caption.
 */
public class ContainersTest extends BrowserTestCase {

	/** The cards as "ModuleClass=visible", in the order they were added. */
	private static final String CARDS = "return isc.Canvas._canvasList.filter(function(c) {"
			+ " return c.parentElement && c.parentElement.ID.indexOf('isc_CardLayoutModuleContainer') == 0; })"
			+ ".map(function(c) { return c.ID.split('_')[1] + '=' + c.isVisible(); }).join(' ');";

	/** The split container's modules and the split pane's detail title. */
	private static final String SPLIT = "var c = isc.Canvas._canvasList.filter(function(x) {"
			+ " return x.ID.indexOf('isc_SplitPaneModuleContainer') == 0; })[0];"
			+ " var s = isc.Canvas._canvasList.filter(function(x) { return x.getClassName() == 'SplitPane'; })[0];"
			+ " return c.members.map(function(m) { return m.ID.replace(/.*clientZ/, ''); }).join(' ')"
			+ " + ' | ' + s.detailTitle;";

	/** The drawn grids of the split container's modules. */
	private static final String GRIDS = "return isc.Canvas._canvasList.filter(function(c) { return c && !c.destroyed"
			+ " && /^isc_FormattedListGrid_\\d+$/.test(c.getID()) && c.isDrawn() && c.isVisible(); }).map(function(g) { return g.ID; }).join(' ');";

	/**
	 * Clicks the menu item, then polls until the script returns exactly the expected text, so
	 * in-between states while the container switches don't fail the test.
	 */
	private void openModule(String item, String expected, String script) {
		clickText(item);
		wait.until(d -> expected.equals(js(script)));
	}

	@Test
	public void cardAndSplitContainersShowTheOpenedModule() {
		open("?container=card");
		login("admin", "admin", "Administrator");
		// A double click opens the Sales folder, so its Orders leaf can be clicked.
		new Actions(driver).doubleClick(waitText("Sales")).perform();
		openModule("Orders", "OrdersModule=true", CARDS);
		openModule("About", "OrdersModule=false UriModule=true", CARDS);
		openModule("Orders", "OrdersModule=true UriModule=false", CARDS);

		// No second login: the session from the card run carries over the reload.
		open("?container=split");
		new Actions(driver).doubleClick(waitText("Sales")).perform();
		// The expected text is each member's ID with everything up to "clientZ" cut off, then " |
		// " and the split pane's detail title.
		openModule("Orders", "OrdersModuleZiorders | Orders", SPLIT);
		openModule("Categories", "CategoriesModuleZicategories | Categories", SPLIT);
		// each module again shows alone; a single-instance one is reselected, a multi-instance one replaced
		openModule("Customers", "CustomersModuleZicustomers | Customers", SPLIT);
		// The drawn grid IDs are taken before Customers is clicked again. If they are unchanged
		// afterwards, the same grid stayed and no new one was built.
		String customers = (String) js(GRIDS);
		clickText("Customers");
		assertEquals(customers, js(GRIDS));
		assertEquals(1, customers.split(" ").length);
		// Two clicks on Categories: the wait below holds only once the split container is down to
		// a single grid.
		clickText("Categories");
		clickText("Categories");
		wait.until(d -> "CategoriesModuleZicategories | Categories".equals(js(SPLIT)) && js(GRIDS).toString().split(" ").length == 1);
	}
}
