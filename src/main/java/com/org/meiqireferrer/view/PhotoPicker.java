/*
 * Lets an activity get a picture from the camera or the gallery through a bottom popup, then crop
 * it and copy the result into the "Avatar" disk cache folder. Each action starts another activity
 * with startActivityForResult on the wrapped activity, so results come back to that activity's
 * onActivityResult with request codes 1 (camera), 2 (gallery) or 3 (crop). For the camera,
 * takePhotAction first builds a file named from the current time and records it in photoPath,
 * which the host reads back with getPhotoPath after the result. startPhotoZoom sends an image path
 * to ScaleClipImage, and getCutPic copies the path that activity returns into a new cache file.
 */
package com.org.meiqireferrer.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.ScaleClipImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.kymjs.kjframe.utils.FileUtils;

public class PhotoPicker {
	private Activity context;
	/**
	 * Request codes for startActivityForResult; they are private, so the host activity has to
	 * compare results against the same numbers 1, 2 and 3.
	 */
	private final int TAKE_PHOTO = 1;
	private final int SELECT_PIC = 2;
	private final int CUT_FINISHED = 3;
	
	/**
	 * Only takePhotAction sets this, so it stays null until the first camera request and is
	 * replaced on each later one.
	 */
	String photoPath;
	
	public PhotoPicker(Activity context) {
		this.context = context;
	}
	
	public String getPhotoPath()
	{
		return photoPath;
	}
	/**
	 * @注释  显示popup
	 */
	@SuppressWarnings("deprecation")
	public void showOption(View v) {
		final View popuView = context.getLayoutInflater().inflate(
				R.layout.dialog_image_choose, null);
		final PopupWindow popupWindow = new PopupWindow(popuView,
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		TextView textTakephoto = (TextView) popuView
				.findViewById(R.id.btnTakephoto);
		textTakephoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				takePhotAction();
				popupWindow.dismiss();
			}
		});
		TextView textChoosePic = (TextView) popuView
				.findViewById(R.id.btnChoosePic);
		textChoosePic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectPicAction();
				popupWindow.dismiss();
			}
		});
		TextView textCancel = (TextView) popuView
				.findViewById(R.id.btnCancel);
		textCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		// 点击外部popupwindow消失
		popuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Closes the popup when a finger is released above the top or below the bottom of
				// the visible panel. For example, if the panel spans y 900 to 1200, a release at y
				// 400 closes it. Returning true consumes every touch on the full-screen view.
				View view = popuView.findViewById(R.id.linearContent);
				int height = view.getTop();
				int bottom = view.getBottom();

				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height || y > bottom) {
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		// The popup fills the screen so that the dimmed background covers everything and the touch
		// listener above also receives taps outside the panel.
		popupWindow.setWidth(LayoutParams.FILL_PARENT);
		popupWindow.setHeight(LayoutParams.FILL_PARENT);

		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
        // ARGB colour, which is black at half opacity, used to dim the screen behind the panel.
        ColorDrawable dw = new ColorDrawable(0x80000000);  
          
        popupWindow.setBackgroundDrawable(dw);  

		// 设置位置
		popupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 拍照
	public void takePhotAction() {
		try {
			File file = FileUtils.getDiskCacheDir(context,"Avatar");// 获取缓存文件夹
			file.mkdirs();
			// The path is stored before the camera starts so it can be found once the result
			// arrives. The camera app only hands back a result code, not this path.
			photoPath = file.getAbsolutePath()+"/" + getPhotoFileName();
			//拍照的intent
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// 下面这句指定调用相机拍照后的照片存储的路径
			File photoFile = new File(photoPath);
			// Creates the empty target file ahead of time so that Uri.fromFile points at an
			// existing file.
			if (!photoFile.exists()) {
				photoFile.createNewFile();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(photoFile));
			context.startActivityForResult(intent, TAKE_PHOTO);
		} catch (Exception e) {
			// On failure the stack trace is only printed and no activity starts, but photoPath may
			// already hold the new path.
			e.printStackTrace();
		}
	}

	// 选取图片
	public void selectPicAction() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		context.startActivityForResult(intent, SELECT_PIC);
	}
	



	/**
	 * @注释 使用系统当前日期加以调整作为照片的名称
	 */
	public String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		// Gives "IMG_", an 8-digit date, "_", a 6-digit time and then ".jpg". The name only has
		// one-second resolution, so two calls within the same second give the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
	
	
	
	/**
	 * @注释 获取切图后的图片
	 */
	public String getCutPic(Intent data) {
		Bundle extras = new Bundle();
			// Expects the crop result to carry a "bundle" extra holding an "imagePath" string, the
			// same key that startPhotoZoom sends.
			extras = data.getBundleExtra("bundle");
			String tempPath = extras.getString("imagePath");
			
			File file = FileUtils.getDiskCacheDir(context,"Avatar");// 获取缓存文件夹
			file.mkdirs();
			String fileName = file.getAbsolutePath()+"/" + getPhotoFileName();
			copyFile(tempPath,fileName);
			// This check covers both the case where the source was missing, so copyFile wrote
			// nothing, and a failed copy, where copyFile deletes the target.
			if (!new File(fileName).exists()) {
				return null;
			}
			return fileName;
	}
	
	/**
	* 复制单个文件
	* @param oldPath String 原文件路径 如：c:/fqf.txt
	* @param newPath String 复制后路径 如：f:/fqf.txt
	*/
	public void  copyFile(String oldPath,String newPath){
	  // Copies in 1444-byte chunks. If oldPath does not exist, nothing is written. If any
	  // exception occurs, the partial newPath file is deleted. The output stream is closed before
	  // the input stream.
	  int bytesum = 0;
	  int byteread = 0;
	  try{
	   File oldfile = new File(oldPath);
  	   if(oldfile.exists()) { //文件存在时
	    InputStream inStream = new FileInputStream(oldPath); //读入原文件
	    try {
	    FileOutputStream fs = new FileOutputStream(newPath);
	    try {
	    byte[] buffer = new byte[1444];
	    while ((byteread = inStream.read(buffer)) != -1) {
	     bytesum += byteread; //字节数 文件大小
	     System.out.println(bytesum);
	     fs.write(buffer, 0, byteread);
	    }
	    } finally {
	    fs.close();
	    }
	    } finally {
	    inStream.close();
	    }
	    
	   }
	  } catch(Exception e){
		  e.printStackTrace();
		  new File(newPath).delete();
	  }
	}
	
	/**
	 * Sends the path, a circle-crop flag given as the string "true", and the crop ratio and output
	 * size, both taken from width and heigth. For example, 200, 200 gives a 1:1 crop box and a
	 * 200×200 result. The result returns with code 3 for getCutPic to read.
	 */
	public void startPhotoZoom(String path,int width,int heigth) {
		Intent intent = new Intent();
		intent.setClass(context,ScaleClipImage.class);
		Bundle b=new Bundle();
		b.putString("imagePath",path);
		b.putString("circleCrop","true");
		b.putInt("aspectX", width); // 裁剪框比例
		b.putInt("aspectY", heigth);
		b.putInt("outputX", width); // 输出图片大小
		b.putInt("outputY", heigth);
		intent.putExtra("bundle",b);
	    context.startActivityForResult(intent, CUT_FINISHED);
	  }
}
