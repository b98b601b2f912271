/*
 * Runs a wizard dialog that loads a stock-count file chosen by the user, matches its rows against
 * product records and hands the result to a FileImportProcessor. Choosing a file starts a worker
 * thread. On it, TextBuilder parses the file, combine merges rows with the same barcode, and the
 * distinct barcodes are queried in batches. Each result row is flagged for repeated or unknown
 * barcodes, and the table is then refilled on the Swing event thread. The fields m_productList,
 * m_parseFail and m_errMessage carry the outcome from the worker to that refresh, and the finish
 * button passes the rows on only when none carries a state flag.
 */
package com.fenronor.swing.count;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.fenronor.swing.common.ui.control.common.PicturePanel;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.model.ProductDataView;
import com.fenronor.swing.core.ui.dialog.SizeSavedDlg;
import com.fenronor.swing.core.util.SimpleProgressBuilder;
import com.fenronor.swing.count.model.TextBuilder;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Relies on the button list, shortcut map, store table and logger inherited from SizeSavedDlg.
 */
public class StockFileImportDlg extends SizeSavedDlg {
	
	private static final long serialVersionUID = 1L;
	
	private String m_absFilepath;
	
	/**
	 * Rows shown after the last load; getProductsFromDB replaces it with a fresh list, then fills
	 * it with query results and unknown-barcode rows.
	 */
	private java.util.List m_productList = new ArrayList(); 
	
	private JTextField m_aimtextfield;
	
	/**
	 * Receives the table rows when the user finishes; set once in the constructor.
	 */
	private FileImportProcessor m_orderPanel;
	
	/**
	 * Set on the worker thread when parsing or querying fails, and reset on the event thread after
	 * the error is shown.
	 */
	private boolean m_parseFail = false;
	
	private String m_errMessage;
	
	private SimpleProgressBuilder m_builder;

