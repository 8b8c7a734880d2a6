/*
 * Collects a new user's registration details and submits them as a PUT to the "user" endpoint:
 * name, sex, city, role, company or store and an optional avatar, along with the phone, password
 * and code passed in the launching intent's extras. initDatas reads those extras, registers for
 * "company_changed" and fills the three-level city picker, fetching city data first when none is
 * cached. Dialogs, the picker and the observer callback each write into shared fields (sex,
 * regionId, job, companyId, avatar), which register() checks in a fixed order before building
 * params. Avatar crops are uploaded by UploadFileTask, whose returned URL is kept in avatar for
 * the later submit.
 */
package com.org.meiqireferrer.activity;

import com.org.meiqireferrer.http.URL;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.org.meiqireferrer.bean.Company;
import com.org.meiqireferrer.bean.User;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.ui.TitleBarActivity;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.utils.UploadUtils;
import com.org.meiqireferrer.view.PhotoPicker;
import com.org.meiqireferrer.webmodel.GlobalWebModel;
import com.pickerview.OptionsPopupWindow;
import com.zenvetia.framework.observer.IObserver;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.framework.util.JsonUtil;
import com.zenvetia.framework.util.StringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@ContentView(R.layout.activity_register_info)
public class RegisterInfomation extends TitleBarActivity implements IObserver {

