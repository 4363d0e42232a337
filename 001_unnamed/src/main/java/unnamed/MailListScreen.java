/*
 * Shows the mails of one mailbox or user folder as a scrolling two-line list and turns menu
 * commands, keys and pointer gestures into marking, deleting, moving, sending, reading and
 * composing. The folder comes from viewMode: 1, 2, 3, 4 and 7 are fixed boxes, and 11 plus a
 * folder id is a user folder. refreshList loads the mails and rebuilds the commands, and
 * reloadView then clamps the scroll position and sizes the scrollbar thumb. Marked mails are kept
 * in the shared AppResources.mailList as String.valueOf(getFolderId()), so painting, dragging and
 * batch actions all agree on the same key. The cursor and the top row are copied to
 * AppResources.cursorY and topIndex, so a new instance of this screen can restore them.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Row geometry and scroll state (rowHeight, rowsVisible, topY, bottomY, cursor, topIndex,
 * totalItems, pointerState) are inherited from Painter, and this class adjusts them in place.
 */
public final class MailListScreen extends Painter implements ResultCallback, Refreshable, CommandListener {

	
	/**
	 * Runnable built over this screen; commandAction hands it to a new thread on every menu
	 * command.
	 */
	private ActionWorker worker = null;
	
	/**
	 * Set true when commandAction stores a command, and set false again when takePendingCommand
	 * hands that command out.
	 */
	private boolean commandActive = false;
	private Command pendingCommand = null;
	
	
	/**
	 * Time of the last key press or the last accepted key repeat; keyRepeated acts at most once
	 * every 300 ms measured from this value.
	 */
	private long lastKeyTime;
	private boolean repeatEnabled = false;

	/**
	 * Inset kept at both ends of the scrollbar track when reloadView computes the thumb height and
	 * position.
	 */
	private static int MARGIN = 15;
	/**
	 * Number of mails with priority 0, 1 or 4, counted in refreshList and shown in the title as
	 * unread/total.
	 */
	private int unreadCount = 0;

	
	/**
	 * Visible-row index under the last press, or -1 if the press missed every row.
	 */
	private int pressedIndex;
	/**
	 * pointerPressed only reassigns this when the press lands on a row, and only reassigns the two
	 * edge flags below when the press misses every row.
	 */
	private boolean pressedOnItem;
	private boolean pressedOnLeftEdge;
	private boolean pressedOnRightEdge;
	
	
	/**
	 * Headers of the shown folder, indexed by absolute list position; they are replaced whenever
	 * refreshList runs.
	 */
	private MailSummary[] mails = null;
	
	/**
	 * Mode numbers in the order the previous/next box keys cycle through: the five fixed boxes,
	 * then one entry per user folder. The constructor sets the length and fillMenuKeys sets the
	 * values.
	 */
	private int[] menuKeys = null;

	
	private int currentMenuId;
	/**
	 * Static, so the position in menuKeys carries over to the next screen that moveMenu creates.
	 */
	private static int menuIndex = 0;
	
	/**
	 * Static mode of the most recently constructed screen; titleForMode, refreshList and the key
	 * handlers all branch on it.
	 */
	public static int viewMode;
	
	private String title;
	/**
	 * Never reassigned in this class, so the two-line layout applies throughout.
	 */
	private boolean compactView = true;
	/**
	 * True when a move or delete started with nothing marked and the cursor mail was marked
	 * automatically; false when existing marks were used.
	 */
	public boolean selectionChanged = false;
	
	/**
	 * Last visible row toggled during the current drag, so moving within one row toggles it only
	 * once; reset to -1 on press.
	 */
	private int dragIndex = -1;
	/**
	 * Edited by onConfirmValue, which removes entries by index and appends mode-6 rules to it.
	 */
	private Vector attachments = new Vector();
	
	/**
	 * Loads its list later through refreshList, not from an argument, and starts a thread on this
	 * screen when construction ends.
	 */
	public MailListScreen(int viewMode) {
		
		worker = new ActionWorker(this);
		
		// Clears the shared marks left by an earlier screen, so a stale id can't be treated as
		// marked in this folder.
		if (AppResources.attachList.size() > 0) {
			
			AppResources.attachList.removeAllElements();
			AppResources.attachList.trimToSize();
			
		}
		
		if (AppResources.mailList.size() > 0) {
			
			AppResources.mailList.removeAllElements();
			AppResources.mailList.trimToSize();
			
		}
		
		// Lowers the inherited row height by 4 and doubles it, so each row holds two text lines.
		// For example, a rowHeight of 20 becomes 32; with screenHeight 320 and headerHeight 40,
		// 280 pixels remain, so rowsVisible is 8 and bottomY is topY + 256.
		if (compactView) {

			rowHeight -= 4;
			rowHeight = rowHeight << 1;
			int remainingHeight = AppResources.screenHeight - headerHeight;

			rowsVisible = remainingHeight / rowHeight;
			bottomY = topY + (rowHeight * rowsVisible);
		}
		
		// Restores the position that saveCursor last stored; refreshList and reloadView clamp it
		// if the list has become shorter.
		cursor = AppResources.cursorY;
		topIndex = AppResources.topIndex;

		MailListScreen.viewMode = viewMode;

		// One slot for each fixed box (1, 2, 3, 4, 7) plus one per user folder; fillMenuKeys
		// writes into exactly this length.
		if (PEMidlet.folders != null && PEMidlet.folders.length > 0) {
			
			menuKeys = new int[5 + PEMidlet.folders.length];
			
		}
		else {
			
			menuKeys = new int[5];
			
		}
		
        // Runs this screen's inherited run method on its own thread.
        Thread workerThread = new Thread(this);
        workerThread.start();		
	}
	
	/**
	 * Same set-up as the other constructor, but seeds mails with the given array; a later
	 * refreshList replaces it with the folder's stored headers.
	 */
	public MailListScreen(int viewMode, MailSummary[] mails) {

		worker = new ActionWorker(this);
		
		if (AppResources.attachList.size() > 0) {

			AppResources.attachList.removeAllElements();
			AppResources.attachList.trimToSize();
			
		}
		
		if (AppResources.mailList.size() > 0) {
			
			AppResources.mailList.removeAllElements();
			AppResources.mailList.trimToSize();
			
		}
		
		this.mails = mails;
		
		if (compactView) {

			rowHeight -= 4;
			rowHeight = rowHeight << 1;
			int remainingHeight = AppResources.screenHeight - headerHeight;

			rowsVisible = remainingHeight / rowHeight;
			bottomY = topY + (rowHeight * rowsVisible);

		}
		
		cursor = AppResources.cursorY;
		topIndex = AppResources.topIndex;

		MailListScreen.viewMode = viewMode;

		if (PEMidlet.folders != null && PEMidlet.folders.length > 0) {
			
			menuKeys = new int[5 + PEMidlet.folders.length];
			
		}
		else {
			
			menuKeys = new int[5];
			
		}

        Thread workerThread = new Thread(this);
        workerThread.start();		
		
	}
	
	/**
	 * Swaps in a new screen for the same mode, so the list, the commands and the counts are
	 * rebuilt from storage; it is recorded as the last screen too.
	 */
	public void refresh() {

		MailListScreen screen = new MailListScreen(viewMode);
		PEMidlet.instance.setLastScreen(screen);
		PEMidlet.instance.setScreen(screen);
		
	}

