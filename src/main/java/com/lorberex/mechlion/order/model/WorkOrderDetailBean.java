/*
 * Models a work-order detail response: top-level status and location strings plus a list of Data
 * entries, each describing one order. Every field is private and exposed through a plain getter
 * and setter pair. Nothing here parses, converts or validates the values.
 */
package com.lorberex.mechlion.order.model;

import java.util.List;

public class WorkOrderDetailBean {

    /**
     * success and active are kept as strings, not booleans, so callers must compare text rather
     * than test a flag.
     */
    private String success;
    private String info;
    private String message;
    /**
     * The coordinates are stored as text; no numeric range or format is checked.
     */
    private String longitude;
    private String latitude;
    /**
     * The capitalized field still gets the accessors getVehicleType and setVehicleType.
     */
    private String VehicleType;
    private String ods;
    private String active;
    /**
     * Null until setData is called. getData returns the stored list itself, so changes made
     * through that list show up here.
     */
    private List<Data> data;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getVehicleType() {
        return VehicleType;
    }

    public void setVehicleType(String VehicleType) {
        this.VehicleType = VehicleType;
    }

    public String getOds() {
        return ods;
    }

    public void setOds(String ods) {
        this.ods = ods;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * Data is an inner, non-static class, so creating one in code needs an enclosing bean, as in
     * bean.new Data(). Each instance keeps a reference to that bean.
     */
    public class Data {

        /**
         * All fields but points are strings and start null.
         */
        private String OrderId;
        private String OrderStatus;
        private String CreateTime;
        private String VehicleName;
        private String Contact;
        private String PhoneNumber;
        private String Address;
        private String FaultTypes;
        private String Accessories;
        /**
         * OrderTime and CreateTime are separate fields; no order or format is enforced between
         * them.
         */
        private String OrderTime;
        private String Solve;
        private String Accept;
        private String Advice;
        private String Construction;
        /**
         * An int starting at 0, so an unset score cannot be told apart from a score of zero.
         */
        private int points;
        private String OrderTypes;

        public String getOrderId() {
            return OrderId;
        }

        public void setOrderId(String OrderId) {
            this.OrderId = OrderId;
        }

        public String getOrderStatus() {
            return OrderStatus;
        }

        public void setOrderStatus(String OrderStatus) {
            this.OrderStatus = OrderStatus;
        }

        public String getCreateTime() {
            return CreateTime;
        }

        public void setCreateTime(String CreateTime) {
            this.CreateTime = CreateTime;
        }

        public String getAccessories() {
            return Accessories;
        }

        public void setAccessories(String Accessories) {
            this.Accessories = Accessories;
        }

        public String getSolve() {
            return Solve;
        }

        public void setSolve(String Solve) {
            this.Solve = Solve;
        }

        public String getAccept() {
            return Accept;
        }

        public void setAccept(String Accept) {
            this.Accept = Accept;
        }

        public String getAdvice() {
            return Advice;
        }

        public void setAdvice(String Advice) {
            this.Advice = Advice;
        }

        public String getConstruction() {
            return Construction;
        }

        public void setConstruction(String Construction) {
            this.Construction = Construction;
        }

        public String getOrderTime() {
            return OrderTime;
        }

        public void setOrderTime(String OrderTime) {
            this.OrderTime = OrderTime;
        }

        public String getOrderTypes() {
            return OrderTypes;
        }

        public void setOrderTypes(String OrderTypes) {
            this.OrderTypes = OrderTypes;
        }

        public String getVehicleName() {
            return VehicleName;
        }

        public void setVehicleName(String VehicleName) {
            this.VehicleName = VehicleName;
        }

        public String getContact() {
            return Contact;
        }

        public void setContact(String Contact) {
            this.Contact = Contact;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String PhoneNumber) {
            this.PhoneNumber = PhoneNumber;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getFaultTypes() {
            return FaultTypes;
        }

        public void setFaultTypes(String FaultTypes) {
            this.FaultTypes = FaultTypes;
        }

        public int getPoints() {
            return points;
        }

        public void setPoints(int points) {
            this.points = points;
        }
    }
}
