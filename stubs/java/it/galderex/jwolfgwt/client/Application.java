// Stand-in for the maker's non-public jwolfgwt library: holds the application's shell.
package it.galderex.jwolfgwt.client;

public class Application {
	private static IShell shell;

	public static IShell getShell() {
		return shell;
	}

	public static void setShell(IShell shell) {
		Application.shell = shell;
	}
}