	@ViewInject(R.id.re_name)
	RelativeLayout re_name;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_sex)
	TextView tv_sex;
	/**
	 * Shows the second-level name picked in the city popup.
	 */
	@ViewInject(R.id.city)
	TextView tvOptions;
	@ViewInject(R.id.textJob)
	TextView textJob;
	@ViewInject(R.id.textTip)
	TextView textTip;
	@ViewInject(R.id.layoutCompany)
	LinearLayout layoutCompany;
	@ViewInject(R.id.textCompany)
	TextView textCompany;
	@ViewInject(R.id.textLabelCompany)
	TextView textLabelCompany;
	@ViewInject(R.id.iv_avatar)
	ImageView iv_avatar;

	private PhotoPicker photoPicker;

	/**
	 * Three nested picker levels: options2Items.get(i) holds the entries under
	 * options1Items.get(i), and options3Items.get(i).get(j) those under that entry; loadCityData
	 * replaces all three with the application's lists.
	 */
	private ArrayList<String> options1Items = new ArrayList<String>();
	private ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
	private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<ArrayList<ArrayList<String>>>();

	OptionsPopupWindow pwOptions;

	/**
	 * onActivityResult switches on the three PHOTO_REQUEST codes.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	private static final int PHOTO_REQUEST_GALLERY = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private static final int UPDATE_FXID = 4;
	private static final int UPDATE_NICK = 5;

	private Bundle bundle;
	String imageName;
	String region;
	/**
	 * 0 until a role is picked in showJobDialog, then 2 (设计师) or 3 (导购); sent as roleId.
	 */
	int job;
	/**
	 * -1 means unset, 1 male, 0 female; initDatas starts it at 1.
	 */
	int sex = -1;
	/**
	 * -1 means no company or store chosen; a role change resets it, and register refuses to submit
	 * while it is -1.
	 */
	int companyId = -1;
	private static final int REQUEST_CODE_UPLOAD = 100;
	private String path = "/sdcard/MeiQi/";
	private String phone;
	private String password;
	private String code;
	/**
	 * Stays "-1" until the city picker is confirmed, and register refuses to submit while it is.
	 */
	String regionId = "-1";
	/**
	 * Built once and reused, so each submit overwrites the same keys.
	 */
	com.zenvetia.framework.http.Params params = new com.zenvetia.framework.http.Params();
	/**
	 * Filled only by a successful avatar upload; an empty value is sent if none happened.
	 */
	private String avatar = "";
	/**
	 * City of the company chosen in UpdateCompanyActivity; it takes priority over regionId when
	 * that screen is reopened.
	 */
	private String selectedRegionId = "";

	/**
	 * Reacts only to "company_changed" with non-null data, which must be a Company; it fills the
	 * company row and companyId and copies companyId into the logged-in user when one exists.
	 */
	@Override
	public void update(String what, Object data) {
		if (data != null && what.equals("company_changed")) {
			Company company = (Company) data;
			textCompany.setText(company.getCompanyName());
			companyId = company.getCompanyId();
			if (company.getCity() != null) {
				this.selectedRegionId = "" + company.getCity().getRegionId();
			}
			if (application.getLoginUser() != null) {
				application.getLoginUser().setCompanyId(companyId);
			}
		}
	}

	@Override
	public void initDatas() {

		photoPicker = new PhotoPicker(this);
		pwOptions = new OptionsPopupWindow(this);
		ObserverCenter.addObserver(this, "company_changed");
		setTitle("申请入驻");
		setActionRightText("", null);
		textTip.setText("如有疑问，请拨打 "
				+ application.getGlobalResource().getPhone_for_400());
		bundle = getIntent().getExtras();
		// The launching intent must carry extras; phone, password, code and later invitecode are
		// read from them.
		phone = this.bundle.getString("phone");
		password = this.bundle.getString("password");
		code = bundle.getString("code");

		// Defaults to male so the sex check in register passes without opening the dialog.
		tv_sex.setText("男");
		sex = 1;

		// Cached city data is used at once; otherwise it is fetched and loadCityData runs in the
		// success callback.
		if (isHasCityData()) {
			loadCityData();
		} else {
			new GlobalWebModel(this).getCity(new CustomListener<String>() {
				@Override
				public void onSuccess(String result) {
					super.onSuccess(result);
					loadCityData();
				}
			});
		}

		iv_avatar.setImageResource(R.drawable.photo);
	}

	private void loadCityData() {
		options1Items = application.getOptions1Items();
		options2Items = application.getOptions2Items();
		options3Items = application.getOptions3Items();
		// If any level is empty the picker is left unconfigured.
		if (options1Items.size() <= 0 || options2Items.size() <= 0
				|| options3Items.size() <= 0) {
			return;
		}
		initCity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObserverCenter.removeObserver(this, "company_changed");
	}

	/**
	 * On confirm, picks (0, 1, 2) set region to options3Items.get(0).get(1).get(2), show
	 * options2Items.get(0).get(1) and look that name up in getCityMap to get regionId.
	 */
	private void initCity() {
		pwOptions.setPicker(options1Items, options2Items, options3Items, true);
		// 设置默认选中的三级项目
		pwOptions.setSelectOptions(0, 0, 0);

		// 监听确定选择按钮
		pwOptions
				.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {

					@Override
					public void onOptionsSelect(int options1, int option2,
							int options3) {
						// 返回的分别是三个级别的选中位置
						region = options3Items.get(options1).get(option2)
								.get(options3);
						String city = options2Items.get(options1).get(option2);
						regionId = "" + application.getCityMap().get(city);
						tvOptions.setText(city);
					}
				});
	}

	@OnClick(value = { 2131361965, 2131361966, 2131361969, 2131361972,
			2131361994, 2131361977, 2131361975 })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_avatar:
			showPhotoDialog();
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
			// The region passed on is the chosen company's city if set, else the picked city
			// unless it is still "-1", else the logged-in user's non-zero region.
			Intent intent = new Intent();
			intent.putExtra("come", "register");
			// A designer (job 2) asks the company screen for type 1; any other job value asks for
			// type 2.
			if (this.job == 2) {
				intent.putExtra("type", 1);
			} else {
				intent.putExtra("type", 2);
			}
			// 城市判断
			if (!StringUtil.isBank(selectedRegionId)) {
				intent.putExtra("regionId", selectedRegionId);
			} else if (this.regionId != null && !"-1".equals(this.regionId)) {
				intent.putExtra("regionId", this.regionId);
			} else if (this.application.getLoginUser() != null
					&& this.application.getLoginUser().getRegionId() != 0) {
				intent.putExtra("regionId", ""
						+ this.application.getLoginUser().getRegionId());
			}
			if (intent.getStringExtra("regionId") == null
					|| "".equals(intent.getStringExtra("regionId"))) {
				// Reached when all three sources gave nothing, e.g. no company chosen, no city
				// picked and no logged-in user, so a fixed default id is sent.
				intent.putExtra("regionId", "322");
			}
			intent.setClass(this, UpdateCompanyActivity.class);
			startActivity(intent);
			break;
		case R.id.register_btn:
			register();
			break;

		}
	}

	private void showPhotoDialog() {
		// The picked or captured image returns through onActivityResult.
		photoPicker.showOption(textCompany);
	}

	/**
	 * Choosing a role relabels the company row (公司 for designer, 门店 for shopping guide), clears
	 * its text and the chosen company, and shows the row.
	 */
	private void showJobDialog() {
		// show() comes first so the custom layout set next is not replaced when the dialog builds
		// its own content.
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alertdialog);
		LinearLayout ll_title = (LinearLayout) window
				.findViewById(R.id.ll_title);
		ll_title.setVisibility(View.VISIBLE);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText("职业");

		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText("设计师");

		tv_paizhao.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {

				textJob.setText("设计师");
				job = 2;
				companyId = -1;
				textLabelCompany.setText("公司");
				textCompany.setText(null);
				dlg.cancel();
				layoutCompany.setVisibility(View.VISIBLE);
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.tv_content2);
		tv_xiangce.setText("导购");
		tv_xiangce.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				textJob.setText("导购");
				job = 3;
				companyId = -1;
				textLabelCompany.setText("门店");
				textCompany.setText(null);
				dlg.cancel();
				layoutCompany.setVisibility(View.VISIBLE);
			}
		});
	}

	private void showSexDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.alertdialog);
		LinearLayout ll_title = (LinearLayout) window
				.findViewById(R.id.ll_title);
		ll_title.setVisibility(View.VISIBLE);

		TextView tv_title = (TextView) window.findViewById(R.id.tv_title);
		tv_title.setText("性别");

		TextView tv_paizhao = (TextView) window.findViewById(R.id.tv_content1);
		tv_paizhao.setText("男");

		tv_paizhao.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SdCardPath")
			@Override
			public void onClick(View v) {

				// Picking the value already set only closes the dialog; only a change updates the
				// label and sex.
				if (sex == 0) {
					tv_sex.setText("男");
					sex = 1;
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
					sex = 0;
				}
				dlg.cancel();
			}
		});
	}

	@Override
	@SuppressLint("SdCardPath")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Gallery and camera results both go to a square crop as wide as the device (1080 wide
		// gives 1080 × 1080); the crop result is previewed and uploaded.
		if (resultCode == RESULT_OK) {

			int width = PublicUtil.getDeviceWidth();
			switch (requestCode) {
			case PHOTO_REQUEST_GALLERY:
				Uri originalUri = data.getData(); // 获得图片的uri
				// The gallery URI is turned into a file path through the MediaStore DATA column.
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(originalUri, proj,
						null, null, null);
				// 按我个人理解 这个是获得用户选择的图片的索引值
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径
				String path = cursor.getString(column_index);
				cursor.close();
				photoPicker.startPhotoZoom(path, width, width);
				break;
			case PHOTO_REQUEST_TAKEPHOTO:
				String picPath = photoPicker.getPhotoPath();
				photoPicker.startPhotoZoom(picPath, width, width);
				break;
			case PHOTO_REQUEST_CUT:
				String cutSavePath = photoPicker.getCutPic(data);
				// getCutPic may return a blank path; the preview and upload only happen when a path
				// comes back.
				if (StringUtil.isNotBlank(cutSavePath)) {

					Uri uri = Uri.parse("file://" + cutSavePath);
					iv_avatar.setImageURI(uri);
					// 将剪切后的图片上传到服务器
					UploadFileTask uploadFileTask = new UploadFileTask(this,
							URL.uploadAvatar);
					uploadFileTask.execute(cutSavePath);
				}
				break;
			default:
				break;
			}
		}
		// Called for every result, whatever its code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	@SuppressLint("SdCardPath")
	private void startPhotoZoom(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		// With return-data false the crop writes to path/imageName given as EXTRA_OUTPUT instead
		// of returning a bitmap, and comes back as PHOTO_REQUEST_CUT.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(path, imageName)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	@SuppressLint("SimpleDateFormat")
	private String getNowTime() {
		Date date = new Date(System.currentTimeMillis());
		// Month, day, hour, minute, second and milliseconds: 5 March at 14:07:09.123 gives
		// "0305140709123", and 45 ms gives "45".
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmmssSS");
		return dateFormat.format(date);
	}

	private void register() {
		// Checks run in order and only the first failure is shown as a toast.
		if (TextUtils.isEmpty(tv_name.getText().toString())) {
			showToast("请填写真实姓名");
		} else if (tv_name.getText().toString().contains(" ")) {
			showToast("姓名不能有空格");
		} else if (sex == -1) {
			showToast("请选择性别");
		} else if ("-1".equals(regionId)) {
			showToast("请选择城市");
		} else if (this.job == 0) {
			showToast("请选择职业");
		} else if (this.companyId == -1) {
			if (this.job == 2) {
				showToast("请选择公司");
			} else if (this.job == 3) {
				showToast("请选择门店");
			}

		} else {
			params.put("phone", phone);
			params.put("password", password);
			params.put("code", code);
			params.put("realName", tv_name.getText().toString());
			params.put("avatar", this.avatar);
			params.put("sex", "" + sex);
			params.put("roleId", "" + job);
			params.put("regionId", regionId);
			// invitecode comes from the same launching extras and may be absent.
			params.put("inviteCode", bundle.getString("invitecode"));
			params.put("companyId", "" + companyId);
			// Success means a non-null user with a non-zero id: it is stored as "anonymous_user",
			// this screen finishes and DesignerJoinActivity opens with CLEAR_TOP; any other result
			// does nothing here.
			ApiClient.getInstance().request(this, false,
					ApiClient.RequestType.PUT, "user", params,
					new InvokeListener<User>() {
						@Override
						public void onComplete(User result) {
							if (result != null
									&& result.getUserId().intValue() != 0) {
								showToast("申请已提交，请您耐心等待审核结果");
								result.setUserRole("anonymous_user");
								application.setLoginUser(result);
								finish();
								Intent intent = new Intent(
										RegisterInfomation.this,
										DesignerJoinActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
						}
					});
		}
	}

	@SuppressLint("SdCardPath")
	private void updateAvatarInServer(String image) {
		// Uploads only when the named file exists under /sdcard/MeiQi/.
		if (new File("/sdcard/MeiQi/" + image).exists()) {
			UploadFileTask uploadFileTask = new UploadFileTask(this,
					URL.uploadAvatar);
			uploadFileTask.execute(image);
		}
	}

	/**
	 * Shows a progress dialog, uploads the file at the path given to execute off the UI thread,
	 * then parses the JSON reply; only statusCode 0 with a non-blank file URL sets avatar, and an
	 * empty reply shows "上传失败".
	 */
	class UploadFileTask extends AsyncTask<String, Void, String> {
		private Activity context = null;
		public String mUploadURL;
		private ProgressDialog pdialog;

		public UploadFileTask(Activity ctx, String uploadURL) {
			context = ctx;
			mUploadURL = uploadURL;
		}

		@Override
		protected void onPostExecute(String result) {
			pdialog.dismiss();
			if (!TextUtils.isEmpty(result)) {
				PhotoUploaderActivity.ImageResult img = JsonUtil.json2object(result,
						new TypeToken<PhotoUploaderActivity.ImageResult>() {
						});
				if (img != null && img.getStatusCode() == 0) {
					Intent intent = new Intent();
					String url = img.getFile();
					if (!StringUtil.isBank(url)) {
						avatar = url;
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

			// params[0] is the path passed to execute.
			File file = new File(params[0]);
			String response = UploadUtils.uploadFile(file, mUploadURL);
			return response;
		}
	}
}
