/*
 * Runs a repeating save loop on the main thread. The first start posts saveRun, which sends a
 * snapshot of the shared unposted list and then reposts itself. The answer comes back through
 * Retrofit's main-thread callback executor, and only a successful answer shrinks the list that
 * UserDataService holds.
 */
package com.example.utopiainventorymanagement.scheduled;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.example.utopiainventorymanagement.http.CosmosInboundShipmentClient;
import com.example.utopiainventorymanagement.http.CosmosInboundShipmentRestService;
import com.example.utopiainventorymanagement.model.CosmosInboundShipmentBoxLabelVerification;
import com.example.utopiainventorymanagement.service.UserDataService;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Posts UserDataService's unposted verifications to the Cosmos server at its first start, then every
 * INTERVAL_MILLIS. Those the server took leave the unposted list; the others stay for the next run.
 */
public class CosmosInboundShipmentVerificationSaveJob extends Service {
    public static final long INTERVAL_MILLIS = 60_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set on the first start request, so later start requests to this instance add no second loop.
     */
    private boolean scheduled;

    private final Runnable saveRun = new Runnable() {
        @Override
        public void run() {
            saveUnPostedVerifications();
            // Reposts whatever the request's outcome. The request runs asynchronously, so the next
            // run does not wait for its answer.
            handler.postDelayed(this, INTERVAL_MILLIS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!scheduled) {
            scheduled = true;
            handler.post(saveRun);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void saveUnPostedVerifications() {
        List<CosmosInboundShipmentBoxLabelVerification> unPosted = UserDataService.getInstance().getUnPostedVerifications();
        if (unPosted == null || unPosted.isEmpty()) {
            return;
        }
        // A snapshot: verifications added while the request runs are not in it and survive the
        // removal. For example, with the list at [A] and B added during the post, the list is [B]
        // after success.
        List<CosmosInboundShipmentBoxLabelVerification> posted = new ArrayList<>(unPosted);

        // Re-reads the server setting on every run, so a changed address applies from the next run
        // on.
        CosmosInboundShipmentClient.initializeBaseUrl(this);
        CosmosInboundShipmentClient.getInstance().create(CosmosInboundShipmentRestService.class).saveVerifications(posted).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    unPosted.removeAll(posted);
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // The list is left as it is, so the next run resends the same entries.
                t.printStackTrace();
            }
        });
    }
}
