/*
 * Drives the mail compose screen. The constructor picks a working draft (the source object itself
 * in edit and new-mail modes, a copy otherwise), and setupForm fills recipients, subject, body and
 * attachment labels from it according to composeMode. Each command is stored in pendingCommand and
 * pendingItem and handled by run on a new thread, so blocking dialogs and file work stay off the
 * UI callback. On send, back or cancel, run copies the form into draft and sets its mode fields,
 * then handleCommand saves the header list, the uid list, mail.bdy and att.idx. onConfirm and
 * onConfirmValue add and remove attachment files, keeping draft's rules and the numbered labels in
 * step.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Vector;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.ItemStateListener;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

/**
 * Acts as its own command, item-command, item-state and Runnable listener, so all user input
 * passes through the fields below and then into run on a worker thread.
 */
public final class ComposeForm extends Form implements ResultCallback, Runnable, CommandListener, ItemCommandListener, ItemStateListener {

  /**
   * Last alert shown; each error path in run and onConfirm replaces it and shows it with this form
   * as the screen to return to.
   */
  private MessageAlert alert;
  /**
   * Selects the branches in setupForm, run, updateLayout and handleCommand; itemStateChanged can
   * switch it between 12 and 13 when the reply checkbox changes.
   */
  private int composeMode;
  /**
   * Tab bar that updateLayout always appends first; its selected index sets viewMode in
   * itemStateChanged.
   */
  private TabBarItem modeBar;

  // Recipient summaries; selecting one opens the address picker
  public StringItem toItem = new StringItem(AppResources.recipientLabel, "", Item.HYPERLINK);
  public StringItem ccItem = new StringItem(AppResources.ccLabel, "", Item.HYPERLINK);
  public StringItem bccItem = new StringItem(AppResources.bccLabel, "", Item.HYPERLINK);

  /**
   * Read-only multi-line summary of attachment entries, one line per entry with the name followed
   * by the size or a space; setupForm creates it only when the draft has rules.
   */
  private StringItem attachmentsItem;
  private TextField subjectField;
  private TextField bodyField;
  private ChoiceGroup replyChoice;

  /**
   * Numbered, deletable attachment labels built as number, the 、 mark, name and size; the number
   * before 、 is what the delete dialog and onConfirmValue work with.
   */
  private StringItem[] attachmentItems;
  /**
   * Working copy that run fills and handleCommand saves; in edit and new-mail modes it is the same
   * object as sourceMessage.
   */
  private MailAccount draft;
  /**
   * Message the form was opened from, never null once the constructor ends; its stored lists act
   * as fallbacks in run when a recipient array is empty.
   */
  private MailAccount sourceMessage;
  /**
   * String indexes into draft's rules for the entries shown as numbered labels; onConfirm appends
   * to it and onConfirmValue removes by label number.
   */
  private Vector attachmentIndexes;
  /**
   * Vector handed to the file picker in run and read by onConfirm; it is cleared before each
   * picker opens so earlier picks are not added again.
   */
  private Vector pendingFiles;
  /**
   * Placeholder shown in an empty recipient item; every emptiness check in run and handleCommand
   * treats it the same as blank text.
   */
  private String emptyText;
  /**
   * Quoted original text that setupForm builds and writes to the body field; in forwards and
   * replies it is cut to AppResources.maxFileBytes characters.
   */
  private String quoteText;
  /**
   * Scratch vector used only to pass current addresses to the address picker; handleItemCommand
   * empties it after each use.
   */
  private Vector tempRecipients;

  /**
   * Recipient arrays that run validates and joins with ';'; setupForm fills them from the message
   * and the public setters replace them.
   */
  private String[] bccAddresses;
  private String[] ccAddresses;
  private String[] toAddresses;
  /**
   * Created only when the source has body text; in the forward quote its presence adds the Subject
   * line.
   */
  private byte[] headerFlags;

  // 0 = address and text fields, 1 = attachment list
  private int viewMode;

  /**
   * Plain body of the source message; forwards and replies append it after the quote header.
   */
  public String bodyText;

  /**
   * Count of non-file entries (mode other than 4) placed in the summary; onConfirmValue adds it to
   * a label number to reach the matching rules index.
   */
  private int inlineCount;

  /**
   * Command and item stored by the two commandAction methods just before they start the worker
   * thread that reads them in run.
   */
  private Command pendingCommand;

  private Item pendingItem;

  /**
   * True when the pending command came from the form's own command menu, false when it came from
   * an item; run branches on it first.
   */
  private boolean fromForm;

  /**
   * Builds draft from composeBase and cmd, then calls setupForm; cmd must be one of the mode
   * numbers tested below, because setupForm and run branch only on those.
   */
  public ComposeForm(MailAccount composeBase, int cmd) {
    super("");
    this.alert = null;
    this.composeMode = -1;
    this.modeBar = null;
    this.attachmentsItem = null;
    // Subject is limited to 512 characters, the same bound setupForm uses when it truncates
    // prefixed subjects.
    this.subjectField = new TextField(AppResources.subjectLabel, "", 512, 0);
    // Body capacity is maxFileBytes characters, which is why quote text is cut to that length
    // before setString.
    this.bodyField = new TextField(AppResources.bodyLabel, "", AppResources.maxFileBytes, 0);
    this.replyChoice = null;
    this.attachmentItems = null;
    this.draft = null;
    this.sourceMessage = null;
    this.attachmentIndexes = new Vector();
    this.pendingFiles = new Vector();
    this.emptyText = AppResources.clickAddHintText;
    this.quoteText = "";
    this.tempRecipients = new Vector();
    this.bccAddresses = null;
    this.ccAddresses = null;
    this.toAddresses = null;
    this.headerFlags = null;
    this.viewMode = 0;
    this.bodyText = "";
    this.inlineCount = 0;
    this.pendingCommand = null;
    this.pendingItem = null;
    this.fromForm = false;
    this.composeMode = cmd;
    this.sourceMessage = composeBase;
    // With no source message a blank one is made for the current account and rooted at the
    // refreshed data root, so later code can read it without null checks.
    if (this.sourceMessage == null) {
      this.sourceMessage = new MailAccount();
      this.sourceMessage.setEmailAddress(PEMidlet.mailAccount.getAccountKey());
      TextUtils.updateRootPath();
      this.sourceMessage.setStoragePath(AppResources.dataRoot);
    }
    // Modes 15, 18, 19, 10 and 16 work on the source object directly, so every change made to
    // draft also shows in sourceMessage.
    if (this.composeMode == 15 || this.composeMode == 18 || this.composeMode == 19 || this.composeMode == 10 || this.composeMode == 16) {
      this.draft = this.sourceMessage;
    } else {
      this.draft = new MailAccount();
      // Only security modes 2, 4 and 6 are carried over; any other value stays at the new
      // MailAccount's default.
      if (this.sourceMessage.getSecurityMode() == 2 || this.sourceMessage.getSecurityMode() == 4 || this.sourceMessage.getSecurityMode() == 6) {
        this.draft.setSecurityMode(this.sourceMessage.getSecurityMode());
      }
      this.draft.setEmailAddress(this.sourceMessage.getEmailAddress());
      this.draft.setSignature(this.sourceMessage.getSignature());
      this.draft.setStoragePath(this.sourceMessage.getStoragePath());
      // Modes 11 and 17 keep the body only in bodyText for quoting and drop all attachment rules;
      // the other copying modes take body, rules and the enabled flag as they are.
      if (this.composeMode == 11 || this.composeMode == 17) {
        this.bodyText = this.sourceMessage.getPlainBodyText();
        this.draft.setRules((PushMailConfig[]) null);
        this.draft.setEnabled(false);
      } else {
        this.draft.setBodyText(this.sourceMessage.getPlainBodyText());
        this.draft.setRules(this.sourceMessage.getRules());
        this.draft.setEnabled(this.sourceMessage.isEnabled());
      }
    }
    // Modes 18 and 15 keep the source's id; others take one more than the first header's folder
    // id, or 1 with no headers. Example: first header folder id 7 gives account id 8, the same
    // value handleCommand gives the new header, so attachment files copied to M8/ belong to the
    // saved message.
    if (this.composeMode == 18 || this.composeMode == 15) {
      this.draft.setAccountId(this.sourceMessage.getAccountId());
    } else if (PEMidlet.mails != null && PEMidlet.mails.length > 0) {
      this.draft.setAccountId(PEMidlet.mails[0].getFolderId() + 1);
    } else {
      this.draft.setAccountId(1);
    }
    // Protocols 13 and 12 are mapped to 16 and 17 before the form is built; run later sets the
    // protocol again for most modes.
    if (this.draft.getProtocol() == 13) {
      this.draft.setProtocol((byte) 16);
    }
    if (this.draft.getProtocol() == 12) {
      this.draft.setProtocol((byte) 17);
    }
    setupForm();
  }

