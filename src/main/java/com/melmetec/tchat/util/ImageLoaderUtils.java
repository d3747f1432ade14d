/*
 * Builds Universal Image Loader display options and starts image loads into ImageViews, plus two
 * file helpers that compress a bitmap to disk and rename image paths. The display methods share
 * one pattern: an empty name goes straight to the icon_c drawable; otherwise a URL is built
 * through SsHttpManagerConstants and handed to the loader singleton, which must already be
 * initialised. displayHeadImage and displayImageWithPlaceholder delegate to
 * displayImageWithoutSuffix. Only displayImageWithListener routes its result through
 * ImageViewTagListener instead of binding the view directly.
 */
package com.melmetec.tchat.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melmetec.tchat.http.SsHttpManagerConstants;
import com.galretro.yunkangservice.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageLoaderUtils {
	
	/**
	 * 显示头像
	 * 
	 * @param imageName
	 * @param imageView
	 * @param default_img
	 */
	public static void displayHeadImage(String imageName, ImageView imageView, int default_img) {
		// The endpoint URL, a slash and the name form the address, so even an empty name gives a
		// non-empty URL. The empty-URI image therefore never applies here, and a bad name shows
		// the same default_img through the failure path instead.
		displayImageWithoutSuffix(SsHttpManagerConstants.getURL(SsHttpManagerConstants.HEALTHFILESYS_HEADIMAGE_GETIMAGE) + "/" + imageName, imageView, default_img, default_img, default_img);
	}
	
	/**
	 * 显示头像
	 * 
	 * @param imageUrl
	 * @param imageView
	 * @param default_img
	 */
	public static void displayImageWithPlaceholder(String imageUrl, ImageView imageView, int default_img) {
		// One resource covers the empty, loading and failed states, so the view shows default_img
		// whenever no real image is available.
		displayImageWithoutSuffix(imageUrl, imageView, default_img, default_img, default_img);
	}
	
	/**
	 * 显示头像
	 * @param imageUrl
	 * @param imageView
	 * @param default_img 图片url未空时显示的图片
	 * @param onLoading_img 下载图片时显示的图片
	 * @param onfail_img  下载图片失败时显示的图片
	 */
	public static void displayImageWithoutSuffix(String imageUrl, ImageView imageView, int default_img, int onLoading_img, int onfail_img) {
		// RGB_565 stores two bytes per pixel instead of four and drops alpha, which halves the
		// memory of each decoded image. Results are cached in memory and on disk and fade in over
		// 300 ms.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(onLoading_img)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(default_img).bitmapConfig(Bitmap.Config.RGB_565)
				.showImageOnFail(onfail_img)
				.cacheInMemory().cacheOnDisk(true)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
	}
	
	/**
	 * 显示图片
	 * 
	 * @param imageName
	 * @param imageView
	 */
	public static void displayImage(String imageName, ImageView imageView) {
		// An empty name sets the placeholder directly and skips the loader, so no URL is built for
		// it.
		if (TextUtils.isEmpty(imageName)) {
			imageView.setImageResource(R.drawable.icon_c);
			return;
		}
		// RoundedBitmapDisplayer(8) rounds corners with an 8-pixel radius, and icon_c covers the
		// loading, empty and failed states.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_c)
				.showImageForEmptyUri(R.drawable.icon_c)
				.showImageOnFail(R.drawable.icon_c).cacheInMemory()
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(8)).build();
		ImageLoader.getInstance().displayImage(SsHttpManagerConstants.getImageURL(imageName), imageView, options);
	}
	
	/**
	 * 显示图片
	 * 
	 * @param imageName
	 * @param imageView
	 */
	public static void displayImageWithoutLoading(String imageName, ImageView imageView) {
		if (TextUtils.isEmpty(imageName)) {
			imageView.setImageResource(R.drawable.icon_c);
			return;
		}
		// No loading image is set, so the view gets no placeholder while the download runs. Only
		// the empty and failed cases fall back to icon_c.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.icon_c)
				.showImageOnFail(R.drawable.icon_c).cacheInMemory()
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(8)).build();
		ImageLoader.getInstance().displayImage(SsHttpManagerConstants.getImageURL(imageName), imageView, options);
	}
	
	/**
	 * 加载图片,只在ImageView的tag与expectedUrl相同时显示
	 * 
	 * @param imageName 图片名称
	 * @param imageView 显示图片的View
	 * @param expectedUrl 预期的tag
	 */
	public static void displayImageWithListener(String imageName, ImageView imageView, String expectedUrl) {
		if (TextUtils.isEmpty(imageName)) {
			imageView.setImageResource(R.drawable.icon_c);
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_c)
				.showImageForEmptyUri(R.drawable.icon_c).cacheInMemory()
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(8)).build();
		// loadImage does not bind the result to imageView. ImageViewTagListener sets it only if
		// the view's tag still equals expectedUrl, so a view re-tagged for another image during
		// the download keeps its newer content.
		ImageLoader.getInstance().loadImage(SsHttpManagerConstants.getImageURL(imageName), options, new ImageViewTagListener(imageView, expectedUrl));
	}

	/**
	 * 将该bitmap压缩并保存到originPath所在的目录
	 * 
	 * @param bitmap
	 * @param originPath
	 */
	public static String compressAndSaveBitmap(Bitmap bitmap, String originPath) {
		// An empty originPath returns null without touching the bitmap.
		if (!TextUtils.isEmpty(originPath)) {
			// 获取父目录路径
			String path = new File(originPath).getParentFile().getAbsoluteFile() +"/";
			// Example: originPath /a/b/pic.png gives /a/b/ followed by the current milliseconds
			// and YS.jpg, a new file beside the original.
			String newPath = path + System.currentTimeMillis() + "YS" + ".jpg";
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 100;
			// Size uses integer division, so 512,500 bytes counts as 500 KB and ends the loop,
			// while 513,024 bytes (501 KB) continues. Quality steps down 100, 90, …, 10, and the
			// loop stops when the next step would fall below 10.
			while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩         
				baos.reset();// 重置baos即清空baos       
				// 这里压缩options%，把压缩后的数据存放到baos中     
				options -= 10;
				if (options >= 10) {
					bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
				} else {
					break;
				}
			}
    		// The compressed bytes are decoded back into a new Bitmap, which is then passed on to
    		// be saved at the compressed quality.
    		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中      
    		// With null options, decodeStream decodes at full size using the default bitmap
    		// config.
    		Bitmap btmp = BitmapFactory.decodeStream(bais, null, null);// 把ByteArrayInputStream数据生成图片                          
    		return ImageUtil.saveBitmap(btmp, newPath, options);
		}
		
		return null;
	}
	
	/**
	 * 给出文件路径，增加文件后缀
	 * @param imagePath
	 * @param fileNameSuffix
	 * @return
	 */
	public static String appendSuffixToImagePath(String imagePath, String fileNameSuffix){
		String result = null;
		// Only lowercase .png or .jpg endings match, and replace rewrites every occurrence of that
		// extension text. Example: /x/pic.jpg with suffix _s gives /x/pic_s.jpg. An empty path or
		// any other ending returns null.
		if (!TextUtils.isEmpty(imagePath) && imagePath.endsWith(".png")) {
			result = imagePath.replace(".png", fileNameSuffix + ".png");
		} else if (!TextUtils.isEmpty(imagePath) && imagePath.endsWith(".jpg")) {
			result = imagePath.replace(".jpg", fileNameSuffix + ".jpg");
		}
		return result;
	}
	

}
