// Stand-in for the share SDK (com.umeng.socialize): what each shared media puts in the Intent.
package com.umeng.socialize.media;

import android.content.Intent;

public abstract class BaseMediaObject {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    BaseMediaObject(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void fill(Intent intent) {
        intent.setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, url)
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra("description", description)
                .putExtra("thumb", thumb == null ? null : thumb.uri);
    }
}
