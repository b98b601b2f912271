/*
 * Maps five display labels to formatted or empty spreadsheet templates under ./lib, and openExcel
 * opens the chosen file through the Windows cmd shell. A static block reads lib/record_clean.conf
 * under the user.dir directory once, when the class loads. getCleanRecordDay reads from that
 * loaded copy and falls back to NOT_CLEAN_RECORD when the file or value is missing or unusable.
 * checkMember and getDateBefore are standalone date helpers that share no state with the rest.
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

public class MyUtil {

    public static final String IMPORT_ORDER_FORMAT_PATH = "./lib/ImportOrderFormat.xls";
    public static final String IMPORT_ORDER_EMPTY_PATH = "./lib/ImportOrderEmpty.xls";

    private static final String PRODUCT_EMPTY_PATH = "./lib/product2.xls";
    private static final String PRODUCT_FORMAT_PATH = "./lib/product.xls";

    private static final String MEMBER_EMPTY_PATH = "./lib/member2.xls";
    private static final String MEMBER_FORMAT_PATH = "./lib/member.xls";

    private static final String LEVEL_EMPTY_PATH = "./lib/level2.xls";
    private static final String LEVEL_FORMAT_PATH = "./lib/level.xls";

    private static final String SUPPLIER_EMPTY_PATH = "./lib/supplier2.xls";
    private static final String SUPPLIER_FORMAT_PATH = "./lib/supplier.xls";

    private static final String CLIENT_EMPTY_PATH = "./lib/customer2.xls";
    private static final String CLIENT_FORMAT_PATH = "./lib/customer.xls";

    private static Map m_formatMap = new HashMap();
    private static Map m_emptyMap = new HashMap();

    private static final String CLEAN_RECORD_FILE_NAME = "record_clean.conf";
    private static final String CLEAN_RECORD_DAY = "clean_day";

    /**
     * Day count returned whenever no usable clean_day value is configured.
     */
    public static final int NOT_CLEAN_RECORD = 7;

    private static Properties cleanProp;

    static {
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

        // The path is built from the user.dir property, giving <working
        // dir>/lib/record_clean.conf.
        String cleanPropPath = System.getProperty("user.dir") + File.separatorChar + "lib"
                + File.separatorChar + CLEAN_RECORD_FILE_NAME;
        InputStream cleanStream = null;
        try {
            cleanStream = new FileInputStream(cleanPropPath);
            cleanProp = new Properties();
            cleanProp.load(cleanStream);
        } catch (IOException e) {
            e.printStackTrace();
            cleanProp = null;
        } finally {
            // Closing in finally releases the stream whether or not loading succeeded.
            if (cleanStream != null) {
                try {
                    cleanStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    public MyUtil() {

    }

    /**
     * 打开指定的Excel
     * @param path 路径
     */
    public static void openExcel(String path) {
        try {
            // The path is appended to "cmd /c start", so the file opens with whatever program the
            // shell links to it. An IOException from launching is swallowed, so callers get no
            // sign that nothing opened.
            Runtime.getRuntime().exec("cmd  /c  start  " + path);
        } catch (IOException e) {
        }

    }

    public static void openExcel(String type, boolean isFormat) {
        if (null == type)
            return;
        String path = null;
        // isFormat picks the formatted-template table, otherwise the empty one; a null or unknown
        // label opens nothing.
        if (isFormat)
            path = (String) m_formatMap.get(type);
        else
            path = (String) m_emptyMap.get(type);
        if (null != path)
            openExcel(path);
    }

    /**
     * 获取需要清除的记录天数
     * @return 天数
     */
    public static int getCleanRecordDay() {
        int day = NOT_CLEAN_RECORD;
        if (null == cleanProp)
            return NOT_CLEAN_RECORD;
        // clean_day=30 gives 30, and a missing, blank or non-numeric value gives 7. The blank
        // check trims but parseInt does not, so " 30" fails to parse and also gives 7. Zero and
        // negative numbers are returned as they are.
        String value = cleanProp.getProperty(CLEAN_RECORD_DAY);
        if (null != value && !"".equals(value.trim())) {
            try {
                day = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                day = NOT_CLEAN_RECORD;
            }
            return day;
        }
        return NOT_CLEAN_RECORD;
    }

    /**
     * 检查会员是否有效
     * 无效则返回false
     * @param member 会员
     * @return boolean
     */
    public static boolean checkMember(StoreMember member) {
        Boolean lifeMember = member.getLifeMember();
        // A null life-member flag counts as a life member, so the member is valid without checking
        // the end date.
        if (null == lifeMember || lifeMember.booleanValue())
            return true;
        Date endDate = member.getEndDate();
        // A non-life member with no end date is also valid.
        if (null != endDate) {
            Calendar nowCcalendar = Calendar.getInstance(Locale.CHINA);
            nowCcalendar.setTime(ResourceUtil.convertDate(new Date()));
            Calendar endCcalendar = Calendar.getInstance(Locale.CHINA);
            endCcalendar.setTime(ResourceUtil.convertDate(endDate));
            // The member is invalid only when the current moment is strictly after the end moment,
            // both first passed through ResourceUtil.convertDate.
            if (nowCcalendar.after(endCcalendar))
                return false;
        }
        return true;
    }

    /**
     * 获取指定日期之前days天的日期
     * @param date 日期
     * @param days 天数
     * @return 日期
     */
    public static Date getDateBefore(Date date, int days) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so the result is
            // midnight in the default time zone.
            String nowDate = df.format(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(df.parse(nowDate));
            // Calendar.add carries across month and year bounds: days=3 from the second of a month
            // lands on the next-to-last day of the previous month, and a negative days moves
            // forward.
            cal.add(Calendar.DAY_OF_YEAR, -days); // 得到前days天.
            String nextDate_1 = df.format(cal.getTime());
            return df.parse(nextDate_1);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        // Null is returned only when parsing the formatted text fails.
        return null;
    }
}
