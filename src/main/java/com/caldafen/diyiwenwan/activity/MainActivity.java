/*
 * Hosts five tabs, each a RadioButton matched by list index to a Fragment. initPre reads city
 * extras and the logged-in user, initView builds the tabs and fragments (the home fragment
 * receives the city data), and initData wires the check listeners, so these must run in that
 * order. Checking a tab hides the current fragment and shows the target, but tabs 3 and 4 open
 * LoginActivity while no user is logged in. The static flag remembers the last tab shown, and
 * onResume reselects it. Leaving with the back key needs two presses within two seconds.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.BleList;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.fragment.MyAccount_GroupFragment;
import com.caldafen.diyiwenwan.fragment.Navigation_HomeFragment;
import com.caldafen.diyiwenwan.fragment.Navigation_MerchantFragment;
import com.caldafen.diyiwenwan.fragment.Navigation_MineFragment;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class   MainActivity  extends BaseActivity{
	/**
	 * Static, so it outlives this instance and is shared by any others. Each successful tab switch
	 * sets it to the tab index.
	 */
	public static  int  flag;
	private  Fragment  mCurrentFrag;
	private List<BleList>  totalList=new ArrayList<BleList>();
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<RadioButton> tabs = new ArrayList<RadioButton>();
	private User    user;
	private App app;
	private String  cityList="",hot_city="",city_name="",city_id="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_2);
		initPre();
		initView();
		initData();
		requestPermission();
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes the field the tab listeners read, so a login done in LoginActivity unlocks
		// tabs 3 and 4 on return.
		user=app.getLoginUser();
		// A flag outside 0–4 selects no tab.
		switch (flag){
			case 0:
				toHome();
				break;
            case  1:
				toStore();
				break;
            case  2:
				toPromotion();
				break;
            case  3:
				toShoppingCart();
				break;
            case  4:
				toMine();
				break;
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	private void initPre() {
        app=(App)getApplication();
        user=app.getLoginUser();
       // 获得传递过来的城市参数
		Intent  intent=getIntent();
		if (intent.hasExtra("cityList")){
			cityList=	intent.getStringExtra("cityList");
		}
		if (intent.hasExtra("hot_city")){
			hot_city=intent.getStringExtra("hot_city");
		}
		if (intent.hasExtra("city_name")){
			city_name=intent.getStringExtra("city_name");
		}
		if (intent.hasExtra("city_id")){
			city_id =intent.getStringExtra("city_id");
		}
	}
	private  void  initData() {

		for (int i = 0; i < tabs.size(); i++) {
			final RadioButton tab = tabs.get(i);
			final Fragment frag = fragments.get(i);
			final int position = i;
			tab.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// 用户没有登录时，需要先登录
						if((position==3||position==4)&&user==null){
							Intent intent = new Intent(MainActivity.this, LoginActivity.class);
							startActivity(intent);
						}else{
                          //进行界面的跳转
							changeFragment(frag);
							flag=position;
							// Unchecks every other tab so only one stays checked. The listeners
							// fired by unchecking see isChecked false and do nothing.
							for (int j = 0; j < tabs.size(); j++) {
								if (position == j) {
								} else {
									tabs.get(j).setChecked(false);
								}
							}
						}
					}
				}
			});
		}

		// Checking tab 0 fires its listener, which shows the home fragment and sets flag to 0.
		tabs.get(0).setChecked(true);
		changeFragment(fragments.get(0));
	}

	/**
	 * Fragments are added once, tagged with their class name, and afterwards only hidden and
	 * shown. Each one keeps its state across tab switches.
	 */
	private  void changeFragment(Fragment  targetFrag){
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (mCurrentFrag != null){
			ft.hide(mCurrentFrag);

		}
		mCurrentFrag = targetFrag;
		if (!targetFrag.isAdded()) {
			ft.add(R.id.tab_content, targetFrag, targetFrag.getClass().getName());
		}
		ft.show(targetFrag).commit();
	}

	public void setCurrent(int position) {
		// setChecked fires the listener only when the checked state changes, so reselecting the
		// tab already checked does nothing.
		tabs.get(position).setChecked(true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下返回键后执行
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public void exit() {
		// The first press sets isExit and posts message 0 after 2000 ms, which clears it. A second
		// press before then opens the home screen and ends the process.
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// 回到桌面
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}
	Handler  mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			isExit=false;
		}
	};
	private  boolean  isExit ;

	private void initView() {
		// These five must be added in the same order as the fragments below, because index i of
		// each list forms a pair.
		tabs.add((RadioButton) findViewById(R.id.rb_main_menu1));
		tabs.add((RadioButton) findViewById(R.id.rb_main_menu2));
		tabs.add((RadioButton) findViewById(R.id.rb_main_menu3));
		tabs.add((RadioButton) findViewById(R.id.rb_main_menu4));
		tabs.add((RadioButton) findViewById(R.id.rb_main_menu5));

		fragments.add(Navigation_HomeFragment.newInstance(cityList, hot_city, city_name,city_id));
		fragments.add(Navigation_MerchantFragment.newInstance());
		fragments.add(MyAccount_GroupFragment.newInstance());
		fragments.add(MyAccountShopCartFrgment.newInstance());
		fragments.add(Navigation_MineFragment.newInstance());
	}

	public void toHome() {
		setCurrent(0);
	}
	public void toStore() {
		setCurrent(1);
	}
	public void toPromotion() {
		setCurrent(2);
	}
	public void toShoppingCart () {
		setCurrent(3);
	}
	public void toMine () {
		setCurrent(4);
	}
	/**
	 * Fetches a device list, maps its "devices" array to BleList with Gson, and appends the
	 * entries to totalList. A missing "devices" key throws and is only printed, and an empty array
	 * shows a toast.
	 */
	private   void  getBle(){
		Log.i("测试连接","测试连接====进入服务");
		String  path="http://ibeacon.service.example/iBeaconServer/api/location/getDeviceList?regionId=1";
		NetXUtils.getJson(MainActivity.this, path, new NetXUtils.NetState() {
			@Override
			public void ok(String s) {
				Log.i("data","data==="+s);
				try {
					JSONObject jo=new JSONObject(s);
					JSONArray  json=jo.getJSONArray("devices");
					Gson  gson=new Gson();
					Type type=new TypeToken<List<BleList>>(){}.getType();
					List<BleList> list=gson.fromJson(json.toString(),type);
					Log.i("hpslbs","hpslbs===="+list);
					if (list.size()==0){
						App.toastMessage(MainActivity.this,"没有蓝牙数据");
					}else{
						Log.i("hpslbs","hpslbs===="+list);
						totalList.addAll(list);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			@Override
			public void error(String s) {
			}
		});
	}
}
