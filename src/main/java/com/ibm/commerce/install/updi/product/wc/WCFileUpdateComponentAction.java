package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.component.ComponentAction;
import com.ibm.ws.install.ni.framework.component.ComponentActionWarningEvent;
import com.ibm.ws.install.ni.framework.event.NIFEventMulticaster;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.utils.URIUtils;

import java.io.IOException;
import java.net.URISyntaxException;

/**
 * When this class is invoked, it saves a .bak copy of the update file
 * and replaces the search string with the replace string in its content.
 */

public class WCFileUpdateComponentAction extends ComponentAction {
    
    /** CLASS_NAME is used in logging facility to keep class name in the related log */
    private final static String CLASS_NAME = WCFileUpdateComponentAction.class.getName();
    
    /** Supported parameters */
    protected final static String S_UPDATE_FILE_PARAM           = "updatefile";
    private final static String   S_SEARCH_STRING_PARAM         = "searchstring";
    private final static String   S_REPLACE_STRING_PARAM        = "replacestring";
    private final static String   S_DISABLED_PARAM              = "disabled";
    protected final static String S_CURRENTSTAGE_PARAM          = "currentstage";
    protected final static String S_STAGETORUN_PARAM            = "stagetorunon";
    /** 
     * Backup mode will specify if this component action should be executed as a part of
     * the full-product backup action or as a part of the general installation action. 
     * It should be set to "true" only if you want this component action to be executed
     * as a part of the full-product backup action. 
     */
    private final static String S_BACKUPMODE_PARAM              = "backupmode";
    protected final static String S_EMPTY                       = "";
    private static boolean bInstall = true;
    
    /**
     * required params to initialize the WCFileUpdateComponentAction
     */
    private static final String[] AS_REQUIRED_PARAMS = { S_UPDATE_FILE_PARAM,
        S_SEARCH_STRING_PARAM,
        S_REPLACE_STRING_PARAM,
        S_CURRENTSTAGE_PARAM,
        S_STAGETORUN_PARAM,
        S_BACKUPMODE_PARAM };
    

    /**
     * optional params to initialize the WCFileUpdateComponentAction
     */
    private static final String[] AS_OPTIONAL_PARAMS = { S_DISABLED_PARAM };
    
   
    /**
     * Back up the update file to a .bak file and replace all matches of
     * 	the search string in its content with the replace string.
     *
     * @param   fBackupMode true if update file component action in backup mode
     * @throws  IOException for invalid file paths or file read/write errors
     */
    public void execute(boolean fBackupMode) throws IOException{
        // Stage and disabled checks come first, so backupmode is read only for actions that would
        // otherwise run.
        if (!isStageMet() || isDisabled()) {
            return;
        }
        else{
            // in backup mode, only actions flagged with backupmode=true are run.
            if (fBackupMode){
                // backupmode is required here, unlike in the extract action, and is read without a
                // null check, so a missing value fails with an exception.
                if (getParamValue(S_BACKUPMODE_PARAM).equalsIgnoreCase(Boolean.FALSE.toString())){
                    WCConstantsUtils.printDebug("Skip the file update action in the backup mode.");
                    return;
                }
            }
            else{
                // in install mode, actions flagged with backupmode=true are skipped.
                if (getParamValue(S_BACKUPMODE_PARAM).equalsIgnoreCase(Boolean.TRUE.toString())){
                    WCConstantsUtils.printDebug("Skip the file update action in the install mode.");
                    return;
                }
            }
        }
        
        WCConstantsUtils.printDebug( "currentstage=" + getParamValue(S_CURRENTSTAGE_PARAM), getID() );
        try {         

            FileSystemEntry fseUpdateFile = URIUtils.convertPathToDefaultSourceMachineFSE(getParamValue(S_UPDATE_FILE_PARAM), 
		getInstallToolkitBridge());
            String searchString = getParamValue( S_SEARCH_STRING_PARAM );
            String replaceString = getParamValue( S_REPLACE_STRING_PARAM ); 
            WCConstantsUtils.printDebug("fseUpdateFile=" + fseUpdateFile.getAbsolutePath());            
            
            // An empty search string is refused because replace would match at every position
            // and insert the replacement between all characters.
            if (searchString == null || searchString.equals("")){
                WCConstantsUtils.printDebug("Skip the file update action because search string is not defined.");
                return;
            }
            WCConstantsUtils.printDebug("searchString=" + searchString);
            WCConstantsUtils.printDebug("replaceString=" + replaceString);
            
            // Skipping identical strings avoids rewriting the file and replacing the existing .bak
            // with an identical copy.
            if ( searchString.equals(replaceString) ){
                WCConstantsUtils.printDebug("Skip the file update action because search string is equal to the replaced string.");
                return;                
            }

            // Generate warning if file to be updated is missing
            if ( !fseUpdateFile.exists() ) {
                WCConstantsUtils.printDebug("Skip the file update action because the source file does not exist.");
                NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(WCUPDIResourceBundleUtils.getLocaleString("file.update.error", fseUpdateFile.getAbsolutePath() )));
                return;
            }
            
//*************** read file contents into a string as a setup
            /*
            *   read the contents of the file in setup for runtime search string replacement
            *
            */
            String fileContent = fseUpdateFile.getContents();
            
//********** make a backup of the import file in setup
            fseUpdateFile.copyTo( URIUtils.convertPathToDefaultSourceMachineFSE(getParamValue( S_UPDATE_FILE_PARAM ) + ".bak", 
		getInstallToolkitBridge()) );
            
//********* replace searchstring with replacestring, both taken as plain text
            String newContent = fileContent.replace( searchString, replaceString);

//**************     write contents to original file
            fseUpdateFile.writeUTF8(newContent, false);
            
	} catch (URISyntaxException urise) {
	    // Only the message is kept; the original exception is not chained as the cause.
	    throw new IOException(urise.getMessage());
	}
    }

    
//*****************  Introspection methods
    /**
     * Checks all parameters to ensure currentstage
     * and stagetorunon params are met.
     *
     * @return  true currentstage matches stagetorunon, false otherwise
     */
    
    protected boolean isStageMet() {
        String sCurrentStage = getParamValue(S_CURRENTSTAGE_PARAM);
        String sStageToRun   = getParamValue(S_STAGETORUN_PARAM);
        
        if (null != sCurrentStage && 
            null != sStageToRun &&
            sStageToRun.equals(sCurrentStage)  &&
            !sStageToRun.equals(S_EMPTY)) {
                return true;
            } else {
                return false;
            }
    }
    
        /**
     * Checks if the action is disabled
     */
    protected boolean isDisabled(){
        String sDisabled = this.getParamValue(S_DISABLED_PARAM);
        // Any value other than "true", in any letter case, including null, reads as not disabled.
        return new Boolean(sDisabled).booleanValue();
    }


}
