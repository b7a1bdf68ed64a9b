/*
 * Holds a list of Ds records, each with seventeen text values and getter and setter pairs that
 * only read and assign. Ds has every field of ActivityBean.HomeActivity plus index and 分类名称, yet
 * the types share no parent, so code that handles both must copy values one by one. Values start
 * as null, nothing is parsed, and the list is passed by reference in both directions.
 */
package com.norvalia.bean;

import java.util.List;

public class NewsBean {

    /**
     * When unset this is null rather than an empty list, so looping over getDs() without a check
     * throws NullPointerException.
     */
    private List<Ds> ds;

    public List<Ds> getDs() {
        return ds;
    }

    public void setDs(List<Ds> ds) {
        this.ds = ds;
    }

    /**
     * Fields keep mixed capitalisation, such as Tiele and zuozhe, but each accessor capitalises
     * the first letter. From outside, getTiele and getZuozhe therefore look alike whatever case
     * the field uses.
     */
    public static class Ds {

        private String index;
        private String ID;
        private String Tiele;
        /**
         * counts is a String, so sums or ordering need explicit parsing. Integer.parseInt on null,
         * or on text with spaces, throws NumberFormatException.
         */
        private String counts;
        private String zuozhe;
        private String newszi;
        private String liexing;
        private String fengmian;
        private String Fbdate;
        private String Hdong;
        /**
         * Hdong and Zhiding also exist in HomeActivity but not in ActivitiesBean.Ds, so they are
         * dropped when values are copied into that type.
         */
        private String Zhiding;
        private String Hdksdate;
        private String Hdjsdate;
        private String Liulian;
        private String voids;
        private String Local;
        /**
         * The only non-ASCII field here. Its accessors carry the same characters, so the source
         * must be compiled with the encoding it was saved in.
         */
        private String 分类名称;

         public String getFengmian() {
            return fengmian;
        }

        public void setFengmian(String fengmian) {
            this.fengmian = fengmian;
        }

        public String get分类名称() {
            return 分类名称;
        }

        public void set分类名称(String 分类名称) {
            this.分类名称 = 分类名称;
        }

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

        public String getCounts() {
            return counts;
        }

        public void setCounts(String counts) {
            this.counts = counts;
        }

        public String getTiele() {
            return Tiele;
        }

        public void setTiele(String Tiele) {
            this.Tiele = Tiele;
        }

        public String getZuozhe() {
            return zuozhe;
        }

        public void setZuozhe(String zuozhe) {
            this.zuozhe = zuozhe;
        }

        public String getNewszi() {
            return newszi;
        }

        public void setNewszi(String newszi) {
            this.newszi = newszi;
        }

        public String getLiexing() {
            return liexing;
        }

        public void setLiexing(String liexing) {
            this.liexing = liexing;
        }

        public String getFbdate() {
            return Fbdate;
        }

        public void setFbdate(String Fbdate) {
            this.Fbdate = Fbdate;
        }

        public String getHdong() {
            return Hdong;
        }

        public void setHdong(String Hdong) {
            this.Hdong = Hdong;
        }

        public String getZhiding() {
            return Zhiding;
        }

        public void setZhiding(String Zhiding) {
            this.Zhiding = Zhiding;
        }

        public String getHdksdate() {
            return Hdksdate;
        }

        public void setHdksdate(String Hdksdate) {
            this.Hdksdate = Hdksdate;
        }

        public String getHdjsdate() {
            return Hdjsdate;
        }

        public void setHdjsdate(String Hdjsdate) {
            this.Hdjsdate = Hdjsdate;
        }

        public String getLiulian() {
            return Liulian;
        }

        public void setLiulian(String Liulian) {
            this.Liulian = Liulian;
        }

        public String getVoids() {
            return voids;
        }

        public void setVoids(String voids) {
            this.voids = voids;
        }

        public String getLocal() {
            return Local;
        }

        public void setLocal(String Local) {
            this.Local = Local;
        }
    }

   
}
