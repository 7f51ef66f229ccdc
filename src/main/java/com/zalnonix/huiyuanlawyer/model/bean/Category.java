/*
 * Two-level category tree. Each entry has an id, a name and a children list of id/name pairs;
 * there are getters only.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.util.List;

public class Category {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String name;
        private List<ChildrenBean> children;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Null when the response omits it; child entries carry no further children.
         */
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