  /**
   * Fills title, recipient items, subject, body and attachment items from draft and sourceMessage
   * according to composeMode, then sets commands and listeners and shows layout 0; the constructor
   * calls it once.
   */
  private void setupForm() {
    // Constraint 0 is TextField.ANY with no modifier flags, so both fields accept any text for
    // security modes 6 and 4.
    if (this.draft.getSecurityMode() == 6 || this.draft.getSecurityMode() == 4) {
      this.subjectField.setConstraints(0);
      this.bodyField.setConstraints(0);
    }
    // Body quoting is skipped for new-mail modes 10 and 16 and for an empty source body;
    // headerFlags is created only here, so its presence later means the source had body text.
    if (this.composeMode != 10 && this.composeMode != 16 && this.sourceMessage.getPlainBodyText() != null && this.sourceMessage.getPlainBodyText().length() > 0) {
      try {
        this.bodyText = this.sourceMessage.getPlainBodyText();
        this.headerFlags = new byte[4];
        this.headerFlags[3] = 1;
      } catch (Exception e) {
        e.printStackTrace();
        try {
          this.bodyText = this.sourceMessage.getPlainBodyText();
        } catch (Exception e2) {
          e2.printStackTrace();
        }
      }
    }

    // New-mail modes are handled last and reply modes 11 and 17 in the middle block; everything
    // else lands here, where edit modes 19, 15 and 18 reload the saved draft and the rest build a
    // forward.
    if (this.composeMode != 10 && this.composeMode != 16) {
      if (this.composeMode != 11 && this.composeMode != 17) {
        if (this.composeMode != 12 && this.composeMode != 14 && this.composeMode != 13 && (this.draft.getSecurityMode() == 0 || this.composeMode == 19 || this.composeMode == 15 || this.composeMode == 18)) {
          if (this.composeMode == 19 || this.composeMode == 15 || this.composeMode == 18) {
            setTitle(AppResources.editLabel);
            // Each stored recipient list is split with splitTagList and shown joined; a blank list
            // shows the placeholder and leaves the array null, so run falls back to its own rules
            // for that field.
            if (this.draft.getAltAddressList() != null && !this.draft.getAltAddressList().trim().equals("")) {
              String[] toList19p2 = TextUtils.splitTagList(this.draft.getAltAddressList());
              this.toAddresses = toList19p2;
              this.toItem.setText(TextUtils.joinAddressTypes(toList19p2));
            } else {
              this.toItem.setText(this.emptyText);
            }
            if (this.draft.getUserName() != null && !this.draft.getUserName().trim().equals("")) {
              String[] ccList19p2 = TextUtils.splitTagList(this.draft.getUserName());
              this.ccAddresses = ccList19p2;
              this.ccItem.setText(TextUtils.joinAddressTypes(ccList19p2));
            } else {
              this.ccItem.setText(this.emptyText);
            }
            if (this.draft.getPassword() != null && !this.draft.getPassword().trim().equals("")) {
              String[] bccList19p2 = TextUtils.splitTagList(this.draft.getPassword());
              this.bccAddresses = bccList19p2;
              this.bccItem.setText(TextUtils.joinAddressTypes(bccList19p2));
            } else {
              this.bccItem.setText(this.emptyText);
            }
            // Saved drafts restore subject and body as stored; quoteText is still empty here, so
            // the body field gets bodyText alone.
            this.subjectField.setString(this.draft.getDisplayName());
            this.quoteText += this.bodyText;
            this.bodyField.setString(this.quoteText);
            PushMailConfig[] cfgs19p2 = this.draft.getRules();
            if (cfgs19p2 != null && cfgs19p2.length > 0) {
              // Security 6 or 4: all entries go into one read-only summary and no deletable labels
              // are made.
              if (this.draft.getSecurityMode() == 6 || this.draft.getSecurityMode() == 4) {
                StringBuffer attachBuffer19p2 = new StringBuffer();
                for (int i19p2 = 0; i19p2 < cfgs19p2.length; i19p2++) {
                  attachBuffer19p2.append(cfgs19p2[i19p2].getUser());
                  attachBuffer19p2.append(cfgs19p2[i19p2].getPort() <= 0 ? " " : TextUtils.formatByteSize(cfgs19p2[i19p2].getPort()));
                  attachBuffer19p2.append("\n");
                }
                this.attachmentsItem = new StringItem("", "", 1);
                this.attachmentsItem.setText(attachBuffer19p2.toString());
              } else if (this.draft.getSecurityMode() == 2) {
                StringBuffer attachBuffer19p2b = new StringBuffer();
                Vector fileList19p2 = new Vector();
                for (int i19p2b = 0; i19p2b < cfgs19p2.length; i19p2b++) {
                  if (cfgs19p2[i19p2b].getMode() != 4) {
                    attachBuffer19p2b.append(cfgs19p2[i19p2b].getUser());
                    if (cfgs19p2[i19p2b].getPort() <= 0) {
                      attachBuffer19p2b.append(" ");
                    } else {
                      attachBuffer19p2b.append(TextUtils.formatByteSize(cfgs19p2[i19p2b].getPort()));
                    }
                    attachBuffer19p2b.append("\n");
                    this.inlineCount++;
                  } else {
                    fileList19p2.addElement(cfgs19p2[i19p2b]);
                    this.attachmentIndexes.addElement(String.valueOf(i19p2b));
                  }
                }
                this.attachmentsItem = new StringItem("", "", 1);
                this.attachmentsItem.setText(attachBuffer19p2b.toString());
                if (fileList19p2.size() > 0) {
                  boolean[] marks19p2 = new boolean[fileList19p2.size()];
                  this.attachmentItems = new StringItem[fileList19p2.size()];
                  for (int i19p2c = 0; i19p2c < fileList19p2.size(); i19p2c++) {
                    PushMailConfig cfgInc19p2 = (PushMailConfig) fileList19p2.elementAt(i19p2c);
                    this.attachmentItems[i19p2c] = new StringItem(" ", String.valueOf(i19p2c + 1) + "、" + cfgInc19p2.getUser() + (cfgInc19p2.getPort() <= 0 ? " " : TextUtils.formatByteSize(cfgInc19p2.getPort())), 0);
                    marks19p2[i19p2c] = true;
                  }
                }
              } else {
                // Any other security mode: every entry becomes a numbered deletable label, so
                // inlineCount stays 0 and label n maps to rules[n - 1].
                boolean[] marksExternal = new boolean[cfgs19p2.length];
                this.attachmentItems = new StringItem[cfgs19p2.length];
                for (int i19p2d = 0; i19p2d < cfgs19p2.length; i19p2d++) {
                  this.attachmentIndexes.addElement(String.valueOf(i19p2d));
                  PushMailConfig cfgExt19p2 = cfgs19p2[i19p2d];
                  StringBuffer fileLabelExt19p2 = new StringBuffer();
                  fileLabelExt19p2.append(String.valueOf(i19p2d + 1)).append("、").append(cfgExt19p2.getUser()).append(cfgExt19p2.getPort() <= 0 ? " " : TextUtils.formatByteSize(cfgExt19p2.getPort()));
                  this.attachmentItems[i19p2d] = new StringItem(" ", fileLabelExt19p2.toString(), 0);
                  marksExternal[i19p2d] = true;
                }
              }
            }
          }
        } else {
          // Forward: recipients start empty and the subject gets the forward prefix, cut to 512
          // characters to fit subjectField.
          setTitle(AppResources.editLabel);
          this.toItem.setText(this.emptyText);
          this.ccItem.setText(this.emptyText);
          this.bccItem.setText(this.emptyText);
          String forwardSubject = AppResources.forwardPrefix + this.sourceMessage.getDisplayName();
          if (forwardSubject.length() > 512) {
            forwardSubject = forwardSubject.substring(0, 512);
          }
          this.subjectField.setString(forwardSubject);
          // Mode 14 or security 6/4 puts only the signature in the body field and lists
          // attachments as a read-only summary.
          if (this.composeMode == 14 || this.draft.getSecurityMode() == 6 || this.draft.getSecurityMode() == 4) {
            String baseLabel2 = this.sourceMessage.getDisplayName();
            if (baseLabel2.length() > 512) {
              baseLabel2.substring(0, 512);
            }
            this.subjectField.setConstraints(0);
            if (this.bodyText != null && !this.bodyText.trim().equals("")) {
              this.quoteText += "\r\n" + this.bodyText;
            }
            this.bodyField.setString(PEMidlet.mailAccount.getSignature());
            this.bodyField.setConstraints(0);
            PushMailConfig[] cfgs2 = this.draft.getRules();
            if (cfgs2 != null && cfgs2.length > 0) {
              StringBuffer attachBuffer2 = new StringBuffer();
              for (int i2 = 0; i2 < cfgs2.length; i2++) {
                attachBuffer2.append(cfgs2[i2].getUser());
                attachBuffer2.append(cfgs2[i2].getPort() <= 0 ? " " : TextUtils.formatByteSize(cfgs2[i2].getPort()));
                attachBuffer2.append("\n");
              }
              this.attachmentsItem = new StringItem("", "", 1);
              this.attachmentsItem.setText(attachBuffer2.toString());
            }
          } else if (this.composeMode == 13 || this.draft.getSecurityMode() == 2 || this.composeMode == 12) {
            // Other forwards quote the original below the signature: a header block with the
            // non-blank From, To and Cc lists, the date, the subject when headerFlags is set, and
            // then the body.
            this.quoteText = "\r\n" + PEMidlet.mailAccount.getSignature();
            this.quoteText += "\r\n--Original message--";
            if (!this.sourceMessage.getAddressList().trim().equals("")) {
              this.quoteText += "\r\nFrom:" + this.sourceMessage.getAddressList();
            }
            if (!this.sourceMessage.getAltAddressList().trim().equals("")) {
              this.quoteText += "\r\nTo:" + this.sourceMessage.getAltAddressList();
            }
            if (!this.sourceMessage.getUserName().trim().equals("")) {
              this.quoteText += "\r\nCc:" + this.sourceMessage.getUserName();
            }
            if (!this.sourceMessage.getHost().trim().equals("")) {
              // The host field must hold a decimal number here, since it goes through
              // Long.parseLong before being formatted as the date.
              this.quoteText += "\r\nDate:" + TextUtils.formatDateTime(Long.parseLong(this.sourceMessage.getHost()), (byte) 0, false);
            }
            if (this.headerFlags != null && this.headerFlags.length != 0) {
              this.quoteText += "\r\nSubject:" + this.sourceMessage.getDisplayName();
            }
            if (this.bodyText != null && !this.bodyText.trim().equals("")) {
              this.quoteText += "\r\n" + this.bodyText;
            }
            // Cut to maxFileBytes characters so setString stays within the body field's maximum
            // size, which TextField enforces by throwing IllegalArgumentException.
            if (AppResources.maxFileBytes < this.quoteText.length()) {
              this.quoteText = this.quoteText.substring(0, AppResources.maxFileBytes);
            }
            this.bodyField.setString(this.quoteText);
            // Same split as the edit branch for security 2: file entries become numbered labels
            // and the rest are summarised and counted in inlineCount.
            PushMailConfig[] cfgs3 = this.draft.getRules();
            if (cfgs3 != null && cfgs3.length > 0) {
              StringBuffer attachBuffer3 = new StringBuffer();
              Vector fileList3 = new Vector();
              for (int i3 = 0; i3 < cfgs3.length; i3++) {
                if (cfgs3[i3].getMode() != 4) {
                  attachBuffer3.append(cfgs3[i3].getUser());
                  attachBuffer3.append(cfgs3[i3].getPort() <= 0 ? " " : TextUtils.formatByteSize(cfgs3[i3].getPort()));
                  attachBuffer3.append("\n");
                  this.inlineCount++;
                } else {
                  fileList3.addElement(cfgs3[i3]);
                  this.attachmentIndexes.addElement(String.valueOf(i3));
                }
              }
              this.attachmentsItem = new StringItem("", "", 1);
              this.attachmentsItem.setText(attachBuffer3.toString());
              // Type 2 is ChoiceGroup.MULTIPLE; itemStateChanged reads its first box to move
              // between modes 12 and 13.
              this.replyChoice = new ChoiceGroup("", 2);
              if (this.composeMode == 13) {
                this.replyChoice.setSelectedIndex(0, true);
              } else {
                this.replyChoice.setSelectedIndex(0, false);
              }
              if (fileList3.size() > 0) {
                boolean[] marks3 = new boolean[fileList3.size()];
                this.attachmentItems = new StringItem[fileList3.size()];
                for (int i4 = 0; i4 < fileList3.size(); i4++) {
                  PushMailConfig cfg4 = (PushMailConfig) fileList3.elementAt(i4);
                  StringBuffer fileLabel4 = new StringBuffer();
                  fileLabel4.append(String.valueOf(i4 + 1)).append("、").append(cfg4.getUser()).append(cfg4.getPort() <= 0 ? " " : TextUtils.formatByteSize(cfg4.getPort()));
                  this.attachmentItems[i4] = new StringItem(" ", fileLabel4.toString(), 0);
                  marks3[i4] = true;
                }
              }
            }
          }
        }
      } else {
        // Reply modes 11 and 17 fill To from the source, add the reply prefix to the subject and
        // quote the original below the signature.
        String replySubject;
        setTitle(AppResources.editLabel);
        if (this.composeMode == 11) {
          // Mode 11 answers only the sender: the raw From list becomes the single To entry, while
          // the item shows it split and joined for display.
          String[] replyBase = {this.sourceMessage.getAddressList()};
          this.toAddresses = replyBase;
          this.toItem.setText(TextUtils.joinAddressTypes(TextUtils.splitTagList(this.sourceMessage.getAddressList())));
          this.ccItem.setText(this.emptyText);
          this.bccItem.setText(this.emptyText);
          String replySubject2 = AppResources.replyPrefix + this.sourceMessage.getDisplayName();
          if (replySubject2.length() > 512) {
            replySubject = replySubject2.substring(0, 512);
          } else {
            replySubject = replySubject2;
          }
          this.subjectField.setString(replySubject);
          this.draft.setDisplayName(replySubject);
        } else if (this.composeMode == 17) {
          // Mode 17 takes the source's To list after removeOwnAddress and adds the sender, with
          // trailing separators stripped, as the last entry; with no entries left the sender is
          // the only recipient, so toAddresses is never empty here.
          String[] replyAll = TextUtils.splitTagList(this.sourceMessage.getAltAddressList());
          replyAll = TextUtils.removeOwnAddress(replyAll);
          if (replyAll != null && replyAll.length != 0) {
            String[] toBase = new String[replyAll.length + 1];
            for (int i = 0; i < replyAll.length; i++) {
              toBase[i] = replyAll[i];
            }
            toBase[toBase.length - 1] = TextUtils.stripTrailingSeparators(this.sourceMessage.getAddressList());
            this.toAddresses = toBase;
          } else {
            String[] toBase2 = new String[1];
            toBase2[0] = TextUtils.stripTrailingSeparators(this.sourceMessage.getAddressList());
            this.toAddresses = toBase2;
          }
          if (this.toAddresses.length > 0) {
            this.toItem.setText(TextUtils.joinAddressTypes(this.toAddresses));
          } else {
            this.toItem.setText(this.emptyText);
          }
          // Cc keeps the source's list after removeOwnAddress; a blank or emptied list shows the
          // placeholder and leaves ccAddresses null.
          if (this.sourceMessage.getUserName() != null && !this.sourceMessage.getUserName().trim().equals("")) {
            String[] cc = TextUtils.splitTagList(this.sourceMessage.getUserName());
            cc = TextUtils.removeOwnAddress(cc);
            if (cc != null && cc.length != 0) {
              this.ccAddresses = cc;
              this.ccItem.setText(TextUtils.joinAddressTypes(cc));
            } else {
              this.ccItem.setText(this.emptyText);
            }
          } else {
            this.ccItem.setText(this.emptyText);
          }
          this.bccItem.setText(this.emptyText);
          String replySubject3 = AppResources.replyPrefix + this.sourceMessage.getDisplayName();
          if (replySubject3.length() > 512) {
            replySubject = replySubject3.substring(0, 512);
          } else {
            replySubject = replySubject3;
          }
          this.subjectField.setString(replySubject);
        }
        // Unlike the forward quote, the signature line is added only when the signature is
        // non-blank, and the date is the host field as stored rather than reformatted.
        if (!PEMidlet.mailAccount.getSignature().trim().equals("")) {
          this.quoteText = "\r\n" + PEMidlet.mailAccount.getSignature();
        }
        this.quoteText += "\r\n--Original message--";
        if (!this.sourceMessage.getAddressList().trim().equals("")) {
          this.quoteText += "\r\nFrom:" + this.sourceMessage.getAddressList();
        }
        if (!this.sourceMessage.getAltAddressList().trim().equals("")) {
          this.quoteText += "\r\nTo:" + this.sourceMessage.getAltAddressList();
        }
        if (!this.sourceMessage.getUserName().trim().equals("")) {
          this.quoteText += "\r\nCc:" + this.sourceMessage.getUserName();
        }
        if (!this.sourceMessage.getHost().trim().equals("")) {
          this.quoteText += "\r\nDate:" + this.sourceMessage.getHost();
        }
        if (this.sourceMessage.getDisplayName() != null && !this.sourceMessage.getDisplayName().trim().equals("")) {
          this.quoteText += "\r\nSubject:" + this.sourceMessage.getDisplayName();
        }
        // The field first gets the header block alone; the body is then appended, and when the
        // combined text is longer than maxFileBytes both the field's maximum and the text are set
        // to that length before the final setString.
        this.bodyField.setString(this.quoteText);
        this.quoteText += "\r\n" + this.bodyText;
        if (AppResources.maxFileBytes < this.quoteText.length()) {
          this.bodyField.setMaxSize(AppResources.maxFileBytes);
          this.quoteText = this.quoteText.substring(0, AppResources.maxFileBytes);
          this.bodyField.setString(this.quoteText);
        } else {
          this.bodyField.setString(this.quoteText);
        }
        this.bodyField.setString(this.quoteText);
      }
    } else {
      // New mail gets only a line break and the signature, so run's untouched-body test (trimmed
      // text equal to the signature) counts an unedited message as empty when the signature has no
      // surrounding whitespace.
      setTitle(AppResources.newMailLabel);
      this.toItem.setText(this.emptyText);
      this.ccItem.setText(this.emptyText);
      this.bccItem.setText(this.emptyText);
      this.bodyField.setString("\r\n" + PEMidlet.mailAccount.getSignature());
    }

    // Mode 14 and security 6/4 build the tab bar with argument 1, all others with 2;
    // itemStateChanged ignores tab index 2 for the same cases.
    if (this.composeMode == 14 || this.draft.getSecurityMode() == 6 || this.draft.getSecurityMode() == 4) {
      this.modeBar = new TabBarItem(AppResources.mediumFont.getHeight(), this, 1);
    } else {
      this.modeBar = new TabBarItem(AppResources.mediumFont.getHeight(), this, 2);
    }
    // Selecting a recipient item fires addAddressCommand through commandAction(Command, Item),
    // which opens the address picker for that item.
    this.toItem.setDefaultCommand(AppResources.addAddressCommand);
    this.ccItem.setDefaultCommand(AppResources.addAddressCommand);
    this.bccItem.setDefaultCommand(AppResources.addAddressCommand);
    this.toItem.setItemCommandListener(this);
    this.ccItem.setItemCommandListener(this);
    this.bccItem.setItemCommandListener(this);
    addCommand(AppResources.sendCommand);
    addCommand(AppResources.backCommand);
    // The form starts on layout 0, the recipient, subject and body fields.
    updateLayout(this.viewMode);
    setCommandListener(this);
    setItemStateListener(this);
  }

