/*
 * Shows a full-screen, swipeable gallery of images whose URIs and start index come from the host
 * activity's intent. Each page is an ImageFragment that loads its URI with Spear, shows a progress
 * bar while loading, and attaches a PhotoView zoom centred on the screen. A "current/total"
 * counter, a save button that hands the cached download to SaveImageAsyncTask, and a back button
 * that finishes the activity sit on top. Single taps come from the activity's dispatchTouchEvent
 * when it implements SetDispatchTouchEventListener. An autoplay ViewPagerPlayer is stopped in
 * onPause and restarted a second after onResume. The adapter keeps each page it creates so
 * onDestroy can release their bitmaps.
 */
package com.org.meiqireferrer.view;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.webmodel.GoodsWebModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.android.spear.DisplayOptions;
import me.android.spear.Spear;
import me.android.spear.SpearImageView;
import me.android.spear.request.DisplayListener;
import me.android.spear.util.FailureCause;
import me.android.spear.util.PageNumberSetter;
import me.android.spear.util.SaveImageAsyncTask;
import me.android.spear.util.SingleTapDetector;
import me.android.spear.util.ViewPagerPlayer;

import uk.co.senab.photoview.PhotoViewAttacher;

public class RateImageFragment extends Fragment implements SingleTapDetector.OnSingleTapListener,View.OnClickListener {

	//=================================================================================================================
	// 常量
	//=================================================================================================================

    public static final String PARAM_REQUIRED_STRING_ARRAY_LIST_URLS = "PARAM_REQUIRED_STRING_ARRAY_LIST_URLS";

    /**
     * Intent key for the index of the first page to show; it defaults to 0.
     */
    public static final String PARAM_OPTIONAL_INT_DEFAULT_POSITION = "PARAM_OPTIONAL_INT_DEFAULT_POSITION";

	//=================================================================================================================
	// 变量
	//=================================================================================================================

	private boolean isShow = false;

	private SingleTapDetector singleTapDetector;

	private Handler handler;

	private StartPlay startPlay;
	
	/**
	 * Set when the save button is clicked, so that the next onSingleTapUp call is swallowed and
	 * clears it again.
	 */
	private boolean disableSingleTap;

	/**
	 * True only when onPause stopped a running player. onResume then schedules StartPlay, which
	 * clears it.
	 */
	private boolean recoverPlay;

	//=================================================================================================================
	// UI
	//=================================================================================================================

    private ViewPager viewPager;

    private ViewPagerPlayer viewPagerPlayer;

    private View contentView;

    private View numberLayout;

    private TextView currentItemTextView;

    private TextView countTextView;

    private ImageView left;
    
    private ImageView btnSaveImg;

	//=================================================================================================================
	// 适配器
	//=================================================================================================================

    private ImageFragmentAdapter adapter;

	//=================================================================================================================
	// 数据
	//=================================================================================================================

    private int position;

    private List<String> uris;
    GoodsWebModel goodsWebModel;
	//=================================================================================================================
	// 扩展
	//=================================================================================================================

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsWebModel=new GoodsWebModel(getActivity());
        handler = new Handler();
        startPlay = new StartPlay();
        singleTapDetector = new SingleTapDetector(getActivity(), this);

        // May be null if the extra is missing. onViewCreated then skips the adapter and the
        // counter.
        uris = getActivity().getIntent().getStringArrayListExtra(PARAM_REQUIRED_STRING_ARRAY_LIST_URLS);

        position = getActivity().getIntent().getIntExtra(PARAM_OPTIONAL_INT_DEFAULT_POSITION, 0);

        isShow = getActivity().getIntent().getBooleanExtra("isShow", true);

        if(isShow) {
			if (getActivity() instanceof SetDispatchTouchEventListener) {
			    ((SetDispatchTouchEventListener) getActivity()).setDispatchTouchEventListener(new DispatchTouchEventListener() {
			        @Override
			        public void dispatchTouchEvent(MotionEvent ev) {
			            // Every touch the activity dispatches reaches the detector, which calls
			            // onSingleTapUp on this fragment.
			            singleTapDetector.onTouchEvent(ev);
			        }
			    });
			}
        }
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView = inflater.inflate(R.layout.fragment_rateimage, null);

