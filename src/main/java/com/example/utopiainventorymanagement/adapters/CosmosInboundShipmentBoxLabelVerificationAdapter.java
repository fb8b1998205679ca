/*
 * Turns each verification into one list row: the platform's single-TextView item layout, showing
 * the verification's title over one of two colour resources chosen by whether it passed.
 */
package com.example.utopiainventorymanagement.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.utopiainventorymanagement.R;
import com.example.utopiainventorymanagement.model.CosmosInboundShipmentBoxLabelVerification;

import java.util.List;

/**
 * A row per verification: its title, on the passed or the failed colour.
 */
public class CosmosInboundShipmentBoxLabelVerificationAdapter extends ArrayAdapter<CosmosInboundShipmentBoxLabelVerification> {

    public CosmosInboundShipmentBoxLabelVerificationAdapter(Context context, List<CosmosInboundShipmentBoxLabelVerification> verifications) {
        super(context, android.R.layout.simple_list_item_1, verifications);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the simple_list_item_1 view and fills it with the
        // item's toString. The cast holds because that layout is a single TextView, and the title
        // then replaces that text.
        TextView row = (TextView) super.getView(position, convertView, parent);
        CosmosInboundShipmentBoxLabelVerification verification = getItem(position);
        row.setText(verification.getTitle());
        row.setBackgroundColor(getContext().getColor(verification.getIsPassed() ? R.color.verificationPassed : R.color.verificationFailed));
        return row;
    }
}
