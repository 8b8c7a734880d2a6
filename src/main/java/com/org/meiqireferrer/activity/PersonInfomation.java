/*
 * Shows and edits the logged-in user's profile: name, sex, role (designer or shop guide), city,
 * company and avatar. initDatas fills the views from the application's login user and prepares the
 * city picker, fetching city data first when it is absent. Sex, role, city and avatar edits send a
 * partial parameter set through userWebModel.updatePersonInfo and, on status 200, re-save the
 * login user under the "loginUser" cache key. An avatar goes from the photo picker through a crop
 * step in onActivityResult to UploadFileTask, whose returned URL is then sent as the "avatar"
 * field. Name changes made on another screen arrive through the "name_changed" observer.
 */
package com.org.meiqireferrer.activity;

import com.org.meiqireferrer.http.URL;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.Result;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.utils.UploadUtils;
import com.org.meiqireferrer.view.PhotoPicker;
import com.org.meiqireferrer.webmodel.GlobalWebModel;
import com.org.meiqireferrer.webmodel.UserWebModel;
import com.pickerview.OptionsPopupWindow;
import com.zenvetia.commons.log.Logger;
import com.zenvetia.commons.log.LoggerFactory;
import com.zenvetia.framework.http.Params;
import com.zenvetia.framework.observer.IObserver;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.ActionSheet;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@ContentView(R.layout.activity_myinfo)
public class PersonInfomation extends TitleBarActivity implements IObserver {
	private RelativeLayout re_name;

	private ImageView iv_avatar;

	private TextView tv_name;

	private TextView tv_sex;

	private TextView tvTime;

	private TextView tvOptions;

	private Button logout_btn;

	private PhotoPicker photoPicker;

	private static Logger logger = LoggerFactory.getLogger(PersonInfomation.class);
	private UserWebModel userWebModel;

	private User user;

	private static final int UPDATE_FXID = 4;
	private static final int UPDATE_NICK = 5;
	/**
	 * Request codes that onActivityResult switches on to tell a camera shot, a gallery pick and a
	 * finished crop apart.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_CUT = 3;

	private String imageName;

	private ArrayList<String> options1Items = new ArrayList<>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
	OptionsPopupWindow pwOptions;

	/**
	 * 0 is shown as "女" and any other value as "男"; the sex dialog only ever sends "0" or "1".
	 */
	private int sex;
	private static final int REQUEST_CODE_UPLOAD = 100;
	private String path = "/sdcard/MeiQi/";

	@ViewInject(R.id.textJob)
	TextView textJob;

	@ViewInject(R.id.textCompany)
	TextView textCompany;

	@ViewInject(R.id.textLabelCompany)
	TextView textLabelCompany;

	@ViewInject(R.id.layoutCompany)
	LinearLayout layoutCompany;

	/**
	 * 2 means designer and 3 shop guide; it stays 0 when the login user has neither role, and the
	 * company screen is then opened with type 2.
	 */
	int job;

	String hxid;
	/**
	 * Set by the city picker listener; updateCity's callback reads region when the reply arrives,
	 * so a second pick made before that reply is what gets stored.
	 */
	String region;
	String regionId;

	@Override
	public void findViews() {
		re_name = (RelativeLayout) findViewById(R.id.re_name);
		iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tvOptions = (TextView) findViewById(R.id.city);
		logout_btn = (Button) findViewById(R.id.logout_btn);
		pwOptions = new OptionsPopupWindow(this);
	}

	/**
	 * Observer callback for "name_changed": the payload is cast to String and shown. A null
	 * payload is ignored, and a non-String payload would throw ClassCastException.
	 */
	@Override
	public void update(String name, Object obj) {
		if (obj != null) {
			String nameStr = (String) obj;
			tv_name.setText(nameStr);
		}
	}

