/*
 * Loads and saves two YAML files under plugins/BungeeWebAPI: config.yml for settings such as the
 * HTTP port, and users.yml for API keys and their rights. Construction creates the folder and
 * empty files if missing, loads both, then writes the HttpPort default, so config and users are
 * filled before any getter runs. A load error is only printed, which leaves those fields null.
 */
package at.BelneTix.BungeeWebAPI.config;

import at.BelneTix.BungeeWebAPI.main.RequestType;

import java.io.File;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class ConfigManager {

	public File configfile = new File("plugins/BungeeWebAPI", "config.yml");
	public File usersfile =  new File("plugins/BungeeWebAPI","users.yml");
	public ConfigurationProvider prov = ConfigurationProvider.getProvider(YamlConfiguration.class);
	public Configuration config;
	public Configuration users;
	public static final File path = new File("plugins/BungeeWebAPI");
	
	public ConfigManager(){
		init();
	}
	
	
	public void  createDirectory(){
		if(!path.exists()){
			path.mkdirs();
		}
	}

	public void loadConfigs() {
				try {

					
					createConfigs();
					this.users = prov.load(usersfile);
					this.config = prov.load(configfile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

	
		public void createConfigs(){
				createDirectory();
				if (!this.configfile.exists()) {

					try {
						this.configfile.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}	
				if (!this.usersfile.exists()) {

					try {
						this.usersfile.createNewFile();
					} catch (Exception e) {
						e.printStackTrace();
					}
			}	
		}
		
		
		/**
		 * Sets value only when path is unset, so a value edited by hand survives restarts; both
		 * files are saved on every call.
		 */
		public void configDefault(String path, Object value) {
				Object o = this.config.get(path);
				if (o == null) {
					this.config.set(path, value);
				}
				saveConfigs();
			}
		
		public void saveConfigs() {
				try {
					prov.save(this.config,this.configfile);
					prov.save(this.users,this.usersfile);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		

		public int getIntConfig(String path) {

			return this.config.getInt(path);
		}

		public void init() {
			loadConfigs();
			
			configDefault("HttpPort", 2001);
		}
		
		public String getStringConfig(String path){
			return this.config.getString(path);
		}
		
		public String getStringUsers(String path){
			return this.users.getString(path);
		}
		
		/**
		 * Stores the key as a section holding READ: true in users.yml, so key abc becomes abc.READ
		 * = true, and writes it out at once.
		 */
		public void createApiKey(String key){
			this.users.set(key+".READ", true);		
			saveConfigs();
		}
	
		/**
		 * Looks up key.TYPE, e.g. abc.READ; an unknown key, or a known key without that right,
		 * yields false.
		 */
		public boolean mayPerformAction(String key, RequestType type){
			if(this.users.get(key) != null){
				return this.users.getBoolean(key+"."+type.toString());
			}
			return false;
		}
}
