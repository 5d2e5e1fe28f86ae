// Stand-in for the app framework's KToast (com.kz.android): a short Toast.
package com.kz.android.util;

import android.content.Context;
import android.widget.Toast;

public class KToast {

    public static void releaseToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
