/*
 * Stand-in for the part of the update installer host that runs plug-ins. It reads one plug-in
 * definition file:
 *
 *   <updatedefinition mode="install|uninstall" stack="backup folder whose stack is open while
 *                     component actions run (optional)">
 *     <value name="update.instancename" value="demo"/>          run-wide values for the macros
 *     <plugin id="selectedproduct" class="...WCProductPlugin" backup="false">
 *       <param name="installroot" value="$ITB:W{definition.dir}/installed"/>
 *     </plugin>
 *   </updatedefinition>
 *
 * The run value definition.dir is the folder of the definition file. Each plug-in is created,
 * registered under its id for $NIFP{id.key} macros, given its parameters, initialised and called
 * at its entry point. The run stops at the first plug-in missing a required parameter, product not
 * found, prereq refused or exception. A completed run with a stack folder records the package of
 * its run value wsglobalinstallconstantsProductBean.selectedMaintenancePackages there: an install
 * adds it, an uninstall removes it.
 */
package launcher;

import com.ibm.ws.install.ni.framework.component.ComponentAction;
import com.ibm.ws.install.ni.framework.config.NIFConfigPlugin;
import com.ibm.ws.install.ni.framework.installtoolkitbridge.InstallToolkitBridge;
import com.ibm.ws.install.ni.framework.io.FileSystemEntry;
import com.ibm.ws.install.ni.framework.nifstack.NIFStack;
import com.ibm.ws.install.ni.framework.plugin.NIFPlugin;
import com.ibm.ws.install.ni.framework.prereq.PrereqPlugin;
import com.ibm.ws.install.ni.framework.utils.URIUtils;
import com.ibm.ws.install.ni.updi.product.was.WASProductPlugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Launcher
{
    // The run value naming the maintenance package a completed run records on its stack
    private static final String S_PACKAGE_VALUE = "wsglobalinstallconstantsProductBean.selectedMaintenancePackages";
    private static final InstallToolkitBridge m_itb = new InstallToolkitBridge();
    private static final Map m_mapParamsByPlugin = new IdentityHashMap();
    private static final Map m_mapElementByPlugin = new IdentityHashMap();
    private static final Map m_mapPluginByID = new HashMap();
    private static final Map m_mapRunValues = new HashMap();
    private static final Vector m_vsHistory = new Vector();
    private static Document m_docDefinition = null;
    private static boolean m_fFirstSelectedProductAction = false;

    public static void main(String[] asArgs) throws Exception
    {
        if (asArgs.length != 1)
        {
            System.out.println("usage: launcher.Launcher <plug-in definition file>");
            System.exit(2);
        }
        System.exit(run(new File(asArgs[0])) ? 0 : 1);
    }

    /**
     * Runs every plug-in of the definition file in order; false when the run stopped early.
     */
    public static boolean run(File fileDefinition) throws Exception
    {
        m_mapParamsByPlugin.clear();
        m_mapElementByPlugin.clear();
        m_mapPluginByID.clear();
        m_mapRunValues.clear();
        m_vsHistory.clear();
        m_docDefinition = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(fileDefinition);
        Element elRoot = m_docDefinition.getDocumentElement();
        boolean fInstall = !"uninstall".equalsIgnoreCase(elRoot.getAttribute("mode"));
        m_mapRunValues.put("definition.dir", fileDefinition.getAbsoluteFile().getParent());
        NodeList nlValues = elRoot.getElementsByTagName("value");
        for (int i = 0; i < nlValues.getLength(); i++)
        {
            Element elValue = (Element) nlValues.item(i);
            m_mapRunValues.put(elValue.getAttribute("name"), elValue.getAttribute("value"));
        }
        NodeList nlPlugins = elRoot.getElementsByTagName("plugin");
        Element[] aelPlugins = new Element[nlPlugins.getLength()];
        for (int i = 0; i < aelPlugins.length; i++)
        {
            aelPlugins[i] = (Element) nlPlugins.item(i);
        }
        boolean fProductSeen = false;
        boolean fCompleted = true;
        try
        {
            for (int i = 0; i < aelPlugins.length && fCompleted; i++)
            {
                Object plugin = createPlugin(aelPlugins[i]);
                String sID = aelPlugins[i].getAttribute("id");
                String sMissingParam = getMissingRequiredParam(plugin);
                if (sMissingParam != null)
                {
                    System.out.println("[error] " + sID + ": the required parameter " + sMissingParam + " has no value");
                    fCompleted = false;
                }
                else if (plugin instanceof WASProductPlugin)
                {
                    m_fFirstSelectedProductAction = !fProductSeen;
                    fProductSeen = true;
                    ((WASProductPlugin) plugin).init();
                    fCompleted = ((WASProductPlugin) plugin).isTheGivenProductInstalledAtTheGivenLocation();
                    m_fFirstSelectedProductAction = false;
                    System.out.println("[product] " + sID + ": " + (fCompleted ? "installed" : "not found"));
                }
                else if (plugin instanceof PrereqPlugin)
                {
                    PrereqPlugin prereq = (PrereqPlugin) plugin;
                    prereq.init();
                    String sFlag = prereq.getFlag();
                    System.out.println("[prereq] " + sID + ": " + sFlag);
                    fCompleted = !Boolean.FALSE.toString().equalsIgnoreCase(sFlag);
                    if (!fCompleted)
                    {
                        System.out.println("[prereq] " + sID + " refused: " + prereq.getPrereqFailureMessage());
                    }
                }
                else if (plugin instanceof ComponentAction)
                {
                    openStack(elRoot.getAttribute("stack"));
                    boolean fBackupMode = Boolean.valueOf(aelPlugins[i].getAttribute("backup")).booleanValue();
                    ((ComponentAction) plugin).init();
                    ((ComponentAction) plugin).execute(fBackupMode);
                    System.out.println("[component] " + sID + (fBackupMode ? " (backup pass)" : "") + ": done");
                }
                else
                {
                    ((NIFConfigPlugin) plugin).init();
                    int nRet = ((NIFConfigPlugin) plugin).execute(fInstall);
                    System.out.println("[config] " + sID + (fInstall ? " (install)" : " (uninstall)") + ": " + nRet);
                }
            }
            String sPackage = getRunValue(S_PACKAGE_VALUE);
            if (fCompleted && sPackage != null && elRoot.getAttribute("stack").length() > 0)
            {
                NIFStack.close();
                openStack(elRoot.getAttribute("stack"));
                NIFStack.recordPackage(sPackage, fInstall);
                System.out.println("[stack] " + sPackage + (fInstall ? " recorded" : " removed"));
            }
        }
        catch (Exception e)
        {
            System.out.println("[error] " + e);
            fCompleted = false;
        }
        finally
        {
            NIFStack.close();
        }
        for (int i = 0; i < m_vsHistory.size(); i++)
        {
            System.out.println("[history] " + m_vsHistory.elementAt(i));
        }
        System.out.println(fCompleted ? "Run completed." : "Run stopped.");
        return fCompleted;
    }

    private static Object createPlugin(Element elPlugin) throws Exception
    {
        Object plugin = Class.forName(elPlugin.getAttribute("class")).getDeclaredConstructor().newInstance();
        Map mapParams = new LinkedHashMap();
        NodeList nlParams = elPlugin.getElementsByTagName("param");
        for (int i = 0; i < nlParams.getLength(); i++)
        {
            Element elParam = (Element) nlParams.item(i);
            mapParams.put(elParam.getAttribute("name"), elParam.getAttribute("value"));
        }
        m_mapParamsByPlugin.put(plugin, mapParams);
        m_mapElementByPlugin.put(plugin, elPlugin);
        m_mapPluginByID.put(elPlugin.getAttribute("id"), plugin);
        return plugin;
    }

    // The host checks the parameters a plug-in requires before it is evaluated
    private static String getMissingRequiredParam(Object plugin) throws Exception
    {
        Method methodRequired = NIFPlugin.class.getDeclaredMethod("getRequiredParams");
        methodRequired.setAccessible(true);
        String[] asRequired = (String[]) methodRequired.invoke(plugin);
        for (int i = 0; asRequired != null && i < asRequired.length; i++)
        {
            if (getPluginParams(plugin).get(asRequired[i]) == null)
            {
                return asRequired[i];
            }
        }
        return null;
    }

    // The host opens the stack of the backup folder while the package's components are applied
    private static void openStack(String sStackLocation) throws Exception
    {
        if (sStackLocation.length() > 0 && !NIFStack.isOpen())
        {
            String sLocation = com.ibm.ws.install.ni.framework.macro.MacroResolver.resolveMacro(sStackLocation, m_itb, m_docDefinition);
            FileSystemEntry fseStack = URIUtils.convertPathToFSE(sLocation, m_itb);
            NIFStack.open(fseStack, m_itb);
        }
    }

    public static Map getPluginParams(Object plugin)
    {
        Map mapParams = (Map) m_mapParamsByPlugin.get(plugin);
        return mapParams == null ? new LinkedHashMap() : mapParams;
    }

    public static String getPluginID(Object plugin)
    {
        Element elPlugin = (Element) m_mapElementByPlugin.get(plugin);
        return elPlugin == null ? null : elPlugin.getAttribute("id");
    }

    public static Object getPlugin(String sID)
    {
        return m_mapPluginByID.get(sID);
    }

    public static InstallToolkitBridge getInstallToolkitBridge()
    {
        return m_itb;
    }

    public static Document getPluginDefinitionDocument()
    {
        return m_docDefinition;
    }

    public static String getRunValue(String sName)
    {
        return (String) m_mapRunValues.get(sName);
    }

    public static boolean isFirstSelectedProductAction()
    {
        return m_fFirstSelectedProductAction;
    }

    public static void recordHistory(String sName, String sValue)
    {
        m_vsHistory.add(sName + "=" + sValue);
    }

    // Drops the plug-in's entry from the definition document
    public static void removePluginEntry(Object plugin)
    {
        Element elPlugin = (Element) m_mapElementByPlugin.get(plugin);
        if (elPlugin != null && elPlugin.getParentNode() != null)
        {
            elPlugin.getParentNode().removeChild(elPlugin);
            System.out.println("[document] removed plug-in " + elPlugin.getAttribute("id"));
        }
    }
}
