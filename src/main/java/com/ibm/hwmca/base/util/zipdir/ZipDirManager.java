/*
 * Manages a partition of disk directories, each named by a key and holding loose files plus an
 * optional zip archive named after that key, and keeps the partition's directory list persisted.
 * Constructing an instance with a partition key resolves the shared root paths when they are not
 * yet set, then takes the partition from persisted data, from the configuration file, or from a
 * default. Unless it was reconstituted, it also creates the partition's root folder and persists
 * it. createDirectory registers new directories and prunes old ones once the partition's directory
 * limit is reached, and changes to registered directories or offload flags are written back
 * through persist(). File and zip methods work on paths built from the partition root, dirKey and
 * a trailing slash, and archives are rewritten through a temporary ".new" file.
 */
package com.ibm.hwmca.base.util.zipdir;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.persist.Persistable;
import com.ibm.hwmca.fw.persist.PersistenceManager;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.task.UserContext;
import com.ibm.hwmca.fw.util.MalformedXMLException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Subclasses inherit all behaviour; the partition object zdp is the persisted state and every path
 * query reads its root path, so a constructor must set it before any other method runs.
 */
public abstract class ZipDirManager implements Persistable {
	// class private
	private static final String TRACE_MASKT = "XZIPMGRT";
	/**
	 * By usage, TRACE_MASKT carries errors and exceptions, TRACE_MASKF file-system changes and
	 * TRACE_MASKD detail traces.
	 */
	private static final String TRACE_MASKF = "XZIPMGRF";
	private static final String TRACE_MASKD = "XZIPMGRD";

	// instance private
	private String partitionKey = "";

	// configuration and partition state
	public static final String ZIPDIR_XML = "zipdir.xml";
	public static final String ZIPDIR_ROOT = "zipdir";
	/**
	 * Static and shared by every instance: set by the first keyed constructor that resolves it,
	 * and left null when the configuration file cannot be located, in which case no XML lookup is
	 * tried.
	 */
	private static String xmlPath = null;
	/**
	 * Static root for all partitions; failing to resolve it aborts the keyed constructor with the
	 * HException, and later constructors reuse the first value.
	 */
	private static String zipDirRootPath = null;
	protected ZipDirPartition zdp = null;
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000, which fits in int; multiplying it by a day count is done
	 * in long through createDirectory's cast.
	 */
	protected static final long DAYS_TO_MILLIS = 24 * 60 * 60 * 1000;

	// persistence
	private PersistenceManager pm = PersistenceManager.getPersistenceManager();
	/**
	 * Each partition is stored under this prefix, a dot and its partition key, for example the
	 * prefix plus ".logs" for key "logs".
	 */
	private static final String PERSISTENCE_KEY = "com.ibm.hwmca.base.util.zipdir";

	/**
	 * Default constructor
	 */
	public ZipDirManager() {
		super();
		Trace.trace(TRACE_MASKD, "<-> ZipDirManager.ctor");
	}
	
