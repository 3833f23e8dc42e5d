/*
 * Deletes and measures the app's storage areas: internal and external cache folders, files,
 * databases, preferences and extra paths, and reports sizes as short text. Most clearing goes
 * through clearDirectory, which removes the entries directly inside a folder one level deep and
 * silently skips null, absent or non-folder paths. clearCacheDirs instead walks the whole tree
 * with deleteRecursively. Sizes are summed recursively by getDirectorySize and turned into text by
 * formatSize.
 */
package cn.galvelor.kaoyanzhengzhi.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import cn.galvelor.app.BaseMainApplication;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {


	public static void clearAllData(Context context) {
		clearInternalCache(context);
		clearSharedPrefs(context);
		clearFilesDir(context);
		clearExternalCache(context);
		clearDirectory(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
	}

	public static void clearDataAndPaths(Context context, String... path) {
		clearInternalCache(context);
		clearExternalCache(context);
		clearDatabases(context);
		clearSharedPrefs(context);
		clearFilesDir(context);
		for (String item : path) {
			clearPath(item);
		}
	}

	public static void clearPath(String path) {
		File directory = new File(path);
		clearDirectory(directory);
	}

	public static void deleteDatabase(Context context, String databaseName) {
		context.deleteDatabase(databaseName);
	}

	public static void clearDatabases(Context context) {
		File databaseDirectory = new File("/data/data/"
				+ context.getPackageName() + "/databases");
		clearDirectory(databaseDirectory);
	}

	/**
	 * The external cache is touched only when shared storage is mounted.
	 */
	public static void clearExternalCache(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			clearDirectory(context.getExternalCacheDir());
		}
	}

	public static void clearFilesDir(Context context) {
		clearDirectory(context.getFilesDir());
	}

	public static void clearInternalCache(Context context) {
		clearDirectory(context.getCacheDir());
	}

	/**
	 * Clears the in-memory preferences object through its editor first, then deletes the files
	 * under the package's shared_prefs folder.
	 */
	@SuppressLint("SdCardPath")
	public static void clearSharedPrefs(Context context) {
		SharedPreferences prefs = BaseMainApplication.getInstance().getPreferences();
		
		prefs.edit().clear().commit();
		
		File sharedPreferenceDir = new File("/data/data/"
				+ context.getPackageName() + "/shared_prefs");
		clearDirectory(sharedPreferenceDir);
	}

	public static void clearCacheDirs(Context context) {
		deleteRecursively(context.getCacheDir());
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteRecursively(context.getExternalCacheDir());
		}
	}

	/**
	 * Deletes children depth first and stops at the first failure, returning false, so a parent
	 * whose child could not be removed is kept.
	 */
	private static boolean deleteRecursively(File file) {
		if ((file != null) && file.isDirectory()) {
			String[] children = file.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursively(new File(file, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		return file.delete();

	}

	/**
	 * A subfolder that still holds files survives, since File.delete removes only files and empty
	 * folders. The folder itself is kept.
	 */
	private static void clearDirectory(File directory) {
		if (directory == null)
			return;
		if (!directory.exists())
			return;
		if (!directory.isDirectory())
			return;

		File[] children = directory.listFiles();
		for (File item : children) {
			if (item != null) {
				item.delete();
			}
		}
	}
	
	/**
	 * Failures are caught inside, so a missing path or a plain file, where listFiles gives null,
	 * returns 0. A failure part way returns the bytes summed until then.
	 */
	public static long getDirectorySize(File f) throws Exception {
		long size = 0;
		try {
			File[] flist = f.listFiles();
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getDirectorySize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	
	public static String getPathSizeText(String path) {
		long sum = 0l;
		try {
			sum = getDirectorySize(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formatSize(sum);
	}

	/**
	 * Uses steps of 1024. Under 1024 bytes it returns 0.00M; otherwise it picks the first unit
	 * whose value is at least 1 and rounds half up to two places, so 1536 bytes gives 1.50K and
	 * 5242880 gives 5.00M.
	 */
	public static String formatSize(double size) {
		double kiloBytes = size / 1024;
		if (kiloBytes < 1)
			return "0.00M";

		double megaBytes = kiloBytes / 1024;
		if (megaBytes < 1) {
			return new BigDecimal(Double.toString(kiloBytes))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
		}

		double gigaBytes = megaBytes / 1024;
		if (gigaBytes < 1) {
			return new BigDecimal(Double.toString(megaBytes))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
		}

		double teraBytes = gigaBytes / 1024;
		if (teraBytes < 1) {
			return new BigDecimal(Double.toString(gigaBytes))
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
		}

		return new BigDecimal(teraBytes)
				.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
	}

	/**
	 * Sums the internal cache size and, when shared storage is mounted, the external cache size
	 * before formatting.
	 */
	public static String getCacheSizeText(Context context) {
		long sum = 0;
		try {
			sum = getDirectorySize(context.getCacheDir());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				sum = sum + getDirectorySize(context.getExternalCacheDir());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return formatSize(sum);
	}

}
