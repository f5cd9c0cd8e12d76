/*
 * Runs the Ant-driven configuration action, the database update, the business tools recompile, EAR
 * deployment, command execution and workspace refresh through the SampleRun launcher, each on a
 * fresh copy of the sample. It then checks the files, logs and console output each run leaves
 * behind. The shared instance run is built once in runInstanceDefinition by installing the product
 * and then the instance, and several tests only read its results, so they depend on that
 * class-level setup. Other tests assemble their own definition text: install() supplies the
 * silent-install header with the chosen packages, and plugin() appends plug-in elements whose
 * parameters come from a base array plus name=value overrides. System properties that change an
 * action's behaviour are set around a single run and cleared in finally blocks, so later tests
 * start from the defaults.
 */
package com.ibm.commerce.install.updi.product.wc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipFile;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;

import launcher.SampleRun;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs 12-18: the Ant, command and redeploy actions, run by the launcher on copies of the sample.
 */
public class AntAndCommandActionsTest
{
    /**
     * Prefix joined to every class name in plugin(), so "configaction.WCDeployEARConfigAction"
     * resolves inside the configaction subpackage.
     */
    private static final String P = "com.ibm.commerce.install.updi.product.wc.";
    /**
     * Installed root written as an unresolved definition-dir variable, so the launcher resolves it
     * during the run; assertions compare against run.file("installed") or swap this prefix for
     * run.root, as the deploy failure test does.
     */
    private static final String D = "$ITB:W{definition.dir}/installed";
    /**
     * Install-stage log folder that the actions under test write into; the tests list and read
     * files here.
     */
    private static final String LOGS = D + "/logs/update/install";
    /**
     * Base parameters for WCConfigActionComponent, entries written as name=value; tests override
     * single entries such as stagetorunon or buildfile, and the empty featureids value is passed
     * through as an empty parameter.
     */
    private static final String[] CONFIG = {"component=appconfig", "installroot=" + D, "productpath=" + D,
        "buildfile=" + D + "/xml/update/configaction.xml", "featureids=", "componentmaprepository=$NIFP{selectedproduct.componentmaprepository}",
        "maintenancename=7.0.0.1", "stagetorunon=install", "logfile=configaction.log", "logpath_install=" + LOGS,
        "logpath_uninstall=" + D + "/logs/update/uninstall"};
    private static final String[] DB = {"installroot=" + D, "updatedb=true", "istoolkit=false", "supportpayment=false",
        "instance.type=commerce", "runasnonroot=false", "commandargs=" + D + "/bin/updatedb.sh;demo;7.0.0.1",
        "outputlog=file:" + LOGS + "/db.log", "errorlog=file:" + LOGS + "/db_err.log", "currentstage=install",
        "stagetorunon=install", "validplatform=all"};
    /**
     * Base parameters for WCRebuildWithAntComponentAction on the instance application WC_demo; the
     * recompile log name gets the application name appended, as in recompile_WC_demo.log.
     */
    private static final String[] RECOMPILE = {"component=lobtools", "installroot=" + D, "updatepath=" + D,
        "buildfile=" + D + "/xml/update/recompile.xml", "featureids=", "componentmaprepository=" + D, "logfile=recompile.log",
        "logpath_install=" + LOGS, "logpath_uninstall=" + LOGS, "istoolkit=false", "instance.earname=WC_demo",
        "temppath=" + D + "/instances/demo/temp"};
    /**
     * Base parameters for the EAR deployment actions; the $NIFP placeholders are filled from the
     * selected product, so the instance named in install() decides the EAR name and paths, such as
     * pay_Commerce_Payments_App for instance pay.
     */
    private static final String[] DEPLOY = {"installroot=" + D, "instance.earname=$NIFP{selectedproduct.instanceearname}",
        "instance.path=$NIFP{selectedproduct.instancepath}", "instance.type=$NIFP{selectedproduct.instancetype}",
        "instance.profilepath=$NIFP{selectedproduct.instanceprofilepath}", "instance.cellname=$NIFP{selectedproduct.wascellname}",
        "temppath=$NIFP{selectedproduct.instancepath}/temp", "buildfile=" + D + "/xml/update/deployear.xml", "logfile=deploy.log",
        "logpath_install=" + LOGS, "logpath_uninstall=" + LOGS};
    /**
     * Base parameters for WCExecEngineConfigAction: /bin/echo with argument "ran" writes "ran" to
     * exec.log when the stage, platform and component all match.
     */
    private static final String[] EXEC = {"component=appconfig", "installroot=" + D, "commandargs=/bin/echo;ran",
        "validplatform=aix;linux", "currentstage=install", "stagetorunon=install", "outputlog=file:" + LOGS + "/exec.log",
        "errorlog=file:" + LOGS + "/exec_err.log"};
    private static final String REFRESH = "WCTRefreshWorkspaceAction";

