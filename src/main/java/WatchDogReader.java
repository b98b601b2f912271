/****************************************
 * @file WatchDogReader.java            * 
 * @function                            *
 *   read the protection dongle and     *
 *   return if it holds the licence     *
 ****************************************/           
public class WatchDogReader{

/**************************************
 * @name  m_uid                        *
 * @note                               *
 	   dog uid                  		   *
 ***************************************/ 
	private static int m_uid = 989848293;

/**************************************
 * @function    checkMesasge           *
 * @param       none                   *   
 * @return     boolean                 *                    
 **************************************/			  
	public static boolean checkMesasge()
	{	
	    // The method gives false at the first step that fails, so the open, read and close calls
	    // are reached only when the earlier steps have worked.
	    int iRetcode			= 0;			
        int[] iHid 	            = new int[1];
	    JRockey2 rockey 		= new JRockey2();
		
		//查找加密锁个数
	    iRetcode = rockey.RY2_Find();
	    // A negative count from the find call and a count of zero both end the check with false,
	    // so the open call below is made only when at least one dongle is reported.
	    if(iRetcode < 0)
	    	return false;
	    if(iRetcode == 0)
	    	return false;
		
		//打开加密锁
	    iRetcode = rockey.RY2_Open(0,m_uid,iHid);
	    // A non-negative return from the open call is the handle that the two reads and the close
	    // below use.
	    if(iRetcode < 0)
	    	return false;
		int iHandle = iRetcode;
		
		//读锁的缺省内容
	    byte[] cBuffer0 = new byte[512];
	    // Block 0 and block 3 are each read into a 512-byte buffer, and a negative return from
	    // either read gives false.
	    iRetcode = rockey.RY2_Read(iHandle, 0, cBuffer0);
	    if(iRetcode  < 0)
	    	return false;
    	// Only the bytes before the first zero byte form the string, and they are decoded with the
    	// platform default charset.
    	String index0 = new String(cBuffer0, 0, BufLen(cBuffer0, 512));
		
		//读主定制区  
	    byte[] cBuffer3 = new byte[512];
	    iRetcode = rockey.RY2_Read(iHandle, 3, cBuffer3);
	    if(iRetcode  < 0)
	    	return false;
    	String index3 = new String(cBuffer3, 0, BufLen(cBuffer3, 512));
		
		//关锁
	    rockey.RY2_Close(iHandle);
  
		// The licence holds only when the text of block 0 and the text of block 3 both start with
		// their expected markers.
		if(index0 != null && index3 != null && index0.startsWith("isale20070110") && index3.startsWith("guo"))
			return true;
		else
			return false;
	}
	
  /*******************************
   * @function BufLen             *
   * @return int                  *
   *******************************/	
	private static int BufLen(byte[] buffer, int len)
	{
		// The loop stops at the first zero byte, so the result is that index, or len when none of
		// the first len bytes is zero; for bytes {'a','b',0,...} the result is 2.
		int i = 0;
		for (i = 0; i < len; i++) {
			if (buffer[i] == 0)
				break;
		}
		return i;
	}

}
