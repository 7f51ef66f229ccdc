/*
 * Read-only model of a paged answer list. data carries a last-page flag and answer records, each
 * with the answering lawyer's name and photo, content, time, an adopted marker and nested child
 * replies. No level has setters or constructors, so values can only be filled reflectively, as a
 * JSON mapper does.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.util.List;

public class AnswerDetails {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Defaults to false when the field is absent.
         */
        private boolean lastPage;
        private List<RecordsBean> records;

        public boolean isLastPage() {
            return lastPage;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {

            private String lawyerName;
            private String lawyerPhoto;
            private String content;
            private String createTime;
            /**
             * Kept as the raw string delivered; nothing here turns it into a boolean.
             */
            private String adopted;
            /**
             * Only one level deep: ChildrenBean has no adopted marker and no children of its own.
             * The list is null when absent.
             */
            private List<ChildrenBean> children;

            public String getLawyerName() {
                return lawyerName;
            }

            public String getLawyerPhoto() {
                return lawyerPhoto;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getAdopted() {
                return adopted;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public static class ChildrenBean {

                private String lawyerName;
                private String lawyerPhoto;
                private String content;
                private String createTime;

                public String getLawyerName() {
                    return lawyerName;
                }

                public String getLawyerPhoto() {
                    return lawyerPhoto;
                }

                public String getContent() {
                    return content;
                }

                public String getCreateTime() {
                    return createTime;
                }
            }
        }
    }
}
