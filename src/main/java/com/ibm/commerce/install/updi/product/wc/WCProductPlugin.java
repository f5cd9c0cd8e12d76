/*
 * Decides whether the commerce product named by the plugin parameters is installed at the install
 * root. On the first selected product action it also collects the update context that other
 * plugins read through the public getters. isTheGivenProductInstalledAtTheGivenLocation drives the
 * work: it parses the product file and loads the instances file into htInstanceList. It then gets
 * the target instance from a Swing dialog or from response-file macros, and reads setenv and
 * per-instance files for the WAS home, profile path and cell. All of this state sits in static
 * fields shared by every plugin object, so the getters only return useful values after detection
 * has run.
 */
package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.logging.LoggingPlugin;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;
import com.ibm.ws.install.ni.framework.product.VersionUtils;
import com.ibm.ws.install.ni.framework.utils.URIUtils;
import com.ibm.ws.install.ni.ismp.actions.IdentifySelectedProductAction;
import com.ibm.ws.install.ni.updi.product.was.WASProductPlugin;
import com.installshield.wizard.awt.ColumnConstraints;
import com.installshield.wizard.awt.ColumnLayout;
import com.installshield.wizard.awt.Spacing;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.BreakIterator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * 
 * Product plugin for WebSphere Commerce. It detects the installed product,
 * its commerce and payment instances and the related WebSphere Application
 * Server information used by the update installer.
 */

public class WCProductPlugin extends WASProductPlugin
{

	/**
	 * Logged as the source class by the silent-mode and exception entries of the detection method;
	 * its informational entries use getClass().getName() instead.
	 */
	private static final String                             CLASS_NAME 	                        = "com.ibm.commerce.install.updi.product.wc.WCProductPlugin";

	/**
	 * Backup directory for the update. Detection first sets it to the update path plus the
	 * relative V6 backup path, then replaces it with that instance's own backup directory under
	 * the user install dir when an instance is selected.
	 */
	private static String                                   backupPath                          = null;

	/**
	 * Holds the installroot parameter once detection has run; getComponentmaprepository and
	 * getProductbackuprepository append their relative paths to it, so they depend on detection
	 * having been called first.
	 */
	private static String                                   updatePath                          = null;

	// Hash table that stores the instances names
	private static Hashtable                                htInstanceList                      = new Hashtable();

	// pattern to be matched to extract instance names from the instances file
	private static final String                             PATTERN_COMMERCE_INSTANCES          = "\\[instance\\]\\s*(.*?)\\s*(\\[wpm_instance\\]|\\z)";
	/**
	 * Searched over the whole product file, not only inside the product element; the id is the
	 * text between the tags of the first match.
	 */
	private static final String                             PATTERN_ID                          = "<id>\\s*(.*?)\\s*</id>";
	/**
	 * Matches one instance entry. Without DOTALL a match cannot cross a newline, so lines lacking
	 * ;local=, such as section headers, yield nothing and each find returns one entry line.
	 */
	private static final String                             PATTERN_INSTANCE                    = ".*?;local=(.*?).xml";
	/**
	 * Located with indexOf in an entry's location, and the cut is made one character before it so
	 * the dot goes along with the extension.
	 */
	private static final String                             PATTERN_INSTANCE_LOCATION           = "xml";
	private static final String                             PATTERN_INSTANCE_SUBSTRING          = ";local=";
	/**
	 * Finds the first name attribute anywhere in the product file; the product name is the text
	 * between the match's first and last double quote.
	 */
	private static final String                             PATTERN_NAME                        = "name=\"(.*?)\"";
	/**
	 * With DOTALL this takes everything from the [wpm_instance] header to the end of the file, so
	 * every entry after that header, including any later [instance] section, is read as a payment
	 * instance.
	 */
	private static final String                             PATTERN_PAYMENT_INSTANCES           = "\\[wpm_instance\\]\\s*(.*?)\\s*\\z";
	/**
	 * Quoted profile name inside a payment instance's XML file; the quotes are part of the match
	 * and are stripped by index arithmetic in getWASProfileLocation.
	 */
	private static final String                             PATTERN_PAYMENT_WAS_PROFILE_NAME    = "WASProfileName=\"(.*?)\"";
	/**
	 * Only checked for presence: detection fails when the product file has no product element, but
	 * the name, id and version are then searched for in the whole file.
	 */
	private static final String                             PATTERN_PRODUCT_NODE                = "<product\\s*(.*?)\\s*</product>";
	private static final String                             PATTERN_VERSION                     = "<version>\\s*(.*?)\\s*</version>";
	/**
	 * The value runs from the equals sign up to the first whitespace character, and some
	 * whitespace must follow it; since file contents are trimmed before matching, an entry that
	 * ends the file is not found.
	 */
	private static final String                             PATTERN_WIN_WAS_HOME                = "WAS_HOME=(.*?)\\s";
	private static final String                             PATTERN_AIX_WAS_HOME                = "AIX_WAS_HOME=(.*?)\\s";
	private static final String                             PATTERN_SUN_WAS_HOME                = "SUN_WAS_HOME=(.*?)\\s";
	private static final String                             PATTERN_LNX_WAS_HOME                = "LNX_WAS_HOME=(.*?)\\s";
	private static final String                             PATTERN_OS400_WAS_HOME              = "ISERIES_WAS_HOME=(.*?)\\s";
	private static final String								PATTERN_OS400_WASINST_HOME			= "ISERIES_WAS_INST=(.*?)\\s";
	/**
	 * Unlike the WAS home patterns, the value may contain spaces and ends only at a newline; a
	 * trailing carriage return is removed by the later trim.
	 */
	private static final String                             PATTERN_WAS_PROFILE_PATH            = "WASProfilePath=(.*?)\\n";
	
	// pattern to be matched to extract non-root user from wcnonroot file
	private static final String                             PATTERN_WCS_NONROOT_USER_HOME       = "WCSUSER=(.*?)\\s";
	/**
	 * Read from setenv.sh on os400 only; the value becomes the user install dir that holds the
	 * instances file and the instance directories.
	 */
	private static final String                             PATTERN_OS400_WCSUSER_HOME			= "ISERIES_WCS_USER_HOME=(.*?)\\s";	 

	// all offering names
	private static final String                             TOOLKIT_BE_OFFERING                 = "wc.toolkit.be";
	/**
	 * Together with the BE offering above, these offering ids mark a toolkit install; for a
	 * toolkit, detection sets the toolkit flag and skips the non-root user, instance list and WAS
	 * lookups.
	 */
	private static final String                             TOOLKIT_PRO_OFFERING                = "wc.toolkit.pro";
	private static final String                             TOOLKIT_EXPRESS_OFFERING            = "wc.toolkit.express";
	
	// GUI related  
	private static final int                                LABEL_LENGTH_BOUNDARY               = 650;
	private static final int                                VERTICAL_SPACING                    = 10;
	private static final int                                TEXTFIELD_LENGTH                    = 20;
	/**
	 * Initial size in pixels of the instance prompt; the dialog is left resizable.
	 */
	private static final int                                DIALOG_PANEL_WIDTH                  = 400;
	private static final int                                DIALOG_PANEL_HEIGHT                 = 350;
	
	// Commerce product related information
	private static String                                   sID                                 = null;
	/**
	 * Name, id and version are filled by initProductFile and compared with the offeringname,
	 * offering and version parameters during detection.
	 */
	private static String                                   sName                               = null;
	private static String                                   sVersion                            = null;
	/**
	 * Non-root user read from the non-root script on UNIX platforms; it is empty on other
	 * platforms and stays null for toolkit offerings, where it is never set.
	 */
	private static String                                   sNonRootUser                        = null;
	/**
	 * Key of the selected instance in htInstanceList, or the null-instance sentinel when only the
	 * product is updated; it starts empty and is set by the dialog's OK button or by the
	 * silent-mode response-file lookup.
	 */
	private static String                                   sSelectedInstanceName               = "";
	/**
	 * WAS home and profile path are set only when a real instance is selected during detection;
	 * otherwise both stay null.
	 */
	private static String                                   sWASProductLocation                 = null;
	private static String                                   sWASProfileLocation                 = null;
	/**
	 * True only when the detected offering is one of the three toolkit offerings; exposed as the
	 * string true or false by getIstoolkit.
	 */
	private static boolean                                  bIsToolkit                          = false;
	
	// These are used when the instance is a payment instance
	private static String                                   sWASUserID                          = "";
	/**
	 * Filled from the prompt's fields or from response-file macros; interactively the OK button
	 * overwrites the ID and password on every press, even when a commerce instance is chosen.
	 */
	private static String                                   sWASUserPassword                    = "";

