// Stand-in for the Umeng share SDK: no share client (WeChat) is installed on this machine, so open()
// starts the share and reports onError to the listener for the first target.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private SHARE_MEDIA[] list = {SHARE_MEDIA.WEIXIN};
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        this.list = list;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The Umeng SDK opens its share panel here; this stub shows no panel and never calls onResult
     * or onCancel.
     */
    public void open() {
        if (listener != null) {
            listener.onStart(list[0]);
            listener.onError(list[0], new Throwable("没有安装分享客户端"));
        }
    }
}
