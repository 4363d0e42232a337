/*
 * Shows a list screen whose rows and commands depend on an integer mode. Mode 1 lists given
 * entries for adding as contacts, and mode 3 edits a compose form's recipient list. Mode 2 loads
 * address book entries on a background thread for multiple choice, and mode 5 loads all contacts
 * to pick one to save into. The constructors and refresh() build the rows for the mode, run()
 * fills rows from ContactStore, commandAction() reacts to the user, and onConfirm() continues a
 * step chosen through the static pendingAction. Leaving mode 5 through back or onConfirm returns
 * to mode 1 after reset() clears the contact state.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class SelectionList extends List
    implements ResultCallback, Runnable, CommandListener {

    /**
     * The caller's own Vector, not a copy, so the placeholder removal done by the constructor is
     * seen by the caller too.
     */
    private Vector items;

    private TextField inputField;

    /**
     * Screen shown on back or cancel. In mode 3 it is cast to ComposeForm, and in mode 2 without
     * an input field it is cast to List.
     */
    private Displayable parentScreen;

    /**
     * The compose form item being edited in mode 3, compared by identity to decide which address
     * field receives the result.
     */
    private StringItem statusItem;
    private String defaultValue = "";
    /**
     * The mode.
     */
    private int mode = 0;

    /**
     * The contacts.
     */
    private ContactInfo[] entries = null;
	/**
	 * The contact picked from the mode 5 entries to receive a value; reset() clears it.
	 */
	private ContactInfo current = null;

    /**
     * Read and reset to -1 by onConfirm(), where the values 1, 2 and 3 select the next step. Being
     * static, it is shared by every instance.
     */
    public static byte pendingAction = -1;

    /**
     * Instantiates a new contact list.
     *
     * @param mode       the mode
     * @param parentWin  the parent win
     * @param items      the items
     * @param statusItem the status item
     */

    public SelectionList(final int mode,
    					final Displayable parentWin , final Vector items, final StringItem statusItem) {
    	// The mode is also passed as the LCDUI list type, where 1 is EXCLUSIVE and 3 is IMPLICIT.
    	super("", mode);
        this.mode = mode;
        this.parentScreen = parentWin;
        this.items = items;
        // Drops the "<hint>" placeholder row a caller may pass in, so it is not listed as an
        // entry.
        for(int i = 0; i < this.items.size(); i++) {
        	String item = (String)this.items.elementAt(i);
        	if(item.equals("<" + AppResources.clickAddHintText + ">")) {
            	this.items.removeElementAt(i);
        	}
        }       
        this.statusItem = statusItem;
        this.refresh();
    }

    /**
     * Instantiates a new list that loads the address book.
     *
     * @param mode      the mode
     * @param parentWin the parent win
     * @param input     the input
     */

    private SelectionList(final int mode, final Displayable parentWin, final TextField input) {
        // Starts with one blank row so that run() can overwrite row 0 with the first contact.
        super("", List.MULTIPLE);
        super.append(" ",null);
        // The mode is fixed at 2 whatever value is passed in.
        this.mode = 2;
        addCommand(AppResources.backCommand);
        setCommandListener(this);
        this.parentScreen = parentWin;
        this.inputField = null;

        this.setTitle(
    			AppResources.fetchingAddressText + "...");
    	// The address book is read on its own thread, so the title shows the fetching text until
    	// run() replaces it.
    	Thread fetch = new Thread(this);
        fetch.start();
    }

    /**
     * Refresh.
     */
    private void refresh() {
    	// Mode 5 clears the list and reloads contacts in the background. The add command is
    	// removed until the list is back in mode 1.
    	if (this.mode == 5) {
    		this.setTitle(
    				AppResources.updateAddressLabel);
    		this.deleteAll();
    		removeCommand(AppResources.addCommand);
    		Thread fetch = new Thread(this);
    		fetch.start();
    	} else if (this.mode == 1) {
    		this.setTitle(
    				AppResources.saveContactLabel);
    		this.deleteAll();
    		
            for (int i = 0; i < items.size(); i++) {
                append(this.items.elementAt(i).toString(),
                        null);
            }
            removeCommand(AppResources.saveCommand);            
            this.addCommand(AppResources.backCommand);
            this.addCommand(AppResources.addCommand);
            this.setCommandListener(this);
    	} else if (this.mode == 3) {
            this.setTitle(
                    AppResources.addressTitle);
            this.deleteAll();
    		this.append(AppResources.pickFromBookLabel,
                    null);
            this.append(AppResources.enterAddressLabel,
                    null);

            for (int i = 0; i < items.size(); i++) {
                this.append(this.items.elementAt(i).toString(),
                        null);
            }
            this.addCommand(AppResources.okCommand);
            this.addCommand(AppResources.cancelCommand);
            this.addCommand(AppResources.deleteCommand);
            this.addCommand(AppResources.deleteAllCommand);
            this.setCommandListener(this);
    	}
    }

    public final void commandAction(final Command command, final Displayable d) {
        // Read once up front; it is -1 when no row is selected.
        int index = this.getSelectedIndex();
        int length = this.size();

        if (command == AppResources.addCommand) {
        	if (index < 0) {
        		return;
        	}
        	// The parsed fields at indexes 0 to 2 are checked as surname, name and email, as the
        	// warning texts show, and the first field found too long wins.
        	String item = getString(index);
        	ItemParser parser = new ItemParser();
			String[] addrs = parser.parse(item);
			
			if(addrs[0] != null && addrs[0].equals("") == false && addrs[0].length() > ContactStore.defaultWidth) {
				Alert messageDialog = new Alert(AppResources.noticeText, AppResources.surnameTooLongText, null, 
        				AlertType.WARNING);
				// The warning times out after 2000 ms and is followed by the ItemParser editor, so
				// the user can shorten the field.
				messageDialog.setTimeout(2000);
	            PEMidlet.instance.showAlert(messageDialog, this);
	            messageDialog.addCommand(AppResources.okCommand);
	            PEMidlet.instance.showAlert(messageDialog, new ItemParser(this, (byte) 0, index, item, this));
				return;
			}
			else if(addrs[1] != null && addrs[1].equals("") == false  && addrs[1].length() > ContactStore.defaultWidth) {
				Alert messageDialog = new Alert(AppResources.noticeText, AppResources.nameTooLongText, null, 
        				AlertType.WARNING);
				messageDialog.setTimeout(2000);
	            PEMidlet.instance.showAlert(messageDialog, this);
	            messageDialog.addCommand(AppResources.okCommand);
	            PEMidlet.instance.showAlert(messageDialog, new ItemParser(this, (byte) 0, index, item, this));
				return;
			}
			else if(addrs[2] != null && addrs[2].equals("") == false  && addrs[2].length() > ContactStore.defaultWidth) {
				Alert messageDialog = new Alert(AppResources.noticeText, AppResources.emailTooLongText, null, 
        				AlertType.WARNING);
				messageDialog.setTimeout(2000);
	            messageDialog.addCommand(AppResources.okCommand);
	            PEMidlet.instance.showAlert(messageDialog, new ItemParser(this, (byte) 0, index, item, this));
				return;
			}
        	// All fields fit, so the editor opens directly in mode 0.
        	PEMidlet.instance.setScreen(new ItemParser(this, (byte) 0, index, item, this));
        } else if (command == AppResources.saveCommand) {
        	// The save command is added only by run() in mode 5, which appends one row per contact
        	// in entries order, so the row index selects the contact directly.
        	current = entries[index];
        	// A contact with no blank phone slot gets the contact-full dialog instead of the
        	// editor.
        	if(isComplete(current)) {
        		Canvas dialog = new MessageDialog(AppResources.contactFullText, this, this);
        		PEMidlet.instance.setScreen(dialog);
        		dialog.repaint();
            }
    		else {
				String[] phones = current.getPhones();
				// Only the first blank slot is filled, and setting i to the length ends the loop.
				// For slots {"123", "", ""}, slot 1 is filled.
				for(int i = 0; i < phones.length; i++) {
					if(TextUtils.trimOrEmpty(phones[i]).equals("")) {
						// fill the first blank slot and stop
						phones[i] = extractName(defaultValue);
        				i = phones.length;
		        	}
        		}				
        		current.setPhones(phones);
        		PEMidlet.instance.setScreen(new ItemParser(this, ItemParser.MODE_SAVE, current, this));
        	}
        } else if (command == AppResources.backCommand) {
        	// Back from mode 5 goes to the mode 1 list after clearing the loaded contacts, instead
        	// of leaving this screen.
        	if (mode == 5) {
        		mode = 1;
        		this.reset();
				this.refresh();
				PEMidlet.instance.setScreen(this);
			} else
	        {
	        	PEMidlet.instance.setScreen(this.parentScreen);
	        }
        } else if (command == AppResources.cancelCommand) {
        	PEMidlet.instance.setScreen(this.parentScreen);
        } else if (command == AppResources.okCommand) {
            // Rows from index 2 onward are joined with ";". For example, "A<a@x>" and "B<b@x>"
            // give "A<a@x>;B<b@x>", which is then normalized and split into addresses.
            if (mode == 3) {
                boolean[] flags = new boolean[length];
                this.getSelectedFlags(flags);

                String listValue = "";

                for (int i = 2; i < length; i++) {
                    if (listValue.length() > 0) {
                        listValue = listValue + ";";
                    }

                    String from = getString(i);
                    listValue = listValue + from;
                }


                String[] toAddresses = TextUtils.splitTagList(
                		TextUtils.normalizeAddressList(listValue.trim(), true));
                
                // When no address is left, the add hint is put back in the item.
                if(toAddresses == null || toAddresses.length == 0) {
        			statusItem.setText(AppResources.clickAddHintText);
                }
                else {
                	String value = TextUtils.joinAddressTypes(toAddresses);
                	statusItem.setText(value.trim());
                }
                
                // The item's identity picks which field of the compose form takes the parsed
                // addresses.
                if(statusItem == ((ComposeForm)parentScreen).toItem)
                	((ComposeForm)parentScreen).setToAddresses(toAddresses);
                else if(statusItem == ((ComposeForm)parentScreen).ccItem)	
                	((ComposeForm)parentScreen).setCcAddresses(toAddresses);
                else if(statusItem == ((ComposeForm)parentScreen).bccItem)	
                	((ComposeForm)parentScreen).setBccAddresses(toAddresses);

                PEMidlet.instance.setScreen(parentScreen);
            } else if (mode == 2) {
                boolean[] flags2 = new boolean[length];
                getSelectedFlags(flags2);

                // With no input field, each checked row is appended to the parent screen, which
                // must then be a List.
                if (inputField == null) {
                    for (int i = 0; i < length; i++) {
                        if (flags2[i] == true) {
                            ((List) parentScreen)
                                .append(getString(i), null);
                        }
                    }

                    PEMidlet.instance.setScreen(this.parentScreen);

                    return;
                }

                String from2 = "";
                String curInput = inputField.getString().trim();

                for (int i = 0; i < length; i++) {
                    if (flags2[i] == true) {
                        String toValue = getString(i);
                        from2 = from2 + toValue;
                    }
                }

                if (curInput.length() > 0) {
                    from2 = ";" + from2;
                }

                from2 = curInput + from2;

                if (from2.startsWith(";")) {
                    from2 = from2.substring(1, from2.length());
                }

                if (from2.endsWith(";")) {
                    if (from2.substring(from2.length() - 2, from2.length() - 1)
                                 .equals(";")) {
                        from2 = from2.substring(0, from2.length() - 1);
                    }
                }

                inputField.setString(from2);
                PEMidlet.instance.setScreen(this.parentScreen);
            }
        } else if (command == AppResources.deleteCommand) {
        	// Rows 0 and 1 are the fixed action rows and cannot be deleted.
        	if (index > 1)
        		this.delete(this.getSelectedIndex());
        } else if (command == AppResources.deleteAllCommand) {
        	// Delete-all keeps the two action rows by adding them back, and does nothing when only
        	// those rows exist.
        	if (this.size() > 2) {
        		this.deleteAll();
	            this.append(AppResources.pickFromBookLabel, null);
	            this.append(AppResources.enterAddressLabel, null);
        	}
        } else if (mode == 3) {
        	if (index > -1) {
        		if (index == 0) {
        			PEMidlet.instance.setScreen(new SelectionList(2, this, null));
            	}
            	else {
                    String item = getString(index);
                    PEMidlet.instance.setScreen(new ItemParser(this, ItemParser.MODE_EDIT, index, item, this));
            	}
    		}
    		else {
    			// nothing selected
    			MessageAlert messageDialog = new MessageAlert(AppResources.noSelectionText, this, AppResources.backCommand, null, null, (byte) 0);
                // With nothing selected, a notice is shown that offers back to this list.
                PEMidlet.instance.setScreen(messageDialog);
    		}
        }
    }

    public final void run() {
    	// Mode 5 reads every contact, keeps them in entries in list order, and shows the name
    	// followed by the email on each row.
    	if (mode == 5) {
	        ContactStore.checkPimSupport();
	        Vector vContacts = ContactStore.listAllContacts();
	        ContactStore.closeContactList();
	        entries = new ContactInfo[vContacts.size()];
	        vContacts.copyInto(entries);
	        // The Vector is no longer needed once copied, and the collector is asked to run.
	        System.gc();

	        this.setTitle(
	        		AppResources.selectContactLabel);
	
	        if ((entries != null) && (entries.length > 0)) {
				for(int i = 0; i < entries.length; i++) {
					StringBuffer buffer = new StringBuffer();
					if(TextUtils.trimOrEmpty(entries[i].getName()).equals("") == false)
						buffer.append(entries[i].getName());
					if(TextUtils.trimOrEmpty(entries[i].getEmail()).equals("") == false)
						buffer.append(entries[i].getEmail());
					this.append(buffer.toString(), null);
				}
				// Save is offered only when at least one contact exists; the listener is set
				// either way.
				this.addCommand(AppResources.saveCommand);
	        }
	        this.setCommandListener(this);
    	} else
	        {
	            try {
	                Vector candidateContacts = new Vector();
	                ContactStore.checkPimSupport();
	                candidateContacts = ContactStore.listContacts();
	                ContactStore.closeContactList();
	                this.setTitle(
	                        AppResources.addressListLabel);

	                if ((candidateContacts != null) &&
	                        (candidateContacts.size() > 0)) {
	                    // Each row is built from the name, the email and the first phone slot in
	                    // angle brackets, then normalized as an address.
	                    for (int j = 0; j < candidateContacts.size(); j++) {
	                        ContactInfo c = (ContactInfo) candidateContacts.elementAt(j);
	                        String[] cMails = c.getPhones();
	                        StringBuffer buffer = new StringBuffer();
	                        if(TextUtils.trimOrEmpty(c.getName()).equals("") == false)
	                        	buffer.append(c.getName());
	                        if(TextUtils.trimOrEmpty(c.getEmail()).equals("") == false)
	                        	buffer.append(c.getEmail());
	                        buffer.append(TextUtils.wrapInAngles(cMails[0]));
	                        String value = TextUtils.normalizeAddressList(buffer.toString(), true);
	                        if (j > 0) {
	                            this.append(value, null);
	                        } else {
	                            // The first contact replaces the blank placeholder row made by the
	                            // private constructor.
	                            this.set(0, value, null);
	                        }
	                    }
	                    addCommand(AppResources.okCommand);
	                } else {
	                    // With no contacts, the placeholder is removed and the list is left empty,
	                    // with only the back command.
	                    this.deleteAll();
	                }
	            } catch (Exception e) {
	            	// Any failure while reading shows the error title and an empty list.
	            	this.setTitle(
	                AppResources.fetchAddressErrorText);
	            	this.deleteAll();
	            }
	            
	        }

    }


	/**
	 * Returns null for null or blank input. Otherwise the text after the first '<' (only when '<'
	 * is not at index 0), or else the whole trimmed text, goes through wrapInAngles. One enclosing
	 * pair of angle brackets is then removed if present.
	 */
	private static String extractName(final String email) {
		if(email == null || email.trim().equals(""))
			return null;
		String value = email.trim();
		String mail;
		int index = value.indexOf("<");
		if(index > 0) {
			mail = value.trim().substring(index+1, value.length());
			mail = TextUtils.wrapInAngles(mail);
		}	
		else {
			mail = value.trim().substring(0, value.length());
			mail = TextUtils.wrapInAngles(mail);
		}
		if(mail.startsWith("<") && mail.endsWith(">")) {
			mail = mail.substring(1, mail.length()-1);
		}
		return mail;
	}   
	
	/**
	 * Drops the loaded contacts and the chosen one so that the array can be collected.
	 */
	private void reset() {
		current = null;
		defaultValue = "";
		if(entries != null && entries.length != 0) {
			for(int i = 0; i < entries.length; i++)
				entries[i] = null;
		}
		entries = null;
	}

	/**
	 * Tells whether every phone slot of the contact is filled.
	 */
    private static boolean isComplete(final ContactInfo current) {
		// An empty phone array counts as complete, since the loop finds no blank slot.
		String[] phones = current.getPhones();
		for(int i = 0; i < phones.length; i++) {
			if(TextUtils.trimOrEmpty(phones[i]).equals(""))
				return false;
    	}				
        return true;
    }

	public void onConfirm() {
		// Each handled value resets pendingAction to -1 first, so a second call does nothing.
		if(pendingAction == 1) {
			pendingAction = -1;

			// Value 1 replaces all phone slots: each becomes "" and slot 0 takes
			// extractName(defaultValue). The save editor then opens.
			String[] phones = current.getPhones();
			for(int i = 0; i < phones.length; i++) {
				phones[i] = null;
        		phones[i] = "";
			}
			phones[0] = extractName(defaultValue);
			current.setPhones(phones);
			PEMidlet.instance.setScreen(new ItemParser(this, ItemParser.MODE_SAVE, current, this));
    		
    	} else if(pendingAction == 2) {
			pendingAction = -1;
			String value = defaultValue;
			
			// Value 2 opens the editor in mode 0 for row 1 with defaultValue.
			PEMidlet.instance.setScreen(new ItemParser(this, (byte) 0, 1, value, this));
    		
    	} else if(pendingAction == 3) {
			pendingAction = -1;		
			// Value 3 returns to the mode 1 list after clearing the loaded contacts.
			mode = 1;
			reset();
			refresh();
			PEMidlet.instance.setScreen(this);
    	}
	}

	/**
	 * Takes no action on the value it receives.
	 */
	public void onConfirmValue(String value) {
	}
}
