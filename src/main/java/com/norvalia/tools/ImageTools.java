/*
 * Writes bitmaps as PNG files to external storage and decodes image files at a reduced size. Both
 * save overloads first check that external storage is mounted. They then open the target file,
 * replacing any file of that name, compress at quality 100, and delete the file if writing throws.
 * convertToBitmap decodes in two passes: a bounds-only pass reads the dimensions, then a
 * subsampled pass uses a factor taken from how far the image exceeds the requested size.
 */
package com.norvalia.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

/**
 * 图片处理工具类
 */
public final class ImageTools
{
	/**
	 * 保存图片到sdcard
	 * @param photoBitmap
	 * @param path		保存图片的路径
	 * @param photoName	图片的名称
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path, String photoName)
	{
		// When storage is not mounted the method returns silently and nothing is written.
		if(checkSDCardAvailable())
		{
			/********** 相同名称的图片存在就覆盖 ***********/
			File photoFile = new File(path, photoName);
			FileOutputStream fileOutputStream = null;
			try
			{
				fileOutputStream = new FileOutputStream(photoFile);
				// A null bitmap still leaves an empty file behind, because opening the stream
				// above already created or truncated it.
				if (photoBitmap != null)
				{
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG,100, fileOutputStream))
					{
						fileOutputStream.flush();
					}
				}
			}
			catch (Exception e)
			{
				// Removes the partly written file so a failed save does not leave a truncated
				// image at that path.
				photoFile.delete();

				e.printStackTrace();
			} finally
			{
				try
				{
					// If opening the stream threw, fileOutputStream is still null here; the
					// resulting exception is caught and printed by the handler below.
					fileOutputStream.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 保存图片到sdcard
	 * @param photoBitmap
	 * @param path		保存图片的路径
	 */
	public static void savePhotoToSDCard(Bitmap photoBitmap, String path)
	{
		// Here path names the file itself rather than a directory, so the mounted check, the
		// overwrite and the cleanup on failure all apply to that exact file.
		if(checkSDCardAvailable())
		{
			/********** 相同名称的图片存在就覆盖 ***********/
			File photoFile = new File(path);
			FileOutputStream fileOutputStream = null;
			try
			{
				fileOutputStream = new FileOutputStream(photoFile);
				if (photoBitmap != null)
				{
					if (photoBitmap.compress(Bitmap.CompressFormat.PNG,100, fileOutputStream))
					{
						fileOutputStream.flush();
					}
				}
			}
			catch (Exception e)
			{
				photoFile.delete();

				e.printStackTrace();
			} finally
			{
				try
				{
					fileOutputStream.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 检查 SDCard是否可用
	 */
	public static boolean checkSDCardAvailable()
	{
		// MEDIA_MOUNTED means readable and writable, so read-only mounts and removed media both
		// report false.
		return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED) ? true :false;
	}
	/**
	 *  
	 *  本地加载图片占内存的解决办法 
	 * @param path 
	 * @param w 
	 * @param h 
	 */  
	public final static Bitmap convertToBitmap(String path, int w, int h) {  
		
		  
		Bitmap bitmap = null;  
		try {  
		BitmapFactory.Options opts = new BitmapFactory.Options(); 
		// 设置为true,只解码尺寸，减少内存消耗  
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888; // 默认是Bitmap.Config.ARGB_8888  
		// With inJustDecodeBounds set, this call allocates no pixels and only fills outWidth and
		// outHeight for the size check below.
		BitmapFactory.decodeFile(path, opts); 
		int width = opts.outWidth;  
		int height = opts.outHeight;  
		float scaleWidth = 0.f, scaleHeight = 0.f;
		// Example: a 4000x3000 image with w=1000 and h=1000 gives scales 4.0 and 3.0, and the
		// larger, 4, becomes the sample size. An image already within both limits keeps both
		// scales at 0, and a sample size below 1 decodes at full size.
		if (width > w || height > h) {  
		  // 缩放
			scaleWidth = ((float)width) / w;  
		    scaleHeight = ((float)height) / h;  
		}  
		opts.inJustDecodeBounds = false;  
		float scale = Math.max(scaleWidth, scaleHeight);  
		// The cast truncates the factor: 2.5 becomes 2, so the decoded image can still be larger
		// than w by h.
		opts.inSampleSize = (int)scale;  
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts)); 
		// With no matrix, createBitmap copies the decoded image at its own size; if decoding
		// returned null, the dereference throws and the catch below returns null.
		bitmap = Bitmap.createBitmap(weak.get(), 0, 0, weak.get().getWidth(), weak.get().getHeight(), null, true);
		  if(bitmap==null){
			  bitmap = null;
		  }
		} catch (Exception e) {  
			e.printStackTrace(); 
			bitmap=null;
		}  
		return bitmap;  
	}  

}
