/*
 * Wraps the Umeng SDK. init registers the app key and channel along with the WeChat and QQ
 * credentials, and the two share methods open the same share panel for a web link. shareApp uses
 * the bundled app icon as its thumbnail, while shareUrl loads one from an icon URL. Otherwise both
 * build a UMWeb, attach a listener that shows a toast only on success, and limit the panel to four
 * targets.
 */
package com.zalnonix.huiyuanlawyer.utils

import android.app.Activity
import android.widget.Toast
import com.zalnonix.huiyuanlawyer.R
import com.zalnonix.huiyuanlawyer.YuLawyerApp
import com.tencent.tauth.Tencent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.zalnonix.huiyuanlawyer.config.ConstantValues

object UmUtils {
    /**
     * 初始化
     */
    fun init() {
        // Uses the application instance as context and the channel from ConstantValues, and marks
        // the device type as phone.
        UMConfigure.init(
            YuLawyerApp.instance,
            "UMENG_APP_KEY_PLACEHOLDER",
            ConstantValues.CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "UMENG_PUSH_SECRET_PLACEHOLDER"
        )
        PlatformConfig.setWeixin(
            "WEIXIN_APP_ID_PLACEHOLDER",
            "WEIXIN_APP_SECRET_PLACEHOLDER"
        )
        // WeChat and QQ get the same FileProvider authority, which has to match the provider the
        // app declares for file sharing through it to work.
        PlatformConfig.setWXFileProvider("com.zalnonix.huiyuanlawyer.fileprovider")
        PlatformConfig.setQQZone(
            "QQ_APP_ID_PLACEHOLDER",
            "QQ_APP_KEY_PLACEHOLDER"
        )
        PlatformConfig.setQQFileProvider("com.zalnonix.huiyuanlawyer.fileprovider")
        // Tells the Tencent SDK that permission has been granted; this is set unconditionally on
        // every init call.
        Tencent.setIsPermissionGranted(true)
    }

    /**
     * 分享App
     */
    fun shareApp(url: String, activity: Activity, title: String, content: String) {
        val web = UMWeb(url)
        web.title = title//标题
        web.description = content//描述
        // The thumbnail comes from a local mipmap resource, so it does not depend on the network.
        web.setThumb(UMImage(YuLawyerApp.instance, R.mipmap.app_lawyer_icon)) //缩略图
        ShareAction(activity).withMedia(web)
            .setCallback(object : UMShareListener {
                override fun onResult(share_media: SHARE_MEDIA) {
                    Toast.makeText(YuLawyerApp.instance, "分享成功", Toast.LENGTH_SHORT).show()
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                }

            })
            .setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
            )
            .open()
    }

    /**
     * 分享链接
     */
    fun shareUrl(url: String, activity: Activity, title: String, content: String, iconUrl: String) {
        val web = UMWeb(url)
        web.title = title//标题
        web.description = content//描述
        // The thumbnail is built from iconUrl with the activity as context, unlike shareApp, which
        // uses the packaged icon.
        web.setThumb(UMImage(activity, iconUrl)) //缩略图
        ShareAction(activity).withMedia(web)
            .setCallback(object : UMShareListener {
                override fun onResult(share_media: SHARE_MEDIA) {
                    Toast.makeText(YuLawyerApp.instance, "分享成功", Toast.LENGTH_SHORT).show()
                }

                override fun onCancel(share_media: SHARE_MEDIA) {
                }

                override fun onError(share_media: SHARE_MEDIA, throwable: Throwable) {
                }

                override fun onStart(share_media: SHARE_MEDIA) {
                }

            })
            .setDisplayList(
                SHARE_MEDIA.WEIXIN,
                SHARE_MEDIA.WEIXIN_CIRCLE,
                SHARE_MEDIA.QQ,
                SHARE_MEDIA.QZONE
            )
            .open()
    }
}
