/*
 * Gson target for the SMS token response: a success code, a message, and a nested data object
 * whose token ChangePhoneOptionsActivity passes to the token dialog when success is "0".
 */
package com.zalnonix.huiyuanlawyer.model.bean;

public class TokenBean {

    private String success;
    private String message;
    private DataBean data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
