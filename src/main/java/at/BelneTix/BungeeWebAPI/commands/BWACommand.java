/*
 * Registers the proxy command bwa; "/bwa createkey" from a sender holding bwa.createkey mints a
 * new API key and sends it back.
 */
package at.BelneTix.BungeeWebAPI.commands;

import at.BelneTix.BungeeWebAPI.main.Main;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.plugin.Command;

public class BWACommand extends Command{

	public BWACommand() {
		super("bwa");
	}

	@Override
	public void execute(CommandSender sender, String[] args) {
		if(args.length == 0){
			return;
		}
		String method = args[0];
		
		// Any other subcommand, or a sender lacking the permission, gets no reply.
		if(method.equalsIgnoreCase("createkey") && sender.hasPermission("bwa.createkey")){
			String key = Main.registerApiKey();
			sender.sendMessage(key);
		}
		
	}
	
	
	
	
}
