/*
 * Shows one image loaded from the URL in the "iamgeurl" extra, and a tap on the image opens a
 * detail screen chosen by the "ctl" extra, passing on the "id" extra. A value of "deal" also
 * passes the "flag" extra; "store", "youhui" and "event" pass only the id, and any other value
 * makes the tap do nothing.
 */
package com.caldafen.diyiwenwan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.caldafen.diyiwenwan.R;
import com.caldafen.diyiwenwan.base.App;
import com.caldafen.diyiwenwan.base.BaseActivity;
import com.caldafen.diyiwenwan.bean2.User;
import com.caldafen.diyiwenwan.utils.XUtilsImageLoader;

public class ImagUrlActivity extends BaseActivity {
    private App app;
    private ImageView img;
    private User u;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout is inflated with the transparent
        // style.
        setTheme(R.style.Transparent);
        setContentView(R.layout.activity_image);
        app = (App) getApplication();
        u = app.getLoginUser();
        img = (ImageView) findViewById(R.id.image);
        Intent intent = getIntent();
        String iamgeurl = intent.getStringExtra("iamgeurl");
        final String id = intent.getStringExtra("id");
        final String ctl = intent.getStringExtra("ctl");
        // Defaults to 0 when the starting intent has no flag; it is forwarded only for deals.
        final int flag = intent.getIntExtra("flag",0);
        XUtilsImageLoader.loadImage(img, iamgeurl, this);
        img.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(ctl.equals("deal")){
                    Intent intent = new Intent(ImagUrlActivity.this,
                            GrouponDetailActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("flag", flag);
                    startActivity(intent);
                }
                else if(ctl.equals("store")) {
                    Intent intent = new Intent(ImagUrlActivity.this,
                            MerchantDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                else if(ctl.equals("youhui")) {
                    Intent intent = new Intent(ImagUrlActivity.this, CouponDetailActivity.class);
                    intent.putExtra("id", id);
                    startActivity(intent);
                }
                else if(ctl.equals("event")) {
                    Intent intent = new Intent(ImagUrlActivity.this, EventDetailActivity.class);
                    intent.putExtra("id",id);
                    startActivity(intent);

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The logged-in user is read again on each resume, so a login or logout on another screen
        // is picked up.
        u=app.getLoginUser();
    }
}
