/*
 * Shows a paged list of activities for the user id passed in the arguments, using 0 when no
 * arguments are given. Pages come from Http.creativeList and are appended to one list that the
 * adapter also reads. Scrolling to the bottom asks for the next page only when the last response
 * set nextPage. Tapping a row opens that activity's detail page in a web view. The row's delete
 * button asks for confirmation, then calls the server and drops the row once the server reports
 * success. The server callbacks use the fields set in onCreateView, so that method must run before
 * any response arrives.
 */
package com.zu.caeexpo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zu.caeexpo.adapter.ActivityInfoAdapter;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.CreativeInformation;
import com.zu.caeexpo.bll.entity.CreativeListResult;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.AutoLoadListView;
import com.zu.caeexpo.controls.ConfirmDialog;
import com.zu.caeexpo.item.ActivityInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MainActivityContentFragment extends BaseFragment {

    /**
     * Page index sent with each list request. The first request uses 0, and each scroll-triggered
     * load adds one. It is never lowered, including after a failed request.
     */
    int page = 0;
    /**
     * Set after a response, and cleared while a page is asked for. It stays false until a page
     * comes back with exactly 10 items, so scrolling to the bottom does nothing before that.
     */
    boolean nextPage = false;
    /**
     * Stays 0 when there are no arguments or the key is absent. It is passed unchanged to
     * creativeList.
     */
    int userId = 0;
    /**
     * The same list instance is handed to the adapter, so adding or removing entries here changes
     * what the adapter shows once it is refreshed.
     */
    List<ActivityInfo> activityList;
    ActivityInfoAdapter activityAdapter;
    AutoLoadListView activityView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The callbacks later look up txt_none_data in this inflated view.
        view = inflater.inflate(R.layout.fragment_main_activity_content, container, false);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            userId = bundle.getInt("userId", 0);
        }
        activityList = new ArrayList<>();
        activityView = (AutoLoadListView) view.findViewById(R.id.list_activity);
        activityAdapter = new ActivityInfoAdapter(getActivity(), R.layout.item_activity, activityList);
        activityAdapter.setActivityInfoAdapterEventListener(eventListener);
        activityView.setAdapter(activityAdapter);
        activityView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes activityList directly, because that list is the adapter's data.
                ActivityInfo activityInfo = activityList.get(position);
                WebViewActivity.showActivity(activityInfo.getName(),
                        CAEEXPO.getActivityDetailUrl(activityInfo.getId()), getActivity());
            }
        });
        activityView.setAutoLoadListViewEventListener(new AutoLoadListView.AutoLoadListViewEventListener() {
            @Override
            public void onScrollBottom() {
                if (nextPage) {
                    // The page is advanced before the request, so the call fetches the page after
                    // the last one loaded; no other page is asked for until it comes back.
                    nextPage = false;
                    page++;
                    loadActivityList();
                }
            }
        });
        // Fetches page 0. Until this returns, nextPage is false, so scrolling cannot start a
        // second request.
        loadActivityList();
        return view;
    }

    /**
     * Built when the fragment is constructed. getActivity() is only called on a click, when the
     * fragment is attached.
     */
    private ActivityInfoAdapter.ActivityInfoAdapterEventListener eventListener = new ActivityInfoAdapter.ActivityInfoAdapterEventListener() {
        @Override
        public void onDeleteButtonClick(int position, View convertView, ViewGroup parent) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity(), "您确定要删除该活动吗?");
            dialog.setConfirmDialogEventListener(new ConfirmDialog.ConfirmDialogEventListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                    // position is the row index at click time. It gives the server id and the
                    // entry removed once the server confirms.
                    deleteActivity(position);
                }

                @Override
                public void onNegativeButtonClick(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    };

    /**
     * The entry is read once here and kept in activityInfo, so the removal after success targets
     * that object even if positions shift while the request runs.
     */
    private void deleteActivity(final int position) {
        final ActivityInfo activityInfo = activityList.get(position);
        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                try {
                    Result result = Utils.fromJson(response, Result.class);
                    if (result.getRes() == Result.SUCCESS) {
                        // Removes by object (equals), not by index.
                        activityList.remove(activityInfo);
                        // Setting the adapter again redraws the list without the removed entry.
                        // The empty-data text is not updated here.
                        activityView.setAdapter(activityAdapter);
                    } else {
                        Utils.showError(result.getError_reason());
                    }
                } catch (Throwable t) {
                    // A parse failure or a null result both end here.
                    Utils.showServerError();
                }
            }
        };
        // The deleting user is the logged-in user from SingleInstance, not the userId argument.
        Http.creativeDelete(activityInfo.getId(), SingleInstance.getUser().getId(), callback);
    }

    private void loadActivityList() {
        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                try {
                    CreativeListResult result = Utils.fromJson(response, CreativeListResult.class);
                    // With null data nothing is added and nextPage keeps its false value, so
                    // scrolling loads nothing more. After a network failure nextPage also stays
                    // false.
                    if (result.getData() != null) {
                        for (CreativeInformation item : result.getData()) {
                            // Items are appended in server order. Example: page 0 returns 10
                            // items, giving a list of 10 and nextPage true. Page 1 then returns 4,
                            // giving 14 and nextPage false.
                            activityList.add(new ActivityInfo(true, item.getHeader_pic(), item.getName(), Utils.stringConvertToDate(item.getStart_time()), Utils.stringConvertToDate(item.getEnd_time()), item.getMembers(), 1, item.getState(), item.getProvince(), item.getCity(), item.getId(), item.getPlace(), item.getLeave_time(), item.getCreater_id(), item.getCreate_type()));
                        }
                        // The empty-data text depends on the whole list, not on this page, so an
                        // empty later page keeps it hidden.
                        if (activityList.size() == 0) {
                            view.findViewById(R.id.txt_none_data).setVisibility(View.VISIBLE);
                        } else {
                            view.findViewById(R.id.txt_none_data).setVisibility(View.GONE);
                        }
                        // The adapter is only notified when this page added rows.
                        if (result.getData().length > 0) {
                            activityAdapter.notifyDataSetChanged();
                        }
                        // a full page of 10 items means more may follow
                        if (result.getData().length == 10) {
                            nextPage = true;
                        } else {
                            nextPage = false;
                        }
                    }
                } catch (Throwable t) {
                    Utils.showServerError();
                }
            }
        };

        // page is read when the call is made, so onScrollBottom must increment it before calling
        // here.
        Http.creativeList(this.userId, page, callback);
    }
}
