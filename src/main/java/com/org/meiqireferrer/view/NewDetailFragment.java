/*
 * Shows a swipeable full-screen gallery of image URIs read from the hosting activity's intent,
 * with an animated toolbar for slideshow play, saving and removing the current image, plus shop
 * actions: back, open cart, add to cart and toggle favourite. onCreate reads the intent extras
 * and, when allowed, has the activity forward its touches to a single-tap detector, while
 * onViewCreated wires the buttons and gives the URI list to an adapter that builds one
 * ImageFragment per page. Single taps stop playback and flip the toolbar, and onPause/onResume
 * stop a running slideshow and restart it later through one shared Runnable. The favourite state
 * is read from and written back to the static DetailActivity.goodsDetail.
 */
package com.org.meiqireferrer.view;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.jauker.widget.BadgeView;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.CartActivity;
import com.org.meiqireferrer.bean.CartsBean;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.bean.Result1;
import com.org.meiqireferrer.global.MyApplication;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.webmodel.GoodsWebModel;
import com.zenvetia.commons.DisplayUtil;
import com.zenvetia.framework.observer.ObserverCenter;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.SimpleHUD;

import java.io.File;
import java.util.List;

import me.android.spear.Spear;
import me.android.spear.util.AnimationBatchExecutor;
import me.android.spear.util.AnimationUtils;
import me.android.spear.util.PageNumberSetter;
import me.android.spear.util.SaveImageAsyncTask;
import me.android.spear.util.SingleTapDetector;
import me.android.spear.util.ViewPagerPlayer;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 查看一个图片列表中的大图的<code>Fragment</code>。
 * 
 */
public class NewDetailFragment extends Fragment implements SingleTapDetector.OnSingleTapListener, View.OnClickListener {
	/**
	 * Extra keys read in onCreate from the activity's launching intent, not from fragment
	 * arguments, so callers must put them on that intent.
	 */
	public static final String PARAM_REQUIRED_STRING_ARRAY_LIST_URLS = "PARAM_REQUIRED_STRING_ARRAY_LIST_URLS";
	public static final String PARAM_OPTIONAL_INT_DEFAULT_POSITION = "PARAM_OPTIONAL_INT_DEFAULT_POSITION";

	private View contentView;
	private AnimationBatchExecutor animationBatchExecutor;
	private View numberLayout;
	private View saveButton;
	private View applyWallpaperButton;
	private View playButton;
	private ViewPager viewPager;
	private TextView currentItemTextView;
	private TextView countTextView;
	private View toolbarLayout;
	/**
	 * Whether the toolbar buttons are showing; it starts false to match the hidden buttons set in
	 * onViewCreated, and each toggle flips it.
	 */
	private boolean show = false;
	private List<String> uris;
	private int position;
	private ImageFragmentAdapter adapter;
	private Handler handler;
	private StartPlay startPlay;
	private ViewPagerPlayer viewPagerPlayer;
	/**
	 * Set by onPause only when it stopped a running slideshow, so onResume knows to restart it;
	 * StartPlay clears it once playback starts again.
	 */
	private boolean recoverPlay;
	private SingleTapDetector singleTapDetector;
	/**
	 * Set by the play and save clicks; the next single tap is then swallowed and only clears the
	 * flag instead of toggling the toolbar.
	 */
	private boolean disableSingleTap;

    private BadgeView badgeView;

