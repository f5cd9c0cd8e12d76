/*
 * Decides whether an install-or-uninstall prerequisite passes, as text "true" or "false", by first
 * checking for a named component file under an update path and then reading a precomputed
 * condition parameter. getFlag drives the check: when component and updatepath are both non-blank,
 * a missing component file returns "true" without looking at any condition, and a present one
 * falls through to getCondition. The mode comes only from the isbackuppackage parameter, so a
 * backup package always reads the uninstall condition and failure message, and any other package
 * reads the install ones. getPrereqFailureMessage uses the same mode to log the resolved condition
 * and build a localized message from a resource key plus optional comma-separated arguments.
 */
package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.component.ComponentActionWarningEvent;
import com.ibm.ws.install.ni.framework.event.NIFEventMulticaster;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.logging.LoggingPlugin;
import com.ibm.ws.install.ni.framework.prereq.PrereqPlugin;
import com.ibm.ws.install.ni.framework.utils.StringUtils;
import com.ibm.ws.install.ni.framework.utils.URIUtils;

import java.io.IOException;
import java.net.URISyntaxException;

import javax.swing.JOptionPane;

/**
 * This Prereq can be configured to be conditional upon the results of an expression
 * being made available as a Prereq parameter.
 * <p>This prereq also requires the presence of a specified component.
 * The prereq will explicitly declare that it should not run if the component
 * is not found.
 * 
 */
public class WCConditionalPrereqPlugin extends PrereqPlugin
{
	/**
	 * Taken from the runtime class, so a subclass logs and debugs under its own name rather than
	 * this one.
	 */
	private final String CLASS_NAME = this.getClass().getName();
	/**
	 * Parameter names as they appear in the prereq descriptor; each is read through getParamValue.
	 */
	protected static final String S_INSTALLCONDITION_PARAM = "installcondition";
	protected static final String S_INSTALLFAILUREMESSAGE_PARAM = "installfailuremessage";
	protected static final String S_INSTALLFAILUREMESSAGEPARAMS_PARAM = "installfailuremessageparams";
	protected static final String S_UNINSTALLCONDITION_PARAM = "uninstallcondition";
	protected static final String S_UNINSTALLFAILUREMESSAGE_PARAM = "uninstallfailuremessage";
	protected static final String S_UNINSTALLFAILUREMESSAGEPARAMS_PARAM = "uninstallfailuremessageparams";
	protected static final String S_ISBACKUPPACKAGE_PARAM = "isbackuppackage";
	protected static final String S_INSTANCEAPPLICABLETO_PARAM = "instanceapplicableto";
	protected static final String S_APPLICABLETOPRODUCT_PARAM = "applicabletoproduct";
	protected static final String S_COMPONENT_PARAM = "component";
	protected static final String S_UPDATEPATH_PARAM = "updatepath";
	protected static final String S_EMPTY = "";
	protected static final String S_INSTALL = "INSTALL";
	protected static final String S_UNINSTALL = "UNINSTALL";
	protected static final String S_PARAM_TOKEN = ",";
	
	/**
	 * The framework receives this same array instance on each call to getRequiredParams, so it
	 * must not be modified at run time.
	 */
	private static final String[] AS_REQUIRED_PARAMS = new String[]{
		S_INSTALLCONDITION_PARAM,
		S_INSTALLFAILUREMESSAGE_PARAM,
		S_UNINSTALLCONDITION_PARAM,
		S_UNINSTALLFAILUREMESSAGE_PARAM,
		
		S_ISBACKUPPACKAGE_PARAM,
		
		S_COMPONENT_PARAM,
		S_UPDATEPATH_PARAM,
	};
	
	/**
	 * The failure-message argument lists may be absent; getPrereqFailureMessage then looks up the
	 * message key with no arguments.
	 */
	private static final String[] AS_OPTIONAL_PARAMS = new String[]{		
		S_INSTALLFAILUREMESSAGEPARAMS_PARAM,
		S_UNINSTALLFAILUREMESSAGEPARAMS_PARAM,
		
		S_INSTANCEAPPLICABLETO_PARAM,
		S_APPLICABLETOPRODUCT_PARAM,
	};

    /**
     * @see PrereqPlugin#getRequiredParams()
     */
    protected String[] getRequiredParams()
    {
        return AS_REQUIRED_PARAMS;
    }

    /**
     * @see PrereqPlugin#getOptionalParams()
     */
    protected String[] getOptionalParams()
    {
        return AS_OPTIONAL_PARAMS;
    }

