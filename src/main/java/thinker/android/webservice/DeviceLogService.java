/*
 * Saves one device access log to the web service, or uploads a batch of logs as JSON text, using
 * the request flow of BaseService.
 */
package thinker.android.webservice;

import thinker.android.entity.DeviceAccessLog;
import thinker.android.util.CodeTool;

public class DeviceLogService extends BaseService {
	public DeviceAccessLog log(DeviceAccessLog log)
	{
		try {
			postData.clear();
			// A positive id marks a log that is already saved, so only id and endtime are sent to
			// close that record. A null or zero id sends id 0 and every descriptive field, which
			// creates a new record.
			if(log.getId()!=null && log.getId()>0){
				postData.put("id",log.getId());
				postData.put("endtime",log.getEndtime());
			}else{
				postData.put("id",0);
				postData.put("appid",log.getAppid());
				postData.put("apptitle",log.getApptitle());
				postData.put("type",log.getType());
				postData.put("deviceid",log.getDeviceid());
				postData.put("deviceband",log.getDeviceband());
				postData.put("devicemodel",log.getDevicemodel());
				postData.put("screenwidth",log.getScreenwidth());
				postData.put("screenheight",log.getScreenheight());
				postData.put("os",log.getOs());
				postData.put("osversion",log.getOsversion());
				postData.put("network",log.getNetwork());
				postData.put("accesslatitude",log.getAccesslatitude());
				postData.put("accesslongitude",log.getAccesslongitude());
				postData.put("province",log.getProvince());
				postData.put("city",log.getCity());
				postData.put("district",log.getDistrict());
				postData.put("addrss",log.getAddress());
				postData.put("starttime",log.getStarttime());
				postData.put("logtime",log.getLogtime());
			}
			strURL = "deviceaccesslog/save";
			// The id the server returns replaces the log's id, so passing the same object again
			// takes the update branch. On any failure this returns null and the id stays as it
			// was.
			log.setId(this.getInteger());
			return log;
			
		} catch (Exception e) {
			e.printStackTrace();
			return null;
			
		}
	}
	public Boolean upload(String deviceid,String jsondata)
	{
		try {
			strURL="deviceaccesslog/upload";
			postData.clear();
			postData.put("deviceid",deviceid);
			// The JSON text is URL-encoded before it is posted, and any failure returns false.
			postData.put("jsondata", CodeTool.urlEncoder(jsondata));
			return this.getBoolean();
			
		} catch (Exception e) {
			e.printStackTrace();
			return false;
			
		} 
	}
}
