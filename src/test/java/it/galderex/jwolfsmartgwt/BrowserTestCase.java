package it.galderex.jwolfsmartgwt;

import it.galderex.jwolfgwt.server.MemoryStore;
import it.galderex.jwolfgwt.server.StubServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.StaleElementReferenceException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base of the browser tests: the GWT-compiled example is served by the server stand-in on a free
 * port, and each test drives it in a fresh headless Chromium (new profile, so no session).
 */
public abstract class BrowserTestCase {

	private static Server server;
	protected static String baseUrl;

	protected WebDriver driver;
	protected WebDriverWait wait;
	private Path profile;

	@BeforeClass
	public static synchronized void startServer() throws Exception {
		// The server is started once per JVM and shared by all test classes. synchronized ensures
		// that classes run in parallel start just one server.
		if (server == null) {
			// Port 0 lets the system pick a free port. The war directory comes from the "war"
			// system property, with target/war as the default.
			server = StubServer.start(0, new File(System.getProperty("war", "target/war")));
			baseUrl = "http://127.0.0.1:" + StubServer.port(server) + "/";
		}
	}

	@Before
	public void startBrowser() throws Exception {
		System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
		ChromeOptions options = new ChromeOptions();
		options.setBinary("/usr/bin/chromium");
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--no-first-run",
				"--disable-background-networking", "--disable-component-update", "--disable-sync",
				"--window-size=1400,900", "--user-data-dir=" + (profile = Files.createTempDirectory("chromium")));
		driver = new ChromeDriver(options);
		wait = new WebDriverWait(driver, Duration.ofSeconds(20));
		// Stale elements are retried, since SmartGWT redraws elements while a test waits.
		wait.ignoring(StaleElementReferenceException.class);
	}

	@After
	public void stopBrowser() throws Exception {
		if (driver != null)
			driver.quit();
		if (profile != null) {
			try (Stream<Path> files = Files.walk(profile)) {
				// Reverse order deletes files before the directories holding them, which must be
				// empty to be deleted.
				files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
			}
		}
	}

	/** Opens the example's host page with the given query (e.g. "?menu=xml") and waits for it to start. */
	protected void open(String query) {
		driver.get(baseUrl + query);
		// Either the login field or a Logout text means the application has drawn, whether logged
		// out or in.
		wait.until(d -> !d.findElements(By.xpath("//input[@name='user'] | //*[text()='Logout']")).isEmpty());
	}

	/** Logs in through the login screen and waits for the user's full name in the user box. */
	protected void login(String user, String password, String fullName) {
		type("user", user);
		// Enter submits the login form.
		type("mdp", password + Keys.ENTER);
		waitText(fullName);
	}

	protected void type(String inputName, String text) {
		WebElement input = wait.until(ExpectedConditions.elementToBeClickable(By.name(inputName)));
		input.clear();
		input.sendKeys(text);
	}

	/** Waits for a visible element whose own text is exactly the given text. */
	protected WebElement waitText(String text) {
		return wait.until(ExpectedConditions.visibilityOfElementLocated(byText(text)));
	}

	/** Clicks the element, found again if SmartGWT redraws it between the look-up and the click. */
	protected void clickText(String text) {
		wait.until(d -> {
			waitText(text).click();
			return true;
		});
	}

	protected boolean isTextShown(String text) {
		List<WebElement> found = driver.findElements(byText(text));
		return found.stream().anyMatch(WebElement::isDisplayed);
	}

	protected static By byText(String text) {
		// Only the element's first own text node is compared, trimmed, so surrounding spaces do
		// not matter. Text inside child elements is not matched.
		return By.xpath("//*[normalize-space(text())='" + text + "']");
	}

	protected Object js(String script, Object... args) {
		return ((JavascriptExecutor) driver).executeScript(script, args);
	}

	/** The stand-in server's in-memory store (users, entities, audit records). */
	protected static MemoryStore store() {
		return (MemoryStore) ((ServletContextHandler) server.getHandler()).getServletContext().getAttribute(StubServer.STORE);
	}

	/** Clicks the visible SmartGWT canvas, not a grid header, whose prompt or title is the given text (e.g. an icon button). */
	protected void clickCanvas(String promptOrTitle) {
		// Toolbar members are skipped so that a grid header button with the same title is not
		// clicked.
		clickAt(wait.until(d -> js("var t = arguments[0], l = isc.Canvas._canvasList.filter(function (c) { return c && !c.destroyed && c.isDrawn()"
				+ " && c.isVisible() && (c.prompt == t || c.title == t) && !(c.parentElement && c.parentElement.isA('Toolbar')); });"
				+ " return l.length ? l[0].getPageRect() : null;", promptOrTitle)));
	}

	/** Clicks icon number n (from 0) of the visible form item with the given name. */
	protected void clickItemIcon(String itemName, int n) {
		clickAt(wait.until(d -> js("var n = arguments[0], i = arguments[1], f = isc.Canvas._canvasList.filter(function (c) { return c && c.getItem"
				+ " && !c.destroyed && c.isDrawn() && c.isVisible() && c.getItem(n); });"
				+ " if (!f.length) return null; var it = f[0].getItem(n); return it.getIconPageRect(it.icons[i]);",
				itemName, n)));
	}

	/** Clicks the middle of a page rectangle [left, top, width, height] given by SmartClient. */
	protected void clickAt(Object rect) {
		List<?> r = (List<?>) rect;
		// This clicks the middle point, using integer halves: [100, 40, 31, 20] gives (115, 50).
		new org.openqa.selenium.interactions.Actions(driver).moveToLocation(((Number) r.get(0)).intValue() + ((Number) r.get(2)).intValue() / 2,
				((Number) r.get(1)).intValue() + ((Number) r.get(3)).intValue() / 2).click().perform();
	}

	/** Clicks the last shown element whose own text is the given text (the topmost window's, as a rule). */
	protected void clickLastShown(String text) {
		// reduce keeps the last match. The lambda returns null until one is shown, so the wait
		// retries.
		wait.until(d -> d.findElements(byText(text)).stream().filter(WebElement::isDisplayed).reduce((a, b) -> b).orElse(null)).click();
	}

	/** Clicks the visible, enabled button whose tooltip (prompt) is the given text, e.g. an image button of a button panel. */
	protected void clickButton(String prompt, int index) {
		WebElement button = wait.until(d -> (WebElement) js("var p = arguments[0], n = arguments[1];"
				+ " var b = isc.Canvas._canvasList.filter(c => c && c.prompt == p && c.isDrawn() && c.isVisible() && !c.isDisabled())[n];"
				+ " return b ? b.getClipHandle() : null;", prompt, index));
		button.click();
	}

	/** The last displayed input with the given name (a popup's form item comes after the grid's filter editor). */
	protected WebElement visibleInput(String name) {
		return wait.until(d -> {
			List<WebElement> found = d.findElements(By.name(name));
			for (int i = found.size() - 1; i >= 0; i--)
				if (found.get(i).isDisplayed())
					return found.get(i);
			return null;
		});
	}

	/**
	 * A script expression for the drawn, visible grid of a module bound to a datasource of the given example class
	 * (e.g. "CustomerDS"), whatever the generated ID of the module's own datasource.
	 */
	protected static String grid(String dataSourceClass) {
		// This matches generated IDs such as isc_CustomerDS_GEN_3, and only the first drawn,
		// visible grid is used.
		return "isc.Canvas._canvasList.filter(c => c && /^isc_FormattedListGrid_\\d+$/.test(c.getID()) && c.dataSource"
				+ " && /^isc_" + dataSourceClass + "_GEN_\\d+$/.test(c.dataSource.ID) && c.isDrawn() && c.isVisible())[0]";
	}

	/** The name of a field as the grid's datasource prefixes it with its ID (the grid as a script expression). */
	protected String field(String grid, String name) {
		return (String) wait.until(d -> js("var g = " + grid + "; return g ? g.dataSource.ID + '___" + name + "' : null;"));
	}

	/** Clicks the header button of a grid's field (the grid as a script expression, see {@link #grid(String)}). */
	protected void clickHeader(String grid, String fieldName) {
		((WebElement) wait.until(d -> js("var g = " + grid + "; return g ? g.header.getMember(g.getFieldNum(g.dataSource.ID + '___"
				+ fieldName + "')).getClipHandle() : null;"))).click();
	}
}
