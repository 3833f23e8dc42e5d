/*
 * Holds the signed-in user's state for the whole app in one lazily created instance. Credentials
 * and login type persist in the application's SharedPreferences. VIP status, verification, price
 * and the chapter store live only in memory. getInstance loads the stored credentials on first
 * use, and saveCredentials writes them back.
 */
package cn.galvelor.kaoyanzhengzhi.User;

import android.content.SharedPreferences;

import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.app.util.Logger;
import cn.galvelor.kaoyanzhengzhi.BiBei.data.BiBeiChapter;

import java.math.BigDecimal;

public class UserManager {
	public static final int TYPE_PHONE_ID = 1;
	public static final int TYPE_WECHAT_ID = 2;
	public static final int TYPE_QQ_ID = 3;

	public static final String PHONE_LOGIN = "Phone";
	public static final String WECHAT_LOGIN = "WeChat";
	public static final String QQ_LOGIN = "QQ";
	private static final String KEY_USERNAME = "KYZZ_UName";
	private static final String KEY_PASSWORD = "KYZZ_Pword";
	private static final String KEY_LOGIN_TYPE = "KYZZ_LType";
	private static UserManager sUserManager = null;
	private boolean vip = false;
	private boolean verified = false;
	private boolean loggedIn = false;
	private String username = null;
	private String password = null;
	private int loginType = TYPE_PHONE_ID;
	private BiBeiChapter dataStore;
	/**
	 * Default price, which is also the fallback setPrice uses for non-numeric input.
	 */
	private int price = 12;

	private UserManager() {

	}

	public static UserManager getInstance() {
		if (sUserManager == null) {
			sUserManager = new UserManager();
			sUserManager.loadPreferences();
		}
		return sUserManager;
	}

	/**
	 * Accepts anything BigDecimal can parse, such as "12.5" or "1e2"; for null or plain text the
	 * constructor throws, and the catch turns that into false.
	 */
	public static boolean isNumeric(String str){
		try
		{
			new BigDecimal(str);
			return true;
		}
		catch(Exception e)
		{
			return false;
		}
	}

	public BiBeiChapter getDataStore() {
		return dataStore;
	}

	public String getPassword() {
		return password;
	}

	public String getUsername() {
		return username;
	}

	public int getPrice() {
		return price;
	}

	public void loadPreferences() {
		BaseMainApplication baseMainApplication = BaseMainApplication.getInstance();
		SharedPreferences preferences = baseMainApplication.getPreferences();
		username = preferences.getString(KEY_USERNAME, null);
		password = preferences.getString(KEY_PASSWORD, null);
		loginType = preferences.getInt(KEY_LOGIN_TYPE, TYPE_PHONE_ID);
		// VIP status is not stored, so every reload clears it until setVip is called again.
		vip = false;
	}

	public boolean isLoggedIn() {
		// Recomputed on each call from the current credentials, so clearing either value makes the
		// user count as logged out.
		loggedIn = (username != null && password != null);
		return loggedIn;

	}

	public boolean isVerified() {
		return verified;
	}

	public boolean isVip() {
		return vip;
	}

	public void setDataStore(BiBeiChapter dataStore) {
		this.dataStore = dataStore;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	/**
	 * Updates the fields first, then persists all three keys so the next loadPreferences restores
	 * the same login.
	 */
	public void saveCredentials(String user, String pass, int loginType) {
		username = user;
		password = pass;
		this.loginType = loginType;

		BaseMainApplication baseMainApplication = BaseMainApplication.getInstance();
		SharedPreferences preferences = baseMainApplication.getPreferences();
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(KEY_USERNAME, username);
		editor.putString(KEY_PASSWORD, password);
		editor.putInt(KEY_LOGIN_TYPE, this.loginType);
		editor.commit();
		editor.apply();
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public void setPrice(String price) {
		Logger.log("设置价格:" + price);
		// Float parsing followed by an int cast truncates: "12.9" gives 12, "1e2" gives 100, and
		// "abc" or null falls back to 12.
		this.price = isNumeric(price) ? (int) Float.parseFloat(price) : 12;
	}
}
