/*
 * Holds one scan record for a box label in an inbound shipment, and Jackson maps it to and from
 * snake_case JSON. The scan time goes through the project's own LocalDateTime serializer and
 * deserializer pair. Plain getters and setters carry all state. getTitle builds a one-line label
 * from the carton, the model, an items-per-box comparison and the scan time. The pass flag is
 * stored separately, and getTitle never reads it.
 */
package com.example.utopiainventorymanagement.model;

import com.example.utopiainventorymanagement.jackson.LocalDateTimeDeserializer;
import com.example.utopiainventorymanagement.jackson.LocalDateTimeSerializer;
import com.example.utopiainventorymanagement.utils.DateTimeUtils;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonNaming;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.time.LocalDateTime;

/**
 * Unknown JSON fields are skipped instead of failing deserialization. Snake-case naming maps, for
 * example, shipmentId to shipment_id and dateTimeScanned to date_time_scanned.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class CosmosInboundShipmentBoxLabelVerification {
    private long id;
    private String shipmentId;
    private String cartonId;
    private String modelNumber;
    /**
     * getTitle compares this count with productItemsPerBox, and a mismatch only adds a note to the
     * title text.
     */
    private long shipmentItemsPerBox;
    private long productItemsPerBox;
    private boolean isPassed;
    private String warehouse;
    private String scannedBy;

    @JsonSerialize(using = LocalDateTimeSerializer.class)
    @JsonDeserialize(using = LocalDateTimeDeserializer.class)
    private LocalDateTime dateTimeScanned;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    public String getCartonId() {
        return cartonId;
    }

    public void setCartonId(String cartonId) {
        this.cartonId = cartonId;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public long getShipmentItemsPerBox() {
        return shipmentItemsPerBox;
    }

    public void setShipmentItemsPerBox(long shipmentItemsPerBox) {
        this.shipmentItemsPerBox = shipmentItemsPerBox;
    }

    public long getProductItemsPerBox() {
        return productItemsPerBox;
    }

    public void setProductItemsPerBox(long productItemsPerBox) {
        this.productItemsPerBox = productItemsPerBox;
    }

    /**
     * Because the accessors are named getIsPassed and setIsPassed, Jackson sees the property as
     * isPassed, so the JSON field is is_passed.
     */
    public boolean getIsPassed() {
        return isPassed;
    }

    public void setIsPassed(boolean passed) {
        isPassed = passed;
    }

    public String getWarehouse() {
        return warehouse;
    }

    public void setWarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public String getScannedBy() {
        return scannedBy;
    }

    public void setScannedBy(String scannedBy) {
        this.scannedBy = scannedBy;
    }

    public LocalDateTime getDateTimeScanned() {
        return dateTimeScanned;
    }

    public void setDateTimeScanned(LocalDateTime dateTimeScanned) {
        this.dateTimeScanned = dateTimeScanned;
    }

    /**
     * cartonId must be non-null, because the StringBuilder(String) constructor throws
     * NullPointerException on null. A null modelNumber is simply appended as the text null.
     */
    public String getTitle() {
        StringBuilder builder = new StringBuilder(this.cartonId).append(" / ").append(this.modelNumber);
        // Example: carton C1, model M1, 12 product items and 10 shipment items per box give "C1 /
        // M1 (Items per box do not match) @ " followed by the scan time. Equal counts leave the
        // note out.
        if (this.productItemsPerBox != this.shipmentItemsPerBox) {
            builder.append(" (Items per box do not match)");
        }
        builder.append(" @ ").append(DateTimeUtils.getFormattedDateTimeString(this.dateTimeScanned, "yyyy-MM-dd HH:mm"));
        return builder.toString();
    }

    @Override
    public String toString() {
        // The scan time appears here through LocalDateTime's own toString, not the yyyy-MM-dd
        // HH:mm pattern that getTitle uses.
        return "CosmosInboundShipmentBoxLabelVerification{" +
                "id=" + this.id +
                ", shipmentId='" + this.shipmentId + '\'' +
                ", cartonId='" + this.cartonId + '\'' +
                ", modelNumber='" + this.modelNumber + '\'' +
                ", shipmentItemsPerBox=" + this.shipmentItemsPerBox +
                ", productItemsPerBox=" + this.productItemsPerBox +
                ", isPassed=" + this.isPassed +
                ", warehouse='" + this.warehouse + '\'' +
                ", scannedBy='" + this.scannedBy + '\'' +
                ", dateTimeScanned=" + this.dateTimeScanned + '}';
    }
}
