// Stand-in for Umeng share's platform list (com.umeng.socialize.bean.SHARE_MEDIA): the four platforms this app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), QZONE("QQ空间");

    private final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }

    /** The name shown in the share list. */
    public String getLabel() {
        return label;
    }
}