	private ImageView cart;
	private TextView to_cart;
	private ImageView left;
	private CheckBox soucang;
	/**
	 * Same object as the static DetailActivity.goodsDetail at view creation; when null the
	 * favourite box keeps its layout state and clicks on it do nothing.
	 */
	public Goods goods;
	private String goodId;
	/**
	 * From the isShow extra, default true; when false no touch forwarding is installed, so single
	 * taps never toggle the toolbar.
	 */
	private boolean isShow;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		goodsWebModel = new GoodsWebModel(getActivity());
		handler = new Handler();
		startPlay = new StartPlay();
		singleTapDetector = new SingleTapDetector(getActivity(), this);
		// May be null when the extra is missing; onViewCreated then sets no adapter.
		uris = getActivity().getIntent().getStringArrayListExtra(PARAM_REQUIRED_STRING_ARRAY_LIST_URLS);
		position = getActivity().getIntent().getIntExtra(PARAM_OPTIONAL_INT_DEFAULT_POSITION, 0);
		isShow = getActivity().getIntent().getBooleanExtra("isShow", true);
		// Used by add-to-cart and by both favourite requests; the add-favourite path parses it
		// with Integer.valueOf, so it must be a decimal integer string there.
		goodId=getActivity().getIntent().getStringExtra("goodId");

