/*
 * Shows the attachments of one mail account as a numbered implicit list and carries out back,
 * save-as, download and open on the chosen entry. Each command is stored in pendingCommand and
 * handled by run on a fresh thread. run then returns to MailReadScreen with the page data from
 * setPageData, sends a NetworkTask request, opens a text or image viewer, or asks for a save
 * folder with a ContactPicker whose choice is read in onConfirm. The field current is the
 * attachment being worked on along all these paths, and AppResources.folderList carries the
 * selected index across a viewer visit so populateList can restore it.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class AttachmentList extends List implements ResultCallback, Refreshable, Runnable, CommandListener {
   /**
    * Attachment records from session.getRules(); null or empty leaves the list blank.
    */
   private PushMailConfig[] attachments = null;
  private MailAccount session = null;
  /**
   * Mail page passed back to MailReadScreen on back and handed to the viewers.
   */
  private MailSummary[] pageRows = null;
  private int pageIndex = -1;
  /**
   * Selection is restored from folderList only while this stays -1; setPageDataWithIndex sets it.
   */
  private int restoreIndex = -1;
  /**
   * Working attachment used by populateList, run, onConfirm and openAttachment; after populateList
   * it points at the last entry, and run reloads it from the selection before use.
   */
  public PushMailConfig current = new PushMailConfig();
  public int selected = -1;
  /**
   * Receives the folder chosen in the ContactPicker and is emptied again in onConfirm.
   */
  private Vector pendingPaths = new Vector(1);
  /**
   * Handoff from commandAction to run on the worker thread.
   */
  private Command pendingCommand = null;

  public AttachmentList(MailAccount account) {
      super(AppResources.attachListLabel, List.IMPLICIT);
      this.session = account;
      this.attachments = account.getRules();
      this.populateList();
      this.addCommand(AppResources.backCommand);
      this.addCommand(AppResources.saveAsCommand);
      this.addCommand(AppResources.downloadCommand);
      this.addCommand(AppResources.openCommand);
      this.setCommandListener(this);
   }

   /**
    * The array is copied, so later changes to the caller's array don't reach this list, while the
    * MailSummary objects themselves are shared.
    */
   public final void setPageData(MailSummary[] rows, int pageIndex) {
      this.pageRows = new MailSummary[rows.length];
      System.arraycopy(rows, 0, this.pageRows, 0, rows.length);
      this.pageIndex = pageIndex;
   }

   public final void setPageDataWithIndex(MailSummary[] rows, int pageIndex, int restoreIndex) {
      this.setPageData(rows, pageIndex);
      this.restoreIndex = restoreIndex;
   }

   /**
    * Keeps the highlighted position while the entries are rebuilt from the account's current
    * rules.
    */
   public final void refresh() {
      int selectedIndex = this.getSelectedIndex();
      this.deleteAll();
      this.attachments = this.session.getRules();
      this.populateList();
      this.setSelectedIndex(selectedIndex, true);
   }

   /**
    * Example: a rule with user "a.txt", a positive port and mode 2, on an account whose security
    * mode is 1, reads "1.a.txt" plus the formatted size plus downloadedText; mode 4 or 6 gets
    * localAttachLabel instead, and a port of zero or less gives a single space.
    */
   private void populateList() {
      if(this.attachments != null && this.attachments.length > 0) {
         for(int index = 0; index < this.attachments.length; ++index) {
            this.current = this.attachments[index];
            String label = "";
            String name = this.current.getUser();
            if(!name.equals("")) {
               label = label + name;
            } else {
               label = label + AppResources.unknownFileNameText;
            }

            label = label + (this.current.getPort() <= 0?" ":TextUtils.formatByteSize(this.current.getPort()));
            // The downloaded mark is left off when the account's security mode is 2, 4 or 6, so
            // such entries never pass the endsWith(downloadedText) checks in run.
            if(this.current.getMode() == 2 && this.session.getSecurityMode() != 2 && this.session.getSecurityMode() != 4 && this.session.getSecurityMode() != 6) {
               label = label + AppResources.downloadedText;
            } else if(this.current.getMode() == 4 || this.current.getMode() == 6) {
               label = label + AppResources.localAttachLabel;
            }

            // Entries are numbered from 1, while list indexes and attachments indexes stay 0-based
            // and match one to one.
            this.append("" + (index + 1) + "." + label, null);
         }

         int count = AppResources.folderList.size();
         // folderList works as a stack of selection indexes pushed by openAttachment; the top is
         // popped only when no restore index was given and AppResources.loaded is false.
         if(this.restoreIndex == -1 && count != 0 && !AppResources.loaded) {
            int restored = Integer.parseInt((String)AppResources.folderList.elementAt(count - 1));
            AppResources.folderList.removeElementAt(count - 1);
            // Clamp example: with 3 entries, a saved index of 5 becomes 2.
            if(restored > this.attachments.length - 1) {
               restored = this.attachments.length - 1;
            }

            this.setSelectedIndex(restored, true);
         }

      }
   }

   /**
    * Runs on the thread started by commandAction and clears AppResources.loaded before handling
    * the command.
    */
   public final void run() {
      Command command = this.pendingCommand;
      AppResources.loaded = false;
      // Back empties the list and hands the stored page rows and index to a new MailReadScreen.
      if(command == AppResources.backCommand) {
         this.deleteAll();
         new MailReadScreen(this.pageRows, this.pageIndex);
      } else if(command == AppResources.saveAsCommand || command == AppResources.openCommand || command == AppResources.downloadCommand || command != AppResources.downloadCommand && command != AppResources.backCommand && command != AppResources.saveAsCommand && command != AppResources.openCommand) {
         this.selected = this.getSelectedIndex();
         if(this.selected >= 0) {
            // Download status is read from the visible label: an entry counts as downloaded when
            // its text ends with downloadedText, which populateList adds only for mode 2.
            if(command == AppResources.downloadCommand && this.getString(this.selected).endsWith(AppResources.downloadedText)) {
               SystemAlert.showWarning("附件已经下载");
               return;
            }

            if(command == AppResources.openCommand && !this.getString(this.selected).endsWith(AppResources.downloadedText)) {
               SystemAlert.showWarning("附件未下载，请下载！");
               return;
            }

            if(command == AppResources.saveAsCommand && !this.getString(this.selected).endsWith(AppResources.downloadedText)) {
               SystemAlert.showWarning("附件未下载，请下载！");
               return;
            }

            // Save-as with a non-null entry always ends in one of the branches below; it falls
            // through to the open logic only when the entry is null or nothing is selected.
            if(command == AppResources.saveAsCommand && this.selected >= 0) {
               this.current = this.attachments[this.selected];
               if(this.current != null) {
                  // Saving is refused when the account's security mode is 2, 4 or 6 and the
                  // attachment is in mode 0 or 2. Otherwise mode 4 or 2 goes to the folder picker,
                  // mode 6 is reported as not found, and any other mode is asked to download
                  // first.
                  if(this.session.getSecurityMode() != 2 && this.session.getSecurityMode() != 4 && this.session.getSecurityMode() != 6 || this.current.getMode() != 2 && this.current.getMode() != 0) {
                     if(this.current.getMode() != 4 && this.current.getMode() != 2) {
                        if(this.current.getMode() == 6) {
                           MessageAlert notFoundAlert = new MessageAlert("未找到此附件", this, AppResources.backCommand, null, null, (byte)0);
                           PEMidlet.instance.setScreen(notFoundAlert);
                           return;
                        }

                        System.gc();
                        Command confirmCommand = new Command("确定", 4, 1);
                        MessageAlert downloadFirstAlert = new MessageAlert("请先下载附件", this, confirmCommand, null, null, (byte)0);
                        PEMidlet.instance.setScreen(downloadFirstAlert);
                        return;
                     }

                     // The picker is given pendingPaths and this list as its callback; onConfirm
                     // later reads the first path from pendingPaths.
                     ContactPicker picker = new ContactPicker(ContactPicker.MODE, this.pendingPaths, this, this, 3, AppResources.saveAsLabel + "...", "");
                     PEMidlet.instance.setScreen(picker);
                     return;
                  }

                  MessageAlert cannotSaveAlert = new MessageAlert("此附件不能被保存", this, AppResources.backCommand, null, null, (byte)0);
                  PEMidlet.instance.setScreen(cannotSaveAlert);
                  return;
               }
            }
         }

         // Reached by download, open and other commands, and by save-as when nothing is selected
         // or the entry is null.
         if(this.attachments != null) {
            this.selected = this.getSelectedIndex();
            if(this.selected >= 0) {
               this.current = this.attachments[this.selected];
               ExtensionClassifier classifier = new ExtensionClassifier();
               // Mode 0 or 2 attachments on an account in security mode 2, 4 or 6 are ignored here
               // without any message.
               if((this.session.getSecurityMode() == 2 || this.session.getSecurityMode() == 4 || this.session.getSecurityMode() == 6) && (this.current.getMode() == 2 || this.current.getMode() == 0)) {
                  return;
               }

               if(this.current.getMode() == 6) {
                  MessageAlert browseErrorAlert = new MessageAlert(AppResources.attachBrowseErrorText, this, AppResources.backCommand, null, null, (byte)0);
                  PEMidlet.instance.setScreen(browseErrorAlert);
                  return;
               }

               // Mode 4 and 2 go straight to openAttachment; the space and size checks below apply
               // only to other modes.
               if(this.current.getMode() == 4 || this.current.getMode() == 2) {
                  this.openAttachment();
                  return;
               }

               // The size limit is checked before and after normalizeExtension, which rewrites the
               // subject of current.
               if(!FileManager.hasFreeSpace()) {
                  MessageAlert storageFullAlert = new MessageAlert(AppResources.storageFullText, this, AppResources.okCommand, null, null, (byte)0);
                  PEMidlet.instance.setScreen(storageFullAlert);
                  return;
               }

               if(this.current.getPort() > AppResources.maxMailBytes) {
                  SystemAlert.showInfo(AppResources.attachTooLargeText);
                  return;
               }

               this.normalizeExtension(classifier);
               if(this.current.getPort() > AppResources.maxMailBytes) {
                  SystemAlert.showInfo(AppResources.attachTooLargeText);
                  return;
               }

               // Attachments whose trimmed sender is "notice" are not opened from here.
               if(!this.current.getSender().trim().equals("notice")) {
                  this.openAttachment();
                  return;
               }

               this.current.getSender().trim().equals("notice");
            }
         }
      }
   }

   /**
    * The command is handled off the calling thread, so run can wait on the blocking ScreenLoader
    * dialog and do file work there.
    */
   public final void commandAction(Command command, Displayable displayable) {
      this.pendingCommand = command;
      new Thread(this).start();
   }

   /**
    * Each such alert returns to this list through backCommand.
    */
   private void showMessage(String message, int kind) {
      Command backCommand = AppResources.backCommand;
      MessageAlert alert = new MessageAlert(message, this, backCommand, null, null, (byte)0);
      PEMidlet.instance.setScreen(alert);
   }

   /**
    * Runs after the folder picker. It builds the target path from the first picked folder and the
    * attachment's name, then copies the stored attachment bytes into a new file there.
    */
   public final void onConfirm() {
      if(this.pendingPaths.size() > 0) {
         String path = (String)this.pendingPaths.elementAt(0);
         // A picked folder without a leading slash gets one, e.g. "E:/x/" becomes "/E:/x/".
         if(!path.startsWith("/")) {
            path = "/" + path;
         }

         this.pendingPaths.removeAllElements();
         if(path != null && !path.equals("")) {
            boolean truncated = false;
            int dotIndex = this.current.getUser().lastIndexOf('.');
            // a name without an extension is kept whole
            if(dotIndex < 0) {
               dotIndex = this.current.getUser().length();
            }
            // Examples: "notes.txt" splits into "notes" and ".txt", and "readme" splits into
            // "readme" and "".
            String baseName = this.current.getUser().substring(0, dotIndex);
            String suffix = this.current.getUser().substring(dotIndex, this.current.getUser().length());
            // overly long base names are shortened before saving
            if(baseName.length() >= AppResources.itemPadding) {
               truncated = true;
               // Example: with itemPadding 8, "annualreport" keeps "annualr" (7 characters) before
               // the suffix, and truncated adds the long-name note to the success text.
               path = path + baseName.substring(0, AppResources.itemPadding - 1) + suffix;
            } else {
               path = path + baseName + suffix;
            }

            FileManager target;
            boolean opened;
            // The target must open before any state check or copy; a failed open closes the
            // manager and shows openStorageFailText.
            if(!(opened = (target = new FileManager()).openFile(path, 3))) {
               target.close();
               MessageAlert openFailAlert = new MessageAlert(AppResources.openStorageFailText, this, AppResources.backCommand, null, null, (byte)0);
               PEMidlet.instance.setScreen(openFailAlert);
            } else {
               // A target state of 0 is reported with fileExistsText, and nothing is written to
               // it.
               if(target.getState() == 0) {
                  target.close();
                  MessageAlert existsAlert = new MessageAlert(AppResources.fileExistsText, this, AppResources.backCommand, null, null, (byte)0);
                  PEMidlet.instance.setScreen(existsAlert);
                  return;
               }

               PushMailConfig attachment;
               byte[] content;
               // Bytes are read only for an attachment whose isEnabled is false, from folder + "M"
               // + account id + "/" + server + "." + subject, the same layout openAttachment uses;
               // otherwise content stays null.
               if((attachment = this.current) != null && !attachment.isEnabled()) {
                  String sourcePath = attachment.getFolder() + "M" + this.session.getAccountId() + "/" + attachment.getServer() + "." + attachment.getSubject();
                  content = null;
                  FileManager source;
                  if((source = new FileManager()).openFile(sourcePath, 1) && (content = source.readAll()) == null) {
                     content = null;
                  }

                  source.close();
               } else {
                  content = null;
               }

               // Null and zero-length content are treated alike: the target is closed, nothing is
               // written, and the empty-file alert is shown.
               if(content != null && content.length > 0) {
                  boolean saved = target.replaceContent(content);
                  target.close();
                  if(saved) {
                     String message;
                     if(truncated) {
                        message = AppResources.saveOkText + AppResources.attachNameTooLongText;
                     } else {
                        message = AppResources.saveOkText;
                     }

                     MessageAlert savedAlert = new MessageAlert(message, this, AppResources.backCommand, null, null, (byte)0);
                     PEMidlet.instance.setScreen(savedAlert);
                  } else {
                     MessageAlert saveFailAlert = new MessageAlert(AppResources.saveFailText, this, AppResources.backCommand, null, null, (byte)0);
                     PEMidlet.instance.setScreen(saveFailAlert);
                  }
               } else {
                  target.close();
                  MessageAlert emptyAlert = new MessageAlert("文件为空，不能保存", this, AppResources.backCommand, null, null, (byte)0);
                  PEMidlet.instance.setScreen(emptyAlert);
               }
            }
         }
      }
   }

    /**
     * Records this list as the last screen so the viewers and dialogs opened below can return to
     * it.
     */
    private void openAttachment() {
       PEMidlet.instance.setLastScreen(this);
       // Mode 0 entries are fetched over the network. Any type other than txt, png, jpg or gif
       // first needs a yes from a blocking ScreenLoader dialog. The session and attachment then go
       // out in a NetworkTask with code 11 and this list passed to start.
       if(this.current.getMode() == 0) {
          if(!this.current.getSubject().equals("txt") && !this.current.getSubject().equals("png") && !this.current.getSubject().equals("jpg") && !this.current.getSubject().equals("gif")) {
             ScreenLoader dialog = new ScreenLoader("系统提示", "不支持此类型附件的显示，是否继续下载？");
             if(!dialog.startAndWait()) {
                return;
             }
          }

          Vector request;
          (request = new Vector(2)).addElement(this.session);
          request.addElement(this.attachments[this.selected]);
          new NetworkTask(request, 11, (byte)1).start(this);
       } else {
          // Other modes are size-checked by type: txt against maxAttachBytes and images against
          // maxImageBytes; a size equal to the limit is already refused.
          if(this.current.getSubject().equals("txt") && this.current.getPort() >= AppResources.maxAttachBytes || (this.current.getSubject().equals("png") || this.current.getSubject().equals("jpg") || this.current.getSubject().equals("gif")) && this.current.getPort() >= AppResources.maxImageBytes) {
             MessageAlert tooLargeAlert = new MessageAlert(AppResources.attachTooLargeShowText, this, AppResources.backCommand, null, null, (byte)0);
             PEMidlet.instance.setScreen(tooLargeAlert);
             return;
          }

          if(!this.current.getSubject().equals("png") && !this.current.getSubject().equals("jpg") && !this.current.getSubject().equals("gif")) {
             if(this.current.getSubject().equals("txt")) {
                try {
                   String name = this.current.getUser().trim();
                   // Same storage path layout that onConfirm reads from.
                   String path = this.current.getFolder() + "M" + this.session.getAccountId() + "/" + this.current.getServer() + "." + this.current.getSubject();
                   ReaderCanvas reader;
                   (reader = new ReaderCanvas(this.current, name, PEMidlet.instance.getLastScreen(), this.session.getPollInterval(), path)).setSource(this.session, this.selected);
                   reader.setChapters(this.pageRows, this.pageIndex);
                   PEMidlet.instance.setScreen(reader);
                   // Pushes the selected index so that populateList can select this entry again
                   // when the list is rebuilt.
                   AppResources.folderList.addElement(String.valueOf(this.selected));
                   System.gc();
                } catch (Exception e) {
                   // Any exception while building the reader ends in the data-conversion message,
                   // which returns to this list.
                   showMessage(AppResources.dataConvertErrorText, 1);
                }
             } else {
                showMessage("不支持此类型附件的显示", 1);
             }

          } else {
             try {
                String name = this.current.getUser().trim();
                String path = this.current.getFolder() + "M" + this.session.getAccountId() + "/" + this.current.getServer() + "." + this.current.getSubject();
                ContentViewer viewer;
                (viewer = new ContentViewer(this.current, (byte)1, name, PEMidlet.instance.getCurrentScreen(), this.session.getPollInterval(), path)).setBackState(this.session, this.selected);
                viewer.setItems(this.pageRows, this.pageIndex);
                PEMidlet.instance.setScreen(viewer);
                AppResources.folderList.addElement(String.valueOf(this.selected));
                System.gc();
             } catch (Exception e) {
                showMessage(AppResources.dataConvertErrorText, 1);
             }

          }
       }
    }

    /**
     * "show" opens directly, and "noShow" opens unless the sender is "notice". Any other value
     * becomes current's subject before the sender checks below.
     */
    public final void onConfirmValue(String value) {
       if(value.equals("show")) {
          this.openAttachment();
       } else if(value.equals("noShow")) {
          if(!this.current.getSender().trim().equals("notice")) {
             this.openAttachment();
          } else {
             this.current.getSender().trim().equals("notice");
          }
       } else {
          this.current.setSubject(value);
          // Senders "notconvert" and "unsurport" always get the unsupported-file info; "original"
          // is accepted only with a txt, jpg, gif or png subject.
          if(!this.current.getSender().equals("notconvert") && !this.current.getSender().equals("unsurport")) {
             if(!this.current.getSender().equals("original") || this.current.getSubject().equals("txt") || this.current.getSubject().equals("jpg") || this.current.getSubject().equals("gif") || this.current.getSubject().equals("png")) {
                if(this.current.getSubject().equals("txt") || this.current.getSender().equals("png") || this.current.getSender().equals("jpg") || this.current.getSender().equals("gif")) {
                   // A txt subject larger than maxMailBytes stops here with the too-large info.
                   if(this.current.getPort() > AppResources.maxMailBytes) {
                      SystemAlert.showInfo(AppResources.attachTooLargeText);
                      return;
                   }
                }

                this.openAttachment();
             } else {
                SystemAlert.showInfo(AppResources.unsupportedFileText);
             }
          } else {
             SystemAlert.showInfo(AppResources.unsupportedFileText);
          }
       }
    }

   /**
    * Passes current's subject through ExtensionClassifier, lowercases the result and stores it
    * back; if classify returns "PDF", the subject becomes "pdf".
    */
   public final void normalizeExtension(ExtensionClassifier classifier) {
      classifier = new ExtensionClassifier();
      String extension = classifier.classify(this.current.getSubject()).toLowerCase();
      // "-jpg": the gateway hands the image on as jpg (buildMimeBody reads it the same way)
      this.current.setSubject(extension.startsWith("-") ? extension.substring(1) : extension);
   }
}
