/*
 * Wraps a list of Ds entries, each holding three text values with plain accessors and no
 * conversion.
 */
package com.norvalia.bean;

import java.util.List;

public class CommentsNumBean {

    private List<Ds> ds;

    public List<Ds> getDs() {
        return ds;
    }

    public void setDs(List<Ds> ds) {
        this.ds = ds;
    }

    public static class Ds {
        /**
         * These are kept as text, so any arithmetic needs parsing by the caller. A null value
         * fails there; for example, Integer.parseInt(null) throws NumberFormatException.
         */
        private String 好评;
        private String  中评;
        private String 差评;

        public String get好评() {
            return 好评;
        }

        public void set好评(String 好评) {
            this.好评 = 好评;
        }

        public String get中评() {
            return 中评;
        }

        public void set中评(String 中评) {
            this.中评 = 中评;
        }

        public String get差评() {
            return 差评;
        }

        public void set差评(String 差评) {
            this.差评 = 差评;
        }
    }

}