  // Runs the pending command off the UI callback thread
  public final void run() {
    // Form commands are handled in this block; item commands (fromForm false) go straight to
    // handleItemCommand at the end.
    if (this.fromForm) {
      if (this.pendingCommand == AppResources.backCommand || this.pendingCommand == AppResources.sendCommand || this.pendingCommand == AppResources.cancelCommand) {
        // Back, send and cancel all end in handleCommand once the form is copied into draft. For
        // back and cancel, the body test compares the trimmed body with the signature exactly, and
        // an empty attachment array counts the same as null.
        if (this.pendingCommand == AppResources.backCommand || this.pendingCommand == AppResources.cancelCommand) {
          // Leave without saving when nothing has been entered
          if ((this.toItem.getText().trim().equals("") || this.toItem.getText().trim().equals(this.emptyText))
              && (this.ccItem.getText().trim().equals("") || this.ccItem.getText().trim().equals(this.emptyText))
              && (this.bccItem.getText().trim().equals("") || this.bccItem.getText().trim().equals(this.emptyText))
              && this.subjectField.getString().trim().equals("") && this.bodyField.getString().trim().equals(PEMidlet.mailAccount.getSignature())
              && (this.attachmentItems == null || this.attachmentItems.length == 0)) {
            PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
            return;
          }
          if (this.pendingCommand == AppResources.backCommand) {
            // Back asks whether to save to drafts; startAndWait blocks this worker thread until
            // the user answers, which is one reason commands do not run on the UI thread.
            // Declining returns to the previous screen, while cancel skips the question and saves.
            ScreenLoader confirm = new ScreenLoader("是否需要保存", "确定需要保存数据到草稿箱吗？");
            boolean sendDraft = confirm.startAndWait();
            if (!sendDraft) {
              PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
              return;
            }
          }
        }
        if (this.pendingCommand == AppResources.sendCommand) {
          // Sending needs text other than the placeholder in at least one recipient item;
          // otherwise an alert returns to this form.
          if ((this.toItem.getText().trim().equals("") || this.toItem.getText().trim().equals(this.emptyText)) && (this.ccItem.getText().trim().equals("") || this.ccItem.getText().trim().equals(this.emptyText)) && (this.bccItem.getText().trim().equals("") || this.bccItem.getText().trim().equals(this.emptyText))) {
            this.alert = new MessageAlert(AppResources.noMailAddressText, this, AppResources.backCommand, null, null);
            PEMidlet.instance.setScreen(this.alert);
            return;
          }
          String ts = this.toItem.getText().trim();
          String tc = this.ccItem.getText().trim();
          String tb = this.bccItem.getText().trim();
          if (ts != null && ts.length() > 0 && !ts.equals(this.emptyText)) {
            splitAddresses(ts);
          }
          if (tc != null && tc.length() > 0 && !tc.equals(this.emptyText)) {
            splitAddresses(tc);
          }
          if (tb != null && tb.length() > 0 && !tb.equals(this.emptyText)) {
            splitAddresses(tb);
          }
          // Each stored address must contain '@' after its first character once trimmed: "a@x"
          // passes with index 1, "@x" fails with 0 and "ax" fails with -1. The first failure shows
          // the matching To, Cc or Bcc alert and stops.
          for (int i = 0; this.toAddresses != null && i < this.toAddresses.length; i++) {
            int atPos = this.toAddresses[i].trim().indexOf("@");
            if (atPos <= 0 || atPos >= this.toAddresses[i].trim().length()) {
              this.alert = new MessageAlert(AppResources.invalidRecipientText, this, AppResources.backCommand, null, null);
              PEMidlet.instance.setScreen(this.alert);
              return;
            }
          }
          for (int i2 = 0; this.ccAddresses != null && i2 < this.ccAddresses.length; i2++) {
            int atPos2 = this.ccAddresses[i2].trim().indexOf("@");
            if (atPos2 <= 0 || atPos2 >= this.ccAddresses[i2].trim().length()) {
              this.alert = new MessageAlert(AppResources.invalidCcText, this, AppResources.backCommand, null, null);
              PEMidlet.instance.setScreen(this.alert);
              return;
            }
          }
          for (int i3 = 0; this.bccAddresses != null && i3 < this.bccAddresses.length; i3++) {
            int atPos3 = this.bccAddresses[i3].trim().indexOf("@");
            if (atPos3 <= 0 || atPos3 >= this.bccAddresses[i3].trim().length()) {
              this.alert = new MessageAlert(AppResources.invalidBccText, this, AppResources.backCommand, null, null);
              PEMidlet.instance.setScreen(this.alert);
              return;
            }
          }
          // Once validation passes, the form is emptied and its commands replaced by blankCommand,
          // so no further command can start while the draft is being saved.
          deleteAll();
          removeCommand(AppResources.sendCommand);
          removeCommand(AppResources.cancelCommand);
          removeCommand(AppResources.backCommand);
          removeCommand(AppResources.addAddressCommand);
          removeCommand(AppResources.addAttachCommand);
          removeCommand(AppResources.deleteCommand);
          addCommand(AppResources.blankCommand);
        }
        // Each recipient list is stored as entries joined with ';', trailing one included: [a@x,
        // b@y] gives "a@x;b@y;". With no array, a placeholder item stores an empty string and any
        // other text keeps the source's stored list.
        String headerStr = "";
        if (this.toAddresses != null && this.toAddresses.length != 0) {
          for (int i4 = 0; i4 < this.toAddresses.length; i4++) {
            headerStr = headerStr + this.toAddresses[i4] + ";";
          }
        } else if (this.toItem.getText().trim().equals(this.emptyText)) {
          headerStr = "";
        } else {
          headerStr = this.sourceMessage.getAltAddressList().trim();
        }
        this.draft.setAltAddressList(headerStr);
        String ccStr = "";
        if (this.ccAddresses != null && this.ccAddresses.length != 0) {
          for (int i5 = 0; i5 < this.ccAddresses.length; i5++) {
            ccStr = ccStr + this.ccAddresses[i5] + ";";
          }
        } else if (this.ccItem.getText().trim().equals(this.emptyText)) {
          ccStr = "";
        } else {
          ccStr = this.sourceMessage.getUserName().trim();
        }
        this.draft.setUserName(ccStr);
        String bccStr = "";
        if (this.bccAddresses != null && this.bccAddresses.length != 0) {
          for (int i6 = 0; i6 < this.bccAddresses.length; i6++) {
            bccStr = bccStr + this.bccAddresses[i6] + ";";
          }
        } else if (this.bccItem.getText().trim().equals(this.emptyText)) {
          bccStr = "";
        } else {
          bccStr = this.sourceMessage.getPassword().trim();
        }
        this.draft.setPassword(bccStr);
        // Back and cancel mark the draft with sync mode and poll interval 4, send with 2; the
        // protocol choice below and the failure screen in handleCommand both read the poll
        // interval.
        if (this.pendingCommand == AppResources.backCommand || this.pendingCommand == AppResources.cancelCommand) {
          this.draft.setSyncMode(4);
          this.draft.setPollInterval(4);
        } else {
          this.draft.setSyncMode(2);
          this.draft.setPollInterval(2);
        }
        this.draft.setDisplayName(this.subjectField.getString());
        // Host is stamped with the current time string, so each save records when the draft was
        // written.
        this.draft.setHost(TextUtils.currentTimeString());
        this.draft.setBodyText(this.bodyField.getString());

        // Security modes 2, 4 and 6 already on the draft are kept; otherwise mode 12 sets 8, mode
        // 13 sets 2, and mode 14 sets 6 with source attachments or 4 without. Reply and new-mail
        // modes always reset it to 0.
        if (this.composeMode == 12) {
          if (this.draft.getSecurityMode() != 6 && this.draft.getSecurityMode() != 2 && this.draft.getSecurityMode() != 4) {
            this.draft.setSecurityMode((byte) 8);
          }
        } else if (this.composeMode == 14) {
          if (this.sourceMessage.getRules() != null && this.sourceMessage.getRules().length > 0) {
            this.draft.setProtocol((byte) 14);
            if (this.draft.getSecurityMode() != 6 && this.draft.getSecurityMode() != 2 && this.draft.getSecurityMode() != 4) {
              this.draft.setSecurityMode((byte) 6);
            }
          } else {
            this.draft.setProtocol((byte) 15);
            if (this.draft.getSecurityMode() != 6 && this.draft.getSecurityMode() != 2 && this.draft.getSecurityMode() != 4) {
              this.draft.setSecurityMode((byte) 4);
            }
          }
        } else if (this.composeMode == 13) {
          if (this.draft.getSecurityMode() != 6 && this.draft.getSecurityMode() != 2 && this.draft.getSecurityMode() != 4) {
            this.draft.setSecurityMode((byte) 2);
          }
          this.draft.setProtocol((byte) 14);
        } else if (this.composeMode == 17 || this.composeMode == 11 || this.composeMode == 16 || this.composeMode == 10) {
          this.draft.setSecurityMode((byte) 0);
        }
        // With attachment labels and attachments enabled, saving uses protocol 14 and sending 16;
        // without attachments the pair is 15 and 17. Edit mode 18 chooses by the pending command,
        // the later cases by the poll interval set above.
        if (this.attachmentItems != null && this.attachmentItems.length > 0) {
          if (this.draft.isEnabled()) {
            if (this.composeMode == 18) {
              if (this.pendingCommand == AppResources.backCommand || this.pendingCommand == AppResources.cancelCommand) {
                this.draft.setProtocol((byte) 14);
              } else {
                this.draft.setProtocol((byte) 16);
              }
            } else if (this.composeMode == 12 && this.sourceMessage.getSyncMode() == 1) {
              // Renumber the newly added attachment files of the forwarded message
              int totalAdded = 0;
              // This local inlineCount shadows the field. When the source is enabled, as many
              // leading rules as the source has are dropped, and each remaining file in
              // M<accountId>/ is renamed from its server name to its new 1-based position.
              // Example: rules [s, f1, f2] with one source rule become [f1, f2], files renamed to
              // 1.ext and 2.ext.
              int inlineCount = 0;
              if (this.sourceMessage.isEnabled()) {
                inlineCount = this.sourceMessage.getRules().length;
              }
              PushMailConfig[] newRules = new PushMailConfig[this.draft.getRules().length - inlineCount];
              int destIdx = 0;
              for (int i7 = inlineCount; i7 < this.draft.getRules().length; i7++) {
                totalAdded = destIdx + 1;
                String oldServer = this.draft.getRules()[i7].getFolder() + "M" + this.draft.getAccountId() + "/";
                String oldFilename = this.draft.getRules()[i7].getServer();
                String newServer = Integer.toString(totalAdded);
                String ext = this.draft.getRules()[i7].getSubject();
                FileManager renamer = new FileManager();
                String oldName = oldFilename + "." + ext;
                String newName = newServer + "." + ext;
                // The file is renamed under its old server name before setServer changes the name
                // it is found by.
                renamer.open(oldServer + oldName, 3);
                renamer.rename(newName);
                renamer.close();
                this.draft.getRules()[i7].setServer(Integer.toString(totalAdded));
                newRules[destIdx] = this.draft.getRules()[i7];
                destIdx++;
              }
              this.draft.setRules(newRules);
              this.draft.setProtocol((byte) 14);
            } else if (this.draft.getPollInterval() == 4) {
              this.draft.setProtocol((byte) 14);
            } else if (this.draft.getPollInterval() == 2) {
              this.draft.setProtocol((byte) 16);
            }
          }
        } else if (this.composeMode == 18) {
          if (this.draft.getSecurityMode() != 6 && this.draft.getSecurityMode() != 2) {
            if (this.pendingCommand == AppResources.backCommand || this.pendingCommand == AppResources.cancelCommand) {
              this.draft.setProtocol((byte) 15);
            } else {
              this.draft.setProtocol(this.sourceMessage.getProtocol());
              this.draft.setProtocol((byte) 17);
            }
            this.draft.setRules((PushMailConfig[]) null);
            this.draft.setEnabled(false);
          } else {
            if (this.pendingCommand == AppResources.backCommand || this.pendingCommand == AppResources.cancelCommand) {
              this.draft.setProtocol((byte) 14);
            } else {
              this.draft.setProtocol(this.sourceMessage.getProtocol());
            }
            this.draft.setEnabled(true);
          }
        } else if (this.draft.getSecurityMode() != 6 && this.draft.getSecurityMode() != 2) {
          if (this.draft.getSecurityMode() == 4) {
            this.draft.setProtocol((byte) 17);
          } else {
            if (this.draft.getPollInterval() == 4) {
              this.draft.setProtocol((byte) 15);
            } else if (this.draft.getPollInterval() == 2) {
              this.draft.setProtocol((byte) 17);
            }
            this.draft.setRules((PushMailConfig[]) null);
            this.draft.setEnabled(false);
          }
        } else if (this.draft.getPollInterval() == 2) {
          if (this.draft.isEnabled()) {
            this.draft.setProtocol((byte) 16);
            this.draft.setEnabled(true);
          }
        } else {
          this.draft.setProtocol((byte) 14);
          this.draft.setEnabled(true);
        }
        // Modes other than 16, 10, 15 and 18 move the draft to the current data root, the same
        // root onConfirm copies attachment files into.
        if (this.composeMode != 16 && this.composeMode != 10 && this.composeMode != 15 && this.composeMode != 18) {
          TextUtils.updateRootPath();
          this.draft.setStoragePath(AppResources.dataRoot);
        }
        // handleCommand does the saving and the screen change; run ends here for back, send and
        // cancel.
        handleCommand(this.pendingCommand);
        return;
      } else if (this.pendingCommand == AppResources.addAttachCommand) {
        // Check storage before opening file picker
        if (!FileManager.hasFreeSpace()) {
          MessageAlert storageAlert = new MessageAlert(AppResources.storageFullText, this, AppResources.okCommand, null, null, (byte) 0);
          PEMidlet.instance.setScreen(storageAlert);
          return;
        }
        // The vector is cleared and passed to the picker together with this form; onConfirm later
        // reads the entries from it.
        this.pendingFiles.removeAllElements();
        ContactPicker fileManager = new ContactPicker(ContactPicker.defaultRoot, this.pendingFiles, this, this, 3, AppResources.phoneLabel, "");
        PEMidlet.instance.setScreen(fileManager);
        return;
      } else {
        // Any other form command is ignored.
        return;
      }
    }
    // Item commands: address pickers for the recipient items and the delete dialog for attachment
    // labels.
    handleItemCommand(this.pendingCommand, this.pendingItem);
    return;
  }

