package com.calravo.plugins;

/**
 * Stand-in for the plugin host: creates the plugin class named by its argument, calls
 * loadConfig() and startPlugins(), and endPlugins() when the JVM shuts down.
 */
public class PluginHost {

	public static void main(String[] args) throws Exception {
		final Plugins plugin = (Plugins) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		plugin.loadConfig();
		plugin.startPlugins();
		Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
			public void run() {
				plugin.endPlugins();
			}
		}));
	}
}
