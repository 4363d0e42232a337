/*
 * Shows one stored mail as a pageable, scrollable list of text rows on a canvas. The constructor
 * checks that the mail lies on a mounted file root, builds the command menu, and starts a
 * PageLoader thread plus a thread running run(); run() waits for the loader, sizes the vertical
 * scrollbar and loads the first page. handleKey walks the pages: first the header label rows from
 * getLabels() through loadPageLines, then the loader's body pages through updateLoadState and
 * fetchLines. pageNo, pageState, atEnd and the static PageLoader.readingForward carry state
 * between those steps. paintContent draws the rows and both scrollbars from that state, and each
 * menu command is handled by a fresh thread running run() with commandPending set.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * run() does two jobs: it waits for the loader, and it handles menu commands. onConfirm is also
 * called directly by the Forward command, with pendingOp choosing its branch.
 */
public final class MailReadScreen extends PagedCanvas implements ResultCallback, Runnable, CommandListener {
    /**
     * Last title text built by drawHeader: the mode title, cut with an ellipsis if needed, then
     * the mail's position in the form " index/count".
     */
    private String title5 = "";
    /**
     * Set once the boundary fetch from the label pages into the first body page has happened;
     * atPageEdge clears it when the reading direction turns around.
     */
    private boolean extraPageLoaded = false;
    /**
     * Set during a paint once the last header label row is drawn, so later rows that contain the
     * full-width colon are drawn whole instead of split into label and value.
     */
    private boolean headerDone = false;
    /**
     * True until the first body page has been fetched, whether by loadPageLines or by handleKey.
     */
    private boolean firstLoad = true;
    /**
     * True when the current lines begin with header label rows from getLabels(); paintContent then
     * splits those rows at the full-width colon.
     */
    private boolean pagedLines = false;
    /**
     * Row indexes of lines that are header labels; loadPageLines fills it as 0..n-1 so
     * paintContent can test highlightRows[row] == row.
     */
    private int[] highlightRows;
    private MailSummary[] items = null;
    private int pageCounter = 0;
    /**
     * Page number across the label pages and then the body pages; it is compared with
     * getScrollOffset() to decide whether label rows or loader pages supply the next lines.
     */
    private int pageNo = 0;
    /**
     * UTF-16LE byte size of the page on screen; totalSizes is the running sum of such sizes, used
     * to place the thumb by byte position against the loader's total size.
     */
    private int tmpSize = 0;
    private int totalSizes = 0;
    private long lastKeyTime;
    /**
     * Set when paging reaches a boundary window; with three loader pages handleKey then sets
     * enabled, after which key and pointer paging are ignored.
     */
    private boolean atEnd = false;
    /**
     * 0 before loading; run() sets it to 1, 2 or 6 from the number of pages. It is also the
     * divisor for thumbHeight, and a value of 2 or more turns on the vertical scrollbar.
     */
    private int loadState = 0;
    private int index = -1;
    private byte fontSizeMode = 0;
    /**
     * 0, 1 or 2 picks the small, medium or large font in paintContent; the value is also handed to
     * AttachmentList.
     */
    private byte fontSizeIndex = 1;
    /**
     * Widest line in pixels, counted only among lines wider than viewWidth; it stays 0 when every
     * line fits, and the horizontal scrollbar is then not drawn.
     */
    private int maxTextWidth = 0;
    private boolean repaintPending = false;
    /**
     * -1 when idle, 0 after a press on the vertical thumb, otherwise dragScrollbar, dragOutside or
     * dragContent; pointerDragged acts only on dragScrollbar.
     */
    private int dragState = -1;
    private int scrollNone = 0;
    private int dragScrollbar = 1;
    private int dragOutside = 2;
    private int dragContent = 3;
    /**
     * Width of the text area: the screen width less the vertical scrollbar column.
     */
    private int viewWidth = 0;
    /**
     * Pixel height of one text row; together with the title band and the horizontal bar it fixes
     * the row count in the constructor.
     */
    private int rowHeight = 25;
    /**
     * Length of each scrollbar end button along the scroll direction; both thumb tracks stay this
     * far inside each end.
     */
    private int padding = 15;
    private int spareCounter = 0;
    /**
     * Height of the title band painted by drawHeader; text rows start below it.
     */
    private int headerHeight = 30;
    /**
     * Width of the vertical scrollbar column; half of it is also the height of each thumb cap.
     */
    private int buttonHeight = 16;
    private int screenWidth_ = AppResources.screenWidth;
    /**
     * Y of the vertical thumb's middle; paintContent and the key and pointer handlers clamp it to
     * the track.
     */
    private int thumbCenterY = 0;
    private int thumbHeight = 0;
    private int topRow = 0;
    /**
     * Height of the horizontal scrollbar strip along the bottom.
     */
    private int hScrollHeight = 16;
    private int hScrollLeft = 0;
    /**
     * Top edge of the horizontal scrollbar strip.
     */
    private int listOffset = AppResources.screenHeight - hScrollHeight;
    private int thumbWidth = 0;
    /**
     * Right edge of the text area and the right end of the horizontal track.
     */
    private int contentRight = AppResources.screenWidth - buttonHeight;
    private int screenHeight_ = AppResources.screenHeight;
    /**
     * X of the horizontal thumb's middle, kept in step with scrollOffset2.
     */
    private int thumbX = padding;
    /**
     * Bottom edge of the text area and of the vertical scrollbar.
     */
    private int contentBottom = AppResources.screenHeight - hScrollHeight;
    private int verticalOffset = 0;
    private int columnOffset = 0;
    /**
     * Horizontal scroll in pixels; every row is drawn shifted left by this amount.
     */
    private int scrollOffset2 = 0;
    /**
     * Pixels moved per repeated left or right key press.
     */
    private int keyScrollStep = 100;
    /**
     * Path of the mail body file that the loader reads and that reloadMailBody reads again.
     */
    private String mailPath;
    /**
     * Reads the body file on loadThread; getItems() holds the loaded pages that fetchLines chooses
     * from.
     */
    private PageLoader loader = null;
    private Thread uiThread = null;
    private Thread loadThread = null;
    private String[] lines = null;
    /**
     * Full mail record built from account. Commands copy it before composing, and reloadMailBody
     * sets it to null when the body can't be read.
     */
    private MailAccount mailbox = null;
    private int boxType = -1;
    private int folderType = -1;
    private int pageState = 0;
    /**
     * cmdOn is offered while the account display flag is true and reloads the screen with the flag
     * false; cmdOff does the reverse.
     */
    private Command cmdOn = new Command(AppResources.toggleOffText, 1, 1);
    private Command cmdOff = new Command(AppResources.toggleOnText, 1, 1);
    /**
     * 1 or 2, set by setPendingOp or by the Forward command; it selects the branch onConfirm
     * takes.
     */
    private int pendingOp = -1;
    /**
     * Summary of the mail shown, taken from items[index]; updateMailStatus may replace it.
     */
    private MailSummary account = null;
    /**
     * Command stored by commandAction for run() to handle on its own thread.
     */
    private Command pendingCommand = null;
    private boolean commandPending = false;
    private Image sclTopImage = null;
    private Image sclBotImage = null;
    private Image sclCarImage = null;
    private Image sclBackImage = null;
    private Image sclCarTopImage = null;
    private Image sclCarBotImage = null;