  // Puts command reaction on a new thread so the UI thread does not get blocked
  public final void commandAction(Command cmd, Displayable disp) {
    // fromForm is set before the thread starts because run reads it first to choose its path.
    this.fromForm = true;
    this.pendingCommand = cmd;
    Thread t = new Thread(this);
    t.start();
  }

  /**
   * Strips every leading and trailing ch: trimChar(",,a,b,", ',') gives "a,b". Null or empty input
   * gives a new empty string.
   */
  private static String trimChar(String str, char ch) {
    if (str == null || str.equals("")) {
      return new String("");
    }
    while (str.indexOf(ch, 0) == 0) {
      str = str.substring(1, str.length());
    }
    while (str.indexOf(ch, str.length() - 1) == str.length() - 1) {
      str = str.substring(0, str.length() - 1);
    }
    return str;
  }

  /**
   * Splits on ',' and ';' after trimming both from the ends. A first pass counts separators to
   * size the array and a second cuts the parts. Example: "a@x;b@y,c@z" counts 3 and yields [a@x,
   * b@y, c@z]. Null or empty input gives null.
   */
  private String[] splitAddresses(String rawAddr) {
    if (rawAddr == null || rawAddr.equals("")) {
      return null;
    }
    String cleaned = trimChar(rawAddr, ',');
    String cleaned2 = trimChar(cleaned, ';');
    if (cleaned2 == null || cleaned2.length() == 0) {
      return null;
    }

    int idx = 0;
    int count = 1;
    while (idx < cleaned2.length()) {
      int commaPos = cleaned2.indexOf(44, idx);  // 44 = ','
      int semiPos = cleaned2.indexOf(59, idx);   // 59 = ';'
      if (commaPos < 0 && semiPos < 0) break;
      int splitPos = 0;
      if (commaPos > 0) splitPos = commaPos;
      // A ';' is taken when it comes before the ',' or when there is no ','; otherwise the ','
      // position stands.
      if (semiPos > 0 && (commaPos >= 0 ? semiPos < commaPos : true)) splitPos = semiPos;
      idx = splitPos + 1;
      count++;
    }

    int start = 0;
    String[] parts = new String[count];
    for (int part = 0; part < count; part++) {
      // Slots stay null if the text runs out before all counted parts are filled.
      if (start >= cleaned2.length()) break;
      int commaPos = cleaned2.indexOf(44, start);
      int semiPos = cleaned2.indexOf(59, start);
      int splitPos = 0;
      if (commaPos < 0 && semiPos < 0) {
        splitPos = -1;
      } else {
        if (commaPos > 0) splitPos = commaPos;
        if (semiPos > 0 && (commaPos >= 0 ? semiPos < commaPos : true)) splitPos = semiPos;
      }

      if (splitPos >= 0) {
        parts[part] = cleaned2.substring(start, splitPos);
        start = splitPos + 1;
      } else {
        parts[part] = cleaned2.substring(start, cleaned2.length());
      }
    }
    return parts;
  }

