/*
 * Loads a plain text file or a stored mail in the background and cuts its bytes into screen pages
 * for a PagedCanvas listener. The constructor records the path, listener and account; run first
 * reads the head of the file once, picks UTF-16LE or UTF-8 from a byte-order mark (or converts
 * GB2312 text), or, for mail, finds where the body starts and builds a header block. It then loops
 * forever: whenever the listener is enabled it rebuilds the items window of page entries under a
 * lock shared by all instances, reading forward or backward as the static readingForward flag
 * says. Each pass ends by setting finished and calling listener.disable(false), and every error
 * exit also passes a status code to setType. Callers read the result through getItems,
 * getPosition, getOffset and isFinished.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * run is written as a thread body; it returns only through its early exits, and otherwise keeps
 * serving requests from the listener.
 */
public final class PageLoader implements Runnable {
   /**
    * Line count for the first body page shown under a mail header; buildInfoLines sets it, and run
    * uses it once while firstPage is still true.
    */
   private int firstPageLines = 0;
   private boolean firstPage = true;
   /**
    * 0 treats the file as plain text; any other value parses it as a stored mail, and the value 1
    * also enables the shortened first page.
    */
   private byte format = 0;
   /**
    * "txt", "notconvert" and "original" make run inspect the leading bytes; any other value leaves
    * the bytes as read and decodes them as UTF-8.
    */
   private String encoding = "txt";
   /**
    * Static monitor, so page building in run never overlaps between PageLoader instances; the
    * first constructor call creates it.
    */
   private static Object lock = null;
   /**
    * Set when the end of the file is reached while the window is short and its first page does not
    * start at 0; the next backward pass anchors on the second element, and rebuildWindow clears
    * the flag.
    */
   private boolean carryOver = false;
   /**
    * Byte offset, counted past offset, where the page being built starts.
    */
   private int position = 0;
   /**
    * Decimal byte size that getInfo returns.
    */
   private String info = "";
   private FileManager reader;
   /**
    * Page window: String elements are placeholders, with the empty string marking the header slot,
    * while StringListPage elements carry a position, a byte count and the wrapped lines.
    */
   private Vector items = new Vector();
   private String text = "";
   /**
    * Free memory sampled by the constructor; run checks the first read against it and samples it
    * again once before giving up.
    */
   private int freeMemory = 0;
   /**
    * Byte count of the current page; it starts at baseChunkSize and is cut or grown for each page
    * to fit character boundaries and the line limit.
    */
   private int chunkSize = 0;
   /**
    * 0 decodes as UTF-16LE; 1 and the starting value -1 both take the UTF-8 path in run.
    */
   private int encodingMode = -1;
   private static int utf16Mode = 0;
   private static int utf8Mode = 1;
   /**
    * The listener's item count, kept so chunkSize can be reset before each page.
    */
   private int baseChunkSize = 0;
   private String resourcePath = "";
   /**
    * Page under construction in the inner loop of run.
    */
   private StringListPage entry = null;
   /**
    * Bytes skipped before page text: 2 or 3 for a byte-order mark, 0 for converted text, or one
    * past the end of the mail header.
    */
   private int offset = 0;
   private boolean finished = false;
   private PagedCanvas listener = null;
   /**
    * Shared by every instance and writable from outside; false makes the next pass build the page
    * before the window, and run sets it back to true when it restarts from the top or fills
    * forward.
    */
   public static boolean readingForward = true;
   /**
    * Path of the attachment list file; it is read once for an enabled account and then set to
    * null.
    */
   private String next;
   private MailAccount source = null;
   private Font font;

   /**
    * Free memory is sampled here so run can compare the first read with it.
    */
   public PageLoader(String res, PagedCanvas listener, byte format, MailAccount owner, String next) {
      this.freeMemory = Integer.parseInt(Long.toString(MemoryStats.getMemoryInfo()[1]));
      this.resourcePath = res;
      this.format = format;
      // A path without a leading slash gets one, so "a/b.txt" becomes "/a/b.txt".
      if (!this.resourcePath.trim().startsWith("/")) {
         this.resourcePath = new StringBuffer("/").append(this.resourcePath).toString();
      }

      this.listener = listener;
      this.source = owner;
      this.next = next;
      if (lock == null) {
         lock = new Object();
      }

   }

