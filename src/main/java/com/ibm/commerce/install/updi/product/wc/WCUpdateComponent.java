/*
 * Applies one component of a maintenance package to a product. execute checks that the action is
 * enabled and that its features and component are present, then builds the component action
 * parameters from URI parameters. It then records the component in the component maps, runs the
 * deploy and any queued ZIP operations, writes the uninstall files list, and updates the history
 * and stack records. In backup mode the component-map, ZIP and files-list steps are skipped, while
 * the deploy, history and stack updates still run. The component map parser is created lazily and
 * then shared, and the ZIP operation controller is initialized before the deploy and reset after
 * its queued operations run.
 */
package com.ibm.commerce.install.updi.product.wc;

import com.ibm.ws.install.ni.framework.component.ComponentAction;
import com.ibm.ws.install.ni.framework.component.ComponentActionWarningEvent;
import com.ibm.ws.install.ni.framework.event.NIFEventMulticaster;
import com.ibm.ws.install.ni.framework.fileactions.NIFFileActionIOException;
import com.ibm.ws.install.ni.framework.fileactions.ZIPFileOperationController;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.logging.LoggingPlugin;
import com.ibm.ws.install.ni.framework.nifstack.NIFHistory;
import com.ibm.ws.install.ni.framework.nifstack.NIFStack;
import com.ibm.ws.install.ni.updi.component.was.ComponentActionParams;
import com.ibm.ws.install.ni.updi.component.was.ComponentDeployAction;
import com.ibm.ws.install.ni.updi.component.was.ComponentMapRepositoryParser;
import com.ibm.ws.install.ni.updi.component.was.FilesListParser;
import com.ibm.ws.install.ni.updi.component.was.UpdateComponent;
import com.ibm.ws.install.ni.updi.resourcebundle.WSUPDIResourceBundleUtils;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;
import java.util.Vector;

public class WCUpdateComponent extends UpdateComponent {


	private static final String CLASS_NAME = "com.ibm.commerce.install.updi.product.wc.WCUpdateComponent";

	protected static final String S_FEATUREIDS_PARAM = "featureids";

	private static final String S_INSTALL_PACKAGE_URI = "installpackageuri";
	private static final String S_REPOSITORY_RELATIVE_PATH = "repositoryrelativepath";
	private static final String S_BACKUP_PACKAGE_URI = "backuppackageuri";
	private static final String S_COMPONENT_MAP_REPOSITORY = "componentmaprepository";
	private static final String S_PRODUCT_BACKUP_REPOSITORY = "productbackuprepository";
	private static final String S_CHECK_PERMISSIONS = "checkpermissions";
	private static final String S_DISABLED_PARAM = "disabled";
	private static final String S_INFAILURERECOVERYMODE_PARAM = "infailurerecoverymode";
	private static final String S_COMPONENT_REPOSITORY_PARAM = "componentrepository";

	public void execute(boolean fBackupMode) throws IOException {
		if (isDisabled())
			return;

		// A missing feature or component is not an error. The action publishes a warning naming
		// the action, component and features, removes its own plugin entry outside backup mode,
		// and returns.
		if (!isThisComponentActionApplicable()) {

			String sWarningMessage = WSUPDIResourceBundleUtils.getLocaleString(S_SKIPPINGCOMPONENTACTION_MESSAGE_KEY,
					new String[] { getID(), getParamValue("component"),
							getParamValue(S_FEATUREIDS_PARAM) });
			NIFEventMulticaster.instance().publishEvent(
					new ComponentActionWarningEvent(sWarningMessage));

			// Remove this plugin entry from the current document
			if (!fBackupMode)
				removeCurrentPluginEntryFromCurrentDocument();
			return;
		}

		// The parameters are built before any shared state changes, so a malformed URI fails the
		// action with an IOException before the component maps or the ZIP controller are touched.
		ComponentActionParams capsThis = createComponentActionParamsForThisComponent(fBackupMode);
		// Add this component to the list of maps owned by the required feature
		if (!fBackupMode)
			addComponentToRequestedComponentMaps();

		// Reset the controller before running this action's operations
		if (!fBackupMode)
			ZIPFileOperationController.initialize(getInstallToolkitBridge());

		// Execute this installation's deploy action and update the component
		// maps
		new ComponentDeployAction(capsThis).execute();

		// Perform all zipped operations that were requested during this
		// component's deploy
		if (!fBackupMode)
			try {
				// Queued ZIP work runs only after the deploy. Framework file-action errors pass
				// through unchanged, and other exceptions are wrapped in an IOException that keeps
				// only their message. The finally block resets the controller, so the next action
				// starts from a reset controller even after a failure.
				ZIPFileOperationController.performAllZIPOperations();
			} catch (NIFFileActionIOException nfioe) {
				throw nfioe;
			} catch (Exception e) {
				throw new IOException(e.getMessage());
			} finally {
				ZIPFileOperationController.reset();
			}

		// Update the stored files list
		if (!fBackupMode)
			updateV6FullUninstallFilesListFile(capsThis);

		// History and stack are updated in both modes, but only after every earlier step has
		// succeeded; an exception above skips them.
		updateMaintenanceHistoryXML();
		updateMaintenanceStackXML();

	}