    /** The sample's install to the instance demo, run once: jobs 13-17 are checked on its result */
    private static SampleRun instance;

    /**
     * Runs once before every test in the class; the product run must succeed before the instance
     * run, and a failure in either fails every test that reads instance.
     */
    @BeforeClass
    public static void runInstanceDefinition() throws Exception
    {
        instance = new SampleRun();
        assertTrue(instance.run("install-product.xml"));
        assertTrue(instance.run("install-instance.xml"));
    }

    /**
     * Builds one plug-in element; base entries go in first and overrides after, and because a
     * LinkedHashMap keeps a key's first position while put replaces its value, an override keeps
     * the base order. Example: CONFIG plus "stagetorunon=uninstall" still emits stagetorunon
     * eighth, now with the value uninstall.
     */
    private static String plugin(String sID, String sClass, String sBackup, String[] asBase, String... asOverrides)
    {
        Map mapParams = new LinkedHashMap();
        String[][] aas = {asBase, asOverrides};
        for (int i = 0; i < aas.length; i++)
        {
            for (int j = 0; j < aas[i].length; j++)
            {
                // Splits at the first '=', so "featureids=" gives an empty value and any later '='
                // would stay in the value.
                mapParams.put(aas[i][j].substring(0, aas[i][j].indexOf('=')), aas[i][j].substring(aas[i][j].indexOf('=') + 1));
            }
        }
        // The backup attribute is passed through as given: "true" marks a plug-in that the
        // recompile test expects to be skipped in backup mode.
        StringBuffer sb = new StringBuffer("<plugin id=\"" + sID + "\" class=\"" + P + sClass + "\" backup=\"" + sBackup + "\">");
        for (Object o : mapParams.entrySet())
        {
            Map.Entry e = (Map.Entry) o;
            // Emits parameters in map order; tests that drop a parameter rely on this exact text,
            // matching '<param name="logfile" value="deploy.log"/>' with replace().
            sb.append("<param name=\"" + e.getKey() + "\" value=\"" + e.getValue() + "\"/>");
        }
        return sb.append("</plugin>").toString();
    }

    /**
     * One value element for the definition header, such as the instance name or the backup-package
     * flag.
     */
    private static String value(String sName, String sValue)
    {
        return "<value name=\"" + sName + "\" value=\"" + sValue + "\"/>";
    }

    /** Silent install of package 7.0.0.1 to the given instance, with the packages selected for the session */
    private static String install(String sInstance, String sPackages)
    {
        return SampleRun.SILENT_INSTALL + value("update.instancename", sInstance) + value("wsglobalinstallconstantsProductBean.selectedMaintenancePackages", "7.0.0.1")
            + value("wsglobalinstallconstantsProductBean.customProperties.maintenancePackage", sPackages) + SampleRun.PRODUCT;
    }

    /**
     * Creates missing parent folders, writes the text as UTF-8 and marks it executable, so the
     * file can stand in for a script such as config_ant.sh.
     */
    private static void write(SampleRun run, String sPath, String sText) throws Exception
    {
        run.file(sPath).getParentFile().mkdirs();
        Files.write(run.file(sPath).toPath(), sText.getBytes("UTF-8"));
        run.file(sPath).setExecutable(true);
    }

    /**
     * Returns the POSIX permission string of a file in the copy, for example "rwxr-x---" for mode
     * 750.
     */
    private static String mode(SampleRun run, String sPath) throws Exception
    {
        return PosixFilePermissions.toString(Files.getPosixFilePermissions(run.file(sPath).toPath()));
    }

