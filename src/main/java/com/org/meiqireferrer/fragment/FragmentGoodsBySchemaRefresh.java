/*
 * Builds a mall home screen whose header sections are picked by a server-sent schema, with a grid
 * of hot goods below that grows one page at a time. initDatas fetches the "mallHome" JSON and
 * joins its section names into the comma-separated schema, then posts a message. The handler hides
 * the progress bar, calls initGridTitle to inflate only the listed sections into the grid header,
 * and then calls showData. showData starts the category, header ad, mix ad, banner ad and
 * hot-goods requests; each callback fills its list and binds it only if that section's view was
 * created. goodsList holds every hot good received and initList the prefix shown in the grid; a
 * footer refresh copies the next page from one to the other, and the title bar fades with scroll
 * position.
 */
package com.org.meiqireferrer.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.activity.GoodsSearchResultActivity;
import com.org.meiqireferrer.activity.SearchHistoryActivity;
import com.org.meiqireferrer.activity.goods.GoodsDetailMainActivity;
import com.org.meiqireferrer.adapter.GoodsTypeAdapter;
import com.org.meiqireferrer.adapter.HotGoodsListScrollAdapter;
import com.org.meiqireferrer.bean.AdBean;
import com.org.meiqireferrer.bean.CategoryHome;
import com.org.meiqireferrer.bean.Goods;
import com.org.meiqireferrer.http.service.ApiClient;
import com.org.meiqireferrer.http.service.ApiClient.RequestType;
import com.org.meiqireferrer.http.service.InvokeListener;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.utils.ImageUrlUtils;
import com.org.meiqireferrer.utils.ImageUrlUtils.ImageType;
import com.org.meiqireferrer.view.ImageCycleView;
import com.org.meiqireferrer.view.ImageCycleView.ImageCycleViewListener;
import com.org.meiqireferrer.view.IndexRefreshView;
import com.org.meiqireferrer.view.IndexRefreshView.OnFooterRefreshListener;
import com.org.meiqireferrer.view.IndexRefreshView.OnHeaderRefreshListener;
import com.org.meiqireferrer.webmodel.GoodsWebModel;
import com.zenvetia.commons.DisplayUtil;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.CircleProgressBar;
import com.zenvetia.widget.ObservGridViewWithHeaderAndFooter;
import com.zenvetia.widget.ObservableScrollViewCallbacks;
import com.zenvetia.widget.ScrollState;
import com.zenvetia.widget.ScrollUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.kymjs.kjframe.widget.ViewHelper;

public class FragmentGoodsBySchemaRefresh extends BaseFragment implements OnItemClickListener, ObservableScrollViewCallbacks, OnHeaderRefreshListener, OnFooterRefreshListener {
	ImageView bottomAdvertiseImageView;
	ImageCycleView cycleView;
	private ImageCycleView mAdView;
	/**
	 * Converted header ad image URLs, in the same order as headerList, so a carousel position maps
	 * back to the same ad.
	 */
	private ArrayList<String> mImageUrl = null;
	/**
	 * Every hot good from the latest response; replaced wholesale on each successful load.
	 */
	private List<Goods> goodsList = new ArrayList<Goods>();
	private List<CategoryHome> categoryList = null;
	private List<AdBean> headerList = null;
	private List<AdBean> mixList = null;
	private List<AdBean> bannerList = new ArrayList<AdBean>();
	private HotGoodsListScrollAdapter goodsAdapter = null;
	private TextView mAutoEdit;
	private GridView gridview;
	private IndexRefreshView mPullToRefreshView;
	View mix_sub;
	/**
	 * Views for the four mix-ad slots; slot i shows mixList entry i, and a click on it calls
	 * redirect(i).
	 */
	private int[] ad_layout = {R.id.ad1_img , R.id.ad2_img , R.id.ad3_img , R.id.ad4_img};
	private ImageView[] adImg;
	/**
	 * Items bound to the grid adapter, always copied in order from goodsList starting at index 0,
	 * so index i here is index i there.
	 */
	private List<Goods> initList = new ArrayList<Goods>();
	private ObservGridViewWithHeaderAndFooter gride_list;
	/**
	 * Starts empty and is filled by getSchemaString; initGridTitle reads it to decide which header
	 * sections exist.
	 */
	private String schema = "";
	LinearLayout headerLinearLayout;
	View ad_index;
	private LinearLayout positionLayout;
	private LinearLayout titleLayout;
	private View headerView;
	private View hotLineView;
	/**
	 * Last scroll offset from onScrollChanged, read by onUpOrCancelMotionEvent to decide whether
	 * to hide the title.
	 */
	private int scrollY;
	GoodsWebModel goodsWebModel;
	CircleProgressBar progressWithoutBg;
	/**
	 * Number of goods added to the grid on the first load and on each footer refresh.
	 */
	private int pageSize = 10;

