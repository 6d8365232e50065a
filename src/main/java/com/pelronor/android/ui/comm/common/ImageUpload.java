/*
 * Sends multipart HTTP POST requests through Apache HttpClient and returns the response body as a
 * UTF-8 string. postFormInfo puts every file as a FileBody and every parameter as a UTF-8
 * StringBody into one progress-reporting MyMultiPartEntity. postImage sends a single file under
 * the part name "file". Both create a new DefaultHttpClient per call, read the body only on status
 * 200, and shut the connection manager down in finally. Any other status or exception yields a
 * fixed failure string instead of a thrown error.
 */
package com.pelronor.android.ui.comm.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 图片上传辅助类
 */
public class ImageUpload {

	
	/**
	 * 发送信息
	 * @param actionUrl
	 * @param files
	 * @param parms
	 * @param listener
	 * @return
	 */
	public String postFormInfo(String actionUrl, HashMap<String, File> files,
			HashMap<String, String> parms,
			MyMultiPartEntity.ProgressListener listener) {
		MyMultiPartEntity entity = new MyMultiPartEntity(listener);
		// 构造文件体
		if (files != null) {
			Set<String> keys = files.keySet();
			for (String key : keys) {
				// The order of parts in the request body follows HashMap iteration order.
				FileBody fd = new FileBody(files.get(key)); // 相当于一个文件附件
				entity.addPart(key, fd);
			}

		}
		HttpClient httpClient = new DefaultHttpClient();
		try {
			if (parms != null) {
				Set<String> keys = parms.keySet();
				for (String key : keys) {
					StringBody strbody = new StringBody(parms.get(key),
							Charset.forName("UTF-8"));
					entity.addPart(key, strbody);
				}

			}
			HttpContext httpContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(actionUrl);
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				// The body is read completely here, before finally shuts the connection manager
				// down, so the returned string is already in memory.
				return streamToString(is);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		// Reached for non-200 replies and after any caught exception. It is shaped like a server
		// reply with flag "0", so callers can parse it the same way.
		return "[{\"result\":[],\"flag\":\"0\",\"msg\":\""+"信息提交失败"+"\"}]";
	}

	/**
	 * 发送照片信息
	 * 
	 * @param actionUrl
	 * @param file
	 * @return
	 */
	public String postImage(String actionUrl, File file,
			MyMultiPartEntity.ProgressListener listener) {
		// A missing file is rejected before any client is created and gives the same "false" as a
		// failed upload.
		if (file == null || !file.exists())
			return "false";

		HttpClient httpClient = new DefaultHttpClient();
		HttpContext httpContext = new BasicHttpContext();
		HttpPost httpPost = new HttpPost(actionUrl);

		MyMultiPartEntity entity = new MyMultiPartEntity(listener);
		FileBody fd = new FileBody(file); // 相当于一个文件附件

		entity.addPart("file", fd);
		try {
			httpPost.setEntity(entity);
			HttpResponse response = httpClient.execute(httpPost, httpContext);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				return streamToString(is);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return "false";
	}

	private String streamToString(InputStream is) throws Exception {
		String content = null;
		try {
			// 字节单位输出内存对象
			content = new String(streamToBytes(is), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new Exception();
		}
		return content;
	}

	private byte[] streamToBytes(InputStream is) throws Exception {
		if (is == null) {
			throw new Exception();
		}
		byte[] buf = new byte[1024];
		int len = 0;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// Copies in 1024-byte chunks until read returns -1. On an IOException it returns null.
			// new String then throws a NullPointerException, which the callers' generic catch
			// turns into their failure string.
			while ((len = is.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}

			byte[] bs = baos.toByteArray();
			baos.close();
			is.close();
			return bs;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

}
