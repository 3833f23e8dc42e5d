/*
 * Collects device and app details once into a lazily built singleton and reports usage events by
 * posting them as a key=value parameter string to a fixed server. getInstance fills the fields
 * from the application context on its first call, so every later record reuses those values. Each
 * send method starts its own thread, posts through HttpUtils.httpPost and ignores the reply, so
 * callers never wait or learn whether the post arrived. A new-user flag in preferences limits the
 * new-user record to the first launch.
 */
package cn.galvelor.kaoyanzhengzhi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import cn.galvelor.app.BaseMainApplication;

import java.util.Locale;

public class AppInfo {

	private static AppInfo instance = null;
	/**
	 * These are filled only by loadDeviceInfo, and any of them may be null, for example appVersion
	 * when the package lookup fails. A null value appears as the text null in the parameters.
	 */
	private String phoneModel,channel,platform,screenSize,language,appVersion;
	
	private static final String IS_NEW_USER_KEY = "IS_NEW_USER";
	private static final String BASE_URL = "http://203.0.113.10:8080/UtilsWeb/";
	private static final String APP_NAME = "KYZZ";
	private static final String APP_OS = "A";
	
	public static final String PAY_ALIPAY = "AliPay";
	public static final String PAY_WECHAT = "WeChatPay";
	
	public static final String VIP_PACKAGE_NAME = "cn.galvelor.kaoyanzhengzhi.vip";
	
	
	/**
	 * Reads the channel name from the application's manifest meta-data. Any lookup failure,
	 * including absent meta-data, gives UnKnow, while a missing key alone gives null.
	 */
	public static String getChannel(Context context){
		try {
			PackageManager pm = context.getPackageManager();
	        ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
	        return appInfo.metaData.getString("UMENG_CHANNEL");
		} catch (Exception e) {
			e.printStackTrace();
			return "UnKnow";
		}
	}

	/**
	 * Joins the fixed app values and the cached device fields into key=value pairs separated by &,
	 * with each value inserted as it is, e.g. PhoneScreen=1080*1920.
	 */
	private String buildBaseParams(){
		String AppName = "AppName="+APP_NAME+"&";
		String AppOS = "AppOS="+APP_OS+"&";
		String AppVersionCode = "AppVersionCode="+appVersion+"&";
		String AppChannel = "AppChannel="+channel+"&";
		String PhoneModel = "PhoneModel="+phoneModel+"&";
		String PhoneScreen = "PhoneScreen="+screenSize+"&";
		String PhonePlantform = "PhonePlantform="+platform+"&";
		String PhoneLanguage = "PhoneLanguage="+language;
		return AppName+AppOS+AppVersionCode+AppChannel+PhoneModel+PhoneScreen+PhonePlantform+PhoneLanguage;
	}
	
	public static String getVersionName(Context context) {
		String version = null;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private static String getBrand() {
		return Build.BRAND;
	}

	private AppInfo() {
		super();
	}

	public static AppInfo getInstance() {
		if (instance == null) {
			instance = new AppInfo();
			instance.loadDeviceInfo(BaseMainApplication.getInstance());
		}
		return instance;
	}

	private String buildPayParams(String payType, String productId,String orderId,String money){
		String params_base = buildBaseParams(); 
		
		String AppPayType= "AppPayType="+payType+"&";
		String AppProductId = "AppProductId="+productId+"&";
		String AppPayOderId = "AppPayOderId="+orderId+"&";
		String AppPayMenoy = "AppPayMenoy="+money;
		return params_base+"&"+AppPayType+AppProductId+AppPayOderId+AppPayMenoy;
	}
	
	
	/**
	 * Returns the width and height in pixels from the display metrics, joined with an asterisk,
	 * e.g. 1080*1920.
	 */
	public static String getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		return width + "*" + height;
	}

	private static Locale[] getAvailableLocales() {
		return Locale.getAvailableLocales();
	}

	private static String getModel() {
		return Build.MODEL;
	}

	private static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}
	
	private static String getLanguage() {
		Locale locale = Locale.getDefault();
		return locale.getLanguage();
	}

	/**
	 * Runs once from getInstance. The order of these lookups does not matter, since each reads
	 * only the context or static platform values.
	 */
	private void loadDeviceInfo(Context context) {
		/** 版本号 */
		appVersion = getVersionName(context);
		/** 型号 */
		phoneModel = getModel();
		/** 渠道 */
		channel = getChannel(context);
		/** 平台版本 */
		platform = getOsVersion();
		/** 屏幕尺寸 */
		screenSize = getScreenSize(context);
		/** 系统语言 */
		language = getLanguage();
	}
	
	/**
	 * Defaults to true, so a device that has never stored the flag counts as new.
	 */
	private boolean isNewUser(){
		return BaseMainApplication.getInstance().getPreferences().getBoolean(IS_NEW_USER_KEY, true);
	}
	
	private void markNotNewUser(){
		final SharedPreferences sharedPreferences = BaseMainApplication.getInstance().getPreferences();
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(IS_NEW_USER_KEY, false);
		editor.commit();
		editor.apply();
	}
	
	private void sendNewUserRecord(){
		final StringBuilder url = new StringBuilder();
		url.append(BASE_URL);
		url.append("appNewUserRecorder?");
	
		new Thread(){
			@Override
			public void run() {
				String params = buildBaseParams();
				HttpUtils.httpPost(url.toString(), params) ;
				super.run();
			}
		}.start();
	}
	
	/**
	 * The flag is cleared right after the thread starts, without waiting for the post, so a failed
	 * first send is not retried on a later launch.
	 */
	public void recordFirstLaunch(){
		if(isNewUser()){
			sendNewUserRecord();
			markNotNewUser();
		}
	}
	
	public void sendOpenRecord(){
		final StringBuilder url = new StringBuilder();
		url.append(BASE_URL);
		url.append("appOpenRecorder?");
		url.append(buildBaseParams());

		new Thread(){
			@Override
			public void run() {
				String params = buildBaseParams();
				HttpUtils.httpPost(url.toString(), params) ;
				super.run();
			}
		}.start();
	}

	public void sendRegisterRecord(){
		final StringBuilder url = new StringBuilder();
		url.append(BASE_URL);
		url.append("appRegister?");
		
		new Thread(){
			@Override
			public void run() {
				String params = buildBaseParams();
				HttpUtils.httpPost(url.toString(), params) ;
				super.run();
			}
		}.start();
		
	}
	
	public void sendPayRecord(String payType,String productId,String orderId,String money){
		final StringBuilder url = new StringBuilder();
		url.append(BASE_URL);
		url.append("appPayRedcorder?");
		
		// The parameters are built on the calling thread here, unlike the other records, which
		// build them inside the thread.
		final String params = this.buildPayParams(payType, productId, orderId, money);
		new Thread(){
			@Override
			public void run() {
				HttpUtils.httpPost(url.toString(), params) ;
				super.run();
			}
		}.start();
	}
	
}
