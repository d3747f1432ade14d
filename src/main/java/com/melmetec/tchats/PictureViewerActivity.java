/*
 * Shows one chat picture full screen and lets the user save it or forward it. onCreate must run
 * loadScreenSize, findViews, setListeners and readIntent in that order, because readIntent decodes
 * against screenSize and writes into imageView and loadingView. A full image (isBigImage true) is
 * decoded straight from imgPath. A thumbnail is shown if its file exists, and WiCacheManagement is
 * then asked for the chat file, reporting to downloadCallback. loadLocalImage later replaces the
 * picture and switches imgPath and isBigImage to the downloaded file. forwardImage and saveImage
 * both read that shared state.
 */
package com.melmetec.tchats;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melmetec.tchat.management.cache.CacheManager;
import com.melmetec.tchat.management.cache.WiCacheManagement;
import com.melmetec.tchat.util.BitmapTools;
import com.melmetec.tchat.util.FileOpener;
import com.melmetec.tchat.util.FileUtils;
import com.melmetec.tchat.util.ImageUtil;
import com.melmetec.tchat.view.PopupManager;
import com.galretro.yunkangservice.R;

import java.io.File;

/**
 * 
 * 功能描述：图片明细预览查看
 */
public class PictureViewerActivity extends Activity{
	////--------------图片的存储目录--------------------////
	private final static String   SAVE_IMG_DIR="saveImg";
	private ImageView backButton;
	//显示图片的ImageView
	private ImageView imageView;
	private String fileName;
	private Bitmap bitmap;
	private String msgId = "";
	//文件存储的url
	private String fileUrl = "";
	private long conversationId = 0;
	//缩略图时，如果没有原图，缩略图下载完成后，是否立即转发
	private boolean forwarding = false;
	//记录图片的本地路径
	private String imgPath = "";
	
	//该图片是中图还是大图,false:中图
	private boolean isBigImage = false;
	
	private View loadingView;
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler();
	private int[] screenSize=new int[2];
	
