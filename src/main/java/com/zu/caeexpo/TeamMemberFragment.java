/*
 * Lists a team's members that match a name filter, one page at a time. searchTeamMember sends the
 * name field's text, teamId and page. The response turns each record into a TeamMember, appends it
 * to memberList and refreshes the adapter. The search button resets to page 0 and empties the
 * list. Reaching the bottom requests the next page only while nextPage is set. teamId is taken
 * from the host activity, so this fragment expects to be hosted by TeamMemberActivity.
 */
package com.zu.caeexpo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zu.caeexpo.adapter.TeamMemberAdapter;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.TeamMemberInformation;
import com.zu.caeexpo.bll.entity.TeamMemberSearchResult;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.AutoLoadListView;
import com.zu.caeexpo.item.TeamMember;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class TeamMemberFragment extends BaseFragment {
    AutoLoadListView memberView;
    List<TeamMember> memberList;
    TeamMemberAdapter memberAdapter;
    TextView memberNameText;
    View view;
    int teamId;
    int page = 0;
    boolean nextPage = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_team_member, container, false);

        // This cast throws ClassCastException under any host other than TeamMemberActivity.
        teamId = ((TeamMemberActivity)getActivity()).getTeamId();
        view.findViewById(R.id.btn_member_search).setOnClickListener(onClickListener);
        memberNameText = (TextView) view.findViewById(R.id.txt_search_member_name);
        memberView = (AutoLoadListView) view.findViewById(R.id.list_team_member);
        memberView.setAutoLoadListViewEventListener(new AutoLoadListView.AutoLoadListViewEventListener() {
            @Override
            public void onScrollBottom() {
                // nextPage is cleared before requesting, so more bottom events during the fetch do
                // not request the same page twice.
                if (nextPage) {
                    nextPage = false;
                    page++;
                    searchTeamMember();
                }
            }
        });
        memberList = new ArrayList<TeamMember>();
        memberAdapter = new TeamMemberAdapter(getActivity(), R.layout.item_team_member, memberList);
        memberAdapter.setOnClickTeamListener(onClickTeamListener);
        memberView.setAdapter(memberAdapter);

        // The first load uses whatever the name field holds when the view is created.
        searchTeamMember();

        return view;
    }

    TeamMemberAdapter.OnClickTeamListener onClickTeamListener = new TeamMemberAdapter.OnClickTeamListener() {
        @Override
        public void onViewMember(TeamMember member) {
            UserViewActivity.startActivity(getActivity(), member.getId());
        }
    };

    /**
     * A new search starts at page 0 and empties the view at once, before the response comes back.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            page = 0;
            memberList.clear();
            memberAdapter.notifyDataSetChanged();
            searchTeamMember();
        }
    };

    private void searchTeamMember() {
        // The name is read when each request is sent, so a scroll-triggered page uses the field's
        // current text.
        String name = memberNameText.getText().toString();

        HttpResult<TeamMemberSearchResult> httpResult = new HttpResult<TeamMemberSearchResult>() {
            @Override
            public void onFromJson(TeamMemberSearchResult teamMemberSearchResult) {

            }
        };

        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback(){
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                try {
                    TeamMemberSearchResult result = Utils.fromJson(response, TeamMemberSearchResult.class);
                    if (result.getRes() == Result.SUCCESS) {
                        for (TeamMemberInformation item : result.getData()) {
                            // The location is built as "province city", and a null city prints as
                            // "null". A null or blank province replaces the whole string with
                            // "未知", whatever the city is.
                            String location = String.format("%s %s", item.getProvince(), item.getCity());
                            if (item.getProvince() == null || item.getProvince().trim().length() == 0) {
                                location = "未知";
                            }

                            TeamMember member = new TeamMember(item.getId(),
                                    item.getHeader_pic(),
                                    item.getName(),
                                    location,
                                    item.getTotal_miles());
                            memberList.add(member);
                        }

                        // This check uses the whole accumulated list, so the empty-data text shows
                        // only when nothing has loaded on any page.
                        if (memberList.size() > 0) {
                            view.findViewById(R.id.txt_none_data).setVisibility(View.GONE);
                            memberAdapter.notifyDataSetChanged();

                            // This uses the total count, not this page's count. For example, 20
                            // rows after two full pages give true, and 25 rows give false.
                            if (memberList.size() % 10 == 0) {
                                nextPage = true;
                            } else {
                                nextPage = false;
                            }
                        } else {
                            view.findViewById(R.id.txt_none_data).setVisibility(View.VISIBLE);
                        }
                    } else {
                        Utils.showError(result.getError_reason());
                    }
                } catch (Throwable e) {
                    // Any Throwable, including a parse failure or a null data array in the loop
                    // above, is reported as a server error.
                    Utils.showServerError();
                }
            }
        };

        Http.teamSearchMembers(name, teamId, page, callback);
    }
}
