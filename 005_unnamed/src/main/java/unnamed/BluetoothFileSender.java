/*
 * Lets the user pick a nearby Bluetooth device and push one file to it over OBEX. The constructor
 * shows this list and starts a device inquiry, and deviceDiscovered fills the list as devices
 * answer. Choosing an entry in commandAction starts run on its own thread. run asks the chosen
 * device for an Object Push service and blocks in wait until serviceSearchCompleted notifies it.
 * It then opens the file and calls sendFile, which streams the file through an OBEX PUT while
 * updating a progress form. The cancel flags, serviceUrl and searchFailed are shared between the
 * UI, the discovery callbacks and that worker thread, and most failure and finish paths end in
 * showAlert, which tears the session down.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;

public final class BluetoothFileSender extends List implements Runnable, DiscoveryListener, CommandListener {
   /**
    * Remote devices in the same order as the list entries, so a list index picks its device.
    */
   private Vector devices;
   private DiscoveryAgent discoveryAgent;
   private UUID[] serviceUuids;
   private int[] attributeIds;
   private Command cancelCommand;
   /**
    * Kept separate from cancelCommand so commandAction can tell cancelling the search from
    * cancelling the transfer.
    */
   private Command sendCancelCommand;
   /**
    * Connection URL of the last service record found; it stays null when the search yields none,
    * which run reports as a failure.
    */
   private String serviceUrl;
   private RemoteDevice selectedDevice;
   private Form progressForm;
   private InputStream fileStream;
   private Connection connection;
   private String filePath;
   private long fileSize;
   private boolean searchCancelled;
   private boolean sendCancelled;
   /**
    * Transaction of the last service search that returned records, used by showAlert to cancel
    * that search.
    */
   private int searchTransactionId;
   /**
    * Set by serviceSearchCompleted before it wakes run; when true, run stops without sending.
    */
   private boolean searchFailed;

   public BluetoothFileSender(String filePath) {
      // Type 3 is List.IMPLICIT, so choosing an entry arrives in commandAction as
      // List.SELECT_COMMAND.
      super("正在搜索", 3);
      this.devices = new Vector();
      // 0x1105: OBEX Object Push
      this.serviceUuids = new UUID[]{new UUID(4357L)};
      this.attributeIds = new int[]{256};
      this.cancelCommand = new Command("取消", 1, 1);
      this.sendCancelCommand = new Command("取消", 1, 1);
      this.progressForm = new Form("正在连接");
      this.connection = null;
      this.progressForm.addCommand(this.sendCancelCommand);
      this.progressForm.setCommandListener(this);
      this.filePath = filePath;
      this.addCommand(this.cancelCommand);
      this.setCommandListener(this);
      AppMain.getDisplay().setCurrent(this);
      int discoverable;
      LocalDevice localDevice;
      try {
         localDevice = LocalDevice.getLocalDevice();
         discoverable = localDevice.getDiscoverable();
         this.discoveryAgent = localDevice.getDiscoveryAgent();
      } catch (Exception e) {
         this.showAlert("初始化错误" + e);
         System.out.println("BTUtility : " + e);
         return;
      }

      // A discoverable mode of -1 is treated as Bluetooth being off, and the inquiry is then never
      // started.
      if (discoverable == -1) {
         this.showAlert("蓝牙不可用或蓝牙未开启!");
         return;
      }

      try {
          // 0x9E8B33: general inquiry access code
          this.discoveryAgent.startInquiry(10390323, this);
      } catch (BluetoothStateException e) {
         this.showAlert("搜索设备发生错误" + e);
      }

   }

   /**
    * Runs on the thread started by commandAction; it is synchronized so the wait below holds this
    * object's monitor, the same one serviceSearchCompleted locks to notify.
    */
   public final synchronized void run() {
      try {
         this.serviceUrl = null;

         try {
            // The list index doubles as the index into devices, which deviceDiscovered keeps in
            // step with the list.
            this.selectedDevice = (RemoteDevice)this.devices.elementAt(this.getSelectedIndex());
            this.discoveryAgent.searchServices(this.attributeIds, this.serviceUuids, this.selectedDevice, this);
         } catch (Exception e) {
            this.showAlert("获取远程设备或搜索服务失败" + e);
            return;
         }

         // woken up by serviceSearchCompleted
         try {
            this.wait();
         } catch (InterruptedException e) {
            e.printStackTrace();
         }

         // Stops without a further alert when the search failed, because serviceSearchCompleted
         // has already shown one, or when the user cancelled.
         if (!this.searchFailed && !this.sendCancelled) {
            if (this.serviceUrl != null && !this.sendCancelled) {
               this.progressForm.setTitle("正在发送文件");
               FileConnection fileConnection = null;

               try {
                  // The file connection is closed in finally right after the stream is opened, so
                  // sendFile reads through fileStream alone; if the file was missing or
                  // unreadable, fileStream stays null and sendFile reports that.
                  fileConnection = (FileConnection)Connector.open(this.filePath);
                  if (fileConnection.exists()) {
                     this.fileSize = fileConnection.fileSize();
                     this.fileStream = fileConnection.openInputStream();
                  } else {
                     this.showAlert("发送的文件不存在");
                  }
               } catch (Exception e) {
                  this.showAlert("读取发送文件出错" + e);
               } finally {
                  try {
                     if (fileConnection != null) {
                        fileConnection.close();
                     }
                  } catch (IOException e) {
                     e.printStackTrace();
                  }

               }

               this.sendFile();
            } else {
               this.showAlert("发送文件失败");
            }
         }
      } catch (Exception e) {
         this.showAlert("未知原因失败" + e);
      }

   }

   /**
    * Adds a device only when its name is non-blank after trimming; the name is read without
    * forcing a new query, with the address used if that throws.
    */
   public final void deviceDiscovered(RemoteDevice device, DeviceClass dc) {
      if (this.searchCancelled) {
         return;
      }

      String name = null;

      try {
         name = device.getFriendlyName(false);
      } catch (Exception e) {
         name = device.getBluetoothAddress();
         e.printStackTrace();
      }

      if (name != null) {
         name = name.trim();
         if (!name.equals("") && !name.equals(" ")) {
            this.devices.addElement(device);
            this.append(name, null);
            return;
         }
      }

   }

   /**
    * Ignored after a user cancel, because that path has already shown its own alert.
    */
   public final void inquiryCompleted(int discType) {
      if (this.searchCancelled) {
         return;
      }

      if (this.devices.size() > 0) {
         this.setTitle("发现设备");
      } else {
         this.showAlert("未发现蓝牙设备！");
      }

   }

   /**
    * When several records arrive, the loop leaves serviceUrl at the last one's URL; 0 is
    * ServiceRecord.NOAUTHENTICATE_NOENCRYPT.
    */
   public final void servicesDiscovered(int transID, ServiceRecord[] records) {
      for(int i = 0; i < records.length; ++i) {
         this.serviceUrl = records[i].getConnectionURL(0, false);
         this.searchTransactionId = transID;
      }

   }

   public final void serviceSearchCompleted(int transID, int respCode) {
      // 1 is DiscoveryListener.SERVICE_SEARCH_COMPLETED; any other response code, such as no
      // records or device unreachable, counts as failure.
      if (respCode == 1) {
         this.searchFailed = false;
      } else {
         this.searchFailed = true;
         this.showAlert("未发现可用服务或设备不可到达！");
      }

      // notify must hold the monitor that run waits on; searchFailed is set first so run sees it
      // on waking.
      synchronized(this) {
         this.notify();
      }
   }

   public final void commandAction(Command c, Displayable s) {
      // A transfer starts only with at least one device listed; the inquiry is stopped first, and
      // the blocking work moves off the UI thread.
      if (c == List.SELECT_COMMAND) {
         if (this.size() > 0) {
            this.discoveryAgent.cancelInquiry(this);
            this.progressForm.deleteAll();
            AppMain.getDisplay().setCurrent(this.progressForm);
            (new Thread(this)).start();
            return;
         }
      } else {
         if (c == this.cancelCommand) {
            // Checked by the discovery callbacks so late results neither retitle the list nor
            // raise a second alert.
            this.searchCancelled = true;

            try {
               this.discoveryAgent.cancelInquiry(this);
            } catch (Exception e) {
            }

            this.showAlert("已取消!");
         } else if (c == this.sendCancelCommand) {
            // Read by run and by the send loop, which stops between buffer writes.
            this.sendCancelled = true;
            this.showAlert("取消发送!");
         }

      }
   }

   private void appendProgress(String msg) {
      this.progressForm.append(msg);
   }

   private void sendFile() {
      if (this.fileStream == null) {
         this.showAlert("发送的文件不存在");
      } else {
         // Keeps the text after the last slash as the OBEX name, e.g. root/music/a.mp3 gives
         // a.mp3; with no slash, -1 + 1 = 0 keeps the whole path.
         String path = this.filePath.substring(this.filePath.lastIndexOf('/') + 1, this.filePath.length());

         try {
            this.connection = Connector.open(this.serviceUrl);
            ClientSession clientSession = (ClientSession)this.connection;
            HeaderSet headerSet = clientSession.createHeaderSet();
            // CONNECT is sent with the empty header set, which is then filled and reused as the
            // PUT headers.
            clientSession.connect(headerSet);
            // OBEX NAME, TYPE and LENGTH headers
            headerSet.setHeader(1, path);
            headerSet.setHeader(66, "audio/mpeg");
            headerSet.setHeader(195, new Long(this.fileSize));
            Operation putOperation = clientSession.put(headerSet);
            OutputStream putStream = putOperation.openOutputStream();
            // Reads up to 512000 bytes per pass, so a smaller file goes out in one write.
            byte[] bytes = new byte[512000];

            int amount = 0;
            this.appendProgress("已发送:   0%");
            int bytesRead;
            while(!this.sendCancelled && (bytesRead = this.fileStream.read(bytes)) > 0) {
               putStream.write(bytes, 0, bytesRead);
               amount += bytesRead;
               this.progressForm.deleteAll();
               // The percentage uses long arithmetic so large files do not overflow int: 256000 of
               // 1024000 bytes shows 25 %.
               this.appendProgress("已发送:  " + amount * 100L / this.fileSize + " %");
            }
            putStream.close();
            putOperation.close();

            clientSession.disconnect(null);
            this.connection.close();
            // A cancelled send still closes the PUT and the session normally, then reports the
            // cancel instead of success.
            if (this.sendCancelled) {
               this.showAlert("取消发送!");
            } else {
               this.showAlert("发送成功!");
            }
         } catch (Exception e) {
            this.showAlert("文件发送过程中产生错误！" + e);
         } finally {
            try {
               if (this.fileStream != null) {
                  this.fileStream.close();
               }
            } catch (IOException e) {
               e.printStackTrace();
            }

         }

      }
   }

   // shows the message, then releases all Bluetooth and file resources
   private void showAlert(String text) {
      try {
         Thread.sleep(1000L);
      } catch (Exception e) {
      }

      // The alert stays for 3000 ms, after which the display moves to AppMain.getCurrentScreen
      // rather than back to this list.
      Alert alert = new Alert("", text, null, AlertType.INFO);
      alert.setTimeout(3000);
      AppMain.getDisplay().setCurrent(alert, AppMain.getCurrentScreen());

      // An exception while closing skips the remaining closes, but finally still nulls every
      // field, so after any alert this sender can no longer search or send.
      try {
         if (this.connection != null) {
            this.connection.close();
         }

         if (this.fileStream != null) {
            this.fileStream.close();
         }

         if (this.discoveryAgent != null) {
            this.discoveryAgent.cancelInquiry(this);
            this.discoveryAgent.cancelServiceSearch(this.searchTransactionId);
         }
      } catch (Exception e) {
         return;
      } finally {
         this.devices = null;
         this.selectedDevice = null;
         this.connection = null;
         this.fileStream = null;
         this.discoveryAgent = null;
      }

   }
}
