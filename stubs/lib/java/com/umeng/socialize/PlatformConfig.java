// Stand-in for Umeng share's platform keys (com.umeng.socialize.PlatformConfig); nothing here talks to WeChat or QQ.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setWXFileProvider(String authority) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static void setQQFileProvider(String authority) {
    }
}
