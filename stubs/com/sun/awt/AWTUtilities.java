package com.sun.awt;

import java.awt.Shape;
import java.awt.Window;

/**
 * Stand-in for com.sun.awt.AWTUtilities (JDK 6u10 to 8, gone from JDK 11 on): the two calls
 * SimpleMP3 makes, handed on to Window.setOpacity and Window.setShape.
 */
public class AWTUtilities {

	public static void setWindowOpacity(Window window, float opacity) {
		window.setOpacity(opacity);
	}

	public static void setWindowShape(Window window, Shape shape) {
		window.setShape(shape);
	}
}
