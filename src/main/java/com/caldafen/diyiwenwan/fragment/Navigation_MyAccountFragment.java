/*
 * Shows the logged-in user's orders in a pull-to-refresh list with two tabs split by payment
 * status, and lets the user cancel an order from a row. Every network call goes through loadData.
 * It first has initRequestData build the URL from shared fields (act, page, pay_status and
 * positionCancel), then handles the reply in a callback. Tab switches, lifecycle callbacks, pulls
 * and the cancel dialog each set those fields before calling loadData, so they must be set first.
 * Each tab's latest list is kept in map, so switching tabs can show it before the new reply
 * arrives.
 */
package com.caldafen.diyiwenwan.fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.OrderPayAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.OrderPay;
import com.caldafen.diyiwenwan.bean2.OrderPayItem;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单 Fragment
 * 已登录时按付款状态显示订单列表
 */
public class Navigation_MyAccountFragment extends Fragment implements View.OnClickListener {

    /**
     * rb0 is the pay_status 0 tab. rb1 is the pay_status 1 tab, which onStart selects when the
     * argument asks for paid orders.
     */
    private RadioButton rb0, rb1;
    private RadioGroup rg;
    /**
     * Chooses which tab the next successful reply is stored under: 2 files it under map key 0 and
     * 1 files it under key 1. It is always set together with pay_status.
     */
    private int tag = 2;
    /**
     * Posts the delayed pull reloads to the looper of the thread that created the fragment.
     */
    private Handler handler = new Handler();

    private User user;
    /**
     * The list the adapter currently shows. It is reassigned from map or from replies, so it can
     * be the same object that map holds, and clearing it also empties that map entry.
     */
    private ArrayList<OrderPayItem> datas = new ArrayList<>();//数据源
    private OrderPayAdapter adapter;
    private String ctl = "uc_order";
    /**
     * URL built by initRequestData and read by the next NetXUtils.getJson call.
     */
    private String path;
    /**
     * 1-based page of the current tab; it is reset to 1 on a tab switch and on pull-down.
     */
    private int page = 1;
    /**
     * Page total from the last list reply, used to stop pull-up. It starts at 0, so a pull-up
     * before any reply only shows the last-page message (page 1 >= 0).
     */
    protected int totalPage;
    private PullToRefreshListView prlv;
    private ArrayList<OrderPayItem> orderDatas = new ArrayList<>();
    /**
     * Last list per tab: key 0 for pay_status 0 and key 1 for pay_status 1.
     */
    private HashMap<Integer, ArrayList<OrderPayItem>> map;
    /**
     * Become true once a reply has been stored for tab 0 or tab 1. Until then map.get returns null
     * for that tab.
     */
    private boolean mFlag0, mFlag1;
    private int pay_status;
    /**
     * Holds "cancel" while a cancel request is pending and null otherwise. It switches both the
     * request body and the reply handling.
     */
    private String act;
    /**
     * Index into datas of the order to cancel, read by initRequestData.
     */
    private int positionCancel;
    private LinearLayout iv_lvempty_ll,gpt_event_radiogroup_ll;
    private ImageView iv_empty;