	/**
	 * Reloads the headers for viewMode, counts unread mails, adds the commands that fit this mode
	 * and the list's state, and clamps topIndex and cursor to the new size.
	 */
	public void refreshList() {
		
		mails = null;
		mails = PEMidlet.getMailsInFolder(viewMode, null);
		
		unreadCount = 0;
		
		if (mails != null && mails.length > 0) {
			
			for (int i = 0; i < mails.length; i++) {
				
				// Priorities 0, 1 and 4 count as unread; for priorities [1, 3, 4, 2] unreadCount
				// ends at 2.
				if (mails[i].getPriority() == 1 ||
						mails[i].getPriority() == 4 ||
						mails[i].getPriority() == 0
						) {
					
					unreadCount++;
					
				}
				
			}
			
		}
		
		// Commands are only ever added here, never removed. MIDP ignores adding a command that is
		// already on the screen, so branches that add the same command twice are harmless.
		addCommand(AppResources.backCommand);
		
		if (mails != null && mails.length > 0) {
			

			// && binds tighter than ||, so junk (7) always gets move, while the inbox and user
			// folders get it only when at least one user folder exists as a target.
			if (viewMode == 7 ||
					(viewMode == 1 || viewMode >= 11) &&
					PEMidlet.folders != null && PEMidlet.folders.length > 0) {
				
				addCommand(AppResources.moveCommand);
				
			}

			
			// The junk folder gets deleteAll plus the full set of mark commands; the shared block
			// below adds delete and mark again with no effect.
			if (viewMode == 7) {
				
				if (AppResources.platformName.equals("sonyericsson")) {
					
					addCommand(AppResources.viewCommand);
					
				}
				addCommand(AppResources.deleteCommand);
				addCommand(AppResources.deleteAllCommand);
				addCommand(AppResources.markCommand);
				addCommand(AppResources.markAllCommand);
				addCommand(AppResources.unmarkCommand);
				addCommand(AppResources.unmarkAllCommand);
				
			}
			else {

				if (viewMode == 1 ||
						viewMode >= 11) {
					
					addCommand(AppResources.forwardMenuCommand);
					
				}
				
				if (viewMode == 4)
					addCommand(AppResources.sendCommand);
				
			}

						
		}

		if (AppResources.platformName.equals("sonyericsson")) {
			
			if (mails != null && mails.length > 0) {
				
				addCommand(AppResources.viewCommand);
				
			}
			
			
		}

		
		// The inbox gets compose and receive even when it is empty.
		if (viewMode == 1) {
			
			addCommand(AppResources.newMailCommand);
			addCommand(AppResources.receiveCommand);
			
		}

		if (mails != null && mails.length > 0) {

			addCommand(AppResources.deleteCommand);
			addCommand(AppResources.markCommand);
			addCommand(AppResources.markAllCommand);
			addCommand(AppResources.unmarkCommand);
			addCommand(AppResources.unmarkAllCommand);
			
			if (viewMode == 2) {
				
				addCommand(AppResources.editCommand);
				
			}
			
		}
		
		setCommandListener(this);
		
		// The outbox offers send unless every mail has priority 12 or 13. An empty, non-null array
		// leaves transferred true, so no send command is added.
		if (viewMode == 2 && mails != null) {
			
			boolean transferred = true;
			for (int i = 0; i < mails.length; i++) {

				if (mails[i].getPriority() != 13 && 
						mails[i].getPriority() != 12) {

					transferred = false;
					break;
					
				}
				
			}
			
		    if (!transferred)
		        addCommand(AppResources.sendCommand);
			
		}

		if (mails != null && mails.length > 0) {
			
			this.totalItems = mails.length;
			
		}
		else {
			
			this.totalItems = 0;
			
		}
		
        // Keeps the window full. If every item fits, scrolling goes back to the top. Otherwise the
        // top row is pulled back so the last page is full: with 12 items, 8 rows and topIndex 7,
        // only 5 rows remain, so topIndex becomes 4.
        if (this.totalItems <= rowsVisible &&
        		topIndex > 0) {
        	
        	topIndex = 0;
        	
        }
        
        
        if (totalItems > rowsVisible && (totalItems - topIndex < rowsVisible)) {
        	
        	topIndex = totalItems - rowsVisible;	                      		
        	
        }		

        
        // With an empty list the cursor becomes -1; reloadView resets any negative cursor to 0.
        if (cursor >= totalItems) 
            cursor = totalItems - 1;
		
	}
	
	/**
	 * Only records the command and starts a new thread on the worker, so the command's work runs
	 * off the thread that delivered the command.
	 */
	public void commandAction(Command c, Displayable displayable) {
		
		commandActive = true;
		pendingCommand = c;
		
        Thread workerThread = new Thread(worker);
        workerThread.start();
		
	}
	
	/**
	 * Clears the in-progress flag as it hands out the stored command.
	 */
	Command takePendingCommand() {
		commandActive = false;
		return pendingCommand;
	}

