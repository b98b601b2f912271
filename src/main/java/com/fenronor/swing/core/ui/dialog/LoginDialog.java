/*
 * Shows the login dialog, checks the entered user ID and password against the user database, and
 * confirms the local clock before letting the caller go on. showLoginDlg builds the dynamic panel
 * once and then fills its controls from this unit's data and the database, and the button and
 * Enter handlers route to processLogin or to the unit-list load and register actions. processLogin
 * copies control values into m_currentRow, asks DBUtil for a matching user, and on success records
 * that user, asks the user to confirm the time, and runs checkTime. Only when every step passes is
 * OPTION set to OK_OPTION, which the caller reads through getDialogOption after the dialog closes.
 */
package com.fenronor.swing.core.ui.dialog;

import com.fenronor.swing.norviro.ClassPathChecker;
import com.fenronor.swing.common.ui.IDynamicPanelBeanFactory;
import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.common.ui.control.AbstractDynamicComponent;
import com.fenronor.swing.common.ui.control.IDynamicComponent;
import com.fenronor.swing.common.ui.control.simple.BasicCombox;
import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.NorviroRunning;
import com.fenronor.swing.core.UserInfo;
import com.fenronor.swing.core.datasource.DataSourceFactory;
import com.fenronor.swing.core.datasource.IDataSourceManager;
import com.fenronor.swing.core.datasource.UnitInfoUtil;
import com.fenronor.swing.core.datasource.model.SystemUser;
import com.fenronor.swing.core.datasource.util.DBUtil;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.StoreCmdHandler;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.JTextComponent;

public class LoginDialog extends SizeSavedDlg {
    private static final long serialVersionUID = 1L;
    
    /**
     * The count is checked before it is incremented, so with 3 the first three wrong passwords
     * show a message and raise m_triedTimes to 3, and the fourth wrong password exits the program.
     */
    private static int TOTAL_NUMBER_TRIAL_ALLOWED = 3;
    /**
     * Stays CANCEL_OPTION until processLogin passes the login, the confirmation and the time
     * check, so closing the dialog any other way reports cancel.
     */
    private int OPTION = CANCEL_OPTION;
    
    private BasicCombox m_userName = null;
    private IDynamicComponent m_password = null;
    private int m_triedTimes = 0;
    /**
     * Read by processLogin as a guard: a null or blank unit name blocks login until registration
     * supplies one.
     */
    private String m_thisBranchName = null;
    private String m_dataSource = null;
    
    private static final String DATABASE_VERSION = "databaseVersion";
    private static final String INITIAL_PASSWORD = "initialPassword";
    /**
     * Only written into the INITIAL_PASSWORD control for display; login itself never compares
     * against it.
     */
    private static final String INITIAL_PASSWORD_VALUE = "123456";
    
    /**
     * One bean is reused for every attempt, and saveToBeanClass overwrites its user ID and
     * password each time.
     */
    private LoginBean m_currentRow = new LoginBean();
    /**
     * Gives text such as year-month-day, a comma, then hour:minute, used in the time confirmation
     * message.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd,HH:mm";
    // a unit list file holds a List of UnitNameInfo; a stream naming any other class is refused
    private static final ObjectInputFilter UNIT_LIST_FILTER = ObjectInputFilter.Config.createFilter(
            "java.lang.*;java.util.*;java.sql.Timestamp;com.fenronor.swing.common.model.UnitNameInfo;"
            + "com.fenronor.swing.common.model.BasicPersistObject;!*");

    public LoginDialog() {
        this(false);
    }

    /**
     * The inherited button list is cleared so only these buttons show, in this order; when
     * callByFront is true the load-unit and register buttons are left out.
     */
    public LoginDialog(boolean callByFront) {
        setTitle("登录对话框");
        OPTION = CANCEL_OPTION;

        m_buttonList.clear();
        m_buttonList.add(new SizeSavedDlg.ButtonBean("登录(F4)", "F4"));
        if (!callByFront) {
            m_buttonList.add(new SizeSavedDlg.ButtonBean("加载单位(F2)", "F2"));
            m_buttonList.add(new SizeSavedDlg.ButtonBean("注册(F3)", "F3"));
        }
        m_buttonList.add(new SizeSavedDlg.ButtonBean("退出(F9)", "F9"));

        m_initWidth = 480;
        m_initHeight = 430;
        // Keeps the fixed 480x430 size instead of saving a resized size.
        autoSaveSize = false;
    }

