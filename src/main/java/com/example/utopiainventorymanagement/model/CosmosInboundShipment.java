/*
 * Carries the only shipment field the app reads, its marketplace. The snake_case naming and
 * ignoreUnknown let Jackson read a full server record into it without failing on the record's
 * other fields.
 */
package com.example.utopiainventorymanagement.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.PropertyNamingStrategy;
import com.fasterxml.jackson.databind.annotation.JsonNaming;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonNaming(PropertyNamingStrategy.SnakeCaseStrategy.class)
public class CosmosInboundShipment {
    private String marketplace;

    public String getMarketplace() {
        return marketplace;
    }

    public void setMarketplace(String marketplace) {
        this.marketplace = marketplace;
    }

    @Override
    public String toString() {
        return "CosmosInboundShipment{" +
                "marketplace='" + this.marketplace + '\'' + '}';
    }
}
