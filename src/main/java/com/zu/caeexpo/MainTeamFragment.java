/*
 * Builds the team tab and fills it from three independent startup actions: an automatic sign-in
 * request, a request for the user's team, and the advert slideshow. When the team response carries
 * a team with a positive id, it is stored in SingleInstance and bindData reads it back from there
 * to fill counts, ranks, name, province, photo, map and click handlers. When no such team comes
 * back, the no-team screen opens instead. The map view exists only after a team has been bound, so
 * the lifecycle overrides forward resume, pause and destroy to it only when it has been assigned.
 */
package com.zu.caeexpo;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.MyResult;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.SignInResult;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.SlideShowView;
import com.zu.caeexpo.controls.WayMap;

import java.io.IOException;

import okhttp3.Request;

public class MainTeamFragment extends BaseFragment {

    SlideShowView slideShowView;
    /**
     * Assigned only in initMap, which runs only after the team response is bound, so it stays null
     * until then and the lifecycle methods check for that.
     */
    WayMap wayMap;
    /**
     * Found in onCreateView so the icon can be set early; its text (the team's province) arrives
     * later in bindData.
     */
    TextView txtLocation;
    /**
     * Root view kept so the asynchronous callbacks can still look up child views after
     * onCreateView has returned.
     */
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main_team, container, false);

        TextView txtTopTitle = (TextView) view.findViewById(R.id.txt_top_title);
        txtTopTitle.setText(getString(R.string.title_team));

        View imageBack = view.findViewById(R.id.btn_top_back);
        imageBack.setVisibility(View.GONE);

        txtLocation = (TextView) view.findViewById(R.id.txt_current_location);
        Drawable bgLocation = getResources().getDrawable(R.drawable.ic_location);
        // setCompoundDrawables draws the drawable at its own bounds, so they must be set first:
        // here 8 by 10 dp (converted by Utils.dip2px), starting one pixel down from the top.
        bgLocation.setBounds(0, 1, Utils.dip2px(8), Utils.dip2px(10));
        txtLocation.setCompoundDrawables(bgLocation, null, null, null);

        View btnTeamSearch = view.findViewById(R.id.btn_team_search);
        btnTeamSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity("com.zu.caeexpo.ACTION_TEAM_SEARCH");
            }
        });
        view.findViewById(R.id.btn_team_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity("com.zu.caeexpo.ACTION_TEAM_RANK");
            }
        });
        view.findViewById(R.id.btn_show_sigin_in_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sign-in record for the user currently held in SingleInstance.
                UserSignInRecordActivity.startActivity(getActivity(), SingleInstance.getUser().getId());
            }
        });

        // The two requests are sent without waiting on each other and may answer in either order;
        // only the team request leads to bindData.
        autoSignIn();
        initializeMyTeam();
        initializeAD();
        handler.postDelayed(runnable, 1000);
        return view;
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    Handler handler = new Handler();

    private void initializeAD() {
        slideShowView = (SlideShowView) view.findViewById(R.id.slideshowView);
        Common.initializeInnerAdvert(getActivity(), slideShowView, 2);
    }

    /**
     * Asks the server for the team of the current user and routes to one of three outcomes: bind
     * the team, open the no-team screen, or show a server error.
     */
    private void initializeMyTeam() {
        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String s) {
                try {
                    MyResult myResult = Utils.fromJson(s, MyResult.class);
                    // A missing team and a team with id 0 or below are handled alike: for example,
                    // data with id 0 opens the no-team screen.
                    if (myResult.getData() != null && myResult.getData().getId() > 0) {
                        // Must be stored before bindData runs, because bindData reads the team
                        // from SingleInstance rather than from the response.
                        SingleInstance.setMyTeam(myResult.getData());
                        bindData();
                    } else {
                        startActivity("com.zu.caeexpo.ACTION_NO_TEAM");
                    }
                } catch (Throwable throwable) {
                    Utils.showServerError();
                }
            }
        };
        Http.my(SingleInstance.getUser().getId(), callback);
    }

    /**
     * Reads the stored team and fills the view. The whole body shares one try that swallows
     * Exceptions, so a failure at any step silently leaves that step and every later binding and
     * click handler unset.
     */
    private void bindData() {
        try {
            final TeamInformation myTeam = SingleInstance.getMyTeam();
            TextView txtTeamMembers = (TextView) view.findViewById(R.id.txt_team_members);
            txtTeamMembers.setText(String.valueOf(myTeam.getMember_count()));
            TextView txtTeamWeekRank = (TextView) view.findViewById(R.id.txt_team_rank_week);
            txtTeamWeekRank.setText(String.valueOf(myTeam.getPaiming_7()));
            TextView txtTeamRank = (TextView) view.findViewById(R.id.txt_team_rank_total);
            txtTeamRank.setText(String.valueOf(myTeam.getPaiming()));
            TextView txtTeamInfo = (TextView) view.findViewById(R.id.txt_team_info);
            // Formatting with "%s" turns a null name into the text "null" rather than throwing.
            txtTeamInfo.setText(String.format("%s", myTeam.getName()));
            txtLocation.setText(String.format("%s", myTeam.getProvince()));
            ImageView teamPhoto = (ImageView) view.findViewById(R.id.image_team_photo);
            Common.showTeamWebFace(myTeam.getHeader_pic(), teamPhoto);
            initMap(myTeam.getId());
            View btnTeamHead = view.findViewById(R.id.image_team_photo);
            btnTeamHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Looks up the team in SingleInstance at click time, while the other buttons
                    // use the myTeam captured when the data was bound.
                    TeamHomeActivity.startActivity(getActivity(), SingleInstance.getMyTeam().getId());
                }
            });
            View btnTeamMembers = view.findViewById(R.id.btn_team_member);
            btnTeamMembers.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The members button passes 0 as the last argument; both rank buttons below
                    // pass 1.
                    TeamMemberActivity.startActivity(getActivity(), myTeam, 0);
                }
            });
            View btnTeamWeekRank = view.findViewById(R.id.btn_team_rank_week);
            btnTeamWeekRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamMemberActivity.startActivity(getActivity(), myTeam, 1);
                }
            });
            View btnTeamRank = view.findViewById(R.id.btn_team_rank_total);
            btnTeamRank.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeamMemberActivity.startActivity(getActivity(), myTeam, 1);
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Sets up the route map for one team: a tap anywhere on the map opens WayRateActivity for that
     * id.
     */
    private void initMap(final int teamId) {
        wayMap = (WayMap) view.findViewById(R.id.wayMap);
        wayMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                WayRateActivity.startActivity(getActivity(), teamId);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false reports the point-of-interest tap as not handled here.
                return false;
            }
        });
        wayMap.setTeamId(teamId);
    }

    /**
     * Signs in every time the view is created. The toast appears only when res is 1, but the count
     * is shown for any response that carries it. Any throwable inside the callback is caught; the
     * outer try covers only sending the request.
     */
    private void autoSignIn() {
        try {
            OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    Utils.showNetError();
                }

                @Override
                public void onResponse(String s) {
                    try {
                        SignInResult result = Utils.fromJson(s, SignInResult.class);
                        if (result.getRes() == Result.SUCCESS) {
                            showShortToast("今日签到成功");
                        }
                        // If the response has no data, the next line throws; the catch only prints
                        // it, and the count keeps its previous text.
                        TextView txtSignIn = (TextView) view.findViewById(R.id.txt_my_sign_in_count);
                        txtSignIn.setText(String.valueOf(result.getData().getSign_in_times()));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            };
            Http.userSignIn(SingleInstance.getUser().getId(), callback);
        } catch (Throwable throwable) {
        }
    }

    @Override
    public void onResume() {
        // Shows and resumes the map before the fragment's own resume; onPause below hides and
        // pauses it in the same way.
        if (wayMap != null) {
            wayMap.setVisibility(View.VISIBLE);
            wayMap.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (wayMap != null) {
            wayMap.setVisibility(View.INVISIBLE);
            wayMap.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (wayMap != null) {
            wayMap.destroy();
        }
        super.onDestroy();
    }
}
