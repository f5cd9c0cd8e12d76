/*
 * Checks before an install whether the partitions holding the install root and the temp root have
 * enough free space. init() looks up both partition names and their free bytes. getFlag() builds
 * the required bytes from megabyte parameters; when the instance is selected, it adds the size of
 * the EAR file found under the WAS profile's cell applications directory times a multiplier. It
 * then compares the total with free space, combined when both roots share a partition and
 * separately otherwise. The answer is cached in a static string that every instance shares and
 * setResult() can replace, and getPrereqFailureMessage() reports the sizes that init() and
 * getFlag() left in the fields.
 */
package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.installtoolkitbridge.InstallToolkitBridgeException;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.logging.LoggingPlugin;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;
import com.ibm.ws.install.ni.framework.prereq.PrereqPlugin;
import com.ibm.ws.install.ni.framework.utils.URIUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WCDiskSpacePrereqPlugin extends PrereqPlugin {
    private static final String CLASS_NAME ="com.ibm.commerce.install.updi.product.wc.WCDiskSpaceprereqPlugin"; //$NON-NLS-1$
    /**
     * Every partition the toolkit reports; used only to resolve the two roots to partition names
     * inside init().
     */
    private String[] saPartitionNames = null;
    private String sInstallRootPartitionName = null;
    private String sTempRootPartitionName = null;
    /**
     * Free bytes per root. They stay -1 when init() skips its lookup because a result is already
     * cached, and the failure message then shows 0 MB.
     */
    private long lInstallRootFreeSpace = -1;
    private long lTempRootFreeSpace = -1;
    /**
     * Required bytes, set by getFlag(). They stay -1 when getFlag() returns early through the
     * override or a cached result.
     */
    private long lInstallRootRequiredSpace = -1;
    private long lTempRootRequiredSpace = -1;
    /**
     * Static, so it is shared by all instances: null means not yet computed, otherwise "true" or
     * "false". Both init() and getFlag() skip their work once it is set.
     */
    private static String sResult = null;
    private static final String S_INSTALL_ROOT_PARAM = "installroot"; //$NON-NLS-1$
    private static final String S_INSTALL_ROOT_SPACE_REQUIRED_PARAM = "installrootspacerequired"; //$NON-NLS-1$
    private static final String S_EAR_FILE_NAME_PARAM = "earfilename"; //$NON-NLS-1$
    private static final String S_EAR_SPACE_REQUIRED_MULTIPLIER_PARAM = "earspacerequiredmultiplier"; //$NON-NLS-1$
    private static final String S_TEMP_ROOT_PARAM = "temproot"; //$NON-NLS-1$
    private static final String S_TEMP_ROOT_SPACE_REQUIRED_PARAM = "temprootspacerequired"; //$NON-NLS-1$
    private static final String S_WAS_PROFILE_HOME_PARAM = "profilehome"; //$NON-NLS-1$
    private static final String S_OVERRIDE_PARAM = "override"; //$NON-NLS-1$
    private static final String[] AS_OPTIONAL_PARAM =  {S_OVERRIDE_PARAM};
    private static final String[] AS_REQUIRED_PARAMS = { S_INSTALL_ROOT_PARAM ,S_INSTALL_ROOT_SPACE_REQUIRED_PARAM, S_EAR_FILE_NAME_PARAM, S_WAS_PROFILE_HOME_PARAM,
                                                         S_EAR_SPACE_REQUIRED_MULTIPLIER_PARAM, S_TEMP_ROOT_PARAM, S_TEMP_ROOT_SPACE_REQUIRED_PARAM };
    private static final String S_BIN_DIRECTORY_RELATIVE_PATH = "bin"; //$NON-NLS-1$
    private static final String S_SETUPCMDLINE = "setupCmdLine"; //$NON-NLS-1$
    /**
     * Joins config and cells with the current OS separator, e.g. config/cells when the separator
     * is a slash.
     */
    private static final String S_CONFIG_CELL_RELATIVE_PATH = new StringBuffer("config").append(PlatformConstants.getCurrentOSFSPathSeparator()).append("cells").toString(); //$NON-NLS-1$ //$NON-NLS-2$
    private static final String S_APPLICATIONS_RELATIVE_PATH = "applications"; //$NON-NLS-1$
    private static final String S_EAR_FILE_EXTENSION = ".ear"; //$NON-NLS-1$
    /**
     * Takes the shortest text after WAS_CELL= up to the first whitespace character. A value at the
     * very end of the trimmed file has no following whitespace and does not match.
     */
    private static final String PATTERN_CELL_NAME = "WAS_CELL=(.*?)\\s"; //$NON-NLS-1$
	private static final String S_PREREQ_FAILURE_MESSAGE_KEY = "commerce.diskspace.error";




    /* (non-Javadoc)
     * @see com.ibm.ws.install.ni.framework.prereq.PrereqPlugin#init()
     */

	public void init() {
		// The base class initialises first, before the toolkit bridge is used below.
		super.init();

		// Required in abstract base class
		try {

            // The partition lookup only runs while no result is cached, because getFlag() reuses
            // the cached answer without reading these values.
            if (sResult == null) {
            	saPartitionNames = this.getInstallToolkitBridge().getUnifiedFileIO().getPartitionNames();
	            sInstallRootPartitionName = this.getInstallToolkitBridge().getUnifiedFileIO().getPartitionName(getInstallRoot(), saPartitionNames);
	            lInstallRootFreeSpace = this.getInstallToolkitBridge().getUnifiedFileIO().getPartitionFreeSpace(sInstallRootPartitionName);
 	            sTempRootPartitionName = this.getInstallToolkitBridge().getUnifiedFileIO().getPartitionName(getTempRoot(), saPartitionNames);
  	            lTempRootFreeSpace =  this.getInstallToolkitBridge().getUnifiedFileIO().getPartitionFreeSpace(sTempRootPartitionName);
	            WCConstantsUtils.printDebug(Long.toString(lInstallRootFreeSpace), new StringBuffer(String.valueOf(getInstallRoot())).append(" free space").toString()); //$NON-NLS-1$
	            WCConstantsUtils.printDebug(Long.toString(lTempRootFreeSpace), new StringBuffer(String.valueOf(getTempRoot())).append(" free space").toString()); //$NON-NLS-1$
            }
        } catch (InstallToolkitBridgeException itbe) {
            WCConstantsUtils.printDebug(itbe.getMessage(), "InstallToolkitBridgeException"); //$NON-NLS-1$
            LoggingPlugin.logException (1, CLASS_NAME, "init()", //$NON-NLS-1$
	                   "Failed to get free partition space information", itbe); //$NON-NLS-1$
            // With zero free space every comparison in getFlag() fails, because it uses strict
            // less-than; even a requirement of 0 bytes fails, since 0 < 0 is false.
            lInstallRootFreeSpace = 0;
            lTempRootFreeSpace = 0;
        }

	}//end init()


	/**
	 * Partition names are compared case-insensitively. A name left null by a failed lookup in
	 * init() matches no partition.
	 */
	private boolean isSamePartition(String sPartition1, String sPartition2) {
		return  sPartition1 != null && sPartition1.equalsIgnoreCase(sPartition2);
	}


	/**
	 * Resolves the path through the toolkit bridge and returns the entry's size in bytes. A
	 * missing file raises IOException, which getFlag() turns into a false result.
	 */
	private long  getFileSize(String sFilePath) throws URISyntaxException, IOException {
	    FileSystemEntry fseFilePath = null;
	    fseFilePath = URIUtils.convertPathToFSE(sFilePath, this.getInstallToolkitBridge());
	    if (fseFilePath.exists()) {
	    	WCConstantsUtils.printDebug(Long.toString(fseFilePath.getSize()), new StringBuffer(String.valueOf(sFilePath)).append(" file Size").toString()); //$NON-NLS-1$
	    	return fseFilePath.getSize();
	    } else {
	        throw new IOException(new StringBuffer(String.valueOf(sFilePath)).append("does not exist!").toString()); //$NON-NLS-1$
	    }

	}


	/**
	 * Reads setupCmdLine.sh on Unix, setupCmdLine.bat on Windows and a bare setupCmdLine
	 * elsewhere, all from the profile's bin directory. It returns the first WAS_CELL value, or
	 * null when the file is missing or has no match.
	 */
	private String getCellName(String sWASProfileHome) throws URISyntaxException, IOException {
	    String sPathSeparator = PlatformConstants.getCurrentOSFSPathSeparator();
	    FileSystemEntry fseSetupCmdLine = null;
	    String sSetupCmdLineFile = null;

	    if (WCConstantsUtils.isCurrentPlatform(WCConstantsUtils.S_UNIX)) { //$NON-NLS-1$
	        sSetupCmdLineFile = S_SETUPCMDLINE + WCConstantsUtils.S_DOT_SH; //$NON-NLS-1$
	    } else if(WCConstantsUtils.isCurrentPlatform("windows")) { //$NON-NLS-1$
	        sSetupCmdLineFile = S_SETUPCMDLINE + WCConstantsUtils.S_DOT_BAT; //$NON-NLS-1$
	    } else {
	        sSetupCmdLineFile = S_SETUPCMDLINE;
	    }

	    fseSetupCmdLine = URIUtils.convertPathToFSE(new StringBuffer(String.valueOf(sWASProfileHome))
	    		                                    .append(sPathSeparator)
	    		                                    .append(S_BIN_DIRECTORY_RELATIVE_PATH)
	    		                                    .append(sPathSeparator)
	    		                                    .append(sSetupCmdLineFile).toString(),
	    		                                    this.getInstallToolkitBridge());

	    // This debug line builds the path from getWASProfileHome() instead of the argument;
	    // getFlag() passes that same value, so the two agree there.
	    WCConstantsUtils.printDebug(new StringBuffer(String.valueOf(getWASProfileHome()))
	                                .append(sPathSeparator)
	                                .append(S_BIN_DIRECTORY_RELATIVE_PATH)
	                                .append(sPathSeparator)
	                                .append(sSetupCmdLineFile).toString(), "SetupCmdLine Path"); //$NON-NLS-1$

	    if (fseSetupCmdLine.exists()) {
	        Pattern pattern = Pattern.compile(PATTERN_CELL_NAME, Pattern.DOTALL);
	        Matcher matcher = pattern.matcher(fseSetupCmdLine.getContents().trim());

	        if (matcher.find()) {
	            //get WAS_CELL=WAS61Node01Cell
	            String sCellName = matcher.group();
	            //get Cell name
	            sCellName = sCellName.substring(sCellName.indexOf("WAS_CELL") + 9).trim(); //$NON-NLS-1$
	            WCConstantsUtils.printDebug(sCellName, new StringBuffer("Cell Name of ").append(sWASProfileHome).toString()); //$NON-NLS-1$
	            return sCellName;
	        } else {
	            return null;
	        }
	    }

	    return null;
	}


	/**
	 * The override is tested before the cache, so it wins even over a cached "false". It also
	 * stores "true" in the shared cache, where other instances will read it.
	 */
	public String getFlag() {
	    if (this.getOverride() != null && this.getOverride().equalsIgnoreCase("true")) { //$NON-NLS-1$
	        WCConstantsUtils.printDebug("com.ibm.commerce.install.updi.product.wc.WCDiskSpaceprereqPlugin::getFlag() overridden"); //$NON-NLS-1$
	        LoggingPlugin.logMessage(2, CLASS_NAME, "getFlag()", //$NON-NLS-1$
			"Override enabled"); //$NON-NLS-1$
	        sResult = Boolean.TRUE.toString();
	        return Boolean.TRUE.toString();
	    }


	    String sPathSeparator = PlatformConstants.getCurrentOSFSPathSeparator();

	    try {
	        if (sResult == null) {
	            /* If the instance is not being installed then skip installed instance check */
	            if (WCConstantsUtils.isInstanceSelected(getEarFileName())) {

	                // getCellName() may return null, which StringBuffer appends as the literal
	                // text null.
	                String sCollapsedEarFilePath = new StringBuffer(String.valueOf(getWASProfileHome())).append(sPathSeparator)
			            												 			    .append(S_CONFIG_CELL_RELATIVE_PATH)
			            												 			    .append(sPathSeparator)
			            												 			    .append(getCellName(getWASProfileHome()))
			            												 			    .toString();


	            	// Gives <profile>/config/cells/<cell>/applications/<ear>.ear/<ear>.ear, the
	            	// EAR name serving as both directory and file name.
	            	sCollapsedEarFilePath = new StringBuffer(String.valueOf(sCollapsedEarFilePath))
	                                             .append(sPathSeparator)
	                                             .append(S_APPLICATIONS_RELATIVE_PATH)
	                                             .append(sPathSeparator)
	                                             .append(getEarFileName())
	                                             .append(S_EAR_FILE_EXTENSION)
	                                             .append(sPathSeparator)
	                                             .append(getEarFileName())
	                                             .append(S_EAR_FILE_EXTENSION)
	                                             .toString();

	            	WCConstantsUtils.printDebug(sCollapsedEarFilePath, "Collapsed Ear File Path"); //$NON-NLS-1$
	                // Example: a 200 MB EAR (209,715,200 bytes) with multiplier 3 needs
	                // 629,145,600 bytes; with a temp setting of 500 (524,288,000 bytes) the total
	                // is 1,153,433,600. The multiplier is parsed as a whole number, so text such
	                // as 1.5 throws NumberFormatException.
	                long lEarFileSizeRequired = getFileSize(sCollapsedEarFilePath)*Long.parseLong(getEarSpaceRequiredMultiplier());
		            lTempRootRequiredSpace = convertMBytesToBytes(Long.parseLong(getTempRootSpaceRequired())) + lEarFileSizeRequired;
	            } else {
	                /* We are choosing not to install the instance */
	                lTempRootRequiredSpace = convertMBytesToBytes(Long.parseLong(getTempRootSpaceRequired()));
	            }

	            lInstallRootRequiredSpace = convertMBytesToBytes(Long.parseLong(getInstallRootSpaceRequired()));
	            WCConstantsUtils.printDebug(Long.toString(lTempRootRequiredSpace), "Temp Required space"); //$NON-NLS-1$
	            WCConstantsUtils.printDebug(Long.toString(lInstallRootRequiredSpace), "Install Root Required space"); //$NON-NLS-1$

	            // When both roots share a partition the two needs must fit together. For example,
	            // 1,153,433,600 temp bytes plus 1,073,741,824 install bytes is 2,227,175,424,
	            // which must be strictly below the install root's free space.
	            if (isSamePartition(sInstallRootPartitionName, sTempRootPartitionName)) {
	                WCConstantsUtils.printDebug("Same partition"); //$NON-NLS-1$

	                // Check for cumulative free space availability
	                if ((lTempRootRequiredSpace + lInstallRootRequiredSpace) < lInstallRootFreeSpace) {
	                	WCConstantsUtils.printDebug("Passed", "Disk Space Check"); //$NON-NLS-1$ //$NON-NLS-2$
	                    sResult = Boolean.TRUE.toString();
	                } else {
	                    WCConstantsUtils.printDebug("Failed", "Disk Space Check"); //$NON-NLS-1$ //$NON-NLS-2$
	                    sResult = Boolean.FALSE.toString();
	                }
	            } else {
	                WCConstantsUtils.printDebug("Different partition"); //$NON-NLS-1$
	                /* Make sure there is enough free space on separate partitions */
	                if (lTempRootRequiredSpace < lTempRootFreeSpace && lInstallRootRequiredSpace < lInstallRootFreeSpace) {
	                    WCConstantsUtils.printDebug("Passed", "Disk Space Check"); //$NON-NLS-1$ //$NON-NLS-2$
	                    sResult = Boolean.TRUE.toString();
	                } else {
	                    WCConstantsUtils.printDebug ("Failed", "Disk Space Check"); //$NON-NLS-1$ //$NON-NLS-2$
	                    sResult = Boolean.FALSE.toString();
	                }
	            }
	        }
		} catch (URISyntaxException urise) {
		    WCConstantsUtils.printDebug(urise.getMessage(), "URISyntaxException"); //$NON-NLS-1$
		    LoggingPlugin.logException (1, CLASS_NAME, "getFlag()", //$NON-NLS-1$
		                                "Failed to get collapsed Ear location", urise); //$NON-NLS-1$
		    sResult = Boolean.FALSE.toString();
		} catch (IOException ioe) {
		    WCConstantsUtils.printDebug(ioe.getMessage(), "IOException"); //$NON-NLS-1$
		    LoggingPlugin.logException (1, CLASS_NAME, "getFlag()", //$NON-NLS-1$
	                                    "Failed to get cell name information", ioe); //$NON-NLS-1$
		    sResult = Boolean.FALSE.toString();
		} catch (NumberFormatException nfe) {
		    WCConstantsUtils.printDebug(nfe.getMessage(), "NumberFormatException"); //$NON-NLS-1$
		    LoggingPlugin.logException (1, CLASS_NAME, "getFlag()", //$NON-NLS-1$
	                                    "Failed to parse numbers", nfe); //$NON-NLS-1$
		    sResult = Boolean.FALSE.toString();
		}

		// This may be a value cached by an earlier call or another instance, or set through
		// setResult().
		return sResult;
	}

    /**
     * Negative input becomes 0. For example, 2 MB gives 2,097,152 bytes.
     */
    private long convertMBytesToBytes(long lMegaBytes) {
        final int KB_MULTIPLIER = 1024;
        if (lMegaBytes < 0) {
            return 0;
        }
        return lMegaBytes * KB_MULTIPLIER * KB_MULTIPLIER;

    }

    /**
     * Integer division truncates, so 1,572,864 bytes reports as 1 MB, and the -1 sentinel reports
     * as 0.
     */
    private long convertBytesToMBytes(long lBytes) {
        final int KB_DIVIDER = 1024;
        if (lBytes < 0) {
            return 0;
        }

        return lBytes / (KB_DIVIDER * KB_DIVIDER);

    }

	/**
	 * The arguments go in this order: install root, its required MB, its free MB, then temp root,
	 * its required MB, its free MB. A value never computed shows as 0.
	 */
	public String getPrereqFailureMessage(){
		String sPrereqFailureMessage = WCUPDIResourceBundleUtils.getLocaleString(S_PREREQ_FAILURE_MESSAGE_KEY,
	            		new String[]{getInstallRoot(),
	            	                 Long.toString(convertBytesToMBytes(lInstallRootRequiredSpace)),
	                    			 Long.toString(convertBytesToMBytes(lInstallRootFreeSpace)),
	            	                 getTempRoot(), Long.toString(convertBytesToMBytes(lTempRootRequiredSpace)),
	            	                 Long.toString(convertBytesToMBytes(lTempRootFreeSpace))});

		return sPrereqFailureMessage;
	}


	/**
	 * The getters return raw parameter strings; the space settings are in megabytes and are parsed
	 * only inside getFlag().
	 */
	private String getInstallRoot() {
	    return getParamValue(S_INSTALL_ROOT_PARAM);
	}

	private String getInstallRootSpaceRequired() {
	    return getParamValue(S_INSTALL_ROOT_SPACE_REQUIRED_PARAM);
	}

	private String getEarFileName() {
	    return getParamValue(S_EAR_FILE_NAME_PARAM);
	}

	private String getWASProfileHome() {
	    return getParamValue(S_WAS_PROFILE_HOME_PARAM);
	}

    private String getEarSpaceRequiredMultiplier () {
        return getParamValue(S_EAR_SPACE_REQUIRED_MULTIPLIER_PARAM);
    }

    private String getTempRoot () {
        return getParamValue(S_TEMP_ROOT_PARAM);
    }

    private String getTempRootSpaceRequired () {
        return getParamValue(S_TEMP_ROOT_SPACE_REQUIRED_PARAM);
    }

	/**
	 * The override only takes effect when this value equals "true", ignoring case.
	 */
	private String getOverride() {
	    return getParamValue(S_OVERRIDE_PARAM);
	}

	/**
	 * The static array itself is returned, not a copy.
	 */
	protected String[] getRequiredParams() {
	    return AS_REQUIRED_PARAMS;
	}

	 protected String[] getOptionalParams(){
	     return AS_OPTIONAL_PARAM;
	 }

	/**
	 * Replaces the cached result for every instance. Setting null makes the next init() and
	 * getFlag() compute again.
	 */
	public static void setResult(String result) {
	    sResult = result;
	}


}
