/*
 * Runs the launcher on a fresh sample copy with a database-update plug-in under a chosen default
 * locale, then checks the warning text in the captured output. The JVM default locale is shared
 * state: runDBUpdate sets it before the run, the run itself may replace it, and restoreLocale puts
 * back the value read when the test object was built.
 */
package com.ibm.commerce.install.updi.product.wc.resourcebundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import launcher.SampleRun;

import org.junit.After;
import org.junit.Test;

/**
 * Job 19: the messages come from the user's language bundle, en_US for an unsupported locale.
 */
public class MessagesTest
{
    /**
     * Both stage params name install and validplatform is all, which are the values that
     * ExecEnginePlugin's stage and platform checks accept.
     */
    private static final String DB_UPDATE = "<plugin id=\"dbupdate\" class=\"com.ibm.commerce.install.updi.product.wc.WCDBUpdateComponentAction\">"
        + "<param name=\"installroot\" value=\"$ITB:W{definition.dir}/installed\"/><param name=\"updatedb\" value=\"true\"/>"
        + "<param name=\"istoolkit\" value=\"false\"/><param name=\"supportpayment\" value=\"false\"/>"
        + "<param name=\"instance.type\" value=\"commerce\"/><param name=\"runasnonroot\" value=\"false\"/>"
        + "<param name=\"commandargs\" value=\"$ITB:W{definition.dir}/installed/bin/updatedb.sh;demo;7.0.0.1\"/>"
        + "<param name=\"outputlog\" value=\"file:$ITB:W{definition.dir}/installed/logs/db.log\"/>"
        + "<param name=\"currentstage\" value=\"install\"/><param name=\"stagetorunon\" value=\"install\"/>"
        + "<param name=\"validplatform\" value=\"all\"/></plugin>";

    private final Locale m_localeDefault = Locale.getDefault();

    @After
    public void restoreLocale()
    {
        Locale.setDefault(m_localeDefault);
    }

    private static String runDBUpdate(Locale locale) throws Exception
    {
        Locale.setDefault(locale);
        SampleRun run = new SampleRun();
        assertTrue(run.runDefinition("install", SampleRun.SILENT_INSTALL + "<value name=\"update.instancename\" value=\"demo\"/>"
            + SampleRun.PRODUCT + DB_UPDATE));
        return run.output;
    }

    @Test
    public void supportedLocaleGetsItsBundleAndAnUnsupportedOneEnglish() throws Exception
    {
        String sOutput = runDBUpdate(Locale.GERMANY);
        assertEquals(Locale.GERMANY, Locale.getDefault());
        // The expected text is looked up after the run, under the locale the run left as default,
        // so it matches whichever bundle the run used.
        assertTrue(sOutput.contains("Warning: " + WCUPDIResourceBundleUtils.getLocaleString("commerce.database.update.sucess", "demo")));
        // The literal German text shows that the bundle really was German, not merely consistent
        // with the lookup above.
        assertTrue(sOutput.contains("Warning: Das Update wurde erfolgreich auf die Datenbank angewendet"));
        sOutput = runDBUpdate(new Locale("de", "AT"));
        // For de_AT the run itself leaves the default at en_US, so the lookup below uses English.
        assertEquals(Locale.US, Locale.getDefault());
        assertTrue(sOutput.contains("Warning: " + WCUPDIResourceBundleUtils.getLocaleString("commerce.database.update.sucess", "demo")));
        assertTrue(sOutput.contains("Warning: Successfully applied the update to the database associated with"));
        assertFalse(sOutput.contains("Das Update"));
    }
}
