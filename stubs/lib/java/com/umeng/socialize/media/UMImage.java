// Stand-in for Umeng share's thumbnail (com.umeng.socialize.media.UMImage), from a resource or a url.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }

    public UMImage(Context context, String url) {
    }
}