	//Constants for languages
	private static final String                             DE_DE                               = "de_DE";
	/**
	 * The ten locales kept as they are during detection, compared case-insensitively with
	 * Locale.toString(), so a locale with a variant such as ja_JP_JP matches none of them.
	 */
	private static final String                             EN_US                               = "en_US";
	private static final String                             ES_ES                               = "es_ES";
	private static final String                             FR_FR                               = "fr_FR";
	private static final String                             IT_IT                               = "it_IT";
	private static final String                             JA_JP                               = "ja_JP";
	private static final String                             KO_KR                               = "ko_KR";
	private static final String                             PT_BR                               = "pt_BR";
	private static final String                             ZH_CN                               = "zh_CN";
	private static final String                             ZH_TW                               = "zh_TW";
	

	/**
	 * Static, so the value set during detection is seen by every plugin object.
	 */
	public static void setBackupPath(String sBackupPath) {
	    backupPath = sBackupPath;
	}
	
	public String getBackuppath() {
      return backupPath;	    
	}
	
    /**
     * Built from the installroot parameter with no branch, independent of the selected instance,
     * unlike getBackuppath, which moves to the instance directory.
     */
    public String getProductbackuppath() {
        return getParamValue("installroot") + "/" + WCConstantsUtils.S_RELATIVE_BACKUP_PATH_V6;
    }
    	
	public static void setUpdatePath(String sUpdatePath) {
		updatePath = sUpdatePath;
	}
	public String getUpdatePath() {
		return updatePath;
	}

	/**
	 * Returns the location of the commerce product file.
	 * 
	 * @return FileSystemEntry
	 * @throws IOException
	 */
	protected FileSystemEntry getCommerceProductFile() throws URISyntaxException, IOException {
		// Resolves the product file relative to the installroot parameter as a URI; existence is
		// checked by the caller.
		URI installRootURI = getInstallRoot();

		return new FileSystemEntry(installRootURI, WCConstantsUtils.S_COMMERCE_PRODUCT_FILE_RELATIVE_PATH, getInstallToolkitBridge());
	}

	/**
	 * Built on the update path, so it is only meaningful after detection has set that path.
	 */
	public String getComponentmaprepository() {
		return getUpdatePath() + "/" + WCConstantsUtils.S_RELATIVE_COMPONENTMAP_REPOSITORY_PATH_V6;
	}
	

	/**
	 * The installroot parameter as a URI; it is the base for the product file, the setenv scripts
	 * and the non-root script, while instance files use getUserInstallDir.
	 */
	protected URI getInstallRoot() throws URISyntaxException {
		return URIUtils.convertPathToURI(getParamValue("installroot"), getInstallToolkitBridge());
	}
	
	// Returns the EAR name of the selected instance, or an empty string if none is selected
	public String getInstanceearname(){
	
		// The cast only works for entries created by initInstancesList; the sentinel entry added
		// before the prompt holds a plain String.
		if(WCConstantsUtils.isInstanceSelected(getInstancename()))
			{
				return ((WCInstanceInformation)htInstanceList.get(getInstancename())).getInstanceEarFileName();
			}
		else
			{
				return "";
			}
	}

	// Returns the selected instance name
	public String getInstancename() {
		return sSelectedInstanceName;
	}
	
	// local private variable setter
	private void setInstanceName(String sInstanceName) {
		// Called from the OK handler and from silent detection, each time with a key of the
		// instance list or the sentinel.
		sSelectedInstanceName = sInstanceName;
	}
	
	// local private variable getter
	public String getInstanceprofilepath() {
		// Set only when a real instance is selected; getWascellname builds its path on it.
		return sWASProfileLocation;
	}

	// local private variable setter
    private void setInstanceprofilepath(String sInstancePath) {
		sWASProfileLocation = sInstancePath;
	}
	
    // Returns the names of all known instances
	public static String[] getInstancesList() {

		int nCount = 0;
		if (htInstanceList == null) {
			return null;
		}

		// Keys are copied in the Hashtable's enumeration order, which is not sorted; after
		// interactive detection the sentinel is among them, so the dialog lists it like an
		// instance.
		String[] saInstanceList = new String[htInstanceList.size()];
		Enumeration e = htInstanceList.keys();
		while (e.hasMoreElements()) {
			saInstanceList[nCount++] = (String) e.nextElement();
		}
		return saInstanceList;
	}
	
	public String getProductbackuprepository() {
		return getUpdatePath() + "/" + WCConstantsUtils.S_RELATIVE_PRODUCT_BACKUP_REPOSITORY_PATH_V6;
	}

	// Returns the version read from the product file
	public String getProductcurrentversion() {
		// Null until initProductFile has found a version tag.
		return sVersion;
	}

	// local istoolkit setter()
	private void setIstoolkit(boolean isToolkit)
	{	
		bIsToolkit = isToolkit;
	}
	
	public String getInstancetype()
	{
		// Requires a selected name added by initInstancesList: the sentinel maps to a String and
		// an unknown name to null, so the cast or the call fails for them.
		return ((WCInstanceInformation)htInstanceList.get(getInstancename())).getInstanceType();
	}
			
	// Returns boolean value in the String format	
	public String getIstoolkit()
	{
		return Boolean.toString(bIsToolkit);
	}
	
	
	
	// Returns instance location
	public String getInstancepath() {
		// Same lookup and same precondition as getInstancetype.
		return ((WCInstanceInformation)htInstanceList.get(getInstancename())).getInstanceLocation();
	}
	
	
	// public local wasProductLocation variable getter
	public String getWaspath() {return sWASProductLocation;}
	// private local wasProductLocation variable setter
	private void setWaspath(String sWaspath){sWASProductLocation = sWaspath;};
	
	// Method returns the user selected installation directory
	public String getUserInstallDir() throws URISyntaxException, IOException
	{
		
	    // Off os400 this is just the installroot parameter. On os400 the value comes from
	    // ISERIES_WCS_USER_HOME in setenv.sh under the commerce bin directory, and a missing file
	    // or entry throws IOException, which detection catches and turns into a false result.
	    String sWCUserInstallDir = getParamValue ("installroot");
	    if(WCConstantsUtils.isCurrentPlatform("os400"))
	    {
	        
	        // setenv.sh file
	        FileSystemEntry fseSetenv = new FileSystemEntry (getInstallRoot (), 
	                                                      WCConstantsUtils.S_COMMERCE_BIN_RELATIVE_PATH + PlatformConstants.getCurrentOSFSPathSeparator() + 
	                                                      "setenv.sh",
	                                                      getInstallToolkitBridge ());
	        
	        if (fseSetenv.exists ())
	        {
	            String sFileContents = fseSetenv.getContents ().trim ();
	            Pattern pattern = Pattern.compile (PATTERN_OS400_WCSUSER_HOME, Pattern.DOTALL);
	            Matcher matcher = pattern.matcher (sFileContents);
	    
	            if (matcher.find ())
	            {
	                // Example: the match ISERIES_WCS_USER_HOME=/home/wc followed by a newline is
	                // cut after the key plus one for the equals sign and before the final
	                // whitespace character, leaving /home/wc.
	                sWCUserInstallDir = matcher.group ();
	                WCConstantsUtils.printDebug("sWCUserInstallDir=" + sWCUserInstallDir);
	                sWCUserInstallDir =  sWCUserInstallDir.substring (
	                        sWCUserInstallDir.indexOf ("ISERIES_WCS_USER_HOME")+"ISERIES_WCS_USER_HOME".length ()+1,
	                        sWCUserInstallDir.length ()-1);
	                
	                WCConstantsUtils.printDebug(sWCUserInstallDir, "ISERIES_WCS_USER_HOME");
	            }
	            else
	            {
	                WCConstantsUtils.printDebug ("ISERIES_WCS_USER_HOME entry is not found in the file:" + fseSetenv.getAbsolutePath ());
	                throw new IOException("ISERIES_WCS_USER_HOME entry is not found in the file:" + fseSetenv.getAbsolutePath ());
	            }
	        }
	        else
	        {
	            WCConstantsUtils.printDebug ("File " + fseSetenv.getAbsolutePath () + " is not found.");
	            throw new IOException("File " + fseSetenv.getAbsolutePath () + " is not found.");
	        }
	        
	    }
		return sWCUserInstallDir;
	}


