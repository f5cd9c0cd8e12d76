package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.component.ComponentActionWarningEvent;
import com.ibm.ws.install.ni.framework.event.NIFEventMulticaster;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.os.PlatformConstants;
import com.ibm.ws.install.ni.framework.utils.URIUtils;
import com.ibm.ws.install.ni.updi.resourcebundle.WSUPDIResourceBundleUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This WSC plugin is responsible for copying a file, a directory or the files
 * matching a pattern.
 * <p>
 * 
 */
public class WCFileCopyComponentAction extends WCUpdateComponent {

    /**
     * Constants strings used for class name for trace and logging purposes.
     */
    private final static String CLASS_NAME = "com.ibm.commerce.install.updi.product.wc.WCFileCopyComponentAction";

    /**
     * Constants to featureid param. Used for deciding whether to run the
     * component or not.
     */
    protected static final String S_FEATUREIDS_PARAM = "featureids";

    /**
     * Constants to the sourcefile param.
     */
    private static final String S_SOURCE_FILE_PARAM = "sourcefile";

    /**
     * Constants to the sourcedir param.
     */
    private static final String S_SOURCE_DIR_PARAM = "sourcedir";

    /**
     * Constants to the destinationdir param.
     */
    private static final String S_DESTINATION_DIR_PARAM = "destinationdir";

    /**
     * Constants to the overwrite param.
     */
    private static final String S_OVERWRITE_PARAM = "overwrite";

    /**
     * Constants to the parameter which indicates recursive operation.
     */
    private static final String S_DIRCOPY_RECURSIVE_PARAM = "dircopyrecursive";

    /**
     * Constants to the disabled param.
     */
    private static final String S_DISABLED_PARAM = "disabled";

    /**
     * The parameter name for backupmode parameter.
     */
    private static final String S_BACKUPMODE_PARAM = "backupmode";

    /**
     * Constants to the currentstage param.
     */
    protected static final String S_CURRENTSTAGE_PARAM = "currentstage";

    /**
     * Constants to the stagetorunon param.
     */
    protected static final String S_STAGETORUN_PARAM = "stagetorunon";

    /**
     * Constants representing an empty string value.
     */
    protected static final String S_EMPTY = "";

    /**
     * Used to indicate that the wild card should be used.
     */
    private static final String S_WILD_CARD = "*";

    /**
     * Message skipping component action since required component is not present
     */
    private final static String S_SKIPPINGCOMPONENTACTION_MESSAGE_KEY = "UpdateComponent.skippingComponentAction";

    /**
     * bInstall is static and is never read or written in this class.
     */
    private static boolean bInstall = true;

    /**
     * Constant array of required parameters for this object. Name of the
     * required parameters must be placed in this array so that the framework
     * will ensure that the parameters are set before running this object.
     */
    private final static String[] AS_REQUIRED_PARAMS = { "installroot",
            "component", S_FEATUREIDS_PARAM, S_SOURCE_FILE_PARAM,
            S_SOURCE_DIR_PARAM, S_DESTINATION_DIR_PARAM, S_OVERWRITE_PARAM,
            S_CURRENTSTAGE_PARAM, S_STAGETORUN_PARAM, S_BACKUPMODE_PARAM};

    /**
     * Constant array of optional parameters for this object.
     */
    private final static String[] AS_OPTIONAL_PARAMS = { S_DISABLED_PARAM,
            S_DIRCOPY_RECURSIVE_PARAM };

