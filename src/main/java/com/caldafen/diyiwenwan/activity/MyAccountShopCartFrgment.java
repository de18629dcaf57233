/*
 * Shows the logged-in user's shopping cart in a pull-to-refresh list, lets the user delete items
 * or go to checkout, and closes the host on a right swipe. initRequestData writes a
 * Base64-then-URL-encoded request into the shared path field, using the shared act field to pick
 * the server action. It must therefore run right before each network call that reads path.
 * loadData rebuilds datas from the response in key order and refreshes the num quantity map.
 * checkCart sends that map before opening the order confirmation screen. Adapter callbacks report
 * deletions and quantity edits back here.
 */
package com.caldafen.diyiwenwan.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.adapter.MyShoppingCartAdapter;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.MyShoppingCart;
import com.caldafen.diyiwenwan.bean2.MyShoppingCartItem;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyAccountShopCartFrgment extends Fragment implements View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {

    /**
     * A fling closes the activity only if it moves right by more than this many pixels and its
     * horizontal speed exceeds FLING_MIN_VELOCITY pixels per second; see onFling.
     */
    private static final float FLING_MIN_DISTANCE = 300;
    private static final float FLING_MIN_VELOCITY = 100;


    protected static final String TAG = "MyAccountShopCartActivity";
    private PullToRefreshListView prlv;//刷新控件
    private RelativeLayout buy_car;//购物车为空
    private TextView goPay;//去结算
    private View back;//后退

    private ListView refreshableView;
    private MyShoppingCartAdapter adapter;
    private ArrayList<MyShoppingCartItem> datas;
    private String ctl = "cart";
    /**
     * Server action: null for listing the cart, "del" while deleting, and "check_cart" after
     * checkout. initRequestData reads it, so it must be set before that call.
     */
    private String act;
    /**
     * Stays true until the first onStop, so the first onResume skips a reload that onCreateView
     * has just done.
     */
    private boolean isFirst = true;
    private App app;
    private User user;
    /**
     * Request URL last built by initRequestData or checkCart; each network call reads it
     * immediately after it is rebuilt.
     */
    private String path;
    /**
     * Maps an item id string to its quantity. It is null until a non-empty cart loads, and
     * checkCart sends its toString form, e.g. {12=2, 7=1}.
     */
    private Map<String, Integer> num;
    private String flag;


    private EditText phone;
    private EditText code;
    private Button ok;
    private Button cancel;
    private AlertDialog dialog;
    private Button getCode;
    private int WaitTime = 30;

    private LinearLayout gestrue_ll;
    private GestureDetector mGestrue;

    /**
     * getPrevioues reads getArguments(), so instances need this arguments bundle.
     */
    public static MyAccountShopCartFrgment newInstance() {
        Bundle bundle = new Bundle();
        bundle.putString("flag", "购物车");
        MyAccountShopCartFrgment frgment = new MyAccountShopCartFrgment();
        frgment.setArguments(bundle);
        return frgment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myaccount_shoppingcartfrag,null);
        // The user is read before any view work; when it is null, no request is built and only the
        // empty-cart view shows.
        app = (App) getActivity().getApplication();
        user=app.getLoginUser();

        // This order matters: initView creates the views and the datas list that initClickEvent
        // and initAdapter then use.
        getPrevioues();//获取上一个界面传过来的值
        initView(view);//查找相关组件
        initClickEvent();//初始化点击事件
        initAdapter();//初始化适配器


        if (user == null) {
            prlv.setVisibility(View.GONE);
            buy_car.setVisibility(View.VISIBLE);

        } else {
            // act is still null here, so this builds the plain cart-listing request that loadData
            // sends.
            initRequestData(null);
            loadData();//访问数据
        }
        return view;
    }

    private void initAdapter() {
        // The adapter shares datas, so loadData's clear and refill plus notifyDataSetChanged
        // update the list without a new adapter.
        adapter = new MyShoppingCartAdapter(getActivity(), datas, new MyShoppingCartAdapter.MyDeleteCallBack() {
            @Override
            public void del(int id) {
                // The adapter passes a list position, which deleteCart resolves to an item id
                // through datas.
                deleteCart(id);
            }

            @Override
            public void changeCount(String id, int num) {
                // Records the edited quantity under the item id, so checkout sends the latest
                // counts.
                MyAccountShopCartFrgment.this.num.put(id, num);
            }

        });
        prlv.setAdapter(adapter);
    }

    private void initClickEvent() {
        goPay.setOnClickListener(this);
        back.setOnClickListener(this);
        // Touches on the list go through the gesture detector so that onFling can spot a right
        // swipe.
        refreshableView.setOnTouchListener(this);
        refreshableView.setLongClickable(true);
    }

    private void getPrevioues() {
        //获取上个界面的传过来的值
        flag = getArguments().getString("flag");
    }

    private void initView(View view) {
        //找到控件
        prlv = (PullToRefreshListView) view.findViewById(R.id.prlv_shoppingcart);
        buy_car = (RelativeLayout) view.findViewById(R.id.buy_car);
        goPay = (TextView) view.findViewById(R.id.go_pay);
        back = view.findViewById(R.id.img_back);
        back.setVisibility(View.GONE);

        datas = new ArrayList<MyShoppingCartItem>();
        //获取到真正的ListView
        refreshableView = prlv.getRefreshableView();

        gestrue_ll = (LinearLayout)view.findViewById(R.id.gestrue_ll);
        mGestrue = new GestureDetector(this);


    }

    //访问数据
    private void loadData() {

        // Sends the request built by the latest initRequestData call; each callback ends the
        // refresh spinner that initRequestData started.
        NetXUtils.getJson(getActivity(),path, new NetXUtils.NetState() {
            @Override
            public void ok(String json) {
                Log.i("data", "购物车--" + json);
                //加载完数据的状态
                if (prlv.isRefreshing()) {
                    prlv.onRefreshComplete();
                }
                goPay.setVisibility(View.VISIBLE);
                //初步解析
                Gson gson = new Gson();
                MyShoppingCart myShoppingcart = gson.fromJson(json, MyShoppingCart.class);
                JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
                // The "return" member is read from the raw JSON tree and stored with
                // setReturnFlag.
                myShoppingcart.setReturnFlag(jsonObject.get("return").getAsInt());
                //再次解析
                JsonElement jsonElement = jsonObject.get("cart_list");
                // cart_list is a JSON object keyed by integer ids, so it is parsed as a map and
                // not straight into the bean.
                Map<Integer, MyShoppingCartItem> map = gson.fromJson(jsonElement, new TypeToken<Map<Integer, MyShoppingCartItem>>() {
                }.getType());
                datas.clear();
                // map is null when cart_list is absent or JSON null; datas then stays empty and
                // the empty-cart view shows.
                if (map != null) {
                    Object[] objects = map.keySet().toArray();
                    // Sorts the Integer keys in ascending order so the list order is stable: keys
                    // 12, 3 and 7 give items 3, 7 and 12.
                    Arrays.sort(objects);
                    for (int i = 0; i < objects.length; i++) {
                        datas.add(map.get(objects[i]));
                    }
                }
                myShoppingcart.setCart_list2(datas);
                if (datas != null && datas.size() != 0) {

                    prlv.setVisibility(View.VISIBLE);
                    goPay.setVisibility(View.VISIBLE);
                    buy_car.setVisibility(View.GONE);
                    //生成数量集合
                    getNumMap();

                } else {
                    prlv.setVisibility(View.GONE);
                    buy_car.setVisibility(View.VISIBLE);
                    goPay.setVisibility(View.GONE);
                }
                adapter.setScores(myShoppingcart.getIs_score());
                adapter.notifyDataSetChanged();

            }

            @Override
            public void error(String msg) {
                if (prlv.isRefreshing()) {
                    prlv.onRefreshComplete();
                }
                // On failure, datas and the views keep their previous contents.
                App.toastMessage(app, "网络错误");
            }
        });

    }



    /**
     * With id null, the body is the listing request. With an id, RequestData.getJsonId also
     * carries act and that id. The body is Base64-encoded and then URL-encoded, because DEFAULT
     * Base64 output contains '+', '/', '=' and line breaks. user must be non-null.
     */
    private void initRequestData(String id) {
        // Shows the spinner here; loadData and deleteCart clear it in their callbacks.
        prlv.setRefreshing();
        RequestDataAfter after=new RequestDataAfter(0,1,ctl,act,"app","android");
        //获取访问数据
        String dataxml;
        if (id == null) {
            dataxml = RequestData.getJson(new RequestData(App.city_id,ctl,user.getUser_name(), App.m_latitude, App.m_longitude, 0, user.getUser_pwd(), App.sess_id,0,0));

        }else{
            dataxml = RequestData.getJsonId(new RequestData(App.city_id,ctl,user.getUser_name(), App.m_latitude, App.m_longitude, 0, user.getUser_pwd(), App.sess_id,0,0,act,id));
        }
        String encode =  android.util.Base64.encodeToString(dataxml.getBytes(), android.util.Base64.DEFAULT);
        try {
            encode= URLEncoder.encode(encode,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Appends the RequestDataAfter values built from 0, 1, ctl, act, "app" and "android" as
        // i_type, r_type, ctl, act, from and dev_type.
        path= App.baseUrl+encode+"&i_type="+after.getI_type()+"&r_type="+after.getR_type()+"&ctl="+after.getCtl()+"&act="+after.getAct()+"&from="+after.getFrom()+"&dev_type="+after.getDev_type();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.img_back:
                getActivity().finish();
                break;
            case R.id.verifycode_alertdialog_cancel:
                dialog.dismiss();
                break;
            case R.id.go_pay:
                // The user is checked again because onResume may have found the user logged out.
                if (user!=null) {

                    checkCart();
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * Keys are item ids turned into strings, and values come from parsing the quantity text. A
     * duplicate id keeps the later quantity, and non-numeric text throws NumberFormatException.
     */
    private void getNumMap() {
        num = new HashMap<String, Integer>();
        for (MyShoppingCartItem item:datas){
            num.put(item.getId()+"",Integer.parseInt(item.getNumber()));
        }
    }

    private void deleteCart(int position){
        // Set before initRequestData(item.getId()) so the request targets the delete action for
        // that item.
        act="del";
        ctl="cart";
        MyShoppingCartItem item=datas.get(position);
        initRequestData(item.getId());
        NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {
            @Override
            public void ok(String json) {
                    if (prlv.isRefreshing()) {
                        prlv.onRefreshComplete();
                    }
                    // act must be reset before rebuilding the request, or the reload would be sent
                    // as another delete.
                    act=null;
                    initRequestData(null);
                    loadData();
            }
            @Override
            public void error(String msg) {
        }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Login may have changed while the user was away, so the user is read again on every
        // resume.
        user = app.getLoginUser();
        // Reloads on every return after the first stop and resets act, which checkCart or
        // deleteCart may have changed.
        if (!isFirst && user!=null) {
            act=null;
            initRequestData(null);
            loadData();
        }else if (user== null){
            prlv.setVisibility(View.GONE);
            buy_car.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks that the first display is over, so later resumes reload the cart.
        isFirst = false;
    }

    /**
     * Asks the server to validate the current quantities before checkout. This overwrites act and
     * path, so the next listing must reset act, as onResume and deleteCart do.
     */
    private void checkCart() {

        RequestData req = new RequestData(App.city_id,ctl,user.getUser_name(),App.m_latitude,App.m_longitude, user.getUser_pwd(), App.sess_id);
        act="check_cart";
        req.setAct(act);
        // num is null until a non-empty cart has loaded; in that case only a toast shows.
        if (req!=null&& num!=null) {
            // HashMap's toString gives a form like {12=2, 7=1}, with no fixed key order.
            String dataxml = RequestData.getJsonOrder(req, num.toString());
            //转码
            String encode = android.util.Base64.encodeToString(dataxml.getBytes(), Base64.DEFAULT);
            //URL编码
            try {
                encode = URLEncoder.encode(encode, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            RequestDataAfter after = new RequestDataAfter(0, 1, ctl, act, "app", "android");
            path =  App.baseUrl + encode + "&i_type=" + after.getI_type() + "&r_type=" + after.getR_type() + "&ctl=" + after.getCtl() + "&act=" + after.getAct() + "&from=" + after.getFrom() + "&dev_type=" + after.getDev_type();
            NetXUtils.getJson(getActivity(), path, new NetXUtils.NetState() {
                @Override
                public void ok(String json) {
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
                    // Status 0 means the server rejected the cart, and its info is shown. Any
                    // other or missing status moves on to order confirmation.
                    if (jsonObject.has("status") && jsonObject.get("status").getAsInt()==0){
                        String info = jsonObject.get("info").toString();
                        App.toastMessage(getActivity(), info);
                    }else{
                        // The same num string goes to the confirmation screen, so it sees the
                        // quantities that were just checked.
                        if (datas!=null&& datas.size()>0) {
                            Intent intent = new Intent(getActivity(), ShoppingCartActivity.class);
                            intent.putExtra("flag", "确认订单");
                            intent.putExtra("num", num.toString());
                            intent.putExtra("source","购物车");
                            startActivity(intent);
                        }else{
                            Toast.makeText(getActivity(), "购物车为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void error(String msg) {

                }
            });
        }else{
            Toast.makeText(getActivity(), "购物券为空", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Matches 11 digits with a leading 1 and a second digit from 3 to 9: "13812345678" passes and
     * "12812345678" fails.
     */
    public boolean isMobilePhone(String str) {

        String mobilePatten = "^1[3-9]\\d{9}$";
        Pattern pat = Pattern.compile(mobilePatten, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pat.matcher(str);
        return matcher.matches();

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every listener method here returns false, so the detector reports unhandled and the list
        // keeps its own scrolling and pull handling.
        return mGestrue.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }


    /**
     * fling效果（滑屏效果）
     * @param e1 --由1个MotionEvent ACTION_DOWN触发
     * @param e2 --最后一个 ACTION_MOVE event
     * @param velocityX --X轴的移动速度
     * @param velocityY --Y轴的移动速度
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // GestureDetector may pass a null start event, which makes the distance impossible to
        // compute.
        if (e1 == null || e2 == null) {
            return false;
        }
        //手势左临界点值
        if ((e2.getX() - e1.getX())> FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            getActivity().finish();
        }
        // Returns false even after finishing, so the event is still treated as unhandled.
        return false;
    }

}
