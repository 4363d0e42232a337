/*
 * Drives the message section of the main canvas. It turns lists that other code has fetched into
 * shared KxMIDlet fields into local view models with pre-wrapped KaixinTextScroller text. It
 * tracks the visible screen in messageState, paints that screen and handles its keys. Choosing a
 * list row either opens a view that is already built or queues a numbered network task, and the
 * createMessageMenu_* methods rebuild one view model and usually queue a follow-up task. Every
 * setMessageState call reruns init, which resets scrolling and recomputes the row counts that
 * onKey, updateCommand and the Render methods share through subItemNum/subItemNumMax and
 * detailNum/detailNumMax. Render methods find the selected row's position in
 * selectBarPosY/selectBarHeight, either in a measuring pass or while drawing, and formatFocus uses
 * it to scroll.
 */
package com.sonyericsson.kx;

import com.jw.http.KaiXinBirthdayListItem;
import com.jw.http.KaiXinCommentDetailItem;
import com.jw.http.KaiXinCommentListItem;
import com.jw.http.KaiXinDetailMessageItem;
import com.jw.http.KaiXinInboxItem;
import com.jw.http.KaiXinMessageItem;
import com.jw.http.KaiXinReceivedCommentDetailItem;
import com.jw.http.KaiXinReceivedCommentListItem;
import com.jw.http.KaiXinSentUserCommentDetailItem;
import com.jw.http.KaiXinSentUserCommentListItem;
import com.jw.http.KaiXinSystemMessageListItem;
import com.jw.text.KaixinTextScroller;
import com.jw.text.TextScroller;
import com.jw.text.photoToWap;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Has no graphics context of its own: callers hand paint a Graphics, call Update and pass key
 * codes to onKey, and all three dispatch on messageState.
 */
public class MessageCanvas
{

    /**
     * Popup menu built in the constructor with the same three command ids the top list shows;
     * onKey forwards key 7 to it except on the birthday send-result screen.
     */
    Menu menu;
    
    int leftX;
    
    /**
     * Top y of the selected row, written by whichever draw method painted the selected row last;
     * formatFocus compares it with the vertical centre of the screen to pick a scroll direction.
     */
    int selectBarPosY;
    /**
     * Height of the selected row. The list draw methods also use it as the height of the highlight
     * they paint before the row is laid out, so the highlight takes the value measured in the
     * earlier pass of the same paint, or in the previous paint for single-pass screens.
     */
    int selectBarHeight;
    
    /**
     * Gap used only by drawInboxGMG between its top padding and the caption of the 'more' row.
     */
    int lineSpace = 5;

    /**
     * Left edge for text drawn without an avatar, such as later replies in a detail thread and the
     * reply box.
     */
    public static final int startX1 = 12;
    /**
     * Left edge for text beside an avatar: 12 + 36 = 48, which leaves room for the frame drawn at
     * x 9 and the icon drawn at x 12.
     */
    public static final int startX2 = startX1 + 36;
    /**
     * Right margin. Most wrap widths are screenWidth - startX2 - rightSpace1, for example 240 - 48
     * - 18 = 174 px on a 240 px wide screen.
     */
    public static final int rightSpace1 = 18;
    /**
     * Extra spacing between wrapped lines, passed to every KaixinTextScroller built in this class.
     */
    public static final int contentLineDistance = 2;
    public static final int lineDistanse = 4;
    /**
     * Vertical gap that drawInboxItem puts above each inbox row, and again below the row's count
     * line when that line is shown.
     */
    public static final int itemDistance = 7;

    /**
     * Current screen. It changes only through setMessageState, including the nested call inside
     * init, and paint, Update, updateCommand and onKey all switch on it.
     */
    int messageState = STATE_MESSAGE_LIST;

    /**
     * Selected row of the top list, kept in 0..messageListText.length - 1 by changItem's
     * wrap-around.
     */
    int itemIndex = 0;
    /**
     * Selected row in a sub-list. It also chooses the detail array slot, the list row and the
     * birthday item that the detail and birthday screens use, so it must not change while those
     * screens are open.
     */
    int subItemIndex = 0;
    
    /**
     * Selected row on a detail page. The last reachable row, detailNum - 1, is the reply box.
     */
    int detailIndex=0;
    
    /**
     * Number of sub-list rows reachable with up/down. It equals subItemNumMax exactly when the
     * 'more' row is shown; otherwise it is one less and navigation never reaches the 'more' slot.
     */
    int subItemNum;
    /**
     * Rows reachable on a detail page: the entries, an optional 'more' row and the reply box. For
     * 4 inbox messages detailNumMax is 6 and detailNum is 5, so rows 0..3 are messages and row 4
     * is the reply box.
     */
    int detailNum;
    
    /**
     * Row count including the 'more' slot, which sits at index subItemNumMax - 1. For 10 inbox
     * items both counts are 11 and the 'more' row is index 10; for 4 items they are 5 and 4.
     */
    int subItemNumMax;
    /**
     * Detail row count with the 'more' row included. The Render methods draw that row only when
     * detailNum == detailNumMax, and then it is selected at detailNum - 2.
     */
    int detailNumMax;
    
    /**
     * On the greeting editor screen the same field uses 0 for the send row and 1 for the text
     * input.
     */
    int birthdayIndex = 0;		//0: sendCake, 1: add event to calendar

    /**
     * Top list screen followed by the seven sub-list screens.
     */
    public static final int STATE_MESSAGE_LIST = 0;
    public static final int STATE_MESSAGE_INBOX = 1;
    public static final int STATE_MESSAGE_BOARD = 2;
    public static final int STATE_MESSAGE_BOARDREPLY = 3;
    public static final int STATE_MESSAGE_COMMENT = 4;
    public static final int STATE_MESSAGE_COMMENTREPLY = 5;
    public static final int STATE_MESSAGE_SYSTEM = 6;
    public static final int STATE_MESSAGE_BIRTHDAY = 7;

    /**
     * Detail screens. Each value is its sub-list state plus 10, and the back key returns from each
     * one to that sub-list.
     */
    public static final int STATE_MESSAGE_INBOX_DETAIL = 11;
    public static final int STATE_MESSAGE_BOARD_DETAIL = 12;
    public static final int STATE_MESSAGE_BOARDREPLY_DETAIL = 13;
    public static final int STATE_MESSAGE_COMMENT_DETAIL = 14;
    public static final int STATE_MESSAGE_COMMENTREPLY_DETAIL = 15;
    
    /**
     * Birthday flow states: the per-friend menu, the greeting editor and the result overlay.
     */
    public static final int STATE_MESSAGE_BIRTHDAY_MENU = 20;
    public static final int STATE_MESSAGE_BIRTHDAY_EDIT = 21;
    public static final int STATE_MESSAGE_BIRTHDAY_SENDCAKE = 22;
    public static final int STATE_MESSAGE_BIRTHDAY_SENDRESULT = 23;

    Font textFont = MenuBase.midPlainFont;
    int haveMesColor = 0;
    int noMesColor = 0xFF0000;

    /**
     * Reply data that Update fills when text arrives on an inbox thread, just before it queues
     * task 35: the parsed text, the conversation index, that conversation's uid list and its mid.
     */
    String myReply;
    int messageIndex;
    Vector replyFriendUid;
    String replyFriendMid;
    
    public static final int messageContentMaxLength = 70;
    
    

    ///////////////////the variables about comment reply/////////////////
    int commentIndex;

    /**
     * Parsed reply text and the thread_cid it answers. Update sets them on the board, board-reply,
     * comment and comment-reply detail pages before queuing that page's send task, and
     * commentIndex keeps the matching sub-list index.
     */
    String commentReplyText;
    String commentReplyCid;

    ///////////////////the variables about the birthday send present/////////////////
    static boolean birthday_sendPresent_show;

    /**
     * birthday_sendPresent_show picks whether RenderBirthdayResult draws the editor or the menu
     * under its overlay. This field is the string id shown in that overlay and is not assigned
     * anywhere in this class.
     */
    static int birthday_result_textId;
    /**
     * Friend uid and message id of the birthday being answered. They are copied from
     * birthday.items[subItemIndex] when the send row is chosen, right before task 31 is queued.
     */
    static String birthday_fuid;
    static String birthday_smid;
    
    /**
     * Greeting for the present. It is reset to an empty string each time the editor opens and
     * replaced by parsed text in Update; RenderBirthdayEdit calls length() on it, so it must be
     * non-null while the editor is shown.
     */
    static String birthdayScript;

    /**
     * View models rebuilt by the createMessageMenu_* methods. Each detail array is indexed like
     * the rows of its sub-list and is created with null slots; a null slot makes onKey queue that
     * thread's fetch instead of opening it.
     */
    MessageInbox inbox;
    MessageInboxDetailList inboxDetail[];

    MessageBoardList board;
    MessageBoardDetail boardDetail[];

    MessageBoardReplyList boardReply;
    MessageBoardReplyDetailList boardReplyDetail[];

    MessageComment comment;
    MessageCommentDetail commentDetail[];

    MessageCommentReplyList commentReply;
    MessageCommentReplyDetailList commentReplyDetail[];

    MessageSystem system;
    
    /**
     * Birthday rows are a plain array, not a Vector, and the array may be null. On the system
     * screen they come before the system rows, and createMessageMenu_System caps system items so
     * that the two lists together stay at 10 or fewer while there are no more than 10 birthdays.
     */
    MessageBirthdayList birthday;

    public static final int thumbImgWid = 60;
    public static final int thumbImgHei = 45;

    /**
     * Unread count for each top-list row, indexed like messageListText and the LIST_ITEM_*
     * constants. createMessageMenu_List builds it, and each list builder zeroes its own slot once
     * that category has been rebuilt.
     */
    static int typeNum[];

    /**
     * String ids of the top-list rows in display order. onKey maps each id back to its category
     * (43 inbox, 48 system, 46 comment, 47 comment reply, 44 board, 45 board reply), so any
     * reordering must keep typeNum positions and list icons in step.
     */
    int messageListText[] =
    { 43, 48, 46, 47, 44, 45 };

    /**
     * Row icons loaded from /list_0.png to /list_5.png. A slot stays null if its image fails to
     * load, and RenderList then draws that row without an icon.
     */
    Image listItemIcon[];
    int iconNum = 6;

    /**
     * Position of each category in the top list and in typeNum.
     */
    public static final int LIST_ITEM_INBOX = 0;
    public static final int LIST_ITEM_SYSTEM = 1;
    public static final int LIST_ITEM_COMMENT = 2;
    public static final int LIST_ITEM_COMMENTREPLY = 3;
    public static final int LIST_ITEM_BOARD = 4;
    public static final int LIST_ITEM_BOARDREPLY = 5;

    /**
     * Set by reloadMessage. When a top-list row is chosen, a set flag or a missing view makes
     * onKey clear the flag and queue a fetch instead of showing the view it already has.
     */
    public static boolean inboxNeedRefresh = false;
    public static boolean boardNeedRefresh = false;
    public static boolean boardReplyNeedRefresh = false;
    public static boolean commentNeedRefresh = false;
    public static boolean commentReplyNeedRefresh = false;
    public static boolean systemNeedRefresh = false;
    public static boolean birthdayNeedRefresh = false;

    /**
     * Marks categories for refetch. Each test groups as (typeNum != null && typeNum[k] > 0) ||
     * force, so force marks all six categories whatever their counts. With typeNum null and force
     * false nothing is marked, and birthdayNeedRefresh is not touched here.
     */
    public static void reloadMessage(boolean force)
    {
    	
        if (typeNum != null && typeNum[0] > 0 || force)
        {
            inboxNeedRefresh = true;
        }
        if (typeNum != null && typeNum[4] > 0 || force)
        {
            boardNeedRefresh = true;
        }
        if (typeNum != null && typeNum[5] > 0 || force)
        {
            boardReplyNeedRefresh = true;
        }
        if (typeNum != null && typeNum[2] > 0 || force)
        {
            commentNeedRefresh = true;
        }
        if (typeNum != null && typeNum[3] > 0 || force)
        {
            commentReplyNeedRefresh = true;
        }
        if (typeNum != null && typeNum[1] > 0 || force)
        {
            systemNeedRefresh = true;
        }
    }

    /**
     * Loads the icons, then builds typeNum from the current notices (createMessageMenu_List also
     * invokes SHOW_MESSAGE), and creates the menu last. typeNum has to exist before the first
     * RenderList, which reads it for every row.
     */
    MessageCanvas()
    {
      
        loadListIcon();
    	createMessageMenu_List();
        menu = new Menu(null, null, null, new int[]
                           {131, 124, 130 });// -----------------commands of message pages
       
    }

    /**
     * The state is assigned before init runs, because init's switch reads messageState to
     * recompute counts, command ids and the scroll position for the new screen.
     */
    public void setMessageState(int state)
    {
    	messageState = state;
        init();
    }

    /**
     * Replaces the icon array with iconNum new slots. Each image loads on its own, so one missing
     * file leaves only its own slot null.
     */
    public void loadListIcon()
    {
        listItemIcon = null;
        listItemIcon = new Image[iconNum];
        for (int i = 0; i < iconNum; i++)
        {
            try
            {
                // Resource paths are built from the row position, so the file numbering must
                // follow the messageListText order.
                listItemIcon[i] = Image.createImage("/list_" + i + ".png");
            }
            catch (IOException e)
            {
                System.out.println("load list icon " + i + " error:" + e.toString());
            }
        }
    }

    /**
     * Resets scrolling to the top and recomputes row counts and focus for the new state. Any
     * exception is printed and swallowed, so a state change still takes effect when a view model
     * is missing; the counts then keep whatever was assigned before the failure.
     */
    public void init()
    {
    	try{
        // currentTopY equal to topY means not scrolled. Setting both to the tab bar height makes
        // every screen start unscrolled just below the tab bar.
        Menu.currentTopY = Menu.topY = MainCanvas.tabBarImg.getHeight();
        switch (messageState)
        {
        case STATE_MESSAGE_INBOX:
            if (inbox != null)
            {
                // Counts the items plus one 'more' slot. Ten or more items keep the 'more' row
                // reachable, fewer drop it. Example: 10 items give 11 and 11, 3 items give 4 and
                // 3. An empty inbox ends at 1 and 0, the same as a null one.
                subItemNumMax = subItemNum = inbox.items.size() + 1;
                if (inbox.items.size() < 10)// no "more" entry
                {
                    subItemNum--;
                }
            }
            else
            {
                // No inbox yet: no row is reachable, so updateCommand clears the middle command
                // slot.
                subItemNumMax = 1;
                subItemNum = 0;
            }
            break;
        case STATE_MESSAGE_BOARD:
            // Unlike the inbox case, board is read without a null check, so it must already be
            // built; a null board ends in the catch below. The board-reply, comment and
            // comment-reply cases that follow use the same rule.
            if (board.items != null && board.items.size() > 0)
            {
                subItemNumMax = subItemNum = board.items.size() + 1;
                if (board.items.size() < 10)// no "more" entry
                {
                    subItemNum--;
                }
            }
            else
            {
                subItemNumMax = 1;
                subItemNum = 0;
            }
            break;
        case STATE_MESSAGE_BOARDREPLY:
            if (boardReply.items != null && boardReply.items.size() > 0)
            {
                subItemNumMax = subItemNum = boardReply.items.size() + 1;
                if (boardReply.items.size() < 10)// no "more" entry
                {
                    subItemNum--;
                }
            }
            else
            {
                subItemNumMax = 1;
                subItemNum = 0;
            }
            break;
        case STATE_MESSAGE_COMMENT:
            if (comment.items != null && comment.items.size() > 0)
            {
                subItemNumMax = subItemNum = comment.items.size() + 1;
                if (comment.items.size() < 10)// no "more" entry
                {
                    subItemNum--;
                }
            }
            else
            {
                subItemNumMax = 1;
                subItemNum = 0;
            }
            break;
        case STATE_MESSAGE_COMMENTREPLY:
            if (commentReply.items != null && commentReply.items.size() > 0)
            {
                subItemNumMax = subItemNum = commentReply.items.size() + 1;
                if (commentReply.items.size() < 10)// no "more" entry
                {
                    subItemNum--;
                }
            }
            else
            {
                subItemNumMax = 1;
                subItemNum = 0;
            }
            break;
        case STATE_MESSAGE_SYSTEM:
            // Birthdays and system items share one list, with birthdays first. The 'more' row
            // stays reachable only when the combined count is 10 or more: 3 birthdays and 7 system
            // items give subItemNumMax 11 and subItemNum 11, while 2 and 5 give 8 and 7.
            subItemNum = 0;
            if (system.items != null && system.items.size() > 0)
            {
                subItemNum += system.items.size();
            }
            if (birthday.items != null && birthday.items.length > 0)
            {
                subItemNum += birthday.items.length;
            }
            
            subItemNumMax = subItemNum;

            subItemNumMax++;

            if (subItemNum >= 10)// show the "more" entry
            {
                subItemNum = subItemNumMax;
            }
            
            if(KxMIDlet.Debug)
            	System.out.println("KxMIDlet.nextBirthdayFuid："+KxMIDlet.nextBirthdayFuid);
            // A pending nextBirthdayFuid jumps straight to that friend's birthday menu and selects
            // the matching birthday row.
            if(KxMIDlet.nextBirthdayFuid != null)
            {
                if (birthday.items != null && birthday.items.length > 0)
                {            
                	int num = birthday.items.length;
                	if(KxMIDlet.Debug)
                		System.out.println("birthday.items.length："+birthday.items.length);
                	if (num > 0)
                	{
                		for(int i=0; i<num; i++)
                		{
                			System.out.println("fuid："+birthday.items[i].fuid + "bday：" + birthday.items[i].bday + "ctime：" + birthday.items[i].ctime);
                			
                			// Birthdays are matched by fuid; the first match wins and the search
                			// stops there.
                			if(birthday.items[i].fuid.equals(KxMIDlet.nextBirthdayFuid))
                			{
                				subItemIndex = i;
                				// This nested setMessageState reruns init for the birthday menu,
                				// which sets birthdayIndex and the command slots. After it
                				// returns, the outer switch only breaks out.
                				setMessageState(STATE_MESSAGE_BIRTHDAY_MENU);
                				break;
                			}
                		}
                	}
                	
                }
                
                // Cleared whether or not a match was found, so the jump is tried only once.
                KxMIDlet.nextBirthdayFuid = null;
            }
            
            break;
        case STATE_MESSAGE_BIRTHDAY:
            if (birthday.items != null && birthday.items.length > 0)
            {
                // Birthday rows plus a trailing 'more' row that is always reachable. subItemNumMax
                // is not changed in this state.
                subItemNum = birthday.items.length+1;
            }
            else
            {
                // With no birthdays only the 'more' row remains.
                subItemNum  = 1;
            }
            break;
        case STATE_MESSAGE_INBOX_DETAIL:
            if (inboxDetail[subItemIndex].items != null && inboxDetail[subItemIndex].items.size() > 0)
            {
                // Counts the items plus the 'more' row and the reply box; below 10 items the
                // 'more' row is dropped. Example: 4 items give detailNumMax 6 and detailNum 5.
                // With no items both counts keep their previous values.
                detailNumMax = detailNum = inboxDetail[subItemIndex].items.size() + 2;
                if (inboxDetail[subItemIndex].items.size() < 10)// no "more" entry
                {
                    detailNum--;
                }
            }
            
            // Focus starts on the reply box, the last reachable row.
            detailIndex = detailNum - 1;
            break;
        case STATE_MESSAGE_BOARD_DETAIL:
            if (boardDetail[subItemIndex].items != null && boardDetail[subItemIndex].items.size() > 0)
            {
                detailNumMax = detailNum = boardDetail[subItemIndex].items.size() + 2;
                if (boardDetail[subItemIndex].items.size() < 10)// no "more" entry
                {
                    detailNum--;
                }
            }
            
            detailIndex = detailNum - 1;
            break;
        case STATE_MESSAGE_BOARDREPLY_DETAIL:
            if (boardReplyDetail[subItemIndex].items != null && boardReplyDetail[subItemIndex].items.size() > 0)
            {
                detailNumMax = detailNum = boardReplyDetail[subItemIndex].items.size() + 2;
                if (boardReplyDetail[subItemIndex].items.size() < 10)// no "more" entry
                {
                    detailNum--;
                }
            }
            
            detailIndex = detailNum - 1;
            break;
        case STATE_MESSAGE_COMMENT_DETAIL:
        	
            // Defaults for an empty thread: the header comment and the reply box give 2 rows, or 3
            // with a 'more' row. The stored list holds at most 9 replies because
            // createMessageMenu_CommentDetail drops the first server entry, hence +3 (header,
            // 'more', reply) and the threshold of 9. Example: 5 replies give 8 and 7.
            detailNumMax = 3;
            detailNum = 2;
            if (commentDetail[subItemIndex].items != null && commentDetail[subItemIndex].items.size() > 0)
            {
                detailNumMax = detailNum = commentDetail[subItemIndex].items.size() + 3;
                if (commentDetail[subItemIndex].items.size() < 9)// no "more" entry
                {
                    detailNum--;
                }
            }
        	
        	detailIndex = detailNum - 1;
            break;
        case STATE_MESSAGE_COMMENTREPLY_DETAIL:
            detailNumMax = 3;
            detailNum = 2;
            if (commentReplyDetail[subItemIndex].items != null && commentReplyDetail[subItemIndex].items.size() > 0)
            {
                detailNumMax = detailNum = commentReplyDetail[subItemIndex].items.size() + 3;
                if (commentReplyDetail[subItemIndex].items.size() < 9)// no "more" entry
                {
                    detailNum--;
                }
            }
            
            detailIndex = detailNum - 1;
            break;
        case STATE_MESSAGE_BIRTHDAY_MENU:
        	
        	// Starts on the first row. A present that was already sent moves the starting focus to
        	// the calendar row below.
        	birthdayIndex = 0;					//sendCake	
        	
        	if(birthday.items[subItemIndex].presentSent)
        	{
            	birthdayIndex = 1;					//calendar
        	}
        	
        	// The three command slots are written directly here instead of through setCommand;
        	// updateCommand writes the same ids for this state later.
        	KxMIDlet.m_canvas.commandId[0] = 131;
        	KxMIDlet.m_canvas.commandId[1] = 125;
        	KxMIDlet.m_canvas.commandId[2] = 130;
        	break;
        case STATE_MESSAGE_BIRTHDAY_EDIT:

        	// Every visit to the editor starts with an empty greeting.
        	birthdayScript = "";
        	
        	KxMIDlet.m_canvas.commandId[0] = 131;
        	KxMIDlet.m_canvas.commandId[1] = 125;
        	KxMIDlet.m_canvas.commandId[2] = 130;
        	break;
        case STATE_MESSAGE_BIRTHDAY_SENDRESULT:

        	// Only the middle slot is active on the result overlay. -1 fills both side slots, the
        	// same as updateCommand uses for this state.
        	KxMIDlet.m_canvas.commandId[0] = -1;
        	KxMIDlet.m_canvas.commandId[1] = 128;
        	KxMIDlet.m_canvas.commandId[2] = -1;
        	break;

        }
    	}catch(Exception e)
    	{
    		System.out.println("There is a error when init  messagecanvas state："+messageState+":"+e.toString());
    	}
    }

