/*
 * Static helpers that reach the app only through BaseMainApplication.getInstance(), so they need
 * the application's onCreate to have run first. Consent is one boolean in the app's preferences
 * file, messages are toasts on the application context, and events go to Logger.
 */
package cn.galvelor.app.util;

import android.widget.Toast;

import cn.galvelor.app.BaseMainApplication;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Privacy consent, short messages, the password hash and event records (to the log, as no
 * analytics service is reachable).
 */
public class CommonUtils {
    private static final String PRIVACY_AGREED_KEY = "PRIVACY_AGREED";

    public static boolean isPrivacyAgreed() {
        return BaseMainApplication.getInstance().getPreferences().getBoolean(PRIVACY_AGREED_KEY, false);
    }

    public static void onPrivacyAgreed() {
        // commit writes synchronously, so the flag is stored before this method returns and a
        // later isPrivacyAgreed reads true.
        BaseMainApplication.getInstance().getPreferences().edit().putBoolean(PRIVACY_AGREED_KEY, true).commit();
    }

    public static void showToast(String text) {
        Toast.makeText(BaseMainApplication.getInstance(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * Same as showToast but with the short toast duration.
     */
    public static void showMessage(String text) {
        Toast.makeText(BaseMainApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * SHA-256 of the password as lower-case hex, so the same password always gives the same text.
     */
    public static String encryptPassword(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // %02x pads to two digits and turns a negative byte into its unsigned value, so
                // 0x0a gives "0a", -1 gives "ff", and the 32-byte digest always yields 64
                // characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this only turns the checked exception
            // into an unchecked one.
            throw new IllegalStateException(e);
        }
    }

    public static boolean isResultCode(String result, int code) {
        // Whitespace around the answer is ignored, so " 200\n" matches code 200; null never
        // matches.
        return result != null && result.trim().equals(String.valueOf(code));
    }

    public static void logEvent(String name) {
        Logger.log("event: " + name);
    }

    public static void onEvent(String id, String key, String value) {
        Logger.log("event: " + id + " " + key + "=" + value);
    }
}
