/*
 * Sends a form-encoded request to the web service and converts the reply into a JSON object, a
 * JSON array, a string, a Boolean, an Integer or a Double. A subclass sets strURL and fills
 * postData, then calls one of the get methods. That method posts postData to
 * GlobalData.WEBSERVICEDOMAIN plus strURL through the shared HttpClient. Headers are set once in a
 * constructor: the no-argument one sends only the content type, and the other also adds app type,
 * platform, city and district.
 */
package thinker.android.webservice;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solbevex.simpleshq.android.business.ParseJsonString;

import thinker.android.GlobalData;
import thinker.android.util.HttpClient;

public class BaseService {
	/**
	 * Both maps, strURL and http belong to the instance and are reused for every call, so a
	 * request's fields must be set just before its get call.
	 */
	protected HashMap<String,String> httpHeaders=new HashMap<String, String>();
	protected HashMap<String,Object> postData=new HashMap<String, Object>();
	protected HttpClient http=new HttpClient();
	protected String strURL="";
	public BaseService(){
		httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
		http.setHttpHeaders(httpHeaders);
	}
	public BaseService(Integer apptypeid, Integer platformid, String city,String district){
		httpHeaders.put("Content-Type", "application/x-www-form-urlencoded");
		// String.valueOf on a null Integer yields the text "null", and that text is sent as the
		// header value.
		httpHeaders.put("apptypeid", String.valueOf(apptypeid));
		httpHeaders.put("platformid", String.valueOf(platformid));
		httpHeaders.put("city", city);
		httpHeaders.put("district", district);
		http.setHttpHeaders(httpHeaders);
	}
	public JSONObject getJSONObject() throws Exception{
		ParseJsonString parse=new ParseJsonString();
		// With strURL "deviceaccesslog/save", for example, the request goes to the domain followed
		// by that path, and ParseJsonString converts the raw reply.
		return parse.ParseApiJSONStringToJSONObject(http.getString(GlobalData.WEBSERVICEDOMAIN+strURL,postData));
	}
	public String getString() throws Exception{
		ParseJsonString parse=new ParseJsonString();
		return parse.ParseApiJSONStringToString(http.getString(GlobalData.WEBSERVICEDOMAIN+strURL,postData));
	}
	public JSONArray getJSONArray() throws Exception{
		ParseJsonString parse=new ParseJsonString();
		return parse.ParseApiJSONStringToJSONArray(http.getString(GlobalData.WEBSERVICEDOMAIN+strURL,postData));
	}
	public Boolean getBoolean() throws Exception{
		ParseJsonString parse=new ParseJsonString();
		return parse.ParseApiJSONStringToBoolean(http.getString(GlobalData.WEBSERVICEDOMAIN+strURL,postData));
	}
	public Integer getInteger() throws Exception{
		ParseJsonString parse=new ParseJsonString();
		return parse.ParseApiJSONStringToInteger(http.getString(GlobalData.WEBSERVICEDOMAIN+strURL,postData));
	}
	public Double getDouble() throws Exception{
		ParseJsonString parse=new ParseJsonString();
		return parse.ParseApiJSONStringToDouble(http.getString(GlobalData.WEBSERVICEDOMAIN+strURL,postData));
	}
}
