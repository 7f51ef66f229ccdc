/*
 * Banner list response in which each entry carries only a photo string; there are getters only and
 * no setters.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.util.List;

public class BannerBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String photo;

        public String getPhoto() {
            return photo;
        }
    }
}
