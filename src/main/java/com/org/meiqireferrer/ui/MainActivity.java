/*
 * Hosts the four main tabs, each running its own activity. It also manages a right-side drawer
 * menu shared through static fields, and handles exit by pressing back twice. onCreate starts the
 * city, cart and global-resource requests, builds the tabs from the parallel titles/pics/activitys
 * arrays, and registers for "changeTab" notifications. update switches tabs until onDestroy
 * unregisters. The static instance is set at the end of onCreate, so getInstance returns null
 * before then.
 */
package com.org.meiqireferrer.ui;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.org.meiqireferrer.R;
import com.org.meiqireferrer.TabFoundNewActivity;
import com.org.meiqireferrer.TabGoodsNewActivity;
import com.org.meiqireferrer.activity.TabHomeActivity;
import com.org.meiqireferrer.activity.personnal.TabPersonalActivity;
import com.org.meiqireferrer.bean.GlobalResource;
import com.org.meiqireferrer.listener.CustomListener;
import com.org.meiqireferrer.utils.PublicUtil;
import com.org.meiqireferrer.view.MyTabHost;
import com.org.meiqireferrer.view.MyViewPager;
import com.org.meiqireferrer.webmodel.GlobalWebModel;
import com.org.meiqireferrer.webmodel.GoodsWebModel;
import com.umeng.update.UmengUpdateAgent;
import com.zenvetia.framework.observer.IObserver;
import com.zenvetia.framework.observer.ObserverCenter;

/**
 * 主页面
 */
public class MainActivity extends TabActivity implements IObserver {

	private MyTabHost tabHost;
	/**
	 * Index-aligned with titles and pics: entry i of each array builds tab i.
	 */
	private Class[] activitys = { TabHomeActivity.class,
			TabFoundNewActivity.class, TabGoodsNewActivity.class,
			TabPersonalActivity.class };
	private static final String[] titles = { "首页", "发现", "商品", "我的", };
	private int[] pics = { R.drawable.tab_home_btn, R.drawable.tab_more_btn,
			R.drawable.tab_square_btn, R.drawable.tab_selfinfo_btn, };
	private int w, wx;
	public static DrawerLayout drawerMenu;
	public static View layoutMenuContainer;
	public static MyViewPager viewPager;
	private static MainActivity instance;
	private static boolean isExit = false;
	static DrawerLayout.LayoutParams params;

	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UmengUpdateAgent.update(this);
		setContentView(R.layout.activity_main);
		// Matched by removeObserver in onDestroy; while registered, update() receives every
		// "changeTab" notification.
		ObserverCenter.addObserver(this, "changeTab");

		GlobalWebModel webModel = new GlobalWebModel(this);
		webModel.getCity(new CustomListener<String>() {

		});

		GoodsWebModel goodsWebModel = new GoodsWebModel(this);
		goodsWebModel.getCartGoods(null);

		// 获取缓存配置
		getCacheData();

		// The division runs first: 1080 px gives 1080 / 5 = 216, then 216 * 4 = 864 px of drawer
		// width.
		params = new DrawerLayout.LayoutParams(PublicUtil.getDeviceWidth() / 5
				* 4, DrawerLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.RIGHT;

		drawerMenu = (DrawerLayout) findViewById(R.id.drawer_menu);
		// 右侧内容区
		layoutMenuContainer = View.inflate(this, R.layout.layout_right_menucontainer,null);
		viewPager = (MyViewPager) layoutMenuContainer
				.findViewById(R.id.view_pager);

		drawerMenu.setDrawerListener(new DrawerLayout.SimpleDrawerListener() {

			@Override
			public void onDrawerOpened(View arg0) {
				super.onDrawerOpened(arg0);
			}

			@Override
			public void onDrawerClosed(View arg0) {
				super.onDrawerClosed(arg0);
				// Removal is posted 10 ms after the close event instead of running inside the
				// drawer callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						drawerMenu.removeViewInLayout(layoutMenuContainer);
					}
				}, 10);
			}
		});

		try {
			tabHost = (MyTabHost) this.getTabHost();
			for (int i = 0; i < titles.length; i++) {
				View tab = LayoutInflater.from(this).inflate(R.layout.main_tab,
						null);
				ImageView imageView = (ImageView) tab.findViewById(R.id.img);
				imageView.setImageResource(pics[i]);
				TextView textView = (TextView) tab.findViewById(R.id.text);
				textView.setText(titles[i]);
				Intent intent = new Intent(this, activitys[i]);
				// The tag passed to newTabSpec is the title itself, which is what onTabChanged
				// matches against.
				intent.putExtra("head_title", titles[i]);
				intent.putExtra("head_msg", true);
				tabHost.addTab(tabHost.newTabSpec(titles[i])
						.setIndicator(tab).setContent(intent));
			}
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			w = display.getWidth();
			// Width of one tab slot: 1080 / 4 = 270 px.
			wx = w / titles.length;
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				private int index = 0;

				@Override
				public void onTabChanged(String tabId) {
					// Maps the tag back to its array index; an unknown tag leaves it at 0.
					int curindex = 0;
					for (int i = 0; i < titles.length; i++) {
						if (tabId.equals(titles[i])) {
							curindex = i;
							break;
						}
					}
					index = curindex;
				}

			});
			// 拦截切换事件
			tabHost.setOnTabChangeListener(new MyTabHost.OnTabChangeListener() {
				@Override
				public boolean onChange(int index) {

					// Returns true for every index.
					return true;
				}
			});
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// Set even when tab setup throws, because the catch above absorbs any Throwable.
		instance = this;
	}

	private void getCacheData() {
		GlobalWebModel model = new GlobalWebModel(this);
		model.getGlobalResource(new CustomListener<GlobalResource>() {

			@Override
			public void onSuccess(GlobalResource msg) {
				super.onSuccess(msg);
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Ends the two-second window opened by exit(), so the next back press shows the toast
			// again.
			isExit = false;
		}

	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the first down event of a back press counts; key repeats and the up event pass
		// through to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			exit();
			// Returns without calling super, so the default back handling never runs.
			return false;
		}

		return super.dispatchKeyEvent(event);
	}

	/**
	 * 两秒内再按一次返回键退出程序
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			this.finish();
			// After finishing, the whole process is terminated, not only this activity.
			System.exit(0);
		}
	}

	public void switchTab(int index) {
		tabHost.setCurrentTab(index);
	}

	@Override
	protected void onDestroy() {
		ObserverCenter.removeObserver(this, "changeTab");
		super.onDestroy();
	}

	public static void openMenu() {
		// Attaches the container only when it has no parent; a second call while it is attached
		// skips this and just reopens.
		if (layoutMenuContainer.getParent() == null) {
			drawerMenu.addView(layoutMenuContainer, params);
		}

		// Opening waits 10 ms after the possible addView.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				drawerMenu.openDrawer(layoutMenuContainer);
			}
		}, 10);
	}

	/**
	 * 启动目标activity
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.window_push_enter,
				R.anim.window_push_exit);
	}

	/**
	 * 通过Class跳转界面
	 **/
	public void startActivityByClass(Class cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
	}

	// 切换tab
	@Override
	public void update(String name, Object object) {
		// The payload must be an Integer tab index; anything else throws ClassCastException.
		switchTab((Integer) object);
	}
}
