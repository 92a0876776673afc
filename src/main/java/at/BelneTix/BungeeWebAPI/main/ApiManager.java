package at.BelneTix.BungeeWebAPI.main;

import net.md_5.bungee.api.ProxyServer;

import org.json.simple.JSONObject;

public class ApiManager {

		/**
		 * Returns "{}" when the action is unknown or the key lacks READ, so callers always get a
		 * JSON object.
		 */
		public String request(String r, String apikey){
			JSONObject obj = new JSONObject();
			final ProxyServer s = Main.o.getProxy();
			if(r.equalsIgnoreCase("onlinecount") && Main.mayAccess(apikey, RequestType.READ)){
					obj.put("onlinecount",s.getOnlineCount());
			}
			
			if(r.equalsIgnoreCase("onlineplayers") && Main.mayAccess(apikey, RequestType.READ)) {
				obj.put("onlineplayers", s.getPlayers());
			}
			
			return  obj.toString();
		}
}
