/*
 * Manages a "formats/" folder on external storage. It creates the folder, saves bitmaps there as
 * JPEG, checks for and deletes files in it, and removes it recursively. Every path argument is
 * appended to formatDir, so "" means the folder itself. bareName is a separate string helper used
 * to turn a full path into a file name.
 */
package com.evtaza.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LocalFileUtil {
	/**
	 * Read once at class load; the trailing slash lets names be appended directly.
	 */
	public static String formatDir = Environment.getExternalStorageDirectory()
			+ "/formats/";

	/**
	 * Calls mkdir only when storage is mounted. mkdir creates one level, so the parent folder must
	 * already exist. The File is returned whether or not it was created.
	 */
	public static File createDir(String dirName) {
		File dir = new File(formatDir + dirName);
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			System.out.println("createSDDir:" + dir.getAbsolutePath());
			System.out.println("createSDDir:" + dir.mkdir());
		}

		return dir;
	}

	/**
	 * The name without folder or extension: "/a/b/123.jpg" gives "123". Without a '.' after the
	 * last '/', the whole last part is kept.
	 */
	public static String bareName(String path) {
		int slash = path.lastIndexOf("/");
		int dot = path.lastIndexOf(".");
		// dot > slash ignores dots in folder names: for "/a.b/c", slash is 4 and dot is 2, so the
		// result is "c".
		return path.substring(slash + 1, dot > slash ? dot : path.length());
	}

	/**
	 * 删除文件目录内的所有文件
	 */
	public static void clearDir() {
		clearDir(new File(formatDir));
	}

	/**
	 * Files are deleted and subfolders cleared first, because the folder itself can be deleted
	 * only once it is empty.
	 */
	private static void clearDir(File folder) {
		if (folder == null || !folder.exists()) {
			return;
		}
		if (folder == null || !folder.isDirectory()) {
			return;
		}
		File[] file = folder.listFiles();
		for (File f : file) {
			if (f.isFile()) {
				f.delete();
			} else if (f.isDirectory()) {
				clearDir(f);
			}
		}
		folder.delete();
	}

	/**
	 * 将bitmap保存为Jpeg文件的方法
	 * 
	 * @param bmp
	 * @param filename
	 */
	public static void saveBitmap(Bitmap bmp, String filename) {
		try {
			FileOutputStream out;
			// isFileExists("") checks formatDir itself, which is created when missing.
			if (!isFileExists("")) {
				createDir("");
			}
			// "123" is saved as formatDir + "123.JPEG"; any older file with that name is deleted
			// first, so each save replaces it.
			filename = filename + ".JPEG";

			File file = new File(formatDir, filename);
			if (file.exists()) {
				file.delete();
			}

			out = new FileOutputStream(file);
			try {
				bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} catch (Exception e) {
			}
			out.flush();
			out.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true for a directory as well as for a regular file.
	 */
	public static boolean isFileExists(String path) {
		File file = new File(formatDir + path);
		file.isFile();
		return file.exists();
	}

	public static void deleteFile(String filePath) {
		File file = new File(formatDir + filePath);
		// Only a regular file is deleted; a directory path is left alone.
		if (file.isFile()) {
			file.delete();
		}
		file.exists();
	}
}
