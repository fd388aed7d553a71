/*
 * Loads key, domain and paydomain from config.properties on the classpath into static fields. Each
 * endpoint class calls readProperties on a fresh instance and reads the fields right afterwards.
 */
package com.solbevex.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ReadProperties {
	public static String key = "";
    public static String domain = ""; //接口域名
	public static String paydomain = "";//充值域名
	/**
	 * 读取配置文件
	 * @throws IOException
	 */
	public void readProperties() throws IOException{
	       //此时在读取文件
			Properties prop = new Properties();
	        InputStream in = this.getClass().getClassLoader().getResourceAsStream("config.properties");
			try {
				prop.load(in);
				// Every call overwrites all three fields. A property missing from the file leaves
				// its field null.
				key = prop.getProperty("key");
				domain = prop.getProperty("domain");
				paydomain = prop.getProperty("paydomain");
			} catch (IOException e) {
				throw e;
			} finally {
				in.close();
			}
	}
}
