/*
 * Checks the product, disk-space, instance-order, conditional, database-question and export
 * prerequisites by running a SampleRun on a copy of the sample, using XML bodies built from
 * response values and plug-in entries. Each test then asserts on the run's output text, on files
 * the run leaves under the sample, and on $NIFP macros resolved through MacroResolver. Expected
 * messages are looked up in the resource bundle, so the assertions follow whatever locale the
 * bundle serves. The GUI tests run the definition on the test thread while runWithDialogs polls
 * for new dialogs on a worker thread. That worker answers each dialog through onEDT, and the
 * answer must close the dialog within ten seconds.
 */
package com.ibm.commerce.install.updi.product.wc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.commerce.install.updi.product.wc.resourcebundle.WCUPDIResourceBundleUtils;
import com.ibm.ws.install.ni.framework.macro.MacroResolver;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import launcher.SampleRun;

import org.junit.Test;

/**
 * Jobs 1-6: product detection and instance selection, and the five prerequisite plug-ins, run by
 * the launcher on a copy of the sample.
 */
public class ProductAndPrereqTest
{
    /**
     * Every quoted "true" in the silent body becomes "false", not only the first one. The GUI
     * tests use this body so the run opens dialogs for runWithDialogs to answer.
     */
    private static final String GUI_INSTALL = SampleRun.SILENT_INSTALL.replace("\"true\"", "\"false\"");

    /**
     * Name and value are inserted as given, so callers pass plain text.
     */
    private static String value(String sName, String sValue)
    {
        return "<value name=\"" + sName + "\" value=\"" + sValue + "\"/>";
    }

    /**
     * Tests often join several macros with "|" so that one resolution and one assertEquals check
     * many getters at once.
     */
    private static String macro(String sMacro)
    {
        return MacroResolver.resolveMacro(sMacro, null, null);
    }

    private static String msg(String sKey, String sParam)
    {
        // A null parameter selects the one-argument lookup, for keys whose message takes no
        // parameter.
        return sParam == null ? WCUPDIResourceBundleUtils.getLocaleString(sKey) : WCUPDIResourceBundleUtils.getLocaleString(sKey, sParam);
    }

    // The plug-in entry of the sample's definition file, with the given parameters set
    private static String plugin(SampleRun run, String sDefinition, String sID, String... asParams) throws Exception
    {
        // DOTALL lets the lazy .*? cross line breaks, and the lazy match stops at the first
        // </plugin> after the id, so only that one entry is taken; assertTrue fails the test when
        // the definition has no such id.
        Matcher m = Pattern.compile("<plugin id=\"" + sID + "\".*?</plugin>", Pattern.DOTALL).matcher(run.read(sDefinition));
        assertTrue(m.find());
        String sXML = m.group();
        // asParams holds name/value pairs, so an odd count runs past the array on its last name.
        for (int i = 0; i < asParams.length; i += 2)
        {
            String sParam = "<param name=\"" + asParams[i] + "\" value=\"" + asParams[i + 1] + "\"/>";
            // The name is quoted and the replacement escaped, so regex characters in the name and
            // $ or \ in the value stay literal; an existing param of that name is overwritten
            // whatever value it held.
            String sNew = sXML.replaceAll("<param name=\"" + Pattern.quote(asParams[i]) + "\" value=\"[^\"]*\"/>", Matcher.quoteReplacement(sParam));
            // When the replace leaves the text unchanged, the param is appended before </plugin>;
            // e.g. "override","true" on an entry with no override param adds <param
            // name="override" value="true"/> at its end.
            sXML = sNew.equals(sXML) ? sXML.replace("</plugin>", sParam + "</plugin>") : sNew;
        }
        return sXML;
    }

    private static void edit(SampleRun run, String sFile, String sFrom, String sTo) throws Exception
    {
        String s = run.read(sFile);
        // Asserting the text is present first makes a changed sample fail here instead of letting
        // the replace silently do nothing.
        assertTrue(sFile + " holds " + sFrom, s.contains(sFrom));
        // replace changes every occurrence, and the file is rewritten as UTF-8 in place, so later
        // runs of the same SampleRun see the edit.
        Files.write(run.file(sFile).toPath(), s.replace(sFrom, sTo).getBytes(StandardCharsets.UTF_8));
    }

