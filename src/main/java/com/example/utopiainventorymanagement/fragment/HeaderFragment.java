/*
 * Shows the fragment_header layout through Fragment's layout-id constructor, with no behaviour of
 * its own.
 */
package com.example.utopiainventorymanagement.fragment;

import androidx.fragment.app.Fragment;

import com.example.utopiainventorymanagement.R;

public class HeaderFragment extends Fragment {

    public HeaderFragment() {
        super(R.layout.fragment_header);
    }
}