	/**
	 * Reads the WAS home from the commerce setenv script, whose extension comes from
	 * getScriptFileExtension. The key depends on the platform: WAS_HOME on Windows and prefixed
	 * keys on AIX, os400, Linux and Solaris.
	 */
	private String getWASProductLocation () throws URISyntaxException, IOException
	{

	    URI installRootURI = getInstallRoot ();

	    // setenv script file
	    FileSystemEntry fseSetenv = new FileSystemEntry (installRootURI, 
	                                                  WCConstantsUtils.S_COMMERCE_BIN_RELATIVE_PATH + PlatformConstants.getCurrentOSFSPathSeparator() + 
	                                                  "setenv" + WCConstantsUtils.getScriptFileExtension(),
	                                                  getInstallToolkitBridge ());
	    String sPatternWAS_HOME = "";
	    if(WCConstantsUtils.isCurrentPlatform("windows"))
	    {      	    
	        sPatternWAS_HOME = PATTERN_WIN_WAS_HOME;
	    }
	    else if (WCConstantsUtils.isCurrentPlatform("aix"))
	    {
	        sPatternWAS_HOME = PATTERN_AIX_WAS_HOME;
	    }
	    
	    else if (WCConstantsUtils.isCurrentPlatform("os400"))
	    {
	        sPatternWAS_HOME = PATTERN_OS400_WAS_HOME;
	    }
	    
	    else if (WCConstantsUtils.isCurrentPlatform("linux"))
	    {
	    	sPatternWAS_HOME = PATTERN_LNX_WAS_HOME;
	    }
	    else if (WCConstantsUtils.isCurrentPlatform("solaris"))
	    {
	    	sPatternWAS_HOME = PATTERN_SUN_WAS_HOME;
	    }

	    if (fseSetenv.exists ())
	    {
	        String sFileContents = fseSetenv.getContents ().trim ();
	        Pattern pattern = Pattern.compile (sPatternWAS_HOME, Pattern.DOTALL);
	        Matcher matcher = pattern.matcher (sFileContents);

	        if (matcher.find ())
	        {
	            // Example: on AIX the match AIX_WAS_HOME=/usr/was plus a newline starts the value
	            // at indexOf of WAS_HOME plus nine, which skips any prefix, the key and the equals
	            // sign for every platform variant; dropping the last character gives /usr/was.
	            String sWASHOME = matcher.group ();
	            sWASHOME =  sWASHOME.substring (
	                    sWASHOME.indexOf ("WAS_HOME")+"WAS_HOME".length ()+1,
	                    sWASHOME.length ()-1);

	            WCConstantsUtils.printDebug(sWASHOME, "WAS_HOME");
	            return sWASHOME;
	        }
	        else
	        {
	            WCConstantsUtils.printDebug ("Pattern entry:" + sPatternWAS_HOME+ " is not found in the file:" + fseSetenv.getAbsolutePath ());
	            // A missing key or missing script is reported as IOException; detection's catch
	            // logs it and returns false.
	            throw new IOException("Pattern entry:" + sPatternWAS_HOME+ " is not found in the file:" + fseSetenv.getAbsolutePath ());
	        }
	    }
	    else
	    {
	        WCConstantsUtils.printDebug ("File " + fseSetenv.getAbsolutePath () + " is not found.");
	        throw new IOException("File " + fseSetenv.getAbsolutePath () + " is not found.");
	    }	    	    
	}
	
	/**
	 * On os400 the value is ISERIES_WAS_INST from the same setenv script; payment profile paths
	 * are built on this value under its profiles directory.
	 */
	private String getWASUserLocation () throws URISyntaxException, IOException
	{

	    //we only count on OS400 here -- return WAS LOCATION for other cases.
	    if( !WCConstantsUtils.isCurrentPlatform("os400") )
	    {
	        return getWASProductLocation() ;
	    }
	    
	    // OS400 case: the user data lives in a separate WAS instance directory
	    URI installRootURI = getInstallRoot ();

	    // setenv script file
	    FileSystemEntry fseSetenv = new FileSystemEntry (installRootURI,
	            WCConstantsUtils.S_COMMERCE_BIN_RELATIVE_PATH + PlatformConstants.getCurrentOSFSPathSeparator() + 
                "setenv" + WCConstantsUtils.getScriptFileExtension(),
	                                                      getInstallToolkitBridge ());
	    

	    if (fseSetenv.exists ())
	    {
	        String sFileContents = fseSetenv.getContents ().trim ();
	        Pattern pattern = Pattern.compile (PATTERN_OS400_WASINST_HOME, Pattern.DOTALL);
	        Matcher matcher = pattern.matcher (sFileContents);

	        if (matcher.find ())
	        {
	            // Example: ISERIES_WAS_INST=/was/inst followed by a newline yields /was/inst; the
	            // start skips the key and equals sign, and the end drops the whitespace that
	            // closed the match.
	            String sWASUserPath = matcher.group ();
	            sWASUserPath =  sWASUserPath.substring (
	                    sWASUserPath.indexOf ("ISERIES_WAS_INST")+"ISERIES_WAS_INST".length ()+1,
	                    sWASUserPath.length ()-1);

	            WCConstantsUtils.printDebug(sWASUserPath, "ISERIES_WAS_INST");
	            return sWASUserPath;
	        }
	        else
	        {
	            WCConstantsUtils.printDebug ("Pattern entry:" + PATTERN_OS400_WASINST_HOME+  " is not found in the file:" + fseSetenv.getAbsolutePath ());
	            throw new IOException("Pattern entry:" + PATTERN_OS400_WASINST_HOME + " is not found in the file:" + fseSetenv.getAbsolutePath ());
	        }
	    }
	    else
	    {
	        WCConstantsUtils.printDebug ("File " + fseSetenv.getAbsolutePath () + " is not found.");
	        throw new IOException("File " + fseSetenv.getAbsolutePath () + " is not found.");
	    }   
	    
	    
	}
	
	
	/**
	 * Finds the WAS profile directory of the named instance, whose files lie under the user
	 * install dir. The type recorded by initInstancesList picks the source: a commerce instance's
	 * create-instance property file or a payment instance's XML file. The name must be a key that
	 * initInstancesList created, and a missing file or entry throws IOException.
	 */
	private String getWASProfileLocation (String InstanceName) throws URISyntaxException, IOException 
	{
	    //need to differentiate between Commerce and Payment instance.
	    URI installRootURI = URIUtils.convertPathToURI(getUserInstallDir(), getInstallToolkitBridge());
	    
	    //Commerce
	    if( ((WCInstanceInformation)htInstanceList.get(InstanceName)).getInstanceType().equalsIgnoreCase(WCConstantsUtils.S_INSTANCE_TYPE_COMMERCE) )
	    {
	        // Instance property file
	        FileSystemEntry fseCreateInstancePropertyFile = new FileSystemEntry (installRootURI, 
	                                                                             WCConstantsUtils.S_COMMERCE_INSTANCES_RELATIVE_PATH + PlatformConstants.getCurrentOSFSPathSeparator() + InstanceName + PlatformConstants.getCurrentOSFSPathSeparator() + WCConstantsUtils.S_COMMERCE_CREATE_INSTANCE_PROPERTY_FILE_RELATIVE_PATH,
	                                                                             getInstallToolkitBridge ());
	        if (fseCreateInstancePropertyFile.exists ())
	        {
	            String sFileContents = fseCreateInstancePropertyFile.getContents ().trim ();
	            Pattern pattern = Pattern.compile (PATTERN_WAS_PROFILE_PATH, Pattern.DOTALL);
	            Matcher matcher = pattern.matcher (sFileContents);
	    
	            if (matcher.find ())
	            {
	                // Example: the match WASProfilePath=/opt/was/profiles/demo plus a newline
	                // keeps everything after the key and equals sign, and trim removes the
	                // newline, giving /opt/was/profiles/demo.
	                String sWASProfilePath = matcher.group ();
	                sWASProfilePath = sWASProfilePath.substring (sWASProfilePath.indexOf("WASProfilePath")+"WASProfilePath".length ()+1).trim();

	                WCConstantsUtils.printDebug(sWASProfilePath, "WASProfilePath");
	                return sWASProfilePath;
	            }
	            else
	            {
	                WCConstantsUtils.printDebug ("WASProfilePath is not found in the file:" + fseCreateInstancePropertyFile.getAbsolutePath ());
	                throw new IOException("WASProfilePath is not found in the file:" + fseCreateInstancePropertyFile.getAbsolutePath ());
	            }
	        }
	        else
	        {
	            WCConstantsUtils.printDebug ("File " + fseCreateInstancePropertyFile.getAbsolutePath () + " is not found.");
	            throw new IOException("File " + fseCreateInstancePropertyFile.getAbsolutePath () + " is not found.");
	        }		
		}
	    else //payment
	    {		    
    	    // The payment XML lies in the instance's own directory under the XML relative path and
    	    // is named after the instance, for example pm1.xml for pm1.
    	    String pmInstanceFile =  WCConstantsUtils.S_COMMERCE_INSTANCES_RELATIVE_PATH + PlatformConstants.getCurrentOSFSPathSeparator() + InstanceName
	    	                     + PlatformConstants.getCurrentOSFSPathSeparator() + WCConstantsUtils.S_COMMERCE_INSTANCE_XML_FILE_RELATIVE_PATH
	    	                     + PlatformConstants.getCurrentOSFSPathSeparator() + InstanceName + ".xml"  ;

    	    WCConstantsUtils.printDebug("pmInstanceFile=" + pmInstanceFile);
    		FileSystemEntry fseInstanceXMLFile = new FileSystemEntry (installRootURI, pmInstanceFile, getInstallToolkitBridge ());
    		WCConstantsUtils.printDebug("fseInstanceXMLFile.exists=" + fseInstanceXMLFile.exists());

            if (fseInstanceXMLFile.exists ())
            {
                String sFileContents = fseInstanceXMLFile.getContents ().trim ();
                Pattern pattern = Pattern.compile (PATTERN_PAYMENT_WAS_PROFILE_NAME, Pattern.DOTALL);
                Matcher matcher = pattern.matcher (sFileContents);
                if (matcher.find ())
                { 
                	WCConstantsUtils.printDebug(matcher.group(),"matcher.group()");
                	
                    // Example: for the match WASProfileName="pm1" the start skips the key, the
                    // equals sign and the opening quote (length plus two), and the end drops the
                    // closing quote, giving pm1.
                    String sWASProfileName =  matcher.group().substring (
                            matcher.group().indexOf("WASProfileName")+"WASProfileName".length ()+2,
                            matcher.group().length ()-1);

                    // Payment files only give a profile name, so the path is the WAS user
                    // location, then profiles, then that name, for example /opt/was/profiles/pm1.
                    String sWASProfilePath = getWASUserLocation() + PlatformConstants.getCurrentOSFSPathSeparator() + "profiles" + PlatformConstants.getCurrentOSFSPathSeparator() + sWASProfileName;
                    WCConstantsUtils.printDebug(sWASProfileName, "Payment sWASProfileName");
                    WCConstantsUtils.printDebug(sWASProfilePath, "Payment WASProfilePath");
                    
                    return sWASProfilePath;
                }
                else
                {
                    WCConstantsUtils.printDebug ("WASProfilePath is not found in the file:" + fseInstanceXMLFile.getAbsolutePath ());
                    throw new IOException("WASProfilePath is not found in the file:" + fseInstanceXMLFile.getAbsolutePath ());
                }
            }
            else
            {
                WCConstantsUtils.printDebug ("File " + fseInstanceXMLFile.getAbsolutePath () + " is not found.");
                throw new IOException("File " + fseInstanceXMLFile.getAbsolutePath () + " is not found.");
            }	      		
	    }
		
	}

