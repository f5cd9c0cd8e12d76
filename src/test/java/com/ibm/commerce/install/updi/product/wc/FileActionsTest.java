/*
 * Runs the file component actions through the SampleRun launcher, each test on its own copy of the
 * sample, and checks files, component maps, permissions and console output. The actions are
 * component update with its backup package, file copy, in-place text replacement, extraction from
 * a package with permissions, and property writing. The helpers build plug-in XML from flat
 * name/value arrays: COMPONENT and STAGE are shared bases, each action helper adds its own
 * defaults, and per-test overrides come last. Many tests put several plug-ins into one definition,
 * each set up to be skipped for a different reason such as stage, disabled flag, backup pass,
 * component or version, and then assert that only the expected ones left a trace.
 */
package com.ibm.commerce.install.updi.product.wc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import launcher.SampleRun;

import org.junit.Test;

/**
 * Jobs 7-11: the file component actions, run by the launcher on a copy of the sample.
 */
public class FileActionsTest
{
    /**
     * Header and product parts with no session values, used for runs at product level.
     */
    private static final String RUN = SampleRun.SILENT_INSTALL + SampleRun.PRODUCT;
    private static final String PACKAGE = "$ITB:W{definition.dir}/package/7.0.0.1";
    private static final String ROOT = "$ITB:W{definition.dir}/installed";
    /**
     * Name/value pairs with equal current and target stage, so a plug-in runs unless a test
     * overrides one of them.
     */
    private static final String[] STAGE = {"currentstage", "afterdeploy", "stagetorunon", "afterdeploy"};
    /**
     * Name/value pairs tying a plug-in to the installed catalog component and the server feature;
     * tests override component to force a skip.
     */
    private static final String[] COMPONENT = {"component", "catalog", "installroot", ROOT, "featureids", "server"};

    /**
     * Writes each pair as a param in array order, keeping duplicate names, so an override appears
     * after the default it follows.
     */
    private static String plugin(String sID, String sClass, String sBackup, String[][] aasParams)
    {
        StringBuffer sb = new StringBuffer("<plugin id=\"" + sID + "\" class=\"com.ibm.commerce.install.updi.product.wc." + sClass + "\" backup=\"" + sBackup + "\">");
        for (int i = 0; i < aasParams.length; i++)
        {
            sb.append("<param name=\"" + aasParams[i][0] + "\" value=\"" + aasParams[i][1] + "\"/>");
        }
        return sb.append("</plugin>").toString();
    }

    // A plug-in from name/value lists; a later value of the same name replaces an earlier one
    private static String action(String sID, String sClass, String sBackup, String[] asBase, String... asNameValues)
    {
        String[] as = new String[asBase.length + asNameValues.length];
        System.arraycopy(asBase, 0, as, 0, asBase.length);
        System.arraycopy(asNameValues, 0, as, asBase.length, asNameValues.length);
        // Pairs are taken two entries at a time; STAGE's four entries become two pairs, and an odd
        // trailing name would be dropped.
        String[][] aas = new String[as.length / 2][];
        for (int i = 0; i < aas.length; i++)
        {
            aas[i] = new String[] {as[2 * i], as[2 * i + 1]};
        }
        return plugin(sID, sClass, sBackup, aas);
    }

    /**
     * Concatenates two arrays, first then second.
     */
    private static String[] join(String[] asA, String[] asB)
    {
        String[] as = new String[asA.length + asB.length];
        System.arraycopy(asA, 0, as, 0, asA.length);
        System.arraycopy(asB, 0, as, asA.length, asB.length);
        return as;
    }

    private static String update(String sID, String sBackup, String... asNameValues)
    {
        return action(sID, "WCUpdateComponent", sBackup, new String[] {"component", "catalog", "installroot", ROOT,
            "featureids", "server", "installpackageuri", PACKAGE, "repositoryrelativepath", "repository",
            "backuppackageuri", ROOT + "/properties/version/update/backup/7.0.0.1",
            "componentmaprepository", ROOT + "/properties/version/install/6.0.0.0/backup/componentmaps",
            "productbackuprepository", ROOT + "/properties/version/install/6.0.0.0/backup"}, asNameValues);
    }

