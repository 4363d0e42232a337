/*
 * Stand-in for Sony Ericsson's com.sonyericsson.ams.Installer: takes a suite's JAD and JAR and, on start,
 * records the suite as installed (in ApplicationManager's list, replacing an older one of the same class,
 * and in Installer.installed) instead of installing it on a phone.
 */
package com.sonyericsson.ams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

public class Installer {

	/** The names of the JAD and JAR files of each suite installed, in order. */
	public static final Vector installed = new Vector();

	ApplicationManager manager;
	String jadName, jarName;
	ByteArrayOutputStream jad = new ByteArrayOutputStream(), jar = new ByteArrayOutputStream();

	Installer(ApplicationManager manager) {
		this.manager = manager;
	}

	public OutputStream addJad(String name) {
		jadName = name;
		return jad;
	}

	public OutputStream addJar(String name) {
		jarName = name;
		return jar;
	}

	public void start() throws IOException {
		String text = new String(jad.toByteArray(), "UTF-8");
		String midlet1 = property(text, "MIDlet-1");
		if (midlet1 == null || jar.size() == 0) {
			throw new IOException("not a MIDlet suite: " + jadName + ", " + jarName);
		}
		Application app = new Application(midlet1, property(text, "MIDlet-Version"));
		synchronized (manager) {
			manager.getApplications();
			for (int i = manager.applications.size() - 1; i >= 0; i--) {
				Application a = (Application) manager.applications.elementAt(i);
				if (a.entryPoints[0].className.equals(app.entryPoints[0].className)) {
					manager.applications.removeElementAt(i);
				}
			}
			manager.applications.addElement(app);
		}
		installed.addElement(jadName + " " + jarName);
	}

	static String property(String jad, String key) {
		int i = jad.indexOf(key + ":");
		if (i < 0) {
			return null;
		}
		int end = jad.indexOf('\n', i);
		return jad.substring(i + key.length() + 1, end < 0 ? jad.length() : end).trim();
	}
}