		// Every touch the activity dispatches is fed to the detector, which calls onSingleTapUp on
		// this fragment for a single tap.
		if (isShow && getActivity() instanceof SetDispatchTouchEventListener) {
			((SetDispatchTouchEventListener) getActivity()).setDispatchTouchEventListener(new DispatchTouchEventListener() {
				@Override
				public void dispatchTouchEvent(MotionEvent ev) {
					singleTapDetector.onTouchEvent(ev);
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_detail, null);
		super.onCreateView(inflater, container, savedInstanceState);
		initViews();
		return contentView;
	}

	private void initViews() {
		to_cart = (TextView) contentView.findViewById(R.id.to_cart);
		soucang = (CheckBox) contentView.findViewById(R.id.soucang);
		cart = (ImageView) contentView.findViewById(R.id.cart);
		left = (ImageView) contentView.findViewById(R.id.left);
		viewPager = (ViewPager) contentView.findViewById(R.id.pager_detail_content);
		playButton = (View) contentView.findViewById(R.id.button_detail_play);
		applyWallpaperButton = (View) contentView.findViewById(R.id.button_detail_applyWallpaper);
		saveButton = (View) contentView.findViewById(R.id.button_detail_save);
		currentItemTextView = (TextView) contentView.findViewById(R.id.text_detail_currentItem);
		countTextView = (TextView) contentView.findViewById(R.id.text_detail_countItem);
		toolbarLayout = (View) contentView.findViewById(R.id.layout_detail_toolbar);
		numberLayout = (View) contentView.findViewById(R.id.layout_detail_number);

        // The cart badge starts from the application's stored shop count and is updated after a
        // successful add-to-cart.
        badgeView=new BadgeView(getActivity());
        badgeView.setTargetView(cart);
        badgeView.setBackground(12, Color.parseColor("#e63b53"));
        badgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);
        badgeView.setText(MyApplication.getInstance().getShopCount()+"");
		goods=DetailActivity.goodsDetail;
		if(goods!=null){
			// The favourite flag is a string; only the exact value "true" checks the box.
			if("true".equals(goods.getFavorite())){
				soucang.setChecked(true);
			}else{
				soucang.setChecked(false);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 初始时底部不显示保存和应用壁纸按钮
		numberLayout.setVisibility(View.VISIBLE);
		// Only the three action buttons are hidden at start; the page-number layout stays visible
		// until the first toggle.
		applyWallpaperButton.setVisibility(View.INVISIBLE);
		playButton.setVisibility(View.INVISIBLE);
		saveButton.setVisibility(View.INVISIBLE);
		toolbarLayout.setBackgroundDrawable(null);

		// All three action buttons are animated as one group with the show and hide animations;
		// toggleToolbarVisibleState drives them through start(show).
		animationBatchExecutor = new AnimationBatchExecutor(getActivity(),
			R.anim.action_show, R.anim.action_hidden,
			70, applyWallpaperButton,
				playButton,
				saveButton
		);

		viewPagerPlayer = new ViewPagerPlayer(viewPager);
		new PageNumberSetter(currentItemTextView, viewPager);

		applyWallpaperButton.setOnClickListener(this);
		playButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		left.setOnClickListener(this);
		cart.setOnClickListener(this);
		soucang.setOnClickListener(this);
		to_cart.setOnClickListener(this);

		// Without a URL list the counters keep their layout text. Example: default position 2 with
		// 5 URLs selects page index 2 and shows "3" of "5".
		if (uris != null) {
			adapter = new ImageFragmentAdapter(getFragmentManager(), uris);
			viewPager.setAdapter(adapter);
			viewPager.setCurrentItem(position);
			currentItemTextView.setText(""+(position + 1));
			countTextView.setText(""+uris.size());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts one second after resume only when onPause interrupted a slideshow; the
		// isPlaying check avoids a second start.
		if (recoverPlay && !viewPagerPlayer.isPlaying()) {
			handler.postDelayed(startPlay, 1000);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (viewPagerPlayer.isPlaying()) {
			viewPagerPlayer.stop();
			recoverPlay = true;
		}
		// Drops a restart still pending from onResume; if no slideshow was running, recoverPlay
		// stays true so the next resume posts it again.
		handler.removeCallbacks(startPlay);
	}
	
	/**
	 * One instance is kept so removeCallbacks in onPause removes the same Runnable that onResume
	 * posted.
	 */
	private class StartPlay implements Runnable {
		@Override
		public void run() {
			viewPagerPlayer.start();
			recoverPlay = false;
		}
	}

	private void toggleToolbarVisibleState() {
		show = !show;
		animationBatchExecutor.start(show);
		
		if (show) {
			// The gradient background is applied only while the buttons are shown, and removed
			// again on hide.
			toolbarLayout.setBackgroundResource(R.drawable.shape_linear_gradient_transparent_to_black);
			AnimationUtils.visibleViewByAlpha(numberLayout);
		} else {
			toolbarLayout.setBackgroundDrawable(null);
			AnimationUtils.goneViewByAlpha(numberLayout);
		}
	} 
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A tap right after a play or save click only resets the flag, so the toolbar is not
		// toggled by it.
		if (disableSingleTap) {
			disableSingleTap = false;
		} else {
			if (viewPagerPlayer.isPlaying()) {
				viewPagerPlayer.stop();
			}
			toggleToolbarVisibleState();
		}
		// Always reports the tap as consumed.
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the forwarding even when onCreate installed none, so the activity stops feeding
		// touches to this fragment's detector.
		if (getActivity() instanceof SetDispatchTouchEventListener) {
			((SetDispatchTouchEventListener) getActivity()).setDispatchTouchEventListener(null);
		}
	}
	
	/**
	 * Returns the current image as a File: the disk-cache file for http(s) URLs, or a File for an
	 * absolute path without checking it exists; a blank URL, an uncached remote image or any other
	 * form gives null with a toast.
	 */
	private File getImageFile(String startLogString, String endLogString) {
		// 用来获得当前ViewPage的图片的可用性(比如，本地文件是否存在，缓存中是否存在)，如果可用就返回图片的File
		
		String currentUrl = uris.get(viewPager.getCurrentItem());
		File imageFile = null;
		if (currentUrl == null || "".equals(currentUrl.trim())) {
			Toast.makeText(getActivity(), endLogString + "，当前图片的URL是空的，没法拿到图片", Toast.LENGTH_LONG).show();
		} else {
			if (currentUrl.startsWith("http://") || currentUrl.startsWith("https://")) {
				imageFile = Spear.with(getActivity()).getConfiguration().getDiskCache().getCacheFileByUri(currentUrl);
				if (imageFile == null) {
					Toast.makeText(getActivity(), "图片还没有下载好哦，再等一会儿吧！", Toast.LENGTH_LONG).show();
				}
			} else if (currentUrl.startsWith("/")) { // 不支持res文件夹的文件。从文件系统读取的时候，可以用绝对路径。（res可以用资源ID）
				imageFile = new File(currentUrl);
			} else {
				Toast.makeText(getActivity(), "我去，怎么会有这样的URL " + startLogString, Toast.LENGTH_LONG).show();
			}
		}
		return imageFile;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Removes the current image: observers of "delete_image" get its index, the URL is removed
		// from the list the adapter also holds, the pager refreshes, and the activity finishes in
		// both branches. Example: removing index 2 of 4 selects index 1 and shows "2" of "3".
		case R.id.button_detail_applyWallpaper:
			// This local position shadows the field of the same name.
			int position = viewPager.getCurrentItem();
			ObserverCenter.notify(position, "delete_image", true);
			
			uris.remove(position);
			adapter.notifyDataSetChanged();
			if (uris.size() > 0) {
				if (position > 0) {
					viewPager.setCurrentItem((position - 1));
					currentItemTextView.setText(""+(position));
				} else {
					viewPager.setCurrentItem((position + 1));
					currentItemTextView.setText(""+(position + 1));
				}
				countTextView.setText(""+uris.size());
				getActivity().finish();
			} else {
				getActivity().finish();
			}
			break;
		case R.id.button_detail_play:
			// Starting playback also flips the toolbar, which hides the buttons when they are
			// showing.
			disableSingleTap = true;
			viewPagerPlayer.start();
			toggleToolbarVisibleState();
			break;
		case R.id.button_detail_save:
			disableSingleTap = true;
			// Without a URL list there is nothing to save; the flag above is still set.
			if (uris == null) {
				break;
			}
			String currentUrl = uris.get(viewPager.getCurrentItem());
			if (currentUrl == null || "".equals(currentUrl.trim())) {
				Toast.makeText(getActivity(), "保存图片失败，因为当前图片的URL是空的，没法拿到图片", Toast.LENGTH_LONG).show();
			} else {
				if (currentUrl.startsWith("http://") || currentUrl.startsWith("https://")) {
					File imageFile = Spear.with(getActivity()).getConfiguration().getDiskCache().getCacheFileByUri(currentUrl);
					if (imageFile == null) {
						Toast.makeText(getActivity(), "图片还没有下载好哦，再等一会儿吧！", Toast.LENGTH_LONG).show();
					} else {
						// Saving runs in an AsyncTask on the file already in Spear's disk cache,
						// so a remote image can be saved only after it has been downloaded.
						new SaveImageAsyncTask(getActivity(), imageFile).execute("");
					}
				} else if (currentUrl.startsWith("/")) { // 不支持res文件夹的文件。从文件系统读取的时候，可以用绝对路径。（res可以用资源ID）
					Toast.makeText(getActivity(), "当前图片本就是本地的无需保存", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), "我去，怎么会有这样的URL " + currentUrl, Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.left://返回
			getActivity().finish();
			break;
		case R.id.cart://去购物车
			getActivity().startActivity(new Intent(getActivity(),CartActivity.class));
			break;
		case R.id.to_cart://加入购物车
			// Adds one unit; on success the cart is fetched again and the badge shows the total
			// counted from the returned carts. Only success callbacks are handled.
			goodsWebModel.addToCart(goodId, "1", new CustomListener<Result1>() {
				@Override
				public void onSuccess(Result1 msg) {
					PublicUtil.ShowToast("添加成功");
					goodsWebModel.getCartGoods(new CustomListener<CartsBean>() {
						@Override
						public void onSuccess(CartsBean msg) {
							badgeView.setText(MyApplication.getInstance().getTotalCount(msg.getCarts()) + "");
						}
					});
				}
			});
			break;
		case R.id.soucang:
			// The action follows the stored favourite flag, not the checkbox's own toggled state.
			// Before a request the checkbox is put back to the stored state; it changes only in the
			// success callbacks.
			if(goods!=null){
				if("true".equals(goods.getFavorite())){//取消收藏
					soucang.setChecked(true);
					SimpleHUD.showLoadingMessage(getActivity(), "操作中...", true);
					goodsWebModel.deleteFav(goodId, new CustomListener<Result1>() {
						@Override
						public void onSuccess(Result1 msg) {
							SimpleHUD.dismiss();
							// Removal counts as done only when the message is "success"; otherwise
							// the box stays checked and only the loading HUD is dismissed.
							if(msg!=null&&"success".equals(msg.getMessage())){
								soucang.setChecked(false);
								// Other screens listening on "collect_changed" receive the new
								// favourite state.
								ObserverCenter.notify(false, "collect_changed", true);
								DetailActivity.goodsDetail.setFavorite("false");
								PublicUtil.ShowToast("删除收藏成功");
							}
						}
					});
				}else{//收藏
					// The add-favourite call takes an array of ids, here holding only this goods
					// id.
					int[] ids={Integer.valueOf(goodId)};
					soucang.setChecked(false);
					SimpleHUD.showLoadingMessage(getActivity(), "操作中...", true);
					goodsWebModel.addToFav(ids, new CustomListener<Result1>() {
						@Override
						public void onSuccess(Result1 msg) {
							SimpleHUD.dismiss();
							// Unlike removal, any non-null result counts as success here.
							if(msg!=null){
								soucang.setChecked(true);
								ObserverCenter.notify(true, "collect_changed", true);
								DetailActivity.goodsDetail.setFavorite("true");
								PublicUtil.ShowToast("收藏成功");
							}
						}
					});
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the text after the last dot, or null when there is no dot or nothing follows it.
	 * Examples: "photo.jpg" gives "jpg", "a.b.png" gives "png", "name." gives null.
	 */
	public static String parseFileType(String urlPathOrFileName) {
		int lastIndexOf = urlPathOrFileName.lastIndexOf(".");
		if (lastIndexOf < 0) {
			return null;
		} else {
			String fileType = urlPathOrFileName.substring(lastIndexOf + 1);
			return (fileType == null || "".equals(fileType.trim())) ? null : fileType;
		}
	}
	
	/**
	 * One pager page: loads a single URI into a zoomable Fresco view, hides the progress bar once
	 * the final image arrives or loading fails, and uses CENTER_CROP in landscape and FIT_CENTER
	 * in portrait.
	 */
	public static class ImageFragment extends android.support.v4.app.Fragment {
		public static final String PARAM_REQUIRED_IMAGE_URI = "PARAM_REQUIRED_IMAGE_URI";
		
		private String imageUri;
		private ProgressBar progressBar;
		private ZoomableDraweeView imageView;
		PhotoViewAttacher photoViewAttacher;


		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
            // Scaling by 1 on both axes leaves the matrix as identity.
            matrix.postScale(1f, 1f);
		}


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View contentView = inflater.inflate(R.layout.new_fragment_image, null);
			super.onCreateView(inflater, container, savedInstanceState);
			imageView = (ZoomableDraweeView) contentView.findViewById(R.id.image_imageFragment_image);
			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(getActivity().getResources());
			// Images start fitted inside the view and fade in over 300 ms.
			GenericDraweeHierarchy hierarchy = builder
					.setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER
					)
					.setFadeDuration(300)
					.build();
			imageView.setHierarchy(hierarchy);
			progressBar = (ProgressBar) contentView.findViewById(R.id.progress_imageFragment_progress);
			// Set by ImageFragmentAdapter.getItem for this page's position.
			imageUri = getArguments().getString(PARAM_REQUIRED_IMAGE_URI);
			return contentView;
		}
		@Override
		public void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);

			// Keeps the image's scale type matching the new orientation; any other orientation
			// value leaves it unchanged, and the view is reset to fill its parent.
			if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
				imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
				imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
			}
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(params);
		}
		private void setImageViewFra(){
			WindowManager manager = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
			DisplayMetrics dm = new DisplayMetrics();
			manager.getDefaultDisplay().getMetrics(dm);
			x=dm.widthPixels;
			y=dm.heightPixels;
			FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(DisplayUtil.px2dip(getActivity(),x), DisplayUtil.px2dip(getActivity(),y));
			imageView.setLayoutParams(params);
		}
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);


			Uri uri = null;
			// A blank URI shows the pic_bg resource and leaves uri null for the controller built
			// below.
			if(StringUtil.isNotBlank(imageUri)){
				uri = Uri.parse(imageUri);
				imageView.setImageURI(uri);
			}else {
				imageView.setImageResource(R.drawable.pic_bg);
			}
			// The controller carries the listener so the progress bar and scale type react when
			// loading ends.
			DraweeController controller = Fresco.newDraweeControllerBuilder()
					.setControllerListener(controllerListener)
					.setUri(uri)
					.build();
				imageView.setController(controller);
		}
		ControllerListener controllerListener=new BaseControllerListener<ImageInfo>() {
			@Override
			public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
				// With no image info the progress bar stays visible.
				if (imageInfo == null) {
					return;
				}
				QualityInfo qualityInfo = imageInfo.getQualityInfo();
				FLog.d("Final image received! " +
								"Size %d x %d",
						"Quality level %d, good enough: %s, full quality: %s",
						imageInfo.getWidth(),
						imageInfo.getHeight(),
						qualityInfo.getQuality(),
						qualityInfo.isOfGoodEnoughQuality(),
						qualityInfo.isOfFullQuality());
				progressBar.setVisibility(View.GONE);

				// The callback can arrive after the fragment is detached, when getActivity()
				// returns null; the scale type is then left as is.
				if (getActivity() != null) {
					if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
						((GenericDraweeHierarchy) imageView.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
					} else if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
						((GenericDraweeHierarchy) imageView.getHierarchy()).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
					}
				}
			}
			@Override
			public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
			}

