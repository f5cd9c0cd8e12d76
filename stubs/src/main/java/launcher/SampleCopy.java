/*
 * Part of the launcher stand-in: copies the sample installed-product tree (stubs/sample) to a work
 * folder so that a run changes no tracked file. In every text file it replaces @SAMPLE@ with the
 * copy's absolute path, @JAVA@ with this JVM's java command and @ANTCP@ with the class path of
 * Ant, since the sample's scripts and product files hold absolute paths.
 */
package launcher;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.stream.Stream;

public class SampleCopy
{
    public static void main(String[] asArgs) throws Exception
    {
        if (asArgs.length != 2)
        {
            System.out.println("usage: launcher.SampleCopy <sample folder> <copy folder>");
            System.exit(2);
        }
        copy(new File(asArgs[0]), new File(asArgs[1]));
    }

    public static void copy(File fileSample, File fileCopy) throws Exception
    {
        Path pathSample = fileSample.toPath().toAbsolutePath();
        Path pathCopy = fileCopy.toPath().toAbsolutePath();
        String sAntCP = jarOf(org.apache.tools.ant.Main.class) + File.pathSeparator + jarOf(org.apache.tools.ant.launch.Launcher.class);
        String sJava = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        try (Stream stream = Files.walk(pathSample))
        {
            Iterator it = stream.iterator();
            while (it.hasNext())
            {
                Path path = (Path) it.next();
                Path pathTarget = pathCopy.resolve(pathSample.relativize(path).toString());
                if (Files.isDirectory(path))
                {
                    Files.createDirectories(pathTarget);
                    continue;
                }
                Files.copy(path, pathTarget, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                byte[] ab = Files.readAllBytes(path);
                String sText = new String(ab, StandardCharsets.UTF_8);
                if (sText.indexOf('@') >= 0 && sText.indexOf('\0') < 0)
                {
                    sText = sText.replace("@SAMPLE@", pathCopy.toString()).replace("@JAVA@", sJava).replace("@ANTCP@", sAntCP);
                    Files.write(pathTarget, sText.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static String jarOf(Class c) throws IOException
    {
        try
        {
            return new File(c.getProtectionDomain().getCodeSource().getLocation().toURI()).getAbsolutePath();
        }
        catch (Exception e)
        {
            throw new IOException("cannot locate " + c.getName(), e);
        }
    }
}
