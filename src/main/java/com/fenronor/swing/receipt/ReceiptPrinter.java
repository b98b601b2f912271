/*
 * Prints receipts by pairing a layout configuration and a stylesheet loaded from the database with
 * a converter that turns order data into XML, then handing both to UniversalPrinter. printDeposit
 * works from a prepared map, while printOrder picks the converter class from the runtime type of
 * the order. In both methods a config string from the caller takes precedence over the stored one,
 * while the stylesheet and the printer key word are always looked up.
 */
package com.fenronor.swing.receipt;

import com.fenronor.swing.core.datasource.model.RetailBookOrder;
import com.fenronor.swing.core.datasource.model.RetailOrder;
import com.fenronor.swing.core.datasource.model.RetailOrderReturn;
import com.fenronor.swing.core.datasource.reuse.BasicOrder;
import com.fenronor.swing.core.resource.IResourceLoader;
import com.fenronor.swing.core.resource.ResourceLoader;
import com.fenronor.swing.fop.AbstractObjectReader;
import com.fenronor.swing.fop.UniversalPrinter;
import com.fenronor.swing.receipt.converter.ReceiptXMLConverterDeposit;
import com.fenronor.swing.receipt.converter.ReceiptXMLConverterPOS;
import com.fenronor.swing.receipt.converter.ReceiptXMLConverterPOSBook;
import com.fenronor.swing.receipt.converter.ReceiptXMLConverterPOSReturn;

import java.util.List;
import java.util.Map;

public class ReceiptPrinter {
    /**
     * <p>函数的用途: print the deposit receipt
     *
     * <p>函数的参数: map: the print info
     *
     * @param map
     * @param test
     * @param config
     * @throws Exception
     */
    public static void printDeposit(Map map, boolean test, String config) 
    throws Exception
    {
        IResourceLoader loader = ResourceLoader.getCoreLoader();
        
        // A null config falls back to the stored deposit layout; a non-null one, even an empty
        // one, is used as given.
        if( config == null ){
            config = loader.getConfigResourceFrmDB("DEPOSIT_RECEIPT_CONFIG_RESOURCE_ID"); 
        }

        String xlst = loader.getConfigResourceFrmDB("DEPOSIT_RECEIPT_XLST_RESOURCE_ID");
        
        ReceiptXMLConverterDeposit converter = new ReceiptXMLConverterDeposit();
        
        // The converter needs both the data map and the layout string before printing.
        converter.setInfo(map);
        converter.setConfigStr(config);
        
        IResourceLoader resourceLoader = ResourceLoader.getCoreLoader();
        // Read from the core resource strings and passed on to UniversalPrinter unchanged.
        String keyWord = resourceLoader.getString("RECEPIT_PRINTER_KEY_WORD");
        
        UniversalPrinter.setDebug(false);
        // test is passed through as given; debug output is switched off before every print.
        UniversalPrinter.print(test,
							   xlst,
							   converter,
							   keyWord);
        
    }

    /**
     * <p>函数的用途: print the order receipt
     *
     * <p>函数的参数: order: print info
     *  List: order line print info
     *
     * @param order
     * @param orderLines
     * @param test
     * @param config
     * @throws Exception
     */
    public static void printOrder(BasicOrder order, List orderLines, boolean test, String config) 
    throws Exception
    {
        AbstractObjectReader converter = null;
        
        IResourceLoader loader = ResourceLoader.getCoreLoader();
        
        String xlst = loader.getConfigResourceFrmDB("ORDER_RECEIPT_XLST_RESOURCE_ID");
        IResourceLoader resourceLoader = ResourceLoader.getCoreLoader();
        String keyWord = resourceLoader.getString("RECEPIT_PRINTER_KEY_WORD");
        
        // Branches are tried in order, so an order matching several types uses the first; all
        // three fall back to the same retail layout resource when config is null.
        if ( order instanceof RetailOrder )
        {
           if( config == null ){
              config = loader.getConfigResourceFrmDB("RETAIL_RECEIPT_CONFIG_RESOURCE_ID");
           }
          
           ReceiptXMLConverterPOS pos = new ReceiptXMLConverterPOS();
           pos.setSaleOrder((RetailOrder)order, orderLines);
           pos.setConfigStr( config );
           converter = pos;
        }else if ((Object) order instanceof RetailOrderReturn) 
        {          
            if( config == null ){
               config = loader.getConfigResourceFrmDB("RETAIL_RECEIPT_CONFIG_RESOURCE_ID");
            }  
           
            ReceiptXMLConverterPOSReturn pos = new ReceiptXMLConverterPOSReturn();
            pos.setSaleOrder((RetailOrderReturn)(Object)order, orderLines);
            pos.setConfigStr( config );
            converter = pos;
        }
        else if( (Object) order instanceof RetailBookOrder ){
            
            if( config == null ){
                config = loader.getConfigResourceFrmDB("RETAIL_RECEIPT_CONFIG_RESOURCE_ID");
            }
            
            ReceiptXMLConverterPOSBook pos = new ReceiptXMLConverterPOSBook();
            pos.setSaleOrder((RetailBookOrder)(Object)order, orderLines);
            pos.setConfigStr( config );
            converter = pos;
        }
        
        // A null order, or one of none of the three types, prints nothing and raises no error,
        // though the stylesheet and key word have already been loaded.
        if( converter != null ){
            UniversalPrinter.setDebug(false);
            UniversalPrinter.print(test,
                    xlst,
                    converter,
                    keyWord);
        }
    }
}