	/** This method is invoked when particular menu item is selected. */
	public void handleCommand(Command c) {

		// Absolute index of the cursor mail, used by the edit, delete, send and move branches; the
		// forward and reply branches read mails[cursor] directly.
		int index = cursorIndex();
		
		// Drops the header references before leaving. Only modes above 11 go back to the folder
		// list; every other mode, 11 included, opens the main screen.
		if (c == AppResources.backCommand) {
			
			if (mails != null && mails.length > 0) {
				
				for (int i = 0; i < mails.length; i++) {
					
					mails[i] = null;
					
				}
				
				mails = null;
			
			}
						
			if (viewMode > 11) {
				
				PEMidlet.instance.setScreen(new FolderScreen());
				
			}
			else {
				
				PEMidlet.instance.setScreen(PEMidlet.instance.openMainScreen());
				
			}
			
		}
		else if (c == AppResources.unmarkAllCommand) {
			
			if (AppResources.mailList != null && AppResources.mailList.size() > 0) {
				
				AppResources.mailList.removeAllElements();
				AppResources.mailList.trimToSize();
				
			}
			
			repaint();
			serviceRepaints();
            
        } 
		else if (c == AppResources.editCommand) {
			
			selectionChanged = true;
			AppResources.cursorY = index;
			
			if (AppResources.mailList != null && AppResources.mailList.size() > 0) {
				
				AppResources.mailList.removeAllElements();
				AppResources.mailList.trimToSize();
				
			}
						
			RecordStoreHelper helper = new RecordStoreHelper();
			
			int dbStorageLeft = helper.getFreeSpace();
			// Refuses to edit when the record store reports less than 51200 free, and shows the
			// storage-full alert instead.
			if (dbStorageLeft < 51200) {
				
				MessageAlert alert = new MessageAlert(AppResources.dbStorageFullText, this,
						AppResources.okCommand, null, null, (byte) 0);
				
				PEMidlet.instance.setScreen(alert);
				return;				
				
			}
			
		    if (c != AppResources.editCommand && PEMidlet.session.getIndex() >= AppResources.pageSize) {
		    	
		    	if (!MessageAlert.isCancelled()) {
		    		
		    		MessageAlert.setCancelled(true);
		    		MessageAlert.showMessage(AppResources.mailTotalReachedText);
		    		
		    	}
		    	
				return;		    	
		    	
		    }
		    else if (c != AppResources.editCommand &&  PEMidlet.mailAccount.getAddressList() >= AppResources.pageSize ) {

		    	if (!MessageAlert.isCancelled()) {
		    		
		    		MessageAlert.setCancelled(true);
		    		MessageAlert.showMessage(AppResources.mailLimitReachedText);
		    		
		    	}
		    	
				return;
		    	
		    }
			
			// A second check on the file store, where the mail bodies live.
			boolean fsAvailable = FileManager.hasFreeSpace();        	
			if (!fsAvailable) {

				MessageAlert alert = new MessageAlert(AppResources.storageFullText, this,
						AppResources.okCommand, null, null, (byte) 0);
				
				PEMidlet.instance.setScreen(alert);
				
				return;
				
			}
			
			// The body is stored at getPath() + "M" + folder id + "/mail.bdy"; for path "root/"
			// and id 42 that is "root/M42/mail.bdy". The header is decoded into a MailAccount, and
			// the rules list is read from att.idx in the same directory only when the decoded mail
			// is enabled.
			MailAccount account = new MailAccount(mails[index]);
			
			/* Read mail body from file store */
            FileManager fileManager = new FileManager();
            String filePath = mails[index].getPath() + "M" + mails[index].getFolderId() + "/mail.bdy";
            boolean opened = fileManager.open(filePath, 1);
            
            MailAccount mail = null;
            if (opened) {
            	
            	byte[] body = fileManager.readAll();
			    fileManager.close();
			    
			    mail = MailCodec.decodeMailBody(account, body);
			    
			    if (mail != null && mail.isEnabled() && c == AppResources.editCommand) {
		            String indexPath = mails[index].getPath() + "M" + mails[index].getFolderId() + "/att.idx";
		            opened = fileManager.open(indexPath, 1);
		            
		            if (opened) {
		            	
		            	byte[] buffer = fileManager.readAll();
		            	fileManager.close();
		            	PushMailConfig[] mailList = MailCodec.parseConfigList(buffer);
			            
		            	mail.setRules(mailList);
		            	
		            }
		            else {
		            	
		            	fileManager.close();
		            	
		            }

			    	
			    }

			    
			    
            }
            else {
            	
            	fileManager.close();
            	
            }
            
            // Both a failed open and a failed decode leave mail null, and either shows the
            // read-failure alert with back.
            if (mail == null) {

				MessageAlert alert = new MessageAlert(AppResources.readMailFailText, this,
						AppResources.backCommand, null, null, (byte) 0);
				
				PEMidlet.instance.setScreen(alert);
				
				return;
            	
            	
            }
			
			if (c == AppResources.editCommand) {
				
				PEMidlet.instance.setLastScreen(this);

				// Mode 18 opens the form for editing; the form also gets the whole list and the
				// position in it.
				ComposeForm form = new ComposeForm(mail, 18);
				form.setViewMode(mails, index);
				PEMidlet.instance.setScreen(form);
				return;
				
			}
		
			
            
        }
		else if (c == AppResources.deleteCommand) {
			
        	toggleSelected();
        	
		}
		else if (c == AppResources.deleteAllCommand) {
			
            // The junk folder hands every mail to runBatchMove; any other folder hands them to
            // runBatchTask.
            if (viewMode == 7) {
            	
            	runBatchMove(mails);
            	
            }
            else {
            	
            	runBatchTask(mails);
            	
            }
       
		}
		else if (c == AppResources.forwardMenuCommand) {
			
			PEMidlet.instance.setLastScreen(this);
			
			// This MailAccount is used only for the debug print; loadMail then supplies the mail
			// the forward form gets (mode 14).
			MailAccount mail = new MailAccount(mails[cursor]);

            System.out.println(mail.getAltAddressList() + "=============for======" + mail.getAddressList());
            
			mail = MailCodec.loadMail(mails[cursor]);

			ComposeForm form = new ComposeForm(mail, 14);
			PEMidlet.instance.setScreen(form);		
			
			return;
			
		}
		else if (c == AppResources.replyCommand) {
			
			PEMidlet.instance.setLastScreen(this);

			MailAccount mail = MailCodec.loadMail(mails[cursor]);
			// Replies reset the security mode to 0 before the form opens; mode 11 is reply and 17
			// (below) is reply-all.
			mail.setSecurityMode((byte) 0x00);
			
			ComposeForm form = new ComposeForm(mail, 11);
			PEMidlet.instance.setScreen(form);		
			
			return;
			
		}
		else if (c == AppResources.replyAllCommand) {
			
			PEMidlet.instance.setLastScreen(this);

			MailAccount mail = MailCodec.loadMail(mails[cursor]);
			mail.setSecurityMode((byte) 0x00);
			
			ComposeForm form = new ComposeForm(mail, 17);
			PEMidlet.instance.setScreen(form);		
			
			return;
			
		}
		else if (c == AppResources.markCommand) {
			
            // Marks are keyed by folder id as a string, and the indexOf check stops a mail from
            // being added twice.
            String selItem = String.valueOf(mails[cursorIndex()].getFolderId()); 
            int index2 = AppResources.mailList.indexOf(selItem);
            if (index2 == -1) 
            	AppResources.mailList.addElement(selItem);
            repaint();
        
        } 
		else if (c == AppResources.markAllCommand) {
			
			selectAll();
			
        }

        else if (c == AppResources.unmarkCommand) {
        	
        	String selItem = String.valueOf(mails[cursorIndex()].getFolderId());
               	
	        int index2 = AppResources.mailList.indexOf(selItem);
	        if (index2 >= 0) 
	            AppResources.mailList.removeElementAt(index2);
	        repaint();		        	
        	
        	
        }
        
        else if (c == AppResources.unmarkAllCommand) {

        	AppResources.mailList.removeAllElements();
        	
        	repaint();
            
        } 
        
        else if (c == AppResources.sendCommand) {
        	
        	// Send needs a non-empty list. It refuses, with an info message, when the alternate
        	// address list, the user name and the password are all empty.
        	if (mails != null && mails.length > 0) {

        		MailAccount mailAccount = MailCodec.loadMail(mails[cursorIndex()]);
        		
        		if ((mailAccount.getAltAddressList() == null || mailAccount.getAltAddressList().length() == 0)
        				&&
        				(mailAccount.getUserName() == null || mailAccount.getUserName().length() == 0)
        				&&
        				(mailAccount.getPassword() == null || mailAccount.getPassword().length() == 0)
        				) {

        			SystemAlert.showInfo("收件人信息不全，无法发送邮件");
        			
        			return;
        			
        		}
            	
	        	// For drafts, each header in PEMidlet.mails whose id matches the cursor mail
	        	// stamps the list entry with size 2 and a subject of the current time. The global
	        	// headers are then saved and a new screen for this mode replaces this one.
	        	if (viewMode == 4) {
	        	
	        		for (int i = 0; i < PEMidlet.mails.length; i++) {
	        			
	        			if (PEMidlet.mails[i].getFolderId() == mails[index].getFolderId()) {

		        			mails[index].setSize(2);
		        			
		        			mails[index].setSubject(TextUtils.currentTimeString());
	        				
	        				
	        			}
	        			
	        		}
	        		
	        		RecordStoreHelper store = new RecordStoreHelper();
	        		store.saveHeaders(PEMidlet.mailAccount.getAccountId(), PEMidlet.mails);
			        			        		
					MailListScreen screen = new MailListScreen(viewMode);
					PEMidlet.instance.setLastScreen(screen);
					PEMidlet.instance.setScreen(screen);
	        		
	        	}
	        	else {
	        		
	        		PEMidlet.instance.setLastScreen(this);
	        		
	        	}
	        	
	            
	        	// Starts network job 9 or 10 in the background (10 here for send, 9 below for
	        	// receive); the task object is not kept.
	        	new NetworkTask(null, 10, (byte) 1);
	        	PEMidlet.instance.setLastScreen(this);
	        	
	        	return;	        	
	        	
        	}
        	
        	
        }
        
		else if (c == AppResources.moveCommand) {
        	
        	if (mails != null && mails.length > 0) {
            	
        		// With no marks, the cursor mail is marked automatically and selectionChanged
        		// records that it was chosen this way.
        		if (AppResources.mailList.size() <= 0) {
            	
        			selectionChanged = true;
	            	AppResources.mailList.removeAllElements();
	            	AppResources.mailList.trimToSize();
	            	
	            	AppResources.mailList.addElement(String.valueOf(mails[index].getFolderId()));
		            
	            }
        		else {
        			
        			selectionChanged = false;
        			
        		}

            	if (AppResources.mailList.size() > 0) {
            		
            		// Builds an array of the marked mails by walking the list from the end, so the
            		// chooser gets them in reverse list order. Slots stay null for marked ids that
            		// match no mail in the list.
            		MailSummary[] mailList = new MailSummary[AppResources.mailList.size()];
            		
            		int pointer = 0;
            		for (int i = mails.length - 1; i >= 0; i--) {
            			
            			if (AppResources.mailList.indexOf(String.valueOf(mails[i].getFolderId())) != -1) {
            				
            				mailList[pointer++] = mails[i];
            				
            			}
            			
            		}
            		
            		PEMidlet.instance.setLastScreen(this);
            		ChooserScreen chooser = 
            			new ChooserScreen(1, 
            					PEMidlet.mailAccount, mailList, viewMode, AppResources.backCommand, this,
            					AppResources.okCommand);
            		PEMidlet.instance.setScreen(chooser);		            		
        			
		        	return;
            		            		
            	}
	            
	        }
        	
        }
        
        else if (c == AppResources.receiveCommand) {

        	// Receiving is refused while ResponseParser still holds pending entries, so two
        	// fetches can't overlap.
        	if (ResponseParser.pendingEntries.size() > 0) {

        	    SystemAlert.showInfo("后台正在接收邮件，请稍候再试！");
        		return;
        		
        	}
        	
        	new NetworkTask(null, 9, (byte) 1);
        	PEMidlet.instance.setLastScreen(this);
        	
        	return;
            
        }
        
		else if (c == AppResources.newMailCommand) {
			
			
            // A new mail clears the marks and must pass the same storage checks as editing before
            // the empty compose form (mode 16) opens.
            if (AppResources.mailList != null && AppResources.mailList.size() > 0) {
                
                AppResources.mailList.removeAllElements();
                AppResources.mailList.trimToSize();

            }

            
            RecordStoreHelper helper = new RecordStoreHelper();
			
			int dbStorageLeft = helper.getFreeSpace();
			if (dbStorageLeft < 51200) {
				
				MessageAlert alert = new MessageAlert(AppResources.dbStorageFullText, this,
						AppResources.okCommand, null, null, (byte) 0);
				
				PEMidlet.instance.setScreen(alert);
				return;				
				
			}
			
		    // Either quota (the session index or the account's address-list count reaching
		    // pageSize) stops composing. MessageAlert's cancelled flag makes the notice show only
		    // while that flag is unset, and it sets the flag when it does show.
		    if (PEMidlet.session.getIndex() >= AppResources.pageSize) {
		    	
		    	if (!MessageAlert.isCancelled()) {
		    		
		    		MessageAlert.setCancelled(true);
		    		MessageAlert.showMessage(AppResources.mailTotalReachedText);
		    		
		    	}
		    	
				return;		    	
		    	
		    }
		    else if (PEMidlet.mailAccount.getAddressList() >= AppResources.pageSize ) {

		    	if (!MessageAlert.isCancelled()) {
		    		
		    		MessageAlert.setCancelled(true);
		    		MessageAlert.showMessage(AppResources.mailLimitReachedText);
		    		
		    	}
		    	
				return;
		    	
		    }
			
			boolean fsAvailable = FileManager.hasFreeSpace();        	
			if (!fsAvailable) {

				MessageAlert alert = new MessageAlert(AppResources.storageFullText, this,
						AppResources.okCommand, null, null, (byte) 0);
				
				PEMidlet.instance.setScreen(alert);
				
				return;
				
			}
			
		    PEMidlet.instance.setLastScreen(this);
			
			ComposeForm form = new ComposeForm(null, 16);
			PEMidlet.instance.setScreen(form);		
			
			return;			
			
		}
		else if (c == AppResources.viewCommand) {
			
			openSelected();
			
		}

        
	}

