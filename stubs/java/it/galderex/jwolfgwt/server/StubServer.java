// Stand-in for the server of the maker's non-public jwolfgwt library: an embedded Jetty on 127.0.0.1
// that serves the GWT-compiled war directory and, under each module's base URL, the RPC services
// (crud, login, audit) and the download servlet, over a MemoryStore filled by the StubData found
// with ServiceLoader. System properties: port (default 8888; 0 = any free port), war (default
// target/war).
package it.galderex.jwolfgwt.server;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

public class StubServer {

	/** Servlet context attribute holding the MemoryStore. */
	public static final String STORE = "jwolfgwt.store";

	private StubServer() {
	}

	public static void main(String[] args) throws Exception {
		Server server = start(Integer.getInteger("port", 8888), new File(System.getProperty("war", "target/war")));
		server.join();
	}

	/** Starts the server on the port (0: a free one, see {@link #port(Server)}) serving the war directory. */
	public static Server start(int port, File war) throws Exception {
		if (!war.isDirectory())
			throw new IllegalArgumentException("No war directory " + war.getAbsolutePath() + " (build the example first)");
		Server server = new Server();
		ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		connector.setPort(port);
		server.addConnector(connector);

		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/");
		// RemoteServiceServlet reads the serialization policies (<module>/<strong name>.gwt.rpc) here
		context.setResourceBase(war.getAbsolutePath());
		context.setWelcomeFiles(new String[] { "index.html" });
		context.setAttribute(STORE, MemoryStore.load());
		List<String> modules = modules(war);
		for (String module : modules) {
			String base = "/" + module + "/";
			context.addServlet(new ServletHolder(new CrudServiceImpl()), base + "crud");
			context.addServlet(new ServletHolder(new LoginServiceImpl()), base + "login");
			context.addServlet(new ServletHolder(new AuditServiceImpl()), base + "audit");
			context.addServlet(new ServletHolder(new DownloadServlet()), base + "download");
		}
		ServletHolder files = new ServletHolder("default", DefaultServlet.class);
		files.setInitParameter("dirAllowed", "false");
		files.setInitParameter("useFileMappedBuffer", "false");
		// a rebuilt war is picked up by a reload
		files.setInitParameter("cacheControl", "no-cache");
		context.addServlet(files, "/");
		server.setHandler(context);
		server.setStopAtShutdown(true);
		server.start();
		System.out.println("StubServer: http://127.0.0.1:" + port(server) + "/ serving " + war.getAbsolutePath()
				+ " with services under " + modules);
		return server;
	}

	/** The port the server listens on. */
	public static int port(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}

	/** The GWT modules compiled into the war: the directories holding a *.nocache.js. */
	private static List<String> modules(File war) {
		List<String> ret = new ArrayList<String>();
		File[] dirs = war.listFiles(File::isDirectory);
		if (dirs != null) {
			for (File dir : dirs) {
				String[] scripts = dir.list((d, name) -> name.endsWith(".nocache.js"));
				if (scripts != null && scripts.length > 0)
					ret.add(dir.getName());
			}
		}
		if (ret.isEmpty())
			System.err.println("StubServer: no compiled GWT module (<dir>/*.nocache.js) in " + war.getAbsolutePath());
		return ret;
	}
}
