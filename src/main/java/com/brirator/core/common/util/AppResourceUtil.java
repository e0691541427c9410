/*
 * Looks up Android resources by type and name in the application's own package, reads manifest
 * meta-data for the application and its components, resolves the app label and icon, switches the
 * app locale, and decodes size-limited bitmaps from files. Most resource getters go through
 * getResourcesIdByName, which logs and returns 0 for an unknown name; the typed getters then
 * either pass that 0 on or catch the Resources.NotFoundException it triggers. Package and
 * meta-data queries share one PackageManager cached by getPackageManager. changeLocale keeps the
 * last requested language tag in a static field, so a later call with an empty tag reapplies it.
 * Most methods need ActivityHelper.getApplicationContext() to return a context before the first
 * call.
 */
package com.brirator.core.common.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源管理类
 */
public class AppResourceUtil {
	/**
	 * Last language tag used by changeLocale, such as zh_CN or en-US; null until the first call,
	 * and kept when a later call passes an empty tag.
	 */
	private static String locale;
	/**
	 * Set on first use by getPackageManager from the application context, then reused by every
	 * meta-data, label, icon and package query.
	 */
	private static PackageManager packageManager;// 应用信息管理器

	/**
	 * 通过资源类型和资源名称查找资源ID
	 *
	 * @param type
	 *            资源类型
	 * @param resourcesName
	 *            资源名称
	 * @return 资源ID,失败则为0。
	 */
	public static int getResourcesIdByName(String type, String resourcesName) {
		// 通过名称获取对应类型的资源ID
		int resID = getAppResources().getIdentifier(resourcesName, type, ActivityHelper.getApplicationContext().getPackageName());
		// getIdentifier gives 0 when nothing matches; the 0 is still returned, so a later typed
		// getter such as getColor or getString raises Resources.NotFoundException, which several
		// callers below catch.
		if (resID == 0) {
			Log.e("LyLog", "资源文件读取不到 resourcesName:" + resourcesName);
		}
		return resID;
	}

	/**
	 * 根据资源名查layout文件ID
	 *
	 * @param resourcesName
	 *            属性名称
	 * @return
	 */
	public static int findLayoutIdByName(String resourcesName) {
		return getResourcesIdByName("layout", resourcesName);
	}

	/**
	 * 获取xml资源ID
	 *
	 * @param resourcesName
	 * @return
	 */
	public static int findXMLIdByName(String resourcesName) {
		return getResourcesIdByName("xml", resourcesName);
	}

	/**
	 * 根据资源名查找layout对象
	 *
	 * @param resourcesName
	 *            资源的name属性
	 * @return
	 */
	public static View findLayoutByName(Activity activity, String resourcesName) {
		// With a null parent the inflated root is not attached and its XML layout params have no
		// parent to apply to.
		return LayoutInflater.from(activity).inflate(findLayoutIdByName(resourcesName), null);
	}

	/**
	 * 获取一个包管理器实例
	 *
	 * @return
	 */
	private static PackageManager getPackageManager() {
		// 双重检查加锁，延迟获取
		if (packageManager == null) {
			synchronized (AppResourceUtil.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// fetching and assigning the manager.
				if (packageManager == null) {
					packageManager = ActivityHelper.getApplicationContext()
							.getPackageManager();
					return packageManager;
				}
			}
		}
		return packageManager;
	}

	/**
	 * 根据资源名查颜色的ColorStateList
	 *
	 * @param resourcesName
	 *            属性名称
	 * @return
	 */
	public static ColorStateList findColorStateListByName(String resourcesName) {
		// Nothing is caught here, so an unknown name reaches the caller as
		// Resources.NotFoundException for id 0.
		return getAppResources().getColorStateList(
				getResourcesIdByName("color", resourcesName));
	}


