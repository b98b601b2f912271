/*
 * Builds a sample print data map: a BasicOrder with fixed values and the current time is turned
 * into print fields by BasicLogic, and then two extra keys are put.
 */
package com.fenronor.swing.printdesign.testdata;

import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.datasource.reuse.logic.BasicLogic;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * <p>Title: Test data Creator</p>
 */
public class TestDataCreator {
    
    public static Map createTestData(String name)
    {
      Map map = new HashMap();
      
      BasicOrder order = new BasicOrder();

      order.setBusinessType("进货单");
      order.setOrderNumber("0000-CG-070327-9888");
      order.setOrderDate(new Date(System.currentTimeMillis()));
      order.setAmount(new Double(1000));
      order.setPartnerName("陈先生");
      order.setHandlePerson("周小姐");
      order.setCreator("周小姐");
      order.setNotes("只是测试一下。");
      
      map = new BasicLogic(order).getOrderPrintInfo();

      // These puts run after getOrderPrintInfo, so they override any values it returned under the
      // same keys; TOTAL_AMOUNT_CHINESE is set to an empty string.
      map.put("FIRST_TITLE","示例公司");
      map.put("TOTAL_AMOUNT_CHINESE","");
   
      return map;
    }
}