    /**
     * Scans the shared notices for an entry of mType 1, the type that createMessageMenu_List
     * counts as inbox. It returns true as soon as such an entry exists, even if that entry's num
     * is 0; null or empty notices give false.
     */
    public static boolean haveNewFriendMes()
    {
        if (KxMIDlet.message.notices != null && KxMIDlet.message.notices.size() > 0)
        {
            int len = KxMIDlet.message.notices.size();
            for (int i = 0; i < len; i++)
            {
                KaiXinMessageItem mesitem = (KaiXinMessageItem) KxMIDlet.message.notices.elementAt(i);
                // The first matching notice ends the scan; the rest are not inspected.
                if (mesitem.mType == 1)
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Rebuilds typeNum from scratch, so a category missing from the notices reads 0. mType values
     * 1..6 map to the LIST_ITEM positions (1 to 0, 2 to 4, 3 to 2, 4 to 1, 5 to 5, 6 to 3). Other
     * values are ignored, and a repeated type overwrites the earlier count.
     */
    public void createMessageMenu_List()
    {
        // A new array each time, sized by the number of rows, so it always has one slot per
        // top-list row.
        typeNum = new int[messageListText.length];

        if (KxMIDlet.message.notices != null && KxMIDlet.message.notices.size() > 0)
        {
            int len = KxMIDlet.message.notices.size();
            for (int i = 0; i < len; i++)
            {
                KaiXinMessageItem mesitem = (KaiXinMessageItem) KxMIDlet.message.notices.elementAt(i);
                // Types outside 1..6 would fall through the switch anyway; skipping them early
                // keeps unknown notices out of the counts.
                if (mesitem.mType < 1 || mesitem.mType > 6)
                    continue;
                switch (mesitem.mType)
                {
                case 1:// inbox
                    typeNum[0] = mesitem.num;
                    break;
                case 2:// board
                    typeNum[4] = mesitem.num;
                    break;
                case 3:// comment
                    typeNum[2] = mesitem.num;
                    break;
                case 4:// system
                    typeNum[1] = mesitem.num;
                    break;
                case 5:// boardreply
                    typeNum[5] = mesitem.num;
                    break;
                case 6:// commentreply
                    typeNum[3] = mesitem.num;
                    break;
                }
            }
        }
        // Categories that now have a nonzero count get their refresh flag set, so opening them
        // fetches fresh data instead of showing the old view.
        reloadMessage(false);

        // Asks the MIDlet to show this message screen once the counts are ready.
        KxMIDlet.theMIDlet.Invoc("SHOW_MESSAGE");

    }

  
    /**
     * Converts every fetched conversation into a MessageInboxItem with a wrapped preview. Unlike
     * the other lists, this one is not capped at 10. inboxDetail gets one null slot per fetched
     * conversation, so each thread is fetched the first time it is opened.
     */
    public void createMessageMenu_Inbox()
    {
        System.out.println("createMessageMenu_Inbox");
        inbox = null;
        inbox = new MessageInbox();
       
        int num = KxMIDlet.inbox.items.size();
        if (num > 0)
        {
            // Sized by the number of fetched conversations, before any conversion can fail.
            inboxDetail = new MessageInboxDetailList[num];

            for (int i = 0; i < num; i++)
            {
                try
                {
                    KaiXinInboxItem citem = (KaiXinInboxItem) KxMIDlet.inbox.items.elementAt(i);
                    MessageInboxItem item = new MessageInboxItem();
                    if (KxMIDlet.testMode)
                        System.out.println("Message " + i + ":" + citem.abscont +"，ctime:"+citem.ctime);
                    
                    item.setValue(citem);
                    // The server's ctime is replaced by TimeStamp's display text; from here on the
                    // field holds text for display.
                    item.ctime = new TimeStamp(item.ctime).toString();
                    
                    if (KxMIDlet.testMode)
                        System.out.println("item.abscont:" + item.abscont);
                    
                    // Preview width is screenWidth - startX2 - rightSpace1, matching the x at
                    // which drawInboxItem paints it.
                    item.content = new KaixinTextScroller(0, item.abscont, startX2, 123, MainCanvas.screenWidth - startX2 - rightSpace1, 300,
                            MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance,0,3);
                    if (KxMIDlet.testMode)
                        System.out.println("item.content:" + item.content.text);
                    inbox.items.addElement(item);
                }
                catch (Exception e)
                {
                	 // A conversation that fails to convert is skipped and logged only in test
                	 // mode; later conversations then take lower row indexes.
                	 if (KxMIDlet.testMode)
                        System.out.println("create message " + i + " error:" + e.toString());
                }
            }
       
            // Task 9 is queued only when the fetch returned something.
            KxMIDlet.netTask.addTask(9, 0);
        }
        // The inbox badge is cleared once the list has been rebuilt, even when it came back empty.
        typeNum[0] = 0;
        KxMIDlet.theMIDlet.Invoc("SHOW_MESSAGE");
    }
    /**
     * Appends the user's own just-sent reply to an open thread without refetching, keeping the
     * reply box last and focused. Below 10 messages it adds the item and moves detailNum,
     * detailNumMax and detailIndex up together. When the list reaches 10 the hidden 'more' row is
     * revealed. Example: 9 messages (11/10/9) become 10 with 12/11/10, then 12/12/11, so
     * detailIndex still points at the reply box.
     */
    public void refreshInboxDetail(int index,String content)
    {
       
        int num = inboxDetail[index].items.size();
        // num is the count before this call; a full thread of 10 gets no new item.
        if(num<10)
        {
        MessageInboxDetailItem item = new MessageInboxDetailItem();
        
        item.fuid = KxMIDlet.inter.kaixinUID;
        item.fname = KxMIDlet.m_canvas.mainmenu.personalName.text;
        // Current time in whole seconds, as a string, so it goes through TimeStamp the same way as
        // fetched times do.
        item.ctime = ""+System.currentTimeMillis()/1000;
        item.ctime = new TimeStamp(item.ctime).toString();
        // The user's own avatar is requested at 25 x 25, the size that drawInboxDetailItem frames
        // with defaultIconImg25.
        item.ficon = ImageDB.getObject(KxMIDlet.m_canvas.mainmenu.personalIconURL, true, 25, 25);
        
        // Same width as the fetched messages, so the appended bubble wraps like the others.
        item.content = new KaixinTextScroller(0, content, 0, 0, MainCanvas.screenWidth - startX2 - rightSpace1, 200,
                MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
        
        inboxDetail[index].items.addElement(item);
        
        // All three move by one so the reply box stays at detailNum - 1 and keeps the focus.
        detailNum++;
        detailNumMax++;
        detailIndex++;
        }
        // 9 means this call made the thread 10 long. 10 or more means the thread was already full
        // and nothing was added, but the hidden 'more' row is still revealed.
        if(num>=9)
        {
        	// Only a hidden 'more' row needs revealing; detailIndex moves along so it stays on the
        	// reply box.
        	if(detailNumMax>detailNum)
        	{
        		detailNum = detailNumMax;
		        detailIndex++;
        	}
        }
        
        // The conversation's message count goes up even when no item was appended.
        MessageInboxItem item = (MessageInboxItem) inbox.items.elementAt(index);
        item.msgnum++;
        
    }
    /**
     * Rebuilds one thread's messages from KxMIDlet.inboxDetail[index], queues task 10, builds a
     * participant description for group threads and clears the conversation's unread count. With
     * no messages the slot is left as an empty list and none of those follow-up steps run.
     */
    public void createMessageMenu_InboxDetail(int index)
    {
    	inboxDetail[index] = null;
        inboxDetail[index] = new MessageInboxDetailList();
        // index must be a valid row of inbox.items, because the same index is used to read the
        // conversation further down.
        int num = KxMIDlet.inboxDetail[index].items.size();
        if (num > 0)
        {
            for (int i = 0; i < num; i++)
            {
                try
                {
                    KaiXinDetailMessageItem citem = (KaiXinDetailMessageItem) KxMIDlet.inboxDetail[index].items
                            .elementAt(i);
                    MessageInboxDetailItem item = new MessageInboxDetailItem();

                    item.setValue(citem);
                    item.ctime = new TimeStamp(item.ctime).toString();

                    if (KxMIDlet.testMode)
                        System.out.println("citem.abscont:" + citem.abscont);
                    item.content = new KaixinTextScroller(0, citem.abscont, 0, 0, MainCanvas.screenWidth - startX2 - rightSpace1, 200,
                            MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
                    inboxDetail[index].items.addElement(item);
                }
                catch (Exception e)
                {
                	if (KxMIDlet.testMode)
                        System.out.println("create message detail" + i + " error:" + e.toString());
                }
            }
            
        	// Queued only when the thread had messages.
        	KxMIDlet.netTask.addTask(10, 0);
            
            //set the description text for conversations with several friends
            MessageInboxItem item = (MessageInboxItem)inbox.items.elementAt(index);
            inboxDetail[index].description = null;
            inboxDetail[index].friendsName = item.friendsName;  
            // The description is built only when the conversation lists more than one friend;
            // drawInboxDetailItem paints it above the first message.
            if(item.friendsName.length >1)
            {
                // The last friend's name comes first, joined to the user with a fixed phrase; the
                // loop then adds names from the front of the array, each after a comma.
                String s = ""+item.friendsName[item.friendsName.length-1] + "和我";

                int nn=item.friendsName.length-1;
                
                // At most seven loop steps: steps 0..5 add names and step 6 ends the line with an
                // ellipsis and the total head count, friendsName.length + 1, which includes the
                // user. Example: 9 friends show the last name and names 0..5, then the count 10.
                // With 3 friends all three names appear and the closing phrase is added after the
                // loop.
                int max=7;
                if(nn>max)
                	nn=max;
                for(int t=0; t<nn; t++)
                {
                	
                	// Step 6 is reached only when at least 8 friends take part.
                	if(t==max-1)
                	{
                		s += ("...等"+(item.friendsName.length + 1)+"人之间的私密对话");
                	}else
                	{
                        s += ("，"+item.friendsName[t]);
                	}
                }
            	// Only the shorter lists still need the closing phrase; the capped branch has
            	// already added its own.
            	if(nn<max)
                	s += ("之间的私密对话");
            
                // Description width is screenWidth - 14 because it is painted at x 7 and spans the
                // row.
                inboxDetail[index].description = new KaixinTextScroller(0, s, 0, 0, MainCanvas.screenWidth-14, 200,
                        MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
                
                if(KxMIDlet.Debug)
                	System.out.println("inboxDetail[index].description:"+inboxDetail[index].description.text);
            }
            // Opening the thread counts as reading it.
            item.unread = 0;
        }
    }
    
    /**
     * Rebuilds the comment-reply list from at most 10 fetched entries. It picks an app icon for
     * each entry and wraps the title line and the body separately. commentReplyDetail is recreated
     * with one null slot per kept entry.
     */
    public void createMessageMenu_CommentReply()
    {
        commentReply = null;
        commentReply = new MessageCommentReplyList();
        int num = KxMIDlet.commentReply.items.size();
        if (num > 0)
        {
            // Only the first 10 fetched entries are used, so row indexes and detail slots stay in
            // 0..9.
            num = Math.min(num, 10);
            commentReplyDetail = null;
            commentReplyDetail = new MessageCommentReplyDetailList[num];
            for (int i = 0; i < num; i++)
            {
                try
                {
                    KaiXinCommentListItem citem = (KaiXinCommentListItem) KxMIDlet.commentReply.items.elementAt(i);
                    MessageCommentReplyListItem item = new MessageCommentReplyListItem();
                    item.setValue(citem);
                    
                    // apptype is the numeric appid, read by Tools.parseInt with 0 as its default
                    // argument, modulo 50. For example 51 and 1 both give 1, the value for which
                    // the draw methods show a thumbnail.
                    item.apptype = Tools.parseInt(item.appid, 0)%50;
                    if (KxMIDlet.testMode)
                        System.out.println("apptype:" + item.apptype +",unread:"+item.unread+",fname:"+item.fname+",flogo:"+item.flogo+",title:"+item.title+",abscont:"+item.abscont+",thumbUrl:"+item.thumbUrl);
                      
                    item.appicon = null;
                    // system_iconTag is read as triples of appid, icon index and caption. Every
                    // matching triple is applied, so the last match in the table wins.
                    for (int t = 0; t < MainCanvas.system_iconTag.length/3; t++)
                    {
                        if(item.appid.equals(MainCanvas.system_iconTag[t*3]))
                        {
                        	if(KxMIDlet.Debug)
                        		System.out.println("item.appid:"+item.appid + ",item.apptype:" + item.apptype+","+MainCanvas.system_iconTag[t*3]+","+MainCanvas.system_iconTag[t*3+1]+","+MainCanvas.system_iconTag[t*3+2]);
                            // The middle field of the triple is parsed as an index into
                            // MainCanvas.system_icon.
                            item.appicon = MainCanvas.system_icon[Tools.parseInt(MainCanvas.system_iconTag[t*3+1], 0)];
                        }
                    }
                    
                    // These two appids replace any icon found in the table with a friend-status
                    // icon.
                    if (item.appid.equals("3"))//shuo shuo
                    {
                        item.appicon = MainCanvas.friendStatusIconImg[3];
                    }
                    else if (item.appid.equals("1018"))//mifeng
                    {
                        item.appicon = MainCanvas.friendStatusIconImg[2];
                    }
                       
                    // content1 holds the title followed by a fixed suffix, and content2 holds the
                    // comment body; drawCommentReplyItem paints them with room between them for a
                    // thumbnail.
                    String s = item.title+"评论道：";
                    item.content1 = new KaixinTextScroller(0, s, 0, 0, MainCanvas.screenWidth - startX2 - rightSpace1, 200,
                            MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
                    s = item.abscont;
                    item.content2 = new KaixinTextScroller(0, s, 0, 0, MainCanvas.screenWidth - startX2 - rightSpace1, 200,
                            MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);

                    // Formatted from citem.ctime, the raw server value.
                    item.ctime = new TimeStamp(citem.ctime).toString();

                    commentReply.items.addElement(item);
                }
                catch (Exception e)
                {
                	if (KxMIDlet.testMode)
                        System.out.println("create commentreply " + i + " error:" + e.toString());
                }
            }
            
            		
            // Task 16 follows only when entries exist.
            KxMIDlet.netTask.addTask(16, 0);
        }
        // The badge is cleared even when nothing was fetched.
        typeNum[3] = 0;
        KxMIDlet.theMIDlet.Invoc("SHOW_MESSAGE");
    }

    String commenttype[] =
    { "我的照片", "我的日记", "我的记录", "我的投票", "我的真心话" };
    String commenttitle[] =
    { "记忆", "十年", "随笔" };

    /**
     * Same conversion as the comment-reply list, but it returns early when nothing was fetched;
     * the badge, the detail array and the SHOW_MESSAGE call are then left untouched. After
     * converting, it drops the shared source Vector and queues task 12.
     */
    public void createMessageMenu_Comment()
    {
        comment = null;
        comment = new MessageComment();
        
        int num = KxMIDlet.comment.items.size();
        
        // Returning here also skips the badge reset and SHOW_MESSAGE at the end.
        if (num < 1)
        	return;
        
        // Capped at 10, matching the size of commentDetail below.
        num = Math.min(num, 10);
        
    	commentDetail = null;
    	commentDetail = new MessageCommentDetail[num];
    	
        for (int i = 0; i < num; i++)
        {
            try
            {
                KaiXinCommentListItem citem = (KaiXinCommentListItem) KxMIDlet.comment.items.elementAt(i);
                MessageCommentItem item = new MessageCommentItem();
                item.setValue(citem);
                
                item.apptype = Tools.parseInt(item.appid, 0)%50;
                if (KxMIDlet.testMode)
                    System.out.println("apptype:" + item.apptype +",unread:"+item.unread+",appid:"+item.appid+",title:"+item.title+",abscont:"+item.abscont+",thumbUrl:"+item.thumbUrl+",fuid_last:"+item.fuid_last+",abscont_last:"+item.abscont_last);

                item.appicon = null;
                for (int t = 0; t < MainCanvas.system_iconTag.length/3; t++)
                {
                    if(item.appid.equals(MainCanvas.system_iconTag[t*3]))
                    {
                    	if(KxMIDlet.Debug)
                    		System.out.println("item.appid:"+item.appid + ",item.apptype:" + item.apptype+","+MainCanvas.system_iconTag[t*3]+","+MainCanvas.system_iconTag[t*3+1]+","+MainCanvas.system_iconTag[t*3+2]);
                        item.appicon = MainCanvas.system_icon[Tools.parseInt(MainCanvas.system_iconTag[t*3+1], 0)];
                    }
                }
                
                if (item.appid.equals("3"))//shuo shuo
                {
                    item.appicon = MainCanvas.friendStatusIconImg[3];
                }
                else if (item.appid.equals("1018"))//mifeng
                {
                    item.appicon = MainCanvas.friendStatusIconImg[2];
                }
                   
                String s = item.title+"评论道：";
                // Pixel width of the friend's name; drawCommentItem paints fname at the same
                // origin as content1.
                int l1 = MenuBase.smallPlainFont.stringWidth(item.fname);
                // This scroller overload takes the name width in addition to the text, so the
                // wrapped title can leave room for the name painted in front of it.
                item.content1 = new KaixinTextScroller(0, false,s, 0, 0, MainCanvas.screenWidth - startX2 - rightSpace1, 200,l1,
                        MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
                
                s = item.abscont;
                item.content2 = new KaixinTextScroller(0, s, 0, 0, MainCanvas.screenWidth - startX2 - rightSpace1, 200,
                        MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);

                item.ctime = new TimeStamp(citem.ctime).toString();
                
                comment.items.addElement(item);
            }
            catch (Exception e)
            {
                System.out.println("createMessageMenu_Comment error:" + e.toString());
            }
        }
        // The source list is released once converted, so a later rebuild needs a new fetch.
        KxMIDlet.comment.items = null;
      
        // Queued even if some entries failed to convert.
        KxMIDlet.netTask.addTask(12, 0);
        
        typeNum[2] = 0;
        KxMIDlet.theMIDlet.Invoc("SHOW_MESSAGE");
    }

    /**
     * Same append-and-refocus logic as refreshInboxDetail, shifted by one because a comment thread
     * stores at most 9 replies: it appends below 9 and reveals the 'more' row once the count
     * before the call is 8 or more. When it appends it also raises the thread's cnum; the list
     * row's cnum goes up on every call.
     */
    public void refreshCommentDetail(int index,String content)
    {
        int num = commentDetail[index].items.size();
        // Limit 9 instead of 10 because the thread's first server entry is not stored in this
        // list.
        if(num<9)
        {
		    // Counted only when the reply is actually appended.
		    commentDetail[index].cnum++;
		    
        MessageCommentDetailItem item = new MessageCommentDetailItem();
        item.fuid = KxMIDlet.inter.kaixinUID;
        item.fname = KxMIDlet.m_canvas.mainmenu.personalName.text;
        item.ctime = ""+System.currentTimeMillis()/1000;
        item.ctime = new TimeStamp(item.ctime).toString();
       
        
        // Replies are drawn from startX1 without an avatar, so their width uses startX1 instead of
        // startX2.
        item.content = new KaixinTextScroller(0, content, 0, 0, MainCanvas.screenWidth - startX1 - rightSpace1, 200,
                MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);  
        
        commentDetail[index].items.addElement(item);
        
        detailNum++;
        detailNumMax++;
        detailIndex++;
        }
        // Example: 8 replies (11/10/9) become 9 with 12/11/10, then 12/12/11, so the focus stays
        // on the reply box.
        if(num>=8)
        {
        	if(detailNumMax>detailNum)
        	{
        		detailNum = detailNumMax;
		        detailIndex++;
        	}
        }
        
        // The list row's count rises even when the thread was already full.
        MessageCommentItem item = (MessageCommentItem) comment.items.elementAt(index);
        item.cnum++; 
    	
    }
    /**
     * Copies the thread metadata and converts at most 10 entries, keeping all but the first,
     * because the detail page draws the first entry from the list row through drawCommentItem. The
     * thread_cid copied here is what Update sends a reply against.
     */
    public void createMessageMenu_CommentDetail(int index)
    {
    	commentDetail[index] = null;
    	commentDetail[index] = new MessageCommentDetail();
        // index must already have a slot in commentDetail, which createMessageMenu_Comment sized
        // to at most 10.
        int num = KxMIDlet.commentDetail[index].items.size();
        if (num > 0)
        {
            // With 10 fetched entries at most 9 are stored, which is why init and
            // refreshCommentDetail use 9 as their limit.
            num = Math.min(num, 10);
            // Metadata is copied only when the thread has entries; an empty thread keeps the new
            // object's defaults.
            commentDetail[index].thread_cid = KxMIDlet.commentDetail[index].thread_cid;
            commentDetail[index].mtype = KxMIDlet.commentDetail[index].mtype;
            commentDetail[index].flogo = KxMIDlet.commentDetail[index].flogo;
            commentDetail[index].cnum = KxMIDlet.commentDetail[index].cnum;
            commentDetail[index].bMore = KxMIDlet.commentDetail[index].bMore;
            commentDetail[index].appid = KxMIDlet.commentDetail[index].appid;
            commentDetail[index].title = KxMIDlet.commentDetail[index].title;
            
            commentDetail[index].content = new KaixinTextScroller(0, KxMIDlet.commentDetail[index].title, 0, 0, MainCanvas.screenWidth - startX2 - rightSpace1, 200,
                    MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
         
            for (int i = 0; i < num; i++)
            {
                try
                {
                	
                    KaiXinCommentDetailItem citem = (KaiXinCommentDetailItem) KxMIDlet.commentDetail[index].items.elementAt(i);
                    
                    MessageCommentDetailItem item = new MessageCommentDetailItem();

                    item.setValue(citem);
                    item.ctime = new TimeStamp(citem.ctime).toString();

                    // Entry 0 would sit beside an avatar and so gets the narrower width, but it is
                    // not stored.
                    int wid=MainCanvas.screenWidth - 12 - rightSpace1;
                    if(i==0)
                    	wid=MainCanvas.screenWidth - startX2 - rightSpace1;
                    item.content = new KaixinTextScroller(0, citem.abscont, 0, 0, wid, 200,
                            MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
                    if (KxMIDlet.testMode)
                        System.out.println("detail " + i + ":" + citem.abscont);
                    // Skipping entry 0 keeps the header from appearing twice on the detail page.
                    if(i>0)
                        commentDetail[index].items.addElement(item);                        

                }
                catch (Exception e)
                {
                	if (KxMIDlet.testMode)
                        System.out.println("create comment detail " + i + " error:" + e.toString());
                }
            }

            // Queued after all entries have been tried.
            KxMIDlet.netTask.addTask(13, 0);
            
        }
    }
   
    /**
     * Rebuilds the board-reply list from at most 10 entries, with three scrollers per entry: the
     * body, a fixed action phrase and, when there is one, the latest reply. There is no try block
     * per entry, so an exception from any entry leaves the method after boardReply has already
     * been replaced.
     */
    public void createMessageMenu_BoardReply()
    {
        boardReply = null;
        boardReply = new MessageBoardReplyList();
        int num = KxMIDlet.boardReply.items.size();
        if (num > 0)
        {
            num = Math.min(num, 10);
            boardReplyDetail = null;
            boardReplyDetail = new MessageBoardReplyDetailList[num];

            for (int i = 0; i < num; i++)
            {
                // Entries are read in server order; the row index equals the fetched index.
                KaiXinSentUserCommentListItem mitem = (KaiXinSentUserCommentListItem) KxMIDlet.boardReply.items.elementAt(i);

                MessageBoardReplyListItem item = new MessageBoardReplyListItem();
              
                item.setValue(mitem);
                if (KxMIDlet.testMode)
                    System.out.println("BoardReply No." + i + ",abscont:" + mitem.abscont); 
                item.ctime = new TimeStamp(item.ctime).toString();
                item.content = new KaixinTextScroller(0, mitem.abscont, 0, 0, MainCanvas.screenWidth - startX2-rightSpace1, 200,
                        MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
               
                // Width of the fixed prefix plus the friend's name; drawNormalDetailItemIcon
                // paints both in front of the action scroller at the same x.
                int wid = MenuBase.smallPlainFont.stringWidth("我在"+item.fname);
                item.action = new KaixinTextScroller(0,false, "的留言板写到：", 0, 0, MainCanvas.screenWidth - startX2-rightSpace1, 200,wid,
                        MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
                        
               
                // recentReply stays null for a missing or empty latest reply.
                if(item.abscont_last==null||item.abscont_last.equals(""))
                {
                	item.recentReply = null;
                }else
                {
                    item.recentReply = new KaixinTextScroller(0, item.abscont_last, 0, 0, MainCanvas.screenWidth - startX2-rightSpace1, 200,
                            MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
                }
                boardReply.items.addElement(item);
                
            }
            
            KxMIDlet.netTask.addTask(24, 0);
            
        }
        // The badge is cleared even when nothing was fetched.
        typeNum[5] = 0;
        KxMIDlet.theMIDlet.Invoc("SHOW_MESSAGE");
    }
  
    /**
     * Same append-and-refocus logic as refreshInboxDetail, with a limit of 10 entries and the
     * 'more' row revealed once the count before the call is 9 or more. The list row's cnum rises
     * on every call.
     */
    public void refreshBoardReplyDetail(int index, String content)
    {
        int num = boardReplyDetail[index].items.size();
        if(num<10)
        {
        MessageBoardReplyDetailItem item = new MessageBoardReplyDetailItem();

        item.fuid = KxMIDlet.inter.kaixinUID;
        item.fname = KxMIDlet.m_canvas.mainmenu.personalName.text;
        item.ctime = ""+System.currentTimeMillis()/1000;
        item.ctime = new TimeStamp(item.ctime).toString();
       
        // Appended replies are drawn from startX1 without an avatar, so they use the wider width.
        item.content = new KaixinTextScroller(0, content, 0, 0, MainCanvas.screenWidth - startX1 - rightSpace1, 200,
                MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
        
        boardReplyDetail[index].items.addElement(item);

        detailNum++;
        detailNumMax++;
        detailIndex++;
        }
        // Example: 9 entries (11/10/9) become 10 with 12/11/10, then 12/12/11.
        if(num>=9)
        {
        	if(detailNumMax>detailNum)
        	{
        		detailNum = detailNumMax;
		        detailIndex++;
        	}
        }
    	
        MessageBoardReplyListItem item = (MessageBoardReplyListItem) boardReply.items.elementAt(index);
        item.cnum++;
    }
    
    /**
     * Rebuilds one board-reply thread from at most 10 fetched entries, keeping every entry
     * including the first, and queues task 25 when there were entries.
     */
    public void createMessageMenu_BoardReplyDetail(int index)
    {
        boardReplyDetail[index] = null;
        boardReplyDetail[index] = new MessageBoardReplyDetailList();

        // index must already have a slot in boardReplyDetail, which createMessageMenu_BoardReply
        // sized.
        int num = KxMIDlet.boardReplyDetail[index].items.size();
        if (num > 0)
        {

            num = Math.min(num, 10);
            for (int i = 0; i < num; i++)
            {
                KaiXinSentUserCommentDetailItem citem = (KaiXinSentUserCommentDetailItem) KxMIDlet.boardReplyDetail[index].items
                        .elementAt(i);

                MessageBoardReplyDetailItem item = new MessageBoardReplyDetailItem();
              
                item.setValue(citem);
                item.ctime = new TimeStamp(item.ctime).toString();
               
                // Later entries are drawn from x 12 without an avatar and get screenWidth - 22;
                // the first sits at startX2 and gets screenWidth - 58.
                int wid = MainCanvas.screenWidth - 12 - 10;
                if(i==0)
                	wid=MainCanvas.screenWidth - startX2 - 10;
                if (KxMIDlet.testMode)
                    System.out.println("BoardReplyDetail No." + i + ",abscont:" + item.abscont); 
                item.content = new KaixinTextScroller(0, citem.abscont, 0, 0, wid, 200,
                        MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
                
                // Entry 0 is kept here, unlike in the comment threads, because the board-reply
                // detail page draws it as the first bubble.
                boardReplyDetail[index].items.addElement(item);
                
            }
            
            KxMIDlet.netTask.addTask(25, 0);
        }
    }
    
    /**
     * Rebuilds the board list from at most 10 entries with one wrapped body per row, recreates
     * boardDetail with null slots, queues task 20 when there were entries, then clears the badge
     * and shows the screen.
     */
    public void createMessageMenu_Board()
    {
        board = null;
        board = new MessageBoardList();
        
        
        int num = KxMIDlet.board.items.size();
        if (num > 0)
        {
            // The cap keeps row indexes inside boardDetail, which gets the same size.
            num = Math.min(num, 10);
            boardDetail = null;
            boardDetail = new MessageBoardDetail[num];

            for (int i = 0; i < num; i++)
            {
                KaiXinReceivedCommentListItem mitem = (KaiXinReceivedCommentListItem) KxMIDlet.board.items.elementAt(i);

                MessageBoardListItem item = new MessageBoardListItem();
                
                item.setValue(mitem);
                // Width matches the x at which drawNormalDetailItemIcon paints the body.
                item.content = new KaixinTextScroller(0, mitem.abscont, 0, 0, MainCanvas.screenWidth - startX2 - rightSpace1, 200,
                        MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);

                board.items.addElement(item);

                System.out.println("mtype:" + item.mtype + ",content:" + item.abscont);
            
            }

            KxMIDlet.netTask.addTask(20, 0);
        }
        // The badge is cleared even when nothing was fetched.
        typeNum[4] = 0;
        KxMIDlet.theMIDlet.Invoc("SHOW_MESSAGE");
    }
  
    
    /**
     * Same append-and-refocus logic as refreshBoardReplyDetail: a limit of 10, the 'more' row
     * revealed from 9 onward, and the list row's cnum raised on every call.
     */
    public void refreshBoardDetail(int index, String content)
    {

        int num = boardDetail[index].items.size();
        
        // The count before the append decides both whether to add and whether to reveal the 'more'
        // row.
        if(num<10)
        {
		    
        MessageBoardDetailItem item = new MessageBoardDetailItem();
                    
        item.fuid = KxMIDlet.inter.kaixinUID;
        item.fname = KxMIDlet.m_canvas.mainmenu.personalName.text;
        item.ctime = ""+System.currentTimeMillis()/1000;
        item.ctime = new TimeStamp(item.ctime).toString();
       
        // Appended replies use the startX1 width because later entries are drawn without an
        // avatar.
        item.content = new KaixinTextScroller(0, content, 0, 0, MainCanvas.screenWidth - startX1 - rightSpace1, 200,
                MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
        
        boardDetail[index].items.addElement(item);
        detailNum++;
        detailNumMax++;
        detailIndex++;
        }
        if(num>=9)
        {
        	if(detailNumMax>detailNum)
        	{
        		detailNum = detailNumMax;
		        detailIndex++;
        	}
        }
        
        MessageBoardListItem item = (MessageBoardListItem) board.items.elementAt(index);
        item.cnum++;
        
    }
    /**
     * Rebuilds one board thread from at most 10 entries, keeping all of them, with a narrower
     * width for the first entry, and queues task 21 when there were entries.
     */
    public void createMessageMenu_BoardDetail(int index)
    {
        boardDetail[index] = null;
        boardDetail[index] = new MessageBoardDetail();

        int num = KxMIDlet.boardDetail[index].items.size();
        if (num > 0)
        {
            num = Math.min(num, 10);
            for (int i = 0; i < num; i++)
            {
                KaiXinReceivedCommentDetailItem citem = (KaiXinReceivedCommentDetailItem) KxMIDlet.boardDetail[index].items
                .elementAt(i);

                MessageBoardDetailItem item = new MessageBoardDetailItem();
                
                item.setValue(citem);
                
                if (KxMIDlet.testMode)
                    System.out.println("BoardDetail No." + i + ",abscont:" + item.abscont); 
                
                item.ctime = new TimeStamp(item.ctime).toString();
                
                // Later entries get screenWidth - 30 for drawing at x 12; the first gets
                // screenWidth - startX2 - rightSpace1 because it sits beside an avatar.
                int wid=MainCanvas.screenWidth - 12 - rightSpace1;
                if(i==0)
                	wid = MainCanvas.screenWidth - startX2 - rightSpace1;
                  item.content = new KaixinTextScroller(0, citem.abscont, 0, 0, wid, 200,
                        MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
         
                boardDetail[index].items.addElement(item);
            }

            KxMIDlet.netTask.addTask(21, 0);
        }
    }
    
    /**
     * Same append-and-refocus logic as refreshCommentDetail: a limit of 9 stored replies, the
     * 'more' row revealed once the count before the call is 8 or more, the thread's cnum raised
     * when appending and the list row's cnum raised on every call.
     */
    public void refreshCommentReplyDetail(int index, String content)
    {
        int num = commentReplyDetail[index].items.size();
        // 9 rather than 10 because the first server entry is not stored.
        if(num<9)
        {
        commentReplyDetail[index].cnum++;
         
        MessageCommentReplyDetailItem item = new MessageCommentReplyDetailItem();

        item.fuid = KxMIDlet.inter.kaixinUID;
        item.fname = KxMIDlet.m_canvas.mainmenu.personalName.text;
        item.ctime = ""+System.currentTimeMillis()/1000;
        item.ctime = new TimeStamp(item.ctime).toString();
       
        item.content = new KaixinTextScroller(0, content, 0, 0, MainCanvas.screenWidth - startX1 - rightSpace1, 200,
                MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
        
        commentReplyDetail[index].items.addElement(item);

        detailNum++;
        detailNumMax++;
        detailIndex++;
        }
        // Example: 8 replies (11/10/9) become 9 with 12/11/10, then 12/12/11.
        if(num>=8)
        {
        	if(detailNumMax>detailNum)
        	{
        		detailNum = detailNumMax;
		        detailIndex++;
        	}
        }
    	
        MessageCommentReplyListItem item = (MessageCommentReplyListItem) commentReply.items.elementAt(index);
        item.cnum++;
    }
    
    /**
     * Mirrors createMessageMenu_CommentDetail for comment replies and drops entry 0 for the same
     * reason, but it queues no follow-up task and has no try block per entry.
     */
    public void createMessageMenu_CommentReplyDetail(int index)
    {
        commentReplyDetail[index] = null;
        commentReplyDetail[index] = new MessageCommentReplyDetailList();

        int num = KxMIDlet.commentReplyDetail[index].items.size();
        
        if (num > 0)
        {
            // At most 10 read, so at most 9 stored.
            num = Math.min(num, 10);
        	commentReplyDetail[index].thread_cid = KxMIDlet.commentReplyDetail[index].thread_cid;
        	commentReplyDetail[index].mtype = KxMIDlet.commentReplyDetail[index].mtype;
        	commentReplyDetail[index].cnum = KxMIDlet.commentReplyDetail[index].cnum;
        	commentReplyDetail[index].bMore = KxMIDlet.commentReplyDetail[index].bMore;
        	commentReplyDetail[index].appid = KxMIDlet.commentReplyDetail[index].appid;
        	commentReplyDetail[index].title = KxMIDlet.commentReplyDetail[index].title;
        	
            for (int i = 0; i < num; i++)
            {
                KaiXinCommentDetailItem citem = (KaiXinCommentDetailItem) KxMIDlet.commentReplyDetail[index].items
                        .elementAt(i);

                MessageCommentReplyDetailItem item = new MessageCommentReplyDetailItem();
                
                item.setValue(citem);
                
                if (KxMIDlet.testMode)
                {
                    System.out.println("No." + i + ","+item.fname+","+item.abscont); 
                }
                item.ctime = new TimeStamp(citem.ctime).toString();
                
                int wid=MainCanvas.screenWidth - 12 - rightSpace1;
                if(i==0)
                	wid = MainCanvas.screenWidth - startX2 - rightSpace1;
                  item.content = new KaixinTextScroller(0, citem.abscont, 0, 0, wid, 200,
                        MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 5);
                if (KxMIDlet.testMode)
                    System.out.println("detail " + i + ":" + citem.abscont);
                // Entry 0 is shown by drawCommentReplyItem as the page header instead.
                if(i>0)
                    commentReplyDetail[index].items.addElement(item);                        
                    
            }
            
            
        }
    }
   
    /**
     * Builds system rows so that birthdays plus system items fit in 10: with 4 birthdays at most 6
     * entries are read, and with 10 or more birthdays none. createMessageMenu_Birthday therefore
     * has to run first for the cap to count birthdays. Entries whose parsed text is empty are
     * dropped, so fewer rows than entries read can result.
     */
    public void createMessageMenu_System()
    {
        system = null;
        system = new MessageSystem();

        int num = KxMIDlet.system.items.size();
        
        // Without a birthday array the full 10 are allowed.
        int num1 = 10;
        if(birthday!=null&&birthday.items!=null)
        {
        	num1 = 10-birthday.items.length;	
    	}
        
        // A cap of zero or less leaves num at or below zero, and the loop below then reads
        // nothing.
        num = Math.min(num, num1);
        
        if (num > 0)
        {
            for (int i = 0; i < num; i++)
            {
                KaiXinSystemMessageListItem smitem = (KaiXinSystemMessageListItem) KxMIDlet.system.items.elementAt(i);

                MessageSystemItem item = new MessageSystemItem();
                
                //set the appstr
                item.appid = smitem.appid;
                // Here apptype is the raw appid number, without the modulo 50 applied in the
                // comment lists.
                item.apptype = Tools.parseInt(item.appid, 0);
                item.appinfo = "";
                item.ficon = null;
                // Same triple table as the comment lists; here the third field also supplies
                // appinfo, the caption drawSystemItem paints next to the app icon.
                for (int t = 0; t < MainCanvas.system_iconTag.length/3; t++)
                {
                    if (item.appid.equals(MainCanvas.system_iconTag[t*3]))
                    {
                        if(KxMIDlet.testMode)
                            System.out.println("item.appid:"+item.appid + ",item.apptype:" + item.apptype+","+MainCanvas.system_iconTag[t*3]+","+MainCanvas.system_iconTag[t*3+1]+","+MainCanvas.system_iconTag[t*3+2]);
                	
                        item.ficon = MainCanvas.system_icon[Tools.parseInt(MainCanvas.system_iconTag[t*3+1], 0)];
                        // As in the comment lists, the last matching triple decides icon and
                        // caption.
                        item.appinfo = MainCanvas.system_iconTag[t*3+2];
                    }
                }
                
                if(KxMIDlet.testMode)
                	System.out.println("parse before:"+smitem.content);
                
                // The raw message content is reduced to display text before any row is created
                // from it.
                item.contents = Tools.parseSystemMessage(smitem.content); 
                
                if(KxMIDlet.testMode)
                	System.out.println("parse after:"+item.contents);
                
                // Entries with nothing readable after parsing get no row at all.
                if (item.contents == null||item.contents.equals("")||item.contents.equals(" "))
                {
                    //no need create this item
                }
                else
                {
                    item.content = new KaixinTextScroller(0, item.contents, 0, 0, MainCanvas.screenWidth - startX2 - rightSpace1, 200,
                            MenuBase.smallPlainFont, MenuBase.loginTextBlack, contentLineDistance, 0, 6);
                    item.smid = smitem.smid;
                    item.action = smitem.action;
                    item.ctime = new TimeStamp(smitem.ctime).toString();
                    
                    system.items.addElement(item);                    
                }
               
            }
            
                      
        }
             
        // The source list is released and the badge cleared, and the screen is shown even when no
        // row was built.
        KxMIDlet.system.items = null;
        typeNum[1] = 0;
        KxMIDlet.theMIDlet.Invoc("SHOW_MESSAGE");
    }
    
    /**
     * Converts fetched birthdays into an array and computes for each the days left, a display
     * date, a wrapped sentence and calendar fields, then asks the MIDlet whether a calendar event
     * already exists. birthday.items stays null when nothing was fetched. The source list is
     * released and task 30 queued only when there were entries, and no badge is cleared here.
     */
    public void createMessageMenu_Birthday()
    {
        birthday = null;
        birthday = new MessageBirthdayList();
        
        int num = KxMIDlet.birthday.items.size();
        
        // Starts as null so that an empty fetch leaves no array; init, RenderSystem and onKey
        // check for null.
        birthday.items = null;

        if (num > 0)
        {
        	birthday.items = new MessageBirthdayListItem[num];
        	
            for (int i = 0; i < num; i++)
            {
                KaiXinBirthdayListItem smitem = (KaiXinBirthdayListItem) KxMIDlet.birthday.items.elementAt(i);

                MessageBirthdayListItem item = new MessageBirthdayListItem();

                item.setValue(smitem);
                
                // Formatted by TimeStamp first; only part of this text survives the trimming
                // below.
                item.bday = new TimeStamp(smitem.bday).toString();
                
                // Keeps the text before the first space, or the first 6 characters when the space
                // is missing or leads the string.
                int len = item.bday.indexOf(" ");
                
                if(len <=0)
                	len = 6;
                
                //get the leftDay now
                long computerTime = System.currentTimeMillis()/1000;
                // smitem.bday is parsed as seconds since the epoch and compared with the current
                // time in seconds; a non-numeric value throws here, and nothing in this method
                // catches it.
                long des = Long.parseLong(smitem.bday);
                int hours = (int) ((des - computerTime)/3600);
                if(KxMIDlet.Debug)
                {
                	System.out.println("hours:"+hours);
                	System.out.println("computerTime:" + computerTime);
                	System.out.println("des:"+des);
                	System.out.println("des day:" + new TimeStamp(smitem.bday).toString());
                	System.out.println("cur day:"+new TimeStamp(""+ computerTime).toString());
                	System.out.println("left time:"+new TimeStamp(""+ (des - computerTime)).toString());
                	System.out.println("birthday No." + i + ":"+item.fname);
                }
                
                // Seconds in one day, 86400.
                long daytime = 24*3600;
                
                long temp = des - computerTime;
                
                // round a positive remainder up to a whole day
                if(temp>0)
                {
	                temp += daytime - 1;
                }


                // A positive remainder rounds up to whole days, a negative one truncates toward
                // zero. Examples: 25 hours ahead (90000 s) gives (90000 + 86399) / 86400 = 2; 1
                // hour past (-3600 s) gives 0 and is shown as today; 25 hours past gives -1 and is
                // shown as passed.
                item.leftDay = (int)(temp/daytime);
                // The kept date text gets each '-' replaced by a month marker, and a day marker is
                // appended after it.
                item.bday = Tools.replaceChars(item.bday.substring(0, len), "-", "月");
                String bday = item.bday;
                item.bday = bday + "日";
                
                //the list text follows the friend's name, e.g. 的生日(11月20日)还有
                String s = "的生日("+item.bday+")还有";
                
                // A negative count switches to the sentence for a birthday already passed. 0 keeps
                // the normal sentence, but the draw methods show a separate line for that day.
                if(item.leftDay<0)
                	s = "的生日("+item.bday+")已经过去。";
                
                // The sentence is wrapped with its first line shortened by the name's width,
                // because drawBirthdayItem and RenderBirthdayMenu paint the name and then
                // contents[0] directly after it, and later lines from the left edge.
                int wid = MenuBase.smallPlainFont.stringWidth(item.fname);
                item.contents = TextScroller.changeToArrayCn(s, MenuBase.smallPlainFont, wid, MainCanvas.screenWidth - startX2 - rightSpace1);
                
                //add calendar relatived items                
                item.btime = Tools.getCalendar(smitem.bday);
                item.ctime = new TimeStamp(smitem.ctime).toString();
                                
                if(KxMIDlet.Debug)
                	System.out.println("item.contents:"+item.contents);
                
                // Title used both to search for and to add the calendar event, so both calls see
                // the same text.
                item.calendarText = ""+item.fname+"的生日";
                
                // Confirmation text shown in a splash after the event is added: string 62, a '|'
                // separator, then the date and the friend's name.
                item.calendarContent = MainCanvas.gameStr[62]+"|"+item.bday +"中午12点将提醒您"+item.fname+"的生日。";
                
                if(KxMIDlet.Debug)
                	System.out.println("item.calendarContent:"+item.calendarContent);
                
                try
                {
                	// Each birthday is looked up on its own; a failed lookup is caught so the
                	// remaining birthdays are still built.
                	item.calendarAdded = KxMIDlet.theMIDlet.FindBirthdayEvent(item.btime, item.calendarText, true);
                }catch(Exception e)
                {
                	if(KxMIDlet.Debug)
                	{
                		item.calendarAdded = false;
                		System.out.println("FindBirthdayEvent error:" + e.toString());
                		System.out.println("item.calendarText:" + item.calendarText);
                		System.out.println("item.btimer:" + item.btime);
                	}
                }
                
                if(KxMIDlet.Debug)
                	System.out.println("item.calendarAdded:" + item.calendarAdded);
                	
                birthday.items[i] = item;
                
                if (KxMIDlet.testMode)
                    System.out.println("fname:"+item.fname+",bday:" + item.bday +",ctime:"+item.ctime+",description:"+item.description);
                
                smitem = null;
                item = null;
            }
            
            // Released only when entries were read; an empty fetch leaves the shared list as it
            // was.
            KxMIDlet.birthday.items = null;

            KxMIDlet.netTask.addTask(30, 0);
            
                      
        }
             
    }
    
    /**
     * Clears the screen, draws the current screen and then the menu tab. On list and detail
     * screens a pending KxMIDlet.needUpdate queues the fetch task that opening that screen would
     * queue. The flag is cleared at the end in every state, so a request pending on any other
     * screen is dropped.
     */
    public void paint(Graphics g)
    {
        // Full-screen clip and a white fill wipe whatever the previous frame drew.
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        g.setColor(0xffffff);
        g.fillRect(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
        switch (messageState)
        {
        case STATE_MESSAGE_LIST:
            RenderList(g);

            break;
        case STATE_MESSAGE_INBOX:

            RenderInbox(g);
            if (KxMIDlet.needUpdate)
            {
                // Task 7 with arguments 1 and 10, the same call onKey makes when the inbox row is
                // opened; the other list cases follow the same pairing with their own task ids.
                KxMIDlet.netTask.addTask(7, 1, 10);
                KxMIDlet.needUpdate = false;
            }

            break;
        case STATE_MESSAGE_BOARD:

            RenderBoard(g);
            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(19, 1, 10);
                KxMIDlet.needUpdate = false;
            }

            break;
        case STATE_MESSAGE_BOARDREPLY:

            RenderBoardReply(g);
            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(23, 1, 10);
                KxMIDlet.needUpdate = false;
            }

            break;
        case STATE_MESSAGE_COMMENT:

            RenderComment(g);
            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(11, 1, 10);
                KxMIDlet.needUpdate = false;
            }

            break;
        case STATE_MESSAGE_COMMENTREPLY:

            RenderCommentReply(g);
            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(15, 1, 10);
                KxMIDlet.needUpdate = false;
            }

            break;
        case STATE_MESSAGE_SYSTEM:
        	// The system screen and the detail screens queue their refresh before drawing; the
        	// other list screens queue it after. Either way the flag is cleared right away, so at
        	// most one task is queued per paint.
        	if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(27, 1, 10);
                KxMIDlet.needUpdate = false;
            }
        	
            RenderSystem(g);

            break;
       
        case STATE_MESSAGE_BIRTHDAY:
          
        	RenderBirthday(g);
    
            break;
        case STATE_MESSAGE_INBOX_DETAIL:
            
            RenderInboxDetail(g);
            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(8, 1, 10);
                KxMIDlet.needUpdate = false;
            }

            break;
        case STATE_MESSAGE_BOARD_DETAIL:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(22, 1, 10);
                KxMIDlet.needUpdate = false;
            }
            RenderBoardDetail(g);

            break;
        case STATE_MESSAGE_BOARDREPLY_DETAIL:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(26, 1, 10);
                KxMIDlet.needUpdate = false;
            }
            RenderBoardReplyDetail(g);

            break;
        case STATE_MESSAGE_COMMENT_DETAIL:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(14, 1, 10);
                KxMIDlet.needUpdate = false;
            }
            RenderCommentDetail(g);

            break;
        case STATE_MESSAGE_COMMENTREPLY_DETAIL:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(18, 1, 10);
                KxMIDlet.needUpdate = false;
            }
            RenderCommentReplyDetail(g);

            break;
        case STATE_MESSAGE_BIRTHDAY_MENU:
        	
        	RenderBirthdayMenu(g);
        	break;
        case STATE_MESSAGE_BIRTHDAY_EDIT:
        	
        	RenderBirthdayEdit(g);
        	break;
        case STATE_MESSAGE_BIRTHDAY_SENDRESULT:
        	
        	RenderBirthdayResult(g);
        	break;
        }

        // Drawn last, so the tab bar covers any rows scrolled up beneath it.
        Menu.drawMenuTab(g);

        // Requests from screens that have no case above are discarded here.
        KxMIDlet.needUpdate = false;
    }

    /**
     * Handles two things per call: a pending needUpdate, with the same task choice as paint, and
     * text returned from an edit box. On a detail or editor screen, a non-null
     * KxMIDlet.textboxText is copied to savedTextboxText, parsed, stored with the ids needed to
     * send it and cleared so it is handled only once; a send task follows only when needNet is
     * also set. updateCommand runs last.
     */
    public void Update()
    {
        switch (messageState)
        {
        case STATE_MESSAGE_LIST:

            break;
        case STATE_MESSAGE_INBOX:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(7, 1, 10);
                
                KxMIDlet.needUpdate = false;
            }
            break;
        case STATE_MESSAGE_BOARD:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(19, 1, 10);
               
                KxMIDlet.needUpdate = false;
            }
            break;
        case STATE_MESSAGE_BOARDREPLY:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(23, 1, 10);
               
                KxMIDlet.needUpdate = false;
            }
            break;
        case STATE_MESSAGE_COMMENT:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(11, 1, 10);
               
                KxMIDlet.needUpdate = false;
            }
            break;
        case STATE_MESSAGE_COMMENTREPLY:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(15, 1, 10);
               
                KxMIDlet.needUpdate = false;
            }
            break;
        case STATE_MESSAGE_SYSTEM:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(27, 1, 10);
               
                KxMIDlet.needUpdate = false;
            }

            break;
        case STATE_MESSAGE_INBOX_DETAIL:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(8, 1, 10);
                
                KxMIDlet.needUpdate = false;
            }
     
            break;
        case STATE_MESSAGE_BOARD_DETAIL:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(22, 1, 10);
                
                KxMIDlet.needUpdate = false;
            }
            break;
        case STATE_MESSAGE_BOARDREPLY_DETAIL:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(26, 1, 10);
                
                KxMIDlet.needUpdate = false;
            }
            break;
        case STATE_MESSAGE_COMMENT_DETAIL:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(14, 1, 10);
                
                KxMIDlet.needUpdate = false;
            }
            break;
        case STATE_MESSAGE_COMMENTREPLY_DETAIL:

            if (KxMIDlet.needUpdate)
            {
                KxMIDlet.netTask.addTask(18, 1, 10);
                
                KxMIDlet.needUpdate = false;
            }
            break;
        }
        // Cleared in every state, as at the end of paint.
        KxMIDlet.needUpdate = false;

