/*
 * Lawyer profile response with success and message strings and one DataBean. The DataBean holds
 * names, photo, sex, ID card, phone, city and country, practice number, law firm, union,
 * description, certificate photos, a state string and categories. Every level implements
 * Serializable, so the whole profile can be placed in an Intent or Bundle extra; there are getters
 * only.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

import java.io.Serializable;
import java.util.List;

public class LawyerInfo implements Serializable {

    /**
     * success is a string; callers decide which value means success.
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

    public static class DataBean implements Serializable {
        private String nickname;
        private String name;
        private String photo;
        private String sex;
        private String idcard;
        private String telephone;
        /**
         * Location and union each come as an id plus a display name, the same pairing
         * CategorysBean uses.
         */
        private String cityId;
        private String cityName;
        private String countryId;
        private String countryName;
        private String practiceno;
        private String lawfirm;
        private String unionId;
        private String unionName;
        private String description;
        private String certPhoto;
        private String certCheckPhoto;
        /**
         * Raw string as delivered; its values are not interpreted in this class.
         */
        private String state;
        /**
         * Null when the response omits it, so callers must check before iterating.
         */
        private List<CategorysBean> categorys;

        public String getNickname() {
            return nickname;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSex() {
            return sex;
        }

        public String getIdcard() {
            return idcard;
        }

        public String getTelephone() {
            return telephone;
        }

        public String getCityId() {
            return cityId;
        }

        public String getCityName() {
            return cityName;
        }

        public String getCountryId() {
            return countryId;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getPracticeno() {
            return practiceno;
        }

        public String getLawfirm() {
            return lawfirm;
        }

        public String getUnionId() {
            return unionId;
        }

        public String getUnionName() {
            return unionName;
        }

        public String getDescription() {
            return description;
        }

        public String getCertPhoto() {
            return certPhoto;
        }

        public String getCertCheckPhoto() {
            return certCheckPhoto;
        }

        public String getState() {
            return state;
        }

        public List<CategorysBean> getCategorys() {
            return categorys;
        }

        public static class CategorysBean implements Serializable {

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
