/*
 * Shows a ConfirmCanvas on a worker thread and lets a caller block until the canvas answers. run
 * builds and displays the canvas; the canvas reads the title and message through the static
 * getters, reports through setResult and ends the wait with setRunning, which runAndWait polls
 * every 200 ms.
 */
package unnamed;

import com.jalnovia.main.PEMidlet;

public final class AsyncLoader implements Runnable {
   private String title = "";
   private String message = "";

   private boolean result = true;
   private boolean running = true;
   private ConfirmCanvas screen;
 private Thread worker;

   public AsyncLoader(String title, String message) {
      this.title = title;
      this.message = message;
   }

   /**
    * Returns true unless setResult changed it; each instance can start only once, because starting
    * the same Thread a second time throws IllegalThreadStateException.
    */
   public final boolean runAndWait() {
     if (worker == null) {
        worker = new Thread(this);
     }

     worker.start();

     while (this.running) {
        TextUtils.sleepMillis(200L);
     }

     return this.result;
   }

   public final void startAsync() {
      if(this.worker == null) {
         this.worker = new Thread(this);
      }

      this.worker.start();
   }

   public final void run() {
      this.screen = new ConfirmCanvas(this);
      PEMidlet.showScreen(this.screen);
      this.screen.repaint();
      this.screen.serviceRepaints();

   }

   static String getTitle(AsyncLoader loader) {
      return loader.title;
   }

   static String getMessage(AsyncLoader loader) {
      return loader.message;
   }

   static void setResult(AsyncLoader loader, boolean value) {
      loader.result = value;
   }

   static void setRunning(AsyncLoader loader, boolean value) {
      loader.running = false;
   }
}
