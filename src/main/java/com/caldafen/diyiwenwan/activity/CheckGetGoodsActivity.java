/*
 * Shows a small confirm-receipt dialog for one order and, when the user presses OK, asks the
 * server to mark that order as delivered. onCreate takes the logged-in user from App and the order
 * id from the "id" extra, then wires the two buttons; cancel just closes the screen. oKGetGoods
 * builds a JSON payload with RequestData, Base64- and URL-encodes it, and appends plain query
 * parameters. It sends the request with NetXUtils.getJson and closes the screen once a reply
 * parses.
 */
package com.caldafen.diyiwenwan.activity;

import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean.RequestData;
import com.caldafen.diyiwenwan.bean.RequestDataAfter;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.NetXUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckGetGoodsActivity extends BaseActivity {
    private TextView dialog_title;
    private Button ok ,cancel;
    private User user;
    /**
     * ctl and act are filled only in oKGetGoods and reach the server twice: inside the encoded
     * payload and again as plain query parameters.
     */
    private String id,act,ctl;
    private String TAG = "123456789";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_goods);
        user = ((App)getApplication()).getLoginUser();
        id = getIntent().getStringExtra("id");
        initView();
        initEvent();
    }
    private void initView(){
        dialog_title = (TextView) findViewById(R.id.dialog_title);
        ok = (Button) findViewById(R.id.myaccount_confirmorder_sendstyle_OK);
        cancel = (Button) findViewById(R.id.myaccount_confirmorder_sendstyle_cancel);
        dialog_title.setText("确认收货?");
    }
    private void initEvent(){
       ok.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                oKGetGoods();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                CheckGetGoodsActivity.this.finish();
            }
        });

    }
    protected void oKGetGoods(){
        ctl = "uc_order";
        act = "verify_delivery";
        RequestData userData = new RequestData(App.city_id, ctl, user.getUser_name(),
                App.m_latitude, App.m_longitude, user.getUser_pwd(), App.sess_id);
        userData.setAct(act);
        // id must be a decimal string; a missing or non-numeric extra makes parseInt throw before
        // any request is sent.
        String r_n = RequestData.getJsonOrder(userData,Integer.parseInt(id));
        // Base64.DEFAULT output can contain '+', '/', '=' and line breaks, which is why the next
        // step URL-encodes it; the bytes come from the platform default charset.
        r_n = Base64.encodeToString(r_n.getBytes(), Base64.DEFAULT);

        RequestDataAfter dataAfter = new RequestDataAfter(0, 1, ctl, act, "app", "android");
        try {
            r_n = URLEncoder.encode(r_n, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform supports, so this is not expected; if it did
            // happen r_n would stay as unescaped Base64.
            e.printStackTrace();
        }
        String r_after = "&i_type=" + dataAfter.getI_type() + "&r_type=" + dataAfter.getR_type() + "&ctl="
                + dataAfter.getCtl() + "&act=" + dataAfter.getAct() + "&from=" + dataAfter.getFrom()
                + "&dev_type=" + dataAfter.getDev_type();
        NetXUtils.getJson(CheckGetGoodsActivity.this, App.baseUrl + r_n + r_after, new NetXUtils.NetState() {
            @Override
            public void ok(String data) {
                Log.i("确认收货操作", "确认收货的返回数据data====" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if (jsonObject.has("status")){
                        if (jsonObject.getString("status").equals("1")){
                            if (jsonObject.has("info")){
                                App.toastMessage(CheckGetGoodsActivity.this,jsonObject.getString("info"));
                            }
                        }
                    }
                    // Runs for any reply that parses as JSON, whatever its status; a toast appears
                    // only for status "1" with an info field, and an unparsable reply leaves the
                    // dialog open.
                    CheckGetGoodsActivity.this.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Network failures are ignored, so the dialog simply stays on screen.
            @Override
            public void error(String error) {}
        });
    }
}