    /**
     * Copy defaults take sFile from the package's properties folder with overwrite on and outside
     * the backup pass.
     */
    private static String copy(String sID, String sBackup, String sFile, String sDestination, String... asNameValues)
    {
        return action(sID, "WCFileCopyComponentAction", sBackup, join(join(COMPONENT, STAGE), new String[] {
            "sourcedir", PACKAGE + "/files/properties", "sourcefile", sFile, "destinationdir", sDestination,
            "overwrite", "true", "backupmode", "false"}), asNameValues);
    }

    private static String fileUpdate(String sID, String sBackup, String sFile, String... asNameValues)
    {
        return action(sID, "WCFileUpdateComponentAction", sBackup, join(STAGE, new String[] {"updatefile", ROOT + "/" + sFile,
            "searchstring", "7.0.0.0", "replacestring", "7.0.0.1", "backupmode", "false"}), asNameValues);
    }

    /**
     * Extracts catalogtool.sh from the package to sDestination with permissions 750 and overwrite
     * on, giving the product's current version for version checks.
     */
    private static String extract(String sID, String sBackup, String sDestination, String... asNameValues)
    {
        return action(sID, "WCFileExtractComponentAction", sBackup, join(join(COMPONENT, STAGE), new String[] {
            "sourcerepositorypathuri", PACKAGE, "sourcerelativepath", "files/bin/catalogtool.sh",
            "destinationrelativepath", sDestination, "permissions", "750", "overwrite", "true",
            "productcurrentversion", "$NIFP{selectedproduct.productcurrentversion}"}), asNameValues);
    }

    /**
     * Sorted listing rendered as text, for example "[backuppass, flat]".
     */
    private static String list(SampleRun run, String sFolder)
    {
        return new java.util.TreeSet(java.util.Arrays.asList(run.file(sFolder).list())).toString();
    }

    /**
     * Creates no folders, so the parent must already exist; the pattern test makes catalog-2024
     * first.
     */
    private static void write(SampleRun run, String sRelativePath, String sContent) throws Exception
    {
        Files.write(run.file(sRelativePath).toPath(), sContent.getBytes("UTF-8"));
    }

    @Test
    public void updateComponentDeploysRecordsAndTheBackupPackageRestores() throws Exception
    {
        SampleRun run = new SampleRun();
        // Maps are read before the install so the checks can show exactly what the update
        // appended.
        String sMaps = "installed/properties/version/install/6.0.0.0/backup/";
        String sServerMap = run.read(sMaps + "componentmaps/server.componentmap");
        String sAdminMap = run.read(sMaps + "componentmaps/admin.componentmap");
        // A site-modified file that the update must back up before replacing.
        write(run, "installed/lib/catalog.txt", "site copy\n");
        assertTrue(run.run("install-product.xml"));
        assertEquals("catalog level 7.0.0.1\n", run.read("installed/lib/catalog.txt"));
        assertEquals("catalog fix 7.0.0.1\n", run.read("installed/lib/catalog-fix.txt"));
        assertEquals("site copy\n", run.read("installed/properties/version/update/backup/7.0.0.1/repository/catalog/lib/catalog.txt"));
        // Only the server map gained the catalog component; the admin map is unchanged.
        assertEquals(sServerMap + "catalog\n", run.read(sMaps + "componentmaps/server.componentmap"));
        assertEquals(sAdminMap, run.read(sMaps + "componentmaps/admin.componentmap"));
        // The files list records each file the update placed, in sorted order.
        assertEquals("lib/catalog-fix.txt\nlib/catalog.txt\n", run.read(sMaps + "catalog.fileslist"));
        // Extracts the features attribute from the backup stack record; it must include both admin
        // and server.
        String sFeatures = run.read("installed/properties/version/update/backup/NIFStack.xml").replaceAll("(?s).*features=\"([^\"]*)\".*", "$1");
        assertTrue(sFeatures, java.util.Arrays.asList(sFeatures.split(";")).containsAll(java.util.Arrays.asList("admin", "server")));
        assertTrue(run.output.contains("[history] component=catalog\n[history] feature=server\n"));

        // Uninstall applies the backup package; the stack keeps the features it already lists
        write(run, sMaps + "componentmaps/extra.componentmap", "other\n");
        assertTrue(run.run("uninstall.xml"));
        assertEquals("site copy\n", run.read("installed/lib/catalog.txt"));
        assertFalse(run.file("installed/lib/catalog-fix.txt").exists());
        assertTrue(run.read("installed/properties/catalog.properties").contains("catalog.level=7.0.0.0\n"));
        assertTrue(run.read("installed/properties/version/update/backup/NIFStack.xml").contains("features=\"" + sFeatures + "\""));
        assertEquals(sServerMap + "catalog\n", run.read(sMaps + "componentmaps/server.componentmap"));
    }

