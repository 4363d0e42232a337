/*
 * Maps an attachment file extension to a conversion code string by checking fixed extension lists
 * in a set order. The constructor fills the lists once. classify lowercases its input and returns
 * the code of the first list that holds it, falling back to "unsurport" when no list matches.
 */
package unnamed;

import java.util.Vector;

// 附件扩展名分类器
public final class ExtensionClassifier {
   /**
    * Image extensions, checked before every other list, so a match here always yields "-jpg".
    */
   private Vector imageExts = new Vector();
   /**
    * Holds ppt, pps and pptx, which classify turns into "+jpg", and rar and zip, which become
    * "+rar" or "+zip".
    */
   private Vector archiveExts = new Vector();
   private Vector mediaExts = new Vector();
   private Vector noConvertExts = new Vector();
   private Vector documentExts = new Vector();
   public String lastResult = "";

   public ExtensionClassifier() {
      this.imageExts.addElement("bmp");
      this.imageExts.addElement("gif");
      this.imageExts.addElement("ico");
      this.imageExts.addElement("jpeg");
      this.imageExts.addElement("jpg");
      this.imageExts.addElement("png");
      this.imageExts.addElement("tif");
      this.imageExts.addElement("tiff");
      this.imageExts.addElement("pcx");
      this.mediaExts.addElement("aif");
      this.mediaExts.addElement("aifc");
      this.mediaExts.addElement("aiff");
      this.mediaExts.addElement("asf");
      this.mediaExts.addElement("asx");
      this.mediaExts.addElement("au");
      this.mediaExts.addElement("avi");
      this.mediaExts.addElement("cda");
      this.mediaExts.addElement("dvr-ms");
      this.mediaExts.addElement("m1v");
      this.mediaExts.addElement("m3u");
      this.mediaExts.addElement("mid");
      this.mediaExts.addElement("midi");
      this.mediaExts.addElement("mp2");
      this.mediaExts.addElement("mp2v");
      this.mediaExts.addElement("mp3");
      this.mediaExts.addElement("mpa");
      this.mediaExts.addElement("mpe");
      this.mediaExts.addElement("mpeg");
      this.mediaExts.addElement("mpg");
      this.mediaExts.addElement("mpv2");
      this.mediaExts.addElement("rmi");
      this.mediaExts.addElement("snd");
      this.mediaExts.addElement("wav");
      this.mediaExts.addElement("wax");
      this.mediaExts.addElement("wm");
      this.mediaExts.addElement("wma");
      this.mediaExts.addElement("wmd");
      this.mediaExts.addElement("wms");
      this.mediaExts.addElement("wmv");
      this.mediaExts.addElement("wmx");
      this.mediaExts.addElement("wmz");
      this.mediaExts.addElement("wpl");
      this.mediaExts.addElement("wvx");
      this.mediaExts.addElement("com");
      this.mediaExts.addElement("exe");
      this.mediaExts.addElement("dll");
      this.mediaExts.addElement("jar");
      this.documentExts.addElement("txt");
      this.documentExts.addElement("doc");
      this.documentExts.addElement("xls");
      this.documentExts.addElement("html");
      this.documentExts.addElement("htm");
      this.documentExts.addElement("pdf");
      this.documentExts.addElement("docx");
      this.documentExts.addElement("xlsx");
      this.archiveExts.addElement("ppt");
      this.archiveExts.addElement("pps");
      this.archiveExts.addElement("rar");
      this.archiveExts.addElement("zip");
      this.archiveExts.addElement("pptx");
   }

   /**
    * Returns the code for one extension without regard to case; a null argument throws from
    * toLowerCase. Lists are tried in the order image, media, archive, noConvertExts, document, so
    * an extension placed in two lists gets the earlier list's code. Example: "ZIP" becomes "zip",
    * misses the image and media lists, hits the archive list, is not ppt, pps or pptx, and so
    * returns "+zip".
    */
   public final String classify(String extension) {
      extension = extension.toLowerCase();
      if (this.imageExts.indexOf(extension) >= 0) {
         return "-jpg";
      } else if (this.mediaExts.indexOf(extension) >= 0) {
         return "unsurport";
      } else if (this.archiveExts.indexOf(extension) >= 0) {
         // The three ppt-family entries all map to one code; for example "PPTX" lowercases to
         // "pptx" and returns "+jpg".
         if (!extension.equals("ppt") && !extension.equals("pps") && !extension.equals("pptx")) {
            if (!extension.equals("rar") && !extension.equals("zip")) {
               return "unsurport";
            } else {
               // Prefixes "+" to the lowercased extension, so "rar" yields "+rar".
               StringBuffer prefixed = new StringBuffer("+");
               return prefixed.append(extension).toString();
            }
         } else {
            return "+jpg";
         }
      } else if (this.noConvertExts.indexOf(extension) >= 0) {
         return "notconvert";
      } else {
         // Document extensions such as "pdf" return "txt"; anything found in no list returns
         // "unsurport".
         return this.documentExts.indexOf(extension) >= 0 ? "txt" : "unsurport";
      }
   }
}
