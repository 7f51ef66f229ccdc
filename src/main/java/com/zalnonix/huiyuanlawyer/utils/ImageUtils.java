/*
 * Loads images into ImageViews with Glide and opens PictureSelector's gallery to pick images.
 * Avatars get a circular crop and thumbnails a centre crop, and local paths and remote URLs go
 * through the same Glide calls. The nested GlideEngine is the loader PictureSelector uses for its
 * own screens, so the picker's images load through Glide too.
 */
package com.zalnonix.huiyuanlawyer.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * 图片加载与选择
 */
public class ImageUtils {

    /**
     * 圆形头像
     */
    public static void displaySimpleHeader(ImageView iv, String url) {
        // Glide.with(view) ties the request to the lifecycle of the view's host, so the load is
        // dropped when that host is destroyed.
        Glide.with(iv).load(url).apply(RequestOptions.circleCropTransform()).into(iv);
    }

    /**
     * 内容缩略图
     */
    public static void infContentThumb(ImageView iv, String url) {
        Glide.with(iv).load(url).apply(RequestOptions.centerCropTransform()).into(iv);
    }

    /**
     * 已选的本地图片
     */
    public static void displayLawyerAskService(ImageView iv, String path) {
        // Reuses the centre-crop thumbnail loading; Glide takes a file path the same way as a URL.
        infContentThumb(iv, path);
    }

    /**
     * 打开相册选图，结果压缩后在onActivityResult(requestCode)中返回
     */
    public static void select(Activity activity, int maxSelectNum, int minSelectNum, int requestCode) {
        // Restricts the gallery to images and uses the shared engine. The selection bounds go
        // straight to the picker, and compression runs before results are returned.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(minSelectNum)
                .isCompress(true)
                .forResult(requestCode);
    }

    /**
     * Holds no state, so one shared INSTANCE serves every picker.
     */
    private static class GlideEngine implements ImageEngine {
        static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            // Loads into the plain ImageView the same way as the shorter overload.
            Glide.with(context).load(url).into(imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            // Folder covers and grid cells are centre-cropped to fill their cells.
            Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(imageView);
        }
    }
}
