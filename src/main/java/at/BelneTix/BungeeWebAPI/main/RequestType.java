package at.BelneTix.BungeeWebAPI.main;

/*
 * all types who needs permissions.
 * example: 
 * READ: check if you can read some informations. 
 */
public enum RequestType {
		/**
		 * The constant name becomes the YAML flag under each key, e.g. "<key>.READ".
		 */
		READ;
}