    /**
     * Implement the abstract method execute of the ComponentAction.
     * <p>
     * 
     * @param fBackupMode
     *            The boolean flag represents the backup mode. It is true if the
     *            request comes from the backup action; false if the request
     *            comes from the install action.
     * @exception IOException
     *                This exception is thrown if there is an error in the
     *                execution of the action.
     */
    public void execute(boolean fBackupMode) throws IOException {

        // The stage check comes first. An action whose stage does not match, or which is disabled,
        // does nothing at all, with no warning and no removal of its entry from the document.
        if (isStageMet() == false || isDisabled()) {
            // skip the action
            return;
        }

        if (this.isRequiredComponentPresent() == false) {
            // skip the action since the corresponding feature is not selected
            String sWarningMessage = WSUPDIResourceBundleUtils.getLocaleString(
                    S_SKIPPINGCOMPONENTACTION_MESSAGE_KEY, new String[] {
                            this.getID(), this.getParamValue("component"),
                            this.getParamValue(S_FEATUREIDS_PARAM) });
            NIFEventMulticaster.instance().publishEvent(
                    new ComponentActionWarningEvent(sWarningMessage));

            // remove the component from the current document
            if (!fBackupMode) {
                // The entry is only removed outside backup mode. The backup pass keeps the
                // document as it is so the install pass can still see this action.
                this.removeCurrentPluginEntryFromCurrentDocument();
            }

            return;
        }

        // backupmode decides which pass the copy runs in: "false" means install only, "true" means
        // backup only, and any other value runs in both passes.
        if (fBackupMode) {
            // check the backupmode parameter of the component action to
            // determine whether this as supposed to run in backup mode or not
            if (this.getParamValue(S_BACKUPMODE_PARAM).equalsIgnoreCase(
                    Boolean.FALSE.toString())) {
                WCConstantsUtils
                        .printDebug("Skip the file copy in the backup mode.");
                return;
            }
        } else {
            // check the backupmode parameter of the component action to
            // determine whether this as supposed to run in install mode or not
            if (this.getParamValue(S_BACKUPMODE_PARAM).equalsIgnoreCase(
                    Boolean.TRUE.toString())) {
                WCConstantsUtils
                        .printDebug("Skip the file copy in the install mode.");
                return;
            }
        }

        FileSystemEntry fseSrcFile = null;
        FileSystemEntry fseDestFile = null;

        WCConstantsUtils.printDebug("currentstage="
                + this.getParamValue(S_CURRENTSTAGE_PARAM), this.getID());

        try {
            // indexOf must be greater than 0, so a pattern that starts with "*" falls through to
            // the plain file copy. The pattern is also handled as a Java regex, not as a shell
            // glob.
            if (this.getParamValue(S_SOURCE_FILE_PARAM).indexOf(S_WILD_CARD) > 0) {
                WCConstantsUtils
                        .printDebug("wild card is used. copy all matched file pattern from the source directory.");
                FileSystemEntry srcDir = URIUtils
                        .convertPathToDefaultSourceMachineFSE(
                                this.getParamValue(S_SOURCE_DIR_PARAM),
                                this.getInstallToolkitBridge());

                FileSystemEntry destDir = URIUtils
                        .convertPathToDefaultSourceMachineFSE(this
                                .getParamValue(S_DESTINATION_DIR_PARAM), this
                                .getInstallToolkitBridge());

                copyAllMatchedFilePattern(this.getParamValue(S_SOURCE_FILE_PARAM), srcDir, 
                        destDir, (this.getParamValue(S_OVERWRITE_PARAM).equalsIgnoreCase(Boolean.TRUE.toString())));

                // The pattern branch returns here and never checks that the source directory
                // exists. That case is left to getDirectoryEntries.
                return;
            }

            fseSrcFile = URIUtils.convertPathToDefaultSourceMachineFSE(this
                    .getParamValue(S_SOURCE_DIR_PARAM)
                    + PlatformConstants.getCurrentOSFSPathSeparator()
                    + this.getParamValue(S_SOURCE_FILE_PARAM), this
                    .getInstallToolkitBridge());

            fseDestFile = URIUtils.convertPathToDefaultSourceMachineFSE(this
                    .getParamValue(S_DESTINATION_DIR_PARAM)
                    + PlatformConstants.getCurrentOSFSPathSeparator()
                    + this.getParamValue(S_SOURCE_FILE_PARAM), this
                    .getInstallToolkitBridge());

            WCConstantsUtils.printDebug("fseSrcFile="
                    + fseSrcFile.getAbsolutePath());
            WCConstantsUtils.printDebug("fseDestFile="
                    + fseDestFile.getAbsolutePath());

            // Make sure there is a source file to copy
            if (fseSrcFile.exists() == false) {
                // throw a warning message and just return
                WCConstantsUtils
                        .printDebug("Skip the file copy action because the source file does not exist.");
                // A missing source file is only a warning. The action returns normally, so the
                // update goes on.
                NIFEventMulticaster.instance().publishEvent(
                        new ComponentActionWarningEvent(WCUPDIResourceBundleUtils
                                .getLocaleString("file.copy.error",
                                        new String[] {
                                                fseSrcFile.getAbsolutePath(),
                                                fseDestFile.getAbsolutePath() })));
                return;
            }

            copyFile(fseSrcFile, fseDestFile, (this.getParamValue(
                    S_OVERWRITE_PARAM).equalsIgnoreCase(Boolean.TRUE.toString())));
                       
        } catch (URISyntaxException urise) {
            // The URISyntaxException is wrapped in IOException to fit execute's signature. Only
            // the message is kept, not the cause.
            throw new IOException(urise.getMessage());

        }
    }

