/*
 * Shows a store from the "shop_detail" StoreAddress extra on an AMap 2D map, with a marker and
 * info window, and also offers dialing, SMS and a route handoff to a navigation app. onCreate
 * creates the map view with the saved state, then init parses the coordinates, fills the labels
 * and sets up the map once. The activity acts as the map's LocationSource: activate starts
 * location updates, each fix is kept in aMapLocation, and nav needs that fix to build a route.
 * Pausing deactivates location, and the map view is given each lifecycle step.
 */
package com.org.meiqireferrer.activity.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.org.meiqireferrer.R;
import com.org.meiqireferrer.bean.StoreAddress;
import com.org.meiqireferrer.dialog.SendSMSDialog;
import com.org.meiqireferrer.utils.PublicUtil;
import com.zenvetia.commons.Callback;
import com.zenvetia.framework.util.StringUtil;
import com.zenvetia.widget.Window;

public class LocationSourceActivity extends Activity implements LocationSource, AMap.OnMapLoadedListener, AMapLocationListener,AMap.OnMarkerClickListener,AMap.OnInfoWindowClickListener,AMap.InfoWindowAdapter,AMap.OnMapClickListener{
	
	// 声明地图对象
	private AMap aMap;
	// 声明mapview对象
	private MapView mapView;
	/**
	 * Set by the map in activate and cleared in deactivate. Fixes are accepted only while it is
	 * set.
	 */
	private OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Latest own-position fix. It stays null until the first callback, and nav does nothing before
	 * then.
	 */
	private AMapLocation aMapLocation;
	private StoreAddress storeAddress;
	/**
	 * Store position parsed in init, used for the marker and the first camera move.
	 */
	public LatLng AdressLatLng;
	private TextView detail;
	private TextView shopName;
	
	/**
	 * Whether com.autonavi.minimap is installed, checked once in onCreate and read by nav.
	 */
	private boolean gaodeMap;
	
	/**
	 * Whether com.baidu.BaiduMap is installed. nav uses it only when the first app is missing.
	 */
	private boolean baiduMaP;
	
	/**
	 * Prefers the tel field and falls back to phone. Only showCallDialog reads it.
	 */
	private String shopPhone;
	
