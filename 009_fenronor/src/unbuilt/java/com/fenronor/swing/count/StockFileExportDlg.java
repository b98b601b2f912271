/*
 * Drives the second step of a stock-count export: it loads the products of the chosen categories,
 * lets the user pick a target directory, then writes a text file through TextBuilder. The
 * constructor builds the table and path panel, then starts a background thread that queries
 * ProductDataView rows into productList and fills the table on the event thread. Confirming opens
 * ExportProgressDlg, which reads the outer pathField and productList. Its writer thread strips
 * every product whose barcode is shared, keeps those in removeList, writes the rest and reports
 * both counts. A directory must be chosen before confirming.
 */
package com.fenronor.swing.count;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.util.ResourceUtil;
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
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class StockFileExportDlg extends SizeSavedDlg{

    private static final long serialVersionUID = 1L;
    /**
     * Filled by the loader thread and later pruned in place by removeDuplicateProducts, so after
     * export it holds only products with unique barcodes.
     */
    protected List productList;

    protected List removeList; //保存有条码重复的商品

    private JTextField pathField;

    /**
     * Category names chosen in the previous step; null or empty means no filter, so every product
     * is loaded.
     */
    private List categoryList;
    private SimpleProgressBuilder progressBuilder;
    /**
     * 导出选择的商品条码列表文件
     * 创建一个向导形式的界面，显示需要导出的商品列表，
     * 并选择文件导出路径
     */
    public StockFileExportDlg(List cates) {
        super();
        try {
            this.setTitle("导出盘点机文件向导");
            categoryList= cates;
            m_initWidth = 671;
            m_initHeight = 438;
            JPanel mainPanel = new JPanel(
                    new FormLayout("p:grow",
                                   "5dlu,p,3dlu,fill:p:grow,3dlu,p,5dlu"));
            CellConstraints cellConstraints = new CellConstraints();
            JLabel infoLabel = new JLabel("正在完成导出文件向导");
            infoLabel.setFont(ResourceUtil.getFont());
            mainPanel.add(infoLabel,cellConstraints.xy(1,2));
            mainPanel.add(this.createProductListPanel(), cellConstraints.xy(1, 4));
            mainPanel.add(this.buildBtnPanel(), cellConstraints.xy(1, 6));
            setContentPane(mainPanel);
            registerShortCut();
            ResourceUtil.moveWindowToCenter(this);

            //加载数据
            loadProductsAsync();
            this.setVisible(true);
        }
        catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    protected void processButton(String command) {
        // Only the confirm command exports, and it refuses a blank path, keeping this dialog open.
        // The progress dialog is created before this one is disposed, and it still reads pathField
        // and productList from this object afterwards.
        if("确定(F3)".equals(command)){
            if (this.pathField.getText() == null ||
                this.pathField.getText().trim().length() <= 0) {
                JOptionPane.showMessageDialog(this, "请选择数据文件的保存目录!");
                return;
            }
            new ExportProgressDlg();
            this.dispose();
        }
        else {
            this.dispose();
        }
    }

    private void loadProductsAsync(){
        progressBuilder = new SimpleProgressBuilder(this,"盘点单向导");

        // The query runs off the event thread. Both UI steps are posted with invokeLater from this
        // same thread, so the event queue runs showDialog before complete.
        Thread thread = new Thread(){
            public void run(){
                //first launch a progress diag
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                       progressBuilder.showDialog();
                    }
                });

                //construct query string
                String queryStr = " from ProductDataView o ";
                String whereCondition = "";
                // Builds an IN list: each name is quoted with inner quotes doubled and followed by
                // a comma, and the last comma is cut off. For example, a and b'c give where
                // o.productCategory in ('a','b''c').
                if (categoryList != null && categoryList.size() > 0) {
                    Iterator iter = categoryList.iterator();
                    while (iter.hasNext()) {
                        // 单引号转义，避免破坏查询语句
                        String category = "'" + ((String) iter.next()).replace("'", "''") + "',";
                        whereCondition = whereCondition + category;
                    }

                    // This local shadows the categoryList field only inside this block.
                    String categoryList = whereCondition.substring(0,
                            whereCondition.length() - 1);

                    whereCondition = "where o.productCategory in (" +
                            categoryList + ")";
                }
                queryStr = queryStr + whereCondition;
                // If the query throws, productList keeps its previous value and the error is only
                // logged.
                try {
                    productList = m_dataManager.universalQuery(queryStr,
                            null);
                }
                catch (Exception ex) {
                    m_logger.error(ResourceUtil.printExceptionStack(ex));
                }

                //update ui
                SwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                       progressBuilder.complete();
                       // The table is filled inside invokeLater because Swing components must be
                       // updated from the event dispatch thread.
                       m_storeTable.insertList(productList,false);
                    }
                });
            }
        };

        thread.start();
    }

    /**
     * 创建商品列表面板
     *
     * @return JPanel
     */
    private JPanel createProductListPanel() throws Exception{
        // Label on row 2, product table on row 4 growing from a 60dlu minimum, path chooser on row
        // 6.
        JPanel datePanel = new JPanel(new FormLayout(
                "3dlu,fill:p:grow,3dlu", "3dlu,p,2dlu,fill:60dlu:grow,2dlu,p,3dlu"));
        CellConstraints cellConstraints = new CellConstraints();
        JLabel mainlabel = new JLabel("商品列表");
        mainlabel.setFont(ResourceUtil.getFont());
        datePanel.add(mainlabel,cellConstraints.xy(2,2));
        datePanel.add(this.buildStoreTable("PRODUCT_LIST_TABLE",true,
            null, false), cellConstraints.xy(2,4));

        datePanel.add(createPathPanel(),cellConstraints.xy(2,6));
        return datePanel;
    }

    private JPanel createPathPanel(){
        JPanel panel = new JPanel();
        JLabel pathLabel = new JLabel("保存路径：");
        pathLabel.setFont(ResourceUtil.getFont());
        // Not editable, so the only way to set a path is the Browse chooser below; the field is
        // created here, during construction, before processButton can read it.
        pathField = new JTextField(30);
        pathField.setEditable(false);
        JButton chooseButton = new JButton("浏览");
        chooseButton.setFont(ResourceUtil.getFont());
        chooseButton.setActionCommand("aimbrowser");
        chooseButton.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                if(e.getActionCommand().equals("aimbrowser")){
                    JFileChooser fc = new JFileChooser();
                    // Directories only; ExportProgressDlg appends the fixed export file name
                    // later. Cancelling the chooser leaves the previous path.
                    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    int returnVal = fc.showSaveDialog(StockFileExportDlg.this);
                    if (returnVal == JFileChooser.APPROVE_OPTION) {
                        String path = fc.getSelectedFile().getPath();
                        pathField.setText(path);
                    }
                }
            }
        });
        panel.setLayout(new FlowLayout(FlowLayout.LEFT));
        panel.add(pathLabel);
        panel.add(pathField);
        panel.add(chooseButton);
        return panel;
    }

    /**
     * Works in two passes. The first records in barMap the first product seen per barcode and
     * lists in removeId each barcode seen again. The second puts every product with a listed
     * barcode, the first occurrence included, into removeList. For example, barcodes A, B, A leave
     * only B in productList and both A rows in removeList. HashMap accepts a null key, so two or
     * more products with a null barcode are removed the same way, while a single one stays.
     */
    private void removeDuplicateProducts(){
        //去掉条码重复的商品对象
        removeList= new ArrayList();
        List removeId = new ArrayList();
        Iterator iter = productList.iterator();
        Map barMap= new HashMap();
        while (iter.hasNext()) {
            ProductDataView proModel = (ProductDataView) iter.next();
            if(barMap.get(proModel.getBarCode())==null)
                barMap.put(proModel.getBarCode(),proModel);
            else
            if(!removeId.contains(proModel.getBarCode()))
                removeId.add(proModel.getBarCode());
        }
        for(int loop =0;loop<productList.size();loop++){
             ProductDataView proModel =
                     (ProductDataView) productList.get(loop);
            if(removeId.contains(proModel.getBarCode()))
                removeList.add(proModel);
        }
        // productList is modified in place, so anything holding the same list sees the pruned
        // version.
        this.productList.removeAll(removeList);
    }

    /**
     * Progress window for the export. It reads productList, removeList and pathField from the
     * enclosing dialog, while m_storeTable, m_buttonList and m_logger in its body resolve to its
     * own inherited members.
     */
    private class ExportProgressDlg extends SizeSavedDlg{
        private static final long serialVersionUID = 1L;
        private JProgressBar progressBar = new JProgressBar();
        private JTextArea messageArea = new JTextArea();
        private final String exportFileName ="盘点导出.txt";
        /**
         * ExportProgressDlg
         */
        public ExportProgressDlg() {
            super();
            try {
                this.setTitle("正在执行");
                m_initWidth = 671;
                m_initHeight = 438;
                JPanel mainPanel = new JPanel(new FormLayout(
                        "5dlu,fill:p:grow,5dlu",
                        "3dlu,p,2dlu,p,2dlu,p,2dlu,fill:p:grow(0.3),3dlu,p,3dlu,fill:50dlu:grow(0.7),3dlu,p,3dlu"));
                CellConstraints cellConstraints = new CellConstraints();
                JLabel label1 = new JLabel("进度");
                JLabel label2 = new JLabel("信息");
                JLabel label3 =new JLabel("重码商品");
                label1.setFont(ResourceUtil.getFont());
                label2.setFont(ResourceUtil.getFont());
                label3.setFont(ResourceUtil.getFont());
                messageArea.setFont(ResourceUtil.getFont());
                mainPanel.add(label1,cellConstraints.xy(2,2));
                mainPanel.add(label2, cellConstraints.xy(2, 6));
                mainPanel.add(progressBar, cellConstraints.xy(2, 4));
                JScrollPane sp = new JScrollPane(messageArea);
                sp.setVerticalScrollBarPolicy(JScrollPane.
                                              VERTICAL_SCROLLBAR_ALWAYS);
                sp.setHorizontalScrollBarPolicy(JScrollPane.
                                                HORIZONTAL_SCROLLBAR_ALWAYS);

                sp.setPreferredSize(new Dimension(524, 80));
                messageArea.setEditable(false); // 设置为只读
                messageArea.setLineWrap(true); // 设置自动换行
                messageArea.setWrapStyleWord(true); // 设置单词边界为转折
                mainPanel.add(sp, cellConstraints.xy(2, 8));
                mainPanel.add(label3,cellConstraints.xy(2, 10));
                mainPanel.add(buildStoreTable("PRODUCT_LIST_TABLE",true, null, false),cellConstraints.xy(2, 12));
                // Only a Finish button with no shortcut; processButton ignores any other command.
                m_buttonList.clear();
                m_buttonList.add(new ButtonBean("完成", ""));
                mainPanel.add(this.buildBtnPanel(), cellConstraints.xy(2, 14));
                setContentPane(mainPanel);

                ResourceUtil.moveWindowToCenter(this);
                this.setVisible(true);
            }
            catch (Exception ex) {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
        }

        protected void processButton(String command) {
            if("完成".equals(command)){
                this.dispose();
            }
        }

        /**
         * Runs the export when the window opens. An existing file triggers a confirmation, and any
         * answer other than 0 returns without writing, leaving the dialog open with an idle
         * progress bar.
         */
        protected void onWindowOpened(){
            // The chosen directory is joined with a forward slash and exportFileName.
            File dataFile = new File(StockFileExportDlg.this.pathField.getText() +
                                  "/" + exportFileName);

            if (dataFile.exists()) {
                if (OptionPane.showMessageBox(null,
                                              "在您选择的目录下" +
                                              dataFile.getName() +
                                              "已经存在了，您要覆盖旧的文件吗？",
                                              1,
                                              0) !=
                    0) {
                          return;
                    }
            }

            // Nothing is written for a null or empty list; only a message is shown.
            if(null ==productList || productList.size()==0){
                this.messageArea.setText("没有可以导出的数据");
            }
            else{
                // Indeterminate because the writer reports no progress; it is switched to a full
                // bar when the thread finishes.
                this.progressBar.setIndeterminate(true);
                Thread writerThread = new ExportWriterThread(dataFile);
                writerThread.start();
            }
        }

        private class ExportWriterThread extends Thread{
            private File file=null;
            private boolean success = false;

            public ExportWriterThread(File dataFile){
                super();
                file = dataFile;
            }

            /**
             * Deduplication runs here on the writer thread, before writing, so the file gets only
             * products with unique barcodes.
             */
            public void run(){
                //去掉条码重复的商品对象
                removeDuplicateProducts();

                TextBuilder builder = new TextBuilder();
                // success is assigned before the invokeLater call, so the posted runnable reads
                // the final value.
                success= builder.writeToFile(file, productList);
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (!success) {
                            messageArea.setText("文件导出操作出错，详细信息请看日志");
                        }
                        else {
                            StringBuffer sb = new StringBuffer();
                            // The total is the kept count plus the removed count: for 10 loaded
                            // products of which 2 share a barcode, this reports 10 exported, 8
                            // succeeded and 2 failed.
                            int productNum =productList.size()+removeList.size();
                            sb.append("导出" + productNum +"种商品" + "到文件" + exportFileName +
                                                             "\n");
                            sb.append("成功:导出" + productList.size() + "种商品到文件\n");
                            sb.append("失败:共有" + removeList.size() + "种商品的条码产生重复或为空\n");
                            if(removeList!=null && removeList.size()>0){
                                // Duplicates are listed in this progress dialog's own table.
                                m_storeTable.insertList(removeList,false);
                            }
                            messageArea.setText(sb.toString());
                        }
                        // Runs for both outcomes, so the bar stops spinning and shows full whether
                        // or not the write succeeded.
                        progressBar.setIndeterminate(false);
                        progressBar.setValue(100);
                    }
                });
            }
        }
    }
}
