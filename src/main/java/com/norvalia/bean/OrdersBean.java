/*
 * Holds a list of Ds records, each with seventeen text fields and one int, exposed through getters
 * and setters that only read and assign. Number is the only numeric field, while Subtotal and
 * UnitPrice stay strings. Nothing here keeps these values consistent, so any total must be parsed
 * and computed by the caller.
 */
package com.norvalia.bean;

import java.util.List;

public class OrdersBean {

    /**
     * Null until setDs runs. getDs returns this same list, so callers share it and can change it.
     */
    private List<Ds> ds;

    public List<Ds> getDs() {
        return ds;
    }

    public void setDs(List<Ds> ds) {
        this.ds = ds;
    }

    /**
     * Shares no type with OrderBean, where similar values use other names and types, such as
     * orderid versus OrderId, so data moves between them only by copying each value.
     */
    public static class Ds {
        private String ID;
        private String OrderId;
        private String UserID;
        private String ShuID;
        private String ShState;
        private String UnitPrice;
        private String Ksdate;
        private String Jsdate;
        /**
         * ShState and ShuState are separate fields whose getters differ by one letter, so check
         * which one a caller means.
         */
        private String ShuState;
        private String  CaoZuodate;
        private String Shouhuodate;
        private String Zhifufs;
        private String Beizu;
        private String Admin;
        private String shenhedate;
        /**
         * An int, so it starts at 0 and an unset count reads as 0. Subtotal is not derived from
         * it: setting Number to 3 with UnitPrice "12.50" leaves Subtotal null until it is set
         * separately.
         */
        private int Number;//数量
        private String Subtotal;//小计
        /**
         * Row is text, so ordering records by it with compareTo puts "10" before "2".
         */
        private String Row;

        public String getRow() {
            return Row;
        }

        /**
         * The parameter row differs from the field Row only by case, and that difference is what
         * makes the bare assignment set the field. Keep it, or add this., when renaming.
         */
        public void setRow(String row) {
            Row = row;
        }

        public int getNumber() {
            return Number;
        }

        /**
         * Same case-only difference as setRow, with number against Number.
         */
        public void setNumber(int number) {
            Number = number;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String OrderId) {
            this.OrderId = OrderId;
        }

        public String getUserID() {
            return UserID;
        }

        public void setUserID(String UserID) {
            this.UserID = UserID;
        }

        public String getShuID() {
            return ShuID;
        }

        public void setShuID(String ShuID) {
            this.ShuID = ShuID;
        }

        public String getShState() {
            return ShState;
        }

        public void setShState(String ShState) {
            this.ShState = ShState;
        }

        public String getUnitPrice() {
            return UnitPrice;
        }

        public void setUnitPrice(String UnitPrice) {
            this.UnitPrice = UnitPrice;
        }

        public String getKsdate() {
            return Ksdate;
        }

        public void setKsdate(String Ksdate) {
            this.Ksdate = Ksdate;
        }

        public String getJsdate() {
            return Jsdate;
        }

        public void setJsdate(String Jsdate) {
            this.Jsdate = Jsdate;
        }

        public String getShuState() {
            return ShuState;
        }

        public void setShuState(String ShuState) {
            this.ShuState = ShuState;
        }

        public String getCaoZuodate() {
            return CaoZuodate;
        }

        public void setCaoZuodate(String CaoZuodate) {
            this.CaoZuodate = CaoZuodate;
        }

        public String getShouhuodate() {
            return Shouhuodate;
        }

        public void setShouhuodate(String Shouhuodate) {
            this.Shouhuodate = Shouhuodate;
        }

        public String getZhifufs() {
            return Zhifufs;
        }

        public void setZhifufs(String Zhifufs) {
            this.Zhifufs = Zhifufs;
        }

        public String getBeizu() {
            return Beizu;
        }

        public void setBeizu(String Beizu) {
            this.Beizu = Beizu;
        }

        public String getAdmin() {
            return Admin;
        }

        public void setAdmin(String Admin) {
            this.Admin = Admin;
        }

        public String getShenhedate() {
            return shenhedate;
        }

        public void setShenhedate(String shenhedate) {
            this.shenhedate = shenhedate;
        }

        public String getSubtotal() {
            return Subtotal;
        }

        /**
         * subtotal against Subtotal follows the same pattern, and the text is stored without any
         * parsing or check.
         */
        public void setSubtotal(String subtotal) {
            Subtotal = subtotal;
        }
    }


}