	/**
	 * 根据资源名查颜色值
	 *
	 * @param resourcesName
	 *            属性名称
	 * @return
	 */
	public static int findColorByName(String resourcesName) {
		try {
			return getAppResources().getColor(
					getResourcesIdByName("color", resourcesName));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		// -1 is 0xFFFFFFFF, the same int as opaque white, so this fallback and a white color
		// resource return the same value.
		return -1;
	}

	/**
	 * 根据资源名查找字符串数组
	 *
	 * @param resourcesName
	 * @return
	 */
	public static String[] findStringArrayByName(String resourcesName) {
		try {
			return getAppResources().getStringArray(
					getResourcesIdByName("array", resourcesName));
		} catch (Resources.NotFoundException e) {
			// A missing array gives null, not an empty array.
			return null;
		}
	}

	/**
	 * 获取array资源id
	 *
	 * @param resourcesName
	 * @return
	 */
	public static int findArrayIdByName(String resourcesName) {
		return getResourcesIdByName("array", resourcesName);
	}

	/**
	 * 获取自定义的属性集择styleable, styleable是属性集，其中里面的属性值是一个attr, 可以直接在在styleable标签
	 * 获取到其option
	 *
	 * @param resourcesName
	 * @return
	 */
	public static int findStyleableByName(String resourcesName) {
		// Styleables are not runtime resources, so getIdentifier never finds them; the value is
		// read from the app's generated R class instead, and 0 when it has none of that name.
		try {
			// getInt(null) reads a static field. Entries of R$styleable that are int arrays make
			// getInt fail and end in the catch with 0; only the int index fields return a value.
			return Class.forName(ActivityHelper.getApplicationContext().getPackageName() + ".R$styleable")
					.getField(resourcesName).getInt(null);
		} catch (Exception e) {
			Log.e("LyLog", "资源文件读取不到 resourcesName:" + resourcesName);
			return 0;
		}
	}

	/**
	 * 根据属性名称，查询strings.xml中的id
	 *
	 * @param resourcesName
	 *            属性名称
	 * @return ID
	 */
	public static int findStringIdByName(String resourcesName) {
		return getResourcesIdByName("string", resourcesName);
	}

	/**
	 * 根据属性名称，查询strings.xml中的属性值 应用程序上下文
	 *
	 * @param resourcesName
	 *            属性名称
	 * @return 值
	 */
	public static String findStringByName(String resourcesName) {
		// Uses the application context, so the text follows that context's current locale; a
		// failed lookup gives an empty string, not null.
		return findStringByName(ActivityHelper.getApplicationContext(),
				resourcesName);
	}

	/**
	 * 通过资源名查找资源值
	 *
	 * @param resourcesName
	 *            属性名称
	 * @return
	 */
	public static Integer findIntegerByName(String resourcesName) {
		// Returns a boxed null on failure, so unboxing it into an int throws.
		return findIntegerByName(ActivityHelper.getApplicationContext(),
				resourcesName);
	}

	/**
	 * 根据资源名获取bool资源，读取失败时返回默认值
	 *
	 * @param resourceName
	 * @param defaultValue
	 * @return
	 */
	public static boolean findBoolByName(String resourceName, boolean defaultValue) {
		boolean rValue;
		try {
			// Any exception, including the NotFoundException from an unknown name, gives
			// defaultValue.
			rValue = getAppResources().getBoolean(getResourcesIdByName("bool", resourceName));
		} catch (Exception e) {
			Log.d("LyLog", "读取不到资源：" + resourceName);
			rValue = defaultValue;
		}
		return rValue;
	}

	/**
	 * 从应用获取资源
	 *
	 * @return
	 */
	public static Resources getAppResources() {
		// Fetched again on every call, so a configuration later applied to the application
		// resources, such as a new locale, is seen.
		return getResourcesFrom(ActivityHelper.getApplicationContext());
	}

	/**
	 * 从上下文获取资源
	 *
	 * @param context
	 *            上下文
	 * @param resourcesName
	 *            属性名称
	 * @return
	 */
	public static String findStringByName(Context context, String resourcesName) {
		String strRet = "";
		try {
			// The id always comes from the application package, but the text comes from the given
			// context's resources, so a context made by changeLocale returns that locale's
			// translation of the same id.
			strRet = getResourcesFrom(context).getString(
					getResourcesIdByName("string", resourcesName));
		} catch (Exception e) {
			Log.e("LyLog", "resourcesName:" + resourcesName);
		}
		return strRet;
	}

	/**
	 * 从上下文获取Resources
	 *
	 * @param context
	 *            上下文
	 * @return
	 */
	private static Resources getResourcesFrom(Context context) {
		return context.getResources();
	}

	/**
	 * 根据属性名称，查询integer资源的值
	 *
	 * @param ctx
	 *            上下文
	 * @param resourcesName
	 *            属性名称
	 * @return 值
	 */
	public static Integer findIntegerByName(Context ctx, String resourcesName) {
		Integer integerRet = null;
		try {
			// Any failure, including an unknown name, leaves the result null.
			integerRet = getResourcesFrom(ctx).getInteger(
					getResourcesIdByName("integer", resourcesName));
		} catch (Exception e) {

			Log.e("LyLog", "resourcesName:" + resourcesName);
		}
		return integerRet;
	}

	/**
	 * 根据资源名查找View对象
	 *
	 * @param activity
	 * @param resourcesName
	 * @return
	 */
	public static View findViewByName(Activity activity, String resourcesName) {
		// The id is resolved by name in the application package; the search covers only this
		// activity's current view hierarchy and yields null when no view carries the id.
		return activity.findViewById(getResourcesIdByName("id", resourcesName));
	}

	public static int findViewIdByName(String resourcesName) {
		return getResourcesIdByName("id", resourcesName);
	}

	public static int findDrawableIdByName(String resourcesName) {
		try {
			// An unknown name gives 0 here, not -1; -1 comes back only if the lookup itself
			// throws.
			return getResourcesIdByName("drawable", resourcesName);
		}catch (Exception e){
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * 根据资源ID获取Drawable资源
	 *
	 * @param drawableID
	 * @return
	 */
	public static Drawable findDrawableById(int drawableID) {
		try {
			// Loaded without a theme, so theme attributes in the drawable are not resolved.
			return getAppResources().getDrawable(drawableID);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据资源名查找Drawable对象
	 *
	 * @param resourcesName
	 * @return
	 */
	public static Drawable findDrawableByName(String resourcesName) {
		try {
			// An unknown name resolves to id 0, getDrawable throws NotFoundException, and the
			// method returns null.
			return getAppResources().getDrawable(
					findDrawableIdByName(resourcesName));
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取mipmap资源
	 *
	 * @param resourceName
	 * @return
	 */
	public static int findMipmapIdByName(String resourceName) {
		return getResourcesIdByName("mipmap", resourceName);
	}

	/**
	 * 获取anim动画资源
	 *
	 * @param resourcesName
	 * @return
	 */
	public static int findAnimIdByName(String resourcesName) {
		return getResourcesIdByName("anim", resourcesName);
	}

	/**
	 * 通过样式名称， 查询styles.xml中的样式
	 *
	 * @param resourcesName
	 * @return
	 */
	public static int findStyleIdByName(String resourcesName) {
		return getResourcesIdByName("style", resourcesName);
	}

	/**
	 * 通过属性名称，查询dimens.xml中的属性值
	 *
	 * @param resourcesName
	 * @return
	 */
	public static float findDimenByName(String resourcesName) {
		// getDimension converts to pixels for the current display, e.g. 16dp at density 2.0 gives
		// 32.0f.
		return getAppResources().getDimension(
				getResourcesIdByName("dimen", resourcesName));
	}

	/**
	 * 获取asset字符串
	 *
	 * @param id
	 * @return
	 */
	public static String getStringFromAssets(String id, String type) {
		InputStream inputs;
		try {
			// The asset name is id plus "." plus type, e.g. ("config", "json") opens config.json
			// in the assets root.
			inputs = ActivityHelper.getApplicationContext().getAssets().open(id + "." + type);
			// The buffer is sized from available() and filled by one read; the bytes are decoded
			// with the platform default charset and then trimmed.
			byte[] bytes = new byte[inputs.available()];
			inputs.read(bytes);
			inputs.close();
			return new String(bytes).trim();
		} catch (IOException e) {
			// Any IOException, a missing asset included, is rethrown unchecked, so this method has
			// no fallback value.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 通过meta-data获取application的Meta数据 需要自己在AndroidManifest.xml文件配置
	 *
	 * @return 各子段的值
	 */
	public static JSONObject getApplicationMetaData(String[] idxs) {
		ApplicationInfo appInfo;
		JSONObject data = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(
					ActivityHelper.getApplicationContext().getPackageName(),
					PackageManager.GET_META_DATA);
			if (appInfo != null) {
				data = new JSONObject();
				for (int i = 0; i < idxs.length; i++) {
					// Bundle.getString gives null for a missing key or a non-string value, and
					// JSONObject.put with a null value stores nothing, so such keys are absent
					// from the result rather than mapped to null.
					data.put(idxs[i], appInfo.metaData.getString(idxs[i]));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 一般不会发生该异常，因为访问的是当前程序的包。
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Stays null when the application info cannot be read.
		return data;
	}

	/**
	 * 通过meta-data获取application的Meta单个数据 需要自己在AndroidManifest.xml文件配置
	 *
	 * @return 对应key的值，去掉x_或X_前缀
	 */
	public static String getApplicationMetaData(String key) {
		String value = null;
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(
					ActivityHelper.getApplicationContext().getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// 一般不会发生该异常，因为访问的是当前程序的包。
			e.printStackTrace();
		}
		if (appInfo != null) {
			// containsKey separates an absent key, which returns null, from a present one.
			if (appInfo.metaData.containsKey(key)) {
				Object obj = appInfo.metaData.get(key);
				if (obj instanceof String) {
					value = (String) obj;
				} else {
					// Non-string values are turned into text, e.g. an Integer 123 becomes "123".
					value = "" + obj;
				}
				// A leading x_ or X_ is stripped, e.g. "X_0123" returns "0123"; this lets a value
				// that would otherwise be stored as a number keep its exact text.
				if (!TextUtils.isEmpty(value) && (value.startsWith("x_") || value.startsWith("X_"))) {
					value = value.substring(2);
				}
			}
		}
		return value;
	}

	/**
	 * 通过meta-data获取application的Meta long数据 ，需要自己在AndroidManifest.xml文件配置
	 *
	 * @return long
	 */
	public static long getApplicationLongMetaData(String key) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(
					ActivityHelper.getApplicationContext().getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// 一般不会发生该异常，因为访问的是当前程序的包。
			e.printStackTrace();
		}
		long value = 0;
		if (appInfo != null) {
			if (appInfo.metaData.containsKey(key)) {
				Object obj = appInfo.metaData.get(key);
				// A Long is used as is; any other value is turned into text and parsed only when
				// it carries the prefix.
				if (obj instanceof Long) {
					value = (long) obj;
				} else {
					String strVal = "" + obj;
					if (!TextUtils.isEmpty(strVal) && (strVal.startsWith("x_") || strVal.startsWith("X_"))) {
						// E.g. "x_9000000000" gives 9000000000, while a plain Integer 5 has no
						// prefix and leaves 0. A prefixed non-number such as "x_abc" throws
						// NumberFormatException to the caller.
						value = Long.parseLong(strVal.substring(2));
					}
				}
			}
		}
		return value;
	}

	/**
	 * 通过meta-data获取application的Meta数据 需要自己在AndroidManifest.xml文件配置
	 *
	 * @return int
	 */
	public static int getApplicationIntMetaData(String key) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(
					ActivityHelper.getApplicationContext().getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// 一般不会发生该异常，因为访问的是当前程序的包。
			e.printStackTrace();
		}
		int value = 0;
		if (appInfo != null) {
			// Bundle.getInt returns 0 for a missing key and for a value that is not an int.
			value = appInfo.metaData.getInt(key);
		}
		return value;
	}

	/**
	 * 通过meta-data获取application的Meta数据 需要自己在AndroidManifest.xml文件配置
	 *
	 * @return boolean
	 */
	public static boolean getApplicationMetaBooleanData(String key) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = getPackageManager().getApplicationInfo(
					ActivityHelper.getApplicationContext().getPackageName(),
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// 一般不会发生该异常，因为访问的是当前程序的包。
			e.printStackTrace();
		}
		// true is returned only when the application info cannot be read; when it can, a missing
		// key gives false from getBoolean.
		boolean value = true;
		if (appInfo != null) {
			value = appInfo.metaData.getBoolean(key);
		}
		return value;
	}

	/**
	 * 获取当前activity的metadata属性
	 *
	 * @param activity
	 * @return 对应key的子段信息
	 */
	public static String getActivityMetaData(Activity activity, String key) {
		ActivityInfo activityInfo = null;
		try {
			activityInfo = getPackageManager().getActivityInfo(
					activity.getComponentName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// 一般不会发生该异常，因为访问的是当前程序的包。
			e.printStackTrace();
		}
		String valData = null;
		// An activity with no meta-data entries has null metaData, and this check turns that into
		// a null result.
		if (activityInfo != null && activityInfo.metaData != null) {
			valData = activityInfo.metaData.getString(key);
		}
		return valData;
	}

	/**
	 * 用于获取指定的Activity的metadata属性
	 *
	 * @param activity
	 *            当前Activity
	 * @param key
	 *            子段名
	 * @param activityClass
	 *            目标Activity的类
	 * @return
	 */
	public static String getActivityMetaData(Activity activity, String key,
			Class activityClass) {
		// Targets the activityClass component inside this activity's package, not the calling
		// activity itself.
		ComponentName componentName = new ComponentName(activity, activityClass);
		// The componentName names activityClass inside the calling activity's package, not the
		// calling activity itself.
		ActivityInfo activityInfo = null;
		try {
			activityInfo = getPackageManager().getActivityInfo(componentName,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// 一般不会发生该异常，因为访问的是当前程序的包。
			e.printStackTrace();
		}
		String valData = null;
		if (activityInfo != null && activityInfo.metaData != null) {
			valData = activityInfo.metaData.getString(key);
		}
		return valData;
	}

	/**
	 * 获取指定activity的metadata属性
	 *
	 * @param activity
	 *            当前Activity
	 * @param idxs
	 *            子段名列表
	 * @return 请求的额子段信息
	 */
	public static JSONObject getActivityMetaData(Activity activity,
			String[] idxs) {
		ActivityInfo activityInfo;
		JSONObject data = null;
		try {
			activityInfo = getPackageManager().getActivityInfo(
					activity.getComponentName(), PackageManager.GET_META_DATA);
			if (activityInfo != null) {
				data = new JSONObject();
				for (int i = 0; i < idxs.length; i++) {
					// As in the application variant, keys with no string value are left out of the
					// JSON.
					data.put(idxs[i], activityInfo.metaData.getString(idxs[i]));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 一般不会发生该异常，因为访问的是当前程序的包。
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 通过meta-data获取Service的Meta数据 需要自己在AndroidManifest.xml文件配置
	 *
	 * @return 指定key值的数据
	 */
	public static String getServiceMetaData(String key, Class service) {
		// Built from the application package and the class, so the service must be declared in
		// this app's manifest.
		ComponentName com = new ComponentName(
				ActivityHelper.getApplicationContext(), service);
		ServiceInfo info = null;
		try {
			info = getPackageManager()
					.getServiceInfo(com, PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// 一般不会发生该异常，因为访问的是当前程序的包。
			e.printStackTrace();
		}
		String valData = null;
		if (info != null) {
			valData = info.metaData.getString(key);
		}
		return valData;
	}

	/**
	 * 通过meta-data获取Receiver的Meta数据 需要自己在AndroidManifest.xml文件配置
	 *
	 * @return 返回指定key的数据
	 */
	public static String getReceiverMetaData(String key, Class rcv) {
		ComponentName com = new ComponentName(
				ActivityHelper.getApplicationContext(), rcv);
		ActivityInfo info = null;
		try {
			// PackageManager describes receivers with ActivityInfo, so the same metaData lookup
			// applies.
			info = getPackageManager().getReceiverInfo(com,
					PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// 一般不会发生该异常，因为访问的是当前程序的包。
			e.printStackTrace();
		}
		String valData = null;
		if (info != null) {
			valData = info.metaData.getString(key);
		}
		return valData;
	}

	/**
	 * 获取本地APP应用名称
	 *
	 * @return
	 */
	public static String getLocalAppName() {
		String appName = "";
		PackageManager pm = getPackageManager();
		try {
			// loadLabel uses the localized label when one exists and falls back to the package
			// name; the empty string is returned only when the lookup throws.
			appName = pm.getApplicationInfo(ActivityHelper.getApplicationContext().getPackageName(),
					PackageManager.GET_META_DATA).loadLabel(pm).toString();
		} catch (Exception e) {
			LogUtils.logDebug(e.getLocalizedMessage());
		}
		return appName;
	}

	/**
	 * 获取APP应用名称
	 *
	 * @return
	 */
	public static String getAppName() {
		String appName = null;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(ActivityHelper.getApplicationContext().getPackageName(), 0);
			// labelRes is 0 when the label is a literal string instead of a resource, so
			// getString(0) throws, is caught, and the app_name string resource is used instead.
			int labelRes = pi.applicationInfo.labelRes;
			appName = getAppResources().getString(labelRes);
		} catch (Exception e) {
			LogUtils.logDebug(e.getLocalizedMessage());
		}
		if (TextUtils.isEmpty(appName)) {
			// findStringByName returns an empty string when app_name is missing too, so the result
			// is never null.
			appName = findStringByName("app_name");
		}
		return appName;
	}

	/**
	 * 获取APP应用图标ID
	 *
	 * @return
	 */
	public static int getAppIcon() {
		int appIcon = 0;
		PackageManager pm = getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(ActivityHelper.getApplicationContext().getPackageName(), 0);
			appIcon = pi.applicationInfo.icon;
		} catch (Exception e) {
			LogUtils.logDebug(e.getLocalizedMessage());
		}
		// 尝试读取默认的
		if (appIcon <= 0) {
			// A 0 icon falls back to a mipmap named game_icon, then to a drawable of that name;
			// each miss is logged, and 0 is returned when all three fail.
			appIcon = findMipmapIdByName("game_icon");
		}

		if (appIcon <= 0) {
			appIcon = findDrawableIdByName("game_icon");
		}
		return appIcon;
	}

	/**
	 * 将十六进制的颜色字符串转成颜色值，支持0x/0X和#开头的写法
	 *
	 * @param color
	 *            例如0xff000000表示黑色
	 * @return 颜色值，解析失败为0
	 */
	public static int parseColor(String color) {
		Integer intColor = 0;
		// Every occurrence is replaced, not just a leading one, e.g. "0xff000000" becomes
		// "#ff000000", which parses to opaque black; a null argument throws here, before the try.
		color = color.replace("0x", "#");
		color = color.replace("0X", "#");
		try {
			intColor = Color.parseColor(color);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unparseable string leaves 0, a fully transparent color.
		return intColor;
	}

	////////////多语言相关////////////////////
	/**
	 * 切换语言
	 *
	 * @param lang
	 * @return
	 */
	public static Context changeLocale(Context context, String lang) {
		// 本地变量记录当前的语言标识,加快语言判断的速度
		if (locale == null || !TextUtils.isEmpty(lang) && !lang.equals(locale)) {
			// && binds tighter than ||, so the stored tag is replaced when none is set yet or when
			// lang is non-empty and differs; an empty lang keeps the previous tag.
			locale = lang;
		}
		// 语言参数为空,则将当前设置设置为本地默认语言
		if (TextUtils.isEmpty(locale)) {
			// A string resource default_locale supplies the tag; if the app defines none, id is 0
			// and getString throws to the caller.
			int id = context.getResources().getIdentifier("default_locale", "string", context.getPackageName());
			locale = context.getResources().getString(id);
			if (TextUtils.isEmpty(locale)) {
				return context;
			}
		}
		if (!TextUtils.isEmpty(locale)) {
			String[] iLocale = null;

			String separator = "_";
			if (locale.contains("_") == false) {
				// Tags without an underscore are split on hyphens: "zh_CN" gives ["zh","CN"],
				// "en-US" gives ["en","US"], "fr" gives ["fr"].
				separator = "-";
			}
			iLocale = locale.split(separator);

			Configuration cfg = context.getResources().getConfiguration();
			String lan;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				lan = cfg.getLocales().get(0).getLanguage();
			} else {
				lan = cfg.locale.getLanguage();
			}
			// Only the language is compared, so asking for zh_TW while the current language is zh
			// returns the context unchanged.
			if (lan.equals(iLocale[0])) {//相同的语言直接返回
				return context;
			}

			// The country comes from the tag only when it has exactly two parts; otherwise the
			// current default country is used, e.g. "fr" on a device whose default country is US
			// gives fr_US.
			Locale l = new Locale(iLocale[0], iLocale.length == 2 ? iLocale[1] : Locale.getDefault().getCountry());

			// Locale.setDefault changes the default for the whole process, not only for this
			// context.
			Locale.setDefault(l);
			DisplayMetrics dm = context.getResources().getDisplayMetrics();

			// 按系统版本分别设置语言
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				cfg.setLocale(l);
				// updateConfiguration changes this context's Resources in place; the application's
				// Resources are changed separately only when they are a different object.
				context.getResources().updateConfiguration(cfg, dm);
				if (context.getApplicationContext() != null && context.getApplicationContext().getResources() != context.getResources()) {
					setApplicationLanguage(context, l);
				}
				// The caller must use the returned context, whose resources are built from cfg
				// with the new locale.
				context = context.createConfigurationContext(cfg);
			} else {
				cfg.locale = l;
				context.getResources().updateConfiguration(cfg, dm);
				if (context.getApplicationContext() != null && context.getApplicationContext().getResources() != context.getResources()) {
					setApplicationLanguage(context, l);
				}
			}
		}
		// Below API 17, and whenever no switch was needed, the same context object is returned.
		return context;
	}

	/**
	 * app的多语言切换
	 *
	 * @param ctx    上下文
	 * @param locale 语言资源
	 */
	public static void setApplicationLanguage(Context ctx, Locale locale) {
		Resources resources = ctx.getApplicationContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// This is the live Configuration of the application resources, so the assignments below
		// change it directly before updateConfiguration applies it.
		Configuration config = resources.getConfiguration();
		config.locale = locale;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			//7.0及以上使用LocaleList
			LocaleList localeList = new LocaleList(locale);
			LocaleList.setDefault(localeList);
			// On API 24 and later the locale list is set as well, and becomes the process default
			// list.
			config.setLocales(localeList);
			ctx.getApplicationContext().createConfigurationContext(config);
			Locale.setDefault(locale);
		}
		resources.updateConfiguration(config, metrics);
	}

	/**
	 * 获取应用当前的语言
	 *
	 * @param context
	 * @return
	 */
	public static String getAppLocale(Context context) {
		int id = context.getResources().getIdentifier("default_locale", "string", context.getPackageName());
		// If no default_locale resource exists, id is 0 and getString throws; when it exists but
		// is empty, the result comes from the default locale as "en_US", or "en" with no country,
		// a form changeLocale accepts.
		String appLocale = context.getResources().getString(id);
		if (TextUtils.isEmpty(appLocale)) {
			Locale locale = Locale.getDefault();
			if (TextUtils.isEmpty(locale.getCountry())) {
				appLocale = locale.getLanguage();
			} else {
				appLocale = locale.getLanguage() + "_" + locale.getCountry();
			}
		}
		return appLocale;
	}


	/**
	 * 用于解析图片缩放比
	 *
	 * @param realImagePath
	 * @param maxSide
	 *            图片的最大边长
	 */
	public static Bitmap decodeBitmap(final String realImagePath,
			Integer maxSide) {
		// 获取图片的实际路径，尝试解析图片
		InputStream inputStream = null;
		Bitmap realBitmap = null;
		try {
			inputStream = new FileInputStream(realImagePath);
			BitmapFactory.Options options = null;
			// 此处用于压缩图片
			if (maxSide != null) {
				options = new BitmapFactory.Options();
				// 不去真的解析图片，只是获取图片的头部信息，包含宽高。
				options.inJustDecodeBounds = true;
				// This pass reads only the width and height and returns no bitmap.
				BitmapFactory.decodeStream(inputStream, null, options);
				// 根据宽高和给定的参数计算缩放比例
				int inSampleSize;
				int outWidth = options.outWidth;
				int outHeight = options.outHeight;
				// The shorter side is scaled toward maxSide, e.g. 4000x3000 with maxSide 1000 uses
				// 3000 and gives round(3.0) = 3; a 1500 side gives round(1.5) = 2.
				if (outWidth < outHeight) {
					if (outWidth > maxSide) {
						inSampleSize = Math.round(outWidth * 1f / maxSide);
					} else {
						inSampleSize = 1; //maxSide大于原始数据
					}
				} else {
					if (outHeight > maxSide) {
						inSampleSize = Math
								.round(outHeight * 1f / maxSide);
					} else {
						inSampleSize = 1; //maxSide大于原始数据
					}
				}
				// 最小是1，不能小于
				if (inSampleSize < 1)
					inSampleSize = 1;
				options.inJustDecodeBounds = false;
				// The decoder rounds inSampleSize down to a power of two, so 3 becomes 2 and the
				// 4000x3000 image decodes at 2000x1500.
				options.inSampleSize = inSampleSize;
				// 因为使用的inputStream并没有跳过文件头信息，因此此处关闭了尝试打开新的IO流解析位图
				try {
					inputStream.close();
				} catch (IOException e) {
					LogUtils.logError("关闭文件流失败：" + realImagePath);
				}
				// The bounds pass has already read from the first stream, so a fresh stream is
				// opened for the real decode.
				inputStream = new FileInputStream(realImagePath);
			}
			// With maxSide null, options stays null and the image decodes at full size;
			// decodeStream returns null for a file it cannot decode.
			realBitmap = BitmapFactory.decodeStream(inputStream, null, options);
			// 关闭IO
			inputStream.close();

			return realBitmap;
		} catch (Exception e) {
			LogUtils.logError("读取图片失败：" + realImagePath);
			// A missing file or other failure is logged and gives null, unless the decode had
			// already succeeded and only the close threw.
			return realBitmap;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 用于检测一个应用是否安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	@Deprecated
	public static boolean isAppInstalled(Context context, String packageName) {
		boolean bFound;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					packageName, 0);

			// The package is looked up through the application's PackageManager; any exception,
			// including NameNotFoundException, counts as not installed.
			bFound = null != packageInfo;
		} catch (Exception e) {
			bFound = false;
		}
		return bFound;
	}

	/**
	 * 获取指定应用程序的版本号
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static int getApkVersionCode(Context context, String packageName) {
		int version;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
			// The result is the int versionCode; a package that is not found gives 0.
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			version = 0;
			Log.e("LyLog", "Package not found. could not get version code.");
		}
		return version;
	}
}
