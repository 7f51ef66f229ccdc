/*
 * Response whose data entries hold only a children list of id/name pairs; the top level has no id
 * or name of its own.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.util.List;

public class LawUnion {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the entry omits it.
         */
        private List<ChildrenBean> children;

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
