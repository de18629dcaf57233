/*
 * Builds no layout of its own: onCreateView defers to the base Fragment implementation, which
 * returns null, so the fragment has no view.
 */
package com.caldafen.diyiwenwan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MyAccount_PayTypeFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
