/*
 * Groups small desktop helpers: opening Excel template or blank import sheets by a Chinese type
 * label, reading the record-cleaning day count from lib/record_clean.conf, checking whether a
 * member's term has lapsed, and stepping a date back by whole days. The static block fills the two
 * label-to-path maps and loads the cleaning properties once. A missing cleaning file only leaves
 * cleanProp null, and getCleanRecordDay then falls back to 7. openExcel hands the path to the
 * Windows command shell, so it only has an effect where cmd is available.
 */
package com.fenronor.swing.core.datasource.util;

import com.fenronor.swing.common.util.ResourceUtil;
import com.fenronor.swing.core.datasource.model.StoreMember;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * 
 * 仓库助手的一些工具类
 */
public class MyUtil{

    /**
     * 打开导入单据示例文件路径
     */
    public static final String IMPORT_ORDER_FORMAT_PATH = "./lib/ImportOrderFormat.xls";

    /**
     * 打开导入单据空表路径
     */
    public static final String IMPORT_ORDER_EMPTY_PATH = "./lib/ImportOrderEmpty.xls";
    
    /**
     * 商品空表路径
     */
    private static final String PRODUCT_EMPTY_PATH = "./lib/product2.xls";

    /**
     * 商品模板路径
     */
    private static final String PRODUCT_FORMAT_PATH = "./lib/product.xls";

    /**
     * 会员空表路径
     */
    private static final String MEMBER_EMPTY_PATH = "./lib/member2.xls";

    /**
     * 会员模板路径
     */
    private static final String MEMBER_FORMAT_PATH = "./lib/member.xls";

    /**
     * 会员级别空表路径
     */
    private static final String LEVEL_EMPTY_PATH = "./lib/level2.xls";

    /**
     * 会员级别模板路径
     */
    private static final String LEVEL_FORMAT_PATH = "./lib/level.xls";

    /**
     * 供应商空表路径
     */
    private static final String SUPPLIER_EMPTY_PATH = "./lib/supplier2.xls";

    /**
     * 供应商模板路径
     */
    private static final String SUPPLIER_FORMAT_PATH = "./lib/supplier.xls";

    /**
     * 客户空表路径
     */
    private static final String CLIENT_EMPTY_PATH = "./lib/customer2.xls";

    /**
     * 客户模板路径
     */
    private static final String CLIENT_FORMAT_PATH = "./lib/customer.xls";

    /**
     * 存放格式模板类型和路径Map
     */
    private static Map m_formatMap = new HashMap();

    /**
     * 存放格式空表类型和路径
     */
    private static Map m_emptyMap = new HashMap();
    
    /**
     * This file name is resolved under lib in the working directory by the static block.
     */
    private static final String CLEAN_RECORD_FILE_NAME = "record_clean.conf";
    
    /**
     * Property key whose value gives the number of days.
     */
    private static final String CLEAN_RECORD_DAY = "clean_day";
    
    /**
     * Default day count, used when the file, the key or a parseable number is missing.
     */
    public static final int NOT_CLEAN_RECORD = 7;
    