   /**
    * The first part reads once from the file start to fix encoding and offset; the endless loop
    * after it serves each request the listener signals by becoming enabled.
    */
   public final void run() {
      // The item count doubles as the byte budget for one page; the first read takes four budgets.
      this.chunkSize = this.listener.getItemCount();
      this.baseChunkSize = this.listener.getItemCount();
      this.reader = new FileManager();
      boolean opened = this.reader.open(this.resourcePath, 1);
      int readIndex = 0;
      if (opened) {
         long fileSize = this.reader.getSize();
         this.setInfo(fileSize);
         // An empty file ends the loader with type 6 before any buffer is allocated.
         if (fileSize <= 0L) {
            this.reader.close();
            this.reader = null;
            this.listener.setType((byte)6);
            this.finished = true;
            this.listener.disable(false);
            return;
         }

         int needed;
         // The bytes needed are the smaller of four budgets and the file size, so a budget of 200
         // and a 500-byte file need 500; if that exceeds free memory, one retry after 50 ms
         // samples memory again before the loader ends with type 3.
         if ((needed = fileSize > (long)(4 * this.chunkSize) ? 4 * this.chunkSize : (int)fileSize) > this.freeMemory) {
            TextUtils.sleepMillis(50L);
            this.freeMemory = Integer.parseInt(Long.toString(MemoryStats.getMemoryInfo()[1]));
            if (needed > this.freeMemory) {
               this.reader.close();
               this.reader = null;
               this.listener.setType((byte)3);
               this.finished = true;
               this.listener.disable(false);
               return;
            }
         }

         // The reader is closed right after each read, so no file stays open between passes; every
         // later read reopens the file by path.
         byte[] data = this.reader.readRange(0, 4 * this.chunkSize);
         this.reader.close();
         this.reader = null;
         if (this.format == 0) {
            // Only "txt" enters this branch; "notconvert" and "original" take the else branch
            // below, and any other encoding skips both and leaves encodingMode at -1.
            if (!this.encoding.trim().equalsIgnoreCase("notconvert") && !this.encoding.trim().equalsIgnoreCase("original")) {
               if (this.encoding.trim().equalsIgnoreCase("txt")) {
                  // UTF-16LE byte-order mark
                  if (data[0] == -1 && data[1] == -2) {
                     // offset 2 skips the two mark bytes, so page reads start at the first
                     // character.
                     this.encodingMode = 0;
                     this.offset = 2;
                  } else if (TextUtils.unsignedByte(data[0]) == 239 && TextUtils.unsignedByte(data[1]) == 187 && TextUtils.unsignedByte(data[2]) == 191) {
                     // UTF-8 byte-order mark
                     this.encodingMode = utf8Mode;
                     this.offset = 3;
                  } else {
                     try {
                        // Without a mark the bytes are decoded as GB2312 and encoded again as
                        // UTF-8; a decoding exception ends the loader with type 1, and offset
                        // stays 0 because there is no mark to skip.
                        String decoded = (new Gb2312Decoder()).decode(data);
                        System.gc();
                        data = PushMailClient.encodeUtf8(decoded.toCharArray());
                        this.encodingMode = utf8Mode;
                     } catch (Exception ex) {
                        this.listener.setType((byte)1);
                        this.finished = true;
                        this.listener.disable(false);
                        return;
                     }

                     this.offset = 0;
                  }
               }
            } else if (data[0] == -1 && data[1] == -2) {
               this.encodingMode = 0;
               this.offset = 2;
            } else if (TextUtils.unsignedByte(data[0]) == 239 && TextUtils.unsignedByte(data[1]) == 187 && TextUtils.unsignedByte(data[2]) == 191) {
               this.encodingMode = utf8Mode;
               this.offset = 3;
            } else {
               try {
                  String decoded = (new Gb2312Decoder()).decode(data);
                  System.gc();
                  data = decoded.getBytes();
                  this.encodingMode = utf8Mode;
                  this.setInfo((long)data.length);
               } catch (Exception ex) {
                  this.listener.setType((byte)1);
                  this.finished = true;
                  this.listener.disable(false);
                  return;
               }

               this.offset = 0;
            }
         } else {
            // Mail: decodeMailParts returns where the body begins, and the listener receives that
            // position as its marker.
            this.offset = MailCodec.decodeMailParts(this.source, data, 0);
            this.listener.setMarker(this.offset);
            // For an enabled account the attachment descriptors are parsed from the file named by
            // next and stored as the account's rules, which buildInfoLines lists; if that file
            // fails to open, setRules is not called.
            if (this.source != null && this.source.isEnabled()) {
               FileManager listReader = new FileManager();
               if (listReader.open(this.next, 1)) {
                  byte[] listData = listReader.readAll();
                  listReader.close();
                  this.source.setRules(MailCodec.parseConfigList(listData));
               } else {
                  listReader.close();
               }

               this.next = null;
            }

            // The body starts one byte past the returned position and is always decoded as
            // UTF-16LE.
            ++this.offset;
            this.encodingMode = 0;
            // Without a plain body, the loader shows only the header lines, or type 2 when there
            // is no account, and then finishes.
            if (this.source == null || this.source.getPlainBodyText() == null) {
               if (this.source != null) {
                  this.buildInfoLines();
               } else {
                  this.listener.setType((byte)2);
               }

               this.finished = true;
               this.listener.disable(false);
               return;
            }
         }

         // Polls every 40 ms until the listener is enabled, then builds one window while holding
         // the shared lock.
         while(true) {
            if (!this.listener.isEnabled()) {
               TextUtils.sleepMillis(40L);
               continue;
            }

            synchronized(lock) {
               try {
                  try {
                     this.text = "";
                     int pagesBuilt = 0;
                     boolean stop = false;
                     boolean needRead = true;
                     boolean refillForward = false;
                     boolean underfilled = false;
                     // Visible listener: the header page comes first. Its placeholder is added and
                     // readIndex jumps to offset inside the buffer that already holds the file
                     // start, so no read is needed.
                     if (this.listener != null) {
                        if (this.listener.isVisible()) {
                           this.buildInfoLines();
                           readIndex = this.offset;
                           this.items.addElement(this.text);
                           pagesBuilt = 1;
                           needRead = false;
                        } else if (this.listener.isSelectable()) {
                           readIndex = 0;
                           needRead = true;
                           refillForward = true;
                        } else {
                           readIndex = 0;
                           needRead = true;
                        }
                     }

                     // In font-wrap mode the item count may have changed, so the head of the file
                     // is read again with the new budget.
                     if (AppResources.ready) {
                        TextUtils.sleepMillis(20L);
                        this.chunkSize = this.listener.getItemCount();
                        this.baseChunkSize = this.listener.getItemCount();
                        this.reader = new FileManager();
                        this.reader.open(this.resourcePath, 1);
                        data = this.reader.readRange(0, 4 * this.chunkSize);
                        this.reader.close();
                        this.reader = null;
                     }

                     // prevPosition is the anchor, the byte position where a page built backward
                     // must end.
                     int prevPosition = 0;
                     this.chunkSize = this.baseChunkSize;
                     direction: {
                        // Backward: nothing can come before a header placeholder, so the pass
                        // stops; a selectable listener instead restarts forward from the header,
                        // with position 0 and a fresh read of the file head.
                        if (!readingForward) {
                           if (this.items.elementAt(0) instanceof String) {
                              if (!this.carryOver) {
                                 stop = true;
                                 if (this.listener.isSelectable()) {
                                    pagesBuilt = 1;
                                    readingForward = true;
                                    this.listener.setVisible(true);
                                    stop = false;
                                    needRead = false;
                                    readIndex = this.offset;
                                    this.position = 0;
                                    this.items.removeAllElements();
                                    this.items.addElement(this.text);
                                    TextUtils.sleepMillis(10L);
                                    this.chunkSize = this.listener.getItemCount();
                                    this.baseChunkSize = this.listener.getItemCount();
                                    this.reader = new FileManager();
                                    this.reader.open(this.resourcePath, 1);
                                    data = this.reader.readRange(0, 4 * this.chunkSize);
                                    this.reader.close();
                                    this.reader = null;
                                 }
                                 break direction;
                              }
                           }

                           // A window of fewer than three entries cannot slide back, so a
                           // selectable listener restarts forward in the same way.
                           if (this.items.size() < 3 && this.listener.isSelectable()) {
                              pagesBuilt = 1;
                              readingForward = true;
                              this.listener.setVisible(true);
                              stop = false;
                              needRead = false;
                              readIndex = this.offset;
                              this.position = 0;
                              this.items.removeAllElements();
                              this.items.addElement(this.text);
                              TextUtils.sleepMillis(10L);
                              this.chunkSize = this.listener.getItemCount();
                              this.baseChunkSize = this.listener.getItemCount();
                              this.reader = new FileManager();
                              this.reader.open(this.resourcePath, 1);
                              data = this.reader.readRange(0, 4 * this.chunkSize);
                              this.reader.close();
                              this.reader = null;
                           } else {
                              // Otherwise the anchor is the window's first page, or its second
                              // when carryOver put a placeholder first; for a hidden selectable
                              // listener it is the listener's level, and the window is emptied.
                              if (this.carryOver) {
                                 if (this.items.elementAt(1) instanceof StringListPage) {
                                    prevPosition = ((StringListPage)this.items.elementAt(1)).getPosition();
                                 }
                              } else if (!this.listener.isSelectable()) {
                                 if (this.items.elementAt(0) instanceof StringListPage) {
                                    prevPosition = ((StringListPage)this.items.elementAt(0)).getPosition();
                                 }
                              } else if (this.listener.isSelectable() && !this.listener.isVisible()) {
                                 prevPosition = this.listener.getLevel();
                                 this.items.removeAllElements();
                              }

                              // The new start is the anchor minus the budget, clamped: anchor 500
                              // with budget 200 gives position 300, while anchor 150 gives
                              // position 0 and a 150-byte page. A non-positive anchor gives -1, or
                              // keeps -2, and either is raised to 0 before reading.
                              if (prevPosition <= 0) {
                                 this.position = this.position == -2 ? this.position : (prevPosition - this.chunkSize < 0 ? -1 : prevPosition - this.chunkSize);
                              } else {
                                 this.position = prevPosition - this.chunkSize < 0 ? 0 : prevPosition - this.chunkSize;
                                 this.chunkSize = prevPosition - this.chunkSize < 0 ? prevPosition : this.chunkSize;
                              }

                              // At the file start a non-selectable window gets a placeholder slid
                              // in front and the pass stops; a hidden selectable window gets the
                              // placeholder appended and keeps building.
                              if (prevPosition - this.chunkSize < 0 && prevPosition <= 0 && !this.listener.isSelectable()) {
                                 this.rebuildWindow(this.items, "", this.entry);
                                 stop = true;
                              } else if (prevPosition - this.chunkSize < 0 && prevPosition <= 0 && this.listener.isSelectable() && !this.listener.isVisible()) {
                                 this.items.addElement(this.text);
                              }
                           }
                        } else if (!this.listener.isVisible()) {
                           int prevCount = 0;
                           if (this.items.size() > 0) {
                              if (this.items.elementAt(this.items.size() - 1) instanceof String) {
                                 if (this.items.size() > 1 && this.items.elementAt(this.items.size() - 2) instanceof StringListPage) {
                                    prevPosition = ((StringListPage)this.items.elementAt(this.items.size() - 2)).getPosition();
                                    prevCount = ((StringListPage)this.items.elementAt(this.items.size() - 2)).getCount();
                                 }
                              } else if (this.items.elementAt(this.items.size() - 1) instanceof StringListPage) {
                                 prevPosition = ((StringListPage)this.items.elementAt(this.items.size() - 1)).getPosition();
                                 prevCount = ((StringListPage)this.items.elementAt(this.items.size() - 1)).getCount();
                              }
                           }

                           this.position = prevPosition + prevCount;
                        }
                     }

                     if (stop) {
                        this.finished = true;
                        this.listener.disable(false);
                        // continue releases the lock and goes back to polling.
                        continue;
                     }

                     if (needRead) {
                        TextUtils.sleepMillis(40L);
                        this.reader = new FileManager();
                        // A failed reopen ends the loader with type 7, and reset empties the
                        // window.
                        if (!this.reader.open(this.resourcePath, 1)) {
                           this.reader.close();
                           this.reader = null;
                           this.listener.setType((byte)7);
                           this.finished = true;
                           this.listener.disable(false);
                           this.text = "";
                           this.reset();
                           return;
                        }

                        // File offsets are position plus offset, because position never counts the
                        // mark or the mail header.
                        this.position = this.position < 0 ? 0 : this.position;
                        if (readingForward) {
                           // Forward reads two budgets. The length is cut to fileSize minus the
                           // start whenever start plus length exceeds that remainder, so fileSize
                           // 1000, start 700 and length 400 give 300.
                           int readLength = 2 * this.chunkSize;
                           if (this.position + this.offset + readLength > fileSize - (long)(this.position + this.offset)) {
                              readLength = Integer.parseInt(Long.toString(fileSize - (long)(this.position + this.offset)));
                           }

                           data = this.reader.readRange(this.position + this.offset, readLength);
                        } else {
                           // Backward reads one budget, or every byte up to the anchor for a
                           // hidden selectable listener, cut at the file end.
                           int readLength = this.chunkSize;
                           if (this.listener.isSelectable() && !this.listener.isVisible()) {
                              readLength = prevPosition;
                           }

                           if (this.position + this.offset + readLength > fileSize) {
                              readLength = Integer.parseInt(Long.toString(fileSize - (long)(this.position + this.offset)));
                           }

                           data = this.reader.readRange(this.position + this.offset, readLength);
                        }

                        this.reader.close();
                        this.reader = null;
                        // A null buffer from the read ends the loader with type 2.
                        if (data == null) {
                           this.listener.setType((byte)2);
                           this.finished = true;
                           this.listener.disable(false);
                           this.text = "";
                           this.reset();
                           return;
                        }
                     }

                     // Each iteration builds one page from data starting at readIndex; the breaks
                     // below end the pass.
                     while(true) {
                        TextUtils.sleepMillis(40L);
                        this.entry = new StringListPage();
                        this.chunkSize = this.baseChunkSize;
                        this.entry.setPosition(this.position);
                        this.text = "";
                        // UTF-16LE: when the buffer ends within the budget, the rest of it becomes
                        // the page; otherwise the end is kept on an even index so no code unit is
                        // split, so readIndex 2 with budget 201 gives 200 bytes. Backward near the
                        // start, the page is exactly the bytes before the anchor.
                        if (this.encodingMode == 0) {
                           if (readIndex + this.chunkSize >= data.length) {
                              this.text = PushMailClient.decodeUtf16Le(data, readIndex, data.length - readIndex);
                              this.chunkSize = data.length - readIndex;
                           } else {
                              if (!readingForward && prevPosition - this.chunkSize < 0) {
                                 this.chunkSize = prevPosition;
                              } else if ((readIndex + this.chunkSize) % 2 != 0) {
                                 --this.chunkSize;
                              }

                              this.text = PushMailClient.decodeUtf16Le(data, readIndex, this.chunkSize);
                           }

                           // Wrapping uses the font from setFont when AppResources.ready is set,
                           // and fixed-length splitting otherwise.
                           String[] lines = AppResources.ready ? TextUtils.wrapTextToFontWidth(this.font, this.text) : TextUtils.splitByLength(this.text);
                           int firstLine = 0;
                           int linesPerPage = this.listener.getDepth();
                           // For a mail shown with its header, the first body page gets only
                           // firstPageLines lines so both fit on one screen; firstPage makes this
                           // happen once.
                           if (this.firstPage && this.listener.isVisible() && this.format == 1) {
                              linesPerPage = this.firstPageLines;
                              this.firstPage = false;
                           }

                           // A text too long for one page is cut: forward keeps the first
                           // linesPerPage lines, backward keeps the last ones and skips a trailing
                           // empty line, so 12 lines at depth 10 with an empty last line give
                           // firstLine 1. The byte count is then the kept text encoded again, and
                           // a backward page is placed to end at the anchor.
                           if (lines.length > linesPerPage) {
                              if (!readingForward) {
                                 if (lines[lines.length - 1].equals("")) {
                                    firstLine = lines.length - linesPerPage - 1;
                                 } else {
                                    firstLine = lines.length - linesPerPage;
                                 }
                              }

                              this.text = TextUtils.joinLines(lines, firstLine, linesPerPage);
                              this.chunkSize = PushMailClient.encodeUtf16Le(this.text.toCharArray()).length;
                              if (!readingForward) {
                                 this.position = prevPosition - this.chunkSize;
                                 this.entry.setPosition(this.position);
                              }
                           } else if (!readingForward && lines.length < linesPerPage && this.format == 0) {
                              underfilled = true;
                           }
                        } else {
                           // align the start to a UTF-8 character boundary
                           if (!readingForward && this.position != 0) {
                              byte lead;
                              if (((lead = data[readIndex]) & 0x80) == 128 && readIndex > 0 && ((data[readIndex - 1] & 0xc0) == 192
                                    || readIndex > 0 && readIndex > 0 && (data[readIndex - 1] & 0xe0) == 224)) {
                                 --readIndex;
                              } else if (lead != 10 && ((lead & 0x80) != 128 || readIndex <= 0 || (~data[readIndex - 1] & 0xc0) != 64)) {
                                 if ((lead & 0x80) == 128 && (~data[readIndex + 1] & 0xc0) == 64
                                       && ((data[readIndex + 2] & 0xc0) == 192 || (data[readIndex + 2] & 0xe0) == 224)) {
                                    readIndex += 2;
                                 } else if ((lead & 0x80) == 128
                                       && ((data[readIndex + 1] & 0xc0) == 192 || (data[readIndex + 1] & 0xe0) == 224)) {
                                    ++readIndex;
                                 }
                              } else {
                                 ++readIndex;
                              }
                           }

                           if (readIndex + this.chunkSize >= data.length) {
                              this.text = PushMailClient.decodeUtf8Range(data, readIndex, data.length - readIndex);
                              this.chunkSize = data.length - readIndex;
                           } else {
                              if (!readingForward && prevPosition - this.chunkSize < 0) {
                                 this.chunkSize = prevPosition;
                              } else {
                                 // Page ends move to character boundaries: a final carriage return
                                 // takes the byte after it, a final lead byte goes to the next
                                 // page, and a final continuation byte followed by another
                                 // continuation takes that byte too, so a three-byte character cut
                                 // after its second byte grows the page by one.
                                 byte last;
                                 if (((last = data[readIndex + this.chunkSize - 1]) & 0xff) == 13) {
                                    ++this.chunkSize;
                                 } else if ((last & 0xc0) != 192 && (last & 0xe0) != 224) {
                                    if ((last & 0x80) == 128 && (~data[readIndex + this.chunkSize] & 0xc0) == 64) {
                                       ++this.chunkSize;
                                    }
                                 } else {
                                    --this.chunkSize;
                                 }
                              }

                              // The text runs to the end of the buffer; when it wraps past a page,
                              // the lines kept below set the real byte count.
                              this.text = PushMailClient.decodeUtf8Range(data, readIndex, data.length - readIndex);
                           }

                           // Same trimming as the UTF-16 path, with the byte count measured in
                           // UTF-8.
                           String[] lines = AppResources.ready ? TextUtils.wrapTextToFontWidth(this.font, this.text) : TextUtils.splitByLength(this.text);
                           int firstLine = 0;
                           int linesPerPage = this.listener.getDepth();
                           if (lines.length > linesPerPage) {
                              if (!readingForward) {
                                 if (lines[lines.length - 1].equals("")) {
                                    firstLine = lines.length - linesPerPage - 1;
                                 } else {
                                    firstLine = lines.length - linesPerPage;
                                 }
                              }

                              this.text = TextUtils.joinLines(lines, firstLine, linesPerPage);
                              this.chunkSize = PushMailClient.encodeUtf8(this.text.toCharArray()).length;
                              if (!readingForward) {
                                 this.position = prevPosition - this.chunkSize;
                                 this.entry.setPosition(this.position);
                              }
                           } else if (!readingForward && lines.length < linesPerPage && this.format == 0) {
                              underfilled = true;
                           }
                        }

                        // Underfilled backward page: switch to forward, read sixteen budgets from
                        // position, cut at the file end as above, and rebuild the window from
                        // empty at readIndex 0.
                        if (underfilled) {
                           needRead = false;
                           underfilled = false;
                           readingForward = true;
                           TextUtils.sleepMillis(30L);
                           int readLength = 16 * this.chunkSize;
                           if (this.position + this.offset + readLength > fileSize - (long)(this.position + this.offset)) {
                              readLength = Integer.parseInt(Long.toString(fileSize - (long)(this.position + this.offset)));
                           }

                           this.reader = new FileManager();
                           this.reader.open(this.resourcePath, 1);
                           data = this.reader.readRange(this.position + this.offset, readLength);
                           this.reader.close();
                           this.reader = null;
                           readIndex = 0;
                           this.items.removeAllElements();
                        } else {
                           this.entry.setCount(this.chunkSize);
                           // When the pass read from disk for a non-selectable listener, or
                           // carryOver is pending, rebuildWindow slides the new page into the
                           // existing window and the pass ends after that one page.
                           if (needRead && !this.listener.isSelectable() || this.carryOver) {
                              this.rebuildWindow(this.items, this.text, this.entry);
                              this.position += this.chunkSize;
                              break;
                           }

                           // Otherwise the page is appended, and readIndex moves past its bytes
                           // inside the same buffer for the next page.
                           String[] lines = AppResources.ready ? TextUtils.wrapTextToFontWidth(this.font, this.text) : TextUtils.splitByLength(this.text);
                           this.entry.setItems(lines);
                           this.items.addElement(this.entry);
                           this.position += this.chunkSize;
                           readIndex += this.chunkSize;
                           ++pagesBuilt;
                        }

                        // End of file reached: a short selectable window whose first page starts
                        // past 0 gets a placeholder in front, carryOver and a position at that
                        // page, so the next pass can extend backward; a short window led by the
                        // header placeholder drops the placeholder instead.
                        if (this.position + this.offset >= fileSize) {
                           if (this.items.size() < 3 && this.listener.isSelectable() && !(this.items.elementAt(0) instanceof String)
                                 && this.items.elementAt(0) instanceof StringListPage && ((StringListPage)this.items.elementAt(0)).getPosition() > 0) {
                              this.carryOver = true;
                              this.position = ((StringListPage)this.items.elementAt(0)).getPosition();
                              this.items.insertElementAt("", 0);
                              break;
                           }

                           if (this.items.size() <= 3 && this.items.elementAt(0) instanceof String) {
                              this.items.removeElementAt(0);
                              break;
                           }
                        }

                        // The pass stops once three pages have been built.
                        if (pagesBuilt > 2) {
                           break;
                        }

                        // After a backward first page for a hidden selectable listener, three
                        // budgets are read forward from the new position, so the rest of the
                        // window fills forward.
                        if (refillForward && !readingForward && !this.carryOver) {
                           readingForward = true;
                           TextUtils.sleepMillis(30L);
                           int readLength = 3 * this.chunkSize;
                           if (this.position + this.offset + readLength > fileSize - (long)(this.position + this.offset)) {
                              readLength = Integer.parseInt(Long.toString(fileSize - (long)(this.position + this.offset)));
                           }

                           this.reader = new FileManager();
                           this.reader.open(this.resourcePath, 1);
                           data = this.reader.readRange(this.position + this.offset, readLength);
                           this.reader.close();
                           this.reader = null;
                           readIndex = 0;
                        }
                     }
                  } catch (RuntimeException ex) {
                     if (this.reader != null) {
                        this.reader.close();
                     }
                     this.reader = null;
                     this.listener.setType((byte)5);
                     this.finished = true;
                     this.text = "";
                     this.listener.disable(false);
                     this.items.removeAllElements();
                     return;
                  } catch (Exception ex) {
                     if (this.reader != null) {
                        this.reader.close();
                     }
                     this.reader = null;
                     this.listener.setType((byte)2);
                     this.finished = true;
                     this.listener.disable(false);
                     this.text = "";
                     this.items.removeAllElements();
                     return;
                  }
               } catch (Exception ex) {
                  if (this.reader != null) {
                     this.reader.close();
                  }
                  this.reader = null;
                  this.listener.setType((byte)2);
                  this.finished = true;
                  this.listener.disable(false);
                  this.text = "";
                  this.items.removeAllElements();
                  return;
               }

               // Normal end of a pass; the outer loop then waits for the listener again.
               this.finished = true;
               this.listener.disable(false);
            }
         }
      }

      // Reached only when the first open fails, since the loop above exits only through returns.
      this.reader.close();
      this.reader = null;
      this.listener.setType((byte)2);
      this.finished = true;
      this.listener.disable(false);
      this.text = "";
      this.items.removeAllElements();
   }