    // Job 12
    @Test
    public void configActionRunsInstallThenUninstallTarget() throws Exception
    {
        // A separate copy is used because this test installs and then uninstalls, which would
        // change the shared instance run.
        SampleRun run = new SampleRun();
        assertTrue(run.run("install-product.xml"));
        assertTrue(run.read("installed/properties/configaction.properties").contains("appconfig.maintenance=7.0.0.1"));
        assertTrue(run.read("installed/logs/update/install/configaction_appconfig.log").contains("Configured appconfig for 7.0.0.1"));
        assertTrue(run.run("uninstall.xml"));
        // The uninstall target removed the property that the install target added, so the same
        // build file served both stages.
        assertFalse(run.read("installed/properties/configaction.properties").contains("appconfig.maintenance"));
        assertTrue(run.read("installed/logs/update/uninstall/configaction_appconfig.log").contains("BUILD SUCCESSFUL"));
        assertTrue(run.output.contains("Executing Configuration Action for appconfig: uninstall."));
    }

    @Test
    public void configActionFailsWithTheBuildMessageAndSkipsOffStageOrAbsentComponent() throws Exception
    {
        SampleRun run = new SampleRun();
        // The fail message uses Ant properties, so the assertion below sees component, maintenance
        // name and the resolved product path expanded.
        write(run, "installed/xml/update/failing.xml", "<project><target name=\"install\">"
            + "<fail message=\"no ${component} ${maintenancename} in ${productpath}\"/></target></project>");
        // Three plug-ins in one run: offstage only runs on uninstall and absent names a component
        // that is not installed, so only failing builds, and its build failure fails the run.
        assertFalse(run.runDefinition("install", install("", "7.0.0.1")
            + plugin("offstage", "WCConfigActionComponent", "false", CONFIG, "stagetorunon=uninstall", "logfile=offstage.log")
            + plugin("absent", "WCConfigActionComponent", "false", CONFIG, "component=absent", "logfile=absent.log")
            + plugin("failing", "WCConfigActionComponent", "false", CONFIG, "buildfile=" + D + "/xml/update/failing.xml")));
        assertTrue(run.output.contains("[error] java.io.IOException: no appconfig 7.0.0.1 in " + run.file("installed")));
        assertTrue(run.read("installed/logs/update/install/configaction_appconfig_err.log").contains("BUILD FAILED"));
        // Exactly two entries in the install log folder, so the two skipped plug-ins created no
        // log files there.
        assertEquals(2, run.file("installed/logs/update/install").list().length);

        // On uninstall a build file that is gone only warns
        assertTrue(run.runDefinition("uninstall", SampleRun.SILENT_INSTALL + value("packageinfo.isbackuppackage", "true") + SampleRun.PRODUCT
            + plugin("gone", "WCConfigActionComponent", "false", CONFIG, "stagetorunon=uninstall", "buildfile=" + D + "/xml/update/gone.xml")));
        // The missing build file produced a warning and the run still succeeded; no uninstall log
        // folder was created.
        assertTrue(run.output.contains("Warning: Skip config action since config action has already undone."));
        assertFalse(run.file("installed/logs/update/uninstall").exists());
    }

    // Job 13
    @Test
    public void dbUpdateRunsTheScriptAsTheNonRootUserThroughItsWrapper() throws Exception
    {
        // The update script appended the new level after the existing one in the instance's
        // record.
        assertTrue(instance.read("installed/instances/demo/db/updates.txt").endsWith("7.0.0.0\n7.0.0.1\n"));
        // The wrapper changes to the canonical bin folder and runs the script with the
        // semicolon-separated commandargs joined by spaces.
        assertEquals("cd " + instance.file("installed/bin").getCanonicalPath() + ";./updatedb.sh demo 7.0.0.1", instance.read("installed/temp/wrapper.sh"));
        assertTrue(instance.read("installed/logs/update/install/updatedb.log").contains("Database of instance demo updated to maintenance level 7.0.0.1"));
        assertTrue(instance.output.contains(WCUPDIResourceBundleUtils.getLocaleString("commerce.database.update.sucess", "demo")));
    }

