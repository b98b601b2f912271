/*
 * Modal dialog for sending one record at a time. The constructor reads the table list from the
 * TableConfig.xml resource and sets up an upload handler aimed at the configured server address
 * and listen port. run builds the window, and picking a table in the list loads all of its local
 * records into the right-hand table. The upload button turns the selected row into the TableBean's
 * data row, gives the bean to the handler, and runs the handler on its own thread while a progress
 * window shows. m_tableBean and m_model hold the table shown last, which processUpload reads.
 */
package com.fenronor.dataplatform.client.oneshot;

import com.fenronor.dataplatform.client.common.IDataHandler;
import com.fenronor.dataplatform.client.common.IProgress;
import com.fenronor.dataplatform.client.common.InitPack;
import com.fenronor.dataplatform.client.common.Progress;
import com.fenronor.dataplatform.client.db.ConfigFacadeFactory;
import com.fenronor.dataplatform.client.oneshot.component.RecordUploadHandler;
import com.fenronor.dataplatform.client.oneshot.model.DataColumnBean;
import com.fenronor.dataplatform.client.oneshot.model.IsaleListModel;
import com.fenronor.dataplatform.client.oneshot.model.IsaleTableModel;
import com.fenronor.dataplatform.client.oneshot.model.TableBean;
import com.fenronor.dataplatform.client.util.ClientResourceUtil;
import com.fenronor.swing.common.platform.datasource.IDataSourceManager;
import com.fenronor.swing.common.platform.http.ClientSideHandler;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.digester.Digester;

/**
 * 单笔数据上传: 左边列出 TableConfig.xml 里的表, 右边显示选中表在本地数据库里的记录, 选中一条记录后
 * 由 RecordUploadHandler 上传到数据平台。
 */
public class IsaleDialog extends JDialog
{
  private static final long serialVersionUID = 1L;
  private JList m_tableList                 = new JList();
  private JTable m_table                    = new JTable();
  private JButton m_uploadBtn               = new JButton( "上传选中记录" );
  private JButton m_exitBtn                 = new JButton( "退出" );
  private List m_tables                     = null;
  private TableBean m_tableBean             = null;
  private IsaleTableModel m_model           = null;
  private IDataHandler m_uploadHandler      = null;
  private IProgress m_progress              = null;

  public IsaleDialog() throws Exception
  {
   super( (java.awt.Frame)null, "示例门店单笔数据上传工具", true );
   // Called first in the constructor, before showRecords uses InitPack.getDataSourceFactory.
   InitPack.initializePack();
   ClientSideHandler handler = new ClientSideHandler();
   handler.setConnectionInfo( ConfigFacadeFactory.getConfigFacade().getIPAddress(), ClientResourceUtil.getListenPort() );
   m_uploadHandler           = new RecordUploadHandler( handler );
   // The tables are loaded once here, and the list shows this same sorted list for the whole life
   // of the dialog.
   m_tables                  = loadTables( IsaleDialog.class.getResourceAsStream( "TableConfig.xml" ) );
  }

  /**
   * Shows the modal dialog and returns when it is closed; the obj argument is not read.
   */
  public void run( Object obj )
  {
   // The progress window is owned by this dialog and given to the upload handler before any upload
   // can start.
   m_progress = new Progress( this );
   m_uploadHandler.setProgress( m_progress );

   m_tableList.setModel( new IsaleListModel( m_tables ) );
   m_tableList.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );
   m_tableList.setFont( ClientResourceUtil.getFont() );
   m_tableList.addListSelectionListener( new ListSelectionListener()
   {
     public void valueChanged( ListSelectionEvent e )
     {
      // Skips events fired while the selection is still changing, and the event for a cleared
      // selection.
      if( !e.getValueIsAdjusting() && null != m_tableList.getSelectedValue() )
      {
       showRecords( (TableBean)m_tableList.getSelectedValue() );
      }
     }
   } );
   m_table.setFont( ClientResourceUtil.getFont() );
   m_table.getTableHeader().setFont( ClientResourceUtil.getBoldFont( 14 ) );
   m_table.setSelectionMode( DefaultListSelectionModel.SINGLE_SELECTION );
   m_uploadBtn.setFont( ClientResourceUtil.getFont() );
   m_exitBtn.setFont( ClientResourceUtil.getFont() );
   m_uploadBtn.addActionListener( new ActionListener()
   {
     public void actionPerformed( ActionEvent e )
     {
      processUpload();
     }
   } );
   m_exitBtn.addActionListener( new ActionListener()
   {
     public void actionPerformed( ActionEvent e )
     {
      dispose();
     }
   } );

