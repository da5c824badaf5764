/*
 * Static helpers that check connectivity and run the app's HTTP traffic: GET, form and body POST,
 * multipart upload and file download. Requests use either HttpURLConnection or the Apache
 * DefaultHttpClient. The Apache paths attach the stored session id as a JSESSIONID cookie. When
 * asked, they also copy a newly issued JSESSIONID from a per-request cookie store into the shared
 * user info through saveSessionId. doGetString hands https URLs to doGetString2, and all
 * doHttpPost overloads funnel into the HttpEntity version. login builds its query with mapToParams
 * and refreshes the session through doGetString.
 */
package com.garbevik.tuanxunHealth.util.http;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.garbevik.tuanxunHealth.SimpleImApp;
import com.garbevik.tuanxunHealth.ui.login.bean.UserInfo;
import com.garbevik.tuanxunHealth.util.CollectionsUtils;
import com.garbevik.tuanxunHealth.util.LogUtils;
import com.garbevik.tuanxunHealth.util.Share;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * 网络工具
 * 
 */
public class NetUtils {

	private static final String TAG = "NetUtils";
	/**
	 * 编码GB2312
	 */
	public static final String ENCODE_GB2312 = "GB2312";

	public static final String ENCODE_GBK = "GBK";
	
	/**
	 * Charset names are matched case-insensitively by Java, so this lower-case name works for
	 * InputStreamReader, StringEntity and UrlEncodedFormEntity alike.
	 */
	public static final String ENCODE_UTF_8 = "utf-8";
	/**
	 * 连接及读取超时（毫秒）
	 */
	private static final int TIMEOUT = 30000;

	/**
	 * http请求的session
	 */
	public static Cookie appCookie;

	public static int temppram = 0;
		
	/**
	 * Return codes of getNetConnectState; wifi is tested first, so a device with both wifi and
	 * mobile up reports STATE_CONNECT_WIFI.
	 */
	public static final int STATE_CONNECT_NONE = 0;
	public static final int STATE_CONNECT_WIFI = 1;
	public static final int STATE_CONNECT_MOBILE = 2;
	/**
	 * 判断网络是否连接
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isConnected(Context context) {

		// Only the active network is consulted; isConnectedOrConnecting is also true while a link
		// is still being set up, so true does not promise that traffic can flow yet.
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo gives null when no network is active, which the check below turns
		// into false.
		NetworkInfo info = connectivity.getActiveNetworkInfo();

		if (null != info && info.isConnectedOrConnecting()) {

			return true;

		}

		return false;

	}

	/**
	 * Unlike isConnected, this needs a fully connected link and reports its type; a network that
	 * is only connecting yields STATE_CONNECT_NONE.
	 */
	public static int getNetConnectState(Context context){
		int stateCode=0;
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		
		if(ni!=null&&ni.isConnected()){
			stateCode=STATE_CONNECT_WIFI;
		}
		else{
			ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (ni!= null && ni.isConnected()) {
				stateCode=STATE_CONNECT_MOBILE;
			}else{
				stateCode=STATE_CONNECT_NONE; 
			}
		}
		return stateCode;
	}