    @Test
    public void dbUpdateSkipsByFlagTypeStageAndPlatformAndReportsANonZeroExit() throws Exception
    {
        SampleRun run = new SampleRun();
        // Four plug-ins are skipped, by the flag, the payments type, the current stage and the
        // platform; the fifth drops the level argument, so the script exits with its usage text,
        // yet the run still returns true.
        assertTrue(run.runDefinition("install", install("demo", "7.0.0.1")
            + plugin("off", "WCDBUpdateComponentAction", "false", DB, "updatedb=false")
            + plugin("payments", "WCDBUpdateComponentAction", "false", DB, "instance.type=payments")
            + plugin("stage", "WCDBUpdateComponentAction", "false", DB, "currentstage=uninstall")
            + plugin("platform", "WCDBUpdateComponentAction", "false", DB, "validplatform=windows")
            + plugin("failing", "WCDBUpdateComponentAction", "false", DB, "commandargs=" + D + "/bin/updatedb.sh;demo")));
        // No plug-in reached the update, so the level was never recorded.
        assertFalse(run.read("installed/instances/demo/db/updates.txt").contains("7.0.0.1"));
        assertTrue(run.read("installed/logs/update/install/db_err.log").contains("usage: updatedb.sh <instance name> <maintenance level>"));
        // The error message names db.log even though only the error log was written.
        assertFalse(run.file("installed/logs/update/install/db.log").exists());
        assertTrue(run.output.contains(WCUPDIResourceBundleUtils.getLocaleString("commerce.database.update.error", "demo")
            + System.lineSeparator() + "Check the log file: " + run.file("installed/logs/update/install/db.log")));
    }

    // Job 14
    @Test
    public void recompileBuildsTheToolsIntoTheExpandedApplicationThroughConfigAnt() throws Exception
    {
        assertTrue(instance.read("installed/logs/update/install/recompile_WC_demo.log").contains("BUILD SUCCESSFUL"));
        assertTrue(instance.read("installed/instances/demo/temp/wcupdate/WC_demo/LOBTools.war/tools.compiled").contains("tools main view"));
        // The temporary script and properties file used for the recompile are gone after the run.
        assertFalse(instance.file("installed/instances/demo/temp/recompile.sh").exists());
        assertFalse(instance.file("installed/instances/demo/temp/regenLOBT.properties").exists());
        assertTrue(instance.output.contains("Warning: Successfully recompiled the business tools web module."));
    }

    @Test
    public void recompileSkipsInBackupRecoveryAutoUninstallAndBeforeTheLastPackage() throws Exception
    {
        SampleRun run = new SampleRun();
        assertTrue(run.runDefinition("install", install("demo", "7.0.0.1;7.0.0.2")
            + plugin("backup", "WCRebuildWithAntComponentAction", "true", RECOMPILE)
            + plugin("recovery", "WCRebuildWithAntComponentAction", "false", RECOMPILE, "infailurerecoverymode=true")
            + plugin("notlast", "WCRebuildWithAntComponentAction", "false", RECOMPILE)));
        assertTrue(run.output.contains("backup --> Backup mode, action skipped"));
        assertTrue(run.output.contains("recovery --> Failure recovery mode, action skipped"));
        assertTrue(run.output.contains("notlast --> There is more maintenance to be applied, action skipped"));
        // Marking the session as a backup package puts the action into auto-uninstall mode.
        assertTrue(run.runDefinition("install", install("demo", "7.0.0.1") + value("packageinfo.isbackuppackage", "true")
            + plugin("auto", "WCRebuildWithAntComponentAction", "false", RECOMPILE)));
        assertTrue(run.output.contains("auto --> Auto-uninstall mode, action skipped"));
        // No plug-in in either run got far enough to create a logs folder.
        assertFalse(run.file("installed/logs").exists());
    }

    @Test
    public void recompileFailureThrowsUnlessIgnored() throws Exception
    {
        SampleRun run = new SampleRun();
        // Removing both tool sources and then their folder makes the recompile fail with "No tool
        // sources in".
        new File(run.file("installed/lobtools/src"), "main.src").delete();
        new File(run.file("installed/lobtools/src"), "catalog.src").delete();
        run.file("installed/lobtools/src").delete();
        assertFalse(run.runDefinition("install", install("demo", "7.0.0.1") + plugin("recompile", "WCRebuildWithAntComponentAction", "false", RECOMPILE)));
        String sLog = run.file("installed/logs/update/install/recompile_WC_demo.log").getPath();
        assertTrue(run.read("installed/logs/update/install/recompile_WC_demo.log").contains("No tool sources in"));
        assertTrue(run.output.contains("Failed to recompile the business tools web module." + System.lineSeparator()
            + "For more information, see the log file: \"" + sLog + "\"."));
        assertTrue(run.output.contains("[error] java.io.IOException: Compile failed.  See " + sLog + " for details"));
        // The message is printed resolved from the resource bundle, not as its raw key.
        assertFalse(run.output.contains("commerce.lobtools.recompile.failure"));
        // With this property the same failure is reported but ignored; it is cleared in finally so
        // it cannot leak into other tests.
        System.setProperty("ignoreCompileFailure", "true");
        try
        {
            assertTrue(run.runDefinition("install", install("demo", "7.0.0.1") + plugin("recompile", "WCRebuildWithAntComponentAction", "false", RECOMPILE)));
        }
        finally
        {
            System.clearProperty("ignoreCompileFailure");
        }
        assertTrue(run.output.contains("The recompile failure is ignored and the installation continues."));
        // The second run kept the earlier log by renaming it with a ".1" suffix.
        assertTrue(run.file("installed/logs/update/install/recompile_WC_demo.log.1").exists());
    }