    @Test
    public void updateComponentSkipsWithoutFeatureOrComponentAndWhenDisabled() throws Exception
    {
        SampleRun run = new SampleRun();
        // nofeature asks for a missing feature, nocomponent a missing component with
        // backup="true", and disabled is switched off; none may update anything.
        assertTrue(run.runDefinition("install", RUN + update("nofeature", "false", "featureids", "missing")
            + update("nocomponent", "true", "component", "nosuch") + update("disabled", "false", "disabled", "true")));
        assertTrue(run.output.contains("[event] Warning: Skipping component action nofeature: component catalog or features missing"));
        assertTrue(run.output.contains("[document] removed plug-in nofeature"));
        assertTrue(run.output.contains("[event] Warning: Skipping component action nocomponent: component nosuch or features server"));
        // Only the plug-in without its feature was removed from the document; the one without its
        // component stayed.
        assertFalse(run.output.contains("removed plug-in nocomponent"));
        assertFalse(run.output.contains("action disabled"));
        assertFalse(run.output.contains("[history]"));
        assertEquals("catalog level 7.0.0.0\n", run.read("installed/lib/catalog.txt"));
        assertFalse(run.file("installed/lib/catalog-fix.txt").exists());
        assertFalse(run.file("installed/properties/version/install/6.0.0.0/backup/catalog.fileslist").exists());
        assertFalse(run.read("installed/properties/version/install/6.0.0.0/backup/componentmaps/server.componentmap").contains("catalog"));
    }

    @Test
    public void fileCopyCopiesAFolderAndSavesTheConfigurationInTheBackupPass() throws Exception
    {
        SampleRun run = new SampleRun();
        assertTrue(run.run("install-product.xml"));
        assertTrue(run.run("install-instance.xml"));
        // Copying a folder brings its files over unchanged.
        assertEquals(run.read("package/7.0.0.1/files/store/css/store.css"), run.read("installed/instances/demo/store/css/store.css"));
        assertTrue(run.file("installed/instances/demo/store/store.properties").exists());
        assertEquals(run.read("installed/instances/demo/xml/demo.xml"),
            run.read("installed/instances/demo/properties/version/update/backup/7.0.0.1/xml/demo.xml"));
    }

