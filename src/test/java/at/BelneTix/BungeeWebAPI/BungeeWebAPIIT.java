/*
 * Integration tests that run the built plug-in jar inside StandInProxy and check it from outside,
 * over HTTP on localhost and through the bwa command. Setup writes config.yml and users.yml before
 * the proxy starts, so the plug-in finds them when it is enabled. Teardown disables the plug-in
 * and waits for its port to close. All tests share one proxy, one port and one users.yml, so each
 * test creates its own key instead of depending on test order.
 */
package at.BelneTix.BungeeWebAPI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInProxy;

/**
 * Runs the plug-in jar of this build in the stand-in proxy, in failsafe's working folder, with Alice
 * and Bob online and a hand-edited config.yml and users.yml.
 */
public class BungeeWebAPIIT {

	static StandInProxy proxy;
	static int port;

	@BeforeClass
	public static void enable() throws Exception {
		new File("plugins/BungeeWebAPI").mkdirs();
		Files.copy(Paths.get(System.getProperty("jar")), Paths.get("plugins/BungeeWebAPI.jar"), StandardCopyOption.REPLACE_EXISTING);
		// Port 0 asks the system for a free port. The socket is closed at once so the plug-in can
		// bind that port from config.yml.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Files.write(Paths.get("plugins/BungeeWebAPI/config.yml"), ("HttpPort: " + port + "\n").getBytes());
		// A hand-made key with READ false. It checks that such a key gets an empty JSON object and
		// that this entry survives in users.yml.
		Files.write(Paths.get("plugins/BungeeWebAPI/users.yml"), "noread: {READ: false}\n".getBytes());
		proxy = StandInProxy.start("Alice", "Bob");
	}

	@AfterClass
	public static void disable() throws Exception {
		proxy.getPluginManager().getPlugin("BungeeWebAPI").onDisable();
		// stopServer returns once Jetty is no longer running, which can be before its port is closed.
		for (int i = 0; i < 50; i++) {
			try {
				get("/");
			} catch (ConnectException e) {
				// A refused connection means the port is closed. Any other exception from get
				// propagates and fails teardown.
				return;
			}
			Thread.sleep(100);
		}
		// 50 tries with 100 ms sleeps allow about five seconds.
		throw new AssertionError("port " + port + " still answers after onDisable");
	}

	static Configuration yml(String name) throws Exception {
		return ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File("plugins/BungeeWebAPI", name));
	}

	/**
	 * Dispatches one command line from a sender with every permission or none, and returns each
	 * message sent back; an empty list means no reply.
	 */
	static List<String> bwa(boolean allowed, String line) {
		List<String> messages = new ArrayList<String>();
		CommandSender sender = StandInProxy.fake(CommandSender.class, "tester", allowed, messages::add);
		proxy.getPluginManager().dispatchCommand(sender, line);
		return messages;
	}

	/** The status and the body, e.g. "200 {}". */
	static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		// The \A delimiter makes next() return the whole body as one token. An empty body has no
		// token, giving e.g. "200 ". getInputStream throws for statuses of 400 and above.
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in).useDelimiter("\\A")) {
			return c.getResponseCode() + " " + (s.hasNext() ? s.next() : "");
		}
	}

	@Test
	public void servesOnTheConfiguredPortAndKeepsHandEdits() throws Exception {
		assertEquals("200 ", get("/"));
		assertEquals(port, yml("config.yml").getInt("HttpPort"));
		assertTrue(yml("users.yml").contains("noread"));
	}

	@Test
	public void createkeyAnswersANewReadKey() throws Exception {
		List<String> messages = bwa(true, "bwa createkey");
		assertEquals(1, messages.size());
		// Passing the reply as the assertion message shows it when it is not 64 letters and
		// digits.
		assertTrue(messages.get(0), messages.get(0).matches("[0-9a-zA-Z]{64}"));
		assertTrue(yml("users.yml").getBoolean(messages.get(0) + ".READ"));
	}

	@Test
	public void onlinecount() throws Exception {
		assertEquals("200 {\"onlinecount\":2}", get("/key=" + bwa(true, "bwa createkey").get(0) + "/onlinecount"));
	}

	@Test
	public void onlineplayers() throws Exception {
		assertEquals("200 {\"onlineplayers\":[\"Alice\",\"Bob\"]}", get("/key=" + bwa(true, "bwa createkey").get(0) + "/onlineplayers"));
	}

	@Test
	public void keysAndPathsThatGetNoData() throws Exception {
		String key = bwa(true, "bwa createkey").get(0);
		// An unknown key answers 203 with no body, while a key without READ, an unknown path or a
		// bare key answer 200.
		assertEquals("203 ", get("/key=madeup/onlinecount"));
		assertEquals("200 {}", get("/key=noread/onlinecount"));
		assertEquals("200 {}", get("/key=" + key + "/foo"));
		assertEquals("200 ", get("/key=" + key));
	}

	@Test
	public void bwaWithoutCreatekeyOrPermissionMakesNoKey() throws Exception {
		// Keys created by other tests are counted first, so only this test's commands affect the
		// comparison.
		int keys = yml("users.yml").getKeys().size();
		assertEquals(0, bwa(true, "bwa").size());
		assertEquals(0, bwa(true, "bwa foo").size());
		assertEquals(0, bwa(false, "bwa createkey").size());
		assertEquals(keys, yml("users.yml").getKeys().size());
	}
}
