/*
 * Shows a text file as pages on a MIDP canvas, with a vertical bar for moving between cached pages
 * and a horizontal bar for sliding wide lines sideways. The constructor checks the extension: a
 * ".txt" path starts a PageLoader on its own thread plus this object's run() thread, which waits
 * for the loader and sizes the vertical thumb. Any other extension sets an error mode, and paint()
 * then shows an alert and leaves. Key, pointer and paint handlers share the geometry fields and
 * the static navState (0 on the first page, 2 on the last, 1 between). Page moves go through
 * stepPage, which calls updateState to move the loader position and then loadLines to take the
 * chosen cached page.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ReaderCanvas extends PagedCanvas implements Runnable, CommandListener
{
	/**
	 * Account given by setSource; when non-null, leaving the reader builds an AttachmentList from
	 * it instead of returning to parentScreen.
	 */
	private MailAccount source;

	/**
	 * Passed to AttachmentAction as the selected index when delete is chosen; stays -1 unless
	 * setSource is called.
	 */
	private int sourceIndex;

	private MailSummary[] chapters;

	private Command backCommand;

	/**
	 * Count of page steps since the first page; paint resets it to 0 whenever navState is 0 and
	 * uses 0 to mean "size the thumb from the first page".
	 */
	private int pageOffset;

	private boolean busy;

	/**
	 * Line count (getCount) of the page now shown, used by paint to size the thumb on the first
	 * page.
	 */
	private int baseSize;

	/**
	 * Position of the page now shown, used by paint to place the thumb proportionally within the
	 * file.
	 */
	private int itemSize;

	private int currentSize;

	/**
	 * 0 means a text page is shown; 1 to 7 pick an error message in paint, which then replaces
	 * this screen with an alert.
	 */
	private byte mode;

	/**
	 * Time of the last key event, so held keys scroll sideways at most once per 100 ms.
	 */
	private long lastKeyTime;

	/**
	 * Cleared by updateState when a move hits either end of the file; while true and three or more
	 * items are cached, stepPage sets the inherited enabled flag.
	 */
	private boolean scrollable;

	private int gapSize;

	/**
	 * Static, so every instance shares it; 0 stops backward moves, 2 stops forward moves, and
	 * release() and run() put it back to 0.
	 */
	private static int navState;

	/**
	 * Set by run() to 1, 2 or 6; values up to 2 make paint place the thumb in whole thumb-height
	 * steps.
	 */
	private int pageCount;

	private int chapterIndex;

	private int screenWidth;

	private int screenHeight;

	/**
	 * Percentage shown after the title whenever it is not 100.
	 */
	private int progress;

	private byte fontStyleMode;

	/**
	 * 0, 1 or 2 select the small, medium or large font, in both the constructor and paint.
	 */
	private byte fontSize;

	private Displayable parentScreen;

	/**
	 * Widest line in pixels, recorded only when it exceeds textAreaWidth, so it stays 0 while
	 * every line fits and never shrinks.
	 */
	private int maxTextWidth;

	private boolean needRedraw;

	/**
	 * -1 when no drag is active, 0 for a drag started on the vertical thumb, or one of the hit
	 * values below.
	 */
	private int dragMode;

	private int hitNone;

	private int hitThumb;

	private int hitTrack;

	private int hitPage;

	private int textAreaWidth;

	/**
	 * Lines drawn per paint, starting at 8.
	 */
	private int linesPerPage;

	private int lineHeight;

	/**
	 * Size of the arrow boxes at each end of both bars, also the inset of each track from its
	 * ends.
	 */
	private int padding;

	private int spareQ;

	/**
	 * Height of the title strip above the text.
	 */
	private int contentTop;

	private int scrollBarWidth;

	private int rightEdge;

	/**
	 * Y of the vertical thumb's center; paint, keys and pointer code all clamp it inside the
	 * track.
	 */
	private int thumbCenter;

	private int thumbHeight;

	/**
	 * Index in lines of the first line drawn.
	 */
	private int firstLine;

	private int barHeight;

	private int spareY;

	private int barTop;

	/**
	 * Width of the horizontal thumb, proportional to how much of the widest line fits.
	 */
	private int hThumbWidth;

	/**
	 * Width of the horizontal bar, which stops short of the vertical bar.
	 */
	private int horizontalWidth;

	private int bottomY;

	/**
	 * X of the horizontal thumb's center, kept in step with hScrollOffset.
	 */
	private int hThumbCenter;

	private int contentBottom;

	private int spareAf;

	private int spareAg;

	/**
	 * Pixels the text is shifted left; clampScroll keeps it between 0 and the hidden width of the
	 * widest line.
	 */
	private int hScrollOffset;

	/**
	 * Pixels moved per horizontal key press or repeat.
	 */
	private int hScrollStep;

	private String filePath;

	private String title2;

	/**
	 * Reads the file into a vector of cached items; loadLines takes lines from its elements 0, 1
	 * and 2.
	 */
	private PageLoader pageLoader;

	private Thread runThread;

	private Thread loadThread;

	/**
	 * Lines the cache holds: PagedCanvas.maxSize times linesPerPage.
	 */
	private int cachedSize;

	/**
	 * Lines of the page now shown; null until the loader has produced a page.
	 */
	private String[] lines;

	/**
	 * Loop flag of run(); loadLines sets it true only while navState is 0.
	 */
	private boolean running;

	private int spareAr;

	private PushMailConfig host;

	/**
	 * When it is neither 2 nor 3, the loader's encoding is taken from host.getSender().
	 */
	private int type2;

	private Image topImage;

	private Image bottomImage;

	private Image carImage;

	private Image carTopImage;

	private Image carBottomImage;

	private Image backImage;

	public ReaderCanvas(PushMailConfig host, String title, Displayable displayable, int type, String path) {
		this.source = null;
		this.sourceIndex = -1;
		this.chapters = null;
		this.backCommand = AppResources.backCommand;
		this.pageOffset = 0;
		this.busy = false;
		this.baseSize = 0;
		this.itemSize = 0;
		this.currentSize = 0;
		this.mode = 0;
		this.scrollable = true;
		this.gapSize = 3;
		this.pageCount = 0;
		this.chapterIndex = -1;
		this.screenWidth = AppResources.screenWidth;
		this.screenHeight = AppResources.screenHeight;
		this.progress = 100;
		this.fontStyleMode = 0;
		this.fontSize = 1;
		this.parentScreen = null;
		this.maxTextWidth = 0;
		this.needRedraw = false;
		this.dragMode = -1;
		this.hitNone = 0;
		this.hitThumb = 1;
		this.hitTrack = 2;
		this.hitPage = 3;
		this.textAreaWidth = 0;
		this.linesPerPage = 8;
		this.lineHeight = 25;
		this.padding = 15;
		this.spareQ = 0;
		this.contentTop = 30;
		this.scrollBarWidth = 16;
		this.rightEdge = AppResources.screenWidth;
		this.thumbCenter = 0;
		this.thumbHeight = 0;
		this.firstLine = 0;
		this.barHeight = 16;
		this.spareY = 0;
		this.barTop = AppResources.screenHeight - this.barHeight;
		this.hThumbWidth = 0;
		this.horizontalWidth = AppResources.screenWidth - this.scrollBarWidth;
		this.bottomY = AppResources.screenHeight;
		this.hThumbCenter = this.padding;
		this.contentBottom = AppResources.screenHeight - this.barHeight;
		this.spareAf = 0;
		this.spareAg = 0;
		this.hScrollOffset = 0;
		this.hScrollStep = 100;
		this.pageLoader = null;
		this.runThread = null;
		this.loadThread = null;
		this.lines = null;
		this.running = true;
		this.spareAr = 0;
		this.host = null;
		this.type2 = 0;
		this.topImage = null;
		this.bottomImage = null;
		this.carImage = null;
		this.carTopImage = null;
		this.carBottomImage = null;
		this.backImage = null;

		// Bar images come from the application's resources; if one fails to load, it and every
		// image after it stay null and the trace is printed.
		try {
			this.topImage = null;
			this.topImage = Image.createImage("/scl_top.png");
			this.bottomImage = null;
			this.bottomImage = Image.createImage("/scl_bot.png");
			this.carImage = null;
			this.carImage = Image.createImage("/scl_car.png");
			this.carTopImage = null;
			this.carTopImage = Image.createImage("/scl_cartop.png");
			this.carBottomImage = null;
			this.carBottomImage = Image.createImage("/scl_carbot.png");
			this.backImage = null;
			this.backImage = Image.createImage("/scl_back.png");
		}
		catch (final IOException ex) {
			ex.printStackTrace();
		}

		this.title2 = title;
		this.parentScreen = displayable;
		this.host = host;
		this.type2 = type;
		// With linesPerPage 8 and a maxSize of 10 this is 80; itemCount gets the same value below.
		this.cachedSize = PagedCanvas.maxSize * this.linesPerPage;
		// the page loader reads the page size and the cache size from PagedCanvas
		this.setDepth(this.linesPerPage);
		this.itemCount = this.cachedSize;
		// Static flag shared with the loader; a new reader always starts reading forward.
		PageLoader.readingForward = true;
		this.filePath = path;

		// file extension after the last dot
		String ext = "";
		if (this.filePath != null && !this.filePath.equals("") && this.filePath.indexOf(".") >= 0) {
			final char[] chars = this.filePath.toCharArray();
			// Scanning from the end, a dot in the last position is skipped, so "notes.txt." yields
			// "txt." and is rejected below.
			for (int i = chars.length - 1; i >= 0; --i) {
				if (chars[i] == '.' && i != chars.length - 1) {
					ext = this.filePath.substring(i + 1, this.filePath.length());
					break;
				}
			}
		}

		// Trimmed and lower-cased, so "BOOK.TXT" is accepted; no extension at all leaves "" and
		// also selects mode 1.
		if (!ext.trim().toLowerCase().equals("txt")) {
			this.mode = 1;
		}
		else {
			this.pageLoader = new PageLoader(path, this, (byte)0, null, null);
			this.fontSize = 1;
			// fontSize was just set to 1, so the medium font is given to the loader; paint picks
			// its drawing font with the same switch.
			switch (this.fontSize) {
			case 0:
				this.pageLoader.setFont(AppResources.smallFont);
				break;
			case 1:
				this.pageLoader.setFont(AppResources.mediumFont);
				break;
			case 2:
				this.pageLoader.setFont(AppResources.largeFont);
				break;
			}
			if (this.type2 != 2 && this.type2 != 3) {
				this.pageLoader.setEncoding(host.getSender());
			}

			(this.loadThread = new Thread(this.pageLoader)).start();

			// run() dereferences pageLoader, so this thread is only started on the path that
			// creates one.
			if (this.runThread == null) {
				this.runThread = new Thread(this);
			}
			this.runThread.start();
		}
		this.parentScreen = displayable;
		this.addCommand(this.backCommand);
		this.addCommand(AppResources.deleteCommand);
		// Text may use the whole width except the vertical bar.
		this.textAreaWidth = this.screenWidth - this.scrollBarWidth;

		this.setCommandListener(this);
	}

	/**
	 * Clears to white, then in mode 0 draws the current page, the vertical bar, an optional
	 * horizontal bar and the title; in any other mode it shows an error alert and releases this
	 * reader.
	 */
	protected final void paint(final Graphics graphics) {
		switch (this.fontSize) {
		case 0:
			graphics.setFont(AppResources.smallFont);
			break;
		case 1:
			graphics.setFont(AppResources.mediumFont);
			break;
		case 2:
			graphics.setFont(AppResources.largeFont);
			break;
		}

		graphics.getFont().stringWidth("-");
		graphics.getFont().stringWidth("薪");

		graphics.setColor(16777215);

		graphics.fillRect(0, 0, this.screenWidth, this.screenHeight);
		graphics.setColor(0);
		switch (this.mode) {
		case 0: {
			// Before the loader has a page, the loading text is drawn; if loadLines still returns
			// null the rest of the page is skipped and only that text shows.
			if (this.lines == null) {
				graphics.drawString(AppResources.loadingText, 6, 6, 20);
				this.lines = this.loadLines(0);
				if (this.lines == null) {
					break;
				}
			}

			// widest line, counting leading spaces
			for (int i = 0; i < this.lines.length; ++i) {
				final int space2Width = graphics.getFont().stringWidth(" ");
				// Leading spaces are measured separately and added to the full string width.
				int lineWidth = (this.lines[i].length() - this.lines[i].trim().length()) * space2Width;
				lineWidth += graphics.getFont().stringWidth(this.lines[i]);
				if (lineWidth > this.textAreaWidth && lineWidth > this.maxTextWidth) {
					this.maxTextWidth = lineWidth;
				}
			}

			if (this.maxTextWidth > this.textAreaWidth) {
				// Example with a 240-pixel screen: horizontalWidth and textAreaWidth are 224, the
				// track is 224 - 30 = 194, and a 448-pixel line gives a thumb 194 * 224 / 448 = 97
				// wide.
				this.hThumbWidth = (this.horizontalWidth - 2 * this.padding) * this.textAreaWidth / this.maxTextWidth;
			}
			// Drops any sideways offset once the text fits again.
			if (this.maxTextWidth < this.textAreaWidth && this.hScrollOffset > 0) {
				this.hScrollOffset = 0;
			}

			graphics.setColor(16777215);
			graphics.fillRect(0, this.contentTop, this.rightEdge, this.contentBottom - this.contentTop);
			if (this.hScrollOffset < 0) {
				this.hScrollOffset = 0;
			}
			if (this.firstLine < 0) {
				this.firstLine = 0;
			}
			if (this.lines == null) {
				this.lines = this.loadLines(0);
			}
			for (int i = 0; i < this.linesPerPage; ++i) {
				if (this.firstLine + i < this.lines.length) {
					final int index = this.firstLine + i;
					// Each visible line is formatted and written back into lines, so later paints
					// draw the stored formatted form.
					this.lines[index] = TextFormatter.format(this.lines[index]);
					graphics.setColor(0);
					if (this.lines == null) {
						this.lines = this.loadLines(0);
					}
					// Lines start 10 pixels in, minus the offset, and step down by lineHeight; the
					// third line on the page (index firstLine + 2) sits at 30 + 2 * 25 = 80.
					// Anchor 20 is TOP|LEFT.
					graphics.drawString(this.lines[index], -this.hScrollOffset + 10, this.contentTop + (index - this.firstLine) * this.lineHeight, 20);
				}
			}

			// A white strip 6 pixels wide hides anything drawn at the left edge.
			graphics.setColor(16777215);
			graphics.fillRect(0, 0, 6, AppResources.screenHeight);

			this.pageLoader.setFinished(false);
			// The vertical bar appears while the loader has no item list yet or holds two or more
			// items; with a single item the whole file is one page and no bar is drawn.
			if (this.pageLoader.getItems() == null || this.pageLoader.getItems().size() >= 2) {
				// The track image is stretched to fill the space between the two end caps.
				this.backImage = TextUtils.scaleImage(this.backImage, this.scrollBarWidth, this.contentBottom - this.contentTop - 2 * this.padding);
				graphics.drawImage(this.backImage, AppResources.screenWidth - this.scrollBarWidth, this.contentTop + this.padding, 20);

				this.topImage = TextUtils.scaleImage(this.topImage, this.scrollBarWidth, this.padding);
				this.bottomImage = TextUtils.scaleImage(this.bottomImage, this.scrollBarWidth, this.padding);
				graphics.drawImage(this.topImage, AppResources.screenWidth - this.scrollBarWidth, this.contentTop, 20);
				graphics.drawImage(this.bottomImage, AppResources.screenWidth - this.scrollBarWidth, this.contentBottom - this.padding, 20);

				graphics.setColor(12632256);

				if (this.thumbCenter < this.contentTop + this.thumbHeight / 2 + this.padding) {
					this.thumbCenter = this.contentTop + this.thumbHeight / 2 + this.padding;
				}
				if (this.thumbCenter > this.contentBottom - this.thumbHeight / 2 - this.padding) {
					this.thumbCenter = this.contentBottom - this.thumbHeight / 2 - this.padding - 1;
				}
				if (ReaderCanvas.navState == 0) {
					this.pageOffset = 0;
				}

				// With one or two pages the thumb steps by its own height: navState 0 puts it at
				// the top, 1 one thumb height lower.
				if (this.pageCount <= 2) {
					this.thumbCenter = this.contentTop + this.padding + ReaderCanvas.navState * this.thumbHeight;
				}
				else {
					// The loader's info string is parsed as the total size that positions are
					// measured against; it must be numeric.
					final int fileSize = Integer.parseInt(this.pageLoader.getInfo());
					if (this.pageOffset == 0) {
						// Example with a 320-pixel screen: contentBottom is 304 and the track 304
						// - 30 - 30 = 244, so 100 lines of a total of 1000 give 244 * 100 / 1000 /
						// 2 = 12 pixels.
						this.thumbHeight = (this.contentBottom - (this.padding << 1) - this.contentTop) * this.baseSize / fileSize / 2;
						this.thumbCenter = this.contentTop + this.padding + this.pageOffset * this.thumbHeight;
					}
					else {
						if (ReaderCanvas.navState == 2) {
							this.thumbCenter = this.contentBottom - this.padding - this.thumbHeight;
						}
						else {
							// Between the ends the thumb top is proportional to the page position;
							// position 500 of 1000 gives 30 + 15 + 244 * 500 / 1000 = 167.
							this.thumbCenter = this.contentTop + this.padding + (this.contentBottom - (this.padding << 1) - this.contentTop) * this.itemSize / fileSize;
						}
					}
				}
				// The value so far marks the thumb's top edge, so half its height turns it into
				// the center.
				this.thumbCenter += this.thumbHeight / 2;
				// Keeps later drawing from working with a zero-height thumb.
				if (this.thumbHeight == 0) {
					this.thumbHeight = 1;
				}

				// A thumb taller than one bar width plus one pixel gets a stretched body between
				// two half-width caps; with width 16 and height 40 the body is 23 pixels. A
				// shorter thumb is drawn as the two caps alone, meeting at the center.
				if (this.thumbHeight - 1 - this.scrollBarWidth > 0) {
					this.carImage = TextUtils.scaleImage(this.carImage, this.scrollBarWidth, this.thumbHeight - 1 - this.scrollBarWidth);
					graphics.drawImage(this.carImage, AppResources.screenWidth - this.scrollBarWidth, this.thumbCenter - this.thumbHeight / 2 + this.scrollBarWidth / 2, 20);

					this.carTopImage = TextUtils.scaleImage(this.carTopImage, this.scrollBarWidth, this.scrollBarWidth / 2);
					graphics.drawImage(this.carTopImage, AppResources.screenWidth - this.scrollBarWidth, this.thumbCenter - this.thumbHeight / 2, 20);

					this.carBottomImage = TextUtils.scaleImage(this.carBottomImage, this.scrollBarWidth, this.scrollBarWidth / 2);
					graphics.drawImage(this.carBottomImage, AppResources.screenWidth - this.scrollBarWidth, this.thumbCenter - this.thumbHeight / 2 + (this.thumbHeight - 1 - this.scrollBarWidth / 2), 20);
				}
				else {
					this.carTopImage = TextUtils.scaleImage(this.carTopImage, this.scrollBarWidth, this.scrollBarWidth / 2);
					graphics.drawImage(this.carTopImage, AppResources.screenWidth - this.scrollBarWidth, this.thumbCenter - this.scrollBarWidth / 2, 20);

					this.carBottomImage = TextUtils.scaleImage(this.carBottomImage, this.scrollBarWidth, this.scrollBarWidth / 2);
					graphics.drawImage(this.carBottomImage, AppResources.screenWidth - this.scrollBarWidth, this.thumbCenter, 20);
				}
			}

			// The horizontal bar is drawn only while AppResources.ready is false and some line is
			// wider than the text area.
			if (!AppResources.ready && this.maxTextWidth > this.textAreaWidth) {
				AppResources.ready = false;
				graphics.setColor(15790320);
				graphics.fillRect(0, this.barTop, AppResources.screenWidth - this.scrollBarWidth, this.barHeight);
				graphics.setColor(0);
				graphics.drawRect(0, AppResources.screenHeight - this.barHeight, this.padding - 1, this.barHeight - 1);
				graphics.drawRect(AppResources.screenWidth - this.scrollBarWidth - this.padding, AppResources.screenHeight - this.barHeight, this.padding - 1, this.barHeight - 1);

				// Three lines outline the track between the two arrow boxes.
				graphics.drawLine(0 + this.padding, AppResources.screenHeight - this.barHeight, this.horizontalWidth - this.padding, AppResources.screenHeight - this.barHeight);
				graphics.drawLine(0 + this.padding, AppResources.screenHeight - this.barHeight / 2, this.horizontalWidth - this.padding, AppResources.screenHeight - this.barHeight / 2);
				graphics.drawLine(0 + this.padding, AppResources.screenHeight - 1, this.horizontalWidth - this.padding, AppResources.screenHeight - 1);

				// Two strokes form the left-pointing arrow in the left box; the two after them
				// form the right-pointing arrow.
				graphics.drawLine(0 + this.padding / 3, this.barTop + this.barHeight / 2, 0 + (this.padding << 1) / 3, this.barTop + (this.barHeight << 1) / 3);
				graphics.drawLine(0 + this.padding / 3, this.barTop + this.barHeight / 2, 0 + (this.padding << 1) / 3, this.barTop + this.barHeight / 3);

				graphics.drawLine(this.horizontalWidth - this.padding / 3, this.bottomY - this.barHeight / 2, this.horizontalWidth - (this.padding << 1) / 3, this.bottomY - (this.barHeight << 1) / 3);

				graphics.drawLine(this.horizontalWidth - this.padding / 3, this.bottomY - this.barHeight / 2, this.horizontalWidth - (this.padding << 1) / 3, this.bottomY - this.barHeight / 3);

				graphics.setColor(12632256);

				// Keeps the thumb between the arrow boxes before it is drawn.
				if (this.hThumbCenter < 0 + this.hThumbWidth / 2 + this.padding) {
					this.hThumbCenter = 0 + this.hThumbWidth / 2 + this.padding;
				}
				if (this.hThumbCenter > this.horizontalWidth - this.hThumbWidth / 2 - this.padding) {
					this.hThumbCenter = this.horizontalWidth - this.hThumbWidth / 2 - this.padding - 1;
				}

				// The width is saved, shortened only for drawing when the thumb would run past the
				// right box, then restored so the proportional sums elsewhere use the full width.
				final int thumbWidth = this.hThumbWidth;

				final int remainingWidth = AppResources.screenWidth - this.scrollBarWidth - this.padding - (this.hThumbCenter - this.hThumbWidth / 2);
				if (remainingWidth < this.hThumbWidth) {
					this.hThumbWidth = remainingWidth;
				}
				graphics.fillRect(this.hThumbCenter - this.hThumbWidth / 2, AppResources.screenHeight - this.barHeight + 1, this.hThumbWidth, this.barHeight - 2);
				this.hThumbWidth = thumbWidth;
			}

			Painter.fillRect(graphics, 0, 0, AppResources.screenWidth, this.contentTop, 0);

			graphics.setFont(AppResources.smallFont);
			// Example of the shortening below: if the full title is too wide, characters are
			// dropped from the end until the rest plus "..." fits in screen width minus 5.
			String titleText = this.title2;
			if (this.progress != 100) {
				titleText = titleText + " (" + this.progress + "%)";
			}

			// shorten the title with "..." until it fits
			final int textWidth = AppResources.screenWidth - 5;
			if (AppResources.smallFont.stringWidth(titleText) > textWidth) {
				for (int i = titleText.length() - 1; i > 0; --i) {
					final int rightTextWidth = AppResources.smallFont.stringWidth(titleText.substring(0, i) + "...");
					if (rightTextWidth <= textWidth) {
						titleText = titleText.substring(0, i) + "...";
						break;
					}
				}
			}
			TextUtils.drawOutlinedString(titleText, 5, 5, graphics, 0, 16777215);

			graphics.setColor(16777215);
			// Fills the corner square where the two bars meet.
			graphics.fillRect(this.horizontalWidth, this.contentBottom, AppResources.screenWidth - this.horizontalWidth, AppResources.screenHeight - this.contentBottom);

			System.gc();
			this.needRedraw = false;
			break;
		}

		default: {
			// Modes 1 to 7 each pick their own message; any other nonzero mode leaves the message
			// empty.
			String message = "";
			switch (this.mode) {
			case 1: {
				message = AppResources.errorTextCode1;
				break;
			}
			case 2: {
				message = AppResources.errorTextCode2;
				break;
			}
			case 3: {
				message = AppResources.errorTextCode3;
				break;
			}
			case 4: {
				message = AppResources.errorTextCode4;
				break;
			}
			case 5: {
				message = AppResources.errorTextCode5;
				break;
			}
			case 6: {
				message = AppResources.errorTextCode6;
				break;
			}
			case 7: {
				message = AppResources.errorTextCode7;
				break;
			}
			}
			// The back screen is chosen before release(), and the alert leads back to it.
			final Displayable target = this.createBackScreen();
			final MessageAlert alert = new MessageAlert(message, target, AppResources.backCommand, null, null, (byte)0);
			PEMidlet.instance.setScreen(alert);
			this.release();
			break;
		}
		}
	}

	public final void run() {
		// polls until the loader has finished, then sizes the vertical thumb
		while (this.running) {
			if (this.pageLoader.isFinished()) {
				// Fewer than two items map to 1 page, exactly two to 2, and more to 6, so a long
				// file gets a thumb one sixth of the track: 244 / 6 = 40 pixels.
				if (this.pageLoader.getItems().size() < 2) {
					this.pageCount = 1;
				}
				else if (this.pageLoader.getItems().size() == 2) {
					this.pageCount = 2;
				}
				else {
					this.pageCount = 3;
				}

				if (this.pageCount == 3) {
					this.pageCount = 6;
				}
				this.thumbHeight = (this.contentBottom - (this.padding << 1) - this.contentTop) / this.pageCount;
				// Marks the first page and repaints once; clearing running ends the loop, so this
				// sizing runs only once per thread.
				ReaderCanvas.navState = 0;
				this.repaint();
				this.running = false;
			}
		}
	}

	/**
	 * Handles horizontal scrolling and clamping directly, and passes the two page keys to stepPage
	 * only while the inherited enabled flag is false.
	 */
	protected final void keyPressed(final int key) {
		// Keys are ignored until a page has been loaded.
		if (this.lines == null || this.lines.length <= 0) {
			return;
		}

		this.lastKeyTime = System.currentTimeMillis();

		// When enabled is true, the page keys also fall into this branch, so they only clamp and
		// repaint and do not change page.
		if (super.enabled || (key != AppResources.statusNone && key != AppResources.statusError)) {
			// statusBusy scrolls left by hScrollStep unless AppResources.ready is set or the thumb
			// already touches the left box.
			if (key == AppResources.statusBusy) {
				if (AppResources.ready) {
					return;
				}
				if (this.hThumbCenter - this.hThumbWidth / 2 - this.padding <= 0) {
					return;
				}
				this.hScrollOffset -= this.hScrollStep;
				// The thumb follows the offset: track 194, thumb 97 and hidden width 448 - 224 =
				// 224 give, for offset 100, 15 + 97 * 100 / 224 + 48 = 106.
				this.hThumbCenter = 0 + this.padding + (this.horizontalWidth - 2 * this.padding - this.hThumbWidth) * this.hScrollOffset / (this.maxTextWidth - this.textAreaWidth) + this.hThumbWidth / 2;
			}
			else if (key == AppResources.statusCancel) {
				if (AppResources.ready) {
					return;
				}
				this.hScrollOffset += this.hScrollStep;
				this.hThumbCenter = 0 + this.padding + (this.horizontalWidth - 2 * this.padding - this.hThumbWidth) * this.hScrollOffset / (this.maxTextWidth - this.textAreaWidth) + this.hThumbWidth / 2;
			}

			// Both thumbs are pulled back inside their tracks before clampScroll bounds the
			// offsets themselves.
			if (this.thumbCenter - this.thumbHeight / 2 - this.padding < this.contentTop) {
				this.thumbCenter = this.thumbHeight / 2 + this.padding + this.contentTop;
			}
			if (this.thumbCenter + this.thumbHeight / 2 + this.padding > this.contentBottom) {
				this.thumbCenter = this.contentBottom - this.thumbHeight / 2 - this.padding;
			}

			if (this.hThumbCenter - this.hThumbWidth / 2 - this.padding < 0) {
				this.hThumbCenter = this.hThumbWidth / 2 + this.padding;
			}
			if (this.hThumbCenter + this.hThumbWidth / 2 + this.padding > this.horizontalWidth) {
				this.hThumbCenter = this.horizontalWidth - this.hThumbWidth / 2 - this.padding;
			}

			this.clampScroll();
			this.repaint();
			return;
		}

		this.stepPage(key);
	}

	/**
	 * Synchronized because both keys and pointer handlers call it; statusNone moves back a page
	 * and statusError moves forward.
	 */
	private synchronized void stepPage(final int key) {
		if (key == AppResources.statusNone) {
			if (ReaderCanvas.navState == 0) {
				return;
			}

			// updateState must run first so the loader position and navState are set before
			// loadLines picks a cached page.
			this.updateState(-1);
			this.loadLines(-1);
			--this.pageOffset;

			// pageOffset 0 means "first page" to paint, so it is held at 1 while navState shows
			// the reader is not on the first page.
			if (ReaderCanvas.navState > 0 && this.pageOffset == 0) {
				this.pageOffset = 1;
			}

			this.repaint();

			// With three or more cached items and no end reached, enabled is set, after which
			// keyPressed stops passing page keys here.
			if (this.pageLoader.getItems() != null && this.pageLoader.getItems().size() >= 3 && this.scrollable) {
				super.enabled = true;
				return;
			}
		}

		else if (key == AppResources.statusError) {
			if (ReaderCanvas.navState == 2) {
				return;
			}

			this.updateState(1);
			this.loadLines(1);
			++this.pageOffset;
			this.repaint();

			if (this.pageLoader.getItems() != null && this.pageLoader.getItems().size() >= 3 && this.scrollable) {
				super.enabled = true;
			}
		}
	}

	/**
	 * Held keys scroll sideways at most once every 100 ms, timed from lastKeyTime; the page keys
	 * do nothing on repeat.
	 */
	protected final void keyRepeated(final int key) {
		final long keyTime = System.currentTimeMillis();
		if (key == AppResources.statusBusy) {
			if (AppResources.ready) {
				return;
			}
			if (keyTime - this.lastKeyTime >= 100L) {
				this.lastKeyTime = keyTime;
				if (this.hThumbCenter - this.hThumbWidth / 2 - this.padding < 0) {
					return;
				}
				this.hScrollOffset -= this.hScrollStep;
				this.hThumbCenter = 0 + this.padding + (this.horizontalWidth - 2 * this.padding - this.hThumbWidth) * this.hScrollOffset / (this.maxTextWidth - this.textAreaWidth) + this.hThumbWidth / 2;
			}
		}

		else if (key == AppResources.statusCancel) {
			if (AppResources.ready) {
				return;
			}
			final long keyTime2 = System.currentTimeMillis();
			if (keyTime2 - this.lastKeyTime >= 100L) {
				this.lastKeyTime = keyTime2;
				// Stops once the thumb touches the right arrow box.
				if (this.hThumbCenter + this.hThumbWidth / 2 + this.padding >= this.horizontalWidth) {
					return;
				}
				this.hScrollOffset += this.hScrollStep;
				this.hThumbCenter = 0 + this.padding + (this.horizontalWidth - 2 * this.padding - this.hThumbWidth) * this.hScrollOffset / (this.maxTextWidth - this.textAreaWidth) + this.hThumbWidth / 2;
			}
		}

		if (key == AppResources.statusCancel || key == AppResources.statusBusy) {
			if (this.thumbCenter - this.thumbHeight / 2 - this.padding < this.contentTop) {
				this.thumbCenter = this.thumbHeight / 2 + this.padding + this.contentTop;
			}
			if (this.thumbCenter + this.thumbHeight / 2 + this.padding > this.contentBottom) {
				this.thumbCenter = this.contentBottom - this.thumbHeight / 2 - this.padding;
			}

			if (this.hThumbCenter - this.hThumbWidth / 2 - this.padding < 0) {
				this.hThumbCenter = this.hThumbWidth / 2 + this.padding;
			}
			if (this.hThumbCenter + this.hThumbWidth / 2 + this.padding > this.horizontalWidth) {
				this.hThumbCenter = this.horizontalWidth - this.hThumbWidth / 2 - this.padding;
			}

			this.clampScroll();
			this.repaint();
		}
	}

	// moves the loader offset one page in the given direction and updates the navigation state
	private void updateState(final int direction) {
		// Position values -1 and -2 are tested as cases of their own below, apart from ordinary
		// positions.
		final int offset = this.pageLoader.getPosition();

		if (direction > 0) {
			PageLoader.readingForward = true;
		}
		else {
			PageLoader.readingForward = false;
		}

		// An end is reached when moving back from a negative position other than -1, when position
		// plus the loader offset reaches the size in getInfo while moving forward or while already
		// at the end, or when moving forward from position 1.
		if ((offset < 0 && offset != -1 && direction < 0) || (offset + this.pageLoader.getOffset() >= Integer.parseInt(this.pageLoader.getInfo()) && direction > 0) || (offset + this.pageLoader.getOffset() >= Integer.parseInt(this.pageLoader.getInfo()) && ReaderCanvas.navState == 2) || (offset == 1 && direction > 0)) {
			this.scrollable = false;
			if (PageLoader.readingForward) {
				ReaderCanvas.navState = 2;
			}
			else {
				ReaderCanvas.navState = 0;
			}

			// Forward from position 1 jumps to the last page start: the size minus the loader
			// offset.
			if (offset == 1 && direction > 0) {
				this.pageLoader.setPosition(Integer.parseInt(this.pageLoader.getInfo()) - this.pageLoader.getOffset());
			}

			// Moving back from exactly the end puts the loader at 0 and the reader in the middle
			// state.
			if (!PageLoader.readingForward && offset + this.pageLoader.getOffset() == Integer.parseInt(this.pageLoader.getInfo())) {
				this.pageLoader.setPosition(0);
				ReaderCanvas.navState = 1;
			}
		}
		else if (direction < 0 && (offset == -2 || offset == -1)) {
			this.scrollable = false;
			ReaderCanvas.navState = 0;

			if (offset == -1) {
				this.pageLoader.setPosition(-2);
				return;
			}
		}

		else if (direction > 0 && (offset == -1 || offset == -2)) {
			this.scrollable = true;
			ReaderCanvas.navState = 1;

			// Forward from -1 or -2 continues just after the third cached item: its position plus
			// its line count; this needs element 2 to be a StringListPage.
			this.pageLoader.setPosition(((StringListPage)this.pageLoader.getItems().elementAt(2)).getPosition() + ((StringListPage)this.pageLoader.getItems().elementAt(2)).getCount());
		}
		else {
			this.scrollable = true;
			ReaderCanvas.navState = 1;

			if (offset == -1 || offset == -2) {
				this.pageLoader.setPosition(0);
			}
		}
	}

	/**
	 * direction -1, 0 or 1 selects element 0, 1 or 2 of the loader's items (previous, current,
	 * next); with direction 0 it reloads only when no lines are held yet.
	 */
	private String[] loadLines(final int direction) {
		if (direction != 0 || this.lines == null) {
			final int k = direction + 1;

			int realIndex = 1;
			// Moving back from position 0 sets the loader to 1 and uses the middle element.
			if (!PageLoader.readingForward && this.pageLoader.getPosition() == 0) {
				this.pageLoader.setPosition(1);
				realIndex = 1;
			}

			else if (!PageLoader.readingForward && this.pageLoader.getPosition() == -2) {
				realIndex = 1;
			}
			else {
				realIndex = k;
			}

			// Any index outside 0..2 leaves the current lines unchanged.
			if (realIndex > 2 || realIndex < 0) {
				return this.lines;
			}

			if (this.pageLoader != null && this.pageLoader.getItems() != null && this.pageLoader.getItems().size() != 0) {
				// A single cached item is the whole file; it is used whatever the direction.
				if (this.pageLoader.getItems().size() == 1) {
					if (!(this.pageLoader.getItems().elementAt(0) instanceof StringListPage)) {
						return null;
					}
					this.currentSize = ((StringListPage)this.pageLoader.getItems().elementAt(0)).getPosition();
					this.lines = ((StringListPage)this.pageLoader.getItems().elementAt(0)).getItems();
					this.itemSize = ((StringListPage)this.pageLoader.getItems().elementAt(0)).getPosition();
					this.baseSize = ((StringListPage)this.pageLoader.getItems().elementAt(0)).getCount();
				}
				else {
					if (this.pageLoader.getItems().size() == 2) {
						// With two items, index 0 or 1 shows the first one as the first page and
						// index 2 shows the second in the middle state; a non-StringListPage
						// element returns null.
						if (realIndex == 0 || realIndex == 1) {
							realIndex = 0;
							ReaderCanvas.navState = 0;
						}
						else if (realIndex == 2) {
							realIndex = 1;
							ReaderCanvas.navState = 1;
						}

						if (this.pageLoader.getItems().elementAt(realIndex) instanceof StringListPage) {
							this.currentSize = ((StringListPage)this.pageLoader.getItems().elementAt(realIndex)).getPosition();
							this.lines = ((StringListPage)this.pageLoader.getItems().elementAt(realIndex)).getItems();
							this.itemSize = ((StringListPage)this.pageLoader.getItems().elementAt(realIndex)).getPosition();
							this.baseSize = ((StringListPage)this.pageLoader.getItems().elementAt(realIndex)).getCount();
							return this.lines;
						}
						return null;
					}
					else if (this.pageLoader.getItems().elementAt(realIndex) instanceof String || this.pageLoader.isCarryOver()) {
						// Moving back onto a String element while the loader reports a carry-over
						// falls back to element 1 in the middle state; other String or carry-over
						// cases only set navState 0 and keep the old lines.
						if (this.pageLoader.getItems().elementAt(realIndex) instanceof String && this.pageLoader.isCarryOver() && direction < 0) {
							realIndex = 1;
							this.currentSize = ((StringListPage)this.pageLoader.getItems().elementAt(1)).getPosition();
							this.lines = ((StringListPage)this.pageLoader.getItems().elementAt(1)).getItems();
							this.itemSize = ((StringListPage)this.pageLoader.getItems().elementAt(1)).getPosition();
							this.baseSize = ((StringListPage)this.pageLoader.getItems().elementAt(1)).getCount();
							ReaderCanvas.navState = 1;
						}
						else {
							ReaderCanvas.navState = 0;
						}
					}
					else {
						this.currentSize = ((StringListPage)this.pageLoader.getItems().elementAt(realIndex)).getPosition();
						this.lines = ((StringListPage)this.pageLoader.getItems().elementAt(realIndex)).getItems();
						this.itemSize = ((StringListPage)this.pageLoader.getItems().elementAt(realIndex)).getPosition();
						this.baseSize = ((StringListPage)this.pageLoader.getItems().elementAt(realIndex)).getCount();
					}

					// A String first element marks the current page as the first one, unless a
					// carry-over is pending.
					if (this.pageLoader.getItems().elementAt(0) instanceof String && realIndex == 1 && !this.pageLoader.isCarryOver()) {
						ReaderCanvas.navState = 0;
					}
					if (this.pageLoader.getItems().elementAt(0) instanceof StringListPage && !PageLoader.readingForward && ((StringListPage)this.pageLoader.getItems().elementAt(0)).getPosition() == 0 && realIndex == 0) {
						ReaderCanvas.navState = 0;
					}
				}
			}
		}
		// running ends up true only on the first page; run() reads it only while its loop is still
		// going.
		if (ReaderCanvas.navState == 0) {
			this.running = true;
		}
		else {
			this.running = false;
		}
		return this.lines;
	}

	public final void commandAction(final Command command, final Displayable displayable) {
		// Back leaves to createBackScreen and releases the loader and shared state.
		if (command == this.backCommand) {
			final Displayable nextScreen = this.createBackScreen();
			PEMidlet.instance.setScreen(nextScreen);
			this.release();
			return;
		}
		// Delete records this reader as the last screen and opens a confirmation dialog whose
		// action carries the account, the pages and both indexes.
		if (command == AppResources.deleteCommand) {
			PEMidlet.instance.setLastScreen(this);
			final AttachmentAction action = new AttachmentAction(this.source);
			action.setPendingItems(this.chapters, this.chapterIndex);
			action.setSelectedIndex(this.sourceIndex);
			final MessageDialog dialog = new MessageDialog(AppResources.confirmDeleteAttachText, action, this);
			PEMidlet.instance.setScreen(dialog);
		}
	}

	private void clampScroll() {
		if (this.firstLine > this.lines.length - this.linesPerPage + 1) {
			this.firstLine = this.lines.length - this.linesPerPage + 1;
		}
		if (this.hScrollOffset + this.horizontalWidth - 2 * this.padding > this.maxTextWidth) {
			this.hScrollOffset = this.maxTextWidth - (this.horizontalWidth - 2 * this.padding);
		}
		if (this.hScrollOffset < 0) {
			this.hScrollOffset = 0;
		}
		if (this.firstLine < 0) {
			this.firstLine = 0;
		}
	}

	public final int getLinesPerPage() {
		return this.linesPerPage;
	}

	/**
	 * Changes only how many lines paint draws; cachedSize and the depth set in the constructor
	 * keep the values computed from the old count.
	 */
	public final void setLinesPerPage(final int linesPerPage) {
		this.linesPerPage = linesPerPage;
	}

	/**
	 * Ends a vertical-thumb drag; if the finger lifts below the thumb the reader moves forward a
	 * page, above it back a page, and on the thumb nothing happens. Page moves are skipped while
	 * enabled is set.
	 */
	public final void pointerReleased(final int x, final int y) {
		if (this.dragMode == 0) {
			this.dragMode = -1;
			if (!super.enabled) {
				int command;
				if (y > this.thumbCenter + this.thumbHeight / 2) {
					// A new page starts at its first line.
					this.firstLine = 0;
					command = AppResources.statusError;
				}
				else {
					if (y >= this.thumbCenter - this.thumbHeight / 2) {
						return;
					}
					this.firstLine = 0;
					command = AppResources.statusNone;
				}
				this.stepPage(command);
			}
		}
	}

	/**
	 * Hit tests run in order: left and right arrow boxes of the horizontal bar, top and bottom
	 * caps of the vertical bar, the vertical track, then the horizontal track; each box sends the
	 * same code a key would.
	 */
	public final void pointerPressed(final int x, final int y) {
		int command;
		if (x > 0 && y > AppResources.screenHeight - this.barHeight && x < this.padding - 1 && y < AppResources.screenHeight - 1) {
			command = AppResources.statusBusy;
			this.keyPressed(command);
			return;
		}

		if (x > AppResources.screenWidth - this.scrollBarWidth - this.padding && y > AppResources.screenHeight - this.barHeight && x < AppResources.screenWidth - this.scrollBarWidth - 1 && y < AppResources.screenHeight - 1) {
			command = AppResources.statusCancel;
			this.keyPressed(command);
			return;
		}

		if (x > AppResources.screenWidth - this.scrollBarWidth && y > this.contentTop && x < AppResources.screenWidth - 1 && y < this.contentTop + this.padding - 1) {
			command = AppResources.statusNone;
			this.keyPressed(command);
			return;
		}

		if (x > AppResources.screenWidth - this.scrollBarWidth && y > this.contentBottom - this.padding && x < AppResources.screenWidth - 1 && y < this.contentBottom - 1) {
			command = AppResources.statusError;
			this.keyPressed(command);
			return;
		}

		if (x > AppResources.screenWidth - this.scrollBarWidth && y > this.contentTop + this.padding && x < this.rightEdge && y < this.contentBottom - this.padding) {
			// A press on the vertical thumb starts a drag that pointerReleased finishes; above or
			// below it steps a page at once.
			if (y >= this.thumbCenter - this.thumbHeight / 2 && y <= this.thumbCenter + this.thumbHeight / 2) {
				this.dragMode = 0;
				return;
			}
			if (!super.enabled) {
				if (y > this.thumbCenter + this.thumbHeight / 2) {
					this.firstLine = 0;
					command = AppResources.statusError;
				}
				else {
					if (y >= this.thumbCenter - this.thumbHeight / 2) {
						return;
					}
					this.firstLine = 0;
					command = AppResources.statusNone;
				}
				this.stepPage(command);
			}
			return;
		}

		if (x > 0 + this.padding && y > this.barTop && x < this.horizontalWidth - this.padding && y < this.bottomY) {
			if (this.lines == null) {
				return;
			}
			// A press on the horizontal thumb starts a drag; elsewhere on the track it moves one
			// text-area width toward the press.
			if (x >= this.hThumbCenter - this.hThumbWidth / 2 && x <= this.hThumbCenter + this.hThumbWidth / 2) {
				this.dragMode = this.hitThumb;
				return;
			}
			if (x > this.hThumbCenter) {
				this.hScrollOffset += this.textAreaWidth;
			}
			else {
				this.hScrollOffset -= this.textAreaWidth;
			}
			this.clampScroll();

			this.thumbCenter = this.contentTop + this.padding + this.thumbHeight / 2 + (this.contentBottom - this.contentTop - 2 * this.padding) * this.firstLine / this.lines.length;
			this.hThumbCenter = 0 + this.padding + (this.horizontalWidth - 2 * this.padding - this.hThumbWidth) * this.hScrollOffset / (this.maxTextWidth - this.textAreaWidth) + this.hThumbWidth / 2;

			if (this.thumbCenter - this.thumbHeight / 2 - this.padding < this.contentTop) {
				this.thumbCenter = this.thumbHeight / 2 + this.padding + this.contentTop;
			}
			if (this.thumbCenter + this.thumbHeight / 2 + this.padding > this.contentBottom) {
				this.thumbCenter = this.contentBottom - this.thumbHeight / 2 - this.padding;
			}

			if (this.hThumbCenter - this.hThumbWidth / 2 - this.padding < 0) {
				this.hThumbCenter = this.hThumbWidth / 2 + this.padding;
			}
			if (this.hThumbCenter + this.hThumbWidth / 2 + this.padding > this.horizontalWidth) {
				this.hThumbCenter = this.horizontalWidth - this.hThumbWidth / 2 - this.padding;
			}

			this.repaint();
			return;
		}

		if ((0 > AppResources.screenHeight - this.contentTop - this.barHeight || 0 > AppResources.screenWidth - this.scrollBarWidth) && x < 0 && y < 0 && x > 0 && x < this.horizontalWidth && y > this.contentTop && y < this.contentBottom) {
			this.dragMode = this.hitTrack;
		}

		// Any other press on content larger than the page marks hitPage; pointerDragged acts only
		// on hitThumb, so this mode moves nothing.
		if ((this.lines != null && this.lines.length > this.linesPerPage) || this.maxTextWidth > this.textAreaWidth) {
			this.dragMode = this.hitPage;
		}
	}

	/**
	 * Only a drag that began on the horizontal thumb (hitThumb) does anything; vertical-thumb
	 * drags are finished by pointerReleased.
	 */
	public final void pointerDragged(final int x, final int y) {
		if (this.dragMode == -1) {
			return;
		}
		int dragX = x;
		int dragY = y;

		if (this.dragMode != 0 && this.dragMode == this.hitThumb) {
			if (x < 0 + this.padding) {
				dragX = 0 + this.padding + 2;
			}
			if (dragX > this.horizontalWidth - this.padding) {
				dragX = this.horizontalWidth - this.padding - 2;
			}
			// Every y is above barTop or below bottomY, so dragY is always pinned to two pixels
			// inside the horizontal bar.
			if (y > this.barTop || y < this.bottomY) {
				dragY = this.barTop + 2;
			}

			if (dragX > AppResources.screenWidth - this.scrollBarWidth && dragY > this.contentTop && dragX < AppResources.screenWidth - 1 && dragY < this.contentTop + this.padding - 1) {
				this.keyPressed(AppResources.statusNone);
			}
			else if (dragX > AppResources.screenWidth - this.scrollBarWidth && dragY > this.contentBottom - this.padding && dragX < AppResources.screenWidth - 1 && dragY < this.contentBottom - 1) {
				this.keyPressed(AppResources.statusError);
			}
			else if (dragX > 0 && dragY > AppResources.screenHeight - this.barHeight && dragX < this.padding - 1 && dragY < AppResources.screenHeight - 1) {
				this.keyPressed(AppResources.statusBusy);
			}
			else if (dragX > AppResources.screenWidth - this.scrollBarWidth - this.padding && dragY > AppResources.screenHeight - this.barHeight && dragX < AppResources.screenWidth - this.scrollBarWidth - 1 && dragY < AppResources.screenHeight - 1) {
				this.keyPressed(AppResources.statusCancel);
			}
			else {
				// Leaves for points outside the horizontal bar area or when there is neither text
				// nor extra width.
				if ((this.lines.length == 0 && this.maxTextWidth <= this.textAreaWidth) || (dragX < this.rightEdge - this.scrollBarWidth && dragY < this.bottomY - this.barHeight) || dragX > this.rightEdge || dragY > this.bottomY || dragY < this.contentTop || dragX < 0 || (dragY > this.contentBottom && dragX > this.horizontalWidth)) {
					return;
				}
				if (dragX < this.horizontalWidth) {
					this.hThumbCenter = dragX;

					// Dragging past either end snaps the offset to 0 or to its maximum.
					if (this.hThumbCenter < 0 + this.hThumbWidth / 2 + this.padding) {
						this.hThumbCenter = 0 + this.hThumbWidth / 2 + this.padding;
						this.hScrollOffset = 0;
						this.repaint();
						return;
					}
					if (this.hThumbCenter > this.horizontalWidth - this.hThumbWidth / 2 - this.padding) {
						this.hThumbCenter = this.horizontalWidth - this.hThumbWidth / 2 - this.padding;
						this.hScrollOffset = this.maxTextWidth - (this.horizontalWidth - 2 * this.padding);
						this.repaint();
						return;
					}
					// Inverse of the thumb formula: center 106, thumb 97 and hidden width 224 give
					// (106 - 15 - 48) * 224 / 97 = 99, so integer division can lose a pixel on a
					// round trip.
					this.hScrollOffset = (this.hThumbCenter - (0 + this.padding) - this.hThumbWidth / 2) * (this.maxTextWidth - this.textAreaWidth) / (this.horizontalWidth - 2 * this.padding - this.hThumbWidth);
					this.repaint();
				}
			}
		}
	}

	/**
	 * Puts static and loader state back so the next reader starts on the first page with the
	 * medium font; the loader is reset and both thread references are dropped.
	 */
	private void release() {
		ReaderCanvas.navState = 0;
		this.fontSize = 1;
		// Static setting on PagedCanvas, set back to 128 for every later instance.
		PagedCanvas.minSize = 128;

		if (this.pageLoader != null) {
			this.pageLoader.reset();
			this.pageLoader = null;
		}
		this.loadThread = null;
		this.runThread = null;
	}

	public final boolean isRunning() {
		return this.running;
	}

	public final void setRunning(final boolean running) {
		this.running = running;
	}

	public final int getCachedSize() {
		return this.cachedSize;
	}

	public final byte getMode() {
		return this.mode;
	}

	/**
	 * Any nonzero value makes the next paint show the matching error alert and release this
	 * reader.
	 */
	public final void setMode(final byte mode) {
		this.mode = mode;
	}

	/**
	 * This reader never allows editing.
	 */
	public final boolean isEditable() {
		return false;
	}

	public final int getCurrentSize() {
		return this.currentSize;
	}

	public final void setCurrentSize(final int currentSize) {
		this.currentSize = currentSize;
	}

	public final void setSource(final MailAccount source, final int sourceIndex) {
		this.source = source;
		this.sourceIndex = sourceIndex;
	}

	public final void setChapters(final MailSummary[] chapters, final int chapterIndex) {
		this.chapters = chapters;
		this.chapterIndex = chapterIndex;
	}

	/**
	 * Returns the screen that opened the reader, or, when an account was given, a fresh
	 * AttachmentList for it with the stored pages and index; AppResources.loaded is cleared first.
	 */
	private Displayable createBackScreen() {
		Displayable backScreen;
		if (this.source == null) {
			backScreen = this.parentScreen;
		}
		else {
			AppResources.loaded = false;
			final AttachmentList list = new AttachmentList(this.source);
			list.setPageData(this.chapters, this.chapterIndex);
			backScreen = list;
		}
		return backScreen;
	}
}
