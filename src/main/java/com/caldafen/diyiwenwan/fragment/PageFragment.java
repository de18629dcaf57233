/*
 * Shows a paged news list in a pull-to-refresh list and opens a tapped item's URL in
 * WebViewActivity. initRequestData builds requestUrl for currPage, and initData fetches it and
 * appends the reply's items to list, which the adapter shows. Every caller runs the two in that
 * order. Pull-down restarts from page 1 with an empty list, pull-up advances the page, and a
 * failed fetch of a later page steps the page back.
 */
package com.caldafen.diyiwenwan.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.WebViewActivity;
import com.caldafen.diyiwenwan.adapter.InformationPageAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.InformationPageData;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯列表
 */

public class PageFragment extends Fragment {

    /**
     * Set in onAttach and used for the adapter and for item intents.
     */
    private Context mContext;
    private PullToRefreshListView lvPage;
    private View v;
    private ImageView ivNull;
    private InformationPageAdapter adapter;
    /**
     * 1-based page requested by the next initRequestData.
     */
    private int currPage = 1;
    /**
     * Collects the items of every loaded page; the adapter is built on this same list.
     */
    private List<InformationPageData> list = new ArrayList<>();
    private String requestUrl;
    private ListView lv_show;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Creates the fragment with an empty argument bundle.
     */
    public static PageFragment newInstance() {

        Bundle args = new Bundle();

        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(android.app.Activity context) {
        super.onAttach(context);
        this.mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The first request, for page 1, is sent as soon as the view is built.
        v = inflater.inflate(R.layout.fragment_page_view, container, false);
        initView();
        initRequestData();
        initData();
        initEventClick();
        return v;
    }

    private void initRequestData() {
        // The body for ctl news, act index and currPage is Base64-encoded and then URL-encoded
        // because it travels inside the URL.
        String body = RequestData.getJsonPage(new RequestData("index", "news", currPage));
        body = Base64.encodeToString(body.getBytes(), Base64.DEFAULT);
        try {
            body = URLEncoder.encode(body, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestDataAfter requestDataAfter = new RequestDataAfter(0, 1, "news", "index", "app", "android");

        String urltail = "";
        urltail += "&i_type=" + requestDataAfter.getI_type();
        urltail += "&r_type=" + requestDataAfter.getR_type();
        urltail += "&ctl=" + requestDataAfter.getCtl();
        urltail += "&act=" + requestDataAfter.getAct();
        urltail += "&from=" + requestDataAfter.getFrom();
        urltail += "&dev_type=" + requestDataAfter.getDev_type();
        requestUrl = App.baseUrl + body + urltail;
        Log.i(TAG, "initRequestData: 接口： " + requestUrl);
    }

    private void initData() {

        NetXUtils.getJson(getActivity(), requestUrl, new NetXUtils.NetState() {
            JSONObject jo;

            @Override
            public void ok(String data) {
                try {
                    jo = new JSONObject(data);
                    // Gson parses the item array into InformationPageData and the result is
                    // appended, so the list grows page by page. A missing item key throws
                    // JSONException, nothing is added and the pull animation is not ended.
                    list.addAll(new Gson().<List<InformationPageData>>fromJson(jo.getJSONArray("item").toString(),
                            new TypeToken<List<InformationPageData>>() {}.getType()));

                    lvPage.onRefreshComplete();
                    adapter(list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    App.logMessage("TAG", "JSONException---->JSONException");
                }
            }

            @Override
            public void error(String error) {
                App.logMessage("TAG", "NetXUtils---->error");
                lvPage.onRefreshComplete();
                if (currPage > 1) {
                    currPage--;//没取到的页下次再取
                }
                App.toastMessage(lvPage.getContext(), "网络错误");

            }
        });
    }

    private void initEventClick() {
        lvPage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-down resets to page 1 and drops the old items before fetching.
                currPage = 1;
                list.clear();
                initRequestData();
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                // Pull-up fetches the next page; no upper page bound is checked here.
                currPage++;
                initRequestData();
                initData();
            }
        });
    }

    /**
     * The adapter is built on the first successful load. Later loads only notify, since they
     * change the same list the adapter was given.
     */
    private void adapter(final List<InformationPageData> list) {
        if (adapter == null) {
            adapter = new InformationPageAdapter(mContext, list);
            lv_show.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        //item 点击事件
        lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // The item is looked up through parent, so the position is resolved by the list's
                // own adapter. Its URL is passed under the key data.
                intent.putExtra("data", ((InformationPageData) parent.getItemAtPosition(position)).getUrl());
                startActivity(intent);
            }
        });
        // ivNull is shown while the list has no items.
        lv_show.setEmptyView(ivNull);
    }

    private void initView() {
        lvPage = (PullToRefreshListView) v.findViewById(R.id.lv_information_page);
        ivNull = (ImageView) v.findViewById(R.id.iv_information_page);
        // Both pull directions are enabled. lv_show is the inner ListView that holds the adapter
        // and the click listener.
        lvPage.setMode(PullToRefreshBase.Mode.BOTH);
        lv_show = lvPage.getRefreshableView();
    }

    /**
     * Log tag used by initRequestData. As an instance field it is set before any method runs.
     */
    private String TAG = "pageFragment";
}
