/*
 * One text box serves three edits, chosen by the mode byte: 0 edits the signature, pre-filled from
 * the display name; 1 creates a folder; 2 renames one. commandAction only records the command and
 * starts a thread, and run does the work there, off the command callback. In mode 2 the caller
 * must pass the selected folder through setSelection before OK; its first element, a numeric
 * string, indexes PEMidlet.folders. Folder names pass validateName and are then written with
 * RecordStoreHelper.saveSubdirs before FolderScreen is shown.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * 邮件签名及文件夹名称输入框
 */
public final class NameInputBox extends TextBox
    implements Runnable, CommandListener
{

    /**
     * For any mode other than 0, 1 or 2, the box has an empty title and OK does nothing.
     */
    private byte mode;
    private Command lastCommand;
    /**
     * Used instead of AppResources.cancelCommand when AppResources.platformName matches one
     * platform name; run handles both cancel commands the same way.
     */
    private static Command cancelCommand;
    /**
     * Holds the selected index into PEMidlet.folders as a string; it is null until setSelection is
     * called, which lets validateName compare against every folder.
     */
    private Vector selection;

    public NameInputBox(byte b)
    {
        // Allows up to 1024 characters with no input constraint; the folder modes lower the limit
        // to 16.
        super("", "", 1024, 0);
        selection = null;
        mode = b;
        if(mode == 0)
        {
            setTitle("\u4FEE\u6539\u90AE\u4EF6\u7B7E\u540D");
            setString(PEMidlet.mailAccount.getDisplayName());
        } else
        if(mode == 1)
        {
            setTitle("\u65B0\u5EFA\u6587\u4EF6\u5939");
            setMaxSize(16);
        } else
        if(mode == 2)
        {
            setTitle("\u4FEE\u6539\u6587\u4EF6\u5939\u540D\u79F0");
            setMaxSize(16);
        }
        if(AppResources.platformName.equals("sonyericsson"))
            addCommand(cancelCommand);
        else
            addCommand(AppResources.cancelCommand);
        addCommand(AppResources.okCommand);
        setCommandListener(this);
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        // run reads the command stored here on its own new thread, one thread per command.
        lastCommand = command;
        Thread thread = new Thread(this);
        thread.start();
    }

    public final void setSelection(Vector vector)
    {
        selection = vector;
        if(mode == 2)
        {
            // A non-numeric first element makes parseInt throw NumberFormatException.
            setString(PEMidlet.folders[Integer.parseInt((String)vector.elementAt(0))].getName());
        }
    }

    public final void run()    {
        // Either cancel command returns to the previous screen without saving anything.
        if(lastCommand == AppResources.cancelCommand)
        {
            PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
            return;
        }
        if(lastCommand == cancelCommand)
        {
            PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
            return;
        }
        switch(mode)
        {
        case 0:
            if(lastCommand == AppResources.okCommand)
            {
                PEMidlet.mailAccount.setSignature(getString());
                PEMidlet.saveAccount();
                PEMidlet.showScreen(PEMidlet.instance.getCurrentScreen());
                return;
            }
            break;

        case 1:
            if(lastCommand == AppResources.okCommand)
            {
                String s = TextUtils.removeNewlines(getString());
                if(s.trim().equals("") || s == null)
                {
                    SystemAlert.showInfo("\u6587\u4EF6\u540D\u4E0D\u80FD\u4E3A\u7A7A");
                    return;
                }
                if(validateName())
                {
                    RecordStoreHelper recordstorehelper = new RecordStoreHelper();
                    Folder afolder[] = recordstorehelper.loadSubdirs(PEMidlet.mailAccount.getAccountId());
                    Folder folder = new Folder();
                    folder.setName(TextUtils.removeNewlines(getString()));
                    Folder afolder1[];
                    if(afolder != null && afolder.length > 0)
                    {
                        // The new id is one more than the id of the last loaded folder, not the
                        // largest id. For example, ids 1, 2, 5 give 6, and with no folders the id
                        // is 1.
                        int j = afolder[afolder.length - 1].getId() + 1;
                        folder.setId(j);
                        afolder1 = new Folder[afolder.length + 1];
                        System.arraycopy(afolder, 0, afolder1, 0, afolder.length);
                    } else
                    {
                        folder.setId(1);
                        afolder1 = new Folder[1];
                    }
                    afolder1[afolder1.length - 1] = folder;
                    boolean flag;
                    // Only a successful save updates the in-memory list: the current folders are
                    // copied over the front of the new array, so the new folder stays in the last
                    // slot. FolderScreen is shown whether or not the save worked.
                    if(flag = recordstorehelper.saveSubdirs(PEMidlet.mailAccount.getAccountId(), afolder1))
                    {
                        if(PEMidlet.folders != null && PEMidlet.folders.length > 0)
                            System.arraycopy(PEMidlet.folders, 0, afolder1, 0, PEMidlet.folders.length);
                        PEMidlet.folders = null;
                        PEMidlet.folders = afolder1;
                    }
                    PEMidlet.instance.setScreen(new FolderScreen());
                }
                return;
            }
            break;

        case 2:
            if(lastCommand == AppResources.okCommand)
            {
                String s1 = TextUtils.removeNewlines(getString());
                if(s1.trim().equals("") || s1 == null)
                {
                    SystemAlert.showInfo("\u6587\u4EF6\u540D\u4E0D\u80FD\u4E3A\u7A7A");
                    return;
                }
                // With no selection, OK does nothing and the box stays open.
                if(selection == null || selection.isEmpty())
                    return;
                if(validateName())
                {
                    // Takes the id of the selected folder, renames the first folder with that id,
                    // and then rewrites the whole list.
                    int l = PEMidlet.folders[Integer.parseInt((String)selection.elementAt(0))].getId();
                    RecordStoreHelper recordstorehelper1 = new RecordStoreHelper();
                    String s2 = TextUtils.removeNewlines(getString());
                    for(int k = 0; k < PEMidlet.folders.length; k++)
                    {
                        if(PEMidlet.folders[k].getId() != l)
                            continue;
                        PEMidlet.folders[k].setName(s2);
                        break;
                    }

                    recordstorehelper1.saveSubdirs(PEMidlet.mailAccount.getAccountId(), PEMidlet.folders);
                    PEMidlet.instance.setScreen(new FolderScreen());
                }
                return;
            }
            break;
        }
    }

    /**
     * Rejects empty text, the five reserved folder names from AppResources, and any name another
     * folder already uses. The selected index is skipped, so renaming a folder to its own name
     * passes. For example, with selection "2", folders[2] is not compared.
     */
    private boolean validateName()
    {
        String s = getString();
        if(s.length() == 0)
        {
            SystemAlert.showInfo("\u6587\u4EF6\u5939\u540D\u79F0\u4E0D\u80FD\u4E3A\u7A7A");
            return false;
        }
        String s1 = TextUtils.removeNewlines(getString());
        if(s1.equals(AppResources.inboxName) || s1.equals(AppResources.outboxName) || s1.equals(AppResources.sentName) || s1.equals(AppResources.draftName) || s1.equals(AppResources.junkName))
        {
            SystemAlert.showInfo("\u975E\u6CD5\u6587\u4EF6\u540D");
            return false;
        }
        if(PEMidlet.folders != null && PEMidlet.folders.length > 0)
        {
            int i = -1;
            if(selection != null && selection.size() > 0)
                i = Integer.parseInt((String)selection.elementAt(0));
            for(int j = 0; j < PEMidlet.folders.length; j++)
                if(i != j && s1.equals(PEMidlet.folders[j].getName()))
                {
                    SystemAlert.showInfo("\u8BE5\u6587\u4EF6\u540D\u5DF2\u7ECF\u5B58\u5728");
                    return false;
                }

        }
        return true;
    }

    static 
    {
        // Type 3 is Command.CANCEL, with priority 1.
        cancelCommand = new Command(AppResources.cancelLabel, 3, 1);
    }
}
