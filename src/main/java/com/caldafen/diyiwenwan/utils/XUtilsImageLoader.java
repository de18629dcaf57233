/*
 * Shows a default image in an ImageView at once, then downloads the image at the URL on a new
 * thread and decodes it. The bitmap is posted to the main thread. The view's tag holds the URL
 * last requested for it, so a late download for an earlier URL is dropped rather than overwriting
 * a reused view.
 */
package com.caldafen.diyiwenwan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.caldafen.diyiwenwan.R;

import java.io.InputStream;
import java.net.URL;

/**
 * 网络图片加载：先显示默认图，下载完成后替换
 */
public class XUtilsImageLoader {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void loadImage(final ImageView imageView, final String url, Context context) {
        imageView.setImageResource(R.mipmap.default_image);
        // The tag is written before any download starts, so a newer call on the same view wins the
        // check in the posted Runnable.
        imageView.setTag(url);
        // A null URL, or one not starting with "http", leaves the default image and starts no
        // thread.
        if (url == null || !url.startsWith("http")) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // If the bytes cannot be decoded, nothing is posted and the default image
                    // stays.
                    if (bitmap == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 列表复用时只给仍指向该地址的图片赋值
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    // A failed download is only printed; the view keeps the default image.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
