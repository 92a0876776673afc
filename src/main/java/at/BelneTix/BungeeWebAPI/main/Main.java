/*
 * Plugin entry point for the proxy. Its static fields load the config and build the API handler
 * when the class loads, before onEnable, which starts the embedded web server on the configured
 * port and registers the bwa command; onDisable stops that server. The static helpers let the
 * command, servlet and API handler create and check keys through the shared ConfigManager.
 */
package at.BelneTix.BungeeWebAPI.main;

import at.BelneTix.BungeeWebAPI.commands.BWACommand;
import at.BelneTix.BungeeWebAPI.config.ConfigManager;
import at.BelneTix.BungeeWebAPI.web.EmbeddedServer;

import java.security.SecureRandom;
import java.util.Random;

import net.md_5.bungee.api.plugin.Plugin;

public class Main extends Plugin {

	public static ConfigManager cf = new ConfigManager();
	public static String version = "1.0";
	public static ApiManager am = new ApiManager();
	public static Main instance;
	
	@Override
	public void onEnable(){
		// Kept statically so ApiManager can reach the proxy through Main.instance.
		this.instance = this;
		try {
			EmbeddedServer.getInstance().startServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		registerCommands();
		System.out.println("[BungeeWebAPI] version " + version + " has been enabled.");
	}
	
	public void onDisable(){
		try {
			EmbeddedServer.getInstance().stopServer();
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("[BungeeWebAPI] version " + version + " has been disabled.");
	}
	
	
	/**
	 * A key exists when users.yml has any entry for it, whatever rights it holds.
	 */
	public static boolean keyExists(String key){
		return cf.users.get(key) != null;
	}
	
	public static boolean mayAccess(String apikey,RequestType type){
		return cf.mayPerformAction(apikey, type);
	}
	
	public void registerCommands(){
		getProxy().getPluginManager().registerCommand(this, new BWACommand());
	}
	
	public static String registerApiKey(){
		String key = generateApiKey(64);
		cf.createApiKey(key);
		return key;
	}
	
	/**
	 * Each of the length characters picks one of three classes with equal chance: a digit 0-9, a
	 * lowercase letter (codes 97-122) or an uppercase letter (codes 65-90); a length of 64 gives a
	 * 64-character key.
	 */
	private static String generateApiKey(int length){
		Random r = new SecureRandom();
		String key = "";
		for(int i=0; i<length; i++){
			int type = r.nextInt(3);
			if(type == 0){
				key = key + r.nextInt(10);
			}
			if(type == 1){
				int rInt = r.nextInt(26) + 97;
				key = key + Character.toString((char)rInt);
			}
			if(type == 2){
				int rInt = r.nextInt(26) + 65;
				key = key + Character.toString((char)rInt);
			}
		}
		
		return key;
	}
	
}
