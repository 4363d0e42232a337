/*
 * Represents a file or directory as a node linked to its parent, with file names split into a base
 * path and an extension. A parentless entry made with a root name answers getAbsolutePath with
 * that name; any other entry recursively prepends its parent's absolute path to its own name.
 * Files read their size once, at construction.
 */
package unnamed;

public class FileEntry {
	private FileEntry parent;
	private String path;
	private String extension;
	private String rootName;
	private long size;
	private boolean isDirectory;

	public FileEntry(FileEntry parent, boolean isDirectory, String name) {
		this.parent = parent;
		this.isDirectory = isDirectory;

		setPath(name);

		if (!isDirectory) {
			size = FileUtils.fileSize(getAbsolutePath());
		}
	}

	public FileEntry(String rootName, String path) {
		this.rootName = rootName;
		this.isDirectory = true;
		setPath(path);
	}

	public boolean isDirectory() {
		return isDirectory;
	}

	public FileEntry getParent() {
		return parent;
	}

	public String getPath() {
		if (isDirectory) {
			return getDirPath();
		}

		return path;
	}

	public String getExtension() {
		return this.extension;
	}
	
	public String getDirPath() {
		if (path == null) {
			return null;
		}

		if (isDirectory) {
			if (path.endsWith("/")) {
				return path.substring(0, path.length() - 1);
			}

			return path;
		}

		if (extension == null) {
			return path;
		} 

		return path + '.' + extension;
	}

	public String getFullPathWithSlash() {
		if (path == null) {
			return null;
		}

		if (isDirectory) {
			if (path.endsWith("/")) {
				return path;
			}

			return path + '/';
		}
		
		if (extension == null) {
			return path;
		} else {
			return path + '.' + extension;
		}
	}

	/**
	 * Splits at the last dot: "a.tar.gz" gives path "a.tar" and extension "gz". A name without a
	 * dot, or ending in one, keeps no extension, and directories keep the name unsplit.
	 */
	public void setPath(String str) {
		if (isDirectory) {
			this.path = str;
		} else {
			int index = str.lastIndexOf('.');
			if (index < 0 || index == str.length() - 1) {
				this.path = str;
				this.extension = null;
			} else {
				this.path = str.substring(0, index);
				this.extension = str.substring(index + 1, str.length());
			}
		}
	}

	/**
	 * Root "r/", directory "a" and file "b.txt" give "r/" + "a/" + "b.txt" = "r/a/b.txt".
	 */
	public String getAbsolutePath() {
		if (parent == null) {
			return rootName;
		}

		StringBuffer path = new StringBuffer();
		
		path.append(getFullPathWithSlash());

		FileEntry parent = getParent();
		if (parent != null) {
			path.insert(0, parent.getAbsolutePath());
		}

		return path.toString();
	}

	public long getSize() {
		return size;
	}
}
