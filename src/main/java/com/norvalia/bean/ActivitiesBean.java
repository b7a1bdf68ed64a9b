/*
 * Holds a list of records as plain mutable data: the outer object keeps a single list of nested Ds
 * entries, and each Ds stores fourteen text values that callers set and read through paired
 * accessors. Nothing is validated, parsed or copied. Every value starts as null and keeps whatever
 * the last setter stored, so callers must handle null and convert the text themselves.
 */
package com.norvalia.bean;

import java.util.List;

public class ActivitiesBean {

    /**
     * Null until setDs is called, so code reading getDs must allow for a null list as well as an
     * empty one.
     */
    private List<Ds> ds;

    public List<Ds> getDs() {
        // Returns the stored list itself, so changes made through the returned reference alter
        // this bean's contents.
        return ds;
    }

    public void setDs(List<Ds> ds) {
        this.ds = ds;
    }

    /**
     * Static nested, so a Ds can be created without an ActivitiesBean. It shares most field names
     * with ActivityBean.HomeActivity and NewsBean.Ds but is an unrelated type, so moving data
     * between them means copying each value.
     */
    public static class Ds {

        private String index;
        private String ID;
        private String Tiele;
        private String zuozhe;
        private String newszi;
        private String liexing;
        private String fengmian;
        private String Fbdate;
        private String Hdksdate;
        private String Hdjsdate;
        private String Liulian;
        private String voids;
        private String Local;
        /**
         * Every value here is kept as text with no parsing, so a malformed value is only noticed
         * by whatever code converts it later.
         */
        private String pepole;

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

        public String getFengmian() {
            return fengmian;
        }

        public void setFengmian(String fengmian) {
            this.fengmian = fengmian;
        }

        public String getFbdate() {
            return Fbdate;
        }

        public void setFbdate(String Fbdate) {
            this.Fbdate = Fbdate;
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

        public String getPepole() {
            return pepole;
        }

        public void setPepole(String pepole) {
            this.pepole = pepole;
        }


    }
}
