/*
 * Holds a list of Ds results, each with nine text values exposed through accessors named after the
 * fields. No value is parsed or checked. Even 价格 and 馆内剩余 are String, and all start as null.
 */
package com.norvalia.bean;

import java.util.List;

public class HighSearchBean {

    /**
     * getDs hands back this same list, so sorting or filtering it in place changes the bean's
     * contents too.
     */
    private List<Ds> ds;

    public List<Ds> getDs() {
        return ds;
    }

    public void setDs(List<Ds> ds) {
        this.ds = ds;
    }

    public static class Ds {
        private String index;
        private String ID;
        private String 书籍名称;
        private String 标准ISBN;
        private String 作者信息;
        /**
         * Stored as String, so compareTo goes character by character and "100" sorts before "20"
         * unless the caller parses the values.
         */
        private String 价格;
        private String 出版社名;
        private String 图片;
        private String 馆内剩余;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String get书籍名称() {
            return 书籍名称;
        }

        public void set书籍名称(String 书籍名称) {
            this.书籍名称 = 书籍名称;
        }

        public String get标准ISBN() {
            return 标准ISBN;
        }

        public void set标准ISBN(String 标准ISBN) {
            this.标准ISBN = 标准ISBN;
        }

        public String get作者信息() {
            return 作者信息;
        }

        public void set作者信息(String 作者信息) {
            this.作者信息 = 作者信息;
        }

        public String get价格() {
            return 价格;
        }

        public void set价格(String 价格) {
            this.价格 = 价格;
        }

        public String get出版社名() {
            return 出版社名;
        }

        public void set出版社名(String 出版社名) {
            this.出版社名 = 出版社名;
        }

        public String get图片() {
            return 图片;
        }

        public void set图片(String 图片) {
            this.图片 = 图片;
        }

        public String get馆内剩余() {
            return 馆内剩余;
        }

        public void set馆内剩余(String 馆内剩余) {
            this.馆内剩余 = 馆内剩余;
        }
    }


}
