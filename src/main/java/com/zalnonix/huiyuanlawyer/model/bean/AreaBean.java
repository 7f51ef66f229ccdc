/*
 * Two-level area tree from a response. Each entry has an id, display text and a children list of
 * id/text pairs; there are getters only.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.util.List;

public class AreaBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String text;
        /**
         * Null when the entry has no children field; child entries cannot nest further.
         */
        private List<ChildrenBean> children;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {

            private String id;
            private String text;

            public String getId() {
                return id;
            }

            public String getText() {
                return text;
            }
        }
    }
}