	//下载图片的监听器
	final WiCacheManagement.LoadListener downloadCallback=new PictureDownloadCallback(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_viewer);
		loadScreenSize();
		findViews();
		setListeners();
		readIntent();
	}
	
	private void loadScreenSize(){
		// Both values are unboxed from Integer, so a missing "deviceWidth" or "deviceHeight" entry
		// throws NullPointerException here.
		screenSize[0] = (Integer) CacheManager.getInstance()
				.get("deviceWidth");
		screenSize[1] = (Integer) CacheManager.getInstance()
				.get("deviceHeight");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(bitmap != null && !bitmap.isRecycled()){
			bitmap = null;
		}
	}
	//读取传递过来的参数
	private void readIntent(){
		Intent intent = getIntent();
		imgPath = intent.getStringExtra("imgPath");
		msgId = intent.getStringExtra("msgId");
		fileUrl = intent.getStringExtra("fileUrl");
		conversationId = intent.getLongExtra("conversationId", 0);
		
		//该图片是原图还是缩略图
		isBigImage = intent.getBooleanExtra("isBigImage", false);
		
		//下载图片的名称
		fileName = intent.getStringExtra("fileName");
		// A null or empty imgPath shows nothing and starts no download.
		if(!TextUtils.isEmpty(imgPath)){
			if(isBigImage){
				//原图
				Bitmap bitmap = BitmapTools.decodeFileCompressed(imgPath, screenSize, false);
				bitmap = ImageUtil.fixOrientation(bitmap, imgPath);
				
				// fixOrientation receives the decode result before this check, and only a non-null
				// result is shown.
				if(bitmap !=null){
					if(imageView != null){
						imageView.setImageBitmap(bitmap);
					}
				}
			}else{
				//缩略图：本地图片存在时先显示，并下载原图
				File file = new File(imgPath);
				if(file != null && file.exists()){
					Bitmap bitmap = BitmapTools.decodeFileCompressed(imgPath, screenSize, false);
					bitmap = ImageUtil.fixOrientation(bitmap, imgPath);
					if(bitmap != null){
						// The loading view stays visible over the thumbnail while the full file is
						// fetched, but only when the thumbnail decoded.
						loadingView.setVisibility(View.VISIBLE);
						imageView.setImageBitmap(bitmap);
					}
				}
				// The fetch starts whether or not the local thumbnail file exists.
				WiCacheManagement.getInstance().getChatFilePath(fileUrl,
						conversationId, fileName, false,
						downloadCallback);
			}
		}
	}
	
	//延时加载图片
	final void loadImageLater(String imagePath){
		// The path is wrapped in a runnable and posted to handler, so the image work runs on the
		// handler's thread rather than in the caller.
		ToastRunnable ir=new ToastRunnable(this, imagePath);
		handler.post(ir);
	}
	
	//加载本地图片
	private void loadLocalImage(String path){
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		
		if (file != null && file.exists()) {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap = null;
			}
			
			// Recording the new path and setting isBigImage makes later forward and save calls use
			// this file instead of the thumbnail.
			imgPath = path;
			isBigImage = true;
			bitmap = BitmapTools.decodeFileCompressed(path, screenSize, false);
			bitmap = ImageUtil.fixOrientation(bitmap, path);
			if (bitmap != null) {
				// The loading view is hidden only when decoding succeeds, so a failed decode
				// leaves it showing.
				loadingView.setVisibility(View.GONE);
				imageView.setImageBitmap(bitmap);
			}
		}
	}
	
	private void findViews(){
		backButton=(ImageView)findViewById(R.id.mBack);
		imageView=(ImageView)findViewById(R.id.showImg);
		loadingView = findViewById(R.id.loading);
		loadingView.setVisibility(View.GONE);
	}
	
	/** 
	 * 功能描述: 延时加载图片. 
	 */ 
	class ImageLoadTask implements Runnable{
		String imagePath;
		ImageLoadTask(String imagePath){
			this.imagePath = imagePath;
		}
		@Override
		public void run() {
			// Passes the stored path to loadLocalImage, which returns silently when the path is
			// empty or the file is missing.
			loadLocalImage(imagePath);
		}
		
	}
	//获取保存目录
	public static String getSaveDir(){
		// Uses external storage when mounted, otherwise the app's own files folder. The result has the
		// form root + "/" + app_data_path + "/saveImg", and the directory is created on every
		// call.
		File fd=null;
		String sdstatus=Environment.getExternalStorageState();
        if(sdstatus.equals(android.os.Environment.MEDIA_MOUNTED)){//SD
        	fd = Environment.getExternalStorageDirectory();
        }else{//内存
        	fd = App.getContext().getFilesDir();
        }
        String dataPath = App.getContext().getString(R.string.app_data_path);
        String dir = fd.getPath()+"/"+dataPath+"/"+SAVE_IMG_DIR;
        FileUtils.createDirectory(dir);
		return dir;
	}
	private void setListeners(){
		imageView.setOnClickListener(new PictureViewerBackClickListener(this));
		imageView.setOnLongClickListener(new PictureViewerLongClickListener(this));
		backButton.setOnClickListener(new PictureViewerCloseClickListener(this));
	}
	
	
	//转发图片
	final void forwardImage(){
		// While only a thumbnail is shown, forwarding is refused with a toast.
		if(isBigImage){
			//转发
			forwardMessage(msgId,conversationId,imgPath,forwarding,1);
		}else{
			PopupManager.getInstance().showToast(PictureViewerActivity.this, getResources().getString(R.string.no_download_success_not_forward));
		}
	}
	
	//保存图片
	final void saveImage(){
		String saveImgDir=getSaveDir();
		if(!TextUtils.isEmpty(imgPath)){
			// The file name is the text after the last slash. For example, "/a/b/c.jpg" gives
			// "c.jpg", and a path with no slash gives lastIndexOf -1 plus 1, so the whole string
			// is kept.
			String fileName=imgPath.substring(imgPath.lastIndexOf("/")+1,imgPath.length());
			String targetPathName=saveImgDir+"/"+fileName;
			// An existing file of the same name is not overwritten, and the same "saved to" toast
			// is shown.
			if(FileUtils.exists(targetPathName)){//文件存在
				PopupManager.getInstance().showToast(PictureViewerActivity.this, getResources().getString(R.string.picsaveto)+targetPathName);
			}else{//文件不存在，直接保存
				if(FileUtils.copyFile(imgPath, targetPathName)){
					PopupManager.getInstance().showToast(PictureViewerActivity.this, getResources().getString(R.string.picsaveto)+targetPathName);
					new FileOpener(App.appContext).openFile(targetPathName,"image/*");
				}else{//失败
					PopupManager.getInstance().showToast(PictureViewerActivity.this, getResources().getString(R.string.savefailure));
				}
			}
		}
		// The popup is closed in every case, even when imgPath is empty.
		PopupManager.getInstance().closePopupWindow();
	}
	//转发消息
	private void forwardMessage(String msgId,long conversationId,String content,boolean forwarding,int desType){
		// The intent carries only content, as the picture path, and desType. from_key 2 marks it
		// as a forward.
		Intent intent=new Intent(PictureViewerActivity.this,SelectContactWithOrgListActivity.class);
		intent.putExtra("from_key",2); //转发消息
		intent.putExtra("forward_msg_content", content);
		intent.putExtra("forward_msg_type", desType);
		PictureViewerActivity.this.startActivity(intent);
		
		
		// The popup is closed and this screen finished right after starting the contact picker, so
		// Back does not return here.
		PopupManager.getInstance().closePopupWindow();
		//关闭该图片明细预览界面
		this.finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			this.finish();
			return true;
		}
		// Only Back is consumed; other keys get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
