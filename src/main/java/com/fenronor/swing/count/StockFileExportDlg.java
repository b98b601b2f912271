/*
 * Loads the products of the chosen categories on a background thread, shows them in a table, and
 * lets the user pick an output directory through a directory-only file chooser. Confirming opens
 * the inner execution dialog. When that dialog's window opens, it may ask before overwriting the
 * fixed output file, then on another thread removes every product whose bar code occurs more than
 * once and writes the rest with TextBuilder. The outer fields productList and removeList are
 * shared by both dialogs and both worker threads, and the execution dialog reads the directory
 * from m_aimtextfield.
 */
package com.fenronor.swing.count;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.util.SimpleProgressBuilder;
import com.fenronor.swing.count.model.TextBuilder;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/**
 * @description 用于处理盘点文件导出数据向导。
 */
public class StockFileExportDlg extends com.fenronor.swing.core.ui.dialog.SizeSavedDlg {
    private static final long serialVersionUID = 1L;
    /**
     * the product list which will be exported
     */
    protected List productList;

    /**
     * Products dropped by filterRepeatBarCode; rebuilt on each call and null until the first call.
     */
    protected List removeList;

    /**
     * Not editable, so its text only changes through the browse button; processButton and
     * onWindowOpened both read it.
     */
    private javax.swing.JTextField m_aimtextfield;

    /** 选择的商品所属类别影射List */
    private List proCategoryList;
    
    /**
     * Created before the load thread starts, so the field is set before either task posted to the
     * event thread reads it.
     */
    private SimpleProgressBuilder builder;

    /**
     * 初始化盘点数据导出向导
     * 
     * @param proCategoryList
     *            选择的商品类别列表
     */
    public StockFileExportDlg(List proCategoryList) {
        try {
            setTitle("导出盘点机文件向导");
            this.proCategoryList = proCategoryList;
            m_initWidth = 671;
            m_initHeight = 438;
            
            JPanel contentPanel = new JPanel(new FormLayout("p:grow", "5dlu,p,3dlu,fill:p:grow,3dlu,p,5dlu"));

            CellConstraints cc = new CellConstraints();

            JLabel headLabel = new JLabel("正在完成导出文件向导");
            headLabel.setFont(com.fenronor.swing.common.util.ResourceUtil.getFont());

            contentPanel.add(headLabel, cc.xy(1, 2));
            contentPanel.add(createMainPanel(), cc.xy(1, 4));
            contentPanel.add(buildBtnPanel(), cc.xy(1, 6));

            setContentPane(contentPanel);
            registerShortCut();
            com.fenronor.swing.common.util.ResourceUtil.moveWindowToCenter(this);
            // The load starts before setVisible, so the query can run while the dialog is
            // appearing.
            runLongTask();
            setVisible(true);
        }
        catch (Exception ex) {
            // A failure anywhere in construction is only logged, and the dialog may then never be
            // shown.
            m_logger.error(com.fenronor.swing.common.util.ResourceUtil.printExceptionStack(ex));
        }
    }

    /**
     * The confirm command needs a non-blank directory before it opens the execution dialog; every
     * other command simply closes this wizard.
     */
    protected void processButton(String cmd) {
        if ("确定(F3)".equals(cmd)) {
            if (m_aimtextfield.getText() == null || m_aimtextfield.getText().trim().length() <= 0) {
                String msg = "请选择数据文件的保存目录!";
                javax.swing.JOptionPane.showMessageDialog(this, msg);
                return;
            }
            // to the exportEXEC dialog.
            new StockFileExportExecDlg();

            // The wizard is disposed once the execution dialog's constructor has returned.
            dispose();
        }
        else {
            dispose();
        }
    }

    /**
     * run long time task in new thread.
     */
    private void runLongTask() {
        builder = new SimpleProgressBuilder(this, "盘点单向导");

        new Thread() {
            public void run() {
                // show the progress dialog.
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	builder.showDialog();
                    }
                });

                // Without categories no where clause is appended, so every ProductDataView row is
                // selected.
                String query = " from ProductDataView o ";
                String inQuery = "";
                // For categories A and B'C the loop builds 'A','B''C', then the trailing comma is
                // cut and the text becomes where o.productCategory in ('A','B''C').
                if (proCategoryList != null && proCategoryList.size() > 0) {
                    Iterator iter = proCategoryList.iterator();
                    while (iter.hasNext()) {
                        // escape quotes so a category name cannot break out of the literal
                        inQuery += "'" + String.valueOf((java.lang.String) iter.next()).replace("'", "''") + "',";
                    }

                    // Safe only because the list is known to be non-empty here, so at least one
                    // trailing comma exists.
                    inQuery = inQuery.substring(0, inQuery.length() - 1);
                    inQuery = "where o.productCategory in (" + inQuery + ")";
                }

                // The base query ends with a space, so the appended where clause stays separated
                // from the alias.
                query += inQuery;

                // A query failure is only logged, and productList keeps its earlier value, null on
                // the first load.
                try {
                    productList = m_dataManager.universalQuery(query, null);
                }
                catch (Exception ex) {
                    m_logger.error(com.fenronor.swing.common.util.ResourceUtil.printExceptionStack(ex));
                }