	/**
	 * Needs the profile path set during detection. Returns the name of the first entry that
	 * getDirectoryEntries lists under config/cells, or an empty string when that directory is
	 * missing or has no entries.
	 */
	public String getWascellname () throws URISyntaxException, IOException 
	{
		// The cell name is taken from the first entry under the profile's config/cells directory
		String configCellPath = getInstanceprofilepath() + PlatformConstants.getCurrentOSFSPathSeparator() + "config" + PlatformConstants.getCurrentOSFSPathSeparator() + "cells";
		FileSystemEntry fseProfileConfigCellDir = URIUtils.convertPathToDefaultSourceMachineFSE (configCellPath, getInstallToolkitBridge ());

        if ( fseProfileConfigCellDir.exists () && fseProfileConfigCellDir.isDirectory () )
        {
            FileSystemEntry [] fseDirlist = fseProfileConfigCellDir.getDirectoryEntries ();
            if (fseDirlist.length > 0)
            {
	            return fseDirlist[0].getEntryName();
            }
        }	
    	
		return "";
	}


    // local sNonRootUser variable getter()
	public String getWcsuser(){
		return sNonRootUser;
	}
    
    // local private sNonRootUser variable setter
	private void setWcsuser(String sWcsuser)
	{
		sNonRootUser = sWcsuser;
	}
	
	/**
	 * Only UNIX platforms read the non-root script; there a missing file or missing WCSUSER entry
	 * throws IOException and so fails detection.
	 */
	private String getWCSUser() throws URISyntaxException, IOException 
	{
		//initialising sWCSUser variable as for windows there may be no user
		String sWCSUser = "";
		if(WCConstantsUtils.isCurrentPlatform(WCConstantsUtils.S_UNIX))
		{
		FileSystemEntry fNonrootFile = new FileSystemEntry(getInstallRoot(), 
													WCConstantsUtils.S_COMMERCE_BIN_RELATIVE_PATH + PlatformConstants.getCurrentOSFSPathSeparator() 
													+ WCConstantsUtils.S_COMMERCE_NON_ROOT_SCRIPT,
													getInstallToolkitBridge());
		
		if(fNonrootFile.exists())
			{
				Pattern pattern;
				String sFileContents = fNonrootFile.getContents().trim();
				pattern = Pattern.compile(PATTERN_WCS_NONROOT_USER_HOME,Pattern.DOTALL);
				Matcher matcher = pattern.matcher(sFileContents);
				if (matcher.find())
				{
					sWCSUser = matcher.group();
					// Example: WCSUSER=wcsadmin followed by a newline gives wcsadmin after
					// skipping the key plus the equals sign and dropping the final whitespace
					// character.
					sWCSUser =  sWCSUser.substring(sWCSUser.indexOf("WCSUSER")+"WCSUSER".length()+1,sWCSUser.length()-1);
					WCConstantsUtils.printDebug(sWCSUser,"WCSUSER");
				}
				else
				{
				    WCConstantsUtils.printDebug ("WCSUSER is not found in the file: " + fNonrootFile.getAbsolutePath ());
	                throw new IOException("WCSUSER is not found in the file: " + fNonrootFile.getAbsolutePath ());
				}
			}
		else
			{
			    WCConstantsUtils.printDebug ("File " + fNonrootFile.getAbsolutePath () + " is not found.");
                throw new IOException("File " + fNonrootFile.getAbsolutePath () + " is not found.");
			}
		}
		return sWCSUser;
	}
	
	// Initializes the silent and debug settings
	public void init()
	{
		super.init();
		
	       // Silent mode is set from the macro on every call and is true only for a
	       // case-insensitive true; the debug flag is only ever switched on here, never back off.
	       WCConstantsUtils.setSilent(MacroResolver.resolveMacro(WCConstantsUtils.S_SILENT_INSTALL_FLAG, getInstallToolkitBridge (), getPluginDefinitionDocument ()).equalsIgnoreCase(Boolean.TRUE.toString()));
	        if(MacroResolver.resolveMacro(WCConstantsUtils.S_DEBUG_FLAG, getInstallToolkitBridge (), getPluginDefinitionDocument ()).equalsIgnoreCase(Boolean.TRUE.toString()))
	        {
				WCConstantsUtils.setBDebug(true);
	        }
	}


	
	/**
	 * Reads the instances file under the user install dir into htInstanceList, storing [instance]
	 * entries as commerce instances and [wpm_instance] entries as payment instances. A payment
	 * entry with the same name as a commerce entry replaces it, since put overwrites. Returns
	 * false only when the file is missing, so a file without either section still returns true and
	 * adds nothing. The table is static and not cleared here, so a later call adds to earlier
	 * entries.
	 */
	private boolean initInstancesList() throws URISyntaxException, IOException
	{
	    URI installRootURI = URIUtils.convertPathToURI(getUserInstallDir(), getInstallToolkitBridge());
	    FileSystemEntry fseInstances = new FileSystemEntry (installRootURI, WCConstantsUtils.S_COMMERCE_INSTANCE_FILE_RELATIVE_PATH, getInstallToolkitBridge ());
	    
	    if( fseInstances.exists() ) // Instance file
        {
            String sInstancesFileContents = fseInstances.getContents ().trim ();
            WCConstantsUtils.printDebug (sInstancesFileContents, "Instance file contents");


            Pattern pattern;

            //get the contents inside [instance] tag
            pattern = Pattern.compile (PATTERN_COMMERCE_INSTANCES, Pattern.DOTALL);
            Matcher matcher = pattern.matcher (sInstancesFileContents);
            // The match includes the [wpm_instance] header when one follows, which does not matter
            // because only lines with ;local= become entries.
            if (matcher.find())
            {
                String sInstances = matcher.group();
                WCConstantsUtils.printDebug (sInstances, "Matched instance section");

                // get each line
                pattern = Pattern.compile (PATTERN_INSTANCE);
                matcher = pattern.matcher (sInstances);

                while (matcher.find ())
                {
                    String sMatch = matcher.group ();

                    // Example: for demo;local=/opt/wc/instances/demo.xml the name is demo, and the
                    // location is first /opt/wc/instances/demo.xml, then /opt/wc/instances/demo
                    // after cutting one character before xml.
                    String sInstanceName = sMatch.substring (0, sMatch.indexOf (PATTERN_INSTANCE_SUBSTRING)).trim (); // get instance name
                    String sInstanceLocation = sMatch.substring (sMatch.indexOf (PATTERN_INSTANCE_SUBSTRING) + PATTERN_INSTANCE_SUBSTRING.length ()).trim (); // get instance location
                    sInstanceLocation = sInstanceLocation.substring (0, sInstanceLocation.indexOf (PATTERN_INSTANCE_LOCATION) - 1); // remove *.xml

                    WCConstantsUtils.printDebug(sInstanceName + "," + sInstanceLocation, "Instance found");

                    // Commerce entries get S_INSTANCE_COMMERCE_NAME followed by the instance name
                    // as their EAR name, which getInstanceearname returns later.
                    htInstanceList.put (sInstanceName, new WCInstanceInformation (sInstanceName, WCConstantsUtils.S_INSTANCE_TYPE_COMMERCE, sInstanceLocation, WCConstantsUtils.S_INSTANCE_COMMERCE_NAME + sInstanceName));
                }
            }

            //get the contents inside [wpm_instance] tag
            pattern = Pattern.compile(PATTERN_PAYMENT_INSTANCES, Pattern.DOTALL);
            matcher = pattern.matcher(sInstancesFileContents);
            if(matcher.find())
            {
                String sInstances = matcher.group();
                WCConstantsUtils.printDebug(sInstances, "Matched instance section");

                // get each line
                pattern = Pattern.compile(PATTERN_INSTANCE);
                matcher = pattern.matcher(sInstances);
                while(matcher.find())
                {
                    // Payment entries get the instance name followed by S_INSTANCE_PAYMENTS_NAME
                    // as their EAR name, the reverse order of commerce entries.
                    String sMatch = matcher.group();

                    String sInstanceName = sMatch.substring (0, sMatch.indexOf (PATTERN_INSTANCE_SUBSTRING)).trim (); // get instance name
                    String sInstanceLocation = sMatch.substring (sMatch.indexOf (PATTERN_INSTANCE_SUBSTRING) + PATTERN_INSTANCE_SUBSTRING.length ()).trim (); // get instance location
                    sInstanceLocation = sInstanceLocation.substring (0, sInstanceLocation.indexOf (PATTERN_INSTANCE_LOCATION) - 1);// remove *.xml

                    WCConstantsUtils.printDebug(sInstanceName + "," + sInstanceLocation, "Instance found");

                    // payment app name is instancename + "_Commerce_Payments_App" 
                    htInstanceList.put(sInstanceName, new WCInstanceInformation(sInstanceName, WCConstantsUtils.S_INSTANCE_TYPE_PAYMENTS, sInstanceLocation, sInstanceName + WCConstantsUtils.S_INSTANCE_PAYMENTS_NAME));
                }
            }

            return true;
        }

	    WCConstantsUtils.printDebug ("File " + fseInstances.getAbsolutePath () + " is not found.");
	    // A missing instances file is not an error here; detection logs it and still reports the
	    // product as found.
	    return false;
	}
	