    @Test
    public void fileCopyOfAPatternKeepsExistingFilesUnlessOverwrite() throws Exception
    {
        SampleRun run = new SampleRun();
        assertTrue(run.run("install-product.xml"));
        assertEquals(run.read("package/7.0.0.1/files/properties/catalog-cache.properties"), run.read("installed/properties/catalog-cache.properties"));
        // The product run left catalog-search.properties with its existing value, while the copy
        // below replaces it.
        assertTrue(run.read("installed/properties/catalog-search.properties").contains("search.pagesize=50"));
        assertFalse(run.file("installed/properties/other.properties").exists());

        // With overwrite true the pattern catalog-s.* replaces catalog-search.properties, changing
        // pagesize from 50 to 20.
        assertTrue(run.runDefinition("install", RUN + copy("pattern", "false", "catalog-s.*", ROOT + "/properties")));
        assertTrue(run.read("installed/properties/catalog-search.properties").contains("search.pagesize=20"));

        // the pattern is matched against the file name, not the folder above it
        assertTrue(run.file("installed/catalog-2024").mkdirs());
        write(run, "installed/catalog-2024/catalog-a.properties", "a=1");
        write(run, "installed/catalog-2024/other.properties", "b=2");
        // The anchored pattern selects catalog-a.properties but not other.properties, although the
        // folder name also starts with catalog-.
        assertTrue(run.runDefinition("install", RUN + copy("named", "false", "^catalog-.*\\.properties$", ROOT + "/copied", "sourcedir", ROOT + "/catalog-2024")));
        assertEquals("[catalog-a.properties]", list(run, "installed/copied"));
    }

    @Test
    public void fileCopyRunsOnlyAtItsStageWhenEnabledInItsPassAndWarnsOnAMissingSource() throws Exception
    {
        SampleRun run = new SampleRun();
        String sTo = ROOT + "/copies";
        // Eight copies: stage, disabled, backuponly, installonly, missing and nocomponent are each
        // skipped for their own reason; backuppass runs in the backup pass, and flat copies the
        // store folder.
        assertTrue(run.runDefinition("install", RUN
            + copy("stage", "false", "other.properties", sTo + "/stage", "currentstage", "beforedeploy")
            + copy("disabled", "false", "other.properties", sTo + "/disabled", "disabled", "true")
            + copy("backuponly", "false", "other.properties", sTo + "/backuponly", "backupmode", "true")
            + copy("installonly", "true", "other.properties", sTo + "/installonly")
            + copy("backuppass", "true", "other.properties", sTo + "/backuppass", "backupmode", "true")
            + copy("missing", "false", "nosuch.properties", sTo + "/missing")
            + copy("nocomponent", "false", "other.properties", sTo + "/nocomponent", "component", "nosuch")
            + copy("flat", "false", "store", sTo + "/flat", "sourcedir", PACKAGE + "/files")));
        assertEquals("[backuppass, flat]", list(run, "installed/copies"));
        assertTrue(run.file("installed/copies/backuppass/other.properties").exists());
        assertTrue(run.file("installed/copies/flat/store/store.properties").exists());
        // The missing source only warns, and the run still succeeds.
        assertTrue(run.output.contains("[event] Warning: Failed to copy file, " + run.root.getAbsolutePath() + "/package/7.0.0.1/files/properties/nosuch.properties"));
        assertTrue(run.output.contains("[event] Warning: Skipping component action nocomponent"));
    }

    // the host stops the run at a plug-in that lacks a required parameter
    @Test
    public void fileCopyWithoutARequiredParameterStopsTheRun() throws Exception
    {
        SampleRun run = new SampleRun();
        // Strips the overwrite parameter from the generated text, relying on the exact form
        // plugin() writes.
        String sCopy = copy("nooverwrite", "false", "other.properties", ROOT + "/copies").replace("<param name=\"overwrite\" value=\"true\"/>", "");
        assertFalse(run.runDefinition("install", RUN + sCopy));
        assertTrue(run.output.contains("[error] nooverwrite: the required parameter overwrite has no value\n"));
        assertFalse(run.file("installed/copies").exists());
    }

