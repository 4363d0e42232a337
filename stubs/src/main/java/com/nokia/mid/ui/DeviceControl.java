/*
 * Stand-in for Nokia's com.nokia.mid.ui.DeviceControl, which no registry serves. The backlight is a
 * device: this host has none, so the call is taken and does nothing.
 */
package com.nokia.mid.ui;

public class DeviceControl {

	public static void setLights(int num, int level) {
	}
}