	@Override
	public void initDatas() {
		userWebModel = new UserWebModel(this);
		photoPicker = new PhotoPicker(this);

		ObserverCenter.addObserver(this, "name_changed");
		setTitle("个人信息");
		setActionRightText("", null);

		// onResume reads this field without a null check, so the screen expects a logged-in user.
		user = MyApplication.getInstance().getLoginUser();

		if (user != null) {

			hxid = "";
			tv_name.setText(user.getRealName());
			sex = user.getSex();
			if (sex == 0)
				tv_sex.setText("女");
			else
				tv_sex.setText("男");

			int roleId = user.getRoleId();
			// Role 2 gives the "公司" (company) label and role 3 the "门店" (store) label; other roles
			// leave job at 0 and the labels as in the layout.
			if (roleId == 2) {
				job = 2;
				textJob.setText("设计师");
				textLabelCompany.setText("公司");
			} else if (roleId == 3) {
				job = 3;
				textJob.setText("导购");
				textLabelCompany.setText("门店");
			}

			if (StringUtil.isNotBlank(user.getAvatar())) {
				Uri uri = Uri.parse(ImageUrlUtils.getInGridImageUrl(user.getAvatar(), ImageUrlUtils.ImageType.AVATAR));
				iv_avatar.setImageURI(uri);
			} else {
				iv_avatar.setImageResource(R.drawable.pic_bg);
			}
			if (user.getCity() != null && StringUtil.isNotBlank(user.getCity().getRegionName())) {
				tvOptions.setText(user.getCity().getRegionName());
			}
		}

		// When the application has no city lists yet, they are requested first, and loadCityData
		// runs in the success callback on the assumption that the fetch filled them.
		if (isHasCityData()) {
			loadCityData();
		} else {
			new GlobalWebModel(this).getCity(new CustomListener<String>() {
				@Override
				public void onSuccess(String msg) {
					super.onSuccess(msg);
					loadCityData();
				}
			});
		}

	}

