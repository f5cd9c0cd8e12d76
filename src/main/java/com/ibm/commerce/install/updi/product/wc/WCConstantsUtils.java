package com.ibm.commerce.install.updi.product.wc;

import com.ibm.ws.install.ni.framework.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;
import com.ibm.ws.install.ni.framework.utils.URIUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URISyntaxException;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;

/**
 * 
 * This class provides various utility methods
 */ 
public class WCConstantsUtils
{
	// private members
	private static boolean bDebug = false;
	private static boolean bSilent = false;
	// open debug scopes, innermost last
	private static Vector vDebugScopes = new Vector();
	
	// Miscellaneous Static Constants
	public static final String S_COMMERCE_NULL_INSTANCE = "Product Only";
	public static final String S_INSTANCE_TYPE_COMMERCE = "commerce";
    public static final String S_INSTANCE_TYPE_PAYMENTS = "payments";
	public static final String S_INSTANCE_COMMERCE_NAME = "WC_";
    public static final String S_INSTANCE_PAYMENTS_NAME = "_Commerce_Payments_App";
	public static final String S_INSTANCE_EAR_EXTENSION = ".ear";
	public static final String S_COMMERCE_INSTANCES_RELATIVE_PATH = "instances";
    public static final String S_PROPERTIES_VERSION_RELATIVE_PATH = "properties/version";
	public static final String S_COMMERCE_PRODUCT_FILE_RELATIVE_PATH = "properties/version/COMMERCE.product";
    public static final String S_COMMERCE_BIN_RELATIVE_PATH = "bin";
	public static final String S_COMMERCE_CREATE_INSTANCE_PROPERTY_FILE_RELATIVE_PATH = "properties/createInstance.properties";
	public static final String S_COMMERCE_INSTANCE_FILE_RELATIVE_PATH = S_COMMERCE_INSTANCES_RELATIVE_PATH + PlatformConstants.getCurrentOSFSPathSeparator() + "wcs_instances";
	public static final String S_COMMERCE_INSTANCE_XML_FILE_RELATIVE_PATH = "xml";
	public static final String S_RELATIVE_COMPONENTMAP_REPOSITORY_PATH_V6 = "properties/version/install/6.0.0.0/backup/componentmaps";
	public static final String S_RELATIVE_BACKUP_PATH_V6 = "properties/version/update/backup";
	public static final String S_RELATIVE_PRODUCT_BACKUP_REPOSITORY_PATH_V6 = "properties/version/install/6.0.0.0/backup";
	public static final String S_INSTANCE_TEMP_PATH_RELATIVE_PATH = "wcupdate";
	public static final String S_DOT_SH = ".sh";
	public static final String S_DOT_BAT = ".bat";
	public static final String S_COMMERCE_NON_ROOT_SCRIPT = "wcnonroot.sh";	
	public static final String S_SELECTED_INSTANCE_MACRO = "$NIFP{selectedproduct.instancename}";
	public static final String S_COMMERCE_NON_ROOT_USER_MACRO = "$NIFP{selectedproduct.wcsuser}";
	public static final String S_IS_BACKUP_PACKAGE_MACRO = "$NIFP{packageinfo.isbackuppackage}";
	public static final String S_SILENT_INSTALL_FLAG = "$ITB:P{wsglobalinstallconstantsProductBean.silentInstall}";
	public static final String S_DEBUG_FLAG = "$ITB:W{update.debug}";
	public static final String S_RESPONSE_FILE_INSTANCE_NAME_MACRO = "$ITB:W{update.instancename}";
	public static final String S_RESPONSE_FILE_DB_UPDATE_MACRO = "$ITB:W{update.db}";
	public static final String S_RESPONSE_FILE_WAS_SECURITY_ENABLE_MACRO = "$ITB:W{update.wassecurityenable}";
	public static final String S_RESPONSE_FILE_WAS_USER_ID_MACRO = "$ITB:W{update.wasuserid}";
	public static final String S_RESPONSE_FILE_WAS_USER_PASSWORD_MACRO = "$ITB:W{update.wasuserpassword}";
	public static final String S_UNIX = "aix;solaris;linux";
	public static final String S_INSTANCE_UPDATE_PREREQ_MACRO = "$NIFP{instanceupdateprereq.flag}";
	public static final String S_LOG_INFO_TAB = "I" + "\t";
	public static final String S_LOG_SEVERE_TAB = "S" + "\t";
	