    private static String path(SampleRun run, String sRelativePath)
    {
        // Macro values are compared against these absolute paths of the sample copy.
        return run.file(sRelativePath).getAbsolutePath();
    }

    // --- job 1: product plug-in ---

    @Test
    public void productPluginPicksTheInstanceAndFeedsItsGetters() throws Exception
    {
        SampleRun run = new SampleRun();
        // runDefinition returns whether the run succeeded, and its log collects in run.output.
        assertTrue(run.runDefinition("install", SampleRun.SILENT_INSTALL + value("update.instancename", "demo") + SampleRun.PRODUCT));
        assertTrue(run.output.contains(msg("commerce.instance.update.msg", "demo")));
        // Seven getters are checked in one string: name, application name, type, toolkit flag,
        // user, version and cell.
        assertEquals("demo|WC_demo|commerce|false|root|7.0.0.0|cell01",
            macro("$NIFP{selectedproduct.instancename}|$NIFP{selectedproduct.instanceearname}|$NIFP{selectedproduct.instancetype}|"
                + "$NIFP{selectedproduct.istoolkit}|$NIFP{selectedproduct.wcsuser}|$NIFP{selectedproduct.productcurrentversion}|$NIFP{selectedproduct.wascellname}"));
        assertEquals(path(run, "installed/instances/demo"), macro("$NIFP{selectedproduct.instancepath}"));
        assertEquals(path(run, "appserver/profiles/demo"), macro("$NIFP{selectedproduct.instanceprofilepath}"));
        assertEquals(path(run, "appserver"), macro("$NIFP{selectedproduct.waspath}"));
        assertEquals(path(run, "installed"), macro("$NIFP{selectedproduct.updatePath}"));
        // With an instance chosen, the backup folder lies under the instance path; with Product
        // Only (see the next test) it lies under the installed root.
        assertEquals(path(run, "installed/instances/demo/properties/version/update/backup"), macro("$NIFP{selectedproduct.backuppath}"));
    }

    @Test
    public void productPluginRefusesAnUnknownInstanceAndAProductFileWithoutVersion() throws Exception
    {
        SampleRun run = new SampleRun();
        // An unknown name fails the run and is reported both by the bundle message and by the
        // product plug-in's own line.
        assertFalse(run.runDefinition("install", SampleRun.SILENT_INSTALL + value("update.instancename", "nosuch") + SampleRun.PRODUCT));
        assertTrue(run.output.contains(msg("commerce.instance.not.found", "nosuch")));
        assertTrue(run.output.contains("[product] selectedproduct: not found"));

        // a listed instance is found whatever the case of the response value
        assertTrue(run.runDefinition("install", SampleRun.SILENT_INSTALL + value("update.instancename", "DEMO") + SampleRun.PRODUCT));
        assertEquals("demo|" + path(run, "appserver/profiles/demo"), macro("$NIFP{selectedproduct.instancename}|$NIFP{selectedproduct.instanceprofilepath}"));

        // With no instance name in the response, the selection falls back to the product alone,
        // named "Product Only".
        assertTrue(run.runDefinition("install", SampleRun.SILENT_INSTALL + SampleRun.PRODUCT));
        assertTrue(run.output.contains(msg("commerce.update.msg", null)));
        assertEquals("Product Only", macro("$NIFP{selectedproduct.instancename}"));
        assertEquals(path(run, "installed/properties/version/update/backup"), macro("$NIFP{selectedproduct.backuppath}"));

        // Swapping the product id in the product entry leaves nothing to select, so the run fails
        // with the same not-found line.
        assertFalse(run.runDefinition("install", SampleRun.SILENT_INSTALL + SampleRun.PRODUCT.replace("wc.server.pro", "wc.toolkit.pro")));
        assertTrue(run.output.contains("[product] selectedproduct: not found"));

        // Removing the version element from the product file makes the product unsupported and the
        // run fails.
        edit(run, "installed/properties/version/COMMERCE.product", "<version>7.0.0.0</version>", "");
        assertFalse(run.runDefinition("install", SampleRun.SILENT_INSTALL + SampleRun.PRODUCT));
        assertTrue(run.output.contains(msg("commerce.supported.error", null)));
    }

