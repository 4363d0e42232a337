/*
 * Wraps the JSR-75 FileConnection API in static helpers that browse storage roots, list directory
 * contents, and create, delete, rename, copy and measure files and directories. File access goes
 * through openConnection, which yields a read/write connection or null. Most methods close that
 * connection in a finally block through closeQuietly, while createFile, openFile and
 * createUniqueFile hand it back open to the caller. Failures surface as Exceptions with
 * user-facing messages, and IOException and SecurityException are replaced by fixed texts. Class
 * initialisation settles and saves a working directory in baseDir, which listRoots and listEntries
 * then show as a labelled top-level entry.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

public class FileUtils
{

   /**
    * Characters rejected by invalidNameMessage; any one of them in a name makes createDir,
    * createFile and renameFile throw.
    */
   public static final char[] invalidChars = { '/', '\\', ':', '*', '?', '\"', '<', '>', '|' };
   /**
    * Display labels for storage entries; only the first is used here, as the label listRoots gives
    * the base-directory entry and the dirPath listEntries compares against.
    */
   public static final String[] storageLabels = { "\u5df2\u4e0b\u8f7d", "\u624b\u673a\u5361", "\u5b58\u50a8\u5361" };
   /**
    * Working directory, seeded from the saved user info and settled by the static initializer
    * below; null when nothing usable was found or the stored one no longer exists.
    */
   public static String baseDir = UserInfo.instance.remark;
   /**
    * Stem and extension of the name createUniqueFile is de-duplicating, shared across its
    * recursive calls so every retry builds on the original stem.
    */
   private static String baseName;
   private static String extension;

   /**
    * Runs once when the class is first used. A stored literal "null" counts as unset. Without a
    * stored value it prefers a root whose path contains "video" (case-insensitive), otherwise root
    * 1 then root 0, making sure TV_Client/ and its temp subfolder exist; the first root that
    * succeeds wins and is saved to UserInfo. A stored value that no longer exists is dropped for
    * this session only and not saved.
    */
   static
   {
      if (baseDir != null && baseDir.equals("null"))
      {
         baseDir = null;
      }
      if (baseDir == null)
      {
         // Passing false keeps the still-unresolved baseDir out of the candidates.
         FileEntry[] roots = listRoots(false);
         if (roots != null && roots.length > 0)
         {
            for (int i = 0; i < roots.length; i++)
            {
               if (roots[i].getPath().toLowerCase().indexOf("video") >= 0)
               {
                  // A failure on one root is printed and the loop moves on to the next matching
                  // root.
                  try
                  {
                     String path = roots[i].getAbsolutePath() + "TV_Client" + "/";
                     if (exists(path))
                     {
                        if (exists(path + "temp"))
                        {
                           baseDir = path;
                           break;
                        } else
                        {
                           createDir(path, "temp");
                           baseDir = path;
                           break;
                        }
                     } else
                     {
                        createDirIn(roots[i], "TV_Client");
                        createDir(path, "temp");
                        baseDir = path;
                        break;
                     }

                  } catch (Exception e)
                  {
                     e.printStackTrace();
                  }
               }
            }
            if (baseDir == null)
            {
               // Counts down from 1 to 0, so the second root is tried before the first; with a
               // single root only index 0 passes the bounds check.
               for (int i = 1; i > -1; i--)
               {
                  if (i <= roots.length - 1)
                  {
                     try
                     {
                        String path = roots[i].getAbsolutePath() + "TV_Client" + "/";
                        if (exists(path))
                        {
                           if (exists(path + "temp"))
                           {
                              baseDir = path;
                              break;
                           } else
                           {
                              createDir(path, "temp");
                              baseDir = path;
                              break;
                           }
                        } else
                        {
                           createDirIn(roots[i], "TV_Client");
                           createDir(path, "temp");
                           baseDir = path;
                           break;
                        }

                     } catch (Exception e)
                     {
                        e.printStackTrace();
                     }
                  }
               }

            }
         }
         // Only a resolved directory is written back, so nothing is saved when every attempt
         // failed.
         if (baseDir != null)
         {

            UserInfo.instance.remark = baseDir;
            UserInfo.saveUserInfo(UserInfo.instance);
         }
      } else
      {
         if (!exists(baseDir))
         {
            baseDir = null;
         }
      }
   }

   public static FileEntry[] listRoots(boolean hasBaseDir)
   {
      int i;
      int current;
      int j;
      Vector list = new Vector();
      Vector tmpList;
      Enumeration roots;
      String node;
      int subIndex;
      String trimNode;
      FileEntry[] entries;

      // 先添加基础目录到列表顶部
      if (hasBaseDir && baseDir != null)
      {
         if (exists(baseDir))
         {
            list.addElement(new FileEntry(baseDir, storageLabels[0]));
         }
      }

      // 再添加系统磁盘根目录
      roots = FileSystemRegistry.listRoots();
      if (roots != null)
      {
         current = 0;
         tmpList = new Vector();
         while (roots.hasMoreElements())
         {
            // 过滤
            current++;
            node = (String) roots.nextElement();
            if (hasNonPrintable(node))
            {
               current--;
               continue;
            }
            if (!node.endsWith("/"))
            {
               node = node + "/";
            }
            trimNode = node;
            subIndex = node.indexOf('/');
            if (subIndex > -1 && subIndex != (node.length() - 1))
            {
               trimNode = node.substring(0, subIndex + 1);
            }
            for (j = 0; j < tmpList.size(); j++)
            {
               if (trimNode.equals((String) tmpList.elementAt(j)))
               {
               }
            }
            tmpList.addElement(trimNode);
            list.addElement(new FileEntry("file:///" + trimNode,
               trimNode.substring(0, trimNode.length() - 1)));
         }
      }
      if (list.size() > 0)
      {
         entries = new FileEntry[list.size()];
         for (i = 0; i < list.size(); i++)
         {
            entries[i] = (FileEntry) list.elementAt(i);
         }
         return entries;
      }
      return null;
   }

   /**
    * Lists dir's children; filterType 0 keeps both kinds, 1 only directories, 2 only files.
    * Directories are inserted at a running index and files appended, so directories come first,
    * each group in platform order. For a top-level base-directory entry with filter 0, only files
    * are shown and names ending in ".do" are hidden. Returns null for a non-directory, an empty
    * result, an unopenable connection or any listing error.
    */
   public static FileEntry[] listEntries(FileEntry dir, byte filterType)
   {
      FileConnection baseDirFC = null;
      Enumeration dirs;
      String entryName;
      boolean isDir;
      boolean isBaseDir;
      int index;
      Vector list;
      FileEntry[] entries;

      if (!dir.isDirectory())
      {
         return null;
      }

      if (dir.getParent() == null && storageLabels[0].equals(dir.getDirPath()) && filterType == 0)
      {
         isBaseDir = true;
         filterType = 2; //只显示文件，不显示文件夹
      } else
      {
         isBaseDir = false;
      }
      baseDirFC = openConnection(dir.getAbsolutePath());

      if (baseDirFC != null)
      {
         try
         {
            list = new Vector();
            dirs = baseDirFC.list();
            index = 0;
            while (dirs.hasMoreElements())
            {
               entryName = (String) dirs.nextElement();
               // The platform listing marks directories with a trailing slash.
               if (entryName.endsWith("/"))
               {// 目录
                  isDir = true;
               } else
               {// 文件
                  isDir = false;
               }

               if (isDir)
               {
                  if (filterType == 1 || filterType == 0)
                  {
                     list.insertElementAt(new FileEntry(dir, true, entryName), index);
                     index++;
                  }
               } else
               {
                  if (filterType == 2 || filterType == 0)
                  {
                     if (!isBaseDir || !entryName.endsWith(".do"))
                     {
                        list.addElement(new FileEntry(dir, false, entryName));
                     }
                  }
               }
            }
            if (list.size() > 0)
            {
               entries = new FileEntry[list.size()];
               for (int i = 0; i < list.size(); i++)
               {
                  entries[i] = (FileEntry) list.elementAt(i);
               }
               return entries;
            } else
            {
               return null;
            }

         } catch (Exception e)
         {
         } finally
         {
            // Runs on every exit from the try, including the early returns, so an opened
            // connection is always released.
            closeQuietly(baseDirFC);
         }
      }
      return null;
   }

   /**
    * The path is built by plain concatenation, so the child is found only when parent's absolute
    * path ends with "/".
    */
   public static boolean existsChild(FileEntry parent, String name)
   {
      return exists(parent.getAbsolutePath() + name);
   }

   /**
    * 判断文件夹或文件是否存在
    */
   public static boolean exists(String path)
   {
      // Returns false both when the path is absent and when no connection could be opened, e.g.
      // for a malformed URL.
      boolean flag = false;
      FileConnection baseDirFC = openConnection(path);
      if (baseDirFC != null)
      {
         flag = baseDirFC.exists();
         closeQuietly(baseDirFC);
      }
      return flag;
   }

   /**
    * Returns 0 for a missing or unreadable file as well as for an empty one, so callers cannot
    * tell these apart.
    */
   public static long fileSize(String createFileName)
   {
      FileConnection baseDirFC = FileUtils.openConnection(createFileName);
      if (baseDirFC != null)
      {
         try
         {
            return baseDirFC.fileSize();
         } catch (Exception e)
         {
            return 0;
         } finally
         {
            closeQuietly(baseDirFC);
         }
      } else
      {
         return 0;
      }
   }

   /**
    * 获取当前目录可用空间大小，单位为byte
    */
   public static long availableSizeOf(FileEntry baseDir) throws Exception
   {
      return availableSize(baseDir.getAbsolutePath());
   }

   /**
    * 获取当前目录可用空间大小，单位为byte
    */
   public static long availableSize(String base) throws Exception
   {
      // myException marks the one exception thrown here on purpose, so the generic catch can
      // rethrow it unchanged instead of wrapping it as a general error; the same pattern recurs in
      // the methods below.
      Exception myException = null;
      FileConnection baseDirFC = openConnection(base);
      if (baseDirFC != null)
      {
         try
         {
            if (baseDirFC.exists())
            {
               return baseDirFC.availableSize();
            } else
            {
               myException = new Exception("指定的文件不存在或已被删除！");
               throw myException;
            }
         } catch (IOException ioe)
         {
            throw new Exception("当前目录没有操作权限或已被删除!");
         } catch (SecurityException se)
         {
            throw new Exception("权限不够！无法读取属性");
         } catch (Exception e)
         {
            if (e == myException)
            {
               throw myException;
            } else
            {
               throw new Exception("操作出错！" + e.getMessage());
            }
         } finally
         {
            closeQuietly(baseDirFC);
         }
      } else
      {
         throw new Exception("当前目录没有操作权限或已被删除!");
      }
   }

   /**
    * 在指定目录下创建文件夹
    */
   public static void createDirIn(FileEntry baseDir, String name) throws Exception
   {
      createDir(baseDir.getAbsolutePath(), name);
   }

   /**
    * base must end with "/"; only that string check is made, not an existence check. Fails when
    * name holds an invalid character or an entry of that name already exists. Unlike the other
    * failures, a SecurityException leaves as a SecurityException rather than a checked Exception.
    */
   public static void createDir(String base, String name) throws Exception
   {
      String tip;
      FileConnection newDirFC;
      Exception myException = null;
      if (!base.endsWith("/"))
      {
         throw new Exception("指定的目录不存在！");
      }
      tip = invalidNameMessage(name);
      if (tip != null)
      {
         throw new Exception(tip);
      }
      newDirFC = openConnection(base + name);
      if (newDirFC != null)
      {
         try
         {
            if (newDirFC.exists())
            {
               myException = new Exception("文件已存在！");
               throw myException;
            } else
            {
               newDirFC.mkdir();
            }
         } catch (IOException ioe)
         {
            throw new Exception("您选择的可能是系统盘根目录，当前目录无法创建文件或者文件夹");
         } catch (SecurityException se)
         {
            throw new SecurityException("权限不够！当前目录无法创建文件或者文件夹");
         } catch (Exception e)
         {
            if (e == myException)
            {
               throw myException;
            } else
            {
               throw new Exception("操作出错！" + e.getMessage());
            }
         } finally
         {
            closeQuietly(newDirFC);
         }
      } else
      {
         throw new Exception("当前目录没有操作权限或已被删除!");
      }
   }

   /**
    * Creates an empty file and returns its connection still open, so the caller must close it;
    * every failure path closes it before throwing. Unlike createDir, base is checked for existence
    * rather than for a trailing slash.
    */
   public static FileConnection createFile(String base, String name) throws Exception
   {
      FileConnection newFileFC;
      Exception myException = null;
      if (!exists(base))
      {
         throw new Exception("当前目录不存在！无法创建文件");
      }
      String tip = invalidNameMessage(name);
      if (tip != null)
      {
         throw new Exception(tip);
      }
      newFileFC = openConnection(base + name);
      if (newFileFC != null)
      {
         try
         {
            if (newFileFC.exists())
            {
               myException = new Exception("文件已存在！");
               throw myException;
            } else
            {
               newFileFC.create();

            }
         } catch (IOException ioe)
         {
            closeQuietly(newFileFC);
            throw new Exception("您选择的可能是系统盘根目录，当前目录无法创建文件或者文件夹");
         } catch (SecurityException se)
         {
            closeQuietly(newFileFC);
            throw new Exception("权限不够！当前目录无法创建文件或者文件夹");
         } catch (Exception e)
         {
            closeQuietly(newFileFC);
            if (e == myException)
            {
               throw myException;
            } else
            {
               throw new Exception("操作出错！" + e.getMessage());
            }
         }
      } else
      {
         throw new Exception("当前目录没有操作权限或已被删除!");
      }
      return newFileFC;
   }

   /**
    * Returns the open connection only when the path exists; the caller then owns it and must close
    * it.
    */
   public static FileConnection openFile(String base) throws Exception
   {
      FileConnection baseDirFC = null;
      Exception myException = null;
      baseDirFC = openConnection(base);

      if (baseDirFC != null)
      {
         try
         {
            if (baseDirFC.exists())
            {
               return baseDirFC;
            } else
            {
               myException = new Exception("指定的文件不存在或已被删除！");
               throw myException;
            }
         } catch (IOException ioe)
         {
            closeQuietly(baseDirFC);
            throw new Exception("当前目录没有操作权限或已被删除!");
         } catch (SecurityException se)
         {
            closeQuietly(baseDirFC);
            throw new Exception("权限不够！无法读取文件");
         } catch (Exception e)
         {
            closeQuietly(baseDirFC);
            if (e == myException)
            {
               throw myException;
            } else
            {
               throw new Exception("操作出错！" + e.getMessage());
            }
         }
      } else
      {
         throw new Exception("当前目录没有操作权限或已被删除!");
      }
   }

   /**
    * Directories are removed recursively through deleteTree, files directly.
    */
   public static void deleteEntry(FileEntry baseDir) throws Exception
   {
      if (baseDir.isDirectory())
      {
         deleteTree(baseDir);
      } else
      {
         deleteFile(baseDir.getAbsolutePath());
      }
   }

   public static void deleteFile(String base) throws Exception
   {
      FileConnection baseDirFC = null;
      Exception myException = null;
      baseDirFC = openConnection(base);
      if (baseDirFC != null)
      {
         try
         {
            if (baseDirFC.exists())
            {
               baseDirFC.delete();
            } else
            {
               myException = new Exception("指定的文件不存在或已被删除！");
               throw myException;
            }
         } catch (IOException ioe)
         {
            throw new Exception("您选择的可能是系统盘根目录，当前目录无法删除文件或者文件夹");
         } catch (SecurityException se)
         {
            throw new Exception("权限不够！无法删除文件");
         } catch (Exception e)
         {
            if (e == myException)
            {
               throw myException;
            } else
            {
               throw new Exception("操作出错！" + e.getMessage());
            }
         } finally
         {
            closeQuietly(baseDirFC);
         }
      } else
      {
         throw new Exception("当前目录没有操作权限或已被删除!");
      }
   }

   /**
    * Removes a directory depth-first: each listed file and subdirectory goes first and the
    * directory itself last, since a FileConnection cannot delete a non-empty directory. A failure
    * partway leaves the entries already deleted gone.
    */
   private static void deleteTree(FileEntry tree) throws Exception
   {
      FileEntry[] list;

      if (!tree.isDirectory())
      {
         return;
      }

      if (!exists(tree.getAbsolutePath()))
      {
         throw new Exception("文件夹 '" + tree.getDirPath() + "' 不存在！");
      }

      // Filter 0 lists both kinds, so nested directories are reached and emptied too.
      list = listEntries(tree, (byte) 0);
      if (list != null)
      {
         for (int i = 0; i < list.length; i++)
         {
            if (list[i].isDirectory())
            {
               deleteTree(list[i]);
            } else
            {
               deleteFile(list[i].getAbsolutePath());
            }
         }
      }
      deleteFile(tree.getAbsolutePath());
   }

   /**
    * The entry's path is updated only after the rename succeeds, because an exception from
    * renameFile skips setPath.
    */
   public static void renameEntry(FileEntry baseDir, String newName) throws Exception
   {
      renameFile(baseDir.getAbsolutePath(), newName);
      baseDir.setPath(newName);
   }

   /**
    * newName is a bare name, checked for invalid characters before any connection is opened;
    * FileConnection.rename keeps the entry in its current directory.
    */
   public static void renameFile(String base, String newName) throws Exception
   {
      FileConnection baseDirFC = null;
      Exception myException = null;
      String tip = invalidNameMessage(newName);
      if (tip != null)
      {
         throw new Exception(tip);
      }
      baseDirFC = openConnection(base);
      if (baseDirFC != null)
      {
         try
         {
            if (baseDirFC.exists())
            {
               baseDirFC.rename(newName);
            } else
            {
               myException = new Exception("指定的文件不存在或已被删除！");
               throw myException;
            }
         } catch (IOException ioe)
         {
            GameCanvas.log("eror = " + ioe.toString());
            throw new Exception("您选择的可能是系统盘根目录，当前目录无法重命名文件或者文件夹");
         } catch (SecurityException se)
         {
            throw new Exception("权限不够！无法重命名文件");
         } catch (Exception e)
         {
            if (e == myException)
            {
               throw myException;
            } else
            {
               throw new Exception("操作出错！" + e.getMessage());
            }
         } finally
         {
            closeQuietly(baseDirFC);
         }
      } else
      {
         throw new Exception("当前目录没有操作权限或已被删除!");
      }
   }

   /**
    * Removes the source after copying it: files go through moveFile, and directories through
    * copyDirectory with reserved true, which deletes each copied file and then each directory.
    */
   public static void copyEntry(FileEntry file, FileEntry targetDir) throws Exception
   {
      if (file.isDirectory())
      {
         copyDirectory(file, targetDir, true);
      } else
      {
         moveFile(file.getAbsolutePath(), targetDir.getAbsolutePath(),
            file.getFullPathWithSlash());
      }
   }

   /**
    * Leaves the source in place: files go through copyFile and directories through copyDirectory
    * with reserved false.
    */
   public static void moveEntry(FileEntry file, FileEntry targetDir) throws Exception
   {
      if (file.isDirectory())
      {
         copyDirectory(file, targetDir, false);
      } else
      {
         copyFile(file.getAbsolutePath(), targetDir.getAbsolutePath(),
            file.getFullPathWithSlash());
      }
   }

   /**
    * Recreates directory under targetDir, making the folder only when no child of that name
    * exists, so contents merge into an existing one, then copies children recursively. Files go
    * through copyFileContent without its existence checks, which are done here; a clashing file
    * name gets a "(n)" suffix from createUniqueFile. With reserved true each file is deleted right
    * after its copy and the directory at the end.
    */
   private static void copyDirectory(FileEntry directory, FileEntry targetDir, boolean reserved) throws Exception
   {
      FileEntry newTarget;
      FileEntry[] list;

      if (!directory.isDirectory() || !targetDir.isDirectory())
      {
         return;
      }
      if (!exists(targetDir.getAbsolutePath()))
      {
         throw new Exception("目标目录错误或不存在！");
      }

      if (!exists(directory.getAbsolutePath()))
      {
         throw new Exception("要复制的文件夹不存在或已被删除！");
      }

      // Any failure creating the folder is replaced by one fixed message, dropping the original
      // cause.
      try
      {
         if (!existsChild(targetDir, directory.getDirPath()))
         {
            createDirIn(targetDir, directory.getDirPath());
         }
      } catch (Exception e)
      {
         throw new Exception("您选择的可能是系统盘根目录，该目录下无法创建文件或者文件夹");
      }

      // newTarget points at the copy just made, so children land inside it rather than beside it.
      newTarget = new FileEntry(targetDir, true, directory.getFullPathWithSlash());
      list = listEntries(directory, (byte) 0);
      if (list != null)
      {
         for (int i = 0; i < list.length; i++)
         {
            if (list[i].isDirectory())
            {
               copyDirectory(list[i], newTarget, reserved);
            } else
            {
               if (reserved)
               {
                  copyFileContent(list[i].getAbsolutePath(), newTarget.getAbsolutePath(),
                     list[i].getFullPathWithSlash(), false);
                  deleteFile(list[i].getAbsolutePath());
               } else
               {
                  copyFileContent(list[i].getAbsolutePath(), newTarget.getAbsolutePath(),
                     list[i].getFullPathWithSlash(), false);
               }
            }
         }
      }
      if (reserved)
      {
         deleteFile(directory.getAbsolutePath());
      }
   }

   public static void copyFile(String source, String targetDir, String name) throws Exception
   {
      // Runs the target-directory and source checks before copying; the source stays.
      copyFileContent(source, targetDir, name, true);
   }

   public static void moveFile(String source, String targetDir, String name) throws Exception
   {
      copyFileContent(source, targetDir, name, true);
      // The source is deleted only after the copy completes, since copyFileContent throws on any
      // copy failure.
      deleteFile(source);
   }

   /**
    * Streams source into a new file under targetDir in 1024-byte chunks. With checkExists,
    * targetDir must end with "/" and exist, and the source must exist. An unopenable source
    * returns silently without copying. The target comes from createUniqueFile with n 0, so an
    * existing "a.txt" yields "a(1).txt" instead of being overwritten. Errors are rethrown as copy
    * failures; streams and both connections are closed in finally.
    */
   private static void copyFileContent(String source, String targetDir, String name, boolean checkExists) throws Exception
   {
      FileConnection sourceFC;
      FileConnection targetFC = null;
      InputStream is = null;
      OutputStream os = null;
      int rc;
      byte data[];

      if (checkExists)
      {
         if (!targetDir.endsWith("/") || !exists(targetDir))
         {
            throw new Exception("目标目录错误或不存在！");
         }
         if (!exists(source))
         {
            throw new Exception("要复制的文件不存在或已被删除！");
         }
      }

      sourceFC = openConnection(source);
      if (sourceFC == null)
      {
         return;
      }

      try
      {
         targetFC = createUniqueFile(targetDir, name, 0);
         is = sourceFC.openInputStream();
         os = targetFC.openOutputStream();
         rc = -1;
         data = new byte[1024];
         // read returns -1 at end of stream; only the rc bytes actually read are written.
         while ((rc = is.read(data)) != -1)
         {
            os.write(data, 0, rc);
         }
      } catch (IOException ioe)
      {
         throw new Exception("复制文件 '" + name + "' 失败，您选择的可能是系统盘根目录");
      } catch (SecurityException se)
      {
         throw new Exception("权限不够！文件无法复制");
      } catch (Exception e)
      {
         throw new Exception("复制文件 '" + name + "' 失败");
      } finally
      {
         if (is != null)
         {
            is.close();
         }
         if (os != null)
         {
            os.close();
         }
         closeQuietly(sourceFC);
         closeQuietly(targetFC);
      }
   }

   /**
    * Opens the URL read/write and returns null on any failure, including a URL whose connection is
    * not a FileConnection.
    */
   public static FileConnection openConnection(String url)
   {
      try
      {
         // Open up a file connection in read/write mode
         return (FileConnection) Connector.open(url, Connector.READ_WRITE);

      } catch (Exception e)
      {
         return null;
      }
   }

   /**
    * Accepts null and swallows close errors so it can run in finally blocks without hiding the
    * exception already in flight.
    */
   public static void closeQuietly(FileConnection fc)
   {
      if (fc != null)
      {
         try
         {
            fc.close();
         } catch (Exception e)
         {
         }
      }
   }

   /**
    * 得到文件名称不合法时提示信息，有效返回 null
    */
   public static String invalidNameMessage(String name)
   {
      StringBuffer errorMsg;

      // The message lists the whole forbidden set, not only the character found; a null name
      // throws NullPointerException.
      for (int i = 0; i < invalidChars.length; i++)
      {
         if (name.indexOf(invalidChars[i]) > -1)
         {
            errorMsg = new StringBuffer();
            errorMsg.append("文件名不能使用以下字符之一：");
            for (int j = 0; j < invalidChars.length; j++)
            {
               errorMsg.append(' ').append(invalidChars[j]);
            }
            return errorMsg.toString();
         }
      }
      return null;
   }

   /**
    * 判断字符串是否含有不可见字符
    */
   public static boolean hasNonPrintable(String path)
   {
      char ch;

      // Starts at index 1, so the first character is not examined; from there any char outside
      // 33..126, space included, counts as non-printable.
      for (int i = 1; i < path.length(); i++)
      {
         ch = path.charAt(i);
         if (ch < 33 || ch > 126)
         {
            return true;
         }
      }
      return false;
   }

   /**
    * Formats a positive byte count with one fractional digit and returns null for zero or negative
    * sizes. The digit is the remainder divided by 100 of the next smaller unit: 1536 bytes gives 1
    * and 512/100 = 5, so "1.5 KB"; 1572864 bytes gives 1 and 524288/102400 = 5, so "1.5 MB".
    */
   public static String formatSize(long maxSize)
   {
      StringBuffer sb;
      final int KB = 1024;
      final int MB = 1024 * KB;
      // GB is 1073741824, which still fits in an int; comparisons with maxSize widen it to long.
      final int GB = 1024 * MB;

      sb = new StringBuffer();
      if (maxSize <= 0)
      {
         return null;
      }

      if (maxSize < MB)
      {
         sb.append(String.valueOf(maxSize / KB)).append('.').append(String.valueOf(
            maxSize % KB / 100)).append(" KB");
      } else if (maxSize < GB)
      {
         sb.append(String.valueOf(maxSize / MB)).append('.').append(String.valueOf(
            maxSize % MB / (100 * KB))).append(" MB");
      } else
      {
         sb.append(String.valueOf(maxSize / GB)).append('.').append(String.valueOf(
            maxSize % GB / (100 * MB))).append(" GB");
      }
      return sb.toString();
   }

   /**
    * baseName例如：文件.xml
    * 成功返回：文件(1).xml
    * 算法思想：
    * 1、若文件名已存在，则记其为文件.xml，否则创建并返回该文件，结束递归
    * 2、若baseName为文件.xml，则base为文件，extension为.xml
    * 3、拼接文件(n+1).xml
    * 4、继续递归1，2，3
    *
    * @param base 目标目录
    * @param n    默认传0
    */
   public static FileConnection createUniqueFile(String base, String baseName, int n) throws Exception
   {
      // n counts attempts and is 1 on the first call. A name without a dot, like "log", becomes
      // "log(1)", "log(2)" and so on; the parameter baseName shadows the static field, hence the
      // FileUtils prefix below.
      FileConnection pathFC = null;
      n = n + 1;
      pathFC = openConnection(base + baseName);
      if (pathFC != null)
      {
         if (pathFC.exists())
         {
            closeQuietly(pathFC);
            // Only the first collision splits the name; later calls receive an already suffixed
            // name like "a(1).xml", which must not be split again.
            if (n - 1 == 0)
            {
               final int lastDotPos = baseName.lastIndexOf('.');
               if (lastDotPos < 0)
               {
                  // 无扩展名
                  FileUtils.baseName = baseName;
                  FileUtils.extension = "";
               } else
               {
                  FileUtils.baseName = baseName.substring(0, lastDotPos);
                  FileUtils.extension = baseName.substring(lastDotPos, baseName.length());
               }
            }
            StringBuffer sb = new StringBuffer();
            sb.append(FileUtils.baseName).append('(').append(n).append(')').append(FileUtils.extension);
            return createUniqueFile(base, sb.toString(), n);
         }
         // The new file's connection is returned open; the caller closes it, as copyFileContent
         // does in its finally block.
         pathFC.create();
         return pathFC;
      } else
      {
         // An unopenable path raises a bare Exception with no message.
         throw new Exception();
      }
   }

}