	/**
	 * Replaces the marks with every mail's id. The command that calls this is only added when the
	 * list is non-empty, so mails is set by then.
	 */
	private void selectAll() {
		
    	AppResources.mailList.removeAllElements();

    	for (int i = 0; i < mails.length; i++) {
    		
    		AppResources.mailList.addElement(new StringBuffer().append(mails[i].getFolderId()).toString());
    		
    	}
    	
    	repaint();
	}
	
	/**
	 * Runs the delete action on the marked mails, or on the cursor mail alone when nothing is
	 * marked, collecting them in reverse list order as the move command does.
	 */
	private void toggleSelected() {

		if (mails != null && mails.length > 0) {
        	
    		if (AppResources.mailList.size() <= 0) {
        	
            	AppResources.mailList.removeAllElements();
            	AppResources.mailList.trimToSize();
            	
            	AppResources.mailList.addElement(String.valueOf(mails[cursorIndex()].getFolderId()));
            	selectionChanged = true;

            }
    		else {
    			
    			selectionChanged = false;
    			
    			
    		}

			if (AppResources.mailList.size() > 0) {
				
				MailSummary[] mailList = new MailSummary[AppResources.mailList.size()];
				
				int pointer = 0;
				for (int i = mails.length - 1; i >= 0; i--) {
					
					if (AppResources.mailList.indexOf(String.valueOf(mails[i].getFolderId())) != -1) {
						
						mailList[pointer++] = mails[i];
						
					}
					
				}
				
				if (viewMode == 7) {
					
	            	runBatchMove(mailList);
					
				}
				else {

                    runBatchTask(mailList);	            					
					
				}
				
				return;
	            		
			}
            
			
            
        }
        
    	return;
		
	}
	
	/**
	 * Runs BatchTask mode 7 synchronously on the calling thread over the given headers.
	 */
	private static void runBatchTask(MailSummary[] mails) {
		
		BatchTask task = new BatchTask(mails, 7);
		task.execute();
		
	}
	
	private static void runBatchMove(MailSummary[] mails) {
		
		AttachmentAction handler = new AttachmentAction(mails);
		handler.onConfirm();
		
	}

	/**
	 * confirmation holds space-separated attachment indices. They are removed from the last token
	 * to the first, so with tokens in ascending order such as "0 2", index 2 goes before index 0
	 * and no removal shifts a position still to be removed. A token that is not a number makes
	 * parseInt throw NumberFormatException.
	 */
	public void onConfirmValue(String confirmation) {

		Vector selection = new Vector();
		
		MailAccount account = new MailAccount(mails[cursor]);

		account.setSecurityMode((byte) 0x00);
		
		if (confirmation != null && !confirmation.trim().equals("")) {

			String[] selectedIndice = TextUtils.splitByDelimiter(confirmation.trim(), " ");
			
			for (int i = selectedIndice.length - 1; i >= 0; i--) {
				
				int index = Integer.parseInt(selectedIndice[i].trim());
				if (index < attachments.size()) {
					attachments.removeElementAt(index);
				}
				
			}
		
			// Keeps only the account's rules with mode 6. If none remain, the account gets no
			// rules and is disabled; otherwise it is enabled with just those rules. A null or
			// blank confirmation skips this step and leaves the rules as constructed.
			PushMailConfig[] rules = account.getRules();
			if (rules != null && rules.length > 0) {
				
				for (int i = 0; i < rules.length; i++) {
					
					if (rules[i].getMode() == 6) {
						
				        attachments.addElement(rules[i]);
				        selection.addElement(rules[i]);
				        
					}
					
				}
				
			}
		        
	        
	        if (selection.size() == 0) {
	        	
	        	account.setRules((PushMailConfig[]) null);
	        	account.setEnabled(false);
	            
	        }
	        else {

	        	PushMailConfig[] rules2 = new PushMailConfig[selection.size()];
	        	selection.copyInto(rules2);
	        	
	        	
	        	account.setRules(rules2);
	        	account.setEnabled(true);
	            
	        }
	        
        
		}
		
    	PEMidlet.instance.setLastScreen(this);
        ComposeForm form = new ComposeForm(account, 12);
        PEMidlet.instance.setScreen(form);		

		
	}

