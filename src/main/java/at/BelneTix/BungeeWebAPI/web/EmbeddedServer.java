/*
 * Runs a Jetty web server inside the proxy as a lazily created singleton. startServer builds one
 * HTTP connector on the HttpPort setting and a web app at / whose servlets come from the bundled
 * web.xml and whose static files come from the bundled resources folder. stopServer stops Jetty,
 * waits until it has halted, then drops the instance so the next getInstance builds a fresh one.
 */
package at.BelneTix.BungeeWebAPI.web;

import at.BelneTix.BungeeWebAPI.main.Main;

import org.eclipse.jetty.server.HttpConfiguration;
import org.eclipse.jetty.server.HttpConnectionFactory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

public class EmbeddedServer {

	Server server = null;
	private static EmbeddedServer instance;


	public static EmbeddedServer getInstance() {
		if (instance == null) {
			instance = new EmbeddedServer();
		}
		return instance;
	}

	private EmbeddedServer() {
		instance = null;
	}



	/**
	 * server.stop() runs on its own thread while this thread polls isRunning, so the call returns
	 * only once Jetty reports it has stopped.
	 */
	public void stopServer() throws Exception {
		new Thread() {
			public void run() {
				try {
					server.stop();
				} catch (Exception e) {

				}
			}
		}.start();
		while (server.isRunning()) {

		}
		instance = null;
		server = null;
	}

	public void startServer() throws Exception {

		server = new Server();

		// HTTP Configuration
		HttpConfiguration http_config = new HttpConfiguration();
		// HTTP Connector
		ServerConnector http = new ServerConnector(server,
				new HttpConnectionFactory(http_config));
		// Read from config.yml, which holds 2001 unless changed there.
		http.setPort(Main.cf.getIntConfig("HttpPort"));

		// Set a reuse address!
		http.setReuseAddress(true);
		server.addConnector(http);

		// Create the context
		WebAppContext root = new WebAppContext();
		root.setContextPath("/");

		String webxmlLocation = MainServlet.class.getResource("/webapp/web.xml").toString();
		root.setDescriptor(webxmlLocation);// where to find web.xml

		String resLocation = Main.class.getResource("/webapp/resources").toString();
		root.setResourceBase(resLocation);
		// Parent-first loading with the plugin's own loader lets the web app use the classes
		// bundled in the plugin.
		root.setParentLoaderPriority(true);
		root.setClassLoader(getClass().getClassLoader());

		server.setHandler(root);
		// Jetty loads its classes through the thread's context class loader, which on the proxy
		// does not see the Jetty inside this plugin.
		ClassLoader proxyLoader = Thread.currentThread().getContextClassLoader();
		Thread.currentThread().setContextClassLoader(getClass().getClassLoader());
		try {
			server.start();
		} finally {
			// Restored in finally so the proxy thread gets its loader back even when start throws.
			Thread.currentThread().setContextClassLoader(proxyLoader);
		}
	}
}
