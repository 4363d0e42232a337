package unnamed;

import harness.Emulator;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/** Steps on the compose form that the tests share. */
public class Compose {

	/** Puts e/plan.txt on the phone's memory card; returns the phone's file system folder. */
	public static File planFile() throws Exception {
		// The emulator's file system under the home folder; its e/ folder must already exist.
		File phone = new File(System.getProperty("user.home"), ".microemulator/filesystem");
		FileOutputStream out = new FileOutputStream(new File(phone, "e/plan.txt"));
		out.write("Plan for Monday".getBytes());
		out.close();
		return phone;
	}

	/** From the main menu: the first entry, 写邮件. */
	public static ComposeForm open() throws Exception {
		// Index 0 is 写邮件 in the menu order.
		Phone.pick(0);
		return (ComposeForm) Emulator.waitForScreen(ComposeForm.class, Phone.WAIT);
	}

	public static TextField field(Form form, String label) {
		for (int i = 0; i < form.size(); i++) {
			if (form.get(i) instanceof TextField && label.equals(form.get(i).getLabel())) {
				return (TextField) form.get(i);
			}
		}
		throw new AssertionError("no field " + label);
	}

	/** Fires an item's command, as selecting the item does. */
	public static void item(ComposeForm form, StringItem item) {
		// Calls the form's handler directly, passing the item where a Displayable is expected.
		form.commandAction(AppResources.addAddressCommand, item);
	}

	/** Types an address into To/Cc/Bcc through the address list and its edit form. */
	public static void to(ComposeForm form, StringItem item, String address) throws Exception {
		item(form, item);
		List list = (List) Emulator.waitForScreen(SelectionList.class, Phone.WAIT);
		// Entry 1 is the typed-address form; entry 0 would open the address book.
		list.setSelectedIndex(1, true);
		Emulator.display().commandAction(List.SELECT_COMMAND, list);
		Form edit = (Form) Emulator.waitForScreen(ItemParser.class, Phone.WAIT);
		field(edit, "邮件地址").setString(address);
		Emulator.command("确定");
		// Confirming the edit returns to the address list, and a second 确定 returns to the form.
		Emulator.waitForScreen(SelectionList.class, Phone.WAIT);
		Emulator.command("确定");
		Emulator.waitForScreen(ComposeForm.class, Phone.WAIT);
	}

	/** Switches to the attachment tab and adds a phone file through the file browser. */
	public static void attach(ComposeForm form, String folder, String name) throws Exception {
		tab(form, 1);
		Emulator.command("添加附件");
		List picker = (List) Emulator.waitForScreen(ContactPicker.class, Phone.WAIT);
		select(picker, folder);
		// The file list's title starts with "/" once a folder is open. Waiting for it keeps the
		// name from being looked up in the folder list.
		Emulator.waitFor(new Emulator.Condition() {
			public boolean met() {
				return ((List) Emulator.current()).getTitle().startsWith("/");
			}
		}, Phone.WAIT);
		select((List) Emulator.current(), name);
		Emulator.waitForScreen(ComposeForm.class, Phone.WAIT);
	}

	/** Picks a tab of the form's tab bar, as tapping it does. */
	public static void tab(ComposeForm form, int index) {
		TabBarItem bar = (TabBarItem) form.get(0);
		// Set directly, then the form is told as a tap would; tab 0 holds the fields, tab 1 the
		// attachments.
		bar.selected = index;
		form.itemStateChanged(bar);
	}

	private static void select(List list, String entry) throws Exception {
		for (int i = 0; i < list.size(); i++) {
			if (list.getString(i).equals(entry)) {
				list.setSelectedIndex(i, true);
				Emulator.display().commandAction(List.SELECT_COMMAND, list);
				return;
			}
		}
		throw new AssertionError("no " + entry + " in " + list.getTitle());
	}
}