    /**
     * Builds the screen for items[startIndex] and shows it. The array is copied, so later changes
     * to the caller's array don't affect Next and Previous. If the mail's path is not under a
     * mounted root, an alert leading back to the list is shown and construction stops before any
     * command or thread is set up. Otherwise both threads are started and the screen makes itself
     * current, so callers only need to construct it.
     */
    public MailReadScreen(MailSummary[] summaries, int startIndex) {
        // The row count fits between the title band and the horizontal bar; for example, a
        // 320-pixel-high screen gives (320 - 30 - 16) / 25 = 10 rows.
        this.setDepth((AppResources.screenHeight - this.headerHeight - this.hScrollHeight) / this.rowHeight);
        if (AppResources.attachList.size() > 0) {
            AppResources.attachList.removeAllElements();
        }

        try {
            this.sclTopImage = null;
            this.sclTopImage = Image.createImage("/scl_top.png");
            this.sclBotImage = null;
            this.sclBotImage = Image.createImage("/scl_bot.png");
            this.sclCarImage = null;
            this.sclCarImage = Image.createImage("/scl_car.png");
            this.sclCarTopImage = null;
            this.sclCarTopImage = Image.createImage("/scl_cartop.png");
            this.sclCarBotImage = null;
            this.sclCarBotImage = Image.createImage("/scl_carbot.png");
            this.sclBackImage = null;
            this.sclBackImage = Image.createImage("/scl_back.png");
            // The horizontal scrollbar images are loaded but not kept; paintContent draws that bar
            // from lines and rectangles.
            String leftImageUrl = "/scl_left.png";
            Image.createImage(leftImageUrl);
            String rightImageUrl = "/scl_right.png";
            Image.createImage(rightImageUrl);
            String midhorImageUrl = "/scl_hor.png";
            Image.createImage(midhorImageUrl);
            String backhorImageUrl = "/scl_back_hor.png";
            Image.createImage(backhorImageUrl);
            String carleftImageUrl = "/scl_carleft.png";
            Image.createImage(carleftImageUrl);
            String carrightImageUrl = "/scl_carright.png";
            Image.createImage(carrightImageUrl);
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.items = new MailSummary[summaries.length];
        System.arraycopy(summaries, 0, this.items, 0, summaries.length);
        this.index = startIndex;
        // boxType and folderType come from the summary's size and timestamp fields. They decide
        // which commands are offered below and which list the alerts return to.
        this.account = this.items[this.index];
        this.boxType = this.account.getSize();
        this.folderType = this.account.getTimestamp();

        // the mail must live on one of the mounted file system roots
        boolean onRoot = false;
        Enumeration roots = FileSystemRegistry.listRoots();

        while (roots.hasMoreElements()) {
            String root = PathUtils.toFileUrl((String) roots.nextElement());
            if (this.account.getPath().startsWith(root)) {
                onRoot = true;
                break;
            }
        }

        if (!onRoot) {
            MailListScreen listScreen = new MailListScreen(this.boxType, this.items);
            MessageAlert alert = new MessageAlert(AppResources.storageMissingText, listScreen, AppResources.cmdBack, null, null, (byte) 0);
            PEMidlet.instance.setScreen(alert);
            return;
        }

        // itemCount and minSize are shared PagedCanvas settings; minSize is charsPerLine when
        // AppResources.ready is set, and 128 otherwise.
        this.itemCount = PagedCanvas.maxSize * this.getDepth();
        // Every new screen starts out reading the body forward.
        PageLoader.readingForward = true;
        if (AppResources.ready) {
            PagedCanvas.minSize = PagedCanvas.charsPerLine;
        } else {
            PagedCanvas.minSize = 128;
        }

        this.viewWidth = AppResources.screenWidth - this.buttonHeight;
        this.fontSizeIndex = 1;

        // Back, Addresses, one of the two display toggles, and Delete are always added; the other
        // commands depend on folder type, box type, attachments and neighbouring mails.
        this.addCommand(AppResources.cmdBack);
        // Folder types 1 and 3 get the folder chooser when folders exist, and type 1 also gets
        // Reply, Reply All and Forward. Other folder types get Edit for box types 2 and 4, plus
        // Continue for box type 2 unless the priority is 12 or 13.
        if (this.folderType != 1 && this.folderType != 3) {
            if (this.boxType == 2) {
                if (this.account.getPriority() != 13 && this.account.getPriority() != 12) {
                    this.addCommand(AppResources.cmdContinue);
                }

                this.addCommand(AppResources.cmdEdit);
            } else if (this.boxType == 4) {
                this.addCommand(AppResources.cmdEdit);
            }
        } else {
            if (this.folderType == 1) {
                this.addCommand(AppResources.cmdReply);
            }

            if (this.folderType == 1) {
                this.addCommand(AppResources.cmdReplyAll);
                this.addCommand(AppResources.cmdForward);
            }

            if (PEMidlet.folders != null && PEMidlet.folders.length > 0) {
                this.addCommand(AppResources.cmdChooser);
            }
        }

        // Attachments is offered only for active mails.
        if (this.account.isActive()) {
            this.addCommand(AppResources.cmdAttachments);
        }

        this.addCommand(AppResources.cmdAddresses);
        // Next and Previous are offered only when a neighbouring mail exists in items.
        if (this.index + 1 < this.items.length) {
            this.addCommand(AppResources.cmdNext);
        }

        if (this.index - 1 >= 0) {
            this.addCommand(AppResources.cmdPrevious);
        }

        if (PEMidlet.mailAccount.getDisplayFlag()) {
            this.addCommand(this.cmdOn);
        } else {
            this.addCommand(this.cmdOff);
        }

        this.addCommand(AppResources.cmdDelete);
        this.setCommandListener(this);
        // The body file and the attachment index both live in a directory named M plus the folder
        // id, under the mail's path.
        this.mailbox = new MailAccount(this.account);
        this.mailPath = this.account.getPath() + "M" + this.account.getFolderId() + "/mail.bdy";
        String indexPath = this.account.getPath() + "M" + this.account.getFolderId() + "/att.idx";
        this.loader = new PageLoader(this.mailPath, this, (byte) 1, this.mailbox, indexPath);
        this.loader.setFont(AppResources.mediumFont);
        this.loadThread = new Thread(this.loader);
        this.loadThread.start();
        // uiThread runs run(); since commandPending is false here, it waits for the loader and
        // then prepares the first page.
        if (this.uiThread == null) {
            this.uiThread = new Thread(this);
        }

        this.uiThread.start();
        PEMidlet.instance.setScreen(this);
    }

    /**
     * Draws the current page. A non-zero getType() means the loader reported an error: the
     * matching message alert replaces this screen and the loader is released. A null lines shows a
     * loading message. Otherwise the rows come first, then the scrollbars, then the title band and
     * the bottom-right corner, which cover any row text shifted under them.
     */
    public final void paintContent(Graphics graphics) {
        switch (this.fontSizeIndex) {
            case 0:
                graphics.setFont(AppResources.smallFont);
                break;
            case 1:
                graphics.setFont(AppResources.mediumFont);
                break;
            case 2:
                graphics.setFont(AppResources.largeFont);
                break;
            default:
                break;
        }

        graphics.getFont().stringWidth("-");
        // Characters per line uses the width of one wide CJK glyph plus the column gap; for
        // example, viewWidth 224 with a 16-pixel glyph and a gap of 0 gives 14.
        PagedCanvas.charsPerLine = this.viewWidth / (graphics.getFont().stringWidth("薪") + this.columnGap);

        byte type;
        if ((type = this.getType()) == 0) {
            if (!this.isSelectable() && this.lines != null) {
                // widest line, counting leading blanks
                int spaceWidth = graphics.getFont().stringWidth(" ");
                for (int row = 0; row < this.lines.length; ++row) {
                    int indent = (this.lines[row].length() - this.lines[row].trim().length()) * spaceWidth;
                    int width;
                    if ((width = graphics.getFont().stringWidth(this.lines[row]) + indent) > this.viewWidth && width > this.maxTextWidth) {
                        this.maxTextWidth = width;
                    }
                }

                // The thumb takes the share of the track that matches the visible fraction; for
                // example, contentRight 224 and padding 15 give a 194-pixel track, and a 224-pixel
                // view of a 448-pixel line gives a 97-pixel thumb.
                if (this.maxTextWidth != 0) {
                    if (this.maxTextWidth > this.viewWidth) {
                        this.thumbWidth = (this.contentRight - 2 * this.padding) * this.viewWidth / this.maxTextWidth;
                    }

                    if (this.maxTextWidth < this.viewWidth && this.scrollOffset2 > 0) {
                        this.scrollOffset2 = 0;
                    }
                }

                // headerDone is reset on each paint so that label rows are split again from the
                // top of the page.
                if (this.pagedLines) {
                    this.headerDone = false;
                }

                graphics.setColor(16777215);
                // Clears the text area between the title band and the bottom bar before drawing; a
                // negative scroll or top row left by the handlers is then clamped to 0.
                graphics.fillRect(0, this.headerHeight, this.screenWidth_, this.contentBottom - this.headerHeight);
                if (this.scrollOffset2 < 0) {
                    this.scrollOffset2 = 0;
                }

                if (this.topRow < 0) {
                    this.topRow = 0;
                }

                // Screen row i shows lines[topRow + i] at y = headerHeight + i * rowHeight; rows
                // past the end of lines stay blank.
                for (int i = 0; i < this.getDepth(); ++i) {
                    if (this.topRow + i < this.lines.length) {
                        int row = this.topRow + i;
                        // Lines are normalized in place, so later paints and width checks see the
                        // normalized text.
                        this.lines[row] = PathUtils.normalizeLine(this.lines[row]);
                        if (this.pagedLines) {
                            graphics.setColor(0);
                            boolean highlighted;
                            // A row counts as a header label row when loadPageLines marked it; its
                            // label part is drawn in color 31743.
                            if ((highlighted = this.highlightRows.length > row && this.highlightRows[row] == row)) {
                                graphics.setColor(31743);
                            }

                            // For an active mail, the highlight label row also gets a separator
                            // line in color 16746317 along its top edge.
                            if (highlighted && this.account.isActive() && this.lines[row].startsWith(AppResources.highlightLabel + "：")) {
                                int color = graphics.getColor();
                                graphics.setColor(16746317);
                                graphics.drawLine(0, this.headerHeight + (row - this.topRow) * this.rowHeight, AppResources.screenWidth, this.headerHeight + (row - this.topRow) * this.rowHeight);
                                graphics.setColor(color);
                            }

                            // Until the last header label is seen, any row with a full-width colon
                            // is split: the label keeps the current color, and the value follows
                            // it in black, offset by the label's width.
                            if (!this.headerDone && this.lines[row].indexOf("：") >= 0) {
                                String label = this.lines[row].substring(0, this.lines[row].indexOf("：") + 1);
                                String value = this.lines[row].substring(this.lines[row].indexOf("：") + 1);
                                graphics.drawString(label, -this.scrollOffset2 + 10, this.headerHeight + (row - this.topRow) * this.rowHeight, 20);
                                int labelWidth = graphics.getFont().stringWidth(label);
                                graphics.setColor(0);
                                graphics.drawString(value, -this.scrollOffset2 + 10 + labelWidth, this.headerHeight + (row - this.topRow) * this.rowHeight, 20);
                                // Active and inactive mails end their headers with different
                                // labels. Reaching that label stops header splitting for the rest
                                // of this paint, and active mails also get a separator line there.
                                if (!this.account.isActive() && this.lines[row].startsWith(AppResources.lastHeaderLabel) || this.account.isActive() && this.lines[row].startsWith(AppResources.lastActiveHeaderLabel)) {
                                    if (this.account.isActive()) {
                                        int color = graphics.getColor();
                                        graphics.setColor(16746317);
                                        graphics.drawLine(0, this.headerHeight + (row - this.topRow) * this.rowHeight, AppResources.screenWidth, this.headerHeight + (row - this.topRow) * this.rowHeight);
                                        graphics.setColor(color);
                                    }

                                    this.headerDone = true;
                                }
                            } else if (this.lines[row].startsWith(AppResources.highlightLabel + "：")) {
                                graphics.setColor(31743);
                                String label = this.lines[row].substring(0, this.lines[row].indexOf("：") + 1);
                                String value = this.lines[row].substring(this.lines[row].indexOf("：") + 1);
                                graphics.drawString(label, -this.scrollOffset2 + 10, this.headerHeight + (row - this.topRow) * this.rowHeight, 20);
                                int labelWidth = graphics.getFont().stringWidth(label);
                                graphics.setColor(0);
                                graphics.drawString(value, -this.scrollOffset2 + 10 + labelWidth, this.headerHeight + (row - this.topRow) * this.rowHeight, 20);
                            } else {
                                graphics.setColor(0);
                                graphics.drawString(this.lines[row], -this.scrollOffset2 + 10, this.headerHeight + (row - this.topRow) * this.rowHeight, 20);
                            }
                        } else {
                            graphics.setColor(0);
                            // Rows of body-only pages are drawn 2 pixels higher than rows of label
                            // pages.
                            graphics.drawString(this.lines[row], -this.scrollOffset2 + 10, this.headerHeight + (row - this.topRow) * this.rowHeight - 2, 20);
                        }
                    }
                }

                graphics.setColor(16777215);
                // Clears a 6-pixel strip on the left so that text scrolled left does not show in
                // the margin.
                graphics.fillRect(0, 0, 6, AppResources.screenHeight);
                this.loader.setFinished(false);
                // The vertical scrollbar appears only once run() has found at least two pages
                // (loadState 2 or 6). Its images are rescaled to the current geometry on every
                // paint.
                if (this.loadState >= 2) {
                    // vertical scrollbar
                    this.sclBackImage = TextUtils.scaleImage(this.sclBackImage, this.buttonHeight, this.contentBottom - this.headerHeight - 2 * this.padding);
                    graphics.drawImage(this.sclBackImage, AppResources.screenWidth - this.buttonHeight, this.headerHeight + this.padding, 20);
                    this.sclTopImage = TextUtils.scaleImage(this.sclTopImage, this.buttonHeight, this.padding);
                    this.sclBotImage = TextUtils.scaleImage(this.sclBotImage, this.buttonHeight, this.padding);
                    graphics.drawImage(this.sclTopImage, AppResources.screenWidth - this.buttonHeight, this.headerHeight, 20);
                    graphics.drawImage(this.sclBotImage, AppResources.screenWidth - this.buttonHeight, this.contentBottom - this.padding, 20);
                    graphics.setColor(16746317);
                    if (this.thumbCenterY < this.headerHeight + this.thumbHeight / 2 + this.padding) {
                        this.thumbCenterY = this.headerHeight + this.thumbHeight / 2 + this.padding;
                    }

                    if (this.thumbCenterY > this.contentBottom - this.thumbHeight / 2 - this.padding) {
                        this.thumbCenterY = this.contentBottom - this.thumbHeight / 2 - this.padding - 1;
                    }

                    // With two pages (loadState 2) the thumb is half the track: pageState 0 puts
                    // it at the top, and pageState 1 or 2 puts it one thumb height lower.
                    if (this.loadState <= 2) {
                        int thumbTop;
                        if (this.pageState == 2) {
                            thumbTop = this.headerHeight + this.padding + (this.pageState - 1) * this.thumbHeight;
                        } else {
                            thumbTop = this.headerHeight + this.padding + this.pageState * this.thumbHeight;
                        }
                        this.thumbCenterY = thumbTop + this.thumbHeight / 2;
                    } else {
                        // place the thumb by the byte position within the whole mail
                        int totalSize = Integer.parseInt(this.loader.getInfo());
                        String allLines = TextUtils.joinLines(this.lines, 0, this.lines.length);
                        this.tmpSize = PushMailClient.encodeUtf16Le(allLines.toCharArray()).length;
                        if (PageLoader.readingForward) {
                            this.totalSizes += this.tmpSize;
                        }

                        System.out.println("iContHeader=" + this.pageNo + "  iTmpSize=" + this.tmpSize + "  iTotalSizes=" + this.totalSizes);
                        int thumbTop;
                        // On the first page the thumb height becomes half of that page's share of
                        // the track; for example, a 244-pixel track, a 2000-byte page and a
                        // 10000-byte mail give 244 * 2000 / 10000 / 2 = 24. The last page
                        // (pageState 2) puts the thumb at the bottom, and other pages put its top
                        // at the share of bytes read so far.
                        if (this.pageNo == 0) {
                            this.totalSizes = this.tmpSize;
                            this.thumbHeight = (this.contentBottom - (this.padding << 1) - this.headerHeight) * this.totalSizes / totalSize / 2;
                            thumbTop = this.headerHeight + this.padding + this.pageNo * this.thumbHeight;
                        } else if (this.pageState == 2) {
                            thumbTop = this.contentBottom - this.padding - this.thumbHeight;
                        } else {
                            thumbTop = this.headerHeight + this.padding + (this.contentBottom - (this.padding << 1) - this.headerHeight) * this.totalSizes / totalSize;
                        }

                        this.thumbCenterY = thumbTop + this.thumbHeight / 2;
                    }

                    // A zero height is raised to 1, and the centre is clamped again because the
                    // height may have changed.
                    if (this.thumbHeight == 0) {
                        this.thumbHeight = 1;
                    }

                    if (this.thumbCenterY < this.headerHeight + this.thumbHeight / 2 + this.padding) {
                        this.thumbCenterY = this.headerHeight + this.thumbHeight / 2 + this.padding;
                    }

                    if (this.thumbCenterY > this.contentBottom - this.thumbHeight / 2 - this.padding) {
                        this.thumbCenterY = this.contentBottom - this.thumbHeight / 2 - this.padding - 1;
                    }

                    // A thumb taller than its two 8-pixel caps plus one pixel gets a stretched
                    // middle piece between the caps; a shorter thumb is drawn as just the two
                    // caps, meeting at thumbCenterY.
                    if (this.thumbHeight - 1 - this.buttonHeight > 0) {
                        this.sclCarImage = TextUtils.scaleImage(this.sclCarImage, this.buttonHeight, this.thumbHeight - 1 - this.buttonHeight);
                        graphics.drawImage(this.sclCarImage, AppResources.screenWidth - this.buttonHeight, this.thumbCenterY - this.thumbHeight / 2 + this.buttonHeight / 2, 20);
                        this.sclCarTopImage = TextUtils.scaleImage(this.sclCarTopImage, this.buttonHeight, this.buttonHeight / 2);
                        graphics.drawImage(this.sclCarTopImage, AppResources.screenWidth - this.buttonHeight, this.thumbCenterY - this.thumbHeight / 2, 20);
                        this.sclCarBotImage = TextUtils.scaleImage(this.sclCarBotImage, this.buttonHeight, this.buttonHeight / 2);
                        graphics.drawImage(this.sclCarBotImage, AppResources.screenWidth - this.buttonHeight, this.thumbCenterY + this.thumbHeight / 2 - this.buttonHeight / 2 - 1, 20);
                    } else {
                        this.sclCarTopImage = TextUtils.scaleImage(this.sclCarTopImage, this.buttonHeight, this.buttonHeight / 2);
                        graphics.drawImage(this.sclCarTopImage, AppResources.screenWidth - this.buttonHeight, this.thumbCenterY - this.buttonHeight / 2, 20);
                        this.sclCarBotImage = TextUtils.scaleImage(this.sclCarBotImage, this.buttonHeight, this.buttonHeight / 2);
                        graphics.drawImage(this.sclCarBotImage, AppResources.screenWidth - this.buttonHeight, this.thumbCenterY, 20);
                    }

                    // After drawing, the page size added above is taken back out when reading
                    // backward past page 1 or when on the last page.
                    if (this.loadState > 2) {
                        if (!PageLoader.readingForward && this.pageNo > 1) {
                            this.totalSizes -= this.tmpSize;
                        }

                        if (this.pageState == 2) {
                            this.totalSizes -= this.tmpSize;
                        }
                    }
                }

                // horizontal scrollbar
                if (this.maxTextWidth > this.viewWidth && !AppResources.ready) {
                    AppResources.ready = false;
                    graphics.setColor(15790320);
                    graphics.fillRect(0, this.listOffset, AppResources.screenWidth - this.buttonHeight, this.hScrollHeight);
                    graphics.setColor(0);
                    graphics.drawRect(0, AppResources.screenHeight - this.hScrollHeight, this.padding - 1, this.hScrollHeight - 1);
                    graphics.drawRect(AppResources.screenWidth - this.buttonHeight - this.padding, AppResources.screenHeight - this.hScrollHeight, this.padding - 1, this.hScrollHeight - 1);
                    graphics.drawLine(0 + this.padding, AppResources.screenHeight - this.hScrollHeight, this.contentRight - this.padding, AppResources.screenHeight - this.hScrollHeight);
                    graphics.drawLine(0 + this.padding, AppResources.screenHeight - this.hScrollHeight / 2, this.contentRight - this.padding, AppResources.screenHeight - this.hScrollHeight / 2);
                    graphics.drawLine(0 + this.padding, AppResources.screenHeight - 1, this.contentRight - this.padding, AppResources.screenHeight - 1);
                    graphics.drawLine(0 + this.padding / 3, this.listOffset + this.hScrollHeight / 2, 0 + (this.padding << 1) / 3, this.listOffset + (this.hScrollHeight << 1) / 3);
                    graphics.drawLine(0 + this.padding / 3, this.listOffset + this.hScrollHeight / 2, 0 + (this.padding << 1) / 3, this.listOffset + this.hScrollHeight / 3);
                    graphics.drawLine(this.contentRight - this.padding / 3, this.screenHeight_ - this.hScrollHeight / 2, this.contentRight - (this.padding << 1) / 3, this.screenHeight_ - (this.hScrollHeight << 1) / 3);
                    graphics.drawLine(this.contentRight - this.padding / 3, this.screenHeight_ - this.hScrollHeight / 2, this.contentRight - (this.padding << 1) / 3, this.screenHeight_ - this.hScrollHeight / 3);
                    graphics.setColor(12632256);
                    // The thumb centre is clamped between the two end buttons.
                    if (this.thumbX < 0 + this.thumbWidth / 2 + this.padding) {
                        this.thumbX = 0 + this.thumbWidth / 2 + this.padding;
                    }

                    if (this.thumbX > this.contentRight - this.thumbWidth / 2 - this.padding) {
                        this.thumbX = this.contentRight - this.thumbWidth / 2 - this.padding - 1;
                    }

                    // The thumb width is trimmed for this draw only when the thumb would run past
                    // the right button. It is then restored, so the scroll mapping keeps using the
                    // full width.
                    int savedWidth = this.thumbWidth;
                    int room;
                    if ((room = AppResources.screenWidth - this.buttonHeight - this.padding - (this.thumbX - this.thumbWidth / 2)) < this.thumbWidth) {
                        this.thumbWidth = room;
                    }

                    // The horizontal thumb sits one pixel inside the bar at the top and at the
                    // bottom.
                    graphics.fillRect(this.thumbX - this.thumbWidth / 2, AppResources.screenHeight - this.hScrollHeight + 1, this.thumbWidth, this.hScrollHeight - 2);
                    this.thumbWidth = savedWidth;
                }

                this.drawHeader(graphics);
                graphics.setColor(16777215);
                graphics.fillRect(this.contentRight, this.contentBottom, AppResources.screenWidth - this.contentRight, AppResources.screenHeight - this.contentBottom);
                System.gc();
                this.repaintPending = false;
            } else {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, AppResources.screenWidth, AppResources.screenHeight);
                graphics.setColor(0);
                graphics.drawString(AppResources.loadingText, 6, 6, 20);
            }
        } else {
            // Error codes 1 to 7 map to their own messages; any other non-zero type shows an empty
            // message.
            String message = "";
            switch (type) {
                case 1:
                    message = AppResources.errorTextCode1;
                    break;
                case 2:
                    message = AppResources.errorTextCode2;
                    break;
                case 3:
                    message = AppResources.errorTextCode3;
                    break;
                case 4:
                    message = AppResources.errorTextCode4;
                    break;
                case 5:
                    message = AppResources.errorTextCode5;
                    break;
                case 6:
                    message = AppResources.errorTextCode6;
                    break;
                case 7:
                    message = AppResources.errorTextCode7;
                    break;
                default:
                    break;
            }

            // The error alert returns to the mail list. The display flag is set back to true and
            // the loader is released, so the next screen starts with a fresh loader.
            MailListScreen listScreen = new MailListScreen(this.boxType, this.items);
            MessageAlert alert = new MessageAlert(message, listScreen, AppResources.cmdBack, null, null, (byte) 0);
            PEMidlet.instance.setScreen(alert);
            PEMidlet.mailAccount.setDisplayFlag(true);
            this.releaseLoader();
        }
    }

