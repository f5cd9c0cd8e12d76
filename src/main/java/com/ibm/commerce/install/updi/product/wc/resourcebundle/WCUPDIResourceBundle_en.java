/*
 * Holds the English-locale copy of the installer messages, which getBundle chooses for an English
 * default locale before it consults the base bundle. For en_US, the lookup tries an en_US class
 * first, then this one, then the base bundle. Rows here shadow base rows with the same key, and a
 * key absent here still resolves from the base bundle. Patterns with {n} placeholders are filled
 * by MessageFormat in the helper methods.
 */
package com.ibm.commerce.install.updi.product.wc.resourcebundle;

import java.util.ListResourceBundle;

/**
 * The _en suffix is what makes getBundle pair this class with English locales. Changing a message
 * only in the base bundle leaves English-locale users still seeing the text kept here, so an edit
 * belongs in both tables.
 */
public class WCUPDIResourceBundle_en extends ListResourceBundle
{
  /* (non-Javadoc)
   * @see java.util.ListResourceBundle#getContents()
   */
  public Object[][] getContents()
  {
    // Returns the static table itself, and ListResourceBundle reads it into its key map, so keys
    // and values must be non-null. For example, the key commerce.instance.update.msg with the
    // single argument demo formats to: Updating WebSphere Commerce instance, "demo". The
    // disk-space message needs six arguments, {0} to {5}. If it is passed through the
    // single-argument helper, {1} to {5} stay as literal braces in the output.
    return resources;
  }

