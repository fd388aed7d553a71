/*
 * Formats call times as yyyy-MM-dd HH:mm:ss text and turns such text back into a relative label.
 */
package thinker.cordova.plugins.webphone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拨打记录的时间
 */
public class DateUtil {
	/** 按字符排序即按时间排序 */
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static Date getDate() {
		return new Date();
	}

	public static String timeToStr(Date date) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(FORMAT).format(date);
	}

	/**
	 * 刚刚、几分钟前、几小时前、昨天，再早的显示日期
	 */
	public static String friendlyFormat(String time) {
		Date date;
		try {
			date = new SimpleDateFormat(FORMAT).parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
			return time;
		}
		// Whole minutes elapsed, e.g. 135 gives 2小时前 through 135/60 and 30 hours gives 昨天; a time
		// in the future gives a negative count and so 刚刚.
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 48 * 60) {
			return "昨天";
		}
		// Two days or older shows the first ten characters, the yyyy-MM-dd part.
		return time.substring(0, 10);
	}
}