    /**
     * Paints the title band and writes the mode title followed by the mail's 1-based position, for
     * example " 3/12" for index 2 of 12 items. A title too wide for the remaining space is
     * shortened one character at a time until the cut text plus "..." fits; if no cut fits, the
     * full title is kept.
     */
    private void drawHeader(Graphics graphics) {
        graphics.setFont(AppResources.smallFont);
        Painter.fillRect(graphics, 0, 0, AppResources.screenWidth, this.headerHeight, 0);
        String prefix = "";
        String position = " " + (this.index + 1) + "/" + this.items.length;
        String title = MailListScreen.titleForMode(this.boxType);
        int prefixWidth = AppResources.smallFont.stringWidth(prefix);
        int positionWidth = AppResources.smallFont.stringWidth(position);
        // Five pixels are reserved for the left margin where the text starts.
        int available = AppResources.screenWidth - 5 - prefixWidth - positionWidth;
        if (AppResources.smallFont.stringWidth(title) > available) {
            // shorten the title with an ellipsis until it fits
            for (int end = title.length() - 1; end > 0; --end) {
                int width = AppResources.smallFont.stringWidth(title.substring(0, end) + "...");
                if (width <= available) {
                    title = title.substring(0, end) + "...";
                    break;
                }
            }
        }

        this.title5 = prefix + title + position;
        TextUtils.drawOutlinedString(this.title5, 5, 5, graphics, 0, 16777215);
    }

