/*
 * Manages the app's folder on external storage: strAppSDpath is the root, and each path getter
 * creates its subfolder on every call before returning it. Other helpers name new image files, map
 * bare file names into the receive folder, classify files by extension, copy or downscale files
 * and delete trees. DownFile, with the private write and send helpers, streams a URL to disk while
 * posting progress messages to a Handler; copyFile reuses write with no handler, so it posts
 * nothing.
 */
package com.garbevik.tuanxunHealth.util;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.garbevik.tuanxunHealth.ui.chatting.bean.MessageTuan;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 文件工具：应用在存储卡上的目录与文件操作
 */
public class FileUtils {

	/** 应用在存储卡上的目录 */
	public static String strAppSDpath = Environment.getExternalStorageDirectory().getPath() + File.separator + "tuanxunHealth";

	/**
	 * The mkdirs result is ignored: the path is returned whether or not the folder could be made,
	 * and an existing folder is left as it is.
	 */
	private static String dir(String name) {
		File file = new File(strAppSDpath, name);
		file.mkdirs();
		return file.getPath();
	}

	public static String getImagePath() {
		return dir("image");
	}

	public static String getHealthDailyPath() {
		return dir("daily");
	}

	public static String getHealthTCMPath() {
		return dir("tcm");
	}

	private static String getReceivePath() {
		return dir("receive");
	}

	public static String createNewPicPath() {
		// The name comes from the current millisecond, so two calls in the same millisecond give
		// the same path.
		return getImagePath() + File.separator + System.currentTimeMillis() + ".jpg";
	}

	public static String createNewHeadPicPath() {
		return getImagePath() + File.separator + "head_" + System.currentTimeMillis() + ".jpg";
	}

	/**
	 * 接收文件的路径；已是完整路径的原样返回
	 */
	public static String getFilePath(String fileName) {
		// A null name skips this test and is joined below as the text "null".
		if (fileName != null && new File(fileName).isAbsolute()) {
			return fileName;
		}
		// Example: "a.pdf" becomes strAppSDpath/receive/a.pdf.
		return getReceivePath() + File.separator + fileName;
	}

	public static File getRCVFile(String fileName) {
		return new File(getFilePath(fileName));
	}

	/**
	 * 地址中最后一个 / 之后的文件名
	 */
	public static String getUrlFileName(String url) {
		if (url == null) {
			return "";
		}
		// With no slash, lastIndexOf gives -1 and the whole string is returned; a trailing slash
		// gives "". Example: "x/y/b.apk" gives "b.apk".
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 按文件名判断消息类型：图片 2，语音 3，其他文件 6
	 */
	public static int getFileMimeType(String name) {
		// Lower-casing with a fixed locale makes "IMG.JPG" match ".jpg" on every device; a null
		// name falls through to the file type.
		String lower = name == null ? "" : name.toLowerCase(Locale.US);
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
				|| lower.endsWith(".gif") || lower.endsWith(".bmp")) {
			return MessageTuan.LOCAL_MSG_TYPE_PIC;
		}
		if (lower.endsWith(".spx") || lower.endsWith(".amr") || lower.endsWith(".mp3")
				|| lower.endsWith(".wav")) {
			return MessageTuan.LOCAL_MSG_TYPE_VOICE;
		}
		return MessageTuan.LOCAL_MSG_TYPE_FILE;
	}

	/**
	 * 复制文件；失败时抛出 RuntimeException
	 */
	public static void copyFile(String src, String dst) {
		try {
			InputStream in = new FileInputStream(src);
			try {
				// No handler is passed, so copying posts no progress messages.
				write(in, new File(dst), null, 0);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Callers get an unchecked exception that carries the original cause.
			throw new RuntimeException(e);
		}
	}

	public static void copyBitmap(String src, String dst) {
		copyBitmap(src, dst, 800, 800);
	}

	/**
	 * 按最大尺寸压缩后保存为 jpg
	 */
	public static void copyBitmap(String src, String dst, int maxW, int maxH) {
		// A missing or undecodable source returns without writing the destination.
		Bitmap bitmap = ImageUtils.decodeFileSizeMap(src, maxW, maxH);
		if (bitmap == null) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(dst);
			// Always written as JPEG at quality 85, whatever the source format.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void delFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted first because File.delete does not remove a non-empty directory; a
		// null listing is skipped.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					delFile(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * 下载文件（阻塞）：15041302 总长度，15041303 "当前,总长度"，15041304 完成，15041301 失败
	 */
	public static void DownFile(String url, String path, Handler handler) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// The connection may take up to 15 seconds and each read up to 30 seconds before
			// failing.
			con.setConnectTimeout(15000);
			con.setReadTimeout(30000);
			// Any status other than 200 goes to the catch block as a failure.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("http " + con.getResponseCode());
			}
			// This is -1 when the response gives no length; it is still sent and passed to write.
			int total = con.getContentLength();
			send(handler, 15041302, total);
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null) {
				// Creates missing folders so FileOutputStream can open the file.
				parent.mkdirs();
			}
			InputStream in = con.getInputStream();
			try {
				write(in, file, handler, total);
			} finally {
				in.close();
			}
			send(handler, 15041304, null);
		} catch (Exception e) {
			// Deletes any partial or empty file, so a failed download leaves nothing at path.
			new File(path).delete();
			send(handler, 15041301, null);
		}
	}

	private static void write(InputStream in, File file, Handler handler, int total) throws Exception {
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buf = new byte[8192];
			int cur = 0;
			int n;
			// Stops at end of stream; progress is posted once per chunk read, for example
			// "8192,total" and then "16384,total".
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				cur += n;
				if (handler != null) {
					send(handler, 15041303, cur + "," + total);
				}
			}
		} finally {
			out.close();
		}
	}

	private static void send(Handler handler, int what, Object obj) {
		// A null handler turns every report into a no-op.
		if (handler != null) {
			Message msg = handler.obtainMessage(what, obj);
			handler.sendMessage(msg);
		}
	}
}