    // The toolkit branch writes and runs Windows scripts: here the exec engine cannot run them
    @Test
    public void recompileOnTheToolkitReportsItsScriptThatCouldNotRun() throws Exception
    {
        SampleRun run = new SampleRun();
        try
        {
            // istoolkit=true with an empty instance name takes the toolkit branch, whose scripts
            // go under installed/temp.
            assertTrue(run.runDefinition("install", install("", "7.0.0.1")
                + plugin("recompile", "WCRebuildWithAntComponentAction", "false", RECOMPILE, "istoolkit=true")));
        }
        finally
        {
            // Cleared after the run so any value of compileResult does not carry into later tests.
            System.clearProperty("compileResult");
        }
        assertTrue(run.output.contains("Problem running script: " + run.file("installed/temp/recompile.bat")));
        assertTrue(run.output.contains("Failed to recompile the business tools web module."));
        // Only recompile.bat is named in the output; no execute.bat was left behind.
        assertFalse(run.file("installed/temp/execute.bat").exists());
    }

    // Jobs 14 and 16: a log that ends without a build result counts as a failure; a log name
    // without a dot gets the application name at its end
    @Test
    public void configAntLogWithoutBuildResultFailsRecompileAndDeploy() throws Exception
    {
        SampleRun run = new SampleRun();
        write(run, "installed/bin/config_ant.sh", "#!/bin/sh\nwhile [ $# -gt 0 ]; do [ \"$1\" = -logfile ] && echo started > \"$2\"; shift; done\n");
        System.setProperty("ignoreCompileFailure", "true");
        try
        {
            // Log names without a dot get "_WC_demo" appended: recompile becomes
            // recompile_WC_demo. The ignore property lets recompile go on, so deploy still runs
            // and then fails the run.
            assertFalse(run.runDefinition("install", install("demo", "7.0.0.1")
                + plugin("recompile", "WCRebuildWithAntComponentAction", "false", RECOMPILE, "logfile=recompile")
                + plugin("deploy", "configaction.WCDeployEARConfigAction", "false", DEPLOY, "logfile=deploy")));
        }
        finally
        {
            System.clearProperty("ignoreCompileFailure");
        }
        // Splitting on the phrase yields one more piece than it has occurrences, so two means one
        // failure report per plug-in.
        assertEquals(2, run.output.split("Script failed to complete").length - 1);
        // Sorted listing, so the comparison does not depend on the order the file system returns.
        assertEquals("[deploy_WC_demo, recompile_WC_demo]", new java.util.TreeSet(java.util.Arrays.asList(run.file("installed/logs/update/install").list())).toString());
        assertTrue(run.output.contains("Failed to recompile the business tools web module."));
        assertTrue(run.output.contains("[error] com.ibm.ws.install.ni.framework.config.ConfigFailedException: Ear deployment failed"));
    }

    // Job 15
    @Test
    public void deployEarPacksTheExpandedApplicationIntoTheInstalledOne() throws Exception
    {
        assertTrue(instance.read("installed/logs/update/install/deployear_WC_demo.log").contains("Deployed the commerce application WC_demo"));
        // try-with-resources closes the archive; the assertion checks that the recompiled tools
        // output was packed into the installed EAR.
        try (ZipFile zip = new ZipFile(instance.file("appserver/profiles/demo/config/cells/cell01/applications/WC_demo.ear/WC_demo.ear")))
        {
            assertTrue(zip.getEntry("LOBTools.war/tools.compiled") != null);
        }
    }