    /**
     * Only records the command and starts a new thread running run(). commandPending makes run()
     * handle the command instead of the load loop, so file reads and screen changes happen off the
     * calling thread.
     */
    public final void commandAction(Command command, Displayable displayable) {
        this.commandPending = true;
        this.pendingCommand = command;
        new Thread(this).start();
    }

    /**
     * Stores the new display flag on the account, then rebuilds the screen for the same mail. The
     * new instance shows itself from its constructor, so the reference is not kept.
     */
    private void reloadPage(boolean displayFlag) {
        PEMidlet.mailAccount.setDisplayFlag(displayFlag);
        this.releaseLoader();
        new MailReadScreen(this.items, this.index);
    }

    /**
     * Ignored until some lines exist. Up and down page through handleKey unless enabled is set.
     * Left and right open the previous or next mail and do nothing at the first or last item.
     * After any other key, the thumbs and the scroll are clamped and the screen repainted.
     */
    protected final void keyPressed(int keyCode) {
        if (this.lines != null && this.lines.length > 0) {
            // lastKeyTime also paces keyRepeated, which needs 100 ms between scroll steps.
            this.lastKeyTime = System.currentTimeMillis();
            if (keyCode == AppResources.keyUp || keyCode == AppResources.keyDown) {
                System.out.println("isLoad=" + this.enabled);
                if (!this.enabled) {
                    this.handleKey(keyCode);
                }

            } else {
                if (keyCode == AppResources.keyLeft) {
                    if (this.index == 0) {
                        return;
                    }

                    this.releaseLoader();
                    int previousIndex = this.index - 1;
                    this.moveIndex(-1);
                    PEMidlet.mailAccount.setDisplayFlag(true);
                    new MailReadScreen(this.items, previousIndex);
                } else if (keyCode == AppResources.keyRight) {
                    if (this.index >= this.items.length - 1) {
                        return;
                    }

                    this.releaseLoader();
                    int nextIndex = this.index + 1;
                    this.moveIndex(1);
                    PEMidlet.mailAccount.setDisplayFlag(true);
                    new MailReadScreen(this.items, nextIndex);
                }

                if (this.thumbCenterY - this.thumbHeight / 2 - this.padding < this.headerHeight) {
                    this.thumbCenterY = this.thumbHeight / 2 + this.padding + this.headerHeight;
                }

                if (this.thumbCenterY + this.thumbHeight / 2 + this.padding > this.contentBottom) {
                    this.thumbCenterY = this.contentBottom - this.thumbHeight / 2 - this.padding;
                }

                if (this.thumbX - this.thumbWidth / 2 - this.padding < 0) {
                    this.thumbX = this.thumbWidth / 2 + this.padding;
                }

                if (this.thumbX + this.thumbWidth / 2 + this.padding > this.contentRight) {
                    this.thumbX = this.contentRight - this.thumbWidth / 2 - this.padding;
                }

                this.clampScroll();
                this.repaint();
            }
        }
    }

    /**
     * Synchronized so that key and pointer paging can't change the page state at the same time. Up
     * and down move pageNo by one. While pageNo stays below getScrollOffset(), the page comes from
     * loadPageLines or a boundary fetch; otherwise updateLoadState moves the loader window and
     * fetchLines takes the matching page. Left and right rebuild the screen for the neighbouring
     * mail.
     */
    private synchronized void handleKey(int keyCode) {
        if (keyCode == AppResources.keyUp) {
            // A single page (loadState 1) has nothing to page to.
            if (this.loadState == 1) {
                return;
            }

            --this.pageNo;
            if (this.pageNo < 0) {
                this.pageNo = 0;
                return;
            }

            // Still within the label pages: page 0 resets pageState to 0. Crossing back from the
            // body takes the loader's previous page once; otherwise the label rows are rebuilt.
            if (this.getScrollOffset() > this.pageNo) {
                if (this.pageNo == 0) {
                    this.pageState = 0;
                }

                if (this.isFocused() && !this.extraPageLoaded) {
                    this.lines = this.fetchLines(-1);
                    this.extraPageLoaded = true;
                    this.pagedLines = false;
                } else {
                    this.lines = this.loadPageLines(-1);
                }
            } else {
                // At the first window (pageState 0) there is nothing earlier to show.
                if (this.pageState == 0) {
                    return;
                }

                if (this.atPageEdge(-1)) {
                    this.atEnd = true;
                }

                // With exactly two loader pages and no boundary reached, the decrement is undone.
                if (!this.atEnd && this.loader.getItems().size() == 2) {
                    ++this.pageNo;
                }

                this.updateLoadState(-1);
                this.lines = this.fetchLines(-1);
                this.pagedLines = false;
                // pageCounter counts the body pages stepped through; while pageState is past the
                // first window it is kept at least 1.
                --this.pageCounter;
                if (this.pageState > 0 && this.pageCounter == 0) {
                    this.pageCounter = 1;
                }
            }

            this.repaint();
            // Once a boundary is reached with three loader pages, enabled blocks any further
            // paging by key or pointer.
            if (this.loader.getItems() != null && this.loader.getItems().size() >= 3 && this.atEnd) {
                this.enabled = true;
            }
        } else if (keyCode == AppResources.keyDown) {
            // Nothing lies past the last page (pageState 2), and a single page (loadState 1) has
            // nothing to page to.
            if (this.pageState == 2) {
                return;
            }

            if (this.loadState == 1) {
                return;
            }

            ++this.pageNo;
            if (this.getScrollOffset() > this.pageNo) {
                // The first step from the labels into the body takes the loader's first page, and
                // reaching pageNo == scrollOffset - 1 fetches it again; otherwise label rows fill
                // the page.
                if (this.isFocused() && !this.extraPageLoaded && this.firstLoad) {
                    this.lines = null;
                    this.lines = this.fetchLines(0);
                    this.pagedLines = false;
                    this.extraPageLoaded = true;
                    this.firstLoad = false;
                    this.atEnd = false;
                } else if (this.isFocused() && this.pageNo == this.scrollOffset - 1) {
                    this.lines = null;
                    this.lines = this.fetchLines(0);
                    this.pagedLines = false;
                    this.atEnd = false;
                } else {
                    this.lines = this.loadPageLines(1);
                }

                if (this.loadState == 2) {
                    this.pageState = 2;
                }
            } else {
                if (this.atPageEdge(1)) {
                    this.atEnd = true;
                }

                // With exactly two loader pages, pageNo is pulled back one step, but never below
                // 1.
                if (!this.atEnd && this.loader.getItems().size() == 2) {
                    this.pageNo = this.pageNo <= 1 ? 1 : this.pageNo - 1;
                }

                this.updateLoadState(1);
                String[] fetched = this.fetchLines(1);
                this.pagedLines = false;
                // A null fetch keeps the current lines on screen.
                if (fetched != null) {
                    this.lines = fetched;
                }

                ++this.pageCounter;
            }

            this.repaint();
            if (this.loader.getItems() != null && this.loader.getItems().size() >= 3 && this.atEnd) {
                this.enabled = true;
            }
        } else {
            if (keyCode == AppResources.keyLeft) {
                this.releaseLoader();
                int previousIndex = this.index - 1;
                this.moveIndex(-1);
                PEMidlet.mailAccount.setDisplayFlag(true);
                new MailReadScreen(this.items, previousIndex);
            } else if (keyCode == AppResources.keyRight) {
                this.releaseLoader();
                int nextIndex = this.index + 1;
                this.moveIndex(1);
                PEMidlet.mailAccount.setDisplayFlag(true);
                new MailReadScreen(this.items, nextIndex);
            }

        }
    }

