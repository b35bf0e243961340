/*
 * Partner tab that loads no data. It inflates its layout, titles the top bar included in that
 * layout, hides the back button and shows the no-data label.
 */
package com.zu.caeexpo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 伙伴
 */
public class MainPartnerFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_partner, container, false);

        ((TextView) view.findViewById(R.id.txt_top_title)).setText(getString(R.string.title_partner));
        // GONE, unlike INVISIBLE, also takes the button's space out of the bar.
        view.findViewById(R.id.btn_top_back).setVisibility(View.GONE);
        view.findViewById(R.id.txt_none_data).setVisibility(View.VISIBLE);

        return view;
    }
}