			@Override
			public void onFailure(String id, Throwable throwable) {
				// The progress bar is hidden on failure as well, so the spinner does not stay up
				// forever.
				progressBar.setVisibility(View.GONE);
				FLog.e(getClass(), throwable, "Error loading %s", id);
			}
		};

		@Override
		public void onDetach() {
			super.onDetach();
		}

		/**
		 * Set only by setImageViewFra from the display metrics.
		 */
		int x,y;
		Matrix matrix=new Matrix();

	}
	
	/**
	 * Holds the same list instance as the outer fragment, so removing a URL there and calling
	 * notifyDataSetChanged changes getCount directly.
	 */
	private static class ImageFragmentAdapter extends FragmentStatePagerAdapter {
		private List<String> uris;
		
		public ImageFragmentAdapter(FragmentManager fm, List<String> uris) {
			super(fm);
			this.uris = uris;
		}
		
		@Override
		public int getCount() {
			return uris.size();
		}
	
		@Override
		public Fragment getItem(int position) {
			ImageFragment imageFragment = new ImageFragment();
			Bundle bundle = new Bundle();
			// The URI travels in the arguments Bundle, which the FragmentManager keeps when it
			// recreates the page.
			bundle.putString(ImageFragment.PARAM_REQUIRED_IMAGE_URI, uris.get(position));
			imageFragment.setArguments(bundle);
			return imageFragment;
		}
	}
	
	/**
	 * Implemented by the host activity so this fragment can hand it the touch listener below, or
	 * clear it with null.
	 */
	public interface SetDispatchTouchEventListener {
		void setDispatchTouchEventListener(DispatchTouchEventListener dispatchTouchEventListener);
	}

	public interface DispatchTouchEventListener {
		void dispatchTouchEvent(MotionEvent e);
	}
    /**
     * Created in onCreate; serves add-to-cart, cart refresh and both favourite requests.
     */
    GoodsWebModel goodsWebModel;

}