    @Test
    public void deployEarRunsAllWpmForPaymentsAndFailsWithTheBuild() throws Exception
    {
        SampleRun run = new SampleRun();
        // Exported application for the payments instance pay, which the deploy action packs.
        write(run, "installed/instances/pay/temp/wcupdate/pay_Commerce_Payments_App/META-INF/application.xml", "<application/>");
        // deploy succeeds with a log, nolog has its logfile parameter stripped and still
        // completes, and failing points temppath at a folder with no exported application, so the
        // run fails.
        assertFalse(run.runDefinition("install", install("pay", "7.0.0.1")
            + plugin("deploy", "WCDeployEARComponentAction", "false", DEPLOY)
            + plugin("nolog", "WCDeployEARComponentAction", "false", DEPLOY).replace("<param name=\"logfile\" value=\"deploy.log\"/>", "")
            + plugin("failing", "WCDeployEARComponentAction", "false", DEPLOY, "temppath=" + D + "/nothing", "logfile=failing")));
        assertTrue(run.output.contains("[component] nolog: done"));
        assertTrue(run.read("installed/logs/update/install/deploy_pay_Commerce_Payments_App.log").contains("Deployed the payments application"));
        try (ZipFile zip = new ZipFile(run.file("appserver/profiles/pay/config/cells/cell01/applications/pay_Commerce_Payments_App.ear/pay_Commerce_Payments_App.ear")))
        {
            assertTrue(zip.getEntry("META-INF/application.xml") != null);
        }
        // The message carries the configured path with the definition-dir variable resolved to the
        // copy's root and no extension added, since "failing" has no dot.
        assertTrue(run.output.contains("For more information, see the log file: \"" + D.replace("$ITB:W{definition.dir}", run.root.getPath())
            + "/logs/update/install/failing_pay_Commerce_Payments_App\"."));
        assertTrue(run.output.contains("[error] java.io.IOException: No exported application in"));
        // The error log gets "_err" appended after the application name, again without an
        // extension.
        String sErrLog = run.read("installed/logs/update/install/failing_pay_Commerce_Payments_App_err");
        assertTrue(sErrLog.contains("BUILD FAILED") && sErrLog.contains("No exported application in"));
    }

    // Job 16
    @Test
    public void deployEarConfigDeploysAsTheNonRootUserAndResetsPermissionsAndUpdatePath() throws Exception
    {
        assertTrue(instance.read("installed/logs/update/install/deployearconfig_WC_demo.log").contains("BUILD SUCCESSFUL"));
        // 750 permissions were applied both to the expanded application and to the instance
        // version folder.
        assertEquals("rwxr-x---", mode(instance, "installed/instances/demo/temp/wcupdate/WC_demo/LOBTools.war/tools.compiled"));
        assertEquals("rwxr-x---", mode(instance, "installed/instances/demo/properties/version"));
        assertFalse(instance.file("installed/instances/demo/temp/deployear.sh").exists());
        // The success message is built from the same resource key with the update path as its
        // argument, so it follows the locale in use.
        assertTrue(instance.output.contains(WCUPDIResourceBundleUtils.getLocaleString("commerce.instance.deploy.success", instance.file("installed/instances/demo/temp/wcupdate").toString())));
        // the update path now is the instance: the command of job 17 listed its properties/version
        assertTrue(instance.read("installed/logs/update/install/execconfig.log").matches("(?s)total \\d+\ndrwxr-x--- .* update\n"));
    }

    @Test
    public void deployEarConfigFailsUnlessSkippedAndDoesNothingOnUninstall() throws Exception
    {
        SampleRun run = new SampleRun();
        // One deploy plug-in text reused for every run below.
        String sDeploy = plugin("deploy", "configaction.WCDeployEARConfigAction", "false", DEPLOY);
        // On this copy the build fails, which fails the run with a ConfigFailedException.
        assertFalse(run.runDefinition("install", install("demo", "7.0.0.1") + sDeploy));
        assertTrue(run.read("installed/logs/update/install/deploy_WC_demo.log").contains("BUILD FAILED"));
        assertTrue(run.output.contains("[error] com.ibm.ws.install.ni.framework.config.ConfigFailedException: Ear deployment failed"));
        // the log file name is optional
        assertFalse(run.runDefinition("install", install("demo", "7.0.0.1") + sDeploy.replace("<param name=\"logfile\" value=\"deploy.log\"/>", "")));
        assertTrue(run.output.contains("[error] com.ibm.ws.install.ni.framework.config.ConfigFailedException: Ear deployment failed"));
        // skipEarDeploy makes the action report success without building; it is cleared in
        // finally.
        System.setProperty("skipEarDeploy", "true");
        try
        {
            assertTrue(run.runDefinition("install", install("demo", "7.0.0.1") + sDeploy));
        }
        finally
        {
            System.clearProperty("skipEarDeploy");
        }
        assertTrue(run.output.contains(WCUPDIResourceBundleUtils.getLocaleString("commerce.instance.deploy.success", run.file("installed/instances/demo/temp/wcupdate").toString())));
        // The skipped deploy wrote no log.
        assertFalse(run.file("installed/logs/update/install/deploy_WC_demo.log").exists());
        // On uninstall the action returns 0 and never reaches "Deploying".
        assertTrue(run.runDefinition("uninstall", install("demo", "7.0.0.1") + sDeploy));
        assertTrue(run.output.contains("[config] deploy (uninstall): 0"));
        assertFalse(run.output.contains("Deploying"));
    }

