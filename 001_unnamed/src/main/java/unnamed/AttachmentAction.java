/*
 * Deletes selected mails, or turns off or removes one attachment rule of a mailbox, after the user
 * confirms. Each constructor picks the mode that onConfirm acts on. Mode 0 calls applyDeletion to
 * save the shortened header and UIDL lists, records flagged UIDLs as status headers, and returns
 * to the mail list. Modes 1 and 2 go to finishAction, which edits the mailbox's rule array and
 * writes att.idx or the mailbox record. It then deletes matching files and shows a screen chosen
 * by actionType. The rule index, action type, return screen and pending page data must be set
 * through the setters before onConfirm runs.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class AttachmentAction implements ResultCallback {
    private int itemCount;
    /**
     * Mails chosen for deletion in mode 0; set to null once onConfirm has handled them, whatever
     * the outcome.
     */
    private MailSummary[] items = null;
    private MailAccount mailbox = null;
    private int selectedCount = 0;
    /**
     * Index into mailbox.getRules() used by finishAction; the default -2 must be replaced through
     * setSelectedIndex before confirming in modes 1 and 2.
     */
    private int selectedIndex = -2;
    private static int ACTION_LIST = -3;
    public static int ACTION_DELETE = -5;
    /**
     * The default -4 equals neither ACTION_LIST nor ACTION_DELETE, so finishAction takes its last
     * branch and shows the attachment list with the rule selected.
     */
    private int actionType = -4;
    private PushMailConfig currentConfig = null;
    private PushMailConfig defaultConfig = new PushMailConfig();
    private MailSummary[] pendingItems = null;
    private int pendingIndex = -1;
    // 0: delete mails, 1 and 2: work on an attachment rule of the mailbox
    private byte mode = -1;
    private boolean changed = false;
    /**
     * Starts as "" and is not reassigned in this class, so in onConfirm only changed decides
     * whether status headers are written.
     */
    private String password = "";
    private Displayable returnDisplayable = null;

    /**
     * itemCount comes from the first item's size and is later passed to MailListScreen;
     * selectedCount counts items whose priority is 0 or 1. A null or empty array leaves both at 0.
     */
    public AttachmentAction(MailSummary[] selectionArray) {
        this.mode = 0;
        this.items = selectionArray;
        if (this.items != null && this.items.length > 0) {
            this.itemCount = this.items[0].getSize();
            for (int index = 0; index < this.items.length; ++index) {
                if (this.items[index].getPriority() == 1 || this.items[index].getPriority() == 0) {
                    ++this.selectedCount;
                }
            }
        }
    }

    public AttachmentAction(MailAccount mailAccount) {
        this.mode = 1;
        this.currentConfig = null;
        this.mailbox = mailAccount;
    }

    /**
     * Differs from the mailbox-only constructor in what finishAction does afterwards: only mode 1
     * writes the edited rule array back with setRules.
     */
    public AttachmentAction(PushMailConfig pushmailconfig, MailAccount emailaccount) {
        this.mode = 2;
        this.currentConfig = pushmailconfig;
        this.mailbox = emailaccount;
    }

    public final void setSelectedIndex(int i) {
        this.selectedIndex = i;
    }

    public final void setReturnDisplayable(Displayable displayable) {
        this.returnDisplayable = displayable;
    }

    public final void setActionType(int i) {
        this.actionType = i;
    }

    public final void setPendingItems(MailSummary[] items, int index) {
        // The array is copied, so later changes to the caller's array do not alter the page data
        // passed to AttachmentList; a null argument throws.
        this.pendingItems = new MailSummary[items.length];
        System.arraycopy(items, 0, this.pendingItems, 0, items.length);
        this.pendingIndex = index;
    }

    public final void onConfirmValue(String string) {
    }

    /**
     * Mode 0 deletes and returns to a fresh MailListScreen, or shows a failure alert with that
     * screen as the target; every other mode goes to finishAction.
     */
    public final void onConfirm() {
        if (this.mode == 0) {
            boolean applied = this.applyDeletion();
            MailListScreen listScreen = new MailListScreen(this.itemCount);
            if (applied) {
                // changed is set by applyDeletion only when a deleted item has timestamp 1, and
                // such items then carry their UIDL in extra.
                if (this.password != null && this.changed) {
                    AttachmentInfo[] newInfos = new AttachmentInfo[this.items.length];
                    AttachmentInfo[] merged = null;
                    RecordStoreHelper recordStoreHelper = new RecordStoreHelper();
                    AttachmentInfo[] existing = recordStoreHelper.loadStatusHeaders(PEMidlet.mailAccount.getStoreName());
                    boolean found = false;
                    new AttachmentInfo();
                    int newCount = 0;
                    // For each timestamp-1 item, the trimmed extra is compared with every stored
                    // header text. A match flags that entry; otherwise a new flagged entry is
                    // added. newInfos has one slot per item, which is enough because each item
                    // adds at most one entry.
                    for (int itemIndex = 0; itemIndex < this.items.length; ++itemIndex) {
                        if (this.items[itemIndex].getTimestamp() == 1) {
                            if (existing != null && existing.length > 0) {
                                for (int existingIndex = 0; existingIndex < existing.length; ++existingIndex) {
                                    if (this.items[itemIndex].getExtra() != null && this.items[itemIndex].getExtra().trim().equals(existing[existingIndex].getText())) {
                                        existing[existingIndex].markFlagged(true);
                                        found = true;
                                        break;
                                    }
                                }
                            }
                            if (!found) {
                                AttachmentInfo attachmentInfo = new AttachmentInfo();
                                attachmentInfo.setText(this.items[itemIndex].getExtra());
                                attachmentInfo.markFlagged(true);
                                newInfos[newCount] = attachmentInfo;
                                ++newCount;
                            }
                            // Reset so that the next item's search starts unmatched.
                            found = false;
                        }
                    }
                    // Existing entries come first and new ones follow: 3 existing and 2 new give 5
                    // slots, with the new ones at indices 3 and 4. If there are neither, merged
                    // stays null and null is saved.
                    if (existing == null || existing.length <= 0) {
                        if (newCount > 0) {
                            merged = new AttachmentInfo[newCount];
                            System.arraycopy(newInfos, 0, merged, 0, newCount);
                        }
                    } else {
                        merged = new AttachmentInfo[existing.length + newCount];
                        System.arraycopy(existing, 0, merged, 0, existing.length);
                        if (newCount > 0) {
                            System.arraycopy(newInfos, 0, merged, existing.length, newCount);
                        }
                    }
                    recordStoreHelper.saveStatusHeaders(PEMidlet.mailAccount.getStoreName(), merged);
                }
                // If the cursor row lies between the first and last values in attachList, it moves
                // to the last one; for example, with a list of 4..7 and cursorY 5, cursorY becomes
                // 7.
                if (AppResources.attachList.size() > 0) {
                    int first = (Integer)AppResources.attachList.elementAt(0);
                    int last = (Integer)AppResources.attachList.elementAt(AppResources.attachList.size() - 1);
                    if (AppResources.cursorY >= first && AppResources.cursorY <= last) {
                        AppResources.cursorY = last;
                    }
                }
                this.items = null;
                PEMidlet.instance.setScreen(listScreen);
            } else {
                this.items = null;

                MessageAlert msgAlert = new MessageAlert(AppResources.deleteFailText, listScreen, AppResources.backCommand, null, null, (byte)0);
                PEMidlet.instance.setScreen(msgAlert);
            }
        } else {
            this.finishAction(this.mode);
        }
    }

    /**
     * Returns true when the UIDL list was saved, or when nothing was selected. Only then are the
     * in-memory mails, counters and item directories updated.
     */
    private boolean applyDeletion() {
        if (this.items != null && this.items.length > 0) {
            // Sized on the assumption that each item matches exactly one mail by folder id: 5
            // mails and 2 items give 3 slots. Kept mails beyond that size fall into the empty
            // catch and are dropped.
            MailSummary[] remaining = new MailSummary[PEMidlet.mails.length - this.items.length];
            String[] keptUidls = new String[remaining.length];
            RecordStoreHelper recordStoreHelper;
            // The UIDL array is read as parallel to PEMidlet.mails, so the same index links a mail
            // to its UIDL.
            String[] uidls = (recordStoreHelper = new RecordStoreHelper()).loadUidls(PEMidlet.mailAccount.getStoreName());
            int keptCount = 0;
            boolean saved = false;

            int mailIndex;
            int itemIndex;
            for (mailIndex = 0; mailIndex < PEMidlet.mails.length; ++mailIndex) {
                // Linear search for the item with the same folder id; itemIndex ending at
                // items.length means this mail was not selected and is kept.
                for (itemIndex = 0; itemIndex < this.items.length && PEMidlet.mails[mailIndex].getFolderId() != this.items[itemIndex].getFolderId(); ++itemIndex) {
                }
                // A matched item with timestamp 1 gets its UIDL copied into extra for onConfirm;
                // other matched mails are simply dropped.
                if (itemIndex < this.items.length && this.items[itemIndex].getTimestamp() == 1) {
                    this.changed = true;

                    try {
                        this.items[itemIndex].setExtra(uidls[mailIndex]);
                    } catch (Exception e) {
                    }
                } else if (itemIndex >= this.items.length) {
                    try {
                        remaining[keptCount] = PEMidlet.mails[mailIndex];
                        keptUidls[keptCount] = uidls[mailIndex];
                        ++keptCount;
                    } catch (Exception e) {
                    }
                }
            }

            // Headers are saved first, but only the UIDL save result decides success, and only on
            // success is the in-memory state replaced.
            recordStoreHelper.saveHeaders(PEMidlet.mailAccount.getStoreName(), remaining);
            if (saved = recordStoreHelper.saveUidls(PEMidlet.mailAccount.getStoreName(), keptUidls)) {
                if (AppResources.mailList != null && AppResources.mailList.size() > 0) {
                    AppResources.mailList.removeAllElements();
                    AppResources.mailList.trimToSize();
                }

                PEMidlet.clearMails();
                PEMidlet.mails = remaining;
                // Both counters drop by the number of selected items, not by the number actually
                // matched.
                PEMidlet.session.setIndex(PEMidlet.session.getIndex() - this.items.length);
                PEMidlet.mailAccount.setMailCount(PEMidlet.mailAccount.getMailCount() - this.items.length);
            }

            if (saved) {
                String prefix = "M";
                FileManager fileManager = new FileManager();

                // Each deleted mail's directory is built as path + "M" + folderId + "/", for
                // example ".../M12/".
                for (mailIndex = 0; mailIndex < this.items.length; ++mailIndex) {
                    StringBuffer stringBuffer;
                    (stringBuffer = new StringBuffer()).append(this.items[mailIndex].getPath());
                    stringBuffer.append(prefix);
                    stringBuffer.append(this.items[mailIndex].getFolderId());
                    stringBuffer.append("/");
                    fileManager.deleteDirectory(stringBuffer.toString());
                }

                return true;
            } else {
                return false;
            }
        } else {
            // An empty or null selection persists nothing, only clears mailList, and reports
            // success.
            if (AppResources.mailList != null && AppResources.mailList.size() > 0) {
                AppResources.mailList.removeAllElements();
            }

            return true;
        }
    }

    /**
     * Edits the selected rule, persists the result unless actionType is ACTION_DELETE, deletes the
     * rule's files on success, and picks the next screen; on failure it shows an alert.
     */
    private void finishAction(byte actionMode) {
        PushMailConfig[] rules = this.mailbox.getRules();
        String filePath = String.valueOf(this.mailbox.getStoragePath()) + "M" + this.mailbox.getAccountId() + "/att.idx";
        PushMailConfig currentRule = rules[this.selectedIndex];
        boolean wasEnabled = false;

        // isEnabled is true only while bit 0 is clear. enable sets that bit, and wasEnabled
        // records the prior state, which picks the file cleanup branch below.
        if (currentRule.isEnabled()) {
            currentRule.enable(false);
            wasEnabled = true;
        }

        // getMode returns flags & 6, so 2 and 4 are raw bit values. Mode 2 is reset to 0 and the
        // rule stays; mode 4 removes the rule.
        if (currentRule.getMode() == 2) {
            currentRule.setMode((byte)0);
            rules[this.selectedIndex] = currentRule;
        } else if (currentRule.getMode() == 4) {
            // Remove the selected rule from the list
            if (rules.length - 1 > 0) {
                // Removal example: with 3 rules and selectedIndex 1, the result is rules[0] then
                // rules[2]. Removing the only rule leaves rules null.
                PushMailConfig[] remainingConfigs = new PushMailConfig[rules.length - 1];
                if (this.selectedIndex == 0) {
                    System.arraycopy(rules, 1, remainingConfigs, 0, remainingConfigs.length);
                } else if (this.selectedIndex == rules.length - 1) {
                    System.arraycopy(rules, 0, remainingConfigs, 0, remainingConfigs.length);
                } else {
                    System.arraycopy(rules, 0, remainingConfigs, 0, this.selectedIndex);
                    System.arraycopy(rules, this.selectedIndex + 1, remainingConfigs, this.selectedIndex, remainingConfigs.length - this.selectedIndex);
                }
                rules = remainingConfigs;
            } else {
                rules = null;
            }
        }

        FileManager fileManager = new FileManager();
        boolean saved;
        if (this.actionType != ACTION_DELETE) {
            if (rules == null || rules.length <= 0) {
                this.mailbox.setEnabled(false);
                byte protocol;
                // When no rules remain, protocols 14, 11, 16, 9 and 1 are lowered by one (for
                // example, 14 becomes 13); other values stay unchanged.
                if ((protocol = this.mailbox.getProtocol()) == 14 || protocol == 11 || protocol == 16 || protocol == 9 || protocol == 1) {
                    this.mailbox.setProtocol((byte)(protocol - 1));
                }

                // The mailbox's record replaces the mail with the same folder id before all
                // headers are saved.
                MailSummary toRecord = this.mailbox.toRecord();
                int recordIndex = -1;

                for (int index = 0; index < PEMidlet.mails.length; ++index) {
                    if (PEMidlet.mails[index].getFolderId() == toRecord.getFolderId()) {
                        PEMidlet.mails[index] = toRecord;
                        recordIndex = index;
                        break;
                    }
                }

                RecordStoreHelper recordStoreHelper;
                if (!(saved = (recordStoreHelper = new RecordStoreHelper()).saveHeaders(PEMidlet.mailAccount.getStoreName(), PEMidlet.mails))) {
                    // On a failed save, the in-memory record is marked read and given the protocol
                    // value read before the decrement.
                    PEMidlet.mails[recordIndex].markRead(true);
                    PEMidlet.mails[recordIndex].setPriority(protocol);
                }

                if (saved) {
                    // att.idx is removed only when no rules remain and the headers were saved.
                    FileManager.deleteFile(filePath);
                }
            } else {
                // With rules left, their encoding replaces the content of att.idx. The file is
                // opened with mode 3 and closed whether or not the write succeeded.
                if (saved = fileManager.open(filePath, 3)) {
                    saved = fileManager.replaceContent(MailCodec.encodeConfigList(rules));
                }

                fileManager.close();
            }
        } else {
            // ACTION_DELETE writes nothing and counts as success; it only disables the mailbox
            // when no rules remain.
            saved = true;
            if (rules == null || rules.length <= 0) {
                this.mailbox.setEnabled(false);
            }
        }

        if (saved) {
            if (actionMode == 1) {
                this.mailbox.setRules(rules);
            }

            // A rule that was enabled has every filesystem root scanned for
            // PushMail/M<accountId>/, and files whose names start with the rule's server, or with
            // "E" followed by it, are deleted.
            if (wasEnabled) {
                Enumeration roots = FileSystemRegistry.listRoots();

                while (roots.hasMoreElements()) {
                    String rootUrl = TextFormatter.rootToUrl((String)roots.nextElement());
                    String directory;
                    String[] files;
                    if ((files = FileManager.listFiles(directory = (new StringBuffer(String.valueOf(rootUrl))).append("PushMail").append("/M")
                            .append(this.mailbox.getAccountId()).append("/").toString())) != null && files.length > 0) {
                        for (int fileIndex = 0; fileIndex < files.length; ++fileIndex) {
                            if (files[fileIndex].startsWith((new StringBuffer("E")).append(currentRule.getServer()).toString()) || files[fileIndex].startsWith(currentRule.getServer())) {
                                FileManager.deleteFile((new StringBuffer(String.valueOf(directory))).append(files[fileIndex]).toString());
                            }
                        }
                    }
                }
            } else {
                // Otherwise one file is deleted: folder + "M" + id + "/" + server + "." + subject,
                // with "." + sender appended unless sender is empty or one of the four marker
                // words. A leading "-" is dropped. For example, folder "/phone/PushMail/", id 7,
                // server "srv", subject "pdf" and sender "-txt" give
                // "/phone/PushMail/M7/srv.pdf.txt".
                filePath = ((new StringBuffer(String.valueOf(currentRule.getFolder()))).append("M").append(this.mailbox.getAccountId()).append("/").append(currentRule.getServer()).append(".").append(currentRule.getSubject())).toString();
                if (currentRule.getSender() != null && !currentRule.getSender().equals("") && !currentRule.getSender().equals("original") && !currentRule.getSender().equals("notconvert") && !currentRule.getSender().equals("unsurport")) {
                    filePath = (new StringBuffer(String.valueOf(filePath))).append(".").append(currentRule.getSender().startsWith("-") ? currentRule.getSender().substring(1, currentRule.getSender().length()) : currentRule.getSender()).toString();
                }

                FileManager.deleteFile(filePath);
            }

            // ACTION_LIST gives the list a fresh default config and hands it to
            // normalizeExtension; no screen is set directly in this branch.
            if (this.actionType == ACTION_LIST) {
                AttachmentList attachmentList = new AttachmentList(this.mailbox);
                attachmentList.setPageData(this.pendingItems, this.pendingIndex);
                attachmentList.selected = this.selectedIndex;
                attachmentList.current = this.defaultConfig;
                attachmentList.normalizeExtension(new ExtensionClassifier());
                return;
            }

            if (this.actionType == ACTION_DELETE) {
                PEMidlet.instance.setScreen(this.returnDisplayable);
                return;
            }

            AttachmentList attachmentList = new AttachmentList(this.mailbox);
            List list = attachmentList;
            attachmentList.setPageData(this.pendingItems, this.pendingIndex);
            list.setSelectedIndex(this.selectedIndex, true);
            PEMidlet.instance.setScreen(list);
            return;
        }

        // Reached only when saving failed; the alert leads back to the last screen.
        MessageAlert msgAlert = new MessageAlert(AppResources.deleteAttachFailText, PEMidlet.instance.getLastScreen(), AppResources.backCommand, null, null, (byte)0);
        PEMidlet.instance.setScreen(msgAlert);
    }

    /**
     * Drops the mail arrays so that they are no longer referenced.
     */
    public final void clear() {
        this.items = null;
        this.pendingItems = null;
    }
}
