/*
 * Fragment listing the logged-in user's tickets or coupons: the int argument `which` picks the
 * mode (0 uses ctl "uc_coupon" and MyGroupPurchaseTicketItem, 1 uses "uc_youhui" and
 * MyCouponItem). Four radio buttons act as tabs, each mapped to a server `tag` filter and a cache
 * slot 0-3. The first time a tab is shown, its loadTabN method builds an encoded GET request,
 * parses the JSON reply with Gson, stores the list in the mode's map and hands it to the shared
 * adapter. Later selections of that tab reuse the cached list. Tapping a row opens a detail
 * activity for that item.
 */
package com.caldafen.diyiwenwan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.CouponDetailActivity;
import com.caldafen.diyiwenwan.activity.MyAccountGroupPurchaseTicketActivity;
import com.caldafen.diyiwenwan.adapter.MyGptCouponEventAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.MyCouponItem;
import com.caldafen.diyiwenwan.bean2.MyGptCouponEvent;
import com.caldafen.diyiwenwan.bean2.MyGroupPurchaseTicketItem;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 我的--我的团购券Fragment
public class MyAccount_GroupPurchaseTicketFragment extends Fragment {
	
	/**
	 * Mode taken from the arguments: 0 or 1 picks ctl, title, cache map, item type and detail
	 * screen; any other value leaves ctl and both maps null.
	 */
	private int which;
	private PullToRefreshListView prlv;
	private MyGptCouponEventAdapter adapter;
	private RadioGroup rg;
	private RadioButton rb0,rb1,rb2,rb3;
	/**
	 * Server-side filter sent with each request; starts at 2 because rb0, whose tag is 2, is
	 * checked when the view is created.
	 */
	private int tag = 2;
	/**
	 * Cache of parsed items per tab slot 0-3, created only when which is 0; a slot holds null when
	 * the reply had no items.
	 */
	private Map<Integer, ArrayList<MyGroupPurchaseTicketItem>> mapGpt;
	/**
	 * Same per-slot cache for which == 1, created only in that mode.
	 */
	private Map<Integer, ArrayList<MyCouponItem>> mapCoupon;
	/**
	 * Set once the matching tab's reply arrives and never cleared in this class, so each tab is
	 * requested at most once per view unless a later tab switch finds its flag still false.
	 */
	private boolean mFlag0,mFlag1,mFlag2,mFlag3;
	private String ctl;
	/**
	 * Not changed in this class, so every request asks for page 1.
	 */
	private int page = 1;
	/**
	 * rda, rdAfterBase64 and path are scratch values overwritten by each loadTabN call.
	 */
	private RequestDataAfter rda;
	private String rdAfterBase64;
	private String path;
	private String sess_id = "YOUR_SESSION_ID";
	/**
	 * Logged-in user whose name and password go into every request, so it must be set before
	 * loadTab0 runs.
	 */
	private User user;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The fragment must be created with an arguments Bundle; a missing "which" key reads as 0.
		Bundle bundle = getArguments();
		which = bundle.getInt("which");
		if (which == 0) {
			ctl = "uc_coupon";
		}else if (which == 1) {
			ctl = "uc_youhui";
		}
	}
	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Fetched first because loadTab0, called further down, reads the user's credentials.
		user = ((App) getActivity().getApplication()).getLoginUser();
		View view = inflater.inflate(R.layout.myaccount_gpt_eventfrag, container, false);
		//自定义标题栏
		TextView titleTv = (TextView) view.findViewById(R.id.custom_title);
		if (which == 0) {
			titleTv.setText("我的促销券");
		}else if (which == 1) {
			titleTv.setText("我的优惠券");
		}
		prlv = (PullToRefreshListView) view.findViewById(R.id.prlv_gpt_event);
		rg = (RadioGroup) view.findViewById(R.id.gpt_event_radiogroup);
		rb0 = (RadioButton) view.findViewById(R.id.gpt_event_rb0);
		rb1 = (RadioButton) view.findViewById(R.id.gpt_event_rb1);
		rb2 = (RadioButton) view.findViewById(R.id.gpt_event_rb2);
		rb3 = (RadioButton) view.findViewById(R.id.gpt_event_rb3);
		((ImageView) view.findViewById(R.id.img_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		
		// Checked before the change listener is attached, so this does not trigger
		// onCheckedChanged; the first tab is loaded by the direct loadTab0 call instead.
		rb0.setChecked(true);
		//加载第一个标签的数据
		if (which == 0) {
			// Only the active mode's map is created; the other stays null, and every access to it
			// is guarded by the same which check.
			mapGpt = new HashMap<Integer, ArrayList<MyGroupPurchaseTicketItem>>();
		}else if (which == 1) {
			mapCoupon = new HashMap<Integer, ArrayList<MyCouponItem>>();
		}
		loadTab0();
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				ArrayList<MyGroupPurchaseTicketItem> listGpt = null;
				ArrayList<MyCouponItem> listCoupon = null;
				// Button to tag and slot mapping: rb0 gives tag 2 and slot 0, rb1 tag 1 and slot
				// 1, rb2 tag 3 and slot 2, rb3 tag 0 and slot 3; tag is set before loadTabN
				// because the request reads the field.
				switch(checkedId) {
				case R.id.gpt_event_rb0:
					tag = 2;
					if (which == 0) {
						listGpt = mapGpt.get(0);
					}else if (which == 1) {
						listCoupon = mapCoupon.get(0);
					}
					// Cached path: the slot may hold null when the reply was empty, and that null
					// is passed straight to the adapter.
					if (mFlag0) {
						if (listGpt != null && listGpt.size() != 0) {
							prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}else if (listCoupon != null && listCoupon.size() != 0) {
							prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}else {
							prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}
						if (which == 0) {
							adapter.setGptData(mapGpt.get(0));
						}else if (which == 1) {
							adapter.setCouponData(mapCoupon.get(0));
						}
						adapter.notifyDataSetChanged();
					}else {
						loadTab0();
					}
					break;
				case R.id.gpt_event_rb1:
					tag = 1;
					if (which == 0) {
						listGpt = mapGpt.get(1);
					}else if (which == 1) {
						listCoupon = mapCoupon.get(1);
					}
					if (mFlag1) {
						if (listGpt != null && listGpt.size() != 0) {
							prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}else if (listCoupon != null && listCoupon.size() != 0) {
							prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}else {
							prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}
						if (which == 0) {
							adapter.setGptData(mapGpt.get(1));
						}else if (which == 1) {
							adapter.setCouponData(mapCoupon.get(1));
						}
						adapter.notifyDataSetChanged();
					}else {
						loadTab1();
					}
					break;
				case R.id.gpt_event_rb2:
					tag = 3;
					if (which == 0) {
						listGpt = mapGpt.get(2);
					}else if (which == 1) {
						listCoupon = mapCoupon.get(2);
					}
					if (mFlag2) {
						if (listGpt != null && listGpt.size() != 0) {
							prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}else if (listCoupon != null && listCoupon.size() != 0) {
							prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}else {
							prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}
						if (which == 0) {
							adapter.setGptData(mapGpt.get(2));
						}else if (which == 1) {
							adapter.setCouponData(mapCoupon.get(2));
						}
						adapter.notifyDataSetChanged();
					}else {
						loadTab2();
					}
					break;
				case R.id.gpt_event_rb3:
					tag = 0;
					if (which == 0) {
						listGpt = mapGpt.get(3);
					}else if (which == 1) {
						listCoupon = mapCoupon.get(3);
					}
					if (mFlag3) {
						if (listGpt != null && listGpt.size() != 0) {
							prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}else if (listCoupon != null && listCoupon.size() != 0) {
							prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}else {
							prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}
						if (which == 0) {
							adapter.setGptData(mapGpt.get(3));
						}else if (which == 1) {
							adapter.setCouponData(mapCoupon.get(3));
						}
						adapter.notifyDataSetChanged();
					}else {
						loadTab3();
					}
					break;
				}
			}
		});
		
		// The adapter also receives which, so it knows whether to render ticket or coupon items.
		adapter = new MyGptCouponEventAdapter(getActivity(),which);
		prlv.setAdapter(adapter);
		//为列表设置单击事件
		prlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list data is looked up through the checked tab rather than the adapter,
				// using the same slot mapping as the tab listener.
				int checkedId = rg.getCheckedRadioButtonId();
				MyGroupPurchaseTicketItem itemGpt = null;
				MyCouponItem itemCoupon = null;
				switch (checkedId) {
				case R.id.gpt_event_rb0:
					if (which == 0) {
						// PullToRefreshListView counts its refresh header as position 0, so the
						// first data row arrives as position 1 and maps to index 0.
						itemGpt = mapGpt.get(0).get(position-1);
					}else if (which == 1) {
						itemCoupon = mapCoupon.get(0).get(position-1);
					}
					break;
				case R.id.gpt_event_rb1:
					if (which == 0) {
						itemGpt = mapGpt.get(1).get(position-1);
					}else if (which == 1) {
						itemCoupon = mapCoupon.get(1).get(position-1);
					}
					break;
				case R.id.gpt_event_rb2:
					if (which == 0) {
						itemGpt = mapGpt.get(2).get(position-1);
					}else if (which == 1) {
						itemCoupon = mapCoupon.get(2).get(position-1);
					}
					break;
				case R.id.gpt_event_rb3:
					if (which == 0) {
						itemGpt = mapGpt.get(3).get(position-1);
					}else if (which == 1) {
						itemCoupon = mapCoupon.get(3).get(position-1);
					}
					break;
				}
				// Tickets go to MyAccountGroupPurchaseTicketActivity with the whole item
				// serialized under "item"; coupons go to CouponDetailActivity with only their id,
				// turned into a String.
				if (which == 0) {
					Intent intent = new Intent(getActivity(),MyAccountGroupPurchaseTicketActivity.class);
					Bundle arg = new Bundle();
					arg.putString("flag", "促销券详情");
					arg.putSerializable("item", itemGpt);
					intent.putExtras(arg);
					startActivity(intent);
				}else if (which == 1) {
					Intent intent = new Intent(getActivity(),CouponDetailActivity.class);
					intent.putExtra("id", ""+itemCoupon.getId());
					startActivity(intent);
				}
			}
		});
		
		return view;
	}
	
	
	/**
	 * Builds the request: the JSON from RequestData (city, ctl, credentials, location, page,
	 * session, tag) becomes the payload, while the RequestDataAfter values become plain query
	 * parameters.
	 */
	private void loadTab0() {
		prlv.setRefreshing();
		rda = new RequestDataAfter(0, 1, ctl, null, "app", "android");
		String jsonData = RequestData.getJsonPageTag(new RequestData(App.city_id, ctl, 
				user.getUser_name(), App.m_latitude, App.m_longitude, page, user.getUser_pwd(), App.sess_id, tag, 0));
		// Base64.DEFAULT output can contain '+', '/', '=' and line breaks, so it is URL-encoded
		// before being placed in the URL.
		rdAfterBase64 = Base64.encodeToString(jsonData.getBytes(), Base64.DEFAULT);
		try {
			rdAfterBase64 = java.net.URLEncoder.encode(rdAfterBase64,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The encoded payload is appended directly after App.baseUrl, followed by the fixed fields
		// as query parameters.
		path = App.baseUrl+rdAfterBase64+"&i_type="+rda.getI_type()+"&r_type="+rda.getR_type()+"&ctl="+rda.getCtl()+
				"&act="+rda.getAct()+"&from="+rda.getFrom()+"&dev_type="+rda.getDev_type();
		NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {
			@SuppressWarnings("unchecked")
			@Override
			public void ok(String result) {
				// Stops the refresh spinner started by setRefreshing at the top of the method.
				if (prlv.isRefreshing()) {
					prlv.onRefreshComplete();
				}
				// Set before parsing so that a reply with no items still counts as loaded and is
				// not requested again on the next tab switch.
				mFlag0 = true;
				ArrayList<MyGroupPurchaseTicketItem> listGpt = null;
				ArrayList<MyCouponItem> listCoupon = null;
				// The reply must be a JSON object with an int "return" field; the typed list below
				// is parsed from its "item" element.
				JsonObject jobj = new JsonParser().parse(result).getAsJsonObject();
				int returnFlag = jobj.get("return").getAsInt();
				Gson gson = new Gson();
				if (which == 0) {
					listGpt = gson.fromJson(jobj.get("item"),new TypeToken<ArrayList<MyGroupPurchaseTicketItem>>(){}.getType());
				}else if (which == 1) {
					listCoupon = gson.fromJson(jobj.get("item"),new TypeToken<ArrayList<MyCouponItem>>(){}.getType());
				}
				// The reply is parsed a second time as MyGptCouponEvent; only its item list is
				// used here, to decide whether the reply is empty.
				MyGptCouponEvent mge = gson.fromJson(result, MyGptCouponEvent.class);
				mge.setReturnFlag(returnFlag);
				// Non-empty replies are cached in slot 0; otherwise the slot is set to null so a
				// later switch back shows nothing.
				if (mge.getItem() != null && mge.getItem().size() != 0) {
					if (which == 0) {
						mapGpt.put(0,listGpt);
					}else if (which == 1) {
						mapCoupon.put(0, listCoupon);
					}
					prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}else {
					if (which == 0) {
						mapGpt.put(0,null);
					}else if (which == 0) {
						mapCoupon.put(0, null);
					}
					prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				// The adapter is refreshed from slot 0, the slot this method fills.
				if (which == 0) {
					adapter.setGptData(mapGpt.get(0));
				}else if (which == 1) {
					adapter.setCouponData(mapCoupon.get(0));
				}
				adapter.notifyDataSetChanged();
			}
			@Override
			public void error(String ex) {
			}
		});
	}
	/**
	 * Same request and parsing as loadTab0 for slot 1 and mFlag1; the listener has set tag to 1
	 * before calling it.
	 */
	private void loadTab1() {
		prlv.setRefreshing();
		rda = new RequestDataAfter(0, 1, ctl, null, "app", "android");
		String jsonData = RequestData.getJsonPageTag(new RequestData(App.city_id, ctl, 
				user.getUser_name(), App.m_latitude, App.m_longitude, page, user.getUser_pwd(), App.sess_id, tag, 0));
		rdAfterBase64 = Base64.encodeToString(jsonData.getBytes(), Base64.DEFAULT);
		try {
			rdAfterBase64 = java.net.URLEncoder.encode(rdAfterBase64,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		path = App.baseUrl+rdAfterBase64+"&i_type="+rda.getI_type()+"&r_type="+rda.getR_type()+"&ctl="+rda.getCtl()+
				"&act="+rda.getAct()+"&from="+rda.getFrom()+"&dev_type="+rda.getDev_type();
		NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {
			@SuppressWarnings("unchecked")
			@Override
			public void ok(String result) {
				if (prlv.isRefreshing()) {
					prlv.onRefreshComplete();
				}
				mFlag1 = true;
				ArrayList<MyGroupPurchaseTicketItem> listGpt = null;
				ArrayList<MyCouponItem> listCoupon = null;
				JsonObject jobj = new JsonParser().parse(result).getAsJsonObject();
				int returnFlag = jobj.get("return").getAsInt();
				Gson gson = new Gson();
				if (which == 0) {
					listGpt = gson.fromJson(jobj.get("item"),new TypeToken<ArrayList<MyGroupPurchaseTicketItem>>(){}.getType());
				}else if (which == 1) {
					listCoupon = gson.fromJson(jobj.get("item"),new TypeToken<ArrayList<MyCouponItem>>(){}.getType());
				}
				MyGptCouponEvent mge = gson.fromJson(result, MyGptCouponEvent.class);
				mge.setReturnFlag(returnFlag);
				// Prints the parsed event to standard output using MyGptCouponEvent's string form.
				System.out.println(mge);
				if (mge.getItem() != null && mge.getItem().size() != 0) {
					if (which == 0) {
						// A non-empty reply fills slot 1, which the tab listener reads when rb1 is
						// checked again.
						mapGpt.put(1,listGpt);
					}else if (which == 1) {
						mapCoupon.put(1, listCoupon);
					}
					prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}else {
					if (which == 0) {
						mapGpt.put(1,null);
					}else if (which == 0) {
						mapCoupon.put(1, null);
					}
					prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				if (which == 0) {
					// The adapter is refreshed from slot 1, the slot this method fills.
					adapter.setGptData(mapGpt.get(1));
				}else if (which == 1) {
					adapter.setCouponData(mapCoupon.get(1));
				}
				adapter.notifyDataSetChanged();
			}
			@Override
			public void error(String ex) {
			}
		});
	}
	/**
	 * Loads slot 2 and sets mFlag2; it is reached from rb2, whose tag is 3.
	 */
	private void loadTab2() {
		prlv.setRefreshing();
		rda = new RequestDataAfter(0, 1, ctl, null, "app", "android");
		String jsonData = RequestData.getJsonPageTag(new RequestData(App.city_id, ctl, 
				user.getUser_name(), App.m_latitude, App.m_longitude, page, user.getUser_pwd(), App.sess_id, tag, 0));
		rdAfterBase64 = Base64.encodeToString(jsonData.getBytes(), Base64.DEFAULT);
		try {
			rdAfterBase64 = java.net.URLEncoder.encode(rdAfterBase64,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		path = App.baseUrl+rdAfterBase64+"&i_type="+rda.getI_type()+"&r_type="+rda.getR_type()+"&ctl="+rda.getCtl()+
				"&act="+rda.getAct()+"&from="+rda.getFrom()+"&dev_type="+rda.getDev_type();
		NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {
			@SuppressWarnings("unchecked")
			@Override
			public void ok(String result) {
				if (prlv.isRefreshing()) {
					prlv.onRefreshComplete();
				}
				mFlag2 = true;
				ArrayList<MyGroupPurchaseTicketItem> listGpt = null;
				ArrayList<MyCouponItem> listCoupon = null;
				JsonObject jobj = new JsonParser().parse(result).getAsJsonObject();
				int returnFlag = jobj.get("return").getAsInt();
				Gson gson = new Gson();
				if (which == 0) {
					listGpt = gson.fromJson(jobj.get("item"),new TypeToken<ArrayList<MyGroupPurchaseTicketItem>>(){}.getType());
				}else if (which == 1) {
					listCoupon = gson.fromJson(jobj.get("item"),new TypeToken<ArrayList<MyCouponItem>>(){}.getType());
				}
				MyGptCouponEvent mge = gson.fromJson(result, MyGptCouponEvent.class);
				mge.setReturnFlag(returnFlag);
				System.out.println(mge);
				if (mge.getItem() != null && mge.getItem().size() != 0) {
					if (which == 0) {
						// A non-empty reply fills slot 2 for later rb2 selections.
						mapGpt.put(2,listGpt);
					}else if (which == 1) {
						mapCoupon.put(2, listCoupon);
					}
					prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}else {
					if (which == 0) {
						mapGpt.put(2,null);
					}else if (which == 0) {
						mapCoupon.put(2, null);
					}
					prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				if (which == 0) {
					// The adapter is refreshed from slot 2, the slot this method fills.
					adapter.setGptData(mapGpt.get(2));
				}else if (which == 1) {
					adapter.setCouponData(mapCoupon.get(2));
				}
				adapter.notifyDataSetChanged();
			}
			@Override
			public void error(String ex) {
			}
		});
	}
	/**
	 * Loads slot 3 and sets mFlag3; it is reached from rb3, whose tag is 0.
	 */
	private void loadTab3() {
		prlv.setRefreshing();
		rda = new RequestDataAfter(0, 1, ctl, null, "app", "android");
		String jsonData = RequestData.getJsonPageTag(new RequestData(App.city_id, ctl, 
				user.getUser_name(), App.m_latitude, App.m_longitude, page, user.getUser_pwd(), App.sess_id, tag, 0));
		rdAfterBase64 = Base64.encodeToString(jsonData.getBytes(), Base64.DEFAULT);
		try {
			rdAfterBase64 = java.net.URLEncoder.encode(rdAfterBase64,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		path = App.baseUrl+rdAfterBase64+"&i_type="+rda.getI_type()+"&r_type="+rda.getR_type()+"&ctl="+rda.getCtl()+
				"&act="+rda.getAct()+"&from="+rda.getFrom()+"&dev_type="+rda.getDev_type();
		NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {
			@SuppressWarnings("unchecked")
			@Override
			public void ok(String result) {
				if (prlv.isRefreshing()) {
					prlv.onRefreshComplete();
				}
				mFlag3 = true;
				ArrayList<MyGroupPurchaseTicketItem> listGpt = null;
				ArrayList<MyCouponItem> listCoupon = null;
				JsonObject jobj = new JsonParser().parse(result).getAsJsonObject();
				int returnFlag = jobj.get("return").getAsInt();
				Gson gson = new Gson();
				if (which == 0) {
					listGpt = gson.fromJson(jobj.get("item"),new TypeToken<ArrayList<MyGroupPurchaseTicketItem>>(){}.getType());
				}else if (which == 1) {
					listCoupon = gson.fromJson(jobj.get("item"),new TypeToken<ArrayList<MyCouponItem>>(){}.getType());
				}
				MyGptCouponEvent mge = gson.fromJson(result, MyGptCouponEvent.class);
				mge.setReturnFlag(returnFlag);
				System.out.println(mge);
				if (mge.getItem() != null && mge.getItem().size() != 0) {
					if (which == 0) {
						// A non-empty reply fills slot 3 for later rb3 selections.
						mapGpt.put(3,listGpt);
					}else if (which == 1) {
						mapCoupon.put(3, listCoupon);
					}
					prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}else {
					if (which == 0) {
						mapGpt.put(3,null);
					}else if (which == 0) {
						mapCoupon.put(3, null);
					}
					prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				if (which == 0) {
					// The adapter is refreshed from slot 3, the slot this method fills.
					adapter.setGptData(mapGpt.get(3));
				}else if (which == 1) {
					adapter.setCouponData(mapCoupon.get(3));
				}
				adapter.notifyDataSetChanged();
			}
			@Override
			public void error(String ex) {
			}
		});
	}
}