	/**
	 * Fills sName, sID and sVersion, checking in order for the product element, a name attribute,
	 * an id and a version. The first one missing is logged and returns false, leaving any field
	 * set before it in place. All three are searched over the whole file, so the first occurrence
	 * anywhere wins.
	 */
	private boolean initProductFile(FileSystemEntry fseProductFile) throws IOException
	{
        //get product information
        String sProductFileContents = fseProductFile.getContents ().trim ();
        WCConstantsUtils.printDebug(sProductFileContents, "Product File Contents");

        Pattern pattern;
        pattern = Pattern.compile (PATTERN_PRODUCT_NODE, Pattern.DOTALL);
        Matcher matcher = pattern.matcher (sProductFileContents);
        if(matcher.find ())
        {

            pattern = Pattern.compile (PATTERN_NAME, Pattern.DOTALL);
            matcher = pattern.matcher (sProductFileContents);

            if(matcher.find ())
            {
                String nameString = matcher.group ();
                // Example: name="Store" yields Store, the text between the first and last quote of
                // the match.
                sName = nameString.substring (nameString.indexOf ('\"')+1, nameString.lastIndexOf ('\"')); // get the product name
                pattern = Pattern.compile (PATTERN_ID, Pattern.DOTALL);
                matcher = pattern.matcher (sProductFileContents);
    
                if(matcher.find ())
                {
                    String idString = matcher.group ();
                    // Example: the id is the text between the end of the opening id tag and the
                    // start of the closing one, so a match wrapping wc.pro yields wc.pro.
                    sID = idString.substring (idString.indexOf ("<id>") + "<id>".length(), idString.indexOf ("</id>")); // get the id
    
                    pattern = Pattern.compile (PATTERN_VERSION, Pattern.DOTALL);
                    matcher = pattern.matcher (sProductFileContents);
    
                    if(matcher.find ())
                    {
                        String versionString = matcher.group ();
                        sVersion = versionString.substring (versionString.indexOf ("<version>") + "<version>".length(), versionString.indexOf ("</version>")); // get the version
                        return true;
                    }
                    else
                    {
                        WCConstantsUtils.printDebug ("<version> tag is not found in the file:" + fseProductFile.getAbsolutePath ());
                        return false;
                    }
                }
                else
                {
                    WCConstantsUtils.printDebug ("<id> tag is not found in the file:" + fseProductFile.getAbsolutePath ());
                    return false;
                }
            }
            else
            {
                WCConstantsUtils.printDebug ("<name> tag is not found in the file:" + fseProductFile.getAbsolutePath ());
                return false;
            }
        }
        else
        {
            WCConstantsUtils.printDebug ("<product> tag is not found in the file:" + fseProductFile.getAbsolutePath ());
            return false;
        }
	}
	
