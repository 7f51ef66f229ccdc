/*
 * Paged duty roster response with success, message, and data holding a last-page flag and a list
 * of entries. Each entry gives a duty date, time and place.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.util.List;

public class RosterData {

    private String success;
    private String message;
    private Data data;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * Named Data, not DataBean, yet the field holding it is still named data.
     */
    public static class Data {

        private boolean lastPage;
        private List<ListBean> list;

        public boolean isLastPage() {
            return lastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * Date and time are separate strings and are not parsed.
             */
            private String dutyDate;
            private String dutyTime;
            private String place;

            public String getDutyDate() {
                return dutyDate;
            }

            public String getDutyTime() {
                return dutyTime;
            }

            public String getPlace() {
                return place;
            }
        }
    }
}
