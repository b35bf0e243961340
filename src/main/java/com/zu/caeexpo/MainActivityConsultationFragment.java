/*
 * Consultation tab on the activity page that loads nothing; it only inflates its layout and makes
 * the no-data label visible.
 */
package com.zu.caeexpo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 活动页的咨询标签
 */
public class MainActivityConsultationFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned to the inherited view field first, because the label lookup below runs on it.
        view = inflater.inflate(R.layout.fragment_main_activity_consultation, container, false);

        view.findViewById(R.id.txt_none_data).setVisibility(View.VISIBLE);

        return view;
    }
}
