/*
 * Lists the news items that carry a video URL and opens the tapped one in WebViewActivity.
 * initData requests the news index, keeps only entries whose video_url is non-empty, and refills
 * the shared list that the SimpleAdapter binds to the two-line system row. Pulling down reruns the
 * same request, always for page 1, so the list is replaced rather than extended.
 */
package com.caldafen.diyiwenwan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.activity.WebViewActivity;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资讯-视频列表：资讯接口返回的条目中带视频地址的条目，点击播放
 */
public class VideoFragment extends Fragment {

    private View v;
    private PullToRefreshListView lvVideo;
    private ListView lv_show;
    private TextView tvEmpty;
    /**
     * Each map holds title, brief and video_url. The adapter shows only the first two, and the
     * click handler reads the third.
     */
    private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private SimpleAdapter adapter;

    public static VideoFragment newInstance() {
        Bundle args = new Bundle();
        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_video_view, container, false);
        initView();
        initData();
        return v;
    }

    private void initView() {
        lvVideo = (PullToRefreshListView) v.findViewById(R.id.lv_information_video);
        tvEmpty = (TextView) v.findViewById(R.id.tv_information_video_empty);
        // Only pull-down is enabled, since every request asks for the same first page.
        lvVideo.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lv_show = lvVideo.getRefreshableView();
        adapter = new SimpleAdapter(getActivity(), list, android.R.layout.simple_list_item_2,
                new String[]{"title", "brief"}, new int[]{android.R.id.text1, android.R.id.text2});
        lv_show.setAdapter(adapter);
        lvVideo.setEmptyView(tvEmpty);
        lvVideo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                initData();
            }
        });
        // 点击播放视频
        lv_show.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shifts position past the list's header rows; taps on those rows fall outside the
                // range and are ignored.
                int index = position - lv_show.getHeaderViewsCount();
                if (index >= 0 && index < list.size()) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("data", list.get(index).get("video_url"));
                    startActivity(intent);
                }
            }
        });
    }

    private String getRequestUrl() {
        // Always asks for page 1.
        String body = RequestData.getJsonPage(new RequestData("index", "news", 1));
        // Base64 output is URL-encoded so that '+', '/', '=' and line breaks survive in the query
        // string.
        body = App.urlEncode(Base64.encodeToString(body.getBytes(), Base64.DEFAULT));
        RequestDataAfter after = new RequestDataAfter(0, 1, "news", "index", "app", "android");
        return App.baseUrl + body + "&i_type=" + after.getI_type() + "&r_type=" + after.getR_type()
                + "&ctl=" + after.getCtl() + "&act=" + after.getAct() + "&from=" + after.getFrom()
                + "&dev_type=" + after.getDev_type();
    }

    private void initData() {
        NetXUtils.getJson(getActivity(), getRequestUrl(), new NetXUtils.NetState() {
            @Override
            public void ok(String data) {
                lvVideo.onRefreshComplete();
                try {
                    // A missing item array throws here, before list.clear(), so the old rows stay
                    // and a toast is shown.
                    JSONArray items = new JSONObject(data).getJSONArray("item");
                    list.clear();
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        // optString gives an empty string for a missing key, so items without a
                        // video are skipped: of 10 items with 3 videos, 3 rows show.
                        String url = item.optString("video_url");
                        if (!TextUtils.isEmpty(url)) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("title", item.optString("title"));
                            map.put("brief", item.optString("brief"));
                            map.put("video_url", url);
                            list.add(map);
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    App.toastMessage(lvVideo.getContext(), "获取数据失败");
                }
            }

            @Override
            public void error(String s) {
                // The indicator is stopped on failure too; otherwise the list would keep showing
                // the refreshing state.
                lvVideo.onRefreshComplete();
                App.logMessage("TAG", "NetXUtils---->error");
                App.toastMessage(lvVideo.getContext(), "网络错误");
            }
        });
    }
}