	private LinearLayout subLayout;
	CustomListener<ArrayList<Goods>> getHotGoodsLisenter;
	private CustomListener<Goods> getGoodsDetailListener;

	/**
	 * Attached to the banner image view, so it only fires when the schema includes the banner
	 * section.
	 */
	private OnClickListener clickListener_ad4Img = new OnClickListener(){
		@Override
        public void onClick(View v) {
			// A single tap opens the last banner entry, the one whose image is shown.
			if(bannerList != null && !bannerList.isEmpty()){
				goActivity(bannerList , bannerList.size() - 1);
			}
		}
    };

	@Override
	public void createRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates only once; if rootView already exists, the earlier view tree and its children
		// are reused.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_goods_by_grid_refresh, null);
		}
	}

	/**
	 * Must run after findViews, because gride_list is used at the end, and before showData, which
	 * needs the goodsAdapter created here. Sections are added in schema order, and unknown names
	 * add nothing.
	 */
	private void initGridTitle() {
		int ten_dp = DisplayUtil.dip2px(getActivity(),10);
		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
		headerLinearLayout = (LinearLayout)layoutInflater.inflate(R.layout.home_header_linear_layout, null);
		// When the schema is blank, for example after a parse failure, the header holds only the
		// hot-goods line.
		if(StringUtil.isNotBlank(schema)){
			String[] strArray = schema.split(",");
			for(String section : strArray){
				if(section.equals("MallSectionForHeaderImages")){
					// The carousel is 190 dp tall; the category grid and mix block are 180 dp and
					// the banner 110 dp.
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 190));
					mAdView = (ImageCycleView)layoutInflater.inflate(R.layout.home_header_circleview, null);
					mAdView.setLayoutParams(params);
					headerLinearLayout.addView(mAdView , params);
				}else if(section.equals("MallSectionForCategory")){
					gridview = (GridView)layoutInflater.inflate(R.layout.home_header_gridview, null);
                	LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 180));
    				params.setMargins(0, 0, 0, 0);
                	headerLinearLayout.addView(gridview , params);
                	gridview.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
							if(categoryList != null && !categoryList.isEmpty()){
								// Only categories with function type 0 open search results; taps
								// on other types do nothing.
								if(categoryList.get(position).getFunctionType() == 0){
									Bundle categoryBundle = new Bundle();
									Intent intent = new Intent();
									intent.setClass(getActivity(), GoodsSearchResultActivity.class);
	            					String catId = categoryList.get(position).getCatId()+"";
									categoryBundle.putString("catId", catId);
	            					categoryBundle.putString("type", "0");
	            					categoryBundle.putString("sort", "0");
	            					intent.putExtras(categoryBundle);
	            					startActivity(intent);
								}
							}
						}
                	});
				}else if(section.equals("MallSectionForMixAdvertisement")){
					ad_index = layoutInflater.inflate(R.layout.mix_sub, null);
					// adImg is parallel to ad_layout, so it stays null when the schema has no mix
					// section, and initMixAdsData checks for that.
					adImg = new ImageView[ad_layout.length];
		    		for(int i = 0 ;i < ad_layout.length ; i++)
		    			adImg[i] = (ImageView)ad_index.findViewById(ad_layout[i]);
	    			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 180));
					params.setMargins(ten_dp, ten_dp, ten_dp, 0);
					headerLinearLayout.addView(ad_index , params);
					
	                for(int i = 0 ;i < ad_layout.length ; i++){
	                	// One shared listener body maps the tapped view's id to its slot index, so
	                	// slot views and indexes must stay in step with ad_layout.
	                	adImg[i].setOnClickListener(new OnClickListener(){
							@Override
	                        public void onClick(View v) {
								switch(v.getId()){
								case R.id.ad1_img:
									redirect(0);
									break;
								case R.id.ad2_img:
									redirect(1);
									break;
								case R.id.ad3_img:
									redirect(2);
									break;
								case R.id.ad4_img:
									redirect(3);
									break;
								default:
									break;
								}
							}
	                    });
	                }
				}else if(section.equals("MallSectionForBannerAdvertisement")){
					bottomAdvertiseImageView = (ImageView)layoutInflater.inflate(R.layout.home_header_imageview, null);
					LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(getActivity(), 110));
					params.setMargins(ten_dp, DisplayUtil.dip2px(getActivity(), 10), ten_dp, DisplayUtil.dip2px(getActivity(), 8));
					headerLinearLayout.addView(bottomAdvertiseImageView , params);
					bottomAdvertiseImageView.setOnClickListener(clickListener_ad4Img);
				}else if(section.equals("MallSectionForGoods")){
					
				}
			}
		}
		// The hot-goods divider is always the last header child, whatever the schema lists.
		hotLineView = layoutInflater.inflate(R.layout.layout, null);
		headerLinearLayout.addView(hotLineView);
		gride_list.addHeaderView(headerLinearLayout);
		
		// The adapter is bound to initList, which is empty until the hot-goods callback fills it.
		goodsAdapter = new HotGoodsListScrollAdapter(gride_list , initList,R.layout.first_item, 0);
		gride_list.setAdapter(goodsAdapter);
	}

	@Override
	public void findViews() {
		// initRefresh comes first; it and every lookup below need rootView from createRootView.
		initRefresh();
		positionLayout = ((LinearLayout)rootView.findViewById(R.id.position_layout));
		titleLayout = (LinearLayout)rootView.findViewById(R.id.title_layout);
		gride_list = (ObservGridViewWithHeaderAndFooter)rootView.findViewById(R.id.grid_header);
		progressWithoutBg = (CircleProgressBar)rootView.findViewById(R.id.progressWithoutBg);
		// Routes grid scrolling to onScrollChanged and the motion callbacks below.
		gride_list.setScrollViewCallbacks(this);
		subLayout = (LinearLayout)findViewById(R.id.sub);


		mAutoEdit = (TextView) rootView.findViewById(R.id.search_edit);
		mAutoEdit.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus opens search history. Clearing focus afterwards lets a later tap
				// gain focus again and fire this listener once more.
				if(hasFocus){
					Intent intent = new Intent();
					intent.setClass(getActivity() , SearchHistoryActivity.class);
					intent.setFlags(67108864);
					startActivity(intent);
					mAutoEdit.clearFocus();
				}
			}
		});
		rootView.findViewById(R.id.search_layout).setOnClickListener(new OnClickListener() {
			@Override 
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(getActivity() , SearchHistoryActivity.class);
				intent.setFlags(67108864);
				startActivity(intent);
			}
		});

	}
	
	/**
	 * Fades the title in as the grid scrolls. Alpha is scrollY / 150, passed with bounds 0 and
	 * 0.8, so an offset of 60 gives 0.4.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
		this.scrollY = scrollY;
		// Near the top, the alpha is full but the colour's leading 00 alpha byte makes the
		// background see-through.
		if(scrollY < 3){
			ViewHelper.setAlpha(titleLayout, 1f);
			titleLayout.setBackgroundColor(Color.parseColor("#00E8566A"));
		}else{
			titleLayout.setVisibility(View.VISIBLE);
			ViewHelper.setAlpha(titleLayout,
					ScrollUtils.getFloat((float) scrollY / 150, 0, 0.8f));
			titleLayout.setBackgroundColor(Color.parseColor("#E8566A"));
		}
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// After an upward gesture, the title is hidden only when the grid rests exactly at offset
		// 0; a downward gesture always shows it.
		if (scrollState == ScrollState.UP) {
			if (scrollY == 0) {
				titleLayout.setVisibility(View.GONE);
			} else {
				titleLayout.setVisibility(View.VISIBLE);
			}
		} else if (scrollState == ScrollState.DOWN) {
			titleLayout.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Registers this fragment for both pull-down and pull-up refresh callbacks.
	 */
	public void initRefresh() {
		mPullToRefreshView = (IndexRefreshView)rootView.findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
	}

	@Override
	public void setListeners() {
		positionLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});
		subLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

			}
		});

		
        // The clicked position indexes goodsList directly, relying on initList being its in-order
        // prefix.
        gride_list.setOnItemClickListener(new OnItemClickListener(){
        	@Override
        	public void onItemClick(AdapterView<?> parent, View view, int position,
        			long id) {
    			Intent intent = new Intent();
    			intent.setClass(getActivity(), GoodsDetailMainActivity.class);
    			intent.putExtra("goodsId",goodsList.get(position).getGoodsId());
    			startActivity(intent);
    			// Runs right after startActivity so the detail screen opens with the left-push
    			// animation.
    			getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
        	}	
        });
	}
	
	/**
	 * Maps a mix-ad slot index to its mixList entry.
	 */
	private void redirect(int num){
		goActivity(mixList , num);
	}
	
    private static final int MESSAGE_INIT_DATA_SUCCESS = 1;
    
	/**
	 * Built with no looper argument, so it posts to the looper of the thread that creates the
	 * fragment; the schema callback reaches the views through it.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_INIT_DATA_SUCCESS:
				// The progress bar is hidden before the header is built, and the header before
				// showData, which needs goodsAdapter.
				progressWithoutBg.setVisibility(View.GONE);
				initGridTitle();
				showData();
				break;
			}
		};
	};

	@Override
	public void initDatas() {
		getSchemaString();
	}

	/**
	 * Also called by pull-down refresh. It clears and redraws the grid first, so old items
	 * disappear while the requests are pending.
	 */
	public void showData(){//获取商品列表,获取广告
		initList.clear();
		goodsAdapter.notifyDataSetChanged();
		getCategoryList();
		getHeaderAdsList();
		getMixAdsList();
		getBannerAdsList();
		// A new model and listener are created on every call.
		goodsWebModel = new GoodsWebModel(context);
		getHotGoodsLisenter =new CustomListener<ArrayList<Goods>>() {
			@Override
			public void onSuccess(ArrayList<Goods> msg) {
				super.onSuccess(msg);
				// Example: 25 goods arrive, all are kept in goodsList, and indexes 0 to 9 are
				// copied into initList.
				goodsList.clear();
				goodsList.addAll(msg);
				if(goodsList != null)
					for(int i = 0 ; i < pageSize && i < goodsList.size() ; i++)
						initList.add(goodsList.get(i));
				goodsAdapter.notifyDataSetChanged();
			}
		};
		goodsWebModel.getHotGoods(getHotGoodsLisenter);
	}
	
	private void getCategoryList(){//获取分类列表
		ApiClient.getInstance().request(getActivity(), false, RequestType.GET, "category/home", null,
				new InvokeListener<List<CategoryHome>>() {
			@Override
			public void onComplete(List<CategoryHome> result) {
				// A null or empty result keeps the previous categoryList and leaves the grid
				// unbound.
				if (result != null && !result.isEmpty()) {
					categoryList = new ArrayList<CategoryHome>();
					categoryList.addAll(result);
					// gridview is null when the schema has no category section, so the data is
					// kept but not shown.
					if (gridview != null)
						gridview.setAdapter(new GoodsTypeAdapter(getActivity() , categoryList));
				}
			}
		});
	}
	
	private void getHeaderAdsList(){//获取头部广告
		ApiClient.getInstance().request(getActivity(), false, RequestType.GET, "ad/header", null,
				new InvokeListener<List<AdBean>>() {
			@Override
			public void onComplete(List<AdBean> result) {
				// A null or empty result leaves headerList and the carousel as they were.
				if (result != null && !result.isEmpty()) {
					headerList = new ArrayList<AdBean>();
					headerList.addAll(result);
					initHeaderAdsData();
				}
			}
		});
	}
	
	private ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewListener() {

		@Override
		public void onImageClick(int position, View imageView) {
			goActivity(headerList , position);
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			if (StringUtil.isNotBlank(imageURL)) {
				Uri uri= Uri.parse(imageURL);
				imageView.setImageURI(uri);
			}else{
				imageView.setImageResource(R.drawable.pic_bg);
			}
		}

	};
	
	/**
	 * Reads headerList, so it only runs from the header callback once that list is set.
	 */
	public void initHeaderAdsData(){
		mImageUrl = new ArrayList<String>();
		for(int i = 0 ; i < headerList.size() ; i++){
			mImageUrl.add(ImageUrlUtils.getInGridImageUrl(headerList.get(i).getImageURL(), ImageType.BANNER));
		}
		// 设置图片循环轮播
		if (mAdView != null)
			mAdView.setImageResources(mImageUrl, mAdCycleViewListener);
	}
	
	private void getMixAdsList(){//获取组合广告
		ApiClient.getInstance().request(getActivity(), false, RequestType.GET, "ad/mix", null,
				new InvokeListener<List<AdBean>>() {
			@Override
			public void onComplete(List<AdBean> result) {
				if (result != null && !result.isEmpty()) {
					mixList = new ArrayList<AdBean>();
					mixList.addAll(result);
					initMixAdsData();
				}
			}
		});
	}
	
	public void initMixAdsData(){
		Uri uri;
		// Stops at the shorter of mixList and the slots. For example, six ads fill all four slots,
		// while two ads fill slots 0 and 1 and leave slots 2 and 3 as they were.
		for(int i = 0 ; adImg != null && i < mixList.size() && i < adImg.length ; i++){
			if(StringUtil.isNotBlank(mixList.get(i).getImageURL())){
				uri = Uri.parse(ImageUrlUtils.getInGridImageUrl(mixList.get(i).getImageURL() , ImageType.NULL));
				adImg[i].setImageURI(uri); 
			}else{
				adImg[i].setImageResource(R.drawable.pic_bg);
			}
		}
	}
	
	private void getBannerAdsList(){//获取底部广告
		ApiClient.getInstance().request(getActivity(), false, RequestType.GET, "ad/banner", null,
				new InvokeListener<List<AdBean>>() {
			@Override
			public void onComplete(List<AdBean> result) {
				if (result != null && !result.isEmpty()) {
					// Cleared and refilled rather than replaced, keeping the same list object the
					// banner click listener reads.
					bannerList.clear();
					bannerList.addAll(result);
					initBannerAdsData();
				}
			}
		});
	}
	
	public void initBannerAdsData(){
		if(!bannerList.isEmpty() && bottomAdvertiseImageView != null){
			String url;
			// Each nonblank URL overwrites the image, so the last entry with a nonblank URL is the
			// one left on screen.
			for(int i = 0 ; i < bannerList.size() ; i++){
				url = bannerList.get(i).getImageURL();
				if(StringUtil.isNotBlank(url)){
					if(StringUtil.isNotBlank(url))
						bottomAdvertiseImageView.setImageURI(ImageUrlUtils.getUri(url, ImageType.NULL));
				}
			}
		}
	}
	
	public void getSchemaString(){
		ApiClient.getInstance().request(getActivity(), true, RequestType.GET, "mallHome", null,
				new InvokeListener<String>() {
			@Override
			public void onComplete(final String result) {
				try {
					// Expects a "meiQiReferrer" object holding a "sections" array whose items each
					// carry a "sectionName".
					JSONObject obj = new JSONObject(result).getJSONObject("meiQiReferrer");
		            JSONArray array = obj.getJSONArray("sections");
		            for (int i = 0; i < array.length(); i++) {
		            	JSONObject objItem = (JSONObject)array.get(i);
		            	// Example: sections A and B give "A,B,", and the substring below trims
		            	// this to "A,B".
		            	schema += objItem.getString("sectionName") + ",";
		            }
		            // With an empty sections array the schema is still empty here, so substring
		            // throws and the catch below sends the message.
		            schema = schema.substring(0, schema.length() - 1);
		            // The header is built on the handler rather than directly in this callback; a
		            // parse failure is printed, and the message is still sent then.
		            handler.sendEmptyMessage(MESSAGE_INIT_DATA_SUCCESS);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MESSAGE_INIT_DATA_SUCCESS);
				}
			}
		});
	}
	
	private void goActivity(List<AdBean> list , int position){
		if(list != null && position < list.size() ){
			// Type "2" opens goods detail, with objectId as the goods id. Any other type opens
			// search results, with objectId as the category id. A null list, or a position past its end, does nothing.
			if(list.get(position).getType().equals("2")){
				// The Goods object only carries the ad's objectId into the "goodsId" extra.
				Goods goodsDetail = new Goods();
				goodsDetail.setGoodsId(list.get(position).getObjectId());
				Intent intent = new Intent();
				intent.setClass(getActivity(), GoodsDetailMainActivity.class);
				intent.putExtra("goodsId", goodsDetail.getGoodsId());
				startActivity(intent);
			}else{
				Intent intent = new Intent();
				intent.setClass(getActivity(), GoodsSearchResultActivity.class);
				Bundle categoryBundle = new Bundle();
				categoryBundle.putString("catId", list.get(position).getObjectId());
				categoryBundle.putString("type", "0");
				categoryBundle.putString("sort", "0");
				intent.putExtras(categoryBundle);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onHeaderRefresh(IndexRefreshView view) {
		// After a one-second delay, sets the header label, reloads through showData and ends the
		// refresh. The requests are asynchronous, so the spinner closes before new data arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:"
						+ "01-23 12:01");
				showData();
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onFooterRefresh(IndexRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Equal sizes mean every received good is already shown, so only a toast appears.
				if(initList.size()==goodsList.size()){
					Toast.makeText(getActivity(), "没有更多数据！", Toast.LENGTH_LONG).show();
				}else{
					loadMoreDate();
					goodsAdapter.notifyDataSetChanged();
				}
				// Called on both paths so the footer spinner always stops.
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}
	
	private void loadMoreDate(){
		// The adapter count serves as the next index in goodsList.
		int counts = goodsAdapter.getCount();
		// With 25 goods and 10 shown, indexes 10 to 19 are added. With 20 shown, 30 is not below
		// 25, so the else branch adds 20 to 24. With exactly 20 goods and 10 shown, the else
		// branch adds 10 to 19.
		if(pageSize + counts < goodsList.size()){
			for(int i = counts ; i < pageSize + counts;i++){
				initList.add(goodsList.get(i));
			}
		}else{
			for(int i = counts ; i < goodsList.size();i++){
				initList.add(goodsList.get(i));
			}
			// The toast here shows only if initList has grown past goodsList.
			if(initList.size() > goodsList.size()){
				Toast.makeText(getActivity(), "没有更多数据！", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// mAdView is null until the header is built, and stays null without a header images
		// section.
		if(mAdView!=null){
			mAdView.startImageCycle();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mAdView!=null){
			// Pairs with startImageCycle in onResume; called only when the carousel exists.
			mAdView.pushImageCycle();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Makes the same call as onPause, so the carousel's cycle is also ended when the fragment
		// is destroyed.
		if(mAdView!=null){
			mAdView.pushImageCycle();
		}
	}
}
