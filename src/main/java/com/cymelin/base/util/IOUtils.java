package com.cymelin.base.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.cymelin.base.config.CacheConfig;
import com.cymelin.base.util.log.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class IOUtils {
	private static final String TAG = "IOUtils";

	/**
	 * 
	 * saveInputStreamToFile<br>
	 * Description:<br>
	 * 保存二进制流到文件中<br>
	 * 
	 * @param inStream
	 *            流
	 * @param filePath
	 *            文件路径
	 * @return
	 * @throws Exception
	 */
	public static File saveInputStreamToFile(InputStream inStream, String filePath) throws Exception {
		return saveInputStreamToFile(inStream, filePath, 0, null);
	}

	/**
	 * 
	 * saveInputStreamToFile<br>
	 * Description:保存二进制流到文件中 增加进度(仅为了二进制流保存到是本地的文件空间,至于方式不限)<br>
	 * 
	 * @param inStream
	 * @param filePath
	 * @param streamLength
	 *            流的长度 一般由http链接的响应中的contentLength中取出
	 * @param listener
	 * @return
	 * @throws Exception
	 */
	public static File saveInputStreamToFile(InputStream inStream, String filePath, int streamLength, SaveProgressListener listener) throws Exception {
		// The path must hold a '/' after its first character. Otherwise null is returned and the
		// stream is not read.
		if (StringUtils.isEmpty(filePath) || filePath.lastIndexOf("/") < 1) {
			return null;
		}
		// 处理文件名过长的问题
		filePath = StringUtils.modifyLongFileName(filePath);
		String diretory = filePath.substring(0, filePath.lastIndexOf("/"));
		// Data is written to a uniquely named temp file in the same directory, and the target name
		// appears only after the whole stream is copied. A failed copy or rename deletes the temp file
		// and throws.
		String tmpFilePathName = diretory + "/ct_temp_" + UUID.randomUUID().toString();// 临时文件存储放置目录
		File tmpFile = new File(tmpFilePathName);
		try {
			tmpFile.createNewFile();
		} catch (IOException e) {
			LogUtil.e(TAG, e.getMessage());
		}
		FileOutputStream outStream = new FileOutputStream(tmpFile);
		byte[] buffer = new byte[1024];
		int len;
		int saveLen = 0;
		boolean saved = false;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
				saveLen += len;
				if (listener != null && streamLength > 0) {
					// Progress is a percentage of streamLength: 512 of 2048 bytes gives 25. It is
					// reported only when a listener is given and the length is positive.
					listener.onProgressChange((int) (saveLen * 100f / streamLength));
				}
			}
			saved = true;
		} finally {
			outStream.close();
			if (!saved) {
				tmpFile.delete();
			}
		}
		// 最后重新命名文件名称,以免临时文件和正式文件存在重名情况
		File retFile = new File(filePath);
		if (!tmpFile.renameTo(retFile)) {
			tmpFile.delete();
			throw new IOException("rename failed: " + filePath);
		}
		LogUtil.d("Downloader", "file size is " + retFile.length());
		return retFile;
	}

	/**
	 * 将Uri解析成绝对路径
	 * 
	 * @param contentUri
	 *            content://media/external/images/media/41638
	 * @return
	 */
	public static String getDataFromContentUri(Activity activity, Uri contentUri) {
		try {
			String[] proj = { MediaStore.Images.Media.DATA };
			// The DATA column is tried first. If it is empty, the content is copied to a temp file
			// under the image cache directory and that path is returned once the whole copy succeeded.
			Cursor cursor = activity.managedQuery(contentUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			String result = cursor.getString(column_index);

			if (StringUtils.isEmpty(result)) {
				ContentResolver cr = activity.getContentResolver();
				File tempFile = new File(CacheConfig.getImgDir() + UUID.randomUUID() + ".temp");
				if (outFile(cr.openInputStream(contentUri), tempFile) && tempFile.exists()) {
					return tempFile.getAbsolutePath();
				} else {
					return result;
				}
			} else {
				return result;
			}
		} catch (Throwable e) {
			LogUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		}
		// Any failure, including a null cursor, ends here with null.
		return null;
	}

	/**
	 * 拷贝文件
	 * 
	 * @param source
	 * @param dest
	 * @return
	 */
	public static boolean copyFile(File source, File dest) {
		long startTime = System.currentTimeMillis();
		boolean result = false;
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			in = new FileInputStream(source);
			out = new FileOutputStream(dest);
			// The 1 MiB buffer is flushed after every chunk.
			int bufferLength = 1024 * 1024;// 1M
			byte[] buffer = new byte[bufferLength];
			int len;
			while (true) {
				len = in.read(buffer);
				if (len != -1) {
					out.write(buffer, 0, len);
					out.flush();
				} else {
					break;
				}
			}

			// This is true only after the source is read to its end without an IOException.
			result = true;
		} catch (IOException e) {
			LogUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		if (result) {
			long endTime = System.currentTimeMillis();
			Log.i(TAG, "copy time =" + (endTime - startTime));
		}
		return result;
	}

	/**
	 * 拷贝文件流
	 * 
	 * @param source
	 *            源
	 * @param dest
	 *            地址
	 * @return
	 */
	public static boolean outFile(InputStream source, File dest) {
		long startTime = System.currentTimeMillis();
		boolean result = false;

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			int bufferLength = 1024 * 1024;// 1M
			byte[] buffer = new byte[bufferLength];
			int len;
			while (true) {
				len = source.read(buffer);
				if (len != -1) {
					out.write(buffer, 0, len);
					out.flush();
				} else {
					break;
				}
			}
			result = true;
		} catch (IOException e) {
			LogUtil.e(TAG, e.getMessage());
			e.printStackTrace();
		} finally {

			// The source stream is closed here as well, so the caller must not reuse it.
			if (source != null) {
				try {
					source.close();
				} catch (IOException e) {
				}
			}

			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		if (result) {
			long endTime = System.currentTimeMillis();
			Log.i(TAG, "outFile time =" + (endTime - startTime));
		}
		return result;
	}

	/**
	 * Progress values are percentages computed from the stream length.
	 */
	public interface SaveProgressListener {
		/**
		 * 
		 * onProgressChange方法 <br>
		 * Description:下载进度
		 * 
		 * @param progress
		 */
		public void onProgressChange(int progress);
	}
}