    // Job 17
    @Test
    public void execConfigRunsOnlyAtItsStageOnAListedPlatformWithTheComponent() throws Exception
    {
        SampleRun run = new SampleRun();
        // stage, platform and absent are skipped; ran, failing and again execute, and failing's
        // error output does not stop again from running.
        assertTrue(run.runDefinition("install", install("", "7.0.0.1")
            + plugin("stage", "configaction.WCExecEngineConfigAction", "false", EXEC, "currentstage=uninstall")
            + plugin("platform", "configaction.WCExecEngineConfigAction", "false", EXEC, "validplatform=windows")
            + plugin("absent", "configaction.WCExecEngineConfigAction", "false", EXEC, "component=absent")
            + plugin("ran", "configaction.WCExecEngineConfigAction", "false", EXEC)
            + plugin("failing", "configaction.WCExecEngineConfigAction", "false", EXEC, "commandargs=/bin/ls;" + D + "/absent")
            + plugin("again", "configaction.WCExecEngineConfigAction", "false", EXEC, "commandargs=/bin/echo;again")));
        // Output of both echo commands was appended to the same log in plug-in order.
        assertEquals("ran\nagain\n", run.read("installed/logs/update/install/exec.log"));
        assertTrue(run.read("installed/logs/update/install/exec_err.log").contains("absent': No such file or directory"));
        // In a backup-package session the command does not run, so the log keeps its earlier
        // content.
        assertTrue(run.runDefinition("install", install("", "7.0.0.1") + value("packageinfo.isbackuppackage", "true")
            + plugin("backup", "configaction.WCExecEngineConfigAction", "false", EXEC)));
        assertEquals("ran\nagain\n", run.read("installed/logs/update/install/exec.log"));
    }

    // Job 18
    @Test
    public void refreshWorkspaceSkipsOffTheToolkitAndRunsItsWindowsScriptOnIt() throws Exception
    {
        SampleRun run = new SampleRun();
        // Off the toolkit the refresh plug-in completes without writing its Windows script.
        assertTrue(run.run("install-product.xml"));
        assertTrue(run.output.contains("[component] refreshworkspace: done"));
        assertFalse(run.file("installed/temp/refreshWorkspace.bat").exists());
        // istoolkit=true switches the refresh action to its script branch.
        String[] asRefresh = {"installroot=" + D, "component=lobtools", "featureids=", "istoolkit=true", "logfile=refresh.log",
            "logpath_install=" + LOGS, "logpath_uninstall=" + LOGS};
        assertTrue(run.runDefinition("install", install("", "7.0.0.1") + plugin("absent", REFRESH, "false", asRefresh, "component=absent")
            + plugin("refresh", REFRESH, "false", asRefresh)));
        // The plug-in for an absent component was removed from the document before running.
        assertTrue(run.output.contains("[document] removed plug-in absent"));
        String sScript = run.read("installed/temp/refreshWorkspace.bat");
        // The script changes to the bin folder with "cd /d", then calls setenv.bat before running
        // the refreshAll target of refreshEAR.xml.
        assertTrue(sScript.startsWith("cd /d " + run.file("installed/bin") + System.lineSeparator() + "call setenv.bat"));
        assertTrue(sScript.contains("-buildfile \"" + run.file("installed/temp/refreshEAR.xml") + "\" refreshAll >>\""));
        // Here the Windows script cannot run: the exec engine reports it and the failure is published
        assertTrue(run.output.contains(WCUPDIResourceBundleUtils.getLocaleString("toolkit.refresh.workspace.error")));
    }
}
