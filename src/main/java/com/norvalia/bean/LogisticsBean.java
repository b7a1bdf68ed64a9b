/*
 * Carries a list of Ds records, each holding thirteen text values behind getters and setters that
 * only read and assign. The accessors are laid out in a different order from the fields, which has
 * no effect on behaviour. Every value is null until set and nothing is parsed, so callers convert
 * and null-check the values they use.
 */
package com.norvalia.bean;

import java.util.List;

public class LogisticsBean {

    /**
     * Null until setDs runs, and getDs returns this very list, not a copy.
     */
    private List<Ds> ds;

    public List<Ds> getDs() {
        return ds;
    }

    public void setDs(List<Ds> ds) {
        this.ds = ds;
    }

    /**
     * Static nested type, so a Ds is built on its own and attached later through setDs.
     */
    public static class Ds {
        private String ZyLogisticsId;
        private String ZyOrderId;
        private String Address;
        private String LogisticsCompany;
        private String CourierName;
        private String CourierPhone;
        private String Wuliuname;
        private String TrackingNumber;
        private String stas;
        private String types;
        private String Beizu;
        private String Local;
        /**
         * Local, BdAddress and Address are three independent fields; setting one never fills the
         * others.
         */
        private String BdAddress;

        public String getBeizu() {
            return Beizu;
        }

        /**
         * The parameter is beizu with a lower-case b, and Java names are case-sensitive, so the
         * bare assignment reaches the field Beizu. Renaming the parameter to Beizu without adding
         * this. would assign the parameter to itself and leave the field unchanged.
         */
        public void setBeizu(String beizu) {
            Beizu = beizu;
        }

        public String getWuliuname() {
            return Wuliuname;
        }

        /**
         * Same pattern as setBeizu: only the case difference between wuliuname and Wuliuname lets
         * the bare assignment reach the field.
         */
        public void setWuliuname(String wuliuname) {
            Wuliuname = wuliuname;
        }

        public String getLogisticsCompany() {
            return LogisticsCompany;
        }

        public void setLogisticsCompany(String LogisticsCompany) {
            this.LogisticsCompany = LogisticsCompany;
        }

        public String getCourierName() {
            return CourierName;
        }

        public void setCourierName(String CourierName) {
            this.CourierName = CourierName;
        }

        public String getCourierPhone() {
            return CourierPhone;
        }

        public void setCourierPhone(String CourierPhone) {
            this.CourierPhone = CourierPhone;
        }

        public String getTrackingNumber() {
            return TrackingNumber;
        }

        public void setTrackingNumber(String TrackingNumber) {
            this.TrackingNumber = TrackingNumber;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }
        public String getZyLogisticsId() {
            return ZyLogisticsId;
        }

        public void setZyLogisticsId(String ZyLogisticsId) {
            this.ZyLogisticsId = ZyLogisticsId;
        }

        public String getZyOrderId() {
            return ZyOrderId;
        }

        public void setZyOrderId(String ZyOrderId) {
            this.ZyOrderId = ZyOrderId;
        }

        public String getTypes() {
            return types;
        }

        public void setTypes(String types) {
            this.types = types;
        }

        public String getStas() {
            return stas;
        }

        public void setStas(String stas) {
            this.stas = stas;
        }

        public String getLocal() {
            return Local;
        }

        public void setLocal(String Local) {
            this.Local = Local;
        }

        public String getBdAddress() {
            return BdAddress;
        }

        public void setBdAddress(String BdAddress) {
            this.BdAddress = BdAddress;
        }
    }




}
