/*
 * Mutable holder for the 22 values of one picture-click item, each with a plain getter and setter
 * that store and return the value unchanged with no checks. The int fields stay 0 and the strings
 * stay null until set, so an unset int cannot be told apart from one set to 0. toString gives
 * every field in declaration order for logging.
 */
package thinker.cordova.plugins.webphone;

/**
 * 图片点击事件的所获取的数据集合
 */
public class ClickPictureData {
	private String action;
	private	int appid;
	private	String bgcolor;
	private	String bgimage;
	private  String code;
	private	int colorid;
	private	String datasource;
	private	String detailstyle;
	private String editactionurl;
	/**
	 * Stored as an int, not a boolean, so any value passed to the setter is kept as is.
	 */
	private	int enabled;
	private	String icon;
	private	String liststyle;
	private	String metadata;
	private	int moduleid;
	private	int ordernum;
	private	int parentusermoduleid;
	private	String sortkeywords;
	private	int styleid;
	private	String summary;
	private	String textcolor;
	private	String title;
	private	int usermoduleid;
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public int getAppid() {
		return appid;
	}
	public void setAppid(int appid) {
		this.appid = appid;
	}
	public String getBgcolor() {
		return bgcolor;
	}
	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}
	public String getBgimage() {
		return bgimage;
	}
	public void setBgimage(String bgimage) {
		this.bgimage = bgimage;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public int getColorid() {
		return colorid;
	}
	public void setColorid(int colorid) {
		this.colorid = colorid;
	}
	public String getDatasource() {
		return datasource;
	}
	public void setDatasource(String datasource) {
		this.datasource = datasource;
	}
	public String getDetailstyle() {
		return detailstyle;
	}
	public void setDetailstyle(String detailstyle) {
		this.detailstyle = detailstyle;
	}
	public String getEditactionurl() {
		return editactionurl;
	}
	public void setEditactionurl(String editactionurl) {
		this.editactionurl = editactionurl;
	}
	public int getEnabled() {
		return enabled;
	}
	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getListstyle() {
		return liststyle;
	}
	public void setListstyle(String liststyle) {
		this.liststyle = liststyle;
	}
	public String getMetadata() {
		return metadata;
	}
	public void setMetadata(String metadata) {
		this.metadata = metadata;
	}
	public int getModuleid() {
		return moduleid;
	}
	public void setModuleid(int moduleid) {
		this.moduleid = moduleid;
	}
	public int getOrdernum() {
		return ordernum;
	}
	public void setOrdernum(int ordernum) {
		this.ordernum = ordernum;
	}
	public int getParentusermoduleid() {
		return parentusermoduleid;
	}
	public void setParentusermoduleid(int parentusermoduleid) {
		this.parentusermoduleid = parentusermoduleid;
	}
	public String getSortkeywords() {
		return sortkeywords;
	}
	public void setSortkeywords(String sortkeywords) {
		this.sortkeywords = sortkeywords;
	}
	public int getStyleid() {
		return styleid;
	}
	public void setStyleid(int styleid) {
		this.styleid = styleid;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getTextcolor() {
		return textcolor;
	}
	public void setTextcolor(String textcolor) {
		this.textcolor = textcolor;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getUsermoduleid() {
		return usermoduleid;
	}
	public void setUsermoduleid(int usermoduleid) {
		this.usermoduleid = usermoduleid;
	}
	/**
	 * String fields print as "null" when unset, and int fields as 0.
	 */
	@Override
	public String toString() {
		return "ClickPictureData [action=" + action + ", appid=" + appid
				+ ", bgcolor=" + bgcolor + ", bgimage=" + bgimage + ", code="
				+ code + ", colorid=" + colorid + ", datasource=" + datasource
				+ ", detailstyle=" + detailstyle + ", editactionurl="
				+ editactionurl + ", enabled=" + enabled + ", icon=" + icon
				+ ", liststyle=" + liststyle + ", metadata=" + metadata
				+ ", moduleid=" + moduleid + ", ordernum=" + ordernum
				+ ", parentusermoduleid=" + parentusermoduleid
				+ ", sortkeywords=" + sortkeywords + ", styleid=" + styleid
				+ ", summary=" + summary + ", textcolor=" + textcolor
				+ ", title=" + title + ", usermoduleid=" + usermoduleid + "]";
	}
	
}
