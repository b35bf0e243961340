/*
 * Builds a two-tab screen under a title bar. The content area is swapped between an activity-list
 * fragment and a consultation fragment whenever the radio group's checked button changes. On first
 * creation an activity-list fragment is placed in the content area. When the fragment is being
 * restored, currentFragment stays null and no replace is queued. Each switch recolors both tab
 * labels and underlines, then replaces the content with a new fragment instance, so nothing from
 * the previous tab is kept.
 */
package com.zu.caeexpo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

public class MainActivityFragment extends BaseFragment {

    FragmentManager fragmentManager;
    /**
     * Null after a restore until a tab is checked. After that it always holds the fragment created
     * for the last checked tab.
     */
    Fragment currentFragment;
    RadioButton radioActivity;
    RadioButton radioConsultation;
    View viewActivity;
    View viewConsultation;
    int checkedColor;
    int blackColor;
    int transparentColor;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_activity, container, false);

        ((TextView) view.findViewById(R.id.txt_top_title)).setText(this.getString(R.string.title_activity));

        // This screen has no back action, so the shared top bar's back button is hidden.
        view.findViewById(R.id.btn_top_back).setVisibility(View.GONE);

        fragmentManager = getFragmentManager();
        FragmentTransaction tran = fragmentManager.beginTransaction();
        if (savedInstanceState == null) {
            currentFragment = new MainActivityContentFragment();
        }
        // on restore the fragment manager brings back the content fragment itself
        if (currentFragment != null) {
            tran.replace(R.id.content_main_activity, currentFragment);
        }
        // Committed even when nothing was queued on restore.
        tran.commit();

        radioActivity = (RadioButton) view.findViewById(R.id.radio_activity);
        // The id is spelled raido_consultation and must match the layout and the switch case
        // below.
        radioConsultation = (RadioButton) view.findViewById(R.id.raido_consultation);
        viewActivity = view.findViewById(R.id.view_activity);
        viewConsultation = view.findViewById(R.id.view_consultation);
        // Colors are read once. checkedColor marks both the selected tab's text and its underline,
        // and transparentColor, taken from colorTransparent, blanks the other underline.
        checkedColor = CAEEXPO.getContext().getResources().getColor(R.color.colorUnderline);
        blackColor = CAEEXPO.getContext().getResources().getColor(R.color.colorBlack);
        transparentColor = CAEEXPO.getContext().getResources().getColor(R.color.colorTransparent);
        RadioGroup radioGroup = (RadioGroup)view.findViewById(R.id.radio_group_activity);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each change needs a fresh transaction, because a committed one cannot be reused.
                FragmentTransaction tran = fragmentManager.beginTransaction();
                switch (checkedId) {
                    case R.id.radio_activity:
                        radioActivity.setTextColor(checkedColor);
                        viewActivity.setBackgroundColor(checkedColor);
                        radioConsultation.setTextColor(blackColor);
                        viewConsultation.setBackgroundColor(transparentColor);
                        // A new instance means the activity list reloads from page 0 every time
                        // this tab is chosen.
                        currentFragment = new MainActivityContentFragment();
                        break;
                    case R.id.raido_consultation:
                        radioActivity.setTextColor(blackColor);
                        viewActivity.setBackgroundColor(transparentColor);
                        radioConsultation.setTextColor(checkedColor);
                        viewConsultation.setBackgroundColor(checkedColor);
                        currentFragment = new MainActivityConsultationFragment();
                        break;
                }
                // If checkedId matches neither case, the previous currentFragment is passed to
                // replace again.
                tran.replace(R.id.content_main_activity, currentFragment);
                tran.commit();
            }
        });

        return view;
    }
}