  /**
   * Item commands take the same worker-thread path, recording the item so run can pass it to
   * handleItemCommand.
   */
  public final void commandAction(Command cmd, Item itm) {
    this.fromForm = false;
    this.pendingCommand = cmd;
    this.pendingItem = itm;
    Thread t = new Thread(this);
    t.start();
  }

  // Opens the address picker or the attachment delete dialog for the selected item
  private void handleItemCommand(Command command, Item item) {
    // For a recipient item, its current array is copied into tempRecipients and passed to a
    // SelectionList bound to that item; with no array an empty vector is passed instead.
    if (command == AppResources.addAddressCommand) {
      if (item == this.toItem) {
        Vector emptyList = new Vector();
        SelectionList list = null;
        if (this.toAddresses != null && this.toAddresses.length != 0) {
          for (int i = 0; i < this.toAddresses.length; i++) {
            this.tempRecipients.addElement(this.toAddresses[i]);
          }
          list = new SelectionList(3, this, this.tempRecipients, this.toItem);
          this.tempRecipients.removeAllElements();
        } else {
          list = new SelectionList(3, this, emptyList, this.toItem);
        }
        PEMidlet.instance.setScreen(list);
      } else if (item == this.ccItem) {
        Vector emptyList3 = new Vector();
        SelectionList ccList = null;
        if (this.ccAddresses != null && this.ccAddresses.length != 0) {
          for (int i3 = 0; i3 < this.ccAddresses.length; i3++) {
            this.tempRecipients.addElement(this.ccAddresses[i3]);
          }
          ccList = new SelectionList(3, this, this.tempRecipients, this.ccItem);
          this.tempRecipients.removeAllElements();
        } else {
          ccList = new SelectionList(3, this, emptyList3, this.ccItem);
        }
        PEMidlet.instance.setScreen(ccList);
      } else if (item == this.bccItem) {
        Vector emptyList4 = new Vector();
        SelectionList bccList = null;
        if (this.bccAddresses != null && this.bccAddresses.length != 0) {
          for (int i4 = 0; i4 < this.bccAddresses.length; i4++) {
            this.tempRecipients.addElement(this.bccAddresses[i4]);
          }
          bccList = new SelectionList(3, this, this.tempRecipients, this.bccItem);
          this.tempRecipients.removeAllElements();
        } else {
          bccList = new SelectionList(3, this, emptyList4, this.bccItem);
        }
        PEMidlet.instance.setScreen(bccList);
      }
    } else {
      MessageDialog confirm = null;
      // The label text before 、 is the attachment's 1-based number, so "2、a.txt" gives "2"; the
      // dialog is built with this form as callback, and onConfirmValue turns such a number back
      // into a rules index.
      if (command == AppResources.deleteCommand) {
        StringItem sitem = (StringItem) item;
        String itemText = sitem.getText();
        int dualPos = itemText.indexOf("、");
        itemText = itemText.substring(0, dualPos);
        confirm = new MessageDialog(9, AppResources.confirmDeleteCurrentText, this, this, itemText);
        PEMidlet.instance.setScreen(confirm);
        return;
      }
    }

    // Reached only for commands other than add-address and delete; a tab bar item here updates
    // viewMode without redrawing the form.
    if (item == this.modeBar) {
      if (this.modeBar.selected == 0) {
        this.viewMode = 0;
      } else if (this.modeBar.selected == 1) {
        this.viewMode = 1;
      } else if (this.modeBar.selected == 2) {
        this.viewMode = 2;
      } else if (this.modeBar.selected == 3) {
        this.viewMode = 3;
      }
    }
  }