        // Second pass: picks up text typed into an edit box for the current screen.
        switch (messageState)
        {
        case STATE_MESSAGE_INBOX_DETAIL:

        	// While a thread is open the inbox badge is reset to 0 on every update.
        	typeNum[0] = 0;
        	
            // A non-null textboxText is handled only once, because it is cleared below.
            if (KxMIDlet.textboxText != null)
            {
                // The raw text is kept in savedTextboxText before the parsed form replaces it in
                // the reply fields.
                KxMIDlet.savedTextboxText = KxMIDlet.textboxText;
                
                String s = photoToWap.parseText(KxMIDlet.textboxText, false);

                myReply = s;

                // subItemIndex still names the open conversation, so its uid list and mid identify
                // the recipients of the reply.
                MessageInboxItem item = (MessageInboxItem) inbox.items.elementAt(subItemIndex);

                messageIndex = subItemIndex;
                
                replyFriendUid = item.uids;
                replyFriendMid = item.mid;

                KxMIDlet.textboxText = null;
                // needNet gates the send; text that arrives without it is parsed and stored but
                // not sent.
                if (KxMIDlet.needNet)
                {
                    KxMIDlet.needNet = false;
                   
                    // Task 35 with arguments 10 and 100. The board, board-reply, comment and
                    // comment-reply pages use 38, 39, 36 and 37 with the same arguments.
                    KxMIDlet.netTask.addTask(35, 10, 100);
                }
            }
            break;
        case STATE_MESSAGE_BOARD_DETAIL:
        	
        	if (KxMIDlet.textboxText != null)
            {
            	// The sub-list index is saved with the reply so later code can find the thread
            	// even if the selection moves.
            	commentIndex = subItemIndex;
            	
                KxMIDlet.savedTextboxText = KxMIDlet.textboxText;
                
                String s = photoToWap.parseText(KxMIDlet.textboxText, false);

                commentReplyText = s;

                // The board pages take the thread id from the list row, while the comment pages
                // take it from the detail model built by their createMessageMenu_*Detail method.
                commentReplyCid = ((MessageBoardListItem) board.items.elementAt(subItemIndex)).thread_cid;

                KxMIDlet.textboxText = null;
                if (KxMIDlet.needNet)
                {
                    KxMIDlet.needNet = false;
                   
                    KxMIDlet.netTask.addTask(38, 10, 100);
                }
            }
            break;
        case STATE_MESSAGE_BOARDREPLY_DETAIL:
        	
        	if (KxMIDlet.textboxText != null)
            {
            	commentIndex = subItemIndex;
            	
                KxMIDlet.savedTextboxText = KxMIDlet.textboxText;
                
                String s = photoToWap.parseText(KxMIDlet.textboxText, false);

                commentReplyText = s;

                commentReplyCid = ((MessageBoardReplyListItem) boardReply.items.elementAt(subItemIndex)).thread_cid;

                KxMIDlet.textboxText = null;
                if (KxMIDlet.needNet)
                {
                    KxMIDlet.needNet = false;
                   
                    KxMIDlet.netTask.addTask(39, 10, 100);
                    
                }
            }
            break;
           
      case STATE_MESSAGE_COMMENT_DETAIL:
        	
        	if (KxMIDlet.textboxText != null)
            {
            	commentIndex = subItemIndex;
            	
                KxMIDlet.savedTextboxText = KxMIDlet.textboxText;
                
                String s = photoToWap.parseText(KxMIDlet.textboxText, false);

                commentReplyText = s;

                // Comes from createMessageMenu_CommentDetail's copy of the fetched thread
                // metadata.
                commentReplyCid = commentDetail[subItemIndex].thread_cid;

                KxMIDlet.textboxText = null;
                if (KxMIDlet.needNet)
                {
                    KxMIDlet.needNet = false;
                   
                    KxMIDlet.netTask.addTask(36, 10, 100);
                    
                }
            }
            break;
            
       case STATE_MESSAGE_COMMENTREPLY_DETAIL:

        	if (KxMIDlet.textboxText != null)
            {
            	commentIndex = subItemIndex;
            	
                KxMIDlet.savedTextboxText = KxMIDlet.textboxText;
                
                String s = photoToWap.parseText(KxMIDlet.textboxText, false);

                commentReplyText = s;

                commentReplyCid = commentReplyDetail[subItemIndex].thread_cid;

                KxMIDlet.textboxText = null;
                if (KxMIDlet.needNet)
                {
                    KxMIDlet.needNet = false;
                   
                    KxMIDlet.netTask.addTask(37, 10, 100);
                }
            }
            break;

       case STATE_MESSAGE_BIRTHDAY_EDIT:
       	
           	// The greeting editor only stores the text; it does not send it from here.
           	if (KxMIDlet.textboxText != null)
               {
                   KxMIDlet.savedTextboxText = KxMIDlet.textboxText;
                   
                   String s = photoToWap.parseText(KxMIDlet.textboxText, false);

                   birthdayScript = s;

                   KxMIDlet.textboxText = null;
                   // needNet is cleared without queuing anything; the present is sent later from
                   // the send row.
                   if (KxMIDlet.needNet)
                   {
                       KxMIDlet.needNet = false;
                   }
                   
                   // After text has been entered the focus returns to the send row.
                   birthdayIndex = 0;
               }
               break;
            
        }