    /**
     * Copy the input source file to the destination dir. It will check the flag
     * replace to determine whether the file should be overwritten or not.
     * 
     * @param fseSrcFile
     *            The object FileSystemEntry represents the source file.
     * @param fseDestFile
     *            The object FileSystemEntry represents the destination file.
     * @param overwrite
     *            The flag represents whether the files can be overwritten.
     * @throws IOException
     * @throws URISyntaxException
     */
    protected void copyFile(FileSystemEntry fseSrcFile,
            FileSystemEntry fseDestFile, boolean overwrite) throws IOException,
            URISyntaxException {

        // If the source is a directory, the overwrite and recursive flags are read again from the
        // parameters, not from the overwrite argument passed in.
        if (fseSrcFile.isDirectory() == false) {
            if (overwrite == false && fseDestFile.exists()) {
                WCConstantsUtils
                        .printDebug("Skip the file copy since the destination file already exist and should not be replaced.");
                return;
            }
                  
            WCConstantsUtils.printDebug("Copy file, "
                    + fseSrcFile.getAbsolutePath() + " to "
                    + fseDestFile.getAbsolutePath());
                                        
            fseSrcFile.copyTo(fseDestFile);

        } else {
            // Copy the whole directory instead of a single file
            WCConstantsUtils.printDebug("Copy directory, "
                    + fseSrcFile.getAbsolutePath() + " to "
                    + fseDestFile.getAbsolutePath());
            // dircopyrecursive is optional; when it is not given the copy is not recursive.
            copyDirectories(fseSrcFile, fseDestFile, (this.getParamValue(
                    S_OVERWRITE_PARAM).equalsIgnoreCase(Boolean.TRUE.toString())), (Boolean.TRUE.toString().equalsIgnoreCase(this.getParamValue(
                    S_DIRCOPY_RECURSIVE_PARAM))));
        }
    }   
        
    /**
     * Copy the files matched by the pattern. It will check the flag replace to
     * determine whether the file should be overwritten or not.
     * 
     * @param srcFile
     *            The pattern the source files are matched against.
     * @param srcDir
     *            The source directory of the file.
     * @param destDir
     *            The destination directory of the file.
     * @param overwrite
     *            The flag represents whether the files can be overwritten.
     * @throws IOException
     * @throws URISyntaxException
     */
    protected void copyAllMatchedFilePattern(String srcFile,
            FileSystemEntry srcDir, FileSystemEntry destDir, boolean overwrite)
            throws IOException, URISyntaxException {
        FileSystemEntry[] dirEntries = srcDir.getDirectoryEntries();
        for (int i = 0; i < dirEntries.length; i++) {

            // The pattern is compiled again on every pass through the loop. It is matched with
            // find against the entry's name, so it can hit anywhere in the name.
            Pattern pattern = Pattern.compile(srcFile,
                    java.util.regex.Pattern.DOTALL);
            Matcher matcher = pattern.matcher(dirEntries[i].getEntryName());
            if (matcher.find()) {
                WCConstantsUtils.printDebug("file pattern found: "
                        + dirEntries[i]);
                String destFile = destDir.getAbsolutePath()
                        + PlatformConstants.getCurrentOSFSPathSeparator()
                        + dirEntries[i].getEntryName();
                FileSystemEntry fseDestFile = URIUtils
                        .convertPathToDefaultSourceMachineFSE(destFile, this
                                .getInstallToolkitBridge());
                // A matched entry that is a directory is copied as a whole directory through
                // copyFile.
                copyFile(dirEntries[i], fseDestFile, overwrite);
            }
        }

    }

