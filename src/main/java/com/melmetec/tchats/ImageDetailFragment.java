package com.melmetec.tchats;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melmetec.tchat.log.Logger;
import com.melmetec.tchat.util.ImageLoadHelper;
import com.melmetec.tchat.util.NetworkUtils;
import com.melmetec.tchat.util.StringUtil;
import com.galretro.yunkangservice.R;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Shows a single image of a {@link PhotoDetailActivity}.
 */
public class ImageDetailFragment extends Fragment
{
	private static final String ARG_URL = "url";
	private String imageUrl = null;
	PhotoView photoView;
	PhotoDetailActivity photoDetailActivity;
	private static int backgroundColor;
	private FrameLayout frameLayout;
	private TextView progressText;
	private RelativeLayout progressLayout;
	private int screenHeight;
	private int screenWidth;
	private PhotoViewAttacher photoAttacher;

	/**
	 * Factory method to generate a new instance of the fragment for an image url.
	 * 
	 * @param imageUrl
	 *            The url of the image to show.
	 * @param color
	 *            The background color, shared by all instances.
	 * @return A new instance of ImageDetailFragment with the url as argument
	 */
	public static ImageDetailFragment newInstance(Context context, String imageUrl, int color)
	{
		final ImageDetailFragment f = new ImageDetailFragment();

		final Bundle args = new Bundle();
		args.putString(ARG_URL, imageUrl);
		f.setArguments(args);
		// The color is stored in a static field, so every instance uses the color from the most
		// recent newInstance() call.
		backgroundColor = color;
		return f;
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public ImageDetailFragment()
	{}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// photoDetailActivity is set in onAttach(), which runs before onCreate(), so the screen
		// size can be read here.
		imageUrl = getArguments() != null ? getArguments().getString(ARG_URL) : null;

		DisplayMetrics dm = new DisplayMetrics();
		photoDetailActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		if (activity != null) {
			if (activity instanceof PhotoDetailActivity) {
				photoDetailActivity = (PhotoDetailActivity) activity;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		photoView = (PhotoView) v.findViewById(R.id.image);
		progressLayout = (RelativeLayout) v.findViewById(R.id.rProccess);
		progressText = (TextView) v.findViewById(R.id.mProccess);
		frameLayout = (FrameLayout) v.findViewById(R.id.myFrameLayout);
		frameLayout.setBackgroundColor(backgroundColor);
		// Progress is shown at 0% until the checks below decide whether it stays.
		progressText.setText("0%");
		progressLayout.setVisibility(View.VISIBLE);
		String proccess = photoDetailActivity.getProgress(imageUrl);
		Logger.debug("ImageDetailFragment", "proccess = " + proccess + "mImageUrl = " + imageUrl);
		int pro = StringUtil.parseInt(proccess);
		if (!TextUtils.isEmpty(imageUrl)) {
			// Progress stays visible only for a thumbnail url, on a connected network, with
			// progress strictly between 0 and 100.
			if (imageUrl.contains("thumb") && NetworkUtils.isConnected(photoDetailActivity) && pro > 0 && pro < 100) {
				progressText.setText(proccess + "%");
				progressLayout.setVisibility(View.VISIBLE);
			} else {
				progressLayout.setVisibility(View.GONE);
			}
			// Tap and long-click handling is attached only when there is an image url.
			setupAttacher();
		}
		return v;
	}

	public void setBackgroundColor(int color)
	{
		if (frameLayout != null) {
			frameLayout.setBackgroundColor(color);
		}
	}

	private void setupAttacher()
	{
		photoAttacher = (PhotoViewAttacher) photoView.getIPhotoViewImplementation();
		photoAttacher.setOnPhotoTapListener(new ImageDetailTapListener(this));
		photoAttacher.setOnLongClickListener(new ImageDetailLongClickListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		photoView.setTag(imageUrl);
		// bg_black is shown until the load completes. The image is requested at half the screen
		// size: 1080x1920 gives 540x960.
		photoView.setImageResource(R.drawable.bg_black);
		ImageLoadHelper.loadImage(photoView, imageUrl, screenWidth / 2, screenHeight / 2,
				new ImageDetailBitmapCallback(this));
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (photoAttacher != null) {
			// Releases the attacher's listeners, then drops the bitmap reference held by the view.
			photoAttacher.cleanup();
		}
		photoView.setImageBitmap(null);
	}

	public static void fetchBitmap(ImageView imageView)
	{
		if (imageView == null) {
			return;
		}
		final Drawable drawable = imageView.getDrawable();
		if (drawable == null) {
			return;
		}
		if (drawable instanceof BitmapDrawable) {
			((BitmapDrawable) drawable).getBitmap();
		}
	}

	final void onPhotoClicked()
	{
		if (photoDetailActivity == null) {
			return;
		}
		if(!TextUtils.isEmpty(imageUrl)){
			photoDetailActivity.onPhotoClicked(imageUrl);
		}
	}
}