    /**
     * Held left or right keys scroll horizontally by keyScrollStep pixels, at most once per 100
     * ms, and only while AppResources.ready is false. The thumb centre follows scrollOffset2
     * through the same mapping that pointerDragged inverts.
     */
    protected final void keyRepeated(int keyCode) {
        long now = System.currentTimeMillis();
        if (keyCode == AppResources.keyLeft) {
            if (AppResources.ready) {
                return;
            }

            if (now - this.lastKeyTime >= 100L) {
                this.lastKeyTime = now;
                // Stops when the thumb already touches the left button.
                if (this.thumbX - this.thumbWidth / 2 - this.padding < 0) {
                    return;
                }

                this.scrollOffset2 -= this.keyScrollStep;
                // For example, a 194-pixel track, a 97-pixel thumb, 448-pixel text in a 224-pixel
                // view and a scroll of 100 give 15 + 97 * 100 / 224 + 48 = 106.
                this.thumbX = 0 + this.padding + (this.contentRight - 2 * this.padding - this.thumbWidth) * this.scrollOffset2 / (this.maxTextWidth - this.viewWidth) + this.thumbWidth / 2;
            }
        } else if (keyCode == AppResources.keyRight) {
            if (AppResources.ready) {
                return;
            }

            if ((now = System.currentTimeMillis()) - this.lastKeyTime >= 100L) {
                this.lastKeyTime = now;
                // Stops when the thumb already touches the right button.
                if (this.thumbX + this.thumbWidth / 2 + this.padding >= this.contentRight) {
                    return;
                }

                this.scrollOffset2 += this.keyScrollStep;
                this.thumbX = 0 + this.padding + (this.contentRight - 2 * this.padding - this.thumbWidth) * this.scrollOffset2 / (this.maxTextWidth - this.viewWidth) + this.thumbWidth / 2;
            }
        }

        // Clamping after each step keeps both thumbs inside their tracks and scrollOffset2 within
        // the text width.
        if (keyCode == AppResources.keyRight || keyCode == AppResources.keyLeft) {
            if (this.thumbCenterY - this.thumbHeight / 2 - this.padding < this.headerHeight) {
                this.thumbCenterY = this.thumbHeight / 2 + this.padding + this.headerHeight;
            }

            if (this.thumbCenterY + this.thumbHeight / 2 + this.padding > this.contentBottom) {
                this.thumbCenterY = this.contentBottom - this.thumbHeight / 2 - this.padding;
            }

            if (this.thumbX - this.thumbWidth / 2 - this.padding < 0) {
                this.thumbX = this.thumbWidth / 2 + this.padding;
            }

            if (this.thumbX + this.thumbWidth / 2 + this.padding > this.contentRight) {
                this.thumbX = this.contentRight - this.thumbWidth / 2 - this.padding;
            }

            this.clampScroll();
            this.repaint();
        }

    }

    /**
     * Completes a press on the vertical thumb (dragState 0). Releasing below the thumb pages down
     * and releasing above it pages up, both starting at the top row; releasing on the thumb does
     * nothing. Paging is skipped while enabled is set.
     */
    public final void pointerReleased(int x, int y) {
        if (this.dragState == 0) {
            this.dragState = -1;
            if (this.enabled) {
                return;
            }

            int keyCode;
            if (y > this.thumbCenterY + this.thumbHeight / 2) {
                this.topRow = 0;
                keyCode = AppResources.keyDown;
            } else {
                if (y >= this.thumbCenterY - this.thumbHeight / 2) {
                    return;
                }

                this.topRow = 0;
                keyCode = AppResources.keyUp;
            }
            this.handleKey(keyCode);
        }

    }

    /**
     * Hit-tests in this order: the horizontal left and right buttons, the vertical up and down
     * buttons, the vertical track, the horizontal track, and finally the content. Buttons are
     * routed through keyPressed, so the horizontal buttons act exactly like the left and right
     * keys.
     */
    public final void pointerPressed(int x, int y) {
        if (x > 0 && y > AppResources.screenHeight - this.hScrollHeight && x < this.padding - 1 && y < AppResources.screenHeight - 1) {
            this.keyPressed(AppResources.keyLeft);
            return;
        }

        if (x > AppResources.screenWidth - this.buttonHeight - this.padding && y > AppResources.screenHeight - this.hScrollHeight && x < AppResources.screenWidth - this.buttonHeight - 1 && y < AppResources.screenHeight - 1) {
            this.keyPressed(AppResources.keyRight);
            return;
        }

        if (x > AppResources.screenWidth - this.buttonHeight && y > this.headerHeight && x < AppResources.screenWidth - 1 && y < this.headerHeight + this.padding - 1) {
            this.keyPressed(AppResources.keyUp);
            return;
        }

        if (x > AppResources.screenWidth - this.buttonHeight && y > this.contentBottom - this.padding && x < AppResources.screenWidth - 1 && y < this.contentBottom - 1) {
            this.keyPressed(AppResources.keyDown);
            return;
        }

        // On the vertical track, a press on the thumb sets dragState 0 for pointerReleased; a
        // press elsewhere pages at once.
        if (x > AppResources.screenWidth - this.buttonHeight && y > this.headerHeight + this.padding && x < this.screenWidth_ && y < this.contentBottom - this.padding) {
            if (y >= this.thumbCenterY - this.thumbHeight / 2 && y <= this.thumbCenterY + this.thumbHeight / 2) {
                this.dragState = 0;
                return;
            }

            if (!this.enabled) {
                int keyCode;
                if (y > this.thumbCenterY + this.thumbHeight / 2) {
                    this.topRow = 0;
                    keyCode = AppResources.keyDown;
                } else {
                    if (y >= this.thumbCenterY - this.thumbHeight / 2) {
                        return;
                    }

                    this.topRow = 0;
                    keyCode = AppResources.keyUp;
                }
                this.handleKey(keyCode);
            }
            return;
        }

        // On the horizontal track, a press on the thumb starts a thumb drag; a press elsewhere
        // scrolls one full view width toward the press.
        if (x > 0 + this.padding && y > this.listOffset && x < this.contentRight - this.padding && y < this.screenHeight_) {
            if (this.lines == null) {
                return;
            }
            if (x >= this.thumbX - this.thumbWidth / 2 && x <= this.thumbX + this.thumbWidth / 2) {
                this.dragState = this.dragScrollbar;
                return;
            }

            if (x > this.thumbX) {
                this.scrollOffset2 += this.viewWidth;
            } else {
                this.scrollOffset2 -= this.viewWidth;
            }

            this.clampScroll();
            // Both thumbs are recomputed from the scroll state, the vertical one from topRow's
            // share of lines; for example, a 244-pixel track with topRow 5 of 50 lines puts the
            // centre 24 pixels below its highest spot.
            this.thumbCenterY = this.headerHeight + this.padding + this.thumbHeight / 2 + (this.contentBottom - this.headerHeight - 2 * this.padding) * this.topRow / this.lines.length;
            this.thumbX = 0 + this.padding + (this.contentRight - 2 * this.padding - this.thumbWidth) * this.scrollOffset2 / (this.maxTextWidth - this.viewWidth) + this.thumbWidth / 2;
            if (this.thumbCenterY - this.thumbHeight / 2 - this.padding < this.headerHeight) {
                this.thumbCenterY = this.thumbHeight / 2 + this.padding + this.headerHeight;
            }

            if (this.thumbCenterY + this.thumbHeight / 2 + this.padding > this.contentBottom) {
                this.thumbCenterY = this.contentBottom - this.thumbHeight / 2 - this.padding;
            }

            if (this.thumbX - this.thumbWidth / 2 - this.padding < 0) {
                this.thumbX = this.thumbWidth / 2 + this.padding;
            }

            if (this.thumbX + this.thumbWidth / 2 + this.padding > this.contentRight) {
                this.thumbX = this.contentRight - this.thumbWidth / 2 - this.padding;
            }

            this.repaint();
            return;
        }

        if ((0 > AppResources.screenHeight - this.headerHeight - this.hScrollHeight || 0 > AppResources.screenWidth - this.buttonHeight) && x < 0 && y < 0 && x > 0 && x < this.contentRight && y > this.headerHeight && y < this.contentBottom) {
            this.dragState = this.dragOutside;
        }

        // Any other press over content that overflows in either direction marks a content drag.
        if (this.lines != null && (this.lines.length > this.getDepth() || this.maxTextWidth > this.viewWidth)) {
            this.dragState = this.dragContent;
        }
    }

    /**
     * Only a horizontal thumb drag (dragScrollbar) moves anything. The finger's x is clamped 2
     * pixels inside the track and its y is pinned to the bar; the thumb then follows x, and
     * scrollOffset2 is derived back from thumbX.
     */
    public final void pointerDragged(int x, int y) {
        if (this.dragState != -1) {
            int dragX = x;
            int dragY = y;
            if (this.dragState == this.dragScrollbar) {
                if (x < 0 + this.padding) {
                    dragX = 0 + this.padding + 2;
                }

                if (dragX > this.contentRight - this.padding) {
                    dragX = this.contentRight - this.padding - 2;
                }

                if (y > this.listOffset || y < this.screenHeight_) {
                    dragY = this.listOffset + 2;
                }

                if (dragX > AppResources.screenWidth - this.buttonHeight && dragY > this.headerHeight && dragX < AppResources.screenWidth - 1 && dragY < this.headerHeight + this.padding - 1) {
                    this.keyPressed(AppResources.keyUp);
                } else if (dragX > AppResources.screenWidth - this.buttonHeight && dragY > this.contentBottom - this.padding && dragX < AppResources.screenWidth - 1 && dragY < this.contentBottom - 1) {
                    this.keyPressed(AppResources.keyDown);
                } else if (dragX > 0 && dragY > AppResources.screenHeight - this.hScrollHeight && dragX < this.padding - 1 && dragY < AppResources.screenHeight - 1) {
                    this.keyPressed(AppResources.keyLeft);
                } else if (dragX > AppResources.screenWidth - this.buttonHeight - this.padding && dragY > AppResources.screenHeight - this.hScrollHeight && dragX < AppResources.screenWidth - this.buttonHeight - 1 && dragY < AppResources.screenHeight - 1) {
                    this.keyPressed(AppResources.keyRight);
                } else if ((this.lines.length != 0 || this.maxTextWidth > this.viewWidth) && (dragX >= this.screenWidth_ - this.buttonHeight || dragY >= this.screenHeight_ - this.hScrollHeight) && (dragX <= this.screenWidth_ && dragY <= this.screenHeight_ && dragY >= this.headerHeight && dragX >= 0 && (dragY <= this.contentBottom || dragX <= this.contentRight))) {
                    if (dragX < this.contentRight) {
                        this.thumbX = dragX;
                        // At the left end the scroll is 0; at the right end it is maxTextWidth
                        // less the track width, the same limit clampScroll applies.
                        if (this.thumbX < 0 + this.thumbWidth / 2 + this.padding) {
                            this.thumbX = 0 + this.thumbWidth / 2 + this.padding;
                            this.scrollOffset2 = 0;
                            this.repaint();
                        } else if (this.thumbX > this.contentRight - this.thumbWidth / 2 - this.padding) {
                            this.thumbX = this.contentRight - this.thumbWidth / 2 - this.padding;
                            this.scrollOffset2 = this.maxTextWidth - (this.contentRight - 2 * this.padding);
                            this.repaint();
                        } else {
                            // Between the ends, the thumb position maps linearly back to pixels;
                            // for example, thumbX 106 with a 97-pixel thumb gives (106 - 15 - 48)
                            // * 224 / 97 = 99.
                            this.scrollOffset2 = (this.thumbX - (0 + this.padding) - this.thumbWidth / 2) * (this.maxTextWidth - this.viewWidth) / (this.contentRight - 2 * this.padding - this.thumbWidth);
                            this.repaint();
                        }
                    }
                }
            }

        }
    }

