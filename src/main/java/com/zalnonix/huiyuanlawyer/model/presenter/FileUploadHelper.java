/*
 * Uploads one or several local files as multipart form posts and reports the server's results to a
 * FileUploadListener. Each request is tagged with this helper, so removeListener cancels any
 * upload in flight and nulls the listener, after which callbacks do nothing. A reply is accepted
 * only on HTTP 200 with a success field of "0". The single upload hands back the data string with
 * its local path, and the batch upload hands back a list of strings beside the original path list.
 * Every other outcome, including an empty path list, ends in error(). SimpleFileUploadListener has
 * empty bodies so callers override only what they need.
 */
package com.zalnonix.huiyuanlawyer.model.presenter;

import android.text.TextUtils;
import android.util.Log;

import com.zalnonix.huiyuanlawyer.utils.HttpUtils;
import com.zalnonix.huiyuanlawyer.utils.ListUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadHelper {

    /**
     * 图片
     */
    public static final String PHOTO = "PHOTO";
    /**
     * 头像
     */
    public static final String ICON = "ICON";

    /**
     * Type the batch upload always sends; single uploads send whichever type the caller passes.
     */
    public static final String OTHER = "OTHER";

    private FileUploadListener listener;

    public FileUploadHelper(FileUploadListener listener){
        this.listener = listener;
    }

    /**
     * 释放资源
     */
    public void removeListener(){
        OkGo.getInstance().cancelTag(this);
        listener = null;
    }

    /**
     * 上传单个文件
     * @param filePath 文件地址
     * @param type 上传类型 参考{@link #ICON , @link #PHOTO}
     */
    public void upload(final String filePath,String type){
        HttpParams params =  new HttpParams();
        List<File> files = new ArrayList<>();
        // The path is wrapped as given, and putFileParams takes a collection, so the one file
        // still goes in a list.
        files.add(new File(filePath));
        params.put("type",type);
        params.putFileParams("file",files);
        HttpUtils.post("http://www.api.example/ums-file/api/file/upload")
                .isMultipart(true)// 强制使用 multipart/form-data 表单上传, 默认false
                .params(params)//
                .tag(this) //
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // Success needs both HTTP 200 and a success field equal to the text "0".
                        // optString returns "" for a missing field, which fails the check and
                        // reports error().
                        if (response.code()==200){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                String success = jsonObject.optString("success");
                                if (TextUtils.equals("0",success)){
                                    // data is passed on as a raw string, unparsed.
                                    String data = jsonObject.optString("data");
                                    if (listener!=null){
                                        // filePath is final so this callback can hand back which
                                        // local file the reply belongs to.
                                        listener.success(filePath,data);
                                    }
                                }else{ // 服务器错误
                                    if (listener!=null){
                                        listener.error();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (listener!=null){
                                    listener.error();
                                }
                            }

                        }else{ // 服务器错误
                            if (listener!=null){
                                listener.error();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (listener!=null){
                            listener.error();
                        }
                    }
                });
    }


    /**
     * 上传多个文件
     * @param filePathList 文件地址
     */
    public void upload(final List<String> filePathList){
        List<File> files = new ArrayList<>();
        // An empty path list, as ListUtil.isEmpty judges it, reports error() at once and sends no
        // request.
        if (ListUtil.isEmpty(filePathList)){
            if (listener!=null){
                listener.error();
            }
            return;
        }
        for (String filePath:filePathList){
            files.add(new File(filePath));
        }
        HttpUtils.post("http://www.api.example/ums-file/api/file/batch-upload")
                .isMultipart(true)// 强制使用 multipart/form-data 表单上传, 默认false
                .params("type",OTHER)//
                .addFileParams("files", files)// 添加文件集合
                .tag(this) //
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.code()==200){
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                Log.e("", "onSuccess: " + response.body());
                                String success = jsonObject.optString("success");
                                if (TextUtils.equals("0",success)){
                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    // The data array is turned into a list of strings with Gson,
                                    // in the order the server returned them.
                                    List<String> list = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<String>>() {}.getType());
                                    if (listener!=null){
                                        // The caller's own list object is passed back unchanged,
                                        // next to the returned strings.
                                        listener.success(filePathList,list);
                                    }
                                }else{ // 服务器错误
                                    if (listener!=null){
                                        listener.error();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (listener!=null){
                                    listener.error();
                                }
                            }

                        }else{ // 服务器错误
                            if (listener!=null){
                                listener.error();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (listener!=null){
                            listener.error();
                        }
                    }
                });

    }

    public interface FileUploadListener{
        void success(String filePath, String data);
        void success(List<String> filePath, List<String> data);
        void error();
    }

    /**
     * Every method is empty, so an instance used as is discards all results and errors.
     */
    public static class SimpleFileUploadListener implements FileUploadListener{

        @Override
        public void success(String filePath, String data) {

        }

        @Override
        public void success(List<String> filePath, List<String> data) {

        }

        @Override
        public void error() {

        }
    }
}
