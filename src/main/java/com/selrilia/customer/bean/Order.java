/*
 * Holds one order record as a serializable bean: the supplier and vehicle details, the factory and
 * the sending address with coordinates, and the order's own id, date and payment state, plus
 * nested payment and weighing objects. Every field is public and also has a plain getter and
 * setter, so reading or writing either way has the same effect. isPayed is the only method with
 * logic, and it derives a paid flag from payState alone. Serializing an Order with Java
 * serialization also needs any non-null OrderPayInfo and OrderWeightInfo it references to be
 * serializable.
 */
package com.selrilia.customer.bean;

import app.config.AppUrls;

import java.io.Serializable;
import java.math.BigDecimal;

public class Order implements Serializable {
    public String supplierId;
    public String supplierName;
    public String licensePlate;
    public String tailPlate;
    public String vehiclePhotosFrontFile;
    public String vehiclePhotosBehindFile;

    public String factoryId;
    public String factoryName;
    /**
     * Boxed Long, so it stays null when no receive time has been set, and callers must check for
     * null before unboxing.
     */
    public Long receiveTime;
    public String sendProvince;
    public String sendCity;
    public String sendDistrict;
    public String sendAddress;
    /**
     * BigDecimal keeps the coordinate's decimal digits exactly instead of rounding them as a
     * double would; both coordinates stay null until set.
     */
    public BigDecimal sendLongitude;
    public BigDecimal sendLatitude;
    public String drivingLicenseFile;
    /**
     * A separate field from drivingLicenseFile; nothing in this class copies or syncs one into the
     * other.
     */
    public String driveLicenseFile;

    public String id;
    public String orderDate;
    /**
     * The only input to isPayed; it may be null.
     */
    public Integer payState;
    /**
     * Set on its own and never derived from payState here, so the two can disagree if only one is
     * updated.
     */
    public String payStateName;
    public OrderPayInfo payment;
    public OrderWeightInfo weighing;

    public String getSupplierId() {
        return supplierId;
    }

    public void setSupplierId(String supplierId) {
        this.supplierId = supplierId;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public String getLicensePlate() {
        return licensePlate;
    }

    public void setLicensePlate(String licensePlate) {
        this.licensePlate = licensePlate;
    }

    public String getTailPlate() {
        return tailPlate;
    }

    public void setTailPlate(String tailPlate) {
        this.tailPlate = tailPlate;
    }

    public String getVehiclePhotosFrontFile() {
        return vehiclePhotosFrontFile;
    }

    public void setVehiclePhotosFrontFile(String vehiclePhotosFrontFile) {
        this.vehiclePhotosFrontFile = vehiclePhotosFrontFile;
    }

    public String getVehiclePhotosBehindFile() {
        return vehiclePhotosBehindFile;
    }

    public void setVehiclePhotosBehindFile(String vehiclePhotosBehindFile) {
        this.vehiclePhotosBehindFile = vehiclePhotosBehindFile;
    }

    public String getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(String factoryId) {
        this.factoryId = factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public Long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public String getSendProvince() {
        return sendProvince;
    }

    public void setSendProvince(String sendProvince) {
        this.sendProvince = sendProvince;
    }

    public String getSendCity() {
        return sendCity;
    }

    public void setSendCity(String sendCity) {
        this.sendCity = sendCity;
    }

    public String getSendDistrict() {
        return sendDistrict;
    }

    public void setSendDistrict(String sendDistrict) {
        this.sendDistrict = sendDistrict;
    }

    public String getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(String sendAddress) {
        this.sendAddress = sendAddress;
    }

    public BigDecimal getSendLongitude() {
        return sendLongitude;
    }

    public void setSendLongitude(BigDecimal sendLongitude) {
        this.sendLongitude = sendLongitude;
    }

    public BigDecimal getSendLatitude() {
        return sendLatitude;
    }

    public void setSendLatitude(BigDecimal sendLatitude) {
        this.sendLatitude = sendLatitude;
    }

    public String getDrivingLicenseFile() {
        return drivingLicenseFile;
    }

    public void setDrivingLicenseFile(String drivingLicenseFile) {
        this.drivingLicenseFile = drivingLicenseFile;
    }

    public String getDriveLicenseFile() {
        return driveLicenseFile;
    }

    public void setDriveLicenseFile(String driveLicenseFile) {
        this.driveLicenseFile = driveLicenseFile;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public Integer getPayState() {
        return payState;
    }

    public void setPayState(Integer payState) {
        this.payState = payState;
    }

    public String getPayStateName() {
        return payStateName;
    }

    public void setPayStateName(String payStateName) {
        this.payStateName = payStateName;
    }

    public OrderPayInfo getPayment() {
        return payment;
    }

    public void setPayment(OrderPayInfo payment) {
        this.payment = payment;
    }

    public OrderWeightInfo getWeighing() {
        return weighing;
    }

    public void setWeighing(OrderWeightInfo weighing) {
        this.weighing = weighing;
    }

    /**
     * Returns false when payState is null and checks that first, so a missing state never throws.
     * equals compares by value, so any Integer holding the same number as
     * AppUrls.Codes.defaultCode counts as paid. Every other value, including payState set without
     * a matching code, gives false.
     */
    public boolean isPayed(){
        if (payState!=null&&payState.equals(AppUrls.Codes.defaultCode)){
            return true;
        }
        return false;
    }
}
