/*
 * Runs one DownloadEngine request off the main thread and hands the response text to a
 * RequestTaskInterface observer when it finishes.
 */
package com.talvomex.sdk.http;

import android.content.Context;
import android.os.AsyncTask;

public class DownloadRequestTask extends AsyncTask<String, Integer, String> {

	private RequestTaskInterface taskObserver;// 接口
	private String url;
	/*
	 * DOWNLOADFILE|GET|POST
	 */
	private String requestType;
	private String content;
	String filepath="";
	/**
	 * 异步任务
	 * 
	 * @param context
	 * @param filepath
	 * @param observer
	 * @param url
	 * @param content
	 * @param requestType
	 */
	public DownloadRequestTask(Context context,String filepath, RequestTaskInterface observer, String url,
			String content, String requestType) {
		this.context=context;
		this.filepath=filepath;
		this.taskObserver = observer;
		this.url = url;
		this.content = content;
		this.requestType = requestType;
	}
	Context context;
	/**
	 * The arguments passed to execute() are not read. GET sends url with no extra parameters, and
	 * POST sends content as the body. Any other type, DOWNLOADFILE included, returns an empty
	 * string, as does any failure.
	 */
	@Override
	protected String doInBackground(String... params) {
		String result = "";
		try {
			if (requestType.equals(DownloadEngine.GET)) {
				DownloadEngine connect = new DownloadEngine(context,filepath,DownloadEngine.GET, url,
						"");
				connect.submit();
				result = connect.getResponseMsg();

			}
			
			else if (requestType.equals(DownloadEngine.POST)) {
				DownloadEngine connect = new DownloadEngine(context,filepath,DownloadEngine.POST, url, "", content);
				connect.submit();
				result = connect.getResponseMsg();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Runs on the main thread after doInBackground. The observer receives an empty string on
	 * failure, never null from this task.
	 */
	@Override
	protected void onPostExecute(String Result) {
		taskObserver.postExecute(Result);
	}

	@Override
	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Integer values) {
	}

}
