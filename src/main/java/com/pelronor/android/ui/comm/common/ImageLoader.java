/*
 * Downloads an image URL into a cache file named by the MD5 hex of the URL. The file lives under
 * the picture directory, or under a temp-directory fallback when FileHelper gives none. Each
 * download writes to a ".tmp" sibling first and is then renamed into place. Network I/O blocks, so
 * callers run loadImageFormNet off the main thread.
 */
package com.pelronor.android.ui.comm.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 网络图片加载:图片缓存在本地图片目录下(以地址的摘要为文件名),需在后台线程中下载。
 */
public class ImageLoader {

	public ImageLoader() {
	}

	/**
	 * 图片地址对应的本地缓存文件(不一定已存在)
	 */
	public File getFile(String url) {
		File baseFile = FileHelper.getPicBaseFile();
		if (baseFile == null) {
			// 没有SD卡时缓存到应用的临时目录
			baseFile = new File(System.getProperty("java.io.tmpdir"), "qzt/image");
			baseFile.mkdirs();
		}
		// The same URL always maps to the same name, which is how a cached file is found again on
		// later calls.
		return new File(baseFile, digest(url) + ".jpg");
	}

	/**
	 * 下载图片到 getFile(url),成功返回 true
	 */
	public boolean loadImageFormNet(String url) {
		if (url == null || url.length() == 0) {
			return false;
		}
		File file = getFile(url);
		// Writing to the tmp file and renaming it afterwards keeps an interrupted download from
		// leaving a truncated file under the cache name.
		File tmp = new File(file.getPath() + ".tmp");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200, such as 304 or 404, gives false without touching either
			// file.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[4096];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
				in.close();
			}
			// The rename result is passed straight back, so false also covers a finished download
			// that could not be moved into place.
			return tmp.renameTo(file);
		} catch (IOException e) {
			e.printStackTrace();
			// Removes the partial tmp file left by a failed read or write.
			tmp.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static String digest(String url) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] bytes = md.digest(String.valueOf(url).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// If MD5 or UTF-8 is unavailable, the name falls back to the decimal hashCode;
			// String.valueOf turns a null url into "null" in both paths.
			return String.valueOf(String.valueOf(url).hashCode());
		}
	}
}
