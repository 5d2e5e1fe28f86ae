// Stand-in for the share SDK (com.umeng.socialize): an image, handed on as a Uri (a Bitmap's from MediaStore).
package com.umeng.socialize.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class UMImage extends BaseMediaObject {

    final Uri uri;

    public UMImage(Context context, int resId) {
        super(null);
        uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resId);
    }

    public UMImage(Context context, String path) {
        super(null);
        uri = path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path));
    }

    public UMImage(Context context, Bitmap bitmap) {
        super(null);
        // The stub saves the Bitmap to the MediaStore gallery to get a Uri, whereas Umeng's
        // UMImage holds the Bitmap itself.
        uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, null, null));
    }

    @Override
    public void fill(Intent intent) {
        super.fill(intent);
        intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, uri);
    }
}
