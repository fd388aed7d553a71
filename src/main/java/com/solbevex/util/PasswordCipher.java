/*
 * Scrambles a password character by character before it goes to the server. Lower-case letters are
 * mirrored into upper case, upper-case letters are mirrored into lower case, and digits 0-4 and
 * 5-9 swap places. Applying the mapping twice gives back the input, so the same method both
 * encodes and decodes. main shows this by running it twice on a sample.
 */
package com.solbevex.util;

public class PasswordCipher {
	public static void main(String[] args) throws Exception{
		// For example, "123456abc" becomes "678901ZYX": 1 to 6 and 5 to 0, and a to Z, b to Y, c
		// to X. The second call turns it back into the original.
		String password = getUserPassword("123456abc");
		System.out.println(password);
		String decode = getUserPassword(password);
		System.out.println(decode);
	}
/**
 *  将用户在app中的密码转换上传到服务器端的密码
 * @param cipherPassword
 * @return
 * @throws Exception
 */
public static String getUserPassword(String cipherPassword) throws Exception{
		int dataLength=0, iCharAscii = 0;
		String dataStr, eData = "";
		try{
			// 取得字符串长度，超出20的长度将被省略，进行加解密
			if((dataStr=cipherPassword)==null||dataStr.length()==0){
				return "";
			}else{
				dataLength = dataStr.length();
				// Only the first 20 characters are processed, so a longer password comes back cut
				// to 20. Null and empty input return "" before this point.
				if(dataStr.length()>20)dataLength = 20;
				char[] data = dataStr.toCharArray();
				for(int i = 0; i < dataLength; i++) {
					// Worked case: 'a' (97) minus 32 is 65, and 90-65+65 gives 90, which is 'Z'.
					// 'Z' (90) plus 32 is 122, and 122-122+97 gives 97, which is 'a'. Characters
					// outside these ranges pass through unchanged.
					iCharAscii = Integer.valueOf(data[i]);
					//小写字母转大写
					if (iCharAscii > 96 && iCharAscii < 123) {
						//	97-122(a-z)      65-90(A-Z)
						//		编码偏移
						iCharAscii -= 32;
						//		编码对换
						iCharAscii = 90 - iCharAscii + 65;
					}else if (iCharAscii > 64 && iCharAscii < 91) {
					//大写字母转小写
						iCharAscii += 32;
						iCharAscii = 122 - iCharAscii + 97;
					}else if(iCharAscii >= 48 && iCharAscii <= 52){
						//数字依次加5
						iCharAscii += 5;
					}else if(iCharAscii >= 53 && iCharAscii <= 57){
						//数字依次减5
						iCharAscii -= 5;
					}
					eData += (char)iCharAscii;
				}
			}
		}catch(Exception e){
			
		throw e;
		}
		return eData;
	}
}
