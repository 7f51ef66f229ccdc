/*
 * Login response with success and message strings, then data holding the signed-in user's id,
 * name, username, photo and phone, plus a token string.
 */
package com.zalnonix.huiyuanlawyer.model.bean;

public class Login {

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

        private UserBean user;
        /**
         * Spelled TOKEN, so a name-based mapper only fills it from an upper-case key; getTOKEN
         * keeps the same spelling.
         */
        private String TOKEN;

        public UserBean getUser() {
            return user;
        }

        public String getTOKEN() {
            return TOKEN;
        }

        public static class UserBean {

            /**
             * The user id is a string here, as are all the user fields.
             */
            private String id;
            private String name;
            private String username;
            private String photo;
            private String telephone;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getUsername() {
                return username;
            }

            public String getPhoto() {
                return photo;
            }

            public String getTelephone() {
                return telephone;
            }
        }
    }
}
