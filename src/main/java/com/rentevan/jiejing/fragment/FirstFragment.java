/*
 * Shows a paged, pull-to-refresh list of scenic spots for one city, with a header holding an
 * auto-scrolling strip of hot cities and four shortcut tiles. initView wires the views, then
 * either starts an AMap location request, whose callback derives the city name and calls setData,
 * or calls setData at once with the default city. setData builds the adapter and asks for page
 * one. Paging and query state (current, cityName, cityId, jingDianName) is shared by
 * getJingdianData and isHavaData. Each time the fragment is shown again, it refreshes membership
 * data, restarts scrolling and may reload page one.
 */
package com.rentevan.jiejing.fragment;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.navi.AmapPageType;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.rentevan.jiejing.R;
import com.rentevan.jiejing.activity.CeShiActivity;
import com.rentevan.jiejing.activity.JingDianActivity;
import com.rentevan.jiejing.activity.MainActivity;
import com.rentevan.jiejing.activity.ProviceActivity;
import com.rentevan.jiejing.activity.VRH5Activity;
import com.rentevan.jiejing.activity.VideoLoginActivity;
import com.rentevan.jiejing.adapter.MyFirstAdapter;
import com.rentevan.jiejing.adapter.SYRemenAdapter;
import com.rentevan.jiejing.base.ScreenTools;
import com.rentevan.jiejing.bean.HotCity;
import com.rentevan.jiejing.bean.VRBean;
import com.rentevan.jiejing.bean.VipBean;
import com.rentevan.jiejing.utils.commonutil.AppUtil;
import com.rentevan.jiejing.utils.commonutil.ExampleUtil;
import com.rentevan.jiejing.utils.commonutil.KeybordS;
import com.rentevan.jiejing.utils.commonutil.LogUtil;
import com.rentevan.jiejing.utils.commonutil.SharePManager;
import com.rentevan.jiejing.utils.commonutil.ToastHelper;
import com.rentevan.jiejing.utils.netutil.ErrorBean;
import com.rentevan.jiejing.utils.netutil.RetrofitManagers;
import com.rentevan.jiejing.utils.netutil.RxManager;
import com.rentevan.jiejing.utils.netutil.RxObserverListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener for the header tiles, the location row and the search controls.
 * It is also the AMap location listener, whose callback stops the client on its first call.
 */