    @Test
    public void paymentsInstanceNeedsTheServerUserWhenSecurityIsOn() throws Exception
    {
        SampleRun run = new SampleRun();
        // With security on, the user id is demanded first and then the password; each missing one
        // stops the run with its own silent-mode message.
        String sPay = SampleRun.SILENT_INSTALL + value("update.instancename", "pay") + value("update.wassecurityenable", "true");
        assertFalse(run.runDefinition("install", sPay + SampleRun.PRODUCT));
        assertTrue(run.output.contains(msg("commerce.was.user.id.error.silent", null)));
        assertFalse(run.runDefinition("install", sPay + value("update.wasuserid", "admin") + SampleRun.PRODUCT));
        assertTrue(run.output.contains(msg("commerce.was.user.password.error.silent", null)));

        // with both, the payments instance is selected and its application exported (all-wpm)
        assertTrue(run.runDefinition("install", sPay + value("update.wasuserid", "admin") + value("update.wasuserpassword", "secret")
            + SampleRun.PRODUCT + plugin(run, "install-instance.xml", "exportearprereq")));
        assertEquals("pay|payments|admin|secret|" + path(run, "appserver/profiles/pay"), macro("$NIFP{selectedproduct.instancename}|$NIFP{selectedproduct.instancetype}|"
            + "$NIFP{selectedproduct.wasuserid}|$NIFP{selectedproduct.wasuserpassword}|$NIFP{selectedproduct.instanceprofilepath}"));
        // The exported payments application is written under the instance's temp/wcupdate folder,
        // in a folder named after the application.
        assertTrue(run.read("installed/instances/pay/temp/wcupdate/pay_Commerce_Payments_App/META-INF/application.xml").contains("pay_Commerce_Payments_App"));
    }

