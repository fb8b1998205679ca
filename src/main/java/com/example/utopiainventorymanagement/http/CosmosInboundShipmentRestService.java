/*
 * Declares two calls resolved against the creating Retrofit's base address. find reads one
 * shipment by its shipment-id query parameter. saveVerifications sends the list as a
 * Jackson-written JSON body and, being typed Void, discards any response body.
 */
package com.example.utopiainventorymanagement.http;

import com.example.utopiainventorymanagement.model.CosmosInboundShipment;
import com.example.utopiainventorymanagement.model.CosmosInboundShipmentBoxLabelVerification;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CosmosInboundShipmentRestService {
    @GET("find")
    Call<CosmosInboundShipment> find(@Query("shipment-id") String shipmentId);

    @POST("save-verifications")
    Call<Void> saveVerifications(@Body List<CosmosInboundShipmentBoxLabelVerification> verifications);
}
