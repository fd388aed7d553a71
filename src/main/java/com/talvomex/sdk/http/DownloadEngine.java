/*
 * Performs one HTTP GET or POST per instance and reads the reply. A gzip reply is decompressed
 * into a string; any other reply is written as raw bytes to a file. Callers build the instance
 * with a Context and a file path and call submit(). submit() opens the connection, attaches device
 * headers from Common and Contants, and records a status in sendStatus. Callers then call
 * getResponseMsg(), which reads only when that status is 0 and disconnects afterwards. Status
 * codes are 0 success, -2 socket timeout, -3 I/O failure, -4 unknown type and -5 any other error,
 * which is also the value init sets.
 */
package com.talvomex.sdk.http;

import android.content.Context;
import android.net.Proxy;
import android.util.Log;

import com.talvomex.sdk.common.Common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadEngine {

	/**
	 * host
	 */
	public final static String HTTP = "http://";

	
	/**
	 * Request type tags compared in submit(). DOWNLOADFILE is sent as a GET, and UPLOADFILE has no
	 * branch there, so it yields -4.
	 */
	public final static String DOWNLOADFILE = "DOWNLOADFILE";
	public final static String UPLOADFILE = "UPLOADFILE";
	public final static String GET = "GET";
	public final static String POST = "POST";

	/**
	 * 设置连接超时时间，单位毫秒。（注意：请不要设得过长）
	 */
	public final static int MAX_TIME_OUT_TIME = 5 * 1000;
	/**
	 * 设置连接超时次数。（注意：请不要设得过多）
	 */
	public final static int MAX_TIME_OUT_COUNT = 3;
	/**
	 * 连接超时标志。（true标志继续重连）
	 */
	private boolean timeOutFlag;
	/**
	 * 连接超时计数器。
	 */
	private int timeOutCount;

	/**
	 * 请求类型：GET\POST\DOWNLOADFILE\UPLOADFILE
	 */
	private String requestType;

	/**
	 * 请求URL
	 */
	private String requestURL;
	/**
	 * 请求参数
	 */
	private String requestParams;
	/**
	 * 请求内容
	 */
	private String postContent;
	/**
	 * 发送返回值标记
	 */
	private int sendStatus;

	/**
	 * HTTP 连接
	 */
	private HttpURLConnection connect;
	Context context;

	public DownloadEngine(Context context,String filepath, String requestType, String requestURL,
			String requestParams, String postConent) {
		this.context=context;
		this.filepath=filepath;
		init(requestType, requestURL, requestParams, postConent);
	}
	public DownloadEngine(Context context,String filepath, String requestType, String requestURL, String requestParams) {
		this.context = context;
		this.filepath = filepath;
		init(requestType, requestURL, requestParams, null);
	}

	/**
	 * Skips init, so requestType stays null and submit() returns -4 without opening a connection.
	 */
	public DownloadEngine(){
	
	}
	/**
	 * 网络连接初始化
	 * 
	 * @param requestType
	 * @param requestURL
	 * @param requestParams
	 * @param postConent
	 */
	private void init(String requestType, String requestURL,
			String requestParams, String postConent) {
		try {
			this.requestType = requestType;// DOWNLOADFILE|GET|POST
			this.requestURL = requestURL;
			this.requestParams = requestParams;
			this.postContent = postConent;

			timeOutCount = 0;
			timeOutFlag = true;
			sendStatus = -5;

			this.requestURL = this.requestURL.replaceAll("\\\\", "/");

		} catch (Exception ex) {
		}
	}

	/**
	 * submit() 消息提交发送方法
	 * 
	 * @return 发送状态
	 */
	public int submit() {

		// DOWNLOADFILE is handled exactly like GET; getResponseMsg() chooses between string and
		// file by the response encoding, not by this type.
		if (GET.equals(requestType) || DOWNLOADFILE.equals(requestType)) {// DOWNLOAD
			sendStatus = requestGet();// GET|DOWNLOAD
		} else if (POST.equals(requestType)) {
			sendStatus = requestPost();
		} else {
			sendStatus = -4;
		}
		// 失败时释放连接，成功时由getResponseMsg()释放
		if (sendStatus != 0 && connect != null) {
			connect.disconnect();
		}
		return sendStatus;
	}

	/**
	 * requestGet() 发出Get请求，通过URL.openConnection()与远程服务器建立连接。
	 * 
	 * @return 错误类型<br>
	 *         -2 连接超时<br>
	 *         -3 与服务器连接失败<br>
	 *         -5 其他异常<br>
	 */
	private int requestGet() {
		try {

			connect = getURLConnection(getURL());
			connect.setRequestMethod("GET");
			connect.setConnectTimeout(MAX_TIME_OUT_TIME);
			connect.setUseCaches(false);
			connect.setRequestProperty("netType", Common.getNetworkType(context));
			connect.setRequestProperty("msisdn", Common.iMyPhoneNumber);
			connect.setRequestProperty("product", Contants.iProduct());
			connect.setRequestProperty("mcid",Contants.getMcid());
			connect.setRequestProperty("platform", Common.iPlatform);
			connect.setRequestProperty("version", Common.iVersion);
			connect.setRequestProperty("imsi", Common.iImsi);
			connect.setRequestProperty("mu", Common.iModel);
			connect.setRequestProperty("resolution", Common.iResolution);
			// On the first request the loop body runs once. A successful connect clears the flag,
			// a socket timeout returns -2, and any other IOException leaves for the catch below,
			// giving -3.
			while (timeOutFlag) {
				timeOutCount++;
				try {
					// 建立实际的连接
					connect.connect();
					timeOutFlag = false;
				} catch (SocketTimeoutException sto) {
					// socket超时直接返回
					sendStatus = -2;
					return sendStatus;
				}
			}
			sendStatus = 0;
		} catch (MalformedURLException malformedURLException) { // 异常都返回5
			sendStatus = -5;
		} catch (IOException e) { // 异常都返回3
			sendStatus = -3;
			e.printStackTrace();
		} catch (Exception ex) {
			sendStatus = -5;
		}
		return sendStatus;
	}

	/**
	 * 发出POST请求数据包。
	 * 
	 * @return sendStatus 发送状态
	 */
	private int requestPost() {
		try {

			connect = getURLConnection(getURL());
			connect.setRequestMethod("POST");
			connect.setConnectTimeout(MAX_TIME_OUT_TIME);
			connect.setRequestProperty("connection", "keep-alive");
			connect.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			// Content-Length and the written body both come from getBytes() with the platform
			// default charset, so the two byte counts match. A null postContent throws here and
			// ends as -5.
			connect.setRequestProperty("Content-Length",
					String.valueOf(postContent.getBytes().length));
			connect.setRequestProperty("netType", Common.getNetworkType(context));
			connect.setRequestProperty("msisdn",    Common.iMyPhoneNumber);
			connect.setRequestProperty("product",   Contants.iProduct());
			connect.setRequestProperty("mcid",    Contants.getMcid());
			connect.setRequestProperty("platform",  Common.iPlatform);
			connect.setRequestProperty("version",    Common.iVersion);
			connect.setRequestProperty("imsi",    Common.iImsi);
			connect.setRequestProperty("mu",    Common.iModel);
			connect.setRequestProperty("resolution",    Common.iResolution);
			
			connect.setDoInput(true);
			connect.setDoOutput(true);// 设置网络连接可以发送数据
			connect.setUseCaches(false);
			// getOutputStream() opens the connection implicitly, so no connect() call is needed.
			// As in requestGet, the loop body runs once.
			while (timeOutFlag) {
				timeOutCount++;
				try {
					OutputStream os = connect.getOutputStream();// 获取连接的输出流（向服务器发送内容）
					os.write(postContent.getBytes());
					os.flush();
					os.close();
					timeOutFlag = false;
				} catch (SocketTimeoutException sto) {
					sendStatus = -2;
					return sendStatus;
				}
			}// while
			sendStatus = 0;
		} catch (MalformedURLException malformedURLException) { // 异常都返回5
			sendStatus = -5;
		} catch (IOException e) {
			sendStatus = -3;
		} catch (Exception ex) {
			sendStatus = -5;
		}
		return sendStatus;
	}

	private static String ERROR = "<?xml";

	String filepath = "";

	/**
	 * 读取响应数据：gzip内容解压后返回，否则写入filepath指定的文件
	 * 
	 * @return 解压后的字符串，写文件时为空串；读写出错时删除不完整的文件
	 */
	public String getResponseMsg() {
		String result = "";
		// Reads only after a successful submit(); otherwise the result stays empty, and submit()
		// has already closed any connection.
		if (sendStatus == 0 && connect != null) {
			InputStream is = null;
			FileOutputStream fileOutputStream = null;
			try {
				
				is = connect.getInputStream();
				/* 编码类型 */
				String encodingType = connect.getContentEncoding();
				int downloadFileSize = connect.getContentLength();
				Common.iDownloadFileSize = downloadFileSize;
				/* 第一步采用对接收的数据解压 */
				if (encodingType != null && "gzip".equals(encodingType)) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					byte[] buffer = new byte[512];
					// decompresses the gzip content
					int len = is.read(buffer, 0, buffer.length);
					while (len != -1) {
						bos.write(buffer, 0, len);
						len = is.read(buffer, 0, buffer.length);
					}
					byte[] datas = bos.toByteArray();
					bos.close();
					is.close();
					result = new String(MyZIP.readCompressObject_java(datas));
				} else {
					// Any other encoding is treated as a file download to filepath, and result
					// stays empty.
					File apkFile = new File(filepath);
					System.out.println(apkFile.getPath());
					if (!apkFile.exists()) {
						try {
							apkFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// chmod 644 runs as a separate process only when the file was just
						// created; an existing file keeps its mode.
						String[] command = { "chmod", "644", apkFile.getPath() };
						ProcessBuilder builder = new ProcessBuilder(command);
						try {
							builder.start();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					fileOutputStream = new FileOutputStream(
							apkFile);
					byte[] buf = new byte[1024];
					int ch = -1;
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						// The progress total is only added to here, never reset, so it counts on
						// from whatever Common.iDownloadFileCurrentSize held before this download.
						Common.iDownloadFileCurrentSize += ch;
					}
					// 将缓冲区数据写入文件
					fileOutputStream.flush();
					// 释放资源
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				}
			} catch (IOException ex) {
				// A failed read marks the request -3 and deletes the partly written file, but only
				// if the file stream had been opened.
				sendStatus = -3;
				if (fileOutputStream != null) {
					new File(filepath).delete();
				}
			} finally {
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if (is != null) {
						is.close();
					}
				} catch (IOException e) {
				}
				// Disconnects after every read attempt, success or failure.
				connect.disconnect();
			}
		}
		
		Log.d(ACTIVITY_TAG, "getResponseMsg() result=" + result);
		return result;
	}

	// 日志标签
	protected static final String ACTIVITY_TAG = "DownloadEngine";

	/**
	 * @return 带参数的请求URL
	 */
	public String getURL() {
		String url = requestURL
				+ (requestParams == null || "".equals(requestParams) ? ""
						: "?" + requestParams);

		return url;
	}

	/**
	 * @return proxyURL
	 */
	private String getProxyURL() {
		String url = requestURL;
		try {

			int pos = url.indexOf(HTTP);
			if (pos != -1) {
				String host = "";
				if (url.indexOf("/", 7) != -1)
					host = url.substring(7, url.indexOf("/", 7));
				else
					host = url.substring(7);

				if (host.length() > 0) {
					if (Net.proxyDomain != null
							&& Net.proxyDomain.length() > 0) {
						String proxy = Net.proxyDomain
								+ (Net.proxyPort == null ? "" : ":"
										+ Net.proxyPort);
						url = url.replaceAll(host, proxy);
					} else {
						url = url.replaceAll(host,
								"10.0.0.172:80");
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return url;
	}

	public static String getHOST(String url) throws Exception {
		try {
			String host = url.replaceAll("\\\\", "/");
			if (host.indexOf("http://") != -1) {
				if (host.indexOf("/", 7) != -1)
					host = host.substring(7, host.indexOf("/", 7));
				else
					host = host.substring(7);
			} else {
				if (host.indexOf("/", 7) != -1)
					host = host.substring(0, host.indexOf("/"));

			}

			return host;
		} catch (Exception ex) {
			throw new Exception(DownloadEngine.class
					+ " getHOST(): url is unresolved!" + ex.getMessage());
		}
	}

	/**
	 * getURLConnection() 获得远程服务器的URLConnection，有系统代理时经代理连接
	 * 
	 * @param couURL
	 * @return httpConnection
	 * @throws Exception
	 */
	private HttpURLConnection getURLConnection(String couURL) throws Exception {
		// Follows the platform's default proxy. When a default host is set, the connection goes
		// through an HTTP proxy at that host and port; otherwise it connects directly.
		String host = Proxy.getDefaultHost();
		HttpURLConnection httpConnection = null;
		if (host != null) {
			java.net.Proxy p = new java.net.Proxy(java.net.Proxy.Type.HTTP,
					new InetSocketAddress(Proxy.getDefaultHost(),
							Proxy.getDefaultPort()));
			httpConnection = (HttpURLConnection) new URL(couURL)
					.openConnection(p);
		} else {
			httpConnection = (HttpURLConnection) new URL(couURL)
					.openConnection();
		}
		return httpConnection;
	}
}
