// Stand-in for the share SDK (com.umeng.socialize): a web link.
package com.umeng.socialize.media;

public class UMWeb extends BaseMediaObject {

    public UMWeb(String url) {
        super(url);
    }
}
