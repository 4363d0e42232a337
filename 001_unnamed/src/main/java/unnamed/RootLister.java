package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileSystemRegistry;

/**
 * 列出手机的文件系统根目录
 */
public final class RootLister {

	public final Vector getRoots() {
		Vector roots = new Vector();
		for (Enumeration e = FileSystemRegistry.listRoots(); e.hasMoreElements();) {
			roots.addElement(e.nextElement());
		}
		return roots;
	}
}
