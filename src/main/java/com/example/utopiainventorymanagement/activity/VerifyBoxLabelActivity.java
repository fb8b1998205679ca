/*
 * Walks an operator through checking one carton at a time against its inbound shipment. Scanning a
 * carton label in the first field starts a chain of asynchronous requests: the shipment's items,
 * then the shipment for its marketplace, then the product for the matched item's SKU. The chain
 * ends by moving focus to the shipping-mark field. Scanning a model number there looks up the
 * box's product and compares it with the shipment's. It then records a pass or fail row in the
 * on-screen list and in the shared unposted list held by UserDataService, and resets the form. The
 * two steps share state only through the current* fields, so the shipping-mark step depends on the
 * carton step having finished first.
 */
package com.example.utopiainventorymanagement.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.utopiainventorymanagement.R;
import com.example.utopiainventorymanagement.adapters.CosmosInboundShipmentBoxLabelVerificationAdapter;
import com.example.utopiainventorymanagement.fragment.HeaderFragment;
import com.example.utopiainventorymanagement.http.CosmosInboundShipmentClient;
import com.example.utopiainventorymanagement.http.CosmosInboundShipmentItemClient;
import com.example.utopiainventorymanagement.http.CosmosInboundShipmentItemRestService;
import com.example.utopiainventorymanagement.http.CosmosInboundShipmentRestService;
import com.example.utopiainventorymanagement.http.CosmosProductClient;
import com.example.utopiainventorymanagement.http.CosmosProductRestService;
import com.example.utopiainventorymanagement.model.CosmosInboundShipment;
import com.example.utopiainventorymanagement.model.CosmosInboundShipmentBoxLabelVerification;
import com.example.utopiainventorymanagement.model.CosmosInboundShipmentItem;
import com.example.utopiainventorymanagement.model.CosmosProduct;
import com.example.utopiainventorymanagement.scheduled.CosmosInboundShipmentVerificationSaveJob;
import com.example.utopiainventorymanagement.service.UserDataService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerifyBoxLabelActivity extends AppCompatActivity {

    /**
     * Per-carton state read across callbacks; resetForm nulls all four strings. currentModelNumber
     * also decides whether the shipping-mark listener treats its input as a new scan.
     */
    private String currentShipmentId, currentCartonId, currentModelNumber, currentMarketplace;
    private EditText fbaLabelInput, shippingMarkInput;
    /**
     * currentShipmentProduct comes from the SKU lookup and currentBoxProduct from the model-number
     * lookup; verifyProduct compares the two.
     */
    private CosmosProduct currentShipmentProduct, currentBoxProduct;
    private CosmosInboundShipmentItem currentShipmentItem;
    private ProgressBar progressBar;
    private Button resetBtn;
    private ListView verificationList;
    /**
     * Rows shown on screen, one per completed verification; resetForm leaves this list alone, so
     * rows accumulate across cartons while the activity lives.
     */
    private List<CosmosInboundShipmentBoxLabelVerification> verifications = new ArrayList<>();
    private CosmosInboundShipmentBoxLabelVerificationAdapter verificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_box_label);
        // Fills the header container with a fresh HeaderFragment each time the activity is
        // created.
        getSupportFragmentManager().beginTransaction().replace(R.id.homeHeaderFragment, new HeaderFragment()).commit();

        this.fbaLabelInput = findViewById(R.id.fbaLabelInput);
        this.shippingMarkInput = findViewById(R.id.shippingMarkInput);
        this.progressBar = findViewById(R.id.resultProgress);
        this.resetBtn = findViewById(R.id.resetBtn);
        this.verificationList = findViewById(R.id.verificationList);

        // The adapter is given this same list instance, so adding to verifications and then
        // calling notifyDataSetChanged is enough to show a new row.
        this.verificationAdapter = new CosmosInboundShipmentBoxLabelVerificationAdapter(this, verifications);
        verificationList.setAdapter(verificationAdapter);
        this.fbaLabelInput.requestFocus();

        this.fbaLabelInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL is the action id Android passes for an Enter key from a hardware
                // keyboard or scanner, so both soft-keyboard Done and a scanned Enter trigger the
                // lookup.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_NULL) {
                    if (v.getText().toString() != null && !v.getText().toString().isEmpty()) {
                        currentCartonId = v.getText().toString();
                        getShipmentInfo(currentCartonId);
                    }
                }
                // Returns true for every action, including ignored ones and empty input, so the
                // field always consumes the event.
                return true;
            }
        });

        this.shippingMarkInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;

                // This listener does not check the action id, so any editor action reacts. Text
                // equal to currentModelNumber, ignoring case, is skipped so a repeated action for
                // the same scan does not start a second lookup. After resetForm nulls the field,
                // the same model number counts as new again.
                if (v.getText().toString() != null && !v.getText().toString().isEmpty() && !v.getText().toString().equalsIgnoreCase(currentModelNumber)) {
                    currentModelNumber = v.getText().toString();
                    verifyProduct();
                    handled = true;
                }
                return handled;
            }
        });

        this.resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetForm();
            }
        });

        // Starts the save service every time the activity is created.
        Intent saveVerificationsIntent = new Intent(this, CosmosInboundShipmentVerificationSaveJob.class);
        startService(saveVerificationsIntent);
    }

    /**
     * Splits a scanned carton ID into shipment ID and label index, then starts the request chain.
     * For example, "ABCDEFGHIJKL-7" (14 characters) gives shipment ID "ABCDEFGHIJKL" and index 7.
     * A 13-character ID is rejected because nothing would follow the separator.
     */
    private void getShipmentInfo(String cartonId) {
        // Carton ID: 12-character shipment ID, one separator character, then the label index
        if (cartonId.length() > 13) {
            this.progressBar.setVisibility(View.VISIBLE);
            // The character at position 12 is skipped without being checked.
            this.currentShipmentId = cartonId.substring(0, 12);

            try {
                // The index part must be a decimal number that fits in a long, else the catch below
                // answers.
                long currentItemIndex = Long.parseLong(cartonId.substring(13));

                CosmosInboundShipmentItemClient.initializeBaseUrl(this);
                Call<List<CosmosInboundShipmentItem>> caller = CosmosInboundShipmentItemClient.getInstance().create(CosmosInboundShipmentItemRestService.class).findByShipmentId(currentShipmentId);

                // Retrofit on Android delivers these callbacks on the main thread, so the views
                // can be updated directly inside them.
                caller.enqueue(new Callback<List<CosmosInboundShipmentItem>>() {
                    @Override
                    public void onResponse(Call<List<CosmosInboundShipmentItem>> call, Response<List<CosmosInboundShipmentItem>> response) {
                        if (response.body() != null) {
                            // The merge function keeps the first item when two share a label
                            // index. TreeMap orders the keys so floorEntry below can search them.
                            TreeMap<Long, CosmosInboundShipmentItem> shipmentItemTreeMap = response.body().stream().collect(Collectors.toMap
                                    (CosmosInboundShipmentItem::getLabelIndex, item -> item, (e1, e2) -> e1, TreeMap::new));

                            // Picks the item with the largest label index not above the scanned
                            // index, so each item's label index marks the first box of its range.
                            // With items at indexes 1 and 11, index 7 maps to the first item and
                            // 15 to the second. A scanned index below the smallest label index,
                            // or an empty list, has no item.
                            Map.Entry<Long, CosmosInboundShipmentItem> shipmentItemEntry = shipmentItemTreeMap.floorEntry(currentItemIndex);
                            // The carton field keeps its text here, so the operator sees which
                            // scan had no matching item.
                            if (shipmentItemEntry == null) {
                                progressBar.setVisibility(View.INVISIBLE);
                                Toast.makeText(VerifyBoxLabelActivity.this, "Could not find the shipment item", Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Kept for verifyProduct's item-per-box comparison and for the saved
                            // record.
                            currentShipmentItem = shipmentItemEntry.getValue();
                            CosmosInboundShipmentClient.initializeBaseUrl(VerifyBoxLabelActivity.this);
                            CosmosInboundShipmentClient.getInstance().create(CosmosInboundShipmentRestService.class).find(currentShipmentId).enqueue(new Callback<CosmosInboundShipment>() {
                                @Override
                                public void onResponse(Call<CosmosInboundShipment> call, Response<CosmosInboundShipment> response) {
                                    if (response.body() != null) {
                                        // Both product lookups are made under this marketplace,
                                        // the one by SKU and the later one by model number.
                                        currentMarketplace = response.body().getMarketplace();
                                        // The shipment item's SKU is looked up under the
                                        // shipment's marketplace; focus moves to the shipping mark
                                        // when that lookup answers.
                                        getProductInfoForShipmentItem(currentMarketplace, currentShipmentItem.getSku());
                                    } else {
                                        Toast.makeText(VerifyBoxLabelActivity.this, "Could not find the shipment", Toast.LENGTH_LONG).show();
                                    }
                                    progressBar.setVisibility(View.INVISIBLE);
                                }

                                @Override
                                public void onFailure(Call<CosmosInboundShipment> call, Throwable t) {
                                    progressBar.setVisibility(View.INVISIBLE);
                                    Toast.makeText(VerifyBoxLabelActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            progressBar.setVisibility(View.INVISIBLE);
                            Toast.makeText(VerifyBoxLabelActivity.this, "Could not find the shipment", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<CosmosInboundShipmentItem>> call, Throwable t) {
                        // On a network failure the carton field is cleared so the next scan starts
                        // from an empty field.
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(VerifyBoxLabelActivity.this, "Network unreachable", Toast.LENGTH_LONG).show();
                        fbaLabelInput.setText("");
                        t.printStackTrace();
                    }
                });
            } catch (Exception ex) {
                // Reached mainly when the index part is not a number, for example
                // "ABCDEFGHIJKL-7a". The parser's message is shown and the carton field is
                // cleared.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
                fbaLabelInput.setText("");
                ex.printStackTrace();
            }
        } else {
            // Short IDs make no request and keep the field text; the spinner was never shown.
            Toast.makeText(this, "Invalid carton ID length", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the shipment's expected product in currentShipmentProduct. If nothing is found, the
     * field keeps its earlier value, which is null after a reset, so the later comparison fails.
     * Focus moves to the shipping-mark field whenever the server answers, found or not. On a
     * network failure it does not move.
     */
    private void getProductInfoForShipmentItem(String marketplace, String sku) {
        this.progressBar.setVisibility(View.VISIBLE);
        
        CosmosProductClient.initializeBaseUrl(this);
        CosmosProductClient.getInstance().create(CosmosProductRestService.class).find(marketplace, sku).enqueue(new Callback<CosmosProduct>() {
            @Override
            public void onResponse(Call<CosmosProduct> call, Response<CosmosProduct> response) {
                if (response.body() != null) {
                    currentShipmentProduct = response.body();
                } else {
                    Toast.makeText(VerifyBoxLabelActivity.this, "No product found for provided marketplace & SKU", Toast.LENGTH_LONG).show();
                }

                progressBar.setVisibility(View.INVISIBLE);
                shippingMarkInput.requestFocus();
            }

            @Override
            public void onFailure(Call<CosmosProduct> call, Throwable t) {
                Toast.makeText(VerifyBoxLabelActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Looks up the scanned model number under currentMarketplace, which only the carton step sets.
     * It then records and resets once the reply arrives.
     */
    private void verifyProduct() {
        this.progressBar.setVisibility(View.VISIBLE);

        CosmosProductClient.initializeBaseUrl(this);

        Call<CosmosProduct> caller = CosmosProductClient.getInstance()
                .create(CosmosProductRestService.class)
                .findByModelNumber(currentMarketplace, currentModelNumber);

        // The try only covers exceptions thrown by enqueue itself. Request errors arrive in
        // onFailure instead.
        try {
            caller.enqueue(new Callback<CosmosProduct>() {
                @Override
                public void onResponse(Call<CosmosProduct> call, Response<CosmosProduct> response) {
                    if (response.body() != null) {
                        currentBoxProduct = response.body();
                        System.out.println(currentShipmentItem);
                        System.out.println(currentBoxProduct);
                        System.out.println("---");
                        // Passes only when both products and both model numbers are present, the
                        // model numbers match ignoring case, and the box's item-per-box equals the
                        // shipment item's. A shipment product that was not found counts as a
                        // failure.
                        boolean verificationPassed = !(currentShipmentProduct == null || currentShipmentProduct.getModelNumber() == null
                                || currentBoxProduct == null || currentBoxProduct.getModelNumber() == null
                                || !currentShipmentProduct.getModelNumber().equalsIgnoreCase(currentBoxProduct.getModelNumber()) ||
                                currentBoxProduct.getItemPerBox() != currentShipmentItem.getItemPerBox());

                        // The record is built before the reset because resetForm nulls the fields
                        // it reads.
                        addVerificationToListAndUpdateAdapter(verificationPassed);

                        // The reset runs after this callback returns, so the spinner line below
                        // runs first. The form then clears and focus returns to the carton field
                        // for the next carton.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                resetForm();
                            }
                        }, 5);
                    } else {
                        // No record is made and the form is not reset. currentModelNumber keeps
                        // the scanned value, so the listener ignores that same model number until
                        // the text changes or the form is reset.
                        Toast.makeText(VerifyBoxLabelActivity.this, "No product found for provided marketplace & model number", Toast.LENGTH_LONG).show();
                    }
                    progressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFailure(Call<CosmosProduct> call, Throwable t) {
                    Toast.makeText(VerifyBoxLabelActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(this, ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one record from the current per-carton fields and needs currentShipmentItem and
     * currentBoxProduct to be set. Both item-per-box values are stored alongside the result. The
     * same object goes into the on-screen list and the shared unposted list.
     */
    private void addVerificationToListAndUpdateAdapter(boolean verificationResult) {
        CosmosInboundShipmentBoxLabelVerification currentVerification = new CosmosInboundShipmentBoxLabelVerification();
        currentVerification.setShipmentId(currentShipmentId);
        currentVerification.setCartonId(currentCartonId);
        currentVerification.setModelNumber(currentModelNumber);
        currentVerification.setShipmentItemsPerBox(currentShipmentItem.getItemPerBox());
        currentVerification.setProductItemsPerBox(currentBoxProduct.getItemPerBox());
        currentVerification.setIsPassed(verificationResult);
        currentVerification.setWarehouse(UserDataService.getInstance().getWarehouseCode());
        currentVerification.setScannedBy(UserDataService.getInstance().getUsername());
        // LocalDateTime.now() takes the device's local clock and stores no time zone.
        currentVerification.setDateTimeScanned(LocalDateTime.now());

        verifications.add(currentVerification);

        // The shared list is created on first use, so the add below always has a list to add to.
        if(UserDataService.getInstance().getUnPostedVerifications() == null) {
            UserDataService.getInstance().setUnPostedVerifications(new ArrayList<CosmosInboundShipmentBoxLabelVerification>());
        }

        UserDataService.getInstance().getUnPostedVerifications().add(currentVerification);

        // Redraws the list so the new row appears; the adapter reads the same verifications
        // instance.
        this.verificationAdapter.notifyDataSetChanged();
    }

    /**
     * Clears every per-carton field and both inputs, then returns focus to the carton field. It
     * runs on the reset button and after each completed verification. The verification history and
     * the unposted list are kept.
     */
    private void resetForm() {
        this.currentShipmentProduct = null;
        this.currentBoxProduct = null;
        this.currentShipmentItem = null;
        this.fbaLabelInput.setText("");
        this.shippingMarkInput.setText("");
        this.progressBar.setVisibility(View.INVISIBLE);
        this.currentShipmentId = null;
        this.currentCartonId = null;
        this.currentModelNumber = null;
        this.currentMarketplace = null;
        this.fbaLabelInput.requestFocus();
    }
}