    @Test(timeout = 120000)
    public void instanceDialogAsksForTheServerUserOfAPaymentsInstance() throws Exception
    {
        SampleRun run = new SampleRun();
        // The lambda runs on the polling thread, so every Swing change inside it goes through
        // onEDT or invokeLater.
        Map<String, Integer> mapShown = runWithDialogs(run, GUI_INSTALL + SampleRun.PRODUCT, (dialog) -> {
            assertEquals(msg("commerce.instance.title", null), dialog.getTitle());
            JComboBox combo = (JComboBox) find(dialog, JComboBox.class).get(0);
            List asItems = new ArrayList();
            for (int i = 0; i < combo.getItemCount(); i++)
            {
                asItems.add(combo.getItemAt(i));
            }
            assertTrue(asItems.toString(), asItems.contains("demo") && asItems.contains("pay") && asItems.contains("Product Only"));
            onEDT(() -> combo.setSelectedItem("demo"));
            // Choosing the commerce instance shows no security question, so no yes button is
            // present.
            assertTrue(buttons(dialog, msg("commerce.update.yes", null)).isEmpty());
            onEDT(() -> combo.setSelectedItem("pay"));
            // Only a ten-character prefix is compared, so a label that shows longer text still
            // matches.
            assertTrue(labelShown(dialog, msg("commerce.was.security.enable", null).substring(0, 10)));
            // The user fields appear only after yes is clicked, so none show yet.
            assertTrue(find(dialog, JTextField.class).isEmpty());
            // Clicking yes adds the two fields, and find returns the password field too because
            // JPasswordField extends JTextField.
            onEDT(() -> buttons(dialog, msg("commerce.update.yes", null)).get(0).doClick());
            List fields = find(dialog, JTextField.class);
            assertEquals(2, fields.size());
            assertTrue(labelShown(dialog, msg("commerce.was.user.id", null)));

            // OK with an empty user id is refused with an error and the dialog stays
            SwingUtilities.invokeLater(() -> buttons(dialog, msg("commerce.ok", null)).get(0).doClick());
            // The instance dialog is excluded, so only the new error dialog is returned.
            JDialog dialogError = waitForDialog(msg("commerce.error", null), dialog);
            assertEquals(msg("commerce.was.user.id.error", null), ((JOptionPane) find(dialogError, JOptionPane.class).get(0)).getMessage());
            onEDT(() -> ((AbstractButton) find(dialogError, AbstractButton.class).get(0)).doClick());
            // The short sleep lets the dialog handle the closed error before its state is checked.
            Thread.sleep(300);
            assertTrue(dialog.isShowing());

            onEDT(() -> {
                // The password field gets "secret" and the plain field "admin".
                for (Object field : fields)
                {
                    ((JTextField) field).setText(field instanceof JPasswordField ? "secret" : "admin");
                }
            });
            // invokeLater again, since OK closes a modal dialog; runWithDialogs then waits for it
            // to disappear.
            SwingUtilities.invokeLater(() -> buttons(dialog, msg("commerce.ok", null)).get(0).doClick());
        });
        assertTrue(run.output, run.output.contains("[product] selectedproduct: installed"));
        // Counted by title, the instance dialog was shown exactly once despite the refused first
        // OK.
        assertEquals(Integer.valueOf(1), mapShown.get(msg("commerce.instance.title", null)));
        assertEquals("pay|admin|secret|payments", macro("$NIFP{selectedproduct.instancename}|$NIFP{selectedproduct.wasuserid}|"
            + "$NIFP{selectedproduct.wasuserpassword}|$NIFP{selectedproduct.instancetype}"));
    }

    // --- job 2: disk space ---

    @Test
    public void diskSpaceAddsUpOnOnePartitionCountsTheApplicationAndCanBeOverridden() throws Exception
    {
        SampleRun run = new SampleRun();
        // Usable space of the partition holding the sample copy, in whole MB.
        long lFreeMB = run.root.getUsableSpace() / (1024 * 1024);
        // Each root asks for 60 % of the free space, so either fits alone but both do not; e.g.
        // 10000 MB free gives 6000 MB each and 12000 MB in all.
        String sHalf = Long.toString(lFreeMB * 6 / 10);
        String sDemo = SampleRun.SILENT_INSTALL + value("update.instancename", "demo") + SampleRun.PRODUCT;

        // each root alone fits, both on one partition do not
        assertFalse(run.runDefinition("install", sDemo + plugin(run, "install-product.xml", "diskspaceprereq",
            "installrootspacerequired", sHalf, "temprootspacerequired", sHalf)));
        // The message is cut from the refusal line on, so both partition paths and the figures
        // come from that refusal.
        String sMessage = run.output.substring(run.output.indexOf("[prereq] diskspaceprereq refused"));
        assertTrue(sMessage.contains(path(run, "installed") + ":") && sMessage.contains(path(run, "tmp") + ":"));
        // The first Required/Available pair belongs to the first root reported.
        Matcher m = Pattern.compile("Required: (\\d+) MB\\s+Available: (\\d+) MB").matcher(sMessage);
        assertTrue(m.find());
        assertEquals(sHalf, m.group(1));
        // Free space can change while the run works, so the available figure only has to lie
        // within 10 % of the measured one.
        assertTrue(Math.abs(Long.parseLong(m.group(2)) - lFreeMB) < lFreeMB / 10);
        assertTrue(m.find());
        // The second pair's requirement is at least the half, since both roots share one partition
        // and their needs add up.
        assertTrue(Long.parseLong(m.group(1)) >= Long.parseLong(sHalf));

        // The override parameter lets the same shortage pass.
        assertTrue(run.runDefinition("install", sDemo + plugin(run, "install-product.xml", "diskspaceprereq",
            "installrootspacerequired", sHalf, "temprootspacerequired", sHalf, "override", "true")));
        assertTrue(run.output.contains("[prereq] diskspaceprereq: true"));

        // the installed application times the multiplier counts only with an instance
        long lEarSize = run.file("appserver/profiles/demo/config/cells/cell01/applications/WC_demo.ear/WC_demo.ear").length();
        // Integer division gives the multiplier that makes the application size times the
        // multiplier about twice the free space; e.g. 10000 MB free and a 1 MB application give
        // 20000, so about 20000 MB is required.
        String sMultiplier = Long.toString(lFreeMB * 1024 * 1024 / lEarSize * 2);
        String sDisk = plugin(run, "install-product.xml", "diskspaceprereq", "earspacerequiredmultiplier", sMultiplier);
        assertFalse(run.runDefinition("install", sDemo + sDisk));
        assertTrue(run.output.contains("[prereq] diskspaceprereq: false"));
        // The same plug-in passes with no instance selected, because the application counts only
        // for an instance.
        assertTrue(run.runDefinition("install", SampleRun.SILENT_INSTALL + SampleRun.PRODUCT + sDisk));
    }

