/*
 * Hashes strings with SHA-1 or MD5 and renders the digests as lowercase hex through the shared
 * toHexString.
 */
package com.cymelin.base.util;

import android.util.Base64;

import java.security.MessageDigest;

public class MD5 {
	public static String SHA1(String str){
		MessageDigest messageDigest;
		String encodeStr = "";
		try {
			messageDigest = MessageDigest.getInstance("SHA-1");
			// Hashes the UTF-8 bytes; any failure, including a null input, leaves the empty string
			// as the result.
			messageDigest.update(str.getBytes("utf-8"));
			encodeStr = toHexString(messageDigest.digest());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encodeStr;
	}

	public static String toHexString(byte[] keyData) {  
	    if (keyData == null) {  
	        return null;  
	    } else {  
	        int expectedStringLen = keyData.length * 2;  
	        StringBuilder sb = new StringBuilder(expectedStringLen);  
	        for (int i = 0; i < keyData.length; i++) {  
	            // Masking with 0xFF turns signed bytes positive: byte -1 gives "ff", and byte 10
	            // gives "a", which is padded below to "0a".
	            String hexStr = Integer.toString(keyData[i] & 0x00FF, 16);  
	            if (hexStr.length() == 1) {  
	                hexStr = "0" + hexStr;  
	            }  
	            sb.append(hexStr);  
	        }  
	        return sb.toString();  
	    }  
	}  
	
	public static String encode(String str16s) throws Exception{
		return encode(str16s, 32);
	}

	public static String encode(String str16s, int wei) {
		if (str16s != null && str16s.length() > 0) {
			try {
				MessageDigest messageDigest = MessageDigest.getInstance("MD5");
				if (wei == 16) {
					// The 16-character form is the middle of the 32-character hex digest,
					// characters 8 through 23.
					return toHexString(messageDigest.digest(str16s.getBytes("UTF-8"))).substring(8, 24);
				}
				return toHexString(messageDigest.digest(str16s.getBytes("UTF-8")));
			} catch (Exception ex) {
				try {
					return new String(Base64.decode(str16s.getBytes("UTF-8"),Base64.DEFAULT));
				} catch (Exception e) {}
			}	
		}	
		// Null or empty input yields null.
		return null;
	}
	
}
