/*
 * Base activity for screens, adding a runtime request for location, phone and storage permissions.
 */
package com.caldafen.diyiwenwan.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

/**
 * 所有页面的基类
 */
public class BaseActivity extends FragmentActivity {

    // 申请定位、电话和存储权限
    public void requestPermission() {
        // Below API 23 permissions are granted at install, so nothing is asked. If any one is
        // missing, all three are requested together under request code 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            for (String p : permissions) {
                if (checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(permissions, 1);
                    return;
                }
            }
        }
    }
}