    /**
     * Copy the files of the source directory to the destination directory,
     * descending into sub-directories when recursive is set. It will check the
     * flag replace to determine whether the file should be overwritten or not.
     * 
     * @param srcDir
     *            The object FileSystemEntry represents the source directory.
     * @param destDir
     *            The object FileSystemEntry represents the destination
     *            directory.
     * @param overwrite
     *            The flag represents whether the files can be overwritten.
     * @param recursive
     *            The flag represents whether sub-directories are copied.
     * @throws IOException
     * @throws URISyntaxException
     */
    protected void copyDirectories(FileSystemEntry srcDir,
            FileSystemEntry destDir, boolean overwrite, boolean recursive)
            throws IOException, URISyntaxException {
        FileSystemEntry[] dirEntries = srcDir.getDirectoryEntries();
        WCConstantsUtils.printDebug("dirEntries size=" + dirEntries.length);
        for (int i = 0; i < dirEntries.length; i++) {
            String destFile = destDir.getAbsolutePath()
                    + PlatformConstants.getCurrentOSFSPathSeparator()
                    + dirEntries[i].getEntryName();
            FileSystemEntry fseDestFile = URIUtils
                    .convertPathToDefaultSourceMachineFSE(destFile,
                            this.getInstallToolkitBridge());

            // If recursive is false, a subdirectory goes to the else branch and is passed to
            // copyTo as a single entry.
            if (dirEntries[i].isDirectory() && recursive) {
                WCConstantsUtils.printDebug("copying subdir "
                        + dirEntries[i]);
                copyDirectories(dirEntries[i], fseDestFile, overwrite,
                        recursive);
            } else if (fseDestFile.exists() == false
                    || (fseDestFile.exists() && overwrite)) {
                // This condition is the same as "the destination is missing, or overwrite is set".
                WCConstantsUtils.printDebug("Copy file, "
                        + dirEntries[i].getAbsolutePath() + " to "
                        + destFile);
                dirEntries[i].copyTo(fseDestFile);
            }
        }
    }

    /**
     * Determines whether the current stage is the stage this action is
     * supposed to run on.
     * <p>
     * 
     * @return boolean returns true if the stage is met, false if it is not.
     *         <p>
     */
    protected boolean isStageMet() {

        String sCurrentStage = this.getParamValue(S_CURRENTSTAGE_PARAM);
        String sStageToRun = this.getParamValue(S_STAGETORUN_PARAM);

        // An empty stagetorunon never matches, so that action never runs. Null values on either
        // side also count as not met.
        if (sCurrentStage != null && sStageToRun != null
                && sStageToRun.equals(sCurrentStage)
                && sStageToRun.equals(S_EMPTY) == false) {
            return true;
        }

        return false;
    }

    /**
     * Determines whether this action has been disabled through the disabled
     * parameter.
     * <p>
     * 
     * @return boolean returns true if the action is disabled, false if it is
     *         not.
     *         <p>
     */
    protected boolean isDisabled() {

        String sDisabled = this.getParamValue(S_DISABLED_PARAM);

        // Only a case-insensitive "true" disables the action. Null, empty or any other value
        // leaves it enabled.
        return new Boolean(sDisabled).booleanValue();
    }

    /**
     * Provide information about the required parameters.
     * <p>
     * 
     * This is used by ComponentAction so that it can validate that all names
     * parameters have been supplied for processing. In order to determine which
     * parameters are required this method must be implemented by the objects
     * that used ComponentAction based APIs.
     * <p>
     * 
     * @return String[] containing an array that describes the required
     *         parameters.
     *         <p>
     * 
     */
    protected String[] getRequiredParams() {
        return AS_REQUIRED_PARAMS;
    }

    /**
     * Provide information about the optional parameters.
     * <p>
     * 
     * This is used by ComponentAction so that it can validate that all names
     * parameters have been supplied for processing. In order to determine which
     * parameters are optional this method must be implemented by the objects
     * that used ComponentAction based APIs.
     * <p>
     * 
     * @return String[] containing an array that describes the optional
     *         parameters.
     *         <p>
     * 
     */
    protected String[] getOptionalParams() {
        return AS_OPTIONAL_PARAMS;
    }

}
