/*
 * Shows a paged, pull-to-refresh list of group-buy deals fetched from the server, with three
 * drop-down filters for category, area and sort order. initRequestData packs the current filter
 * fields and page number into a Base64 request URL. initData fetches that URL, appends the parsed
 * deals to totalList, and fills the three filter lists from the same response. Any change of page
 * or filter must rebuild requestUrl through initRequestData before calling initData, since
 * initData only reads the stored URL.
 */
package com.caldafen.diyiwenwan.fragment;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.GrouponDetailActivity;
import com.caldafen.diyiwenwan.activity.SearchEveyDealListActivity;
import com.caldafen.diyiwenwan.adapter.HomePageDealListAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowClassAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowLocationAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowOrderAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowSubClassAdapter;
import com.caldafen.diyiwenwan.adapter.PopwindowSubQuanAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.HomePageDealList;
import com.caldafen.diyiwenwan.bean.MyRequestData;
import com.caldafen.diyiwenwan.bean.MyRequestDataAfter;
import com.caldafen.diyiwenwan.bean.PopwindowClassResource;
import com.caldafen.diyiwenwan.bean.PopwindowLocationResource;
import com.caldafen.diyiwenwan.bean.PopwindowOrderResource;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccount_GroupFragment extends Fragment implements CompoundButton.OnCheckedChangeListener {
	// 更新GPS 时间
	private static final int UPDATE_TIME = 5000;
	// 定位次数
	private static int LOCATION_COUTNS = 0;

	/**
	 * Builds the fragment with an empty argument bundle; nothing in this class reads the arguments
	 * back.
	 */
	public static MyAccount_GroupFragment newInstance() {
        Bundle args = new Bundle();
        MyAccount_GroupFragment fragment = new MyAccount_GroupFragment();
        fragment.setArguments(args);
        return fragment;
    }
	
	// 布局
	private View viewMain;
	/**
	 * Wrapper that supplies the pull gestures; rows are bound to the inner lv_show it exposes, not
	 * to this view.
	 */
	private PullToRefreshListView pullto_listView;
	private ListView lv_show;
	private ImageView iv_lvempty;
	private CheckBox cb_location;
	private CheckBox cb_class;
	private CheckBox cb_order;
	private TextView tv_title;
    private RelativeLayout search_rl;
	// 全部团购信息和优惠券信息
	private List<HomePageDealList> totalList;
	// 全部分类信息
	private List<PopwindowClassResource> popClassRes;
	// 全部区域信息
	private List<PopwindowLocationResource> popLocationRes;
	// 全部排序信息
	private List<PopwindowOrderResource> popOrderRes;

	/**
	 * Full request URL for the next fetch; only initRequestData writes it, so it reflects the
	 * filter fields as they were at that call.
	 */
	private String requestUrl;
	private LocationManager locationManager;
	private Button startButton = null;
	private TextView locationGet_tv;

	/**
	 * 1-based page number sent with each request; pull-down resets it to 1 and pull-up advances
	 * it, e.g. two pull-ups after a fresh load request page 3.
	 */
	private int currPage = 1;
	/**
	 * Filter values sent as strings; "0" for cate_id, t_id and qid and "default" for order_type
	 * are the starting state, and all four go into every request so the filters combine.
	 */
	private String cate_id = "0";
	private String t_id = "0";
	private String qid = "0";
	private String order_type = "default";

	// popupwindow 数据适配器
	private PopwindowLocationAdapter pla;
	private PopwindowClassAdapter pca;
	private PopwindowOrderAdapter poa;

	// 筛选弹出窗口
	private PopupWindow popupWindow;
	private ListView lv_popclass;
	private ListView lv_popsubclass;
	private ListView lv_poporder;
	private ListView lv_poplocation;
	private ListView lv_popsublocation;
	private View back;
	private Button btn_back;
	private Button btn_location;
    private View v;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		viewMain = inflater.inflate(R.layout.activity_navigation__merchantfrag, container,false);

		// initRequestData runs first because initData, at the end of this chain, fetches whatever
		// requestUrl holds; initView must come before initEventClick because the listeners attach
		// to the views it looks up.
		initRequestData();
		initView(viewMain);
		initEventClick();
		initData();
		return viewMain;
	}



	private void initEventClick() {
		// 为list添加刷新监听
		pullto_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-down restarts from page 1 and empties the list, so the response replaces
				// the rows rather than extending them.
				currPage = 1;
				totalList.clear();
				initRequestData();
				initData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull-up keeps totalList, so the next page's items are appended after the ones
				// already shown.
				currPage++;
				initRequestData();
				initData();
			}
		});
		search_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SearchEveyDealListActivity.class);
				intent.putExtra("flag", 2);
				startActivity(intent);
			}
		});
		// 返回按钮
		back.setVisibility(View.GONE);
	}

	private void initRequestData() {
		// Packs the current filters, page, and the city and session ids from App into a request
		// object; the remaining arguments, including the fixed numeric pair, are the same on every
		// call.
		MyRequestData mrd = new MyRequestData(cate_id, App.city_id, "tuan", null, "null", 39.987734,
				116.320621, "null", currPage + "", qid, App.sess_id, t_id, null, null, order_type, null, null,
				null, null, null);
		MyRequestDataAfter mrda = new MyRequestDataAfter(0, 1, "tuan", "null", "app", "android");
		String requesData = MyRequestData.getMerchantListJson(mrd);
		// The JSON is Base64 encoded with the DEFAULT flag, which wraps long output and ends it
		// with a newline, then passed through App.urlEncode before going into the URL.
		requesData = Base64.encodeToString(requesData.getBytes(), Base64.DEFAULT);
		// The parameters after the encoded payload come from MyRequestDataAfter and are the same
		// on every request.
		requestUrl = App.baseUrl + App.urlEncode(requesData) + "&i_type=" + mrda.getI_type() + "&r_type="
				+ mrda.getR_type() + "&ctl=" + mrda.getCtl() + "&act=" + mrda.getAct() + "&from=" + mrda.getFrom()
				+ "&dev_type=" + mrda.getDev_type();
	}

	/**
	 * Looks up the views and creates a new empty totalList; the filter handlers call it again, so
	 * a filter change also drops every previously loaded row.
	 */
	private void initView(View viewMain) {
		iv_lvempty = (ImageView) viewMain.findViewById(R.id.iv_merchant_lvempty);
		cb_location = (CheckBox) viewMain.findViewById(R.id.checkbox_location);
		cb_class = (CheckBox) viewMain.findViewById(R.id.checkbox_class);
		cb_order = (CheckBox) viewMain.findViewById(R.id.checkbox_order);
		tv_title = (TextView) viewMain.findViewById(R.id.textView_merchant_title);
		locationGet_tv = (TextView) viewMain.findViewById(R.id.merchant_location_tv);

		// 获取信息集合
		totalList = new ArrayList<HomePageDealList>();

		// 获取listview
		pullto_listView = (PullToRefreshListView) viewMain.findViewById(R.id.lv_merchant_show);
		pullto_listView.setMode(PullToRefreshBase.Mode.BOTH);// 设置上下拉刷新

		// 实际的刷新对象
		lv_show = pullto_listView.getRefreshableView();
		back = viewMain.findViewById(R.id.img_back);
        search_rl =  (RelativeLayout) viewMain.findViewById(R.id.search_rl);
    }

	/**
	 * Binds the checkbox listeners and starts an asynchronous fetch of requestUrl. The list and
	 * filter data are only filled once ok() runs, so popClassRes, popLocationRes and popOrderRes
	 * stay null until the first response arrives.
	 */
	private void initData() {
		tv_title.setText("促销-北京");
		cb_class.setOnCheckedChangeListener(this);
		cb_location.setOnCheckedChangeListener(this);
		cb_order.setOnCheckedChangeListener(this);
		NetXUtils.getJson(getActivity(), requestUrl, new NetXUtils.NetState() {
			// The parsed pieces are fields of this callback object; each fetch creates a new
			// callback, so they are not shared between requests.
			JSONObject jo;
			JSONArray itemJa;
			JSONArray bcateJa;
			JSONArray quanJa;
			JSONArray navsJa;

			@Override
			public void ok(String result) {

				try {
					jo = new JSONObject(result);
					// getJSONArray throws if a key is missing or not an array; the catch below
					// then runs and none of the later steps, including onRefreshComplete, happen
					// for this response.
					itemJa = jo.getJSONArray("item");
					bcateJa = jo.getJSONArray("bcate_list");
					quanJa = jo.getJSONArray("quan_list");
					navsJa = jo.getJSONArray("navs");
					Log.i("促销", "促销data====" + result);
					Gson gson = new Gson();
					Type type = new TypeToken<List<HomePageDealList>>() {
					}.getType();
					List<HomePageDealList> tempList = gson.fromJson(itemJa.toString(), type);
					// An empty page only adds the toast; the rest still runs, so the refresh
					// indicator is stopped and the filter data is still replaced.
					if (tempList.size() == 0) {
						App.toastMessage(getActivity(), "没有更多数据了");
					}
                    pullto_listView.onRefreshComplete();
					// Items are appended, so whether the list grows or restarts depends on whether
					// the caller cleared or replaced totalList first.
					totalList.addAll(tempList);
					// A new adapter is built over the whole accumulated list on every response.
					initSupperList(totalList);
					// 设置弹出窗口的数据
					Type typeClass = new TypeToken<List<PopwindowClassResource>>() {
					}.getType();
					// The three filter sources are replaced with each response, so a popup opened
					// later uses the latest lists.
					popClassRes = gson.fromJson(bcateJa.toString(), typeClass);
					Type typeLocation = new TypeToken<List<PopwindowLocationResource>>() {
					}.getType();
					popLocationRes = gson.fromJson(quanJa.toString(), typeLocation);
					Type typeOrder = new TypeToken<List<PopwindowOrderResource>>() {
					}.getType();
					popOrderRes = gson.fromJson(navsJa.toString(), typeOrder);

				} catch (JSONException e) {
					e.printStackTrace();
					App.logMessage("TAG", "JSONException---->JSONException");
				}

			}

			@Override
			public void error(String errormsg) {
				// Network failures are only logged; the list and refresh state are left as they
				// were.
				App.logMessage("TAG", "NetXUtils---->error");
			}
		});

	}

	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.checkbox_class:

            if (cb_class.isChecked()==true) {
                cb_location.setChecked(false);
                cb_order.setChecked(false);
                // Type 1 picks the category layout; 2 and 3 below pick area and sort, matching the
                // cases in initPopuptWindow.
                getPopupWindow(1);
                popupWindow.showAsDropDown(cb_class);}
            break;
        case R.id.checkbox_location:
            if (cb_location.isChecked()==true) {
                    cb_class.setChecked(false);
                    cb_order.setChecked(false);
                    getPopupWindow(2);
                    popupWindow.showAsDropDown(cb_location);
            }
            break;
        case R.id.checkbox_order:
            if (cb_order.isChecked()==true) {
                    cb_class.setChecked(false);
                    cb_location.setChecked(false);
                    getPopupWindow(3);
                    popupWindow.showAsDropDown(cb_order);
            }
            break;
        default:
            break;
		}
	}

	/**
	 * Rebinds lv_show to a new adapter over hpslbs and replaces its click listener; iv_lvempty is
	 * shown in place of the list while the adapter is empty.
	 */
	protected void initSupperList(List<HomePageDealList> hpslbs) {
		App.logMessage("TAG", "hpslbs---->" + hpslbs);
		HomePageDealListAdapter hpdla = new HomePageDealListAdapter(hpslbs, getActivity());
		lv_show.setAdapter(hpdla);
		// 为listview设置条目点击事件
		lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getActivity(), GrouponDetailActivity.class);
				// Positions are shifted by one: position 0 opens nothing, and position n opens the
				// deal at index n - 1, e.g. position 3 maps to hpslbs.get(2).
				if (position > 0) {
					i.putExtra("id", hpslbs.get(position - 1).getId());
					i.putExtra("flag", 1);
					startActivity(i);
				}
			}
		});
		lv_show.setEmptyView(iv_lvempty);
	}

	/**
	 * Dismisses any popup still open before building a new one, so popupWindow refers to the one
	 * just created.
	 */
	private void getPopupWindow(int i) {
		if (null != popupWindow) {
			popupWindow.dismiss(); // 旧的弹窗可能属于另一个筛选框，换成这次的
		}
		initPopuptWindow(i);
	}

	/**
	 * Inflates the layout for the given filter type, fills its lists, and stores a focusable
	 * MATCH_PARENT by WRAP_CONTENT popup in popupWindow; the caller is the one that shows it.
	 */
	protected void initPopuptWindow(int type) {
		View popView = null;
		switch (type) {
		case 1:
			// 设置popupwindow 的分类布局
			popView = getActivity().getLayoutInflater().inflate(R.layout.activity_popupwindow_class, null,
					false);
			initPopClassList(popView);
			break;
		case 2:
			// 设置popupwindow 的位置布局
			popView = getActivity().getLayoutInflater().inflate(R.layout.activity_popwindow_location, null,
					false);
			initPopLocationList(popView);
			break;
		case 3:
			// 设置popupwindow 的排序布局
			popView = getActivity().getLayoutInflater().inflate(R.layout.activity_popwindow_order, null,
					false);
			initPopOrderList(popView);
			break;
		default:
			break;
		}
		// 设置popupwindow 的宽度由父对象决定
		// 设置popupwindow 的高度由包装内容决定
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A touch that reaches popView itself closes the popup, clears all three checkboxes and
		// drops the reference; returning false lets the touch continue to other handlers.
		popView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					cb_class.setChecked(false);
					cb_location.setChecked(false);
					cb_order.setChecked(false);
					popupWindow = null;
				}
				return false;
			}
		});
	}

	/**
	 * Two-level picker: choosing a category on the left fills the right list with its sub-types,
	 * and choosing a sub-type applies the filter.
	 */
	protected void initPopClassList(View popView) {
		lv_popclass = (ListView) popView.findViewById(R.id.lv_popwindow_class);
		lv_popsubclass = (ListView) popView.findViewById(R.id.lv_popwindow_subclass);
		pca = new PopwindowClassAdapter(popClassRes, getActivity());
		lv_popclass.setAdapter(pca);
		lv_popclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final PopwindowClassResource pr = popClassRes.get(position);
				final List<PopwindowClassResource.SubResource> list = pr.getBcate_type();
				PopwindowSubClassAdapter psca = new PopwindowSubClassAdapter(list, getActivity());
				// Marks the chosen category and invalidates the adapter so the highlight is
				// redrawn.
				pca.setSelectItem(position);
				pca.notifyDataSetInvalidated();
				lv_popsubclass.setAdapter(psca);
				lv_popsubclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int postion, long id) {
						Log.i("postion", "postion==" + list.get(postion));
						if (postion >= 0) {
							// cate_id and t_id are taken from the sub-type first; the name checks
							// below then override them.
							cate_id = list.get(postion).getCate_id();
							t_id = list.get(postion).getId();
							String name = list.get(postion).getName();
							// "全部分类" clears both category filters to "0"; "全部" filters by the
							// whole parent category, using its id as cate_id while t_id keeps the
							// sub-item's id.
							if (name.equals("全部分类")) {
								cb_class.setText("全部分类");
								cate_id = "0";
								t_id = "0";
							} else if (name.equals("全部")) {
								cb_class.setText(pr.getName());
								cate_id = pr.getId();
							} else {
								cb_class.setText(name);
							}

							// Restarts at page 1 and rebuilds the URL; initView supplies a fresh
							// totalList, so the new results replace the old rows.
							currPage = 1;
							initRequestData();
							initView(viewMain);
							initData();
						}
						// popupWindow is set to null after dismissing, so getPopupWindow does not
						// dismiss it a second time.
						popupWindow.dismiss();
						cb_class.setChecked(false);
						popupWindow = null;
					}
				});
			}
		});
	}

	/**
	 * Single-level picker: the chosen entry's code becomes order_type and its name the checkbox
	 * label, then the list reloads from page 1.
	 */
	protected void initPopOrderList(View popView) {
		lv_poporder = (ListView) popView.findViewById(R.id.lv_popwindow_order);
		poa = new PopwindowOrderAdapter(popOrderRes, getActivity());
		lv_poporder.setAdapter(poa);
		// 为listview 设置item 点击事件
		lv_poporder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0) {
					PopwindowOrderResource pr = popOrderRes.get(position);
					order_type = pr.getCode();
					String name = pr.getName();
					cb_order.setText(name);
					currPage = 1;
					initRequestData();
					initView(viewMain);
					initData();
				}
				popupWindow.dismiss();
				cb_order.setChecked(false);
				popupWindow = null;
			}
		});
	}

	/**
	 * Two-level area picker built like the category one, but it only sets qid; the category and
	 * sort filters are left as they are.
	 */
	protected void initPopLocationList(View popView) {
		lv_poplocation = (ListView) popView.findViewById(R.id.lv_popwindow_location);// 查找位置里面的listView
		lv_popsublocation = (ListView) popView.findViewById(R.id.lv_popwindow_sublocation);
		pla = new PopwindowLocationAdapter(popLocationRes, getActivity());
		lv_poplocation.setAdapter(pla);
		// 为listview 设置item 点击事件
		lv_poplocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final PopwindowLocationResource pr = popLocationRes.get(position);
				final List<PopwindowLocationResource.SubQuan> list = pr.getQuan_sub();
				PopwindowSubQuanAdapter pla = new PopwindowSubQuanAdapter(list, getActivity());
				lv_popsublocation.setAdapter(pla);
				// 为右侧listview 设置点击事件
				lv_popsublocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, final int postion, long id) {
						if (postion >= 0) {
							// 主要处理的事件
							qid = list.get(postion).getId();
							final String name = list.get(postion).getName();
							// For "全部" the label shows the parent area's name, while qid still
							// takes the sub-item's id.
							if (name.equals("全部")) {
								cb_location.setText(pr.getName());
							} else {
								cb_location.setText(name);
							}
							currPage = 1;
							initRequestData();
							initView(viewMain);
							initData();

						}
						popupWindow.dismiss();
						cb_location.setChecked(false);
						popupWindow = null;
					}
				});
			}
		});
	}
}
