/*
 * Shows a team's members ranked by distance over a week, a month or all time, switched by three
 * tab buttons, and pages the ranking as the list scrolls. Choosing a tab clears the rows, marks
 * that button selected and requests page 0 for its order. setTeamId stores the team and runs the
 * weekly tab, while the constructor sends no request. Each response for the current order is
 * numbered from its page offset and appended to the list behind the adapter. It also sets
 * nextPage, which the bottom-of-list listener consumes to ask for the following page of the stored
 * order.
 */
package com.zu.caeexpo.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zu.caeexpo.R;
import com.zu.caeexpo.Utils;
import com.zu.caeexpo.adapter.TeamMemberRankAdapter;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.TeamMember;
import com.zu.caeexpo.bll.entity.TeamMemberResult;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.item.TeamMemberRank;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TeamMemberRankListView extends LinearLayout {

    private AutoLoadListView listView;
    private Context context;
    private UnderlineButton btnWeekRank;
    private UnderlineButton btnMonthRank;
    private UnderlineButton btnTotalRank;
    /**
     * Backs the adapter directly: rows are added to or cleared from this list, and the adapter is
     * told afterwards.
     */
    private List<TeamMemberRank> list;
    private TeamMemberRankAdapter adapter;
    /**
     * Sent with every request; holds 0 until setTeamId sets it.
     */
    int teamId;

    private View.OnClickListener onWeekClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows are cleared before the request, so rows of two orders never share the list.
            list.clear();
            adapter.notifyDataSetChanged();
            btnWeekRank.setSelected(true);
            btnMonthRank.setSelected(false);
            btnTotalRank.setSelected(false);
            // Page 0 also resets the page counter the scroll listener increments.
            getRankInformation(Http.OrderBy.paiming_7, 0);
        }
    };

    private View.OnClickListener onMonthClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            list.clear();
            adapter.notifyDataSetChanged();
            btnWeekRank.setSelected(false);
            btnMonthRank.setSelected(true);
            btnTotalRank.setSelected(false);
            getRankInformation(Http.OrderBy.paiming_30, 0);
        }
    };

    private View.OnClickListener onTotalClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            list.clear();
            adapter.notifyDataSetChanged();
            btnWeekRank.setSelected(false);
            btnMonthRank.setSelected(false);
            btnTotalRank.setSelected(true);
            getRankInformation(Http.OrderBy.paiming, 0);
        }
    };

    /**
     * page is the index of the last page asked for; nextPage turns true only after a non-empty
     * response with exactly ten rows.
     */
    int page = 0;
    boolean nextPage = false;

    public TeamMemberRankListView(Context context) {
        this(context, null);
    }


    public TeamMemberRankListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamMemberRankListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.content_team_member_rank, this, true);

        listView = (AutoLoadListView) findViewById(R.id.list_team_member_rank);
        listView.setAutoLoadListViewEventListener(new AutoLoadListView.AutoLoadListViewEventListener() {
            @Override
            public void onScrollBottom() {
                // Scrolling to the bottom asks for a further page only when the last response was
                // a full one, and not again until this one comes back.
                if (nextPage) {
                    nextPage = false;
                    page++;
                    getRankInformation(orderBy, page);
                }
            }
        });
        list = new ArrayList<TeamMemberRank>();
        adapter = new TeamMemberRankAdapter(context, R.layout.item_team_member_rank, list);
        listView.setAdapter(adapter);

        btnWeekRank = (UnderlineButton) findViewById(R.id.btn_rank_week);
        btnMonthRank = (UnderlineButton) findViewById(R.id.btn_rank_month);
        btnTotalRank = (UnderlineButton) findViewById(R.id.btn_rank_total);

        btnWeekRank.setOnClickListener(onWeekClick);
        btnMonthRank.setOnClickListener(onMonthClick);
        btnTotalRank.setOnClickListener(onTotalClick);
    }

    /**
     * Loads the weekly ranking for the new team in place of any earlier rows; returns this so calls
     * can be chained.
     */
    public TeamMemberRankListView setTeamId(int teamId) {
        this.teamId = teamId;
        onWeekClick.onClick(btnWeekRank);
        return this;
    }

    /**
     * Order of the latest request; each response compares its captured order with this field and
     * is dropped on a mismatch.
     */
    Http.OrderBy orderBy;

    private void getRankInformation(final Http.OrderBy orderBy, final int page) {
        // Stored before the request goes out, so any reply still pending for the previous order
        // sees the mismatch.
        this.orderBy = orderBy;
        this.page = page;
        Http.teamMembers(orderBy, "", teamId, page, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // nextPage was already set false by the scroll listener, so scrolling does not ask
                // for the failed page again; choosing a tab starts over from page 0.
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                // A late answer for an order no longer chosen is dropped.
                if (orderBy != TeamMemberRankListView.this.orderBy) {
                    return;
                }
                try {
                    // Any exception in parsing or building rows, including a null result or null
                    // data, ends in the catch below as a server error.
                    TeamMemberResult result = Utils.fromJson(response, TeamMemberResult.class);
                    if (result.getRes() == Result.SUCCESS) {
                        // An empty page adds nothing and leaves nextPage unchanged.
                        if (result.getData().length > 0) {

                            // Rank numbers continue across pages: page 2 starts at 2 * 10 + 1 =
                            // 21.
                            int no = page * 10 + 1;
                            for (TeamMember item : result.getData()) {
                                double miles = 0.0;
                                // Picks the distance for the chosen period; the all-time distance
                                // is passed again separately.
                                switch (orderBy) {
                                    case paiming:
                                        miles = item.getTotal_miles();
                                        break;
                                    case paiming_7:
                                        miles = item.getTotal_miles_7();
                                        break;
                                    case paiming_30:
                                        miles = item.getTotal_miles_30();
                                        break;
                                }
                                list.add(new TeamMemberRank(
                                        item.getId(),
                                        no, item.getHeader_pic(),
                                        item.getName(),
                                        miles,
                                        item.getTotal_miles(),
                                        item.getComplete_process(), 0.0,
                                        item.getPaiming()));
                                no++;
                            }

                            adapter.notifyDataSetChanged();
                            // Exactly ten rows means more may follow; fewer marks the last page.
                            if (result.getData().length == 10) {
                                nextPage = true;
                            } else {
                                nextPage = false;
                            }
                        }
                    } else {
                        Utils.showError(result.getError_reason());
                    }
                } catch (Throwable e) {
                    Utils.showServerError();
                }
            }
        });
    }

}