    @Test
    public void fileUpdateReplacesEveryMatchAndKeepsABackup() throws Exception
    {
        SampleRun run = new SampleRun();
        // The sample's instance run fills in the store settings it copied
        assertTrue(run.run("install-product.xml"));
        assertTrue(run.run("install-instance.xml"));
        assertTrue(run.read("installed/instances/demo/store/store.properties").contains("store.instance=demo\nstore.name=demo store\n"));

        // Built directly with plugin() so the stage pair can be postinstall rather than the STAGE
        // default.
        assertTrue(run.runDefinition("install", SampleRun.SILENT_INSTALL + SampleRun.PRODUCT
            + plugin("fileupdate", "WCFileUpdateComponentAction", "false", new String[][] {
                {"updatefile", "$ITB:W{definition.dir}/installed/instances/demo/properties/createInstance.properties"},
                {"searchstring", "demo"}, {"replacestring", "shop"},
                {"currentstage", "postinstall"}, {"stagetorunon", "postinstall"}, {"backupmode", "false"}})));
        // The .bak copy holds the content before replacement, so every "demo" must be replaced in
        // the updated file.
        String sBefore = run.read("installed/instances/demo/properties/createInstance.properties.bak");
        assertEquals(sBefore.replace("demo", "shop"), run.read("installed/instances/demo/properties/createInstance.properties"));
        assertTrue(sBefore.contains("InstanceName=demo"));

        // both strings are plain text: a Windows path is written as it is, a dot matches only a dot
        write(run, "installed/properties/paths.properties", "home=@HOME@\nlog_dir=logs\n");
        // The replacement holds backslashes and must be written literally; "log.dir" must not
        // match "log_dir", so the second plug-in changes nothing.
        assertTrue(run.runDefinition("install", RUN + fileUpdate("home", "false", "properties/paths.properties", "searchstring", "@HOME@", "replacestring", "C:\\Program Files\\WC")
            + fileUpdate("dot", "false", "properties/paths.properties", "searchstring", "log.dir", "replacestring", "trace.dir")));
        assertEquals("home=C:\\Program Files\\WC\nlog_dir=logs\n", run.read("installed/properties/paths.properties"));
    }

    @Test
    public void fileUpdateChangesNothingOnAnEmptySearchAMissingFileOrAnotherStageOrPass() throws Exception
    {
        SampleRun run = new SampleRun();
        String sFile = "installed/properties/catalog.properties";
        String sBefore = run.read(sFile);
        // Six plug-ins, each skipped or harmless: empty search, missing file, other stage,
        // disabled, backup="true" outside the backup pass, and backup mode outside it.
        assertTrue(run.runDefinition("install", RUN + fileUpdate("empty", "false", "properties/catalog.properties", "searchstring", "")
            + fileUpdate("missing", "false", "properties/nosuch.properties")
            + fileUpdate("stage", "false", "properties/catalog.properties", "stagetorunon", "beforedeploy")
            + fileUpdate("disabled", "false", "properties/catalog.properties", "disabled", "true")
            + fileUpdate("installonly", "true", "properties/catalog.properties")
            + fileUpdate("backuponly", "false", "properties/catalog.properties", "backupmode", "true")));
        assertEquals(sBefore, run.read(sFile));
        // No backup file was written because nothing was changed.
        assertFalse(run.file(sFile + ".bak").exists());
        assertTrue(run.output.contains("[event] Warning: Failed to update file: " + run.root.getAbsolutePath() + "/installed/properties/nosuch.properties It does not exist."));

        // backup="true" together with backupmode true runs in the backup pass, replaces the level
        // and keeps the old text in .bak.
        assertTrue(run.runDefinition("install", RUN + fileUpdate("backuppass", "true", "properties/catalog.properties", "backupmode", "true")));
        assertEquals(sBefore.replace("7.0.0.0", "7.0.0.1"), run.read(sFile));
        assertEquals(sBefore, run.read(sFile + ".bak"));
    }

