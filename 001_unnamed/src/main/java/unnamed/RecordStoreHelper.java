/*
 * Persists configuration, account, folder, header, UIDL and status data in MIDP record stores, one
 * store per kind of data and account. Each store name is a fixed prefix plus the account name.
 * Every public method opens its store (creating it if missing) into the shared store field, does
 * its work and closes the store in a finally block, so calls must not overlap on one instance.
 * Lists live in a single slot, record 1: save methods overwrite it, or add it when the store is
 * empty, and load methods decode it with MailCodec. They return null on an empty store, an empty
 * record or any failure.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class RecordStoreHelper {
   /**
    * The one store currently open; it is null between calls and is reset to null on any open or
    * close failure.
    */
   private RecordStore store = null;

   /**
    * Returns false instead of throwing when the store cannot be opened, leaving store null; the
    * store is always opened with creation allowed.
    */
   private boolean openStore(String name, boolean create) {
      try {
         this.store = null;
         this.store = RecordStore.openRecordStore(storeName(name), true);
         return true;
      } catch (Exception e) {
         this.store = null;
         return false;
      }
   }

   // MIDP record store names hold at most 32 characters
   private static String storeName(String name) {
      // Example: the "headersStatusTemp" prefix is 17 characters, so only the first 15 characters
      // of an account name survive, and names that differ only after that share one store.
      return name.length() > 32 ? name.substring(0, 32) : name;
   }

   /**
    * Succeeds at once when nothing is open; the field is cleared even when closing fails, so the
    * next open starts fresh.
    */
   private boolean closeStore() {
      if (this.store == null) {
         return true;
      } else {
         boolean closed;
         try {
            this.store.closeRecordStore();
            this.store = null;
            closed = true;
         } catch (Exception e) {
            this.store = null;
            return false;
         }

         return closed;
      }
   }

   /**
    * Opens the "sys" store, creating it if needed, only to ask how many bytes remain; it reports 0
    * when the store cannot be opened or the query fails.
    */
   public final int getFreeSpace() {
      int available = 0;
      if (this.openStore("sys", true)) {
         try {
            available = this.store.getSizeAvailable();
         } catch (Exception e) {
            available = 0;
         } finally {
            this.closeStore();
         }
      }

      return available;
   }

   public static void deleteAllStores() {
      // listRecordStores returns null when the suite owns no stores, hence the null check.
      String[] names = RecordStore.listRecordStores();
      if (names != null && names.length > 0) {
         for(int i = 0; i < names.length; ++i) {
            // A store that fails to delete is skipped, so the remaining stores are still removed.
            try {
               RecordStore.deleteRecordStore(names[i]);
            } catch (Exception e) {
            }
         }
      }

   }

   /**
    * On first use the store is empty, so a default config is built, reset and written as the first
    * record, which later calls read back. The method returns null on a decode or write failure.
    */
   public final MailConfig loadSysInfo() {
      if (this.openStore("sys", true)) {
         MailConfig config;
         try {
            int count = 0;
            if ((count = this.store.getNumRecords()) > 0) {
               byte[] data = this.store.getRecord(1);
               config = (MailConfig)MailCodec.deserialize(data, "sys");
               // Closing here does no harm alongside the finally block, since closeStore returns
               // at once when store is already null.
               this.closeStore();
            } else {
               config = new MailConfig();
               config.reset();
               byte[] encoded = MailCodec.encodeSysConfig(config);
               this.store.addRecord(encoded, 0, encoded.length);
            }

            return config;
         } catch (Exception e) {
            return null;
         } finally {
            this.closeStore();
         }
      }

      return null;
   }

   public final Account loadAccount(String accountName) {
      if (this.openStore((new StringBuffer("acc")).append(accountName).toString(), true)) {
         Account account;
         try {
            // Record 1 is read without a count check, so an empty account store makes getRecord
            // throw and the method return null.
            byte[] data = this.store.getRecord(1);
            account = (Account)MailCodec.deserialize(data, "acc");
            // The decoded account is stamped with the name it was looked up by.
            account.setAccount(accountName);
            return account;
         } catch (Exception e) {
            return null;
         } finally {
            this.closeStore();
         }
      }

      return null;
   }

   public final Folder[] loadSubdirs(String accountName) {
      if (this.openStore((new StringBuffer("subdir")).append(accountName).toString(), true)) {
         Folder[] folders;
         try {
            if (this.store.getNumRecords() > 0) {
               byte[] data = this.store.getRecord(1);
               folders = null;
               // getRecord returns null for a record with no data, which is what saveSubdirs
               // writes for a null or empty folder array; both cases come back here as null.
               if (data != null && data.length > 0) {
                  folders = MailCodec.parseFolderList(data);
               }
            } else {
               folders = null;
            }
         } catch (Exception e) {
            return null;
         } finally {
            this.closeStore();
         }

         return folders;
      }

      return null;
   }

   public final MailSummary[] loadHeaders(String accountName) {
      if (this.openStore((new StringBuffer("header")).append(accountName).toString(), true)) {
         MailSummary[] headers;
         try {
            int count = 0;
            if ((count = this.store.getNumRecords()) > 0) {
               byte[] data = this.store.getRecord(1);
               headers = null;
               if (data == null || data.length <= 0) {
                  return headers;
               }

               headers = MailCodec.parseMailList(data);

               for(int i = 0; i < headers.length; ++i) {
                  // Every decoded summary receives the account name through setMessageId.
                  headers[i].setMessageId(accountName);
               }
            } else {
               headers = null;
            }
         } catch (Exception e) {
            return null;
         } finally {
            this.closeStore();
         }

         return headers;
      }

      return null;
   }

   public final String[] loadUidls(String accountName) {
      if (this.openStore((new StringBuffer("headersUIDL")).append(accountName).toString(), true)) {
         String[] uidls;
         try {
            int count = 0;
            if ((count = this.store.getNumRecords()) > 0) {
               byte[] data = this.store.getRecord(1);
               uidls = null;
               if (data == null || data.length <= 0) {
                  return uidls;
               }

               uidls = MailCodec.parseStringArray(data);
            } else {
               uidls = null;
            }
         } catch (Exception e) {
            return null;
         } finally {
            this.closeStore();
         }

         return uidls;
      }

      return null;
   }

   public final AttachmentInfo[] loadStatusHeaders(String accountName) {
      if (this.openStore((new StringBuffer("headersStatusTemp")).append(accountName).toString(), true)) {
         AttachmentInfo[] statuses;
         try {
            int count = 0;
            if ((count = this.store.getNumRecords()) > 0) {
               byte[] data = this.store.getRecord(1);
               statuses = null;
               if (data == null || data.length <= 0) {
                  return statuses;
               }

               statuses = MailCodec.parseAttachments(data);
            } else {
               statuses = null;
            }
         } catch (Exception e) {
            return null;
         } finally {
            this.closeStore();
         }

         return statuses;
      }

      return null;
   }

   /**
    * A store that does not exist counts as deleted; any other failure returns false.
    */
   public static boolean deleteStore(String name) {
      boolean deleted = false;

      try {
         RecordStore.deleteRecordStore(storeName(name));
         deleted = true;
      } catch (RecordStoreNotFoundException e) {
         return true;
      } catch (Exception e) {
      }

      return deleted;
   }

   /**
    * Returns the new record's ID, or 0 when the store cannot be opened or the add fails; MIDP
    * record IDs start at 1, so 0 never names a real record.
    */
   public final int appendRecord(String name, Object value) {
      int recordId = 0;
      if (this.openStore(name, true)) {
         byte[] data = MailCodec.serialize(value);

         try {
            recordId = this.store.addRecord(data, 0, data.length);
         } catch (Exception e) {
            recordId = 0;
         } finally {
            this.closeStore();
         }

         return recordId;
      } else {
         return recordId;
      }
   }

   public final boolean saveHeaders(String accountName, MailSummary[] headers) {
      if (this.openStore((new StringBuffer("header")).append(accountName).toString(), true)) {
         // A null or empty header array is stored as a zero-length record, which loadHeaders later
         // reads back as null.
         byte[] data = new byte[0];
         int length = 0;
         if (headers != null && headers.length > 0) {
            data = MailCodec.encodeMailList(headers);
            length = data.length;
         }

         try {
            int count = 0;
            // The list occupies one record: it is overwritten when present, and otherwise added as
            // the store's first record.
            if ((count = this.store.getNumRecords()) > 0) {
               this.store.setRecord(1, data, 0, length);
            } else {
               this.store.addRecord(data, 0, length);
            }
         } catch (RecordStoreFullException e) {
            return false;
         } catch (Exception e) {
            return false;
         } finally {
            this.closeStore();
         }

         // True means the record was written; a full store or any other error gives false, and the
         // store is closed either way.
         return true;
      } else {
         return false;
      }
   }

   public final boolean saveUidls(String accountName, String[] uidls) {
      if (this.openStore((new StringBuffer("headersUIDL")).append(accountName).toString(), true)) {
         byte[] data = new byte[0];
         int length = 0;
         if (uidls != null && uidls.length > 0) {
            data = MailCodec.encodeStringArray(uidls);
            length = data.length;
         }

         try {
            int count = 0;
            if ((count = this.store.getNumRecords()) > 0) {
               this.store.setRecord(1, data, 0, length);
            } else {
               this.store.addRecord(data, 0, length);
            }
         } catch (RecordStoreFullException e) {
            return false;
         } catch (Exception e) {
            return false;
         } finally {
            this.closeStore();
         }

         return true;
      } else {
         return false;
      }
   }

   public final boolean saveStatusHeaders(String accountName, AttachmentInfo[] statuses) {
      if (this.openStore((new StringBuffer("headersStatusTemp")).append(accountName).toString(), true)) {
         byte[] data = new byte[0];
         int length = 0;
         if (statuses != null && statuses.length > 0) {
            data = MailCodec.encodeAttachments(statuses);
            length = data.length;
         }

         try {
            int count = 0;
            if ((count = this.store.getNumRecords()) > 0) {
               this.store.setRecord(1, data, 0, length);
            } else {
               this.store.addRecord(data, 0, length);
            }
         } catch (RecordStoreFullException e) {
            return false;
         } catch (Exception e) {
            return false;
         } finally {
            this.closeStore();
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Same single-record write as the other save methods, except that a full store is not caught
    * separately; every failure simply returns false.
    */
   public final boolean saveSubdirs(String accountName, Folder[] folders) {
      if (this.openStore((new StringBuffer("subdir")).append(accountName).toString(), true)) {
         byte[] data = new byte[0];
         int length = 0;
         if (folders != null && folders.length > 0) {
            data = MailCodec.encodeFolderList(folders);
            length = data.length;
         }

         try {
            int count = 0;
            if ((count = this.store.getNumRecords()) > 0) {
               this.store.setRecord(1, data, 0, length);
            } else {
               this.store.addRecord(data, 0, length);
            }
         } catch (Exception e) {
            return false;
         } finally {
            this.closeStore();
         }

         return true;
      } else {
         return false;
      }
   }

   /**
    * Overwrites the record at recordIndex with the serialized value. Unlike appendRecord, 0 means
    * success and 1 means the store could not be opened or the write failed.
    */
   public final int updateRecord(String name, Object value, int recordIndex) {
      int result = 0;
      if (this.openStore(name, true)) {
         byte[] data = MailCodec.serialize(value);

         try {
            this.store.setRecord(recordIndex, data, 0, data.length);
         } catch (Exception e) {
            result = 1;
         } finally {
            this.closeStore();
         }

         return result;
      } else {
         return 1;
      }
   }
}
