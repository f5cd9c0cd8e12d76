/*
 * Runs the install or uninstall target of an Ant build file as one step of a maintenance run, but
 * only when the step applies. execute first sets the static bInstall flag, which isStageMet then
 * compares with the stagetorunon parameter. If the stage matches, the action is not disabled and
 * the feature and component checks pass, execute loads the build file, copies each incoming
 * parameter into the Ant project as a property and runs the target. Failures are logged and
 * rethrown as IOException. The component map parser is built once, on the first feature check that
 * needs it, and then reused.
 */
package com.ibm.commerce.install.updi.product.wc;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.component.ComponentAction;
import com.ibm.ws.install.ni.framework.component.ComponentActionWarningEvent;
import com.ibm.ws.install.ni.framework.event.NIFEventMulticaster;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.logging.LoggingPlugin;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;
import com.ibm.ws.install.ni.framework.utils.URIUtils;
import com.ibm.ws.install.ni.updi.component.was.ComponentMapRepositoryParser;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;

/**
 * Component action that runs the install or uninstall target of an Ant build file.
 */
public class WCConfigActionComponent extends ComponentAction
{
	// Debug constants
   private static final String CLASS_NAME = "com.ibm.commerce.install.updi.product.wc.WCConfigActionComponent";
	
	// Constants 
	protected static final String S_FEATUREIDS_PARAM = "featureids";
	private static final String S_PRODUCT_PATH_PARAM = "productpath";	
	private static final String S_BUILD_FILE_PATH_PARAM= "buildfile";	
	private static final String S_COMPONENT_MAP_REPOSITORY = "componentmaprepository";
	private static final String S_MAINTENANCE_NAME_PARAM = "maintenancename";
	private static final String S_DISABLED_PARAM = "disabled";
	private static final String S_UPDATE_LOG_FILE_PARAM = "logfile";
   private static final String S_UPDATE_LOG_PATH_INSTALL_PARAM = "logpath_install";
   private static final String S_UPDATE_LOG_PATH_UNINSTALL_PARAM = "logpath_uninstall";
	protected static final String S_STAGETORUN = "stagetorunon";
	protected static final String S_EMPTY = "";
	
	/**
	 * Static, so it is shared by every instance: isStageMet sees the value from the most recent
	 * execute in any instance, or true if execute has not run yet.
	 */
	private static boolean  bInstall = true;    // default is install
	
	// Array of required and optional params
	private static final String[] AS_REQUIRED_PARAMS = {"component",
														"installroot",
                                                        S_PRODUCT_PATH_PARAM,  
														S_BUILD_FILE_PATH_PARAM,
														S_FEATUREIDS_PARAM,
														S_COMPONENT_MAP_REPOSITORY,
														S_MAINTENANCE_NAME_PARAM,
														S_STAGETORUN};
      
   private static final String[] AS_OPTIONAL_PARAMS = {S_DISABLED_PARAM,
                                                       S_UPDATE_LOG_FILE_PARAM,
                                                       S_UPDATE_LOG_PATH_INSTALL_PARAM,
                                                       S_UPDATE_LOG_PATH_UNINSTALL_PARAM};

	// Members
	private ComponentMapRepositoryParser m_cmrpComponentMapsAlreadyInstalled = null;

