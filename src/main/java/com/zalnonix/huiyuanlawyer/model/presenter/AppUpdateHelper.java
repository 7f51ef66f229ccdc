/*
 * Asks the update endpoint whether a newer app build exists and reports the answer to one
 * listener. checkUpdate posts the app name, OS and installed version code, tagged with this helper
 * so removeListener can cancel it. The reply's data object is compared with the installed code and
 * turned into success(...) or error(). Every callback checks the listener first, so calling
 * removeListener before the reply arrives silences it.
 */
package com.zalnonix.huiyuanlawyer.model.presenter;

import android.text.TextUtils;

import com.zalnonix.huiyuanlawyer.YuLawyerApp;
import com.zalnonix.huiyuanlawyer.utils.ActivityUtil;
import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import org.json.JSONObject;

public class AppUpdateHelper {

    private OnCheckUpdateListener listener;

    public AppUpdateHelper(OnCheckUpdateListener listener){
        this.listener = listener;
    }

    public void removeListener(){
        // Cancelling by this tag drops the pending request, and nulling the listener stops any
        // late callback from reaching the caller after removal.
        OkGo.getInstance().cancelTag(this);
        this.listener = null;
    }

    /**
     * 检查更新
     */
    public void checkUpdate(){
        HttpParams httpParams = new HttpParams();
        httpParams.put("appName","lawyer");
        httpParams.put("appOS","android");
        // The installed version code is sent as a decimal string.
        httpParams.put("versionNum",ActivityUtil.getVersionCode(YuLawyerApp.instance) + "");
        HttpUtils.post("https://www.api.example/ums-lawyer/app/sys/appVersion")
                .tag(this) //
                .params(httpParams)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            JSONObject jsonObject = json.optJSONObject("data");
                            String alert = jsonObject.optString("alert");
                            String versionNum = jsonObject.optString("versionNum");
                            String content = jsonObject.optString("content");
                            String force = jsonObject.optString("force");
                            String versionUrl = jsonObject.optString("versionUrl");
                            String versionName = jsonObject.optString("versionName");
                            int currentVersionCode = ActivityUtil.getVersionCode(YuLawyerApp.instance);
                            // Only a strictly higher server versionNum counts as an update.
                            // Installed 12 with server "13" gives isLatest=false, while server
                            // "12" gives isLatest=true with empty texts. A missing data object or
                            // a non-numeric versionNum throws here or above and lands in the
                            // catch, which reports error().
                            if (currentVersionCode < Integer.parseInt(versionNum)){
                                if (listener != null) {
                                    // isAlert and isForce are true only when the strings equal
                                    // "alert" and "force" exactly; the title is "发现新版本" followed
                                    // by versionName.
                                    listener.success(false, TextUtils.equals(alert,"alert")
                                            ,TextUtils.equals(force, "force")
                                            ,"发现新版本" + versionName, content, versionUrl);
                                }
                            }else{
                                if (listener != null) {
                                    listener.success(true, false
                                            ,false
                                            ,"", "", "");
                                }
                            }
                        }catch (Exception e){
                            if (listener != null) {
                                listener.error();
                            }
                        }

                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        // Network or HTTP failures go to the same error() callback as an
                        // unreadable body.
                        if (listener != null) {
                            listener.error();
                        }
                    }
                });
    }

    public interface OnCheckUpdateListener {
        void success(boolean isLatest,boolean isAlert,boolean isForce ,String updateTitle, String updateContent, String downUrl);
        void error();
    }

}