  /**
   * The three setters replace the recipient arrays that run validates and joins; they leave the
   * text shown in the recipient items unchanged.
   */
  public final void setBccAddresses(String[] addrs) {
    this.bccAddresses = addrs;
  }

  public final void setCcAddresses(String[] addrs) {
    this.ccAddresses = addrs;
  }

  public final void setToAddresses(String[] addrs) {
    this.toAddresses = addrs;
  }

  /**
   * Tab changes redraw the form, except index 2 for mode 14 and security 6/4. The reply checkbox
   * moves between modes 12 and 13 and sets security 2 when checked or 8 when not; run keeps either
   * value because it only overrides other modes.
   */
  public final void itemStateChanged(Item item) {
    if (item == this.modeBar) {
      if (this.modeBar.selected == 0) {
        this.viewMode = 0;
      } else if (this.modeBar.selected == 1) {
        this.viewMode = 1;
      } else if (this.modeBar.selected == 2) {
        if (this.composeMode == 14 || this.draft.getSecurityMode() == 6 || this.draft.getSecurityMode() == 4) {
          return;
        }
        this.viewMode = 2;
      }
      updateLayout(this.viewMode);
    } else if (item == this.replyChoice) {
      if (this.replyChoice.isSelected(0)) {
        if (this.composeMode == 12) {
          this.composeMode = 13;
        }
        this.draft.setEnabled(true);
        this.draft.setSecurityMode((byte) 2);
      } else {
        if (this.composeMode == 13) {
          this.composeMode = 12;
        }
        // Unchecking leaves attachments enabled while file labels remain.
        if (this.attachmentItems == null || this.attachmentItems.length <= 0) {
          this.draft.setEnabled(false);
        }
        this.draft.setSecurityMode((byte) 8);
      }
    }
  }

  /**
   * Rebuilds the form each time: clears all items and the add-attachment command, then appends the
   * tab bar. Layout 0 shows recipients, subject and body; layout 1 shows attachments, adding the
   * add command where new files are allowed; any other value shows only the tab bar.
   */
  private void updateLayout(int layoutMode) {
    removeCommand(AppResources.addAttachCommand);
    deleteAll();
    append(this.modeBar);
    if (layoutMode == 0) {
      append(this.toItem);
      append(this.ccItem);
      append(this.bccItem);
      append(this.subjectField);
      append(this.bodyField);
      return;
    }
    if (layoutMode == 1) {
      // Mode 14 and security 6/4 show only the read-only summary, with no add or delete commands.
      if (this.composeMode == 14 || this.draft.getSecurityMode() == 6 || this.draft.getSecurityMode() == 4) {
        if (this.attachmentsItem != null) {
          append(this.attachmentsItem);
        }
      } else if (this.composeMode == 13 || this.draft.getSecurityMode() == 2 || this.composeMode == 12) {
        // The reply checkbox appears only in modes 12 and 13 when the source's sync mode is 1 and
        // the group exists.
        if ((this.composeMode == 13 || this.composeMode == 12) && this.sourceMessage.getSyncMode() == 1 && this.replyChoice != null) {
          append(this.replyChoice);
        }
        if (this.attachmentsItem != null) {
          append(this.attachmentsItem);
        }
        if (this.attachmentItems != null && this.attachmentItems.length > 0) {
          // Layout 512 is Item.LAYOUT_NEWLINE_AFTER, putting each numbered file on its own line;
          // this loop stops at the first null slot.
          for (int i = 0; i < this.attachmentItems.length && this.attachmentItems[i] != null; i++) {
            this.attachmentItems[i].setLayout(512);
            this.attachmentItems[i].addCommand(AppResources.deleteCommand);
            this.attachmentItems[i].setItemCommandListener(this);
            append(this.attachmentItems[i]);
          }
        }
        // The add command is added on each visit because the method removes it at the start.
        addCommand(AppResources.addAttachCommand);
        setCommandListener(this);
        return;
      } else {
        if (this.attachmentItems != null && this.attachmentItems.length > 0) {
          for (int i2 = 0; i2 < this.attachmentItems.length; i2++) {
            this.attachmentItems[i2].setLayout(512);
            this.attachmentItems[i2].addCommand(AppResources.deleteCommand);
            this.attachmentItems[i2].setItemCommandListener(this);
            append(this.attachmentItems[i2]);
          }
        }
        addCommand(AppResources.addAttachCommand);
        setCommandListener(this);
      }
    }
  }

  /**
   * Only stores the mode; the folders argument is not read and the form is not redrawn.
   */
  public final void setViewMode(MailSummary[] folders, int mode) {
    this.viewMode = mode;
  }

  /**
   * Copies each file in srcRoot, except names ending in .bdy, into the draft's M<accountId>/
   * folder under its storage path, keeping the file names; a null or empty listing does nothing.
   */
  public final void setupAccount(String srcRoot) {
    FileManager srcStream = new FileManager();
    String[] fileList2 = FileManager.listFiles(srcRoot);
    if (fileList2 != null && fileList2.length > 0) {
      for (int i = 0; i < fileList2.length; i++) {
        if (!fileList2[i].trim().endsWith(".bdy")) {
          StringBuffer filePath = new StringBuffer(String.valueOf(this.draft.getStoragePath()));
          filePath.append("M");
          filePath.append(this.draft.getAccountId());
          filePath.append("/");
          filePath.append(fileList2[i]);
          srcStream.open(new StringBuffer(String.valueOf(srcRoot)).append(fileList2[i]).toString(), 1);
          srcStream.copyFile(filePath.toString());
          srcStream.close();
        }
      }
      return;
    }
  }