    /**
     * Resets and drops the loader and clears both thread references; every path that leaves for
     * another screen or another mail calls this first. The threads are not interrupted; only the
     * references are cleared.
     */
    private void releaseLoader() {
        if (this.loader != null) {
            this.loader.reset();
            this.loader = null;
        }

        this.loadThread = null;
        this.uiThread = null;
    }

    /**
     * Has two roles. Without a pending command it is the load loop: it polls every 50 ms until the
     * loader finishes, sets loadState and thumbHeight, updates the mail's read status, loads the
     * first page if none is shown, and paints. With commandPending set, it handles the stored
     * command once.
     */
    public final void run() {
        if (!this.commandPending) {
            while (this.isVisible()) {
                if (!this.loader.isFinished()) {
                    TextUtils.sleepMillis(50L);
                    continue;
                }

                // loadState comes from getScrollOffset() and the loader's page count: 1 for a
                // single page, 2 for two pages, 6 otherwise. For example, a 244-pixel track gives
                // thumbs of 244, 122 or 40 pixels.
                if (this.getScrollOffset() == 1 && (this.loader.getItems() == null || this.loader.getItems() != null && this.loader.getItems().size() < 2)) {
                    this.loadState = 1;
                } else if (this.getScrollOffset() == 1 && this.loader.getItems() != null && this.loader.getItems().size() == 2 || this.getScrollOffset() == 2 && (this.loader.getItems() == null || this.loader.getItems() != null && this.loader.getItems().size() < 2)) {
                    this.loadState = 2;
                } else {
                    this.loadState = 3;
                }

                if (this.loadState == 3) {
                    this.loadState = 6;
                }

                this.thumbHeight = (this.contentBottom - (this.padding << 1) - this.headerHeight) / this.loadState;
                this.pageState = 0;
                if (this.mailbox == null) {
                    MailListScreen listScreen = new MailListScreen(this.boxType, this.items);
                    MessageAlert alert = new MessageAlert(AppResources.mailLoadFailedText, listScreen, AppResources.cmdBack, null, null, (byte) 0);
                    PEMidlet.instance.setScreen(alert);
                } else {
                    this.updateMailStatus();
                }

                // The first page is built only if no lines were set earlier; it is then painted
                // and flushed with serviceRepaints.
                if (this.lines == null) {
                    this.lines = this.loadPageLines(0);
                }

                this.setVisible(false);
                this.repaint();
                this.serviceRepaints();
            }
            return;
        }

        // Consumes the pending command; each commandAction starts exactly one such pass.
        this.commandPending = false;
        Command command = this.pendingCommand;
        // Back returns to the list chosen by the mailbox's poll interval value, which may differ
        // from the list the alerts use (boxType).
        if (command == AppResources.cmdBack) {
            MailListScreen listScreen = new MailListScreen(this.mailbox.getPollInterval(), this.items);
            PEMidlet.instance.setScreen(listScreen);
            PEMidlet.mailAccount.setDisplayFlag(true);
            this.releaseLoader();
        } else if (command == this.cmdOn) {
            this.reloadPage(false);
        } else if (command == this.cmdOff) {
            this.reloadPage(true);
        } else {
            if (this.lines != null && this.mailbox != null) {
                // Compose commands first need 51200 bytes free in the record store, room under
                // maxMailCount in both the session and the account (Edit skips these two checks),
                // and free file space. A failing check shows a message and stops.
                if (command == AppResources.cmdForward || command == AppResources.cmdReply || command == AppResources.cmdReplyAll || command == AppResources.cmdEdit) {
                    RecordStoreHelper storeHelper = new RecordStoreHelper();
                    if (storeHelper.getFreeSpace() < 51200) {
                        MessageAlert alert = new MessageAlert(AppResources.lowStorageText, this, AppResources.cmdOk, null, null, (byte) 0);
                        PEMidlet.instance.setScreen(alert);
                        return;
                    }

                    if (command != AppResources.cmdEdit && PEMidlet.session.getIndex() >= AppResources.maxMailCount) {
                        // While MessageAlert's cancelled flag is set, the limit message is not
                        // shown again.
                        if (!MessageAlert.isCancelled()) {
                            MessageAlert.setCancelled(true);
                            MessageAlert.showMessage(AppResources.storeLimitText);
                        }
                        return;
                    }

                    if (command != AppResources.cmdEdit && PEMidlet.mailAccount.getMailCount() >= AppResources.maxMailCount) {
                        if (!MessageAlert.isCancelled()) {
                            MessageAlert.setCancelled(true);
                            MessageAlert.showMessage(AppResources.accountLimitText);
                        }
                        return;
                    }

                    if (!FileManager.hasFreeSpace()) {
                        MessageAlert alert = new MessageAlert(AppResources.storageUnavailableText, this, AppResources.cmdOk, null, null, (byte) 0);
                        PEMidlet.instance.setScreen(alert);
                        return;
                    }
                }

                // Continue hands off to a NetworkTask and records this screen as the one to return
                // to.
                if (command == AppResources.cmdContinue) {
                    new NetworkTask(null, 10, (byte) 1);
                    PEMidlet.instance.setLastScreen(this);
                    return;
                }

                // Delete acts on a record rebuilt from the mailbox. Box type 7 goes through
                // AttachmentAction; other box types go through a BatchTask with code 7.
                if (command == AppResources.cmdDelete) {
                    MailSummary[] selected;
                    (selected = new MailSummary[1])[0] = this.mailbox.toRecord();
                    if (this.boxType == 7) {
                        new AttachmentAction(selected).onConfirm();
                        return;
                    }

                    new BatchTask(selected, 7).execute();
                    return;
                }

                // Forward rereads the body first. Sync mode 1 defers to onConfirm with pendingOp
                // 2, and sync mode 3 opens a locked copy. Other sync modes proceed only for
                // security modes 2, 4 or 6; the copy's security mode is cleared, then restored for
                // sync modes 2 and 4. Every form here uses compose mode 12 and gets the attachment
                // directory when the copy is enabled.
                if (command == AppResources.cmdForward) {
                    this.reloadMailBody();
                    if (this.mailbox == null) {
                        return;
                    }
                    PEMidlet.instance.setLastScreen(this);
                    if (this.mailbox.getSyncMode() == 1) {
                        this.pendingOp = 2;
                        this.onConfirm();
                    } else {
                        if (this.mailbox.getSyncMode() != 3) {
                            if (this.mailbox.getSecurityMode() != 6 && this.mailbox.getSecurityMode() != 2 && this.mailbox.getSecurityMode() != 4) {
                                return;
                            }

                            MailAccount copy;
                            (copy = this.mailbox.copy()).setSecurityMode((byte) 0);
                            String attachmentDir = null;
                            if (copy.isEnabled()) {
                                attachmentDir = copy.getStoragePath() + "M" + copy.getAccountId() + "/";
                            }

                            if ((this.mailbox.getSyncMode() == 3 || this.mailbox.getSyncMode() == 4 || this.mailbox.getSyncMode() == 2) && (this.mailbox.getSecurityMode() == 6 || this.mailbox.getSecurityMode() == 2 || this.mailbox.getSecurityMode() == 4)) {
                                copy.setSecurityMode(this.mailbox.getSecurityMode());
                            }

                            ComposeForm form = new ComposeForm(copy, 12);
                            if (copy.isEnabled() && attachmentDir != null) {
                                form.setupAccount(attachmentDir);
                            }

                            PEMidlet.instance.setScreen(form);
                            return;
                        }

                        MailAccount copy;
                        (copy = this.mailbox.copy()).setLocked(true);
                        String attachmentDir = null;
                        if (copy.isEnabled()) {
                            attachmentDir = copy.getStoragePath() + "M" + copy.getAccountId() + "/";
                        }

                        ComposeForm form = new ComposeForm(copy, 12);
                        if (copy.isEnabled() && attachmentDir != null) {
                            form.setupAccount(attachmentDir);
                        }

                        PEMidlet.instance.setScreen(form);
                    }
                } else if (command == AppResources.cmdReply) {
                    this.reloadMailBody();
                    if (this.mailbox == null) {
                        return;
                    }
                    PEMidlet.instance.setLastScreen(this);
                    MailAccount copy;
                    (copy = this.mailbox.copy()).setSecurityMode((byte) 0);
                    ComposeForm form = new ComposeForm(copy, 11);
                    PEMidlet.instance.setScreen(form);
                    return;
                } else if (command == AppResources.cmdReplyAll) {
                    this.reloadMailBody();
                    if (this.mailbox == null) {
                        return;
                    }
                    PEMidlet.instance.setLastScreen(this);
                    MailAccount copy;
                    (copy = this.mailbox.copy()).setSecurityMode((byte) 0);
                    ComposeForm form = new ComposeForm(copy, 17);
                    PEMidlet.instance.setScreen(form);
                    return;
                } else if (command == AppResources.cmdAttachments) {
                    if (this.mailbox.getRules() != null && this.mailbox.getRules().length > 0) {
                        if (AppResources.folderList.size() != 0) {
                            AppResources.folderList.removeAllElements();
                            AppResources.loaded = true;
                        }

                        AttachmentList attachmentList;
                        (attachmentList = new AttachmentList(this.mailbox)).setPageDataWithIndex(this.items, this.index, this.fontSizeIndex);
                        PEMidlet.instance.setScreen(attachmentList);
                        this.releaseLoader();
                        return;
                    }
                } else if (command == AppResources.cmdChooser) {
                    PEMidlet.instance.setLastScreen(this);
                    MailSummary[] selected = {this.account};
                    ChooserScreen chooser = new ChooserScreen(1, PEMidlet.mailAccount, selected, this.mailbox.getPollInterval(), AppResources.cmdBack, this, AppResources.cmdOk);
                    PEMidlet.instance.setScreen(chooser);
                    return;
                } else if (command == AppResources.cmdEdit) {
                    this.reloadMailBody();
                    if (this.mailbox == null) {
                        return;
                    }
                    if (this.mailbox.isEnabled()) {
                        String indexPath = this.account.getPath() + "M" + this.account.getFolderId() + "/att.idx";
                        FileManager file;
                        if ((file = new FileManager()).open(indexPath, 1)) {
                            byte[] data = file.readAll();
                            file.close();
                            this.mailbox.setRules(MailCodec.parseConfigList(data));
                        } else {
                            file.close();
                        }
                    }

                    int mailBoxType = this.mailbox.getPollInterval();
                    PEMidlet.instance.setLastScreen(this);
                    ComposeForm form = null;
                    if (mailBoxType == 4) {
                        form = new ComposeForm(this.mailbox, 15);
                    } else if (mailBoxType == 2) {
                        form = new ComposeForm(this.mailbox, 18);
                    }

                    form.setViewMode(this.items, this.index);
                    PEMidlet.instance.setScreen(form);
                    return;
                } else if (command == AppResources.cmdNext) {
                    this.releaseLoader();
                    int nextIndex = this.index + 1;
                    this.moveIndex(1);
                    PEMidlet.mailAccount.setDisplayFlag(true);
                    new MailReadScreen(this.items, nextIndex);
                    return;
                } else if (command == AppResources.cmdPrevious) {
                    this.releaseLoader();
                    int previousIndex = this.index - 1;
                    this.moveIndex(-1);
                    PEMidlet.mailAccount.setDisplayFlag(true);
                    new MailReadScreen(this.items, previousIndex);
                    return;
                } else if (command == AppResources.cmdAddresses) {
                    // The plain address list is included except in sync modes 2 and 3 or poll
                    // interval 4; in those cases the password field's tag list is merged in
                    // instead. Alternate addresses and user names are merged in every case, each
                    // merge using mode 2.
                    Vector addresses = new Vector();
                    if (this.mailbox.getSyncMode() != 2 && this.mailbox.getSyncMode() != 3 && this.mailbox.getPollInterval() != 4) {
                        addresses.addElement(this.mailbox.getAddressList());
                    }

                    Vector merged = TextUtils.mergeAddresses(TextUtils.splitTagList(this.mailbox.getAltAddressList()), addresses, (byte) 2);
                    merged = TextUtils.mergeAddresses(TextUtils.splitTagList(this.mailbox.getUserName()), merged, (byte) 2);
                    if (this.mailbox.getSyncMode() == 2 || this.mailbox.getSyncMode() == 3 || this.mailbox.getPollInterval() == 4) {
                        merged = TextUtils.mergeAddresses(TextUtils.splitTagList(this.mailbox.getPassword()), merged, (byte) 2);
                    }

                    SelectionList selectionList = new SelectionList(1, this, merged, null);
                    PEMidlet.instance.setScreen(selectionList);
                    PEMidlet.instance.setLastScreen(this);
                }
            }
        }
    }

