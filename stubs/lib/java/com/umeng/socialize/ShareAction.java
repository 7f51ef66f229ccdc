// Stand-in for Umeng share's panel (com.umeng.socialize.ShareAction): lists the given platforms under the page's
// title; a tap reports onStart then onResult for that platform. No outside app or host is called.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private UMWeb web;
    private UMShareListener callback;
    private SHARE_MEDIA[] platforms = new SHARE_MEDIA[0];

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.platforms = platforms;
        return this;
    }

    public void open() {
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = platforms[i].getLabel();
        }
        new AlertDialog.Builder(activity)
                .setTitle(web == null ? null : web.getTitle())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            // onError and onCancel are never called here, unlike Umeng's SDK,
                            // which reports a failed or cancelled share through them; closing the
                            // list without a tap reports nothing.
                            callback.onStart(platforms[which]);
                            callback.onResult(platforms[which]);
                        }
                    }
                })
                .show();
    }
}
