/*
 * Shares content to social platforms through the UMeng share SDK, as a WeChat mini-program card,
 * an image or a web link. share2 maps a numeric type to a platform and sends the mini-program card
 * only when type is 2 and both userName and miniPath are set; otherwise it delegates to share.
 * share sends an image read from url when url is non-empty, and a web link to webUrl when it is
 * not. Every path attaches a listener that logs the start and result events and shows a toast on
 * error or cancel.
 */
package com.vallania.ordersystem.manager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.utils.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import java.io.InputStream;

public class ShareHelper {

    /**
     * Types 1 to 7 map to QQ, WEIXIN, SMS, WEIXIN_CIRCLE, QZONE, WXWORK and SINA; any other value
     * leaves share_media null and passes it on unchanged.
     */
    public static void share2(final Activity activity, int type, String path, final String url, final String title, String desc, final String webUrl, final String miniPath, final String userName) {
        SHARE_MEDIA share_media = null;
        if (type == 1) {
            share_media = SHARE_MEDIA.QQ;
        }
        if (type == 2) {
            share_media = SHARE_MEDIA.WEIXIN;
        }
        if (type == 3) {
            share_media = SHARE_MEDIA.SMS;
        }
        if (type == 4) {
            share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
        }
        if (type == 5) {
            share_media = SHARE_MEDIA.QZONE;
        }
        if (type == 6) {
            share_media = SHARE_MEDIA.WXWORK;
        }
        if (type == 7) {
            share_media = SHARE_MEDIA.SINA;
        }

        // In the mini-program branch, webUrl goes to the UMMin constructor. The thumbnail is path
        // when that is non-empty, else the bundled icon_share drawable. The return below stops
        // share from also sending a second, generic share.
        if (type == 2 && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(miniPath)) {
            UMMin umMin = new UMMin(webUrl);
            if (TextUtils.isEmpty(path)) {
                umMin.setThumb(new UMImage(activity, R.drawable.icon_share));
            } else {
                umMin.setThumb(new UMImage(activity, path));
            }
            umMin.setTitle(title);
            umMin.setDescription(desc);
            umMin.setPath(miniPath);
            umMin.setUserName(userName);
            new ShareAction(activity).setPlatform(share_media)
                    .withMedia(umMin)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            Log.i("kk", share_media.toString() + "  ----分享:onStart()");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            Log.i("kk", share_media.toString() + "  ----分享:onResult()");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Log.i("kk", throwable + "  ----分享:onError()");
                            // An error message containing "2008" shows the not-installed toast. A
                            // null throwable, a null message or any other message shows the
                            // generic share-failed toast.
                            if (throwable == null || throwable.getMessage() == null || !throwable.getMessage().contains("2008")) {
                                ToastUtils.show(activity, "分享失败");
                            } else {
                                ToastUtils.show(activity, "暂未安装此应用");
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            // A cancel only shows a toast; nothing is reported back to the caller.
                            ToastUtils.show(activity, "取消分享");
                        }
                    }).share();
            return;
        }

        // Reached for every type except WeChat with both mini-program fields set, so WeChat shares
        // without those fields fall back to an image or web share.
        share(activity, path, url, title, desc, webUrl, share_media);
    }

    /**
     * Chooses the media by url alone. A non-empty url means an image share, even if webUrl is also
     * set; otherwise a web link is shared. path and webUrl are used only in the web-link case.
     */
    private static void share(final Activity activity, String path, String url, String title, String desc, String webUrl, SHARE_MEDIA shareMedia) {
        if (!TextUtils.isEmpty(url)) {
            //带图片的
            try {
                // url is opened through the ContentResolver, so it must be a URI that the resolver
                // can read. Any exception while opening, decoding or building the share lands in
                // the catch and shows the share-failed toast.
                InputStream is = activity.getContentResolver().openInputStream(Uri.parse(url));
                Bitmap b = BitmapFactory.decodeStream(is);
                // The stream is closed as soon as decoding finishes, because the bitmap now holds
                // the pixels and the share uses only the bitmap.
                is.close();
                UMImage umImage = new UMImage(activity, b);
                umImage.setThumb(umImage);
                new ShareAction(activity).setPlatform(shareMedia)
                        .withMedia(umImage)
                        .setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                Log.i("kk", share_media.toString() + "  ----分享:onStart()");
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Log.i("kk", share_media.toString() + "  ----分享:onResult()");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                Log.i("kk", throwable + "  ----分享:onError()");
                                // Applies the same "2008" rule as the mini-program listener in
                                // share2, so each path shows the same toasts.
                                if (throwable == null || throwable.getMessage() == null || !throwable.getMessage().contains("2008")) {
                                    ToastUtils.show(activity, "分享失败");
                                } else {
                                    ToastUtils.show(activity, "暂未安装此应用");
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                ToastUtils.show(activity, "取消分享");
                            }
                        }).share();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(activity, "分享失败");
            }
        } else {
            // Without an image url, a web link to webUrl is shared, with the same thumbnail
            // fallback as the mini-program card: path if set, else icon_share.
            Log.i("kk", webUrl + "==");
            UMWeb web = new UMWeb(webUrl);
            web.setTitle(title);
            if (TextUtils.isEmpty(path)) {
                web.setThumb(new UMImage(activity, R.drawable.icon_share));
            } else {
                web.setThumb(new UMImage(activity, path));
            }
            web.setDescription(desc);

            new ShareAction(activity).setPlatform(shareMedia)
                    .withMedia(web)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                            Log.i("kk", share_media.toString() + "  ----分享:onStart()");
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            Log.i("kk", share_media.toString() + "  ----分享:onResult()");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            Log.i("kk", throwable + "  ----分享:onError()");
                            // Applies the same error-toast rule here, so a missing app and other
                            // failures are told apart in the same way on all three share paths.
                            if (throwable == null || throwable.getMessage() == null || !throwable.getMessage().contains("2008")) {
                                ToastUtils.show(activity, "分享失败");
                            } else {
                                ToastUtils.show(activity, "暂未安装此应用");
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            ToastUtils.show(activity, "取消分享");
                        }
                    }).share();
        }
    }
}