	/**
	 * Constructor
	 * @param _partitionKey
	 * @throws HException
	 */
	public ZipDirManager(String _partitionKey) throws HException {
		super();
		Trace.trace(TRACE_MASKD, "<-> ZipDirManager.ctor:" + _partitionKey);
		partitionKey = _partitionKey;
		// initialize some static instance variables
		if (xmlPath == null) {
			try {
				xmlPath = BaseFileControl.getFilePath(ZIPDIR_XML);
			} catch (HException hex) {
				Trace.trace(TRACE_MASKT, "Exception trying to find filepath for '" + ZIPDIR_XML + "' (partitions will be built with key as root)");
				Trace.trace(TRACE_MASKT, hex);
			}
		}
		
		if (zipDirRootPath == null) {
			try {
				zipDirRootPath = BaseFileControl.getFilePath(ZIPDIR_ROOT);
			} catch (HException hex) {
				Trace.trace(TRACE_MASKT, "Exception trying to find filepath for '"+ZIPDIR_ROOT+"'");
				Trace.trace(TRACE_MASKT, hex);
				throw hex;
			}
			Trace.trace(TRACE_MASKF, "Using '" + zipDirRootPath + "' for zipdir root path");
			// The shared root folder is created on first resolution so that partition roots can be
			// made below it.
			File f = new File(zipDirRootPath);
			if (!f.exists())
				f.mkdirs();
		}
		
		// attempt reconstitution from persistent data
		try {
			// A persisted partition wins over the configuration file; returning here skips
			// setRootPath, folder creation and persist, so the root path stored with the persisted
			// data is used as is. Any persistence error, including a wrong data type in
			// reconstitute, is traced and the partition is rebuilt below instead.
			if (pm.contains(PERSISTENCE_KEY+"."+partitionKey)) {
				Trace.trace(TRACE_MASKD, "reconstituting partition from persistent data");
				reconstitute((PersistentData) pm.read(PERSISTENCE_KEY+"."+partitionKey));
				return;
			}
		} catch (Exception ex) {
			Trace.trace(TRACE_MASKT, "Exception using PersistenceManager (will rebuild partition)");
			Trace.trace(TRACE_MASKT, ex);
		}
		
		// if this is first construction, attempt to retrieve partition from configuration file
		if ((zdp == null) && (xmlPath != null)) {
			try {
				// The file name is appended to the resolved path; a null result means the key has
				// no entry, and a malformed file leads to the same default partition.
				zdp = ZipDirXMLParser.parseXML(xmlPath+ZIPDIR_XML, partitionKey);
				if (zdp == null) {
					Trace.trace(TRACE_MASKT, "Partition key not found in '"+xmlPath+ZIPDIR_XML+"' (build default partition with key as root)");
				}
			} catch (MalformedXMLException mxex) {
				Trace.trace(TRACE_MASKT, "'"+xmlPath+ZIPDIR_XML+"' malformed (build default partition with key as root)");
				Trace.trace(TRACE_MASKT, mxex);
			}
		}
		
		// if partition not found, build default partition
		if (zdp == null) {
			zdp = new ZipDirPartition(partitionKey);
		}
		
		// The partition's absolute root is the shared root, the partition's own root name and a
		// slash, for example root "Z/" and name "logs" give "Z/logs/".
		zdp.setRootPath(zipDirRootPath+zdp.getRoot()+"/");
		File partitionRootFile = new File(zdp.getRootPath());
		if (!partitionRootFile.exists()) {
			Trace.trace(TRACE_MASKF, "creating partition root: '" + zdp.getRootPath() + "'");
			partitionRootFile.mkdirs();
		}
		
		// persist partition object for the first time
		persist();
		
	}
	
	/**
	 * Constructor for reconstitution
	 * @param pd PersistentData object
	 */
	public ZipDirManager(PersistentData pd) {
		super();
		// Only zdp is set here; the static paths are left as they are and partitionKey keeps its
		// empty initial value.
		reconstitute(pd);
	}
	
	/**
	 * Called when class instance object is destroyed by Java to perform any necessary clean up.
	 */
	public void finalize() {
		Trace.trace(TRACE_MASKD, "<->finalize");
		// Removes the persisted entry for this partition key when the object is finalized, so the
		// next keyed construction finds nothing to reconstitute and rebuilds the partition from
		// configuration.
		pm.delete(PERSISTENCE_KEY+"."+partitionKey);
	}
	
	/**
	 * Gets the PersistentData object for persisting.
	 * @return The PersistentData object
	 */
	public PersistentData getPersistentData() {
		// The partition itself is the persisted data, so persist() writes zdp directly.
		return zdp;
	}
	
	/**
	 * Indicates whether or not this object represents upgrade data.
	 * @return true if data is for upgrade, false otherwise
	 */
	public boolean isUpgradeData() {
		return false;
	}
	
	/**
	 * Persist current partition
	 *
	 */
	private void persist() {
		try {
			// Failures are only traced; callers go on with the in-memory state even when it was
			// not saved.
			pm.write(PERSISTENCE_KEY+"."+partitionKey, getPersistentData());
		} catch (Exception ex) {
			Trace.trace(TRACE_MASKT, "Exception using PersistenceManager");
			Trace.trace(TRACE_MASKT, ex);
		}
	}
	
	/**
	 * Reconstitute this object
	 * @param pd The PersistentData object
	 */
	private void reconstitute(PersistentData pd) {
		// The cast requires pd to be a ZipDirPartition; any other type throws ClassCastException,
		// which the keyed constructor catches before rebuilding the partition.
		zdp = (ZipDirPartition)pd;
	}
	
	// queries
	public String queryPartitionPath() {
		return zdp.getRootPath();
	}
	
	public String queryDirectoryPath(String dirKey) {
		// Example: partition path "P/" and key "d1" give "P/d1/"; every file, zip and removal
		// method builds on this path.
		return new StringBuffer().append(queryPartitionPath()).append(dirKey).append('/').toString();
	}
	
