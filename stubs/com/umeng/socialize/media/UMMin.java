// Stand-in for the share SDK (com.umeng.socialize): a WeChat mini-program card, with a fallback web page.
package com.umeng.socialize.media;

import android.content.Intent;

public class UMMin extends BaseMediaObject {

    private String path;
    private String userName;

    public UMMin(String webUrl) {
        super(webUrl);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public void fill(Intent intent) {
        super.fill(intent);
        intent.putExtra("path", path).putExtra("userName", userName);
    }
}
