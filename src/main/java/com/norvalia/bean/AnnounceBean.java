/*
 * Holds a list of Ds records, each with eight text values reached through accessors whose names
 * embed the Chinese field names unchanged. Everything is mutable and unchecked, and each value is
 * null until its setter runs.
 */
package com.norvalia.bean;

import java.util.List;

public class AnnounceBean {

    /**
     * The list is kept and returned as the same reference, so edits made through getDs change this
     * bean.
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
        /**
         * Java allows these non-ASCII identifiers, but the source must be compiled with the
         * encoding it was saved in. Renaming a field also means renaming its getter and setter,
         * since each repeats the field name exactly.
         */
        private String 标题;
        private String 标题2;
        private String 内容;
        private String 时间;
        private String ID;
        private String 日期;
        private String 阅读次数;

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }

        public String get标题() {
            return 标题;
        }

        public void set标题(String 标题) {
            this.标题 = 标题;
        }

        public String get标题2() {
            return 标题2;
        }

        public void set标题2(String 标题2) {
            this.标题2 = 标题2;
        }

        public String get内容() {
            return 内容;
        }

        public void set内容(String 内容) {
            this.内容 = 内容;
        }

        public String get时间() {
            return 时间;
        }

        public void set时间(String 时间) {
            this.时间 = 时间;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String get日期() {
            return 日期;
        }

        public void set日期(String 日期) {
            this.日期 = 日期;
        }

        public String get阅读次数() {
            return 阅读次数;
        }

        public void set阅读次数(String 阅读次数) {
            this.阅读次数 = 阅读次数;
        }
    }
}
