package com.calravo.plugins;

/**
 * Stand-in for the plugin host's interface, which can't be had: only the three calls that Start
 * implements.
 */
public interface Plugins {

	public void loadConfig();

	public void startPlugins();

	public void endPlugins();
}
