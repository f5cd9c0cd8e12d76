/*
 * Stand-in for the update installer host's file system entry: one file or folder of this machine.
 */
package com.ibm.ws.install.ni.framework.io;

import com.ibm.ws.install.ni.framework.installtoolkitbridge.InstallToolkitBridge;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.Arrays;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class FileSystemEntry
{
    private final File m_file;

    public FileSystemEntry(URI uri, InstallToolkitBridge itb) throws IOException
    {
        this(toFile(uri));
    }

    public FileSystemEntry(URI uriBase, String sRelativePath, InstallToolkitBridge itb) throws IOException
    {
        this(sRelativePath == null || sRelativePath.isEmpty() ? toFile(uriBase) : new File(toFile(uriBase), sRelativePath));
    }

    private FileSystemEntry(File file)
    {
        m_file = file;
    }

    private static File toFile(URI uri) throws IOException
    {
        if (uri == null)
        {
            throw new IOException("URI is null");
        }
        String sScheme = uri.getScheme();
        if (sScheme == null)
        {
            return new File(uri.getPath() != null ? uri.getPath() : uri.getSchemeSpecificPart());
        }
        if (sScheme.length() == 1 && File.separatorChar == '\\')
        {
            return new File(sScheme + ":" + uri.getSchemeSpecificPart()); // a Windows drive such as C:/x
        }
        try
        {
            return new File(uri);
        }
        catch (IllegalArgumentException e)
        {
            throw new IOException("not a local file URI: " + uri + " (" + e.getMessage() + ")");
        }
    }

    private Path path()
    {
        return m_file.toPath();
    }

    public boolean exists() throws IOException
    {
        return m_file.exists();
    }

    public void mkdirs() throws IOException
    {
        Files.createDirectories(path());
    }

    public void renameTo(FileSystemEntry fseTarget) throws IOException
    {
        fseTarget.getParent().mkdirs();
        try
        {
            Files.move(path(), fseTarget.path(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e)
        {
            if (!exists())
            {
                throw e;
            }
            copyTo(fseTarget); // another partition, or a folder onto a non-empty folder
            deleteTree();
        }
    }

    public void writeUTF8(String sContent, boolean bAppend) throws IOException
    {
        getParent().mkdirs();
        Files.write(path(), sContent.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.WRITE,
            bAppend ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING);
    }

    public FileSystemEntry getParent() throws IOException
    {
        File fileParent = m_file.getAbsoluteFile().getParentFile();
        return fileParent == null ? null : new FileSystemEntry(fileParent);
    }

    public String getCanonicalPath() throws IOException
    {
        return m_file.getCanonicalPath();
    }

    public String getEntryName() throws IOException
    {
        return m_file.getName();
    }

    // A file, or an empty folder, as java.io.File.delete()
    public void delete() throws IOException
    {
        m_file.delete();
    }

    private void deleteTree() throws IOException
    {
        if (!Files.isDirectory(path(), LinkOption.NOFOLLOW_LINKS))
        {
            Files.deleteIfExists(path());
            return;
        }
        List<Path> vpathTree;
        try (Stream<Path> stream = Files.walk(path()))
        {
            vpathTree = stream.sorted(Comparator.reverseOrder()).collect(Collectors.toList());
        }
        for (Path pathEntry : vpathTree)
        {
            Files.deleteIfExists(pathEntry);
        }
    }

    public void setPermissions(int nMode) throws IOException
    {
        setPermissions(Integer.toString(nMode));
    }

    public void setPermissions(String sMode) throws IOException
    {
        Set<PosixFilePermission> setPermissions;
        if (sMode != null && sMode.matches("[0-7]{1,4}"))
        {
            int nBits = Integer.parseInt(sMode, 8);
            setPermissions = EnumSet.noneOf(PosixFilePermission.class);
            for (PosixFilePermission permission : PosixFilePermission.values()) // owner r,w,x, group r,w,x, others r,w,x
            {
                if ((nBits & (0400 >> permission.ordinal())) != 0)
                {
                    setPermissions.add(permission);
                }
            }
        }
        else
        {
            try
            {
                setPermissions = PosixFilePermissions.fromString(sMode);
            }
            catch (RuntimeException e)
            {
                throw new IOException("bad permission mode: " + sMode);
            }
        }
        try
        {
            Files.setPosixFilePermissions(path(), setPermissions);
        }
        catch (UnsupportedOperationException e)
        {
            boolean bOwnerOnly = !setPermissions.contains(PosixFilePermission.OTHERS_READ);
            m_file.setReadable(setPermissions.contains(PosixFilePermission.OWNER_READ), bOwnerOnly);
            m_file.setWritable(setPermissions.contains(PosixFilePermission.OWNER_WRITE), bOwnerOnly);
            m_file.setExecutable(setPermissions.contains(PosixFilePermission.OWNER_EXECUTE), bOwnerOnly);
        }
    }

    public long getSize() throws IOException
    {
        if (!isDirectory())
        {
            return Files.size(path());
        }
        try (Stream<Path> stream = Files.walk(path()))
        {
            return stream.filter(Files::isRegularFile).mapToLong(pathEntry -> pathEntry.toFile().length()).sum();
        }
    }

    public String getContents() throws IOException
    {
        return getUTF8Contents();
    }

    public String getUTF8Contents() throws IOException
    {
        return new String(Files.readAllBytes(path()), StandardCharsets.UTF_8);
    }

    public String getAbsolutePath() throws IOException
    {
        return m_file.getAbsolutePath();
    }

    public boolean isDirectory() throws IOException
    {
        return m_file.isDirectory();
    }

    public void copyTo(FileSystemEntry fseTarget) throws IOException
    {
        Path pathSource = path();
        Path pathTarget = fseTarget.path();
        if (!isDirectory())
        {
            fseTarget.getParent().mkdirs();
            Files.copy(pathSource, pathTarget, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            return;
        }
        List<Path> vpathTree; // listed first, so copying into its own subtree ends
        try (Stream<Path> stream = Files.walk(pathSource))
        {
            vpathTree = stream.collect(Collectors.toList());
        }
        for (Path pathEntry : vpathTree)
        {
            Path pathCopy = pathTarget.resolve(pathSource.relativize(pathEntry));
            if (Files.isDirectory(pathEntry))
            {
                Files.createDirectories(pathCopy);
            }
            else
            {
                Files.copy(pathEntry, pathCopy, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    public FileSystemEntry[] getDirectoryEntries() throws IOException
    {
        File[] afileEntries = m_file.listFiles();
        if (afileEntries == null)
        {
            return new FileSystemEntry[0];
        }
        Arrays.sort(afileEntries, Comparator.comparing(File::getName));
        return Arrays.stream(afileEntries).map(FileSystemEntry::new).toArray(FileSystemEntry[]::new);
    }

    public void deleteOnExit() throws IOException
    {
        m_file.deleteOnExit();
    }

    public String toString()
    {
        return m_file.getAbsolutePath();
    }
}
