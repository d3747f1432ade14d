/*
 * Launches the system camera or gallery picker for an activity result, with REQUEST_CAMERA and
 * REQUEST_PICK_IMAGE as the request codes the caller's onActivityResult should match. openCamera
 * requires the CAMERA permission, as reported by DensityUtil.hasPermission, and a successful trial
 * open of the camera. It then asks the capture app to write to a fresh path from
 * generatePhotoPath. That path is kept in the shared static photoPath, so the result handler must
 * read it before a later openCamera call replaces it.
 */
package com.melmetec.tchat.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;

/**
 * 提供调用相机、相册功能及访问相机权限判断
 *
 */
public class CameraHelper {
	public static final int REQUEST_CAMERA = 0x21;

	public static String photoPath = FileUtils.createPhotoPath();

	public static final int REQUEST_PICK_IMAGE = 0x12f;

	public static String generatePhotoPath() {
		photoPath = FileUtils.createPhotoPath();
		return photoPath;
	}

	/**
	 * 调用系统相机作为Activity Result启动
	 *
	 * @param activity 发起拍照的Activity
	 */
	public static void openCamera(Activity activity) {
		if (DensityUtil.hasPermission(activity, Manifest.permission.CAMERA)) {
			if (isCameraAvailable()) {
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(
								CameraHelper.generatePhotoPath())));
				try {
					activity.startActivityForResult(
							intent, CameraHelper.REQUEST_CAMERA);
				} catch (Exception e) {
					Toast.makeText(activity, "拍照异常,请稍后重试！",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(activity, "无法启动，请检查相机权限！",
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(activity, "无法启动，请检查相机权限！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 判断相机是否可用，是否被占用
	 *
	 * @return 相机能够打开时返回true
	 */
	public static boolean isCameraAvailable() {
		boolean isSuccess = true;
		Camera mca = null;
		try {
			// Opening and at once releasing the camera tests whether another client holds it;
			// releasing it lets the capture app open it afterwards.
			mca = Camera.open();
		} catch (Exception e) {
			isSuccess = false;
		}
		if (mca != null) {
			mca.release();
		}
		return isSuccess;
	}

	/**
	 * 打开相册选择图像
	 *
	 * @param activity 发起选择的Activity
	 */
	public static void openGallery(Activity activity) {
		try {
            Intent i = new Intent(Intent.ACTION_PICK);
            i.setType("image/*");

            i.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // If no picker app exists, the ActivityNotFoundException is caught and reported with a
            // toast.
            activity.startActivityForResult(i,REQUEST_PICK_IMAGE);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(activity, "无法启动系统相册！", Toast.LENGTH_SHORT).show();
        }
	}

}
