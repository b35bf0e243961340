/*
 * Hosts a bottom menu of five radio buttons over one content area. Indexes 0, 1, 3 and 4 swap a
 * new fragment into content_main and highlight their button. Index 2 launches the running screen
 * by intent action and is never highlighted. The selected index is kept in SingleInstance, so a
 * fresh start and each restart rebuild the fragment last chosen. Subclasses must set a layout with
 * these button ids and call initializeControls or initializeFinishedBottomClickListener before the
 * buttons respond.
 */
package com.zu.caeexpo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.zu.caeexpo.bll.SingleInstance;

public class BottomActivity extends BaseActivity {
    /**
     * Indexed by menu position: 0 team, 1 activity, 2 running, 3 partner, 4 my; filled by
     * initializeButtons.
     */
    protected RadioButton[] menuButtons = new RadioButton[5];
    Fragment currentFragment;
    FragmentManager fragmentManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getFragmentManager();
        // A fresh creation builds the fragment for the menu index stored in SingleInstance.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            currentFragment = buildFragment();
            fragmentTransaction.replace(R.id.content_main, currentFragment);
            fragmentTransaction.commit();
        }else{
            // the fragment was restored by the fragment manager
            currentFragment = fragmentManager.findFragmentById(R.id.content_main);
            // findFragmentById returns null when nothing sits in content_main, and then no
            // transaction is made.
            if (currentFragment != null) {
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.show(currentFragment);
                fragmentTransaction.commit();
            }
        }
    }
    /**
     * Index 2 has no fragment of its own, so it and any unknown index fall back to the team
     * fragment.
     */
    private Fragment buildFragment(){
        Fragment fragment = null;
        switch (SingleInstance.getLastMainMenu()){
            case 0:
                fragment = new MainTeamFragment();
                break;
            case 1:
                fragment = new MainActivityFragment();
                break;
            case 3:
                fragment = new MainPartnerFragment();
                break;
            case 4:
                fragment = new MainMyFragment();
                break;
            default:
                fragment = new MainTeamFragment();
                break;
        }
        return fragment;
    }
    @Override
    protected void onRestart(){
        super.onRestart();
        resetFragment(SingleInstance.getLastMainMenu());
        resetButtonBackground(SingleInstance.getLastMainMenu());
    }
    private void initializeButtons(){
        menuButtons[0] = (RadioButton)findViewById(R.id.btn_team_group);
        menuButtons[1] = (RadioButton)findViewById(R.id.btn_activity_group);
        menuButtons[2] = (RadioButton)findViewById(R.id.btn_running_group);
        menuButtons[3] = (RadioButton)findViewById(R.id.btn_partner_group);
        menuButtons[4] = (RadioButton)findViewById(R.id.btn_my_group);

        Drawable bgMyTeam = getResources().getDrawable(R.drawable.ic_team);
        // setCompoundDrawables uses these bounds (left, top, right, bottom in pixels), so the icon
        // is 20dp square, drawn 5dp down.
        bgMyTeam.setBounds(0, Utils.dip2px(5), Utils.dip2px(20), Utils.dip2px(25));
        menuButtons[0].setCompoundDrawables(null, bgMyTeam, null, null);

        final Drawable bgActivity = getResources().getDrawable(R.drawable.ic_activity);
        bgActivity.setBounds(0, Utils.dip2px(5), Utils.dip2px(18), Utils.dip2px(22));
        menuButtons[1].setCompoundDrawables(null,bgActivity,null,null);

        final Drawable bgTeamRunning = getResources().getDrawable(R.drawable.ic_start);
        // The running icon is wider and flatter: 32dp by 12dp, starting 8dp down.
        bgTeamRunning.setBounds(0, Utils.dip2px(8), Utils.dip2px(32), Utils.dip2px(20));
        menuButtons[2].setCompoundDrawables(null,bgTeamRunning,null,null);

        final Drawable bgPartner = getResources().getDrawable(R.drawable.ic_partner);
        bgPartner.setBounds(0, Utils.dip2px(5), Utils.dip2px(18), Utils.dip2px(22));
        menuButtons[3].setCompoundDrawables(null, bgPartner, null, null);

        final Drawable bgMy = getResources().getDrawable(R.drawable.ic_my);
        bgMy.setBounds(0, Utils.dip2px(5), Utils.dip2px(18), Utils.dip2px(22));
        menuButtons[4].setCompoundDrawables(null, bgMy, null, null);
    }
    private void initializeButtonEvents(boolean isFinished){
        for(int i = 0;i < menuButtons.length;i++){
            setOnClickListener(menuButtons[i],i);
        }
    }
    protected void initializeControls(){
        initializeButtons();
        initializeButtonEvents(false);
    }
    protected void initializeFinishedBottomClickListener(){
        initializeButtons();
        initializeButtonEvents(true);
    }

    private void setOnClickListener(RadioButton radioButton,final int tag) {
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 2 opens a separate activity and leaves the current fragment and the stored
                // index unchanged.
                if(tag == 2){
                    startActivity("com.zu.caeexpo.ACTION_MAIN_RUNNING");
                }else {
                    resetFragment(tag);
                    resetButtonBackground(tag);
                }
            }
        });
    }
    private void resetFragment(int tag){
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The index is stored before buildFragment, which reads it back, so the new fragment
        // matches tag.
        SingleInstance.setLastMainMenu(tag);
        currentFragment = buildFragment();
        transaction.replace(R.id.content_main,currentFragment);
        transaction.commit();
    }
    protected void resetButtonBackground(int tag){
        Resources res = getResources();
        for(int i = 0;i<menuButtons.length;i++){
            // The running button keeps its own background, since it never becomes the selected
            // tab.
            if(i == 2)
                continue;
            if(i == tag){
                menuButtons[i].setBackgroundColor(res.getColor(R.color.colorBottomChecked));
            }else{
                menuButtons[i].setBackgroundColor(res.getColor(R.color.colorBottom));
            }
        }
    }

}
