/*
 * Packs a fixed set of files into a ZIP archive on a caller's stream, and unpacks such an archive
 * back onto disk. saveUpgradeData writes a placeholder entry first. It then adds one entry per
 * listed file that exists, naming each entry by the short name and reading from the path
 * CertUtils.getFQFileName resolves. restoreUpgradeData reads entries in stream order, skips names
 * that carry path parts as well as the placeholder, and overwrites each resolved target file. Both
 * methods wrap any IOException in UpgradeDataException, and versionLevel is only traced.
 */
package com.ibm.hwmca.fw.certs;

import com.ibm.hwmca.fw.upgrddat.UpgradeData;
import com.ibm.hwmca.fw.upgrddat.UpgradeDataException;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class CertMgtUpgradeData implements UpgradeData
{
	private static final String TRACE_MASKT = "XCRTUPDT";
	private static final String TRACE_MASKF = "XCRTUPDF";
	private static final String TRACE_MASKD = "XCRTUPDD";

	/**
	 * Written first by save and ignored by restore, so every archive has at least one entry even
	 * when none of the listed files exist; ZipOutputStream rejects an archive with no entries.
	 */
	private static final String DUMMY_ENTRY = "Dummy Entry";

	public CertMgtUpgradeData() throws UpgradeDataException
	{
		Trace.trace(TRACE_MASKT, "<-> CertMgtUpgradeData()");
	}

	/**
	 * Only traces the arguments, each preceded by a space, e.g. "a b" gives " a b".
	 */
	public static void main(String[] args)
	{
		StringBuffer argsLine = new StringBuffer();
		for (int i = 0; i < args.length; i++)
		{
			argsLine.append(' ');
			argsLine.append(args[i]);
		}
		Trace.trace(TRACE_MASKD, new StringBuffer().append("main() called with the following parameters :").append(argsLine.toString()).toString());
	}

	public String getUpgradeDataVersion() throws UpgradeDataException
	{
		final String result = "00001";
		Trace.trace(TRACE_MASKT, "-> getUpgradeDataVersion()");
		Trace.trace(TRACE_MASKT, new StringBuffer().append("<- getUpgradeDataVersion() returning ").append(result).append(".").toString());
		return result;
	}

	public void saveUpgradeData(OutputStream streamNameOut) throws UpgradeDataException
	{
		byte[] buf = null;
		ZipOutputStream zipOut = null;
		List filesToSave = null;
		String fileNameToSave = null;
		FileInputStream fileToSave = null;
		boolean putEntry = false;
		String absoluteFileNameToSave = null;

		Trace.trace(TRACE_MASKT, new StringBuffer().append("-> saveUpgradeData(").append(streamNameOut).append(")").toString());
		try
		{
			// Pushes any bytes already buffered in the caller's stream out ahead of the ZIP data
			// that follows.
			streamNameOut.flush();
			zipOut = new ZipOutputStream(streamNameOut);
			Trace.trace(TRACE_MASKF, new StringBuffer().append("Created ZIP output stream").toString());
			zipOut.putNextEntry(new ZipEntry(DUMMY_ENTRY));
			zipOut.closeEntry();
			filesToSave = getConfigFileNames();
			buf = new byte[1024];
			Iterator i = filesToSave.iterator();
			while (i.hasNext())
			{
				try
				{
					// Reset on every pass so the finally block never closes the previous file or
					// closes an entry that was not opened, including when a missing file triggers
					// continue.
					fileToSave = null;
					putEntry = false;
					fileNameToSave = (String)i.next();
					absoluteFileNameToSave = CertUtils.getFQFileName(fileNameToSave);
					try
					{
						fileToSave = new FileInputStream(absoluteFileNameToSave);
						Trace.trace(TRACE_MASKF, new StringBuffer().append("Opened file ").append(absoluteFileNameToSave).append(".").toString());
					}
					catch (FileNotFoundException e)
					{
						Trace.trace(TRACE_MASKF, new StringBuffer().append("File not found : ").append(absoluteFileNameToSave).toString());
						continue;
					}
					// The entry is named by the short name, not the absolute path, so restore
					// re-resolves it through CertUtils.getFQFileName on the target system.
					zipOut.putNextEntry(new ZipEntry(fileNameToSave));
					putEntry = true;
					int len = 0;
					// read returns -1 only at end of file; a zero-length read is skipped without
					// writing.
					while ((len = fileToSave.read(buf)) >= 0)
					{
						if (len > 0)
						{
							zipOut.write(buf, 0, len);
							Trace.trace(TRACE_MASKF, new StringBuffer().append("Wrote ").append(len).append(" bytes.").toString());
						}
					}
				}
				finally
				{
					// Runs on success, on continue and on IOException, so each opened file is
					// closed and each started entry is ended.
					if (fileToSave != null)
					{
						fileToSave.close();
					}
					if (putEntry)
					{
						zipOut.closeEntry();
					}
				}
			}
			// Writes the central directory but leaves the caller's stream open.
			zipOut.finish();
		}
		catch (IOException e)
		{
			Trace.trace(TRACE_MASKF, new StringBuffer().append("IOException occurred : ").append(e).toString());
			throw new UpgradeDataException(e);
		}
		Trace.trace(TRACE_MASKT, "<- saveUpgradeData(...)");
	}

	public void restoreUpgradeData(InputStream streamNameIn, String versionLevel) throws UpgradeDataException
	{
		ZipEntry currentEntry = null;
		String currentEntryName = null;
		File currentFile = null;
		FileOutputStream fileOut = null;
		ZipInputStream zipInput = null;
		String currentAbsoluteFileName = null;

		Trace.trace(TRACE_MASKT, new StringBuffer().append("-> restoreUpgradeData(").append(streamNameIn).append(", ").append(versionLevel).append(")").toString());
		try
		{
			// The caller's stream is wrapped but never closed here.
			zipInput = new ZipInputStream(streamNameIn);
			byte[] readBuffer = new byte[1024];
			while ((currentEntry = zipInput.getNextEntry()) != null)
			{
				currentEntryName = currentEntry.getName();
				// Rejects names such as "../server.key" or "a/server.key" so that every written
				// file lands where getFQFileName puts a bare name.
				if (!isPlainFileName(currentEntryName))
				{
					Trace.trace(TRACE_MASKF, new StringBuffer().append("Skipping zip entry with unexpected name :").append(currentEntryName).toString());
					continue;
				}
				if (!currentEntryName.equals(DUMMY_ENTRY))
				{
					currentAbsoluteFileName = CertUtils.getFQFileName(currentEntryName);
					Trace.trace(TRACE_MASKF, new StringBuffer().append("Zip entry name is :").append(currentEntryName).toString());
					currentFile = new File(currentAbsoluteFileName);
					// The old file is deleted before writing; the stream below would also truncate
					// it.
					if (currentFile.exists())
					{
						currentFile.delete();
						Trace.trace(TRACE_MASKF, new StringBuffer().append("Deleted existing file ").append(currentAbsoluteFileName).append(".").toString());
					}
					try
					{
						fileOut = null;
						fileOut = new FileOutputStream(currentFile);
						int bytesRead = 0;
						// ZipInputStream.read returns -1 at the end of the current entry, not of
						// the whole archive, so the outer loop moves on to the next entry.
						while ((bytesRead = zipInput.read(readBuffer)) >= 0)
						{
							if (bytesRead > 0)
							{
								fileOut.write(readBuffer, 0, bytesRead);
								Trace.trace(TRACE_MASKF, new StringBuffer().append("Wrote ").append(bytesRead).append(" bytes.").toString());
							}
						}
					}
					finally
					{
						if (fileOut != null)
						{
							fileOut.close();
						}
					}
					Trace.trace(TRACE_MASKF, new StringBuffer().append("File size written is :").append(currentEntry.getSize()).toString());
				}
			}
		}
		catch (IOException e)
		{
			Trace.trace(TRACE_MASKF, new StringBuffer().append("IOException occurred: ").append(e).toString());
			throw new UpgradeDataException(e);
		}
		Trace.trace(TRACE_MASKT, "<- restoreUpgradeData(...");
	}

	/**
	 * True only when the name has no directory part: "server.key" passes, while "", ".", ".." and
	 * "x/server.key" fail because File.getName returns just "server.key" for the last one.
	 */
	private static boolean isPlainFileName(String name)
	{
		return (name != null) && (name.length() > 0) && !name.equals(".") && !name.equals("..") && new File(name).getName().equals(name);
	}

	/**
	 * Builds a new list on each call; entries are saved in this order.
	 */
	private static List getConfigFileNames()
	{
		ArrayList result = null;
		result = new ArrayList();
		result.add("server.crt");
		result.add("signing_chain.crts");
		result.add("server.key");
		result.add("pending.server.key");
		result.add("hmc_ssl.conf");
		return result;
	}

}
