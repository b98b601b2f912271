/*
 * Handles the main frame's action commands. actionPerformed shows a wait cursor while it works.
 * Commands starting with path: or report: go to processPluginPath, which opens a panel by its
 * navigation path with optional startup settings; every other command goes to the inherited
 * dispatchCommand. The public do methods open fixed panels and dialogs, exit or relogin, arrange
 * internal frames and toggle the toolbar. doRegister reads a license file the user picks, checks
 * it against a digest file beside it, and stores the decrypted unit name, IP and registration name
 * through the data source classes.
 */
package com.fenronor.swing.core.ui;

import com.fenronor.scrollabledesktop.DesktopMediator;
import com.fenronor.swing.norviro.ClassPathChecker;
import com.fenronor.swing.common.ui.AbstractCommandDispatcher;
import com.fenronor.swing.common.ui.OptionPane;
import test.OpenBrowser;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.NorviroBarcode;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.plugin.PluginPanelOrder3;
import com.fenronor.swing.core.ui.dialog.ImageDialog;
import com.fenronor.swing.core.ui.dialog.ProfileDlg;
import com.fenronor.swing.core.ui.dialog.SystemSetupDialog;
import com.fenronor.swing.core.ui.dialog.UnitNameListDlg;
import com.fenronor.swing.core.util.StartupSettingPack;
import com.fenronor.swing.core.util.UserRightConfigFactory;
import com.fenronor.swing.count.ProCategorySelectDlg;
import com.fenronor.swing.count.StockFileExportDlg;
import com.fenronor.swing.count.StockSnapListDlg;
import com.fenronor.swing.receipt.BillPanel;
import com.fenronor.swing.tools.ExportConfigDlg;
import com.fenronor.swing.tools.TabbedPane;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.gms.SystemInfo;

public class StoreCmdHandler extends AbstractCommandDispatcher {

    private static final long serialVersionUID = 1L;

    public StoreCmdHandler() {
    }

    public StoreCmdHandler(String title) {
        super(title);
    }

    /**
     * Besides returning the class, this stores this instance in the inherited m_commandHandler
     * field, so calling it registers the instance.
     */
    public Class getCommandHandlerClass() {
        m_commandHandler = this;
        return StoreCmdHandler.class;
    }