    private App app;
    /**
     * Cleared only when onStart runs to its end without returning early. Every later start
     * switches to the pay_status 1 tab.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // user is read again in onStart before any load.
        app = (App) getActivity().getApplication();
        user = app.getLoginUser();
        View view = inflater.inflate(R.layout.activity_navigation__acount,
                container, false);
        initView(view);
        // Checked before initEvent installs the group listener, so this selection does not start a
        // load.
        rb0.setChecked(true);
        adapter = new OrderPayAdapter(getActivity(), datas, user);
        map = new HashMap<>();
        prlv.setAdapter(adapter);
        initEvent();

        return view;
    }

    private void initEvent() {
        // A row's cancel action reports its position here. A dialog asks for confirmation before
        // anything is sent.
        adapter.setOpcb(new OrderPayAdapter.OrderPayCallBack() {
            @Override
            public void cb(final int position) {
                //自定义框
                final AlertDialog ad = new AlertDialog.Builder(getActivity()).create();
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View view = inflater.inflate(R.layout.pay_not_cancel, null);

                TextView tv_title = (TextView) view.findViewById(R.id.dialog_title);
                Button cancelbtn = (Button) view.findViewById(R.id.myaccount_confirmorder_sendstyle_OK);
                Button clearbtn = (Button) view.findViewById(R.id.myaccount_confirmorder_sendstyle_cancel);

                tv_title.setText("确认取消订单?");
                cancelbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // act and the position must be set before loadData, because
                        // initRequestData reads both to build the cancel request for
                        // datas.get(position).
                        act = "cancel";
                        positionCancel = position;
                        loadData();
                        ad.dismiss();
                    }
                });
                clearbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ad.dismiss();
                    }
                });

                ad.setCancelable(true);
                clearbtn.requestFocus();
                // setContentView is applied after show(), so the custom layout replaces the
                // content the dialog set up when it was shown.
                ad.show();

                Window window = ad.getWindow();
                window.setContentView(view);
                window.setGravity(Gravity.CENTER);
            }
        });
        prlv.setMode(PullToRefreshBase.Mode.BOTH);
        prlv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // After a 1 s delay, the list restarts from page 1. Clearing datas also empties
                // the map entry that shares this list.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        datas.clear();
                        page = 1;
                        loadData();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // At or past the last page nothing is loaded. With totalPage 3, page 3 stops here,
                // while page 2 goes on to load page 3.
                if (page >= totalPage) {
                    App.toastMessage(getActivity(), "已达到最末页");
                    page = totalPage;
                    prlv.onRefreshComplete();
                    return;
                } else {
                    page++;
                }

                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadData();
                    }
                }, 1000);
            }

        });

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                page = 1;//换一栏从第一页取
                switch (checkedId) {
                    case R.id.gpt_event_rb0:
                        tag = 2;
                        pay_status = 0;
                        loadData();
                        // loadData replies later, so meanwhile the list cached for this tab is
                        // shown at once. map.get(0) is null until tab 0 has had a reply, which is
                        // why mFlag0 guards the adapter update.
                        datas = map.get(0);
                        changeBackground();
                        if (mFlag0) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.gpt_event_rb1:
                        tag = 1;
                        pay_status = 1;
                        loadData();
                        datas = map.get(1);
                        changeBackground();
                        if (mFlag1) {
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        });
        prlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // The login user is re-read here. With no user, nothing is loaded here or in onResume,
        // which follows onStart.
        user = app.getLoginUser();
        if (user != null) {
            Bundle bundle = getArguments();

            // A flag argument equal to the paid-orders label opens the pay_status 1 tab.
            if (bundle != null && bundle.containsKey("flag") && bundle.getString("flag").equals("已付款订单")) {
                rb1.setChecked(true);
                if (adapter != null) {
                    tag = 1;
                    pay_status = 1;
                    loadData();
                    datas = map.get(1);
                    changeBackground();
                    if (mFlag1) {
                        adapter.setDatas(datas);
                        adapter.notifyDataSetChanged();
                        // The early return happens only when a cached tab-1 list exists, and then
                        // isFirst is left unchanged.
                        return;
                    }
                }
            }

            // On any later start, the pay_status 1 tab is selected and reloaded.
            if (!isFirst) {
                rb1.setChecked(true);
                if (adapter != null) {
                    tag = 1;
                    pay_status = 1;
                    loadData();
                    datas = map.get(1);
                    changeBackground();
                    if (mFlag1) {
                        adapter.setDatas(datas);
                        adapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
            isFirst = false;
        }
    }

    private void initView(View view) {
        ImageView img_back = (ImageView) view.findViewById(R.id.img_back);
        img_back.setVisibility(View.GONE);
        TextView ctl_title = (TextView) view.findViewById(R.id.custom_title);
        ctl_title.setText("我的订单");

        prlv = (PullToRefreshListView) view
                .findViewById(R.id.prlv_gpt_event);
        iv_lvempty_ll = (LinearLayout) view.findViewById(R.id.iv_merchant_lvempty_ll);
        iv_empty = (ImageView) view.findViewById(R.id.iv_merchant_lvempty);
        gpt_event_radiogroup_ll = (LinearLayout) view.findViewById(R.id.gpt_event_radiogroup_ll);
        rg = (RadioGroup) view.findViewById(R.id.gpt_event_radiogroup);
        rb0 = (RadioButton) view.findViewById(R.id.gpt_event_rb0);
        rb1 = (RadioButton) view.findViewById(R.id.gpt_event_rb1);
    }

    /**
     * The reply is handled in the callback, which reads tag and page at reply time. A tab or page
     * change in between decides where the reply is filed.
     */
    private void loadData() {
        initRequestData();
        NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {
            @Override
            public void ok(String data) {
                Log.i("支付数据", "支付data====" + data);
                gpt_event_radiogroup_ll.setVisibility(View.VISIBLE);
                // Ends the pull animation whatever the reply holds: a list, a cancel result or an
                // error status.
                if (prlv.isRefreshing()) {
                    prlv.onRefreshComplete();
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(data);
                    // A status of 1 means success. Any other value shows the server's info
                    // message.
                    if (Integer.parseInt(jo.getString("status")) == 1) {
                        // A successful cancel clears act first, so the follow-up loadData fetches
                        // the current tab's list instead of cancelling again.
                        if ("cancel".equals(act)) {
                            act = null;
                            Toast.makeText(getActivity(), "取消成功", Toast.LENGTH_SHORT).show();
                            loadData();
                        } else {
                            JsonElement element = new JsonParser().parse(data);
                            JsonObject jsonObject = element.getAsJsonObject();
                            // The return field is read separately and stored on the parsed
                            // OrderPay through setReturnFlag.
                            int flag = jsonObject.get("return").getAsInt();
                            Gson gson = new Gson();
                            OrderPay orderPay = gson.fromJson(data, OrderPay.class);
                            orderPay.setReturnFlag(flag);
                            // Page 1 replaces the list with the reply's items. Later pages append
                            // to the current list, so page 2 adds its items after page 1's.
                            if (page == 1) {
                                datas = orderPay.getItem();
                            } else {
                                datas.addAll(orderPay.getItem());
                            }
                            // An empty or missing item list makes iv_empty the list's empty view.
                            if (datas == null || datas.size() <= 0) {
                                prlv.getRefreshableView().setEmptyView(iv_empty);
                            }
                            if (tag == 2) {
                                mFlag0 = true;
                                map.put(0, datas);
                            } else if (tag == 1) {
                                mFlag1 = true;
                                map.put(1, datas);
                            }
                            changeBackground();
                            System.out.println(data);
                            adapter.setDatas(datas);
                            adapter.notifyDataSetChanged();
                            // totalPage is updated after the adapter already has the new list.
                            totalPage = orderPay.getPage().getPage_total();
                        }

                    } else {
                        act = null;//取消被拒也回到取列表
                        Toast.makeText(getActivity(), jo.getString("info"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(String error) {
                prlv.onRefreshComplete();
                App.toastMessage(prlv.getContext(), "网络错误");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the current tab on every resume while a user is logged in. onStart ran just
        // before and may already have started a load.
        if (user != null) {
            loadData();
        }
    }


    /**
     * Builds path from a JSON body, which is either the cancel of datas[positionCancel] or the
     * list query for page and pay_status. The body is Base64-encoded, URL-encoded and then
     * followed by fixed query parameters.
     */
    private void initRequestData() {
        String data = "";
        if ("cancel".equals(act)) {
            RequestData requestData = new RequestData(App.city_id, ctl, user.getUser_name(), App.m_latitude, App.m_longitude, user.getUser_pwd(), App.sess_id);
            requestData.setAct(act);
            // The order id is taken as a string from the list currently shown and parsed to int.
            // positionCancel must therefore still index datas the way it did when the row was
            // tapped.
            data = RequestData.getJsonOrderCancel(requestData, Integer.parseInt(datas.get(positionCancel).getId()));
        } else {
            RequestData requestData = new RequestData(App.city_id, ctl, user.getUser_name(), App.m_latitude, App.m_longitude, page, user.getUser_pwd(), App.sess_id, 0, pay_status);
            data = RequestData.getJsonPagePayStatus(requestData);
        }
        // Base64.DEFAULT adds line breaks and may add '=' padding. The URL encoding below escapes
        // both.
        data = Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
        // The tail's act is the current act, so it differs between the cancel request and list
        // requests.
        RequestDataAfter requestDataAfter = new RequestDataAfter(0, 1, ctl, act,
                "app", "android");
        try {
            data = URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String urltail = "";
        urltail += "&i_type=" + requestDataAfter.getI_type();
        urltail += "&r_type=" + requestDataAfter.getR_type();
        urltail += "&ctl=" + requestDataAfter.getCtl();
        urltail += "&act=" + requestDataAfter.getAct();
        urltail += "&from=" + requestDataAfter.getFrom();
        urltail += "&dev_type=" + requestDataAfter.getDev_type();
        // The encoded body is appended directly after App.baseUrl, followed by the fixed
        // parameters.
        path = App.baseUrl + data + urltail;
    }

    private void changeBackground() {
        if (datas == null || datas.size() <= 0) {
            prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        } else {
            prlv.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public void onClick(View v) {

    }
}