  /**
   * Adds each picked entry as an attachment: checks the size limit, copies the file into
   * M<accountId>/ under its position and extension, appends a numbered label and a rules entry,
   * and returns to this form when done.
   */
  public final void onConfirm() {
    if (this.pendingFiles.size() > 0) {
      for (int i = 0; i < this.pendingFiles.size(); i++) {
        PushMailConfig attachmentConfig = new PushMailConfig();
        RecordEntry entry = (RecordEntry) this.pendingFiles.elementAt(i);
        System.out.println("yes");
        long totalSize = 0L;
        long newSize = 0L;
        if (this.draft.getRules() != null && this.draft.getRules().length > 0) {
          PushMailConfig[] rules = this.draft.getRules();
          for (int i2 = 0; i2 < this.draft.getRules().length; i2++) {
            totalSize += rules[i2].getPort();
          }
        }
        newSize = entry.getTimestamp();
        // 307200 is 300 × 1024 bytes, the limit named in the alert. The sizes of the existing
        // rules plus the new file are compared: 200000 + 120000 = 320000 exceeds it, so the alert
        // is shown. Files already added earlier in the same loop stay added.
        if (totalSize + newSize > 307200L) {
          this.alert = new MessageAlert("附件的总大小不能超过300KB", this, AppResources.backCommand, null, null);
          PEMidlet.instance.setScreen(this.alert);
          return;
        }
        // don't add anything to rules or change draft yet, if the total size limit was exceeded
        String fullPath = "/" + entry.getDetail();
        // The entry's detail is treated as a path below the root; ContactPicker.toPath gives the
        // file name used for the label and the extension.
        String fileName = ContactPicker.toPath(fullPath);
        String extension = TextUtils.getFileExtension(fileName);
        attachmentConfig.setUser(fileName);
        TextUtils.updateRootPath();
        attachmentConfig.setFolder(AppResources.dataRoot);
        // Mode 4 marks a file entry, the kind setupForm shows as a deletable label and
        // onConfirmValue deletes.
        attachmentConfig.setMode((byte) 4);
        attachmentConfig.setAccount(this.draft.getSignature());
        attachmentConfig.setPort((int) newSize);
        // The stored name is the entry's 1-based position: with two rules present the file becomes
        // 3.<extension>, copied to <folder>M<accountId>/3.<extension>. With no extension,
        // "original" takes its place.
        if (this.draft.getRules() != null && this.draft.getRules().length > 0) {
          attachmentConfig.setServer(String.valueOf(this.draft.getRules().length + 1));
        } else {
          attachmentConfig.setServer("1");
        }
        if (!extension.equals("")) {
          attachmentConfig.setSender("original");
          attachmentConfig.setSubject(extension);
        } else {
          attachmentConfig.setSender("original");
          attachmentConfig.setSubject("original");
        }
        StringBuffer destBuffer = new StringBuffer();
        destBuffer.append(attachmentConfig.getFolder());
        destBuffer.append("M");
        destBuffer.append(this.draft.getAccountId());
        destBuffer.append("/");
        destBuffer.append(attachmentConfig.getServer());
        destBuffer.append(".");
        destBuffer.append(attachmentConfig.getSubject());
        FileManager srcStream = new FileManager();
        srcStream.open(fullPath, 1);
        if (attachmentConfig.getSender().equalsIgnoreCase("txt")) {
          srcStream.copyTextFile(destBuffer.toString());
        } else {
          srcStream.copyFile(destBuffer.toString());
        }
        srcStream.close();
        // The new label is numbered after the existing labels and appended straight to the form,
        // whichever layout is showing.
        if (this.attachmentItems == null || this.attachmentItems.length <= 0) {
          this.attachmentItems = new StringItem[1];
          this.attachmentItems[0] = new StringItem(" ", "1、" + attachmentConfig.getUser() + (attachmentConfig.getPort() <= 0 ? " " : TextUtils.formatByteSize(attachmentConfig.getPort())), 0);
          this.attachmentItems[0].setLayout(512);
          this.attachmentItems[0].setDefaultCommand(AppResources.deleteCommand);
          this.attachmentItems[0].setItemCommandListener(this);
          append(this.attachmentItems[0]);
        } else {
          StringItem[] temp = new StringItem[this.attachmentItems.length + 1];
          System.arraycopy(this.attachmentItems, 0, temp, 0, this.attachmentItems.length);
          temp[this.attachmentItems.length] = new StringItem(" ", String.valueOf(this.attachmentItems.length + 1) + "、" + attachmentConfig.getUser() + (attachmentConfig.getPort() <= 0 ? " " : TextUtils.formatByteSize(attachmentConfig.getPort())), 0);
          temp[this.attachmentItems.length].setLayout(512);
          temp[this.attachmentItems.length].setDefaultCommand(AppResources.deleteCommand);
          temp[this.attachmentItems.length].setItemCommandListener(this);
          append(temp[this.attachmentItems.length]);
          this.attachmentItems = null;
          this.attachmentItems = temp;
        }

        // The rules array grows by one with the new entry last, matching the position used as its
        // server name; attachments are enabled and the new index is recorded in attachmentIndexes.
        PushMailConfig[] rules = null;
        if (this.draft.getRules() != null && this.draft.getRules().length > 0) {
          rules = new PushMailConfig[this.draft.getRules().length + 1];
          System.arraycopy(this.draft.getRules(), 0, rules, 0, this.draft.getRules().length);
        } else {
          rules = new PushMailConfig[1];
        }
        rules[rules.length - 1] = attachmentConfig;
        if (!this.draft.isEnabled()) {
          this.draft.setEnabled(true);
        }
        this.draft.setRules(rules);
        this.attachmentIndexes.addElement(String.valueOf(this.draft.getRules().length - 1));
      }
    }
    PEMidlet.instance.setScreen(this);
  }

  /**
   * Handles the number from the delete dialog: label n maps to rules[n - 1 + inlineCount], so
   * inlineCount 1 and label 2 give rules[2]. A file entry is removed through AttachmentAction and
   * the labels rebuilt; a null or blank value is passed to handleCommand as cancel.
   */
  public final void onConfirmValue(String value) {
    if (value != null && !value.trim().equals("")) {
      int nIndex = Integer.parseInt(value) - 1;
      PushMailConfig[] rules = this.draft.getRules();
      PushMailConfig item = rules[nIndex + this.inlineCount];
      if (nIndex >= 0) {
        this.attachmentIndexes.removeElementAt(nIndex);
        AttachmentAction deleteAction = null;
        if (item != null) {
          if (item.getMode() == 4) {
            deleteAction = new AttachmentAction(this.draft);
            deleteAction.setSelectedIndex(nIndex + this.inlineCount);
            deleteAction.setActionType(AttachmentAction.ACTION_DELETE);
            deleteAction.setReturnDisplayable(this);
            deleteAction.onConfirm();
            this.attachmentItems = null;
            if (this.draft.getRules() != null && this.draft.getRules().length > 0) {
              // The array is sized for all rules, filled from 0 with file entries only, then
              // trimmed to fileCount, so labels are renumbered 1, 2, ... with no gaps; labels
              // built here show the size in parentheses.
              this.attachmentItems = new StringItem[this.draft.getRules().length];
            }
            PushMailConfig[] config = this.draft.getRules();
            int fileCount = 0;
            for (int i = 0; config != null && i < config.length; i++) {
              if (config[i].getMode() == 4) {
                if (config[i].getPort() > 0) {
                  StringBuffer labelBuff = new StringBuffer();
                  labelBuff.append(fileCount + 1);
                  labelBuff.append("、");
                  labelBuff.append(config[i].getUser());
                  labelBuff.append("(");
                  labelBuff.append(TextUtils.formatByteSize(config[i].getPort()));
                  labelBuff.append(")");
                  this.attachmentItems[fileCount] = new StringItem(" ", labelBuff.toString(), 0);
                } else {
                  this.attachmentItems[fileCount] = new StringItem(" ", (fileCount + 1) + "、" + config[i].getUser(), 0);
                }
                fileCount++;
              }
            }
            if (fileCount > 0) {
              StringItem[] temporaryItem = new StringItem[fileCount];
              System.arraycopy(this.attachmentItems, 0, temporaryItem, 0, fileCount);
              this.attachmentItems = null;
              this.attachmentItems = temporaryItem;
            } else {
              // With no file entries left attachmentItems becomes null, which run's emptiness
              // checks and updateLayout both accept.
              this.attachmentItems = null;
            }
            updateLayout(this.viewMode);
          } else {
            // A non-file entry is not deleted; an alert is shown instead.
            MessageAlert message = new MessageAlert(AppResources.attachDeletedText, this, AppResources.backCommand, null, null, (byte) 0);
            PEMidlet.instance.setScreen(message);
          }
        }
      }
    } else {
      handleCommand(AppResources.cancelCommand);
    }
  }

