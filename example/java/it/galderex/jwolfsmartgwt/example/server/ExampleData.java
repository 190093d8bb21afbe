/*
 * Fills the stub store in a fixed order: two users with their UI profiles and menus, four
 * categories, 130 customers, twelve orders with their lines, then the logo file's bytes. Ids are
 * assigned here from 1 upwards, and the references rely on them: customers point to categories 1
 * to 4, orders to customers 1 to 6, lines to their order's id. Names, tax codes and amounts are
 * derived from the loop index, so every load yields the same data.
 */
package it.galderex.jwolfsmartgwt.example.server;

import it.galderex.jwolf.authorization.Group;
import it.galderex.jwolf.authorization.MenuItem;
import it.galderex.jwolf.authorization.UiProfile;
import it.galderex.jwolf.authorization.UiVisibility;
import it.galderex.jwolf.authorization.User;
import it.galderex.jwolfgwt.server.StubData;
import it.galderex.jwolfgwt.server.StubStore;
import it.galderex.jwolfsmartgwt.example.shared.Category;
import it.galderex.jwolfsmartgwt.example.shared.Customer;
import it.galderex.jwolfsmartgwt.example.shared.Order;
import it.galderex.jwolfsmartgwt.example.shared.OrderLine;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data the stand-in server starts with: users "admin" (sees everything) and "guest" (some
 * buttons and XML menu items profiled), the menu, categories, 130 customers, orders with their
 * lines and the customers' logo.
 */
public class ExampleData implements StubData {

	private static final String MODULES = "it.galderex.jwolfsmartgwt.example.client.";

	/**
	 * Both the value stored in the first customers' logo property and the key of the file added to
	 * the store.
	 */
	private static final String LOGO = "logo.png";

	private static final String[] SURNAMES = { "Rossi", "Bianchi", "Verdi", "Russo", "Ferrari", "Esposito", "Romano",
			"Colombo", "Ricci", "Marino" };

	private static final String[] FIRST_NAMES = { "Mario", "Luca", "Anna", "Giulia", "Marco", "Paolo", "Sara", "Elena",
			"Giorgio", "Franco", "Laura", "Chiara", "Stefano" };

	private static final String[] PRODUCTS = { "Desk", "Chair", "Lamp", "Shelf", "Cabinet" };