public class FirstFragment extends Fragment implements View.OnClickListener,
		AMapLocationListener {
	/**
	 * Created lazily by getInstance and never cleared here, so every caller of getInstance gets
	 * the same fragment and its city, page and list state.
	 */
	public static FirstFragment instance;
	private Activity activity;
	private XRecyclerView mView;
	private View headView;
	private RecyclerView hotView;
	private LatLng latLng;
	private ImageView searchIv;
	private EditText searchEt;
	private Button searchBtn;
	/**
	 * AppOps results for fine location, taken once in initView; onDHangClick later reads them as
	 * they were then, without checking again.
	 */
	int checkResult;
	int checkResult2;
	private LinearLayout weiLay,cityLay,addressLay,jingLay,homeLay;
	private TextView tvProvince;
	private MyFirstAdapter wrapperAdapter;
	// 景点数据
	private List<VRBean> dataList;
	//热门地址数据
	private List<HotCity> hotData;
	private LinearLayoutManager layoutManager;
	/**
	 * 1-based page number sent by getJingdianData. onLoadMore raises it before the request and a
	 * failed load-more lowers it again; a refresh, a new city or a non-empty isHavaData answer
	 * resets it to 1.
	 */
	private int current = 1;
	private LocationManager lm;
	/**
	 * 1 when GPS is on and permission is not ignored, so init runs; 0 otherwise. Passed to
	 * MyFirstAdapter as its type.
	 */
	private int showJuLi;

	private Handler mHandler = new Handler();
	/**
	 * Scrolls the hot-city strip 3 px and reposts itself every 10 ms, so it runs until onPause or
	 * hiding removes it. Each postDelayed call starts another chain, and removeCallbacks clears
	 * all pending posts of this runnable.
	 */
	Runnable scrollRunnable = new Runnable() {
		// At 3 px per 10 ms the strip aims for about 300 px per second; each post waits at least
		// 10 ms, so the real rate can be lower.
		public void run() {
			hotView.scrollBy(3, 0);
			mHandler.postDelayed(scrollRunnable, 10);
		}
	};

	public static FirstFragment getInstance() {
		if (instance == null) {
			instance = new FirstFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.afragment_first, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView looks views up through the activity rather than the fragment's own view, so it
		// runs only once the activity exists and the layout is attached.
		activity = getActivity();
		if (activity != null) {
			initView();
		}
	}
	/**
	 * 判断GPS是否打开
	 **/
	private boolean isGpsAble(LocationManager lm) {
		return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	/**
	 * Listeners and the text watcher are set before location decides between init and setData. The
	 * strip's layout manager is set before getHotData, so it is in place when the adapter arrives.
	 */
	private void initView() {
		lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		searchIv = (ImageView) activity.findViewById(R.id.search_iv);
		searchEt = (EditText) activity.findViewById(R.id.search_jingdian_et);
		searchBtn = (Button) activity.findViewById(R.id.search_jingd_btn);
		weiLay = (LinearLayout) activity.findViewById(R.id.weizhi_lay);
		tvProvince = (TextView) activity
				.findViewById(R.id.shouye_weizhi_tv);
		mView = (XRecyclerView) activity.findViewById(R.id.one_cityf_list);
		// Inflated without a parent and later added to the list as its header by setAdapter, so
		// the strip and tiles are found on headView rather than on the activity.
		headView = LayoutInflater.from(activity).inflate(
				R.layout.lay_headview, null);
		hotView = headView.findViewById(R.id.remendi_view);
		cityLay = headView.findViewById(R.id.scan_city_lay);
		addressLay = headView.findViewById(R.id.scan_address_lay);
		jingLay = headView.findViewById(R.id.scan_jing_lay);
		homeLay = headView.findViewById(R.id.scan_home_lay);
		
		cityLay.setOnClickListener(this);
		addressLay.setOnClickListener(this);
		jingLay.setOnClickListener(this);
		homeLay.setOnClickListener(this);
		
		weiLay.setOnClickListener(this);
		searchIv.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		setEditListener();
		//判断定位权限
		checkResult = AppUtil.checkOp(activity,AppOpsManager.OPSTR_FINE_LOCATION);
		checkResult2 = AppUtil.checkOp(activity,AppOpsManager.OPSTR_FINE_LOCATION);
		//判断定位打开或关闭
		if (isGpsAble(lm)) {
			//有权限请求最新定位数据
			if(AppOpsManager.MODE_IGNORED != checkResult && AppOpsManager.MODE_IGNORED != checkResult2) {
				//精准定位
				showJuLi = 1;
				init();
			}else {
				showJuLi = 0;
				setData();
			}
		}else {
			//不精准定位
			showJuLi = 0;
			setData();
		}
		setGLayoutManager();
		getHotData();
	}

	private void setData() {
    	// An empty cityName (no fix, or a fix with no usable province) falls back to the fixed
    	// default city, which is also cached as the user city.
    	if (ExampleUtil.isEmpty(cityName)) {
    		cityName = "北京";
    		SharePManager.setCache_UserCity("北京");
    	}
		tvProvince.setText(cityName);
		// A fresh list on each call, handed to a new adapter by setAdapter. The listeners and both
		// request methods therefore reach it through the field, never through a saved reference.
		dataList = new ArrayList<VRBean>();
		// The adapter and header view are set before the first page, so a search, refresh or new
		// city works even when that page is empty or fails; wrapperAdapter is null only until here.
		setAdapter(showJuLi);
		// Type 0 is the first page: on success it only notifies the adapter, because no refresh or
		// load-more indicator is open.
		getJingdianData(0);
		LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		mView.setLayoutManager(layoutManager);
		mView.setRefreshProgressStyle(22);
		mView.setLoadingMoreProgressStyle(7);
		mView.setArrowImageView(R.mipmap.iconfont_downgrey);
		mView.setLoadingListener(new XRecyclerView.LoadingListener() {
					
			@Override
			public void onRefresh() {
				// The list is cleared before the request so the new page one replaces the old rows
				// instead of following them; the list stays empty until the answer arrives.
				dataList.clear();
				current = 1;
				wrapperAdapter.notifyDataSetChanged();
				getJingdianData(1);
			}
					
			@Override
			public void onLoadMore() {
				// The page advances first, e.g. from 2 to 3, so the request sends page=3; onError
				// steps it back if that page fails.
				current++;
				getJingdianData(2);
			}
		});
	}

	/**
	 * type is showJuLi. latLng is the location fix, or null when location was skipped, so the
	 * adapter must cope with a missing origin.
	 */
	private void setAdapter(int type) {
		wrapperAdapter = new MyFirstAdapter(activity, dataList, latLng,type);
		mView.setAdapter(wrapperAdapter);
		mView.addHeaderView(headView);
		wrapperAdapter.setOnItemClick(new MyFirstAdapter.OnItemClick() {
			@Override
			public void onSaveClick(int position) {
				// Without a cached user id, a save click opens the login screen instead of sending
				// the request.
				if (ExampleUtil.isEmpty(SharePManager.getCachedUserid())) {
					Intent intent = new Intent(activity,
							VideoLoginActivity.class);
					startActivity(intent);
				}else {
					saveJingd(position);
				}
			}

			@Override
			public void onDHangClick(int position) {
				// The destination is read from the clicked row. Navigation starts only if GPS is
				// on now and the AppOps results taken at startup were not MODE_IGNORED; otherwise
				// a toast explains which one is missing.
				String name = dataList.get(position).getJingdian_name();
				LatLng latLng = new LatLng(dataList.get(position).getLatitude(),dataList.get(position).getLongitude());
				if (isGpsAble(lm)) {
					if(AppOpsManager.MODE_IGNORED != checkResult && AppOpsManager.MODE_IGNORED != checkResult2) {
						setDhang(name,latLng);
					}else {
						ToastHelper.showCenterToast("未开启定位权限，无法使用该功能");
					}
				}else {
					ToastHelper.showCenterToast("未开启定位服务，无法使用该功能");
				}
			}

			@Override
			public void onItemClick(int position) {
				toVr(dataList.get(position).getJingdian_url(),
						dataList.get(position).getJingdian_name());
			}
		});

	}
	/**
	 * Opens the route-planning page in driving mode, from the current fix to latLng2. When there
	 * is no fix, a fixed fallback name and fixed coordinates are written into address and latLng,
	 * so later calls reuse them.
	 */
	private void setDhang(String name, LatLng latLng2) {
		if (ExampleUtil.isEmpty(address)) {
			address = "北京市天安门";
		}
		if (latLng == null) {
			latLng = new LatLng(39.913939,116.404125);
		}
		AmapNaviParams params = new AmapNaviParams(new Poi(address, latLng, ""), null,
				new Poi(name, latLng2, ""), AmapNaviType.DRIVER, AmapPageType.ROUTE);
		/**设置是否用AutoChangeManager做比例尺切换*/
		params.setScaleAutoChangeEnable(activity, true);
		//开启系统语音播报
		params.setUseInnerVoice(true);
		AmapNaviPage.getInstance().showRouteActivity(activity, params, null);
	}

	/**
	 * Fetched once from initView. A null body leaves the strip empty, and onStatus ignores every
	 * status, so a failed fetch also leaves it empty; nothing here retries.
	 */
	private void getHotData() {
		Map<String, String> map = new HashMap<>();
		map.put("versions", activity.getResources().getString(R.string.update_version));
		map.put("qudao", activity.getResources().getString(R.string.youmeng_channel));
		RxManager rxManager = new RxManager();
		RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
		// Sets the base URL on the shared RetrofitManagers instance before building the request;
		// every request method in this fragment does the same.
		retrofitManagers.setHEADER_URL("https://service.example/jingdian_ty/");
		rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers
				.getRequestService().getHotCity(map),
				new RxObserverListener<List<HotCity>>() {
					@Override
					public void onSuccess(List<HotCity> result) {
						if (result != null) {
							hotData = result;
							setHotData();
						}
					}

					@Override
					public void onStatus(ErrorBean errorBean) {

					}
				}));
	}


	/**
	 * Horizontal strip inside the vertical list's header. Nested scrolling and focus are turned
	 * off to keep the strip out of the outer list's scrolling and focus handling, and with no item
	 * animator the constant scrollBy calls run without animations.
	 */
	private void setGLayoutManager() {
		layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
		hotView.setLayoutManager(layoutManager);
		hotView.setItemAnimator(null);
		hotView.setNestedScrollingEnabled(false);
		hotView.setHasFixedSize(true);
		hotView.setFocusable(false);
	}

	/**
	 * Starts the first scroll chain right after the adapter is set. An item click opens
	 * JingDianActivity with that city's uuid and name.
	 */
	private void setHotData() {
		SYRemenAdapter adapter = new SYRemenAdapter(activity, hotData);
		hotView.setAdapter(adapter);
		mHandler.postDelayed(scrollRunnable, 10);

		adapter.setOnItemClick(new SYRemenAdapter.OnItemClick() {
			@Override
			public void onItemClick(int position) {
				Intent intent = new Intent(activity, JingDianActivity.class);
				intent.putExtra("uuid",hotData.get(position).getUuid());
				intent.putExtra("name",hotData.get(position).getCity_name());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes every pending scroll post, which ends all chains; setHotLay starts a new one
		// when the fragment is shown again.
		mHandler.removeCallbacks(scrollRunnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mlocationClient is null when init never ran, i.e. when GPS was off or permission was
		// ignored.
		if (mlocationClient != null) {
			mlocationClient.onDestroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onHiddenChanged is not called on resume, so it is called here by hand to run the same
		// reload, but only while the fragment is visible.
		if (isVisible()) {
			onHiddenChanged(false);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (hidden) {
			mHandler.removeCallbacks(scrollRunnable);
		}
		// wrapperAdapter stays null until setData has run, so nothing reloads while the first
		// location fix is still pending.
		if (!hidden && wrapperAdapter != null) {
			getIsVip();
			setHotLay();
			//判断收藏界面回来后需要刷新数据
			if ("1".equals(SharePManager.getCome_ShouCang())) {
				SharePManager.setCome_ShouCang("0");
				// Type 2 reloads page one silently: an empty answer shows no toast.
				isHavaData(2);
			}
		}
	}

	/**
	 * Called each time the fragment is shown. A null, empty or failed answer does not restart
	 * scrolling, so a chain stopped by onPause or hiding stays stopped.
	 */
	private void setHotLay() {
		Map<String,String> map = new HashMap<>();
		map.put("versions", activity.getResources().getString(R.string.update_version));
		map.put("qudao", activity.getResources().getString(R.string.youmeng_channel));
		//使用rxjava线性编程
		RxManager rxManager = new RxManager();
		RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
		retrofitManagers.setHEADER_URL("https://service.example/jingdian_ty/");
		rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getHotCity(map), new RxObserverListener<List<HotCity>>() {
			@Override
			public void onSuccess(List<HotCity> result) {
				// The hot-city list is fetched again only to restart auto-scrolling, as one chain;
				// the strip's data is not replaced.
				if (result != null && !result.isEmpty()) {
					mHandler.removeCallbacks(scrollRunnable);
					mHandler.postDelayed(scrollRunnable, 10);
				}
			}

			@Override
			public void onStatus(ErrorBean errorBean) {

			}
		}));
	}

	@Override
	public void onClick(View v) {
		// The search icon and the search button share one path, and so do the city and spot tiles.
		switch (v.getId()) {
		case R.id.weizhi_lay:
			toProvice();
			break;
		case R.id.search_iv:
		case R.id.search_jingd_btn:
			searchMethod();
			break;
			
		case R.id.scan_city_lay:
		case R.id.scan_jing_lay:
			MainActivity.is.setCurrent(1);
			break;
		case R.id.scan_address_lay:
			MainActivity.is.setCurrent(3);
			break;
		case R.id.scan_home_lay:
			toIntent(CeShiActivity.class);
			break;

		default:
			break;
		}
	}
	private void toIntent(Class classs) {
    	Intent intent = new Intent(activity,classs);
		startActivity(intent);
    }
	//去选择省份
    private void toProvice() {
    	Intent intent = new Intent(activity,ProviceActivity.class);
		// Request code 101 is matched in onActivityResult, which reads the result whenever data is
		// non-null, whatever the resultCode.
		startActivityForResult(intent, 101);
	}
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == 101) {
			if (data != null) {
				// A new city clears the search term, so its first page is not filtered by the
				// previous search.
				jingDianName = "";
				cityName = data.getStringExtra("name");
				cityId = data.getStringExtra("uuid");
				tvProvince.setText(cityName);
				current = 1;
				// Before setData (location pending) there is no list yet; setData loads it then.
				if (wrapperAdapter != null) {
					dataList.clear();
					wrapperAdapter.notifyDataSetChanged();
					mView.refresh();
				}
				// Clearing the box fires onTextChanged with length 0, which hides the search
				// button and empties jingDianName again.
				searchEt.setText("");
			}
    	}
    }
	private void toVr(String url, String title) {
		Intent intent = new Intent(activity, VRH5Activity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", title);
		startActivity(intent);
	}
	/**
	 * Query state read by getJingdianData and isHavaData. cityId stays empty until a province is
	 * picked, and jingDianName holds the search term.
	 */
	private String cityName = "";
	private String cityId = "";
	private String jingDianName = "";

	//根据城市获取所有景点
	private void getJingdianData(int type) {
		Map<String,String> map = new HashMap<>();
		map.put("id_user",SharePManager.getCachedUserid());
		map.put("page",String.valueOf(current));
		map.put("rows","20");
		map.put("id_city",cityId);
		map.put("name_city",cityName);
		map.put("jingdian_name",jingDianName);
		map.put("versions", activity.getResources().getString(R.string.update_version));
		map.put("qudao", activity.getResources().getString(R.string.youmeng_channel));
		//使用rxjava线性编程
		RxManager rxManager = new RxManager();
		RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
		retrofitManagers.setHEADER_URL("https://service.example/jingdian_ty/");
		rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getListJing(map), new RxObserverListener<List<VRBean>>() {
			@Override
			public void onSuccess(List<VRBean> result) {
				if (result != null && !result.isEmpty()) {
					dataList.addAll(result);
					if (type == 0) {
						wrapperAdapter.notifyDataSetChanged();
					}else if (type == 1) {
						mView.refreshComplete();
						wrapperAdapter.notifyDataSetChanged();
					}else if (type == 2) {
						wrapperAdapter.notifyDataSetChanged();
						mView.loadMoreComplete();
					}
				}else {
					mView.setNoMore(true);
				}
			}
			@Override
			public void onError(Throwable e) {
				super.onError(e);
				// A failed refresh or load-more closes its indicator; the failed page is asked for
				// again by the next load-more.
				if (type == 1) {
					mView.refreshComplete();
				} else if (type == 2) {
					current--;
					wrapperAdapter.notifyDataSetChanged();
					mView.loadMoreComplete();
				}
			}
			@Override
			public void onStatus(ErrorBean errorBean) {
				// Every answer ends a refresh; a status other than "1001" or "1002" fails a
				// load-more as a network error does.
				if (type == 1) {
					mView.refreshComplete();
				}
				if ("1002".equals(errorBean.getStatus())) {
					mView.setNoMore(true);
				} else if (type == 2 && !"1001".equals(errorBean.getStatus())) {
					onError(new Exception(errorBean.getMessage()));
				}
			}
		}));
	}
	/**
	 * The search button shows only while the box has text. Emptying the box also empties
	 * jingDianName, so the next refresh or page sends an empty name.
	 */
	private void setEditListener() {
		searchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				if (charSequence.toString().length() == 0) {
					searchBtn.setVisibility(View.GONE);
					jingDianName = "";
				}else {
					searchBtn.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void afterTextChanged(Editable editable) {
			}
		});

		searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// event is null when the action comes from the keyboard's action button rather than a
			// key, hence the null check; returning true consumes the action.
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 判断是否是“发送”键或回车键
				if (actionId == EditorInfo.IME_ACTION_SEND ||
						(event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
					searchMethod();
					return true;
				}
				return false;
			}
		});
	}
	/**
	 * Hides the keyboard, and the bottom UI on devices with a navigation bar. It then reloads page
	 * one for the term through isHavaData with type 1, which shows a toast when nothing matches.
	 */
	private void searchMethod() {
		KeybordS.closeKeybord(searchEt, activity);
		if (ScreenTools.hasNavBar(activity)) {
			ScreenTools.hideBottomUIMenu(activity);
		}
		if (ExampleUtil.isEmpty(searchEt.getText().toString())) {
			jingDianName = "";
		}else {
			jingDianName = searchEt.getText().toString();
		}
		isHavaData(1);
	}
	/**
	 * Updates the cached membership flag, end time and type each time the fragment is shown; a
	 * null result or any status leaves the cache unchanged.
	 */
	private void getIsVip() {
		Map<String,String> map = new HashMap<>();
		map.put("id_user", SharePManager.getCachedUserid());
		map.put("qudao",getString(R.string.youmeng_channel));
		map.put("versions",getString(R.string.update_version));
		LogUtil.log(map.toString());
		RxManager rxManager = new RxManager();
		RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
		retrofitManagers.setHEADER_URL("https://service.example/jingdian_ty/");
		rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().isVip(map), new RxObserverListener<VipBean>() {
			@Override
			public void onSuccess(VipBean result) {
				if (result != null) {
					SharePManager.setCachedVip(result.getIs_member());
					SharePManager.setCACHED_VIP_END(result.getTime_to());
					SharePManager.setCACHED_VIP_TYPE(result.getMember_type());
				}
			}
			@Override
			public void onStatus(ErrorBean errorBean) {
			}
		}));
	}
	//实例化定位
	public AMapLocationClient mlocationClient;
	public AMapLocationClientOption mLocationOption = null;
	/**
	 * The 2000 ms interval asks for a fix every 2 s, but onLocationChanged stops the client on its
	 * first callback, so only one fix is used.
	 */
	private void init() {
		mlocationClient = new AMapLocationClient(activity);
		//初始化定位参数
		mLocationOption = new AMapLocationClientOption();
		//设置定位监听
		mlocationClient.setLocationListener(this);
		//设置定位模式为高精度模式
		mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		//设置定位间隔,单位毫秒
		mLocationOption.setInterval(2000);
		//设置定位参数
		mlocationClient.setLocationOption(mLocationOption);
		//开始定位
		mlocationClient.startLocation();
	}
	/**
	 * POI name of the location fix, used by setDhang as the name of the route's start point.
	 */
	private String address = "";

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		if (aMapLocation != null) {
			if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				//可在其中解析amapLocation获取相应内容。
				cityName = aMapLocation.getProvince();
				latLng = new LatLng(aMapLocation.getLatitude(),aMapLocation.getLongitude());
				address = aMapLocation.getPoiName();
				if (!ExampleUtil.isEmpty(aMapLocation.getCity())) {
					SharePManager.setCache_UserCity(aMapLocation.getCity());
				}
				mlocationClient.stopLocation();
				// Shortens the province name. If it contains either suffix character anywhere, its
				// last character is dropped (a three-character name becomes two). Otherwise a name
				// of two or more characters is cut to its first two, and a shorter one is kept as
				// it is.
				if (!cityName.contains("省") && !cityName.contains("市")) {
					if (cityName.length() >= 2) {
						jingDianName = "";
						cityName = cityName.substring(0, 2);
					}else {
						jingDianName = "";
					}
				}else {
					jingDianName = "";
					cityName = cityName.substring(0,cityName.length()-1);
				}
				// An empty result falls back to the cached province; a new non-empty name replaces
				// the cached one.
				if (ExampleUtil.isEmpty(cityName)) {
					cityName = SharePManager.getCache_UserProvice();
				} else {
					if (!cityName.equals(SharePManager.getCache_UserProvice())) {
						SharePManager.setCache_UserProvice(cityName);
					}
				}
				setData();
			}else {
				mlocationClient.stopLocation();
				setData();
			}
		}else {
			mlocationClient.stopLocation();
			setData();
		}
	}
	/**
	 * Asks for page 1 with the current filters but leaves the list untouched until a non-empty
	 * answer arrives, so the old rows stay on screen otherwise. Type 1 is a user search and shows
	 * a toast on no match; type 2 is a silent reload.
	 */
	private void isHavaData(int type) {
		Map<String,String> map = new HashMap<>();
		map.put("id_user",SharePManager.getCachedUserid());
		map.put("page","1");
		map.put("rows","20");
		map.put("id_city",cityId);
		map.put("name_city",cityName);
		map.put("jingdian_name",jingDianName);
		map.put("versions", activity.getResources().getString(R.string.update_version));
		map.put("qudao", activity.getResources().getString(R.string.youmeng_channel));
		//使用rxjava线性编程
		RxManager rxManager = new RxManager();
		RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
		retrofitManagers.setHEADER_URL("https://service.example/jingdian_ty/");
		rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getListJing(map), new RxObserverListener<List<VRBean>>() {
			@Override
			public void onSuccess(List<VRBean> result) {
				// Before setData (location pending) there is no list to show results in.
				if (wrapperAdapter == null) {
					return;
				}
				if (result != null && !result.isEmpty()) {
					current = 1;
					dataList.clear();
					dataList.addAll(result);
					// Turns load-more back on if an earlier empty page had switched it off.
					mView.setNoMore(false);
					wrapperAdapter.notifyDataSetChanged();
				}else {
					if (type == 1) {
						ToastHelper.showCenterToast("暂未收录该景点，请重新搜索");
						// A search with no match drops the term, so later refreshes and pages send
						// an empty name while the box still shows the text.
						jingDianName = "";
					}
				}
			}
			@Override
			public void onStatus(ErrorBean errorBean) {
				if ("1002".equals(errorBean.getStatus())) {
					if (type == 1) {
						ToastHelper.showCenterToast("暂未收录该景点，请重新搜索");
					}
				}
			}
		}));
	}
	/**
	 * Only status "1001", which arrives through onStatus rather than onSuccess, flips the row's
	 * is_shoucang flag locally (0 to 1 or 1 to 0) and shows a matching toast. Any other status
	 * changes nothing.
	 */
	private void saveJingd(int position) {
		Map<String,String> map = new HashMap<>();
		map.put("id_user",SharePManager.getCachedUserid());
		map.put("id_jingdian",dataList.get(position).getUuid());
		map.put("versions",getString(R.string.update_version));
		map.put("qudao",getString(R.string.youmeng_channel));
		RxManager rxManager = new RxManager();
		RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
		retrofitManagers.setHEADER_URL("https://service.example/jingdian_ty/");
		rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().saveJingd(map), new RxObserverListener<String>() {
			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onStatus(ErrorBean errorBean) {
				if ("1001".equals(errorBean.getStatus())) {
					if (dataList.get(position).getIs_shoucang() == 0) {
						ToastHelper.showCenterToast("收藏成功");
						dataList.get(position).setIs_shoucang(1);
					}else {
						ToastHelper.showCenterToast("取消收藏");
						dataList.get(position).setIs_shoucang(0);
					}
					wrapperAdapter.notifyDataSetChanged();
				}
			}
		}));
	}
	
}