	/**
	 * Creates an ant default logger.  Sets the msg output level to be "INFO" level
	 * @param logfile - logfile name
	 * @param install_logpath - logfile directory for component install
	 * @param uninstall_logpath - logfile directory for component uninstall
	 * @param component - component name
	 * @param bInstall - boolean flag to indicate install/uninstall
	 * @param installToolkitBridge - instance of the installToolkitBridge
	 * @return DefaultLogger, or null when no logfile is given
	 * @throws URISyntaxException, IOException
	 */ 
   public static DefaultLogger createDefaultANTLogger(String logfile, String install_logpath, String uninstall_logpath, String component, boolean bInstall, InstallToolkitBridge installToolkitBridge)
   throws URISyntaxException, IOException
   {
	    DefaultLogger antlogger = new DefaultLogger();

	    // Print out logfile, install_logpath, and uninstall_logpath for investigation purpose
	    printDebug("logfile=" + logfile);
	    printDebug("install_logpath=" + install_logpath);
	    printDebug("uninstall_logpath=" + uninstall_logpath);

	    // If none of the logfile parameters are set, no log information will be captured for this action
		if ((logfile != null) && (!logfile.equalsIgnoreCase("")))
		{				
		    // Set a new logfile name to include component
		    if ((component != null) && (!component.equalsIgnoreCase("")))
		    {
				// The component name goes before the last dot, for example update.log with
				// component abc becomes update_abc.log. A name with no dot gets it at its end.
				logfile = insertBeforeExtension(logfile, "_" + component);
			}
			// The error log takes the same name with _err before the extension, for example
			// update_abc_err.log.
			String errlogfile = insertBeforeExtension(logfile, "_err");
			
            // Save in the install directory during install time
            if (bInstall)
            {
				FileSystemEntry fse_installpath =
				URIUtils.convertPathToDefaultSourceMachineFSE(install_logpath, installToolkitBridge);

				// The directory is created when missing so the FileOutputStream below can open its
				// file.
				if (!fse_installpath.exists())
				{
					fse_installpath.mkdirs();
				}

                logfile = install_logpath + PlatformConstants.getCurrentOSFSPathSeparator() + logfile;
				errlogfile = install_logpath + PlatformConstants.getCurrentOSFSPathSeparator() + errlogfile;
            }
            // Save in uninstall directory during uninstall time                
            else
            {
				FileSystemEntry fse_uninstallpath =
				URIUtils.convertPathToDefaultSourceMachineFSE(uninstall_logpath, installToolkitBridge);

				if (!fse_uninstallpath.exists())
				{
					fse_uninstallpath.mkdirs();
				}

                logfile = uninstall_logpath + PlatformConstants.getCurrentOSFSPathSeparator() + logfile;
				errlogfile = uninstall_logpath + PlatformConstants.getCurrentOSFSPathSeparator() + errlogfile;
            }
					
			// check to see if the log file already exists or not
			// if it does, add an inc to the name

			FileSystemEntry fseLogFile = URIUtils.convertPathToDefaultSourceMachineFSE(logfile, installToolkitBridge);
 		
			int iter = 0;
			// Finds the first free suffix, for example with update.log, update.log.1 and
			// update.log.2 present, iter ends at 3.
			while (fseLogFile.exists())
			{
			    	iter += 1;
				fseLogFile =
				URIUtils.convertPathToDefaultSourceMachineFSE(logfile + "." + iter, installToolkitBridge);
			}

			if (iter > 0)	
			{
				// The existing log is moved to the first free suffix so the new run writes to the
				// plain name and older runs keep their files.
				URIUtils.convertPathToDefaultSourceMachineFSE(logfile, installToolkitBridge).renameTo(URIUtils.convertPathToDefaultSourceMachineFSE(logfile + "." + iter, installToolkitBridge));	
			}					
			
			// Print out logfile and errlogfile for investigation purpose
			printDebug("logfile=" + logfile);
	  		printDebug("errlogfile=" + errlogfile);

			// These streams are opened on the path strings directly, not through the toolkit
			// bridge, and stay open for the life of the logger.
			antlogger.setOutputPrintStream(new PrintStream(new FileOutputStream(logfile)));
			antlogger.setErrorPrintStream(new PrintStream(new FileOutputStream(errlogfile)));
			// INFO level keeps verbose and debug messages out of the log files.
			antlogger.setMessageOutputLevel(Project.MSG_INFO);
        }
        else
        {
            return null;
        }
        
        return antlogger;
   }
   
