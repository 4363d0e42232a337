/*
 * Reacts to a pushed message by its first 256 bytes, compared in upper case. "//UID" queues an
 * "emn" marker and can start a new-mail check, and "//BOM" wipes all local account data and quits.
 * initialize performs that wipe: it clears the in-memory session, mails and folders, deletes every
 * record store and the PushMail folder on each file root, then informs the user and ends the
 * MIDlet.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;

public final class ResponseParser implements Runnable {
    private ByteArrayInputStream input;
    private byte[] buffer = new byte[256];
    /**
     * Shared queue of pending notices; only an entry added to an empty queue triggers
     * checkNewMail, and later ones just wait in it.
     */
    public static Vector pendingEntries = new Vector(3);

    public ResponseParser(ByteArrayInputStream input) {
        this.input = input;
        // Reads up to 256 bytes once; a shorter message leaves the rest of the buffer as zero
        // bytes.
        this.input.read(buffer, 0, 256);
    }

    public final void run() {
        // Decoded with the platform default encoding; leftover zero bytes become trailing
        // characters and don't affect the prefix tests.
        String content = new String(this.buffer);
        String upper;

        if ((upper = content.toUpperCase()).startsWith("//UID")) {
            if (pendingEntries.size() == 0) {
                pendingEntries.addElement("emn");
                PEMidlet midlet;
                (midlet = PEMidlet.instance).checkNewMail();
            } else {
                pendingEntries.addElement("emn");
            }
            return;
        }

        if (upper.startsWith("//COF")) {
            String header = upper;
            String prefix = "//COF:";
            int start;
            int end;

            if ((start = header.indexOf(prefix)) >= 0 && (end = header.indexOf("/", start)) > 0) {
                header.substring(start + prefix.length(), end);
                header.indexOf("/", end);
            }
            return;
        }

        if (upper.startsWith("//BOM")) {
            initialize();
        }
    }

    public static void initialize() {
        PEMidlet.session = null;
        PEMidlet.mailAccount = null;
        PEMidlet.clearMails();
        PEMidlet.clearFolders();

        RecordStoreHelper recordHelper = new RecordStoreHelper();
        // All record stores are removed before loadSysInfo runs, so the session is rebuilt from
        // whatever that call returns after the wipe, and its index is set to 0.
        RecordStoreHelper.deleteAllStores();

        PEMidlet.session = recordHelper.loadSysInfo();
        PEMidlet.session.setIndex(0);

        // remove the PushMail folder on every storage root
        int deletedCount = 0;
        FileManager fileManager = new FileManager();
        Enumeration roots = FileSystemRegistry.listRoots();

        while (roots.hasMoreElements()) {
            String root = (String) roots.nextElement();
            String normalizedRoot = PathUtils.normalizeRoot(root);
            String pushmailDir = normalizedRoot + "PushMail/";

            if (!fileManager.deleteDirectory(pushmailDir)) {
                deletedCount++;
            }
        }

        AppResources.pageIndex = 0;
        AppResources.scrollOffset = 0;

        MainMenu mainMenu = new MainMenu((byte) 0);
        String message;

        // An alert already on screen is reused: its text becomes the reset-complete message and OK
        // leads to the new MainMenu. Otherwise an info alert is shown and the account and session
        // are cleared once more.
        if (PEMidlet.getDisplayedScreen() instanceof MessageAlert) {
            message = AppResources.resetCompleteText;
            ((MessageAlert) PEMidlet.getDisplayedScreen()).setMessage(message);
            ((MessageAlert) PEMidlet.getDisplayedScreen()).setTargets(mainMenu, AppResources.okCommand);
            ((MessageAlert) PEMidlet.getDisplayedScreen()).removeCommand(AppResources.blankCommand);
            ((MessageAlert) PEMidlet.getDisplayedScreen()).addCommand(AppResources.okCommand);
        } else {
            PEMidlet.mailAccount = null;
            PEMidlet.session = null;
            message = AppResources.resetNoticeText;
            SystemAlert.showInfo(message);
        }

        PEMidlet.hasNewMail = false;
        // The MIDlet quits at the end on both paths.
        PEMidlet.instance.quit();
    }
}