                // close the progress dialog.
                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                    	// Closing the progress dialog and filling the table both run on the event
                    	// thread after the query has finished.
                    	builder.complete();
                        // set the product list table.
                        m_storeTable.insertList(productList, false);
                    }
                });

            } // end run
        }.start();
    }

    /**
     * create the main panel to show data.
     * 
     * @return
     * @throws Exception
     */
    private JPanel createMainPanel() throws Exception {
        // The table row grows with the window but never shrinks below 60dlu.
        JPanel mainPanel = new JPanel(new FormLayout("3dlu,fill:p:grow,3dlu", "3dlu,p,2dlu,fill:60dlu:grow,2dlu,p,3dlu"));
        CellConstraints cc = new CellConstraints();
        
        JLabel prodListLabel = new JLabel("商品列表");
        prodListLabel.setFont(com.fenronor.swing.common.util.ResourceUtil.getFont());
        mainPanel.add(prodListLabel, cc.xy(2, 2));
        mainPanel.add(buildStoreTable("PRODUCT_LIST_TABLE", true, null, false), 
        		cc.xy(2, 4));
        mainPanel.add(createAimPanel(), cc.xy(2, 6));
        
        return mainPanel;
    }

    private JPanel createAimPanel() {
        JPanel aimpanel = new JPanel();
        JLabel aimlabel = new JLabel("保存路径：");
        aimlabel.setFont(com.fenronor.swing.common.util.ResourceUtil.getFont());
        m_aimtextfield = new JTextField(30);
        m_aimtextfield.setEditable(false);

        JButton aimbrowser = new JButton("浏览");
        aimbrowser.setFont(com.fenronor.swing.common.util.ResourceUtil.getFont());
        aimbrowser.setActionCommand("aimbrowser");
        aimbrowser.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals("aimbrowser")) {
                    JFileChooser fDialog = new JFileChooser();
                    // set the only directorys selection chooser.
                    fDialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    // Cancelling the chooser leaves the previously chosen path unchanged.
                    int result = fDialog.showSaveDialog(StockFileExportDlg.this);
                    if (result == JFileChooser.APPROVE_OPTION) {
                        String path = fDialog.getSelectedFile().getPath();
                        m_aimtextfield.setText(path);
                    }
                }
            }
        });

        aimpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
        aimpanel.add(aimlabel);
        aimpanel.add(m_aimtextfield);
        aimpanel.add(aimbrowser);

        return aimpanel;
    }

    /**
     * filter the products whose barCode is duplicated.
     */
    private void filterRepeatBarCode() {
        // Two passes: the first finds each bar code seen more than once, the second collects every
        // product carrying such a code. For bar codes X, Y, X, Z, X all three X products are
        // removed and only Y and Z remain, so the first copy of a duplicated code is not kept.
        removeList = new ArrayList();
        // save the bar code text which has more than once in it .
        List duplicatedBarcodes = new ArrayList();

        // Requires productList to be non-null; onWindowOpened checks this before starting the
        // thread that calls here.
        Iterator iter = productList.iterator();
        Map filterMap = new HashMap();
        // to find the duplicate bar code, and put them into the duplicated list.
        while (iter.hasNext()) {
            ProductDataView data = (ProductDataView) iter.next();
            // HashMap accepts a null key, so one product without a bar code is kept, while two
            // such products put null into the duplicate list and both are removed.
            if (filterMap.get(data.getBarCode()) == null) {
                filterMap.put(data.getBarCode(), data);
            }
            else {
                if (duplicatedBarcodes.contains(data.getBarCode())) {
                    continue;
                }
                else {
                    duplicatedBarcodes.add(data.getBarCode());
                }
            }
        } // end while

        // set the removeList contents.
        for (int i = 0; i < productList.size(); i++) {
            ProductDataView data = (ProductDataView) productList.get(i);
            if (duplicatedBarcodes.contains(data.getBarCode())) {
                removeList.add(data);
            }
        }

        // remove the duplicated products from the original list.
        productList.removeAll(removeList);
    }

    /**
     * the exec dialog, this calss just for the Wizard.
     */
    private class StockFileExportExecDlg extends SizeSavedDlg {
        private static final long serialVersionUID = 1L;
        
        private javax.swing.JProgressBar m_progressControl = new javax.swing.JProgressBar();

        private javax.swing.JTextArea m_infoControl = new javax.swing.JTextArea();

        /**
         * Fixed file name in the chosen directory; an existing file is overwritten only after the
         * user agrees.
         */
        private final String m_outputFileName = "盘点导出.txt";

        public StockFileExportExecDlg() {
            try {
                setTitle("正在执行");
                m_initWidth = 671;
                m_initHeight = 438;
                // Extra height is split between the info area and the duplicate table in the ratio
                // 0.3 to 0.7.
                JPanel panel = new JPanel(new FormLayout("5dlu,fill:p:grow,5dlu",
                        "3dlu,p,2dlu,p,2dlu,p,2dlu,fill:p:grow(0.3),3dlu,p,3dlu,fill:50dlu:grow(0.7),3dlu,p,3dlu"));
                CellConstraints cc = new CellConstraints();
                
                JLabel progressLabel = new JLabel("进度");
                JLabel infoLabel = new JLabel("信息");
                JLabel duplicateLabel = new JLabel("重码商品");
                progressLabel.setFont(com.fenronor.swing.common.util.ResourceUtil.getFont());
                infoLabel.setFont(com.fenronor.swing.common.util.ResourceUtil.getFont());
                duplicateLabel.setFont(com.fenronor.swing.common.util.ResourceUtil.getFont());
                m_infoControl.setFont(com.fenronor.swing.common.util.ResourceUtil.getFont());

                panel.add(progressLabel, cc.xy(2, 2));
                panel.add(infoLabel, cc.xy(2, 6));
                panel.add(m_progressControl, cc.xy(2, 4));

                JScrollPane scrollPane = new JScrollPane(m_infoControl);
                scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
                scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
                scrollPane.setPreferredSize(new Dimension(524, 80));
                m_infoControl.setEditable(false);
                m_infoControl.setLineWrap(true);
                m_infoControl.setWrapStyleWord(true);

                panel.add(scrollPane, cc.xy(2, 8));
                panel.add(duplicateLabel, cc.xy(2, 10));
                // This table becomes the inner dialog's own inherited m_storeTable, which is the
                // one that later receives removeList, separate from the wizard's table.
                panel.add(buildStoreTable("PRODUCT_LIST_TABLE", true, null, false), 
                		cc.xy(2, 12));
                // Clearing the inherited list first leaves the finish button as the only button in
                // the panel built next.
                m_buttonList.clear();
                m_buttonList.add(new ButtonBean("完成",""));
                panel.add(buildBtnPanel(), cc.xy(2, 14));

                setContentPane(panel);
                com.fenronor.swing.common.util.ResourceUtil.moveWindowToCenter(this);
                setVisible(true);
            }
            catch (Exception ex) {
                m_logger.error(com.fenronor.swing.common.util.ResourceUtil.printExceptionStack(ex));
            }
        }

        /**
         * Commands other than finish are ignored.
         */
        protected void processButton(String cmd) {
            if ("完成".equals(cmd)) {
                dispose();
            }
        }

        protected void onWindowOpened() {
            // The path is the chosen directory joined to the fixed file name with a slash.
            File outputFile = new File(m_aimtextfield.getText() + "/" + m_outputFileName);
            if (outputFile.exists()) {
                int opt = com.fenronor.swing.common.ui.OptionPane.showMessageBox(null, "在您选择的目录下"
                        + outputFile.getName() + "已经存在了，您要覆盖旧的文件吗？", JOptionPane.INFORMATION_MESSAGE,
                        JOptionPane.YES_NO_OPTION);
                // Any answer other than YES_OPTION cancels the export. The progress bar is then never
                // started.
                if (opt != JOptionPane.YES_OPTION) {
                    return;
                }
            }

            // Checked after the overwrite prompt, so an empty or never-loaded product list still
            // reaches this message.
            if (productList == null || productList.size() == 0) {
                m_infoControl.setText("没有可以导出的数据");
                return;
            }

            // Indeterminate until the worker posts its result back to the event thread.
            m_progressControl.setIndeterminate(true);

            // run in new thread
            new ProcessThread(outputFile).start();
        }

        /**
         * run in thread.
         * 
         */
        private class ProcessThread extends Thread {
            private java.io.File outputFile = null;

            /**
             * Written by the worker thread and read by the task it posts with invokeLater after
             * the write has finished.
             */
            private boolean success = false;

            public ProcessThread(java.io.File file) {
                outputFile = file;
            }

            public void run() {
                // Filtering runs on the worker thread, so removeList is rebuilt before the summary
                // reads it.
                filterRepeatBarCode();

                TextBuilder builder = new TextBuilder();
                // A false result makes the summary show only the error text pointing to the log.
                success = builder.writeToFile(outputFile, productList);

                javax.swing.SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (!success) {
                            m_infoControl.setText("文件导出操作出错，详细信息请看日志");
                        }
                        else {
                            StringBuffer outBuffer = new StringBuffer();
                            // Kept plus removed equals the loaded count; with 10 products of which
                            // 3 share one bar code, the total is 10, success 7 and failure 3.
                            int total = productList.size() + removeList.size();
                            outBuffer.append("导出" + total + "种商品到文件" + m_outputFileName + "\n");
                            outBuffer.append("成功:导出" + productList.size() + "种商品到文件\n");
                            outBuffer.append("失败:共有" + removeList.size() + "种商品的条码产生重复或为空\n");

                            // insert into the table panel.
                            if (removeList != null && removeList.size() > 0) {
                                m_storeTable.insertList(removeList, false);
                            }
                            m_infoControl.setText(outBuffer.toString());
                        }

                        // The bar stops in both outcomes and is set to 100, which is a
                        // JProgressBar's default maximum.
                        m_progressControl.setIndeterminate(false);
                        m_progressControl.setValue(100);
                    }
                });
            } // end run
        }
    }
}