   /**
    * Slides the window by one page. Forward drops element 0 and appends the new page; backward
    * puts the new page (a copy of entry) or an empty placeholder first and drops the last element,
    * or with carryOver drops element 0 and clears the flag. previous needs at least three
    * elements, since elementAt past its size throws ArrayIndexOutOfBoundsException. The result
    * replaces items and is returned.
    */
   private Vector rebuildWindow(Vector previous, String text, StringListPage entry) {
      Vector rebuilt = new Vector(3);
      rebuilt.removeAllElements();
      StringListPage copy = new StringListPage();
      if (readingForward) {
         for(int index = 1; index <= 2; ++index) {
            if (previous.elementAt(index) instanceof String) {
               rebuilt.addElement(previous.elementAt(index).toString());
            } else {
               rebuilt.addElement(previous.elementAt(index));
            }
         }

         // Empty forward text returns items unchanged, and the slid copy is discarded.
         if (text.equals("")) {
            return this.items;
         }

         String[] lines = AppResources.ready ? TextUtils.wrapTextToFontWidth(this.font, text) : TextUtils.splitByLength(text);
         entry.setItems(lines);
         rebuilt.addElement(entry);
      } else {
         // Backward text made only of whitespace becomes the header placeholder.
         if (text.trim().equals("")) {
            rebuilt.addElement("");
         } else {
            copy.setCount(entry.getCount());
            copy.setPosition(entry.getPosition());
            String[] lines = AppResources.ready ? TextUtils.wrapTextToFontWidth(this.font, text) : TextUtils.splitByLength(text);
            copy.setItems(lines);
            rebuilt.addElement(copy);
         }

         if (!this.carryOver) {
            for(int index = 0; index <= 1; ++index) {
               if (previous.elementAt(index) instanceof String) {
                  rebuilt.addElement(previous.elementAt(index).toString());
               } else {
                  rebuilt.addElement(previous.elementAt(index));
               }
            }
         } else {
            for(int index = 1; index <= 2; ++index) {
               rebuilt.addElement(previous.elementAt(index));
            }

            this.carryOver = false;
         }
      }

      this.items.removeAllElements();
      this.items = rebuilt;
      for(int index = 0; index < rebuilt.size(); ++index) {
         rebuilt.elementAt(index);
      }

      return this.items;
   }

