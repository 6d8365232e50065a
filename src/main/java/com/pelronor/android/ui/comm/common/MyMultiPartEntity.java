/*
 * A multipart entity whose writeTo wraps the target stream in a counter. Each write during the
 * upload then reports the running byte count and the entity's total length to the listener.
 */
package com.pelronor.android.ui.comm.common;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 带上传进度的多段表单实体:写出时统计已发送的字节数并通知 ProgressListener(可为 null)。
 */
@SuppressWarnings("deprecation")
public class MyMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public MyMultiPartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// The length is taken before writing starts; MultipartEntity gives -1 when any part's
		// length is unknown.
		super.writeTo(new CountingOutputStream(outstream, this.listener,
				getContentLength()));
	}

	/** 上传进度回调:num 已发送字节数,totalSize 总字节数(未知时为 -1) */
	public static interface ProgressListener {
		void transferred(long num, long totalSize);
	}

	private static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private final long totalSize;
		private long transferred;

		CountingOutputStream(final OutputStream out,
				final ProgressListener listener, long totalSize) {
			super(out);
			this.listener = listener;
			this.totalSize = totalSize;
			this.transferred = 0;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// Overriding the array form avoids FilterOutputStream's default of writing one byte at
			// a time. The count is added only after the underlying write returns.
			out.write(b, off, len);
			count(len);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			count(1);
		}

		private void count(long n) {
			// The total keeps growing across writes; e.g. two 4096-byte writes of a 10000-byte
			// body report 4096 and then 8192.
			this.transferred += n;
			if (this.listener != null) {
				this.listener.transferred(this.transferred, this.totalSize);
			}
		}
	}
}
