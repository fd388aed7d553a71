/*
 * Inflates a whole gzip byte array into memory.
 */
package com.talvomex.sdk.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

/**
 * gzip 解压
 */
public class MyZIP {
	public static byte[] readCompressObject_java(byte[] data) throws IOException {
		GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(data));
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Reads 512 bytes at a time until -1; input that is not gzip makes the constructor throw
		// an IOException.
		byte[] buffer = new byte[512];
		int len;
		while ((len = gis.read(buffer)) != -1) {
			bos.write(buffer, 0, len);
		}
		gis.close();
		return bos.toByteArray();
	}
}