	/**
	 * Opens the same mode-12 form as onConfirmValue, but with all rules cleared, and does not
	 * record this screen as the last screen.
	 */
	public void onConfirm() {

		MailAccount account = new MailAccount(mails[cursor]);
		account.setRules((PushMailConfig[]) null);
		account.setSecurityMode((byte) 0x00);
		
        ComposeForm form = new ComposeForm(account, 12);
        PEMidlet.instance.setScreen(form);		
		
	}
	
	
	/**
	 * Maps a mail's priority value to an icon slot; values not listed return null, and paintItem
	 * then draws no icon.
	 */
	private static Image iconForType(int mailType) {
		
		Image icon = null;
		
		if (mailType == 5 ||
				mailType == 2) {
			
			icon = AppResources.icons[16];
			
		}
		else if (mailType == 4 || mailType == 0) {
			
			icon = AppResources.icons[23];
			
		}
		else if (mailType == 3) {
			
			icon = AppResources.icons[17];
			
		}
		else if (mailType == 1) {
			
			icon = AppResources.icons[24];
			
		}
		else if (mailType == 14 ||
				mailType == 14) {
			
			icon = AppResources.icons[26];
			
		}
		else if (mailType == 15 ||
				mailType == 15) {
			
			icon = AppResources.icons[27];
			
		}
		else if (mailType == 16 ||
				mailType == 16) {
			
			icon = AppResources.icons[28];
			
		}
		else if (mailType == 17 ||
				mailType == 17) {
			
			icon = AppResources.icons[29];
			
		}
		else if (mailType == 11) {
			
			icon = AppResources.icons[30];
			
		}
		else if (mailType == 10) {
			
			icon = AppResources.icons[31];
			
		}
		
		return icon;
		
	}
	
