/*
 * Declares the GET that lists a shipment's items. It passes the id as the shipment-id query
 * parameter and resolves find-by-shipment-id against the creating Retrofit's base address.
 */
package com.example.utopiainventorymanagement.http;

import com.example.utopiainventorymanagement.model.CosmosInboundShipmentItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CosmosInboundShipmentItemRestService {
    @GET("find-by-shipment-id")
    Call<List<CosmosInboundShipmentItem>> findByShipmentId(@Query("shipment-id") String shipmentId);
}
