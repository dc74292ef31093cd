package com.ibm.hwmca.base.updates;

import com.ibm.hwmca.fw.util.RootProcess;
import com.ibm.hwmca.fw.util.Trace;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class extends the Java File class in order to be able to perform disk
 * operations on restrictive portions of disk. Some file system trees can only
 * be changed by root, so for paths outside the "safe" trees this class runs
 * the actmUtil.pl script through RootProcess to do the disk operation.
 * 
 * The purpose here is to be as invisible to the users as possible. They should
 * be able to treat this as a normal file as much as possible and only need to
 * reference this PatchFile class where the implementation may be different.
 */
public class PatchFile extends File {

    /*
     * Trace constants:
     */
    private static final String TRACE_MASKT = "XMCLFILT";
    private static final String TRACE_MASKF = "XMCLFILF";
    private static final String TRACE_MASKD = "XMCLFILD";

    /**
     * Name of the Perl script that we will launch as root in order to perform
     * some of the file system disk i/o operations.
     */
    private static final String PATCH_UTIL_SCRIPT_NAME = "actmUtil.pl";

    /**
     * Integer code for the doPatchUtil method per actmUtil.pl interface to
     * tell it to check whether the target exists.
     */
    private static final int UTIL_CMD_EXISTS = 1;

    /**
     * Integer code for the doPatchUtil method per actmUtil.pl interface to
     * tell it to do a mkdirs on this target.
     */
    private static final int UTIL_CMD_MKDIRS = 2;

    /**
     * Integer code for the doPatchUtil method per actmUtil.pl interface to
     * tell it to do a delete on this target.
     */
    private static final int UTIL_CMD_DELETE = 3;

    /**
     * Integer code for the doPatchUtil method per actmUtil.pl interface to
     * tell it to check whether the target is a directory. A return code of 0
     * means the target is a directory.
     */
    private static final int UTIL_CMD_ISDIR = 4;

    /**
     * Integer code for the doPatchUtil method per actmUtil.pl interface to
     * tell it to set the owner, group and permission flags of the target.
     */
    private static final int UTIL_CMD_PERMS = 5;

    /**
     * List of the file system trees that we allow to be accessed through the
     * normal File class APIs. The default entry is replaced by the value of
     * the CONSOLE_PATH system property when that property is set.
     */
    private static final String[] SAFE_TREES = { "/console/"
                                               };

    static {
        String consolePath = System.getProperty("CONSOLE_PATH");
        if (null != consolePath) {
            SAFE_TREES[0] = consolePath;
        }
    }


    /**
     * Determines whether or not to do the requested file operation by using the
     * Java standard version of the File operation. This is true when the path
     * of this file is within one of the safe trees; otherwise the operation is
     * done through a root call to the actmUtil.pl script.
     */
    private boolean doViaJava;
    
    
    /**
     * Standard ctor.
     * 
     * @param pathname = path to the file that you wish to reference
     */
    public PatchFile(String pathname) {
        super(pathname);
        this.doViaJava = isPathSafe();
    }

    public PatchFile(String parent, String child) {
        super(parent, child);
        this.doViaJava = isPathSafe();
    }

    public PatchFile(File parent, String child) {
        super(parent, child);
        this.doViaJava = isPathSafe();
    }

    /**
     * Check to see if the path to this file object is in a portion of the
     * disk/file system that we know we can use with impunity.
     * 
     * @return true if this is a "safe" location for the file.
     * @return false if this file location is potentially dangerous and should
     *         use different, root-sanctioned mechanisms.
     */
    private boolean isPathSafe() {
        boolean isSafe = false;
        String path = this.getPath();

        for (int i = 0; i < PatchFile.SAFE_TREES.length; i++) {
            // If the length of path String is at least as long as the tree
            int testLength = PatchFile.SAFE_TREES[i].length();
            if (testLength <= path.length()) {
                String testName = path.substring(0, testLength);
                if (testName.equals(PatchFile.SAFE_TREES[i])) {
                    isSafe = true;
                    break;
                }
            }
        }

        Trace.trace(PatchFile.TRACE_MASKT, new StringBuffer().append("<> PatchFile.isPathSafe(").append(path)
                                                              .append(") - ")
                                                              .append(isSafe)
                                                              .toString());
        return isSafe;
    }

    /**
     * Check to see if the path to this file object is in a portion of the
     * disk/file system that we know we can use with impunity. Note that this is
     * a public static method that can be invoked even without instantiating a
     * new File.
     * 
     * @param path - the file system path that we want to test.
     * @return true if this is a "safe" location for the file.
     * @return false if this file location is potentially dangerous and should
     *         use different, root-sanctioned mechanisms.
     */
    public static boolean isPathSafe(String path) {
        boolean isSafe = false;
        for (int i = 0; i < PatchFile.SAFE_TREES.length; i++) {
            // If the length of path String is at least as long as the tree
            int testLength = PatchFile.SAFE_TREES[i].length();
            if (testLength <= path.length()) {
                String testName = path.substring(0, testLength);
                if (testName.equals(PatchFile.SAFE_TREES[i])) {
                    isSafe = true;
                    break;
                }
            }
        }

        Trace.trace(PatchFile.TRACE_MASKT, new StringBuffer().append("<> PatchFile.isPathSafe(").append(path)
                                                              .append(") - ")
                                                              .append(isSafe)
                                                              .toString());
        return isSafe;
    }

    /**
     * @see java.io.File#delete()
     */
    public boolean delete() {
        if (this.doViaJava) {
            return super.delete();
        } else {
            String args = new StringBuffer().append("-target=").append(this.getPath())
                                            .toString();

            // 0 for delete is success
            return 0 == this.doPatchUtil(PatchFile.UTIL_CMD_DELETE, new String[] { args });
        }
    }