	/**
	 * 上传文件
	 * @param uploadUrl	上传的URL
	 * @param fileLists	文件列表
	 * @param params	表单参数
	 * @return 服务器返回的结果，失败时为null
	 */
	public static String uploadFile(String uploadUrl, List<String> fileLists,List<NameValuePair> params) {
		// result stays null unless the whole response is read, so any exception, including the
		// IOException that getInputStream throws for an error status, surfaces to the caller as
		// null.
		String result = null;
		String end = "\r\n";
		String twoHyphens = "--";
		// A random UUID boundary makes it unlikely that the delimiter appears inside a form value
		// or file bytes.
		String boundary = UUID.randomUUID().toString(); // 边界标识 随机生成
		HttpURLConnection con = null;
		InputStream is = null;
		DataOutputStream ds = null;
		try {
			if (TextUtils.isEmpty(uploadUrl)) {
				uploadUrl = "http://www.health-service.example/esb/chat/uploadFile";  
			}
			URL url = new URL(uploadUrl);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true); // 允许输入流
			con.setDoOutput(true); // 允许输出流
			con.setUseCaches(false); // 不允许使用缓存
			con.setRequestMethod("POST"); // 请求方式
			con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
			con.setRequestProperty("Charset", NetUtils.ENCODE_UTF_8); // 设置编码
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Pragma", "no-cache");
			// The session travels as a cookie so the upload is tied to the logged-in session,
			// matching the header that the Apache paths send.
			con.setRequestProperty("Cookie", "JSESSIONID=" + Share.getSessionId());
			ds = new DataOutputStream(con.getOutputStream());
			
			// 表单数据
			StringBuilder sb = new StringBuilder();
			// A null list is replaced so api_ver can always be added; a caller's own list gets
			// api_ver appended in place, so reusing that list adds another copy on each call.
			if (params == null) {
				params = new ArrayList<NameValuePair>();
			}
			params.add(new BasicNameValuePair("api_ver",String.valueOf(SimpleImApp.getVersionName())));
			if (params != null && !CollectionsUtils.isEmpty(params)) {
				// Each field part is a delimiter line, headers, a blank line, the value and CRLF;
				// with boundary b and pair (k, v) this writes "--b\r\nContent-Disposition:
				// form-data; name=\"k\"\r\n…\r\n\r\nv\r\n".
				for (NameValuePair nvp : params) {
					sb.append(twoHyphens + boundary + end);
					sb.append("Content-Disposition: form-data; name=\""
							+ nvp.getName() + "\"" + end);
					sb.append("Content-Type: text/plain; charset=utf-8" + end); // 解决中文乱码
					sb.append("Content-Transfer-Encoding: 8bit" + end);
					sb.append(end);
					sb.append(nvp.getValue());
					sb.append(end);
				}
			}
			// getBytes() uses the platform default charset, which on Android is UTF-8, matching
			// the charset declared in each part.
			ds.write(sb.toString().getBytes());
			// file
			if (!CollectionsUtils.isEmpty(fileLists)) {
				// Every file goes under the same field name "file" with its own name as filename,
				// is streamed in 1 KB chunks, and is followed by CRLF so the next delimiter starts
				// on a fresh line.
				for (String path : fileLists) {
					File file = new File(path);
					StringBuilder sbFile = new StringBuilder();
					sbFile.append(twoHyphens + boundary + end);
					sbFile.append("Content-Disposition: form-data; name=\"" + "file" + "\"; filename=\"" + file.getName() + "\"" + end);
					sbFile.append("Content-Type: application/octet-stream; charset=utf-8" + end); // 解决中文乱码
					sbFile.append(end);
					ds.write(sbFile.toString().getBytes());
					is = new FileInputStream(path);
					byte[] buffer = new byte[1024];
					int len = 0;
					while ((len = is.read(buffer)) != -1) {
						ds.write(buffer, 0, len);
					}
					// Closed per file because the same variable is reused for the next file and
					// later for the response stream.
					is.close();
					ds.write(end.getBytes());
				}
			}
			// 结尾行
			byte[] end_data = (twoHyphens + boundary + twoHyphens + end).getBytes();
			ds.write(end_data);
			ds.flush();
			is = con.getInputStream();
			result = convertToString(is, NetUtils.ENCODE_UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (con != null) {
				con.disconnect();
			}
		}
		return result;
	}

    /**
     * Returns the live body for a 200 response and null for any other status; exceptions
     * propagate, and the caller owns the returned stream and must close it.
     */
    public static InputStream doGetStream(String url) throws IOException  {
        // Called before any connection opens so the keep-alive system property is already in
        // effect for it.
        disableConnectionReuseIfNecessary();
         URL getUrl = new URL(url);
         HttpURLConnection connection = (HttpURLConnection) getUrl
                  .openConnection();
         // 设置从主机读取数据超时（单位：毫秒）
         connection.setReadTimeout(TIMEOUT);
         // 设置连接主机超时（单位：毫秒）
         connection.setConnectTimeout(TIMEOUT);
         connection.setRequestMethod("GET");
         connection.setDoInput(true);
         connection.connect();
         InputStream is;
         if (connection.getResponseCode() != 200)
                   is = null;
         else {
                  is = connection.getInputStream();
         }
         return is;
}
    