	/**
	 * The last view built by getInfoWindow. Map clicks hide it and marker clicks show it again.
	 */
	private View infoWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.locationsource_activity);
		// The views must exist before init, because init writes the store name and address into
		// them.
		initviews(savedInstanceState);
		init();
		
		gaodeMap = PackageUtil.isAvilible(this,"com.autonavi.minimap");
		
		baiduMaP = PackageUtil.isAvilible(this,"com.baidu.BaiduMap");
		
	}


	private void init() {
		storeAddress = (StoreAddress) getIntent()
				.getSerializableExtra("shop_detail");
		if(storeAddress==null)
		{
			// finish() only schedules closing, so onCreate still goes on to the package checks.
			finish();
		}else {
		
			// Coordinates come as strings. A null or non-numeric value such as "abc" throws here,
			// and the screen closes before any map setup.
			try {
				String dlat = storeAddress.getLat();
				String dlon = storeAddress.getLng();
				double lat = Double.parseDouble(dlat);
				double lon = Double.parseDouble(dlon);

				AdressLatLng = new LatLng(lat, lon);
			}
			catch (Exception e) {
				
				e.printStackTrace();
				
				finish();
			
				return;
			}
			
			if (StringUtil.isNotBlank(storeAddress.getTel())) {
				
				shopPhone = storeAddress.getTel();
			} else {
				shopPhone = storeAddress.getPhone();
			}
			
			
			// Blank names and addresses are shown as empty text.
			shopName.setText(StringUtil.isBank(storeAddress.getStoreName())?"":storeAddress.getStoreName());
			
			detail.setText(StringUtil.isBank(storeAddress.getAddressDetail())?"":storeAddress.getAddressDetail());
			
			// The null guard makes map setup run only once.
			if (aMap == null) {
				aMap = mapView.getMap();
				setUpMap();
			}
		}
	}


	private void initviews(Bundle savedInstanceState) {

		mapView = (MapView) findViewById(R.id.map);
		// MapView needs onCreate with the saved state before getMap in init.
		mapView.onCreate(savedInstanceState);

		shopName = (TextView) findViewById(R.id.shop_name);
	

		detail = (TextView) findViewById(R.id.shop_address);

	}

	public void call(View v) {
		callPhone(storeAddress.getPhone(), storeAddress.getTel());
	}
	
	private void callPhone(String phone, String tel) {
		// With no number it shows a toast, with two it offers a list and dials the chosen one, and
		// with one it dials that. ACTION_DIAL only opens the dialer with the number filled in.
		if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(tel))
			PublicUtil.ShowToast("没有联系方式");
		else if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(tel))
			Window.showDlgList(this, "请选择电话号码", new String[] { phone, tel },
					new Callback<String>() {
						@Override
						public void onSuccess(String param) {
							Uri uri = Uri.parse("tel:" + param);
							Intent intent = new Intent(Intent.ACTION_DIAL, uri);
							
							startActivity(intent);
						}
					});
		else {
			Uri uri = Uri.parse("tel:"
					+ (TextUtils.isEmpty(phone) ? tel : phone));
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		}
	}

	public void back(View v) {
		finish();
	}

	public void nav(View v) {

		if (aMapLocation != null) {

			Double slat = aMapLocation.getLatitude();

			Double slon = aMapLocation.getLongitude();

			String dlat = storeAddress.getLat();

			String dlon = storeAddress.getLng();

			String city = aMapLocation.getCity();

			String desc = "";
			// The description comes from the fix's extras and names the start point in the second
			// app's route.
			Bundle locBundle = aMapLocation.getExtras();
			if (locBundle != null) {
				desc = locBundle.getString("desc");
			}
			
			String uri;
			
			
	try {
		
			// The first app wins when installed: the route goes from the current fix to the store,
			// and the method returns.
			if(gaodeMap)
			{

				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("androidamap://route?sourceApplication=meiqi&slat="+slat+"&slon="+slon+"&sname="+Uri.encode(storeAddress.getStoreName())+"&dlat="+dlat+"&dlon="+dlon+"&dname=def&dev=0&m=2&t=2"));
				intent.setPackage("com.autonavi.minimap");
				startActivity(intent);
				return;
			}
			
			
			
			 // With neither app installed, it shows a toast and stops.
			 if(!baiduMaP)
			{
				PublicUtil.ShowToast("请安装高德地图或者百度地图");
				return;
			}
			
			
			 // Builds an intent-scheme URI for the second app, using the fix as origin, the store
			 // as destination, and the fix's city as region.
			 uri = "intent://map/direction?origin=latlng:"+slat+","+slon+"|name:"+Uri.encode(desc)+"&destination=latlng:"+dlat+","+dlon+"|name:"+Uri.encode(storeAddress.getStoreName())+"&mode=driving&region="+Uri.encode(city)+"&src=yourCompanyName|yourAppName#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";   
	}catch (Exception e) {
		
				e.printStackTrace();
				// Any failure while building the route closes the whole screen.
				finish();
		
		return;
	}
	
	try {
		 // Parses the intent URI into an Intent. Any failure here or in starting it is caught and
		 // dropped, so the screen stays open.
		 Intent intent2 = Intent.getIntent(uri); 

		   startActivity(intent2); 
	} catch (Exception e) {
	}
		
		}
	}
	


	
	private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
			// Moves the camera at once, without animation.
			aMap.moveCamera(update);
		
	}
	
	private void setUpMap() {
		aMap.setOnMapClickListener(this);
		aMap.setOnInfoWindowClickListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapLoadedListener(this);
		aMap.setInfoWindowAdapter(this);

		MyLocationStyle myLocationStyle = new MyLocationStyle();

		myLocationStyle.myLocationIcon(BitmapDescriptorFactory
				.fromResource(R.drawable.location_marker));// 设置小蓝点的图标

		myLocationStyle.strokeColor(android.graphics.Color.RED);// 设置圆形的边框颜色
		
		// Alpha 100 of 255 gives a semi-transparent blue accuracy circle.
		myLocationStyle.radiusFillColor(Color.argb(
				100, 0, 0, 180));// 设置圆形的填充颜色

		myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
		
		aMap.setMyLocationStyle(myLocationStyle);

		// The source is registered before the location layer is enabled, and enabling the layer
		// lets the map call activate.
		aMap.setLocationSource(this);// 设置定位监听

		aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
		
		aMap.setMyLocationEnabled(true);// 显示定位层并可触发定位

		addMarkersToMap();
	}
	

	@Override
	public void onMapClick(LatLng arg0) {
		if(infoWindow.getVisibility()==View.VISIBLE)
		{
		infoWindow.setVisibility(View.GONE);
		}
	}
	
    @Override  
    public View getInfoWindow(Marker marker) {  
    	// A new view is inflated on each call, and the field keeps the newest one so clicks can
    	// toggle it.
    	infoWindow = getLayoutInflater().inflate(R.layout.custom_info_contents, null);  
        render(marker, infoWindow);
        return infoWindow;  
}  
  
            // 获取信息标题、内容，设置布局  
  
    @Override  
    public View getInfoContents(Marker marker) {  
            View infoContent = getLayoutInflater().inflate(R.layout.custom_info_contents, null);  
            render(marker, infoContent);  
            return infoContent;  
    }  
  
    public void render(Marker marker, View view) {  
            String title = marker.getTitle();  
            TextView titleUi = ((TextView) view.findViewById(R.id.title));  
            // A marker without a title shows empty text.
            if (title != null) {  
                    titleUi.setText(title);  
            } else {  
                    titleUi.setText("");  
            }  
  
    }  

	@Override
	public void onMapLoaded() {

		// Centers on the store at zoom 11 once the map finishes loading.
		changeCamera(
				CameraUpdateFactory.newCameraPosition(new CameraPosition(
						AdressLatLng, 11, 0, 30)), null);

	}

	// 往地图中增加marker并显示信息窗口
	private void addMarkersToMap() {
		
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(AdressLatLng);
		markerOption.title(storeAddress.getStoreName());
		markerOption.draggable(false);// 设置Marker不可拖动
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.drawable.mark));
		Marker marker =	aMap.addMarker(markerOption);
		// Opening the info window right away shows the store name as soon as the map appears.
		marker.showInfoWindow();
	}
	
	   @Override  
	    public boolean onMarkerClick(Marker marker) {  
		   
	    infoWindow.setVisibility(View.VISIBLE);
	     // Returning false leaves the map's default marker-click handling in place after the
	     // window is shown again.
	     return false;  
	    }  
	
	@Override
	public void onInfoWindowClick(Marker arg0) {
		
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes that arrive after deactivate are ignored, because mListener is null by then.
		if (mListener != null && aLocation != null) {
			aMapLocation = aLocation;
			mListener.onLocationChanged(aLocation);// 显示系统小蓝点
		}
	}

	/**
	 * 激活定位
	 */
	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The manager is created only when none exists, so repeated activate calls don't start a
		// second stream of updates.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			mAMapLocationManager.requestLocationData(
					"lbs", 6000, 10, this);
		}

	}

	/**
	 * 停止定位
	 */
	@Override
	public void deactivate() {
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			// Removes this listener first, then destroys and clears the manager, so a later
			// activate builds a fresh one.
			mAMapLocationManager.destroy();
		}
		mAMapLocationManager = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();

		// Location updates stop whenever the screen leaves the foreground.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();

	}

	public void address_sms(View v) {
		
		SendSMSDialog dialog = new SendSMSDialog(this, storeAddress, R.style.Dialog);
		dialog.show();
		
	}
	
	private void showCallDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// The custom layout is set after show(), so it replaces the content the dialog puts in
		// place when shown.
		dlg.show();
		android.view.Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_call);
		TextView tv_title = (TextView) window.findViewById(R.id.textNumber);
		tv_title.setText(shopPhone == null ? "" : shopPhone);

		TextView tv_paizhao = (TextView) window.findViewById(R.id.textCancel);
		tv_paizhao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		TextView tv_xiangce = (TextView) window.findViewById(R.id.textCall);
		tv_xiangce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dlg.cancel();

				// ACTION_CALL places the call straight away with shopPhone.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel://" + shopPhone));

				startActivity(intent);
			}
		});
	}
}