    /**
     * Returns the system line separator, or "\n" when none is set
     * 
     * @return	the line separator string
     */
    public static String getLineSeparator()
    {
        // An empty separator falls back to "\n" so callers never get an empty string.
        String lineSeparator = System.getProperty("line.separator", "");
        if (lineSeparator.equalsIgnoreCase(""))
            lineSeparator = "\n";
        return lineSeparator;
    }
    
	/**
	 * Returns the script file extension on the current platform
	 * @return String
	 */
	public static String getScriptFileExtension()
	{
		if (isCurrentPlatform("windows"))
		{
			return S_DOT_BAT;
		}

		return S_DOT_SH;
	}

	
     /**
      * Check to see if the current OS is in the list of operating systems
      *
	 * @param   sPlatformList	semicolon-separated list of platform codes
	 * @return  boolean
	 */
	public static boolean isCurrentPlatform(String sPlatformList)
	{
		Vector v = new Vector();
		if (sPlatformList != null) 
		{
			// Codes are trimmed, so "aix; linux" matches "linux"; a null list never matches.
			StringTokenizer st = new StringTokenizer(sPlatformList, ";");
			while (st.hasMoreTokens()) 
			{
				v.add(st.nextToken().trim());
			}
		}
		String sTargetPlatform = PlatformConstants.getCurrentPlatformCode();
		return v.contains(sTargetPlatform);
	}
	
    /**
	 * Checks to see if an instance has been chosen or not.
	 *
	 * @param	sInstance	the instance to check on
	 * @return boolean
	 */
	public static boolean isInstanceSelected(String sInstance)
	{
		// Placeholder values count as no selection: the product-only name, empty, or either
		// instance macro left unresolved, compared ignoring case.
		return ((sInstance != null) &&
			(!sInstance.equalsIgnoreCase(S_COMMERCE_NULL_INSTANCE)) && 
			(!sInstance.equalsIgnoreCase("")) &&
			(!sInstance.equalsIgnoreCase(S_SELECTED_INSTANCE_MACRO)) &&
            (!sInstance.equalsIgnoreCase("$NIFP{selectedproduct.instanceearname}")));
	}
	
	/**
	 * Gets the bSilent.
	 * @return Returns a boolean
	 */
	public static boolean isSilent() 
	{
		return bSilent;
	}
	
	/**
	 * Sets the bSilent.
	 * @param bValue The bSilent to set
	 */
	public static void setSilent(boolean bValue) 
	{
		bSilent = bValue;
	}

	/**
	 * Print the debug information when this class is in debug mode
	 * @param	debug	A debug information
	 */
	public static void printDebug(String debug)
	{
		printDebug(debug, null);
	}
	
	/**
	 * Print the debug information when this class is in debug mode
	 * @param	debug	the debug information
	 * @param	header	the header information
	 */
	public static void printDebug(String debug, String header)
	{		
		if (isDebug())
		{
			// A null or empty header prints the message alone, without a banner line.
			if (header != null && !header.equalsIgnoreCase(""))
			{
				System.out.println("--- " + header + " ---");
			}
			System.out.println(debug);
		}
	}
	
	/**
	 * @return Returns the bDebug.
	 */
	public static boolean isDebug() 
	{
		return bDebug;
	}
	
	/**
	 * @param debug The bDebug to set.
	 */
	public static void setBDebug(boolean debug) 
	{
		bDebug = debug;
	}

	/**
	 * Opens a debug scope: prints the entry of the method when in debug mode
	 * @param	className	the class name
	 * @param	methodName	the method name
	 */
	public static void startDebug(String className, String methodName)
	{
		String scope = className + "." + methodName;
		vDebugScopes.add(scope);
		printDebug("Entering " + scope);
	}

	/**
	 * Closes the last debug scope opened by startDebug, printing its exit when in debug mode.
	 * A call with no open scope does nothing.
	 */
	public static void stopDebug()
	{
		if (!vDebugScopes.isEmpty())
		{
			printDebug("Exiting " + vDebugScopes.remove(vDebugScopes.size() - 1));
		}
	}

