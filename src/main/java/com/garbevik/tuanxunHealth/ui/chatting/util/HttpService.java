/*
 * Plain HTTP helpers for the offline-file exchange. downloadFile streams a URL into a local file
 * and returns the byte count, uploadFile posts one file as multipart form data and parses the
 * reply as a number, and refuseFile posts a file id to a refusal URL. Each method reports failure
 * by its return value (-1 or false) and prints exceptions instead of throwing them.
 */
package com.garbevik.tuanxunHealth.ui.chatting.util;

import com.garbevik.tuanxunHealth.util.UserUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpService {

	/**
	 * Size of the read buffer that downloadFile uses for each chunk copied to disk.
	 */
	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8 * 1024;

	/**
	 * 文件下载
	 * 
	 * @param url
	 *            文件下载路径
	 * @param filePath
	 *            本地文件路径
	 * @return isDown 返回下载的文件的大小
	 */
	public static long downloadFile(String url, final String filePath) {
		// Returns -1 when no connection object is made, when the reply is text/plain, when the
		// content length is unknown or zero, or when any exception occurs. Otherwise it returns
		// the bytes written; for example, a 20000-byte body gives 20000.
		byte[] temp = new byte[DEFAULT_SOCKET_BUFFER_SIZE];
		long isDown = -1;

		try {
			URL mURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) mURL.openConnection();
			if (conn == null) {
				return -1;
			}
			// A text/plain reply counts as failure and nothing is written to disk.
			if (conn.getContentType().equalsIgnoreCase("text/plain")) {
				conn.disconnect();
				return -1;
			}

			if (conn.getContentLength() > 0) {
				BufferedInputStream bis = new BufferedInputStream(
						conn.getInputStream());
				FileOutputStream fos = new FileOutputStream(filePath);
				isDown = 0;
				int k = 0;
				while ((k = bis.read(temp)) != -1) {
					fos.write(temp, 0, k);
					isDown += k;
				}
				fos.close();
				bis.close();
			} else {
				conn.disconnect();
				return -1;
			}
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
		return isDown;
	}

	/**
	 * 文件上传接口
	 * 
	 * @param url
	 *            远程端地址
	 * @param fromJid
	 *            文件发送方的Jid,格式为：userName@SERVER_NAME
	 * @param toJid
	 *            文件接收方的Jid,格式为：userName@SERVER_NAME
	 * @param file
	 *            要上传的文件
	 * 
	 * @return 服务器返回的文件ID，失败返回-1
	 */
	public static long uploadFile(String url, String fromJid, String toJid,
			File file) {
		// Returns -1 on any error, including a reply body that is not a decimal number. Otherwise
		// it returns that number, which sendFileOffLine stores as the file id.
		long filesize = -1;
		HttpURLConnection con = null;
		try {
			String BOUNDARY = "---------7d4a6d158c9";
			byte[] end_data = ("\r\n--" + BOUNDARY + "--\r\n").getBytes();

			StringBuilder sbUrl = new StringBuilder(url);
			sbUrl.append("?fromJid=");
			// Only the user-name part of each JID, as returned by UserUtils.getUserName, goes into
			// the query string.
			sbUrl.append(UserUtils.getUserName(fromJid));
			sbUrl.append("&toJid=");
			sbUrl.append(UserUtils.getUserName(toJid));

			con = (HttpURLConnection) new URL(sbUrl.toString()).openConnection();
			con.setConnectTimeout(10000);
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + BOUNDARY);

			FileInputStream fStream = new FileInputStream(file);
			StringBuilder sb = new StringBuilder();
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data;name=\"file\";filename=\"");
			sb.append(file.getName());
			sb.append("\"\r\n");
			sb.append("Content-Type:application/octet-stream\r\n\r\n");

			byte[] data = sb.toString().getBytes();
			// Fixed-length streaming needs the exact body size: the header bytes, plus the file
			// length, plus the 2-byte CRLF after the file, plus the closing boundary. For example,
			// a 120-byte header and a 5000-byte file give 120 + 5000 + 2 + end_data.length.
			con.setFixedLengthStreamingMode((int) (data.length + file.length()
					+ "\r\n".getBytes().length + end_data.length));
			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.write(data);

			int length = 0;
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}

			// This CRLF is counted in the fixed length above. The parts must be written in exactly
			// this order: header, file bytes, CRLF, closing boundary.
			ds.write("\r\n".getBytes());

			fStream.close();
			ds.write(end_data);
			ds.flush();
			ds.close();

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String line = "";
			String result = "";
			// Lines are joined without separators before parsing, so the reply must be a single
			// number; a reply of "12" and "3" on two lines would parse as 123.
			while ((line = reader.readLine()) != null)
				result += line;

			reader.close();
			filesize = Long.parseLong(result);
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (con != null)
				con.disconnect();
		}
		return filesize;
	}

	/**
	 * 通知服务器拒绝接收文件的接口
	 * 
	 * @param url
	 *            远程端地址
	 * @param fileId
	 *            文件ID
	 * 
	 * @return
	 */
	public static boolean refuseFile(String url, long fileId) {
		// Returns true once any response arrives, whatever its status code. It returns false on a
		// connect or socket timeout (5000 ms each) and on any other exception, after printing it.
		boolean isRefused = false;
		String urlString = new StringBuilder(String.valueOf(url)).append("?fileId=")
				.append(fileId).toString();
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost post = new HttpPost(urlString);
		try {
			httpClient.getParams().setParameter(
					"http.connection.timeout", 5000);
			httpClient.getParams().setParameter(
					"http.socket.timeout", 5000);

			HttpResponse response = httpClient.execute(post);

			if (response.getStatusLine().getStatusCode() == 200)
				EntityUtils.toString(response.getEntity());

			return true;
		} catch (ConnectTimeoutException CTOException) {
			return false;
		} catch (SocketTimeoutException STOException) {
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Each call creates its own DefaultHttpClient, so its connection manager is shut down
			// on every path, including the early returns above.
			httpClient.getConnectionManager().shutdown();
		}
		return isRefused;
	}

}
