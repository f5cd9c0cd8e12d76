package com.ibm.commerce.install.updi.product.wc;

import com.ibm.ws.install.ni.framework.component.ComponentAction;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.logging.LoggingPlugin;
import com.ibm.ws.install.ni.framework.utils.URIUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.Enumeration;

/**
 * Objects of this class are Component Actions that write property files.
 */
public class WCWritePropertiesComponentAction extends ComponentAction
{
	private final String CLASS_NAME = this.getClass().getName(); 

	private String S_LOCATION_PARAM = "propertyfilelocation";
	/**
	 * The location parameter is itself an incoming parameter, so it is also written into the file
	 * it names.
	 */
	private String[] REQUIRED_PARAMS = {S_LOCATION_PARAM,"component","installroot"};
	
	/**
	 * Writes all incoming parameters as name=value lines into the property file
	 * and marks that file for deletion on exit.
	 */	
	public void execute(boolean fBackupMode) throws IOException
	{		
		final String METHOD_NAME = "execute()";
		String lineSep = WCConstantsUtils.getLineSeparator();
		String propertyFileContent = "";
		Enumeration paramList = getIncomingParamNames();
		String param;
		while (paramList.hasMoreElements())
		{		   
			param = (String) paramList.nextElement();      	  
			// Each pass copies the whole accumulated text, so cost grows with the square of the
			// parameter count; order follows the enumeration, and values are written unescaped, so
			// a value holding a line separator splits into extra lines.
			propertyFileContent = new StringBuffer(String.valueOf(propertyFileContent)).append(param).append("=").append(getParamValue(param)).append(lineSep).toString();  
			WCConstantsUtils.printDebug(new StringBuffer(String.valueOf(param)).append("=").append(getParamValue(param)).toString());      	  
		}
		// The file is written before deleteOnExit is registered; if registration fails, the file
		// stays on disk and only a log or debug line records it.
		WCConstantsUtils.writeFile(getParamValue(S_LOCATION_PARAM),propertyFileContent,getInstallToolkitBridge());
		// need to delete the property file (this) on exit
		try
		{
			FileSystemEntry fsePropertyFile = URIUtils.convertPathToFSE(getParamValue(S_LOCATION_PARAM), this.getInstallToolkitBridge());
			fsePropertyFile.deleteOnExit();
		}
		catch(URISyntaxException urise)
		{
			// A bad location path is logged only, not rethrown, so execute still completes
			// normally after the file is written.
			LoggingPlugin.logException(1 , CLASS_NAME, METHOD_NAME,urise.getMessage(),urise);
		}
		catch(java.io.IOException ioe)
		{
			WCConstantsUtils.printDebug(new StringBuffer("Unable to delete ").append(getParamValue(S_LOCATION_PARAM)).append(" upon exit").toString());			
		}		
	}    
    
    

    /**
     * Returns the list of required parameters for this component. These parameters must be defined
     * in the component descriptor file.
     *
     * @return          array of parameter names.
     */
    protected String[] getRequiredParams()
    {    	
        return REQUIRED_PARAMS;
    }

	/**
	 * Checks for existence of the specified component file under the provided install root.
	 * 
	 * @return		boolean value indicating whether the component file was found.           
	 */
	public boolean isRequiredComponentPresent() throws IOException
	{
		WCConstantsUtils.startDebug(CLASS_NAME, "isRequiredComponentPresent()");
		String sComponentName = getParamValue("component");
		String installRoot = getParamValue("installroot");
		String comp_path = new StringBuffer(String.valueOf(installRoot)).append("/").append(WCConstantsUtils.S_PROPERTIES_VERSION_RELATIVE_PATH).append("/").append(sComponentName).append(".component").toString();
		try
		{
			// As in the prereq plugin, the path is converted by URIUtils, so a Windows-style root
			// with backslashes or a drive letter is read as a path.
			FileSystemEntry component_file = URIUtils.convertPathToFSE(comp_path, getInstallToolkitBridge());
		    WCConstantsUtils.stopDebug();
		    return component_file.exists();
		}
		catch (URISyntaxException urise)
		{
			WCConstantsUtils.printDebug(new StringBuffer("URISyntaxException converting to URI: ").append(urise.getMessage()).toString());
			LoggingPlugin.logException(1 , CLASS_NAME, "isRequiredComponentPresent()","URISyntaxException converting to URI",urise);
		}
		catch (IOException ioe)
		{
			WCConstantsUtils.printDebug(new StringBuffer("IOException: ").append(ioe.getMessage()).toString());
			LoggingPlugin.logException(1 , CLASS_NAME, "isRequiredComponentPresent()","IOException",ioe);
		}
		// Reached only after an exception; the success path stops debugging before returning.
		WCConstantsUtils.stopDebug();
		return false; //as if it isn't, or couldn't determine, this is not a WC
	}
    
    /**
     * This is a Component Action, and as such returns whether it should run or not.
     * The Component Action checks for the presence of the required component.
     * 
     * @return		boolean value indicating whether the required component is present; true if present.
     */
    public boolean isThisComponentActionApplicable()
    {
    	WCConstantsUtils.startDebug(CLASS_NAME, "isThisComponentActionApplicable()");
    	try
    	{
    		// Applicability depends only on the component file; a failed check yields false, so
    		// the action is skipped rather than run.
    		boolean applicable = isRequiredComponentPresent();
    		WCConstantsUtils.printDebug(new StringBuffer("Component Action is applicable: ").append(applicable).toString());
    		WCConstantsUtils.stopDebug();
    		return applicable;
    	}
    	catch(IOException ioe)
    	{
    		WCConstantsUtils.printDebug(new StringBuffer("IOException: ").append(ioe.getMessage()).toString());
      		LoggingPlugin.logException(1 , CLASS_NAME, "isThisComponentActionApplicable()","IOException",ioe);
      		WCConstantsUtils.stopDebug();
    		return false;	
    	}
    }    
}