	protected String[] getRequiredParams() {
		return AS_REQUIRED_PARAMS;
	}

	protected String[] getOptionalParams() {
		return AS_OPTIONAL_PARAMS;
	}

	private void updateMaintenanceHistoryXML() {
		// update the History.xml to include the list of components/features
		// processed
		NIFHistory.addParamEntryToHighestOrderElement("component",
				getParamValue("component"));

		// Each expanded feature ID becomes its own feature entry, next to the single component
		// entry.
		Vector vsFeatures = getExpandedParams(getParamValue(S_FEATUREIDS_PARAM));
		for (int i = 0; i < vsFeatures.size(); i++) {
			NIFHistory.addParamEntryToHighestOrderElement("feature",
					(String) vsFeatures.elementAt(i));
		}
	}

	/**
	 * The feature list is written at most once per open stack, by the first action that finds it
	 * unset, and it is taken from the features the component map repository lists as already
	 * installed.
	 */
	private void updateMaintenanceStackXML() throws IOException {
		// Only update the Stack if it is open and its features are not set yet
		if (NIFStack.isOpen() && !NIFStack.isFeaturesSet()) {
			// Set the features listed in NIFStack.xml
			ComponentMapRepositoryParser cmrpParser = getComponentMapRepositoryParser();
			String sFeatures = getStringRepresentation(cmrpParser
					.getTheListOfFeaturesAlreadyInstalled());
			NIFStack.setFeatures(sFeatures);
		}
	}

	/**
	 * Builds a new parser on each call instead of reusing m_cmrpComponentMapsAlreadyInstalled. A
	 * malformed repository URI becomes an IOException.
	 */
	private ComponentMapRepositoryParser getComponentMapRepositoryParser()
			throws IOException {
		try {
			FileSystemEntry fseComponentMapRepository = new FileSystemEntry(
					new URI(getParamValue(S_COMPONENT_MAP_REPOSITORY)),
					getInstallToolkitBridge());
			return new ComponentMapRepositoryParser(
					fseComponentMapRepository, getInstallToolkitBridge());
		} catch (URISyntaxException urise) {
			throw new IOException(urise.getMessage());
		}
	}

	/**
	 * Both the feature check and the component-file check must pass. An IOException from either is
	 * logged and treated as not applicable rather than thrown.
	 */
	public boolean isThisComponentActionApplicable() {
		try {
			if (isRequiredFeaturePresent() && isRequiredComponentPresent())
				return true;
			else
				return false;
		} catch (IOException ioe) {
			WCConstantsUtils.printDebug(ioe.getMessage(), "IOException");
			LoggingPlugin.logException(1, CLASS_NAME,
					"isThisComponentActionApplicable()", "IOException", ioe);
		}
		return false;
	}

	// Writes the updated V6 FullUninstall inverse files list for this component
	private void updateV6FullUninstallFilesListFile(ComponentActionParams caps)
			throws IOException {
		// The failure-recovery flag is passed to the parser when it computes the inverse list, and
		// the result is written to this component's V6 full-uninstall files list file.
		FilesListParser flpThisComponent = new FilesListParser(caps);
		String sUpdatedV6FullUninstallFilesListFile = flpThisComponent
				.getV6FullUninstallInverseFilesListForThisComponent(isInFailureRecoveryMode());
		FileSystemEntry fseV6FullUninstall = flpThisComponent
				.getV6FullUninstallFilesListFileForThisComponent();
		fseV6FullUninstall.writeUTF8(sUpdatedV6FullUninstallFilesListFile,
				false);
	}

