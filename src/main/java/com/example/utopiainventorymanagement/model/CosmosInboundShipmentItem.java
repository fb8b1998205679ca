/*
 * Holds the three fields the app reads from a shipment item. Jackson fills them from label_index,
 * sku and item_per_box and skips any other field of the record.
 */
package com.example.utopiainventorymanagement.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

/**
 * One SKU of a shipment. Its label index is the index of the first box of its range.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class CosmosInboundShipmentItem {
    /**
     * Matched against the digits at the end of a scanned carton ID. In the tests, cartons 000007
     * and 000015 of one shipment land on two different items.
     */
    private long labelIndex;
    private String sku;
    /**
     * Checked against the product's items per box: a mismatch fails the verification, and 12
     * against 12 passes in the tests.
     */
    private long itemPerBox;

    public long getLabelIndex() {
        return labelIndex;
    }

    public void setLabelIndex(long labelIndex) {
        this.labelIndex = labelIndex;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public long getItemPerBox() {
        return itemPerBox;
    }

    public void setItemPerBox(long itemPerBox) {
        this.itemPerBox = itemPerBox;
    }

    @Override
    public String toString() {
        return "CosmosInboundShipmentItem{" +
                "labelIndex=" + this.labelIndex +
                ", sku='" + this.sku + '\'' +
                ", itemPerBox=" + this.itemPerBox + '}';
    }
}
