/*
 * Shows a file attachment either as lines of text or as a zoomable image, on a canvas with its own
 * vertical and horizontal scroll bars. The second constructor loads the scroll bar artwork, adds
 * back and delete commands and starts a worker thread whose run() reads the file at resourcePath
 * through FileManager, decodes it as UTF-8 text or as an image, then clears loading and repaints.
 * paint() draws the loading text, a message set through setMessage, or the content plus its scroll
 * bars, and derives the thumb sizes from the content size. Key, pointer and zoom input all change
 * the shared hOffset/vOffset and thumb positions; clampOffsets and syncThumbs keep these in range
 * and in step before each repaint. For text the offsets count lines and columns upward from zero;
 * for images they are pixel shifts that stay at or below zero.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ContentViewer extends TitledCanvas implements Runnable, CommandListener {
    /**
     * Page of summaries and index handed over through setItems; commandAction passes both back to
     * AttachmentList or AttachmentAction and does not read them otherwise.
     */
    private MailSummary[] items = null;
    private int itemIndex = -1;
    private Command zoomInCommand;
    private Command zoomOutCommand;
    /**
     * Image zoom level in percent, moved in steps of 25 between 50 and 200 by the zoom commands;
     * drawTitle appends it to the title whenever it differs from 100.
     */
    private int zoomPercent = 100;
    /**
     * 0 selects the text path and 1 the image path in every method; run() sets it again once the
     * file has been decoded.
     */
    private byte contentType;
    /**
     * Pointer position at the last press or drag event; drag handlers turn the difference from it
     * into an offset change and then overwrite it.
     */
    private int lastX;
    private int lastY;
    /**
     * When null, back returns to returnDisplay; otherwise back rebuilds an attachment list for
     * this account, and delete hands the account to AttachmentAction.
     */
    private MailAccount backState = null;
    private int backIndex = -1;
    private String text;
    private Image sourceImage;
    private Image scaledImage;
    /**
     * Text content split by TextUtils.splitLines; paint replaces each visible entry with its
     * PathUtils.normalize result the first time it is drawn.
     */
    private String[] lines;
    private Displayable returnDisplay;
    /**
     * Widest text line in pixels, counting only lines wider than viewWidth, so it stays 0 when
     * every line fits; it only ever grows.
     */
    private int maxTextWidth = 0;
    /**
     * Re-entrancy guard: set for the whole content paint, and checked by paint and keyPressed so
     * that neither runs while a paint is in progress.
     */
    private boolean painting = false;
    /**
     * -1 means no drag; 0 drags the vertical thumb; dragModeHorizontal drags the horizontal thumb;
     * dragModeContent pans an image; dragModeEdge scrolls text by dragging.
     */
    private int dragMode = -1;
    private int scrollOrigin = 0;
    private int dragModeHorizontal = 1;
    private int dragModeContent = 2;
    private int dragModeEdge = 3;
    /**
     * Text area width: the screen width minus the vertical bar. run() sets it once text has
     * loaded.
     */
    private int viewWidth = 0;
    /**
     * Approximate column count for text, maxTextWidth divided by the width of the digit "1", plus
     * one; it is the divisor when a horizontal text offset is mapped to a thumb position.
     */
    private int columnCount = 0;
    private int charWidth = 0;
    /**
     * Number of text lines drawn per page; vertical paging and the line offset limits use it as
     * the page size.
     */
    private int visibleLines = 8;
    private int lineHeight = 25;
    /**
     * Length of each arrow button at the ends of both tracks; thumbs are kept this far from the
     * track ends.
     */
    private int scrollBarInset = 15;
    private int spareFlag = 0;
    /**
     * Height of the title band; content and the vertical track start below it.
     */
    private int topOffset = 30;
    /**
     * Width of the vertical scroll bar along the right edge.
     */
    private int scrollBarSize = 16;
    private int trackEnd;
    /**
     * Y coordinate of the vertical thumb centre, not its top; clamping and hit tests subtract
     * vThumbSize / 2 from it.
     */
    private int vThumbY = 0;
    private int vThumbSize = 0;
    /**
     * Text: index of the first visible line, kept at zero or above. Image: vertical pixel shift of
     * the image, kept at zero or below so the image moves up.
     */
    private int vOffset = 0;
    private int hBarHeight = 16;
    private int spareCounter = 0;
    /**
     * Top edge of the horizontal scroll bar, at the bottom of the screen.
     */
    private int hTrackY;
    private int hThumbSize = 0;
    /**
     * Right end of the horizontal track, which stops where the vertical bar begins.
     */
    private int hTrackEnd;
    private int vTrackEnd;
    /**
     * X coordinate of the horizontal thumb centre.
     */
    private int hThumbCenter;
    /**
     * Bottom of the vertical track, just above the horizontal bar.
     */
    private int vTrackBottom;
    /**
     * Pixel size of the image currently drawn; rescaleImage updates these after each zoom.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;
    /**
     * Text: horizontal scroll in steps that paint multiplies by 10 pixels, kept at zero or above.
     * Image: pixel shift, kept at zero or below.
     */
    private int hOffset = 0;
    /**
     * Per-key scroll amounts: smallStep is one text line, hStep is text columns, vStep and
     * vStepImage are image pixels for up/down and left/right.
     */
    private int smallStep = 1;
    private int hStep = 6;
    private int vStep = 10;
    private int vStepImage = 10;
    /**
     * Title text drawn by drawTitle; paint swaps it for the warning text while a message is shown.
     */
    private String title4;
    private boolean hasMessage = false;
    private boolean loading = false;
    private PushMailConfig navigator;
    private Thread worker = null;
    /**
     * Set by run() on every exit path, once loading has ended with content or with a message.
     */
    public boolean finished = false;
    private String resourcePath = "";
    private Image vScrollTop = null;
    private Image vScrollBottom = null;
    private Image vThumbImage = null;
    private Image vTrackImage = null;
    private Image vThumbTop = null;
    private Image vThumbBottom = null;
    private Image hScrollLeft = null;
    private Image hScrollRight = null;
    private Image hThumbImage = null;
    private Image hTrackImage = null;
    private Image hThumbLeft = null;
    private Image hThumbRight = null;

    /**
     * Sets up only the bar geometry; it loads no images and starts no loader thread.
     */
    public ContentViewer() {
        trackEnd = AppResources.screenWidth;
        hTrackY = AppResources.screenHeight - hBarHeight;
        hTrackEnd = AppResources.screenWidth - scrollBarSize;
        vTrackEnd = AppResources.screenHeight;
        hThumbCenter = scrollBarInset;
        vTrackBottom = AppResources.screenHeight - hBarHeight;
    }

    /**
     * Loads the scroll bar images, stores the settings and starts run() on a new thread while
     * loading is true, so paint shows only the loading text until run() clears it. A TimeoutTask
     * then starts on its own thread with this viewer passed for both arguments. An IOException
     * from any image load skips the loads after it, leaving those images null.
     */
    public ContentViewer(final PushMailConfig config, final byte type, final String title, final Displayable returnDisplay, final int n, final String resourcePath) {
        this.trackEnd = AppResources.screenWidth;
        this.hTrackY = AppResources.screenHeight - this.hBarHeight;
        this.hTrackEnd = AppResources.screenWidth - this.scrollBarSize;
        this.vTrackEnd = AppResources.screenHeight;
        this.hThumbCenter = this.scrollBarInset;
        this.vTrackBottom = AppResources.screenHeight - this.hBarHeight;
        try {
            this.vScrollTop = null;
            this.vScrollTop = Image.createImage("/scl_top.png");
            this.vScrollBottom = null;
            this.vScrollBottom = Image.createImage("/scl_bot.png");
            this.vThumbImage = null;
            this.vThumbImage = Image.createImage("/scl_car.png");
            this.vThumbTop = null;
            this.vThumbTop = Image.createImage("/scl_cartop.png");
            this.vThumbBottom = null;
            this.vThumbBottom = Image.createImage("/scl_carbot.png");
            this.vTrackImage = null;
            this.vTrackImage = Image.createImage("/scl_back.png");
            this.hScrollLeft = null;
            this.hScrollLeft = Image.createImage("/scl_left.png");
            this.hScrollRight = null;
            this.hScrollRight = Image.createImage("/scl_right.png");
            this.hThumbImage = null;
            this.hThumbImage = Image.createImage("/scl_hor.png");
            this.hTrackImage = null;
            this.hTrackImage = Image.createImage("/scl_back_hor.png");
            this.hThumbLeft = null;
            this.hThumbLeft = Image.createImage("/scl_carleft.png");
            this.hThumbRight = null;
            this.hThumbRight = Image.createImage("/scl_carright.png");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        this.setCommandListener(this);
        this.contentType = type;
        this.title4 = title;
        this.returnDisplay = returnDisplay;
        this.navigator = config;
        this.resourcePath = resourcePath;
        this.addCommand(AppResources.backCommand);
        this.addCommand(AppResources.deleteCommand);
        this.loading = true;
        if (this.worker == null) {
            this.worker = new Thread(this);
        }
        this.worker.start();
        TextUtils.sleepMillis(200L);
        final TimeoutTask timeoutTask = new TimeoutTask(this, this);
        new Thread(timeoutTask).start();
    }

    /**
     * Puts the viewer into message mode: paint wraps the given text and shows it in red under the
     * warning title instead of content. run() calls it from the worker thread for oversized or
     * unreadable files.
     */
    public final void setMessage(final String title) {
        this.hasMessage = true;
        this.loading = false;
        super.title = title;
        this.addCommand(AppResources.backCommand);
        this.repaint();
    }

    /**
     * Stored for commandAction, where the account and index decide what back and delete lead to.
     */
    public final void setBackState(final MailAccount backState, final int backIndex) {
        this.backState = backState;
        this.backIndex = backIndex;
    }

    public final void setItems(final MailSummary[] items, final int itemIndex) {
        this.items = items;
        this.itemIndex = itemIndex;
    }

    /**
     * Chooses one of three displays: loading text, message text, or content. Only the content path
     * takes the painting guard, so loading and message paints can still overlap each other.
     */
    public final void paint(final Graphics graphics) {
        if (this.painting) {
            return;
        }
        if (this.loading) {
            // White background below the title band, then the loading text in red. Anchor 20 is
            // TOP|LEFT.
            graphics.setColor(16777215);
            graphics.fillRect(0, this.topOffset, AppResources.screenWidth, AppResources.screenHeight - this.topOffset);
            this.drawTitle(graphics);
            graphics.setColor(16711680);
            graphics.drawString(AppResources.loadingText, 5, this.topOffset + 20, 20);
            return;
        }
        if (this.hasMessage) {
            // The message stored in super.title is wrapped into screen-width lines; an empty
            // result gives an empty array, so only the title and background are drawn.
            final Vector wrapTextToWidth = TextUtils.wrapTextToWidth(super.title);
            final String[] array = new String[0];
            String[] array2;
            if (wrapTextToWidth.size() > 0) {
                array2 = new String[wrapTextToWidth.size()];
                for (int i = 0; i < wrapTextToWidth.size(); ++i) {
                    array2[i] = (String)wrapTextToWidth.elementAt(i);
                }
            }
            else {
                array2 = array;
            }
            graphics.setColor(16777215);
            this.title4 = AppResources.warningText;
            this.drawTitle(graphics);
            // The fill starts at topOffset, so the title drawn just before it is not painted over.
            graphics.fillRect(0, this.topOffset, AppResources.screenWidth, AppResources.screenHeight - this.topOffset);
            graphics.setColor(16711680);
            for (int j = 0; j < array2.length; ++j) {
                // Each line sits one font height plus one pixel below the previous one. With a 14
                // px font, the lines start at topOffset+15, topOffset+30, and so on.
                graphics.drawString(array2[j], 6, this.topOffset + (j + 1) * (graphics.getFont().getHeight() + 1), 20);
            }
            return;
        }
        this.painting = true;
        graphics.setColor(16777215);
        graphics.fillRect(0, this.topOffset, AppResources.screenWidth, AppResources.screenHeight - this.topOffset);
        if (this.contentType == 0) {
            for (int k = 0; k < this.lines.length; ++k) {
                final int stringWidth;
                // Pixel width of a line: the width of a space multiplied by the trimmed whitespace
                // count, plus the string width. Only lines wider than viewWidth can raise
                // maxTextWidth.
                if ((stringWidth = graphics.getFont().stringWidth(" ") * (this.lines[k].length() - this.lines[k].trim().length()) + graphics.getFont().stringWidth(this.lines[k])) > this.viewWidth && stringWidth > this.maxTextWidth) {
                    this.maxTextWidth = stringWidth;
                }
            }
            this.columnCount = this.maxTextWidth / graphics.getFont().stringWidth("1") + 1;
            this.charWidth = graphics.getFont().stringWidth("1");
            if (this.lines.length != 0) {
                // Vertical thumb length is the track length between the arrows times the share of
                // lines visible. With vTrackBottom 304, topOffset 30, inset 15 and 40 lines:
                // (304-30-30)*8/40 = 48.
                this.vThumbSize = (this.vTrackBottom - this.topOffset - 2 * this.scrollBarInset) * this.visibleLines / this.lines.length;
            }
            if (this.maxTextWidth > this.viewWidth) {
                // Horizontal thumb length in proportion to the visible width. With hTrackEnd 224
                // and inset 15, viewWidth 224 against a 448 px widest line gives 194*224/448 = 97.
                this.hThumbSize = (this.hTrackEnd - 2 * this.scrollBarInset) * this.viewWidth / this.maxTextWidth;
            }
            // Text that now fits makes a leftover horizontal scroll pointless, so it is reset.
            if (this.maxTextWidth < this.viewWidth && this.hOffset > 0) {
                this.hOffset = 0;
            }
            final Graphics graphics2 = graphics;
            final ContentViewer contentViewer = this;
            graphics2.setColor(16777215);
            // Clears only the text viewport, above the horizontal bar and across the whole width.
            graphics2.fillRect(0, contentViewer.topOffset, contentViewer.trackEnd, contentViewer.vTrackBottom - contentViewer.topOffset);
            if (contentViewer.hOffset < 0) {
                contentViewer.hOffset = 0;
            }
            if (contentViewer.vOffset < 0) {
                contentViewer.vOffset = 0;
            }
            // Draws at most visibleLines lines starting from vOffset, and stops at the last line.
            for (int l = 0; l < contentViewer.visibleLines; ++l) {
                if (contentViewer.vOffset + l < contentViewer.lines.length) {
                    final int n = contentViewer.vOffset + l;
                    final Graphics graphics3 = graphics2;
                    final int n2 = n;
                    final ContentViewer contentViewer2 = contentViewer;
                    contentViewer.lines[n2] = PathUtils.normalize(contentViewer2.lines[n2]);
                    graphics3.setColor(0);
                    // Each hOffset step shifts text 10 px left from a 6 px margin; hOffset 3
                    // starts the line at x = -24. Each row is lineHeight pixels below the one
                    // before it.
                    graphics3.drawString(contentViewer2.lines[n2], -contentViewer2.hOffset * 10 + 6, contentViewer2.topOffset + (n2 - contentViewer2.vOffset) * contentViewer2.lineHeight, 20);
                }
            }
            graphics2.setColor(16777215);
            // Paints over the 6 px left margin so that text shifted left does not show in it.
            graphics2.fillRect(0, 0, 6, AppResources.screenHeight);
        }
        else {
            // An image offset at or beyond the content size is pulled back: to 0 when the image
            // fits the viewport, otherwise to the content size minus the viewport size.
            if (this.hOffset >= this.contentWidth) {
                if (this.contentWidth < AppResources.screenWidth - this.scrollBarSize) {
                    this.hOffset = 0;
                }
                else {
                    this.hOffset = this.contentWidth - AppResources.screenWidth + this.scrollBarSize;
                }
            }
            if (this.vOffset >= this.contentHeight) {
                if (this.contentHeight < AppResources.screenHeight - this.topOffset - this.hBarHeight) {
                    this.vOffset = 0;
                }
                else {
                    this.vOffset = this.contentHeight - AppResources.screenHeight + this.topOffset + this.hBarHeight;
                }
            }
            // The image is drawn shifted by the non-positive offsets, so a negative vOffset shows
            // rows further down the image.
            graphics.drawImage(this.scaledImage, this.hOffset, this.topOffset + this.vOffset, 20);
            // Thumb lengths equal the track length times the viewport size divided by the image
            // size. With screen height 320 the viewport is 274 and the track 244; a 548 px tall
            // image gives 244*274/548 = 122.
            this.vThumbSize = (AppResources.screenHeight - this.topOffset - this.hBarHeight - 2 * this.scrollBarInset) * (AppResources.screenHeight - this.topOffset - this.hBarHeight) / this.contentHeight;
            this.hThumbSize = (AppResources.screenWidth - this.scrollBarSize - 2 * this.scrollBarInset) * (AppResources.screenWidth - this.scrollBarSize) / this.contentWidth;
        }
        final Graphics graphics4 = graphics;
        final ContentViewer contentViewer3 = this;
        // The vertical bar is drawn for any image taller than the viewport, and for text with more
        // lines than fit on a page.
        if (contentViewer3.contentType != 0 || contentViewer3.lines.length > contentViewer3.visibleLines) {
            if (contentViewer3.contentHeight < AppResources.screenHeight - contentViewer3.topOffset - contentViewer3.hBarHeight && contentViewer3.contentType == 1) {}
            else {
                // Each scaled artwork image replaces its field, so the next paint scales from the
                // previous result rather than from the loaded file.
                contentViewer3.vTrackImage = TextUtils.scaleImage(contentViewer3.vTrackImage, contentViewer3.scrollBarSize, contentViewer3.vTrackBottom - contentViewer3.topOffset - 2 * contentViewer3.scrollBarInset);
                graphics4.drawImage(contentViewer3.vTrackImage, AppResources.screenWidth - contentViewer3.scrollBarSize, contentViewer3.topOffset + contentViewer3.scrollBarInset, 20);
                contentViewer3.vScrollTop = TextUtils.scaleImage(contentViewer3.vScrollTop, contentViewer3.scrollBarSize, contentViewer3.scrollBarInset);
                contentViewer3.vScrollBottom = TextUtils.scaleImage(contentViewer3.vScrollBottom, contentViewer3.scrollBarSize, contentViewer3.scrollBarInset);
                graphics4.drawImage(contentViewer3.vScrollTop, AppResources.screenWidth - contentViewer3.scrollBarSize, contentViewer3.topOffset, 20);
                graphics4.drawImage(contentViewer3.vScrollBottom, AppResources.screenWidth - contentViewer3.scrollBarSize, contentViewer3.vTrackBottom - contentViewer3.scrollBarInset, 20);
                // Keeps the thumb centre at least half a thumb plus an arrow length away from both
                // track ends, so the thumb never covers the arrow buttons.
                if (contentViewer3.vThumbY < contentViewer3.topOffset + contentViewer3.vThumbSize / 2 + contentViewer3.scrollBarInset) {
                    contentViewer3.vThumbY = contentViewer3.topOffset + contentViewer3.vThumbSize / 2 + contentViewer3.scrollBarInset;
                }
                if (contentViewer3.vThumbY > contentViewer3.vTrackBottom - contentViewer3.vThumbSize / 2 - contentViewer3.scrollBarInset) {
                    contentViewer3.vThumbY = contentViewer3.vTrackBottom - contentViewer3.vThumbSize / 2 - contentViewer3.scrollBarInset - 1;
                }
                // A body is drawn only when the thumb is longer than its two end caps, each
                // scrollBarSize/2 tall. Otherwise the two caps are drawn touching at vThumbY.
                if (contentViewer3.vThumbSize - 1 - contentViewer3.scrollBarSize > 0) {
                    contentViewer3.vThumbImage = TextUtils.scaleImage(contentViewer3.vThumbImage, contentViewer3.scrollBarSize, contentViewer3.vThumbSize - 1 - contentViewer3.scrollBarSize);
                    graphics4.drawImage(contentViewer3.vThumbImage, AppResources.screenWidth - contentViewer3.scrollBarSize, contentViewer3.vThumbY - contentViewer3.vThumbSize / 2 + contentViewer3.scrollBarSize / 2, 20);
                    contentViewer3.vThumbTop = TextUtils.scaleImage(contentViewer3.vThumbTop, contentViewer3.scrollBarSize, contentViewer3.scrollBarSize / 2);
                    graphics4.drawImage(contentViewer3.vThumbTop, AppResources.screenWidth - contentViewer3.scrollBarSize, contentViewer3.vThumbY - contentViewer3.vThumbSize / 2, 20);
                    contentViewer3.vThumbBottom = TextUtils.scaleImage(contentViewer3.vThumbBottom, contentViewer3.scrollBarSize, contentViewer3.scrollBarSize / 2);
                    graphics4.drawImage(contentViewer3.vThumbBottom, AppResources.screenWidth - contentViewer3.scrollBarSize, contentViewer3.vThumbY - contentViewer3.vThumbSize / 2 + (contentViewer3.vThumbSize - 1 - contentViewer3.scrollBarSize / 2), 20);
                }
                else {
                    contentViewer3.vThumbTop = TextUtils.scaleImage(contentViewer3.vThumbTop, contentViewer3.scrollBarSize, contentViewer3.scrollBarSize / 2);
                    graphics4.drawImage(contentViewer3.vThumbTop, AppResources.screenWidth - contentViewer3.scrollBarSize, contentViewer3.vThumbY - contentViewer3.scrollBarSize / 2, 20);
                    contentViewer3.vThumbBottom = TextUtils.scaleImage(contentViewer3.vThumbBottom, contentViewer3.scrollBarSize, contentViewer3.scrollBarSize / 2);
                    graphics4.drawImage(contentViewer3.vThumbBottom, AppResources.screenWidth - contentViewer3.scrollBarSize, contentViewer3.vThumbY, 20);
                }
            }
        }
        final Graphics graphics5 = graphics;
        final ContentViewer contentViewer4 = this;
        // The horizontal bar appears for text wider than viewWidth, or for an image wider than the
        // screen minus the vertical bar.
        if (contentViewer4.contentType == 0 ? contentViewer4.maxTextWidth > contentViewer4.viewWidth : contentViewer4.contentWidth > AppResources.screenWidth - contentViewer4.scrollBarSize) {
            contentViewer4.hTrackImage = TextUtils.scaleImage(contentViewer4.hTrackImage, AppResources.screenWidth - contentViewer4.scrollBarSize, contentViewer4.hBarHeight);
            graphics5.drawImage(contentViewer4.hTrackImage, 0, contentViewer4.hTrackY, 20);
            contentViewer4.hScrollLeft = TextUtils.scaleImage(contentViewer4.hScrollLeft, contentViewer4.scrollBarInset, contentViewer4.hBarHeight);
            contentViewer4.hScrollRight = TextUtils.scaleImage(contentViewer4.hScrollRight, contentViewer4.scrollBarInset, contentViewer4.hBarHeight);
            graphics5.drawImage(contentViewer4.hScrollLeft, 0, AppResources.screenHeight - contentViewer4.hBarHeight, 20);
            graphics5.drawImage(contentViewer4.hScrollRight, AppResources.screenWidth - contentViewer4.scrollBarSize - contentViewer4.scrollBarInset, AppResources.screenHeight - contentViewer4.hBarHeight, 20);
            if (contentViewer4.hThumbCenter < 0 + contentViewer4.hThumbSize / 2 + contentViewer4.scrollBarInset) {
                contentViewer4.hThumbCenter = 0 + contentViewer4.hThumbSize / 2 + contentViewer4.scrollBarInset;
            }
            if (contentViewer4.hThumbCenter > contentViewer4.hTrackEnd - contentViewer4.hThumbSize / 2 - contentViewer4.scrollBarInset) {
                contentViewer4.hThumbCenter = contentViewer4.hTrackEnd - contentViewer4.hThumbSize / 2 - contentViewer4.scrollBarInset - 1;
            }
            // The thumb body is the thumb length minus the two caps, each hBarHeight/2 wide; the
            // caps go on either side of it.
            contentViewer4.hThumbImage = TextUtils.scaleImage(contentViewer4.hThumbImage, contentViewer4.hThumbSize - contentViewer4.hBarHeight, contentViewer4.hBarHeight);
            graphics5.drawImage(contentViewer4.hThumbImage, contentViewer4.hThumbCenter - contentViewer4.hThumbSize / 2 + contentViewer4.hBarHeight / 2, AppResources.screenHeight - contentViewer4.hBarHeight, 20);
            contentViewer4.hThumbLeft = TextUtils.scaleImage(contentViewer4.hThumbLeft, contentViewer4.hBarHeight / 2, contentViewer4.hBarHeight);
            graphics5.drawImage(contentViewer4.hThumbLeft, contentViewer4.hThumbCenter - contentViewer4.hThumbSize / 2, AppResources.screenHeight - contentViewer4.hBarHeight, 20);
            contentViewer4.hThumbRight = TextUtils.scaleImage(contentViewer4.hThumbRight, contentViewer4.hBarHeight / 2, contentViewer4.hBarHeight);
            graphics5.drawImage(contentViewer4.hThumbRight, contentViewer4.hThumbCenter - contentViewer4.hThumbSize / 2 + (contentViewer4.hThumbSize - 1 - contentViewer4.hBarHeight / 2), AppResources.screenHeight - contentViewer4.hBarHeight, 20);
        }
        // The title is drawn last, so it covers anything scrolled up into its band.
        this.drawTitle(graphics);
        // blank the corner where both scroll bars meet
        graphics.setColor(16777215);
        graphics.fillRect(this.hTrackEnd, this.vTrackBottom, AppResources.screenWidth - this.hTrackEnd, AppResources.screenHeight - this.vTrackBottom);
        System.gc();
        // Releases the guard so keyPressed and later paints run again.
        this.painting = false;
    }

    /**
     * Ends any drag; the next press chooses a new mode and position.
     */
    public final void pointerReleased(final int n, final int n2) {
        this.dragMode = -1;
        this.lastX = 0;
        this.lastY = 0;
    }

    /**
     * Tests regions in order: left and right arrows of the horizontal bar, up and down arrows of
     * the vertical bar, then both tracks, then the content area. Arrow presses reuse keyPressed
     * with the matching key codes.
     */
    public final void pointerPressed(final int n, final int lastY) {
        if (n > 0 && lastY > AppResources.screenHeight - this.hBarHeight && n < this.scrollBarInset - 1 && lastY < AppResources.screenHeight - 1) {
            this.keyPressed(AppResources.statusBusy);
            return;
        }
        if (n > AppResources.screenWidth - this.scrollBarSize - this.scrollBarInset && lastY > AppResources.screenHeight - this.hBarHeight && n < AppResources.screenWidth - this.scrollBarSize - 1 && lastY < AppResources.screenHeight - 1) {
            this.keyPressed(AppResources.statusCancel);
            return;
        }
        if (n > AppResources.screenWidth - this.scrollBarSize && lastY > this.topOffset && n < AppResources.screenWidth - 1 && lastY < this.topOffset + this.scrollBarInset - 1) {
            this.keyPressed(AppResources.statusNone);
            return;
        }
        if (n > AppResources.screenWidth - this.scrollBarSize && lastY > this.vTrackBottom - this.scrollBarInset && n < AppResources.screenWidth - 1 && lastY < this.vTrackBottom - 1) {
            this.keyPressed(AppResources.statusError);
            return;
        }
        if (n > AppResources.screenWidth - this.scrollBarSize && lastY > this.topOffset + this.scrollBarInset && n < this.trackEnd && lastY < this.vTrackBottom - this.scrollBarInset) {
            // A press on the thumb starts thumb dragging. A press elsewhere on the track pages:
            // text by visibleLines lines, images by the viewport height, with the image offset
            // sign reversed.
            if (lastY >= this.vThumbY - this.vThumbSize / 2 && lastY <= this.vThumbY + this.vThumbSize / 2) {
                this.dragMode = 0;
                return;
            }
            if (this.contentType == 0) {
                if (lastY > this.vThumbY) {
                    this.vOffset += this.visibleLines;
                }
                else {
                    this.vOffset -= this.visibleLines;
                }
            }
            else if (lastY > this.vThumbY) {
                // Pressing below the thumb makes the image offset more negative, which moves the
                // view down the image.
                this.vOffset -= AppResources.screenHeight - this.topOffset - this.hBarHeight;
            }
            else {
                this.vOffset += AppResources.screenHeight - this.topOffset - this.hBarHeight;
            }
            this.clampOffsets();
            this.syncThumbs();
            this.repaint();
            return;
        }
        else if (n > 0 + this.scrollBarInset && lastY > this.hTrackY && n < this.hTrackEnd - this.scrollBarInset && lastY < this.vTrackEnd) {
            // The same thumb-or-page choice on the horizontal track: text moves by viewWidth
            // offset steps, images by the visible width in pixels.
            if (n >= this.hThumbCenter - this.hThumbSize / 2 && n <= this.hThumbCenter + this.hThumbSize / 2) {
                this.dragMode = this.dragModeHorizontal;
                return;
            }
            if (this.contentType == 0) {
                if (n > this.hThumbCenter) {
                    this.hOffset += this.viewWidth;
                }
                else {
                    this.hOffset -= this.viewWidth;
                }
            }
            else if (n > this.hThumbCenter) {
                this.hOffset -= AppResources.screenWidth - this.scrollBarSize;
            }
            else {
                this.hOffset += AppResources.screenWidth - this.scrollBarSize;
            }
            this.clampOffsets();
            this.syncThumbs();
            this.repaint();
            return;
        }
        else {
            // A press inside an image larger than the viewport starts panning. For text that can
            // scroll, the next test overrides this with dragModeEdge.
            if ((this.contentHeight > AppResources.screenHeight - this.topOffset - this.hBarHeight || this.contentWidth > AppResources.screenWidth - this.scrollBarSize) && n < this.contentWidth && lastY < this.contentHeight && n > 0 && n < this.hTrackEnd && lastY > this.topOffset && lastY < this.vTrackBottom) {
                this.dragMode = this.dragModeContent;
                this.lastX = n;
                this.lastY = lastY;
            }
            if (this.contentType == 0 && (this.lines.length > this.visibleLines || this.maxTextWidth > this.viewWidth)) {
                this.dragMode = this.dragModeEdge;
                this.lastX = n;
                this.lastY = lastY;
            }
            return;
        }
    }

    /**
     * Thumb drags pin the pointer inside their track and pass it to handleScrollbarPress. Content
     * and text drags apply the movement since the last event to the offsets, then clamp, resync
     * the thumbs and repaint.
     */
    public final void pointerDragged(final int n, final int n2) {
        if (this.dragMode != -1) {
            int n3 = n;
            int n4 = n2;
            if (this.dragMode == 0) {
                if (n2 < this.topOffset + this.scrollBarInset) {
                    n4 = this.topOffset + this.scrollBarInset + 2;
                }
                if (n4 > this.vTrackBottom - this.scrollBarInset) {
                    n4 = this.vTrackBottom - this.scrollBarInset - 2;
                }
                if (n > AppResources.screenWidth - this.scrollBarSize || n < this.trackEnd) {
                    n3 = AppResources.screenWidth - this.scrollBarSize + 2;
                }
                this.handleScrollbarPress(n3, n4);
                return;
            }
            if (this.dragMode == this.dragModeHorizontal) {
                if (n < 0 + this.scrollBarInset) {
                    n3 = 0 + this.scrollBarInset + 2;
                }
                if (n3 > this.hTrackEnd - this.scrollBarInset) {
                    n3 = this.hTrackEnd - this.scrollBarInset - 2;
                }
                if (n2 > this.hTrackY || n2 < this.vTrackEnd) {
                    n4 = this.hTrackY + 2;
                }
                this.handleScrollbarPress(n3, n4);
                return;
            }
            if (this.dragMode == this.dragModeContent) {
                // Image panning follows the finger: the pixel delta is added to the offsets, which
                // are then held between zero and the negative limit at which the image's far edge
                // reaches the viewport edge.
                this.hOffset += n - this.lastX;
                this.vOffset += n2 - this.lastY;
                this.lastX = n;
                this.lastY = n2;
                if (this.hOffset > 0) {
                    this.hOffset = 0;
                }
                if (this.vOffset > 0) {
                    this.vOffset = 0;
                }
                if (this.hOffset < -this.contentWidth + (AppResources.screenWidth - this.scrollBarSize - 1)) {
                    this.hOffset = -this.contentWidth + (AppResources.screenWidth - this.scrollBarSize - 1);
                }
                if (this.vOffset < -this.contentHeight + (AppResources.screenHeight - this.topOffset - this.hBarHeight - 1)) {
                    this.vOffset = -this.contentHeight + (AppResources.screenHeight - this.topOffset - this.hBarHeight - 1);
                }
                this.clampOffsets();
                this.syncThumbs();
                this.repaint();
                return;
            }
            // Text dragging subtracts the pixel delta straight from the line and column offsets,
            // so dragging up by 5 px advances vOffset by 5 lines before clamping.
            this.hOffset -= n - this.lastX;
            this.vOffset -= n2 - this.lastY;
            this.lastX = n;
            this.lastY = n2;
            if (this.hOffset < 0) {
                this.hOffset = 0;
            }
            if (this.vOffset < 0) {
                this.vOffset = 0;
            }
            this.clampOffsets();
            this.syncThumbs();
            this.repaint();
        }
    }

    /**
     * Arrow and direction key codes move one step, unless the thumb is already at that end of its
     * track. The thumb is placed from the new offset, then both thumbs and the offsets are clamped
     * and the canvas repainted. Any other code only clamps and repaints.
     */
    protected final void keyPressed(final int n) {
        if (!this.painting) {
            this.clampOffsets();
            if (n == AppResources.statusNone) {
                if (this.vThumbY - this.vThumbSize / 2 - this.scrollBarInset < this.topOffset) {
                    return;
                }
                if (this.contentType == 0) {
                    this.vOffset -= this.smallStep;
                    // Text thumb centre = track start + half thumb + track length * vOffset / line
                    // count. With 244 px of track and 40 lines, vOffset 10 places the thumb 61 px
                    // down the track.
                    this.vThumbY = this.topOffset + this.scrollBarInset + this.vThumbSize / 2 + (this.vTrackBottom - this.topOffset - 2 * this.scrollBarInset) * this.vOffset / this.lines.length;
                }
                else {
                    // For images, moving up raises the non-positive offset toward zero; the thumb
                    // position uses the negated offset over contentHeight.
                    this.vOffset += this.vStep;
                    this.vThumbY = this.topOffset + this.scrollBarInset + this.vThumbSize / 2 + (this.vTrackBottom - this.topOffset - 2 * this.scrollBarInset) * -this.vOffset / this.contentHeight;
                }
            }
            else if (n == AppResources.statusError) {
                if (this.vThumbY + this.vThumbSize / 2 + this.scrollBarInset > this.vTrackBottom) {
                    return;
                }
                if (this.contentType == 0) {
                    this.vOffset += this.smallStep;
                    this.vThumbY = this.topOffset + this.scrollBarInset + this.vThumbSize / 2 + (this.vTrackBottom - this.topOffset - 2 * this.scrollBarInset) * this.vOffset / this.lines.length;
                }
                else {
                    this.vOffset -= this.vStep;
                    this.vThumbY = this.topOffset + this.scrollBarInset + this.vThumbSize / 2 + (this.vTrackBottom - this.topOffset - 2 * this.scrollBarInset) * -this.vOffset / this.contentHeight;
                }
            }
            else if (n == AppResources.statusBusy) {
                if (this.hThumbCenter - this.hThumbSize / 2 - this.scrollBarInset < 0) {
                    return;
                }
                if (this.contentType == 0) {
                    this.hOffset -= this.hStep;
                    this.hThumbCenter = 0 + this.scrollBarInset + this.hThumbSize / 2 + (this.hTrackEnd - 2 * this.scrollBarInset) * this.hOffset / this.columnCount;
                }
                else {
                    // For images, left adds vStepImage to the offset, so the image moves right and
                    // the view shows more of its left side.
                    this.hOffset += this.vStepImage;
                    this.hThumbCenter = 0 + this.scrollBarInset + this.hThumbSize / 2 + (this.hTrackEnd - 2 * this.scrollBarInset) * -this.hOffset / this.contentWidth;
                }
            }
            else if (n == AppResources.statusCancel) {
                if (this.hThumbCenter + this.scrollBarSize / 2 + this.scrollBarInset > this.hTrackEnd) {
                    return;
                }
                if (this.contentType == 0) {
                    this.hOffset += this.hStep;
                    this.hThumbCenter = 0 + this.scrollBarInset + this.hThumbSize / 2 + (this.hTrackEnd - 2 * this.scrollBarInset) * this.hOffset / this.columnCount;
                }
                else {
                    this.hOffset -= this.vStepImage;
                    this.hThumbCenter = 0 + this.scrollBarInset + this.hThumbSize / 2 + (this.hTrackEnd - 2 * this.scrollBarInset) * -this.hOffset / this.contentWidth;
                }
            }
            if (this.vThumbY - this.vThumbSize / 2 - this.scrollBarInset < this.topOffset) {
                this.vThumbY = this.vThumbSize / 2 + this.scrollBarInset + this.topOffset;
            }
            if (this.vThumbY + this.vThumbSize / 2 + this.scrollBarInset > this.vTrackBottom) {
                this.vThumbY = this.vTrackBottom - this.vThumbSize / 2 - this.scrollBarInset;
            }
            if (this.hThumbCenter - this.hThumbSize / 2 - this.scrollBarInset < 0) {
                this.hThumbCenter = this.hThumbSize / 2 + this.scrollBarInset;
            }
            if (this.hThumbCenter + this.hThumbSize / 2 + this.scrollBarInset > this.hTrackEnd) {
                this.hThumbCenter = this.hTrackEnd - this.hThumbSize / 2 - this.scrollBarInset;
            }
            this.clampOffsets();
            this.repaint();
        }
    }

    /**
     * Text: vOffset may reach lines.length - visibleLines + 1, and hOffset (maxTextWidth -
     * viewWidth)/charWidth + 1; both are then floored at 0. charWidth is only set by paint, so
     * this text branch expects a paint to have run first.
     */
    private void clampOffsets() {
        if (this.contentType == 0) {
            if (this.vOffset > this.lines.length - this.visibleLines + 1) {
                this.vOffset = this.lines.length - this.visibleLines + 1;
            }
        }
        else if (this.vOffset < -this.contentHeight + (this.vTrackBottom - this.topOffset) - 1) {
            this.vOffset = -this.contentHeight + (this.vTrackBottom - this.topOffset) - 1;
        }
        if (this.contentType == 0) {
            if (this.hOffset > (this.maxTextWidth - this.viewWidth) / this.charWidth + 1) {
                this.hOffset = (this.maxTextWidth - this.viewWidth) / this.charWidth + 1;
            }
        }
        else if (this.hOffset < -this.contentWidth + this.hTrackEnd - 1) {
            this.hOffset = -this.contentWidth + this.hTrackEnd - 1;
        }
        if (this.contentType == 1) {
            if (this.hOffset > 0) {
                this.hOffset = 0;
            }
            if (this.vOffset > 0) {
                this.vOffset = 0;
                return;
            }
        }
        else {
            if (this.hOffset < 0) {
                this.hOffset = 0;
            }
            if (this.vOffset < 0) {
                this.vOffset = 0;
            }
        }
    }

    /**
     * Maps a thumb drag point to offsets; pointerDragged, its only caller, ignores the result.
     * Arrow regions delegate to keyPressed and return 0. It returns -1 when nothing can scroll or
     * the point is outside both bars; otherwise it returns the new offset.
     */
    private int handleScrollbarPress(final int n, final int n2) {
        if (n > AppResources.screenWidth - this.scrollBarSize && n2 > this.topOffset && n < AppResources.screenWidth - 1 && n2 < this.topOffset + this.scrollBarInset - 1) {
            this.keyPressed(AppResources.statusNone);
            return 0;
        }
        if (n > AppResources.screenWidth - this.scrollBarSize && n2 > this.vTrackBottom - this.scrollBarInset && n < AppResources.screenWidth - 1 && n2 < this.vTrackBottom - 1) {
            this.keyPressed(AppResources.statusError);
            return 0;
        }
        if (n > 0 && n2 > AppResources.screenHeight - this.hBarHeight && n < this.scrollBarInset - 1 && n2 < AppResources.screenHeight - 1) {
            this.keyPressed(AppResources.statusBusy);
            return 0;
        }
        if (n > AppResources.screenWidth - this.scrollBarSize - this.scrollBarInset && n2 > AppResources.screenHeight - this.hBarHeight && n < AppResources.screenWidth - this.scrollBarSize - 1 && n2 < AppResources.screenHeight - 1) {
            this.keyPressed(AppResources.statusCancel);
            return 0;
        }
        if (this.contentType == 0 && this.lines.length <= this.visibleLines && this.maxTextWidth <= this.viewWidth) {
            return -1;
        }
        if (this.contentType == 1 && this.contentHeight < AppResources.screenHeight - this.topOffset - this.hBarHeight && this.contentWidth < AppResources.screenWidth - this.scrollBarSize) {
            return -1;
        }
        // Points in the content area, left of the vertical bar and above the horizontal bar, are
        // not bar presses.
        if (n < this.trackEnd - this.scrollBarSize && n2 < this.vTrackEnd - this.hBarHeight) {
            return -1;
        }
        if (n <= this.trackEnd && n2 <= this.vTrackEnd && n2 >= this.topOffset && n >= 0 && (n2 <= this.vTrackBottom || n <= this.hTrackEnd)) {
            // Points left of hTrackEnd move the horizontal thumb; all other points in range move
            // the vertical one.
            if (n < this.hTrackEnd) {
                this.hThumbCenter = n;
                if (this.contentType == 0) {
                    if (this.hThumbCenter < 0 + this.hThumbSize / 2 + this.scrollBarInset) {
                        this.hThumbCenter = 0 + this.hThumbSize / 2 + this.scrollBarInset;
                        this.hOffset = 0;
                        this.repaint();
                        return this.hOffset;
                    }
                    if (this.hThumbCenter > this.hTrackEnd - this.hThumbSize / 2 - this.scrollBarInset) {
                        this.hThumbCenter = this.hTrackEnd - this.hThumbSize / 2 - this.scrollBarInset;
                        this.hOffset = (this.maxTextWidth - this.viewWidth) / this.charWidth + 1;
                        this.repaint();
                        return this.hOffset;
                    }
                    // Converts the thumb position to a column step. With screen width 240, the
                    // divisor is 240-16-30 = 194. For columnCount 60, hThumbSize 100 and x = 120:
                    // (120-50-15)*60/194 = 17.
                    this.hOffset = (this.hThumbCenter - this.hThumbSize / 2 - this.scrollBarInset) * this.columnCount / (AppResources.screenWidth - this.scrollBarSize - 2 * this.scrollBarInset);
                }
                else {
                    if (this.hThumbCenter < 0 + this.hThumbSize / 2 + this.scrollBarInset) {
                        this.hThumbCenter = 0 + this.hThumbSize / 2 + this.scrollBarInset;
                        this.hOffset = 0;
                        this.repaint();
                        return this.hOffset;
                    }
                    if (this.hThumbCenter > this.hTrackEnd - this.hThumbSize / 2 - this.scrollBarInset) {
                        this.hThumbCenter = this.hTrackEnd - this.hThumbSize / 2 - this.scrollBarInset;
                        this.hOffset = -this.contentWidth + AppResources.screenWidth - this.scrollBarSize;
                        this.repaint();
                        return this.hOffset;
                    }
                    // Images use the same proportion scaled to contentWidth and negated, because
                    // image offsets run at or below zero.
                    this.hOffset = -((this.hThumbCenter - this.hThumbSize / 2 - this.scrollBarInset) * this.contentWidth / (AppResources.screenWidth - this.scrollBarSize - 2 * this.scrollBarInset));
                }
                this.repaint();
                return this.hOffset;
            }
            this.vThumbY = n2;
            if (this.contentType == 0) {
                if (this.vThumbY < this.topOffset + this.vThumbSize / 2 + this.scrollBarInset) {
                    this.vThumbY = this.topOffset + this.vThumbSize / 2 + this.scrollBarInset;
                    this.vOffset = 0;
                    this.repaint();
                    return this.vOffset;
                }
                if (this.vThumbY > this.vTrackBottom - this.vThumbSize / 2 - this.scrollBarInset) {
                    this.vThumbY = this.vTrackBottom - this.vThumbSize / 2 - this.scrollBarInset;
                    this.vOffset = this.lines.length - this.visibleLines;
                    this.repaint();
                    return this.vOffset;
                }
                int vOffset;
                // Thumb position to first line. With screen height 320, the divisor is 244. For 40
                // lines, a 48 px thumb and y = 150: (150-24-15-30)*40/244 = 13. This is capped at
                // lines.length - visibleLines, here 32.
                if ((vOffset = (this.vThumbY - this.vThumbSize / 2 - this.scrollBarInset - this.topOffset) * this.lines.length / (AppResources.screenHeight - this.topOffset - this.hBarHeight - 2 * this.scrollBarInset)) > this.lines.length - this.visibleLines) {
                    vOffset = this.lines.length - this.visibleLines;
                }
                this.vOffset = vOffset;
            }
            else {
                if (this.vThumbY < this.topOffset + this.vThumbSize / 2 + this.scrollBarInset) {
                    this.vThumbY = this.topOffset + this.vThumbSize / 2 + this.scrollBarInset;
                    this.vOffset = 0;
                    this.repaint();
                    return this.vOffset;
                }
                if (this.vThumbY > this.vTrackBottom - this.vThumbSize / 2 - this.scrollBarInset) {
                    this.vThumbY = this.vTrackBottom - this.vThumbSize / 2 - this.scrollBarInset;
                    // At the bottom end, the offset aligns the image's lower edge with the
                    // viewport. A positive result, from an image shorter than the viewport, is
                    // capped to 0.
                    this.vOffset = -this.contentHeight + AppResources.screenHeight - this.topOffset - this.hBarHeight;
                    this.repaint();
                    if (this.vOffset > 0) {
                        this.vOffset = 0;
                    }
                    return this.vOffset;
                }
                this.vOffset = -((this.vThumbY - this.vThumbSize / 2 - this.scrollBarInset - this.topOffset) * this.contentHeight / (AppResources.screenHeight - this.topOffset - this.hBarHeight - 2 * this.scrollBarInset));
            }
            this.repaint();
            return this.vOffset;
        }
        return -1;
    }

    /**
     * Draws the title band of height topOffset, then the title in the small font with an outline.
     * Titles over 40 UTF-8 bytes are cut by PushMailClient.utf8Preview, and a non-default zoom
     * adds a suffix such as " (125%)".
     */
    private void drawTitle(final Graphics graphics) {
        Painter.fillRect(graphics, 0, 0, AppResources.screenWidth, this.topOffset, 0);
        graphics.setFont(AppResources.smallFont);
        String s = this.title4;
        byte[] bytes = null;
        try {
            bytes = s.getBytes("UTF-8");
        }
        catch (Exception ex) {}
        if (bytes.length > 40) {
            s = PushMailClient.utf8Preview(bytes, 40);
        }
        if (this.zoomPercent != 100) {
            s = new StringBuffer(String.valueOf(s)).append(" (").append(this.zoomPercent).append("%)").toString();
        }
        TextUtils.drawOutlinedString(s, 5, 5, graphics, 0, 16777215);
    }

    /**
     * Back returns to returnDisplay, or rebuilds an AttachmentList for backState with the saved
     * page when one was set. Delete records this screen as the last screen and shows a
     * confirmation dialog that carries an AttachmentAction. The zoom commands rescale the image
     * and adjust the offsets.
     */
    public final void commandAction(final Command command, final Displayable displayable) {
        if (command == AppResources.backCommand) {
            if (this.backState == null) {
                PEMidlet.instance.setScreen(this.returnDisplay);
            }
            else {
                // Cleared before the new list is built.
                AppResources.loaded = false;
                final AttachmentList list;
                (list = new AttachmentList(this.backState)).setPageData(this.items, this.itemIndex);
                PEMidlet.instance.setScreen(list);
            }
        }
        if (command == AppResources.deleteCommand) {
            PEMidlet.instance.setLastScreen(this);
            AttachmentAction attachmentAction;
            if (null == null) {
                (attachmentAction = new AttachmentAction(this.backState)).setPendingItems(this.items, this.itemIndex);
                attachmentAction.setSelectedIndex(this.backIndex);
            }
            else {
                (attachmentAction = new AttachmentAction((PushMailConfig) null, this.backState)).setPendingItems(this.items, this.itemIndex);
                attachmentAction.setSelectedIndex(this.backIndex);
            }
            // The dialog gets the action to run and this viewer; the dialog itself decides whether
            // the action runs.
            final MessageDialog messageDialog = new MessageDialog(AppResources.confirmDeleteAttachText, attachmentAction, this);
            PEMidlet.instance.setScreen(messageDialog);
            messageDialog.repaint();
        }
        if (command == this.zoomInCommand) {
            if (this.zoomPercent == 200) {
                return;
            }
            try {
                // The percentage is raised before rescaling, so if rescaling throws, the exception
                // is swallowed and the new percentage stays in place.
                this.zoomPercent += 25;
                this.rescaleImage();
                if (this.vOffset != 0) {
                    // Offsets grow by a quarter of their value to keep roughly the same area in
                    // view: -80 becomes -80 + (-20) = -100.
                    this.vOffset += this.vOffset * 25 / 100;
                }
                if (this.hOffset != 0) {
                    this.hOffset += this.hOffset * 25 / 100;
                }
                this.syncThumbs();
                this.repaint();
            }
            catch (Exception ex) {}
        }
        if (command == this.zoomOutCommand) {
            if (this.zoomPercent == 50) {
                return;
            }
            try {
                this.zoomPercent -= 25;
                this.rescaleImage();
                if (this.vOffset != 0) {
                    // Zoom out shrinks each offset by a quarter of itself: -100 becomes -100 -
                    // (-25) = -75.
                    this.vOffset -= this.vOffset * 25 / 100;
                }
                if (this.hOffset != 0) {
                    this.hOffset -= this.hOffset * 25 / 100;
                }
                this.syncThumbs();
                this.repaint();
            }
            catch (Exception ex2) {}
        }
    }

    /**
     * Inverse of the mapping in handleScrollbarPress: places both thumb centres from the current
     * offsets, then clamps each thumb inside its track between the arrows. For example, text with
     * vOffset 13, 40 lines, a 48 px thumb and a 244 px track gives 30+15+24+244*13/40 = 148.
     */
    private void syncThumbs() {
        if (this.contentType == 0) {
            this.vThumbY = this.topOffset + this.scrollBarInset + this.vThumbSize / 2 + (this.vTrackBottom - this.topOffset - 2 * this.scrollBarInset) * this.vOffset / this.lines.length;
        }
        else {
            this.vThumbY = this.topOffset + this.scrollBarInset + this.vThumbSize / 2 + (this.vTrackBottom - this.topOffset - 2 * this.scrollBarInset) * -this.vOffset / this.contentHeight;
        }
        if (this.contentType == 0) {
            this.hThumbCenter = 0 + this.scrollBarInset + this.hThumbSize / 2 + (this.hTrackEnd - 2 * this.scrollBarInset) * this.hOffset / this.columnCount;
        }
        else {
            this.hThumbCenter = 0 + this.scrollBarInset + this.hThumbSize / 2 + (this.hTrackEnd - 2 * this.scrollBarInset) * -this.hOffset / this.contentWidth;
        }
        if (this.vThumbY - this.vThumbSize / 2 - this.scrollBarInset < this.topOffset) {
            this.vThumbY = this.vThumbSize / 2 + this.scrollBarInset + this.topOffset;
        }
        if (this.vThumbY + this.vThumbSize / 2 + this.scrollBarInset > this.vTrackBottom) {
            this.vThumbY = this.vTrackBottom - this.vThumbSize / 2 - this.scrollBarInset;
        }
        if (this.hThumbCenter - this.hThumbSize / 2 - this.scrollBarInset < 0) {
            this.hThumbCenter = this.hThumbSize / 2 + this.scrollBarInset;
        }
        if (this.hThumbCenter + this.hThumbSize / 2 + this.scrollBarInset > this.hTrackEnd) {
            this.hThumbCenter = this.hTrackEnd - this.hThumbSize / 2 - this.scrollBarInset;
        }
    }

    /**
     * Always resamples from sourceImage, the decoded file, so repeated zoom steps do not compound.
     * A 200x150 image at 125% becomes 250x187, as the integer division drops the fraction.
     */
    private void rescaleImage() {
        final int height = this.sourceImage.getHeight();
        final int width = this.sourceImage.getWidth();
        final Image sourceImage = this.sourceImage;
        final int targetWidth = width * this.zoomPercent / 100;
        final int targetHeight = height * this.zoomPercent / 100;
        final int sourceWidth = sourceImage.getWidth();
        final int sourceHeight = sourceImage.getHeight();
        final int[] scaled = new int[targetWidth * targetHeight];
        final int[] source = new int[sourceWidth * sourceHeight];
        sourceImage.getRGB(source, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
        // nearest-neighbour resampling of the source pixels
        for (int y = 0; y < targetHeight; ++y) {
            for (int x = 0; x < targetWidth; ++x) {
                // Each target pixel takes the source pixel at x*sourceWidth/targetWidth in row
                // y*sourceHeight/targetHeight.
                scaled[x + y * targetWidth] = source[x * sourceWidth / targetWidth + y * sourceHeight / targetHeight * sourceWidth];
            }
        }
        this.scaledImage = createRgbImage(scaled, targetWidth, targetHeight);
        this.contentHeight = this.scaledImage.getHeight();
        this.contentWidth = this.scaledImage.getWidth();
    }

    /**
     * Builds an opaque image from ARGB pixels; any exception makes it return null.
     */
    private static Image createRgbImage(final int[] imageData, final int width, final int height) {
        Image image = null;
        try {
            image = Image.createRGBImage(imageData, width, height, false);
        }
        catch (Exception ex) {}
        return image;
    }

    /**
     * Loader thread body. It opens the file, rejects it if it is larger than the limit for its
     * type, reads all bytes, and then either decodes UTF-8 text and splits it into lines, or
     * decodes an image and adds the zoom commands. Every path ends by clearing loading,
     * repainting, waiting for the repaint, and setting finished.
     */
    public final void run() {
        final ContentViewer contentViewer = this;
        final FileManager fileManager;
        if ((fileManager = new FileManager()).open(this.resourcePath, 1)) {
            final long size = fileManager.getSize();
            // The size limit depends on the type. The message shows the size in thousands of
            // bytes: 153600 bytes reads as the too-large text followed by 153K.
            if (contentViewer.contentType == 0 && size > AppResources.maxAttachBytes || contentViewer.contentType == 1 && size > AppResources.maxImageBytes) {
                fileManager.close();
                contentViewer.setMessage(new StringBuffer(String.valueOf(AppResources.fileTooLargeText)).append(size / 1000L).append("K").toString());
            }
            else {
                final byte[] readAll = fileManager.readAll();
                fileManager.close();
                if (contentViewer.contentType == 0) {
                    String utf8;
                    try {
                        utf8 = PushMailClient.decodeUtf8(readAll, 0, readAll.length);
                    }
                    catch (Exception ex2) {
                        // A decoding failure ends loading without setting a message or any lines.
                        this.loading = false;
                        this.repaint();
                        this.serviceRepaints();
                        this.finished = true;
                        return;
                    }
                    try {
                        this.contentType = 0;
                        contentViewer.text = utf8;
                        contentViewer.lines = TextUtils.splitLines(contentViewer.text);
                        final ContentViewer contentViewer2 = this;
                        final Displayable returnDisplay = contentViewer2.returnDisplay;
                        contentViewer.returnDisplay = returnDisplay;
                        contentViewer2.addCommand(AppResources.backCommand);
                        // The text width leaves room for the vertical scroll bar.
                        contentViewer.viewWidth = AppResources.screenWidth - contentViewer.scrollBarSize;
                    }
                    catch (Exception ex3) {}
                }
                else {
                    Image image;
                    try {
                        image = Image.createImage(readAll, 0, readAll.length);
                    }
                    catch (Exception ex4) {
                        // The platform's exception message decides which text the user sees:
                        // "Image decoding failed!" selects the image-too-large text, and any other
                        // failure the data error text.
                        if (ex4.getMessage() != null && ex4.getMessage().equals("Image decoding failed!")) {
                            contentViewer.setMessage(AppResources.imageTooLargeText);
                        }
                        else {
                            contentViewer.setMessage(AppResources.imageDataErrorText);
                        }
                        this.loading = false;
                        this.repaint();
                        this.serviceRepaints();
                        this.finished = true;
                        return;
                    }
                    contentViewer.contentType = 1;
                    contentViewer.sourceImage = image;
                    // Both images start as the same decoded image; zooming later replaces only
                    // scaledImage.
                    contentViewer.scaledImage = image;
                    contentViewer.zoomInCommand = new Command(AppResources.zoomInLabel, 1, 1);
                    contentViewer.zoomOutCommand = new Command(AppResources.zoomOutLabel, 1, 1);
                    contentViewer.addCommand(contentViewer.zoomInCommand);
                    contentViewer.addCommand(contentViewer.zoomOutCommand);
                    // At 100% the content size is the decoded image size; paint and clampOffsets
                    // bound the image offsets by it.
                    contentViewer.contentHeight = image.getHeight();
                    contentViewer.contentWidth = image.getWidth();
                }
            }
        }
        else {
            // The file could not be opened, so a read error message is shown instead of content.
            fileManager.close();
            contentViewer.setMessage(AppResources.attachReadErrorText);
        }
        this.loading = false;
        this.repaint();
        // Waits for the queued repaint to finish before setting finished.
        this.serviceRepaints();
        this.finished = true;
    }
}