    @Test
    public void fileExtractCopiesFromThePackageWithItsPermissions() throws Exception
    {
        SampleRun run = new SampleRun();
        assertTrue(run.run("install-product.xml"));
        assertEquals(run.read("package/7.0.0.1/files/bin/catalogtool.sh"), run.read("installed/bin/catalogtool.sh"));
        // The product run's extraction left the script with rwxr-xr-x, the mode checked here.
        assertEquals("rwxr-xr-x", PosixFilePermissions.toString(Files.getPosixFilePermissions(run.file("installed/bin/catalogtool.sh").toPath())));
    }

    @Test
    public void fileExtractHonoursStageDisabledOverwriteBackupModeVersionAndComponent() throws Exception
    {
        SampleRun run = new SampleRun();
        write(run, "installed/bin/kept.sh", "kept\n");
        assertTrue(run.runDefinition("install", RUN
            + extract("later", "false", "bin/later.sh", "productversionrequirement", "7.0.0.1+")
            + extract("exact", "false", "bin/exact.sh", "productversionrequirement", "6.0.0.0;7.0.0.0")
            + extract("stage", "false", "bin/stage.sh", "currentstage", "beforedeploy")
            + extract("disabled", "false", "bin/disabled.sh", "disabled", "TRUE")
            + extract("kept", "false", "bin/kept.sh", "overwrite", "false")
            + extract("installonly", "true", "bin/installonly.sh")
            + extract("backuponly", "false", "bin/backuponly.sh", "backupmode", "true")
            + extract("backuppass", "true", "bin/backuppass.sh", "backupmode", "true")
            + extract("nocomponent", "false", "bin/nocomponent.sh", "component", "nosuch")
            + extract("missing", "false", "bin/missing.sh", "sourcerelativepath", "files/bin/nosuch.sh")));
        // Each plug-in listed here must have left no file, and the loop names the failing one in
        // its message.
        String[] asSkipped = {"later", "stage", "disabled", "installonly", "backuponly", "nocomponent", "missing"};
        for (int i = 0; i < asSkipped.length; i++)
        {
            assertFalse(asSkipped[i], run.file("installed/bin/" + asSkipped[i] + ".sh").exists());
        }
        assertTrue(run.file("installed/bin/backuppass.sh").exists());
        // The permissions parameter 750 gives rwxr-x---.
        assertEquals("rwxr-x---", PosixFilePermissions.toString(Files.getPosixFilePermissions(run.file("installed/bin/exact.sh").toPath())));
        // With overwrite false the existing file keeps its content.
        assertEquals("kept\n", run.read("installed/bin/kept.sh"));
        assertTrue(run.output.contains("[event] Warning: Failed to extract " + run.root.getAbsolutePath() + "/package/7.0.0.1/files/bin/nosuch.sh"));

        // a file that cannot be placed stops the run
        assertFalse(run.runDefinition("install", RUN + extract("blocked", "false", "bin/kept.sh/blocked.sh")));
        assertTrue(run.output.contains("[error] java.nio.file.FileAlreadyExistsException: " + run.file("installed/bin/kept.sh")));
    }

    @Test
    public void writePropertiesWritesEveryParameter() throws Exception
    {
        SampleRun run = new SampleRun();
        assertTrue(run.run("install-product.xml"));
        assertTrue(run.run("install-instance.xml"));
        String sLocation = run.root.getAbsolutePath() + "/installed/instances/demo/wcupdate/instanceupdate.properties";
        // The properties file lists the location first, then the other parameters in order, with
        // the install root and profile path resolved to absolute paths.
        assertEquals("propertyfilelocation=" + sLocation + "\ncomponent=catalog\ninstallroot=" + run.root.getAbsolutePath()
            + "/installed\ninstancename=demo\ninstanceprofilepath=" + run.root.getAbsolutePath() + "/appserver/profiles/demo\n",
            run.read("installed/instances/demo/wcupdate/instanceupdate.properties"));
    }
}
