/*
 * Static helpers used across screens: toasts and debug logging, a network check, input checks by
 * regular expression, money and date formatting, return calculation and the MD5 request signature.
 */
package com.rd.zwlc.tools;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.rd.zwlc.vo.BaseParam;

/**
 * 工具类：提示、校验、金额与时间格式、签名
 */
public class AppTools {
	public static boolean isDebug = true;

	public static void debug(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void getToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static boolean hasInternet(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean checkStringNoNull(String str) {
		// The literal text "null" counts as empty, as do null and blank strings.
		return str != null && !str.trim().equals("") && !str.equals("null");
	}

	/** 手机号 */
	public static boolean chekPhone(String phone) {
		// 11 digits, starting with 1, with a second digit from 3 to 9.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	/** 用户名：字母开头，4-16 位字母、数字或下划线 */
	public static boolean checkUserName(String name) {
		return name != null && name.matches("^[a-zA-Z][a-zA-Z0-9_]{3,15}$");
	}

	/** 密码：8-16 位，字母与数字都有 */
	public static boolean checkPwd(String pwd) {
		return pwd != null && pwd.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{8,16}$");
	}

	public static boolean checkEmail(String email) {
		return email != null && email.matches("^[\\w.-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	public static boolean checkEmail2(String email) {
		return checkEmail(email);
	}

	/** 真实姓名：2-10 个汉字 */
	public static boolean checkRealName(String name) {
		return name != null && name.matches("^[\\u4e00-\\u9fa5]{2,10}$");
	}

	/** 身份证号：18 位，末位可为 X */
	public static boolean checkIdCard(String card) {
		return card != null && card.matches("^\\d{17}[\\dXx]$");
	}

	/** 金额：正数，最多两位小数 */
	public static boolean checkMoney(String money) {
		return money != null && money.matches("^\\d+(\\.\\d{1,2})?$");
	}

	public static boolean checkPoint(String money) {
		return checkMoney(money);
	}

	/** 去掉空值，空为 0 */
	public static String piontTo0(String money) {
		return checkStringNoNull(money) ? money : "0";
	}

	public static String SaveTwoPoint(String num) {
		// Rounds to two places, e.g. "3.14159" gives "3.14"; text that isn't a number throws
		// NumberFormatException.
		return new DecimalFormat("0.00").format(Double.valueOf(num));
	}

	/** 金额千分位 */
	public static String textMoney(String money) {
		if (!checkStringNoNull(money)) {
			return "0.00";
		}
		// Groups thousands and keeps two places, e.g. "1234567.891" gives "1,234,567.89".
		return new DecimalFormat(",##0.00").format(Double.valueOf(money));
	}

	/**
	 * 收益计算
	 * @param apr 年利率（%）
	 * @param time 期限，isDay 为真时是天，否则为月
	 * @param tender 投资金额
	 * @param repaymentType 还款方式：3 等额本息，其余按期限计息
	 */
	public static String calculate(String apr, String time, String tender, int repaymentType, Boolean isDay) {
		double money = Double.valueOf(tender);
		double rate = Double.valueOf(apr) / 100;
		int term = Integer.valueOf(time);
		double interest;
		if (isDay) {
			// Day terms use a 360-day year: 10000 at 12% for 30 days gives 10000 × 0.12 / 360 × 30
			// = 100.00.
			interest = money * rate / 360 * term;
		} else if (repaymentType == 3) {
			double monthRate = rate / 12;
			double pow = Math.pow(1 + monthRate, term);
			// Equal instalments: the total of the term's monthly payments minus the principal.
			// 10000 at 12% over 12 months pays about 888.49 a month, so interest is about 661.85.
			interest = money * monthRate * pow / (pow - 1) * term - money;
		} else {
			// Simple monthly interest: 10000 at 12% over 12 months gives 1200.00.
			interest = money * rate / 12 * term;
		}
		// new BigDecimal(double) keeps the double's exact binary value, which is then rounded half
		// up to two places.
		return new BigDecimal(interest).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
	}

	public static String encryption(String str) {
		// getMD5ofStr is an instance method, hence the throwaway instance.
		return new AppTools().getMD5ofStr(str);
	}

	/** 接口签名 */
	public static String httpPermission(long ts) {
		// The signature is the MD5 of the app key followed by the decimal timestamp, the same ts
		// that initArray sends.
		return encryption(BaseParam.AILC_APPKEY + ts);
	}

	public String getMD5ofStr(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			// Two lowercase hex digits per byte give a 32-character string; any failure returns an
			// empty string.
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	public static Bitmap getimage(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at a quarter of the width and height, a sixteenth of the pixels, to save memory.
		options.inSampleSize = 4;
		return BitmapFactory.decodeFile(path, options);
	}

	private static String format(String pattern, long seconds) {
		// Timestamps are in seconds and are turned into milliseconds for Date; the device's
		// default time zone and locale apply.
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}

	public static String timestampToDate(String seconds) {
		return format("MM-dd HH:mm", Long.valueOf(seconds));
	}

	public static String timestampToDate1(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	public static String timestampToDate2(long seconds) {
		return format("yyyy-MM-dd HH:mm:ss", seconds);
	}

	public static String timestampToDate2(String seconds) {
		return timestampToDate2(Long.valueOf(seconds));
	}

	public static String timestampToDate3(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	public static String timestampToDate6(long seconds) {
		return format("yyyy.MM.dd", seconds);
	}

	public static String timestampToYear(String seconds) {
		return format("yyyy", Long.valueOf(seconds));
	}

	public static String timestampToMonth(String seconds) {
		return format("MM", Long.valueOf(seconds));
	}
}