    /**
     * GET over HttpURLConnection, used by doGetString for https URLs; it neither sends nor saves
     * the session cookie and returns null on a non-200 status or on any exception.
     */
    public static String doGetString2(String urlStr,String encode) {
		disableConnectionReuseIfNecessary();
		URL url;
		HttpURLConnection conn = null;
		try {
			url = new URL(urlStr);
			// Both branches yield an HttpURLConnection; the https branch only logs and casts, so
			// the timeouts and headers below apply to either, while setDoOutput is set only for
			// plain http.
			if (url.getProtocol().toLowerCase(Locale.getDefault()).equals("https")) {
				LogUtils.d(TAG,"doGetString2()=HTTPS请求URL====="+urlStr);
	            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
	            conn = https;
            } else {
            	conn = (HttpURLConnection) url.openConnection();
            	 conn.setDoOutput(true);
			}
			
			conn.setReadTimeout(TIMEOUT);
			conn.setConnectTimeout(TIMEOUT);
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			conn.setRequestProperty("Content-Type", "text/xml");
			conn.connect();
			if (conn.getResponseCode() != 200) {
				return null;
			} else {
				InputStream is = conn.getInputStream();
				// The body is decoded with the caller's encode charset, and convertToString closes
				// the stream.
				String msg = convertToString(is, encode);
				return msg;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, "doGetString()=HTTPS请求异常=====" + e.toString());
		} finally {
			// Runs even after the return inside try, so the connection is released on success, on
			// an error status and on an exception.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}
	/**
	 * 使用get请求获取字符串
	 * 
	 * @param url
	 *            请求地址
	 * @param encode
	 *            返回内容的编码
	 * @param updateSession
	 *            是否更新session
	 * @return 服务器返回的结果
	 */
	public static String doGetString(String url, String encode, boolean updateSession) {
		
		URL urlHttp=null;
		
		try {
			// A malformed URL returns null before any network work.
			urlHttp = new URL(url);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
			return null;
		}
		
		if ("https".equals(urlHttp.getProtocol().toLowerCase(Locale.getDefault()))) {
			// https requests leave this method here, so updateSession has no effect for them and
			// no session is saved.
			return doGetString2(url, encode);
		}
		
		disableConnectionReuseIfNecessary();
		String result = null;
		HttpGet httpRequest = new HttpGet(url);
		
		// A fresh cookie store per request holds only cookies set by this response, so
		// saveSessionId sees just the newly issued JSESSIONID.
		HttpContext httpContext = new BasicHttpContext();
		final CookieStore cookie = new BasicCookieStore();
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookie);
		
		// 设置HTTP请求参数
		httpRequest.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT); // 连接超时
		httpRequest.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT); // 读取超时
		try {
			// 发送HTTP GET请求
			if (Share.getSessionId() != null) {
				// The session is sent as a raw header because the cookie store starts empty and
				// cannot supply it.
				httpRequest.setHeader("Cookie",
						"JSESSIONID=" + Share.getSessionId());
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpRequest,httpContext);
			
			// Only 200 counts as success; the session is saved only then, so a failed call never
			// overwrites the stored session id.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获取返回的字符串
				result = EntityUtils.toString(httpResponse.getEntity(),encode);
				// 保存SessionId
				if (updateSession) {
					saveSessionId(cookie);
				}
				LogUtils.e(TAG, "取得返回的字符串:" + result);
			} else {
				result = null;
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			result = null;
			LogUtils.e(TAG, "doGetString()=请求异常=====" + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
			LogUtils.e(TAG, "doGetString()=请求异常=====" + e.toString());
		}

		return result;
	}
	
	/**
	 * Credentials are sent in the query string via mapToParams; username a and password b give
	 * "…/login/app?username=a&password=b", in HashMap order. Passing updateSession true stores the
	 * JSESSIONID a successful response sets.
	 */
	public static String login() {
		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("username", Share.getUserName());
		paramsMap.put("password", Share.getPassWord());
		String url = "http://www.health-service.example/esb/xucenter/login/app"
				+ NetUtils.mapToParams(paramsMap);
		String result = NetUtils.doGetString(url, NetUtils.ENCODE_UTF_8, true);
		return result;
	}
	/**
	 * 保存SessionId
	 * 
	 * @param cookie
	 */
	private static void saveSessionId(CookieStore cookie) {
		// A UserInfo is created first so the session id below has an object to be written into.
		if (Share.getUserInfo() == null) {
			UserInfo userinfo = new UserInfo();
			Share.setUserInfo(userinfo);
		}
		List<Cookie> cookies = cookie.getCookies();
		// The first JSESSIONID cookie wins and is kept both in appCookie and in the shared user
		// info; if none came back, the stored session stays as it was.
		for (int i = 0; i < cookies.size(); i++) {
			if ("JSESSIONID".equals(cookies.get(i).getName())) {
				if (cookies.get(i) != null) {
					appCookie = cookies.get(i);
					Share.getUserInfo().session_id=appCookie.getValue();
					Share.setUserInfo(Share.getUserInfo());
					break;
				}
			}
		}
	}

