/*
 * Fills one shared placeholder layout and installs it as a ListView's empty view. Every method
 * looks up the same four children by ID and sets the image, title and body text. Each method
 * either uses its own preset resources or, in setNoByUser, the caller's values. The retry label is
 * either shown and wired to an onRetryListener or hidden.
 */
package com.zalnonix.huiyuanlawyer.model.presenter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnonix.huiyuanlawyer.R;

public class ListViewHelper {

    /**
     * The empty view is set first, so the ListView shows defaultView whenever its adapter is
     * empty, even if a later step fails. defaultView must contain the four IDs looked up below.
     * The retry label is made visible and forwards taps to listener, which may be null.
     */
    public static void setNoNet(ListView lv, View defaultView, final onRetryListener listener) {
        try {
            lv.setEmptyView(defaultView);
            ImageView ivError =  defaultView.findViewById(R.id.iv_error_default);
            TextView tvTitle =  defaultView.findViewById(R.id.tv_title_error_default);
            TextView tvContent =  defaultView.findViewById(R.id.tv_content_error_default);
            TextView tvRetry =  defaultView.findViewById(R.id.tv_retry);

            // A NotFoundException from this drawable or the strings below is caught and printed,
            // and any views not yet set keep their old content.
            ivError.setImageDrawable(lv.getContext().getResources().getDrawable(R.mipmap.ic_default_no_net));
            tvRetry.setVisibility(View.VISIBLE);
            tvTitle.setText(lv.getContext().getString(R.string.tips_no_net_title));
            tvContent.setText(lv.getContext().getString(R.string.tips_no_net_content));
            tvRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null) {
                        listener.onRetry();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Same steps as setNoNet, with its own image and strings and the retry label hidden. No click
     * handler is set, so one left by an earlier setNoNet on the same view stays attached but
     * cannot be tapped while the label is gone.
     */
    public static void setNoData(ListView lv, View defaultView) {
        try {
            lv.setEmptyView(defaultView);
            ImageView ivError =  defaultView.findViewById(R.id.iv_error_default);
            TextView tvTitle =  defaultView.findViewById(R.id.tv_title_error_default);
            TextView tvContent =  defaultView.findViewById(R.id.tv_content_error_default);
            TextView tvRetry =  defaultView.findViewById(R.id.tv_retry);

            ivError.setImageDrawable(lv.getContext().getResources().getDrawable(R.mipmap.ic_default_no_data));
            tvRetry.setVisibility(View.GONE);
            tvTitle.setText(lv.getContext().getString(R.string.tips_no_data_title));
            tvContent.setText(lv.getContext().getString(R.string.tips_no_data_content));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setNoData, with its own image and strings.
     */
    public static void setNoMsg(ListView lv, View defaultView) {
        try {
            lv.setEmptyView(defaultView);
            ImageView ivError =  defaultView.findViewById(R.id.iv_error_default);
            TextView tvTitle =  defaultView.findViewById(R.id.tv_title_error_default);
            TextView tvContent =  defaultView.findViewById(R.id.tv_content_error_default);
            TextView tvRetry =  defaultView.findViewById(R.id.tv_retry);

            ivError.setImageDrawable(lv.getContext().getResources().getDrawable(R.mipmap.ic_default_no_msg));
            tvRetry.setVisibility(View.GONE);
            tvTitle.setText(lv.getContext().getString(R.string.tips_no_msg_title));
            tvContent.setText(lv.getContext().getString(R.string.tips_no_msg_content));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setNoData, with its own image and strings.
     */
    public static void setNoStore(ListView lv, View defaultView) {
        try {
            lv.setEmptyView(defaultView);
            ImageView ivError =  defaultView.findViewById(R.id.iv_error_default);
            TextView tvTitle =  defaultView.findViewById(R.id.tv_title_error_default);
            TextView tvContent =  defaultView.findViewById(R.id.tv_content_error_default);
            TextView tvRetry =  defaultView.findViewById(R.id.tv_retry);

            ivError.setImageDrawable(lv.getContext().getResources().getDrawable( R.mipmap.ic_default_no_store));
            tvRetry.setVisibility(View.GONE);
            tvTitle.setText(lv.getContext().getString(R.string.tips_no_store_title));
            tvContent.setText(lv.getContext().getString(R.string.tips_no_store_content));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same steps as setNoData, with its own image and strings.
     */
    public static void setNoSearch(ListView lv, View defaultView) {
        try {
            lv.setEmptyView(defaultView);
            ImageView ivError =  defaultView.findViewById(R.id.iv_error_default);
            TextView tvTitle =  defaultView.findViewById(R.id.tv_title_error_default);
            TextView tvContent =  defaultView.findViewById(R.id.tv_content_error_default);
            TextView tvRetry =  defaultView.findViewById(R.id.tv_retry);

            ivError.setImageDrawable(lv.getContext().getResources().getDrawable(R.mipmap.ic_default_no_search));
            tvRetry.setVisibility(View.GONE);
            tvTitle.setText(lv.getContext().getString(R.string.tips_no_search_title));
            tvContent.setText(lv.getContext().getString(R.string.tips_no_search_content));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Caller-supplied variant: imgRes must be a drawable resource ID, and title and content are
     * set as given. isRetryEnable sets the retry label's visibility and also guards the click, so
     * with false a tap never reaches listener even if the label is later made visible.
     */
    public static void setNoByUser(ListView lv, View defaultView, int imgRes, String title, String content,
                                   final boolean isRetryEnable, final onRetryListener listener) {
        try {
            lv.setEmptyView(defaultView);
            ImageView ivError =  defaultView.findViewById(R.id.iv_error_default);
            TextView tvTitle =  defaultView.findViewById(R.id.tv_title_error_default);
            TextView tvContent =  defaultView.findViewById(R.id.tv_content_error_default);
            TextView tvRetry =  defaultView.findViewById(R.id.tv_retry);

            ivError.setImageDrawable(lv.getContext().getResources().getDrawable(imgRes));
            tvRetry.setVisibility(isRetryEnable ? View.VISIBLE:View.GONE);
            tvTitle.setText(title);
            tvContent.setText(content);
            tvRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null && isRetryEnable) {
                        listener.onRetry();
                    }
                }
            });
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Callback for taps on the retry label. setNoNet and setNoByUser call it from their click
     * handlers.
     */
    public interface onRetryListener {
        void onRetry();
    }

}
