/*
 * Runs one network task per thread instance against the remote service reached through
 * KxMIDlet.inter, chosen by the integer passed to the constructor. The tasks are login, home page
 * and message reloads, icon downloads, posting replies, notes and photos, and farm and ranch
 * actions. Each run() branch usually retries a call up to a fixed count while isRun stays true and
 * the result code is not 1, then fills shared static holders on KxMIDlet and asks the current
 * canvas to rebuild its menus. The finally block of run() then moves the UI to a new state based
 * on targetType and the last result held in nRet. Helper methods write nRet and refreshRetNum
 * directly, so retry loops see each attempt's outcome even when the helper returns nothing.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinBirthdayList;
import com.jw.http.KaiXinCommentDetail;
import com.jw.http.KaiXinCommentList;
import com.jw.http.KaiXinDetailMessage;
import com.jw.http.KaiXinGardenDetail;
import com.jw.http.KaiXinGardenDetailItem;
import com.jw.http.KaiXinGardenList;
import com.jw.http.KaiXinGardenListItem;
import com.jw.http.KaiXinHarvestResult;
import com.jw.http.KaiXinHomepage;
import com.jw.http.KaiXinInbox;
import com.jw.http.KaiXinMessage;
import com.jw.http.KaiXinRanchDetail;
import com.jw.http.KaiXinRanchDetailAnimalItem;
import com.jw.http.KaiXinRanchDetailProductItem;
import com.jw.http.KaiXinReceivedCommentDetail;
import com.jw.http.KaiXinReceivedCommentList;
import com.jw.http.KaiXinSentCommentDetail;
import com.jw.http.KaiXinSentUserCommentDetail;
import com.jw.http.KaiXinSentUserCommentList;
import com.jw.http.KaiXinSystemMessageList;
import com.jw.http.Upgrade;
import com.sonyericsson.Log;

class NetThread extends Thread{
	/**
	 * Picks the branch of run() to execute. Values with no case, such as 17, 28, 32 and 33, hit
	 * the default branch, so only the finally block runs, with nRet still 0.
	 */
	int targetType = 0;
	/**
	 * Set to true in the finally block of run(), so it becomes true once the task ends by return,
	 * by break or by exception.
	 */
	boolean connectFinished = false;
	
	/**
	 * Result code of the last remote call made by this thread. 1 is treated as success everywhere
	 * in this class, and -7 also ends the detail retry loops of targets 46 and 52. Helpers assign
	 * this field themselves rather than only returning it.
	 */
	int nRet = 0;
	/**
	 * Running sum of result codes from the home and list loads. loadSimple and loadAllData reset
	 * it to 0 before they add to it.
	 */
	int refreshRetNum = 0;
	/**
	 * Keeps the login outcome for target 0 apart from nRet, because loadSimple overwrites nRet
	 * with the home page result right after a successful login.
	 */
	int loginRet = 0;
	
	/**
	 * Cancel flag read between retries, before UI updates and inside icon loops. Clearing it does
	 * not interrupt a remote call already in progress; the thread stops at the next check.
	 */
	boolean isRun = true;
	
	/**
	 * For target 43 the shared startRefresh flag is cleared here, before the thread starts, so
	 * code polling it sees true only after a successful loadAllData in the finally block.
	 */
	public NetThread( int type ){
		targetType = type;
		isRun = true;
		refreshRetNum = 0;
		if( targetType == 43 ){
			KxMIDlet.startRefresh = false;
		}	
	}
	
	/**
	 * Only clears isRun. Work already finished stays in place, and the finally block still runs
	 * but skips most state changes because they test isRun.
	 */
	public void stopTask(){
		isRun = false;
	}

	/**
	 * Every return inside the switch still passes through the finally block, so the UI switching
	 * at the end applies to every target. Exceptions from any branch are printed and likewise end
	 * in the finally block.
	 */
	public void run(){
		if( KxMIDlet.Debug )
			System.out.println("\nconnect wap start! connectType:" + targetType);
		
		int time = 0;
		// Retry budget for the loops below. With the test time++ < timeNum, time is compared at 0,
		// 1, 2 and 3 before rising to 4, so a call runs at most 4 times. The increment happens
		// only when isRun is true and nRet is not yet 1.
		int timeNum = 4;
		
		try{
			switch( targetType ){
			case 0:
				if( isRun ){
					if( KxMIDlet.Debug )
						System.out.println("MainCanvas.DATA_username:" + MainCanvas.DATA_username );
					
					time = 0;
					nRet = 0;
					// Stops early on the first result of 1. Otherwise it makes four attempts, and
					// loginRet and nRet both hold the last failure code, such as -3.
					while( isRun && nRet != 1 && time++ < timeNum ){
						loginRet = nRet = KxMIDlet.inter.initLogin( MainCanvas.DATA_username, MainCanvas.DATA_password, KxMIDlet.phoneType );
					}
				}
				
				//start refresh
				if( isRun && loginRet == 1 ){
					// Runs only after a successful login. It may block this thread while an
					// upgrade prompt is open.
					checkUpgrade();
					// Replaces KxMIDlet.home and sets nRet to the home page result. From here on
					// in case 0, nRet no longer means the login result.
					loadSimple();
				}
				
				// Checks the home page load result, not the login result. A login that works
				// followed by a failed home load skips storing the session data, but the REFRESH
				// call below still runs because it tests loginRet.
				if( isRun && nRet == 1 ){
					MainCanvas.DATA_UID = KxMIDlet.inter.kaixinUID;
					MainCanvas.DATA_verify = KxMIDlet.inter.kaixinVerify;
					MainCanvas.DATA_wapVerify = KxMIDlet.inter.kaixinWapVerify;
					if( KxMIDlet.Debug ){
						System.out.println("KxMIDlet.inter.kaixinUID:" + KxMIDlet.inter.kaixinUID );
					}
					// The session identifiers copied just above are reset into user data and then
					// saved with the record store. Keep this order so the values written are the
					// new ones.
					LoginCanvas.resetUserData();
					record_.saveGame();
					
					// Notifies the MIDlet that a new session exists. REFRESH follows only if the
					// login itself succeeded.
					KxMIDlet.theMIDlet.Invoc("SESSION");
				}
				
				if( isRun && loginRet == 1 ){
					KxMIDlet.theMIDlet.Invoc("REFRESH");
				}
				return;
		
			case 1:
				// A single attempt with no retry. The session values come from the last successful
				// login held on KxMIDlet.inter. Target 1 has no entry in either UI switch in the
				// finally block, so it only reaches showNotePage.
				loginRet = nRet = KxMIDlet.inter.refreshLogin( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, KxMIDlet.phoneType  );
				return;
				
			case 2:
				if( isRun ){
					// Re-login without checkUpgrade or loadSimple. The home page holder is cleared
					// first, so views that need it must reload it afterwards. On success the
					// finally block sets isLogin and moves to state 7.
					KxMIDlet.home = null;
					time = 0;
					nRet = 0;
					while( isRun && nRet != 1 && time++ < timeNum ){
						nRet = KxMIDlet.inter.initLogin( MainCanvas.DATA_username, MainCanvas.DATA_password, KxMIDlet.phoneType );
					}
				}
								
				if( isRun && nRet == 1 ){
					MainCanvas.DATA_UID = KxMIDlet.inter.kaixinUID;
					MainCanvas.DATA_verify = KxMIDlet.inter.kaixinVerify;
					MainCanvas.DATA_wapVerify = KxMIDlet.inter.kaixinWapVerify;
					LoginCanvas.resetUserData();
					record_.saveGame();
					
					KxMIDlet.theMIDlet.Invoc("SESSION");
				}
				
				if( isRun && nRet == 1 ){
					KxMIDlet.theMIDlet.Invoc("REFRESH");
				}
								
				return;
				
			case 3:
				if( isRun ){
					loadSimple();
				}
				return;
				
			case 4:
				{
					int size = 0;
					// flogo may be null, which gives a size of 0 and skips the loop. ficon must
					// have at least as many slots as flogo, because it is indexed with the same i.
					if( KxMIDlet.m_canvas.mainmenu.flogo != null )
						size = KxMIDlet.m_canvas.mainmenu.flogo.length;
					if( size > 0 ){
						for(int i=0;i<size;i++) {
							if( !isRun )
								break;
							KxMIDlet.m_canvas.mainmenu.ficon[i] = ImageDB.getObject(KxMIDlet.m_canvas.mainmenu.flogo[i], false, 10, 10);
						}
					}
				}
				return;
				
			case 5:
				{
					try{
						if( KxMIDlet.Debug )
							System.out.println("start read personal icon:");
						
						// If the raw icon data is gone but a URL is still recorded, the cached
						// 50-pixel entry is removed and the URL cleared. That forces the download
						// below.
						if( MainCanvas.personalIconData == null && KxMIDlet.m_canvas.mainmenu.currentIconURL != null ){
							ImageDB.removeItem( KxMIDlet.m_canvas.mainmenu.currentIconURL, 50 );
							KxMIDlet.m_canvas.mainmenu.currentIconURL = null;
						}
						
						if( KxMIDlet.m_canvas.mainmenu.currentIconURL != null ){
							boolean issame = KxMIDlet.m_canvas.mainmenu.currentIconURL.equals( KxMIDlet.m_canvas.mainmenu.personalIconURL );
							if( issame ){
								if( KxMIDlet.testMode )
									System.out.println("the personal icon have loaded.");
								// Leaves the switch without downloading because the icon for this
								// URL is already loaded. The finally clause of this inner try
								// still sends UPDATE_STATUS.
								break;
							}
							else{
								// The profile icon URL changed, so the cached image for the old
								// URL is dropped before the new one is fetched.
								ImageDB.removeItem( KxMIDlet.m_canvas.mainmenu.currentIconURL, 50 );
							}
						}
							
						if( KxMIDlet.Debug )
							System.out.println("start read personal icon from network:" + KxMIDlet.m_canvas.mainmenu.currentIconURL );
						
						// currentIconURL is updated before the download starts, so a failed
						// download still leaves the new URL recorded as current.
						KxMIDlet.m_canvas.mainmenu.currentIconURL = KxMIDlet.m_canvas.mainmenu.personalIconURL;
						MainCanvas.personalIcon = ImageDB.getObject1( KxMIDlet.m_canvas.mainmenu.currentIconURL, true, 50, 50 );
					}
					catch( Exception e ){
						if( KxMIDlet.Debug )
							System.out.println("read personal icon error:"+e.toString() );
					}
					finally{
						// Always sent, whether the icon loaded, was already current or failed with
						// an exception.
						KxMIDlet.theMIDlet.Invoc("UPDATE_STATUS");
					}
				}
				return;
										
			case 6:
				// Makes sure the home page data exists before the message screen is built, for
				// when the main menu was never created.
				if( KxMIDlet.m_canvas.mainmenu == null ){
					if( isRun )
						loadSimple();
				}
				
				time = 0;
				nRet = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// loadMessageList sets nRet itself, so the loop condition sees each attempt's
					// result even though the return value is ignored here.
					loadMessageList();
				}
				
				if( isRun && nRet == 1 ){
					// State 5 and the tab change happen only after the list loaded. On failure the
					// finally block and showNotePage decide what is shown.
					KxMIDlet.m_canvas.setState( 5 );
					com.sonyericsson.kx.Menu.chageTab( 0, 1 );
				}
				return;
				
			case 7:
				time = 0;
				// nRet is not reset here, so the loop relies on the field still holding its
				// initial 0 in this new thread.
				while( isRun && nRet != 1 && time++ < timeNum ){
					loadMessageInbox();
				}
				
				if( isRun && nRet == 1 ){
					KxMIDlet.m_canvas.message.createMessageMenu_Inbox();
				}
				if( isRun && nRet == 1 )
					KxMIDlet.m_canvas.message.setMessageState( 1 );
				return;
			
			case 8:
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// The index of the entry to open comes from the message canvas and must be in
					// range both for its inbox list and for the KxMIDlet.inboxDetail array
					// allocated by loadMessageInbox.
					loadMessageInboxDetail( KxMIDlet.m_canvas.message.subItemIndex );
				}

				if( isRun && nRet == 1 ){
					// The menu is built from the detail just stored in KxMIDlet.inboxDetail at the
					// same index, then the message state moves to 11.
					KxMIDlet.m_canvas.message.createMessageMenu_InboxDetail( KxMIDlet.m_canvas.message.subItemIndex );
				}
				
				if( isRun && nRet == 1 ){
					KxMIDlet.m_canvas.message.setMessageState( 11 );
				}
				return;
				
			case 9:
				// Skipped when no message canvas exists yet. Here break and return end the same
				// way, since both fall through to the finally block.
				if( KxMIDlet.m_canvas.message != null )
					loadInboxIcon();
				break;
				
			case 10:
				if( KxMIDlet.m_canvas.message != null )
					loadInboxDetailIcon();
				return;
				
			case 11:
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// Fetches the comment list and allocates a fresh KxMIDlet.commentDetail array
					// when the list is not empty. Later comment detail loads, target 14, index
					// into that array.
					loadMessageComment();
				}
				
				if( isRun && nRet == 1 ){
					KxMIDlet.m_canvas.message.createMessageMenu_Comment();
				}
				if( isRun && nRet == 1 )
					KxMIDlet.m_canvas.message.setMessageState( 4 );
				return;
			
			case 12:
				if( KxMIDlet.m_canvas.message != null )
					loadCommentIcon();
				return;
			
			case 13:
				if( KxMIDlet.m_canvas.message != null )
					loadCommentDetailIcon();
				return;
			
			case 14:
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// loadMessageCommentDetail returns nothing and reports only through nRet,
					// which this loop condition reads.
					loadMessageCommentDetail( KxMIDlet.m_canvas.message.subItemIndex );
				}
				
				if( isRun && nRet == 1 ){
					KxMIDlet.m_canvas.message.createMessageMenu_CommentDetail( KxMIDlet.m_canvas.message.subItemIndex );
				}
				
				if( isRun && nRet == 1 )
					KxMIDlet.m_canvas.message.setMessageState( 14 );
				return;
			
			case 15:
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// Same retry pattern for the sent comment list. A successful load builds the
					// menu and moves the message state to 5.
					loadMessageCommentReply();
				}
				
				if( isRun && nRet == 1 ){
					KxMIDlet.m_canvas.message.createMessageMenu_CommentReply();
				}
				if( isRun && nRet == 1 )
					KxMIDlet.m_canvas.message.setMessageState( 5 );
				return;
				
			case 16:
				if( KxMIDlet.m_canvas.message != null )
					loadCommentReplyIcon();
				return;
				
			case 18:
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// Needs KxMIDlet.commentReplyDetail already sized by loadMessageCommentReply,
					// and subItemIndex inside both that array and the canvas's commentReply list.
					loadMessageCommentReplyDetail( KxMIDlet.m_canvas.message.subItemIndex );
				}
				
				if( isRun && nRet == 1 ){
					KxMIDlet.m_canvas.message.createMessageMenu_CommentReplyDetail( KxMIDlet.m_canvas.message.subItemIndex );
				}
				
				if( isRun && nRet == 1 )
					KxMIDlet.m_canvas.message.setMessageState( 15 );
				return;
										
			case 19:
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// loadMessageBoard allocates KxMIDlet.boardDetail only when the call returns
					// 1, so the detail array stays as it was after a failed board load.
					loadMessageBoard();
				}
				
				if( isRun && nRet == 1 ){
					KxMIDlet.m_canvas.message.createMessageMenu_Board();
				}
				
				if( isRun && nRet == 1 )
					KxMIDlet.m_canvas.message.setMessageState( 2 );
				return;
				
			case 20:
				if( KxMIDlet.m_canvas.message != null )
					loadBoardIcon();
				return;
				
			case 21:
				if( KxMIDlet.m_canvas.message != null )
					loadBoardDetailIcon();
				return;
				
			case 22:
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// Reads the thread id from the canvas's board list at subItemIndex and stores
					// the result in KxMIDlet.boardDetail at the same index.
					loadMessageBoardDetail( KxMIDlet.m_canvas.message.subItemIndex );
				}
				
				if( isRun && nRet == 1 ){
					KxMIDlet.m_canvas.message.createMessageMenu_BoardDetail( KxMIDlet.m_canvas.message.subItemIndex );
				}
				
				if( isRun && nRet == 1 )
					KxMIDlet.m_canvas.message.setMessageState( 12 );
				return;
				
			case 23:
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// loadMessageBoardReply sizes KxMIDlet.boardReplyDetail on success, and target
					// 26 later fills it one entry at a time.
					loadMessageBoardReply();
				}
				
				if( isRun && nRet == 1 ){
					KxMIDlet.m_canvas.message.createMessageMenu_BoardReply();
				}
				
				if( isRun && nRet == 1 )
					KxMIDlet.m_canvas.message.setMessageState( 3 );
				return;
				
			case 24:
				if( KxMIDlet.m_canvas.message != null )
					loadBoardReplyIcon();
				return;
				
			case 25:
				if( KxMIDlet.m_canvas.message != null )
					loadBoardReplyDetailIcon();
				return;
				
			case 26:
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// Same pattern as target 22, for the reply board. A successful load moves the
					// message state to 13.
					loadMessageBoardReplyDetail( KxMIDlet.m_canvas.message.subItemIndex );
				}
				
				if( isRun && nRet == 1 ){
					KxMIDlet.m_canvas.message.createMessageMenu_BoardReplyDetail( KxMIDlet.m_canvas.message.subItemIndex );
				}
				
				if( isRun && nRet == 1 )
					KxMIDlet.m_canvas.message.setMessageState( 13 );
				return;
				
			case 27:
				// Prepares the home data and, if the message view is missing, the message list,
				// because the birthday and system menus are built on KxMIDlet.m_canvas.message.
				if( KxMIDlet.m_canvas.mainmenu == null ){
					if( isRun )
						loadSimple();
				}
				
				if( KxMIDlet.m_canvas.message == null ){
					time = 0;
					nRet = 0;
					while( isRun && nRet != 1 && time++ < timeNum ){
						nRet = loadMessageList();
					}
	
					if( isRun && nRet == 1 ){
						KxMIDlet.m_canvas.setState( 5 );
						com.sonyericsson.kx.Menu.chageTab( 0, 1 );
					}
				}
				
				// nRet is reset between the birthday and the system stages, so a success in one
				// stage does not skip the retries of the next.
				time = 0;
				nRet = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					loadMessageBirthday();
				}
				
				if( isRun && nRet == 1 ){
					// Built only if the birthday list loaded. A birthday failure does not stop the
					// system message stage below.
					KxMIDlet.m_canvas.message.createMessageMenu_Birthday();
				}

				time = 0;
				nRet = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					loadMessageSystem();
				}
				
				if( isRun && nRet == 1 ){
					KxMIDlet.m_canvas.message.createMessageMenu_System();
				}
					
				// Only the system message result decides whether the message state changes to 6.
				// nRet from this stage is also the one the finally block sees.
				if( isRun && nRet == 1 )
					KxMIDlet.m_canvas.message.setMessageState( 6 );
				return;
				
			case 29:
				// A single attempt. loadMessageBirthday reports only through nRet, which the test
				// on the next line reads.
				if( isRun )
					loadMessageBirthday();
				
				if( isRun && nRet == 1 ){
					KxMIDlet.m_canvas.message.createMessageMenu_Birthday();
				}
				break;
				
			case 30:
				if( KxMIDlet.m_canvas.message != null )
					loadBirthdayIcon();
				break;
				
			case 31:
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// The friend id, item id and message text come from static fields of
					// MessageCanvas set before the thread starts. In the finally block, result 1
					// marks the birthday item at subItemIndex as sent and picks text id 60; any
					// other result picks 61.
					nRet = KxMIDlet.inter.sendPresent( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, MessageCanvas.birthday_fuid, 
							MessageCanvas.birthday_smid, MessageCanvas.birthdayScript );
				}
				break;
											
			case 34:
				{
					time = 0;
					while( isRun && nRet != 1 && time++ < timeNum ){
						// When the note text equals this fixed escaped string, an empty status is
						// sent in its place.
						if( KxMIDlet.m_canvas.mainmenu.personalNote.text.equals("\u6b63\u5728") )
							nRet = KxMIDlet.inter.updateStatus( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, "" );
						else
							nRet = KxMIDlet.inter.updateStatus( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, KxMIDlet.m_canvas.mainmenu.personalNote.text );
					}
					
					// After the status update, the home page is fetched again into the existing
					// KxMIDlet.home with a count argument of 1. Its result goes to nn, so nRet
					// still holds the update result that the finally block uses.
					int nn = KxMIDlet.inter.home( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 1, KxMIDlet.home );
					
					if( nn == 1 ){
						// The returned note is passed through Tools.parseStr with 120 before it is
						// shown, and the note time is stored as a string by concatenating with an
						// empty string.
						KxMIDlet.home.note = Tools.parseStr( KxMIDlet.home.note, 120 );
						KxMIDlet.m_canvas.mainmenu.personalNote.refreshText( KxMIDlet.home.note );
						MainMenuCanvas.noteTime = Tools.getStatusTime()+"";
						
						KxMIDlet.theMIDlet.Invoc("UPDATE_STATUS");
					}
				}
				break;
				
			case 35:
				if( KxMIDlet.Debug )
					System.out.println("\nbefore reply message...");
								
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// Recipient, message id and reply text are read from the message canvas on
					// every attempt, so they must stay set until this thread ends.
					nRet = KxMIDlet.inter.writeMessage( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, KxMIDlet.m_canvas.message.replyFriendUid, 
							KxMIDlet.m_canvas.message.replyFriendMid, KxMIDlet.m_canvas.message.myReply );
				}
				System.out.println("update reply end:" + nRet );
				
				if( nRet == 1 ){
					// On success the reply text is added to the open inbox detail at messageIndex.
					// A failure leaves the screen as is and goes to showNotePage.
					KxMIDlet.m_canvas.message.refreshInboxDetail( KxMIDlet.m_canvas.message.messageIndex, KxMIDlet.m_canvas.message.myReply );
				}					
				break;
										
			case 36:
				if( KxMIDlet.Debug )
					System.out.println("\nbefore reply comment...");
				
				if( KxMIDlet.Debug )
					System.out.println( "kaixinUID:" + KxMIDlet.inter.kaixinUID + "commentReplyCid:" 
							+  KxMIDlet.m_canvas.message.commentReplyCid + ",commentReplyText:" + KxMIDlet.m_canvas.message.commentReplyText );
				
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// Targets 36 to 39 make the same replyComment call with the same cid and text.
					// They differ only in which detail view is refreshed on success.
					nRet = KxMIDlet.inter.replyComment( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, KxMIDlet.m_canvas.message.commentReplyCid,  KxMIDlet.m_canvas.message.commentReplyText );
				}
				if( nRet == 1 ){
					KxMIDlet.m_canvas.message.refreshCommentDetail( KxMIDlet.m_canvas.message.commentIndex, KxMIDlet.m_canvas.message.commentReplyText );
				}					
				break;
			
			case 37:
				if( KxMIDlet.Debug )
					System.out.println("\nbefore reply commentreply...");
				
				if( KxMIDlet.Debug )
					System.out.println( "kaixinUID:" + KxMIDlet.inter.kaixinUID + "commentReplyCid:" 
							+  KxMIDlet.m_canvas.message.commentReplyCid + ",commentReplyText:" + KxMIDlet.m_canvas.message.commentReplyText );
				
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// Refreshes the comment reply detail at commentIndex with the text that was
					// just sent.
					nRet = KxMIDlet.inter.replyComment( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, KxMIDlet.m_canvas.message.commentReplyCid,  KxMIDlet.m_canvas.message.commentReplyText );
				}
				if( nRet == 1 ){
					KxMIDlet.m_canvas.message.refreshCommentReplyDetail( KxMIDlet.m_canvas.message.commentIndex, KxMIDlet.m_canvas.message.commentReplyText );
				}				
				break;
								
			case 38:
				if( KxMIDlet.Debug )
					System.out.println("\nbefore reply board...");
				
				if( KxMIDlet.Debug )
					System.out.println( "kaixinUID:" + KxMIDlet.inter.kaixinUID + "commentReplyCid:" 
							+  KxMIDlet.m_canvas.message.commentReplyCid + ",commentReplyText:" + KxMIDlet.m_canvas.message.commentReplyText );
				
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// Same call as target 36, but on success the text goes into the board detail
					// view.
					nRet = KxMIDlet.inter.replyComment( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, KxMIDlet.m_canvas.message.commentReplyCid,  KxMIDlet.m_canvas.message.commentReplyText );
				}
				if( nRet == 1 ){
					KxMIDlet.m_canvas.message.refreshBoardDetail( KxMIDlet.m_canvas.message.commentIndex, KxMIDlet.m_canvas.message.commentReplyText );
				}					
				break;
				
			case 39:
				if( KxMIDlet.Debug )
					System.out.println("\nbefore reply boardreply...");
				
				if( KxMIDlet.Debug )
					System.out.println( "kaixinUID:" + KxMIDlet.inter.kaixinUID + "commentReplyCid:" 
							+  KxMIDlet.m_canvas.message.commentReplyCid + ",commentReplyText:" + KxMIDlet.m_canvas.message.commentReplyText );
				
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// Same call again, refreshing the board reply detail view.
					nRet = KxMIDlet.inter.replyComment( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, KxMIDlet.m_canvas.message.commentReplyCid,  KxMIDlet.m_canvas.message.commentReplyText );
				}
				if( nRet == 1 ){
					KxMIDlet.m_canvas.message.refreshBoardReplyDetail( KxMIDlet.m_canvas.message.commentIndex, KxMIDlet.m_canvas.message.commentReplyText );
				}					
				break;
				
			case 40:
				if( KxMIDlet.Debug )
					System.out.println("\nbefore post comment...");
				
				time = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// All inputs come from fields on the main menu canvas. Neither result switch
					// in the finally block has an entry for target 40, so it only reaches
					// showNotePage.
					nRet = KxMIDlet.inter.postComment( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, KxMIDlet.m_canvas.mainmenu.commentIds,  
							KxMIDlet.m_canvas.mainmenu.commentFuid, KxMIDlet.m_canvas.mainmenu.commentType, KxMIDlet.m_canvas.mainmenu.commentContent  );
				}
				break;
										
			case 41:
				if( KxMIDlet.Debug )
					System.out.println("\nbefore write note");
				
				time = 0;
				nRet = 0;
				while( isRun && nRet != 1 && time++ < timeNum ){
					// An empty or null note still uses up an attempt without calling the service.
					// For example, an empty note goes through four passes, nRet stays 0, and the
					// failure path in the finally block runs.
					if( KxMIDlet.m_canvas.zujian.myNote == null || KxMIDlet.m_canvas.zujian.myNote.length() == 0 ){
						nRet = 0;
						continue;
					}
					nRet = KxMIDlet.inter.writeNote( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 0, KxMIDlet.m_canvas.zujian.myNote );					
				}
				break;
						
			case 42:
				if( KxMIDlet.Debug )
					System.out.println("before post photo");
				
				if( KxMIDlet.Debug )
					System.out.println("UpdateCanvas.photoData length:" + (UpdateCanvas.photoData == null ? -1 : UpdateCanvas.photoData.length) );
				// A single attempt, because a failed photo upload is not retried. photoData may be
				// null, which the debug line above prints as -1.
				nRet = KxMIDlet.inter.postPhoto( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, UpdateCanvas.imgTitle, UpdateCanvas.imgName, UpdateCanvas.photoData );
				System.out.println("update photo end. nRet:" + nRet );
				break;
				
			case 43:
				// Target 43 is a background refresh. The finally block only sets
				// KxMIDlet.startRefresh on success and returns before any screen change or note
				// page.
				loadAllData();
				break;
											
			case 44:
				if( isRun ){
					if( KxMIDlet.Debug )
						System.out.println("\nbefore read gard list...");

					// A fresh list object is created before the request, so a failed load leaves
					// an empty list, not the previous one.
					KxMIDlet.ranchList = null;
					KxMIDlet.ranchList = new KaiXinGardenList();
					
					time = 0;
					nRet = 0;
					while( isRun && nRet != 1 && time++ < timeNum ){
						nRet = KxMIDlet.inter.ranchList( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 20, KxMIDlet.ranchList );
					}
				}	
				
				if( isRun && nRet == 1 ){
					( (ZujianFarm)KxMIDlet.m_canvas.zujian.currentZujian ).createFarmList();
				}	
				return;
				
			case 45:
				{
					ZujianRanch zr = (ZujianRanch)KxMIDlet.m_canvas.zujian.currentZujian;
					// Exceptions for single items are swallowed inside the loop, so one bad logo
					// does not stop icons loading for the rest of the list.
					int num1 = zr.gardenList.items.size();
					if( num1 > 0 ){
						for(int i=0;i<num1;i++) {
							if( !isRun )
								break;
							try{
								KaiXinGardenListItem item = ( KaiXinGardenListItem )zr.gardenList.items.elementAt( i );
								if( KxMIDlet.testMode )
									System.out.println("logo url:" + item.flogo );
								item.ficon = ImageDB.getObject( item.flogo, true, 20, 20 );
							}
							catch( Exception e ){							
							}
						}
					}
				}
				break;
				
			case 46:
				if( isRun ){
					if( KxMIDlet.Debug )
						System.out.println("\nbefore read ranch detail...");

					KxMIDlet.ranchDetail = null;
					KxMIDlet.ranchDetail = new KaiXinRanchDetail();
					
					time = 0;
					nRet = 0;
					// The loop also ends on -7, so that code is never retried. The finally block
					// then handles it like any other failure.
					while( isRun && nRet != 1 && nRet != -7 && time++ < timeNum ){
						nRet = KxMIDlet.inter.ranchDetail( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, ZujianRanch.isFriendDetail, KxMIDlet.ranchDetail );
					}
				}	
				
				if( isRun && nRet == 1 ){
					( (ZujianRanch)KxMIDlet.m_canvas.zujian.currentZujian ).createFarmDetail();
				}	
				break;
				
			case 47:
				if( isRun ){
					if( KxMIDlet.Debug )
						System.out.println("\nbefore read ranch detail icon...");
					
					ZujianRanch zu = (ZujianRanch)KxMIDlet.m_canvas.zujian.currentZujian;	
					KaiXinRanchDetail item = zu.currentGarden;
					if( KxMIDlet.testMode )
						System.out.println( "logo url:" + item.flogo );
					// Fetches the current ranch's 50 by 50 logo into the detail object the ranch
					// component holds. The second argument is false here, while the list icons
					// pass true.
					item.ficon = ImageDB.getObject(item.flogo, false, 50, 50 );
				}
				break;
				
			case 48:
				{
			 		KaiXinHarvestResult rs = new KaiXinHarvestResult();
	    			ZujianRanch zzz = (ZujianRanch)KxMIDlet.m_canvas.zujian.currentZujian;	            	
					int pnum = zzz.currentGarden.pitems.size();    	
	        		// currentIndex covers products first and animals after them. For example, with
	        		// 3 product items, index 2 picks product 2, and index 4 picks animal 4 - 3 =
	        		// 1.
	        		if( zzz.currentIndex < pnum ){        		
	        			KaiXinRanchDetailProductItem ddd = ( KaiXinRanchDetailProductItem )zzz.currentGarden.pitems.elementAt( zzz.currentIndex ); 
	        			time = 0;
	        			nRet = 0;
	        			while( isRun && nRet != 1 && time++ < timeNum ){
	        				// Product harvest passes the item's skey and type with an animal id of
	        				// 0L. The animal branch below passes animalsid with a null skey and
	        				// type 0.
	        				nRet = KxMIDlet.inter.harvestAnimal( KxMIDlet.inter.kaixinUID,KxMIDlet.inter.kaixinVerify, 
									zzz.currentGarden.fuid, 0L, ddd.skey, ddd.type, rs );  
	            	    }	
	        		}
					else{
						KaiXinRanchDetailAnimalItem aaa = ( KaiXinRanchDetailAnimalItem )zzz.currentGarden.aitems.elementAt( zzz.currentIndex - pnum );
						time = 0;
	        			nRet = 0;
	        			while( isRun && nRet != 1 && time++ < timeNum ){
	        				nRet = KxMIDlet.inter.harvestAnimal( KxMIDlet.inter.kaixinUID,KxMIDlet.inter.kaixinVerify, 
									zzz.currentGarden.fuid, aaa.animalsid, null, (short)0, rs );  
	            	    }	
	            	}
	        		
	        		if( KxMIDlet.Debug )
	        			System.out.println("result.result:" + rs.result );
		            
				    // A successful harvest triggers a fresh ranch detail load into a new object,
				    // and the friend flag used for the view is copied from currentIsFriendDetail
				    // first.
				    if( isRun && nRet == 1 ){
				    	if( KxMIDlet.Debug )
							System.out.println("\nbefore read ranch detail...");
						
						KxMIDlet.ranchDetail = null;
				    	KxMIDlet.ranchDetail = new KaiXinRanchDetail();
				    	ZujianRanch.isFriendDetail = ZujianRanch.currentIsFriendDetail;
				    	
				    	time = 0;
						nRet = 0;
						while( isRun && nRet != 1 && time++ < timeNum ){
							nRet = KxMIDlet.inter.ranchDetail( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, ZujianRanch.currentIsFriendDetail, KxMIDlet.ranchDetail );
						}    	
					
						if( isRun && nRet == 1 ){
							( (ZujianRanch)KxMIDlet.m_canvas.zujian.currentZujian ).createFarmDetail();
						}	
				    }
				    
				    if( isRun ){	            	
					    // nRet here is the reload result when the harvest worked. So a harvest
					    // that succeeded but whose reload failed still shows the fixed string.
					    if( isRun && nRet == 1 ){
					    	zzz.showMessage( rs.result );
					    }	    
					    else{
					    	zzz.showMessage("失败！");
					    }
				    }
				}
				return;
				
			case 49:
				{
					KaiXinHarvestResult r1 = new KaiXinHarvestResult();
	    			ZujianRanch z1 = (ZujianRanch)KxMIDlet.m_canvas.zujian.currentZujian;	 
	    			int n1 = z1.currentGarden.pitems.size();
	        		// Acts only on animal entries. For a product index, no call is made, nRet
	        		// stays 0 and the code goes straight to the message step.
	        		if( z1.currentIndex >= n1 ){
	        			KaiXinRanchDetailAnimalItem aaa = ( KaiXinRanchDetailAnimalItem )z1.currentGarden.aitems.elementAt( z1.currentIndex - n1 );
	        			// An animal with status 2 is harvested; any other status is sent to
	        			// product() instead. Both calls are single attempts.
	        			if( aaa.status != 2 )
	        				nRet = KxMIDlet.inter.product( KxMIDlet.inter.kaixinUID,KxMIDlet.inter.kaixinVerify, z1.currentGarden.fuid, aaa.animalsid, r1 );
	        			else
	        				nRet = KxMIDlet.inter.harvestAnimal( KxMIDlet.inter.kaixinUID,KxMIDlet.inter.kaixinVerify, 
									z1.currentGarden.fuid, aaa.animalsid, null, (short)0, r1 );
	        		}
	        		
	        		if( KxMIDlet.Debug )
	        			System.out.println("result.result:" + r1.result );
		            
				    if( isRun && nRet == 1 ){
				    	if( KxMIDlet.Debug )
							System.out.println("\nbefore read ranch detail...");
				    	
				    	KxMIDlet.ranchDetail = null;
				    	KxMIDlet.ranchDetail = new KaiXinRanchDetail();
				    	ZujianRanch.isFriendDetail = ZujianRanch.currentIsFriendDetail;
				    	
				    	time = 0;
						nRet = 0;
						while( isRun && nRet != 1 && time++ < timeNum ){
							nRet = KxMIDlet.inter.ranchDetail( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, ZujianRanch.currentIsFriendDetail, KxMIDlet.ranchDetail );
						}    	
					
						if( isRun && nRet == 1 ){
							( (ZujianRanch)KxMIDlet.m_canvas.zujian.currentZujian ).createFarmDetail();
						}	
				    }
				    
				    if( isRun ){	            	
					    if( nRet == 1 ){
					    	z1.showMessage( r1.result );
					    }		    
					    else if( r1 != null && r1.result != null ){
					    	z1.showMessage( r1.result );
					    }	    
					    else{
					    	z1.showMessage("失败！");
					    }
				    }
				}
				return;
				
			case 50:
				if( isRun ){
					if( KxMIDlet.Debug )
						System.out.println("\nbefore read gard list...");
					
					// Same flow as target 44, but the list lands in KxMIDlet.gardenList.
					KxMIDlet.gardenList = null;
					KxMIDlet.gardenList = new KaiXinGardenList();
					
					time = 0;
					nRet = 0;
					while( isRun && nRet != 1 && time++ < timeNum ){
						nRet = KxMIDlet.inter.gardenList( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 20, KxMIDlet.gardenList );
					}
				}	
				
				if( isRun && nRet == 1 ){
					( (ZujianFarm)KxMIDlet.m_canvas.zujian.currentZujian ).createFarmList();
				}	
				return;
				
			case 51:
				{
					// Same per-item icon loop as target 45, over the farm component's garden list.
					ZujianFarm zu = (ZujianFarm)KxMIDlet.m_canvas.zujian.currentZujian;
					int num = zu.gardenList.items.size();
					if( num > 0 ){
						for(int i=0;i<num;i++) {
							if( !isRun )
								break;
							try{
								KaiXinGardenListItem item = ( KaiXinGardenListItem )zu.gardenList.items.elementAt( i );
								if( KxMIDlet.testMode )
									System.out.println("logo url:" + item.flogo );
								item.ficon = ImageDB.getObject( item.flogo, true, 20, 20 );
							}
							catch( Exception e ){							
							}
						}
					}
				}
				break;
				
			case 52:
				if( isRun ){
					if( KxMIDlet.Debug )
						System.out.println("\nbefore read gard detail...");

					KxMIDlet.gardenDetail = null;
					KxMIDlet.gardenDetail = new KaiXinGardenDetail();
					
					time = 0;
					nRet = 0;
					// As with ranch detail, -7 ends the retries at once.
					while( isRun && nRet != 1 && nRet != -7 && time++ < timeNum ){
						nRet = KxMIDlet.inter.gardenDetail( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, ZujianFarm.isFriendDetail, KxMIDlet.gardenDetail );
					}
				}	
				
				if( isRun && nRet == 1 ){
					( (ZujianFarm)KxMIDlet.m_canvas.zujian.currentZujian ).createFarmDetail();
				}	
				return;
				
			case 53:
				if( isRun ){
					if( KxMIDlet.Debug )
						System.out.println("\nbefore read gard detail icon...");
					
					ZujianFarm zu = (ZujianFarm)KxMIDlet.m_canvas.zujian.currentZujian;	
					KaiXinGardenDetail item = zu.currentGarden;
					if( KxMIDlet.testMode )
						System.out.println( "logo url:" + item.flogo );
					// Loads the current garden's logo at 50 by 50 into the detail object the farm
					// component holds.
					item.ficon = ImageDB.getObject(item.flogo, false, 50, 50 );
				}
				return;
			
			case 54:
				{
					if( KxMIDlet.Debug )
		    				System.out.println("\nbefore garden harvest...");
	    				
	    			ZujianFarm zz = (ZujianFarm)KxMIDlet.m_canvas.zujian.currentZujian;           		
	        		// currentIndex indexes the garden detail items directly, with no product and
	        		// animal split as on the ranch.
	        		KaiXinGardenDetailItem dd = ( KaiXinGardenDetailItem )zz.currentGarden.items.elementAt( zz.currentIndex );            		
	        	
	        		KaiXinHarvestResult result = new KaiXinHarvestResult();
	        		time = 0;
	    			nRet = 0;
	        		while( isRun && nRet != 1 && time++ < timeNum ){
	        			// The plot number is turned into a String by concatenating with an empty
	        			// string before it is sent.
	        			nRet = KxMIDlet.inter.harvest( KxMIDlet.inter.kaixinUID,KxMIDlet.inter.kaixinVerify, 
	        					zz.currentGarden.fuid, dd.farmnum + "", result );              
	        	    }	
		            
	        		if( KxMIDlet.Debug ){
	        			System.out.println("result.result:" + result.result );
	        			System.out.println("isRun:" + isRun + ",nRet:" + nRet );
	        		}
	        		
					if( isRun && nRet == 1 ){
						System.out.println("\nbefore read gard detail...");
						System.out.println("ZujianFarm.currentIsFriendDetail:" + ZujianFarm.currentIsFriendDetail );
						
						KxMIDlet.gardenDetail = null;
						KxMIDlet.gardenDetail = new KaiXinGardenDetail();	
						
						time = 0;
						nRet = 0;
						while( isRun && nRet != 1 && time++ < timeNum ){
							nRet = KxMIDlet.inter.gardenDetail( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, ZujianFarm.currentIsFriendDetail, KxMIDlet.gardenDetail );
						}	
						// The friend flag is copied after the reload, whether the reload worked or
						// not, unlike the ranch cases where it is copied before.
						ZujianFarm.isFriendDetail = ZujianFarm.currentIsFriendDetail;
							
						if( isRun && nRet == 1 ){
							( (ZujianFarm)KxMIDlet.m_canvas.zujian.currentZujian ).createFarmDetail();
						}	
					}
						
					// If nRet is not 1 and isRun is still true, the fixed string is shown here.
					// The failure switch in the finally block then shows it again.
					if( isRun ){	            	
					    if( nRet == 1 ){
					    	zz.showMessage( result.result );
					    }	    
					    else{
					    	zz.showMessage("失败！");
					    }
				    }
				}
				return;
			default:
				break;
			}
		}
		catch( Exception ex ){
			// Any runtime error from the branches, such as a failed cast or an index out of range,
			// ends here. The finally block below still runs with whatever nRet holds.
			System.out.println(ex.toString());
		}
		finally{
			if( KxMIDlet.Debug ){
				System.out.println( "targetType:" + targetType  + ",nRet:" + nRet + ",isRun:" + isRun );
				System.out.println("connect wap end!");
			}
			
			// Set before any early return below, so it is true even when target 42 or 43 leaves
			// the finally block early.
			connectFinished = true;
			
			//update the screen			
			if( targetType == 43 && nRet == 1 ){
				if( KxMIDlet.Debug )
					System.out.println("************THREAD_UPDATEREFRESH**************");
				
				// The refresh result is handed over through this static flag, so no screen change
				// happens on this path.
				KxMIDlet.startRefresh = true;
				return;
			}
			else if( targetType == 43 )
				return;
						
			//refresh the screen
			if( nRet == 1 && isRun ){
				// Runs only for nRet 1 with isRun still true. Targets without an entry here fall
				// through to showNotePage at the end.
				switch( targetType ) {        
					case 2:	
						KxMIDlet.isLogin = true;
						KxMIDlet.m_canvas.setState( 7 );
						break;
						
					case 3:
						KxMIDlet.m_canvas.setState( 3 );
						break;
						
					case 31:
						MainCanvas.showAutoUpdate = false;
						KxMIDlet.m_canvas.setCommand( MainCanvas.lastCommandId );
						
						// Marks the birthday item at subItemIndex as sent so the list can show it.
						// The item must still exist at that index.
						KxMIDlet.m_canvas.message.birthday.items[KxMIDlet.m_canvas.message.subItemIndex].presentSent = true;
						MessageCanvas.birthday_result_textId = 60;
						KxMIDlet.m_canvas.message.setMessageState( 23 );
						break;
						
					case 0:
						
						// In case 0, nRet is the home page result from loadSimple. That data is
						// saved again and the user is marked logged in.
						record_.saveGame();
						KxMIDlet.isLogin = true;
						// A pending camera flow sends the user to state 7 in place of the home
						// tab, and the flag is cleared so this happens once.
						if( KxMIDlet.isCamera ){
							KxMIDlet.isCamera = false;
							KxMIDlet.m_canvas.setState( 7 );
							
							break;
						}
						
						if( targetType != 42 ){
							KxMIDlet.m_canvas.setState( 3 );
							com.sonyericsson.kx.Menu.chageTab( 0, 0 );
						}
						
						break;
						
					case 7:
						KxMIDlet.m_canvas.setState( 5 );
						KxMIDlet.m_canvas.message.messageState = 1;
						
						break;
						
					case 34:
						if( isRun )
							KxMIDlet.m_canvas.setState( 3 );
						break;
						
					case 41:
						if( isRun )
							KxMIDlet.m_canvas.setState( 6 );
						break;
						
					case 42:
							// A successful photo post changes state only if the canvas is still in
							// state 2, so leaving that screen during the upload keeps the user
							// where they went.
							if( targetType == 42 && ( !isRun || KxMIDlet.m_canvas.currentState != 2 ) )
								return;
						KxMIDlet.m_canvas.setState( 7 );
						break;						
				}
			}
			else{
				// Runs when nRet is not 1 or the task was cancelled. Both login targets return to
				// the login screen and store nRet as the failure id.
				switch( targetType ) {   
					case 0:
					case 2:
						KxMIDlet.m_canvas.setState( 1 );
						KxMIDlet.m_canvas.login.setSubState( 2 );
						// failId keeps the raw result code, so the login screen can pick a message
						// for codes other than 1.
						KxMIDlet.m_canvas.login.failId = nRet;
						break;
						
					case 7:
						KxMIDlet.m_canvas.setState( 5 );
						break;
						
					case 42:	
						// Same guard as in the success branch. A failed upload returns without
						// changes if the user left state 2 or cancelled.
						if( targetType == 42 && ( !isRun || KxMIDlet.m_canvas.currentState != 2 ) )
							return;
						KxMIDlet.m_canvas.setState( 7 );
						break;
						
					case 31:
						MainCanvas.showAutoUpdate = false;
						KxMIDlet.m_canvas.setCommand( MainCanvas.lastCommandId );
						MessageCanvas.birthday_result_textId = 61;
						KxMIDlet.m_canvas.message.setMessageState( 23 );
						break;
						
					case 34:
						if( isRun )
							KxMIDlet.m_canvas.setState( 3 );
						break;
						
					case 41:
						if( isRun )
							KxMIDlet.m_canvas.setState( 6 );
						break;
						
					// Shows the fixed failure text for a garden harvest. The branch at the end of
					// case 54 can already have shown it.
					case 54:
					if( isRun )
						( (ZujianFarm)KxMIDlet.m_canvas.zujian.currentZujian ).showMessage("失败！");
					break;
				}		       	
			}
				
			// For target 42, the note page appears only if the canvas actually reached state 7
			// above.
			if( targetType == 42 && ( !isRun || KxMIDlet.m_canvas.currentState != 7 ) )
				return;			
			
			// Every target not stopped earlier ends here, and the canvas chooses the note from the
			// target and its result code.
			if( isRun )
				KxMIDlet.m_canvas.showNotePage( targetType, nRet );
		}
		
	}
	
	/**
	 * Replaces the shared inbox holder and fetches with a count argument of 10. The detail array
	 * is reallocated to the item count whenever the list is not empty, even on a failed call. An
	 * empty list keeps the old detail array.
	 */
	public int loadMessageInbox(){
		if( KxMIDlet.Debug )
			System.out.println("\nbefore read inbox");
		
		KxMIDlet.inbox = null;
		KxMIDlet.inbox = new KaiXinInbox();
				
		nRet = KxMIDlet.inter.inbox( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 10, KxMIDlet.inbox );
		// Adds the raw code, so two successful list loads give refreshRetNum 2, while negative
		// failure codes pull the sum down.
		refreshRetNum += nRet;
				
		int len = KxMIDlet.inbox.items.size(); 
		
		if( len > 0 ){
			KxMIDlet.inboxDetail = null;
			KxMIDlet.inboxDetail = new KaiXinDetailMessage[len];
		}
							
		System.out.println("nRet:" + nRet );
		
		return nRet;
	}
	
	/**
	 * Overwrites only the slot at index, and requires inboxDetail to have been allocated by
	 * loadMessageInbox. The message id comes from the canvas's inbox list, not from
	 * KxMIDlet.inbox.
	 */
	public int loadMessageInboxDetail( int index ){
		if( KxMIDlet.Debug )
			System.out.println("\nbefore read inbox detail");
		
		KxMIDlet.inboxDetail[index] = null;
		KxMIDlet.inboxDetail[index] = new KaiXinDetailMessage();

		MessageInboxItem item = (MessageInboxItem)KxMIDlet.m_canvas.message.inbox.items.elementAt( index );
		nRet = KxMIDlet.inter.messageDetail( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 
				10, item.mid, KxMIDlet.inboxDetail[index] );	
		
		return nRet;
	}
	
	/**
	 * Unlike the inbox loader, the detail array is resized only when the call returns 1 and the
	 * list is not empty.
	 */
	public int loadMessageBoard(){
		if( KxMIDlet.Debug )
			System.out.println("\nbefore read board");
		
		KxMIDlet.board = null;
		KxMIDlet.board = new KaiXinReceivedCommentList();
				
		nRet = KxMIDlet.inter.receivedCommentList( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 12, KxMIDlet.board );	
		
		if( nRet == 1  ){
			int len = KxMIDlet.board.items.size(); 
			if( len > 0 ){
				KxMIDlet.boardDetail = null;
				KxMIDlet.boardDetail = new KaiXinReceivedCommentDetail[len];
			}
		}
		return nRet;
	}
	
	/**
	 * Requires boardDetail to be allocated and index to be valid in both boardDetail and the
	 * canvas board list. Otherwise an exception reaches the catch in run().
	 */
	public int loadMessageBoardDetail( int index ){
		KxMIDlet.boardDetail[index] = null;
		KxMIDlet.boardDetail[index] = new KaiXinReceivedCommentDetail();
		MessageBoardListItem item = ( MessageBoardListItem )KxMIDlet.m_canvas.message.board.items.elementAt( index );
		nRet = KxMIDlet.inter.receivedCommentDetail( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 12, item.thread_cid, KxMIDlet.boardDetail[index] );
		
		System.out.println("nRet:" + nRet );
		
		return nRet;
	}
	
	/**
	 * Returns nothing. Callers read the outcome from nRet, as the retry loop in target 27 does.
	 */
	public void loadMessageSystem(){
		if( KxMIDlet.Debug )
			System.out.println("\nbefore read system message...");		
						
		KxMIDlet.system = null;
		KxMIDlet.system = new KaiXinSystemMessageList();
		
		nRet = KxMIDlet.inter.systemMessageList( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 10, KxMIDlet.system );
		
		System.out.println("nRet:" + nRet );
	}
	
	/**
	 * Also reports only through nRet, with 15 as the count argument.
	 */
	public void loadMessageBirthday(){
		if( KxMIDlet.Debug )
			System.out.println("\nbefore read birthday message...");		
						
		KxMIDlet.birthday = null;
		KxMIDlet.birthday = new KaiXinBirthdayList();
		
		nRet = KxMIDlet.inter.birthdayList( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 15, KxMIDlet.birthday );
		
		System.out.println("nRet:" + nRet );
	}
	
	/**
	 * Allocates boardReplyDetail only after a successful call with at least one item, and does not
	 * clear the old array first.
	 */
	public int loadMessageBoardReply(){
		if( KxMIDlet.Debug )
			System.out.println("\nbefore read boardReply...");
	
		KxMIDlet.boardReply = null;
		KxMIDlet.boardReply = new KaiXinSentUserCommentList();
				
		nRet = KxMIDlet.inter.sentUserCommentList( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 12, KxMIDlet.boardReply );	
		
		if( nRet == 1 ){
			int len = KxMIDlet.boardReply.items.size();
			if( len > 0 ){
				KxMIDlet.boardReplyDetail = new KaiXinSentUserCommentDetail[len];
			}
		}
		return nRet;
	}
	
	/**
	 * Fills one slot of boardReplyDetail from the thread id of the matching item in the canvas's
	 * boardReply list.
	 */
	public int loadMessageBoardReplyDetail( int index ){
		KxMIDlet.boardReplyDetail[index] = null;
		KxMIDlet.boardReplyDetail[index] = new KaiXinSentUserCommentDetail();
		
		MessageBoardReplyListItem item = ( MessageBoardReplyListItem )KxMIDlet.m_canvas.message.boardReply.items.elementAt( index );
		nRet = KxMIDlet.inter.sentUserCommentDetail( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 12, item.thread_cid, KxMIDlet.boardReplyDetail[index] );
		
		System.out.println("nRet:" + nRet );
		
		return nRet;
	}
	
	/**
	 * Adds its result to refreshRetNum, and resizes commentReplyDetail to the item count whenever
	 * the list is not empty, whatever the result code.
	 */
	public int loadMessageCommentReply(){
		if( KxMIDlet.Debug )
			System.out.println("\nbefore read commentReply...");
				
		KxMIDlet.commentReply = null;
		KxMIDlet.commentReply = new KaiXinCommentList();
		
		nRet = KxMIDlet.inter.sentCommentList( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 12, KxMIDlet.commentReply );
		refreshRetNum += nRet;
		
		int num = KxMIDlet.commentReply.items.size();
		if( num > 0 ){
			KxMIDlet.commentReplyDetail = null;
			KxMIDlet.commentReplyDetail = new KaiXinSentCommentDetail[num];
		}
		
		System.out.println("nRet:" + nRet );
		
		return nRet;
	}
	
	/**
	 * Requires commentReplyDetail to have been allocated by loadMessageCommentReply with a slot at
	 * index.
	 */
	public int loadMessageCommentReplyDetail( int index ){
		KxMIDlet.commentReplyDetail[index] = null;
		KxMIDlet.commentReplyDetail[index] = new KaiXinSentCommentDetail();
		MessageCommentReplyListItem item = ( MessageCommentReplyListItem )KxMIDlet.m_canvas.message.commentReply.items.elementAt( index );
		nRet = KxMIDlet.inter.sentCommentDetail( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 12,  item.thread_cid, KxMIDlet.commentReplyDetail[index] );
		
		return nRet;
	}
	
	/**
	 * Same pattern as loadMessageCommentReply, using the received comment list and the
	 * commentDetail array.
	 */
	public int loadMessageComment(){
		if( KxMIDlet.Debug )
			System.out.println("\nbefore read comment...");
		
		KxMIDlet.comment = null;
		KxMIDlet.comment = new KaiXinCommentList();
		
		nRet = KxMIDlet.inter.commentList( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 12, KxMIDlet.comment );
		refreshRetNum += nRet;
		
		int num = KxMIDlet.comment.items.size();
		if( num > 0 ){
			KxMIDlet.commentDetail = null;
			KxMIDlet.commentDetail = new KaiXinCommentDetail[num];
		}
		
		return nRet;
	}
	
	/**
	 * Returns nothing. The result is left in nRet, which target 14 reads in its loop condition.
	 */
	public void loadMessageCommentDetail( int index ){
		KxMIDlet.commentDetail[index] = null;
		KxMIDlet.commentDetail[index] = new KaiXinCommentDetail();
		MessageCommentItem item = ( MessageCommentItem )KxMIDlet.m_canvas.message.comment.items.elementAt( index );
		nRet = KxMIDlet.inter.commentDetail( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 12,  item.thread_cid, KxMIDlet.commentDetail[index] );
	}
	
	/**
	 * Replaces KxMIDlet.message and fetches it with a null third argument. It sets nRet and also
	 * returns it.
	 */
	public int loadMessageList(){
		if( KxMIDlet.Debug )
			System.out.println("\nbefore read message mainpage...");		
						
		KxMIDlet.message = null;
		KxMIDlet.message = new KaiXinMessage();
		
		nRet = KxMIDlet.inter.message( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, null, KxMIDlet.message );
		
		return nRet;
	}
	
	/**
	 * Uses a budget of 3 attempts, one fewer than the loops in run(). Because refreshRetNum is
	 * reset first, the return value equals the home result, or 0 if isRun was already false.
	 */
	public int loadSimple(){
		refreshRetNum = 0;
		
		int time = 0;
		int timeNum = 3;
		
		if( isRun ){
			if( KxMIDlet.Debug )
				System.out.println("start to read the homepage....");
			
			// loginNoteID 20 marks the home page stage, and loadAllData sets 21 for its second
			// stage.
			LoginCanvas.loginNoteID = 20;
			KxMIDlet.home = null;
			KxMIDlet.home = new KaiXinHomepage();
				
			time = 0;
			nRet = 0;
			while( isRun && nRet != 1 && time++ < timeNum ){
				nRet = KxMIDlet.inter.home( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 15, KxMIDlet.home );
			}
			refreshRetNum += nRet;	
		}
		
		return refreshRetNum;
	}
	
	/**
	 * Loads the home page and then the message summary, each with up to 3 attempts. The sum of
	 * both results is returned, so 2 means both succeeded. nRet ends as the last stage's result,
	 * which the finally block of target 43 tests.
	 */
	public int loadAllData(){
		refreshRetNum = 0;
		
		int time = 0;
		int timeNum = 3;
		
		if( isRun ){
			if( KxMIDlet.Debug )
				System.out.println("start to read the homepage....");
			
			LoginCanvas.loginNoteID = 20;
			KxMIDlet.home = null;
			KxMIDlet.home = new KaiXinHomepage();
				
			time = 0;
			nRet = 0;
			while( isRun && nRet != 1 && time++ < timeNum ){
				nRet = KxMIDlet.inter.home( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, 15, KxMIDlet.home );
			}
			refreshRetNum += nRet;	
		}
		
		// The message stage runs only if the home page loaded. Otherwise nRet keeps the home
		// failure code.
		if( isRun && nRet == 1 ){
			LoginCanvas.loginNoteID = 21;

			if( KxMIDlet.Debug )
				System.out.println("\nbefore read all message type!");
			
			
			time = 0;
			nRet = 0;
			while( isRun && nRet != 1 && time++ < timeNum ){
				// The response goes into the existing KxMIDlet.message object without creating a
				// new one first, unlike loadMessageList.
				nRet = KxMIDlet.inter.message( KxMIDlet.inter.kaixinUID, KxMIDlet.inter.kaixinVerify, null, KxMIDlet.message );
			}
			refreshRetNum += nRet;
			
		}
			
		return refreshRetNum;
	}

	/**
	 * Downloads a 30 by 30 icon for each inbox entry in list order. It stops at the first check
	 * after isRun is cleared, so later entries keep whatever icon they had.
	 */
	public void loadInboxIcon(){
		//inbox
		MessageInboxItem item;
		int listNum = KxMIDlet.m_canvas.message.inbox.items.size();
		if( listNum > 0 ){
			for(int i=0;i<listNum;i++) {
				if( !isRun )
					break;
				item = (MessageInboxItem)KxMIDlet.m_canvas.message.inbox.items.elementAt( i );
				item.ficon = ImageDB.getObject(item.flogo, true, 30, 30 );
			}	
		}
	}
	
	public void loadInboxDetailIcon(){		
		MessageInboxDetailItem bitem;
		// The detail at subItemIndex must already be loaded, otherwise indexing or items.size()
		// fails and the exception reaches run().
		int detailNum = KxMIDlet.m_canvas.message.inboxDetail[KxMIDlet.m_canvas.message.subItemIndex].items.size();
		if( detailNum > 0 ){
			for(int k=0;k<detailNum;k++) {
				if( !isRun )
					break;
				bitem =  (MessageInboxDetailItem)KxMIDlet.m_canvas.message.inboxDetail[KxMIDlet.m_canvas.message.subItemIndex].items.elementAt( k );
				bitem.ficon = ImageDB.getObject(bitem.flogo, true, 25, 25 );
			}
		}
	}
	
	public void loadBoardIcon(){
		MessageBoardListItem item;
		// Same loop as the inbox icons, over the canvas board list.
		int listNum = KxMIDlet.m_canvas.message.board.items.size();
		if( listNum > 0 ){
			for(int i=0;i<listNum;i++) {
				if( !isRun )
					break;
				item = (MessageBoardListItem)KxMIDlet.m_canvas.message.board.items.elementAt( i );
				item.ficon = ImageDB.getObject(item.flogo, true, 30, 30 );
			}	
		}
	}
	
	public void loadBoardDetailIcon(){		
		MessageBoardDetailItem bitem;
		// Icons for the messages inside one board thread, taken from the detail at subItemIndex.
		int detailNum = KxMIDlet.m_canvas.message.boardDetail[KxMIDlet.m_canvas.message.subItemIndex].items.size();
		if( detailNum > 0 ){
			for(int k=0;k<detailNum;k++) {
				if( !isRun )
					break;
				bitem = (MessageBoardDetailItem)KxMIDlet.m_canvas.message.boardDetail[KxMIDlet.m_canvas.message.subItemIndex].items.elementAt( k );
				bitem.ficon = ImageDB.getObject(bitem.flogo, true, 30, 30 );
			}
		}
	}
	
	public void loadBoardReplyIcon(){
		MessageBoardReplyListItem item;
		// Same loop over the reply board list.
		int listNum = KxMIDlet.m_canvas.message.boardReply.items.size();
		if( listNum > 0 ){
			for(int i=0;i<listNum;i++) {
				if( !isRun )
					break;
				item = (MessageBoardReplyListItem)KxMIDlet.m_canvas.message.boardReply.items.elementAt( i );
				item.ficon = ImageDB.getObject(item.flogo, true, 30, 30 );
			}	
		}
	}
	
	public void loadBoardReplyDetailIcon(){		
		MessageBoardReplyDetailItem bitem;
		// Icons for the open reply board thread at subItemIndex, at 30 by 30.
		int detailNum = KxMIDlet.m_canvas.message.boardReplyDetail[KxMIDlet.m_canvas.message.subItemIndex].items.size();
		if( detailNum > 0 ){
			for(int k=0;k<detailNum;k++) {
				if( !isRun )
					break;
				bitem = (MessageBoardReplyDetailItem)KxMIDlet.m_canvas.message.boardReplyDetail[KxMIDlet.m_canvas.message.subItemIndex].items.elementAt( k );
				bitem.ficon = ImageDB.getObject(bitem.flogo, true, 30, 30 );
			}
		}
	}
	
	public void loadCommentIcon(){
		MessageCommentItem item;
		// Same loop over the received comment list, with an extra thumbnail for some entries.
		int listNum = KxMIDlet.m_canvas.message.comment.items.size();
		if( listNum > 0 ){
			for(int i=0;i<listNum;i++) {
				if( !isRun )
					break;
				item = (MessageCommentItem)KxMIDlet.m_canvas.message.comment.items.elementAt( i );
				item.ficon = ImageDB.getObject(item.flogo, true, 30, 30 );
				
				// A thumbnail is fetched only when apptype is 1 and thumbUrl has more than 10
				// characters, using size arguments of 1 and 1 and a second argument of false.
				if( item.apptype == 1 && item.thumbUrl != null && item.thumbUrl.length() > 10 )
					item.thumbImg = ImageDB.getObject(item.thumbUrl, false, 1, 1 );
			}	
		}
	}
	
	public void loadCommentDetailIcon(){				
		// One icon only, taken from the comment detail at subItemIndex. That detail must already
		// be loaded.
		KxMIDlet.m_canvas.message.commentDetail[KxMIDlet.m_canvas.message.subItemIndex].ficon = ImageDB.getObject(
				KxMIDlet.m_canvas.message.commentDetail[KxMIDlet.m_canvas.message.subItemIndex].flogo, true, 30, 30 );
	}
		
	public void loadCommentReplyIcon(){
		MessageCommentReplyListItem item;
		// Same as loadCommentIcon but over the sent comment list, including the thumbnail rule.
		int listNum = KxMIDlet.m_canvas.message.commentReply.items.size();
		if( listNum > 0 ){
			for(int i=0;i<listNum;i++) {
				if( !isRun )
					break;
				item = (MessageCommentReplyListItem)KxMIDlet.m_canvas.message.commentReply.items.elementAt( i );
				if( KxMIDlet.testMode )
					System.out.println("comment reply flogo:" + item.flogo );
				item.ficon = ImageDB.getObject(item.flogo, true, 30, 30 );

				if( item.apptype == 1 && item.thumbUrl != null && item.thumbUrl.length() > 10 )
					item.thumbImg = ImageDB.getObject(item.thumbUrl, false, 1, 1 );
			}	
		}
	}
	
	public void loadBirthdayIcon(){
		// The birthday items are an array, not a Vector, so length is used and items are indexed
		// directly.
		int listNum = KxMIDlet.m_canvas.message.birthday.items.length;
		if( listNum > 0 ){
			for(int i=0;i<listNum;i++) {
				if( !isRun )
					break;
				try{
					// The 50-pixel icon is attempted first and its errors are only logged. The
					// 30-pixel icon in the finally clause is attempted even when the large one
					// fails, and its own exceptions leave this method.
					KxMIDlet.m_canvas.message.birthday.items[i].bigIcon = ImageDB.getObject(KxMIDlet.m_canvas.message.birthday.items[i].flogo, 
							true, 50, 50 );
				}
				catch(Exception e){
					System.out.println("loadBirthday bigIcon error:" + e.toString() );
				}
				finally{
					KxMIDlet.m_canvas.message.birthday.items[i].ficon = ImageDB.getObject(KxMIDlet.m_canvas.message.birthday.items[i].flogo, 
						true, 30, 30 );
				}
			}	
		}
	}
	
	/**
	 * Decides whether to check for an upgrade this session, then blocks this thread until the
	 * upgrade prompt finishes. Any exception, including an interrupted sleep, is caught here so
	 * the login flow goes on.
	 */
	public void checkUpgrade(){
		try{
			if( KxMIDlet.Debug ){
				System.out.println( "***************************" );
				System.out.println( "*******upgrade check*******" );
				System.out.println( "KxMIDlet.inter.conn.getStatus():" + KxMIDlet.inter.conn.getStatus() );
				System.out.println( "***************************" );
				System.out.println( "***************************" );
			}
			
	        	if( KxMIDlet.supportUpgrade ){
				// A negative login count marks the first check. The timer starts now, so the next
				// check waits for the full interval.
				if( MainCanvas.DATA_loginNum < 0 ){
					//first check upgrade and set the check time
					MainCanvas.DATA_lastCheckUpdateTime = System.currentTimeMillis();
				}
				
				MainCanvas.DATA_loginNum ++;
				// check at most every 15 days or every 20 logins
				if( System.currentTimeMillis() - MainCanvas.DATA_lastCheckUpdateTime < 1000l * 60l * 60l * 24l * 15l && MainCanvas.DATA_loginNum < 20 ){
					// Clears the static flag, so later calls in the same run of the MIDlet skip
					// the check as well.
					KxMIDlet.supportUpgrade = false;
				}
			}
	        	
			if( KxMIDlet.isEmulator ){
				KxMIDlet.supportUpgrade = false;
			}
				
	        	if( KxMIDlet.supportUpgrade ){
				// The counters restart only when a check actually takes place.
				MainCanvas.DATA_loginNum = 0;
	        			MainCanvas.DATA_lastCheckUpdateTime = System.currentTimeMillis();
	        			MainCanvas.needUpgrade = Upgrade.isUpgradeAvailable( KxMIDlet.theMIDlet, KxMIDlet.inter.conn.getStatus() );
	    	}
	        	else
	        		MainCanvas.needUpgrade = false;
	        	
	        	if( KxMIDlet.Debug ){
	    			// In debug builds the prompt is forced, whatever the upgrade check returned.
	    			MainCanvas.needUpgrade = true;
	    			System.out.println( "***************************" );
	    			System.out.println( "MainCanvas.needUpgrade:" + MainCanvas.needUpgrade );
	    			System.out.println( "***************************" );
	    		}
	        	
	        	if( MainCanvas.needUpgrade ){
	        		MainCanvas.startUpgrade = false;
	        		MainCanvas.upgradeEnd = false;
	        		
	        		System.out.println( "********************************" );
	        			System.out.println( "need upgrade and show info...." );
	        			System.out.println( "********************************" );
	        			
	        		// Shows the prompt, then polls every 100 ms. The loop ends only when
	        		// upgradeEnd is set, either by the upgrade path below or from outside this
	        		// thread. startUpgrade set from outside starts upgrade().
	        		KxMIDlet.m_canvas.login.showInfo( 3 );
	    		
	    			while( !MainCanvas.upgradeEnd ){
	    				if( MainCanvas.startUpgrade ){
	    					LoginCanvas.loginNoteID = 30;
	        				
	    					// Cleared before upgrade() runs so the request is acted on once.
	    					// upgradeEnd is set in finally so the wait ends even if upgrade()
	    					// throws.
	    					MainCanvas.startUpgrade = false;
	    					try{
	    						upgrade();
	    					}
	    					catch(Exception e){
	    						if( KxMIDlet.Debug )
	    							System.out.println("upgrade() error:" + e.toString());
	    					}
	    					finally{
	    						MainCanvas.upgradeEnd = true;
	    					}
	    				}
	    				else
	    					Thread.sleep(100);
	    			}// while
	        	}// needUpgrade end
				
		}
		catch( Exception e ){
		if( KxMIDlet.Debug )
			System.out.println("upgrade error:" + e.toString() );
		}
	}	
	
	/**
	 * Stops the running component with STOP, waits in 100 ms steps until
	 * Upgrade.isAppRunning(false) reports false, then runs the upgrade. On success the MIDlet gets
	 * CONFIG and then UPGRADE in that order.
	 */
	public void upgrade(){
	           	
        	if( KxMIDlet.Debug )
			System.out.println("*******mainApp INVOC_STOP hs" );
       	KxMIDlet.theMIDlet.Invoc("STOP");
	        	
	        	if( KxMIDlet.Debug )
	        		System.out.println("\n*******mainApp wait hs stop" );
	        	// The wait has no time limit. If the component never reports stopped, this thread
	        	// stays here.
	        	while( Upgrade.isAppRunning(false) ){
	            		try{
	            			Thread.sleep( 100 );
	            		}
	            		catch(Exception e){
	            		}
	        	}
	        	
	        	if( KxMIDlet.Debug )
	        		System.out.println("\n*******mainApp upgrade hs ..." );
	        	boolean bRet = Upgrade.upgrade( 2, KxMIDlet.theMIDlet, KxMIDlet.inter.conn.getStatus() );
	        	if( KxMIDlet.Debug ){
	        		if( bRet )
	    				System.out.println("\n*******mainApp upgrade hs result true!\n" );
	    			else
	    				System.out.println("\n*******mainApp upgrade hs result false!\n" );
	    		}
	        	
	        	if( bRet ){
	        		//config
	        		if( KxMIDlet.Debug )
	    				System.out.println("*******mainApp INVOC_CONFIG hs" );
	        		Log.info("NetThread.upgrade()");
	    			KxMIDlet.theMIDlet.Invoc("CONFIG");
	        	
	    			if( KxMIDlet.Debug )
	    				System.out.println("*******mainApp INVOC_UPGRADE" );
	    			KxMIDlet.theMIDlet.Invoc("UPGRADE");
	        	}
	        	else{
	        		// On a failed upgrade the wait loop in checkUpgrade is released at once. The
	        		// caller's finally sets the same flag again.
	        		MainCanvas.upgradeEnd = true;
	        	}
	}
}
