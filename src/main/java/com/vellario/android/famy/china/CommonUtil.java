/*
 * Provides static helpers for the app: date and phone-number formatting, SHA-1 password hashing,
 * Triple-DES string encryption wrapped in Base64, file and cache cleanup, in-app message
 * broadcasts, navigation back to MainActivity, alarm playback, device-environment reporting and
 * storing a bought real-time location item. The class keeps no state of its own; shared state
 * lives in the "mypref" SharedPreferences file, which getMyLastLocation, getClientEnv and the two
 * setBuyRealtime methods read or write. A MessageInfo travels through ConvertMessageInfoToJson
 * into the DISPLAY_MESSAGE broadcast, which registerMessageReceiver subscribes to. encodeDESCrypto
 * output is meant to go back through decodeDESCrypto with the same key string.
 */
package com.vellario.android.famy.china;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/* 공통 유틸리티 */
@SuppressLint({ "Recycle", "SimpleDateFormat" })
public final class CommonUtil {
	
	
	/* Strict Mode */
	@SuppressWarnings("deprecation")
	public static void setStrictMode() {
		
		// Both sides of this comparison are the same literal, so the permit-all policy is the one
		// applied and the penalty policy in the else branch is never built.
		if("PERMIT".equals("PERMIT")) {
			
			// permitAll lifts every thread-policy check on the calling thread, so disk and network
			// work on that thread is neither logged nor fatal.
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
			
		} else if("PERMIT".equals("PENALTY")) {
			
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitDiskReads().permitDiskWrites().detectNetwork().penaltyLog().penaltyDeath().build());
		}
	}
	
	
	/* 날짜형식 String yyyyMMddHHmmss 로 */
	@SuppressLint("SimpleDateFormat")
	public static String setDateToDisp(Context context, Long datetime) {
		
		// SimpleDateFormat formats in the device's default time zone, so the same epoch value
		// gives different digits on devices set to different zones.
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String disp = timeStampFormat.format(new Date(datetime));
		
		return disp;
	}
	
	
	/* 날짜형식 String 으로 */
	@SuppressLint("SimpleDateFormat")
	public static String setDateToDisp(Context context, Long datetime, int type) {
		
		// The date is formatted once to a 14-digit yyyyMMddHHmmss string, and every output below
		// is cut from that string or from date.getHours(), so all parts share the default time
		// zone.
		Date date = new Date(datetime);
		String disp = "";
		
		SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String str_date = timeStampFormat.format(date);
		
		// The fixed offsets depend on the 14-character pattern, e.g. "20151231235959" splits into
		// year 2015, month 12, day 31, hour 23, minute 59, second 59.
		String str_year = str_date.substring(0,4);
		String str_month = str_date.substring(4,6);
		String str_day = str_date.substring(6,8);
		
		String str_hour = str_date.substring(8,10);
		String str_minute = str_date.substring(10,12);
		String str_second = str_date.substring(12,14);
		
		String str_time = "";
		String str_time_2 = "";
		String str_time_3 = "";
		String str_time_4 = "";
		
		// Builds 12-hour strings in four styles: two from localized resources (without and with
		// seconds) and two literal "AM/PM h:mm" forms, which are picked below by type.
		if(date.getHours() >= 12) {
			
			// Noon keeps 12 rather than 0, so 12:05 becomes "PM 12:05".
			if(date.getHours() == 12) {
				
				str_time = context.getString(R.string.Common_Util_Date_3, 12, str_minute);
				str_time_2 = context.getString(R.string.Common_Util_Date_6, 12, str_minute, str_second);
				str_time_3 = "PM 12:" + str_minute;
				str_time_4 = "PM 12:" + str_minute + ":" + str_second ;
				
			} else if(date.getHours() >= 22) {
				
				// At 22 and 23 o'clock the hour minus 12 already has two digits, so 22:30 becomes
				// "PM 10:30" with no zero padding.
				str_time = context.getString(R.string.Common_Util_Date_3, date.getHours() - 12, str_minute);
				str_time_2 = context.getString(R.string.Common_Util_Date_6, date.getHours() - 12, str_minute, str_second);
				str_time_3 = "PM " + (date.getHours() - 12) + ":" + str_minute;
				str_time_4 = "PM " + (date.getHours() - 12) + ":" + str_minute + ":" + str_second ;
				
			} else {
				
				// From 13 to 21 o'clock the single-digit result is padded by hand, e.g. 15:07
				// becomes "PM 03:07".
				str_time = context.getString(R.string.Common_Util_Date_3, "0" + (date.getHours() - 12), str_minute);
				str_time_2 = context.getString(R.string.Common_Util_Date_6, "0" + (date.getHours() - 12), str_minute, str_second);
				str_time_3 = "PM 0" + (date.getHours() - 12) + ":" + str_minute;
				str_time_4 = "PM 0" + (date.getHours() - 12) + ":" + str_minute + ":" + str_second ;
			}
			
		} else if(date.getHours() >= 10) {
			
			// 10 and 11 o'clock print as they stand, e.g. "AM 11:45".
			str_time = context.getString(R.string.Common_Util_Date_2, date.getHours(), str_minute);
			str_time_2 = context.getString(R.string.Common_Util_Date_5, date.getHours(), str_minute, str_second);
			str_time_3 = "AM " + date.getHours() + ":" + str_minute;
			str_time_4 = "AM " + date.getHours() + ":" + str_minute + ":" + str_second ;
			
		} else {
			
			// Hours 0 to 9 are padded with "0", so midnight appears as "AM 00:mm" rather than 12.
			str_time = context.getString(R.string.Common_Util_Date_2, "0" + date.getHours(), str_minute);
			str_time_2 = context.getString(R.string.Common_Util_Date_5, "0" + date.getHours(), str_minute, str_second);
			str_time_3 = "AM 0" + date.getHours() + ":" + str_minute;
			str_time_4 = "AM 0" + date.getHours() + ":" + str_minute + ":" + str_second ;
		}
		
		// Types 1 to 15 choose the output and any other type returns the empty string; types 1 and
		// 6 give the same result, and type 9 is the only one that uses the 24-hour hour.
		if(type == 1) {
			disp = context.getString(R.string.Common_Util_Date_0, str_year, str_month, str_day);
		} else if(type == 2) {
			disp = str_time;
		} else if(type == 3) {
			disp = str_time_3;
		} else if(type == 4) {
			disp = str_month + "/" + str_day;
		} else if(type == 5) {
			disp = context.getString(R.string.Common_Util_Date_1, str_month, str_day) + " " + str_time;
		} else if(type == 6) {
			disp = context.getString(R.string.Common_Util_Date_0, str_year, str_month, str_day);
		} else if(type == 7) {
			disp = context.getString(R.string.Common_Util_Date_1, str_month, str_day);
		} else if(type == 8) {
			disp = str_year + "." + str_month + "." + str_day;
		} else if(type == 9) {
			disp = str_hour + ":" + str_minute;
		} else if(type == 10) {
			// Type 10 returns the raw 14-digit stamp, the same value the two-argument overload
			// returns.
			disp = str_date;
		} else if(type == 11) {
			disp = context.getString(R.string.Common_Util_Date_1, str_month, str_day) + " " + str_time_2;
		} else if(type == 12) {
			disp = str_time_4;
		} else if(type == 13) {
			disp = str_year + "\n" + str_month + "/" + str_day;
		} else if(type == 14) {
			disp = str_year + str_month + str_day;
		} else if(type == 15) {
			disp = str_year + "-" + str_month + "-" + str_day + " " + str_hour + ":" + str_minute + ":" + str_second;
		}
		
		return disp;
	}
	
	
	/* 요일 얻기 */
	public static String getDateWeekday(Context context, Long datetime, int type) {
		
		// Any week value outside 0..6 would leave the result empty, but Date.getDay only yields 0
		// (Sunday) through 6 (Saturday).
		String weekday = "";
		Date today = new Date(datetime);
		
		int week = today.getDay();
		
		if(week == 0) {
			weekday = context.getString(R.string.famy_string_0062);
		} else if(week == 1) {
			weekday = context.getString(R.string.famy_string_0056);
		} else if(week == 2) {
			weekday = context.getString(R.string.famy_string_0057);
		} else if(week == 3) {
			weekday = context.getString(R.string.famy_string_0058);
		} else if(week == 4) {
			weekday = context.getString(R.string.famy_string_0059);
		} else if(week == 5) {
			weekday = context.getString(R.string.famy_string_0060);
		} else if(week == 6) {
			weekday = context.getString(R.string.famy_string_0061);
		}
		
		return weekday;
	}
	
	
	/* 전화번호 형식 변경 */
	public static String setPhoneNumber(String phone) {
		
		// A null input, or one of at most one character, is returned unchanged.
		String to = phone;
		
		if(phone != null && phone.length() > 1) {
			
			// After these removals only digits and any other characters remain, e.g. "+82 (10)
			// 1234-5678" becomes "821012345678".
			to = to.replace("+", "");	// 플러스 제거
			to = to.replace("-", "");	// 대시 제거
			to = to.replace("(", "");	// 괄호열기 제거
			to = to.replace(")", "");	// 괄호닫기 제거
			to = to.replace(" ", "");	// 공백 제거
			
			// 한국번호처리
			if(to.length() > 1) {
				// A number that already starts with "0" is kept as it is; otherwise a leading "82"
				// country code is swapped for "0", so "821012345678" becomes "01012345678" and a
				// number with neither prefix is left alone.
				if(to.substring(0,1).equals("0")) {
					// 아무것도 안함
				} else {
					to = to.replaceFirst("^82", "0");	// 한국번호 처리
				}
			}
			
		}
		
		return to;
	}
	
	
	/* 일자 형식 변경 */
	public static long setDateTime(String datetime) {
		
		long time = 0;
		
		// A null or empty input returns 0.
		if(datetime != null && !datetime.equals("")) {
			
			// Values above the threshold are read as 14-digit yyyyMMddHHmmss stamps; smaller
			// values are taken as seconds since the epoch. A non-numeric string throws
			// NumberFormatException here, because parseLong sits outside the try.
			if(Long.parseLong(datetime) > 20000000000000L) {
				
				SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				
				try {
					// If parsing fails, the stack trace is printed and the method returns 0.
					time = timeStampFormat.parse(datetime).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
			} else {
				
				// Seconds become milliseconds, e.g. "1500" gives 1500000.
				time = Long.parseLong(datetime) * 1000;
			}
			
		}
		
		return time;
	}
	
	
	/* 전화번호 형식 - 하기 */
	public static String setPhoneNumberFormat(String phone) {
		
		String number_1 = "";
		String number_2 = "";
		String number_3 = "";
		
		// Inserts dashes by length: 9 digits give 2-3-4, e.g. "021234567" becomes "02-123-4567",
		// and 11 digits give 3-4-4, e.g. "01012345678" becomes "010-1234-5678". Any other length
		// returns "--".
		if(phone.length() == 9) {
			
			number_1 = phone.substring(0, 2);
			number_2 = phone.substring(2, 5);
			number_3 = phone.substring(5, 9);
			
		} else if(phone.length() == 10) {
			
			number_1 = phone.substring(0, 2);
			
			// Ten-digit numbers starting with "02" split 2-4-4, e.g. "0212345678" becomes
			// "02-1234-5678"; other ten-digit numbers split 3-3-4, e.g. "0311234567" becomes
			// "031-123-4567".
			if(number_1.equals("02")) {
				
				number_2 = phone.substring(2, 6);
				number_3 = phone.substring(6, 10);
				
			} else {
				
				number_1 = phone.substring(0, 3);
				number_2 = phone.substring(3, 6);
				number_3 = phone.substring(6, 10);
			}
			
		} else if(phone.length() == 11) {
			number_1 = phone.substring(0, 3);
			number_2 = phone.substring(3, 7);
			number_3 = phone.substring(7, 11);
		}
		
		return number_1 + "-" + number_2 + "-" + number_3;
	}
	
	
	/* 전화번호 유효성 체크 */
	public static boolean isValidPhoneNumber(String phone) {
		
		// Valid means at most 15 characters, each one accepted by PhoneNumberUtils.isDialable; an
		// empty string passes because the loop never runs, and the method returns false at the
		// first rejected character.
		boolean result = false;
		
		/** 전화번호는 최대 15자리(국가번호 포함) */
		if(phone.length() <= 15) {
			
			for(int i=0;i<phone.length();i++) {
				setLog("phone number check : " + phone.charAt(i));
				if(PhoneNumberUtils.isDialable(phone.charAt(i))) {
					// ok isDialable
				} else {
					return result;
				}
			}
			result = true;
		}
		
		return result;
	}
	
	
	public static void setPreferences(String key, String value) {
	}
	
	
	/* 파일유무체크하기 */
	public static boolean isFile(File file) {
		
		// True only for an existing regular file; a directory or a missing path gives false.
		boolean result = false;
		if(file != null && file.exists() && file.isFile()) {
			result = true;
		}
		
		return result;
	}
	
	
	/* 파일유무체크하기 */
	public static boolean isFile(String path) {
		
		File file = new File(path);
		boolean result = false;
		if(file != null && file.exists() && file.isFile()) {
			result = true;
		}
		
		return result;
	}
	
	
	/* 비밀번호 해시 */
	public static String getPasswordHash(String pwd) {
		// The password is hashed twice: SHA-1 over its bytes, then SHA-1 over that 20-byte digest,
		// rendered as hex with a leading "*".
		return "*" + getHashSHA1(getHashSHA1Byte(pwd));
	}
	
	
	/* SHA-1 해시 */
	public static String getHashSHA1(byte[] str) {
		
		String hash = "";
		try {
			// "SHA1" is an alias the standard providers resolve to SHA-1; if none is found, the
			// trace is printed and the empty string is returned.
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(str, 0, str.length);
			// BigInteger with signum 1 treats the digest as positive, and toString(16) drops
			// leading zero digits, so a digest whose first byte is below 0x10 yields fewer than 40
			// hex characters.
			hash = new BigInteger(1, md.digest()).toString(16);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return hash;
	}
	
	
	/* SHA-1 해시 */
	public static byte[] getHashSHA1Byte(String str) {
		
		byte[] result = null;
		// getBytes uses the platform default charset, so the hash depends on how the password
		// string encodes on the device.
		byte[] input = str.getBytes();
		
		try {
			MessageDigest md = MessageDigest.getInstance("SHA1");
			md.update(input, 0, input.length);
			result = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	
	/* DES Crypto 인코드 */
	public static String encodeDESCrypto(String str_text, String str_key) throws IOException {
		
		String s = "";
		// DESedeKeySpec uses the first 24 bytes of the key string; a shorter key makes
		// des3EncodeECB throw, which is caught here, so the caller receives the empty string.
		byte[] key = str_key.getBytes();
		byte[] data = str_text.getBytes();
		
		try {
			// Any failure inside the cipher call is printed and leaves s as the empty string, so
			// callers cannot tell a failure from an empty ciphertext.
			s = des3EncodeECB(key, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return s;
	}
	
	
	/* DES Crypto 디코드 */
	public static String decodeDESCrypto(String str_text, String str_key) throws IOException {
		
		String s = "";
		byte[] key = str_key.getBytes();
		// The input must be Base64 without line wrapping, matching what des3EncodeECB produces;
		// malformed Base64 throws here, before the try block.
		byte[] data = Base64.decode(str_text, Base64.NO_WRAP);
		
		try {
			// A wrong key or bad padding is caught and returns the empty string.
			s = des3DecodeECB(key, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return s;
	}
	
	
	// Each call rebuilds the Triple-DES key from the raw bytes and encrypts the whole input in one
	// doFinal; with PKCS5 padding the output grows to the next multiple of 8 bytes, e.g. 5 bytes
	// of text give 8 bytes before Base64.
	@SuppressLint("TrulyRandom") public static String des3EncodeECB(byte[] key, byte[] data) throws Exception {
		
		DESedeKeySpec spec      = new DESedeKeySpec(key);
		SecretKeyFactory keyfactory  = SecretKeyFactory.getInstance("desede");
		Key deskey = keyfactory.generateSecret(spec);

		// ECB mode needs no IV, so the key alone is enough for des3DecodeECB to reverse this.
		Cipher cipher  = Cipher.getInstance("desede/ ECB/PKCS5Padding");

		cipher.init(Cipher.ENCRYPT_MODE, deskey);
		byte[] bOut = cipher.doFinal(data);
		
		return Base64.encodeToString(bOut, Base64.NO_WRAP);
	}
	
	
	// Mirrors des3EncodeECB with the same key setup and transformation string, so only data
	// encrypted by it under the same first 24 key bytes decrypts.
	public static String des3DecodeECB(byte[] key, byte[] data) throws Exception {
		
		DESedeKeySpec spec      = new DESedeKeySpec(key);
		SecretKeyFactory keyfactory  = SecretKeyFactory.getInstance("desede");
		Key deskey = keyfactory.generateSecret(spec);

		Cipher cipher  = Cipher.getInstance("desede/ ECB/PKCS5Padding");

		cipher.init(Cipher.DECRYPT_MODE, deskey);
		byte[] bOut = cipher.doFinal(data);
		
		// The plaintext bytes are turned back into text with the platform default charset,
		// matching the getBytes call in encodeDESCrypto.
		return new String(bOut);
	}
	
	
	/* Directory 생성하기 */
	public static File makeDirectory(String dir_path) {
		
		// The result of mkdirs is not checked, so the returned File may still not exist when
		// creation fails.
		File dir = new File(dir_path);
		if(!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
	
	
	/* 파일 삭제하기 */
	public static boolean deleteFile(File file) {
		
		// Returns false for null or missing files; otherwise it returns whatever File.delete
		// reports.
		boolean result = false;
		if(file != null && file.exists()) {
			result = file.delete();
		}
		return result;
	}

	
	/* toast 메세지 */
	public static void setToastMessage(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	
	/* broadcastMessage 보내기 */
	static void sendBroadcastMessage(Context context, String message) {
		// The action string must match the one registerMessageReceiver filters on, and setPackage
		// restricts delivery to receivers in this app.
		Intent intent = new Intent("com.vellario.android.famy.china.DISPLAY_MESSAGE");
		intent.putExtra("message", message);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	
	/* broadcastMessage 받기 */
	static void registerMessageReceiver(Context context, BroadcastReceiver receiver) {
		// Receivers get the text under the "message" extra that sendBroadcastMessage sets; the
		// caller keeps the receiver and must unregister it on the same Context.
		IntentFilter filter = new IntentFilter("com.vellario.android.famy.china.DISPLAY_MESSAGE");
		// The receiver-export flags exist only from API 33. NOT_EXPORTED limits delivery to
		// broadcasts sent by this app.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}
	
	
	/* MessageInfo를 전송하고 Activity가 받는다 */
	static void sendBroadcastMessage(Context context, MessageInfo message) {
		// The MessageInfo is flattened to a JSON string first, so receivers parse the "message"
		// extra as JSON rather than reading fields.
		String json_message = ConvertMessageInfoToJson(message);
		sendBroadcastMessage(context, json_message);
	}
	
	
	/* Message 구조체를 JSON 문자열로 변환 */
	static String ConvertMessageInfoToJson(MessageInfo message) {
		
		// 전송 메세지 정리하기
		JSONObject json_message = new JSONObject();
		// Android's JSONObject.put drops the key when the value is null, so absent fields simply
		// do not appear; the coordinate key is spelled "longtitude" and receivers must read that
		// spelling.
		try {
			json_message.put("message", message.Message);
			json_message.put("message_type", message.MessageType);
			json_message.put("group_sn", message.GroupSn);
			json_message.put("usn", message.Usn);
			json_message.put("to_usn", message.ToUsn);
			json_message.put("name", message.Name);
			json_message.put("to_name", message.ToName);
			json_message.put("phone", message.Phone);
			json_message.put("to_phone", message.ToPhone);
			json_message.put("message_notify", message.MessageNotify);
			json_message.put("reg_date", message.RegDate);
			json_message.put("img_name", message.ImgName);
			json_message.put("attach_name", message.AttachName);
			json_message.put("latitude", message.Latitude);
			json_message.put("longtitude", message.Longitude);
			json_message.put("accuracy", message.Accuracy);
			json_message.put("location_crypto", message.LocationCrypto);
			json_message.put("location_date", message.LocationDate);
			json_message.put("mode", message.Mode);
			json_message.put("message_response", message.MessageResponse);
			json_message.put("link", message.Link);
			json_message.put("link_name", message.LinkName);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		return json_message.toString();
	}
	
	
	/* 로그보기 */
	static void setLog(String message) {
	}
	
	
	/* 멤버기본이미지얻기 */
	static int getMemberDefaultImage(int index) {
		
		// Indexes 0 to 8 each get their own marker drawable; every other index, including
		// negatives, falls back to marker_photo_9.
		int member_resource = 0;
		
		if(index == 0) {
			member_resource = R.drawable.marker_photo_0;
		} else if(index == 1) {
			member_resource = R.drawable.marker_photo_1;
		} else if(index == 2) {
			member_resource = R.drawable.marker_photo_2;
		} else if(index == 3) {
			member_resource = R.drawable.marker_photo_3;
		} else if(index == 4) {
			member_resource = R.drawable.marker_photo_4;
		} else if(index == 5) {
			member_resource = R.drawable.marker_photo_5;
		} else if(index == 6) {
			member_resource = R.drawable.marker_photo_6;
		} else if(index == 7) {
			member_resource = R.drawable.marker_photo_7;
		} else if(index == 8) {
			member_resource = R.drawable.marker_photo_8;
		} else {
			member_resource = R.drawable.marker_photo_9;
		}
		
		return member_resource;
	}

	
	/* 버튼 클릭하기 */
	static void execTouchButton(View view) {
		
		// Only an ACTION_UP at view coordinates (0,0) is dispatched, with an event time 100 ms
		// after the down time; no ACTION_DOWN is sent first.
		long downTime = SystemClock.uptimeMillis();
		long eventTime = SystemClock.uptimeMillis() + 100;
		
		float x = 0.0f;
		float y = 0.0f;
		
		int metaState = 0;
		
		MotionEvent motionEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, metaState);
		
		view.dispatchTouchEvent(motionEvent);
	}
	
	
	/* 날짜 비교하기 */
	public static int compareDateString(String date1, String date2, int type) {
		
		// 현재 날짜와 등록 날짜 비교
		SimpleDateFormat sdf;
		
		// Returns 0 when date1 is later, 1 when the dates are equal, and 2 when date1 is earlier;
		// e.g. date1 one day before date2 gives 2.
		int result = 0;
		
		// Empty or null inputs are decided without parsing: both empty give 1, only date1 empty
		// gives 2, and only date2 empty gives 0.
		if((date1 == null || date1.equals("")) && (date2 == null || date2.equals(""))) {
			
			// 같다
			result = 1;
			
		} else if(date1 == null || date1.equals("")) {
			
			// today 는 새로운것
			result = 2;
			
		} else if(date2 == null || date2.equals("")) {
			
			// 새로운것이 없다
			result = 0;
			
		} else {
			// Type 0 expects "yyyy-MM-dd"; any other type expects "yyyyMMdd".
			if(type == 0) {
				sdf = new SimpleDateFormat("yyyy-MM-dd");
			} else {
				sdf = new SimpleDateFormat("yyyyMMdd");
			}
			Date day1 = null;
			Date day2 = null;
			
			try {
				day1 = sdf.parse(date1);
				day2 = sdf.parse(date2);
				
				// Parsed values are compared at day precision, because neither pattern carries a
				// time of day.
				if(day1.getTime() > day2.getTime()) {
					
					// 새로운것이 없다
					result = 0;
					
				} else if(day1.getTime() == day2.getTime()) {
					
					// 같다
					result = 1;
					
				} else {
					
					// today 는 새로운것
					result = 2;
				}
				
			} catch (ParseException e) {
				// A string that does not match the pattern leaves result at 0, which reads the
				// same as "date1 is later".
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	
	/* 애플리케이션 케시 지우기 */
	static void clearApplicationCache(Context context, File dir, int type){
		
 		// With no directory given, type 0 picks the internal cache and any other type picks the
 		// external cache, which can be null when external storage is unavailable.
 		if(dir==null) {
 			if(type == 0) {
 				dir = context.getCacheDir();
 			} else {
 				dir = context.getExternalCacheDir();
 			}
		} 
 		
		if(dir!=null) {
			
			// Only files are deleted; subdirectories are emptied recursively but stay in place,
			// and the recursion passes a non-null dir, so the type argument has no effect there.
			File[] children = dir.listFiles();
			try{
				// If listFiles returns null, or any step throws, the exception is swallowed and
				// the remaining entries at this level are skipped.
				for(int i=0;i<children.length;i++) {
					if(children[i].isDirectory()) {
						clearApplicationCache(context, children[i], 2);
					} else {
						children[i].delete();
					}
				}
			}
			catch(Exception e) {}
		}
	}
	
	
	/* 언어 코드 얻기 */
	static String getLanguageCode() {
		// Joins language and country with a dash, e.g. "ko-KR"; a locale without a country yields
		// a trailing dash such as "ko-".
		return Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
	}
	
	
	/* 국가 코드 얻기 */
	static String getCountryCode() {
		return Locale.getDefault().getCountry();
	}
	
	
	/* 현재 나의 위치 얻기 */
	static Location getMyLastLocation(Context context) {
		
		// The "LOCATION_TYPE" preference picks the engine: "CLIENT" routes to LocationBaidu, and
		// any other value, or the server default when the key is unset, routes to LocationAndroid.
		SharedPreferences pref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		Location location = null;
			
		if(pref.getString("LOCATION_TYPE", Common.SERVER_SETTINGS.LOCATION_ENGINE_1ST).equals("CLIENT")) {
			location = LocationBaidu.getMyLocation(context);
		} else {
			location = LocationAndroid.getMyLocation(context);
		}
		
		return location;
	}
	
	
	/* 디버그 모드 여부 얻기 */
	static boolean isDebugMode(Context context) {
		
		boolean is_debug = false;
		// True when the manifest marks the app debuggable, which is read from the installed
		// ApplicationInfo at runtime.
		if((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
			is_debug = true;
		}
		return is_debug;
	}
	
	
	/* 서비스 작동여부 */
	static boolean isServiceRunning(Context context, String serviceName) {
		
	    // serviceName must be the fully qualified class name, because it is compared with
	    // ComponentName.getClassName.
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	    	if (service.service.getClassName().equals(serviceName)) {
	    		return true;
	    	}
	    }
	    return false;
	}
	
	
	/* APPLICATION EXIT */
	static void ApplicationExit(Context context) {
		
		setLog("Endding famy......" + context.getPackageName());
		
		// CLEAR_TOP brings an existing MainActivity to the front and finishes the activities above
		// it; the "APPLICATION_EXIT" extra tells MainActivity which action was asked for.
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("ACTION", "APPLICATION_EXIT");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		setLog("ApplicationExit......");
		context.startActivity(intent);	
	}
	

	/* GO HOME */
	static void goHomeMain(Context context) {
		
		setLog("go home famy......" + context.getPackageName());
		
		// Adding SINGLE_TOP to CLEAR_TOP hands the intent to the existing MainActivity through
		// onNewIntent instead of recreating it, with "GO_HOME" as the requested action.
		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("ACTION", "GO_HOME");
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		setLog("ApplicationExit......");
		context.startActivity(intent);	
	}
	
	
	/* GPS ON 처리 */
	static void turnGPSOn(Context context) {
		
		// Sends the GPS_ENABLED_CHANGE broadcast with enabled set to true, then a second broadcast
		// aimed at the system settings widget provider.
		Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
		intent.putExtra("enabled", true);
		context.sendBroadcast(intent);
		
		setLog("GPS On...........");
		
		Intent poke = new Intent();  
		poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");  
		poke.addCategory(Intent.CATEGORY_ALTERNATIVE);  
		poke.setData(Uri.parse("3"));  
		context.sendBroadcast(poke);
	}
	
	    
	/* GPS OFF 처리 */
	static void turnGPSOff(Context context) {
		
		// Same pair of broadcasts as turnGPSOn, with enabled set to false.
		Intent intent = new Intent("android.location.GPS_ENABLED_CHANGE");
		intent.putExtra("enabled", false);
		context.sendBroadcast(intent);
		
		setLog("GPS Off...........");
		
		Intent poke = new Intent();  
		poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider");
		poke.addCategory(Intent.CATEGORY_ALTERNATIVE);
		poke.setData(Uri.parse("3"));
		context.sendBroadcast(poke);
	}
	
	
	/* 주말과 심야시간 체크하기 */
	static boolean isWeekHour(int interval, int week, int time_start, int time_end) {
		
		// Checks three gates in order against the current local time (interval by minute, week by
		// weekday, then hour window) and returns true only when all pass; out-of-range interval or
		// week values pass their gate.
		boolean result = false;
		Date today = new Date();
		
		int hour = today.getHours();
		int minute = today.getMinutes();
		int weekday = today.getDay();
		
		// Interval 1 passes when the minute is at most 20 or at least 40, while intervals 2 and 3
		// also need the hour to be a multiple of 2 or 3; e.g. 14:45 passes interval 2 but not
		// interval 3.
		if(interval == 0 || 
		  (interval == 1 && (minute <= 20 || minute >= 40)) || 
		  (interval == 2 && (minute <= 20 || minute >= 40) && hour%2 == 0) || 
		  (interval == 3 && (minute <= 20 || minute >= 40) && hour%3 == 0) ||
		  interval < 0 || interval > 3) {
			
			// Week 0 allows every day; weeks 1 and 2 both allow Monday to Friday only (getDay 1 to
			// 5).
			if(week == 0 || 
			  (week == 1 && weekday != 0 && weekday != 6) || 
			  (week == 2 && weekday > 0 && weekday < 6) ||
			  week < 0 || week > 2) {
				
				// A start hour above the end hour wraps past midnight, e.g. 22 to 6 allows hours
				// 22, 23 and 0 through 5. Otherwise the window is start inclusive to end
				// exclusive, e.g. 9 to 18 allows hours 9 through 17, and equal start and end allow
				// no hour.
				if(time_start > time_end) {
					
					// 자정을 넘는 시간대
					if(hour >= time_start || hour < time_end) {
						return true;
					}
					return result;
					
				} else if(hour < time_start || hour >= time_end) {
					
					return result;
				}
				
				setLog("isWeekHour : " + weekday + "/" + hour + "/" + minute + "/" + interval + "/" + week + "/" + time_start + "/" + time_end);
				result = true;
			}
		}
		
		return result;
	}
	
	
	/* 기본 알람 사운드 in MP3 */
	static void startSiren(Context context) {
		
		// The default ringtone URI is read from system settings; its cursor is used only to log
		// the file path.
		Uri ring = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE); 
		setLog("current ringtone : " + ring.toString()); 
		
		Cursor cursor = context.getContentResolver().query(ring, null, null, null, null); 
		
		cursor.moveToFirst(); 
		String absolutePath = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));		// ringtone_uri = content://media/internal/audio/media/217
		setLog("ringtone absolutePath : " + absolutePath);	// /system/media/audio/ringtones/SpaceSeed.ogg
																											
		cursor.close();
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// The ringer mode is forced to normal and the music stream is set to its maximum with the
		// volume UI shown, before playback starts.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);		// 무음모드 해제 ( 강제로 벨소리 )
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_SHOW_UI); // 음량을 ( Stream Music ) 최대치로 높인다.
		
		// Each call creates a new player that plays the ringtone once and releases itself in
		// onCompletion, so overlapping calls play overlapping sounds.
		MediaPlayer mp = MediaPlayer.create(context, ring);
		mp.setLooping(false);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				player.release();
			}
		});
		mp.start(); 
	}
	
	
	/* 클라이언트 환경 정보 얻기 */
	@SuppressWarnings({ "deprecation", "static-access" })
	static String getClientEnv(Context context) {
		
		// Builds a slash-separated report in a fixed order: network provider, Wi-Fi, hotspot, GPS
		// provider, the app's GPS setting, Wi-Fi time setting, data state, mock-location setting,
		// one Y or N per listed fake-location app, then the Android release; receivers rely on
		// this order.
		SharedPreferences pref = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		
		/* 설정 정보 모음 */
		boolean pref_gps = pref.getBoolean("SETTING_GPS", false);						// GPS	: boolean
		// The Wi-Fi time setting defaults to 10 when the key was never saved.
		int wifi_setting = pref.getInt("SETTING_WIFI_TIME", 10);						// WIFI	: int
		
		/* wifi, network, gps 현재 정보 모음 */
		boolean is_wifi = wifiManager.isWifiEnabled();									// Wifi : boolean
		
		// getWifiApState is looked up by name at runtime, so any reflection failure leaves ap_mode
		// at -1 and the hotspot field reports N.
		boolean is_ap_mode = false;
		int ap_mode = -1;
		try {
			Method method = wifiManager.getClass().getMethod("getWifiApState");
			ap_mode = (Integer) method.invoke(wifiManager);
		} catch (Exception e) {
		}
		if(ap_mode == 13) {
			is_ap_mode = true;
		}
		
		// These read whether the providers are enabled in system settings, not whether a fix is
		// available.
		boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);				// GPS ON/OFF : boolean
		boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);		// NETWORK ON/OFF : boolean
		
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int data_state = telephonyManager.getDataState();																	// data state : int
		
		// MockLocation 앱 설치 구분하기
		String mock_location = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ALLOW_MOCK_LOCATION);
		// Every field ends with "/", e.g. with two fake-location apps of which only the second is
		// installed the middle reads "…/10/2/0/N|Y|/" before the release string.
		String client_env = "";
		
		// "Y/N/N/Y/Y/10/1/1/"
		if(isNetworkEnabled) {
			client_env += "Y/";
		} else {
			client_env += "N/";
		}
		
		if(is_wifi) {
			client_env += "Y/";
		} else {
			client_env += "N/";
		}
		
		if(is_ap_mode) {
			client_env += "Y/";
		} else {
			client_env += "N/";
		}
		
		if(isGPSEnabled) {
			client_env += "Y/";
		} else {
			client_env += "N/";
		}
		
		if(pref_gps) {
			client_env += "Y/";
		} else {
			client_env += "N/";
		}
		
		client_env += wifi_setting + "/";
		client_env += data_state + "/";
		client_env += mock_location + "/";
		
		// Presence is judged by whether the package has a launch intent, so an installed app
		// without a launcher activity counts as N.
		for(int i=0;i<Common.SERVER_SETTINGS.FAKE_LOCATION_APP_INFO.length; i++) {
			if(context.getPackageManager().getLaunchIntentForPackage(Common.SERVER_SETTINGS.FAKE_LOCATION_APP_INFO[i]) == null) {
				client_env += "N|";
			} else {
				client_env += "Y|";
			}
		}
		
		client_env += "/";
		
		// The report ends with the release string plus a trailing "/".
		String android_version = android.os.Build.VERSION.RELEASE;
		client_env += android_version + "/";
		
		return client_env;
	}
	
	
	/* 추천인 등록하기 */
	public static void sendShareRecommendMessage(Context context) {
		
		// The server is asked to hash the JSON of usn and the current time in milliseconds, and
		// the returned text becomes the crypto parameter of the shared link.
		Date recommend_date = new Date();
		
		// 1. 오프라인 링크 만들기
		
		// 전송 메세지 정리하기
		JSONObject json = new JSONObject();
		try {
			json.put("sns", "share");
			json.put("usn", Auth.getUsn(context));									// USN
			json.put("timestamp", recommend_date.getTime());						// 시간
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		ApiResult result = ApiComm.getServerHash(context, json.toString());
		
		// Only a successful result opens the share chooser; any failure shows the generic error
		// toast and nothing is shared.
		if(result.IsOk) {
			
			String recommend_crypto = result.Message;
			
			// 추천인 등록시작
			String link_recommend = "http://api.sample-host.example/recommend.php?sns=share&crypto=" + recommend_crypto;
			String message = "[" + context.getString(R.string.app_name) + "]\n" + context.getString(R.string.MainActivity_77) + "\n - " + link_recommend;
			
			// The share intent carries plain text only: the app name in brackets, the invite line
			// and the link, separated by newlines.
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_TEXT, message);
			shareIntent.setType("text/plain");
			
			context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.sns_invite_0)));
			
		} else {
			
			CommonUtil.setToastMessage(context, context.getString(R.string.Common_Error_1));
		}
		
	}
	
	
	/* 실시간 위치 아이템 JSON 저장 */
	static void setBuyRealtimelLocationItemToJSON(Context context, InventoryInfo item) {
		
		// Stores the whole item as JSON under "REALTIME_LOCATION_ITEM"; a JSON failure still saves
		// whatever fields were added before it.
		JSONObject json = new JSONObject();
		try {
			json.put("buy_sn", item.BuySn);
			json.put("group_usn", item.GroupUsn);
			json.put("valid_date", item.ValidDate);
			json.put("is_on", item.IsOn);
			json.put("extra_var1", item.ExtraVar1);
			json.put("extra_var2", item.ExtraVar2);
			json.put("extra_var3", item.ExtraVar3);
			json.put("extra_var4", item.ExtraVar4);
			json.put("extra_var5", item.ExtraVar5);
			json.put("extra_var6", item.ExtraVar6);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		// commit writes synchronously, so the value is on disk before the method returns.
		SharedPreferences.Editor edit = context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
		edit.putString("REALTIME_LOCATION_ITEM", json.toString());
		edit.commit();
	}
	
	
	/* 실시간 위치 아이템 설정 PREF 저장 (LocationService.isValidRealtimeLocation 이 읽는다) */
	static void setBuyRealtimelLocationItemToPREF(Context context, InventoryInfo item) {
		
		SharedPreferences.Editor edit = context.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit();
		// ExtraVar1 equal to "Y" turns the schedule on; ExtraVar2 to ExtraVar4 must be integer
		// strings for weekday, start hour and end hour, and a non-numeric value throws
		// NumberFormatException before anything is committed.
		edit.putBoolean("REALTIME_SCHEDULE", item.ExtraVar1.equals("Y"));
		edit.putInt("REALTIME_SCHEDULE_WEEKDAY", Integer.parseInt(item.ExtraVar2));
		edit.putInt("REALTIME_SCHEDULE_START", Integer.parseInt(item.ExtraVar3));
		edit.putInt("REALTIME_SCHEDULE_END", Integer.parseInt(item.ExtraVar4));
		// An empty ExtraVar5 or ExtraVar6 is stored as 0; otherwise the string must parse as a
		// long.
		edit.putLong("REALTIME_START", item.ExtraVar5.equals("") ? 0 : Long.parseLong(item.ExtraVar5));
		edit.putLong("REALTIME_END", item.ExtraVar6.equals("") ? 0 : Long.parseLong(item.ExtraVar6));
		edit.putLong("REALTIME_VALID_DATE", item.ValidDate);
		// All the values land in one synchronous commit, so a reader sees either the old set or
		// the new set.
		edit.commit();
	}
}
