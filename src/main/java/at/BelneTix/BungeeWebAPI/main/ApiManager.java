/*
 * Turns an API action into a JSON string: onlinecount gives the proxy's player count, e.g.
 * {"onlinecount":3}, and onlineplayers gives an array of player names. Both need the READ right
 * for the key, and an unknown action or a missing right yields {}.
 */
package at.BelneTix.BungeeWebAPI.main;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.connection.ProxiedPlayer;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class ApiManager {

		public String request(String action, String apikey){
			JSONObject obj = new JSONObject();
			final ProxyServer s = Main.instance.getProxy();
			if(action.equalsIgnoreCase("onlinecount") && Main.mayAccess(apikey, RequestType.READ)){
					obj.put("onlinecount",s.getOnlineCount());
			}
			
			if(action.equalsIgnoreCase("onlineplayers") && Main.mayAccess(apikey, RequestType.READ)) {
				JSONArray names = new JSONArray();
				for(ProxiedPlayer p : s.getPlayers()){
					names.add(p.getName());
				}
				obj.put("onlineplayers", names);
			}
			
			return  obj.toString();
		}
}