        super.onCreateView(inflater, container, savedInstanceState);

        initViews();

        	return contentView;
    }

    private void initViews() {
    	btnSaveImg=(ImageView) contentView.findViewById(R.id.button_detail_save);
        left = (ImageView) contentView.findViewById(R.id.left);
        viewPager = (ViewPager) contentView.findViewById(R.id.pager_detail_content);
        currentItemTextView = (TextView) contentView.findViewById(R.id.text_detail_currentItem);
        countTextView = (TextView) contentView.findViewById(R.id.text_detail_countItem);
        numberLayout = contentView.findViewById(R.id.layout_detail_number);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

		numberLayout.setVisibility(View.VISIBLE);

        viewPagerPlayer = new ViewPagerPlayer(viewPager);

        new PageNumberSetter(currentItemTextView, viewPager);

        left.setOnClickListener(this);
		btnSaveImg.setOnClickListener(this);

        if (uris != null) {
            adapter = new ImageFragmentAdapter(getFragmentManager(), uris);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(position);

            // The counter is 1-based. For example, starting at index 2 of 5 URIs shows "3" and
            // "5".
            currentItemTextView.setText("" + (position + 1));
            countTextView.setText("" + uris.size());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The restart is delayed by 1000 ms through the handler. onPause removes any pending
        // StartPlay so it cannot run after the fragment is paused.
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
        handler.removeCallbacks(startPlay);
    }

    /**
     * Restarts autoplay and clears recoverPlay so later resumes do not restart it again.
     */
    private class StartPlay implements Runnable {
        @Override
        public void run() {
            viewPagerPlayer.start();
            recoverPlay = false;
        }
    }

    /**
     * Swallows the first tap after a save click. Otherwise it stops autoplay if it is running.
     * Every path returns true.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (disableSingleTap) {
            disableSingleTap = false;
            return true;
        }

        if (viewPagerPlayer.isPlaying()) {
            viewPagerPlayer.stop();
            return true;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
		// Unregisters the touch forwarder so the activity stops feeding events to this fragment's
		// detector.
		if (getActivity() instanceof SetDispatchTouchEventListener) {
			((SetDispatchTouchEventListener) getActivity()).setDispatchTouchEventListener(null);
		}
        if (adapter != null) {
            adapter.destroyImages();
        }
    }

    /**
     * getItem creates a new ImageFragment on every call and adds it to imageFragments. Entries are
     * only ever added, so destroyImages reaches every page created, including ones the pager has
     * already dropped.
     */
    private static class ImageFragmentAdapter extends FragmentStatePagerAdapter {

        private List<String> uris;

        ArrayList<ImageFragment> imageFragments = new ArrayList<ImageFragment>();

        public ImageFragmentAdapter(FragmentManager fm, List<String> uris) {
            super(fm);
            this.uris = uris;
        }

        public void destroyImages() {
            for (ImageFragment fragment : imageFragments) {
                fragment.destroy();
            }

            // Asks for a garbage collection after the bitmaps have been recycled.
            System.gc();
        }

        @Override
        public int getCount() {
            return uris.size();
        }

        @Override
        public Fragment getItem(int position) {
            ImageFragment imageFragment = new ImageFragment();
            imageFragments.add(imageFragment);
            Bundle bundle = new Bundle();
            // The URI travels in the fragment arguments so the state adapter can rebuild the page
            // from its saved arguments.
            bundle.putString(ImageFragment.PARAM_REQUIRED_IMAGE_URI, uris.get(position));
            imageFragment.setArguments(bundle);
            return imageFragment;
        }
    }

    public static class ImageFragment extends Fragment {

    	
        public static final String PARAM_REQUIRED_IMAGE_URI = "PARAM_REQUIRED_IMAGE_URI";

        private SpearImageView imageView;

        private ProgressBar progressBar;

        private String imageUri;
        
        /**
         * Screen centre in pixels, used as the zoom pivot. On a 1080×1920 screen it is 540, 960.
         */
        int x; int y;

        public ImageFragment() {}

        /**
         * Recycles the bitmap behind a BitmapDrawable, clears the view and detaches the drawable's
         * callback. It uses imageView, so it expects onCreateView to have run.
         */
        public void destroy() {
        	Drawable d=imageView.getDrawable();
        	if(d!=null && d instanceof BitmapDrawable){
	            Bitmap bmp=((BitmapDrawable)d).getBitmap();
	            if(bmp!=null)bmp.recycle();
        	}
            imageView.setImageBitmap(null);
            if(d!=null)d.setCallback(null);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View contentView = inflater.inflate(R.layout.fragment_image, null);

            super.onCreateView(inflater, container, savedInstanceState);

            imageView = (SpearImageView) contentView.findViewById(R.id.image_imageFragment_image);
            DisplayOptions options = new DisplayOptions(getActivity());
            options.resizeByImageViewLayoutSize();
            imageView.setDisplayOptions(options);
            progressBar = (ProgressBar) contentView.findViewById(R.id.progress_imageFragment_progress);

            // Only the URI is read here. Loading starts in onViewCreated, after the display
            // listener is attached.
            imageUri = getArguments().getString(PARAM_REQUIRED_IMAGE_URI);
            return contentView;
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        	super.onConfigurationChanged(newConfig);
        	// On each orientation change, a new attacher zooms about the screen centre: 1.45 in
        	// landscape and 1.25 in portrait. Other orientation values change nothing.
        	if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){	//横屏	
        		PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
        		WindowManager manager=(WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        		DisplayMetrics dm = new DisplayMetrics();
        		manager.getDefaultDisplay().getMetrics(dm);
        		x=dm.widthPixels/2;
        		 y=dm.heightPixels/2;
        		photoViewAttacher.setScale(1.45f, x, y, true);
        	}else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){	//竖屏
        		Log.d("tag", "ssss");
        		PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
        		WindowManager manager=(WindowManager)getActivity().getSystemService(getActivity().WINDOW_SERVICE);
        		DisplayMetrics dm = new DisplayMetrics();
        		manager.getDefaultDisplay().getMetrics(dm);
        		x=dm.widthPixels/2;
        		 y=dm.heightPixels/2;
        		
        		photoViewAttacher.setScale(1.25f, x, y, true);
        	}
        }



		@Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            // The progress bar shows while loading and hides on failure or completion. On
            // completion the view gets a PhotoViewAttacher and the same orientation-dependent zoom
            // as onConfigurationChanged.
            imageView.setDisplayListener(new DisplayListener() {
				
				@Override
				public void onStarted() {
					progressBar.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onFailed(FailureCause failureCause) {
					progressBar.setVisibility(View.GONE);
					
				}
				
				@Override
				public void onCompleted(String uri, ImageView view, BitmapDrawable drawable, From from) {
					progressBar.setVisibility(View.GONE);
					PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(view);
					// The load finishes asynchronously, so the fragment may already be detached.
					// Without an activity there is no screen size to centre on, and the zoom is
					// skipped.
					if(ImageFragment.this.getActivity()!=null)
					{
			    		if(ImageFragment.this.getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){	//横屏	
			        		WindowManager manager=(WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
			        		DisplayMetrics dm = new DisplayMetrics();
			        		manager.getDefaultDisplay().getMetrics(dm);
			        		x=dm.widthPixels/2;
			        		y=dm.heightPixels/2;
			        		int width=drawable.getBitmap().getWidth();
			        		float scale=(float) (x*2)/width;

			        		photoViewAttacher.setScale(1.45f, x, y, true);
						}else if(ImageFragment.this.getActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){	//竖屏
			        		WindowManager manager=(WindowManager)getActivity().getSystemService(getActivity().WINDOW_SERVICE);
			        		DisplayMetrics dm = new DisplayMetrics();
			        		manager.getDefaultDisplay().getMetrics(dm);
			        		x=dm.widthPixels/2;
			        		y=dm.heightPixels/2;

			        		photoViewAttacher.setScale(1.25f, x, y, true);	    			
						}
					}
				}
				
				@Override
				public void onCanceled() {
				}
			});
            
            // Started only after the listener is set, so onStarted shows the progress bar for this
            // load.
            imageView.setImageFromUri(imageUri);
            
            
        }

        @Override
        public void onDetach() {
            // Cancels an unfinished Spear request so it does not complete after the fragment
            // leaves its activity.
            if (imageView.getRequestFuture() != null && !imageView.getRequestFuture().isFinished()) {
                imageView.getRequestFuture().cancel();
            }
            super.onDetach();
        }
    }

	/**
	 * Implemented by the host activity so this fragment can hook into its touch dispatch. Passing
	 * null removes the hook.
	 */
	public interface SetDispatchTouchEventListener {
	    void setDispatchTouchEventListener(DispatchTouchEventListener dispatchTouchEventListener);
	}

	public interface DispatchTouchEventListener {
	    void dispatchTouchEvent(MotionEvent ev);
	}
	/**
	 * Resolves the current page's URL. A blank URL shows a toast and returns null. An http(s) URL
	 * gives Spear's disk-cache file, or a toast and null if it has not been cached yet. A path
	 * starting with "/" gives that file. Anything else returns null.
	 */
	private File getImageFile(String originUrl, String imageType) {
        String url = uris.get(viewPager.getCurrentItem());

        File file = null;
        if(url == null || "".equals(url.trim()))
        {
			Toast.makeText(getActivity(), imageType + "，当前图片的URL是空的，没法拿到图片", Toast.LENGTH_LONG).show();
        	return null;
        }

        if(url.startsWith("http://") || url.startsWith("https://"))
        {
        	file = Spear.with(getActivity()).getConfiguration().getDiskCache().getCacheFileByUri(url);
            if(file == null)
            {
            	Toast.makeText(getActivity(), "图片还没有下载好哦，再等一会儿吧！", Toast.LENGTH_LONG).show();
            	return null;
            }
        }
        else if(url.startsWith("/"))
        {
        	file = new File(url);
        }

        return file;
	}

	/**
	 * Returns the text after the last dot. For example, "a/b.jpg" gives "jpg", while "x.com/p"
	 * gives "com/p". No dot, or nothing after it, gives null.
	 */
	public static String parseFileType(String url) {
		String fileType = null;
		int index = url.lastIndexOf(".");
		if(index < 0)
			return null;

		fileType = url.substring(index + 1);
		if(fileType == null || "".equals(fileType.trim()))
			return null;

		return fileType;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.button_detail_save) {
			// Set before the early returns, so the tap on the button is swallowed even when
			// nothing is saved.
			disableSingleTap = true;
			if (uris == null) {
				return;
			}
			String url = uris.get(viewPager.getCurrentItem());
			if(url == null || "".equals(url.trim()))
	        {
				Toast.makeText(getActivity(), "保存图片失败，因为当前图片的URL是空的，没法拿到图片", Toast.LENGTH_LONG).show();
	        	return;
	        }

	        if(url.startsWith("http://") || url.startsWith("https://"))
	        {
	        	// Only an image already in Spear's disk cache can be saved. That cached file is
	        	// passed to SaveImageAsyncTask, and local paths are left alone.
	        	File imageFile = Spear.with(getActivity()).getConfiguration().getDiskCache().getCacheFileByUri(url);
	        	if(imageFile == null)
	        	{
	                Toast.makeText(getActivity(), "图片还没有下载好哦，再等一会儿吧！", Toast.LENGTH_LONG).show();
	        		return;
	        	}
	        	new SaveImageAsyncTask(getActivity(), imageFile).execute("");
	        }
	        else if(url.startsWith("/"))
	        {
	        	// 本地图片不做处理
	        }
		}
		else if (id == R.id.left) {
            getActivity().finish();
		}
	}
	
	
}
