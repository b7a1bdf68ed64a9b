/*
 * Pairs one text value with a list of HomeActivity records, all held as mutable fields with plain
 * getters and setters and no checks. HomeActivity carries fifteen text values. toString is the
 * only method with logic, and it renders the list alone, so the separate fengmian value never
 * appears in that output. Lists are stored and returned by reference and never copied.
 */
package com.norvalia.bean;

import java.util.List;

public class ActivityBean {
    /**
     * Separate from each HomeActivity's own fengmian, so setting one does not touch the other.
     */
    private String fengmian;
    private List<HomeActivity> activities;
    public String getFengmian() {
        return fengmian;
    }

    public void setFengmian(String fengmian) {
        this.fengmian = fengmian;
    }


    public List<HomeActivity> getActivities() {
        return activities;
    }

    public void setActivities(List<HomeActivity> activities) {
        this.activities = activities;
    }

    /**
     * Builds the text from the list's own toString, which formats each element. HomeActivity has
     * no toString, so elements print as class name, @ and a hex hash, e.g. ActivityBean
     * [ds=[com.norvalia.bean.ActivityBean$HomeActivity@1b6d3586]]. An unset list gives
     * ActivityBean [ds=null].
     */
    @Override
    public String toString() {
        return "ActivityBean [ds=" + activities + "]";
    }

    /**
     * Shares no type with NewsBean.Ds, whose fields are these plus index and 分类名称, so code
     * handling both must copy values one by one.
     */
    public static class HomeActivity {

        private String ID;
        private String Tiele;
        /**
         * counts is text, not a number. Comparing two values as strings goes character by
         * character, so "10" sorts before "9" unless the caller parses them first.
         */
        private String counts;
        private String zuozhe;
        private String newszi;
        private String liexing;
        private String fengmian;
        private String Fbdate;
        private String Hdong;
        private String Zhiding;
        private String Hdksdate;
        private String Hdjsdate;
        private String Liulian;
        private String voids;
        private String Local;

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

        public String getCounts() {
            return counts;
        }

        public void setCounts(String counts) {
            this.counts = counts;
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
