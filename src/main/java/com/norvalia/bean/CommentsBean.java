/*
 * Holds a list of Ds records, each carrying nine text values with paired accessors and no checks
 * or conversion. The outer bean only stores and returns the list reference, so callers share that
 * list with the bean.
 */
package com.norvalia.bean;

import java.util.List;

public class CommentsBean {

    private List<Ds> ds;

    public List<Ds> getDs() {
        return ds;
    }

    public void setDs(List<Ds> ds) {
        this.ds = ds;
    }

    public static class Ds {

        private String index;
        /**
         * Under JavaBeans naming, getUSerID gives property USerID, because a name whose first two
         * letters are capitals keeps its case. By contrast, getShuId gives shuId.
         */
        private String USerID;
        private String pldate;
        private String ShuId;
        private String Pj;
        /**
         * ASCII and Chinese field names sit side by side. Each accessor repeats its field name
         * verbatim, so a rename has to change the field, getter and setter together.
         */
        private String 读者姓名;
        private String 照片;
        private String newsId;
        private String Pltext;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String getUSerID() {
            return USerID;
        }

        public void setUSerID(String USerID) {
            this.USerID = USerID;
        }

        public String getPldate() {
            return pldate;
        }

        public void setPldate(String pldate) {
            this.pldate = pldate;
        }

        public String getShuId() {
            return ShuId;
        }

        public void setShuId(String ShuId) {
            this.ShuId = ShuId;
        }

        public String getPj() {
            return Pj;
        }

        public void setPj(String Pj) {
            this.Pj = Pj;
        }

        public String get读者姓名() {
            return 读者姓名;
        }

        public void set读者姓名(String 读者姓名) {
            this.读者姓名 = 读者姓名;
        }

        public String get照片() {
            return 照片;
        }

        public void set照片(String 照片) {
            this.照片 = 照片;
        }

        public String getNewsId() {
            return newsId;
        }

        public void setNewsId(String newsId) {
            this.newsId = newsId;
        }

        public String getPltext() {
            return Pltext;
        }

        public void setPltext(String Pltext) {
            this.Pltext = Pltext;
        }


    }
}