  /** resources string */
  private static final Object[][] resources =
  {
    { "Program.name", "WebSphere Commerce Update Installer, Version 6.1"},
    { "Program.shortname", "WebSphere Commerce Update Installer, Version 6.1"},
    { "Program.shortname.noversion","WebSphere Commerce Update Installer"},
    { "Program.title", "WebSphere Commerce Update Installer"},
    
        
    { "commerce.error", "Error" },
    { "commerce.warning", "Warning" },
    { "commerce.question", "Question" },  
    { "commerce.ok", "OK" },
    
    { "commerce.update.msg", "Updating WebSphere Commerce product directory." },
    { "toolkit.update.msg", "Updating WebSphere Commerce toolkit directory." },
    { "commerce.instance.update.msg", "Updating WebSphere Commerce instance, \"{0}\"." },
    { "commerce.instance.update.success", "Successfully applied the maintenance to the WebSphere Commerce instance, \"{0}\"." },
    { "commerce.instance.update.error", "Failed to apply the maintenance to the WebSphere Commerce instance \"{0}\"." },
    
    { "commerce.instance.remove.update.success", "Successfully removed the maintenance from WebSphere Commerce instance \"{0}\"." },
    { "commerce.instance.remove.update.error", "Failed to remove the maintenance from the WebSphere Commerce instance \"{0}\"." },
  
    { "commerce.instance.exporting", "Exporting the WebSphere Commerce instance to {0} directory." },
    { "commerce.instance.export.success", "Successfully exported the WebSphere Commerce instance to {0} directory." },
    { "commerce.instance.export.error", "Failed to export the WebSphere Commerce instance to {0} directory." },
    { "commerce.install.deploying.skip", "Skip deploying action since no instance is selected to update." },
    
    { "commerce.instance.export.warning.title", "Exporting Enterprise Application" },
    { "commerce.instance.export.warning.message", "Exporting the {0} enterprise application.  Please ensure that your WebSphere Application Server administrative\nserver is running.  This process could take several minutes.\n\nClick OK to export your enterprise application." },
       
    { "commerce.instance.deploying", "Deploying the WebSphere Commerce instance from {0} directory." },
    { "commerce.instance.deploy.success", "Successfully deployed the WebSphere Commerce instance from {0} directory." },
    { "commerce.instance.deploy.error", "Failed to deploy the WebSphere Commerce instance to {0} directory." },
    
    { "commerce.instance.uninstall.prereq.error", "You must uninstall the maintenance from the existing WebSphere Commerce and Payments instance before uninstalling it from the WebSphere Commerce product directory." },
    { "commerce.instance.install.prereq.error", "You must apply the maintenance to the WebSphere Commerce product directory first, before applying it to the WebSphere Commerce or Payments instance, \"{0}\"." },
    { "commerce.instance.not.found", "The specified WebSphere Commerce instance, \"{0}\", can not be found." },
  
    { "commerce.database.update.sucess", "Successfully applied the update to the database associated with the WebSphere Commerce instance, \"{0}\"." },
    { "commerce.database.update.error", "Failed to apply the update to the database that is associated with the WebSphere Commerce instance, \"{0}\"." },
  
    { "commerce.database.remove.update.sucess", "Successfully removed the update from the database that is associated with WebSphere Commerce instance, \"{0}\"." },
    { "commerce.database.remove.update.error", "Failed to remove the update from the database that is associated with the WebSphere Commerce instance, \"{0}\"." },
  
    {"toolkit.refresh.workspace.success", "Successfully refresh the workspace for WebSphere Commerce toolkit."},
    {"toolkit.refresh.workspace.error", "Failed to refresh the workspace for WebSphere Commerce toolkit."},
  
    {"WCTRefreshWorkspaceAction.skippingComponentAction", "Skipping refresh workspace component action {0} (for component \"{1}\" and feature \"{2}\")."},

    { "commerce.was.security.enable","Do you have WebSphere Application Server global security enable?" },

    { "commerce.update.yes", "Yes"},
    { "commerce.update.no", "No"},

    { "commerce.trace.log", "For more information, see the log file: \"{0}\"."},
  
    { "commerce.instance.text","Choose the WebSphere Commerce instance or WebSphere Commerce Payments instance to apply the maintenance.\nOr choose \"Product Only\" to update the product directory." },
  
    { "commerce.instance.title","WebSphere Commerce instance" },
                     

    { "commerce.lobtools.recompile.compiling.status", "Recompiling the business tools web module.  This process could take several minutes." },
    { "commerce.lobtools.recompile.updateplugins.status", "Updating the business tools plug-ins in the workspace." },
    { "commerce.lobtools.recompile.resetpluginregistry.status", "Resetting the plug-in registry of the workspace." },
    { "commerce.lobtools.recompile.success", "Successfully recompiled the business tools web module." },
    { "commerce.lobtools.recompile.failure", "Failed to recompile the business tools web module." },
    { "commerce.lobtools.recompile.failure.override", "The recompile failure is ignored and the installation continues.  Recompile the business tools web module after the installation." },

    { "config.action.install", "Executing Configuration Action for {0}: install." },
    { "config.action.uninstall", "Executing Configuration Action for {0}: uninstall." },

    { "toolkit.database.update.sucess", "Successfully applied the update to the database that is currently configured with the WebSphere Commerce toolkit." },
    { "toolkit.database.update.error", "Failed to apply the update to the database that is currently configured with WebSphere Commerce toolkit." },
  
    { "commerce.doc", "For more information, see the WebSphere Commerce Fix Pack Installation Guide." },
    { "commerce.toolkit.doc", "For more information, see the WebSphere Commerce Developer Fix Pack Installation Guide." },
  
    { "commerce.postInstall", "To complete the maintenance update, please complete the <b>Post Installation Steps</b> section in the <i>WebSphere Commerce Fix Pack Installation Guide</i>." },
    { "commerce.toolkit.postInstall", "To complete the maintenance update, follow the <b>Post Installation Steps</b> section in the <i>WebSphere Commerce Developer Fix Pack Installation Guide</i>." },
  
    { "commerce.supported.msg", "Supported WebSphere Commerce product offering found." },
    { "commerce.supported.error", "Unable to obtain product information." },

    { "commerce.update.database", "Do you wish to have the install wizard apply the database update for you?"},
    { "commerce.update.database.response", "User response for updating database : {0}"},
    
    { "commerce.was.user.id.error", "You must enter the user ID."},
    { "commerce.was.user.password.error", "You must enter the user password."},
    { "commerce.was.user.id.error.silent", "You must specified the WebSphere Application Server user ID in the response file."},
    { "commerce.was.user.password.error.silent", "You must specified the WebSphere Application Server user password in the response file."},
    
    { "commerce.was.user.id", "Enter the user ID:"},
    { "commerce.was.user.password", "Enter the user password:"},
        
     { "file.copy.error","Failed to copy file, {0} to {1}. The source file does not exist." },
  
     { "file.extract.error","Failed to extract {0}" },

     { "file.update.error","Failed to update file: {0} It does not exist." },

     { "commerce.database.update.error.log","Check the log file: {0}, and fix the problem before rerunning the database update after installation."},
    
     { "commerce.diskspace.error","CWUPI0025E: \nThere is insufficient free disk space on the system: \n\n{0}:\n      Required: {1} MB\n      Available: {2} MB\n\n{3}:\n      Required: {4} MB\n      Available: {5} MB\n\nPlease ensure there is enough free disk space on all required filesystems and retry the operation.\n\nIf the temporary and installation file systems are on the same partition then the amount of space required is the sum of the space required on the temporary and installation file systems."},
  
  /* destinationPanel.title */
    { "destinationPanel.title" , "<html><p><a><strong>Installation directory</strong></a></p><br>WebSphere Commerce Update Installer, v6.1 will be installed to the specified directory.<br><br>You can specify a different directory or click <b>Browse</b> to select a directory.<br><br></html>" },

  // summarypanelInstallWizardBean.*.install.summary2  
    {
        "summarypanelInstallWizardBean.INSTCONFSUCCESS.install.summary2",
        "<html>Launch WebSphere Commerce Update Installer on exit.</html>"
    },
    {
        "summarypanelInstallWizardBean.INSTCONFPARTIALSUCCESS.install.summary2",
        "<html>Launch WebSphere Commerce Update Installer on exit.</html>"
    },
    {
        "summarypanelInstallWizardBean.INSTCONFFAILED.install.summary2",
        "<html>Launch WebSphere Commerce Update Installer.</html>"
    },
  /* welcomepanelInstallWizardBean.install.title */  
    { "welcomepanelInstallWizardBean.install.title", "<html><body><b>Welcome to the install wizard for the WebSphere Commerce Update Installer</b><br><br></body></html>" },
  /* welcomepanelInstallWizardBean.install.text */  
    { "welcomepanelInstallWizardBean.install.text", "<html><b>Installation wizard for the Update Installer</b><br><br>Welcome to the install wizard for the WebSphere Commerce Update Installer.<br><br>Click <b>Next</b> to continue.</html>" },
  /* welcomepanelInstallWizardBean.uninstall.text */
    { "welcomepanelInstallWizardBean.uninstall.text", "<html><body><b>Welcome to the uninstall wizard for the WebSphere Commerce Update Installer</b><br><br>This wizard uninstalls WebSphere Commerce Update Installer from your system.<br><br>Click <b>Next</b> to continue.</body></html>" },
  /* updi.welcomepanelInstallWizardBean.text */  
    { "updi.welcomepanelInstallWizardBean.text", "<html><body>Welcome to the <b>{0}</b> wizard.<br><br>This wizard installs or uninstalls maintenance packages, including interim fixes, fix packs, and refresh packs.  The following products are supported:<ul><li><a href=\"http://www-306.ibm.com/software/genservers/commerce/support/\">IBM WebSphere Commerce V6.0 or above</ul>" },
  /* updi.welcomepanelInstallWizardBean.text3 */  
    { "updi.welcomepanelInstallWizardBean.text3", "Click on the links above for product specific support information.  Additional information can be found at the <a href=\"{0}\">WebSphere Commerce Support Web site</a> homepage.<br><br>Also ensure that you are using the latest version of the Update Installer program<br><br>Click <b>Next</b> to continue.</body></html>" },

  };
}