	private void addComponentToRequestedComponentMaps() throws IOException {
		// Goes through the cached parser, so every map addition in this action uses one parser
		// instance.
		initComponentMapRepositoryParserIfNeeded();
		String sComponentName = getParamValue("component");
		// will add this component to the list of components requiring the
		// features listed in this vector
		Vector vsRequiredFeatureIDs = getRequiredFeatureIDsToUpdateThisComponent();
		// For example, featureids f1;f2 adds this component to the maps of f1 and of f2.
		for (int i = 0; i < vsRequiredFeatureIDs.size(); i++) {
			String sFeatureIDThis = vsRequiredFeatureIDs.elementAt(i)
					.toString();
			m_cmrpComponentMapsAlreadyInstalled.addComponentToThisComponentMap(
					sFeatureIDThis, sComponentName);
		}
	}

	// tokenizes the featureids parameter on ;
		private Vector getRequiredFeatureIDsToUpdateThisComponent() {
			String sRequiredFeatures = getParamValue(S_FEATUREIDS_PARAM);
			// StringTokenizer drops empty tokens, so f1;;f2 yields two IDs and an empty parameter
			// yields none.
			StringTokenizer st = new StringTokenizer(sRequiredFeatures, ";");
			Vector vsReturn = new Vector();

			while (st.hasMoreTokens()) {
				String sFeatureIDThis = st.nextToken();
				vsReturn.add(sFeatureIDThis);
			}
			return vsReturn;
		}

	private void initComponentMapRepositoryParserIfNeeded() throws IOException {
		// The parser is built only on the first call; later calls reuse it.
		if (m_cmrpComponentMapsAlreadyInstalled == null) {
			try {
				FileSystemEntry fseComponentMapRepository = new FileSystemEntry(
						new URI(
								getParamValue(S_COMPONENT_MAP_REPOSITORY)),
								getInstallToolkitBridge());
				m_cmrpComponentMapsAlreadyInstalled = new ComponentMapRepositoryParser(
						fseComponentMapRepository, getInstallToolkitBridge());
			} catch (URISyntaxException urise) {
				throw new IOException(urise.getMessage());
			}
		}
	}

	private ComponentActionParams createComponentActionParamsForThisComponent(
			boolean fBackupMode) throws IOException {
		try {

			String sComponentName="";
			// When the componentrepository parameter is set, it replaces component as the name
			// passed to the deploy, while the version-file check still uses component.
			if (getParamValue(S_COMPONENT_REPOSITORY_PARAM) != null) {

					sComponentName = getParamValue(S_COMPONENT_REPOSITORY_PARAM);
				} else {

					sComponentName = getParamValue("component");
				}
		
			// The source and backup repositories both join a package URI with the same
			// repository-relative path, while the install root and product backup repository are
			// plain URIs.
			FileSystemEntry fseSourceRepository = new FileSystemEntry(new URI(
					getParamValue(S_INSTALL_PACKAGE_URI)),
					getParamValue(S_REPOSITORY_RELATIVE_PATH),
					getInstallToolkitBridge());
			FileSystemEntry fseProductInstallRoot = new FileSystemEntry(
					new URI(
							getParamValue("installroot")),
							getInstallToolkitBridge());
			FileSystemEntry fseBackupRepository = new FileSystemEntry(new URI(
					getParamValue(S_BACKUP_PACKAGE_URI)),
					getParamValue(S_REPOSITORY_RELATIVE_PATH),
					getInstallToolkitBridge());
			FileSystemEntry fseProductBackupRepository = new FileSystemEntry(
					new URI(
							getParamValue(S_PRODUCT_BACKUP_REPOSITORY)),
							getInstallToolkitBridge());

			// Boolean built from a string is true only for true in any letter case, so a missing
			// or different value turns permission checks off.
			boolean fIsCheckPermissionsNeeded = new Boolean(
					getParamValue(S_CHECK_PERMISSIONS)).booleanValue();

			// Per-file update events follow the shared ComponentAction setting rather than a
			// parameter of this action.
			ComponentActionParams capsThis = new ComponentActionParams(
					sComponentName,
					new FileSystemEntry[] { fseSourceRepository },
					fseProductInstallRoot, fseBackupRepository,
					fseProductBackupRepository, fBackupMode,
					ComponentAction.m_fSendUpdateEventsPerFile,
					fIsCheckPermissionsNeeded, getInstallToolkitBridge());
			WCConstantsUtils.printDebug("=============" + getID()
					+ "==================");
			WCConstantsUtils.printDebug("sComponentName=" + sComponentName);
			WCConstantsUtils.printDebug("fseSourceRepository="
					+ fseSourceRepository);
			WCConstantsUtils.printDebug("fseProductInstallRoot="
					+ fseProductInstallRoot);
			WCConstantsUtils.printDebug("fseBackupRepository="
					+ fseBackupRepository);
			WCConstantsUtils.printDebug("fseProductBackupRepository="
					+ fseProductBackupRepository);
			WCConstantsUtils
					.printDebug("m_fSendUpdateEventsPerFile="
							+ ComponentAction.m_fSendUpdateEventsPerFile);
			WCConstantsUtils.printDebug("===============================");
			return capsThis;
		} catch (URISyntaxException urise) {
			throw new IOException(urise.getMessage());
		}
	}

