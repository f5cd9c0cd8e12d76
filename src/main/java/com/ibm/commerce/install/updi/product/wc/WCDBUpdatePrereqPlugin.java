/*
 * Decides once per JVM whether the database update should run, and records the answer as "true" or
 * "false". The decision and the once-only flag are static, so every instance shares them, and
 * setInitialized(false) lets the next init decide again. In GUI mode the user answers a yes/no
 * dialog. In silent mode the answer comes from a response-file macro. Backup packages and the
 * unsupported payments case are settled without asking.
 */
package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.logging.LoggingPlugin;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;
import com.ibm.ws.install.ni.framework.prereq.PrereqPlugin;

import javax.swing.JOptionPane;

/**
 * WCDBUpdatePrereqPlugin class. This class handles the prerequisite for the db update:
 * it decides whether to prompt the user for db update or not.
 */
public class WCDBUpdatePrereqPlugin extends PrereqPlugin {
    
    private static final String S_ISBACKUPPACKAGE_PARAM = "isbackuppackage";
    
    private static final String S_SELECTED_INSTANCE_NAME_PARAM = "selectedinstancename";
    
    private static final String S_IS_TOOLKIT_PARAM = "istoolkit";
    
    private static final String S_SUPPORT_PM_PARAM = "supportpayment";
    
    private static final String S_WC_INSTANCE_TYPE_PARAM = "instance.type";

    /**
     * This stays null until setUpdatedb runs, for example in a backup package, where init returns
     * before setting it.
     */
    private static String sUpdateDB = null;
    
    private static boolean isInitialized = false;
    
    private static final String[] AS_REQUIRED_PARAMS = { S_ISBACKUPPACKAGE_PARAM, S_SELECTED_INSTANCE_NAME_PARAM, S_IS_TOOLKIT_PARAM, S_SUPPORT_PM_PARAM, S_WC_INSTANCE_TYPE_PARAM };
    
    public void init() {
    	super.init();
    	String METHOD_NAME = "init()";
    	
    	WCConstantsUtils.printDebug("S_ISBACKUPPACKAGE_PARAM="+getParamValue(S_ISBACKUPPACKAGE_PARAM), getID());
    	// A backup package returns here without setting a value or marking the plugin initialized.
    	if(getParamValue(S_ISBACKUPPACKAGE_PARAM).equalsIgnoreCase(Boolean.TRUE.toString())) {
    		return;
    	}
    	
    	// Need to execute only once
        if ( !isInitialized) {
            	// A selected payments instance, when payments are not supported, is set to false.
            	// This returns before isInitialized is set, so a later init call checks again.
            	if(getParamValue(S_SUPPORT_PM_PARAM).equalsIgnoreCase(Boolean.FALSE.toString()) && 
            			WCConstantsUtils.isInstanceSelected(getParamValue(S_SELECTED_INSTANCE_NAME_PARAM)) 
            			&& getParamValue(S_WC_INSTANCE_TYPE_PARAM).equalsIgnoreCase(WCConstantsUtils.S_INSTANCE_TYPE_PAYMENTS)) {
            		WCConstantsUtils.printDebug("payment is not supported and selected instance is payment, skip db update.");
            		setUpdatedb(false);
            		return;
            	}
            	
            	// With no instance selected and no toolkit there is nothing to update, so the
            	// value is set to false with no prompt and no log entry.
            	if ( !WCConstantsUtils.isInstanceSelected(getParamValue(S_SELECTED_INSTANCE_NAME_PARAM)) && !getParamValue(S_IS_TOOLKIT_PARAM).equalsIgnoreCase(Boolean.TRUE.toString()) ) {
            		setUpdatedb(false);                   
                } else {
                	WCConstantsUtils.printDebug("prompt for db update.");
                	
                    // Prompt user.
                    if ( WCConstantsUtils.isSilent() == false ) {   // If this is GUI mode
                        // Prompt for Update database.
                        int iResponse = JOptionPane.showConfirmDialog(null, WCUPDIResourceBundleUtils.getLocaleString("commerce.update.database"),
                                WCUPDIResourceBundleUtils.getLocaleString("commerce.question"), JOptionPane.YES_NO_OPTION);

                        // YES gives true. NO, or closing the dialog, gives false.
                        setUpdatedb(iResponse == JOptionPane.YES_OPTION);
                    } else {    // Silent Mode, read value from user input properties
                    	// The response-file value is trimmed, and only "true" in any case enables
                    	// the update. Any other text disables it.
                    	String updateDBResponse = MacroResolver.resolveMacro( WCConstantsUtils.S_RESPONSE_FILE_DB_UPDATE_MACRO, getInstallToolkitBridge( ), getPluginDefinitionDocument( ) ).trim();
                    	WCConstantsUtils.printDebug("updateDBResponse="+updateDBResponse);
                        if ( updateDBResponse == null ) {
                            setUpdatedb(false);
                        } else {
                            if ( updateDBResponse.equalsIgnoreCase( Boolean.TRUE.toString() ) )
                               setUpdatedb(true);
                            else
                                setUpdatedb(false);
                        }
                    }
                    // The final decision is logged at level 3 with the "true" or "false" string.
                    LoggingPlugin.logMessage(3, getClass().getName(), METHOD_NAME, WCConstantsUtils.S_LOG_INFO_TAB + WCUPDIResourceBundleUtils.getLocaleString("commerce.update.database.response", getUpdatedb()));
                }
                WCConstantsUtils.printDebug("getUpdatedb="+getUpdatedb());
                isInitialized = true;
        }
    }
    
    /**
     * Get commerce database update flag.
     * @return This method returns commerce database update flag.
     */
    public String getUpdatedb() {
        return sUpdateDB;
    }
    
    /**
     * Set update database flag.
     * @param updatedb This parameter holds update flag.
     */
    private void setUpdatedb(boolean updatedb) {
        // The value is stored as text, so getUpdatedb returns "true", "false" or null.
        sUpdateDB = Boolean.toString(updatedb);
    }
    
    /**
     * These are the parameter names the prerequisite framework is told this plugin needs.
     */
    protected String[] getRequiredParams() {
        return AS_REQUIRED_PARAMS;
    }
    
    /**
     * Clearing the static flag makes the next init run the whole decision again, including any
     * prompt.
     */
    public static void setInitialized(boolean isInitialized) {
    	WCDBUpdatePrereqPlugin.isInitialized = isInitialized;
    }
}