    private static Properties cleanProp;
    static {

        // Both maps get the same five keys, so each label has a template and a blank sheet; a
        // label outside these yields no path, and openExcel then does nothing.
        m_formatMap.put("商品资料", PRODUCT_FORMAT_PATH);

        m_formatMap.put("会员信息", MEMBER_FORMAT_PATH);

        m_formatMap.put("会员级别", LEVEL_FORMAT_PATH);

        m_formatMap.put("供应商", SUPPLIER_FORMAT_PATH);

        m_formatMap.put("批发客户", CLIENT_FORMAT_PATH);
        
        m_emptyMap.put("商品资料", PRODUCT_EMPTY_PATH);

        m_emptyMap.put("会员信息", MEMBER_EMPTY_PATH);

        m_emptyMap.put("会员级别", LEVEL_EMPTY_PATH);

        m_emptyMap.put("供应商", SUPPLIER_EMPTY_PATH);

        m_emptyMap.put("批发客户", CLIENT_EMPTY_PATH);
        
        StringBuilder cleanPropPath = new StringBuilder(System.getProperty("user.dir"));
        cleanPropPath.append(File.separatorChar);
        cleanPropPath.append("lib").append(File.separatorChar).append(CLEAN_RECORD_FILE_NAME);
        
        InputStream cleanStream = null;
        try {
            cleanStream = new FileInputStream(cleanPropPath.toString());
            cleanProp = new Properties();
            // If opening the file throws, cleanProp is never assigned and stays null; a failure
            // while loading resets it to null in the catch, and the stream is closed in either
            // case.
            cleanProp.load(cleanStream);
        } catch (IOException e) {
            e.printStackTrace();
            cleanProp = null;
        } finally {
            if (cleanStream != null) {
                try {
                    cleanStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 打开excel
     * @param path 路径
     */
    public static void openExcel(String path) {
        try {
            // Runs "cmd /c start <path>" so the file opens in whatever program is associated with
            // it; exec errors are swallowed, and the started process is not waited on.
            Runtime.getRuntime().exec("cmd  /c  start  " + path);
        } catch (IOException ex) {
            // 打开失败时忽略
        }
    }

    /**
     * 根据类型和模板还是空表类型打开相应的excel文件
     * @param type 类型：即map中的键
     * @param isFormat true打开模板， false打开空表
     */
    public static void openExcel(String type, boolean isFormat) {
        // A null type, or a type with no entry in the chosen map, opens nothing and raises no
        // error.
        if (type == null) return;
        String path = null;
        if (isFormat) {
            path = (String) m_formatMap.get(type);
        } else {
            path = (String) m_emptyMap.get(type);
        }
        if (path != null) {
            openExcel(path);
        }
    }

    /**
     * 返回清理删除多少天前的记录，如果配置中有设置，则使用配置中的天数，
     * <br></br>
     * @return NOT_CLEAN_RECORD=7为默认天数，
     */
    public static int getCleanRecordDay() {
        
        if (cleanProp == null) return NOT_CLEAN_RECORD;
        String value = cleanProp.getProperty(CLEAN_RECORD_DAY);
        if (value == null || "".equals(value.trim()))
            return NOT_CLEAN_RECORD;
        int day = NOT_CLEAN_RECORD; 
        try{
            // Non-numeric text such as "abc" gives the default 7. A padded value such as " 5 "
            // also gives 7, because parseInt does not trim. Negative numbers such as "-1" are
            // accepted as they are.
            day = Integer.parseInt(value);
        }catch(NumberFormatException ex){
            //不做处理，就取默认值
            day = NOT_CLEAN_RECORD;
        }
        return day;
    }
    
    /**
     * 检查会员是否有效（生效期限）
     * <br></br>
     * @param member 会员
     * @return 未过期返回true
     */
    public static boolean checkMember(StoreMember member) {
    	// Only members flagged as not lifetime (getLifeMember() false) who have an end date are
    	// checked; a null flag, a lifetime member or a null end date counts as valid.
    	Boolean lifeMember = member.getLifeMember();
    	if (lifeMember != null && lifeMember.booleanValue() == false) {
    		Date endDate = member.getEndDate();
    		if (endDate != null) { //endDate不为null时检查是否已过期
    			Calendar nowCcalendar = Calendar.getInstance(Locale.CHINA);
    			// Both dates go through ResourceUtil.convertDate before the comparison, and a
    			// member counts as expired only when today is strictly after the end.
    			nowCcalendar.setTime(ResourceUtil.convertDate(new Date()));//当天
    			Calendar endCcalendar = Calendar.getInstance(Locale.CHINA);
    			endCcalendar.setTime(ResourceUtil.convertDate(endDate));//结束时间
    			if (nowCcalendar.after(endCcalendar)) {//已过期
    				return false;
    			}
    		}
    	}
    	return true;
    }
    /**
     * 返回指定日期之前days天的日期（只保留年月日），解析失败返回null
     */
    public static Date getDateBefore(Date date,int days){
        String nextDate_1=null;
        SimpleDateFormat sf=null;
        Date datenew=null;;
        try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so a 15:30
            // timestamp with days = 3 becomes midnight three days earlier; a negative days value
            // moves forward instead.
            sf=new SimpleDateFormat("yyyy-MM-dd");
            String nowDate=sf.format(date);
            Calendar cal=Calendar.getInstance();
            cal.setTime(sf.parse(nowDate));
            cal.add(Calendar.DAY_OF_YEAR, -days);
            nextDate_1=sf.format(cal.getTime());
            datenew=sf.parse(nextDate_1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return datenew;
    }  
}
