/*
 * Holds the Retrofit for the inbound-shipment-items/ path. initializeBaseUrl keeps the held one
 * unless the server setting moved, and getInstance is null before the first call.
 */
package com.example.utopiainventorymanagement.http;

import android.content.Context;

import retrofit2.Retrofit;

public class CosmosInboundShipmentItemClient {
    private static Retrofit instance;

    public static void initializeBaseUrl(Context context) {
        instance = CosmosProductClient.retrofitFor(context, "inbound-shipment-items/", instance);
    }

    public static Retrofit getInstance() {
        return instance;
    }
}
