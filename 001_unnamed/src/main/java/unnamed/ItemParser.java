package unnamed;

import com.jalnovia.main.PEMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * 地址编辑表单（姓、名、邮件地址），以及地址的拆分；
 * 模式 0 把地址存为新联系人，MODE_EDIT 改写地址列表中的一项，MODE_SAVE 更新已有联系人
 */
public final class ItemParser extends Form implements CommandListener {
	public static final byte MODE_EDIT = 1;
	public static final byte MODE_SAVE = 2;

	private SelectionList parent;
	private byte mode;
	private int index;
	private ContactInfo contact;
	private TextField surname = new TextField("姓", "", 32, TextField.ANY);
	private TextField given = new TextField("名", "", 32, TextField.ANY);
	private TextField email = new TextField("邮件地址", "", 64, TextField.EMAILADDR);

	public ItemParser() {
		super("");
	}

	public ItemParser(SelectionList parent, byte mode, int index, String item, SelectionList callback) {
		this(parent, mode);
		this.index = index;
		if (index != 1 || mode != MODE_EDIT) {
			String[] parts = parse(item);
			this.surname.setString(parts[0]);
			this.given.setString(parts[1]);
			this.email.setString(parts[2]);
		}
	}

	public ItemParser(SelectionList parent, byte mode, ContactInfo contact, SelectionList callback) {
		this(parent, mode);
		this.contact = contact;
		this.surname.setString(contact.getName());
		this.given.setString(contact.getEmail());
		this.email.setString(contact.getPhones()[0]);
	}

	private ItemParser(SelectionList parent, byte mode) {
		super(mode == MODE_EDIT ? AppResources.enterAddressLabel : AppResources.saveContactLabel);
		this.parent = parent;
		this.mode = mode;
		append(this.surname);
		append(this.given);
		append(this.email);
		addCommand(AppResources.okCommand);
		addCommand(AppResources.backCommand);
		setCommandListener(this);
	}

	/** Splits "Surname Given"<address> into {surname, given name, address}. */
	public String[] parse(String item) {
		String[] parts = { "", "", "" };
		String value = TextUtils.trimOrEmpty(item);
		int lt = value.indexOf('<');
		String name = lt >= 0 ? value.substring(0, lt) : "";
		parts[2] = TextUtils.stripTrailingSeparators(TextUtils.stripSpecialChars(lt >= 0 ? value.substring(lt) : value));
		name = TextUtils.trimOrEmpty(TextUtils.stripSpecialChars(name));
		int space = name.indexOf(' ');
		parts[0] = space >= 0 ? name.substring(0, space) : name;
		parts[1] = space >= 0 ? name.substring(space + 1).trim() : "";
		return parts;
	}

	public final void commandAction(Command command, Displayable displayable) {
		if (command == AppResources.okCommand) {
			String address = this.email.getString().trim();
			if (address.length() == 0) {
				PEMidlet.instance.setScreen(new MessageAlert(AppResources.noMailAddressText, this, AppResources.okCommand, null, null, (byte) 0));
				return;
			}
			String name = (this.surname.getString().trim() + " " + this.given.getString().trim()).trim();
			if (this.mode == MODE_EDIT) {
				String value = name.length() > 0 ? "\"" + name + "\"<" + address + ">" : "<" + address + ">";
				if (this.index == 1) {
					this.parent.append(value, null);
				} else {
					this.parent.set(this.index, value, null);
				}
			} else {
				if (this.contact == null) {
					this.contact = new ContactInfo();
				}
				this.contact.setName(this.surname.getString().trim());
				this.contact.setEmail(this.given.getString().trim());
				String[] phones = this.contact.getPhones();
				phones[0] = address;
				this.contact.setPhones(phones);
				ContactStore.checkPimSupport();
				int result = this.mode == MODE_SAVE ? ContactStore.updateContact(this.contact) : ContactStore.addContact(this.contact);
				ContactStore.closeContactList();
				PEMidlet.instance.setScreen(new MessageAlert(result == 2 ? AppResources.saveOkText : AppResources.saveFailText, this.parent, AppResources.okCommand, null, null, (byte) 0));
				return;
			}
		}
		PEMidlet.instance.setScreen(this.parent);
	}
}