    // --- job 3: instance update order ---

    @Test
    public void instanceUpdateFollowsTheProductAndInstanceStacks() throws Exception
    {
        SampleRun run = new SampleRun();
        // an instance gets the package only after the product has it
        assertFalse(run.run("install-instance.xml"));
        assertTrue(run.output.contains("[prereq] instanceupdateprereq refused: " + msg("commerce.instance.install.prereq.error", "demo")));
        assertFalse(run.output.contains("[prereq] exportearprereq"));

        // the runs record the package: the product gives it up only when no instance still has it
        assertTrue(run.run("install-product.xml"));
        assertTrue(run.run("install-instance.xml"));
        // Uninstall after both installs is refused, because the instance still holds the package.
        assertFalse(run.run("uninstall.xml"));
        assertTrue(run.output.contains("[prereq] instanceupdateprereq refused: " + msg("commerce.instance.uninstall.prereq.error", null)));
    }

    // --- job 4: conditional ---

    @Test
    public void conditionDecidesOnlyWhenTheComponentIsPresent() throws Exception
    {
        SampleRun run = new SampleRun();
        // Both conditions are set false, so while the component is present the conditional refuses
        // both install and uninstall.
        edit(run, "install-instance.xml", "\"installcondition\" value=\"true\"", "\"installcondition\" value=\"false\"");
        edit(run, "uninstall.xml", "\"uninstallcondition\" value=\"true\"", "\"uninstallcondition\" value=\"false\"");
        assertTrue(run.run("install-product.xml"));
        assertFalse(run.run("install-instance.xml"));
        assertTrue(run.output.contains("[prereq] conditionalprereq refused: " + msg("commerce.instance.install.prereq.error", "demo")));
        assertFalse(run.run("uninstall.xml"));
        assertTrue(run.output.contains("[prereq] conditionalprereq refused: " + msg("commerce.instance.uninstall.prereq.error", null)));

        // With the component's file deleted, the condition is no longer consulted and the instance
        // install passes.
        assertTrue(run.file("installed/properties/version/wc.cond.sample.component").delete());
        assertTrue(run.run("install-instance.xml"));
        assertTrue(run.output.contains("[prereq] conditionalprereq: true"));
    }

    // --- job 5: database update question ---

    @Test
    public void databaseUpdateAnswerComesFromTheResponseValue() throws Exception
    {
        SampleRun run = new SampleRun();
        assertTrue(run.run("install-product.xml"));
        assertTrue(run.run("install-instance.xml"));
        // The response value "true" is logged as the answer and stored in updatedb.
        assertTrue(run.output.contains(msg("commerce.update.database.response", "true")));
        assertEquals("true", macro("$NIFP{dbupdateprereq.updatedb}"));
    }

