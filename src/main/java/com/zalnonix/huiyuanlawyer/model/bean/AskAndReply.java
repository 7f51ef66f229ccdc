/*
 * Paged question list response with success and message strings, then data holding a last-page
 * flag and records. Each record is a question with title, description, category, asker name and
 * photo, creation time and reply count.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.io.Serializable;
import java.util.List;

public class AskAndReply {

    /**
     * Kept as a string; callers decide which value means success.
     */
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

        private boolean lastPage;
        private List<RecordsBean> records;

        public boolean isLastPage() {
            return lastPage;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * Only the record is Serializable, so a single question can travel in an Intent or Bundle
         * extra while the wrapping response cannot.
         */
        public static class RecordsBean implements Serializable {

            private String id;
            private String title;
            private String description;
            private String categoryName;
            private String username;
            private String userPhoto;
            private String createTime;
            /**
             * An int, so an absent count reads as 0.
             */
            private int replies;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }

            public String getCategoryName() {
                return categoryName;
            }

            public String getUsername() {
                return username;
            }

            public String getUserPhoto() {
                return userPhoto;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getReplies() {
                return replies;
            }
        }
    }
}
