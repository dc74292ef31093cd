package com.ibm.hwmca.fw.util.auimlcvt.help;

import com.ibm.hwmca.base.util.BaseFileControl;
import com.ibm.hwmca.fw.util.Trace;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
   This class provides a utility to discover the location of the help
   file for the HTML agent based on the name of the Auiml file which
   we are processing
 */
public class HelpRecordUtility
{

  private static final String TRACE_MASK = "CVTHRU";
  /**
   * These build the masks "XCVTHRUT", "XCVTHRUF" and "XCVTHRUD".
   */
  private static final String TRACE_MASKT = "X" + TRACE_MASK + "T";
  private static final String TRACE_MASKF = "X" + TRACE_MASK + "F";
  private static final String TRACE_MASKD = "X" + TRACE_MASK + "D";

  private HelpRecordUtility ()
  {
    // Private constructor not used
  }

  //sorted set of helpRecord
  private static Set helpRecords;

  /**
     This method parses a single help plugin book file and
     extracts the helpRecords in it. The helpRecords are returned
     in a List.
     @param pluginFile The help plugin file
     @return List of HelpRecord's contained in the help plugin file
   */
  private static List parseHelpPluginFile (File pluginFile)
  {
    List records = new ArrayList ();

    // no location until a "#location=" line is read
    String location = "";

    BufferedReader br = null;

    try
    {
      // open the file
      br = new BufferedReader (new FileReader (pluginFile));

      String s;

      // read in each line of the file.
      while ((s = br.readLine ()) != null)
      {
        s = s.trim ();
        // Each location line overwrites the location of every record read so far. Records are also
        // created with the current location. So every record in a file ends with the last
        // "#location=" value.
        if (s.startsWith ("#location="))
        {
          // get the location
          location = s.substring ("#location=".length ());

          // set the location in all existing records
          int recordsLength = records.size ();
          for (int i = 0; i < recordsLength; i++)
          {
            HelpRecord hr = (HelpRecord) records.get (i);
            hr.setLocation (location);
            records.set (i, hr);
          }
        }
        else if (!s.equals ("") && !s.startsWith ("#"))
        {
          // skip comments and blank lines
          StringTokenizer st = new StringTokenizer (s);
          // Lines that do not have exactly two whitespace-separated tokens are ignored without
          // trace.
          if (st.countTokens () == 2) {
            // get the name and status
            String fileName = st.nextToken ();
            // Convert slashes to periods
            fileName = fileName.replace ('/', '.');
            // "help/disk/view.toc" becomes "help.disk.view" once the ".toc" below is removed.
            fileName = fileName.replace ('\\', '.');

            // strip off trailing ".toc"
            if (fileName.endsWith (".toc"))
            {
              fileName = fileName.substring (0, fileName.length () - ".toc".length ());
            }

            String status = st.nextToken ();

            // create the new help record
            HelpRecord hr = null;
            try
            {
              // A record the constructor rejects is traced and skipped; the other lines are still
              // read.
              hr = new HelpRecord (location, fileName, status);

              // add the new record to the list
              records.add (hr);
            }
            catch (Exception e)
            {
              Trace.trace (TRACE_MASKF, "Invalid entry: " + hr +
                           "[" + e.getMessage () + "]");
            }
          }

        }
      }
    }
    catch (Exception e)
    {
      Trace.trace (TRACE_MASKF,
                   "Exception parsing the help plugin file: " + pluginFile);
      Trace.trace (TRACE_MASKF, e);
    }
    finally
    {
      // close the buffered reader
      try
      {
        if (br != null)
        {
          br.close ();
        }
      }
      catch (Exception e)
      {
        Trace.trace (TRACE_MASKF, "Caught expected exception closing " +
                     "buffered reader: " + e.getMessage ());
      }

      // A file whose final location is empty yields no records. After a read error, records
      // already parsed are kept only if a location was seen.
      if (location.equals (""))
      {
        records.clear ();
      }

    }
    return records;
  }

  /**
     This method loads an internal cache of all of the HelpRecord's
     from the help plugin files.
   */
  private static void loadHelpRecords ()
  {
    // create a new set to store the helpRecords  (sorted set).
    helpRecords = new TreeSet ();

    // get the directory of all of the help/toc files,
    // falling back to the default path if the lookup fails
    String filePath;
    try
    {
      // Any failure to look up the configured path, including errors, falls back to the relative
      // default.
      filePath = BaseFileControl.getFilePath ("pluginbooks");
    }
    catch (Throwable t)
    {
      filePath = "data/plugins/help";
    }
    File pluginDir = new File (filePath);

    // get a list of the help plugins
    File[] helpPlugins = pluginDir.listFiles ();
    // listFiles returns null when the path is not a readable directory. The cache then stays empty
    // but counts as loaded.
    if (helpPlugins != null)
    {
      int helpPluginsLength = helpPlugins.length;

      // for each help plugin in the list
      for (int i = 0; i < helpPluginsLength; i++)
      {
        // Every entry in the directory is parsed. One that cannot be read contributes no records.
        List records = parseHelpPluginFile (helpPlugins[i]);

        // add all of the help records from this help plugin to the list
        helpRecords.addAll (records);
      }
    }

  }

  /**
     This method looks up the help file location  for the given
     component with a given file name.
     @param componentName the Auiml component from which you wish to
     discover the associated help file.
     @return the location of the help file associated with a component
   */
  public static String getHelpFileLocation(String componentName)
  {
    // lazy initialization of the help records
    if (helpRecords == null)
    {
      // Records are read once per JVM; plugin file changes after the first lookup are not seen.
      loadHelpRecords ();
    }

    Iterator iterator = helpRecords.iterator ();

    // for each helpRecord in the sorted set
    while (iterator.hasNext ())
    {
      // get the next helpRecord
      HelpRecord hr = (HelpRecord) iterator.next ();
      // Prefix match, so "help.disk" matches component "help.disk.view". The first match in sorted
      // order wins when several prefixes match.
      if (componentName.startsWith (hr.getFileName ()))
      {
        if (hr.isExcluded ())
        {
          // An excluded record returns the same blank result as no match and stops the search.
          return "";   // no help file marked EXCLUDED
        }
        return hr.getLocation ();
      }

    }

    // return blank if none is found
    return "";

  }

  /**
     This method can be run from the command line for debugging
     purposes only. It simply outputs the information about the
     help records.
   */
  public static void main (String[] args)
  {

    // Always reloads, replacing any cached set.
    loadHelpRecords ();

    Iterator iterator = helpRecords.iterator ();

    // for each helpRecord in the sorted set
    while (iterator.hasNext ())
    {
      System.out.println (iterator.next ());
    }
  }

}