    public void actionPerformed(ActionEvent evt) {
        // Exceptions from the command are caught and printed, so the default cursor is set back
        // afterwards in those cases too.
        Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
        MainFrame frm = MainFrame.getMainFrame();
        frm.setCursor(hourglassCursor);
        try {
            String cmd = evt.getActionCommand();
            if (cmd.startsWith("path:")) {
                // Strips the prefix, which is 5 characters for path: and 7 for report:, so
                // report:A;B and path:A;B both open A;B.
                processPluginPath(cmd.substring(5));
            } else if (cmd.startsWith("report:")) {
                processPluginPath(cmd.substring(7));
            } else {
                dispatchCommand(evt.getActionCommand(), evt);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        frm.setCursor(normalCursor);
    }

    /**
     * The path text has the form panelPath or panelPath:orderType(cmd). For X;Y:T(c) the panel
     * path is X;Y, orderType is T and cmd is c; these become a StartupSettingPack passed as the
     * start object.
     */
    public void processPluginPath(String path) {
        Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
        MainFrame.getMainFrame().setCursor(hourglassCursor);

        Object startObj = null;
        String finalPath = path;
        int index = path.indexOf(':');
        boolean goHead = true;
        // index must be above 0, so a string that starts with a colon is used whole as the panel
        // path, with no start object.
        if (index > 0) {
            finalPath = path.substring(0, index);
            startObj = path.substring(index + 1);
        }
        if (startObj != null) {
            String infoStr = (String) startObj;
            int start = infoStr.indexOf('(');
            int end = infoStr.indexOf(')');
            // start above 0 needs text before the parenthesis; if either parenthesis is missing,
            // the raw text after the colon is passed on as the start object.
            if (start > 0 && end > 0) {
                String orderType = infoStr.substring(0, start);
                String cmd = infoStr.substring(start + 1, end);
                StartupSettingPack pack = new StartupSettingPack(orderType, cmd);
                pack.createStartObj();
                if (pack.getSettingList() != null) {
                    startObj = pack;
                } else {
                    // A pack with no setting list stops the panel from being opened at all.
                    goHead = false;
                }
            }
        }
        if (goHead) {
            MainFrame.getMainFrame().activePanelByPath(finalPath, -1, startObj);
        }
        Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        MainFrame.getMainFrame().setCursor(normalCursor);

    }

    /**
     * Opens a panel by a fixed two-level navigation path, its levels separated by a semicolon,
     * with a wait cursor around the call; the four methods after it follow the same pattern.
     */
    public void doProduct(ActionEvent evt) {
        Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
        MainFrame.getMainFrame().setCursor(hourglassCursor);
        MainFrame.getMainFrame().activePanelByPath("基础资料;商品资料", -1, null);
        Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        MainFrame.getMainFrame().setCursor(normalCursor);
    }

    public void doInbound(ActionEvent evt) {
        Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
        MainFrame.getMainFrame().setCursor(hourglassCursor);
        MainFrame.getMainFrame().activePanelByPath("采购业务;进货入仓", -1, null);
        Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        MainFrame.getMainFrame().setCursor(normalCursor);
    }

    public void doSale(ActionEvent evt) {
        Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
        MainFrame.getMainFrame().setCursor(hourglassCursor);
        MainFrame.getMainFrame().activePanelByPath("销售业务;前台零售", -1, null);
        Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        MainFrame.getMainFrame().setCursor(normalCursor);
    }

    public void doStock(ActionEvent evt) {
        Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
        MainFrame.getMainFrame().setCursor(hourglassCursor);
        MainFrame.getMainFrame().activePanelByPath("库存管理;库存管理", -1, null);
        Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        MainFrame.getMainFrame().setCursor(normalCursor);
    }

    public void doDailyReport(ActionEvent evt) {
        Cursor hourglassCursor = new Cursor(Cursor.WAIT_CURSOR);
        MainFrame.getMainFrame().setCursor(hourglassCursor);
        MainFrame.getMainFrame().activePanelByPath("财务管理;销售日报", -1, null);
        Cursor normalCursor = new Cursor(Cursor.DEFAULT_CURSOR);
        MainFrame.getMainFrame().setCursor(normalCursor);
    }

    public void doExit(ActionEvent evt) {
        // The frame is disposed only when doBeforeExit returns true, which lets that check cancel
        // the exit.
        if (MainFrame.getMainFrame().doBeforeExit()) {
            MainFrame.getMainFrame().dispose();
        }
    }

    public void doSystemSetting(ActionEvent evt) {
        new SystemSetupDialog();
    }

    public void doBranchSetting(ActionEvent evt) {
        // Only the headquarters unit may rename branches; any other unit gets a message instead of
        // the dialog.
        boolean head = UnitInfoUtil.isThisHeadQuarter();
        if (head) {
            new UnitNameListDlg("您可以在这里修改分店的名称。", true);
        } else {
            JOptionPane.showMessageDialog(MainFrame.getMainFrame(), "对不起，只有总店才可以使用本功能。");
        }

    }

    public void doRelogin(ActionEvent evt) {
        MainFrame.getMainFrame().relogin();
    }

    /**
     * Steps: pick a .license file, read its text, read the digest bytes from the .MD5 file beside
     * it, compare them, then decrypt the text and save what it holds.
     */
    public void doRegister(ActionEvent evt) {
        try {
            File file = null;
            JFileChooser fc = new JFileChooser();
            fc.setFileFilter(new ImageFilter());
            int returnVal = fc.showOpenDialog(MainFrame.getMainFrame());
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                file = fc.getSelectedFile();
                String content = readStream(new FileInputStream(file));

                // the digest is read from the .MD5 file next to the license file
                File digestFile = new File(file.getAbsolutePath().replaceAll(".license",
                        ".MD5"));
                // The digest file name above comes from replaceAll, which takes a regular
                // expression, so any character followed by license is replaced everywhere in the
                // path; for /keys/shop.license the result is /keys/shop.MD5.
                FileInputStream stream = new FileInputStream(digestFile);
                // The whole digest file is read with one read call into a buffer sized by
                // available().
                int size = stream.available();
                byte[] digest = new byte[size];
                stream.read(digest);

                boolean result = checkDigest(content, digest);

                // This failure message is the default; it is replaced with the success message
                // only when the digest matches.
                String msg = "软件许可文件被损坏!!!";

                String str = ClassPathChecker.decrypt(content);
                Properties prop = new Properties();
                prop.load(new ByteArrayInputStream(str.getBytes("UTF-8")));
                // The DNS property is saved as REGISTRATION_NAME before the digest result is
                // checked, so it is stored even when the check fails.
                String dns = prop.getProperty("DNS");
                if (dns != null && dns.trim().length() > 0) {
                    UnitInfoUtil.setResourceToDBbyID(dns.trim(), "REGISTRATION_NAME");
                }

                if (result) {
                    if (content != null && content.trim().length() > 0) {
                        // On a match, the unit name and IP are saved, and the whole encrypted text
                        // is stored under CLASS_PATH_RESOURCE_ID.
                        saveUnitName(content);
                        UnitInfoUtil.setResourceToDBbyID(content, "CLASS_PATH_RESOURCE_ID");
                    }
                    msg = "注册成功!!!";
                }
                OptionPane.showMessageBox(MainFrame.getMainFrame(), msg, 1, -1);

                if (result && content != null && content.trim().length() > 0) {
                    // When the data source is running, the unit name is saved again and the unit
                    // name list dialog opens.
                    if (com.fenronor.swing.core.datasource.DataSourceFactory.isRuning()) {
                        saveUnitName(content);
                        new UnitNameListDlg("单位名称列表,请看本店名称是否正确。", false);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Scans the decrypted text line by line. A line containing UNIT_NAME or IP gives the text
     * after the first '=' following that key, and later lines override earlier ones. For
     * UNIT_NAME=Shop1 the name is Shop1; with no '=', indexOf returns -1, which makes the whole
     * line the value. IP is matched anywhere in a line, so any line containing those two letters
     * sets the IP value.
     */
    private void saveUnitName(String config) {
        String str = ClassPathChecker.decrypt(config);

        StringReader stringReader = new StringReader(str);
        BufferedReader reader = new BufferedReader(stringReader);

        String line = null;
        boolean firstTime = true;
        String unitName = null;
        String ip = null;
        // firstTime forces the first read; once readLine returns null, continue goes back to this
        // test, which then ends the loop.
        while (line != null || firstTime) {
            firstTime = false;
            try {
                line = reader.readLine();
                if (line == null) {
                    continue;
                }
                int index = line.indexOf("UNIT_NAME");
                if (index >= 0) {
                    int index2 = line.indexOf('=', index + 1);
                    unitName = line.substring(index2 + 1);
                }
                int index1 = line.indexOf("IP");
                if (index1 >= 0) {
                    int index2 = line.indexOf('=', index1 + 1);
                    ip = line.substring(index2 + 1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        IDataSourceManager db = DataSourceFactory.getUserSourceManager();
        // Only non-blank values are written, and they are trimmed first.
        if (unitName != null && unitName.trim().length() > 0) {
            db.setThisUnitName(unitName.trim());
        }
        if (ip != null && ip.trim().length() > 0) {
            db.registerInfo(ip.trim());
        }
    }

    public void doShowBar(ActionEvent evt) {
        MainFrame.getMainFrame().setMainToolBarVisible(true);
    }

    public void doHideBar(ActionEvent evt) {
        MainFrame.getMainFrame().setMainToolBarVisible(false);
    }

    public void doTile(ActionEvent evt) {
        DesktopMediator mediator = MainFrame.getMainFrame().getDesktopMediator();
        mediator.tileInternalFrames();
        // Tiling turns auto-tile on, and cascading below turns it off.
        mediator.setAutoTile(true);
    }

    public void doCascade(ActionEvent evt) {
        DesktopMediator mediator = MainFrame.getMainFrame().getDesktopMediator();
        mediator.cascadeInternalFrames();
        mediator.setAutoTile(false);
    }

    public void doGoHelp(ActionEvent evt) {
        String path = System.getProperty("user.dir");
        // The help file is looked up in the working directory given by user.dir.
        path += "/" + "帮助文件.htm";
        try {
            new OpenBrowser(new File(path));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void doProfile(ActionEvent evt) {
        ProfileDlg dlg = new ProfileDlg();
        dlg.showProfileDialog(true);
    }

    public void doVisitWWW(ActionEvent evt) {
    }

    public void doContactUS(ActionEvent evt) {

        new ImageDialog(ResourceUtil.getIcon("system/Contact_us.png"), "与我们联系", null, null);
    }

    public void doAbout(ActionEvent evt) {
        String link = null;
        try {
            Properties resourceMap = new Properties();
            // If the link file can't be read, the stack trace is printed and the dialog still
            // opens with a null link.
            InputStream in2 = new FileInputStream("data_config/buyLink.properites");
            resourceMap.load(in2);
            link = resourceMap.getProperty("link");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The machine code label comes from SystemInfo's hard disk ID.
        String diskID = "机器码:"+new SystemInfo().getHDiskID();
        new ImageDialog(ResourceUtil.getIcon("system/About.png"), "关于i-SALE", diskID, link);
    }

    // //////////////////// stockcount /////////////////////////////////////
    public void doStockSnap(ActionEvent evt) {
        new StockSnapListDlg(null, StockSnapListDlg.STARTUP_FROM_SYSSETTING);
    }

    public void doStockCountExport(ActionEvent evt) {
        ProCategorySelectDlg dialog =
                new ProCategorySelectDlg();
        boolean isContinued = dialog.isContinued();
        // The export dialog opens only if the category dialog says to continue, and it uses the
        // categories selected there.
        if (isContinued) {
            new StockFileExportDlg(dialog.getSelectedList());
        }
    }

    /**
     * Accepts directories and files whose text after the last dot is exactly license,
     * case-sensitive. A name with no dot is compared whole, because lastIndexOf gives -1 and
     * substring then starts at 0. So shop.license passes and shop.LICENSE does not.
     */
    private class ImageFilter extends FileFilter {
        // Accept all directories and all .license files.
        public boolean accept(File f) {
            if (f.isDirectory()) {
                return true;
            }

            String fileName = f.getName();
            int index = fileName.lastIndexOf('.');
            String extension = fileName.substring(index + 1);
            if (extension != null) {
                if (extension.equals("license")) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        // The description of this filter
        public String getDescription() {
            return "license";
        }
    }

    /**
     * Reads as many bytes as available() reports, in one read call, and decodes them with the
     * platform default charset.
     */
    private String readStream(InputStream in) {
        try {
            int length = in.available();
            byte[] bytes = new byte[length];
            in.read(bytes);
            return new String(bytes);
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The two digests must have the same length and equal bytes at each position; any difference
     * returns false.
     */
    private boolean checkDigest(String msgIn, byte[] expectedDigest) {
        byte[] digest = ClassPathChecker.getDigest(msgIn);
        int len1 = digest.length;
        int len2 = expectedDigest.length;
        if (len1 == len2) {
            for (int i = 0; i < len1; i++) {
                byte expectedByte = expectedDigest[i];
                byte actualByte = digest[i];
                if (expectedByte != actualByte) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * 小票设计
     *
     * @param evt
     */
    public void doReceiptDesign(ActionEvent evt) {
        // Receipt design needs the user's permission entry for it; without it, a message is shown
        // and nothing opens.
        if (!UserRightConfigFactory.getUserRightConfig().isAllowed("设计小票")) {
            OptionPane.showMessageBox(MainFrame.getMainFrame(), "对不起，您没有设计小票的权限", JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
            return;
        }
        BillPanel billPanel = new BillPanel(false, false);
        // The bill panel is passed as its own frame before run is called.
        billPanel.setPanelFrame(billPanel);
        try {
            billPanel.run(new Object());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 条码设计
     *
     * @param evt
     */
    public void doBarcodeDesign(ActionEvent evt) {
        try {

            NorviroBarcode tabPanel = new NorviroBarcode();
            tabPanel.run(new Boolean(false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void doImExport(ActionEvent evt) {
        TabbedPane tabPanel = new TabbedPane(false, false);
        try {
            // run is called only when the tabbed pane reports that it was set up successfully.
            if(tabPanel.isSuccessful()) {
            	tabPanel.run(new Object());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void doShowPop(ActionEvent evt){
    	PluginPanelOrder3.showQuantityTotalPopup();
    }

    public void doExportConfig(ActionEvent evt){
    	new ExportConfigDlg();
    }

}
