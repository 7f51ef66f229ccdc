/*
 * Ranking response with success, message and records. Each record has a rank position, name,
 * photo, law firm, service count and adoption rate; there are getters only.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.util.List;

public class RankBean {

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

        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean {

            /**
             * rank and serviceCount are ints and read 0 when absent.
             */
            private int rank;
            private String name;
            private String photo;
            private String lawfirm;
            private int serviceCount;
            /**
             * adoptRate stays a string and is shown as delivered, with no numeric parsing here.
             */
            private String adoptRate;

            public int getRank() {
                return rank;
            }

            public String getName() {
                return name;
            }

            public String getPhoto() {
                return photo;
            }

            public String getLawfirm() {
                return lawfirm;
            }

            public int getServiceCount() {
                return serviceCount;
            }

            public String getAdoptRate() {
                return adoptRate;
            }
        }
    }
}
