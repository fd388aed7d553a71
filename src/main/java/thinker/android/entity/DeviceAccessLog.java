/*
 * Carries one device access record: app, device, screen, OS, network, position, place and start,
 * end and log times. Only id, device id, screen width, start time and end time have setters; every
 * other field can only be read here.
 */
package thinker.android.entity;

/**
 * 设备访问日志：新日志由服务端给出id，结束时只回传结束时间
 */
public class DeviceAccessLog {
	/**
	 * Boxed, so null stands for no id rather than 0.
	 */
	private Integer id;
	private Integer appid;
	private String apptitle;
	private Integer type;
	private String deviceid;
	private String deviceband;
	private String devicemodel;
	private Integer screenwidth;
	private Integer screenheight;
	private String os;
	private String osversion;
	private String network;
	/**
	 * Boxed like the id, so null means no position, distinct from the real coordinates 0,0.
	 */
	private Double accesslatitude;
	private Double accesslongitude;
	private String province;
	private String city;
	private String district;
	private String address;
	/**
	 * Times are kept as plain strings; nothing here checks their format.
	 */
	private String starttime;
	private String endtime;
	private String logtime;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getAppid() {
		return appid;
	}

	public String getApptitle() {
		return apptitle;
	}

	public Integer getType() {
		return type;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDeviceband() {
		return deviceband;
	}

	public String getDevicemodel() {
		return devicemodel;
	}

	public Integer getScreenwidth() {
		return screenwidth;
	}

	public void setScreenwidth(Integer screenwidth) {
		this.screenwidth = screenwidth;
	}

	public Integer getScreenheight() {
		return screenheight;
	}

	public String getOs() {
		return os;
	}

	public String getOsversion() {
		return osversion;
	}

	public String getNetwork() {
		return network;
	}

	public Double getAccesslatitude() {
		return accesslatitude;
	}

	public Double getAccesslongitude() {
		return accesslongitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddress() {
		return address;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getLogtime() {
		return logtime;
	}
}