    /**
     * @see PrereqPlugin#getFlag()
     */
    public String getFlag()        
    {
    	final String METHOD_NAME = "getFlag()";
    	WCConstantsUtils.startDebug(CLASS_NAME, METHOD_NAME);
		// Shows a modal dialog that blocks until dismissed, only when running interactively with
		// debug on.
		if (!WCConstantsUtils.isSilent() && WCConstantsUtils.isDebug())
				JOptionPane.showMessageDialog(null,WCUPDIResourceBundleUtils.getLocaleString("About to perform condition checking. About to perform condition checking.  About to perform condition checking"), WCUPDIResourceBundleUtils.getLocaleString("commerce.question"), JOptionPane.INFORMATION_MESSAGE);
		try
		{
			String sComponent = getParamValue(WCConditionalPrereqPlugin.S_COMPONENT_PARAM);
			String sInstallroot = getParamValue(WCConditionalPrereqPlugin.S_UPDATEPATH_PARAM);
			
			// The component check runs only when both values are non-blank; if either is null or
			// whitespace, the file test is skipped and only the condition decides.
			if(sComponent!=null&&!sComponent.trim().equals(S_EMPTY)&&sInstallroot!=null&&!sInstallroot.trim().equals(S_EMPTY))
			{
				// Runs after the blank checks above, so the component file path is never built
				// from a missing update path.
				if(!isRequiredComponentPresent())
				{
					WCConstantsUtils.printDebug(new StringBuffer("Should not run because component ").append(getParamValue(WCConditionalPrereqPlugin.S_COMPONENT_PARAM)).append(" is not found").toString());
					WCConstantsUtils.stopDebug();
					// A missing component yields "true" without evaluating the install or
					// uninstall condition.
					return Boolean.TRUE.toString();
				}
				else
				{
					WCConstantsUtils.printDebug(new StringBuffer("Should run since component ").append(getParamValue(WCConditionalPrereqPlugin.S_COMPONENT_PARAM)).append(" was found").toString());
					WCConstantsUtils.stopDebug();
					// Install mode reads installcondition, a backup package reads
					// uninstallcondition.
					return new Boolean(getCondition(isInstallMode() ? S_INSTALL : S_UNINSTALL)).toString();
				}
			}
			else
			{
				WCConstantsUtils.printDebug("component and/or updatepath parameters not specified");
				WCConstantsUtils.stopDebug();
				return new Boolean(getCondition(isInstallMode() ? S_INSTALL : S_UNINSTALL)).toString();
			}
		}
		catch(IOException ioe)
		{
			// Records the failure in the inherited flag and reports "false", unlike the
			// missing-component case above.
			m_fUnexpectedExceptionOccured = true;
			WCConstantsUtils.printDebug(new StringBuffer("IOException: ").append(ioe.getMessage()).toString());
			WCConstantsUtils.stopDebug();
			return Boolean.FALSE.toString(); 
		}
    }