	/**
	 * Moves an existing file aside to the first free name path.n, so that the next writer starts
	 * with an empty file, and creates the file's directory when it is missing.
	 * @param	path	the file to back up
	 * @param	installToolkitBridge	instance of the installToolkitBridge
	 * @throws URISyntaxException, IOException
	 */
	public static void backupFile(String path, InstallToolkitBridge installToolkitBridge)
	throws URISyntaxException, IOException
	{
		FileSystemEntry fseFile = URIUtils.convertPathToDefaultSourceMachineFSE(path, installToolkitBridge);
		if (!fseFile.getParent().exists())
		{
			fseFile.getParent().mkdirs();
		}
		if (fseFile.exists())
		{
			int iter = 1;
			while (URIUtils.convertPathToDefaultSourceMachineFSE(path + "." + iter, installToolkitBridge).exists())
			{
				iter += 1;
			}
			fseFile.renameTo(URIUtils.convertPathToDefaultSourceMachineFSE(path + "." + iter, installToolkitBridge));
			printDebug("backed up " + path + " to " + path + "." + iter);
		}
	}

	/**
	 * Writes (replaces) a file with the given content, creating its directory. The file is left
	 * executable, since the scripts written this way are run afterwards.
	 * @param	path	the file to write
	 * @param	content	the file content
	 * @param	installToolkitBridge	instance of the installToolkitBridge
	 * @throws IOException
	 */
	public static void writeFile(String path, String content, InstallToolkitBridge installToolkitBridge)
	throws IOException
	{
		try
		{
			FileSystemEntry fseFile = URIUtils.convertPathToFSE(path, installToolkitBridge);
			if (fseFile.exists())
			{
				fseFile.delete();
			}
			fseFile.writeUTF8(content, false);
			fseFile.setPermissions(755);
		}
		catch (URISyntaxException urise)
		{
			throw new IOException(urise.getMessage());
		}
	}

	/**
	 * Puts a suffix before the extension of a file name or path, or at the end of a name without
	 * one: update.log with _demo gives update_demo.log, update gives update_demo. A missing or
	 * empty name, an optional log file left out, is returned as it is.
	 * @param	path	the file name or path
	 * @param	suffix	the text to insert
	 * @return String
	 */
	public static String insertBeforeExtension(String path, String suffix)
	{
		if ((path == null) || (path.equalsIgnoreCase("")))
		{
			return path;
		}
		int nDot = path.lastIndexOf(".");
		if (nDot <= path.lastIndexOf(PlatformConstants.getCurrentOSFSPathSeparator()))
		{
			nDot = path.length();
		}
		return path.substring(0, nDot) + suffix + path.substring(nDot);
	}

	/**
	 * Turns every backslash of a path into a slash; null stays null
	 * @param	path	the path
	 * @return String
	 */
	public static String convertPathToUnixStyle(String path)
	{
		return (path == null) ? null : path.replace('\\', '/');
	}

	/**
	 * Turns every slash of a path into a backslash; null stays null
	 * @param	path	the path
	 * @return String
	 */
	public static String convertPathToWindowsStyle(String path)
	{
		return (path == null) ? null : path.replace('/', '\\');
	}

	/**
	 * Returns the maintenance packages selected for this run, in the order they are applied
	 * @param	maintenancePackages	semicolon-separated list of maintenance packages
	 * @return Vector of the trimmed package names
	 */
	public static Vector getListOfMaintenancePackageToBeApplied(String maintenancePackages)
	{
		Vector v = new Vector();
		StringTokenizer st = new StringTokenizer(maintenancePackages, ";");
		while (st.hasMoreTokens())
		{
			String sPackage = st.nextToken().trim();
			if (!sPackage.equalsIgnoreCase(""))
			{
				v.add(sPackage);
			}
		}
		return v;
	}

	/**
	 * @return true when the system property skipCompile is "true"
	 */
	public static boolean isSkipCompile()
	{
		return Boolean.valueOf(System.getProperty("skipCompile")).booleanValue();
	}

	/**
	 * @return true when the system property ignoreCompileFailure is "true"
	 */
	public static boolean isIgnoreCompileFailure()
	{
		return Boolean.valueOf(System.getProperty("ignoreCompileFailure")).booleanValue();
	}

	/**
	 * @return true when the system property skipEarDeploy is "true"
	 */
	public static boolean isSkipEarDeploy()
	{
		return Boolean.valueOf(System.getProperty("skipEarDeploy")).booleanValue();
	}
}