	/**
	 * 将返回的input流转换成字符串
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static String convertToString(InputStream is, String encode) throws IOException {
		// readLine drops line terminators and lines are joined with nothing between them, so
		// "a\nb" becomes "ab". An unknown encode name throws UnsupportedEncodingException, and
		// both reader and stream are closed even on failure.
		BufferedReader reader = null;

		StringBuilder builder = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(is, encode));
			for (String buff = reader.readLine(); buff != null; buff = reader.readLine()) {
				builder.append(buff);
			}
		} finally {

			if (null != reader) {
				reader.close();
			}

			if (null != is) {
				is.close();
			}

		}

		return builder.toString();
	}
	
	/**
	 * Builds a query string that begins with '?': {a=1, b="x y"} gives "?a=1&b=x+y" in map
	 * iteration order, since URLEncoder writes spaces as '+'. An empty map gives just "?", a null
	 * map gives null, and null values become the text "null".
	 */
	public static String mapToParams(Map<String, Object> params) {
		if (params == null)
			return null;
		
		StringBuilder paramsStr = new StringBuilder("?");
		if (params.size() > 0) {
			try {
				for (String key : params.keySet()) {
					paramsStr.append(URLEncoder.encode(key, "utf-8")).append("=").append(URLEncoder.encode(String.valueOf(params.get(key)), "utf-8")).append("&");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				LogUtils.e(TAG, "mapToJson()==map转换JSON异常====" + e.toString());
			}
			
			// Removes the trailing '&' left by the last pair; this step is skipped for an empty
			// map, so the '?' itself is kept.
			paramsStr.deleteCharAt(paramsStr.length() - 1);
		}
		
		return paramsStr.toString();
	}
	
	/**
	 * 是否需要做连接重用的优化
	 */
	public static void disableConnectionReuseIfNecessary() {
		// Work around pre-Froyo bugs in HTTP connection reuse.
		if (hasHttpConnectionBug()) { // 如果当前是在Froyo之前，则不适用http.keepAlive
			// A JVM-wide property, so every later HttpURLConnection in the process stops reusing
			// connections; set only on releases before FROYO.
			System.setProperty("http.keepAlive", "false");
		}
	}

	/**
	 * 判断当前是否在Froyo之前，如果是则不用http.keepAlive
	 * 
	 * @return
	 */
	public static boolean hasHttpConnectionBug() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO;
	}
	
	/**
	 * 发送httppost请求
	 * @param url		请求接口地址
	 * @param postBody	表单数据
	 * @param updateSession	是否更新session
	 * @return 结果
	 */
	public static String doHttpPost(String url, String postBody, boolean updateSession) {
		String ret = null;
		// An empty url or body returns null without sending anything; the body goes out as a UTF-8
		// StringEntity with the library's default text/plain content type.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(postBody)) {
			HttpEntity entity;
			try {
				entity = new StringEntity(postBody, NetUtils.ENCODE_UTF_8);
				ret = doHttpPost(url, entity, updateSession);
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 发送httppost请求
	 * @param url		请求接口地址
	 * @param params	表单参数
	 * @param updateSession	是否更新session
	 * @return
	 */
	public static String doHttpPost(String url, HttpEntity params, boolean updateSession) {
		// A null entity returns null before any client is built.
		if (null == params)
			return null;
		String result = null;
		try {
			BasicHttpParams httpParam = new BasicHttpParams();
			// A new client per call shares no connections or cookies with other calls; timeouts
			// are set on the request's own params below.
			DefaultHttpClient fjHttpClient = new DefaultHttpClient(httpParam);
			HttpPost fjHttpPost = new HttpPost(url);
			
			HttpContext httpContext = new BasicHttpContext();
			final CookieStore cookie = new BasicCookieStore();
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookie);

			// 设置HTTP请求参数
			fjHttpPost.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT); // 连接超时
			fjHttpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, TIMEOUT); // 读取超时

			 
			 // The stored session id is attached so the server treats this post as part of the
			 // logged-in session.
			 if(Share.getSessionId() != null) {
				 fjHttpPost.setHeader("Cookie", "JSESSIONID=" +
				 Share.getSessionId());
			 }
			
			fjHttpPost.setEntity(params);
			HttpResponse fjResp = fjHttpClient.execute(fjHttpPost,httpContext);
			LogUtils.e(TAG, "doHttpPost()===" + fjResp.toString() + ";;" + fjResp.getStatusLine().getStatusCode());
			// Only 200 is success; the body is always decoded as UTF-8, and the session is saved
			// only on success and only when updateSession is set.
			if (fjResp.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(fjResp.getEntity(), NetUtils.ENCODE_UTF_8);
				// 保存SessionId
				if (updateSession) {
					saveSessionId(cookie);
				}
			} else {
				result = null;
			}
		} catch (ParseException e) {
			e.printStackTrace();
			result = null;
			LogUtils.e(TAG, "doHttpPost()=请求异常=====" + e.toString());
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
			LogUtils.e(TAG, "doHttpPost()=请求异常=====" + e.toString());
		}

