/*
 * Turns an order type and a command into a list of StartupSetting objects by showing the matching
 * date or option dialog and recording its choices. A null settings list tells the caller that the
 * type or command is unsupported or the dialog gave no dates. isDoSearch reports whether the
 * settings should run a search straight away. Both orderType and cmd must be non-null before
 * createStartObj is called.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.common.ui.OptionPane;
import com.fenronor.swing.core.ui.MainFrame;
import com.fenronor.swing.core.ui.searchdlg.DateRangeSelectionDlg;
import com.fenronor.swing.core.ui.searchdlg.DateSelectionDlg;
import com.fenronor.swing.core.ui.searchdlg.ISearchDlg;
import com.fenronor.swing.core.ui.searchdlg.MonthSelectionDlg;
import com.fenronor.swing.core.ui.searchdlg.OtherSelectionDlg;
import com.fenronor.swing.core.ui.searchdlg.ViewjxcSelectionDlg;
import com.fenronor.swing.core.ui.searchdlg.YearSelectionDlg;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JOptionPane;

public class StartupSettingPack {
    private String orderType=null;
    private String cmd=null;
    private List m_settingList = null;
    private String productModel = null;//just for productModel's startup
    private boolean doSearch = true;
    /**
     * These commands share the path that picks a dialog and then adds orderType, two group levels
     * and an orderDate range. Membership is tested case-sensitively, unlike the later command
     * checks.
     */
    private static List  cmdList= new ArrayList();

    static{
        cmdList.add("detail");
        cmdList.add("orderDate");
        cmdList.add("orderMonth");
        cmdList.add("partnerName");
        cmdList.add("handlePerson");
        cmdList.add("branchName");
        cmdList.add("productModelID");
        cmdList.add("attribute1");
        cmdList.add("attribute2");
        cmdList.add("productCategory");
    }

    public StartupSettingPack(String type,String cmd) {
        this.orderType = type;
        this.cmd = cmd;
    }

    public void setProductModel(String m) {
        this.productModel = m;
    }

    public List getSettingList() {
        return m_settingList;
    }

    public String getCmd() {
        return cmd;
    }

    public boolean isDoSearch() {
        return doSearch;
    }

    /**
     * Each call replaces m_settingList with a new list, so results from an earlier call are
     * discarded.
     */
    public void createStartObj() {
        String orderTypeFinal = this.orderType;
        String msg = null;
        m_settingList = new ArrayList();

         // Any order type other than these four sets the list to null, and nothing is started.
         if (orderType.equalsIgnoreCase("InboundOrder")) {
            // msg is only set for these two types. For ViewjxcClassAll and WholesaleOrder it stays
            // null, which also blocks the "View" suffix later.
            msg = "采购退货退货单";
        } else if (orderType.equalsIgnoreCase("RetailOrder")) {
            msg = "包括零售退货单";
        }
        else if (orderType.equalsIgnoreCase("ViewjxcClassAll")
                || orderType.equalsIgnoreCase("WholesaleOrder")) {
        }
        else {
            m_settingList = null;
            return;
        }



        // "detail" opens a date dialog, "orderDate" a month dialog and "orderMonth" a year dialog,
        // and every other listed command opens the general dialog.
        if(cmdList.contains(this.cmd)){
        //set the search properties
            ISearchDlg dlg = null;
            if ("detail".equals(this.cmd)) {
                dlg = new DateSelectionDlg (new Date(), msg);
            }
            else if ("orderDate".equals(this.cmd)) {
			    dlg = new MonthSelectionDlg (null,msg);
            }
            else if ("orderMonth".equals(this.cmd)) {
                dlg = new YearSelectionDlg(null,msg);
            }
            else {//other search
			    dlg = new OtherSelectionDlg(msg);
            }
            // A missing start or end date is treated as a cancelled dialog, and the list becomes
            // null.
            if(dlg.getStartDate()==null || dlg.getEndDate()==null){
                this.m_settingList = null;
                return;
            }
            // For example, an InboundOrder whose dialog reports selected becomes
            // "InboundOrderView".
            if (dlg.isSelected() && msg != null)
                orderTypeFinal += "View";
            // The three-argument addSetting records a value for the named control with the
            // left-condition flag set, and no rule or operator.
            addSetting("orderType",orderTypeFinal,true);

            //设置显示的列（目前)
			if ("detail".equals(this.cmd))
                addSetting("firstLevel", new GroupByItem("detail",
                                                         "明细",
                                                         null), true);
            else
                addSetting("firstLevel", new GroupByItem(this.cmd,
                                                         null,
                                                         null), true);

            // The second grouping level is always "detail", whatever the command.
            addSetting("secondLevel", new GroupByItem("detail", "明细", null),true);


			// The two settings together bound orderDate from the dialog's start date to its end
			// date, both ends inclusive.
			this.addSetting("search1","orderDate",">=",dlg.getStartDate());
            this.addSetting("search2","orderDate","<=",dlg.getEndDate());
        }
        else if(cmd.equalsIgnoreCase("doDateRange")){
           // This dialog's text is fixed, so msg does not affect it, and the "View" suffix depends
           // only on the dialog's selection.
           DateRangeSelectionDlg dlg = new DateRangeSelectionDlg("包括零售退货单");
            if (dlg.isSelected() )
                orderTypeFinal += "View";
            addSetting("orderType",orderTypeFinal,true);

            //设置显示的列（目前)
            addSetting("firstLevel", new GroupByItem("detail","明细",null), true);
            addSetting("secondLevel", new GroupByItem("detail", "明细", null),true);

            //search rule
			this.addSetting("search1","orderDate",">=",dlg.getStartDate());
            this.addSetting("search2","orderDate","<=",dlg.getEndDate());
            // The model value is whatever setProductModel last stored, or null if it was never
            // called.
            this.addSetting("search3","productModelID","=",this.productModel);
        }
        else if(cmd.equalsIgnoreCase("choose")){
            // This command only picks the order type and turns searching off, so it adds no date
            // rules.
            int result = OptionPane.showMessageBox(MainFrame.
                                                   getMainFrame(),
                                                   "您需要包含退货嘛?",
                                                   JOptionPane.INFORMATION_MESSAGE,
                                                   JOptionPane.YES_NO_OPTION);

            // Answering yes adds the "View" suffix. Any other result keeps the plain order type.
            if (result == JOptionPane.YES_OPTION)    //yes
                orderTypeFinal += "View";
            this.addSetting("orderType", orderTypeFinal, true);
            this.doSearch = false;
        }
        else if(cmd.equalsIgnoreCase("onViewjxcClassAll")){
            // This command records raw start date, end date and selected tab values instead of
            // rule settings. Only the start date is checked before they are stored.
            ViewjxcSelectionDlg dlg = new ViewjxcSelectionDlg(null,null,null,null,msg);
            if(dlg.getStartDate() == null){
                this.m_settingList = null;
                return;
            }

            this.addSetting("startDate",dlg.getStartDate(),false);
            this.addSetting("endDate",dlg.getEndDate(),false);
            this.addSetting("selectedTab",dlg.getSelectedTabName(),false);
        }
        else
            m_settingList = null;

    }

    /**
     * Builds a search-rule setting that compares the named rule field using oper and value. The
     * left-condition flag is always false.
     */
    private void addSetting(String ctrlName,String rule,String oper,Object value){
        StartupSetting setting = new StartupSetting();
		setting.setControlName(ctrlName);
		setting.setLeftConfition(new Boolean(false));
		setting.setRuleName(rule);
		setting.setOperator(oper);
	    setting.setValue(value);

		m_settingList.add(setting);
    }
    /**
     * Builds a plain value setting with no rule name or operator. Both overloads append to
     * m_settingList, so they must run only after createStartObj has created the list.
     */
    private void addSetting(String name ,Object val ,boolean left){
        StartupSetting setting = new StartupSetting();
		setting.setLeftConfition(new Boolean(left));
		setting.setControlName(name);
		setting.setValue(val);
		m_settingList.add(setting);
    }
}
