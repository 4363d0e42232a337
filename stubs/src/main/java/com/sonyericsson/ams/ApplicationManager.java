/*
 * Stand-in for the Sony Ericsson application manager com.sonyericsson.ams.ApplicationManager (a phone
 * function no registry serves): it lists the running MIDlet suite and the suites its Installer installed,
 * and hands out that Installer.
 */
package com.sonyericsson.ams;

import java.util.Vector;

import org.microemu.MIDletBridge;

public class ApplicationManager {

	static final ApplicationManager manager = new ApplicationManager();

	/** The installed applications (Application), the running suite first. */
	final Vector applications = new Vector();

	public static ApplicationManager getApplicationManager() {
		return manager;
	}

	public synchronized Application[] getApplications() {
		if (applications.isEmpty() && MIDletBridge.getCurrentMIDlet() != null) {
			Application running = new Application(MIDletBridge.getCurrentMIDlet()
					.getAppProperty("MIDlet-1"), MIDletBridge.getCurrentMIDlet().getAppProperty("MIDlet-Version"));
			running.started = true;
			applications.addElement(running);
		}
		Application[] a = new Application[applications.size()];
		applications.copyInto(a);
		return a;
	}

	public Installer getInstaller(boolean silent) {
		return new Installer(this);
	}
}