    @Test
    public void databaseUpdateIsFalseWhenRefusedOrWithoutInstance() throws Exception
    {
        SampleRun run = new SampleRun();
        // Any response other than true, here "no", gives false.
        edit(run, "install-instance.xml", "\"update.db\" value=\"true\"", "\"update.db\" value=\"no\"");
        assertTrue(run.run("install-product.xml"));
        assertTrue(run.run("install-instance.xml"));
        assertEquals("false", macro("$NIFP{dbupdateprereq.updatedb}"));

        // The product run has no instance, so updatedb stays false even with a true response, and
        // no answer is logged.
        edit(run, "install-product.xml", "\"update.db\" value=\"false\"", "\"update.db\" value=\"true\"");
        assertTrue(run.run("install-product.xml"));
        assertEquals("false", macro("$NIFP{dbupdateprereq.updatedb}"));
        assertFalse(run.output.contains(msg("commerce.update.database.response", "false")));
    }

    @Test(timeout = 120000)
    public void databaseUpdateDialogAsksOnce() throws Exception
    {
        SampleRun run = new SampleRun();
        String sDB = plugin(run, "install-instance.xml", "dbupdateprereq");
        // The database entry is added twice under two ids to check that the question is asked only
        // once.
        Map<String, Integer> mapShown = runWithDialogs(run, GUI_INSTALL + SampleRun.PRODUCT + sDB + sDB.replace("\"dbupdateprereq\"", "\"dbupdateprereq2\""), (dialog) -> {
            // The instance dialog is answered by choosing demo and OK, and any other dialog must
            // be the database question.
            if (dialog.getTitle().equals(msg("commerce.instance.title", null)))
            {
                onEDT(() -> ((JComboBox) find(dialog, JComboBox.class).get(0)).setSelectedItem("demo"));
                SwingUtilities.invokeLater(() -> buttons(dialog, msg("commerce.ok", null)).get(0).doClick());
            }
            else
            {
                assertEquals(msg("commerce.update.database", null), ((JOptionPane) find(dialog, JOptionPane.class).get(0)).getMessage());
                // No is found by the look and feel's own button text for the dialog's locale.
                onEDT(() -> buttons(dialog, UIManager.getString("OptionPane.noButtonText", dialog.getLocale())).get(0).doClick());
            }
        });
        assertTrue(run.output, run.output.contains("Run completed."));
        // The question dialog was counted once though two prerequisites ask it.
        assertEquals(Integer.valueOf(1), mapShown.get(msg("commerce.question", null)));
        // the answer asked once holds for every copy of the prereq
        assertEquals("demo|false|false", macro("$NIFP{selectedproduct.instancename}|$NIFP{dbupdateprereq.updatedb}|$NIFP{dbupdateprereq2.updatedb}"));
    }

    // --- job 6: export of the instance's application ---

    @Test
    public void exportCopiesTheApplicationAndMovesTheUpdatePath() throws Exception
    {
        SampleRun run = new SampleRun();
        assertTrue(run.runDefinition("install", SampleRun.SILENT_INSTALL + value("update.instancename", "demo") + SampleRun.PRODUCT
            + plugin(run, "install-instance.xml", "exportearprereq")));
        assertTrue(run.output.contains("[prereq] exportearprereq: true"));
        // The export unpacks the application, here its store web module, under temp/wcupdate.
        assertEquals("<html>demo store</html>\n", run.read("installed/instances/demo/temp/wcupdate/WC_demo/Stores.war/index.html"));
        assertTrue(run.read("installed/logs/update/exportear_WC_demo.log").contains("BUILD SUCCESSFUL"));
        // After a successful export the update path moves to the exported application, while the
        // backup path stays under the instance.
        assertEquals(path(run, "installed/instances/demo/temp/wcupdate") + File.separator + "WC_demo", macro("$NIFP{selectedproduct.updatePath}"));
        assertEquals(path(run, "installed/instances/demo") + File.separator + "properties/version/update/backup", macro("$NIFP{selectedproduct.backuppath}"));
    }

