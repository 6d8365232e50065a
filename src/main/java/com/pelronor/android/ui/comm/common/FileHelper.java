/*
 * Resolves and creates the app's working folders and files on shared storage: compressed images,
 * images, the database file and crash logs, plus a private fallback folder for crash logs. Each
 * resolver uses Environment's external directory when storage is mounted. Otherwise it falls back
 * to the fixed path /mnt/sdcard2 if that exists, and returns null if neither is available.
 * Directory resolvers call mkdirs as a side effect. The delete helpers and getAvailableSpace reuse
 * these resolvers instead of building paths themselves.
 */
package com.pelronor.android.ui.comm.common;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 文件工具处理类
 */
public class FileHelper {

	/**
	 * Only getDBFile uses this path, so the database sits under a different top folder than the
	 * image and crash folders.
	 */
	private static final String DATAFILEPATH = "inspect/data";
	private static final String PICFILEPATH  = "qzt/image";
	private static final String COMPRESS_PICFILEPATH = "qzt/com_image";
	private static final String DATANAME     = "inspec.db";
	private static final String EXCEPTION_PATH = "qzt/exp";

	/**
	 * 获取要压缩处理的图片文件
	 * @return
	 */
	public static File getCompressPicBaseFile(){
		File baseFile = null;
		// Mounted external storage wins, and /mnt/sdcard2 is checked only when it is not mounted.
		// If that path is missing too, the method returns null and creates nothing.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			baseFile = new File(Environment.getExternalStorageDirectory(), COMPRESS_PICFILEPATH);
			else {
				if (new File("/mnt/sdcard2").exists()) {
					baseFile = new File("/mnt/sdcard2/"  + COMPRESS_PICFILEPATH);
					}
		}
		if(baseFile != null && !baseFile.exists()){
			// The mkdirs result is not checked, so the returned File may name a folder that could
			// not be created.
			baseFile.mkdirs();
		}
		return baseFile;
	}

	/**
	 * 获取图片文件
	 * @return
	 */
	public static File getPicBaseFile(){
		File baseFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			baseFile = new File(Environment.getExternalStorageDirectory(), PICFILEPATH);
			else {
				if (new File("/mnt/sdcard2").exists()) {
					baseFile = new File("/mnt/sdcard2/"  + PICFILEPATH);
					}
		}
		if(baseFile != null && !baseFile.exists()){
			baseFile.mkdirs();
		}
		return baseFile;
	}

	/**
	 * 获取数据库文件
	 * @return
	 */
	public static File getDBFile(){
		File dbFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			File baseFile = new File(Environment.getExternalStorageDirectory(), DATAFILEPATH);
			if(!baseFile.exists()){
				baseFile.mkdirs();
			}
			// Only the parent folder is created here; the database file itself is just a path,
			// left for the database code to create.
			dbFile = new File(baseFile , DATANAME);
		}
		else
		{
			if (new File("/mnt/sdcard2").exists())
			{
				File baseFile = new File("/mnt/sdcard2/"  + DATAFILEPATH);
				if(!baseFile.exists()){
					baseFile.mkdirs();
				}
				dbFile = new File(baseFile , DATANAME);
			}
		}
		return dbFile;

	}

	/**
	 * 获取存储的文件目录
	 * @return
	 */
	public static File getStorageFile(){
		 File storageFile = null;
		   if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			   storageFile = Environment.getExternalStorageDirectory();
		   else {
			// Returns the storage root itself rather than a subfolder, and creates nothing;
			// getAvailableSpace measures this root.
			if (new File("/mnt/sdcard2").exists())
				storageFile = new File("/mnt/sdcard2");
		}

		return storageFile;
	}

	/**
	 * 获取存储空间大小
	 * @return sdcard可用空间, 单位M
	 */
	public static float getAvailableSpace()
	{
		File storageFile = getStorageFile();
		// With no storage root the method reports 0 MB instead of failing.
		if (storageFile == null) {
			return 0;
		}

		StatFs stat = new StatFs(storageFile.getPath());
		// The product is taken in long and divided as integers before widening to float, so
		// fractions are dropped. For example, 2,621,440 free blocks of 4096 bytes make
		// 10,737,418,240 bytes, which gives 10240 MB.
		long blockSize = stat.getBlockSize();
		// 可用的块数量
		long availableBlocks = stat.getAvailableBlocks();
		// 可用的空间大小 byte -->M
		return availableBlocks * blockSize / 1024L / 1024L;
	}


	public static void deleteImages(){
		final File file = getPicBaseFile();
		// list() gives null for a missing or unreadable folder, so that case and a null root both
		// end quietly. Only direct entries are deleted, and delete results are ignored.
		String[] flist = file == null ? null : file.list();
		if (flist == null) {
			return;
		}
		for (String temfile : flist) {
			File f = new File(file, temfile);
			if (f.exists()) {
				f.delete();			
			}			
		}
	}
	public static void deleteImage(String imageName){
		final File file = getPicBaseFile();		
			File f = new File(file, imageName);
			if (f.exists()) {
				f.delete();			
			}			
	}	
	
	public static void deleteCompressImages(){
		final File file = getCompressPicBaseFile();
		String[] flist = file == null ? null : file.list();
		if (flist == null) {
			return;
		}
		for (String temfile : flist) {
			File f = new File(file, temfile);
			if (f.exists()) {
				f.delete();			
			}			
		}
	}
	
	public static File getExceptionFile() {
		File exceptionFile = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
			exceptionFile = new File(Environment.getExternalStorageDirectory(), EXCEPTION_PATH);
		else {
			if (new File("/mnt/sdcard2").exists()) {
				exceptionFile = new File("/mnt/sdcard2/" + EXCEPTION_PATH);
				}
		}
		if (exceptionFile != null && !exceptionFile.exists()) {
			exceptionFile.mkdirs();
		}
		return exceptionFile;
	}

	public static File getSysExpFile(Context context) {
		// Uses the app-private files folder, which needs no mounted storage. It returns null only
		// when the exp folder is absent and mkdirs fails.
		File exceptionFile = context.getFilesDir();
		File expf = new File(exceptionFile, "exp");
		if (!expf.exists()) {
			if (expf.mkdirs()) {
				return expf;
			}
			return null;
		}
		return expf;
	}
}
