/*
 * Shows teams ranked by distance over a week, a month or all time, switched by three tab buttons,
 * and asks for the weekly ranking as soon as it is built. A rankTop attribute above zero makes it
 * a short top-N list: responses are cut to that many teams and no scroll listener is installed, so
 * only page 0 is ever requested. At zero or below it pages ten teams at a time as the list reaches
 * its bottom. Each response for the current order is trimmed by getTopTeams and turned into rows
 * by convertFrom. Those rows are appended to the list behind the adapter, and their count sets
 * nextPage.
 */
package com.zu.caeexpo.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zu.caeexpo.R;
import com.zu.caeexpo.Utils;
import com.zu.caeexpo.adapter.TeamRankAdapter;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.bll.entity.TeamRankResult;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.item.TeamRank;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Request;

public class TeamRankListView extends LinearLayout {

    private AutoLoadListView teamRankList;
    private Context context;
    private List<TeamRank> teamList;
    private TeamRankAdapter teamRankAdapter;
    private UnderlineButton btnWeekRank, btnMonthRank, btnTotalRank;
    /**
     * Read from the rankTop attribute; 0 when the attribute is absent.
     */
    int rankTop = 0;

    private View.OnClickListener onWeekClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rows are cleared before the request, so rows of two orders never share the list.
            teamList.clear();
            teamRankAdapter.notifyDataSetChanged();

            btnWeekRank.setSelected(true);
            btnMonthRank.setSelected(false);
            btnTotalRank.setSelected(false);
            getRankInformation(Http.OrderBy.paiming_7, 0);
        }
    };

    private View.OnClickListener onMonthClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            teamList.clear();
            teamRankAdapter.notifyDataSetChanged();

            btnWeekRank.setSelected(false);
            btnMonthRank.setSelected(true);
            btnTotalRank.setSelected(false);
            getRankInformation(Http.OrderBy.paiming_30, 0);
        }
    };

    private View.OnClickListener onTotalClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            teamList.clear();
            teamRankAdapter.notifyDataSetChanged();

            btnWeekRank.setSelected(false);
            btnMonthRank.setSelected(false);
            btnTotalRank.setSelected(true);
            getRankInformation(Http.OrderBy.paiming, 0);
        }
    };

    int page = 0;
    boolean nextPage = false;

    public TeamRankListView(Context context) {
        this(context, null);
    }


    public TeamRankListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeamRankListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.content_team_rank, this, true);
        // rankTop must be read here, before the listener decision below depends on it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.teamranklistview);

        rankTop = a.getInt(R.styleable.teamranklistview_rankTop, 0);
        a.recycle();
        teamRankList = (AutoLoadListView) findViewById(R.id.list_team_rank);
        // Paging by scroll is set up only when no top-N limit is in force.
        if (rankTop <= 0) {
            teamRankList.setAutoLoadListViewEventListener(new AutoLoadListView.AutoLoadListViewEventListener() {
                @Override
                public void onScrollBottom() {
                    if (nextPage) {
                        // No other page is asked for until this one comes back.
                        nextPage = false;
                        page++;
                        getRankInformation(orderBy, page);
                    }
                }
            });
        }

        teamList = new ArrayList<TeamRank>();
        teamRankAdapter = new TeamRankAdapter(context, R.layout.item_team_rank, teamList);
        teamRankList.setAdapter(teamRankAdapter);

        btnWeekRank = (UnderlineButton) findViewById(R.id.btn_team_rank_week);
        btnMonthRank = (UnderlineButton) findViewById(R.id.btn_team_rank_month);
        btnTotalRank = (UnderlineButton) findViewById(R.id.btn_team_rank_total);

        btnWeekRank.setOnClickListener(onWeekClick);
        btnMonthRank.setOnClickListener(onMonthClick);
        btnTotalRank.setOnClickListener(onTotalClick);

        // The weekly ranking is requested at once, though no tab button is marked selected by this
        // call.
        getRankInformation(Http.OrderBy.paiming_7, 0);

    }

    /**
     * Order of the latest request; responses with a different captured order are dropped.
     */
    Http.OrderBy orderBy;

    private void getRankInformation(final Http.OrderBy orderBy, final int page) {
        this.orderBy = orderBy;
        // Page 0 from a tab resets the counter that the scroll listener increments.
        this.page = page;
        Http.teamRank(orderBy, page, new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                // A late answer for an order no longer chosen is dropped.
                if (orderBy != TeamRankListView.this.orderBy) {
                    return;
                }
                try {
                    TeamRankResult result = Utils.fromJson(response, TeamRankResult.class);
                    if (result.getRes() == Result.SUCCESS) {
                        if (result.getData().length > 0) {
                            // In top-N mode the list may get fewer teams than the server sent.
                            TeamInformation[] teams = getTopTeams(result.getData());
                            // The field orderBy equals the captured one here, since mismatches
                            // returned above.
                            teamList.addAll(TeamRankListView.convertFrom(teams, TeamRankListView.this.orderBy));
                            teamRankAdapter.notifyDataSetChanged();
                            // Counts the trimmed array: rankTop 3 on a ten-team page gives 3, so
                            // nextPage is false.
                            if (teams.length == 10) {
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

    /**
     * Returns the first rankTop teams, or all of them when there are fewer or rankTop is 0 or
     * less: rankTop 3 with 10 teams gives teams 0 to 2, and with 2 teams gives both.
     */
    private TeamInformation[] getTopTeams(TeamInformation[] teams) {
        if (rankTop > 0) {
            int top = rankTop;
            if (teams.length > top) {
                top = rankTop;
            } else {
                top = teams.length;
            }
            TeamInformation[] result = new TeamInformation[top];
            for (int i = 0; i < top; i++) {
                result[i] = teams[i];
            }
            return result;
        } else {
            // Without a limit the same array instance is returned, not a copy.
            return teams;
        }
    }

    /**
     * Builds one TeamRank per team for the given order, passing that period's rank and distance
     * first and the all-time rank and distance after them; a null array gives an empty collection.
     */
    static Collection<TeamRank> convertFrom(TeamInformation[] teams, Http.OrderBy orderBy) {
        Collection<TeamRank> ranks = new ArrayList<TeamRank>();
        if (teams != null) {
            TeamRank rank;
            for (TeamInformation team : teams) {
                switch (orderBy) {
                    case paiming_7:
                        rank = new TeamRank(
                                team.getPaiming_7(),
                                team.getPaiming(),
                                team.getHeader_pic(),
                                team.getId(),
                                team.getName(),
                                team.getTotal_miles_7(),
                                team.getTotal_miles(),
                                team.getComplete_rate());
                        break;
                    case paiming_30:
                        rank = new TeamRank(
                                team.getPaiming_30(),
                                team.getPaiming(),
                                team.getHeader_pic(),
                                team.getId(),
                                team.getName(),
                                team.getTotal_miles_30(),
                                team.getTotal_miles(),
                                team.getComplete_rate());
                        break;
                    // For the all-time order the same rank and distance fill both slots.
                    case paiming:
                        rank = new TeamRank(
                                team.getPaiming(),
                                team.getPaiming(),
                                team.getHeader_pic(),
                                team.getId(),
                                team.getName(),
                                team.getTotal_miles(),
                                team.getTotal_miles(),
                                team.getComplete_rate());
                        break;
                    // Orders other than the three above are skipped, so the result can be shorter
                    // than the input.
                    default:
                        continue;
                }
                ranks.add(rank);
            }
        }
        return ranks;
    }

}
