/*
 * Help list response in which each entry is an id and question text; there are getters only.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.util.List;

public class MyHelp {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String question;

        public String getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }
    }
}