    /**
     * @see PrereqPlugin#getPrereqFailureMessage()
     */
    public String getPrereqFailureMessage()
    {
    	final String METHOD_NAME = "getPrereqFailureMessage()";
    	if (isInstallMode())
    	{
			// Publishes the resolved condition as a warning event and also logs it at level 3, so
			// the value that failed is visible in both places.
			NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(new StringBuffer().append(getID()).append(" --> Resolved install condition: ").append(getParamValue(S_INSTALLCONDITION_PARAM)).toString()));
			LoggingPlugin.logMessage(3, this.getClass().getName(), METHOD_NAME, new StringBuffer(WCConstantsUtils.S_LOG_INFO_TAB + "Resolved install condition: ").append(getParamValue(S_INSTALLCONDITION_PARAM)).toString());
    		String sMessageParams = getParamValue(S_INSTALLFAILUREMESSAGEPARAMS_PARAM);
    		// A null or whitespace-only argument list selects the no-argument lookup; otherwise
    		// the list is split on commas and passed with the key, e.g. "a,b" gives two arguments.
    		if (sMessageParams == null || sMessageParams.trim().equals(S_EMPTY))
    			return WCUPDIResourceBundleUtils.getLocaleString(getParamValue(S_INSTALLFAILUREMESSAGE_PARAM));
    		else
	    		return WCUPDIResourceBundleUtils.getLocaleString(getParamValue(S_INSTALLFAILUREMESSAGE_PARAM),
											       StringUtils.convertStringToTokenArray(
											       	sMessageParams,
	    												S_PARAM_TOKEN));
    	}
    	else
    	{        
			// Mirrors the install branch but reads the uninstall condition, message key and
			// arguments.
			NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(new StringBuffer().append(getID()).append(" --> Resolved uninstall condition: ").append(getParamValue(S_UNINSTALLCONDITION_PARAM)).toString()));
			LoggingPlugin.logMessage(3, this.getClass().getName(), METHOD_NAME, new StringBuffer(WCConstantsUtils.S_LOG_INFO_TAB + "Resolved uninstall condition: ").append(getParamValue(S_UNINSTALLCONDITION_PARAM)).toString());
    		String sMessageParams = getParamValue(S_UNINSTALLFAILUREMESSAGEPARAMS_PARAM);
    		if (sMessageParams == null || sMessageParams.trim().equals(S_EMPTY))
    			return WCUPDIResourceBundleUtils.getLocaleString(getParamValue(S_UNINSTALLFAILUREMESSAGE_PARAM));
    		else
    			return WCUPDIResourceBundleUtils.getLocaleString(getParamValue(S_UNINSTALLFAILUREMESSAGE_PARAM),
			           StringUtils.convertStringToTokenArray(
			           sMessageParams,
			           S_PARAM_TOKEN));    		    		
    	}
    }
    
	/**
     * Determines the condition represented by the value of the conditionParam parameter.
     * 
     * @param sConditionType	either INSTALL or UNINSTALL
     * @return	the parsed condition; true if the condition is empty or the type is unknown
     */
    protected boolean getCondition(String sConditionType)
    {
    	// The type must be exactly S_INSTALL or S_UNINSTALL; any other value, such as "install" in
    	// lower case, returns true at once.
    	String sCondition = null;
	    if (sConditionType.equals(S_INSTALL))
	    	sCondition = getParamValue(WCConditionalPrereqPlugin.S_INSTALLCONDITION_PARAM);
	    else
	    if (sConditionType.equals(S_UNINSTALL))
	    	sCondition = getParamValue(WCConditionalPrereqPlugin.S_UNINSTALLCONDITION_PARAM);
	    else
	    	return true;
	    	
	    // Blank or missing conditions pass; otherwise Boolean(String) is true only for "true" in
	    // any letter case, so "TRUE" gives true while "yes" or "1" gives false.
	    if (sCondition == null || sCondition.trim().equals(S_EMPTY))
	    	return true;
	    else
	    	return new Boolean(sCondition).booleanValue();
    }
    
  //************************************************
	// Does the required component/properties file exist
	//************************************************
	private boolean isRequiredComponentPresent() throws IOException
	{
		String sComponentName = getParamValue(WCConditionalPrereqPlugin.S_COMPONENT_PARAM);
		String installRoot = getParamValue(WCConditionalPrereqPlugin.S_UPDATEPATH_PARAM);
		// Builds updatepath/relative-properties-path/component.component; for updatepath "/opt/wc"
		// and component "base" the name ends in "/base.component".
		String comp_path = new StringBuffer(String.valueOf(installRoot)).append("/").append(WCConstantsUtils.S_PROPERTIES_VERSION_RELATIVE_PATH).append("/").append(sComponentName).append(".component").toString();
		try
		{
			// The path is resolved through the install toolkit bridge, and existence is tested on
			// the resulting entry.
			FileSystemEntry component_file = URIUtils.convertPathToFSE(comp_path, getInstallToolkitBridge());
		    return component_file.exists();
		}
		catch (URISyntaxException urise)
		{
			// Both catch blocks set the inherited exception flag and log at level 1 before falling
			// through to return false.
			m_fUnexpectedExceptionOccured = true;
			WCConstantsUtils.startDebug(CLASS_NAME, "isRequiredComponentPresent()");
			WCConstantsUtils.printDebug(new StringBuffer("URISyntaxException converting to URI: ").append(urise.getMessage()).toString());
			WCConstantsUtils.stopDebug();
			LoggingPlugin.logException(1 , CLASS_NAME, "isRequiredComponentPresent()","URISyntaxException converting to URI",urise);
		} 
		catch (IOException ioe)
		{
			m_fUnexpectedExceptionOccured = true;
			WCConstantsUtils.startDebug(CLASS_NAME, "isRequiredComponentPresent()");
			WCConstantsUtils.printDebug(new StringBuffer("IOException: ").append(ioe.getMessage()).toString());
			WCConstantsUtils.stopDebug();
			LoggingPlugin.logException(1 , CLASS_NAME, "isRequiredComponentPresent()","IOException",ioe);
		}
		// Any conversion or I/O failure is treated the same as an absent component.
		return false; //as if it isn't, or couldn't determine, this is not a WC
	}
	
	/**
	 * Indicates whether the package is operating in install mode.
	 * <P>Returns the opposite of isBackupPackage()
	 * 
	 * @return	True if not a backup package; false otherwise.
	 */
	protected boolean isInstallMode()
	{
		// All WC Backup Packages are Uninstall Mode
		// For WC, we are then guaranteed that if isInstallMode is false, then isUninstallMode is true, and vice versa
		return !isBackupPackage();
	}
	
	/**
	 * Returns the opposite of isInstallMode()
	 * 
	 * @see WCConditionalPrereqPlugin#isInstallMode()
	 */
	protected boolean isUninstallMode()
	{
		// A missing or non-"true" isbackuppackage value makes this false, so such packages are
		// treated as install mode.
		return isBackupPackage();
	}
	
	/**
	 * Returns the value of this package's isbackuppackage parameter.
	 * 
	 * @return	The value of this package's isbackuppackage parameter.
	 */
	protected boolean isBackupPackage()
	{    
		// Boolean(String) yields false for null or any text other than "true" in any letter case,
		// so a missing parameter means not a backup package.
		return new Boolean(getParamValue(WCConditionalPrereqPlugin.S_ISBACKUPPACKAGE_PARAM)).booleanValue();
	}
}
