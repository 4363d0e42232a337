/*
 * Stand-in for Sony Ericsson's com.sonyericsson.ams.Application: an installed MIDlet suite as the
 * ApplicationManager stand-in lists it, with the members the parts call.
 */
package com.sonyericsson.ams;

public class Application {

	public static class EntryPoint {
		public String className;
	}

	EntryPoint[] entryPoints;
	String version;
	boolean started;

	/** A suite from its JAD's MIDlet-1 line ("name, icon, class") and MIDlet-Version. */
	Application(String midlet1, String version) {
		EntryPoint e = new EntryPoint();
		e.className = midlet1.substring(midlet1.lastIndexOf(',') + 1).trim();
		entryPoints = new EntryPoint[] { e };
		this.version = version;
	}

	public EntryPoint[] getEntryPoints() {
		return entryPoints;
	}

	public String getProperty(String key) {
		return key.equals("MIDlet-Version") ? version : null;
	}

	public boolean isStarted() {
		return started;
	}
}
