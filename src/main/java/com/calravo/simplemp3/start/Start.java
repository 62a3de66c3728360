/*
 * Opens the player window, kept on top and centred on screen, either as a standalone program
 * through main or when the plugin host calls startPlugins; the other two plugin hooks do nothing.
 */
package com.calravo.simplemp3.start;

import com.calravo.plugins.Plugins;
import com.calravo.simplemp3.view.SimpleMP3;

/**
 * <h1>项目开始启动</h1>
 * <p>作为插件统一项目启动方式</p>
 */
public class  Start implements Plugins{
	
	public static void main(String[] args) {
		SimpleMP3 mp3 = new SimpleMP3();
		mp3.setOnTop(true);
		mp3.setLocationRelativeTo(null);
		mp3.setVisible(true);
	}
	
	/**
	 * {@inheritDoc}
	 */
	public void loadConfig() {
		
	}

	/**
	 * {@inheritDoc}
	 */
	public void endPlugins() {
		
	}

	/**
	 * {@inheritDoc}
	 */
	public void startPlugins() {
		SimpleMP3 mp3 = new SimpleMP3();
		mp3.setOnTop(true);
		mp3.setLocationRelativeTo(null);
		mp3.setVisible(true);
	} 
	
}