	public void paintItem(int index, Graphics g) {

		// The "-f600" model check sets a 50 ms repaint delay on every row painted.
		if (PEMidlet.model.trim().equalsIgnoreCase("-f600")) {
			
			setRepaintDelay(50);
			
		}		

		// Rows at or past totalItems are skipped, so the window can extend past a short list.
		if (index >= totalItems) return;
		
		// Odd rows get a light grey colour and even rows white, set before the cursor band is
		// drawn.
		if (index % 2 != 0) {
		
			g.setColor(0xf0f0f0);
			
		}
		else {
		
			g.setColor(0xFFFFFF);
			
		}
		
		// Row positions are relative to topIndex: the row's top is topY + (index - topIndex) *
		// rowHeight. The band for the cursor row starts at x 36 and is inset by one pixel top and
		// bottom.
		if (mails.length > 0 &&
				index == cursor) {
				
			drawBand(g, 36, topY + (index - topIndex) * getRowHeight() + 1,
					rightX, getRowHeight() - 2, 1);
					
		}		
		
		/* Draw mail type */
		if (iconForType(mails[index].getPriority()) != null) {

			// In the compact layout the icon is placed against the upper line (rowHeight/4 - 11);
			// otherwise it is placed against the row's middle. With rowHeight 32 the compact
			// offset is 8 - 11 = -3.
			if (compactView) {
				
				g.drawImage(iconForType(mails[index].getPriority()), 18, topY + (index - topIndex) * getRowHeight() + getRowHeight() / 4 - 11, Graphics.TOP | Graphics.LEFT);
				
			}
			else {
				
				g.drawImage(iconForType(mails[index].getPriority()), 18, topY + (index - topIndex) * getRowHeight() + getRowHeight() / 2 - 11, Graphics.TOP | Graphics.LEFT);
								
			}
							
		}				
		
		g.setColor(0x7bff);
		g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE));
		
		// y is the top of the 10 by 10 checkbox drawn at x 4, aligned the same way as the icon.
		int y = topY +	(index - topIndex) * getRowHeight() + getRowHeight() / 2 - 4;
		if (compactView) {
			
			y = topY +	(index - topIndex) * getRowHeight() + getRowHeight() / 4 - 4;
			
		}

		g.drawRect(4, y, 10, 10);
		
		int mailId = mails[index].getFolderId();
        int markedIndex = AppResources.mailList.indexOf(String.valueOf(mailId));
        // A marked mail gets a tick drawn as two strokes, each repeated one pixel lower to make it
        // thicker.
        if (markedIndex != -1) {
        	
			g.setColor(0x000000);
			g.drawLine(6, y + 3, 9, y + 8);
        	g.drawLine(9, y + 8, 16, y - 4);
        	g.drawLine(6, y + 2, 9, y + 7);
        	g.drawLine(9, y + 7, 16, y - 4);
        	
        }
        
        
        if (mails[index].getSender() != null) {
        	
        	g.setColor(0);
        	
        	g.setFont(AppResources.mediumFont);
        	
        	// Only priorities 0 and 1 are drawn bold, although priority 4 also counts as unread in
        	// unreadCount.
        	if (mails[index].getPriority() == 0 || mails[index].getPriority() == 1) {
				
				g.setFont(AppResources.boldFont);
				
			}
        	else {
        		
            	g.setFont(AppResources.mediumFont);
            	
        	}
        	
        	
        	// The recipient is split into tags and joined again, then cut to 130 pixels; the
        	// sender is cut to 190.
        	String to = TextUtils.joinAddressTypes(TextUtils.splitTagList(mails[index].getRecipient()));
        	String from = ellipsize(mails[index].getSender(), 190, g.getFont());
        	to = ellipsize(to, 130, g.getFont());
        	// The date text is characters 5 to 9 of the subject, cut at its last space, so every
        	// subject shown needs at least 10 characters or substring throws.
        	String date = TextUtils.beforeLastSpace(mails[index].getSubject().substring(5, 10));
        	int textBaseY = textBaseY();
        	
        	if (compactView) {
        		
	        	// First line: recipient at x 40 and the date right-aligned to rightX - 1. Second
	        	// line: sender, half a row lower. The non-compact layout shows the sender only.
	        	g.drawString(to, 40, textBaseY + (index - topIndex) * getRowHeight() + 2, Graphics.LEFT | Graphics.TOP);
	        	g.drawString(date, rightX - 1 - g.getFont().stringWidth(date), textBaseY + (index - topIndex) * getRowHeight() + 2, Graphics.LEFT | Graphics.TOP);
	        	g.drawString(from, 40, textBaseY + (index - topIndex) * getRowHeight() + rowHeight / 2 - 2, Graphics.LEFT | Graphics.TOP);
        		
        	}
        	else {
        		
            	g.drawString(from, 40, textBaseY + (index - topIndex) * getRowHeight() + 2, Graphics.LEFT | Graphics.TOP);
            		
        	}
	        	
	        		
        	// A separator is drawn along the bottom edge of each row that has a sender.
        	g.setColor(0xff874d);
        	g.drawLine(0, topY + (index - topIndex) * getRowHeight() + getRowHeight(), AppResources.screenWidth, topY + (index - topIndex) * getRowHeight() + getRowHeight());
        	
        }
		
	}
	
   /**
    * Rebuilds the title, the menu keys and the list, clamps topIndex and cursor and stores them
    * back, then sizes the scrollbar thumb.
    */
   protected void reloadView() {
        

        title = titleForMode(viewMode);

        fillMenuKeys();
        
        refreshList();
        
	    if (this.topIndex > itemCount() - 1) {
	    	
	    	// A top row past the end moves to the last item (or to 0 for an empty list); a cursor
	    	// out of range goes to the last item, or to 0 when the list is empty or the cursor is
	    	// negative.
	    	this.topIndex = (itemCount() == 0  ? 0: itemCount() - 1);
	    	AppResources.topIndex = this.topIndex;
	    	
	    }
    	
    	if (this.cursor > itemCount() - 1 || this.cursor < 0) {
    		
    		this.cursor = (itemCount() == 0 || this.cursor < 0 ? 0 : itemCount() - 1);
    		AppResources.cursorY = this.cursor;
    		
    	}
    	

        if (itemCount() > rowsVisible) {
        	
        	// The thumb scales with the visible share of a track shortened by MARGIN at each end.
        	// For a 256-pixel list area the track is 226; with 8 of 20 rows visible the thumb is
        	// 90, and topIndex 5 centres it at topY + 56 + 45 + 15, that is topY + 116.
        	thumbHeight = ((bottomY - topY - 2 * MARGIN) * rowsVisible)/ itemCount();
        	thumbCenterY = (topIndex * (bottomY - topY - 2 * MARGIN)) / itemCount() + thumbHeight / 2 + MARGIN + topY;            	
        	
        }
        
        // At the first page the centre is forced to 0, and at the last page to half a scrollbar
        // width above bottomY, replacing the computed value.
        if (topIndex == 0) {
        	
        	thumbCenterY = 0;
        	
        }
        
        if (topIndex == itemCount() - rowsVisible) {
        	
        	thumbCenterY = bottomY - scrollbarWidth / 2;
        	
        }
        

        repaint();
        serviceRepaints();

    }
   
   /**
    * Fixed boxes map to their resource names. Any other mode returns the user folder whose id plus
    * 11 matches, or "" when none does.
    */
   public static String titleForMode(int viewMode) {
	   
	   String title = "";
	   
	   if (viewMode == 1) {
		   
		   title = AppResources.inboxName;
		   
	   }
	   else if (viewMode == 2) {
		   
		   title = AppResources.outboxName;
		   
	   }
	   else if (viewMode == 3) {
		   
		   title = AppResources.sentName;
		   
	   }
	   else if (viewMode == 4) {
		   
		   title = AppResources.draftName;
		   
	   }
	   else if (viewMode == 7) {
		   
		   title = AppResources.junkName;
		   
	   }
	   else {
		   
		   if (PEMidlet.folders != null && PEMidlet.folders.length > 0) {
			   
			   for (int i = 0; i < PEMidlet.folders.length; i++) {
				   
				   if (viewMode == 11 + PEMidlet.folders[i].getId()) {
					   
					   return PEMidlet.folders[i].getName();
					   
				   }
				   
			   }
			   
			   
		   }
		   
		   return title;
		   
	   }
	   
	   return title;
	   
   }

    /** Fills the menuKeys array with proper values */
    private void fillMenuKeys() {        
        this.menuKeys[0] = 1;
        this.menuKeys[1] = 2;
        this.menuKeys[2] = 3;
        this.menuKeys[3] = 4;
        this.menuKeys[4] = 7;
       
        
        if (PEMidlet.folders != null && PEMidlet.folders.length > 0) {

            for (int i = 0; i < PEMidlet.folders.length; i++) {
                               
                this.menuKeys[i + 5] = 11 + PEMidlet.folders[i].getId();
                
            }
        	
        }
        
    }

    public void paintTitle(Graphics g) {

    	title = titleForMode(viewMode);

    	if (mails != null && mails.length > 0) {
        	
    		// Inbox, junk and user folders show unread/total, for example "(3/10)"; the other
    		// boxes show the total only.
    		if (viewMode != 1 && viewMode != 7 && viewMode < 11) {
    			
    			title += "(" + mails.length + ")";
    			
    		}
    		else {
    			
                title += "(" + unreadCount + "/" + mails.length + ")";
    			
    		}

        	
        }
    	
    	fillMenuKeys();
                
        drawBand(g, 0, 0, AppResources.screenWidth, titleHeight(), 0);
        g.setFont(AppResources.mediumFont);
        int titleWidth = g.getFont().stringWidth(title);
        String truncated = null;
        int centerX = 0;
        // A title that fits with at least 2 pixels to spare is centred as it is; a longer one is
        // cut to the screen width minus 2 and then centred.
        if ((AppResources.screenWidth - titleWidth) >= 2) {

            centerX = (AppResources.screenWidth - titleWidth) / 2;
            truncated = title;

        } else {

            int maxWidth = AppResources.screenWidth - 2;
            truncated = TextUtils.truncateToWidth(title, maxWidth, g.getFont());
            titleWidth = g.getFont().stringWidth(truncated);
            centerX = (AppResources.screenWidth - titleWidth) / 2;

        }
        
        TextUtils.drawOutlinedString(truncated, centerX, 5, g, 0, 0xFFFFFF);
        
    }
    
    /**
     * Hit zone in the header strip from y 10 to topY, between 50 and 40 pixels left of rightX.
     * Both bounds are inclusive, so x = rightX - 40 also falls in inMarkZone.
     */
    private boolean inDeleteZone(int x, int y) {
    	
    	if (x >= rightX - 50 &&
    			y >= 10 &&
   				x <= rightX - 40 &&
   				y <= topY
   				) {    		

   			return true;
   			
    	}
    	
    	return false;
    	
    	
    }

    /**
     * Header hit zone from 40 pixels left of rightX to the screen's right edge, at the same
     * heights as inDeleteZone.
     */
    private boolean inMarkZone(int x, int y) {

    	if (x >= rightX - 40 &&
    			y >= 10 &&
   				x <= AppResources.screenWidth &&
   				y <= topY
   				) {	
   			
   			return true;
   			
    	}

   		return false;
   		
    }
    
    /**
     * Records where the press landed, so pointerReleased can tell a tap on a row part from one in
     * the header zones.
     */
    public void pointerPressed(int x, int y) {
    	
    	dragIndex = -1;
    	pressedIndex = indexAt(x, y);
    	if (pressedIndex != -1)
    		pressedOnItem = isOnRow(x, y, pressedIndex);
    	else {

    		pressedOnLeftEdge = inDeleteZone(x, y);
    		pressedOnRightEdge = inMarkZone(x, y);
    		
    	}

    	super.pointerPressed(x, y);
    	
    }
    
    public void pointerDragged (int x, int y) {
    	
    	int newIndex = indexAt(x, y);

    	// Dragging toggles marks only when the press began on a row part and the pointer is over
    	// one. Each row is toggled once as the pointer enters it, and only the checkbox area is
    	// repainted.
    	if (isOnRow(x, y, newIndex) && pressedOnItem) {
        	if (dragIndex == newIndex) return;
        	dragIndex = newIndex;
        	
        	// indexAt gives a visible-row index, and adding topIndex gives the mails index.
        	newIndex = newIndex + topIndex;
        	
        	if (newIndex >= 0) {
        		
        		int mailId = mails[newIndex].getFolderId();
                int index = AppResources.mailList.indexOf(String.valueOf(mailId));
                if (index != -1) {
                	
                	AppResources.mailList.removeElementAt(index);
                	AppResources.mailList.trimToSize();
                	
                }
                	else if (index == -1) {
                		
                		AppResources.mailList.addElement(String.valueOf(mailId));
                		
                	}	                	

                
                int y1 = topY +	(newIndex - topIndex) * getRowHeight() + getRowHeight() / 2 - 4;
                if (compactView) {
                	
            		y1 = topY +	(newIndex - topIndex) * getRowHeight() + getRowHeight() / 4 - 4;
            		
            	}

                repaint(4, y1 - 8, 13, 18);
                
                
        	}

    	}
    	
    	// Any drag leaves pointerState at 0, and pointerReleased reads that value to skip its own
    	// toggle.
    	pointerState = 0;
    	
    }
    
    /**
     * Decides what a release does. Releases in the header zones and off any row are consumed. A
     * release on the row part where the press began toggles that mark, unless a drag already did.
     * Any other release inside the list, left of the scrollbar, opens the mail.
     */
    public void pointerReleased(int x, int y) {

    	int thisIndex = indexAt(x, y);
    	
		if (pressedIndex == -1 &&
				thisIndex == -1) { 

    		boolean existsOverlay = false;
    		
			// A header-zone release counts only when the press began in the same zone.
			if ((pressedOnLeftEdge && inDeleteZone(x, y)) ||
					(pressedOnRightEdge &&
							inMarkZone(x, y))) {
				
				existsOverlay = true;
	    		
				
			}

			if (existsOverlay) {
	    		
				pointerState = -1;
				return;
	    		
			}			
			
			
			
    	}
    	
    	
    	if (thisIndex == -1) {
    		
    		pointerState = -1;
    		return;
    		
    	}

    	if (isOnRow(x, y, thisIndex) && pressedOnItem) {
    		
    	    // pointerState is 0 only after a drag, so a plain tap toggles the row and a drag that
    	    // ends here does not toggle it a second time.
    	    if (pointerState != 0) {	    	    	
    	    	
    	        toggleItem(thisIndex + topIndex);
    	        
    	    }
    	    
    	    pointerState = -1;

    	    dragIndex = -1;
    	    return;
    	    
    	}
    	
		if (!pressedOnItem &&
				!isOnRow(x, y, thisIndex) &&
				x <= (AppResources.screenWidth - scrollbarWidth)
				) {
			
			pointerState = -1;
			// Opening moves the cursor to the released row, saves it and clears all marks before
			// leaving this screen.
			setCursorIndex(topIndex + thisIndex);
			saveCursor();
	        repaint();
	        serviceRepaints();

	        if (AppResources.mailList != null && AppResources.mailList.size() > 0) {
	            
	            AppResources.mailList.removeAllElements();
	            AppResources.mailList.trimToSize();

	        }

	        // Drafts reopen in the compose form (mode 15) after the same storage checks and body
	        // loading as the edit command; the other folders use the mail reader.
	        if (viewMode == 4) {

	    		RecordStoreHelper helper = new RecordStoreHelper();
	    		
	    		int dbStorageLeft = helper.getFreeSpace();
	    		if (dbStorageLeft < 51200) {
	    			
	    			MessageAlert alert = new MessageAlert(AppResources.dbStorageFullText, this,
	    					AppResources.okCommand, null, null, (byte) 0);
	    			
	    			PEMidlet.instance.setScreen(alert);
	    			return;				
	    			
	    		}
	    		
	    		boolean fsAvailable = FileManager.hasFreeSpace();        	
	    		if (!fsAvailable) {

	    			MessageAlert alert = new MessageAlert(AppResources.storageFullText, this,
	    					AppResources.okCommand, null, null, (byte) 0);
	    			
	    			
	    			PEMidlet.instance.setScreen(alert);
	    			
	    			return;
	    			
	    		}
				
				MailAccount account = new MailAccount(mails[thisIndex + topIndex]);
				
				/* Read mail body from file store */
	            FileManager fileManager = new FileManager();
	            String filePath = mails[thisIndex + topIndex].getPath() + "M" + mails[thisIndex + topIndex].getFolderId() + "/mail.bdy";
	            boolean opened = fileManager.open(filePath, 1);
	            
	            MailAccount mail = null;
	            if (opened) {
	            	
	            	byte[] body = fileManager.readAll();
				    fileManager.close();
				    
				    mail = MailCodec.decodeMailBody(account, body);
				    
				    if (mail != null && mail.isEnabled()) {
			            String indexPath = mails[thisIndex + topIndex].getPath() + "M" + mails[thisIndex + topIndex].getFolderId() + "/att.idx";
			            opened = fileManager.open(indexPath, 1);
			            
			            if (opened) {
			            	
			            	byte[] buffer = fileManager.readAll();
			            	fileManager.close();
			            	PushMailConfig[] mailList = MailCodec.parseConfigList(buffer);
				            
			            	mail.setRules(mailList);
			            	
			            }
			            else {
			            	
			            	fileManager.close();
			            	
			            }
				    	
				    }
				    
	            }
	            else {
	            	
	            	fileManager.close();
	            	
	            }
	            
	            if (mail == null) {

					MessageAlert alert = new MessageAlert(AppResources.readMailFailText, this,
							AppResources.backCommand, null, null, (byte) 0);
					
					
					PEMidlet.instance.setScreen(alert);
					
					return;
	            	
	            	
	            }				
	
	
		        PEMidlet.instance.setLastScreen(this);
		        ComposeForm form = new ComposeForm(mail, 15);
		        form.setViewMode(mails, thisIndex + topIndex);
		        PEMidlet.instance.setScreen(form);				

	        	return;
	        	
	        }
			
	        AppResources.cursorY = thisIndex + topIndex;
	        
	        // The reader gets the full list and the absolute index; the new instance is not kept
	        // here.
	        new MailReadScreen(mails, thisIndex + topIndex);
			
		}
    	
    }
    
    /**
     * Toggles one mail's mark and keeps attachList in step by its list index. Integer equality
     * compares values, so removeElement finds the Integer added earlier.
     */
    private void toggleItem(int theIndex) {
    	
		int theId = mails[theIndex].getFolderId();
        int markedFolderIndex = AppResources.mailList.indexOf(String.valueOf(theId));
        if (markedFolderIndex != -1) {
        	
        	AppResources.mailList.removeElementAt(markedFolderIndex);
        	AppResources.mailList.trimToSize();
        	
        	AppResources.attachList.removeElement(new Integer(theIndex));
        	AppResources.attachList.trimToSize();            	
            
        }
        else {
        	
        	AppResources.mailList.addElement(String.valueOf(theId));
        	AppResources.attachList.addElement(new Integer(theIndex));
            
        }

        
        saveCursor();
        
        repaint();
    	
    }
    
    private void saveCursor() {
    	
        AppResources.cursorY = cursor;
        AppResources.topIndex = topIndex;
        
    }
    
    /**
     * The key matched by AppResources.statusNone steps up one row and the one matched by
     * statusError steps down. After each step the reply commands are removed when the new cursor
     * mail's timestamp is 3, and added back otherwise.
     */
    protected void keyPressed(int keyCode) {

    	this.lastKeyTime = System.currentTimeMillis();

    	if (keyCode == AppResources.statusNone) {

    		stepScroll(-1);
    		stepCursor(-1);

    		saveCursor();
    		
			if (mails != null &&
					mails.length > 0) {
				
    			if (mails[cursor].getTimestamp() == 3) {
    				
    				removeCommand(AppResources.replyCommand);
    				removeCommand(AppResources.replyAllCommand);

    			}
    			else {

    				addCommand(AppResources.replyCommand);
    				addCommand(AppResources.replyAllCommand);

    			}

    			
			}

    		
    		repaint();
    	   	
    	}
    	else if (keyCode == AppResources.statusError) {
    		
    		stepScroll(1);
    		stepCursor(1);

    		saveCursor();
    		
    		if (mails != null &&
    				mails.length > 0) {
    			
    			if (mails[cursor].getTimestamp() == 3) {
    				
    				removeCommand(AppResources.replyCommand);
    				removeCommand(AppResources.replyAllCommand);

    			}
    			else {

    				addCommand(AppResources.replyCommand);
    				addCommand(AppResources.replyAllCommand);

    			}

    			
    		}

        	repaint();
    		
    	}
    	else if (keyCode == AppResources.statusBusy) {

    	   	// The keys matched by statusBusy and statusCancel jump to the previous or next box in
    	   	// menuKeys by replacing this screen; saveCursor then stores this screen's position.
    	   	moveMenu((byte) -1);
            PEMidlet.instance.setScreen(PEMidlet.createMailListScreen(currentMenuId));
            
            saveCursor();
    		
    	}
    	else if (keyCode == AppResources.statusCancel) {

    	   	moveMenu((byte) 1);
            PEMidlet.instance.setScreen(PEMidlet.createMailListScreen(currentMenuId));

            saveCursor();
            
    	}
        else if (keyCode == AppResources.statusTimeout) {

        	openSelected();
        	
		}
        else if (keyCode == -6) {
            
        	repaint();
        	
        }
        else if (keyCode == -7) {
            
        	repaint();
        	
        }
        else if (keyCode == AppResources.deleteKey) {
        	
        	// deleteKey marks or unmarks the cursor mail, as a tap on its checkbox does.
        	toggleItem(cursor);
        	
        }

    }
    
    /**
     * Held keys scroll at most once per 300 ms; with repeats every 100 ms, only every third repeat
     * moves the cursor.
     */
    protected void keyRepeated(int keyCode) {

    	long now = System.currentTimeMillis();

    	if (keyCode == AppResources.statusNone) {
    		
    		if (now - lastKeyTime >= 300) {
    			
    			lastKeyTime = now;
        		stepScroll(-1);
        		stepCursor(-1);

        		saveCursor();
        		
        		repaint();
        		           		
    		}

    		
    	}
    	else if (keyCode == AppResources.statusError) {

    		long now2 = System.currentTimeMillis();
    		
    		if (now2 - lastKeyTime >= 300) {
    			
    			lastKeyTime = now2;
        		stepScroll(1);
        		stepCursor(1);

        		saveCursor();
        		
            	repaint();
    			
    		}


    	
    	}
    	
    }
    
	/**
	 * Finds the current mode's slot (the last match wins; if there is none, the previous static
	 * menuIndex stays) and steps with wrap-around. With menuKeys [1,2,3,4,7,11,12], mode 1 and
	 * delta -1: (7 + 0 - 1) % 7 = 6, so the next box is mode 12. Adding the length keeps the
	 * operand non-negative.
	 */
	private void moveMenu(byte delta) {
    	
        // step from the box that is shown
        for (int i = 0; i < menuKeys.length; i++) {
            if (menuKeys[i] == viewMode) menuIndex = i;
        }
        menuIndex = (menuKeys.length + menuIndex + delta) % menuKeys.length;
        currentMenuId = menuKeys[menuIndex];
		
		
	}
	
   /**
    * Adds character widths until the total reaches maxWidth at character i, then keeps characters
    * 0 to i-2 and appends "...". With 10-pixel characters and a 30-pixel limit, the limit is hit
    * at i = 2, leaving one character plus "...". Strings that stay under the limit come back
    * whole. The first character must be narrower than maxWidth, or substring gets an end of -1.
    */
   private static String ellipsize(String s, int maxWidth, Font f) {
        
        StringBuffer buffer = new StringBuffer();
        int total = 0;
        char[] chars = s.toCharArray();
        
        for (int i = 0; i < chars.length; i++) {

            total += f.charWidth(chars[i]);
            buffer.append(chars[i]);
            
            if (total >= maxWidth) {

                return new StringBuffer(buffer.toString().substring(0, i - 1)).append("...").toString();
                
            }
            
        }
        
        return buffer.toString();
        
    }
	
   
   /**
    * Opens the cursor mail after clearing all marks. Drafts go to the compose form, reading
    * att.idx also when the security mode is 2 or 8; other folders go to the reader at the cursor
    * position.
    */
   private void openSelected() {
	   
	   if (AppResources.mailList != null && AppResources.mailList.size() > 0) {
           
           AppResources.mailList.removeAllElements();
           AppResources.mailList.trimToSize();

       }
       
       if (mails != null &&
       		mails.length > 0) {
		
			if (viewMode == 4) {

	    		RecordStoreHelper helper = new RecordStoreHelper();
	    		
	    		int dbStorageLeft = helper.getFreeSpace();
	    		if (dbStorageLeft < 51200) {
	    			
	    			MessageAlert alert = new MessageAlert(AppResources.dbStorageFullText, this,
	    					AppResources.okCommand, null, null, (byte) 0);
	    			
	    			PEMidlet.instance.setScreen(alert);
	    			return;				
	    			
	    		}
	    		
	    		boolean fsAvailable = FileManager.hasFreeSpace();        	
	    		if (!fsAvailable) {
	
	    			MessageAlert alert = new MessageAlert(AppResources.storageFullText, this,
	    					AppResources.okCommand, null, null, (byte) 0);
	    			
	    			
	    			PEMidlet.instance.setScreen(alert);
	    			
	    			return;
	    			
	    		}
				
				MailAccount account = new MailAccount(mails[cursor]);
				
				/* Read mail body from file store */
	            FileManager fileManager = new FileManager();
	            String filePath = mails[cursor].getPath() + "M" + mails[cursor].getFolderId() + "/mail.bdy";
	            boolean opened = fileManager.open(filePath, 1);
	            
	            MailAccount mail = null;
	            if (opened) {
	            	
	            	byte[] body = fileManager.readAll();
				    fileManager.close();
				    
				    mail = MailCodec.decodeMailBody(account, body);
				    
				    if (mail != null && (mail.isEnabled() || 
				    		mail.getSecurityMode() == 2 || 
				    		mail.getSecurityMode() == 8)) {
				    	
			            String indexPath = mails[cursor].getPath() + "M" + mails[cursor].getFolderId() + "/att.idx";
			            opened = fileManager.open(indexPath, 1);
			            
			            if (opened) {
			            	
			            	byte[] buffer = fileManager.readAll();
			            	fileManager.close();
			            	PushMailConfig[] mailList = MailCodec.parseConfigList(buffer);
				            
			            	mail.setRules(mailList);
			            	
			            }
			            else {
			            	
			            	fileManager.close();
			            	
			            }
				    	
				    }
				    
	            }
	            else {
	            	
	            	fileManager.close();
	            	
	            }
	            
	            if (mail == null) {

					MessageAlert alert = new MessageAlert(AppResources.readMailFailText, this,
							AppResources.backCommand, null, null, (byte) 0);
					
					
					PEMidlet.instance.setScreen(alert);
					
					return;
	            	
	            	
	            }				
	
	
		        PEMidlet.instance.setLastScreen(this);
		        ComposeForm form = new ComposeForm(mail, 15);
		        form.setViewMode(mails, cursor);
		        PEMidlet.instance.setScreen(form);				
	        	
	        }
			else {
				
				AppResources.cursorY = super.cursor;
				
		        new MailReadScreen(mails, super.cursor);
		        
			}
            
        }
        

       repaint();		   
	   
       
   }
   
    
}