	/**
	 * Executes this WCConfigActionComponent
	 */
	public void execute(boolean fBackupMode) throws IOException
	{
		// Below, bInstall becomes true only when the backup-package macro resolves to "false",
		// ignoring case. Any other result, such as "true", selects uninstall.
		String METHOD_NAME = "execute()";
		
		// Initialize the class level install type variable
		bInstall = MacroResolver.resolveMacro(
												WCConstantsUtils.S_IS_BACKUP_PACKAGE_MACRO,
												getInstallToolkitBridge(),
												this.getPluginDefinitionDocument()).equalsIgnoreCase(Boolean.FALSE.toString());
		 WCConstantsUtils.printDebug("sInstallType=" + bInstall, getID());

        // This check must come after bInstall is assigned, because isStageMet reads it. For
        // example, an install run whose stagetorunon is "uninstall" returns here without doing
        // anything.
        if (isStageMet() == false) {
            return;
        }

		// In backup mode nothing runs. The applicability check reads the file system and may build
		// the component map parser.
		if (!isDisabled() && isThisComponentActionApplicable() && !fBackupMode) 
		{
			// Created outside the try so that the catch blocks can fire buildFinished on the same
			// project with the failure.
			final Project pAntUpdate = new Project();
			
			try {	
				WCConstantsUtils.printDebug("About to run the ant update");
				
				// The same buildfile parameter gives a URI for configureProject and a
				// FileSystemEntry for the existence check below.
				URI updateBuildFile = URIUtils.convertPathToURI(getParamValue(S_BUILD_FILE_PATH_PARAM), getInstallToolkitBridge());
				
				FileSystemEntry fseUpdateBuildFile = URIUtils.convertPathToFSE(getParamValue(S_BUILD_FILE_PATH_PARAM), getInstallToolkitBridge());
				
				// During uninstall, a missing build file means the configuration was already
				// undone, so a warning is published and the action ends normally. During install,
				// existence is not checked here.
				if (!bInstall && !fseUpdateBuildFile.exists())
				{
					NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent("Skip config action since config action has already undone."));
					return;
				}
			
				// Returns null when the logfile parameter is absent or empty. In that case no
				// listener is added and Ant output is not written to a file.
				DefaultLogger antlogger = WCConstantsUtils.createDefaultANTLogger(getParamValue(S_UPDATE_LOG_FILE_PARAM), 
				                                                                  getParamValue(S_UPDATE_LOG_PATH_INSTALL_PARAM), 
										                                          getParamValue(S_UPDATE_LOG_PATH_UNINSTALL_PARAM), 
										                                          getParamValue("component"), 
										                                          bInstall, 
										                                          getInstallToolkitBridge());
				
				if (antlogger != null) {
					// Add a logger to track informational messages
					pAntUpdate.addBuildListener(antlogger);
				}
			
				// Initialize the Ant project
				pAntUpdate.init();
				
				// Set up the ant project
				ProjectHelper.configureProject(pAntUpdate, new File(updateBuildFile));
										
				// Set the default properties
				WCConstantsUtils.printDebug("ant.file = "+getParamValue(S_BUILD_FILE_PATH_PARAM));
				pAntUpdate.setProperty("ant.file", getParamValue(S_BUILD_FILE_PATH_PARAM));
				
				// Add all the NI params as properties in the ant project
				Enumeration paramList = getIncomingParamNames();
				
				// Every incoming parameter, required or optional, becomes an Ant property of the
				// same name, so the build file can refer to values such as ${installroot}.
				while (paramList.hasMoreElements()) 
				{
					String param =(String) paramList.nextElement();
					pAntUpdate.setProperty(param, getParamValue(param));
					WCConstantsUtils.printDebug(param + "=" + getParamValue(param));
				}
				
				// Build events are fired around the target so that an attached logger sees a
				// complete build. The success path below passes null to buildFinished.
				pAntUpdate.fireBuildStarted();
				
				// Run either the install or uninstall target
				String sComponentName = getParamValue("component");
				// The build file must define targets named exactly "install" and "uninstall". The
				// event published before each one carries a localized message that names the
				// component.
				if (bInstall) 
				{
					NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(
																WCUPDIResourceBundleUtils.getLocaleString("config.action.install", 
																			  			  		sComponentName)));
					
					WCConstantsUtils.printDebug("Run install target");
					pAntUpdate.executeTarget("install");
				} 
				else 
				{
					NIFEventMulticaster.instance().publishEvent(new ComponentActionWarningEvent(
																WCUPDIResourceBundleUtils.getLocaleString("config.action.uninstall", 
																			  			  		sComponentName)));
										
					WCConstantsUtils.printDebug("Run uninstall target");
					pAntUpdate.executeTarget("uninstall");
				}
			
				pAntUpdate.fireBuildFinished(null);
			}
			catch (URISyntaxException urise)
			{
				// Comes from the URI conversions. The wrapped IOException keeps only the message.
				pAntUpdate.fireBuildFinished(urise);
				LoggingPlugin.logException(1, CLASS_NAME, METHOD_NAME, "Failed to get build file URI", urise);
								
				throw new IOException(urise.getMessage());
			}
			catch (BuildException be)
			{
				pAntUpdate.fireBuildFinished(be);
				LoggingPlugin.logException(1, CLASS_NAME, METHOD_NAME, "Failed to run build file", be);
								
				throw new IOException(be.getMessage());
			}
			catch (Exception e)
			{
				// Catches other failures, such as an IOException while the log files are created.
				// They are logged and rethrown with the message only. Unlike the two catches
				// above, this one does not fire buildFinished.
				LoggingPlugin.logException(1, CLASS_NAME, METHOD_NAME, "Generic exception when running build file", e);
									
				throw new IOException(e.getMessage());
			}	   
		}
	} // End execute()

    
    /**
     * Only "true", in any case, disables the action. An absent parameter gives false through
     * Boolean(String).
     */
    protected boolean isDisabled()
    {
       String sDisabled = getParamValue(S_DISABLED_PARAM);
       return new Boolean(sDisabled).booleanValue();
    }
	/**
	 * Evaluates the replacement logic (to determine if this WCConfigActionComponent is applicable).
	 */
	public boolean isThisComponentActionApplicable()
	{
		// Both checks must pass. An IOException, for example from a component map repository value
		// that is not a valid URI, is logged and counts as not applicable, so execute skips
		// quietly.
		try 
		{
			if (isRequiredFeaturePresent() && isRequiredComponentPresent()) 
			{
				return true;
			}
		}
		catch (IOException ioe)
		{
			WCConstantsUtils.printDebug(ioe.getMessage(), "IOException");
			LoggingPlugin.logException(1, CLASS_NAME, "isThisComponentActionApplicable()", "IOException", ioe);
		}
		
		return false;
	}
	
	/**
	 * Checks to see if one of the required features are present
	 */
	public boolean isRequiredFeaturePresent() 
	throws IOException
	{
		// The list comes from the semicolon-separated featureids parameter. An empty list places
		// no feature constraint on the action.
		Vector vsRequiredFeatureIDs = getRequiredFeatureIDsToUpdateThisComponent() ;		
		
		// We need to check each feature to see if AT LEAST ONE is installed
		if (vsRequiredFeatureIDs.isEmpty())
 			return true;

		// Built only when there is at least one feature to look up. The first installed feature
		// found ends the search.
		initComponentMapRepositoryParserIfNeeded();
		for (int i = 0; i < vsRequiredFeatureIDs.size(); i++) 
		{
			String sFeatureIDThis = vsRequiredFeatureIDs.elementAt(i).toString();
			if (m_cmrpComponentMapsAlreadyInstalled.isThisFeaturePresent(sFeatureIDThis)) {
				return true;
		    }
		}
		
		return false;
	}

   
   /**
    * Checks to see if the Component to be fixed is present
    */
   private boolean isRequiredComponentPresent() 
   throws IOException
   {
		// The component counts as present when
		// installroot/properties/version/<component>.component exists. For example, /opt/wc with
		// component abc checks /opt/wc/properties/version/abc.component. Conversion or I/O errors
		// are logged and treated as absent.
		String sComponentName = getParamValue("component");
		String installRoot = getParamValue("installroot");
      
		//Get the component description file in properties/version folder.
		String comp_path =   installRoot + "/" 
							+ WCConstantsUtils.S_PROPERTIES_VERSION_RELATIVE_PATH + "/"
							+ sComponentName + ".component";
      
		try
		{
			FileSystemEntry component_file = URIUtils.convertPathToFSE(comp_path,
																		getInstallToolkitBridge());
			if (component_file.exists()) 
			{
				return true;
			}
		}
		catch (URISyntaxException urise)
		{
			WCConstantsUtils.printDebug(urise.getMessage(), "URISyntaxException converting to URI");
			LoggingPlugin.logException(1, CLASS_NAME, "isRequiredComponentPresent()", "URISyntaxException converting to URI", urise);
		}
		catch (IOException ioe)
		{
			WCConstantsUtils.printDebug(ioe.getMessage(), "IOException");
			LoggingPlugin.logException(1, CLASS_NAME, "isRequiredComponentPresent()", "IOException", ioe);
		}
      
		return false;
   }   
	
   /**
    * Initialize the ComponentMapRepositoryParser if it hasn't already been initialized.
    */
   private void initComponentMapRepositoryParserIfNeeded()
   throws IOException
   {
		// Built once for each instance. Later calls reuse the parser even if the parameter has
		// changed since.
		if (m_cmrpComponentMapsAlreadyInstalled == null) 
		{
			try 
			{
		    	// Uses new URI directly rather than URIUtils, so the parameter must already be a
		    	// valid URI string. A URISyntaxException becomes an IOException.
		    	FileSystemEntry fseComponentMapRepository = new FileSystemEntry(new URI(getParamValue(S_COMPONENT_MAP_REPOSITORY)), getInstallToolkitBridge());
				m_cmrpComponentMapsAlreadyInstalled = new ComponentMapRepositoryParser(fseComponentMapRepository, getInstallToolkitBridge());
		   } 
		   catch (URISyntaxException e) 
		   {
				throw new IOException(e.getMessage());
		   }
		}
   }
   
	/**
	 * Gets the requiredFeatureIDsToUpdateThisComponent.
	 */
	private Vector getRequiredFeatureIDsToUpdateThisComponent() 
	{
		// StringTokenizer drops empty tokens, so "a;;b" gives [a, b] and "" gives an empty list. A
		// null parameter would throw NullPointerException here.
		String sRequiredFeatures = getParamValue(S_FEATUREIDS_PARAM);
		StringTokenizer st = new StringTokenizer(sRequiredFeatures, ";");
		Vector vsReturn = new Vector();
		
		while (st.hasMoreTokens()) 
		{
			String sFeatureIDThis = st.nextToken();
			vsReturn.add(sFeatureIDThis);
		}
		
		return vsReturn;
	} 
    
   /**
    * Checks if stage is met
    * @return boolean
    */ 
   protected boolean isStageMet()
   {
		String sStageToRun = getParamValue(S_STAGETORUN);
		WCConstantsUtils.printDebug("sStageToRun = " + sStageToRun);
        // The comparison ignores case: an install run needs "install" and an uninstall run needs
        // "uninstall". Null, empty or any other value returns false, and execute then does
        // nothing.
        if ( (bInstall) && (sStageToRun != null) && (!sStageToRun.equals("")) && (sStageToRun.equalsIgnoreCase("install")) )
        {
            return true;
        }
        else if ( (!bInstall) && (sStageToRun != null) && (!sStageToRun.equals("")) && (sStageToRun.equalsIgnoreCase("uninstall")) )
        {
            return true;
        }
        return false;
    }

} // End WCConfigActionComponent
