package stubs;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

import org.microemu.cldc.file.FileSystem;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

/**
 * Host fix, not project code: the phone's file system is MicroEmulator's (--impl org.microemu.cldc.file.FileSystem)
 * with one host defect mended, named with --impl stubs.Jsr75FileSystem. JSR-75 says a FileConnection refers to the
 * file by its new name after rename(); MicroEmulator 2.0.4 updates the connection's path but keeps reading and
 * writing the file by its old name. Part 003's download (DownloadManager.startDownload) writes through the renamed
 * connection, as a phone allows.
 */
public class Jsr75FileSystem implements ImplementationInitialization {

	private final FileSystem fileSystem = new FileSystem();

	public void registerImplementation(Map parameters) {
		fileSystem.registerImplementation(parameters);
		final ConnectorDelegate files = ImplFactory.getCGFImplementation("file:");
		try {
			Field schemes = ImplFactory.class.getDeclaredField("implementationsGCF");
			schemes.setAccessible(true);
			((Map) schemes.get(ImplFactory.instance())).put("file", new ConnectorAdapter() {
				public Connection open(String name, int mode, boolean timeouts) throws IOException {
					return renaming((FileConnection) files.open(name, mode, timeouts));
				}
			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static Connection renaming(final FileConnection connection) {
		// Unlike the connection MicroEmulator returns, this proxy implements only FileConnection
		// and its superinterfaces, so a cast to MicroEmulator's own connection class fails.
		return (Connection) Proxy.newProxyInstance(FileConnection.class.getClassLoader(),
				new Class[] { FileConnection.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Object result;
						try {
							result = method.invoke(connection, args);
						} catch (InvocationTargetException e) {
							throw e.getCause();
						}
						if (method.getName().equals("rename")) {
							Field file = connection.getClass().getDeclaredField("file");
							file.setAccessible(true);
							file.set(connection, new File(((File) file.get(connection)).getParentFile(), (String) args[0]));
						}
						return result;
					}
				});
	}

	public void notifyMIDletStart() {
		fileSystem.notifyMIDletStart();
	}

	public void notifyMIDletDestroyed() {
		fileSystem.notifyMIDletDestroyed();
	}
}