        // Command ids are refreshed after any state or focus change made above.
        updateCommand();
    }

    /**
     * Writes the three soft-key ids for the current screen. While MainCanvas.showAutoUpdate is set
     * it changes nothing.
     */
    public void updateCommand()
    {
        // Leaves the command bar to whatever set showAutoUpdate.
        if (MainCanvas.showAutoUpdate)
        {
            return;
        }
        switch (messageState)
        {
        case STATE_MESSAGE_LIST:
        	KxMIDlet.m_canvas.setCommand(131, 124, 130);
            break;
        case STATE_MESSAGE_INBOX:
        case STATE_MESSAGE_BOARD:
        case STATE_MESSAGE_BOARDREPLY:
        case STATE_MESSAGE_COMMENT:
        case STATE_MESSAGE_COMMENTREPLY:
            // Rows before subItemNumMax - 1 get 124. That last slot is the 'more' row when it is
            // shown, and it gets 135.
            if (subItemIndex < subItemNumMax-1)
            {
            	KxMIDlet.m_canvas.setCommand(131, 124, 130);
            }
            else
            {
            	KxMIDlet.m_canvas.setCommand(131, 135, 130);
            }
           
            // An empty list has no usable row, so the middle slot is cleared.
            if (subItemNum == 0)
            {
            	KxMIDlet.m_canvas.setCommand(131, -1, 130);
            }
            break;
        case STATE_MESSAGE_SYSTEM:
           
        	// Starts from the empty layout, then sets only the middle slot below.
        	KxMIDlet.m_canvas.setCommand(131, -1, 130);
        	 
        	// Birthday rows get 125 until both the present and the calendar entry are done. System
        	// rows and the 'more' row get 135.
        	if(birthday!=null&&birthday.items!=null&&subItemIndex<birthday.items.length)
        	{
	        	if(birthday.items[subItemIndex].calendarAdded&&birthday.items[subItemIndex].presentSent)
	        	{
	        		KxMIDlet.m_canvas.commandId[1] = 135;
	        	}else
	        	{
	        		KxMIDlet.m_canvas.commandId[1] = 125;
	        	}
        	} else
        	{
        		KxMIDlet.m_canvas.commandId[1] = 135;
        	}
        	
            // With no rows at all the middle slot is cleared again.
            if (subItemNum == 0)
            {
            	KxMIDlet.m_canvas.setCommand(131, -1, 130);
            }
            
            break;
        case STATE_MESSAGE_INBOX_DETAIL:
        case STATE_MESSAGE_BOARD_DETAIL:
        case STATE_MESSAGE_BOARDREPLY_DETAIL:
        case STATE_MESSAGE_COMMENT_DETAIL:
        case STATE_MESSAGE_COMMENTREPLY_DETAIL:

            // Every row except the reply box gets 135; the reply box gets 123.
            if (detailIndex < detailNum - 1)
            {
            	KxMIDlet.m_canvas.setCommand(131, 135, 130);
            }
            else
            {
            	KxMIDlet.m_canvas.setCommand(131, 123, 130);
            }
            break;
            
        case STATE_MESSAGE_BIRTHDAY_MENU:
            
            	// Same ids that init writes for this state.
            	KxMIDlet.m_canvas.setCommand(131, 125, 130);
            break;
        case STATE_MESSAGE_BIRTHDAY_EDIT:
            
        	// The send row (0) gets 129 and the text input (1) gets 123.
        	if(birthdayIndex==0)
        	{
        		KxMIDlet.m_canvas.setCommand(131, 129, 130);
        	}else
        	{
        		KxMIDlet.m_canvas.setCommand(131, 123, 130);
        	}
        	
        	break;
        case STATE_MESSAGE_BIRTHDAY_SENDRESULT:
        	
        	// Only the middle command is offered on the result overlay.
        	KxMIDlet.m_canvas.setCommand(-1, 128, -1);
        	break;
        }
    }

    /**
     * Copies the three current command ids into a new shared array before a detail screen replaces
     * them. setMessageSubmenuCommand copies them back and needs this copy to exist first.
     */
    public void getMessageSubmenuCommand()
    {
        MainCanvas.messageSubmenuCommandId = null;
        MainCanvas.messageSubmenuCommandId = new int[3];
            MainCanvas.messageSubmenuCommandId[0] = KxMIDlet.m_canvas.commandId[0];
            MainCanvas.messageSubmenuCommandId[1] = KxMIDlet.m_canvas.commandId[1];
            MainCanvas.messageSubmenuCommandId[2] = KxMIDlet.m_canvas.commandId[2];

    }

    /**
     * Restores the ids saved by getMessageSubmenuCommand; MainCanvas.messageSubmenuCommandId must
     * be non-null.
     */
    public void setMessageSubmenuCommand()
    {

            KxMIDlet.m_canvas.commandId[0] = MainCanvas.messageSubmenuCommandId[0];
            KxMIDlet.m_canvas.commandId[1] = MainCanvas.messageSubmenuCommandId[1];
            KxMIDlet.m_canvas.commandId[2] = MainCanvas.messageSubmenuCommandId[2];

    }

    /**
     * Key codes handled: 0 and 2 move the selection, 1 and 3 switch to other canvas states and
     * tabs, 4 activates the selected row, 7 opens the menu and 8 goes back. Other codes are
     * ignored.
     */
    public void onKey(int key)
    {
    	
        // Up and down wrap around in every list through changItem, except in the birthday menu,
        // which toggles by hand.
        switch (key)
        {
       
        case 0:// up
            
        	switch (messageState)
            {
            case STATE_MESSAGE_LIST:
            	// The top list wraps around and always keeps command 124 in the middle slot.
            	itemIndex = changItem(true, messageListText.length, itemIndex, 0, 124, 124);
            	
                 break;
            case STATE_MESSAGE_INBOX:
            case STATE_MESSAGE_BOARD:
            case STATE_MESSAGE_BOARDREPLY:
            case STATE_MESSAGE_COMMENT:
            case STATE_MESSAGE_COMMENTREPLY:
            case STATE_MESSAGE_BIRTHDAY:
            	// Navigation covers only subItemNum rows, so a hidden 'more' slot is never
            	// reached. changItem puts 135 in the middle slot on index subItemNumMax - 1 and
            	// 125 elsewhere, and updateCommand may rewrite that slot the next time it runs.
            	subItemIndex = changItem(true, subItemNum, subItemIndex, subItemNumMax-1, 135, 125);
            
                break;
            case STATE_MESSAGE_SYSTEM:
                subItemIndex = changItem(true, subItemNum, subItemIndex, subItemNumMax-1, 135, 125);
                
                break;
            case STATE_MESSAGE_INBOX_DETAIL:
            case STATE_MESSAGE_BOARD_DETAIL:
            case STATE_MESSAGE_BOARDREPLY_DETAIL:
            case STATE_MESSAGE_COMMENT_DETAIL:
            case STATE_MESSAGE_COMMENTREPLY_DETAIL:
            	// Detail rows wrap as well; the reply box gets 123 and every other row 135.
            	detailIndex = changItem(true, detailNum, detailIndex, detailNum-1, 123, 135);
                
                break;
            case STATE_MESSAGE_BIRTHDAY_MENU:
            	// With the present not yet sent, the two rows toggle between 0 and 1. Once it is
            	// sent, the focus stays where init put it.
            	if(!birthday.items[subItemIndex].presentSent)
	            {
	            	birthdayIndex--;
	                if (birthdayIndex < 0)
	                    birthdayIndex = 1;
	            }
	            // A calendar entry that was already added forces row 0.
	            if ( birthday.items[subItemIndex].calendarAdded)
                {
                    birthdayIndex = 0;
                }
            	
            	break;
            case STATE_MESSAGE_BIRTHDAY_EDIT:
                // Two rows: 0 is the send row and 1 the text input.
                birthdayIndex = changItem(true, 2, birthdayIndex, 1, 123, 125);
            
            	break;
            }
            
            break;
        case 2:// down

            switch (messageState)
            {
            case STATE_MESSAGE_LIST:
            	itemIndex = changItem(false, messageListText.length, itemIndex, 0, 124, 124);
            	
            	break;
            case STATE_MESSAGE_INBOX:
            case STATE_MESSAGE_BOARD:
            case STATE_MESSAGE_BOARDREPLY:
            case STATE_MESSAGE_COMMENT:
            case STATE_MESSAGE_COMMENTREPLY:
            case STATE_MESSAGE_BIRTHDAY:
            	subItemIndex = changItem(false, subItemNum, subItemIndex, subItemNumMax-1, 135, 125);
                             
            	break;
            case STATE_MESSAGE_SYSTEM:
                subItemIndex = changItem(false, subItemNum, subItemIndex, subItemNumMax-1, 135, 125);
                
            	break;
            case STATE_MESSAGE_INBOX_DETAIL:
            case STATE_MESSAGE_BOARD_DETAIL:
            case STATE_MESSAGE_BOARDREPLY_DETAIL:
            case STATE_MESSAGE_COMMENT_DETAIL:
            case STATE_MESSAGE_COMMENTREPLY_DETAIL:
                detailIndex = changItem(false, detailNum, detailIndex, detailNum-1, 123, 135);
               
            	break;
            case STATE_MESSAGE_BIRTHDAY_MENU:
           	 if(!birthday.items[subItemIndex].presentSent)
           	 {
            	birthdayIndex++;
                if (birthdayIndex >= 2)
                    birthdayIndex = 0;    	
           	 }
           	 if ( birthday.items[subItemIndex].calendarAdded)
                {
                    birthdayIndex = 0;
                }
            	
                break;
            case STATE_MESSAGE_BIRTHDAY_EDIT:
                birthdayIndex = changItem(false, 2, birthdayIndex, 1, 123, 125);
            
            	break;
            }
            break;
            
        case 1:
        	KxMIDlet.m_canvas.setState(6);
        	Menu.chageTab(1, 2);
        	
            break;
        case 3:
        	
        	KxMIDlet.m_canvas.setState(3);
        	Menu.chageTab(1, 0);
        	
            break;

        case 4:

        	// The current command ids are saved to MainCanvas.lastCommandId before any selection
        	// below changes them.
        	MainCanvas.lastCommandId = new int[]
            { KxMIDlet.m_canvas.commandId[0], KxMIDlet.m_canvas.commandId[1], KxMIDlet.m_canvas.commandId[2] };
            
            switch (messageState)
            {
            case STATE_MESSAGE_LIST:

                // Dispatch is by string id, not by row position, so each category is found
                // wherever messageListText places it.
                int strIndex = messageListText[itemIndex];
                switch (strIndex)
                {
                case 43:// inbox

                	// Each category opens with its first row selected.
                	subItemIndex = 0;

                	// A missing view or a pending refresh flag clears the flag and queues the
                	// fetch; otherwise the view already built opens at once. Every category below
                	// follows this pattern with its own task id.
                	if(inbox==null||inboxNeedRefresh)
                	{
                		inboxNeedRefresh = false;
                		KxMIDlet.netTask.addTask(7, 1, 10);
                	}else
                	{
                		setMessageState(STATE_MESSAGE_INBOX);
                	}
                	
                    break;
                case 44:// board

                	subItemIndex = 0;
                	
                	if(board==null||boardNeedRefresh)
                	{
                		boardNeedRefresh = false;
                		KxMIDlet.netTask.addTask(19, 1, 10);
                	}else
                	{
                		setMessageState(STATE_MESSAGE_BOARD);
                	}
                	
                    break;
                case 45:// boardReply

                	subItemIndex = 0;
                	
                	if(boardReply==null||boardReplyNeedRefresh)
                	{
                		boardReplyNeedRefresh = false;
                		KxMIDlet.netTask.addTask(23, 1, 10);
                	}else
                	{
                		setMessageState(STATE_MESSAGE_BOARDREPLY);
                	}	
                	
                    break;
                case 46:// comment

                	subItemIndex = 0;
                	
                	if(comment==null||commentNeedRefresh)
                	{
                		commentNeedRefresh = false;
                		KxMIDlet.netTask.addTask(11, 1, 10);
                	}else
                	{
                		setMessageState(STATE_MESSAGE_COMMENT);
                	}	
              
                    break;
                case 47:// commentReply

                	subItemIndex = 0;
                	
                	if(commentReply==null||commentReplyNeedRefresh)
                	{
                		commentReplyNeedRefresh = false;
                		KxMIDlet.netTask.addTask(15, 1, 10);
                	}else
                	{
                		setMessageState(STATE_MESSAGE_COMMENTREPLY);
                	}	
           
                    break;
                case 48:// system

                	subItemIndex = 0;
                	
                	if(system==null||systemNeedRefresh)
                	{
                		systemNeedRefresh = false;
                		KxMIDlet.netTask.addTask(27, 1, 10);
                	}else
                	{
                		setMessageState(STATE_MESSAGE_SYSTEM);
                	}	
              
                    break;
                case 49:// birthday

                	subItemIndex = 0;
                	
                	if( birthday==null||birthdayNeedRefresh)
                	{
                		birthdayNeedRefresh = false;
                		
                		KxMIDlet.netTask.addTask(29, 1, 10);
                	}else
                	{
                		setMessageState(STATE_MESSAGE_BIRTHDAY);
                	}
                	
                    break;
                }

                break;
            case STATE_MESSAGE_INBOX:

            	// Activation does nothing on an empty or missing inbox; the same guard protects
            	// the board and comment lists below.
            	if(inbox==null||inbox.items==null||inbox.items.size()<=0)
            		return;
            	
            	// frameSpeed 50 makes formatFocus jump straight to the selection instead of easing
            	// toward it.
            	Menu.frameSpeed =50;
                // The last slot is the 'more' row, which opens the inbox page on the WAP site
                // through connectWap instead of a detail screen.
                if (subItemIndex == subItemNumMax - 1)
                {
                	KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/msg/inbox.php?verify="
                			+ MainCanvas.DATA_wapVerify);
                    return;
                }
                
                // Commands are saved before leaving the list so they can be restored later.
                getMessageSubmenuCommand();
                
                // A thread not yet built is fetched with task 8; a built one opens directly.
                if (inboxDetail[subItemIndex] == null)
                {
                	KxMIDlet.netTask.addTask(8, 1, 10);
                }else
                {
                	setMessageState(STATE_MESSAGE_INBOX_DETAIL);
                }
                
                break;
            case STATE_MESSAGE_BOARD:

            	if(board==null||board.items==null||board.items.size()<=0)
            		return;
            	
                if (subItemIndex == subItemNumMax - 1)
                {
                	KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/comment/uindex.php?verify="
                			+ MainCanvas.DATA_wapVerify);
                    return;
                }
                
                getMessageSubmenuCommand();
                
                if (boardDetail[subItemIndex] == null)
                {
                	KxMIDlet.netTask.addTask(22, 1, 10);
                }else
                {
                	setMessageState(STATE_MESSAGE_BOARD_DETAIL);
                }
                
                break;
            case STATE_MESSAGE_BOARDREPLY:

            	if(boardReply==null||boardReply.items==null||boardReply.items.size()<=0)
            		return;
            	
                if (subItemIndex == subItemNumMax - 1)
                {
                	KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/comment/usend.php?verify="
                			+ MainCanvas.DATA_wapVerify);
                    return;
                }
                
                getMessageSubmenuCommand();
                
                if (boardReplyDetail[subItemIndex] == null)
                {
                	KxMIDlet.netTask.addTask(26, 1, 10);
                }else
                {
                	setMessageState(STATE_MESSAGE_BOARDREPLY_DETAIL);
                }
                
                break;
            case STATE_MESSAGE_COMMENT:
            	
            	if(comment==null||comment.items==null||comment.items.size()<=0)
            		return;
            	
                if (subItemIndex >= subItemNumMax - 1)
                {
                	KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/comment/index.php?verify="
                			+ MainCanvas.DATA_wapVerify);
                    return;
                }
                
                getMessageSubmenuCommand();
                
                if (commentDetail[subItemIndex] == null)
                {
                	KxMIDlet.netTask.addTask(14, 1, 10);
                }else
                {
                	setMessageState(STATE_MESSAGE_COMMENT_DETAIL);
                }
                
                break;
            case STATE_MESSAGE_COMMENTREPLY:
            	
            	if(commentReply==null||commentReply.items==null||commentReply.items.size()<=0)
            		return;
            	
                if (subItemIndex == subItemNumMax - 1)
                {
                	KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/comment/send.php?verify="
                			+ MainCanvas.DATA_wapVerify);
                    return;
                }
                
                getMessageSubmenuCommand();
                
                if (commentReplyDetail[subItemIndex] == null)
                {
                	KxMIDlet.netTask.addTask(18, 1, 10);
                }else
                {
                	setMessageState(STATE_MESSAGE_COMMENTREPLY_DETAIL);
                }
                
                break;
           
            case STATE_MESSAGE_SYSTEM:
	           	// Birthday rows open the birthday menu until both actions are done, then the
	           	// system-messages page on the WAP site. Any other row opens that page when either
	           	// list exists, and returns without saving commands.
	           	if(birthday!=null&&birthday.items!=null&&birthday.items.length>0&&subItemIndex<birthday.items.length)
	           	{
	           		getMessageSubmenuCommand();
	           		
		           	// Both actions done leaves nothing for the menu to offer.
		           	if(birthday.items[subItemIndex].presentSent&&birthday.items[subItemIndex].calendarAdded)
		           	{
		           		KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/msg/sys.php?verify="
		           			+ MainCanvas.DATA_wapVerify);
		           	}else
		           	{
	            		setMessageState(STATE_MESSAGE_BIRTHDAY_MENU);
		           	}
	           	}
	           	else
	           	{
	           		// Groups as (birthday list present) || (system list present).
	           		if(birthday!=null&&birthday.items!=null||(system!=null&&system.items!=null))
	           		{
	           			KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/msg/sys.php?verify="
               			+ MainCanvas.DATA_wapVerify);
	           		}
	            	return;
	           	}
            		
           	 break;
            
            case STATE_MESSAGE_INBOX_DETAIL:
               
            	// Any row except the reply box opens this thread's page, identified by its mid.
            	// The reply box opens edit box 71, and Update then looks for the entered text in
            	// KxMIDlet.textboxText.
            	if (detailIndex != detailNum - 1)
                {
                	MessageInboxItem item = (MessageInboxItem) inbox.items.elementAt(subItemIndex);
                	
                    KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/msg/view.php?thread_mid="+item.mid+
                			"&pos=0&verify=" + MainCanvas.DATA_wapVerify);
                    
                }else
                {
                    // this is the reply

                    KxMIDlet.theMIDlet.showEditBox(71, "", KxMIDlet.CMD_OK, 100, 0, KxMIDlet.m_canvas);

                    
                }
                 
            	break;
            case STATE_MESSAGE_BOARD_DETAIL:
            	
                // On board threads, rows other than the reply box open the board page rather than
                // the single thread; the comment pages below do the same with their own pages.
                if (detailIndex == detailNum - 1)
                {
                    //reply
                    KxMIDlet.theMIDlet.showEditBox(71, "", KxMIDlet.CMD_OK, 100, 0, KxMIDlet.m_canvas);
                }else
                {
                    //查看原帖  		
                	MessageBoardListItem item = (MessageBoardListItem) board.items.elementAt(subItemIndex);
                		
                    KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/comment/uindex.php?verify=" + MainCanvas.DATA_wapVerify);
                            
                }
                 
            	break;
            case STATE_MESSAGE_BOARDREPLY_DETAIL:
            	
                if (detailIndex == detailNum - 1)
                {
                    //reply
                    KxMIDlet.theMIDlet.showEditBox(71, "", KxMIDlet.CMD_OK, 100, 0, KxMIDlet.m_canvas);
                }else
                {
                   
                    KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/comment/usend.php?verify=" + MainCanvas.DATA_wapVerify);
                
                }
                 
            	break;
            case STATE_MESSAGE_COMMENT_DETAIL:
            	
                if (detailIndex == detailNum - 1)
                {
                    //reply
                    KxMIDlet.theMIDlet.showEditBox(71, "", KxMIDlet.CMD_OK, 100, 0, KxMIDlet.m_canvas);
                }else
                {
                   
                    KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/comment/index.php?verify=" + MainCanvas.DATA_wapVerify);
                }
                 
            	break;
            case STATE_MESSAGE_COMMENTREPLY_DETAIL:
            	
                if (detailIndex == detailNum - 1)
                {
                    //reply
                    KxMIDlet.theMIDlet.showEditBox(71, "", KxMIDlet.CMD_OK, 100, 0, KxMIDlet.m_canvas);
                }else
                {
                   
                    KxMIDlet.theMIDlet.connectWap("http://wap.kaixin001.com/comment/send.php?verify=" + MainCanvas.DATA_wapVerify);
                
                }
                 
            	break;

            case STATE_MESSAGE_BIRTHDAY_MENU:
            	
            	// Row 0 opens the greeting editor and marks the send flow for
            	// RenderBirthdayResult. Row 1 adds a calendar event and shows either the event's
            	// confirmation text or string 63.
            	if(birthdayIndex==0)
            	{
            		birthday_sendPresent_show = true;
            		setMessageState(STATE_MESSAGE_BIRTHDAY_EDIT);		
            	}else if(birthdayIndex == 1)
            	{
            		birthday_sendPresent_show = false;
            		
            		// The event is added with the same time and title that were used to search for
            		// an existing event.
            		if(KxMIDlet.theMIDlet.AddBirthdayEvent(birthday.items[subItemIndex].btime, birthday.items[subItemIndex].calendarText, true))
            		{
            			birthday.items[subItemIndex].calendarAdded = true;
            			KxMIDlet.m_canvas.showNoteSplash(birthday.items[subItemIndex].calendarContent);
            		}else
            		{
            			KxMIDlet.m_canvas.showNoteSplash(MainCanvas.gameStr[63]);
            		}
            		
            	}
            	
            	break;
            case STATE_MESSAGE_BIRTHDAY_EDIT:

            	// On the input row the edit box opens with the current greeting; on the send row
            	// the friend's ids are stored and task 31 is queued with arguments 2 and 100.
            	if(birthdayIndex==1)
            	{
            		KxMIDlet.theMIDlet.showEditBox(53, birthdayScript, KxMIDlet.CMD_OK, 100, 0, KxMIDlet.m_canvas);
            	}else if(birthdayIndex==0)
            	{
            		// Stored in static fields so they stay available after this call returns.
            		birthday_fuid = birthday.items[subItemIndex].fuid;
            		birthday_smid = birthday.items[subItemIndex].smid;
            		
            		KxMIDlet.netTask.addTask(31, 2, 100);
            	}
            	
            	break;
            case STATE_MESSAGE_BIRTHDAY_SENDRESULT:
            	
            	// After the result a friend with both actions done returns to the system list;
            	// otherwise the birthday menu opens so the other action can be done.
            	if(birthday.items[subItemIndex].presentSent&&birthday.items[subItemIndex].calendarAdded)
            	{
            		setMessageState(STATE_MESSAGE_SYSTEM);		
            	}else
            	{
            		setMessageState(STATE_MESSAGE_BIRTHDAY_MENU);
            	}
            	
            	break;
            }
            
            break;
         
        case 7:
        	
        	// The menu is not opened over the send-result overlay.
        	if(messageState == STATE_MESSAGE_BIRTHDAY_SENDRESULT)
        		break;
        	
            // Every other screen hands key 7 to the popup menu.
            menu.Menu_OnKey(key);
         
            break;

        case 8:

            switch (messageState)
            {
            case STATE_MESSAGE_LIST:
                // A null Displayable asks MIDP to move the MIDlet to the background.
                KxMIDlet.theMIDlet.display.setCurrent(null);
                break;
            case STATE_MESSAGE_INBOX:
            case STATE_MESSAGE_BOARD:
            case STATE_MESSAGE_BOARDREPLY:
            case STATE_MESSAGE_COMMENT:
            case STATE_MESSAGE_COMMENTREPLY:
            case STATE_MESSAGE_SYSTEM:
            case STATE_MESSAGE_BIRTHDAY:
                setMessageState(STATE_MESSAGE_LIST);
                break;
           
            // Detail screens return to their sub-list with frameSpeed 50. subItemIndex is kept, so
            // the opened row stays selected, while init scrolls back to the top.
            case STATE_MESSAGE_INBOX_DETAIL:
            	Menu.frameSpeed =50;
                setMessageState(STATE_MESSAGE_INBOX);
                break;
            case STATE_MESSAGE_BOARD_DETAIL:
            	Menu.frameSpeed =50;
                setMessageState(STATE_MESSAGE_BOARD);
                break;
            case STATE_MESSAGE_BOARDREPLY_DETAIL:
            	Menu.frameSpeed =50;
                setMessageState(STATE_MESSAGE_BOARDREPLY);
                break;
            case STATE_MESSAGE_COMMENT_DETAIL:
            	Menu.frameSpeed =50;
                setMessageState(STATE_MESSAGE_COMMENT);
                break;
            case STATE_MESSAGE_COMMENTREPLY_DETAIL:
            	Menu.frameSpeed =50;
                setMessageState(STATE_MESSAGE_COMMENTREPLY);
                break;
            // The birthday menu returns to the system list, where birthday rows live.
            case STATE_MESSAGE_BIRTHDAY_MENU:
            	Menu.frameSpeed =50;
                setMessageState(STATE_MESSAGE_SYSTEM);
                break;
            // The editor returns to the birthday menu; the result overlay has no back case.
            case STATE_MESSAGE_BIRTHDAY_EDIT:
            	Menu.frameSpeed =50;
                setMessageState(STATE_MESSAGE_BIRTHDAY_MENU);
                break;
           
            }
       
            break;

        }

    }
    
    /**
     * Draws the six category rows 37 px apart from y 40, each with its icon, caption and unread
     * count. The count is right-aligned with a suffix string and turns orange when nonzero.
     */
    public void RenderList(Graphics g)
    {
        int startX = 15;
        int startY = 40;
        int lineHei = 37;

        g.setFont(MenuBase.midPlainFont);
        // Centres the caption vertically in a row: with a 17 px font, (37 - 17) / 2 = 10.
        int offset = (lineHei - MenuBase.midPlainFont.getHeight())/2;
        for (int i = 0; i < messageListText.length; i++)
        {
            if (i == itemIndex)
            {
            	// The highlight is drawn first so the icon and text appear on top of it.
            	Menu.drawSelectBg(g, 0, startY+lineHei*i, lineHei, true);
            }
            if (i < iconNum && listItemIcon[i] != null)
            {
                // Anchor 6 is VCENTER | LEFT, which centres the icon on the row's middle line.
                g.drawImage(listItemIcon[i], 15, startY+lineHei*i + lineHei/2, 6);
            }
            if (i == itemIndex)
            {
                g.setColor(0x000000);
            }
            else
            {
                g.setColor(MenuBase.textGray);
            }
            // Captions come from MainCanvas.gameStr by the ids in messageListText.
            g.drawString(MainCanvas.gameStr[messageListText[i]], 56, startY+lineHei*i + offset, 0);
            // typeNum[i] is read by row position, which is why createMessageMenu_List stores
            // counts at the LIST_ITEM positions.
            if (typeNum[i] == 0)
            {
                Tools.setColor(g, MenuBase.loginTextGray);
            }
            else
            {
                Tools.setColor(g, MenuBase.loginTextOrange);
            }
            // Anchored TOP | RIGHT so the count ends 20 px from the right edge however many digits
            // it has.
            g.drawString("" + typeNum[i] + MainCanvas.gameStr[64], MainCanvas.screenWidth - 20, startY+lineHei*i + offset,
                    Graphics.TOP | Graphics.RIGHT);
            // Separators go between rows but not after the last one.
            if(i<messageListText.length-1)
            	Tools.RenderLine(g, startY+lineHei*i + lineHei);
        }
        // Restores the full clip after drawing.
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    }

    
    /**
     * Lays out birthday rows, then system rows, then the 'more' row when shown: first in measuring
     * mode to find the selection, then formatFocus, then the visible pass with separators. Both
     * passes start from the startY read before formatFocus, so a scroll change appears on the next
     * paint.
     */
    public void RenderSystem(Graphics g)
    {
        int startY = Menu.currentTopY;
        int posY = startY;
       
        int birthdaySize = 0;
        int systemSize = 0;
        // Either list may be missing; a missing one contributes no rows.
        if(birthday!=null&&birthday.items!=null&&birthday.items.length>0)
        {
        	birthdaySize= birthday.items.length;
        }
        if (system != null && system.items.size() > 0)
        {
        	systemSize= system.items.size();
        }
        
        // Measuring pass: the draw methods skip their drawing but still record selectBarPosY and
        // selectBarHeight for the selected row.
        if(birthdaySize>0)
		{
			for (int i = 0; i < birthdaySize; i++)
			{                                            
				posY = drawBirthdayItem(g, posY, i, (i==subItemIndex), true);
			}
		}
		if(systemSize>0)
		{
			for (int i = 0; i < systemSize; i++)
			{ 
				// System rows are selected at index i + birthdaySize because the birthdays occupy
				// the first indices.
				posY = drawSystemItem(g, posY, i,  i+birthdaySize == subItemIndex, true);			 
			}
		} 
   
        // The 'more' row appears only when subItemNum == subItemNumMax, at index subItemNum - 1.
        if (subItemNumMax == subItemNum)
        {
        	 posY = drawInboxGMG(g, 8, posY, (subItemIndex == subItemNum-1));
        }
       
        // Scrolls using the total height from the measuring pass.
        formatFocus(g, posY);

        // Visible pass from the same starting y as the measuring pass.
        posY = startY;
        if(birthdaySize>0)
        {
        	for (int i = 0; i < birthdaySize; i++)
        	{            
                posY = drawBirthdayItem(g, posY, i, (i==subItemIndex), false);
                Tools.RenderLine(g, posY);
        	}
        }
        if(systemSize>0)
        {
        	for (int i = 0; i < systemSize; i++)
        	{
                posY = drawSystemItem(g, posY, i,  i+birthdaySize == subItemIndex, false);
                Tools.RenderLine(g, posY);        
        	 }
      
        }
        
        if (subItemNumMax == subItemNum)
        {
        	 posY = drawInboxGMG(g, 8, posY, (subItemIndex == subItemNum-1));
        }
       
        // The scroll bar uses the bottom of the last row drawn.
        RenderScrollBar(g, posY);
    }
    
    /**
     * Birthday rows take indices 0..subItemNum-2 and the 'more' row takes subItemNum - 1; the
     * 'more' row is always drawn here, so with no birthdays it is the only row.
     */
    public void RenderBirthday(Graphics g)
    {
        int startY = Menu.currentTopY;
        int posY = startY;
       
        // With subItemNum 1 there are no birthday rows to measure.
        if(subItemNum>1)
		{
			for (int i = 0; i < subItemNum-1; i++)
			{                                            
				posY = drawBirthdayItem(g, posY, i, (i==subItemIndex), true);
			}
		}
			
    	// The 'more' row is drawn in the measuring pass as well, because drawInboxGMG has no
    	// measuring mode.
    	posY = drawInboxGMG(g, 8, posY, (subItemIndex == subItemNum-1));
		formatFocus(g, posY);

        // Visible pass from the same start, with separators under each birthday row.
        posY = startY;
    	for (int i = 0; i < subItemNum-1; i++)
    	{            
            posY = drawBirthdayItem(g, posY, i, (i==subItemIndex), false);
            Tools.RenderLine(g, posY);       
    	 }
      	   
    	posY = drawInboxGMG(g, 8, posY, (subItemIndex == subItemNum-1));
        RenderScrollBar(g, posY);
    }
   
    /**
     * Full-screen card for birthday.items[subItemIndex]: a centred avatar, the birthday sentence,
     * the day count when days remain, and two action rows with the highlight at startY +
     * birthdayIndex * 35. Actions already done are drawn in gray.
     */
    public void RenderBirthdayMenu(Graphics g)
    {
    	int startY = 40;
    	Font font1 = MenuBase.smallPlainFont;
    	
    	// The avatar frame is centred horizontally; the same x is reused below for the day count.
    	int startX = (MainCanvas.screenWidth-MainCanvas.personalIconBgImg.getWidth())/2;
    	
    	g.drawImage(MainCanvas.personalIconBgImg, startX, startY, 0);
    	
		if (birthday.items[subItemIndex].bigIcon != null)
		{
			g.drawImage(birthday.items[subItemIndex].bigIcon, startX + 3, startY + 2, 0);
		}
	
		// Text starts 10 px below the avatar frame.
		startY += MainCanvas.personalIconBgImg.getHeight() + 10;
    	
	    g.setFont(MenuBase.smallPlainFont);
		
	    g.setColor(MenuBase.textBlue);
	    
	    int wid0 = 0;
	    if(birthday.items[subItemIndex].contents!=null&&birthday.items[subItemIndex].contents.length>0)
	    {
	    	wid0 = font1.stringWidth(birthday.items[subItemIndex].contents[0]);
	    }
	    
	    int wid = font1.stringWidth(birthday.items[subItemIndex].fname);
	    
	    // Centres the name and the first wrapped line as one block: the name is drawn at offsetX
	    // and contents[0] right after it at offsetX + wid.
	    int offsetX = (MainCanvas.screenWidth - wid0 - wid) >> 1;
	    
	    // On the day itself the wrapped sentence is replaced by a three-part line (fixed text,
	    // blue name, fixed text) centred on the sum of the three widths.
	    if(birthday.items[subItemIndex].leftDay==0)
	    {
		    g.setColor(0);
		    String s1 = "今天是";
		    String s2 = "的生日。";
		    
		    offsetX = (MainCanvas.screenWidth - font1.stringWidth(s1) - font1.stringWidth(s2) - font1.stringWidth(birthday.items[subItemIndex].fname)) / 2;
		    
		    g.drawString(s1, offsetX, startY,0);
		    
		    int wid1 = font1.stringWidth(s1);
		    g.setColor(MenuBase.textBlue);
		    g.drawString(birthday.items[subItemIndex].fname, offsetX + wid1, startY, 0);	  
		    
		    g.setColor(0);
		    int wid2 = font1.stringWidth(birthday.items[subItemIndex].fname);
		    g.drawString(s2, offsetX + wid1 + wid2, startY,0);	
		    
	    	startY += MenuBase.smallFontHeight;
	    	startY += 4;
	    }else
	    {
	    	g.drawString(birthday.items[subItemIndex].fname, offsetX, startY,0);
		
	        g.setColor(0);
	        
			if (birthday.items[subItemIndex].contents != null && birthday.items[subItemIndex].contents.length > 0)
			{
				for(int k=0; k<birthday.items[subItemIndex].contents.length; k++)
				{
					// Only the first line continues after the name; later lines start at offsetX.
					if(k>0)
					{
						wid = 0;
					}
					
					g.drawString(birthday.items[subItemIndex].contents[k], offsetX + wid, startY + MenuBase.smallFontHeight*k,0);
				}
			}
			// Moves below all wrapped lines plus 4 px.
			startY += MenuBase.smallFontHeight*birthday.items[subItemIndex].contents.length;
	    	startY += 4;
	    }
       
       int Hei = 32;
       
       // No count is drawn on the day itself or after it.
       if(birthday.items[subItemIndex].leftDay>0)
		{
			
            g.setFont(MenuBase.bigBoldFont);
            g.setColor(MenuBase.textBlue);
            // Anchor 36 is BOTTOM | LEFT: the number's bottom edge sits at startY + 35 and the
            // unit text's at startY + 32, 30 px to its right.
            g.drawString(""+birthday.items[subItemIndex].leftDay, startX, startY + Hei + 3, 36);
            
            g.setFont(MenuBase.smallPlainFont);
            g.setColor(0);
            g.drawString("天", startX + 30, startY + Hei, 36);
        }
        
       // The day block takes 32 + 4 px whether or not it was drawn.
       startY += Hei;
       startY += 4;


       // 30 px more of spacing before the action rows.
       startY += 30;
       
		//two items: send cake, add to calendar
		int itemHei = 35;
		
		// Rows are 35 px high, so row 1's highlight starts 35 px below row 0's.
		Menu.drawSelectBg(g, 0, startY+birthdayIndex*itemHei, itemHei, true);

		g.setFont(MenuBase.midPlainFont);
		// Centres the 17 px-style mid font in a 35 px row.
		int offsetY = (itemHei - MenuBase.midFontHeight)/2;
		
		// Anchor 6 centres the icon vertically on the row.
		g.drawImage(MainCanvas.birthday_cake, 20, startY+itemHei/2, 6);
		// The first row shows a gray 'done' string id once the present is sent and a blue one
		// otherwise; the calendar row below does the same with calendarAdded.
		if(birthday.items[subItemIndex].presentSent)
		{
            g.setColor(MenuBase.textGray);
            Tools.drawString(g, 56, 60, startY+offsetY, 0);
		}else
		{
            g.setColor(MenuBase.textBlue);
            Tools.drawString(g, 51, 60, startY+offsetY, 0);
		}
		startY += itemHei;
		Tools.RenderLine(g, startY);
	
		g.drawImage(MainCanvas.birthday_calendar, 20, startY+itemHei/2, 6);
		// The calendar row sits directly under the first one, with its own separator.
		if(birthday.items[subItemIndex].calendarAdded)
		{
            g.setColor(MenuBase.textGray);
            Tools.drawString(g, 58, 60, startY+offsetY, 0);
		}else
		{
            g.setColor(MenuBase.textBlue);
            Tools.drawString(g, 57, 60, startY+offsetY, 0);
		}
		startY += itemHei;
		Tools.RenderLine(g, startY);
		
   }
    long lastTime = 0;
    /**
     * Draws the greeting editor: a highlighted card from y 55 to 200 when the send row is focused,
     * the cake and a caption naming the friend, and an input bar resting on the command bar. The
     * greeting shows at most 8 characters plus an ellipsis, so a 12-character greeting shows its
     * first 8; an empty greeting on an unfocused bar shows a placeholder string.
     */
    public void RenderBirthdayEdit(Graphics g)
    {
        int py1 = 55;
        int py2 = 200;
        
        // Only the send row (0) gets the card highlight; the input row shows focus through its
        // image instead.
        if(birthdayIndex==0)
        {
        	Menu.drawSelectBg(g, 0, py1, py2 - py1, true);
        }
        Tools.RenderLine(g, py1);
        Tools.RenderLine(g, py2);
        
        // Anchor 17 is HCENTER | TOP, centring the cake at the screen's middle x.
        g.drawImage(MainCanvas.birthday_cake1, MainCanvas.screenWidth>>1, 80, 17);
        
        g.setColor(MenuBase.textBlue);
        
        g.setFont(MenuBase.smallPlainFont);
        
        // Caption is "for" + name + string 52, centred the same way.
        String s = "为" + birthday.items[subItemIndex].fname + MainCanvas.gameStr[52];
        g.drawString(s, MainCanvas.screenWidth>>1, 160, 17);
        
        // Anchor 36 is BOTTOM | LEFT, so the bar rests on top of the command bar; the focused
        // image marks row 1.
        if(birthdayIndex==1)
        	g.drawImage(MainCanvas.replyInputFocusImg, 8, MainCanvas.screenHeight-Menu.commandBarHeight, 36);
        else
        	g.drawImage(MainCanvas.replyInputImg, 8, MainCanvas.screenHeight-Menu.commandBarHeight, 36);
        
        if(birthdayIndex==1)
        	g.setColor(0);
        else  
        	g.setColor(MenuBase.textGray);
        
        g.setFont(MenuBase.smallPlainFont);
        Tools.drawString(g, 53, 10, MainCanvas.screenHeight-Menu.commandBarHeight-5, 36);
        
        String sss = birthdayScript;
        // Longer greetings are cut to 8 characters so they fit the bar.
        if(birthdayScript.length()>8)
        {
        	sss = birthdayScript.substring(0, 8) + "...";
        }
        if(birthdayIndex==1)
        {
        	g.drawString(sss, 54, MainCanvas.screenHeight-Menu.commandBarHeight-5, 36);        
        	MenuBase.smallPlainFont.stringWidth(sss);
        }else
        {
        	// Placeholder string 52 stands in for an empty greeting while the bar is not focused.
        	if(birthdayScript.equals(""))
        		Tools.drawString(g, 52, 54, MainCanvas.screenHeight-Menu.commandBarHeight-5, 36);
        	else
        		g.drawString(sss, 54, MainCanvas.screenHeight-Menu.commandBarHeight-5, 36);
        }
    }
    
    /**
     * Redraws the screen the send started from (the editor or the menu, chosen by
     * birthday_sendPresent_show), dims it with six tiles of alphaBgImg 40 px apart below the top
     * bar, and draws a dialog showing string birthday_result_textId.
     */
    public void RenderBirthdayResult(Graphics g)
    {
    	if(birthday_sendPresent_show)
        {
    		RenderBirthdayEdit(g);
        }else
        {
        	RenderBirthdayMenu(g);
        }
        
    	// Six tiles at x 0, 40 .. 200.
    	for (int m = 0; m < 6; m++)
		{ 									
			g.drawImage(MainCanvas.alphaBgImg, 0+m*40, Menu.topBarHeight, 0);
		}
    	
    	g.drawImage(MainCanvas.loginErrorImg, 21, 107, 0);
    	g.drawImage(MainCanvas.smallLogoImg, 12, 118, 0);
    	
    	g.setColor(MenuBase.textBlue);
    	g.setFont(MenuBase.smallPlainFont);
    	// Anchor 17 centres the result text horizontally in the dialog.
    	Tools.drawString(g, birthday_result_textId, (MainCanvas.screenWidth>>1), 147, 17);
    	
    }
    
    /**
     * Two-pass list render: the rows are measured to locate the selection, formatFocus scrolls,
     * then rows are drawn with separators and the 'more' row when shown. An empty or missing list
     * draws nothing but the background and tab.
     */
    public void RenderBoard(Graphics g)
    {
    	// The same guard is repeated in the other list renderers, matching the guard in onKey.
    	if(board==null||board.items==null||board.items.size()<=0)
    		return;
    	
        int startY = Menu.currentTopY;
        int posY = startY;
        
        int num = board.items.size();
       
        if (num > 0)
        {
            // Measuring pass: testMode true skips drawing but records the selected row's position
            // and height.
            for (int i = 0; i < num; i++)
            {
                posY = drawBoardItem(g, posY, i, (i==subItemIndex), true);
            }
        }

        // The 'more' caption sits at x 8 here; the other lists use x 12.
        if (subItemNumMax == subItemNum)
        {
        	 posY = drawInboxGMG(g, 8, posY, (subItemIndex == subItemNum-1));
        }
        
        // Scrolls using the height from the measuring pass.
        formatFocus(g, posY);

        // The visible pass starts from the same y as the measuring pass, so a scroll change
        // appears on the next paint.
        posY = startY;
        for (int i = 0; i < num; i++)
        {            
            posY = drawBoardItem(g, posY, i, (i==subItemIndex), false);
            
            Tools.RenderLine(g, posY);
        }
     
        
        if (subItemNumMax == subItemNum)
        {
        	 posY = drawInboxGMG(g, 8, posY, (subItemIndex == subItemNum-1));
        }
       
        // The bar is drawn from the bottom of the last row.
        RenderScrollBar(g, posY);
        
   }
    
    /**
     * Same two-pass layout as RenderBoard, using drawBoardReplyItem rows.
     */
    public void RenderBoardReply(Graphics g)
    {
    	
    	if(boardReply==null||boardReply.items==null||boardReply.items.size()<=0)
    		return;
    	
    	int startY = Menu.currentTopY;
        int posY = startY;
        
        int num = boardReply.items.size();
       
        if (num > 0)
        {
            for (int i = 0; i < num; i++)
            {
                posY = drawBoardReplyItem(g, posY, i, (i==subItemIndex), true);
            }
        }

        if (subItemNumMax == subItemNum)
        {
        	 // The 'more' caption sits at x 12 in this list and the comment lists.
        	 posY = drawInboxGMG(g, 12, posY, (subItemIndex == subItemNum-1));
        }
        
        formatFocus(g, posY);

        posY = startY;
        for (int i = 0; i < num; i++)
        {            
            posY = drawBoardReplyItem(g, posY, i, (i==subItemIndex), false);
            
            Tools.RenderLine(g, posY);
        }
     
        
        if (subItemNumMax == subItemNum)
        {
        	 posY = drawInboxGMG(g, 12, posY, (subItemIndex == subItemNum-1));
        }
       
        RenderScrollBar(g, posY);
        
   }
    
    /**
     * Same two-pass layout as RenderBoard, using drawCommentItem rows in list mode (isDetail
     * false).
     */
    public void RenderComment(Graphics g)
    {
    	if(comment==null||comment.items==null||comment.items.size()<=0)
    		return;
    	
        int startY = Menu.currentTopY;
        int posY = startY;
        
        int num = comment.items.size();
       
        if (num > 0)
        {
            for (int i = 0; i < num; i++)
            {
                posY = drawCommentItem(g, posY, i, (i==subItemIndex), true, false);
            }
        }
       
        if (subItemNumMax == subItemNum)
        {
        	 posY = drawInboxGMG(g, 12, posY, (subItemIndex == subItemNum-1));
        }
        
        formatFocus(g, posY);

        posY = startY;
        for (int i = 0; i < num; i++)
        {            
            posY = drawCommentItem(g, posY, i, (i==subItemIndex), false, false);
            
            Tools.RenderLine(g, posY);
        }
     
        
        if (subItemNumMax == subItemNum)
        {
        	 posY = drawInboxGMG(g, 12, posY, (subItemIndex == subItemNum-1));
        }
       
        RenderScrollBar(g, posY);
        
   }
    /**
     * Same two-pass layout as RenderBoard, using drawCommentReplyItem rows in list mode.
     */
    public void RenderCommentReply(Graphics g)
    {
    	if(commentReply==null||commentReply.items==null||commentReply.items.size()<=0)
    		return;
    	
    	int startY = Menu.currentTopY;
        int posY = startY;
        
        int num = commentReply.items.size();
       
        if (num > 0)
        {
            for (int i = 0; i < num; i++)
            {
                posY = drawCommentReplyItem(g, posY, i, (i==subItemIndex), true, false);
            }
        }

        if (subItemNumMax == subItemNum)
        {
        	 posY = drawInboxGMG(g, 12, posY, (subItemIndex == subItemNum-1));
        }
        
        formatFocus(g, posY);

        posY = startY;
        for (int i = 0; i < num; i++)
        {            
            posY = drawCommentReplyItem(g, posY, i, (i==subItemIndex), false, false);
            
            Tools.RenderLine(g, posY);
        }
     
        
        if (subItemNumMax == subItemNum)
        {
        	 posY = drawInboxGMG(g, 12, posY, (subItemIndex == subItemNum-1));
        }
       
        RenderScrollBar(g, posY);
        
   }
       
    /**
     * Detail page layout: thread entries, then the 'more' row when shown (selected at detailNum -
     * 2), then the reply box (detailNum - 1). It measures once, lets formatFocus scroll and then
     * draws; drawBoardDetailItem returns posY unchanged for an index past the list.
     */
    public void RenderBoardDetail(Graphics g)
    {
        int startY = Menu.currentTopY;
        int posY = startY;
        
        int startX = startX2;
        
        int num = boardDetail[subItemIndex].items.size();
        if (num > 0)
        {
            for (int i = 0; i < num; i++)
            {
                // Entry i is selected when i == detailIndex, so entries take rows 0..num-1.
                posY = drawBoardDetailItem(g, startX, posY, i, false, (i==detailIndex), true);
               
            }
        }
        
        // detailNum == detailNumMax means the 'more' row is reachable.
        if (detailNum == detailNumMax)
        {
        	 posY = drawInboxGMG(g, 12, posY, (detailIndex == detailNum-2));
        }
        
        // The reply box is drawn in the measuring pass too, because it has no measuring mode.
        posY = drawInboxDetailReply(g, posY, (detailIndex == detailNum-1));
        
        formatFocus(g, posY);
        
        // The visible pass repeats the layout from the same starting y.
        posY = startY;
        
        for (int i = 0; i < num; i++)
        {
            posY = drawBoardDetailItem(g, startX, posY, i, false, (i==detailIndex), false);
        }
        
        if (detailNum == detailNumMax)
        {
        	 posY = drawInboxGMG(g, 12, posY, (detailIndex == detailNum-2));
        }
       
        posY = drawInboxDetailReply(g, posY, (detailIndex == detailNum-1));
       
        RenderScrollBar(g, posY);

    }
    
    /**
     * Same layout as RenderBoardDetail, using drawBoardReplyDetailItem for the entries.
     */
    public void RenderBoardReplyDetail(Graphics g)
    {
        int startY = Menu.currentTopY;
        int posY = startY;
        
        int startX = startX2;
        
        int num = boardReplyDetail[subItemIndex].items.size();
        if (num > 0)
        {
            for (int i = 0; i < num; i++)
            {
                posY = drawBoardReplyDetailItem(g, startX, posY, i, false, (i==detailIndex), true);
               
            }
        }
        
        if (detailNum == detailNumMax)
        {
        	 posY = drawInboxGMG(g, 12, posY, (detailIndex == detailNum-2));
        }
        
        posY = drawInboxDetailReply(g, posY, (detailIndex == detailNum-1));
        
        formatFocus(g, posY);
        
        posY = startY;
        
        for (int i = 0; i < num; i++)
        {
            posY = drawBoardReplyDetailItem(g, startX, posY, i, false, (i==detailIndex), false); 
        }
        
        if (detailNum == detailNumMax)
        {
        	 posY = drawInboxGMG(g, 12, posY, (detailIndex == detailNum-2));
        }
       
        posY = drawInboxDetailReply(g, posY, (detailIndex == detailNum-1));
       
        RenderScrollBar(g, posY);

    }
    
    /**
     * Single pass: the list row's entry is redrawn as the header (selected when detailIndex is 0),
     * replies follow with the selection shifted by one (reply i is row i + 1), then the 'more' row
     * and the reply box. formatFocus runs after drawing, so a scroll change shows on the next
     * paint.
     */
    public void RenderCommentReplyDetail(Graphics g)
    {
        int startY = Menu.currentTopY;
        int posY = startY;
       
        // isDetail true draws the header as a message bubble with extra bottom padding.
        posY = drawCommentReplyItem(g, posY, subItemIndex, (detailIndex==0), false, true);
       
        int startX = startX1;
    
        int num = commentReplyDetail[subItemIndex].items.size();
        for (int i = 0; i < num; i++)
        {
            // Reply i matches row i + 1 because the header occupies row 0.
            posY = drawCommentReplyDetailItem(g, startX, posY, i, false, (i==detailIndex-1), false);       
        }
      
      
        if (detailNum == detailNumMax)
        {
        	 posY = drawInboxDetailGMG(g, startX1, posY, (detailIndex == detailNum-2));
        }
       
        posY = drawInboxDetailReply(g, posY, (detailIndex == detailNum-1));
        
        // Scrolling is based on where everything was just drawn.
        formatFocus(g, posY);
        
        RenderScrollBar(g, posY);

    }
    /**
     * Same single-pass layout as RenderCommentReplyDetail, with separators under each reply.
     */
    public void RenderCommentDetail(Graphics g)
    {
        int startY = Menu.currentTopY;
        int posY = startY;
       
        posY = drawCommentItem(g, posY, subItemIndex, (detailIndex==0), false, true);
       
        int startX = startX1;
    
        int num = commentDetail[subItemIndex].items.size();
        for (int i = 0; i < num; i++)
        {
            posY = drawCommentDetailItem(g, startX, posY, i, false, (i==detailIndex-1), false);       
            // A separator after each reply.
            Tools.RenderLine(g, posY);
        }
      
      
        if (detailNum == detailNumMax)
        {
        	 posY = drawInboxDetailGMG(g, startX1, posY, (detailIndex == detailNum-2));
        }
       
        posY = drawInboxDetailReply(g, posY, (detailIndex == detailNum-1));
        
        formatFocus(g, posY);
        
        RenderScrollBar(g, posY);

    }
    /**
     * Single pass: the thread's messages, the 'more' row when shown, and the reply box with a lock
     * icon; formatFocus then scrolls for the next paint.
     */
    public void RenderInboxDetail(Graphics g)
    {
        int startY = Menu.currentTopY;
        int posY = startY;
        
       
        int num = inboxDetail[subItemIndex].items.size();
        if (num > 0)
        {         
            for (int i = 0; i < num; i++)
            {
                posY = drawInboxDetailItem(g, posY, i, (i==detailIndex), false);
            }
        }
        
        if (detailNum == detailNumMax)
        {
        	 posY = drawInboxDetailGMG(g, startX1, posY, (detailIndex == detailNum-2));
        }
        
        // The inbox reply box is the only one drawn with the lock icon.
        posY = drawInboxDetailReply(g, posY, (detailIndex == detailNum-1), true);
        
        formatFocus(g, posY);

        RenderScrollBar(g, posY);

    }
    
    /**
     * Single pass: rows are drawn at once, so each row's highlight uses the selectBarHeight
     * measured in the previous paint; formatFocus then scrolls for the next paint.
     */
    public void RenderInbox(Graphics g)
    {
    	if(inbox==null||inbox.items==null||inbox.items.size()<=0)
    		return;
    	
        int startY = Menu.currentTopY;
        int posY = startY;
        
        int num = inbox.items.size();
        
        if (num > 0)
        {
            for (int i = 0; i < num; i++)
            {
                // testMode false: every visible row is painted in this pass.
                posY = drawInboxItem(g, posY, i, (i==subItemIndex), false);
                
                Tools.RenderLine(g, posY);
            }
        }

        if (subItemNumMax == subItemNum)
        {
        	 posY = drawInboxGMG(g, 12, posY, (subItemIndex == subItemNum-1));
        }
       
        formatFocus(g, posY);
        RenderScrollBar(g, posY);
        
   }
    
   
    /**
     * Moves Menu.currentTopY by one step per call and returns false when the view is at the top
     * and the content ends above the command bar. It aims to centre the selected row vertically
     * and never scrolls above the top of the content.
     */
    public boolean formatFocus(Graphics g, int posY)
    {
        int maxPosY = MainCanvas.screenHeight - Menu.commandBarHeight;
        // Nothing is scrolled and everything fits, so no movement is needed.
        if (Menu.currentTopY >= Menu.topY && posY <= maxPosY)
            return false;

        // Target top for a centred selection; for example a 320 px screen and a 60 px row give
        // 130.
        int selectTargerPosY = (MainCanvas.screenHeight - selectBarHeight) / 2;

        // Content ends above the command bar while the view is scrolled: move down by the gap,
        // capped so currentTopY does not pass topY. Example: topY 30, currentTopY -50, posY 250
        // and maxPosY 290 give +min(40, 80) = 40, leaving -10.
        if (posY< maxPosY)
        {
            Menu.currentTopY += Math.min((maxPosY - posY), Menu.topY - Menu.currentTopY);
        }
        else if (selectBarPosY > selectTargerPosY && posY > maxPosY)
        {

            // Selection below the centre with content running past the bottom: scroll up by the
            // smaller of the overflow and the distance to the centre.
            int h1 = posY - maxPosY;
            int h2 = selectBarPosY - selectTargerPosY;

            // The step is capped at frameSpeed's value before this call's +10. From 20 the steps
            // are 20, then 30, then the whole distance, because the third call raises frameSpeed
            // to 50 before the check; frameSpeed 50 set elsewhere jumps at once.
            int h3 = Menu.frameSpeed;

            if(Menu.frameSpeed<50)
	        	Menu.frameSpeed+=10;
        	
            int h = Math.min(h1, h2);
            if(Menu.frameSpeed>=50)
            	Menu.currentTopY -= h;
            else
            	Menu.currentTopY -= Math.min(h, h3);
        }
        else if (selectBarPosY < selectTargerPosY && Menu.currentTopY < Menu.topY)
        {

            // Selection above the centre while scrolled: move down toward the top by the smaller
            // of the distance to topY and the distance to the centre, with the same easing.
            int h1 = Menu.topY - Menu.currentTopY;
            int h2 = selectTargerPosY - selectBarPosY;

            int h3 = Menu.frameSpeed;
            if(Menu.frameSpeed<50)
	        	Menu.frameSpeed+=10;
            
            int h = Math.min(h1, h2);
            if(Menu.frameSpeed>=50)
            	Menu.currentTopY += h;
            else
            	Menu.currentTopY += Math.min(h, h3);
        }
        else
        {
            // Nothing to move: easing starts again from 20 for the next movement.
            Menu.frameSpeed = 20;
        }

        return true;
    }

    /**
     * Draws one message of the open thread and returns the y below it. Own messages and others'
     * get different bubble backgrounds, sized by the paintHeight stored on the previous draw. The
     * first message is preceded by the group description when there is one; its height is added to
     * posY but left out of the bubble, the highlight and paintHeight.
     */
    public int drawInboxDetailItem(Graphics g, int posY, int i,  boolean select, boolean testMode)
    {

        Font font1 = MenuBase.smallPlainFont;
        Font font2 = MenuBase.smallPlainFont;
        
        int nameHei = font1.getHeight();
        int linespace = 4;
        int startX = startX2;
        
        int startY = posY;
        
        MessageInboxDetailItem item = (MessageInboxDetailItem) inboxDetail[subItemIndex].items.elementAt(i);
        
        // Only message 0 carries the description, and only for group threads whose description was
        // built.
        if (i == 0 && inboxDetail[subItemIndex].friendsName.length >1&& inboxDetail[subItemIndex].description != null)
        {
            posY+=linespace;
        	if (!testMode)
            {
                // Parts whose top lies outside -45..300 are not drawn but are still counted in
                // posY, so rows below keep their places.
                if ((posY >= -45 && posY <= 300))
                {
                    g.setFont(font1);
                
                    inboxDetail[subItemIndex].description.setColor(MenuBase.textGray7);
                    inboxDetail[subItemIndex].description.setPosition(7, posY);
                    inboxDetail[subItemIndex].description.paint(g);
                }
            }

            posY += inboxDetail[subItemIndex].description.getHeight();
            
            // The bubble and selection start below the description.
            startY = posY;
        }
       
        // Own messages are recognised by fuid matching the logged-in uid.
        if(item.fuid.equals(KxMIDlet.inter.kaixinUID))
        {
        	Menu.drawMessageBg(g, 0, posY, item.paintHeight, select, true);
        } else
        {
        	Menu.drawMessageBg(g, 0, posY, item.paintHeight, select, false);
        }
        posY+=linespace;
        
        if (!testMode)
        {
            //draw friend logo
            if ((posY >= -45 && posY <= 300))
            {
                g.drawImage(MainCanvas.defaultIconImg25, 9, posY, 0);
                
                if (item.ficon != null)
                {
                    g.drawImage(item.ficon, 12, posY+3, 0);
                }
                else
                {
                    g.drawImage(MainCanvas.friendDefaultImg25, 12, posY+3, 0);
                }
            
                Tools.setColor(g, MenuBase.loginTextBlue);
                g.setFont(font1);
                g.drawString(item.fname, startX,posY, 0);
                        
                
                g.setFont(font2);
                g.setColor(MenuBase.textTime);
                // The time is right-aligned 18 px from the edge and shifted by the difference
                // between the two fonts' heights, which is 0 here because both are the same font.
                g.drawString(item.ctime, MainCanvas.screenWidth-18, posY + font1.getHeight() - font2.getHeight(), Graphics.TOP | Graphics.RIGHT);
                
            }
        }
        posY+=(nameHei+linespace);
        
        
        if (!testMode)
        {

            if ((posY >= -45 && posY <= 300))
            {
                // Gray text, black when the message is selected.
                item.content.setColor(MenuBase.textGray);
                if(select)
                	item.content.setColor(0);
                
                item.content.setPosition(startX,posY);
                item.content.paint(g);
            }
        }
        
      

        // The content's full height counts even when it was not drawn.
        posY+=item.content.getHeight();
        
        posY += linespace;
        
        // 18 px bottom padding under each bubble.
        posY+=18;
       
        // The selection covers the bubble only, starting after the description.
        if(select)
        {
            selectBarPosY = startY;
            selectBarHeight = posY - startY;
        }
        
        // Stored so the next draw can size the bubble background.
        item.paintHeight = posY - startY;
        
        return posY;
    }
    
    /**
     * Detail pages use the same 'more' row as the lists.
     */
    public int drawInboxDetailGMG(Graphics g, int posX, int posY, boolean select)
    {
        return drawInboxGMG(g, posX, posY, select);
    }

    /**
     * Reply box without the lock icon.
     */
    public int drawInboxDetailReply(Graphics g, int posY, boolean select )
    {
    	return drawInboxDetailReply(g, posY, select, false);
    }
    
    /**
     * Draws the reply box and returns the y below it. The box is pinned above the command bar when
     * the content is short, but the returned y ignores that shift so formatFocus sees the real end
     * of the content.
     */
    public int drawInboxDetailReply(Graphics g, int posY, boolean select, boolean lock )
    {
        // Restores the full clip, which the scrollers drawn before may have narrowed.
        g.setClip(0, 0, MainCanvas.screenWidth, MainCanvas.screenHeight);
    	
    	// keep the reply box pinned to the bottom when the content is short
    	int buchang = 0;
        // py is the top of a box resting on the command bar. Example: screen 320, command bar 30
        // and box 40 give py 250; posY 180 draws the box at 250 and returns 250 + 4 + 40 + 4 - 70
        // = 228, the same as an unpinned box would.
        int py = MainCanvas.screenHeight-Menu.commandBarHeight-MainCanvas.replyInputImg.getHeight();
    	if(posY < py)
    	{
    		buchang = py - posY;
    		posY = py;
    	}

    	int linespace = 4;
    	
    	int boxHei = MainCanvas.replyInputImg.getHeight();
    	
        int startX = startX1-4;
        
        if(select)
        g.drawImage(MainCanvas.replyInputFocusImg, startX1-6, posY + linespace, 20);
        else
        g.drawImage(MainCanvas.replyInputImg, startX1-6, posY + linespace, 20);
        
        // The lock icon sits at a fixed x of 208.
        if(lock)
        {
            g.drawImage(MainCanvas.lockImg, 208, posY + linespace+10, 20);
        }

        // The focused image marks selection; the highlight covers the box plus 4 px above and
        // below.
        if(select)
        {
            selectBarPosY = posY;
            selectBarHeight = linespace + boxHei + linespace ;
        }else
        {
        	g.setColor(MenuBase.textGray);
        }
        posY += linespace;
        
        g.setFont(MenuBase.smallPlainFont);
        // Prompt string 134 inside the box, 7 px below its top.
        Tools.drawString(g, 134, 12, posY + 7, 0);
        
        posY+=(boxHei+linespace);
        
        // Subtracting the pinning shift makes the result independent of where the box was drawn.
        return posY - buchang;
    }
    /**
     * Draws one birthday row: a header line, the sentence (or a line for the day itself when
     * leftDay is 0), the day count when days remain, and, on the selected row only, an expanded
     * block listing the two actions with done marks. That block is included in selectBarHeight, so
     * the selected row is taller than the others.
     */
    public int drawBirthdayItem(Graphics g, int posY, int i, boolean select, boolean testMode)
    {
    	
        Font font1 = MenuBase.midBoldFont;
        Font font2 = MenuBase.smallPlainFont;
        // Line height of the bold font, used as the header row's height.
        int nameHei = font1.getHeight();
        int linespace = 4;
        int startX = 48;
        int startY = posY;
        int endX = MainCanvas.screenWidth - 12;

        // The highlight uses the height measured in the measuring pass, which includes the
        // expanded block.
        if (select && !testMode && (posY >= -45 && posY <= 300))
        {
        	
            Menu.drawSelectBg(g, 0, posY, selectBarHeight);
            
        }
       
        
        MessageBirthdayListItem item = (MessageBirthdayListItem) birthday.items[i];
        
        posY += linespace;
        
        if(!testMode && (posY >= -45 && posY <= 300))
        {
        	if (!testMode )
            {
                //draw friend logo
                if ((posY >= -45 && posY <= 300))
                {

                    g.drawImage(MainCanvas.defaultIconImg, 9, posY, 0);
                    
                    if (item.ficon != null)
                    {
                        g.drawImage(item.ficon, 12, posY+3, 0);
                    }
                    else
                    {
                        g.drawImage(MainCanvas.friendDefaultImg, 12, posY+3, 0);
                    }
                }
            }
            
            g.setFont(font2);
        
            g.setColor(MenuBase.textGray);
            if(select)
            	g.setColor(0);
    	    
            // Anchor 36 (BOTTOM | LEFT) sets the header text's bottom at posY + nameHei, beside
            // the avatar.
            Tools.drawString(g, 49, startX, posY+nameHei,  36);
        }
        
        posY += (nameHei+linespace);
        
        // The line for the day itself is drawn whatever testMode is.
        if(birthday.items[i].leftDay==0)
        {
        	g.setFont(font2);
        
	        g.setColor(MenuBase.textGray);
	        if(select)
	        	g.setColor(0);
	        
		    String s = "今天是";
		    g.drawString(s, startX, posY, 0);
		    
		    int wid = font2.stringWidth(s);
		    g.setColor(MenuBase.textBlue);
		    g.drawString(birthday.items[i].fname, startX + wid, posY, 0);
		    
		    g.setColor(MenuBase.textGray);
	        if(select)
	        	g.setColor(0);
	        
		    int wid2 = font2.stringWidth(birthday.items[i].fname);
		    g.drawString("的生日。", startX + wid + wid2, posY, 0);
        	
		    // One line plus spacing for the day itself.
		    posY += (MenuBase.smallFontHeight + linespace);
        }else
        {
        	
            if (!testMode && (posY >= -45 && posY <= 300))
            {
                g.setColor(MenuBase.textBlue);
                g.drawString(birthday.items[i].fname, startX, posY, 0);
                
                int wid = font2.stringWidth(birthday.items[i].fname);
                
                g.setColor(MenuBase.textGray);
                if(select)
                	g.setColor(0);
                
    			// Only the first wrapped line follows the name; later lines start at startX.
    			if (birthday.items[i].contents != null && birthday.items[i].contents.length > 0)
    			{
    				for(int k=0; k<birthday.items[i].contents.length; k++)
    				{
    					if(k>0)
    					{
    						wid = 0;
    					}
    					g.drawString(birthday.items[i].contents[k], startX + wid, posY + MenuBase.smallFontHeight*k,0);
    				}
    			}
            }
            // posY moves past the wrapped lines even when they were not drawn.
            if(birthday.items[i].contents!=null&&birthday.items[i].contents.length>0)
            {
            	posY += birthday.items[i].contents.length*MenuBase.smallFontHeight + linespace;
            }
        }
       
        int Hei = 32;
        
        // The count block exists only while days remain.
        if(birthday.items[i].leftDay>0)
		{
            if (!testMode && (posY >= -45 && posY <= 300))
            {
                g.setFont(MenuBase.bigBoldFont);
                g.setColor(MenuBase.textBlue);
                g.drawString(""+birthday.items[i].leftDay, startX, posY + Hei + 3, 36);
                
                g.setFont(MenuBase.smallPlainFont);
                g.setColor(MenuBase.textGray);
                if(select)
                	g.setColor(0);
                
                g.drawString("天", startX + 30, posY + Hei, 36);
            }
            // 32 px block plus spacing.
            posY += Hei;
            posY += linespace;
        }
        
		
		
		// Only the selected row shows the actions.
		if(select)
		{
			
			if(!testMode && (posY >= -45 && posY <= 300))
			{
				g.drawImage(MainCanvas.spaceLineImg2, 0, posY, 0);				//add spaceline img
				
				 g.setColor(0);
			     Tools.drawString(g, 50, startX, posY+linespace*2, 0);
			}
		    // Space for the separator image and the prompt line.
		    posY += linespace*2 + MenuBase.smallFontHeight;
		    
		    posY += linespace;
			
			// With neither action done a single prompt line is shown; otherwise two status lines
			// follow, each gray with a done icon or blue when still to do.
			if(!birthday.items[i].presentSent&&!birthday.items[i].calendarAdded)
			{
				 if(!testMode && (posY >= -45 && posY <= 300))
				 {
			         g.setColor(MenuBase.textBlue);
			         Tools.drawString(g, 59, startX, posY, 0);
				 }
			     
			    posY += MenuBase.smallFontHeight;
			    
			    posY += linespace;
			}else
			{
				 if(!testMode && (posY >= -45 && posY <= 300))
				 {
					 // Done icons sit 20 px left of the text.
					 if(birthday.items[i].presentSent)
					 {
				         g.setColor(MenuBase.textGray);
				         g.drawImage(MainCanvas.iconDone, startX-20, posY, 0);
				         Tools.drawString(g, 56, startX, posY, 0);
					 } else
					 {
				         g.setColor(MenuBase.textBlue);
				         Tools.drawString(g, 55, startX, posY, 0);
					 }
			         
					 if(birthday.items[i].calendarAdded)
					 {
				         g.setColor(MenuBase.textGray);
				         g.drawImage(MainCanvas.iconDone, startX-20, posY+linespace+MenuBase.smallFontHeight, 0);
				         Tools.drawString(g, 58, startX, posY+linespace+MenuBase.smallFontHeight, 0);
					 } else
					 {
				         g.setColor(MenuBase.textBlue);
				         Tools.drawString(g, 57, startX, posY+linespace+MenuBase.smallFontHeight, 0);
					 }
				 }
			     
			    // Two status lines with spacing.
			    posY += MenuBase.smallFontHeight*2;
			    posY += linespace*2;
			}
		}
		
	    // The row's full height, expanded block included, becomes the highlight height.
	    if(select)
	    {
	        selectBarPosY = startY;
	        selectBarHeight = posY - startY;
	    }
        return posY;

    }
    /**
     * Draws one system row: icons and app caption on the first line with the time right-aligned at
     * endX, then the wrapped text. The highlight uses item.paintHeight, which is updated only
     * while the row is selected.
     */
    public int drawSystemItem(Graphics g, int posY, int i, boolean select, boolean testMode)
    {
        Font font1 = MenuBase.smallPlainFont;
       
        int nameHei = font1.getHeight();
        int linespace = 4;
        int startX = startX2;
        int startY = posY;
        int endX = MainCanvas.screenWidth - rightSpace1;

        MessageSystemItem item = (MessageSystemItem) system.items.elementAt(i);
        
        // paintHeight holds the height from the last time this row was drawn selected.
        if (select && !testMode && (posY >= -45 && posY <= 300))
        {
            Menu.drawSelectBg(g, 0, posY, item.paintHeight);
        }

        posY+=linespace;
        
        if(!testMode && (posY >= -45 && posY <= 300))
        {
	        // The system icon sits where the avatar sits in other lists; the app icon goes at
	        // startX2.
	        g.drawImage(MainCanvas.systemMes_icon, 9, posY, 0);
		    if(item.ficon!=null)
		    		g.drawImage(item.ficon, startX2, posY, 0);
        }
       
        
        if(!testMode && (posY >= -45 && posY <= 300))
        {
        	 g.setColor(select?0:MenuBase.textGray);
             g.setFont(font1);      
        	 // Caption 20 px right of the app icon, bottom-anchored on the first line.
        	 g.drawString(item.appinfo, startX2+20, posY+nameHei, 36);
             
             g.setColor(MenuBase.textTime);
             g.setFont(MenuBase.smallPlainFont);
             // Time is bottom-right anchored at endX on the same line.
             g.drawString(item.ctime, endX, posY + nameHei  , Graphics.BOTTOM | Graphics.RIGHT);           
        }
        
        posY += (nameHei+linespace);
        
        if (!testMode && (posY >= -45 && posY <= 300))
        {
            item.content.setColor(select ? 0 : MenuBase.textGray);
            item.content.setPosition(startX,posY);
            item.content.paint(g);
        }
        // Text height plus spacing closes the row.
        posY += item.content.getHeight()+linespace; 
        
        
        
        // Selected rows record both the selection and their own height for the next highlight.
        if(select)
        {
            selectBarPosY = startY;
            item.paintHeight = selectBarHeight = posY - startY;
        }
        return posY;
    }

    /**
     * Row in the board-reply list: the sender block with the wrapped action phrase, then a count
     * line when cnum > 0. isSon is passed as true, so the helper adds no padding of its own, and
     * this method adds 7 px on top.
     */
    public int drawBoardReplyItem(Graphics g, int posY,int i, boolean select, boolean testMode)
    {
        int linespace = 4;
        int startX = startX2;
        int startY = posY;
        
        int topHei = 22;
        
        int endX = MainCanvas.screenWidth - 12;
        
        MessageBoardReplyListItem item = (MessageBoardReplyListItem) boardReply.items.elementAt(i);
       
        if (select && !testMode && (posY >= -45 && posY <= 300))
        {
            Menu.drawSelectBg(g, 0, posY, selectBarHeight);
        }
            
		// Top padding that the helper skips for isSon true.
		posY+=7;
			        
		
	        // simi is true for mtype 1, which adds the red label string 66 beside the name.
	        posY = drawNormalDetailItemIcon(g, startX, posY, true, select, testMode, ((item.mtype==1)?true:false), item.ficon, "我在",item.fname, item.action, item.content, item.ctime);
        
		//show the comment count in the next line
		if (item.cnum > 0 )
		{
			// The count line is drawn only when visible but always takes its height.
			if(!testMode && (posY >= -45 && posY <= 300))
			{
				String info = "共"+item.cnum+"条";
				
				 g.setColor(MenuBase.textGray);
	             g.drawString(info, startX, posY, 0);
			}    
	        posY += MenuBase.smallFontHeight;
	        
	        posY += linespace;
           
		}
		// Height covers the count line when there is one.
		if(select)
	    {
		 selectBarPosY = startY;
	     selectBarHeight = posY - startY;
	    }
        return posY;
    }

    /**
     * Draws thread entry i and returns posY unchanged when i is past the list. Entry 0 is drawn
     * with an avatar at startX; later entries go through drawNormalDetailItem at startX1 without
     * one. The first entry and the replies get different labels.
     */
    public int drawBoardReplyDetailItem(Graphics g, int startX, int posY, int i, boolean isSon, boolean select, boolean testMode)
    {
        // A guard against indexes beyond the stored entries.
        if (boardReplyDetail[subItemIndex].items == null || boardReplyDetail[subItemIndex].items.size() <= i)
            return posY;
          
        int startY = posY;  
        MessageBoardReplyDetailItem item = (MessageBoardReplyDetailItem) boardReplyDetail[subItemIndex].items.elementAt(i);
       
		// Own entries get the own-message background; its height is this entry's paintHeight from
		// the previous draw.
		if(item.fuid.equals(KxMIDlet.inter.kaixinUID))
        {
			Menu.drawMessageBg(g, 0, posY+1, item.paintHeight, select, true);
        }
        else
        {
        	Menu.drawMessageBg(g, 0, posY+1, item.paintHeight, select, false);
        }
        // The first entry is labelled as the original message, later ones as replies.
        String s = "留言道：";
        if(i>0)
        	s = "回复道：";
        
        
        MessageBoardReplyListItem citem = (MessageBoardReplyListItem) boardReply.items.elementAt(subItemIndex);
       
        int py;
        
        // Only entry 0 shows an avatar and the mtype label.
        if(i==0)
        {
		    py = drawNormalDetailItemIcon(g, startX, posY, isSon, select, testMode, ((citem.mtype==1)?true:false), item.ficon, null,item.fname, s, item.content, item.ctime);
        }else
        {
        	// Replies are indented to startX1 instead of the passed startX.
        	py = drawNormalDetailItem(g, startX1, posY, isSon, select, testMode, item.fname, s, item.content, item.ctime);
        }
        
        // Stored for the next draw's background height.
        item.paintHeight = py - startY;
        
        return py;
    }
    
    /**
     * Row in the board list: a sender block with a fixed label, then a count line with an unread
     * suffix when cnum > 1.
     */
    public int drawBoardItem(Graphics g, int posY,int i, boolean select, boolean testMode)
    {
        int linespace = 4;
        int startX = startX2;
        int startY = posY;
        
        MessageBoardListItem item = (MessageBoardListItem) board.items.elementAt(i);
       
        // The highlight uses the height recorded in the measuring pass.
        if (select && !testMode && (posY >= -45 && posY <= 300))
        {
            Menu.drawSelectBg(g, 0, posY, selectBarHeight);
        }
            
		posY+=7;
		
		String s = "留言道：";

		// isSon true: this method supplies the padding itself.
		posY = drawNormalDetailItemIcon(g, startX, posY, true, select, testMode, ((item.mtype==1)?true:false), item.ficon, null,item.fname, s, item.content, item.ctime);
        
		//show the comment count in the next line
		if (item.cnum > 1 )
		{
			if(!testMode && (posY >= -45 && posY <= 300))
			{
				String info = "共"+item.cnum+"条";
				
				g.setColor(MenuBase.textGray);
	            g.drawString(info, startX, posY, 0);
	            
	            if(item.unread>0)
	            {
                    // Unread count in red, 50 px right of the total, with suffix string 70.
                    info = "("+item.unread+MainCanvas.gameStr[70]+")";
                    g.setColor(MenuBase.textRed);
                    g.drawString(info, startX+50, posY, 0);
	            	
	            }
			}    
	        posY += MenuBase.smallFontHeight;
	        
	        posY += linespace;
           
		}
		if(select)
	    {
		 selectBarPosY = startY;
	     selectBarHeight = posY - startY;
	    }
        return posY;
    }
    
    
    /**
     * Draws board thread entry i, the same way drawBoardReplyDetailItem draws board-reply entries.
     */
    public int drawBoardDetailItem(Graphics g, int startX, int posY, int i, boolean isSon, boolean select, boolean testMode)
    {
        if (boardDetail[subItemIndex].items == null || boardDetail[subItemIndex].items.size() <= i)
            return posY;
        
        int startY = posY;
        
        MessageBoardDetailItem item = (MessageBoardDetailItem) boardDetail[subItemIndex].items.elementAt(i);
        // The list row supplies mtype for the label on entry 0.
        MessageBoardListItem citem = (MessageBoardListItem) board.items.elementAt(subItemIndex);
        if(item.fuid.equals(KxMIDlet.inter.kaixinUID))
        {
			Menu.drawMessageBg(g, 0, posY+1, item.paintHeight, select, true);
        }
        else
        {
        	Menu.drawMessageBg(g, 0, posY+1, item.paintHeight, select, false);
        }
        
        String s = "留言道：";
        if(i>0)
        	s = "回复道：";
        
        int py;
        if(i==0)
        {
		    py = drawNormalDetailItemIcon(g, startX, posY, isSon, select, testMode, ((citem.mtype==1)?true:false), item.ficon, null,item.fname, s, item.content, item.ctime);
        }else
        {
        	// Replies are drawn at x 12, the same as startX1.
        	py = drawNormalDetailItem(g, 12, posY, isSon, select, testMode, item.fname, s, item.content, item.ctime);
        }
        
        item.paintHeight = py - startY;
        
        return py;
    }
    
    /**
     * Entry without an avatar: the name, the optional action text right after it and the time
     * right-aligned, all bottom-anchored on a 22 px top line; then the content and 18 px of
     * padding. The height is 22 + 4 + content + 18, and isSon does not change this layout.
     */
    public int drawNormalDetailItem(Graphics g, int startX, int posY, boolean isSon, boolean select, boolean testMode, String fname, String action, KaixinTextScroller content, String ctime)
    {
        Font font1 = MenuBase.smallPlainFont;
        
        Font font2 = MenuBase.smallPlainFont;
       
        int linespace = 4;
        
        int startY = posY;
        
        int topHei = 22;
        
        int endX = MainCanvas.screenWidth - rightSpace1;
        
        if(!testMode && (posY >= -45 && posY <= 300))
	    {
            g.setColor(MenuBase.textBlue);
            g.setFont(font1);                  
	        // Anchor 36 (BOTTOM | LEFT) places the name's bottom at posY + 22.
	        g.drawString(fname, startX,posY+topHei,36);
	        if(action!=null)
	        {
	            g.setColor(MenuBase.textGray);
	            g.setFont(font2);
	            // Action text starts right where the name ends.
	            g.drawString(action, startX+font1.stringWidth(fname),posY+topHei,36);
	        }
	        
	        g.setFont(font2);
		    Tools.setColor(g, MenuBase.loginTextGray);
		    // Time right-aligned at endX on the same baseline line.
		    g.drawString(ctime,endX, posY+topHei, Graphics.BOTTOM | Graphics.RIGHT);
		    
	     }
		 // Content starts 26 px below the entry's top.
		 posY+=(topHei+linespace);
	        
		 if (!testMode)
	        {

	            if ((posY >= -45 && posY <= 300))
	            {

	                content.setColor(select ? 0 : MenuBase.textGray);
	                content.setPosition(startX,posY);
	                content.paint(g);
	           
	            }
	        }
	        posY+=content.getHeight();
	       
	        // Fixed bottom padding between entries.
	        posY+=18;
	        if(select)
	        {
	            selectBarPosY = startY;
	            selectBarHeight = posY - startY;
	        }
	        return posY;
    }
    
    /**
     * Entry with an avatar: time and avatar on the first line, then an optional prefix, the name
     * and the action text on the second, then the content. isSon false adds 7 px on top and 4 + 18
     * px at the bottom; true leaves that padding to the caller.
     */
    public int drawNormalDetailItemIcon(Graphics g, int startX, int posY, boolean isSon, boolean select, boolean testMode, boolean simi, Image ficon, String action1, String fname, String action, KaixinTextScroller content, String ctime)
    {
        Font font1 = MenuBase.smallPlainFont;
        
        Font font2 = MenuBase.smallPlainFont;
       
        int linespace = 4;
        
        int startY = posY;
        
        int topHei = 14;
        
        int endX = MainCanvas.screenWidth - rightSpace1;
        
        // Top padding only for a standalone entry.
        if(!isSon)
			posY+=7;
        if(!testMode && (posY >= -45 && posY <= 300))
	    {
            g.setFont(font2);
		    Tools.setColor(g, MenuBase.loginTextGray);
		    // The time is top-right anchored on the first line.
		    g.drawString(ctime,endX, posY+1, Graphics.TOP | Graphics.RIGHT);
		    
		    // Avatar frame at x 9, with the icon or a default image at x 12 inside it.
		    g.drawImage(MainCanvas.defaultIconImg, 9, posY-1, 0);
		    
		    if(ficon!=null)
		    		g.drawImage(ficon, 12, posY+2, 0);
		    else g.drawImage(MainCanvas.friendDefaultImg, 12, posY+2, 0);
		    
	     }
        // The red label goes next to the time line, at startX.
        if(simi)
        {
			g.setFont(font2);
			g.setColor(MenuBase.textRed);
		    Tools.drawString(g, 66, startX, posY+1,0);
        }
		    
		 // Moves 14 + 4 + 2 = 20 px down to the name line.
		 posY+=(topHei+linespace+2);
	        
		 if(!testMode && (posY >= -45 && posY <= 300))
	     {
			 int px = startX;
         	// The optional prefix pushes the name right by its width.
         	if(action1!=null)
         	{
	            g.setColor(MenuBase.textGray);
	            g.setFont(font2);
	            g.drawString(action1, px,posY, 0);
	            px += font2.stringWidth(action1);
         	}
         	
         	g.setColor(MenuBase.textBlue);
            g.setFont(font1);                  
	        g.drawString(fname, px,posY,0);
	        
	        if(action!=null)
	        {
	            g.setColor(MenuBase.textGray);
	            g.setFont(font2);
	            // Action text continues right after the name.
	            g.drawString(action, px+font1.stringWidth(fname),posY,0);
	        }
        }

        
        // One line for the name row.
        posY+=(MenuBase.smallFontHeight + 2);
        
		 if (!testMode)
	        {

	            if ((posY >= -45 && posY <= 300))
	            {

	                content.setColor(select ? 0 : MenuBase.textGray);
	                content.setPosition(startX,posY);
	                content.paint(g);
	           
	            }
	        }
	        posY+=content.getHeight();
	       
	        // Bottom padding only for a standalone entry.
	        if(!isSon)
				posY+=linespace;
	        if(!isSon)
	        	posY+=18;
	        
	        if(select)
	        {
	            selectBarPosY = startY;
	            selectBarHeight = posY - startY;
	        }
	        return posY;
    }
    
    /**
     * Same as the String overload, except that the action is a wrapped scroller painted from
     * startX, which relies on the offset it was built with to start after the prefix and name.
     * posY advances by the scroller's full height because the phrase may wrap over several lines.
     */
    public int drawNormalDetailItemIcon(Graphics g, int startX, int posY, boolean isSon, boolean select, boolean testMode, boolean simi, Image ficon, String action1, String fname, KaixinTextScroller action, KaixinTextScroller content, String ctime)
    {
        Font font1 = MenuBase.smallPlainFont;
        
        Font font2 = MenuBase.smallPlainFont;
       
        int linespace = 4;
        
        int startY = posY;
        
        int topHei = 14;
        
        int endX = MainCanvas.screenWidth - rightSpace1;
        
        if(!isSon)
			posY+=7;
        if(!testMode && (posY >= -45 && posY <= 300))
	    {
            g.setFont(font2);
		    Tools.setColor(g, MenuBase.loginTextGray);
		    g.drawString(ctime,endX, posY+1, Graphics.TOP | Graphics.RIGHT);
		    
		    g.drawImage(MainCanvas.defaultIconImg, 9, posY-1, 0);
		    
		    if(ficon!=null)
		    		g.drawImage(ficon, 12, posY+2, 0);
		    else g.drawImage(MainCanvas.friendDefaultImg, 12, posY+2, 0);
		    
	     }
        if(simi)
        {
			g.setFont(font2);
			g.setColor(MenuBase.textRed);
		    Tools.drawString(g, 66, startX, posY+1,0);
        }
		    
		 posY+=(topHei+linespace+2);
	        
		 if(!testMode && (posY >= -45 && posY <= 300))
	     {
			 int px = startX;
         	if(action1!=null)
         	{
	            g.setColor(MenuBase.textGray);
	            g.setFont(font2);
	            g.drawString(action1, px,posY, 0);
	            px += font2.stringWidth(action1);
         	}
         	
         	g.setColor(MenuBase.textBlue);
            g.setFont(font1);                  
	        g.drawString(fname, px,posY,0);
	        
	        if(action!=null)
	        {
	        	action.setColor(MenuBase.textGray);
		        // Painted at startX, not after the name; the scroller's construction offset leaves
		        // the room.
		        action.setPosition(startX,posY);
		        action.paint(g);
	        }
        }

        // Wrapped action height when present, one line otherwise.
        if(action!=null)
        {
	        posY+=(action.getHeight());
        }else
        {
        	posY+=(MenuBase.smallFontHeight + 2);
        }
        
		 if (!testMode)
	        {

	            if ((posY >= -45 && posY <= 300))
	            {

	                content.setColor(select ? 0 : MenuBase.textGray);
	                content.setPosition(startX,posY);
	                content.paint(g);
	           
	            }
	        }
	        posY+=content.getHeight();
	       
	        if(!isSon)
				posY+=linespace;
	        if(!isSon)
	        	posY+=18;
	        
	        if(select)
	        {
	            selectBarPosY = startY;
	            selectBarHeight = posY - startY;
	        }
	        return posY;
    }
    
    /**
     * Draws comment-reply entry i through drawNormalDetailItem with a fixed label. Index 0 forces
     * x 12, and the background height is the paintHeight from the previous draw.
     */
    public int drawCommentReplyDetailItem(Graphics g, int startX, int posY, int i, boolean isSon, boolean select, boolean testMode)
    {
        if (commentReplyDetail[subItemIndex].items == null || commentReplyDetail[subItemIndex].items.size() <= i)
            return posY;
        
        int startY = posY;
        
        MessageCommentReplyDetailItem item = (MessageCommentReplyDetailItem) commentReplyDetail[subItemIndex].items.elementAt(i);
        if(item.fuid.equals(KxMIDlet.inter.kaixinUID))
        {
			Menu.drawMessageBg(g, 0, posY, item.paintHeight, select, true);
        }
        else
        {
        	Menu.drawMessageBg(g, 0, posY, item.paintHeight, select, false);
        }
        
        
        // The first stored reply is aligned to x 12 whatever startX was passed.
        if(i==0)
        {
        	startX = 12;
        }
        
         
        int py = drawNormalDetailItem(g, startX, posY, isSon, select, testMode, item.fname, "回复道", item.content, item.ctime);
      
        item.paintHeight = py - startY;
        return py;
    }
    /**
     * Same as drawCommentReplyDetailItem, for the comment thread's replies.
     */
    public int drawCommentDetailItem(Graphics g, int startX, int posY, int i, boolean isSon, boolean select, boolean testMode)
    {
        if (commentDetail[subItemIndex].items == null || commentDetail[subItemIndex].items.size() <= i)
            return posY;
        
        int startY = posY;
        
        MessageCommentDetailItem item = (MessageCommentDetailItem) commentDetail[subItemIndex].items.elementAt(i);
        if(item.fuid.equals(KxMIDlet.inter.kaixinUID))
        {
			Menu.drawMessageBg(g, 0, posY, item.paintHeight, select, true);
        }
        else
        {
        	Menu.drawMessageBg(g, 0, posY, item.paintHeight, select, false);
        }
        if(i==0)
        {
        	startX = 12;
        }
        
        int py = drawNormalDetailItem(g, startX, posY, isSon, select, testMode, item.fname, "回复道", item.content, item.ctime);
      
        item.paintHeight = py - startY;
        return py;
    }
    
    /**
     * Draws a comment row, used in the list and as the header of the detail page. isDetail swaps
     * the selection highlight for a message bubble and adds 18 px at the bottom. The layout is:
     * avatar, app icon and time; the name and title text; an optional thumbnail; the body; and a
     * count line when cnum > 1.
     */
    public int drawCommentItem(Graphics g, int posY, int i, boolean select, boolean testMode, boolean isDetail)
    {
        int linespace = 4;
        int startX = startX2;
        int startY = posY;
        
        int topHei = 14;
        
        int endX = MainCanvas.screenWidth - rightSpace1;
        
        g.setFont(MenuBase.smallPlainFont); 
        
        MessageCommentItem item = (MessageCommentItem) comment.items.elementAt(i);
        // On the detail page the row is drawn like a message bubble, own or other.
        if(isDetail)
        {
	        if(item.fuid.equals(KxMIDlet.inter.kaixinUID))
	        {
				Menu.drawMessageBg(g, 0, posY+1, item.paintHeight, select, true);
	        }
	        else
	        {
	        	Menu.drawMessageBg(g, 0, posY+1, item.paintHeight, select, false);
	        }
        }else
        {
	        // In the list the highlight uses the height from the measuring pass.
	        if (select && !testMode && (posY >= -45 && posY <= 300))
	        {
	            Menu.drawSelectBg(g, 0, posY, selectBarHeight);
	        }
        }
        
        // 7 px top padding, matched by 7 px at the bottom.
        posY+=7;
        
        if(!testMode && (posY >= -45 && posY <= 300))
	    {
		    
            g.drawImage(MainCanvas.defaultIconImg, 9, posY-1, 0);
		    
		    if(item.ficon!=null)
		    		g.drawImage(item.ficon, 12, posY+2, 0);
		    else g.drawImage(MainCanvas.friendDefaultImg, 12, posY+2, 0);
		    
		    if(item.appicon!=null)
		    {
		    	 // The app icon sits bottom-anchored just under the time row, at startX.
		    	 g.drawImage(item.appicon, startX, posY+topHei+1, 36);
		    }
		    
		    g.setFont(MenuBase.smallPlainFont);
            // mtype 1 adds the red label string 66, 20 px right of startX.
            if(item.mtype==1)
            {
            	g.setColor(MenuBase.textRed);
            	Tools.drawString(g, 66, startX+20, posY+1, 20);
            }
		    g.setColor(MenuBase.textTime);
		    g.drawString(item.ctime,endX, posY+1, Graphics.TOP | Graphics.RIGHT);
            
	     }
        
        // 20 px down to the name line.
        posY+=(topHei+linespace+2);
        
        if(!testMode && (posY >= -45 && posY <= 300))
        {
        	 g.setColor(MenuBase.textBlue);
             // fname and content1 share the same origin; content1 was built with the name's width
             // so its text can follow the name.
             g.drawString(item.fname, startX, posY, 0);
             
        	
        	item.content1.setColor(MenuBase.textGray);
        	
	        item.content1.setPosition(startX,posY);
	        item.content1.paint(g);
        }
        posY += item.content1.getHeight();
        
        posY+=2;
        //draw the item's thumb image here
        if(item.apptype==1)
        {
        	// Only apptype 1 rows show a thumbnail, and only once thumbImg is set; its height plus
        	// 5 px is added only then.
        	if(item.thumbImg!=null)
        	{
                if(!testMode && (posY >= -45 && posY <= 300))
    		    	 g.drawImage(item.thumbImg, startX, posY, 0);
        		posY+=(item.thumbImg.getHeight()+linespace+1);
        	}
        }
       
        
        if (!testMode && (posY >= -45 && posY <= 300))
        {
        	
            // Gray body, black when selected.
            item.content2.setColor(MenuBase.textGray);
            if(select)
            	item.content2.setColor(0);	                    
       
            item.content2.setPosition(startX,posY);
            item.content2.paint(g);
        }
        posY+=(item.content2.getHeight());
        
        // Counts of 0 or 1 add no line.
        if (item.cnum > 1 )
		{
			posY+=2;
        	if(!testMode && (posY >= -45 && posY <= 300))
			{
				String info = "共"+item.cnum+"条";
				
				 g.setColor(MenuBase.textGray);
	             g.drawString(info, startX, posY, 0);
	             
	        	 if(item.unread>0)
	             {
	                 // Unread count in red, 50 px right of the total, with suffix string 70.
	                 info = "("+item.unread+MainCanvas.gameStr[70]+")";
                     g.setColor(MenuBase.textRed);
                     g.drawString(info, startX+50, posY, 0);
		            	
	             }
			}    
	        posY += MenuBase.smallFontHeight;
	         
		}
        
        // Extra padding in detail mode separates the header from the first reply.
        if(isDetail)
        {
            posY+=18;
        } 
        posY+=7;
        
       
	    
        if(select)
	    {
	        selectBarPosY = startY;
	        selectBarHeight = posY - startY;
	    }
        
        // Stored for the bubble height on the next detail draw.
        item.paintHeight = posY - startY;
        
        return posY;
    }
    
    /**
     * Like drawCommentItem, but no separate name is drawn (content1 carries the title line), the
     * body is followed by 4 px, and the count line follows without the extra 2 px.
     */
    public int drawCommentReplyItem(Graphics g, int posY, int i, boolean select, boolean testMode, boolean isDetail)
    {
        int linespace = 4;
        int startX = startX2;
        int startY = posY;
        
        int topHei = 14;
        
        int endX = MainCanvas.screenWidth - rightSpace1;
        
        
        
        MessageCommentReplyListItem item = (MessageCommentReplyListItem) commentReply.items.elementAt(i);
        if(isDetail)
        {
	        if(item.fuid.equals(KxMIDlet.inter.kaixinUID))
	        {
				Menu.drawMessageBg(g, 0, posY, item.paintHeight, select, true);
	        }
	        else
	        {
	        	Menu.drawMessageBg(g, 0, posY, item.paintHeight, select, false);
	        }
        }else
        {
	        if (select && !testMode && (posY >= -45 && posY <= 300))
	        {
	            Menu.drawSelectBg(g, 0, posY, selectBarHeight);
	        }
        }
        
        posY+=7;
        
        if(!testMode && (posY >= -45 && posY <= 300))
	    {
		    
            g.drawImage(MainCanvas.defaultIconImg, 9, posY-1, 0);
		    
		    if(item.ficon!=null)
		    		g.drawImage(item.ficon, 12, posY+2, 0);
		    else g.drawImage(MainCanvas.friendDefaultImg, 12, posY+2, 0);
		    
		    if(item.appicon!=null)
		    {
		    	 g.drawImage(item.appicon, startX, posY+topHei+1, 36);
		    }
		    
		    g.setFont(MenuBase.smallPlainFont);
            if(item.mtype==1)
            {
            	g.setColor(MenuBase.textRed);
            	Tools.drawString(g, 66, startX+20, posY+1, 20);
            }
		    g.setColor(MenuBase.textTime);
		    g.drawString(item.ctime,endX, posY+1, Graphics.TOP | Graphics.RIGHT);
            
	     }
        
        posY+=(topHei+linespace+2);
        
        if(!testMode && (posY >= -45 && posY <= 300))
        {
        	
        	// content1 alone starts the text block; no name is drawn in front of it.
        	item.content1.setColor(MenuBase.textGray);
        	
	        item.content1.setPosition(startX,posY);
	        item.content1.paint(g);
        }
        posY += item.content1.getHeight();
        
        posY+=2;
        //draw the item's thumb image here
        if(item.apptype==1)
        {
        	if(item.thumbImg!=null)
        	{
                if(!testMode && (posY >= -45 && posY <= 300))
    		    	 g.drawImage(item.thumbImg, startX, posY, 0);
        		posY+=(item.thumbImg.getHeight()+linespace+1);
        	}
        }
       
        
        if (!testMode && (posY >= -45 && posY <= 300))
        {
        	
            item.content2.setColor(MenuBase.textGray);
            if(select)
            	item.content2.setColor(0);	                    
       
            item.content2.setPosition(startX,posY);
            item.content2.paint(g);
        }
        // The body is followed by line spacing before any count line.
        posY+=(item.content2.getHeight()+linespace);
        
        // Counts of 0 or 1 add no line.
        if (item.cnum > 1 )
		{
        	if(!testMode && (posY >= -45 && posY <= 300))
			{
				String info = "共"+item.cnum+"条";
				
				 g.setColor(MenuBase.textGray);
	             g.drawString(info, startX, posY, 0);
	             
	        	 if(item.unread>0)
	             {
	                 info = "("+item.unread+MainCanvas.gameStr[70]+")";
                     g.setColor(MenuBase.textRed);
                     g.drawString(info, startX+50, posY, 0);
		            	
	             }
			}    
	        posY += MenuBase.smallFontHeight;
	         
		}
        
        if(isDetail)
        {
            posY+=18;
        } 
        posY+=7;
       
	    
        if(select)
	    {
	        selectBarPosY = startY;
	        selectBarHeight = posY - startY;
	    }
        
        item.paintHeight = posY - startY;
        
        return posY;
    }
 
    /**
     * Draws one conversation row: avatar, name with a group marker when several friends take part,
     * time, the preview, and a message count with unread suffix when msgnum > 1. The height
     * includes a 7 px gap above and, when there is a count line, a 7 px gap below.
     */
    public int drawInboxItem(Graphics g, int posY, int i, boolean select, boolean testMode)
    {
       

        Font font1 = MenuBase.smallPlainFont;
        
        Font font2 = MenuBase.smallPlainFont;
        
        int nameHei = font1.getHeight();
        
        int linespace = 4;
        
        int startX = startX2;
        
        int startY = posY;
       
        MessageInboxItem item = (MessageInboxItem) inbox.items.elementAt(i);
        
        // The highlight uses the height measured in the previous paint.
        if (select && !testMode && (posY >= -45 && posY <= 300))
        {
        	
            Menu.drawSelectBg(g, 0, posY, selectBarHeight);
            
        }
       
        
        // Gap above each row.
        posY+=itemDistance;
        
        if (!testMode && (posY >= -45 && posY <= 300))
        {
            //draw friend logo
            if ((posY >= -45 && posY <= 300))
            {

                g.drawImage(MainCanvas.defaultIconImg, 9, posY-1, 0);
                
                if (item.ficon != null)
                {
                    g.drawImage(item.ficon, 12, posY+2, 0);
                }
                else
                {
                    g.drawImage(MainCanvas.friendDefaultImg, 12, posY+2, 0);
                }
            
                Tools.setColor(g, MenuBase.loginTextBlue);
                g.setFont(font1);
                g.drawString(item.fname, startX, posY, 0);
                
                // Marker string 65 in a fixed pink-red colour, 2 px after the name, for
                // conversations with more than one friend.
                if(item.friendsName.length >1)
                {
                   g.setColor(202, 113, 127);
                   
                   int wid = font1.stringWidth(item.fname);
                   Tools.drawString(g, 65, startX+wid+2, posY,0);
                }

                g.setFont(font2);
                g.setColor(MenuBase.textTime);
                // Time right-aligned 18 px from the edge on the name line.
                g.drawString(item.ctime, MainCanvas.screenWidth-18, posY + font1.getHeight() - font2.getHeight(), Graphics.TOP | Graphics.RIGHT);
                
            }
        }
        posY+=(nameHei+linespace);
        
        
       if (!testMode && (posY >= -45 && posY <= 300))
        {

           
            item.content.setColor(MenuBase.textGray);
            if(select)
            	item.content.setColor(0);
            
            item.content.setPosition(startX,posY);
            item.content.paint(g);

        }
        posY+=item.content.getHeight();
       
        posY+=linespace;
        
        // Single-message conversations get no count line.
        if(item.msgnum>1)
        {
	        String info = "共"+item.msgnum+"条";
	        g.setColor(MenuBase.textGray);
	        g.drawString(info, startX, posY, 0);
	            
	        if(item.unread>0)
	        {
                info = "("+item.unread+MainCanvas.gameStr[70]+")";
                	
                g.setColor(MenuBase.textRed);
                g.drawString(info, startX+50, posY, 0);
	            	
	        }
        
            posY+=MenuBase.smallFontHeight;
       
            posY+=itemDistance;
        }
        
        // The row's full height, count line included, is recorded for the next highlight.
        if(select)
        {
            selectBarPosY = startY;
            selectBarHeight = posY - startY;
        }
        return posY;

    }

    /**
     * Draws the 'more' row: a 20 px gap, the focused or normal icon at x 6, the caption from
     * string 72 at posX, another 20 px gap, then a separator. Selected, it records selectBarPosY
     * only, so selectBarHeight keeps the last value set by another row. Height is 20 + 5 + font
     * height + 2 + 20.
     */
    public int drawInboxGMG(Graphics g, int posX, int posY, boolean select)
    {
        Font font1 = MenuBase.smallPlainFont;
        int linespace = lineSpace;

        // Gap above the row.
        posY+=20;
        
        g.setFont(font1);
        String ss = MainCanvas.gameStr[72];
        // Caption line height with 2 px to spare.
        int hh = font1.getHeight()+2;
        int ww = font1.stringWidth(ss);

        // The unfocused icon is drawn only when the row is not selected; the focused one replaces
        // it below.
        if(!select)
        g.drawImage(MainCanvas.moreURLImg, 6,posY+2, 0);

        if (select)
        {
        	g.drawImage(MainCanvas.moreURLFocusImg, 6,posY+2, 0);
        	
            // The selection starts at the icon's top, after the gap.
            selectBarPosY = posY;
            posY+=linespace;
            g.setColor(MenuBase.loginTextBlue);
             
            // Anchor 20 is TOP | LEFT.
            g.drawString(ss,posX, posY, 20);
        }
        else
        {
            g.setColor(MenuBase.textGray);
            posY+=linespace;
            g.drawString(ss,posX, posY, 20);
         
        }
        
        // Caption line and the bottom gap, then the separator at the row's end.
        posY+=hh;
        posY+=20;
        
        Tools.RenderLine(g, posY);
        
        return posY;
    }

 

    /**
     * Moves index one step with wrap-around and writes c into the middle command slot when the new
     * index equals cindex, otherc otherwise. Examples with itemNum 5: up from 0 gives 4, down from
     * 4 gives 0. The result stays in 0..itemNum-1 only when itemNum is at least 1 and index starts
     * in that range.
     */
    public int changItem(boolean up, int itemNum, int index, int cindex, int c, int otherc)
    {
    	if(up)
    	{
    		if (index > 0)
            {
                index--;
            }
            else
            {
                // Up from the first row wraps to the last.
                index = itemNum - 1;
            }
    	}else
    	{
    		// Down from the last row wraps to the first.
    		if (index==itemNum - 1)
            {
                index =  0;
            }
            else
            {
                index++;
            }
    	}
        // cindex is the special row for the screen, such as the 'more' row or the reply box.
        if (index == cindex)
        {
        	KxMIDlet.m_canvas.commandId[1] = c;
        }
        else
        {
        	KxMIDlet.m_canvas.commandId[1] = otherc;
        }
        
        return index;
    }

    /**
     * Draws a scroll bar only when the view is scrolled or the content runs past the command bar,
     * passing the current and top offsets, the visible bottom and the content's end.
     */
    public void RenderScrollBar(Graphics g, int py)
    {
        int maxPosY = MainCanvas.screenHeight - Menu.commandBarHeight;
        // Either condition means part of the content is off screen.
        if (Menu.currentTopY < Menu.topY || py > maxPosY)
        {
    
            Menu.RenderScrollBar(g, Menu.currentTopY, Menu.topY, maxPosY, py);
    
        }
    }

}
