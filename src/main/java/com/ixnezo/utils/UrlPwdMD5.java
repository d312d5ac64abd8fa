/*
 * Produces a lowercase hex MD5 digest of two strings followed by a fixed key. The strings are
 * converted with the platform default charset, and the 16-byte digest becomes 32 hex characters.
 */
package com.ixnezo.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UrlPwdMD5 {  
	public static final String public_key="PLACEHOLDER_PUBLIC_KEY";
    public static final byte[] encodeByMd5(byte[] s1,byte[] s2 )   
            throws NoSuchAlgorithmException {  
  
        // Create MD5 Hash  
        MessageDigest digest = java.security.MessageDigest.getInstance("MD5");  
        digest.update(s1, 0, s1.length);  
        digest.update(s2, 0, s2.length);  
        // The key is fed after both seeds, so swapping s1 and s2 changes the digest.
        digest.update(public_key.getBytes(), 0, public_key.getBytes().length);  
  
        return digest.digest();  
    }  
    public static final String encrypt_passwd(String seed1,String seed2)  
    {  
    	// Stays null if hashing throws, including when either seed is null.
    	String result=null;
    	try
    	{
    		result = byte2hex(encodeByMd5(seed1.getBytes(),seed2.getBytes()));
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	return result;
    	
    }
   /** 将获取到的MD5加密转为字符
	 * @param b
	 * @return
	 */
    public static final String byte2hex(byte[] b) {  
		 // String 的字节转换成 16进制字符串 
		 StringBuffer sb = new StringBuffer(b.length*2); 
		 String tmp = ""; 
		 for (int n = 0; n < b.length; n++)
		  { 
			  // 整数转换成十六进制表示 
			  tmp = (Integer.toHexString(b[n] & 0XFF));
			   // The & 0xFF mask avoids sign extension, and single-digit values get a leading
			   // zero, e.g. byte 0x0A becomes "0a".
			   if (tmp.length() == 1) 
			   {  
				   sb.append("0");
				} 
			   sb.append(tmp); 
			} 
		 return sb.toString().toLowerCase(); 
    } 
}