	public StockFileImportDlg(FileImportProcessor pluginPanelOrder) {
		try {
			this.m_orderPanel = pluginPanelOrder;
			setTitle("导入盘点机文件向导");

			m_initWidth = 637;
			m_initHeight = 362;

			// The inherited list is cleared so only these four buttons are built. Each label is
			// also the command string checked in processButton, and the key "dummy" is how
			// runLongTask later finds the finish button in m_shortCutMap.
			m_buttonList.clear();
			
			m_buttonList.add(new ButtonBean("格式", ""));
			m_buttonList.add(new ButtonBean("删除", ""));
			m_buttonList.add(new ButtonBean("完成", "dummy"));
			m_buttonList.add(new ButtonBean("取消", ""));

			
			JPanel contentPanel = new JPanel(new FormLayout("p:grow",
					"5dlu,p,3dlu,fill:p:grow,3dlu,p,5dlu"));
			CellConstraints cc = new CellConstraints();

			contentPanel.add(createHeadPanel(), cc.xy(1, 2));
			contentPanel.add(createMainPanel(), cc.xy(1, 4));
			contentPanel.add(buildBtnPanel(), cc.xy(1, 6));

			setContentPane(contentPanel);

			ResourceUtil.moveWindowToCenter(this);
			setVisible(true);
		} catch (final Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
	}

	/**
	 * Dispatches on the button label; any command other than the three named ones, such as 取消,
	 * just closes the dialog.
	 */
	protected void processButton(String cmd) {
		if ("格式".equals(cmd)) {
			
			new PictureDlg(this);
		} else if ("删除".equals(cmd)) {
			java.util.List sels = this.m_storeTable.getSelectedRowList();
			if(sels == null || sels.size() == 0){
				String message = "请您选择要删除的记录";
				JOptionPane.showMessageDialog(this, message,"错误信息提示",JOptionPane.ERROR_MESSAGE);
			}else{
				this.m_storeTable.removeByList(sels);
			}
		} else if ("完成".equals(cmd)) {
			// Both repeated and unknown barcodes set a state, so one flagged row blocks the
			// import; for example, a single row marked 条码不存在 keeps the dialog open until it is
			// deleted.
			boolean hasDuplicate = false;
			java.util.List list = this.m_storeTable.getRowList();
			for(int i = 0;i < list.size();i++){
				ProductDataView view = (ProductDataView)list.get(i);
				if(view.getState() != null){
					hasDuplicate = true;
					break;
				}
			}
			if(hasDuplicate){
				String message = "您要导入的数据中存在错误,这可能会导致盘点的错误," +
						"请从表中删除错误的数据,然后再导入数据。";
				JOptionPane.showMessageDialog(this, message);
				return;
			}
			
			// The processor receives the list returned by the table, and only then does the dialog
			// close.
			this.m_orderPanel.processImportProduct(list);
			
			dispose();
		} else {
			dispose();
		}
	}
	
	private JPanel createHeadPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new GridLayout(1, 1));
		JLabel headLabel = new JLabel("正在完成导入文件向导");
		headLabel.setFont(ResourceUtil.getFont());
		panel.add(headLabel);
		return panel;
	}

	/**
	 * Places a separator, the title label, the product table, the path row and a closing separator
	 * in form rows 1, 3, 5, 7 and 9; only row 5 grows with the dialog.
	 */
	private JPanel createMainPanel() throws Exception {
		JPanel mainPanel = new JPanel();
		FormLayout formLayout = new FormLayout("3dlu,fill:p:grow,3dlu",
				"p,3dlu,p,2dlu,fill:60dlu:grow,2dlu,p,3dlu,p");
		mainPanel.setLayout(formLayout);
		CellConstraints cc = new CellConstraints();
		PanelBuilder panelBuilder = new PanelBuilder(mainPanel,formLayout);
		panelBuilder.addSeparator(null,cc.xyw(1, 1, 3));

		JLabel prodListLabel = new JLabel("商品列表");
		prodListLabel.setFont(ResourceUtil.getFont());
		mainPanel.add(prodListLabel, cc.xy(2, 3));
		
		mainPanel.add(this.buildStoreTable("PRODUCT_LIST_TABLE",true,null,false), cc.xy(2, 5));

		mainPanel.add(createAimPanel(), cc.xy(2, 7));
		
		panelBuilder.addSeparator(null,cc.xyw(1, 9, 3));

		return mainPanel;
	}
	
	private JPanel createAimPanel(){
		JPanel aimpanel = new JPanel();
		JLabel aimlabel = new JLabel("加载路径：");
		aimlabel.setFont(ResourceUtil.getFont());
		// Read-only, so the path can only be set through the browse button.
		m_aimtextfield = new JTextField(30);
		m_aimtextfield.setEditable(false);
		JButton aimbrowser = new JButton("浏览");
		aimbrowser.setFont(ResourceUtil.getFont());
		aimbrowser.setActionCommand("aimbrowser");
		aimbrowser.addActionListener(new MyAction());
		
		aimpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		aimpanel.add(aimlabel);
		aimpanel.add(m_aimtextfield);
		aimpanel.add(aimbrowser);
		return aimpanel;
	}
	
	/**
	 * 合并数据,若条码一致，则合并盘点数量
	 * @param list
	 * @return 以条码为键的数据表
	 */
	private Map combine(java.util.List list){
		// Keeps the first row seen for each barcode and adds later quantities onto it in place,
		// treating a null quantity as 0; for example, rows A:3, B:2, A:5 give A:8 and B:2.
		if(list != null && list.size() != 0){
			Map map = new HashMap(list.size());
			for(int i = 0;i < list.size();i++){
				ProductDataView data = (ProductDataView)list.get(i);
				String barCode = data.getBarCode();
				ProductDataView kept = (ProductDataView)map.get(barCode);
				if(kept == null){
					map.put(barCode,data);
				}else{
					
					int more = 0;
					if(data.getAmountInstock() != null){
						
						more = data.getAmountInstock().intValue();
					}
					
					int orig = 0;
					if(kept.getAmountInstock() != null){
						orig = kept.getAmountInstock().intValue();
					}
					
					kept.setAmountInstock(new Integer(orig + more));
				}
			}
			
			return map;
		}else{
			// An empty or null input gives an empty map, so getProductsFromDB skips the query and
			// leaves m_productList empty.
			return new HashMap();
		}
	}
	
	/**
	 * Runs on the worker thread; a parse error from TextBuilder sets the failure flag and message
	 * and returns before m_productList is replaced.
	 */
	private void getProductsFromDB(){
		TextBuilder builder = new TextBuilder();
		java.util.List list = builder.getDataList(this.m_absFilepath);
		if(builder.getCurrentErrMsg() != null){
			this.m_parseFail = true;
			this.m_errMessage = builder.getCurrentErrMsg().getErrInfo();
			return;
		}
		
		Map dataMap = combine(list);
		this.m_productList = new ArrayList();
		if(dataMap != null && dataMap.size() > 0){
			try{
				// The query receives one entry per distinct barcode, so the file's quantities are
				// already summed. If this returns false, the failure is reported and the table is
				// cleared.
				boolean isCommit = this.batchProductQry(new ArrayList(dataMap.values()),this.m_productList);
				if(!isCommit){
					this.m_parseFail = true;
					this.m_errMessage = "查询商品数据失败";
					return;
				}
				// duplicateList tracks barcodes already seen in the query result and
				// duplicateCheckMap holds the first row for each, so when a barcode comes back
				// twice both the first and the later row are marked 条码重复数据.
				java.util.List duplicateList = new ArrayList();
				Map duplicateCheckMap = new HashMap();
				for(int i = 0;i < this.m_productList.size();i++){
					ProductDataView newData = (ProductDataView)this.m_productList.get(i);
					String barCode = newData.getBarCode();
					
					if(duplicateList.contains(barCode)){
						ProductDataView std = (ProductDataView)duplicateCheckMap.get(newData.getBarCode());
						std.setState("条码重复数据");
						newData.setState("条码重复数据");
					}else{
						duplicateList.add(newData.getBarCode());
						duplicateCheckMap.put(newData.getBarCode(), newData);
					}
					
					// The merged file quantity replaces the quantity on the product row from the
					// query.
					ProductDataView oldData = (ProductDataView)dataMap.get(newData.getBarCode());
					if(oldData != null){
						newData.setAmountInstock(oldData.getAmountInstock());
					}
					
					// Removing each matched barcode leaves dataMap holding only file rows that
					// have no product record.
					dataMap.remove(barCode);
				}
				
				// These leftovers are marked 条码不存在, given productIDs dummy0, dummy1 and so on, and
				// appended after the found products.
				if(dataMap.size() > 0){
					java.util.List notExist = new ArrayList(dataMap.values());
					for(int i = 0;i < notExist.size();i++){
						ProductDataView std = (ProductDataView)notExist.get(i);
						std.setState("条码不存在");
						std.setProductID("dummy" + i);
					}
					
					this.m_productList.addAll(notExist);
				}
			}catch (Exception ex) {
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
		}
	}
	
	/**
	 * 批量查询,每批200条
	 * @param dataList
	 * @param totalList
	 * @return 查询是否成功
	 */
	private boolean batchProductQry(java.util.List dataList,java.util.List totalList){
		// The batch count is rounded up. For 450 barcodes, 450/200 = 2, and since 400 < 450 a
		// third batch is added, giving 200, 200 and 50. Every batch is therefore non-empty, which
		// the trailing-comma trim below relies on.
		Iterator iter = dataList.iterator();
		int totalAmount = dataList.size();
		int batchAmount = 200;
		int batches = totalAmount / batchAmount;
		if(batches * batchAmount < totalAmount){
			batches = batches + 1;
		}
		
		IDataSourceManager manager = DataSourceFactory.getUserSourceManager();
		try{
			for(int i = 0;i < batches;i++){
				String barCodeInQuery = "";
				for(int j = 0;j < batchAmount && iter.hasNext();j++){
					ProductDataView data = (ProductDataView)iter.next();
					String barCode = data.getBarCode();
					// 转义单引号,防止条码破坏查询语句
					String escaped = barCode == null ? null : barCode.replace("'", "''");
					barCodeInQuery = barCodeInQuery + "'" + escaped + "',";
				}
				
				barCodeInQuery = barCodeInQuery.substring(0,barCodeInQuery.length() -1);
				String query = "from ProductDataView o where o.barCode in(" + barCodeInQuery + ")";
				// Results from all batches accumulate in totalList; if any batch throws, the
				// method logs and returns false, and rows from earlier batches stay in totalList.
				java.util.List subList = manager.universalQuery(query, null);
				
				totalList.addAll(subList);
			}
			
			return true;
		}catch (Exception ex) {
			m_logger.error(ResourceUtil.printExceptionStack(ex));
		}
		
		return false;
	}
	
	private class MyAction implements ActionListener {

		public void actionPerformed(ActionEvent e) {
			// Only the browse button uses this listener; a cancelled chooser leaves the path and
			// table unchanged.
			if (e.getActionCommand().equals("aimbrowser")) {
				JFileChooser fDialog = new JFileChooser();
				
				fDialog.setFileSelectionMode(JFileChooser.FILES_ONLY);
				int result = fDialog.showOpenDialog(StockFileImportDlg.this);

				if (result == JFileChooser.APPROVE_OPTION) {
					m_absFilepath = fDialog.getSelectedFile().getAbsolutePath();
					m_aimtextfield.setText(m_absFilepath);
					
					StockFileImportDlg.this.runLongTask();
				}
			}
		}
	}
	
	/**
	 * The progress dialog is queued on the event thread before the query starts, and the table
	 * refresh is queued after it. Parsing and querying run on the new thread while every Swing
	 * update stays on the event thread.
	 */
	private void runLongTask(){
		this.m_builder = new SimpleProgressBuilder(this,"盘点单导入");
		new Thread(){
			public void run(){
				SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                    	m_builder.showDialog();
                    }
                } ) ;
                
                getProductsFromDB();
                
                SwingUtilities.invokeLater( new Runnable() {
                    public void run() {
                    	m_builder.complete();
                    	// If parsing or the query fails, the error is shown, the "完成" button (registered under
                    	// "dummy") is disabled, the table is cleared, and the flags are reset so
                    	// the next file starts clean.
                    	if(m_parseFail){
                    		JOptionPane.showMessageDialog(StockFileImportDlg.this,m_errMessage,"error display",JOptionPane.ERROR_MESSAGE);
                    		m_shortCutMap.get("dummy").setEnabled(false);
                    		m_parseFail = false;
                    		m_errMessage = null;
                    		m_storeTable.clearTable();
                    	}else{
                    		// On success the table is replaced with m_productList, flagged rows
                    		// included, and finishing is enabled again.
                    		m_shortCutMap.get("dummy").setEnabled(true);
                    		m_storeTable.clearTable();
                    		m_storeTable.addList(m_productList,false);
                    	}
                    }
                } ) ;
			}
		}.start();
	}
	
	/**
	 * Implemented by the caller to take the accepted rows, each a ProductDataView.
	 */
	public interface FileImportProcessor{
		
		public void processImportProduct(java.util.List productList);
	}
	
	private class PictureDlg extends JDialog{
		
		private static final long serialVersionUID = 1L;

		public PictureDlg(JDialog parent){
			super(parent);
			this.setModal(true);
			setTitle("盘点导入格式");
			try {
				// The image path is relative to the working directory, and the file is read in
				// 512-byte chunks until read returns -1.
				File file = new File("./lib/machine_out_1.JPG");
				FileInputStream in = new FileInputStream(file);

				int read = 0;
				byte[] buff = new byte[512];
				read = in.read(buff);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				while (read > 0) {
					out.write(buff, 0, read);
					read = in.read(buff);
				}

				byte[] data = out.toByteArray();
				PicturePanel panel = new PicturePanel(data, "盘点导入格式");
				this.setContentPane(panel);
			}catch (final Exception ex) {
				// A missing or unreadable image is only logged; the dialog still opens at 400 by
				// 300, without the picture.
				m_logger.error(ResourceUtil.printExceptionStack(ex));
			}
			this.setSize(400, 300);
			ResourceUtil.moveWindowToCenter(this);
			// Because the dialog is modal, this call blocks until the picture dialog is closed.
			this.setVisible(true);
		}
	}
}