	private void loadCityData() {
		options1Items = application.getOptions1Items();
		options2Items = application.getOptions2Items();
		options3Items = application.getOptions3Items();
		// The picker is only set up when all three levels are non-empty; otherwise the region row
		// opens a picker with no data.
		if (options1Items.size() > 0 && options2Items.size() > 0 && options3Items.size() > 0) {
			initCity();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume rather than once, so a company change made to this user object
		// while another screen was open shows on return.
		if (user.getCompany() != null && StringUtil.isNotBlank(user.getCompany().getCompanyName())) {
			textCompany.setText(user.getCompany().getCompanyName());
		}
	}

	private void initCity() {
		// 条件选择器
		pwOptions.setPicker(options1Items, options2Items, options3Items, true);
		// Preselects the first entry at each of the three levels.
		pwOptions.setSelectOptions(0, 0, 0);
		pwOptions.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// Only the second level (the city) is used, and the third index is ignored. For
				// example, options1 = 1 and option2 = 0 pick the first city of the second
				// province. The id comes from the city map by name, and "" + null yields "null" if
				// the name is missing.
				region = options2Items.get(options1).get(option2);// 城市
				regionId = "" + application.getCityMap().get(region);
				tvOptions.setText(region);

				Params params = new Params();
				params.put("regionId", regionId);
				updateCity(params);
			}
		});
	}

	/**
	 * On status 200 the new name is written into the login user's existing city object; a user
	 * without a city gets only the cache write.
	 */
	private void updateCity(Params params) {
		userWebModel.updatePersonInfo(params, new CustomListener<Result>() {

			@Override
			public void onSuccess(Result msg) {
				super.onSuccess(msg);
				if (msg != null && msg.getStatusCode() == 200) {
					if (application.getLoginUser().getCity() != null) {
						application.getLoginUser().getCity().setRegionName(region);
					}
					MyApplication.getInstance().getCacheService().set("loginUser",
							MyApplication.getInstance().getLoginUser());
				}
			}
		});
	}

	@OnClick({ R.id.re_avatar, R.id.re_name, R.id.re_sex, R.id.re_region, R.id.layoutJob, R.id.logout_btn,
			R.id.layoutCompany })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.re_avatar:
			showPhotoDialog();
			break;
		case R.id.re_name:
			startActivityByClass(UpdateNameActivity.class);
			break;
		case R.id.re_sex:
			showSexDialog();
			break;

		case R.id.re_region:
			pwOptions.showAtLocation(re_name, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.layoutJob:
			showJobDialog();
			break;

		case R.id.layoutCompany:
			Intent intent = new Intent();
			// Type 1 is sent for designers and type 2 for every other job value, including 0.
			if (job == 2) {
				intent.putExtra("type", 1);
			} else {
				intent.putExtra("type", 2);
			}
			// The region is taken from the company's city first, then from the user's own city
			// when its id is non-zero, and otherwise a fixed default id is sent.
			if (application.getLoginUser().getCompany() != null
					&& application.getLoginUser().getCompany().getCity() != null) {
				intent.putExtra("regionId", "" + application.getLoginUser().getCompany().getCity().getRegionId());
			} else if (application.getLoginUser().getCity() != null
					&& application.getLoginUser().getCity().getRegionId() != 0) {
				intent.putExtra("regionId", "" + application.getLoginUser().getCity().getRegionId());
			} else {
				intent.putExtra("regionId", "322");
			}
			intent.setClass(this, UpdateCompanyActivity.class);
			startActivity(intent);
			break;

		case R.id.logout_btn:
			ActionSheet.showSheet(this, "确定退出？", new ActionSheet.OnActionSheetSelected() {
				@Override
				public void onClick(int whichButton) {

					// The account logs out whichever sheet button is reported, and the login
					// screen is opened with logout = true; this activity itself is not finished
					// here.
					MyApplication.getInstance().accountInfoConfig.logout();

					Intent intent = new Intent(PersonInfomation.this, LoginActivity.class);
					intent.putExtra("logout", true);
					startActivity(intent);

				}
			}, new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});

			break;
		}
	}

	/**
	 * 职业
	 */
	private void showJobDialog() {
		// setContentView runs after show() so the custom layout replaces the dialog window's
		// content.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();

		window.setContentView(R.layout.alertdialog);
		final LinearLayout ll_title = (LinearLayout) window.findViewById(R.id.ll_title);
		ll_title.setVisibility(View.VISIBLE);
		final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText("职业");
		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText("设计师");
		tv_paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {

				// The label and job change before the request, but the login user's roleId only
				// changes on status 200, so a failed request leaves the screen and the stored user
				// out of step.
				textJob.setText("设计师");
				job = 2;
				textLabelCompany.setText("公司");
				dlg.cancel();

				Params p = new Params();
				p.put("roleId", "" + job);
				updateInfo(p);
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("导购");
		tv_xiangce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textJob.setText("导购");
				job = 3;
				textLabelCompany.setText("门店");
				dlg.cancel();

				Params params = new Params();
				params.put("roleId", "" + job);
				updateInfo(params);
			}
		});
	}

	private void showPhotoDialog() {
		// textCompany serves only as the anchor view for the picker's popup.
		photoPicker.showOption(textCompany);
	}

	/**
	 * The login user's avatar is already set by UploadFileTask before this runs; on status 200 the
	 * user is only re-cached.
	 */
	private void updateAvatar(Params params) {
		userWebModel.updatePersonInfo(params, new CustomListener<Result>() {
			@Override
			public void onSuccess(Result msg) {
				super.onSuccess(msg);
				if (msg != null && msg.getStatusCode() == 200) {
					MyApplication.getInstance().getCacheService().set("loginUser",
							MyApplication.getInstance().getLoginUser());
				}
			}
		});
	}

	/**
	 * Shared by the sex and job dialogs. On status 200 it writes the sex (the one sent, if any)
	 * and job into the login user and re-caches it.
	 */
	private void updateInfo(final Params params) {
		userWebModel.updatePersonInfo(params, new CustomListener<Result>() {

			@Override
			public void onSuccess(Result msg) {
				super.onSuccess(msg);
				if (msg != null && msg.getStatusCode() == 200) {
					// Only the sex dialog sends "sex". A role update keeps the current field, so
					// setSex rewrites the existing value: after sex 1, a role change stores sex 1
					// and the new roleId.
					if (params.getUrlParams().containsKey("sex")) {
						sex = Integer.parseInt(params.getUrlParams().get("sex"));
					}
					application.getLoginUser().setSex(sex);
					application.getLoginUser().setRoleId(job);
					MyApplication.getInstance().getCacheService().set("loginUser",
							MyApplication.getInstance().getLoginUser());
				}
			}
		});
	}

	/**
	 * 性别dialog
	 */
	private void showSexDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();

		window.setContentView(R.layout.alertdialog);
		final LinearLayout ll_title = (LinearLayout) window.findViewById(R.id.ll_title);
		ll_title.setVisibility(View.VISIBLE);
		final TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText("性别");
		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText("男");
		tv_paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			@SuppressLint("SdCardPath")
			public void onClick(View v) {
				// A request is sent only when the value changes: with sex 0, tapping "男" sends
				// sex=1; with sex 1, the tap just closes the dialog. The field itself changes only
				// after the server reply.
				if (sex == 0) {
					tv_sex.setText("男");
					Params params = new Params();
					params.put("sex", "1");
					updateInfo(params);
				}
				dlg.cancel();
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("女");
		tv_xiangce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sex == 1) {
					tv_sex.setText("女");
					Params params = new Params();
					params.put("sex", "0");
					updateInfo(params);
				}
				dlg.cancel();
			}
		});

	}

	@Override
	@SuppressLint("SdCardPath")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any other result code, such as a cancelled pick, is passed to super and otherwise
		// ignored.
		if (resultCode == Activity.RESULT_OK) {
			// The crop is square at the device width, e.g. 1080 gives 1080×1080.
			int width = PublicUtil.getDeviceWidth();
			String picPath;
			switch (requestCode) {
			case PHOTO_REQUEST_TAKEPHOTO:
				picPath = photoPicker.getPhotoPath();
				photoPicker.startPhotoZoom(picPath, width, width);
				break;

			case PHOTO_REQUEST_GALLERY:
				Uri originalUri = data.getData(); // 获得图片的uri
				String[] proj = { MediaStore.Images.Media.DATA };
				// Turns the gallery URI into a file path through the MediaStore DATA column, using
				// the first row.
				Cursor cursor = getContentResolver().query(originalUri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				String path = cursor.getString(column_index);
				cursor.close();
				photoPicker.startPhotoZoom(path, width, width);
				break;

			case PHOTO_REQUEST_CUT:
				String cutSavePath = photoPicker.getCutPic(data);
				logger.debug("图片:" + cutSavePath);
				// The preview is only set, and the upload only runs, for a non-blank crop path.
				if (StringUtil.isNotBlank(cutSavePath)) {
					Uri uri = Uri.parse("file://" + cutSavePath);
					iv_avatar.setImageURI(uri);
					UploadFileTask uploadFileTask = new UploadFileTask(PersonInfomation.this,
							URL.uploadAvatar);
					uploadFileTask.execute(cutSavePath);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressLint("SdCardPath")
	private void updateAvatarInServer(String image) {

		File file = new File("/sdcard/MeiQi/" + image);
		if (file.exists()) {
			UploadFileTask uploadFileTask = new UploadFileTask(PersonInfomation.this,
					URL.uploadAvatar);
			uploadFileTask.execute(image);
		}
	}

	@SuppressLint("SdCardPath")
	private void startPhotoZoom(Uri uri1, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri1, "image/*");

		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path, imageName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		// Month, day, hour, minute, second and milliseconds with at least two digits, e.g. 5 March
		// 14:07:09.123 gives "0305140709123".
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}

	public void back(View view) {
		finish();
	}

	/**
	 * Shows a progress dialog, uploads the file at the path given as the first argument on a
	 * background thread, and parses the JSON reply on the main thread. Here status code 0, not
	 * 200, means success; the returned file URL then becomes the login user's avatar and is sent
	 * on through updateAvatar.
	 */
	class UploadFileTask extends AsyncTask<String, Void, String> {
		public String mUploadURL;
		private Activity context = null;
		private ProgressDialog pdialog;

		public UploadFileTask(Activity ctx, String uploadURL) {
			context = ctx;
			this.mUploadURL = uploadURL;
		}

		@Override
		protected void onPostExecute(String result) {
			logger.debug("图片上传结果:" + result);
			pdialog.dismiss();
			// An empty reply shows "上传失败"; a non-empty reply that fails to parse or has a non-zero
			// status shows no message.
			if (!TextUtils.isEmpty(result)) {
				PhotoUploaderActivity.ImageResult img = JsonUtil.json2object(result,
						new TypeToken<PhotoUploaderActivity.ImageResult>() {
						});
				if (img != null) {
					if (img.getStatusCode() == 0) {
						Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent();
						String url = img.getFile();
						if (!StringUtil.isBank(url)) {
							MyApplication.getInstance().getLoginUser().setAvatar(url);
							Params params = new Params();
							params.put("avatar", url);

							updateAvatar(params);

						}
					}
				}
			} else {
				Toast.makeText(context, "上传失败", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onPreExecute() {
			pdialog = ProgressDialog.show(context, "图片上传", "正在上传中，请耐心等候...");
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected String doInBackground(String... params) {
			File file = new File(params[0]);
			String response = UploadUtils.uploadFile(file, mUploadURL);
			return response;
		}

	}

}