	public int queryDirectorySize(String dirKey) throws HException {
		File partitionDirFile = new File(queryDirectoryPath(dirKey));
		if (!partitionDirFile.exists()) {
			Trace.trace(TRACE_MASKT, "queryDirectorySize: directory for '"+dirKey+"' ("+queryDirectoryPath(dirKey)+") not found");
			throw new HException(new FileNotFoundException("directory '"+queryDirectoryPath(dirKey)+"' not found"));
		}
		// Sums File.length of each direct entry; subdirectories are not descended into.
		String[] partitionFilenames = partitionDirFile.list();
		long size = 0L;
		for (int i = 0; i < partitionFilenames.length; i++) {
			size += new File(partitionDirFile, partitionFilenames[i]).length();
		}
		return (int)size;	
	}
	
	public ArrayList queryFiles(String dirKey) throws HException {
		String partitionDirPath = queryDirectoryPath(dirKey);
		File partitionDirFile = new File(partitionDirPath);
		if (!partitionDirFile.exists()) {
			Trace.trace(TRACE_MASKT, "queryFiles: directory for '"+dirKey+"' ("+partitionDirPath+") not found");
			throw new HException(new FileNotFoundException("directory '"+queryDirectoryPath(dirKey)+"' not found"));
		}
		
		// Entries are bare names in the order File.list gives, which is not guaranteed; an empty
		// directory yields an empty list rather than an exception.
		String[] partitionFilenames = partitionDirFile.list();
		if (partitionFilenames.length == 0) {
			Trace.trace(TRACE_MASKF, "queryFiles: no files found in directory for '"+dirKey+"'");
			return new ArrayList();
		} else {
			ArrayList list = new ArrayList();
			for (int i = 0; i < partitionFilenames.length; i++) {
				list.add(partitionFilenames[i]);
			}
			return list;
		}
	}
	
	public ArrayList queryFilesAbsolute(String dirKey) throws HException {
		String partitionDirPath = queryDirectoryPath(dirKey);
		File partitionDirFile = new File(partitionDirPath);
		if (!partitionDirFile.exists()) {
			Trace.trace(TRACE_MASKT, "queryFilesAbsolute: directory for '"+dirKey+"' ("+partitionDirPath+") not found");
			throw new HException(new FileNotFoundException("directory '"+queryDirectoryPath(dirKey)+"' not found"));
		}
		
		String[] partitionFilenames = partitionDirFile.list();
		if (partitionFilenames.length == 0) {
			Trace.trace(TRACE_MASKF, "queryFilesAbsolute: no files found in directory for '"+dirKey+"'");
			return new ArrayList();
		} else {
			ArrayList list = new ArrayList();
			for (int i = 0; i < partitionFilenames.length; i++) {
				// Each name is prefixed with the directory path, which ends in a slash, so the
				// entries can be used directly as file paths.
				list.add(partitionDirPath+partitionFilenames[i]);
			}
			return list;
		}
	}
	
