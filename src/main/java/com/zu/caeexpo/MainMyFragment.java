/*
 * Shows one user's profile: photo, name, id, run count and total miles, fetched through
 * Http.userGet. With arguments it shows the given userId read-only. Settings and edit are hidden
 * there, and back finishes the host activity. Without arguments it shows the logged-in user, with
 * the settings and edit actions enabled and back hidden. initControls must run before
 * bindControls, because the response callback writes into the views that initControls looks up.
 * The record buttons open run, activity and sign-in history for the same userId.
 */
package com.zu.caeexpo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.UserAdditionalInformationResult;
import com.zu.caeexpo.common.OkHttpClientManager;

import java.io.IOException;

import okhttp3.Request;

public class MainMyFragment extends BaseFragment {
    private TextView txtUserId;
    private TextView txtUserName;
    private TextView txtUserRunningTimes;
    private TextView txtUserTotalMiles;
    private ImageView imageUserPhoto;
    private int userId;
    /**
     * True only when no arguments were passed, meaning the logged-in user's own profile.
     */
    private boolean self = false;

    /**
     * The root inflated in onCreateView. Every view lookup here, including those in the response
     * callback, goes through it.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_my, container, false);

        // without arguments the fragment shows the logged-in user's own profile
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            // getInt without a default yields 0 if arguments exist but lack "userId".
            this.userId = bundle.getInt("userId");
        } else {
            // SingleInstance must already hold a logged-in user, or this call fails before
            // anything is shown.
            this.userId = SingleInstance.getUser().getId();
            self = true;
        }

        View btnSettings = view.findViewById(R.id.btn_my_settings);
        if (self) {
            ((TextView) view.findViewById(R.id.txt_top_title)).setText(getString(R.string.title_my));
            view.findViewById(R.id.btn_top_back).setVisibility(View.GONE);
            btnSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity("com.zu.caeexpo.ACTION_MY_SETTINGS");
                }
            });
        } else {
            // INVISIBLE rather than GONE, so the button still takes its space and the layout does
            // not shift.
            btnSettings.setVisibility(View.INVISIBLE);
            view.findViewById(R.id.btn_top_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishes the whole host activity, not just this fragment.
                    getActivity().finish();
                }
            });
        }

        View btnEdit = view.findViewById(R.id.btn_my_edit);
        if (self) {
            btnEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity("com.zu.caeexpo.ACTION_MY_EDIT");
                }
            });
        } else {
            btnEdit.setVisibility(View.INVISIBLE);
        }
        initControls();
        bindControls();
        return view;
    }

    private void initControls() {
        imageUserPhoto = (ImageView) view.findViewById(R.id.photo_user);
        txtUserTotalMiles = (TextView) view.findViewById(R.id.txt_user_total_miles);
        txtUserRunningTimes = (TextView) view.findViewById(R.id.txt_user_running_times);
        txtUserName = (TextView) view.findViewById(R.id.txt_user_name);
        txtUserId = (TextView) view.findViewById(R.id.txt_user_id);

        // The button, the record label and the count label all open the same run-record screen.
        view.findViewById(R.id.btn_user_run_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRunRecordActivity.startActivity(getActivity(), userId);
            }
        });
        view.findViewById(R.id.txt_user_run_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRunRecordActivity.startActivity(getActivity(), userId);
            }
        });
        view.findViewById(R.id.txt_user_run_count).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserRunRecordActivity.startActivity(getActivity(), userId);
            }
        });

        view.findViewById(R.id.btn_user_activity_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserActRecordActivity.startActivity(getActivity(), userId);
            }
        });
        view.findViewById(R.id.btn_user_sign_in_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSignInRecordActivity.startActivity(getActivity(), userId);
            }
        });
    }

    private void bindControls() {
        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String json) {
                try {
                    UserAdditionalInformationResult userGetResult = Utils.fromJson(json, UserAdditionalInformationResult.class);
                    if (userGetResult.getRes() == Result.SUCCESS) {
                        String url = userGetResult.getData().getUser_info().getHeader_pic();
                        // Only values starting with "http" are loaded. A null or relative value
                        // leaves the image view unchanged.
                        if (url != null && url.startsWith("http")) {
                            Common.showUserWebFace(url, imageUserPhoto);
                        }
                        // When viewing another user, the title bar shows that user's name in place
                        // of a fixed title.
                        if (!self) {
                            ((TextView) view.findViewById(R.id.txt_top_title)).setText(userGetResult.getData().getUser_info().getName());
                        }
                        txtUserName.setText(userGetResult.getData().getUser_info().getName());
                        // For example, an id of 42 is shown as "ID: 42".
                        txtUserId.setText(String.format("ID: %s", userGetResult.getData().getUser_info().getId()));
                        txtUserRunningTimes.setText(String.valueOf(userGetResult.getData().getPaotuan().getRun_times()));
                        // Two decimals in the default locale, so 12.345 is shown as "12.35". The
                        // decimal separator may differ by locale.
                        txtUserTotalMiles.setText(String.format("%.2f", userGetResult.getData().getPaotuan().getRun_miles()));
                    } else {
                        showShortToast(userGetResult.getError_reason());
                    }
                } catch (Exception e) {
                    Utils.showServerError();
                }
            }
        };
        // Only exceptions thrown while starting the request are caught here. Network and parse
        // errors go through the callback.
        try {
            Http.userGet(this.userId, callback);
        } catch (Exception e) {
            Utils.showUnknownError();
        }
    }
}
