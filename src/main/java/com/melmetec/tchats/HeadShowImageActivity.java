package com.melmetec.tchats;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.galretro.yunkangservice.R;

public class HeadShowImageActivity extends Activity
{
	/**
	 * 显示头像
	 */
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show);
		imageView = (ImageView) findViewById(R.id.id_showImage);
		byte[] data = getIntent().getByteArrayExtra("bitmap");
		// decodeByteArray returns null when the bytes are not a decodable image, so only a decoded
		// bitmap is shown.
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bitmap != null)
		{
			imageView.setImageBitmap(bitmap);
		}
	}
	
	
	
}
