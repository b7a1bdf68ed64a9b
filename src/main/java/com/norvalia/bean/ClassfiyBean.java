/*
 * Models a two-level tree. The outer list holds Ds entries, each with an ID, a 名称 and a list of
 * ClassfiyChild entries that have only an ID and a 名称 of their own. Children hold no list, so
 * nesting stops at two levels.
 */
package com.norvalia.bean;

import java.util.List;

public class ClassfiyBean {
    private List<Ds> ds;

    public List<Ds> getDs() {
        return ds;
    }

    public void setDs(List<Ds> ds) {
        this.ds = ds;
    }

    public static class Ds {
        private String ID;
        private String 名称;
        /**
         * May be null as well as empty, and the list reference is stored and returned without
         * copying.
         */
        private List<ClassfiyChild> 子类;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String get名称() {
            return 名称;
        }

        public void set名称(String 名称) {
            this.名称 = 名称;
        }

        public List<ClassfiyChild> get子类() {
            return 子类;
        }

        public void set子类(List<ClassfiyChild> 子类) {
            this.子类 = 子类;
        }



        /**
         * Nested inside Ds, so outside code refers to it as ClassfiyBean.Ds.ClassfiyChild.
         */
        public static class ClassfiyChild {

            private String ID;
            private String 名称;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public String get名称() {
                return 名称;
            }

            public void set名称(String 名称) {
                this.名称 = 名称;
            }


        }
    }
}
