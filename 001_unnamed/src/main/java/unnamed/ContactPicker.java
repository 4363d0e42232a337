package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * 浏览手机的文件系统，选择一个文件（附件）或一个文件夹（存储位置、另存为）
 */
public class ContactPicker extends List implements CommandListener, Runnable {
	/** choose a file */
	public static final byte defaultRoot = 0;
	/** choose a folder */
	public static final byte sourceType = 1;
	public static final byte MODE = 1;

	private byte kind;
	private Vector out;
	private Displayable parent;
	private ResultCallback callback;
	private String path;
	private Vector entries = new Vector();
	private Command pendingCommand;
	private String caption;

	public ContactPicker(byte kind, Vector out, Displayable parent, ResultCallback callback, int listType, String title, String path) {
		super(title, listType);
		this.caption = title;
		this.kind = kind;
		this.out = out;
		this.parent = parent;
		this.callback = callback;
		this.path = path.startsWith("/") ? path.substring(1) : path;
		addCommand(AppResources.okCommand);
		addCommand(AppResources.openCommand);
		addCommand(AppResources.backCommand);
		setCommandListener(this);
		list(this.path);
	}

	/** The file name of a path. */
	public static String toPath(String fullPath) {
		return fullPath.substring(fullPath.lastIndexOf('/') + 1);
	}

	/** Shows the folders (and in file mode the files) under dir; "" lists the roots. */
	private void list(String dir) {
		String[] found;
		if (dir.length() == 0) {
			Vector roots = new RootLister().getRoots();
			found = new String[roots.size()];
			roots.copyInto(found);
		} else if ((found = FileManager.listFiles("/" + dir)) == null) {
			// a folder that cannot be read (not made yet): start from the roots
			list("");
			return;
		}
		Vector names = new Vector();
		for (int i = 0; i < found.length; i++) {
			if (found[i].endsWith("/") || this.kind == defaultRoot) {
				names.addElement(found[i]);
			}
		}
		this.path = dir;
		this.entries = names;
		deleteAll();
		for (int i = 0; i < names.size(); i++) {
			append((String) names.elementAt(i), null);
		}
		setTitle(dir.length() == 0 ? this.caption : "/" + dir);
	}

	public void commandAction(Command command, Displayable displayable) {
		this.pendingCommand = command;
		new Thread(this).start();
	}

	public void run() {
		int index = getSelectedIndex();
		String name = index >= 0 && index < this.entries.size() ? (String) this.entries.elementAt(index) : null;
		if (this.pendingCommand == AppResources.backCommand) {
			if (this.path.length() == 0) {
				PEMidlet.instance.setScreen(this.parent);
			} else {
				String up = this.path.substring(0, this.path.length() - 1);
				list(up.substring(0, up.lastIndexOf('/') + 1));
			}
		} else if (name != null && !name.endsWith("/")) {
			choose(this.path + name);
		} else if (this.pendingCommand == AppResources.okCommand && this.kind != defaultRoot) {
			choose(name != null ? this.path + name : this.path);
		} else if (name != null) {
			list(this.path + name);
		}
	}

	private void choose(String chosen) {
		if (chosen.length() == 0) {
			return;
		}
		if (this.kind == defaultRoot) {
			RecordEntry entry = new RecordEntry();
			entry.setDetail(chosen);
			entry.setLabel(toPath(chosen));
			try {
				FileConnection conn = (FileConnection) Connector.open("file:///" + chosen, Connector.READ);
				entry.setTimestamp(conn.fileSize());
				conn.close();
			} catch (Exception e) {
				return;
			}
			this.out.addElement(entry);
		} else {
			this.out.addElement(chosen);
		}
		PEMidlet.instance.setScreen(this.parent);
		this.callback.onConfirm();
	}
}
