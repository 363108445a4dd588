/*
 * Lists the entries of a directory as PathItem records, optionally descending into subdirectories,
 * with the listing done once in the constructor. The top-level listDir creates the shared paths
 * list, and the overloaded listDir(path, level) appends nested entries to it so each directory's
 * contents follow it directly. Entries whose attributes cannot be read become null and are removed
 * afterwards. The sort methods replace the list with a sorted copy and return this for chaining,
 * while the static helpers work on names, paths and file times.
 */
package com.jz.p5.io;

import com.jz.p5.Base;
import com.jz.p5.model.PathItem;

import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Xplorer extends Base{
	
	private String basePath;
	private List<PathItem> paths;
	private boolean isRecursive;
	private String error;
	private boolean isError;
	
	public static final String METADATA_DIR = "/.p5/";
	
	public Xplorer(String path) {
		this(path, false);
	}
	
	public Xplorer(String path, boolean isRecursive) {
		this.isRecursive = isRecursive;
		basePath = path;
		listDir(path);
	}
	
	/**
	 * If path is null or not a directory, paths stays null and getPathList returns null. The catch
	 * of Exception also receives runtime exceptions from the nested listing, since that overload
	 * catches only IOException.
	 */
	private void listDir(String path) {
		Stream<Path> s = null;
		try{
			if(path != null && Files.isDirectory(Path.of(path))) {
				s = Files.list(Path.of(path));
				List<Path> pathList = s.collect(Collectors.toList());
				paths = new ArrayList<>();
				for(Path p:pathList) {
					paths.add(getPathItem(p));
					if(Files.isDirectory(p) && isRecursive) {
						listDir(p.toString(), 0);
					}
				}
				// Nulls come from getPathItem failures at any depth, so removal runs once after
				// the whole tree is added.
				paths.removeIf(i -> i == null);
			}
		} catch(IOException e) {
			isError = true;
			error = e.toString();
		} catch(Exception e) {
			isError = true;
			error = e.toString();
		} finally {
			if(s != null) s.close();
		}
	}
	
	/**
	 * level is only passed down and does not limit depth, so recursion continues until no
	 * subdirectories remain.
	 */
	private void listDir(String path, int level) {
		Stream<Path> s = null;
		if(path != null && Files.isDirectory(Path.of(path))) {
		try{
				s = Files.list(Path.of(path));
				List<Path> pathList = s.collect(Collectors.toList());
				for(Path p:pathList) {
					paths.add(getPathItem(p));
					if(Files.isDirectory(p) && isRecursive) {
						listDir(p.toString(), level + 1);
					}
				}
			} catch(IOException e) {
				isError = true;
				error = e.toString();
			} finally {
				if(s != null) s.close();
			}
		}	
	}
	
	public List<PathItem> getPathList(){
		return paths;
	}
	
	// sort by name, ascending
	public Xplorer sortByName() {
		if(paths != null) {
			paths = paths.stream().sorted(Comparator.comparing(PathItem::getName))
					.collect(Collectors.toList());
		}
		return this;
	}
	
	public Xplorer sortByModifiedTime() {
		if(paths != null) {
			// Oldest first by last-modified time; sortByModifiedTimeReversed swaps the operands to
			// put newest first.
			paths = paths.stream().sorted(( i1,  i2) -> {
				return i1.getModifiedFileTime().compareTo(i2.getModifiedFileTime());
			}).collect(Collectors.toList());
		}
		
		return this;
	}
	
	public Xplorer sortByModifiedTimeReversed() {
		if(paths != null) {
			paths = paths.stream().sorted(( i1,  i2) -> 
				 i2.getModifiedFileTime().compareTo(i1.getModifiedFileTime()) 
			).collect(Collectors.toList());
		}
		return this;
	}
	/* Format file time into given pattern. returns null for a null time or pattern
	 * 
	 */
	public static String formatFileTime(FileTime fileTime, String pattern) {
		LocalDateTime local = null;
		String formattedDateTime = null;
		
		try {
			// Converts to the system default time zone before formatting, so the same FileTime can
			// print differently on hosts set to other zones.
			local = fileTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
			formattedDateTime = local.format(DateTimeFormatter.ofPattern(pattern));
		}catch(NullPointerException e) {
			return null;
		}
		
		return formattedDateTime;
	}
	
	public static String formatFileTime(FileTime fileTime) {
		LocalDateTime local = null;
		String formattedDateTime = null;
		
		try {
			local = fileTime.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
			// Fixed month/day/year pattern with a 24-hour clock; null handling matches the
			// overload above.
			formattedDateTime = local.format(DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss"));
		}catch(NullPointerException e) {
			return null;
		}
		
		return formattedDateTime;
	}
	/*  get file extension without a dot, if no extension, returns blank; for .filename, returns blank */
	public static String getFileExtension(String name) {
		String ext = "";
		if(name != null && name.contains(".")) {
			// A leading dot gives blank even if a later dot exists, so .hidden.mp4 gives blank.
			// Otherwise the text after the last dot is taken, so clip.tar.gz gives gz and name.
			// gives blank.
			if(name.indexOf(".") == 0) {
				ext = "";
			}else {
			ext = name.substring(name.lastIndexOf(".") + 1);
			}
		}
		
		return ext;
	}
	
	/*  file name only, without extension; blank if the name has no dot */
	public static String getFileNamePart(String name) {
		String namePart = "";
		if(name != null && name.contains(".")) {
			// A name starting with a dot is kept whole, so .hidden stays .hidden. Otherwise
			// everything before the last dot is taken, so clip.tar.gz gives clip.tar.
			if(name.indexOf(".") == 0) {
				namePart = name;
			}else {
				namePart= name.substring(0, name.lastIndexOf("."));
			}
		}
		return namePart;
	}
	
	public static String getNameFromPath(String filePath) {
		Path p = Paths.get(filePath);
		if(p != null) {
			Path np = p.getFileName();
			// getFileName is null for a path with no name element, such as a root, and null is
			// returned then.
			if(np != null) {
				return np.toString();
			}
		}
		return null;
	}
	
	/* Application directory */
	public static String getApplicationDirectory() {
		return FileSystems.getDefault().getPath("").toAbsolutePath().toString();
	}
	
	/* create the directory with name if it doesn't exist in the application directory */
	public static String createIfNotExist(String path) throws IOException {
		// Files.createDirectory makes only the last path element, so a missing parent causes an
		// IOException. A relative path is resolved against the working directory.
		Path p  = Paths.get(path);
		if(p != null && !Files.exists(p)) {
			Files.createDirectory(p);
		}
		return p.toAbsolutePath().toString();
	}
	
	/** parent path */
	public static String getParentPath(String path) {
		Path p = Paths.get(path);
		if(p != null) {
			Path parent = p.getParent();
			// A single-element relative path such as clip.mp4 has no parent, giving null.
			if(parent != null) {
				return p.getParent().toString();
			}
		}
		return null;
	}
	/*
	 * Returns the attributes of a Path.
	 */
	private PathItem getPathItem(Path path) {
		// Returns null if the attributes cannot be read, and listDir later removes such entries.
		PathItem item = null;
		if(path != null) {
			item = new PathItem();
			try {
				BasicFileAttributes ba = Files.readAttributes(path, BasicFileAttributes.class);
					item.setDirectory(ba.isDirectory());
					item.setCreationDate(formatFileTime(ba.creationTime()));
					item.setModifiedDate(formatFileTime(ba.lastModifiedTime()));
					item.setCreationDateShort(formatFileTime(ba.creationTime(), "MMM dd, yyyy"));
					item.setModifiedDateShort(formatFileTime(ba.lastModifiedTime(), "MMM dd, yyyy"));
					item.setModifiedFileTime(ba.lastModifiedTime());
					item.setCreationFileTime(ba.creationTime());
					item.setAccessedDate(formatFileTime(ba.lastAccessTime()));
					item.setName(path.getFileName().toString());
					item.setPath(path.toString());
					// getParent is non-null here because every path passed in came from listing a
					// directory.
					item.setParentDirectory(path.getParent().toString());
					item.setAbsolutePath(path.isAbsolute());
					item.setSize(ba.size());
					// The bounds are strict, so a size of 1024 bytes or less, or exactly 1,048,576
					// or 1,073,741,824, leaves sizeShort unset. For example, 2,097,152 bytes falls
					// in the megabyte branch.
					if(ba.size() > 1024 && ba.size() < (1024 * 1024)) {
						item.setSizeShort(Base.roundedValue(Base.getInKiloBytes(ba.size()),2) + " K");
					}else if(ba.size() > (1024 * 1024) && ba.size() < (1024 * 1024 *1024)) {
						item.setSizeShort(Base.roundedValue(Base.getInMegaBytes(ba.size()),2) + " M");
					} else if(ba.size() > (1024 * 1024 *1024))  {
						item.setSizeShort(Base.roundedValue(Base.getInGigaBytes(ba.size()),2) + " G");
					}
					if(!ba.isDirectory())
						item.setExtension(getFileExtension(path.getFileName().toString()));
				
			} catch (IOException e) {
				console(e.toString());
				item = null;
			}
		}
		return item;
	}
	
	
	/**
	 * Files.exists returns false when existence cannot be determined, as well as when the file is
	 * absent.
	 */
	public static boolean isExist(String file) {
		if(Files.exists(Paths.get(file))) {
			return true;
		}
		return false;
	}

	public String getError() {
		return error;
	}

	public boolean isError() {
		return isError;
	}
}
