/*
 * Stand-in for the update installer host's maintenance stack. The real host is not part of this
 * project; this class keeps a backup folder's stack of applied packages in its NIFStack.xml.
 */
package com.ibm.ws.install.ni.framework.nifstack;

import com.ibm.ws.install.ni.framework.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class NIFStack
{
    private static final String S_STACK_FILE_NAME = "NIFStack.xml";
    private static final String S_ROOT_ELEMENT = "nifstack";
    private static final String S_PACKAGE_ELEMENT = "package";
    private static final String S_FEATURES_ATTRIBUTE = "features";
    private static final String S_NAME_ATTRIBUTE = "name";

    private static FileSystemEntry m_fseStackFile = null;
    private static Document m_docStack = null;

    public static void open(FileSystemEntry fseStackLocation, InstallToolkitBridge itb)
        throws IOException, ParserConfigurationException, SAXException
    {
        File fileStack = new File(fseStackLocation.getAbsolutePath(), S_STACK_FILE_NAME);
        FileSystemEntry fseStackFile = new FileSystemEntry(fileStack.toURI(), itb);
        Document docStack;
        if (fseStackFile.exists())
        {
            docStack = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fileStack);
        }
        else
        {
            docStack = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            docStack.appendChild(docStack.createElement(S_ROOT_ELEMENT));
        }
        m_fseStackFile = fseStackFile;
        m_docStack = docStack;
    }

    public static boolean isOpen() throws IOException
    {
        return m_docStack != null;
    }

    public static boolean isFeaturesSet() throws IOException
    {
        return getRootElement().getAttribute(S_FEATURES_ATTRIBUTE).length() > 0;
    }

    public static void setFeatures(String sFeatures) throws IOException
    {
        if (isFeaturesSet())
        {
            return;
        }
        getRootElement().setAttribute(S_FEATURES_ATTRIBUTE, sFeatures);
        write();
    }

    /**
     * The host's record of a completed run: an install adds the package to the open stack, an
     * uninstall (the backup package applied) removes it.
     */
    public static void recordPackage(String sPackageName, boolean fApplied)
        throws IOException, ParserConfigurationException, SAXException
    {
        if (fApplied)
        {
            if (!isElementAlreadyThere(sPackageName))
            {
                Element elPackage = m_docStack.createElement(S_PACKAGE_ELEMENT);
                elPackage.setAttribute(S_NAME_ATTRIBUTE, sPackageName);
                getRootElement().appendChild(elPackage);
            }
        }
        else
        {
            NodeList nlPackages = getRootElement().getElementsByTagName(S_PACKAGE_ELEMENT);
            for (int i = nlPackages.getLength() - 1; i >= 0; i--)
            {
                Element elPackage = (Element) nlPackages.item(i);
                if (elPackage.getAttribute(S_NAME_ATTRIBUTE).equalsIgnoreCase(sPackageName))
                {
                    getRootElement().removeChild(elPackage);
                }
            }
        }
        write();
    }

    private static void write() throws IOException
    {
        try
        {
            Transformer tXML = TransformerFactory.newInstance().newTransformer();
            tXML.setOutputProperty(OutputKeys.INDENT, "yes");
            StringWriter swXML = new StringWriter();
            tXML.transform(new DOMSource(m_docStack), new StreamResult(swXML));
            m_fseStackFile.writeUTF8(swXML.toString(), false);
        }
        catch (TransformerException te)
        {
            throw new IOException(te.getMessage());
        }
    }

    public static Vector getAllNIFStackElements() throws IOException, ParserConfigurationException, SAXException
    {
        NodeList nlPackages = getRootElement().getElementsByTagName(S_PACKAGE_ELEMENT);
        Vector vsReturn = new Vector();
        for (int i = 0; i < nlPackages.getLength(); i++)
        {
            vsReturn.add(((Element) nlPackages.item(i)).getAttribute(S_NAME_ATTRIBUTE));
        }
        return vsReturn;
    }

    public static boolean isElementAlreadyThere(String sPackageName)
        throws IOException, ParserConfigurationException, SAXException
    {
        Vector vsElements = getAllNIFStackElements();
        for (int i = 0; i < vsElements.size(); i++)
        {
            if (((String) vsElements.elementAt(i)).equalsIgnoreCase(sPackageName))
            {
                return true;
            }
        }
        return false;
    }

    public static void close()
    {
        m_fseStackFile = null;
        m_docStack = null;
    }

    private static Element getRootElement() throws IOException
    {
        if (m_docStack == null)
        {
            throw new IOException("NIFStack is not open");
        }
        return m_docStack.getDocumentElement();
    }
}
