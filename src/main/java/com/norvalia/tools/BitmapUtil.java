/*
 * Starts the camera, picker and crop screens for a profile photo and reads the result back. Every
 * path writes to one file, whose Uri is kept in the static photoUri. doTakePhoto and doAlbum reset
 * that Uri before starting. cropImageUriByTakePhoto keeps it, so the crop reads the photo just
 * taken. decodeUriAsBitmap reads whatever was last written there. The calling Activity gets each
 * result in onActivityResult under the request code it was started with.
 */
package com.norvalia.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像：拍照(0x1000)、相册选取并裁剪(0x1001)、裁剪拍的照片(0x1001)，结果都在photoUri
 */
public class BitmapUtil {

	/** 拍照请求码 */
	private static final int REQUEST_TAKE_PHOTO = 0x1000;
	/** 裁剪请求码 */
	private static final int REQUEST_CROP = 0x1001;
	private static final int OUTPUT_SIZE = 300;

	/** 照片文件（file://） */
	public static Uri photoUri;

	private Activity activity;

	public BitmapUtil(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 是否有SD卡
	 */
	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 照片文件放在应用的外部文件目录，没有时放在缓存目录
	 */
	private void initPhotoUri() {
		// getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
		// to the cache directory. The fixed file name means each new photo overwrites the previous
		// one.
		File dir = activity.getExternalFilesDir(null);
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		photoUri = Uri.fromFile(new File(dir, "head_photo.jpg"));
	}

	/**
	 * 拍照，照片存到photoUri
	 */
	public void doTakePhoto() {
		initPhotoUri();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
	}

	/**
	 * 从相册选图并裁剪，裁剪结果存到photoUri
	 */
	public void doAlbum() {
		initPhotoUri();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		putCropExtras(intent);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * 裁剪拍好的照片，结果覆盖photoUri
	 */
	public void cropImageUriByTakePhoto() {
		// Set only when missing, because it must keep pointing at the photo that doTakePhoto
		// wrote.
		if (photoUri == null) {
			initPhotoUri();
		}
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		putCropExtras(intent);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	private void putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", OUTPUT_SIZE);
		intent.putExtra("outputY", OUTPUT_SIZE);
		intent.putExtra("scale", true);
		// With return-data false, the cropper is asked to write the image to the EXTRA_OUTPUT Uri
		// rather than put a bitmap in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
	}

	/**
	 * 读取photoUri中的图片，失败时返回null
	 */
	public Bitmap decodeUriAsBitmap() {
		// try-with-resources closes the stream. decodeStream yields null for bytes that are not an
		// image, so callers must handle null from either cause.
		try (InputStream in = activity.getContentResolver().openInputStream(photoUri)) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
