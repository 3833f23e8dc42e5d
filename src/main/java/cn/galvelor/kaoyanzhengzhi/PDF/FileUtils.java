/*
 * Static helpers for files and bundled text: copying a file into the public download folder,
 * deleting a directory tree, reading the size of a local or remote file, and reading an asset as
 * UTF-8 text, either by its path or by a string resource whose value is that path. isFileCached
 * checks the app's download folder through getLocalFileLength, so a missing or empty file counts
 * as not cached. Failures are printed and swallowed, so callers get an empty string, a 0 or -1
 * length, or a partial copy instead of an exception.
 */
package cn.galvelor.kaoyanzhengzhi.PDF;

import android.content.res.Resources;

import cn.galvelor.app.BaseMainApplication;
import cn.galvelor.app.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileUtils {

    private static final String TOKEN = "dabdjsbaefhafhdjahfiahef";

    public static final void copyToCache(File currentFile, String fileName) {
        // The copy is skipped silently, with nothing logged, when the public download path is null
        // or shorter than 10 characters.
        String cacheDir = BaseMainApplication.publicDownloadDir;
        if (cacheDir == null) return;
        if (cacheDir.length() < 10) return;

        File cacheFile = new File(cacheDir, fileName);

        // FileOutputStream truncates an existing file, so a file already at the target name is
        // overwritten.
        copyFile(currentFile, cacheFile);

        Logger.log("拷贝文件成功:"+currentFile +" -> "+ cacheFile);
    }

    public static void copyFile(File sourceFile, File targetFile) {
        InputStream inBuff = null;
        OutputStream outBuff = null;
        try {
            inBuff = new FileInputStream(sourceFile);
            outBuff = new FileOutputStream(targetFile);
            // 缓冲数组
            byte[] b = new byte[1024];

            int len;
            while ((len = inBuff.read(b)) > 0) {
                outBuff.write(b, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inBuff.close();
                outBuff.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns false for a path that does not exist. The results of the child deletions are
     * ignored, so the returned value comes only from the final delete of this directory, which
     * fails if any child is left behind.
     */
    public static boolean deleteRecursively(File directoryToBeDeleted) {
        if (!directoryToBeDeleted.exists()) {
            return false;
        }
        // A plain file needs no recursion and is deleted directly.
        if (directoryToBeDeleted.isFile()) {//为文件时调用删除文件方法
            return directoryToBeDeleted.delete();
        }
        for (File file : directoryToBeDeleted.listFiles()) {//为目录时调用删除目录方法
            deleteRecursively(file);
        }
        return directoryToBeDeleted.delete();
    }

    /**
     * A string resource's value is treated as an asset path, and that asset's text is returned.
     */
    public static final String readStringResource(int resId){
        return readAssetByResourceId(resId);
    }

    /**
     * 获取远程文件大小
     */
    public static long getRemoteFileLength(String filePath) {
        URL url = null;
        long length = 0;
        try {
            url = new URL(filePath);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // The connect timeout is 5 seconds; getContentLength gives -1 when the server sends no
            // length, and the method returns 0 when the URL is malformed or the connection fails.
            conn.setConnectTimeout(5 * 1000);
            length = conn.getContentLength();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return length;
    }

    /**
     * 获取本地文件大小
     */
    public static long getLocalFileLength(String filePath) {
        File file = new File(filePath);
        //判断文件是否存在
        if (file.exists() && file.isFile()) {
            return file.length();
        } else {
            System.out.println("文件不存在");
        }
        return -1;
    }

    public final static String readAssetByResourceId(int resId) {
        StringBuffer sb = new StringBuffer();
        // The resource id must name a string whose value is an asset path; a missing string raises
        // NotFoundException, which is caught and leaves the result empty.
        try (InputStream is = BaseMainApplication.getInstance().getResources().getAssets().open(BaseMainApplication.getInstance().getResources().getString(resId))) {
            // Decoded once, as in readAssetText.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len = -1;
            byte[] buf = new byte[4096];
            while ((len = is.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            sb.append(bytes.toString("UTF-8"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public final static String readAssetText(String textPath) {
        StringBuffer sb = new StringBuffer();
        // textPath is relative to the APK's assets folder; a missing asset raises IOException and
        // yields an empty string.
        try (InputStream is = BaseMainApplication.getInstance().getResources().getAssets().open(textPath)) {
            // The bytes are collected and decoded once, so a character split between two
            // chunks still decodes right.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len = -1;
            byte[] buf = new byte[4096];
            while ((len = is.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
            sb.append(bytes.toString("UTF-8"));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static boolean isFileCached(String fileName) {
        String absolutePath = BaseMainApplication.downloadDir+"/"+ fileName;
        // Because the test is <= 0, a zero-byte file in the download folder counts as not cached
        // and will be fetched again.
        if(getLocalFileLength(absolutePath) <=0) return false;
        return true;
    }
}
