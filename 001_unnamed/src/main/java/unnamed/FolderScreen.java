package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * 本地文件夹列表：新建、重命名、删除、打开
 */
public final class FolderScreen extends List implements CommandListener {
	private static final Command newCommand = new Command("新建文件夹", Command.SCREEN, 2);
	private static final Command renameCommand = new Command("重命名", Command.SCREEN, 3);

	public FolderScreen() {
		super("本地文件夹", List.IMPLICIT);
		reload();
		addCommand(AppResources.backCommand);
		addCommand(AppResources.openCommand);
		addCommand(newCommand);
		addCommand(renameCommand);
		addCommand(AppResources.deleteCommand);
		setCommandListener(this);
	}

	public final void reload() {
		deleteAll();
		for (int i = 0; PEMidlet.folders != null && i < PEMidlet.folders.length; i++) {
			append(PEMidlet.folders[i].getName(), null);
		}
	}

	public final void commandAction(Command command, Displayable displayable) {
		int index = getSelectedIndex();
		PEMidlet.instance.setLastScreen(this);
		if (command == AppResources.backCommand) {
			PEMidlet.instance.setScreen(PEMidlet.instance.openMainScreen());
		} else if (command == newCommand) {
			PEMidlet.instance.setScreen(new NameInputBox((byte) 1));
		} else if (index < 0) {
			return;
		} else if (command == renameCommand) {
			NameInputBox box = new NameInputBox((byte) 2);
			Vector selection = new Vector();
			selection.addElement(String.valueOf(index));
			box.setSelection(selection);
			PEMidlet.instance.setScreen(box);
		} else if (command == AppResources.deleteCommand) {
			Folder[] rest = new Folder[PEMidlet.folders.length - 1];
			for (int i = 0, n = 0; i < PEMidlet.folders.length; i++) {
				if (i != index) {
					rest[n++] = PEMidlet.folders[i];
				}
			}
			new AsyncLauncher("删除文件夹", "确定删除文件夹“" + PEMidlet.folders[index].getName() + "”吗？", rest);
		} else {
			PEMidlet.instance.setScreen(new MailListScreen(11 + PEMidlet.folders[index].getId()));
		}
	}
}