	/**
	 * Returns true when the product file's name, id and version fit the offeringname, offering and
	 * version parameters. On the first selected product action it also resets prereq plugin state,
	 * fixes the locale and sets the update and backup paths. For a non-toolkit offering it then
	 * finds the non-root user and the instance to update, by asking the user or reading the
	 * response file. Every exception, including IOException from a missing setenv or instance
	 * file, is logged and turned into false.
	 */
	public boolean isTheGivenProductInstalledAtTheGivenLocation() 
	{
	    String METHOD_NAME = "isTheGivenProductInstalledAtTheGivenLocation()";

        try
        {
            // Check whether COMMERCE.product file exists.
            FileSystemEntry fseProductFile = getCommerceProductFile();

            // A missing product file means the offering is not installed here, so only debug
            // output is written and nothing is logged as severe.
            if(!fseProductFile.exists())
            {
                WCConstantsUtils.printDebug("File: " + fseProductFile.getAbsolutePath() + " is not found.");
                return false;
            }

            // The product file must be a file that provides at least name and version
            if(fseProductFile.isDirectory() || !initProductFile(fseProductFile) || sName == null || sVersion == null)
            {
                // A directory at the product file path, an unparsable file or a missing name or
                // version is logged as severe, unlike a missing file.
                LoggingPlugin.logMessage(1, this.getClass().getName(), METHOD_NAME, WCConstantsUtils.S_LOG_SEVERE_TAB + WCUPDIResourceBundleUtils.getLocaleString("commerce.supported.error"));
                WCConstantsUtils.printDebug(fseProductFile + " does not exist or there is problem getting the required information.");
                return false;
            }

            // Name and id comparisons ignore case; the version check accepts whatever the version
            // parameter allows through VersionUtils.
            boolean bValidProductName =
                getParamValue("offeringname").equalsIgnoreCase(sName);
            boolean bValidProductID =
                getParamValue("offering").equalsIgnoreCase(sID);
            String sVersionParams = getParamValue("version");
            boolean bValidVersion =
                VersionUtils.isVersionAcceptableToTheseVersionParams(sVersion, sVersionParams);
            
            WCConstantsUtils.printDebug("isExecutedProductAction=" + IdentifySelectedProductAction.isFirstSelectedProductAction());

            if(bValidProductName && bValidProductID && bValidVersion)
            {
                // Initialization is only done for the first selected product action
                if(IdentifySelectedProductAction.isFirstSelectedProductAction())
                {
                    // Later calls still validate the product and return true, but skip the prompt
                    // and path setup, keeping the static values from the first call.
                    String sPlatformUserMsg = WCUPDIResourceBundleUtils.getLocaleString("commerce.supported.msg");
                    LoggingPlugin.logMessage(3, this.getClass().getName(), METHOD_NAME, WCConstantsUtils.S_LOG_INFO_TAB + sPlatformUserMsg);
                    // Initialize global variables
                    WCExportEarPrereqPlugin.setResult(null);
                    // Resets static state of the export EAR, DB update and disk space prereq
                    // plugins by clearing their results and the initialized flag.
                    WCDBUpdatePrereqPlugin.setInitialized(false);
                    WCDiskSpacePrereqPlugin.setResult(null);
                    
                    // Fall back to en_US when the default locale is not a supported language
                    Locale defaultLocale = Locale.getDefault();
                    String myLocale = defaultLocale.toString().trim();
                    WCConstantsUtils.printDebug("myLocale=" + myLocale);
                    // The non-short-circuit or operator evaluates all ten comparisons with the
                    // same result as a short-circuit one. Example: a default locale of nl_NL or
                    // fr_CA matches none of them and is replaced by en_US.
                    if(!(myLocale.equalsIgnoreCase(DE_DE)|
                            myLocale.equalsIgnoreCase(EN_US)|
                            myLocale.equalsIgnoreCase(ES_ES)|
                            myLocale.equalsIgnoreCase(FR_FR)|
                            myLocale.equalsIgnoreCase(IT_IT)|
                            myLocale.equalsIgnoreCase(JA_JP)|
                            myLocale.equalsIgnoreCase(KO_KR)|
                            myLocale.equalsIgnoreCase(PT_BR)|
                            myLocale.equalsIgnoreCase(ZH_CN)|
                            myLocale.equalsIgnoreCase(ZH_TW))){
                        Locale.setDefault(new Locale("en", "US"));
                    }
                    
                    WCConstantsUtils.printDebug("Locale=" + Locale.getDefault().toString());
                    // The update path starts as the installroot parameter and the backup path as
                    // its V6 backup subdirectory; the backup path moves under the instance
                    // directory below if an instance gets selected.
                    setUpdatePath(getParamValue("installroot"));
                    setBackupPath(getUpdatePath() + "/" + WCConstantsUtils.S_RELATIVE_BACKUP_PATH_V6);
                    WCConstantsUtils.printDebug("updatePath=" + getUpdatePath(), METHOD_NAME);
                    WCConstantsUtils.printDebug("default backuppath=" + getBackuppath());
                    String detectedOffering = getParamValue("offering");
                    WCConstantsUtils.printDebug("detectedOffering=" + detectedOffering);
                    // Toolkit offerings need no instance, so they stop here with the toolkit flag
                    // set.
                    if (detectedOffering.equalsIgnoreCase(TOOLKIT_BE_OFFERING) ||
                            detectedOffering.equalsIgnoreCase(TOOLKIT_PRO_OFFERING) ||
                            detectedOffering.equalsIgnoreCase(TOOLKIT_EXPRESS_OFFERING))
                    {
                        setIstoolkit(true);
                    }
                    else 
                    {
                        setIstoolkit(false);
                        // The non-root user is read before the instances list; on UNIX a missing
                        // script or WCSUSER entry throws and fails detection before any instance
                        // is considered.
                        setWcsuser(getWCSUser());
                        WCConstantsUtils.printDebug("sNonRootUser=" + getWcsuser(), METHOD_NAME);
                        // When the instances file is missing, no instance is chosen and the method
                        // still returns true for the product.
                        if(initInstancesList())
                        {					
		                    if (!WCConstantsUtils.isSilent())
		                    {
		                        // The prompt only appears when the file listed at least one
		                        // instance. The sentinel is added just before it so that updating
		                        // only the product is one of the choices. show on the modal dialog
		                        // returns only after it is hidden, so the selection is set when
		                        // the call returns.
		                        if (htInstanceList.size() > 0)
		                        {
		                            htInstanceList.put(WCConstantsUtils.S_COMMERCE_NULL_INSTANCE, WCConstantsUtils.S_COMMERCE_NULL_INSTANCE); //update product only
		                            createAndShowInstancePrompt(getInstancesList());
		                        }
		                    }
		                    else
		                    {
		                        String sInstanceName=MacroResolver.resolveMacro(WCConstantsUtils.S_RESPONSE_FILE_INSTANCE_NAME_MACRO, getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();

		                        // A value of null, empty or the macro name itself means no
		                        // instance was given, and the sentinel is used.
		                        if(sInstanceName.equalsIgnoreCase("null")||sInstanceName.equalsIgnoreCase("")||sInstanceName.equalsIgnoreCase(WCConstantsUtils.S_RESPONSE_FILE_INSTANCE_NAME_MACRO))
		                        {
		                            sInstanceName = WCConstantsUtils.S_COMMERCE_NULL_INSTANCE;                             
		                        }
		                        else
		                        {
		                            // make sure the instancename existing in instanceList
		                            String[] saInstanceList=getInstancesList();
		                            boolean bInstanceExist=false;
		                            // Matching is case-insensitive; the name stored below takes
		                            // the spelling of the instances list, so later table lookups find it.
		                            for(int i=0;i<saInstanceList.length;i++)
		                            {
		                                if(sInstanceName.equalsIgnoreCase(saInstanceList[i]))
		                                {
		                                    sInstanceName=saInstanceList[i];
		                                    bInstanceExist=true;
		                                    break;
		                                }
		                            }
		                            // An instance named in the response file but absent from the
		                            // instances file is logged and fails detection.
		                            if(!bInstanceExist)
		                            {
		                                WCConstantsUtils.printDebug(sInstanceName, WCUPDIResourceBundleUtils.getLocaleString("commerce.instance.not.found",sInstanceName));
		                                LoggingPlugin.logMessage(1, CLASS_NAME, METHOD_NAME, WCUPDIResourceBundleUtils.getLocaleString("commerce.instance.not.found",sInstanceName));                                
		                                return false;
		                            }
		                        }                            
		                        setInstanceName(sInstanceName);                            
		                    }                            
		                    WCConstantsUtils.printDebug("InstanceName=" + getInstancename());//debug
		                    //get the selected instancename
		                    if(WCConstantsUtils.isInstanceSelected(getInstancename()))
		                    {    
		                        sPlatformUserMsg = WCUPDIResourceBundleUtils.getLocaleString("commerce.instance.update.msg", getInstancename());
		                        LoggingPlugin.logMessage(3, this.getClass().getName(), METHOD_NAME, WCConstantsUtils.S_LOG_INFO_TAB + sPlatformUserMsg);
		                        // instance specific backup path
		                        WCConstantsUtils.printDebug("getUserInstallDir=" + getUserInstallDir(), METHOD_NAME);
		                        // Example: with user install dir /home/wc and instance demo, the
		                        // backup path is /home/wc, the instances relative path, demo and
		                        // the V6 backup subpath, joined with forward slashes whatever the
		                        // platform separator.
		                        setBackupPath(getUserInstallDir() + "/" + WCConstantsUtils.S_COMMERCE_INSTANCES_RELATIVE_PATH + "/" + getInstancename() + "/" + WCConstantsUtils.S_RELATIVE_BACKUP_PATH_V6);
		                                
		                        // Each lookup throws IOException when its file or key is missing,
		                        // so a selected instance without readable setenv or instance files
		                        // fails detection.
		                        setWaspath(getWASProductLocation());
		                        setInstanceprofilepath(getWASProfileLocation(getInstancename()));	
		                        WCConstantsUtils.printDebug("WASProductLocation=" + getWaspath());
		                        WCConstantsUtils.printDebug("new backuppath=" + getBackuppath());
		                        
		                        // These debug lines call the getters once; getWascellname relies
		                        // on the profile path set just above.
		                        WCConstantsUtils.printDebug("earname=" +  getInstanceearname() );

		                        WCConstantsUtils.printDebug("profilepath=" + getInstanceprofilepath() );

		                        WCConstantsUtils.printDebug("instancepath=" + getInstancepath() );

		                        WCConstantsUtils.printDebug("instancetype=" + getInstancetype() );

		                        WCConstantsUtils.printDebug("WAS cellname=" + getWascellname() );
		                        if(WCConstantsUtils.isSilent())
		                        {
		                        
		                            WCConstantsUtils.printDebug("is payment?" + ((WCInstanceInformation)htInstanceList.get(getInstancename())).getInstanceType().equalsIgnoreCase(WCConstantsUtils.S_INSTANCE_TYPE_PAYMENTS));

		                            // In silent mode a payment instance takes its WAS credentials
		                            // from the response file, whereas interactive mode already got
		                            // them from the dialog.
		                            if(((WCInstanceInformation)htInstanceList.get(getInstancename())).getInstanceType().equalsIgnoreCase(WCConstantsUtils.S_INSTANCE_TYPE_PAYMENTS))//payment
		                            {
		                                String sWASSecurityEnable = MacroResolver.resolveMacro(WCConstantsUtils.S_RESPONSE_FILE_WAS_SECURITY_ENABLE_MACRO, getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
		                                String sWASID = MacroResolver.resolveMacro(WCConstantsUtils.S_RESPONSE_FILE_WAS_USER_ID_MACRO, getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
		                                String sWASPWD = MacroResolver.resolveMacro(WCConstantsUtils.S_RESPONSE_FILE_WAS_USER_PASSWORD_MACRO, getInstallToolkitBridge(), getPluginDefinitionDocument()).trim();
		                                
		                                WCConstantsUtils.printDebug("sWASSecurityEnable=" + sWASSecurityEnable);
		                                WCConstantsUtils.printDebug("sWASID=" + sWASID);
		                                WCConstantsUtils.printDebug("sWASPWD=" + (sWASPWD.length() > 0 ? "********" : ""));
		                                boolean bSecurityEnable = false;
		                                // Security counts as enabled only for a case-insensitive
		                                // true; null, empty, the macro name or any other value
		                                // leaves it off, and then ID and password are stored
		                                // without being required.
		                                if(sWASSecurityEnable.equalsIgnoreCase("null") || sWASSecurityEnable.equalsIgnoreCase("") || sWASSecurityEnable.equalsIgnoreCase(WCConstantsUtils.S_RESPONSE_FILE_WAS_SECURITY_ENABLE_MACRO))
		                                {
		                                    WCConstantsUtils.printDebug("WAS security enable value is not found in response file");
		                                }
		                                else if(sWASSecurityEnable.equalsIgnoreCase(Boolean.TRUE.toString()))
		                                {
		                                    bSecurityEnable = true;
		                                }
		                                
		                                // With security on, a missing ID or password in the
		                                // response file is logged as severe and fails detection,
		                                // with the ID checked first.
		                                if(bSecurityEnable && (sWASID.equalsIgnoreCase("null") || sWASID.equalsIgnoreCase("") || sWASID.equalsIgnoreCase(WCConstantsUtils.S_RESPONSE_FILE_WAS_USER_ID_MACRO)))
		                                {
		                                    WCConstantsUtils.printDebug("update.wasuserid value is not found in response file");
		                                    LoggingPlugin.logMessage(1, CLASS_NAME, METHOD_NAME, WCConstantsUtils.S_LOG_SEVERE_TAB + WCUPDIResourceBundleUtils.getLocaleString("commerce.was.user.id.error.silent"));
		                                    return false;
		                                }
		                                if(bSecurityEnable && (sWASPWD.equalsIgnoreCase("null") || sWASPWD.equalsIgnoreCase("") || sWASPWD.equalsIgnoreCase(WCConstantsUtils.S_RESPONSE_FILE_WAS_USER_PASSWORD_MACRO)))
		                                {
		                                    WCConstantsUtils.printDebug("update.wasuserpassword value is not found in response file");
		                                    LoggingPlugin.logMessage(1, CLASS_NAME, METHOD_NAME, WCConstantsUtils.S_LOG_SEVERE_TAB + WCUPDIResourceBundleUtils.getLocaleString("commerce.was.user.password.error.silent"));
		                                    return false;
		                                }
		                            
		                                setWASUserID(sWASID);
		                                setWASUserPassword(sWASPWD);
		                                
		                            }
		                            
		                        }
		                    }
		                    else // update product only
		                    {
		                        // With no instance selected only the product itself is updated,
		                        // and the backup path keeps its installroot default.
		                        sPlatformUserMsg = WCUPDIResourceBundleUtils.getLocaleString("commerce.update.msg");
		                        LoggingPlugin.logMessage(3, this.getClass().getName(), METHOD_NAME, WCConstantsUtils.S_LOG_INFO_TAB + sPlatformUserMsg);
		                        
		                    }
                        }
                        else
                        {
                            WCConstantsUtils.printDebug("no wcs_instance file is found.");
                        }
                    }
                    WCConstantsUtils.printDebug("getIstoolkit=" + getIstoolkit());
                }

                // Debug output of the config history path, computed as in getConfighistorypath,
                // for every call that passes validation.
                WCConstantsUtils.printDebug(WCConstantsUtils.isInstanceSelected(getInstancename()) ? getInstancepath() : URIUtils.convertURIPathToPlatformFilePath(getInstallRoot()),"getConfighistorypath()");
                return true;
            }
            else
            {                         
                WCConstantsUtils.printDebug ("Not a supported product offering.");
                return false;
            }
	    }
	    catch (IOException ioe)
	    {
	        // Each catch logs at severity 1 and returns false, so a failure while reading instance
	        // or WAS files reports the product as not installed at this location.
	        WCConstantsUtils.printDebug (ioe.getMessage (), "IOException");
            LoggingPlugin.logException(1, CLASS_NAME, METHOD_NAME, "IOException", ioe);
	        return false;
	    }	    
	    catch (URISyntaxException urise)
	    {
	        WCConstantsUtils.printDebug (urise.getMessage (), "URISyntaxException");
	        LoggingPlugin.logException(1, CLASS_NAME, METHOD_NAME, "URISyntaxException", urise);
	        return false;
	    }
	    catch (Exception e)
	    {
	        WCConstantsUtils.printDebug (e.getMessage (), "Exception");
	        LoggingPlugin.logException(1, CLASS_NAME, METHOD_NAME, "Generic Exception", e);
	        return false;
	    }
	    
        
	}
	
	// Returns Label array after breaking a string
	// into multiple lines.  
	private JLabel[] breakupText(Graphics  graphics,  String str, int lengthBoundary)
	{
		// Splits str at line-break opportunities into labels whose rendered width just passes half
		// of lengthBoundary, then restarts the iterator on the remaining text for the next line.
		// Example: with 650 as the boundary a line ends with the first word whose end reaches 325
		// pixels, and that word stays on the line. A single word wider than the limit forms its
		// own line, and empty text yields no labels.
		String ret = "";

		Vector labels = new Vector();
		BreakIterator lineIterator = BreakIterator.getLineInstance();
		lineIterator.setText(str);
		int boundary   = lineIterator.next();
		String lineSeparator = WCConstantsUtils.getLineSeparator();
		FontMetrics fm = graphics.getFontMetrics();
		while ( boundary != -1 )
		{
        	// Moves to later boundaries while the prefix measured with the dialog's font stays
        	// under half the boundary; a boundary of -1 means the text has run out.
        	while ( (int) fm.getStringBounds(str.substring(0, boundary),graphics ).getWidth() < lengthBoundary/2 )
        	{
                boundary = lineIterator.next();
                if (boundary == -1)
                {
					break;
                }
       		}
       		// After the text runs out, current returns the last boundary, so the remainder becomes
       		// the last label and the outer loop ends because boundary is -1.
       		String t = str.substring( 0, lineIterator.current() );
       		labels.addElement(t);
			ret+=t+lineSeparator;
			if (boundary != -1)
			{ 
                str = str.substring(lineIterator.current());
                lineIterator.setText(str);
                boundary = lineIterator.next();
			}
	   	}
		JLabel []l = new JLabel[labels.size()] ;
		for (int i = 0; i < labels.size(); i++)
		{
			l[i] = new JLabel((String) labels.elementAt(i));
		}
            	return l;
	}

	// Creates and shows the instance selection prompt, including WAS security input for payment instances.
	private void createAndShowInstancePrompt (final String [] saInstanceList){	
	
		// Builds the dialog's layout and listeners. The WAS security choice and credential fields
		// only join the layout while a payment instance is selected and yes is chosen. The OK
		// handler stores the choice in the static fields that detection reads after show returns.
		// The list must be non-empty, since index 0 is selected right away.
		JOptionPane dialogPane = new JOptionPane ();		
		final JDialog dialog = dialogPane.createDialog(null, WCUPDIResourceBundleUtils.getLocaleString("commerce.instance.title"));
		
		final JPanel instancePane = new JPanel(new ColumnLayout());
		// The dialog's graphics supply the font metrics used to measure the label text.
		JLabel[] instlabels = breakupText (dialog.getGraphics (), WCUPDIResourceBundleUtils.getLocaleString("commerce.instance.text"), LABEL_LENGTH_BOUNDARY);
		//Populate panel with labels
		JPanel instlabelsPanel = new JPanel();
		instlabelsPanel.setLayout(new GridLayout(instlabels.length, 1, 0, 3));
		for (int i = 0; i < instlabels.length; i++)
		{
			instlabelsPanel.add (instlabels [i]);
		}
		final JComboBox instanceList = new JComboBox (saInstanceList);
		instanceList.setSelectedIndex(0);
		instancePane.add(instlabelsPanel, ColumnConstraints.createLeftAlign());
		instancePane.add(Spacing.createVerticalSpacing(VERTICAL_SPACING));
		instancePane.add(instanceList, ColumnConstraints.createLeftAlign());
		instancePane.add(Spacing.createVerticalSpacing(VERTICAL_SPACING));
			
		//For WAS security enable
		String wasSecurityText = WCUPDIResourceBundleUtils.getLocaleString("commerce.was.security.enable");
		JLabel[] waslabels = breakupText (dialog.getGraphics(), wasSecurityText, LABEL_LENGTH_BOUNDARY);
		final JPanel waslabelsPanel = new JPanel();
		waslabelsPanel.setLayout(new GridLayout(waslabels.length,1,0,3));
		for(int i = 0; i < waslabels.length; i++)
		{
			waslabelsPanel.add(waslabels[i]);
		}	
		final JRadioButton yesRadioButton = new JRadioButton(WCUPDIResourceBundleUtils.getLocaleString("commerce.update.yes"));
		final JRadioButton noRadioButton = new JRadioButton(WCUPDIResourceBundleUtils.getLocaleString("commerce.update.no"));
		// No is the default, so the ID and password fields stay out of the layout until yes is
		// chosen.
		noRadioButton.setSelected(true);
		
		ButtonGroup group = new ButtonGroup();
		group.add(yesRadioButton);
		group.add(noRadioButton);
		
		final JPanel radioPanel = new JPanel(new GridLayout(1,0));
		radioPanel.add(yesRadioButton);
		radioPanel.add(noRadioButton);
		
		//user ID and password fileds
		final JLabel userIDCaption = new JLabel(WCUPDIResourceBundleUtils.getLocaleString("commerce.was.user.id"));
		final JLabel userPasswordCaption = new JLabel(WCUPDIResourceBundleUtils.getLocaleString("commerce.was.user.password"));
		
		final JTextField userIDField = new JTextField(TEXTFIELD_LENGTH);
		final JPasswordField userPasswordField = new JPasswordField(TEXTFIELD_LENGTH);
				
		// Both panels start empty; the listeners add and remove their children, and validate plus
		// repaint on the content pane lays the dialog out again after each change.
		final JPanel wasUserInfoPanel = new JPanel(new ColumnLayout());
		
		final JPanel wasInfoPanel = new JPanel (new ColumnLayout ());
		
		// Creates OK button
		final JButton okButton = new JButton(WCUPDIResourceBundleUtils.getLocaleString("commerce.ok"));
		// Add all UI components to content pane
		final JPanel contentTopPane = new JPanel(new ColumnLayout ());
		contentTopPane.add(Spacing.createVerticalSpacing(VERTICAL_SPACING));
		contentTopPane.add(instancePane, ColumnConstraints.createCenterAlign());
		contentTopPane.add(Spacing.createVerticalSpacing(VERTICAL_SPACING));
		contentTopPane.add(wasInfoPanel, ColumnConstraints.createCenterAlign());
		final JPanel contentPane = new JPanel(new BorderLayout ());
		contentPane.add(contentTopPane, BorderLayout.NORTH);
		contentPane.add(okButton, BorderLayout.SOUTH);
		contentPane.setOpaque(true); //content panes must be opaque
		
			
		//adding other listeners
					
		instanceList.addItemListener(new ItemListener(){

			public void itemStateChanged(ItemEvent event)
			{
				String inst = (String)instanceList.getSelectedItem();
				// Runs for both the deselected and the selected item, each time reading the
				// current selection. The sentinel or a non-payment entry empties the WAS panel; a
				// payment entry adds the three WAS panels, and adding them again moves rather than
				// duplicates them, since a component has only one parent.
				if (inst.equalsIgnoreCase(WCConstantsUtils.S_COMMERCE_NULL_INSTANCE) ||
				       !( (WCInstanceInformation)htInstanceList.get(inst)).getInstanceType().equalsIgnoreCase(WCConstantsUtils.S_INSTANCE_TYPE_PAYMENTS))
		        {
				    wasInfoPanel.setEnabled(false);
				    wasInfoPanel.removeAll();
				    contentPane.validate();
					contentPane.repaint();
				}
				else //payment
				{				    
					wasInfoPanel.setEnabled(true);
					
					wasInfoPanel.add(waslabelsPanel, ColumnConstraints.createLeftAlign());
					wasInfoPanel.add(radioPanel, ColumnConstraints.createLeftAlign());
					wasInfoPanel.add(wasUserInfoPanel, ColumnConstraints.createLeftAlign());
					
					contentPane.validate();
					contentPane.repaint();
				}
			}
		});
		
		yesRadioButton.addItemListener(new ItemListener(){

			public void itemStateChanged(ItemEvent event)
			{
				// Yes adds the captions, fields and new spacers, and no removes them all; typed
				// text survives switching back and forth because the same field objects are
				// reused.
				if(yesRadioButton.isSelected())
				{
					wasUserInfoPanel.setEnabled(true);
					wasUserInfoPanel.add(Spacing.createVerticalSpacing(VERTICAL_SPACING));
					wasUserInfoPanel.add(userIDCaption, ColumnConstraints.createLeftAlign());
					wasUserInfoPanel.add(userIDField, ColumnConstraints.createLeftAlign());
					wasUserInfoPanel.add(Spacing.createVerticalSpacing(VERTICAL_SPACING));
					wasUserInfoPanel.add(userPasswordCaption, ColumnConstraints.createLeftAlign());
					wasUserInfoPanel.add(userPasswordField, ColumnConstraints.createLeftAlign());
					contentPane.validate();
					contentPane.repaint();
				}
				else
				{
					wasUserInfoPanel.setEnabled(false);
					wasUserInfoPanel.removeAll();
					contentPane.validate();
					contentPane.repaint();			
				}
			}
		});
		
		okButton.addActionListener(new ActionListener()
									{
										public void actionPerformed(ActionEvent e)
										{											
											String sInstance = (String)instanceList.getSelectedItem();											
											String userID = userIDField.getText().trim();
											String pwd = new String(userPasswordField.getPassword()).trim();
											
											boolean exit = true;
											WCConstantsUtils.printDebug("sInstance=" + sInstance, "createAndShowInstancePrompt()");
		            						// Only a payment instance with yes chosen requires an
		            						// ID and then a password; an empty one shows an error
		            						// and keeps the dialog open, reporting only the first
		            						// missing value.
		            						if (!sInstance.equalsIgnoreCase(WCConstantsUtils.S_COMMERCE_NULL_INSTANCE) &&
		            						        ((WCInstanceInformation)htInstanceList.get(sInstance)).getInstanceType().equalsIgnoreCase(WCConstantsUtils.S_INSTANCE_TYPE_PAYMENTS))
		            						{        
		        						        if(yesRadioButton.isSelected())
		        						        {
		        						            
		                                            if (userID.length() == 0 )
		                                            {
		                                                JOptionPane.showMessageDialog(null,WCUPDIResourceBundleUtils.getLocaleString("commerce.was.user.id.error"),WCUPDIResourceBundleUtils.getLocaleString("commerce.error"),JOptionPane.ERROR_MESSAGE);
		                                                exit = false;
		                                            }
		                                              
		                                            if(exit && (pwd.length() == 0 ))
		                                            {
		                                                JOptionPane.showMessageDialog(null,WCUPDIResourceBundleUtils.getLocaleString("commerce.was.user.password.error"),WCUPDIResourceBundleUtils.getLocaleString("commerce.error"),JOptionPane.ERROR_MESSAGE);
		                                                exit = false;
		                                            }
		        						        }
		            						}

                                            // The choice and the field contents are stored on
                                            // every press, even when a check fails and the dialog
                                            // stays open; the next successful press overwrites
                                            // them.
                                            setInstanceName (sInstance);

                                            setWASUserID(userID);
											setWASUserPassword(pwd);
                                            WCConstantsUtils.printDebug("selected instance=" + getInstancename());
                                            WCConstantsUtils.printDebug("user id=" + getWasuserid());
                                            WCConstantsUtils.printDebug("user pwd=" + (getWasuserpassword().length() > 0 ? "********" : ""));
                                            // Hiding the modal dialog lets show return in
                                            // createAndShowInstancePrompt, and detection continue.
                                            if(exit)
                                            {
                                            	dialog.setVisible (false);
												dialog.dispose();
                                            }
											
										}
									});
											
		// Set the content pane in the dialog frame.
		dialog.setContentPane(contentPane);
		// Set the size of the dialog frame.
		dialog.setSize(new Dimension(DIALOG_PANEL_WIDTH, DIALOG_PANEL_HEIGHT));
		dialog.setResizable(true);
		// Blocks until the OK handler hides the dialog or the user closes its window; in the
		// latter case the selected instance keeps its previous value.
		dialog.show();
	}
	
	/**
	 * Static, so other code can read the credentials stored during detection without a plugin
	 * object.
	 */
	public static String getWasuserid() {
        return sWASUserID;
    }
	
	private static void setWASUserID(String userID) {
	    sWASUserID = userID;
	}
	
	public static String getWasuserpassword() {
         return sWASUserPassword;
    }
	
	private static void setWASUserPassword(String userPassword) {
	    sWASUserPassword = userPassword;
	}
	// local history path getter()
	public String getConfighistorypath() throws URISyntaxException{
		WCConstantsUtils.printDebug(WCConstantsUtils.isInstanceSelected(getInstancename()) ? getInstancepath() : URIUtils.convertURIPathToPlatformFilePath(getInstallRoot()),"getConfighistorypath()");
		// With an instance selected the history path is the instance location from the instances
		// file; otherwise it is the path part of the install root URI.
		return WCConstantsUtils.isInstanceSelected(getInstancename()) ? getInstancepath() : getInstallRoot().getPath();	
	}
}