    @Test
    public void failingExportRefusesWithTheLogName() throws Exception
    {
        SampleRun run = new SampleRun();
        File fileEar = run.file("appserver/profiles/demo/config/cells/cell01/applications/WC_demo.ear");
        // The application file must go first, since File.delete removes only an empty folder.
        assertTrue(new File(fileEar, "WC_demo.ear").delete() && fileEar.delete());
        assertFalse(run.runDefinition("install", SampleRun.SILENT_INSTALL + value("update.instancename", "demo") + SampleRun.PRODUCT
            + plugin(run, "install-instance.xml", "exportearprereq")));
        String sLog = path(run, "installed/logs/update") + File.separator + "exportear_WC_demo.log";
        // The refusal joins the export error, naming the temp/wcupdate folder, with the trace-log
        // message naming the log file.
        assertTrue(run.output.contains("[prereq] exportearprereq refused: " + msg("commerce.instance.export.error", path(run, "installed/instances/demo/temp") + File.separator + "wcupdate")
            + msg("commerce.trace.log", sLog)));
        assertTrue(run.read("installed/logs/update/exportear_WC_demo.log").contains("export:"));
        String sErrLog = run.read("installed/logs/update/exportear_WC_demo_err.log");
        assertTrue(sErrLog.contains("BUILD FAILED") && sErrLog.contains("No installed application"));
        assertTrue(run.output.contains("No installed application"));
        // A failed export leaves the update path at the installed root.
        assertEquals(path(run, "installed"), macro("$NIFP{selectedproduct.updatePath}"));

        // without the log folder of its pass the export refuses too
        assertFalse(run.runDefinition("install", SampleRun.SILENT_INSTALL + value("update.instancename", "demo") + SampleRun.PRODUCT
            + plugin(run, "install-instance.xml", "exportearprereq").replaceAll("<param name=\"logpath_install\"[^>]*>", "")));
        assertTrue(run.output.contains("[prereq] exportearprereq refused: "));
    }

    @Test
    public void exportRunsWithoutItsOptionalLogSettingsAndNeedsTheInstanceType() throws Exception
    {
        SampleRun run = new SampleRun();
        String sRun = SampleRun.SILENT_INSTALL + value("update.instancename", "demo") + SampleRun.PRODUCT;
        String sExport = plugin(run, "install-instance.xml", "exportearprereq");
        // Without the logfile param the export still succeeds and creates no logs folder at all.
        assertTrue(run.runDefinition("install", sRun + sExport.replaceAll("<param name=\"logfile\"[^>]*>", "")));
        assertFalse(run.file("installed/logs").exists());
        // a log name without a dot gets the application name at its end
        assertTrue(run.runDefinition("install", sRun + plugin(run, "install-instance.xml", "exportearprereq", "logfile", "exportlog")));
        assertTrue(run.read("installed/logs/update/exportlog_WC_demo").contains("BUILD SUCCESSFUL"));
        assertTrue(run.file("installed/logs/update/exportlog_WC_demo_err").exists());
        // instance.type is required, and without it the plug-in reports an error and the run
        // fails.
        assertFalse(run.runDefinition("install", sRun + sExport.replaceAll("<param name=\"instance.type\"[^>]*>", "")));
        assertTrue(run.output.contains("[error] exportearprereq: the required parameter instance.type has no value"));
    }

    // --- dialog helpers ---

    private interface DialogAnswer
    {
        /**
         * Called on the polling thread, not on the event thread.
         */
        void answer(JDialog dialog) throws Exception;
    }

    private interface EDTTask
    {
        void run() throws Exception;
    }