    public int getDialogOption() {
        return OPTION;
    }

    public void showLoginDlg(String src) {
        try {
            // The panel is built from the XML layout only on the first call; later calls only
            // refresh the control values below.
            if (!m_buildReady) {
                buildDynamicType(ResourceUtil.readStream(LoginDialog.class
                        .getResourceAsStream("LoginDlg.xml")),
                        new LoginBeanFactory(), null);
                m_buildReady = true;
            }
            m_dataSource = src;
            m_currentRow.setDataSource(m_dataSource);
            
            // Every step runs inside one try, so if any lookup or query throws, the error is only
            // logged and setVisible is never reached.
            IDynamicComponent comp = m_dynamicPanel.getControlByName("regCode");
            comp.setControlValue(ClassPathChecker.getDiskID());        
            
            comp = m_dynamicPanel.getControlByName("dataSource");
            comp.setControlValue(m_dataSource);
            
            m_userName = (BasicCombox) m_dynamicPanel
                    .getControlByName("userID");

            m_password = m_dynamicPanel.getControlByName("password");

            ((JPasswordField) m_password.getJComponent()).setEchoChar('*');//设置密码回显字符
            //设置当前系统时间
            Timestamp now = new Timestamp(new Date().getTime());
            m_dynamicPanel.getControlByName("currentTime").setControlValue(now);
            
            java.util.Properties version = new java.util.Properties();
            version.load(LoginDialog.class.getResourceAsStream("version.properties"));
            String productName = version.getProperty("productName");
            String versionNo = version.getProperty("versionNo");
            comp = m_dynamicPanel.getControlByName("version");
            comp.setControlValue(productName + versionNo);
            
            //装载单位下的用户列表
            String unitCode = UnitInfoUtil.getThisUnitCode();
            // Lists users of this unit plus the user whose ID is the literal in the query, so that
            // account appears for any unit.
            String query = "from SystemUser where branchIn=:unitCode"
                    + " OR userID='管理员'";
            Map userParam = new HashMap();
            userParam.put("unitCode", unitCode);
            List userList = DataSourceFactory.getUserSourceManager()
                    .universalQuery(query, userParam);
            List userIDList = new ArrayList();
            for (int i = 0; i < userList.size(); i++) {
                SystemUser user = (SystemUser) userList.get(i);
                userIDList.add(user.getUserID());
            }
            m_userName.populateChoice(userIDList);
            
            //装载系统数据库版本数据和初始密码
            String queryDBVersion = "select o.value from ComboxValues o where o.name = :name";
            Map paramMap = new HashMap();
            paramMap.put("name", DATABASE_VERSION);
            // Reads the stored database version; a blank value is not shown, but the comparison
            // below still uses it.
            Object value = DataSourceFactory.
                getUserSourceManager().singelObjectQuery(queryDBVersion, paramMap);
            if (value != null && !"".equals(value.toString().trim())){
                m_dynamicPanel.getControlByName(DATABASE_VERSION).setControlValue(value);
            }
            
            //检查软件版本和数据库版本是否一致
            if (versionNo == null || value == null || !versionNo.equals(value)){
                JOptionPane.showMessageDialog(this, "警告：软件的构建日期与数据库日期不一致");
            }
            
            //设置初始密码
            m_dynamicPanel.getControlByName(INITIAL_PASSWORD).
                setControlValue(INITIAL_PASSWORD_VALUE);
            
            m_thisBranchName = UnitInfoUtil.getThisUnitName();
            comp = m_dynamicPanel.getControlByName("branchID");
            comp.setControlValue(m_thisBranchName);
            
            getContentPane().setBackground(Color.WHITE);
            ResourceUtil.moveWindowToCenter(this);
            

            setVisible(true);
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }

    //enter键的动作
    protected void processEnterHit(String cmd, String type) {
        if ("password".equals(cmd)) {
            processLogin();
        }
    }

    protected void processButton(String cmd) {
        // Commands are matched by the full button label, so a label changed in the constructor
        // must also be changed here.
        if ("登录(F4)".equals(cmd)) {
            processLogin();
        } else if ("加载单位(F2)".equals(cmd)) {
            String msg = null;
            try {//进入装载文件对话框选择文件装入
                JFileChooser fc = new JFileChooser();
                fc.setFileFilter(new ImageFilter());
                int returnVal = fc.showOpenDialog(MainFrame.getMainFrame());
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File file = fc.getSelectedFile();
                    ObjectInputStream objectin = new ObjectInputStream(
                            new FileInputStream(file));
                    // The filter is set before readObject, so a stream naming a class outside the
                    // allowed list fails and falls into the catch.
                    objectin.setObjectInputFilter(UNIT_LIST_FILTER);

                    List list = (List) objectin.readObject();
                    objectin.close();
                    IDataSourceManager db = DataSourceFactory
                            .getUserSourceManager();
                    db.saveUnitNameList(list);

                    // Reloading after the save lets later calls such as getThisUnitName see the
                    // new list.
                    UnitInfoUtil.reload();
                    new UnitNameListDlg("单位名称列表加载成功。", false);
                }
            } catch (Exception ex) {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
                msg = "单位名称列表加载失败。";
            }
            // msg is set only in the catch, so a cancelled chooser or a successful load shows no
            // message box here.
            if (msg != null) {
                OptionPane.showMessageBox(MainFrame.getMainFrame(), msg, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
            }
        } else if ("注册(F3)".equals(cmd)) {//在登录界面也可以进入注册界面
            StoreCmdHandler handle = new StoreCmdHandler();
            handle.doRegister(null);
            // The reload and the refresh of branchID let the blank-name guard in processLogin see
            // a name registered just now.
            UnitInfoUtil.reload();
            try {
                m_thisBranchName = UnitInfoUtil.getThisUnitName();
                IDynamicComponent comp = m_dynamicPanel
                        .getControlByName("branchID");
                comp.setControlValue(m_thisBranchName);
            } catch (Exception ex) {
                m_logger.error(ResourceUtil.printExceptionStack(ex));
            }
        } else {
            // Any other command, including the exit button, ends the whole program, not just this
            // dialog.
            System.exit(0);
        }
    }

    //窗口被激活时关闭闪屏
    protected void onWindowActivated() {
        // The splash is hidden and disposed once the login window first gains focus.
        if (NorviroRunning.m_splash != null) {
            NorviroRunning.m_splash.setVisible(false);
            NorviroRunning.m_splash.dispose();
        }
    }

    //登录的动作
    private void processLogin() {
        if (m_thisBranchName == null
                || m_thisBranchName.trim().length() == 0) {//如果网点名称为空，返回
            JOptionPane.showMessageDialog(this,
                    "本单位名称没有设定，请注册。");
            return;
        }
        try {
            // Committing first moves the typed text into the controls' values, which
            // saveToBeanClass then copies into the bean.
            m_userName.commit();//提交用户名的控件值
            m_password.commit();//提交密码

            m_dynamicPanel.saveToBeanClass(m_currentRow);//动态面板的所有组件的值返回到Bean中

            LoginBean bean = m_currentRow;
            List resultList = DBUtil.getSyserUser(bean.getUserID(), bean
                    .getPassword());//bean中得到用户名和密码

            if (resultList != null && resultList.size() > 0) {//如果用户名和密码正确
                // The user is recorded in both UserInfo and DataSourceFactory and the login time
                // is set before the confirmations, so answering No leaves them set while OPTION
                // stays cancel and the dialog stays open.
                UserInfo.setCurrentUser((SystemUser) resultList.get(0));//UserInfo方法，设置当前的登录用户
                DataSourceFactory
                        .setCurrentUser((SystemUser) resultList.get(0));
                
                UserInfo.setLoginTime(new Timestamp(System.currentTimeMillis()));
                
                String dateTime = new SimpleDateFormat(DATE_FORMAT)
                        .format(new Date());
                StringBuffer buffer = new StringBuffer();
                //非连锁版只确认系统时间，连锁版确认单位名称和系统时间
                if (!DBUtil.isChainVersion()){
	                    buffer.append("请问当前时间是: ").append(dateTime).append(" 吗? ");
	                    buffer.append("若时间不正确请退出软件并修正Windows系统时间后再登录 ");
                }else{
	                    buffer.append("单位名称和系统时间 : ").append(dateTime).
	                        append(" 正确吗？若系统时间不正确请退出并修正系统时间后再登录。");
                }
                
                int option = JOptionPane.showConfirmDialog(this, buffer.
                        toString(), "设置提示", JOptionPane.YES_NO_OPTION);
                
                // Any answer but Yes, including closing the box, returns to the open dialog
                // without counting a failed attempt.
                if (option != JOptionPane.YES_OPTION){
                    return;
                }
                
                if (!checkTime(null)){
                	return;
                }    

                OPTION = OK_OPTION;
                dispose();
            } else {//密码错误
                if (m_triedTimes >= TOTAL_NUMBER_TRIAL_ALLOWED) {//超过允许的尝试次数直接退出
                    setVisible(false);
                    System.exit(0);
                }
                JOptionPane.showMessageDialog(this, "对不起，您的密码不正确，请重新输入。");
                // The password field is cleared and refocused so the user can type again at once.
                JTextComponent passComp = (JTextComponent) m_password
                        .getJComponent();
                passComp.setText("");
                passComp.grabFocus();//得到焦点
                AbstractDynamicComponent.setTempTransferFocus(false);

                m_triedTimes++;//密码尝试次数加1
            }
        } catch (Exception ex) {
            m_logger.error(ResourceUtil.printExceptionStack(ex));
        }
    }
    
    /**检查系统时间与标准时间是否相差20分钟以上，超过时提示并返回false
     * @param web 时间服务器地址，为null时使用默认服务器
     * @return 时间相差20分钟以内或无法取得标准时间时返回true
     */
    private boolean checkTime(String web){
    	// A reply from the server is parsed with Timestamp.valueOf, so text not in that format
    	// throws and is handled like a connection failure.
    	try{
    		URL url = null;
    		if (web == null){
    			url = new URL("http", "time-primary.example", 80, "/getTime.php");
    		}else{
    			url = new URL("http", web, 80, "/getTime.php");	
    		}
    		
    		URLConnection conn = url.openConnection();
    		// Only the connect step has a 3000 ms limit; reading the reply has no limit set here.
    		conn.setConnectTimeout(3000);//设置连接超时
    		InputStream in = conn.getInputStream();
    		String timeText = ResourceUtil.readStream(in);
    		in.close();
    		
    		Timestamp serverTime = Timestamp.valueOf(timeText);
    		long diff = Math.abs(serverTime.getTime() - System.currentTimeMillis());
    		// Milliseconds become seconds; for example a server time 25 minutes behind the local
    		// clock gives 1500 seconds, above 1200, so the message shows and false is returned.
    		diff = diff / 1000;
    		
    		if (diff <= 20 * 60){//相差20分钟以内
    			return true;
    		}else{
    			JOptionPane.showMessageDialog(this, "您系统时间和标准时间相差20分钟以上，请您调整时间后，再使用系统");
    			return false;
    		}
    	}catch(Exception ex){
    		m_logger.error(ResourceUtil.printExceptionStack(ex));
    		// The default server is tried first; on any failure the method calls itself once with
    		// the backup host, and because that call passes a non-null host, a second failure
    		// returns true instead of recursing again.
    		if (web == null){//如果第一台服务器不行
    			return checkTime("time-backup.example");//试一下另一个服务器
    		}else{
    			return true;
    		}
    	}
    }
    
    //登录界面Bean的工厂
    public class LoginBeanFactory implements IDynamicPanelBeanFactory {
        /**
         * showLoginDlg builds the panel with this factory, and both creation methods return a
         * fresh bean with every field null.
         */
        public Object createNewBeanInstance() {
            return new LoginBean();
        }

        public Class getBeanClass() {
            return LoginBean.class;
        }

        public Object createEmptyBeanInstance() {
            return new LoginBean();
        }
    }
    //登录页面的bean，各个控件值的返回
    public class LoginBean {
        /**
         * userID and password are filled by saveToBeanClass from the panel controls; dataSource is
         * set by showLoginDlg from its src argument.
         */
        private String userID = null;
        private String password = null;
        private String dataSource = null;

        public String getDataSource() {
            return dataSource;
        }

        public void setDataSource(String dataSource) {
            this.dataSource = dataSource;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public String getUserID() {
            return userID;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getPassword() {
            return password;
        }
    }
    
    /* 文件类型筛选内部类
     */
    private class ImageFilter extends FileFilter {

        //只接受目录和扩展名为unit的文件
        public boolean accept(File file) {
            // Directories are accepted so the chooser can still browse into them.
            if (file.isDirectory()) {
                return true;
            }

            String fileName = file.getName();
            // With no dot lastIndexOf gives -1 and substring(0) is the whole name, so a file named
            // exactly unit is also accepted; the comparison is case sensitive, so a .UNIT file is
            // not.
            int index = fileName.lastIndexOf('.');
            String extension = fileName.substring(index + 1);

            if (extension != null) {
                if (extension.equals("unit")) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }

        //The description of this filter
        public String getDescription() {
            return "分店名称列表";
        }
    }
}
