// Stand-in for the QQ sign-in/share SDK entry (com.tencent.tauth.Tencent); there is no QQ service here.
package com.tencent.tauth;

public class Tencent {

    public static void setIsPermissionGranted(boolean granted) {
    }
}