    private static void onEDT(EDTTask task) throws Exception
    {
        // A one-element array carries the task's exception out of the lambda, since captured
        // locals must be effectively final.
        Exception[] ae = new Exception[1];
        // invokeAndWait must not be called from the event thread; an Error thrown by the task
        // reaches the caller wrapped in InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            try
            {
                task.run();
            }
            catch (Exception e)
            {
                ae[0] = e;
            }
        });
        if (ae[0] != null)
        {
            // A checked or runtime exception from the task is rethrown as is on the calling
            // thread.
            throw ae[0];
        }
    }

    /**
     * Runs the definition while a background thread answers each dialog the run opens and counts
     * them by title. A failed answer closes every window so that the run does not hang.
     */
    private static Map<String, Integer> runWithDialogs(SampleRun run, String sBody, DialogAnswer answer) throws Exception
    {
        Map<String, Integer> mapShown = new HashMap<>();
        // A one-element array serves as a stop flag the run's thread sets and the poller reads.
        boolean[] afDone = new boolean[1];
        ExecutorService es = Executors.newSingleThreadExecutor();
        Future<?> future = es.submit(() -> {
            // Windows are keyed by identity, so each dialog object is answered at most once even
            // if it is shown again.
            Map<Window, Boolean> mapSeen = new IdentityHashMap<>();
            try
            {
                while (!afDone[0])
                {
                    for (Window w : Window.getWindows())
                    {
                        if (w instanceof JDialog && w.isShowing() && !mapSeen.containsKey(w))
                        {
                            mapSeen.put(w, Boolean.TRUE);
                            // Shows are counted per title, and merge starts a new title at 1.
                            mapShown.merge(((JDialog) w).getTitle(), 1, Integer::sum);
                            answer.answer((JDialog) w);
                            // The answer has up to ten seconds to close the dialog before the
                            // assertion below fails.
                            long lEnd = System.currentTimeMillis() + 10000;
                            while (w.isShowing() && System.currentTimeMillis() < lEnd)
                            {
                                Thread.sleep(50);
                            }
                            assertFalse("dialog still open: " + ((JDialog) w).getTitle(), w.isShowing());
                        }
                    }
                    Thread.sleep(50);
                }
                return null;
            }
            catch (Exception | Error e)
            {
                // Disposing every window ends any modal dialog, so runDefinition returns instead
                // of waiting on a dead poller.
                for (Window w : Window.getWindows())
                {
                    w.dispose();
                }
                throw e;
            }
        });
        try
        {
            // The run's result is not checked here; callers assert on its output.
            run.runDefinition("install", sBody);
        }
        finally
        {
            // The flag is set even when the run throws, so the poller loop always ends.
            afDone[0] = true;
            es.shutdown();
        }
        // future.get rethrows the poller's failure, wrapped in ExecutionException, once the run
        // has finished.
        future.get();
        return mapShown;
    }

    private static JDialog waitForDialog(String sTitle, Window windowOther) throws Exception
    {
        // 200 tries 50 ms apart give about ten seconds before the AssertionError.
        for (int i = 0; i < 200; i++)
        {
            for (Window w : Window.getWindows())
            {
                if (w != windowOther && w instanceof JDialog && w.isShowing() && sTitle.equals(((JDialog) w).getTitle()))
                {
                    return (JDialog) w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + sTitle);
    }

    /**
     * Only showing components match, the search goes depth first into every container, and a
     * matching container is also searched inside.
     */
    private static List find(Container c, Class type)
    {
        List list = new ArrayList();
        for (Component child : c.getComponents())
        {
            if (type.isInstance(child) && child.isShowing())
            {
                list.add(child);
            }
            if (child instanceof Container)
            {
                list.addAll(find((Container) child, type));
            }
        }
        return list;
    }

    private static List<AbstractButton> buttons(Container c, String sText)
    {
        List<AbstractButton> list = new ArrayList<>();
        for (Object button : find(c, AbstractButton.class))
        {
            // Text must match exactly, so callers pass the localized label.
            if (sText.equals(((AbstractButton) button).getText()))
            {
                list.add((AbstractButton) button);
            }
        }
        return list;
    }

    private static boolean labelShown(Container c, String sStart)
    {
        for (Object label : find(c, javax.swing.JLabel.class))
        {
            // String.valueOf turns a null label text into "null" instead of throwing.
            if (String.valueOf(((javax.swing.JLabel) label).getText()).startsWith(sStart))
            {
                return true;
            }
        }
        return false;
    }
}