   /**
    * Set by run at the end of every pass and on every exit.
    */
   public final boolean isFinished() {
      return this.finished;
   }

   public final void setFinished(boolean value) {
      this.finished = false;
   }

   /**
    * File size in bytes as a decimal string, or the converted length after a
    * "notconvert"/"original" GB2312 conversion; empty until run reads the file.
    */
   public final String getInfo() {
      return this.info;
   }

   private void setInfo(long size) {
      this.info = Long.toString(size);
   }

   public final Vector getItems() {
      return this.items;
   }

   public final int getPosition() {
      return this.position;
   }

   public final void setPosition(int position) {
      this.position = position;
   }

   /**
    * Where page text begins in the file; run sets it on its first read and reset sets it to 0.
    */
   public final int getOffset() {
      return this.offset;
   }

   /**
    * Empties the window, sets position and offset to 0 and closes any open reader; only run's
    * first read sets offset again.
    */
   public final void reset() {
      this.items.removeAllElements();
      this.items.trimToSize();
      this.position = 0;
      this.offset = 0;
      this.finished = false;
      if (this.reader != null) {
         this.reader.close();
         this.reader = null;
      }

      this.entry = null;
   }

   public final boolean isCarryOver() {
      return this.carryOver;
   }

   /**
    * Builds the mail header block (addresses, date, subject, attachments and the body label),
    * wraps it and passes the lines to setLabels. It also sizes the first body page so that header
    * and body together fill whole screens.
    */
   private String[] buildInfoLines() {
      String[] lines = null;
      if (this.source != null) {
         try {
            String header = "";
            String from = this.source.getAddressList();
            String to = this.source.getAltAddressList();
            String cc = this.source.getUserName();
            String bcc = this.source.getPassword();
            // The full view lists each non-empty value from getAddressList, getAltAddressList,
            // getUserName and getPassword under the sender, recipient, cc and bcc labels, and
            // leaves out the sender for sync modes 2 to 4. A null PEMidlet.mailAccount or a simple
            // view shows at most one line: the sender for sync mode 1, or the recipient for sync
            // mode 3 or poll interval 2.
            if (PEMidlet.mailAccount != null && !PEMidlet.mailAccount.isSimpleView()) {
               if (this.source.getSyncMode() != 2 && this.source.getSyncMode() != 3 && this.source.getSyncMode() != 4 && from != null && !from.equals("")) {
                  header = new StringBuffer(String.valueOf(header)).append(AppResources.senderLabel).append("\uff1a ").append(TextUtils.joinAddressTypesKeepAngles(TextUtils.splitTagList(from))).append("\n").toString();
               }

               if (to != null && !to.equals("")) {
                  header = new StringBuffer(String.valueOf(header)).append(AppResources.recipientLabel).append("\uff1a ").append(TextUtils.joinAddressTypesKeepAngles(TextUtils.splitTagList(to))).append("\n").toString();
               }

               if (cc != null && !cc.equals("")) {
                  header = new StringBuffer(String.valueOf(header)).append(AppResources.ccLabel).append("\uff1a ").append(TextUtils.joinAddressTypesKeepAngles(TextUtils.splitTagList(cc))).append("\n").toString();
               }

               if (bcc != null && !bcc.equals("")) {
                  header = new StringBuffer(String.valueOf(header)).append(AppResources.bccLabel).append("\uff1a ").append(TextUtils.joinAddressTypesKeepAngles(TextUtils.splitTagList(bcc))).append("\n").toString();
               }
            } else if (this.source.getSyncMode() == 1 && from != null && !from.equals("")) {
               String shown = TextUtils.joinAddressTypes(TextUtils.splitTagList(from));
               header = new StringBuffer(String.valueOf(header)).append(AppResources.senderLabel).append("\uff1a ").append(shown).append("\n").toString();
            } else if ((this.source.getSyncMode() == 3 || this.source.getPollInterval() == 2) && to != null && !to.equals("")) {
               String shown = TextUtils.joinAddressTypes(TextUtils.splitTagList(to));
               header = new StringBuffer(String.valueOf(header)).append(AppResources.recipientLabel).append("\uff1a ").append(shown).append("\n").toString();
            }

            String date;
            // The date comes from getHost and is formatted through formatDateTime only when it is
            // all digits; otherwise the stored value is appended as is.
            if ((date = this.source.getHost()) != null && !date.equals("") && TextUtils.isNumeric(date)) {
               date = TextUtils.formatDateTime(Long.parseLong(date), (byte)0, false);
            }

            String withDate = new StringBuffer(String.valueOf(header)).append(AppResources.dateLabel).append("\uff1a ").append(date).append("\n").toString();
            String withSubject = new StringBuffer(String.valueOf(withDate)).append(AppResources.subjectLabel).append("\uff1a ").append(this.source.getDisplayName()).append("\n").toString();
            PushMailConfig[] attachments;
            // Attachments are listed only for an enabled account with rules: each shows its name,
            // or the unknown-file text when the name is empty, then a formatted size when positive
            // or a space.
            if (this.source.isEnabled() && (attachments = this.source.getRules()) != null && attachments.length > 0) {
               String withAttachLabel = new StringBuffer(String.valueOf(withSubject)).append(AppResources.attachLabel).append("\uff1a\n").toString();
               StringBuffer buffer = new StringBuffer();

               for(int index = 0; index < attachments.length; ++index) {
                  buffer.append(!attachments[index].getUser().equals("") ? attachments[index].getUser() : AppResources.unknownFileNameText);
                  buffer.append(attachments[index].getPort() <= 0 ? " " : TextUtils.formatByteSize(attachments[index].getPort()));
                  buffer.append("\n");
               }

               withSubject = new StringBuffer(String.valueOf(withAttachLabel)).append(buffer.toString()).toString();
            }

            String full = new StringBuffer(String.valueOf(withSubject)).append(AppResources.bodyLabel).append("\uff1a ").toString();
            lines = AppResources.ready ? TextUtils.wrapTextToFontWidth(this.font, full) : TextUtils.splitByLength(full);
            // When the header does not fill its last screen, the first body page is shortened:
            // depth 10 with 7 header lines gives remainder 7, firstPageLines 3, focus off and
            // scroll offset 1. An exact multiple keeps a full page and turns focus on.
            int remainder = lines.length % this.listener.getDepth();
            this.firstPageLines = this.listener.getDepth();
            if (remainder > 0) {
               this.firstPageLines = this.listener.getDepth() - remainder;
               this.listener.setFocused(false);
            } else {
               this.firstPageLines = this.listener.getDepth();
               this.listener.setFocused(true);
            }

            this.listener.setScrollOffset(lines.length / this.listener.getDepth() + 1);
         } catch (Exception ex) {
            // malformed header fields are ignored
         }
      }

      // setLabels receives whatever lines held when an exception was thrown (null if it came
      // before wrapping), and null when there is no account.
      this.listener.setLabels(lines);
      return lines;
   }

   /**
    * Font for width-based wrapping, used by run, rebuildWindow and buildInfoLines when
    * AppResources.ready is set.
    */
   public final void setFont(Font font) {
      this.font = font;
   }

   /**
    * run reads the encoding only at its start, so a value set after run begins has no effect.
    */
   public final void setEncoding(String enc) {
      this.encoding = enc;
   }
}