    /**
     * Returns true when direction runs against PageLoader.readingForward, meaning the reader has
     * turned around; it then also clears extraPageLoaded so the boundary fetch can happen again.
     */
    private boolean atPageEdge(int direction) {
        if (PageLoader.readingForward && direction < 0 || !PageLoader.readingForward && direction > 0) {
            this.extraPageLoaded = false;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the reading direction from direction, then sorts the loader position into one of four
     * cases: an end of the mail, a step back from position -1 or -2, a step forward from them, or
     * a middle window. Each case sets pageState (0 first, 1 middle, 2 last) and atEnd, and may
     * move the loader position.
     */
    private void updateLoadState(int direction) {
        int offset = this.loader.getPosition();
        if (direction > 0) {
            PageLoader.readingForward = true;
        } else {
            PageLoader.readingForward = false;
        }

        // End cases: a negative position other than -1 going back; position plus window size
        // reaching the total size going forward or on the last page; or position 1 going forward.
        // For example, position 8000 with a 2000-byte window in a 10000-byte mail, going forward,
        // is the last page.
        if (offset < 0 && offset != -1 && direction < 0
                || offset + this.loader.getOffset() >= Integer.parseInt(this.loader.getInfo()) && direction > 0
                || offset + this.loader.getOffset() >= Integer.parseInt(this.loader.getInfo()) && this.pageState == 2
                || offset == 1 && direction > 0) {
            this.atEnd = false;
            if (PageLoader.readingForward) {
                this.pageState = 2;
            } else {
                this.pageState = 0;
            }

            // From position 1 going forward, jumps to the last window: the total size less the
            // window size.
            if (offset == 1 && direction > 0) {
                this.loader.setPosition(Integer.parseInt(this.loader.getInfo()) - this.loader.getOffset());
            }

            // Going back from the last window resets the position to 0 and marks a middle page.
            if (!PageLoader.readingForward && offset + this.loader.getOffset() == Integer.parseInt(this.loader.getInfo())) {
                this.loader.setPosition(0);
                this.pageState = 1;
            }

        } else if (direction < 0 && (offset == -2 || offset == -1)) {
            this.atEnd = false;
            this.pageState = 0;
            if (offset == -1) {
                this.loader.setPosition(-2);
            }

        } else if (direction > 0 && (offset == -1 || offset == -2)) {
            this.atEnd = true;
            this.pageState = 1;
            this.loader.setPosition(((StringListPage) this.loader.getItems().elementAt(2)).getPosition() + ((StringListPage) this.loader.getItems().elementAt(2)).getCount());

        } else {
            this.atEnd = true;
            this.pageState = 1;
            if (offset == -1 || offset == -2) {
                this.loader.setPosition(0);
            }

        }
    }

    /**
     * Maps direction -1, 0 and 1 to loader slots 0, 1 and 2 and returns that page's lines, setting
     * the level from the page's position and updating pageState along the way. Direction 0 fetches
     * only when lines is null; otherwise the result is null. An out-of-range slot returns the
     * current lines, and no loaded pages gives null.
     */
    private String[] fetchLines(int direction) {
        String[] result = null;
        if (direction == 0 && this.lines == null || direction != 0) {
            int slot = direction + 1;
            // Reading backward from position 0 moves the loader to 1 and uses the middle slot;
            // position -2 also uses the middle slot.
            if (!PageLoader.readingForward && this.loader.getPosition() == 0) {
                this.loader.setPosition(1);
                slot = 1;
            } else if (!PageLoader.readingForward && this.loader.getPosition() == -2) {
                slot = 1;
            }

            if (slot > 2 || slot < 0) {
                return this.lines;
            }

            if (this.loader != null && this.loader.getItems() != null && this.loader.getItems().size() != 0) {
                // A single loaded page is returned whatever the direction, provided it is a
                // StringListPage.
                if (this.loader.getItems().size() == 1) {
                    if (!(this.loader.getItems().elementAt(0) instanceof StringListPage)) {
                        return null;
                    }

                    this.setLevel(((StringListPage) this.loader.getItems().elementAt(0)).getPosition());
                    result = ((StringListPage) this.loader.getItems().elementAt(0)).getItems();
                } else {
                    // With two pages, slots 0 and 1 map to the first page (pageState 0) and slot 2
                    // maps to the second page (pageState 1).
                    if (this.loader.getItems().size() == 2) {
                        if (slot != 0 && slot != 1) {
                            if (slot == 2) {
                                slot = 1;
                                this.pageState = 1;
                            }
                        } else {
                            slot = 0;
                            this.pageState = 0;
                        }

                        if (this.loader.getItems().elementAt(slot) instanceof StringListPage) {
                            this.setLevel(((StringListPage) this.loader.getItems().elementAt(slot)).getPosition());
                            return ((StringListPage) this.loader.getItems().elementAt(slot)).getItems();
                        }

                        return null;
                    }

                    // With three or more entries, a StringListPage in the slot is used unless
                    // carry-over is set. A String entry with carry-over, going backward, falls
                    // back to the middle page. Otherwise nothing is returned and pageState becomes
                    // 0.
                    if (!(this.loader.getItems().elementAt(slot) instanceof String) && !this.loader.isCarryOver()) {
                        this.setLevel(((StringListPage) this.loader.getItems().elementAt(slot)).getPosition());
                        result = ((StringListPage) this.loader.getItems().elementAt(slot)).getItems();
                    } else if (this.loader.getItems().elementAt(slot) instanceof String && this.loader.isCarryOver() && direction < 0) {
                        slot = 1;
                        this.setLevel(((StringListPage) this.loader.getItems().elementAt(1)).getPosition());
                        result = ((StringListPage) this.loader.getItems().elementAt(1)).getItems();
                        this.pageState = 1;
                    } else {
                        this.pageState = 0;
                    }

                    if (this.loader.getItems().elementAt(0) instanceof String && slot == 1 && !this.loader.isCarryOver()) {
                        this.pageState = 0;
                    }

                    if (this.loader.getItems().elementAt(0) instanceof StringListPage && !PageLoader.readingForward && ((StringListPage) this.loader.getItems().elementAt(0)).getPosition() == 0 && slot == 0) {
                        this.pageState = 0;
                    }
                }
            } else {
                result = null;
            }
        }

        // The inherited visible flag is set only on the first window (pageState 0).
        if (this.pageState == 0) {
            this.visible = true;
        } else {
            this.visible = false;
        }

        return result;
    }

    /**
     * Keeps topRow within 0 to lines.length - depth + 1, and scrollOffset2 within 0 to
     * maxTextWidth less the track width. The lower bounds are applied last, so when the content is
     * narrower than the track the upper clamp goes negative and the next step lifts it to 0. lines
     * must be non-null.
     */
    private void clampScroll() {
        if (this.topRow > this.lines.length - this.getDepth() + 1) {
            this.topRow = this.lines.length - this.getDepth() + 1;
        }

        if (this.scrollOffset2 + this.contentRight - 2 * this.padding > this.maxTextWidth) {
            this.scrollOffset2 = this.maxTextWidth - (this.contentRight - 2 * this.padding);
        }

        if (this.scrollOffset2 < 0) {
            this.scrollOffset2 = 0;
        }

        if (this.topRow < 0) {
            this.topRow = 0;
        }

    }

    /**
     * Builds a page of getDepth() rows starting at label row pageNo * depth. A full page of labels
     * is returned as it is; a partial one is topped up with body lines from the loader. Returns
     * null when the mailbox or the labels are missing.
     */
    private String[] loadPageLines(int direction) {
        if (this.mailbox != null && this.getLabels() != null) {
            String[] page = new String[this.getDepth()];
            int start = this.pageNo * this.getDepth();
            int remaining;
            if ((remaining = this.getLabels().length - start) >= this.getDepth()) {
                this.highlightRows = new int[this.getDepth()];
                for (int k = 0; k < this.getDepth(); ++k) {
                    this.highlightRows[k] = k;
                }

                System.arraycopy(this.getLabels(), start, page, 0, this.getDepth());
                this.pagedLines = true;
                this.headerDone = false;
                return page;
            }

            // the header lines run out; fill the rest from the body pages
            String[] bodyLines;
            // The body source depends on where paging stands: the first entry into the body, the
            // re-fetch at scrollOffset - 1, a backward step through updateLoadState, or a plain
            // fetch in the given direction.
            if (!this.extraPageLoaded && this.firstLoad) {
                this.lines = null;
                bodyLines = this.fetchLines(0);
                this.atEnd = false;
                this.extraPageLoaded = true;
                this.firstLoad = false;
            } else if (direction > 0 && this.pageNo == this.scrollOffset - 1) {
                this.lines = null;
                bodyLines = this.fetchLines(0);
                this.atEnd = false;
            } else if (direction < 0) {
                this.updateLoadState(direction);
                bodyLines = this.fetchLines(direction);
                if (direction < 0) {
                    --this.pageCounter;
                } else {
                    ++this.pageCounter;
                }

                if (this.pageState > 0 && this.pageCounter == 0) {
                    this.pageCounter = 1;
                }
            } else {
                if (direction == 0) {
                    this.lines = null;
                    this.atEnd = false;
                }

                bodyLines = this.fetchLines(direction);
            }

            // All label rows on the page are marked in highlightRows so that paintContent draws
            // them as label rows.
            this.highlightRows = new int[remaining];
            for (int k = 0; k < remaining; ++k) {
                this.highlightRows[k] = k;
            }

            System.arraycopy(this.getLabels(), start, page, 0, remaining);
            if (remaining > 0) {
                this.pagedLines = true;
                this.headerDone = false;
            } else {
                this.pagedLines = false;
            }

            // Body lines fill the rows after the labels. For example, depth 10 with 4 labels left
            // takes 6 body lines, while a 3-line body page gives a 7-row page and marks it as the
            // last page (pageState 2).
            if (bodyLines != null) {
                int length;
                if ((length = bodyLines.length) < this.getDepth() - remaining) {
                    page = new String[length + remaining];
                    this.highlightRows = new int[remaining];
                    for (int k = 0; k < remaining; ++k) {
                        this.highlightRows[k] = k;
                    }

                    System.arraycopy(this.getLabels(), start, page, 0, remaining);
                    this.pageState = 2;
                } else {
                    length = this.getDepth() - remaining;
                }

                System.arraycopy(bodyLines, 0, page, remaining, length);
            } else {
                // With no body lines, the page holds only the labels.
                page = new String[remaining];
                this.highlightRows = new int[remaining];
                for (int k = 0; k < remaining; ++k) {
                    this.highlightRows[k] = k;
                }

                System.arraycopy(this.getLabels(), start, page, 0, remaining);
            }

            return page;
        }
        return null;
    }

    /**
     * Keeps the list screen's shared cursor and first visible row in step with the mail being
     * opened, wrapping around at both ends. The window scrolls only when the new cursor leaves it;
     * for example, 20 items, page size 8, cursor 0 and delta -1 give cursor 19 and top index 12.
     */
    private void moveIndex(int delta) {
        int target;
        if ((target = (AppResources.cursorY + this.items.length + delta) % this.items.length) > AppResources.topIndex + Painter.pageSize - 1 || target < AppResources.topIndex) {
            if (delta < 0 && AppResources.cursorY == 0) {
                AppResources.topIndex = this.items.length - Painter.pageSize;
            } else if (delta > 0 && AppResources.cursorY == this.items.length - 1) {
                AppResources.topIndex = 0;
            } else {
                AppResources.topIndex += delta;
            }
        }

        AppResources.cursorY = target;
    }

    /**
     * Applies only for poll interval 1 or above 6. It marks the mail with a priority derived from
     * the mailbox protocol (1 gives 3, 0 gives 2, 4 gives 5; other protocols return unchanged),
     * writes the summary into PEMidlet.mails by folder id and saves the headers. After a
     * successful save, the mailbox protocol is set from the new priority; after a failed save, the
     * list entry is set back to account.
     */
    private void updateMailStatus() {
        if (this.mailbox != null && (this.mailbox.getPollInterval() == 1 || this.mailbox.getPollInterval() > 6)) {
            MailSummary summary = this.account;
            int found = -1;
            if (this.mailbox.getProtocol() == 1) {
                summary.setPriority((byte) 3);
            } else if (this.mailbox.getProtocol() == 0) {
                summary.setPriority((byte) 2);
            } else {
                if (this.mailbox.getProtocol() != 4) {
                    return;
                }

                summary.setPriority((byte) 5);
            }

            for (int i = 0; i < PEMidlet.mails.length; ++i) {
                if (PEMidlet.mails[i].getFolderId() == summary.getFolderId()) {
                    found = i;
                    PEMidlet.mails[i] = null;
                    PEMidlet.mails[i] = summary;
                    break;
                }
            }

            RecordStoreHelper storeHelper = new RecordStoreHelper();
            if (storeHelper.saveHeaders(PEMidlet.mailAccount.getId(), PEMidlet.mails)) {
                if (this.mailbox.getPollInterval() != 1 && PEMidlet.folders != null && PEMidlet.folders.length > 0) {
                    for (int i = 0; i < PEMidlet.folders.length; ++i) {
                        // Folder ids are offset by 6 from poll interval values; a folder's unread
                        // count drops by one and never goes below 0.
                        if (this.mailbox.getPollInterval() == PEMidlet.folders[i].getId() + 6) {
                            if (PEMidlet.folders[i].getUnreadCount() >= 1) {
                                PEMidlet.folders[i].addUnreadCount(-1);
                            }
                            break;
                        }
                    }
                }

                this.account = summary;
                this.mailbox.setProtocol(this.account.getPriority());
                return;
            }

            PEMidlet.mails[found] = null;
            PEMidlet.mails[found] = this.account;
        }
    }

    /**
     * Opens compose mode 12 on a copy whose security mode is 0. For non-blank text the copy keeps
     * only its mode-6 rules, and it is disabled with no rules when none remain. Null or blank text
     * leaves the copied rules as they are.
     */
    public final void onConfirmValue(String text) {
        Vector rules = new Vector();
        MailAccount copy;
        (copy = this.mailbox.copy()).setSecurityMode((byte) 0);
        if (text != null && !text.trim().equals("")) {
            TextUtils.splitByDelimiter(text.trim(), " ");
            PushMailConfig[] configs;
            if ((configs = copy.getRules()) != null && configs.length > 0) {
                for (int i = 0; i < configs.length; ++i) {
                    if (configs[i].getMode() == 6) {
                        rules.addElement(configs[i]);
                    }
                }
            }

            if (rules.size() == 0) {
                copy.setRules((PushMailConfig[]) null);
                copy.setEnabled(false);
            } else {
                PushMailConfig[] kept = new PushMailConfig[rules.size()];
                rules.copyInto(kept);
                copy.setRules(kept);
                copy.setEnabled(true);
            }
        }

        PEMidlet.instance.setLastScreen(this);
        ComposeForm form = new ComposeForm(copy, 12);
        PEMidlet.instance.setScreen(form);
    }

    /**
     * Acts on pendingOp. Value 1 opens mode 13 with security mode 2 when the mailbox has rules, or
     * otherwise mode 12 with the rules removed and security mode 0. Value 2 opens mode 14 with
     * security mode 6 when rules exist, or security mode 4 otherwise. Any other value does
     * nothing.
     */
    public final void onConfirm() {
        if (this.pendingOp == 1 && this.mailbox.getRules() != null && this.mailbox.getRules().length > 0) {
            MailAccount copy;
            (copy = this.mailbox.copy()).setSecurityMode((byte) 2);
            ComposeForm form = new ComposeForm(copy, 13);
            PEMidlet.instance.setScreen(form);
        } else if (this.pendingOp == 1) {
            MailAccount copy;
            (copy = this.mailbox.copy()).setRules((PushMailConfig[]) null);
            copy.setSecurityMode((byte) 0);
            ComposeForm form = new ComposeForm(copy, 12);
            PEMidlet.instance.setScreen(form);
        } else if (this.pendingOp == 2 && (this.mailbox.getRules() == null || this.mailbox.getRules().length <= 0)) {
            PEMidlet.instance.setLastScreen(this);
            MailAccount copy;
            (copy = this.mailbox.copy()).setSecurityMode((byte) 4);
            ComposeForm form = new ComposeForm(copy, 14);
            PEMidlet.instance.setScreen(form);
        } else if (this.pendingOp == 2) {
            MailAccount copy;
            (copy = this.mailbox.copy()).setSecurityMode((byte) 6);
            ComposeForm form = new ComposeForm(copy, 14);
            PEMidlet.instance.setScreen(form);
        }

    }

    /**
     * Rereads mail.bdy and decodes its parts into mailbox using the inherited marker. If the file
     * can't be opened, mailbox becomes null and a load-failure alert leading back to the list is
     * shown; callers check for null and stop.
     */
    private void reloadMailBody() {
        FileManager file = new FileManager();
        if (file.open(this.mailPath, 1)) {
            byte[] data = file.readAll();
            file.close();
            MailCodec.decodeMailParts(this.mailbox, data, this.getMarker());
        } else {
            file.close();
            this.mailbox = null;
        }

        if (this.mailbox == null) {
            MailListScreen listScreen = new MailListScreen(this.boxType, this.items);
            MessageAlert alert = new MessageAlert(AppResources.mailLoadFailedText, listScreen, AppResources.cmdBack, null, null, (byte) 0);
            PEMidlet.instance.setScreen(alert);
        }

    }

    /**
     * Sets pendingOp for a later onConfirm call; 1 and 2 are the only values onConfirm acts on.
     */
    public final void setPendingOp(int op) {
        this.pendingOp = op;
    }
}
