/*
 * Holds one product record as returned by both CosmosProductRestService lookups, which select it
 * by marketplace plus a SKU or a model number. The fields are filled only through the plain
 * setters or by the response converter. toString lists all eight fields.
 */
package com.example.utopiainventorymanagement.model;

public class CosmosProduct {
    private String asin;
    private String parentAsin;
    private String marketplace;
    private String sku;
    private String title;
    private String hsCode;
    private String modelNumber;
    /**
     * This is a primitive long, so it reads 0 when never set, while every String field stays null.
     */
    private long itemPerBox;

    public String getAsin() {
        return asin;
    }

    public void setAsin(String asin) {
        this.asin = asin;
    }

    public String getParentAsin() {
        return parentAsin;
    }

    public void setParentAsin(String parentAsin) {
        this.parentAsin = parentAsin;
    }

    public String getMarketplace() {
        return marketplace;
    }

    public void setMarketplace(String marketplace) {
        this.marketplace = marketplace;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHsCode() {
        return hsCode;
    }

    public void setHsCode(String hsCode) {
        this.hsCode = hsCode;
    }

    public String getModelNumber() {
        return modelNumber;
    }

    public void setModelNumber(String modelNumber) {
        this.modelNumber = modelNumber;
    }

    public long getItemPerBox() {
        return itemPerBox;
    }

    public void setItemPerBox(long itemPerBox) {
        this.itemPerBox = itemPerBox;
    }

    @Override
    public String toString() {
        // Each String field is wrapped in single quotes, so a null field prints as 'null' and
        // cannot be told apart from the literal text null.
        return "CosmosProduct{" +
                "asin='" + this.asin + '\'' +
                ", parentAsin='" + this.parentAsin + '\'' +
                ", marketplace='" + this.marketplace + '\'' +
                ", sku='" + this.sku + '\'' +
                ", title='" + this.title + '\'' +
                ", hsCode='" + this.hsCode + '\'' +
                ", modelNumber='" + this.modelNumber + '\'' +
                ", itemPerBox=" + this.itemPerBox + '}';
    }
}