    /**
     * @see java.io.File#exists()
     */
    public boolean exists() {
        if (this.doViaJava) {
            return super.exists();
        } else {
            String args = new StringBuffer().append("-target=").append(this.getPath())
                                            .toString();

            // 0 for exists is true, anything else is false
            return 0 == this.doPatchUtil(PatchFile.UTIL_CMD_EXISTS, new String[] { args });
        }
    }

    /**
     * @see java.io.File#mkdirs()
     */
    public boolean mkdirs() {
        boolean success = false; // presume failure
        if (this.doViaJava) {
            success = super.mkdirs();

            // if super's mkdirs returned true, that means it worked and
            // we are done. If it returned false, but the file already existed,
            // then it is because it was already there. In this case, we will
            // return true.
            if (!success) {
                success = super.isDirectory();
            }
        } else {
            String args = new StringBuffer().append("-target=").append(this.getPath())
                                            .toString();

            int rc = this.doPatchUtil(PatchFile.UTIL_CMD_MKDIRS, new String[] { args });

            // On success, we get back 0 if we had to make the directories, or
            // 1 if we did not need to make them. In either case, having the
            // return code be equal to either of these means we will turn around
            // and return true. All other return codes return false.
            if ((0 == rc) || (1 == rc)) {
                success = true;
            }
        }

        return success;
    }

    /**
     * @see java.io.File#isDirectory()
     */
    public boolean isDirectory() {
        boolean success = false; // presume failure
        if (this.doViaJava) {
            success = super.isDirectory();
        } else {
            String args = new StringBuffer().append("-target=").append(this.getPath())
                                            .toString();
            int rc = this.doPatchUtil(PatchFile.UTIL_CMD_ISDIR, new String[] { args });

            // Only a return code of 0 means the target is a directory.
            if (0 == rc) {
                success = true;
            }
        }

        return success;
    }

    /**
     * Set the owner, group and permission flags on this file or directory
     * through the actmUtil.pl script. Null or empty values are left unchanged;
     * if all are empty, nothing is done.
     * 
     * @param owner - String for the owner name
     * @param group - String for the group name
     * @param flags - file flags string
     * @return true only if the script reported success
     */
    public boolean setFilePermissions(String owner, String group, String flags) {
        boolean success = false;

        if (null == owner) {
            owner = "";
        }
        if (null == group) {
            group = "";
        }
        if (null == flags) {
            flags = "";
        }


        List options = new ArrayList();

        // Only the values that were given are passed on to the script, each as one argument
        if (!owner.equals("")) {
            options.add(new StringBuffer().append("owner=")
                                          .append(owner)
                                          .toString());
        }
        if (!group.equals("")) {
            options.add(new StringBuffer().append("group=")
                                          .append(group)
                                          .toString());
        }
        if (!flags.equals("")) {
            options.add(new StringBuffer().append("flags=")
                                          .append(flags)
                                          .toString());
        }

        if (options.isEmpty()) {
            Trace.trace(PatchFile.TRACE_MASKF, "<> PatchFile.setFilePermissions() - no change specified");
        } else {
            options.add(0, new StringBuffer().append("-target=").append(this.getPath())
                                             .toString());
            int rc = this.doPatchUtil(PatchFile.UTIL_CMD_PERMS, (String[]) options.toArray(new String[0]));

            // Only 0 means success on this call.
            if (0 == rc) {
                success = true;
            }
        }

        Trace.trace(PatchFile.TRACE_MASKT, new StringBuffer().append("<> PatchFile.setFilePermissions(")
                                                             .append(this.getPath())
                                                             .append(",")
                                                             .append(owner)
                                                             .append(",")
                                                             .append(group)
                                                             .append(",")
                                                             .append(flags)
                                                             .append(") - ")
                                                             .append(success)
                                                             .toString());


        return success;
    }

    /**
     * This method sets up and issues a call to the actmUtil.pl script
     * using the RootProcess methods. This will perform the specific
     * command that is requested - with all of the parameters for the command as
     * specified.
     * 
     * @param cmd - command to perform
     * @param args - arguments for that command
     * @return the return code from the script, or 999 if the script could not
     *         be run.
     */
    private int doPatchUtil(int cmd, String[] args) {
        Trace.trace(PatchFile.TRACE_MASKT, new StringBuffer().append("-> PatchFile.doPatchUtil() - cmd = ")
                                                             .append(cmd)
                                                             .append(", args = [")
                                                             .append(String.join(" ", args))
                                                             .append("]")
                                                             .toString());

        /*
         * if we cannot launch the script we are trying to call, or failed
         * launching the script, then return 999 as our return code.
         */
        int rc = 999;

        new RootProcess();

        // Assemble the command - command and args to the actmUtil.pl script, each value one argument.
        List theCommand = new ArrayList(Arrays.asList(args));
        theCommand.add(0, PatchFile.PATCH_UTIL_SCRIPT_NAME);
        theCommand.add(1, new StringBuffer().append("-command=")
                                            .append(cmd)
                                            .toString());

        /*
         * Attempt to launch the script and deal with the errors that it throws
         * if it has a problem.
         */
        try {
            rc = RootProcess.executeProgram((String[]) theCommand.toArray(new String[0]));
        } catch (IOException ioe) {
            Trace.trace(PatchFile.TRACE_MASKF,
                    new StringBuffer().append("   PatchFile.doPatchUtil() - exception throw by RootProcess.executeProgram(): ")
                                      .append(ioe.getMessage())
                                      .toString());
        }

        Trace.trace(PatchFile.TRACE_MASKT,
                new StringBuffer().append("<- PatchFile.doPatchUtil() - rc = ")
                                  .append(rc)
                                  .toString());

        return rc;
    }
}
