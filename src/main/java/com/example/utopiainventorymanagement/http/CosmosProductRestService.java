/*
 * Declares Retrofit GET lookups that fetch one CosmosProduct, either by marketplace and SKU or by
 * marketplace and model number. Each method returns a Call that only runs when execute or enqueue
 * is invoked.
 */
package com.example.utopiainventorymanagement.http;

import com.example.utopiainventorymanagement.model.CosmosProduct;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CosmosProductRestService {
    @GET("find")
    Call<CosmosProduct> find(@Query("marketplace") String marketplace, @Query("sku") String sku);

    @GET("find-by-model-number")
    Call<CosmosProduct> findByModelNumber(@Query("marketplace") String marketplace, @Query("model-number") String modelNumber);
}
