/*
 * Central list of server endpoint URLs for the app, grouped into nested interfaces by feature
 * area. Each endpoint is a path joined onto one of a few roots: BASE_URL for the main service,
 * FILE_IP for file upload and viewing, and CHAT_IP or IM_FILE for messaging. Every value is a
 * compile-time constant expression, so classes that use them must be recompiled after a root
 * changes.
 */
package com.zalnonix.huiyuanlawyer.config;

public class Api {
    /**
     * DEBUG_IP and RELEASE_IP hold the same string, so requests go to the same host whichever one
     * BASE_URL is pointed at.
     */
    private static final String DEBUG_IP = "http://www.legalservice.example/ums-lawyer";
    private static final String RELEASE_IP = "http://www.legalservice.example/ums-lawyer";
    /**
     * Root for every endpoint in User, Home, Answer and Find, and for all of Common except its two
     * upload URLs, so changing it here retargets them all.
     */
    public static final String BASE_URL = DEBUG_IP;

    private static final String FILE_IP = "http://www.legalservice.example/ums-file";
    private static final String CHAT_IP = "http://im.legalservice.example/im/single";

    /**
     * Prefix for viewing a stored file, and the caller appends the file id: for example, IMG_PRE +
     * "42" ends in "/api/file/open?id=42".
     */
    public static final String IMG_PRE = FILE_IP + "/api/file/open?id=";
    public static final String IM_FILE = "http://im.legalservice.example";
    /**
     * IM_URL has the same value as CHAT_IP. The Chat group builds on CHAT_IP directly, except for
     * file upload, which is built on IM_FILE.
     */
    public static final String IM_URL = CHAT_IP;


    /**
     * Interface fields are implicitly public static final, so these work as grouped constants.
     * APP_SHARE here has the same URL as Common.APP_SHARE.
     */
    public interface User {
        //获取短信Token
        String SMS_SEND_TOKEN = BASE_URL + "/create-token";
        //获取验证码
        String SMS_SEND_CODE = BASE_URL + "/sms/send-code";
        //注册
        String REGISTER = BASE_URL + "/lawyer/register";
        //登录
        String LOGIN = BASE_URL + "/login";
        //校验短信验证码
        String SMS_CHECK_CODE = BASE_URL + "/sms/check-code";
        //找回密码
        String LAWYER_FIND_PWD = BASE_URL + "/lawyer/find-pwd";
        //修改密码
        String RESET = BASE_URL + "/mine/lawyer/reset-pwd";
        //修改手机号码
        String MODIFY_PHONE = BASE_URL + "/mine/lawyer/modify-phone";
        //获取用户信息
        String GET_INFO_BY_PHONE = BASE_URL + "/lawyer/find-by-phone";
        //获取用户信息
        String USER_INFO = BASE_URL + "/mine/lawyer/get-acc-user-info";

        //律师认证
        String LAWYER_CERTIFICATION = BASE_URL + "/mine/lawyer/auth";
        //律师信息
        String LAWYER_INFO = BASE_URL + "/mine/lawyer/info";
        //律师当天的值班情况
        String GET_ROSTER = BASE_URL+"/mine/lawyer/getMyOnDuty";
        //获取分享链接
        String APP_SHARE = BASE_URL+"/app/share";

        //意见反馈
        String LAWYER_FEEDBACK_SAVE = BASE_URL+"/mine/feedback/save";
    }

    public interface Common {
        //用户头像上传
        String UPLOAD_ONE_PHOTO = FILE_IP + "/api/file/upload";
        /**
         * Multi-file counterpart of UPLOAD_ONE_PHOTO on the same file service root.
         */
        String UPLOAD_SOME_PHOTOS = FILE_IP + "/api/file/batch-upload";
        //地区列表
        String AREA = BASE_URL + "/law/city/list";
        //注销
        String LOGOUT_ACCOUNT = BASE_URL + "/lawyer/modify-deleted-type";
        //获取分享
        String APP_SHARE = BASE_URL + "/app/share";

        //App升级
        String APP_UPDATE = BASE_URL+"/app/sys/appVersion";
    }

    /**
     * 首页相关
     */
    public interface Home {

        //首页Banner
        String INDEX_BANNER = BASE_URL + "/index/banner";
        //首页问答列表
        String INDEX_ISSUE_LIST = BASE_URL + "/index/issue/list";

        //获取法律行列表
        String LAW_UNION = BASE_URL + "/law/union/list";

        // 帮助中心列表
        String HELP_LIST = BASE_URL + "/inf/helpcenter/all";
        // 帮助详情
        String HELP_DETAIL = BASE_URL + "/inf/helpcenter/info-detail?id=";


    }

    /**
     * 问答相关
     */
    public interface Answer {
        //我的问题列表
        String MINE_ISSUE_LIST = BASE_URL + "/mine/issue/list";
        //回答列表
        String SQUARE_ISSUE_ASK_LIST = BASE_URL + "/square/issue/ask/list";
        //回答列表
        String SQUARE_ISSUE_LIST = BASE_URL + "/square/issue/list";
        //我的回答
        String MINE_ISSUE_ASK = BASE_URL + "/mine/issue/ask";


        //律师问题分类列表
        String LAWYER_CATEGORY_LIST = BASE_URL + "/square/issue/category/list";

    }


    /**
     * 找律师相关
     */
    public interface Find {

        //法律行列表
        String LAW_RANK_LIST = BASE_URL + "/law/rank/list";




    }

    /**
     * 聊天
     * */
    public interface Chat {
        //获取会话记录列表
        String COMM_LIST = CHAT_IP+"/getCommList";

        //聊天文件照片
        String FILE_UPLOAD = IM_FILE+"/file/upload";

        //获取消息历史记录
        String HISTORY_MESSAGE = CHAT_IP+"/getHistoryMsg";

        //注册IM信息
        String REGISTER_USER_INFORMATION = CHAT_IP+"/registerUser";

        //获取离线消息
        String OFFLINE_MESSAGE_COUNT = CHAT_IP+"/getOfflineMsgCount";


        /**
         * Chat service endpoint for deleting the records of a conversation.
         */
        String DELETE_CHAT_SESSION = CHAT_IP+"/deleteRecords";

        //删除消息
        String DELETE_CURRENT_MESSAGE = CHAT_IP+"/deleteOneMsg";
    }
}