		return result;
	}

	/**
	 * 发送httppost请求
	 * @param url		
	 * @param paramsNvps
	 * @param updateSession
	 * @return
	 */
	public static String doHttpPost(String url,List<NameValuePair> paramsNvps, boolean updateSession) {
		String ret = null;
		// An empty or null list returns null without a request; pairs are sent form-urlencoded in
		// UTF-8.
		if (!CollectionsUtils.isEmpty(paramsNvps)) {
			try {
				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(paramsNvps, "utf-8");
				ret = doHttpPost(url, entity, updateSession);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}
	/**
	 * Private so the class is used only through its static members.
	 */
	private NetUtils() {
	}
	
	/**
	 * 调用系统浏览器打开网页
	 * @param context
	 * @param url
	 */
	public static void openUrl(Context context, String url) {
		// The context should be an Activity, because the intent carries no FLAG_ACTIVITY_NEW_TASK;
		// startActivity throws ActivityNotFoundException when no app can open the URL.
		Intent viewIntent =  new Intent("android.intent.action.VIEW", Uri.parse(url));
		context.startActivity(viewIntent);
	}

	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 4096;

	/**
	 * Returns the number of bytes written to filePath, or -1 for a text/plain response, a missing
	 * or zero content length, or any exception. On every failure path, any file at filePath is
	 * deleted.
	 */
	public static long downFile(String url, String filePath) {
		URL downloadUrl;
		boolean successed = false;
		File fileTemp = new File(filePath);

		int downloadSize = 0;
		BufferedInputStream bis = null;
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		byte[] buf = new byte[4096];

		try {
			downloadUrl = new URL(url);
			conn = (HttpURLConnection) downloadUrl.openConnection();
			if (conn == null) {
				return -1;
			}

			// 如果是 plain text , disconnect
			String contentType = conn.getContentType();
			if (contentType.equalsIgnoreCase("text/plain")) {
				if (conn != null) {
					conn.disconnect();
				}
				return -1;
			}

			// getContentLength gives -1 when the server sends no length, for instance with chunked
			// transfer, so such downloads are refused.
			int contentLength = conn.getContentLength();
			if (contentLength <= 0) {
				if (conn != null) {
					conn.disconnect();
				}
				return -1;
			}

			bis = new BufferedInputStream(conn.getInputStream());
			// FileOutputStream truncates an existing file, so a prior copy at filePath is
			// replaced, not appended to.
			fos = new FileOutputStream(filePath);
			int size;
			while ((size = bis.read(buf)) != -1) {
				fos.write(buf, 0, size);
				downloadSize += size;

			}
			// Set before returning so the finally block keeps the finished file; every other exit
			// leaves it false and triggers deletion.
			successed = true;
			return downloadSize;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}

			if (!successed && fileTemp.exists()) {
				// 如果没下载完成， 删除临时文件
				fileTemp.delete();
			}
		}
		return -1;
	}

	static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	};

	static TrustManager[] xtmArray = new MytmArray[] { new MytmArray() };

	static class MytmArray implements X509TrustManager {
		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		}
	}
}
