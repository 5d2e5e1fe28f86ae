// Stand-in for the share SDK (com.umeng.socialize): sends the media to the platform's app (SMS: the default one).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.provider.Telephony;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private BaseMediaObject media;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(BaseMediaObject media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (platform == null) {
            listener.onError(null, new Throwable("no platform to share to"));
            return;
        }
        String pkg = platform == SHARE_MEDIA.SMS ? Telephony.Sms.getDefaultSmsPackage(activity) : platform.packageName;
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(pkg).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        media.fill(intent);
        if (pkg == null || intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(platform, new Throwable("2008: no app for " + platform + " is installed"));
            return;
        }
        listener.onStart(platform);
        activity.startActivity(intent);
        // This stub reports success as soon as the Intent is started, whereas the Umeng SDK calls
        // onResult only once the target app reports back.
        listener.onResult(platform);
    }
}
