/*
 * Decides whether a maintenance package may be installed on, or uninstalled from, a product by
 * checking the backup stacks that record which packages are applied. For an ordinary package with
 * an instance selected, the package's backup name must already be in the product-level stack at
 * the product backup path. For a backup package being removed from the base product, the stack of
 * every non-null instance is opened in turn. Removal is refused if any of them still holds that
 * name. NIFStack is shared static state, so each open is followed by a close before the next open
 * or any return.
 */
package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;
import com.ibm.ws.install.ni.framework.nifstack.NIFStack;
import com.ibm.ws.install.ni.framework.prereq.PrereqPlugin;
import com.ibm.ws.install.ni.framework.utils.URIUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class WCInstanceUpdatePrereqPlugin extends PrereqPlugin 
{    
    private static final String S_INSTALLROOT_PARAM = "installroot";
    private static final String S_PRODUCTBACKUPPATHURI_PARAM = "productbackuppathuri";
    private static final String S_BACKUPPACKAGENAME_PARAM = "backuppackagename";
    private static final String S_ISBACKUPPACKAGE_PARAM = "isbackuppackage";
    private static final String S_SELECTED_INSTANCE_NAME_PARAM = "selectedinstancename";
    /**
     * Install-failure message key; it is formatted with the selected instance name, while the
     * uninstall key below takes no argument.
     */
    private static final String S_INSTANCE_INSTALL_PREREQ_ERROR_MESSAGE_KEY = "commerce.instance.install.prereq.error";
    private static final String S_INSTANCE_UNINSTALL_PREREQ_ERROR_MESSAGE_KEY = "commerce.instance.uninstall.prereq.error";
    
    /**
     * Empty string array.
     */
    private final static String[] AS_EMPTY = {};
    
    /**
     * Required parameters 
     */
    private static final String[] AS_REQUIRED_PARAMS = {
        S_INSTALLROOT_PARAM, 
        S_BACKUPPACKAGENAME_PARAM, 
        S_ISBACKUPPACKAGE_PARAM,
        S_SELECTED_INSTANCE_NAME_PARAM
    };

    /**
     * Returns the result as the text "true" or "false" from Boolean.toString, not as a boolean.
     */
    public String getFlag() {
        WCConstantsUtils.printDebug(this.getID());
        try {
            // The URI is parsed before either branch is chosen, so a malformed
            // productbackuppathuri makes both the install and uninstall checks return "false"
            // through the catch below.
            FileSystemEntry fseProductBackupPath            = new FileSystemEntry(new URI(getParamValue(S_PRODUCTBACKUPPATHURI_PARAM)),getInstallToolkitBridge());
            String backupPackageName = getParamValue(S_BACKUPPACKAGENAME_PARAM);

            WCConstantsUtils.printDebug(this.getID());
            WCConstantsUtils.printDebug("fseProductBackupPath="+fseProductBackupPath);
            WCConstantsUtils.printDebug("backupPackageName="+backupPackageName);
            WCConstantsUtils.printDebug("isThisABackupPackage="+this.isThisABackupPackage());
            // An ordinary package with no instance selected skips every check and falls through to
            // "true".
            if (!this.isThisABackupPackage()){
                // this maintenance is an update to an individual instance, 
                // then it can be installed only if a corresponding backup package exists in base.
                if (WCConstantsUtils.isInstanceSelected(getParamValue(S_SELECTED_INSTANCE_NAME_PARAM))){                    
                    WCConstantsUtils.printDebug("Installing maintenance to instance=" + getParamValue(S_SELECTED_INSTANCE_NAME_PARAM));
                    // Loads the stack of packages recorded at the product backup location;
                    // isElementAlreadyThere then looks up the backup package name in it.
                    NIFStack.open(fseProductBackupPath, getInstallToolkitBridge());
                    
                    WCConstantsUtils.printDebug("NIFStack.isOpen() ="+NIFStack.isOpen());
                    
                    Vector list = NIFStack.getAllNIFStackElements();
                    WCConstantsUtils.printDebug("stack size=" + list.size());
                    for(int i=0; i<list.size(); i++){
                        WCConstantsUtils.printDebug("stack element="+list.get(i).toString());
                    }            
                    // Closing before the early return keeps the shared stack from staying open for
                    // the next caller.
                    if (!NIFStack.isElementAlreadyThere(backupPackageName)){
                        WCConstantsUtils.printDebug("Maintenance backup package doesn't exist in base, return false.");
                        NIFStack.close();
                        return Boolean.FALSE.toString();
                    }
                    
                    NIFStack.close();
                }
            }
            else{
                WCConstantsUtils.printDebug("S_SELECTED_INSTANCE_NAME_PARAM="+getParamValue(S_SELECTED_INSTANCE_NAME_PARAM));
                WCConstantsUtils.printDebug("isInstanceSelected="+WCConstantsUtils.isInstanceSelected(getParamValue(S_SELECTED_INSTANCE_NAME_PARAM)));

               // when uninstalling from the base product, fail while any
               // instance still has this maintenance applied.
                if (!WCConstantsUtils.isInstanceSelected(getParamValue(S_SELECTED_INSTANCE_NAME_PARAM))) {
                    WCConstantsUtils.printDebug("Uninstall maintenance from the base product.");
                    // A null instance list skips the loop entirely, so uninstalling from the base
                    // product is then allowed.
                    String[] instancelist = WCProductPlugin.getInstancesList();
                    if (instancelist!=null){
                        WCConstantsUtils.printDebug("instancelist.length="+instancelist.length);
                        // The install root here comes from the selected product's user install
                        // directory macro, not from the installroot parameter.
                        String installRoot = MacroResolver.resolveMacro("$NIFP{selectedproduct.userInstallDir}", 
                                                                        this.getInstallToolkitBridge(), 
                                                                        this.getPluginDefinitionDocument() );  
                        WCConstantsUtils.printDebug("installRoot="+installRoot);
                        for ( int i=0; i<instancelist.length; i++){
                            WCConstantsUtils.printDebug("instance"+i+"="+instancelist[i]);
                            // The null-instance placeholder is compared ignoring case and never
                            // has its stack inspected.
                            if (!instancelist[i].equalsIgnoreCase(WCConstantsUtils.S_COMMERCE_NULL_INSTANCE)){
                                // Built with "/" on every platform before URI conversion; for an
                                // install root "/opt/wc" and instance "demo" the result is
                                // "/opt/wc/" + instances path + "/demo/" + backup path.
                                String instanceBackupPath = installRoot +
                                        "/" + WCConstantsUtils.S_COMMERCE_INSTANCES_RELATIVE_PATH + 
                                        "/" +  instancelist[i] + 
                                        "/" + WCConstantsUtils.S_RELATIVE_BACKUP_PATH_V6;
                                FileSystemEntry fseBackupPath =  new FileSystemEntry(
	                                URIUtils.convertPathToURI(instanceBackupPath, getInstallToolkitBridge()), 
	                                getInstallToolkitBridge());
                                WCConstantsUtils.printDebug("fseBackupPath="+fseBackupPath);
                                // An instance without a backup directory is treated as having no
                                // maintenance applied.
                                if (fseBackupPath.exists()){
                                    NIFStack.open(fseBackupPath, getInstallToolkitBridge());
                                    // The first instance found holding the package ends the scan
                                    // with "false"; instances after it are not opened.
                                    if (NIFStack.isElementAlreadyThere(backupPackageName)){
                                        WCConstantsUtils.printDebug("Return false since instance, "+instancelist[i]+", still has the maintenance applied.");
                                        NIFStack.close();
                                        return Boolean.FALSE.toString();
                                    }
                                    NIFStack.close();
                                }
                            }
                        }                            
                    }
                }
            }
	    WCConstantsUtils.printDebug("all checks have passed.  no exceptions.  return true");
	    
	    // Closes the stack on the success path, whichever branch opened it.
	    NIFStack.close();
            return Boolean.TRUE.toString();
        }
        catch (URISyntaxException e) {
            // All four exception types are handled alike: the unexpected-exception flag is set,
            // the stack is closed, and the check fails with "false".
            m_fUnexpectedExceptionOccured = true;
	    NIFStack.close();
            return Boolean.FALSE.toString();
        } catch (IOException e) {
            m_fUnexpectedExceptionOccured = true;
	    NIFStack.close();
            return Boolean.FALSE.toString();
        } catch (ParserConfigurationException e) {
            m_fUnexpectedExceptionOccured = true;
	    NIFStack.close();
            return Boolean.FALSE.toString();
        } catch (SAXException e) {
            m_fUnexpectedExceptionOccured = true;
	    NIFStack.close();
            return Boolean.FALSE.toString();
        }
    } //end getFlag

    /**
     * NOTE: Currently, only  include one failure message for prompting. 
     *
     * @return localized string by replacing the key with the value of selected instance parameter
     */
    public String getPrereqFailureMessage(){
        // Calls getFlag again, so every file-system and stack check is repeated; an empty string
        // is returned when they pass, otherwise the message matching the package kind.
        if (getFlag().equalsIgnoreCase(Boolean.FALSE.toString())){
            if (!this.isThisABackupPackage())
                return WCUPDIResourceBundleUtils.getLocaleString(S_INSTANCE_INSTALL_PREREQ_ERROR_MESSAGE_KEY, getParamValue(S_SELECTED_INSTANCE_NAME_PARAM));
            else
                return WCUPDIResourceBundleUtils.getLocaleString(S_INSTANCE_UNINSTALL_PREREQ_ERROR_MESSAGE_KEY);
        }
        else
            return "";
    }
    
        
    private boolean isThisABackupPackage(){
        // Boolean.valueOf gives true only for "true" in any letter case; null or any other text
        // counts as an ordinary, non-backup package.
        return Boolean.valueOf(getParamValue(S_ISBACKUPPACKAGE_PARAM)).booleanValue();
    }
        /**
     * Get the names of the required parameters
     * 
     * @return A String array containing the required parameters
     */
    protected String[] getRequiredParams() {
        return AS_REQUIRED_PARAMS;
    }       
}
