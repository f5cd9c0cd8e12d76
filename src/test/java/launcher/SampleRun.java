package launcher;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Test helper: a fresh copy of the sample installed-product tree, and launcher runs on it with
 * the console output captured.
 */
public class SampleRun
{
    /** Run values of a silent install of an install package */
    public static final String SILENT_INSTALL =
        "<value name=\"wsglobalinstallconstantsProductBean.silentInstall\" value=\"true\"/>"
        + "<value name=\"update.type\" value=\"install\"/>"
        + "<value name=\"packageinfo.isbackuppackage\" value=\"false\"/>";

    /** The product plug-in on the sample's installed product */
    public static final String PRODUCT =
        "<plugin id=\"selectedproduct\" class=\"com.ibm.commerce.install.updi.product.wc.WCProductPlugin\">"
        + "<param name=\"installroot\" value=\"$ITB:W{definition.dir}/installed\"/>"
        + "<param name=\"offeringname\" value=\"Commerce Server\"/>"
        + "<param name=\"offering\" value=\"wc.server.pro\"/>"
        + "<param name=\"version\" value=\"7.0.0.0+\"/></plugin>";

    public final File root;
    /**
     * Empty until the first run. Each run replaces it, so it holds only the last run's output.
     */
    public String output = "";

    public SampleRun() throws Exception
    {
        // Each instance gets its own temp directory, so runs never share files. Nothing here
        // deletes it.
        root = Files.createTempDirectory("sample").toFile();
        // The source path is relative, so tests must run with the project root as the working
        // directory.
        SampleCopy.copy(new File("stubs/sample"), root);
    }

    public File file(String sRelativePath)
    {
        return new File(root, sRelativePath);
    }

    public String read(String sRelativePath) throws Exception
    {
        return new String(Files.readAllBytes(file(sRelativePath).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Runs the given definition file of the copy; true when the run completed.
     */
    public boolean run(String sDefinition) throws Exception
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream psOut = System.out;
        System.setOut(new PrintStream(baos, true, "UTF-8"));
        try
        {
            // The finally block restores System.out even when the launcher throws. Otherwise later
            // tests would print into this buffer.
            return Launcher.run(file(sDefinition));
        }
        finally
        {
            System.setOut(psOut);
            output = baos.toString("UTF-8");
            // The captured output is echoed so it still appears in the test log.
            System.out.print(output);
        }
    }

    /**
     * Writes a definition file into the copy, made of the given run values and plug-ins, and runs
     * it.
     */
    public boolean runDefinition(String sMode, String sBody) throws Exception
    {
        // The file name is fixed, so each call overwrites the previous definition in this copy.
        Files.write(file("test-definition.xml").toPath(),
            ("<updatedefinition mode=\"" + sMode + "\">" + sBody + "</updatedefinition>").getBytes(StandardCharsets.UTF_8));
        return run("test-definition.xml");
    }
}
