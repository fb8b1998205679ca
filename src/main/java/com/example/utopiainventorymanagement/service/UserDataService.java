package com.example.utopiainventorymanagement.service;

import com.example.utopiainventorymanagement.model.CosmosInboundShipmentBoxLabelVerification;

import java.util.List;

/**
 * Holds the signed-in user's data for the whole app. Sign-in sets the username and warehouse code.
 */
public class UserDataService {
    private static final UserDataService instance = new UserDataService();

    private String username;
    private String warehouseCode;
    /**
     * Verifications not yet posted to the Cosmos server; null until the first verification.
     */
    private List<CosmosInboundShipmentBoxLabelVerification> unPostedVerifications;

    public static UserDataService getInstance() {
        return instance;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getWarehouseCode() {
        return warehouseCode;
    }

    public void setWarehouseCode(String warehouseCode) {
        this.warehouseCode = warehouseCode;
    }

    public List<CosmosInboundShipmentBoxLabelVerification> getUnPostedVerifications() {
        return unPostedVerifications;
    }

    public void setUnPostedVerifications(List<CosmosInboundShipmentBoxLabelVerification> unPostedVerifications) {
        this.unPostedVerifications = unPostedVerifications;
    }
}