  /**
   * Saves the draft, then moves to the next screen. Saving is skipped only for mode 10 left with
   * back when subject, all recipient items, body and rules are empty. Edit modes 18 and 15 replace
   * their header in place, all others prepend a new header and uid, and both then write mail.bdy
   * and, when attachments are enabled, att.idx.
   */
  private void handleCommand(Command command) {
    boolean result = false;
    MailSummary emailInfo = null;
    if (this.composeMode != 10 || command != AppResources.backCommand || (this.subjectField.getString() != null && this.subjectField.getString().length() != 0) || ((!this.toItem.getText().equals(this.emptyText) && this.toItem.getText().length() != 0) || ((!this.ccItem.getText().equals(this.emptyText) && this.ccItem.getText().length() != 0) || ((!this.bccItem.getText().equals(this.emptyText) && this.bccItem.getText().length() != 0) || ((this.bodyField.getString() != null && !this.bodyField.getString().equals("") && this.bodyField.getString().length() != 0) || (this.draft.getRules() != null && this.draft.getRules().length != 0)))))) {
      // The header with the same folder id is swapped for the new record; if saving the list fails
      // the old header is put back and emailInfo cleared, so no body files are written.
      if (this.composeMode == 18 || this.composeMode == 15) {
        emailInfo = this.draft.toRecord();
        MailSummary prevHeader = null;
        int prevIndex = -1;
        for (int i = 0; i < PEMidlet.mails.length; i++) {
          if (PEMidlet.mails[i].getFolderId() == emailInfo.getFolderId()) {
            prevHeader = PEMidlet.mails[i];
            prevIndex = i;
            PEMidlet.mails[i] = emailInfo;
            break;
          }
        }
        RecordStoreHelper loader = new RecordStoreHelper();
        result = loader.saveHeaders(PEMidlet.mailAccount.getAccountKey(), PEMidlet.mails);
        if (!result) {
          if (prevIndex >= 0) {
            PEMidlet.mails[prevIndex] = prevHeader;
          }
          emailInfo = null;
        }
        if (result) {
          boolean result2 = false;
          StringBuffer filePath19p2 = new StringBuffer();
          filePath19p2.append(emailInfo.getPath());
          filePath19p2.append("M");
          filePath19p2.append(emailInfo.getFolderId());
          filePath19p2.append("/mail.bdy");
          FileManager srcStream19p2 = new FileManager();
          // The encoded body replaces mail.bdy under <path>M<folderId>/; att.idx is written only
          // when the draft has attachments enabled.
          result2 = srcStream19p2.open(filePath19p2.toString(), 3);
          if (result2) {
            byte[] b19p2 = MailCodec.encodeMailBody(this.draft);
            System.out.println("aaa" + this.draft.getPlainBodyText());
            srcStream19p2.replaceContent(b19p2);
            srcStream19p2.close();
            if (this.draft.isEnabled()) {
              StringBuffer filePath2 = new StringBuffer();
              filePath2.append(emailInfo.getPath());
              filePath2.append("M");
              filePath2.append(emailInfo.getFolderId());
              filePath2.append("/att.idx");
              result2 = srcStream19p2.open(filePath2.toString(), 3);
              if (result2) {
                b19p2 = MailCodec.encodeConfigList(this.draft.getRules());
                srcStream19p2.replaceContent(b19p2);
              }
              srcStream19p2.close();
            }
          } else {
            srcStream19p2.close();
          }
        }
      } else {
        // New messages are refused once the account's mail count or the session index reaches
        // AppResources.pageSize; the limit message is shown only when MessageAlert's cancelled
        // flag was not already set, and the flag is set here.
        if (PEMidlet.mailAccount.getMailCount() >= AppResources.pageSize) {
          if (!MessageAlert.isCancelled()) {
            PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
            MessageAlert.setCancelled(true);
            MessageAlert.showMessage(AppResources.mailLimitReachedText);
          }
          return;
        }
        if (PEMidlet.session.getIndex() >= AppResources.pageSize) {
          if (!MessageAlert.isCancelled()) {
            PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
            MessageAlert.setCancelled(true);
            MessageAlert.showMessage(AppResources.mailTotalReachedText);
          }
          return;
        }
        RecordStoreHelper loader = new RecordStoreHelper();
        // The draft's signature value is put first in the uid list; the header list is written
        // only after the uid list saves.
        String[] oldUidls = loader.loadUidls(PEMidlet.mailAccount.getAccountKey());
        String[] newUidls = null;
        if (oldUidls != null && oldUidls.length > 0) {
          newUidls = new String[oldUidls.length + 1];
          System.arraycopy(oldUidls, 0, newUidls, 1, oldUidls.length);
        } else {
          newUidls = new String[1];
        }
        newUidls[0] = this.draft.getSignature();
        result = loader.saveUidls(PEMidlet.mailAccount.getAccountKey(), newUidls);
        if (result) {
          emailInfo = this.draft.toRecord();
          MailSummary[] headersToSave = null;
          // The new header goes first with a folder id one above the current first header's, the
          // same number the constructor gave draft's account id, so files already copied to
          // M<accountId>/ belong to this header while the list stays unchanged in between.
          if (PEMidlet.mails != null && PEMidlet.mails.length > 0) {
            headersToSave = new MailSummary[PEMidlet.mails.length + 1];
            System.arraycopy(PEMidlet.mails, 0, headersToSave, 1, PEMidlet.mails.length);
            emailInfo.setFolderId(PEMidlet.mails[0].getFolderId() + 1);
          } else {
            headersToSave = new MailSummary[1];
            emailInfo.setFolderId(1);
          }
          headersToSave[0] = emailInfo;
          result = loader.saveHeaders(PEMidlet.mailAccount.getAccountKey(), headersToSave);
          // The session index, mail count and in-memory header list change only after the headers
          // are saved.
          if (result) {
            PEMidlet.session.setIndex(PEMidlet.session.getIndex() + 1);
            PEMidlet.mailAccount.setMailCount(PEMidlet.mailAccount.getMailCount() + 1);
            PEMidlet.clearMails();
            PEMidlet.mails = headersToSave;
          }
        }
        if (result) {
          boolean result2 = false;
          StringBuffer filePath19p2 = new StringBuffer();
          filePath19p2.append(emailInfo.getPath());
          filePath19p2.append("M");
          filePath19p2.append(emailInfo.getFolderId());
          filePath19p2.append("/mail.bdy");
          FileManager srcStream19p2 = new FileManager();
          result2 = srcStream19p2.open(filePath19p2.toString(), 3);
          if (result2) {
            byte[] b19p2 = MailCodec.encodeMailBody(this.draft);
            System.out.println(this.draft.getPlainBodyText());
            srcStream19p2.replaceContent(b19p2);
            srcStream19p2.close();
            if (this.draft.isEnabled()) {
              StringBuffer filePath2 = new StringBuffer();
              filePath2.append(emailInfo.getPath());
              filePath2.append("M");
              filePath2.append(emailInfo.getFolderId());
              filePath2.append("/att.idx");
              result2 = srcStream19p2.open(filePath2.toString(), 3);
              if (result2) {
                b19p2 = MailCodec.encodeConfigList(this.draft.getRules());
                srcStream19p2.replaceContent(b19p2);
              }
              srcStream19p2.close();
            }
          } else {
            srcStream19p2.close();
          }
        }
      }
      if (result) {
        // After a successful send a NetworkTask is started and no screen is set here; back and
        // cancel return to a new main menu or mail list, or to the previous screen otherwise.
        if ((command == AppResources.backCommand || command == AppResources.cancelCommand) ? false : true) {
          new NetworkTask(null, 10, (byte) 1);
          return;
        }
        if (PEMidlet.instance.getLastScreen() instanceof MainMenuScreen) {
          PEMidlet.instance.setScreen(new MainMenuScreen());
          return;
        } else if (PEMidlet.instance.getLastScreen() instanceof MailListScreen) {
          int m = MailListScreen.viewMode;
          PEMidlet.instance.setScreen(new MailListScreen(m));
          return;
        } else {
          PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
          return;
        }
      }
      // On failure a save-failed alert is shown that returns to the main screen when the source's
      // poll interval is 0, otherwise to a mail list built for the draft's poll interval.
      TitledCanvas recoveryDisplay = null;
      if (this.sourceMessage.getPollInterval() == 0) {
        recoveryDisplay = PEMidlet.instance.openMainScreen();
      } else {
        recoveryDisplay = new MailListScreen(this.draft.getPollInterval());
      }
      this.alert = new MessageAlert("保存失败", recoveryDisplay, AppResources.backCommand, null, null);
      PEMidlet.instance.setScreen(this.alert);
    } else if (PEMidlet.instance.getLastScreen() instanceof MainMenuScreen) {
      PEMidlet.instance.setScreen(new MainMenuScreen());
    } else if (PEMidlet.instance.getLastScreen() instanceof MailListScreen) {
      int mm = MailListScreen.viewMode;
      PEMidlet.instance.setScreen(new MailListScreen(mm));
    } else {
      PEMidlet.instance.setScreen(PEMidlet.instance.getLastScreen());
    }
  }
}
