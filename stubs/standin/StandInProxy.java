/*
 * Stand-in for the BungeeCord proxy, which no registry reached here serves. It does the proxy's part
 * for the plug-ins in plugins/ and no more: loads and enables them through the real PluginManager, has
 * the players named at its start online, hands console lines to dispatchCommand and disables the
 * plug-ins at "end" or at the end of input. It has no network side; the rest does what the compiler needs.
 */
package standin;

import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.logging.Logger;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyConfig;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.ReconnectHandler;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.ConfigurationAdapter;
import net.md_5.bungee.api.config.ServerInfo;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class StandInProxy extends ProxyServer {

	Logger logger = Logger.getLogger("StandInProxy");
	PluginManager pluginManager = new PluginManager(this);
	CommandSender console = fake(CommandSender.class, "CONSOLE", true, System.out::println);
	Map<String, ProxiedPlayer> players = new LinkedHashMap<String, ProxiedPlayer>();

	public StandInProxy(String... names) {
		for (String name : names) {
			players.put(name, fake(ProxiedPlayer.class, name, false, System.out::println));
		}
	}

	/**
	 * Loads and enables the plug-ins in plugins/ of the working folder, as the proxy does at its start.
	 */
	public static StandInProxy start(String... names) {
		StandInProxy proxy = new StandInProxy(names);
		ProxyServer.setInstance(proxy);
		proxy.pluginManager.detectPlugins(new File("plugins"));
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		return proxy;
	}

	public static void main(String[] args) {
		StandInProxy proxy = start(args);
		Scanner in = new Scanner(System.in);
		String line;
		while (in.hasNextLine() && !(line = in.nextLine().trim()).equals("end")) {
			proxy.pluginManager.dispatchCommand(proxy.console, line);
		}
		for (Plugin plugin : proxy.pluginManager.getPlugins()) {
			plugin.onDisable();
		}
		System.exit(0);
	}

	/**
	 * A sender, player or config of that name: it has every permission when allowed, hands each message
	 * to out, and answers false or null to the rest.
	 */
	public static <T> T fake(Class<T> type, String name, boolean allowed, Consumer<String> out) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			switch (m.getName()) {
			case "getName": return name;
			case "hasPermission": return allowed;
			case "sendMessage": out.accept(String.valueOf(a[0])); return null;
			default: return m.getReturnType() == boolean.class ? false : null;
			}
		}));
	}

	public PluginManager getPluginManager() { return pluginManager; }
	public Logger getLogger() { return logger; }
	public CommandSender getConsole() { return console; }
	public Collection<ProxiedPlayer> getPlayers() { return players.values(); }
	public int getOnlineCount() { return players.size(); }
	public ProxyConfig getConfig() { return fake(ProxyConfig.class, "config", false, null); }
	public String getName() { return "StandInProxy"; }
	public String getVersion() { return "stand-in"; }
	public String getTranslation(String name, Object... args) { return name; }

	public ProxiedPlayer getPlayer(String name) { return null; }
	public ProxiedPlayer getPlayer(UUID uuid) { return null; }
	public File getPluginsFolder() { return null; }
	public Map<String, ServerInfo> getServers() { return null; }
	public ServerInfo getServerInfo(String name) { return null; }
	public ConfigurationAdapter getConfigurationAdapter() { return null; }
	public void setConfigurationAdapter(ConfigurationAdapter adapter) { }
	public ReconnectHandler getReconnectHandler() { return null; }
	public void setReconnectHandler(ReconnectHandler handler) { }
	public void stop() { }
	public void stop(String reason) { }
	public void registerChannel(String channel) { }
	public void unregisterChannel(String channel) { }
	public Collection<String> getChannels() { return null; }
	public String getGameVersion() { return null; }
	public int getProtocolVersion() { return 0; }
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { return null; }
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { return null; }
	public TaskScheduler getScheduler() { return null; }
	public void broadcast(String message) { }
	public void broadcast(BaseComponent... message) { }
	public void broadcast(BaseComponent message) { }
	public Collection<String> getDisabledCommands() { return null; }
	public Collection<ProxiedPlayer> matchPlayer(String match) { return null; }
	public Title createTitle() { return null; }
	public Unsafe unsafe() { return null; }
}
