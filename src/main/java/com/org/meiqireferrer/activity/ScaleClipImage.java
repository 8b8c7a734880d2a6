/*
 * Lets the user crop a picture with ClipImageLayout and returns the crop as a file path. initDatas
 * reads the source path and output size from the "bundle" extra and loads the bitmap, finishing at
 * once if it cannot be read. The title bar's confirm action clips, writes a quality-100 JPEG to a
 * temporary file and returns its absolute path as "imagePath" in a "bundle" extra with RESULT_OK.
 * initDatas uses clipImageLayout, so createViews must have run first.
 */
package com.org.meiqireferrer.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import com.chanlytech.ClipImageLayout;
import com.chanlytech.ImageUtil;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.ui.TitleBarActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ScaleClipImage extends TitleBarActivity{
	private ClipImageLayout clipImageLayout;
	private int mOutputX;
	private int mOutputY;
	/**
	 * The camera folder on external storage; the temporary file name is built from it.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");

	@Override
	public void createViews() {
		setContentView(R.layout.layout_scaleclipimage);
		clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		setTitle("图片剪切");
	}

	@Override
	public void findViews() {
		
	}

	@Override
	public void setListeners() {		
		setActionRightText("确定", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap clipImage = clipImageLayout.clip();
				File tmpfile = new File(PHOTO_DIR + "tmpImage");
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                int quality = 100;
                OutputStream stream = null;
                // If the file cannot be opened the handler returns, leaving this screen open with
                // no result set.
                try {
                    stream = new FileOutputStream(tmpfile.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                }                    
				clipImage.compress(format, quality, stream);							
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bundle b = new Bundle();
				b.putString("imagePath", tmpfile.getAbsolutePath());
				// The result bundle has the same "bundle"/"imagePath" shape as the input.
				setResult(RESULT_OK,new Intent().putExtra("bundle", b));
				finish();
			}	
		});
			
	}

	@Override
	public void initDatas() {
		Intent intent = getIntent();
		Bundle tmpb = new Bundle();
		// The caller must supply a "bundle" extra with imagePath; a missing outputX or outputY
		// reads as 0.
		Bundle b = intent.getBundleExtra("bundle");
		String path = b.getString("imagePath");
		mOutputX = b.getInt("outputX");
		mOutputY = b.getInt("outputY");
		Bitmap temp = ImageUtil.readBitMap(path);
		// Finishing without setResult gives the caller RESULT_CANCELED.
		if (temp == null) {
			Log.e("ScaleClipImage", "图片读取错误");
			finish();
		} else {
			clipImageLayout.Init(mOutputX, mOutputY);
			clipImageLayout.setSourceBitmap(temp);
		}
	}
}
