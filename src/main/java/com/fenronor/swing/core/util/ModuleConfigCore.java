/*
 * Answers the IModuleConfig visibility queries from four static maps that hide properties, panels,
 * plugins and menus. populateSettingFromDB loads the wholesale and return-repair flags, and
 * populateSetting then fills the maps from those flags and from DBUtil.isChainVersion(), so it
 * must be called in that order. Each query only tests whether its key is present, and a present
 * key means hidden or excluded. The Boolean stored as the value is never read. The maps are only
 * ever added to, so a key stays hidden for the life of the class.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.common.util.IModuleConfig;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.ui.dialog.setup.BacKModifyOrderSetup;
import com.fenronor.swing.core.ui.dialog.setup.SystemWholesaleSetup;

import java.util.HashMap;
import java.util.Map;

public class ModuleConfigCore implements IModuleConfig {

    /**
     * These keys use the "plugin;panel" form that isPanelIncluded builds. The same strings also go
     * into the menu map as labels.
     */
    private static final String TRANSFER_BRANCH_REQUEST = "\u8C03\u62E8\u7BA1\u7406;\u8C03\u5165\u7533\u8BF7";
    private static final String TRANSFER_BRANCH_OUT = "\u8C03\u62E8\u7BA1\u7406;\u95E8\u5E97\u8C03\u51FA";
    private static final String TRANSFER_BRANCH_IN = "\u8C03\u62E8\u7BA1\u7406;\u95E8\u5E97\u8C03\u5165";
    private static final String TRANSFER_BRANCH_REV = "\u8C03\u62E8\u7BA1\u7406;\u8C03\u51FA\u63A5\u5355";

    /**
     * The report names are bare menu labels, with no plugin prefix, and are only put into
     * m_menuMap.
     */
    private static final String REPORT_TRANSFER_BRANCH_OUT = "\u95E8\u5E97\u8C03\u51FA\u62A5\u8868";
    private static final String REPORT_TRANSFER_BRANCH_IN = "\u95E8\u5E97\u8C03\u5165\u62A5\u8868";
    private static final String REPORT_TRANSFER_BRANCH_REV = "\u8C03\u51FA\u63A5\u5355\u62A5\u8868";

    private static final String REPORT_TRANSFER_PROCESS = "\u95E8\u5E97\u8C03\u51FA\u5904\u7406";
    /**
     * Both flags default to true, so if populateSetting runs before the database read, or the read
     * fails, nothing is hidden for these features.
     */
    private static boolean m_wholesaleEnabled = true;
    private static boolean m_backModifyOrderEnabled = true;

    /**
     * Each flag is assigned in turn. If the second lookup throws, the first flag keeps its new
     * value and the second keeps its old one, and the exception is only printed.
     */
    public static void populateSettingFromDB() {
        try {
            m_wholesaleEnabled = SystemWholesaleSetup.isWholesaleSet();
            m_backModifyOrderEnabled = BacKModifyOrderSetup.isBackModifyOrderEnabled();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ModuleConfigCore() {
        super();
    }

    public boolean isWholesaleEnabled() {
        return m_wholesaleEnabled;
    }

    /**
     * Table columns are never hidden by this configuration.
     */
    public boolean isTableColVisible(String tableName, String className, String propName) {
        return true;
    }

    /**
     * The lookup uses only propName, so a property name in m_propMap hides that control on every
     * panel and class.
     */
    public boolean isControlVisible(String panelName, String className, String propName) {
        if (m_propMap.get(propName) != null) {
            return false;
        }
        return true;
    }

    /**
     * This shares m_propMap with isControlVisible, so a hidden property is both invisible and left
     * out of search rules.
     */
    public boolean isSearchRuleIncluded(String className, String propName) {
        if (m_propMap.get(propName) != null) {
            return false;
        }
        return true;
    }

    public boolean isPanelIncluded(String plugin, String panelName) {
        // The key is built as plugin, then ";", then panel name, which must match the keys put
        // into m_pluginPanelMap.
        String key = plugin + ";" + panelName;
        if (m_pluginPanelMap.get(key) != null) {
            return false;
        }
        return true;
    }

    public boolean isPluginIncluded(String plugin) {
        if (m_pluginMap.get(plugin) != null) {
            return false;
        }
        return true;
    }

    public boolean isMenuIncluded(String menuLabel) {
        if (m_menuMap.get(menuLabel) != null) {
            return false;
        }
        return true;
    }

    /**
     * These maps are declared after the methods that read them. Static initialisation still
     * creates them when the class loads, before any call can reach them.
     */
    private static Map m_pluginMap = new HashMap();
    private static Map m_pluginPanelMap = new HashMap();
    private static Map m_propMap = new HashMap();
    private static Map m_menuMap = new HashMap();

    /**
     * A flag's entries are added only when that flag is false. The transfer entries depend solely
     * on the chain-version check and not on either flag.
     */
    public static void populateSetting() {
        if (!m_wholesaleEnabled) {
            // property name should be the one in western, with little s, because the
            // suffix has capitalized letter
            m_propMap.put("wholeSaleDiscount", new Boolean(false));
            m_propMap.put("wholeSalePrice", new Boolean(false));
            m_pluginPanelMap.put("\u57FA\u7840\u8D44\u6599;\u5BA2\u6237\u8D44\u6599", new Boolean(false));
            m_pluginPanelMap.put("\u9500\u552E\u4E1A\u52A1;\u6279\u53D1\u4E1A\u52A1", new Boolean(false));
            m_pluginPanelMap.put("\u9500\u552E\u4E1A\u52A1;\u6279\u53D1\u9000\u8D27", new Boolean(false));
            m_pluginPanelMap.put("\u9500\u552E\u4E1A\u52A1;\u6279\u53D1\u8BA2\u5355", new Boolean(false));
            m_pluginPanelMap.put("\u9500\u552E\u4E1A\u52A1;\u6279\u53D1\u6536\u6B3E", new Boolean(false));

            m_menuMap.put("\u6279\u53D1\u5BF9\u5E10\u8868", new Boolean(false));
            m_menuMap.put("\u6279\u53D1\u4E1A\u52A1\u62A5\u8868", new Boolean(false));
            m_menuMap.put("\u6279\u53D1\u9000\u8D27\u62A5\u8868", new Boolean(false));
        }

        if (!m_backModifyOrderEnabled) {
            m_pluginPanelMap.put("\u9500\u552E\u4E1A\u52A1;\u5546\u54C1\u8FD4\u4FEE", new Boolean(false));
            m_pluginPanelMap.put("\u9500\u552E\u4E1A\u52A1;\u8FD4\u4FEE\u7BA1\u7406", new Boolean(false));

            m_menuMap.put("\u8FD4\u4FEE\u5355\u636E\u62A5\u8868", new Boolean(false));
            m_menuMap.put("\u8FD4\u4FEE\u62A5\u8868", new Boolean(false));
            m_menuMap.put("\u8FD4\u4FEE\u660E\u7EC6\u62A5\u8868", new Boolean(false));
        }

        // transfer plugin, panels and reports are only available in the chain version
        if (!DBUtil.isChainVersion()) {
            // Excluding the whole plugin here also lists each of its panels separately, so
            // isPanelIncluded reports them as excluded on its own.
            m_pluginMap.put("\u8c03\u62e8\u7ba1\u7406", new Boolean(false));
            m_pluginPanelMap.put(TRANSFER_BRANCH_REV, new Boolean(false));
            m_pluginPanelMap.put(TRANSFER_BRANCH_IN, new Boolean(false));
            m_pluginPanelMap.put(TRANSFER_BRANCH_OUT, new Boolean(false));
            m_pluginPanelMap.put(TRANSFER_BRANCH_REQUEST, new Boolean(false));

            m_menuMap.put(TRANSFER_BRANCH_REV, new Boolean(false));
            m_menuMap.put(TRANSFER_BRANCH_IN, new Boolean(false));
            m_menuMap.put(TRANSFER_BRANCH_OUT, new Boolean(false));
            m_menuMap.put(TRANSFER_BRANCH_REQUEST, new Boolean(false));
            m_menuMap.put(REPORT_TRANSFER_BRANCH_OUT, new Boolean(false));
            m_menuMap.put(REPORT_TRANSFER_BRANCH_IN, new Boolean(false));
            m_menuMap.put(REPORT_TRANSFER_BRANCH_REV, new Boolean(false));
            m_menuMap.put(REPORT_TRANSFER_PROCESS, new Boolean(false));
        }
    }

    /**
     * Automatic warnings are never enabled by this configuration.
     */
    public boolean isAutoWarngingEnabled() {
        return false;
    }
}