	@Override
	public void load(StubStore store) {
		loadUsers(store);

		String[][] categories = { { "RET", "Retail" }, { "WHO", "Wholesale" }, { "PUB", "Public sector" },
				{ "WEB", "Online" } };
		for (int i = 0; i < categories.length; i++) {
			Category category = new Category();
			category.setId(i + 1L);
			category.setCode(categories[i][0]);
			category.setName(categories[i][1]);
			store.add(category);
		}

		// more than two pages of the grid (60 rows a page), so that paging goes through the server
		for (int i = 0; i < 130; i++) {
			// Surnames cycle every ten customers and the first name advances every ten, so 130
			// customers reach first name index 12, the last of the thirteen; e.g. i = 23 gives
			// Russo Giulia. A larger count would run past the array.
			String surname = SURNAMES[i % SURNAMES.length];
			String firstName = FIRST_NAMES[i / SURNAMES.length];
			Customer customer = new Customer();
			customer.setId(i + 1L);
			customer.setName(surname + " " + firstName);
			customer.setTaxCode(codiceFiscale(surname, firstName, i));
			customer.setEmail(firstName.toLowerCase() + "." + surname.toLowerCase() + "@example.com");
			// Categories are dealt round-robin: i = 5 gets category 2.
			customer.setCategoryId(i % categories.length + 1L);
			// The limit grows by 250.5 per customer up to index 39, then repeats over i % 30: i =
			// 45 gives 1000 + 15 * 250.5 = 4757.5.
			customer.setCreditLimit(1000d + (i < 40 ? i : i % 30) * 250.5);
			customer.setActive(i % 3 != 0);
			// Only customers 1 to 5 get a logo; the others leave it null.
			if (i < 5) {
				customer.setLogo(LOGO);
			}
			store.add(customer);
		}

		long lineId = 1;
		for (int i = 0; i < 12; i++) {
			Order order = new Order();
			order.setId(i + 1L);
			// Month index i gives one order per month, with delivery ten days after the order,
			// inside the range OrderDS requires. Customers 1 to 6 get two orders each.
			order.setNumber(String.format("2024/%03d", i + 1));
			order.setCustomerId(i % 6 + 1L);
			order.setOrderDate(new GregorianCalendar(2024, i, 10).getTime());
			order.setDeliveryDate(new GregorianCalendar(2024, i, 20).getTime());
			order.setPaid(i % 2 == 0);
			store.add(order);
			// order 12 has no lines, so its detail tab shows "no data"
			for (int j = 0; j < (i == 11 ? 0 : 1 + i % 3); j++) {
				OrderLine line = new OrderLine();
				// Line ids run on across orders, 21 lines in all, since orders take 1, 2 or 3
				// lines by i % 3.
				line.setId(lineId++);
				line.setOrderId(order.getId());
				line.setProduct(PRODUCTS[(i + j) % PRODUCTS.length]);
				line.setQuantity(1 + j * 2);
				line.setPrice(49.9 + 10 * j + i);
				store.add(line);
			}
		}

		// An IOException while reading the logo stops the load as an IllegalStateException.
		try (InputStream in = ExampleData.class.getResourceAsStream("/it/galderex/jwolfsmartgwt/example/public/" + LOGO)) {
			store.addFile(LOGO, in.readAllBytes());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void loadUsers(StubStore store) {
		User admin = new User("admin", "Administrator");
		admin.getGroups().add(new Group("admins", "Administrators"));
		// An empty profile map leaves admin with no button or menu item profiled.
		store.addUser(admin, "admin", new HashMap<String, UiProfile>(), menu());

		// The keys are profilation ids: ButtonPanel gives each button "<module>.<node>.<button>",
		// and MenuXmlDS looks up each XML menu item by its itemId.
		Map<String, UiProfile> guestProfiles = new HashMap<String, UiProfile>();
		guestProfiles.put("OrdersModule.orders.delete", new UiProfile(UiVisibility.HIDDEN, false));
		guestProfiles.put("OrdersModule.orders.update", new UiProfile(UiVisibility.DISABLED, false));
		guestProfiles.put("OrdersModule.orders.refresh", new UiProfile(UiVisibility.VISIBLE, true));
		guestProfiles.put("xml.categories", new UiProfile(UiVisibility.HIDDEN, false));
		guestProfiles.put("xml.about", new UiProfile(UiVisibility.DISABLED, false));
		User guest = new User("guest", "Guest User");
		guest.getGroups().add(new Group("guests", "Guests"));
		// Guest has delete hidden, update disabled, refresh visible, the XML menu's categories
		// item hidden and its about item disabled.
		store.addUser(guest, "guest", guestProfiles, menu());
	}

	/** Registry (open) with customers and categories (more than one tab), Sales with orders, About. */
	private List<MenuItem> menu() {
		// A fresh tree is built on every call, so each user holds separate MenuItem objects.
		MenuItem registry = item("registry", "Registry", null);
		registry.setExpanded(true);
		MenuItem categories = item("categories", "Categories", MODULES + "CategoriesModule");
		categories.setAllowMultiple(true);
		registry.getItems().addAll(Arrays.asList(item("customers", "Customers", MODULES + "CustomersModule"), categories));

		MenuItem sales = item("sales", "Sales", null);
		sales.getItems().add(item("orders", "Orders", MODULES + "OrdersModule"));

		MenuItem about = item("about", "About", "it.galderex.jwolfsmartgwt.client.ui.modules.UriModule");
		about.setUri("about.html");

		return new ArrayList<MenuItem>(Arrays.asList(registry, sales, about));
	}

	private static MenuItem item(String id, String name, String moduleClass) {
		MenuItem item = new MenuItem();
		item.setId(id);
		item.setName(name);
		item.setModuleClass(moduleClass);
		// Only items that open a module get the icon; the registry and sales folders stay without
		// one.
		if (moduleClass != null) {
			item.setIcon("jwolfgwt/module.png");
		}
		return item;
	}

	/**
	 * A valid codice fiscale: surname and name letters, a made-up birth part, then the check
	 * character computed as CodiceFiscaleValidator checks it.
	 */
	private static String codiceFiscale(String surname, String firstName, int n) {
		// Three consonants of the surname, then three of the first name, each padded with X, then
		// fixed-width digits, so the base is always 15 characters: Rossi, Mario, n = 0 gives
		// RSSMRX50A01H501.
		String base = (surname.toUpperCase().replaceAll("[AEIOU]", "") + "XXX").substring(0, 3)
				+ (firstName.toUpperCase().replaceAll("[AEIOU]", "") + "XXX").substring(0, 3)
				+ String.format("%02dA%02dH501", 50 + n % 40, 1 + n % 28);
		int[] odd = { 1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16, 10, 22, 25, 24, 23 };
		int sum = 0;
		// Characters at even indexes pass through the odd table and the rest count at face value;
		// digits map to 0-9, letters to 0-25.
		for (int i = 0; i < 15; i++) {
			char c = base.charAt(i);
			int v = Character.isDigit(c) ? c - '0' : c - 'A';
			sum += i % 2 == 0 ? odd[v] : v;
		}
		// For RSSMRX50A01H501 the sum is 115, and 115 % 26 = 11, so L is appended.
		return base + (char) ('A' + sum % 26);
	}
}