	// delete file or delete whole directory tree
	private void deleteFile(File f) {
		// Children are deleted first because File.delete fails on a directory that is not empty.
		if (f.isDirectory()) {
			File[] files = f.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i]);
			}
		}
		f.delete();
	}
	
	// return last thing in path
	private String trimPath(String fqFilename) {
		// Returns the text after the last slash, e.g. "a/b/c.txt" gives "c.txt"; without a slash
		// lastIndexOf is -1 and the whole string is returned. Only '/' counts as a separator.
		return fqFilename.substring(fqFilename.lastIndexOf('/')+1);
	}
	
	// directory operations
	public synchronized String createDirectory(String dirKey) {
		// Synchronized so that concurrent creations do not prune or add to the partition's list at
		// the same time.
		ZipDirDirectory zdd = zdp.getDirectory(dirKey);
		
		// existing managed directory
		if (zdd != null) {
			Trace.trace(TRACE_MASKD, "createDirectory: directory for '"+dirKey+"' already exists");
			return (queryDirectoryPath(dirKey));
		}
		
		// existing unmanaged directory on disk
		File newDirFile = new File(queryDirectoryPath(dirKey));
		// A folder already on disk but not in the partition is returned as is and not registered,
		// so it never counts toward the limit or becomes a prune candidate.
		if (newDirFile.exists()) {
			Trace.trace(TRACE_MASKD, "createDirectory: directory for '"+dirKey+"' already exists (but not part of ZipDir partition)");
			return (queryDirectoryPath(dirKey));
		}
		
		// create new directory, delete sacrificial data if necessary
		ArrayList dirList = zdp.getDirectoryList();
		// Enough directories are removed to leave room for the new one: with maxDirs 5 and 6
		// listed, pruneCount is 6 - 4 = 2; with 3 listed it is negative and the loop does not run.
		int pruneCount = dirList.size() - (zdp.getMaxDirs() - 1);
		Trace.trace(TRACE_MASKD, "createDirectory: pruneCount=" + pruneCount);
		for (int pruned = 0; pruned < pruneCount; pruned++) {
			ZipDirDirectory deleteDir = null;
			boolean foundOne = false;
			
			// The first entry of the list is the one checked for age.
			deleteDir = (ZipDirDirectory) dirList.get(0);
			
			UserContext userContext = UserContext.getCurrentUserContext();
			Calendar currTime = Calendar.getInstance(userContext.getTimeZone(), 
													 userContext.getLocale());

			// The day count is cast to long before multiplying, so 30 days gives 2,592,000,000 ms,
			// beyond the int range; a first entry older than that is chosen.
			if (currTime.getTimeInMillis() - deleteDir.getCreationTime().getTimeInMillis() > ((long)zdp.getDaysToKeep() * DAYS_TO_MILLIS))
				foundOne = true;
			// Otherwise, when any directory has been flagged offloaded, the first flagged entry in
			// list order is chosen; the counter lets this scan be skipped when nothing was
			// offloaded.
			if (!foundOne && (zdp.getNumDataOffloaded() > 0)) {
				for (int i = 0; i < dirList.size(); i++) {
					deleteDir = (ZipDirDirectory) dirList.get(i);
					if (deleteDir.isDataOffloaded()) {
						foundOne = true;
						break;
					}
				}
			}
			
			// If no directory is expired or offloaded, the second entry is removed and the first
			// is left in place. When only one entry exists, that entry is removed.
			if (!foundOne)
				deleteDir = (ZipDirDirectory) dirList.get(dirList.size() > 1 ? 1 : 0);
			// The chosen directory's files are deleted and it is dropped from the partition before
			// the next iteration picks again.
			Trace.trace(TRACE_MASKF, "createDirectory: removing directory for '"+deleteDir.getKey()+"'");
			deleteFile(new File(queryDirectoryPath(deleteDir.getKey())));
			zdp.removeDirectory(deleteDir);
		}

		Trace.trace(TRACE_MASKF, "createDirectory: creating directory for '"+dirKey+"'");
		// The folder is created only after pruning, and it is registered in the partition before
		// the list is persisted.
		newDirFile.mkdirs();
		
		// add new directory to partition
		zdp.addDirectory(dirKey);
		
		// update persistent data
		persist();
		
		return (queryDirectoryPath(dirKey));
	}
	
	public void removeDirectory(String dirKey) {
		// Only the folder's existence on disk is checked; a registered key whose folder is gone
		// returns here and stays registered.
		File dirFile = new File(queryDirectoryPath(dirKey));
		if (!dirFile.exists()) {
			Trace.trace(TRACE_MASKD, "removeDirectory: '"+queryDirectoryPath(dirKey)+"' does not exist");
			return;
		}
		
		// remove all files in directory
		deleteFile(dirFile);
		
		// update ZipDirPartition as needed
		ZipDirDirectory zdd = zdp.getDirectory(dirKey);
		// An unregistered folder is deleted from disk without touching the persisted partition.
		if (zdd != null) {
			zdp.removeDirectory(zdd);
			
			// persist partition
			persist();
		}
	}
	
	// file operations
	public void copyToDirectory(String dirKey, String fqFilename) throws HException {
		File sourceFile = new File(fqFilename);
		if (!sourceFile.exists()) {
			Trace.trace(TRACE_MASKT, "copyToDirectory: file '"+fqFilename+"' not found");
			throw new HException(new FileNotFoundException("file '"+fqFilename+"' not found"));
		}

		String destPath = queryDirectoryPath(dirKey);
		File destDirectory = new File(destPath);
		if (!destDirectory.exists()) {
			Trace.trace(TRACE_MASKT, "copyToDirectory: directory '"+destPath+"' not found");
			throw new HException(new FileNotFoundException("directory '"+destPath+"' not found"));
		}
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		try {
			// The copy keeps the source's last path component as its name and overwrites any file
			// of that name in the directory.
			File destFile = new File(destPath+trimPath(fqFilename));
			Trace.trace(TRACE_MASKD, "copyToDirectory: copying '" + sourceFile.getPath() + "' to '" + destFile.getPath() + "'");
			fis = new FileInputStream(sourceFile);
			fos = new FileOutputStream(destFile);
			
			byte[] buf = new byte[1024];
			int i = 0;
			while ((i=fis.read(buf))!=-1) {
				fos.write(buf, 0, i);
			}
			// Streams are closed here on success and in the catch block on failure, where any
			// exception, including a failed close, is wrapped in HException.
			fos.close();
			fis.close();
		} catch (Exception ex) {
			Trace.trace(TRACE_MASKT, "copyToDirectory: caught exception");
			Trace.trace(TRACE_MASKT, ex);
			closeQuietly(fos);
			closeQuietly(fis);
			throw new HException(ex);
		}
	}
	
	/**
	 * Copies each name on its own and returns those that failed; an empty result means every file
	 * was copied.
	 */
	public List copyToDirectory(String dirKey, List fqFilenames) {
		Iterator iter = fqFilenames.iterator();
		ArrayList failedToCopy = new ArrayList();
		while (iter.hasNext()) {
			String fqFilename = (String)iter.next();
			try {
				copyToDirectory(dirKey, fqFilename);
			} catch (Exception e) {
				failedToCopy.add(fqFilename);
				Trace.trace(TRACE_MASKD, "copyToDirectory: failed copying "+fqFilename);
				Trace.trace(TRACE_MASKD, e);
			}
		}
		return failedToCopy;
	}
	
	/**
	 * The source is deleted only if the copy returns normally, since an exception from
	 * copyToDirectory propagates before the delete.
	 */
	public void moveToDirectory(String dirKey, String fqFilename) throws HException {
		// let copyToDirectory handle exceptions
		copyToDirectory(dirKey, fqFilename);
		(new File(fqFilename)).delete();
	}
	
	/**
	 * Failed moves are collected and returned; their sources are left in place.
	 */
	public List moveToDirectory(String dirKey, List fqFilenames) {
		Iterator iter = fqFilenames.iterator();
		ArrayList failedToMove = new ArrayList();
		while (iter.hasNext()) {
			String fqFilename = (String)iter.next();
			try {
				moveToDirectory(dirKey, fqFilename);
			} catch (Exception e) {
				failedToMove.add(fqFilename);
				Trace.trace(TRACE_MASKD, "moveToDirectory: failed moving "+fqFilename);
				Trace.trace(TRACE_MASKD, e);
			}
		}
		return failedToMove;
	}
	
	public void removeFromDirectory(String dirKey, String filename) {
		// filename is relative to the directory; a missing file is only traced, not reported to
		// the caller.
		File remFile = new File(queryDirectoryPath(dirKey) + filename);
		if (!remFile.exists()) {
			Trace.trace(TRACE_MASKT, "removeFileFromDirectory: file '"+remFile.getPath()+"' not found");
		} else {
			remFile.delete();
		}
	}
	
	public void removeFromDirectory(String dirKey, List filenames) {
		Iterator iter = filenames.iterator();
		File remFile = null;
		
		while (iter.hasNext()) {
			// Each list element is joined as text onto the directory path.
			remFile = new File(queryDirectoryPath(dirKey) + iter.next());
			if (!remFile.exists())
				Trace.trace(TRACE_MASKT, "removeFileFromDirectory: file '"+remFile.getPath()+"' not found");
			else
				remFile.delete();
		}
	}
	
	// zip file operations
	public String queryZipName(String dirKey) {
		// The archive lives inside its own directory and is named after the key, e.g. key "d1"
		// gives "P/d1/d1.zip".
		return queryDirectoryPath(dirKey) + dirKey + ".zip";
	}
	
	public int queryZipSize(String dirKey) throws HException {
		File zipFile = new File(queryZipName(dirKey));
		if (!zipFile.exists()) {
			Trace.trace(TRACE_MASKT, "queryZipSize: zip file for '"+dirKey+"' ("+queryZipName(dirKey)+") not found");
			throw new HException(new FileNotFoundException("file '"+queryZipName(dirKey)+"' not found"));
		}
		return (int)zipFile.length();
	}
	
	public ArrayList queryZipFiles(String dirKey) throws HException {
		// getZipFile returns null for a missing archive, which is turned into HException here; an
		// archive that cannot be opened throws from getZipFile.
		ZipFile zf = getZipFile(dirKey);
		if (zf == null) {
			Trace.trace(TRACE_MASKT, "queryZipFiles: no zipfile");
			throw new HException(new FileNotFoundException("zip file '"+queryZipName(dirKey)+"' not found"));
		}
		// Names are returned as stored, either bare names or full paths depending on the absolute
		// flag used when they were added; the ZipFile is closed on both paths.
		Enumeration enumeration = zf.entries();
		if (!enumeration.hasMoreElements()) {
			Trace.trace(TRACE_MASKF, "queryZipFiles: empty zipfile");
			closeQuietly(zf);
			return new ArrayList();
		} else {
			ArrayList list = new ArrayList();
			while (enumeration.hasMoreElements()) {
				list.add(((ZipEntry)enumeration.nextElement()).getName());
			}
			closeQuietly(zf);
			return list;
		}	
	}
	
	// add fqFilename to Zip in directory dirKey
	// replace indicates whether or not an existing file will be replaced
	// absolute indicates whether or not the full path will be saved
	// throws an exception if something went wrong
	public void addToZip(String dirKey, String fqFilename, boolean replace, boolean absolute) throws HException {
		ArrayList fqFilenames = new ArrayList();
		fqFilenames.add(fqFilename);
		// Any failure of the single file makes this throw, so callers that need the list of failed
		// files should use the List form.
		List failedToZip = addToZip(dirKey, fqFilenames, replace, absolute);
		if (failedToZip.size() > 0) {
			Trace.trace(TRACE_MASKD, "addToZip: unable to add " + fqFilename + " to zip");
			throw new HException("Unable to add " + fqFilename + " to zip");
		}
	}
	
	// add collection of files to zip in directory dirKey
	// replace indicates whether or not files in zip will be replaced if duplicate
	// absolute indicates whether or not the full path will be saved
	// returns which files could not be added
	public List addToZip(String dirKey, List fqFiles, boolean replace, boolean absolute) {
		ArrayList failedFiles = new ArrayList();
		
		// verify directory for dirKey exists
		String destPath = queryDirectoryPath(dirKey);
		File destDirectory = new File(destPath);
		if (!destDirectory.exists()) {
			Trace.trace(TRACE_MASKT, "addToZip: directory '"+destPath+"' not found");
			failedFiles.addAll(fqFiles);
			return failedFiles;
		}
		
		// create new zip file
		File newZip = null;
		ZipOutputStream zos = null;
		try {
			// The new archive is written beside the old one as "<zip>.new" and only renamed into
			// place after it has been closed, so the old archive stays intact while entries are
			// copied.
			newZip = new File(queryZipName(dirKey)+".new");
			zos = new ZipOutputStream(new FileOutputStream(newZip));
			zos.setMethod(ZipOutputStream.DEFLATED);
			zos.setLevel(Deflater.DEFAULT_COMPRESSION);
		} catch(Exception e) {
			Trace.trace(TRACE_MASKT, "Exception trying to open new zipfile");
			Trace.trace(TRACE_MASKT, e);
			failedFiles.addAll(fqFiles);
			return failedFiles;
		}
		
		// copy entries of any old zip into new zip
		ArrayList oldFilenameList = new ArrayList();
		ZipFile oldZip = null;
		try {
			oldZip = getZipFile(dirKey);
		} catch (HException hex) {
			failedFiles.addAll(fqFiles);
			closeQuietly(zos);
			return failedFiles;
		}
		if (oldZip != null) {
			// Incoming entry names are computed as they will be stored, the full path when
			// absolute and the last component otherwise, and sorted because Arrays.binarySearch
			// needs a sorted array.
			String[] filenames = new String[fqFiles.size()];
			for (int i=0; i < fqFiles.size(); i++) {
				if (absolute)
					filenames[i] = (String) fqFiles.get(i);
				else
					filenames[i] = trimPath((String) fqFiles.get(i));
			}
			Arrays.sort(filenames);
			
			try {
				Enumeration enumeration = oldZip.entries();
				while (enumeration.hasMoreElements()) {
					ZipEntry ze = (ZipEntry) enumeration.nextElement();
					// With replace set, an old entry whose name matches an incoming file is
					// dropped so the new file takes its place; without replace every old entry is
					// copied.
					if (replace && (Arrays.binarySearch(filenames, ze.getName()) >= 0)) {
						Trace.trace(TRACE_MASKD, "addToZip: skipping old entry '" + ze.getName() + "' (being replaced)");
						continue;
					} else {
						Trace.trace(TRACE_MASKD, "addToZip: copying old entry '" + ze.getName() + "'...");
						oldFilenameList.add(ze.getName());
						InputStream is = oldZip.getInputStream(ze);
						zip(is, ze, zos);
						is.close();
					}
				}
				// An error while copying old entries fails the whole call: all files are reported
				// failed and the old archive is left unchanged.
				oldZip.close();
			} catch (Exception e) {
				Trace.trace(TRACE_MASKT, "Exception trying to copy to zipfile");
				Trace.trace(TRACE_MASKT, e);
				failedFiles.addAll(fqFiles);
				closeQuietly(oldZip);
				closeQuietly(zos);
				return failedFiles;
			}
		}
		
		// existing filenames in zip
		String[] oldFilenames = null;
		// With no old entries, replace is forced to true so the check below never searches the
		// null oldFilenames array.
		if (oldFilenameList.size() == 0)
			replace = true;
		else {
			oldFilenames = new String[oldFilenameList.size()];
			for (int i=0; i < oldFilenameList.size(); i++)
				oldFilenames[i] = (String) oldFilenameList.get(i);
			Arrays.sort(oldFilenames);
		}
		
		// copy in new files
		Iterator iter = fqFiles.iterator();
		while (iter.hasNext()) {
			String fqFilename = (String)iter.next();
			try {
				String zipName = null; 
				if (absolute)
					zipName = fqFilename;
				else
					zipName = trimPath(fqFilename);

				// Without replace, an incoming file whose name is already in the archive is
				// skipped and is not reported as failed.
				if (!replace && (Arrays.binarySearch(oldFilenames, zipName) >= 0)) {
					// file to be zipped exists in zip and is not being replaced
					continue; 
				}
				
				// get File representation of current fqFilename and verify that it exists
				File sourceFile = new File(fqFilename);
				// A missing or unreadable source is reported failed and the loop goes on; if two
				// incoming files map to the same entry name, putNextEntry throws for the second
				// and that file is reported failed.
				if (!sourceFile.exists()) {
					Trace.trace(TRACE_MASKT, "addToZip: file '"+fqFilename+"' not found");
					throw new FileNotFoundException("file '"+fqFilename+"' not found");
				}
				
				// zip current file
				Trace.trace(TRACE_MASKD, "addToZip: adding '" + zipName + "'...");
				FileInputStream fis = new FileInputStream(sourceFile);
				try {
					zip(fis, new ZipEntry(zipName), zos);
				} finally {
					fis.close();
				}
				
			} catch (Exception e) {
				Trace.trace(TRACE_MASKT, "Exception trying to add " + fqFilename + " to zipfile");
				Trace.trace(TRACE_MASKT, e);
				failedFiles.add(fqFilename);
			}
		}
		
		// Closing writes the zip's central directory. On a failure the new file is discarded,
		// the old zip is kept and every file is reported as failed.
		try {
			zos.close();
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Exception trying to close zipfile");
			Trace.trace(TRACE_MASKT, e);
			newZip.delete();
			failedFiles.clear();
			failedFiles.addAll(fqFiles);
			return failedFiles;
		}
		
		// replace new zip for old
		if (oldZip != null) {
			// The old archive is deleted so that the rename below can take its name.
			File oldZipFile = new File(queryZipName(dirKey));
			oldZipFile.delete();
		}
		// With no old archive, the new file simply takes the zip name.
		newZip.renameTo(new File(queryZipName(dirKey)));
		return failedFiles;
	}
	
	public void moveToZip(String dirKey, String fqFilename, boolean replace, boolean absolute) throws HException {
		// The source is deleted only when addToZip does not throw, that is when no file failed.
		addToZip(dirKey, fqFilename, replace, absolute);
		(new File(fqFilename)).delete();
	}
	
	public List moveToZip(String dirKey, List fqFilenames, boolean replace, boolean absolute) {
		List failedToZip = addToZip(dirKey, fqFilenames, replace, absolute);
		Iterator iter = fqFilenames.iterator();
		while (iter.hasNext()) {
			String fqFilename = (String)iter.next();
			// Sources listed as failed are kept; a file skipped because replace was false and an
			// entry of that name existed is not in the failed list, so it is deleted too.
			if (!failedToZip.contains(fqFilename)) {
				(new File(fqFilename)).delete();
			} else {
				Trace.trace(TRACE_MASKD, "moveToZip: zip failure, not deleting "+fqFilename);
			}
		}
		return failedToZip;
	}
	
	public void removeFromZip(String dirKey, String filename) throws HException {
		ArrayList filenames = new ArrayList();
		filenames.add(filename);
		// Delegates to the list form with one name.
		removeFromZip(dirKey, filenames);
	}
	
	public void removeFromZip(String dirKey, List filenames) throws HException {
		ZipFile oldZip = null;
		try {
			// A missing archive leads to HException below, while an archive that exists but cannot
			// be opened makes this method return without error.
			oldZip = getZipFile(dirKey);
		} catch (HException hex) {
			return;
		}
		if (oldZip == null) {
			Trace.trace(TRACE_MASKT, "removeFromZip: no zipfile");
			throw new HException(new FileNotFoundException("file '"+queryZipName(dirKey)+"' not found"));
		}
		
		ZipOutputStream zos = null;
		try {
			// convert filenames to String[]
			String[] filenameArray = new String[filenames.size()];
			for (int i=0; i < filenames.size(); i++) {
				filenameArray[i] = (String) filenames.get(i);
			}
			// Names must match entry names exactly as stored; the array is sorted for
			// binarySearch, and names not found in the archive are ignored.
			Arrays.sort(filenameArray);
			
			// create new zip file
			File newZip = new File(queryZipName(dirKey)+".new");
			zos = new ZipOutputStream(new FileOutputStream(newZip));
			zos.setMethod(ZipOutputStream.DEFLATED);
			zos.setLevel(Deflater.DEFAULT_COMPRESSION);
			
			// copy entries without removed entries
			Enumeration enumeration = oldZip.entries();
			while (enumeration.hasMoreElements()) {
				ZipEntry ze = (ZipEntry) enumeration.nextElement();
				if (Arrays.binarySearch(filenameArray, ze.getName()) < 0) {
					// old entry is not to be removed, copy to new zip
					Trace.trace(TRACE_MASKD, "removeFromZip: keeping '" + ze.getName() + "'...");
					InputStream is = oldZip.getInputStream(ze);
					zip(is, ze, zos);
					is.close();
				} else {
					Trace.trace(TRACE_MASKD, "removeFromZip: removing '" + ze.getName() + "'...");
				}
			}
			// The output is closed before the old archive is deleted and the new one renamed, so a
			// failure up to this point leaves the old archive in place.
			zos.close();
			oldZip.close();
			
			// replace old zip with new zip file
			File oldZipFile = new File(queryZipName(dirKey));
			oldZipFile.delete();
			newZip.renameTo(new File(queryZipName(dirKey)));
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Exception trying to update zipfile");
			Trace.trace(TRACE_MASKT, e);
			closeQuietly(zos);
			closeQuietly(oldZip);
			throw new HException(e);
		}
	}
	
	public void removeZip(String dirKey) {
		// Deletes the file named after the key with ".zip" from the key's directory; a missing
		// archive is only traced.
		removeFromDirectory(dirKey, trimPath(queryZipName(dirKey)));
	}
	
	// data offloaded
	public void dataOffloaded(String dirKey) throws HException {
		// Only registered directories can be flagged; the flag and the partition's offload counter
		// both feed the pruning choice in createDirectory.
		ZipDirDirectory zdd = zdp.getDirectory(dirKey);
		if (zdd != null) {
			zdd.setDataOffloaded(true);
			// The counter is incremented on each call.
			zdp.setNumDataOffloaded(zdp.getNumDataOffloaded() + 1);
			persist();
		} else {
			Trace.trace(TRACE_MASKT, "dataOffloaded: ZipDirDirectory object not found for '"+dirKey+"'");
			throw new HException(new FileNotFoundException("directory '"+queryDirectoryPath(dirKey)+"' not found"));
		}
	}
	
	public boolean isDataOffloaded(String dirKey) {
		// When the counter is zero no directory can be flagged, so the lookup is skipped; an
		// unknown key also returns false.
		if (zdp.getNumDataOffloaded() == 0)
			return false;
		ZipDirDirectory zdd = zdp.getDirectory(dirKey);
		if (zdd != null) {
			return zdd.isDataOffloaded();
		} else {
			Trace.trace(TRACE_MASKT, "isDataOffloaded: ZipDirDirectory object not found for '"+dirKey+"'");
		}
		return false;
	}
	
	private void closeQuietly(Closeable c) {
		// Accepts null so callers can close streams that were never opened; close errors are
		// traced and swallowed so the original exception is the one propagated.
		if (c == null)
			return;
		try {
			c.close();
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, e);
		}
	}

	// private zip utility methods
	private ZipFile getZipFile(String dirKey) throws HException {
		// Returns null when the archive does not exist, which callers treat as "no archive", and
		// throws HException when it exists but ZipFile cannot open it.
		File f = new File(queryZipName(dirKey));
		if (!f.exists()) {
			Trace.trace(TRACE_MASKT, "getZipFile: zipfile for '"+dirKey+"' not found");
			return null;
		}
		ZipFile zf = null;
		try {
			zf = new ZipFile(f);
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT, "Exception trying to access zipfile");
			Trace.trace(TRACE_MASKT, e);
			throw new HException(e);
		}
		return zf;
	}
	
	private void zip(InputStream is, ZipEntry zipEntry, ZipOutputStream zos) throws Exception {
		// The entry is not closed here; the next putNextEntry or the stream's close finishes it,
		// and the caller closes the input stream.
		zos.putNextEntry(zipEntry);
		byte[] buf = new byte[1024];
		int i = 0;
		while ((i=is.read(buf)) != -1) {
			zos.write(buf, 0, i);
		}   
	}
}
