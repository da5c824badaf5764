/*
 * Static HTTP helpers for file transfer. downloadFile streams a URL into a local file, uploadFile
 * posts a file as one multipart part and reads back a numeric file id, and refuseFile posts a file
 * id to a refusal endpoint. Each call opens and closes its own connection, and failures inside the
 * request are caught and reported as -1 or false.
 */
package com.syreto.openfireclient.util;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**  HTTP下载/上传文件
 */
public class HttpService {
	private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;
	
	
	/**
     * 从指定的 url下载文件，到localurl中
     * @param urlString 下载地址
     * @param filename  本地地址
     * @return 失败-1 成功文件的大小
     */
	public static long downloadFile(String urlString, String filename) 		{
			HttpURLConnection urlConn=null;//简单网络链接
			byte buffer[] =new byte [DEFAULT_SOCKET_BUFFER_SIZE];//设置下载流大小
			int size = 0;//每次下载的大小
			long downloadSize = 0;

			try {
				URL url = new URL(urlString);
				urlConn = (HttpURLConnection)url.openConnection();
				if(urlConn==null)
					return -1;
				
				// text/plain 响应视为下载失败
				String contentType=urlConn.getContentType();
				// getContentType() makes the connection. A reply without a Content-Type makes
				// equalsIgnoreCase throw, and the catch turns that into -1 as well.
				if(contentType.equalsIgnoreCase("text/plain")){
					urlConn.disconnect();
					return -1;
				}
				// 根据响应获取文件大小
				if (urlConn.getContentLength() > 0) {
					// The header length is only a gate: an unknown (-1) or zero length returns -1
					// without creating the file. Otherwise the returned count is the bytes
					// actually read up to end of stream.
					BufferedInputStream bis = new BufferedInputStream(urlConn.getInputStream());
					FileOutputStream fos = new FileOutputStream(filename);// filename为用户自定义
					while ((size = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, size);
						downloadSize += size;
					}
					fos.close();
					bis.close();
					urlConn.disconnect();		
					return downloadSize;
				}
				urlConn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return -1;
	 }
	
	/**
	 * 上传文件
	 * @param UPLOAD_URL
	 * @param fromJid  发
	 * @param toJid    收
	 * @return 服务器返回的文件id，失败返回-1
	 */
	public static long uploadFile(String UPLOAD_URL,String fromJid,String toJid,File file){
		HttpURLConnection con = null;
		try {
            final String PREFIX = "--", LINE_END = "\r\n";
            final String CONTENT_TYPE = "multipart/form-data"; // 内容类型
            String BOUNDARY = "---------7d4a6d158c9"; // 边界标识
            String endline = LINE_END + PREFIX + BOUNDARY + PREFIX + LINE_END;
            byte[] end_data = endline.getBytes();

            // Sender and receiver go in the query string, not in the multipart body.
            StringBuilder sbUrl=new StringBuilder(UPLOAD_URL);
            sbUrl.append("?fromJid=");
            sbUrl.append(UserUtils.getUserName(fromJid));
            sbUrl.append("&toJid=");
            sbUrl.append(UserUtils.getUserName(toJid));
            
    		URL url = new URL(sbUrl.toString());			
    		con = (HttpURLConnection) url.openConnection();

            con.setConnectTimeout(10000);
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setUseCaches(false);// 不允许使用缓存
            con.setRequestMethod("POST");
            con.setRequestProperty("Connection", "Keep-Alive");
            con.setRequestProperty("Charset", "UTF-8");
            con.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary="
                    + BOUNDARY);

            FileInputStream fStream = new FileInputStream(file);
            
            StringBuilder sb = new StringBuilder();
            sb.append(PREFIX);
            sb.append(BOUNDARY);
            sb.append(LINE_END);
            sb.append("Content-Disposition: form-data;");
            sb.append("name=").append("\"file\";");
            sb.append("filename=").append("\"").append(file.getName()).append("\"").append(LINE_END);
            sb.append("Content-Type:application/octet-stream");
            sb.append(LINE_END).append(LINE_END);
            // The header bytes are built once, and the same array is both counted and written, so
            // the declared length holds for any characters in the file name.
            byte[] data = sb.toString().getBytes();
            // Declares header + file.length() + 2 (the CRLF after the file) + end_data, which is
            // 2+2+20+2+2 = 28 bytes for this boundary. For example, a 1000-byte file with a
            // 150-byte header gives 1180. Writing a different number of bytes makes the connection
            // fail, so the writes below must match this sum.
            con.setFixedLengthStreamingMode((int) (data.length + file.length()
                    + LINE_END.getBytes().length + end_data.length));
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            ds.write(data);
            int length = -1;
            byte[] buffer = new byte[1024];
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            // end_data itself begins with a CRLF, so the file bytes are followed by two line
            // breaks before the closing boundary.
            ds.write(LINE_END.getBytes());
            fStream.close();

            ds.write(end_data);
            ds.flush();
            ds.close();

            // Lines are joined without separators, and the whole text must parse as a long. An
            // error status (getInputStream throws) or a non-numeric body lands in the catch and
            // returns -1.
            BufferedReader reader = new BufferedReader(new InputStreamReader(con
                    .getInputStream()));
            String line = null;
            String result = "";
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            reader.close();
            long id=Long.parseLong(result);
            return id;
		} catch (Exception e) {			
				e.printStackTrace();
		}finally {
			if (con != null)
				con.disconnect();
		}
		
		
		return -1;
	}
	
	
	/**
	 * 拒绝文件
	 * @param urlString
	 * @param fileId
	 * @return 请求已执行返回true，超时或出错返回false
	 */
	public static boolean refuseFile(String urlString,long fileId){
		boolean rt = false;	
		// fileId goes in as a query parameter of an otherwise empty POST.
		urlString =new StringBuilder(urlString).append("?fileId=").append(fileId).toString();
		// 设置HTTP连接超时，不设置则默认为0永久超时
		HttpClient hc = new DefaultHttpClient();
		HttpPost post = new HttpPost(urlString);
		try {
			
			hc.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);// 连接5秒超时
			hc.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);// 请求5秒超时
			HttpResponse response = hc.execute(post);

			// 获取响应结果码
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity responseEntity = response.getEntity();
				
				String myResult = EntityUtils.toString(responseEntity);
			}
			// Reached whenever execute returns, whatever the status code, so true means only that
			// a response came back; timeouts fall into the empty catches and leave false.
			rt = true;
		}catch (ConnectTimeoutException e) {
		}catch (SocketTimeoutException e) {
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Each call builds its own client, so shutting down its manager releases the
			// connection on every path.
			hc.getConnectionManager().shutdown();
		}
		return rt;
	}
}