   JPanel mainpanel = (JPanel)this.getContentPane();
   mainpanel.setLayout( new BorderLayout() );
   JScrollPane listPane = new JScrollPane( m_tableList );
   // The list gets a width of 150; the height of 0 does not matter, because BorderLayout gives the
   // west side the full height.
   listPane.setPreferredSize( new Dimension( 150, 0 ) );
   mainpanel.add( listPane, BorderLayout.WEST );
   mainpanel.add( new JScrollPane( m_table ), BorderLayout.CENTER );
   JPanel buttonpanel = new JPanel( new GridLayout( 1, 2 ) );
   buttonpanel.add( m_uploadBtn );
   buttonpanel.add( m_exitBtn );
   mainpanel.add( buttonpanel, BorderLayout.SOUTH );

   this.setDefaultCloseOperation( DISPOSE_ON_CLOSE );
   this.setSize( new Dimension( 800, 500 ) );
   ClientResourceUtil.moveWindowToCenter( this );
   this.setVisible( true );
  }

  /**
   * Reads every record of the table's class from the local data source the upload handler uses.
   */
  private void showRecords( TableBean bean )
  {
   // Each table choice builds a new model from the bean's column list and class name, so no rows
   // from the previous table remain.
   m_tableBean = bean;
   m_model     = new IsaleTableModel( bean.getList(), bean.getClassName() );
   IDataSourceManager manager = InitPack.getDataSourceFactory().getDataSourceManager( "AAAA" );
   m_model.insertRow( manager.universalQuery( "from " + bean.getClassName(), null ) );
   m_table.setModel( m_model );
  }

  private void processUpload()
  {
   // getSelectedRow returns -1 when no row is selected, and m_tableBean stays null until a table
   // is picked; either case ends in the message below.
   TableBean bean = selectedRecord( m_tableBean, m_model, m_table.getSelectedRow() );
   if( null == bean )
   {
    JOptionPane.showMessageDialog( this, "请选中表中的一行，然后再继续操作。" );
    return;
   }
   // The handler gets the whole TableBean and reads the chosen record from its data row.
   m_uploadHandler.setUserObject( bean );
   // The transfer runs on its own thread, so it does not hold up the event thread that drives the
   // progress window.
   final Thread thread = new Thread()
   {
     public void run()
     {
      m_uploadHandler.startWork( null );
     }
   };
   // Started from the event queue once the modal progress window shows, so that the handler's
   // failure text comes after showProgressGUI clears the old one.
   SwingUtilities.invokeLater( new Runnable()
   {
     public void run()
     {
      thread.start();
     }
   } );
   m_progress.showProgressGUI();
  }

  /**
   * The record on the selected table row becomes the table's data row, the one record the upload
   * handler sends. Null when no table is shown or no row is selected.
   */
  static TableBean selectedRecord( TableBean bean, IsaleTableModel model, int row )
  {
   if( null == bean || row < 0 )
   {
    return null;
   }
   // The bean itself is changed and returned, so the TableBean in the list keeps the last uploaded
   // record as its data row. For example, row 2 sets model.getRowList().get(2).
   bean.setDataRow( model.getRowList().get( row ) );
   return bean;
  }

  /**
   * Tables and each table's columns come sorted by orderNum, so a column's place in the list is its
   * orderNum, as IsaleTableModel needs for its headers to match its cells.
   */
  static List loadTables( InputStream in ) throws Exception
  {
   // Rules build an ArrayList for Tables, a TableBean for each Table, and an ArrayList of
   // DataColumnBean for each Columns, setting XML attributes as properties. The setNext rules then
   // add each column to its list, pass the list to setList, and add each table to the root list,
   // which parse returns.
   Digester digester = new Digester();
   // No DTD or schema check is done on the configuration file.
   digester.setValidating( false );
   digester.addObjectCreate( "Tables", ArrayList.class );
   digester.addObjectCreate( "Tables/Table", TableBean.class );
   digester.addSetProperties( "Tables/Table" );
   digester.addObjectCreate( "Tables/Table/Columns", ArrayList.class );
   digester.addObjectCreate( "Tables/Table/Columns/Column", DataColumnBean.class );
   digester.addSetProperties( "Tables/Table/Columns/Column" );
   digester.addSetNext( "Tables/Table/Columns/Column", "add", "java.lang.Object" );
   digester.addSetNext( "Tables/Table/Columns", "setList", "java.util.List" );
   digester.addSetNext( "Tables/Table", "add", "java.lang.Object" );
   List tables = (List)digester.parse( in );
   // Sorting by natural order requires TableBean and DataColumnBean to be Comparable; otherwise
   // Collections.sort throws ClassCastException.
   Collections.sort( tables );
   for( int i = 0; i < tables.size(); i++ )
   {
    Collections.sort( ((TableBean)tables.get( i )).getList() );
   }
   return tables;
  }
}