		/**
		 * Looks for the component's version file under the install root, joining the parts with
		 * forward slashes because the result is parsed as a URI. For example, installroot
		 * file:/opt/wc and component base give file:/opt/wc/, then the properties version path,
		 * then /base.component. A malformed URI or an I/O error is logged and counts as absent, so
		 * no IOException escapes this body.
		 */
		public boolean isRequiredComponentPresent() 
		throws IOException {
			String sComponentName = getParamValue("component");
			String installRoot=getParamValue("installroot");
			String comp_path=installRoot+"/"+WCConstantsUtils.S_PROPERTIES_VERSION_RELATIVE_PATH+"/"+sComponentName+
			".component";
			WCConstantsUtils.printDebug("sComponentName="+sComponentName);
			WCConstantsUtils.printDebug("installLocation="+installRoot);	
			WCConstantsUtils.printDebug("comp_path="+comp_path);
	        try {
			FileSystemEntry component_file = new FileSystemEntry(new URI(comp_path), getInstallToolkitBridge());

				if (component_file.exists()) 
					return true;
				else 
					return false;
				}
	        catch (URISyntaxException urise) {
				WCConstantsUtils.printDebug(urise.getMessage(), "URISyntaxException converting to URI");
				LoggingPlugin.logException(1, CLASS_NAME, "isRequiredComponentPreset()",
				"URISyntaxException converting to URI",urise);
			}
	        catch (IOException ioe) {
	            WCConstantsUtils.printDebug(ioe.getMessage(), "IOException");
	            LoggingPlugin.logException(1, CLASS_NAME, "isRequiredComponentPreset()","IOException",ioe);
	        }
			return false;	
		}

	/**
	 * Parameters this action needs; WCTRefreshWorkspaceAction returns its own list instead of this
	 * one.
	 */
	private static final String[] AS_REQUIRED_PARAMS = {
			"component",
			"installroot",
			S_INSTALL_PACKAGE_URI,
			S_REPOSITORY_RELATIVE_PATH, S_FEATUREIDS_PARAM,
			S_BACKUP_PACKAGE_URI, S_COMPONENT_MAP_REPOSITORY,
			S_PRODUCT_BACKUP_REPOSITORY };
	private static final String[] AS_OPTIONAL_PARAMS = { S_DISABLED_PARAM,
			S_INFAILURERECOVERYMODE_PARAM };
	private static final String S_SKIPPINGCOMPONENTACTION_MESSAGE_KEY = "UpdateComponent.skippingComponentAction";

	// Lazily initialized from the component map repository parameter;
	// holds the maps of the components already installed
	private ComponentMapRepositoryParser m_cmrpComponentMapsAlreadyInstalled = null;
}
