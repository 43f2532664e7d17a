/*
 * Static helpers for the SDK: a one-second click debounce, an orientation check, launcher-activity
 * lookup, a per-day running payment total kept in SPUtil, and readers of the cached "cfgparam"
 * JSON string that decide ad display and load the "gamePersonal" block. When the cached block is
 * missing or unsuccessful, config comes from a packaged file, read first through
 * SDKTools.get_META_INF_Configs and then SDKTools.getAssetConfigs. lastClickTime is the only
 * mutable static state, shared by every caller of isDoubleClick.
 */
package com.zaltedor.opensdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import com.zaltedor.opensdk.SDKTools;
import com.zaltedor.opensdk.utils.files.SPUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {

	// 避免用户出现双击, 在短时间内发生的两次单击事件将被忽略
	private static long lastClickTime;

	/**
	 * Only a click that gets through updates lastClickTime, so the window is measured from the
	 * last accepted click: clicks at 0, 600 and 1200 ms give false, true, false.
	 */
	public static boolean isDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	// 获取当前Activity是否为横屏
	public static boolean isLandscape(Activity context) {
		int orientation = context.getResources().getConfiguration().orientation;
		// In Android's Configuration, 1 is portrait and 2 is landscape; any other value, such as
		// undefined, is treated as landscape.
		if (orientation != 2 && orientation != 1) {
			orientation = 2;
		}
		if (orientation != 2) {
			return false;
		}
		return true;
	}

	// 订单数据 存到sp中 每天重置 用来判断用户当前金额
	public static void SetTotalMoney(Activity ac, int money) {
		// 累储金额
		String string = SPUtil.getString(ac, "totalMoney", "0_" + TimeUtils.getZeroTime());
		// The stored value has the form "amount_dayStart"; a missing entry defaults to zero for
		// today.
		String[] split = string.split("_");
		// 如果是今天的 累加 否则重置 从0 开始
		int total_money = (Long.valueOf(split[1]) == TimeUtils.getZeroTime() ? Integer.valueOf(split[0]) : 0) + money;
		SPUtil.setString(ac, "totalMoney", total_money + "_" + TimeUtils.getZeroTime());
	}

	/**
	 * 获得应用的Main Activity名称
	 */
	public static String getMainActivity(Context mContext) {
		// Returns the first launcher activity whose package matches this app's package, or null
		// when none matches or the package lookup throws.
		Intent mIntent = new Intent(Intent.ACTION_MAIN, null);
		mIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			List<ResolveInfo> packageInfos = mContext.getPackageManager().queryIntentActivities(mIntent, 0);
			for (int i = 0; i < packageInfos.size(); i++) {
				String activityName = packageInfos.get(i).activityInfo.name;
				String pkgName = packageInfos.get(i).activityInfo.packageName;
				if (pkgName.equals(info.packageName)) {
					return activityName;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	// 把解析json的数据转化为map
	public static HashMap<String, String> parseJSON2Map(JSONObject json, HashMap<String, String> hashMap) {
		String key, value;
		// Every key is copied as is into the caller's map, which is filled in place and returned;
		// the six short keys are also copied under a readable alias, so {"ab":"X1"} yields both
		// "ab" and "orderId" mapped to "X1".
		for (Iterator<String> iterator = json.keys(); iterator.hasNext();) {
			key = iterator.next();
			value = json.optString(key);
			hashMap.put(key, value);
			switch (key) {
			case "ab":
				hashMap.put("orderId", value);
				break;
			case "aa":
				hashMap.put("mRate", value);
				break;
			case "ad":
				hashMap.put("payCode", value);
				break;
			case "ae":
				hashMap.put("pay_url", value);
				break;
			case "af":
				hashMap.put("prepay_id", value);
				break;
			case "ag":
				hashMap.put("prepay_url", value);
				break;
			}
		}
		return hashMap;
	}

	/** 是否显示广告 true--显示 false--不显示 */
	public static boolean isShowAd(Context context) {
		boolean showAD = false;
		String data = SPUtil.getString(context, "cfgparam", "");
		LogUtil.iT("data", data);
		// An empty or unparseable cache, or an "ad" block without a result object, leaves showAD
		// false; since optInt returns 0 for a missing resultCode, an "ad" block without one still
		// counts as successful.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject jb = new JSONObject(data);
				JSONObject obj = jb.optJSONObject("ad");
				if (null != obj) {
					int resultCode = obj.optInt("resultCode");
					if (resultCode >= 0) {
						JSONObject result = obj.optJSONObject("result");
						showAD = null != result && result.optBoolean("showAD");
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return showAD;
	}

	/** 是否实名审核过 或者 是否显示广告 true--显示 false--不显示 */
	public static boolean isCrackOrShowAd(Context context) {
		boolean cracked_showAD = false;
		String data1 = SPUtil.getString(context, "cfgparam", "");
		LogUtil.iT("data", data1);
		if (!TextUtils.isEmpty(data1)) {
			try {
				JSONObject obj = new JSONObject(data1).optJSONObject("ad");
				if (null != obj) {
					int resultCode = obj.optInt("resultCode");
					if (resultCode >= 0) {
						JSONObject result = obj.optJSONObject("result");
						boolean enableSignAd = null != result && result.optBoolean("enableSignAd");
						LogUtil.iT("enableSignAd", enableSignAd);
						// Either enableSignAd or showAD being true returns early; every other
						// path, including a parse failure or a missing result, ends at the false
						// default.
						if (enableSignAd) {
							return true;
						} else {
							boolean showAD = null != result && result.optBoolean("showAD");
							if (showAD) {
								return true;
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cracked_showAD;
	}

	public static JSONObject getGamePersonal(Context context) {
		JSONObject obj = null;
		String data = SPUtil.getString(context, "cfgparam", "");
		// A cached "gamePersonal" whose resultCode is 0 is returned; a missing block, another code
		// or an empty cache falls back to the packaged gamePersonal.json, while a cache string
		// that fails to parse yields null.
		if (!TextUtils.isEmpty(data)) {
			try {
				obj = new JSONObject(data).optJSONObject("gamePersonal");
				if (null == obj) {
					obj = getDefaultMetaInfoOrAssetsJsonObject(context, "gamePersonal.json");
				} else if (obj.optInt("resultCode") == 0) {
					LogUtil.iT("", "return getGamePersonal data from SP");
				} else {
					obj = getDefaultMetaInfoOrAssetsJsonObject(context, "gamePersonal.json");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			obj = getDefaultMetaInfoOrAssetsJsonObject(context, "gamePersonal.json");
		}
		return obj;
	}

	public static JSONObject getDefaultMetaInfoOrAssetsJsonObject(Context context, String fileName) {
		// META-INF content takes precedence and assets are read only when it returns null; a null
		// or unparseable result gives null.
		String data = SDKTools.get_META_INF_Configs(context, fileName);
		if (null == data) {
			LogUtil.iT("", "read Asset/" + fileName);
			data = SDKTools.getAssetConfigs(context, fileName);
		}

		try {
			if (null != data) {
				JSONObject json = new JSONObject(data);
				LogUtil.iT("", "return getGamePersonal data from Asset or metaInfo");
				return json;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.iT("", "return getGamePersonal null ,,,,");
		return null;
	}

	public static JSONArray getDefaultMetaInfoOrAssetsJsonArray(Context context, String fileName) {
		String data = SDKTools.get_META_INF_Configs(context, fileName);
		if (null == data) {
			LogUtil.iT("", "read assets/" + fileName);
			data = SDKTools.getAssetConfigs(context, fileName);
		}

		try {
			if (null != data) {
				return new JSONArray(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 验证URL是否有效
	 * 
	 * @param url
	 *            url
	 * @return true 有效，false 无效
	 */
	static boolean isValidURL(String url) {
		if (url == null || url.length() <= 0) {
			return false;
		}
		try {
			// Only the syntax and a known protocol are checked by the URL constructor; no
			// connection is made.
			new URL(url);
			return true;
		} catch (MalformedURLException e) {
			return false;
		}
	}

	public static String intTo2Point(int amount) {
		// Converts an amount in hundredths to two decimals: 1999 gives "19.99" and 5 gives "0.05",
		// since the pattern always prints one integer digit.
		double price = amount * 0.01;
		DecimalFormat df = new DecimalFormat("#0.00");
		return df.format(price);
	}

}
