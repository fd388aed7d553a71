package thinker.android.entity;

/**
 * 设备访问日志：新日志由服务端给出id，结束时只回传结束时间
 */
public class DeviceAccessLog {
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
	private Double accesslatitude;
	private Double accesslongitude;
	private String province;
	private String city;
	private String district;
	private String address;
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

	public void setAppid(Integer appid) {
		this.appid = appid;
	}

	public String getApptitle() {
		return apptitle;
	}

	public void setApptitle(String apptitle) {
		this.apptitle = apptitle;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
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

	public void setDeviceband(String deviceband) {
		this.deviceband = deviceband;
	}

	public String getDevicemodel() {
		return devicemodel;
	}

	public void setDevicemodel(String devicemodel) {
		this.devicemodel = devicemodel;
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

	public void setScreenheight(Integer screenheight) {
		this.screenheight = screenheight;
	}

	public String getOs() {
		return os;
	}

	public void setOs(String os) {
		this.os = os;
	}

	public String getOsversion() {
		return osversion;
	}

	public void setOsversion(String osversion) {
		this.osversion = osversion;
	}

	public String getNetwork() {
		return network;
	}

	public void setNetwork(String network) {
		this.network = network;
	}

	public Double getAccesslatitude() {
		return accesslatitude;
	}

	public void setAccesslatitude(Double accesslatitude) {
		this.accesslatitude = accesslatitude;
	}

	public Double getAccesslongitude() {
		return accesslongitude;
	}

	public void setAccesslongitude(Double accesslongitude) {
		this.accesslongitude = accesslongitude;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public void setLogtime(String logtime) {
		this.logtime = logtime;
	}
}
