/*
 * Shows one team's home screen: a header with the team's photo, name, id and member count, a route
 * map, an advert slideshow, a paged log of team posts and an input for posting a new entry. The
 * team id comes in as an intent extra. getTeamInformation fetches the team record, fills the
 * header, binds the buttons that need that record, and restarts the log at page 0. loadLogHistory
 * and writeLog share page, nextPage, list and adapter, and both read teamInformation, which only a
 * successful team response sets. A full page of 10 lets the next scroll-to-bottom fetch more, and
 * a successful post reloads from page 0.
 */
package com.zu.caeexpo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.tencent.tauth.Tencent;
import com.zu.caeexpo.adapter.LogHistoryAdapter;
import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.EventAddResult;
import com.zu.caeexpo.bll.entity.EventInformation;
import com.zu.caeexpo.bll.entity.EventListResult;
import com.zu.caeexpo.bll.entity.MyResult;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.AutoLoadListView;
import com.zu.caeexpo.controls.SlideShowView;
import com.zu.caeexpo.controls.WayMap;
import com.zu.caeexpo.item.LogHistory;
import com.zu.caeexpo.wxapi.SendToWXActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Request;

public class TeamHomeActivity extends TopActivity {
    /**
     * Null until the first successful team response, then replaced by each later one; the log,
     * post, share, settings and group-chat handlers all read it.
     */
    TeamInformation teamInformation;

    AutoLoadListView listView;
    List<LogHistory> list;
    LogHistoryAdapter adapter;
    WayMap wayMap;
    EditText txtWriteLog;
    TextView txtTeamName, txtTeamInformation;
    ImageView imageTeamPhoto;
    Button btnCreateActivity, btnShare, btnWeChat;

    SlideShowView slideShowView;
    /**
     * From the "teamId" extra, or 0 when the extra is missing; sent to the team request and the
     * map, and passed to WayRateActivity.
     */
    int teamId;

    /**
     * Only "teamId" is put in the intent, and it is the only extra onCreate reads.
     */
    public static void startActivity(Context context, int teamId) {
        Intent intent = new Intent(context, TeamHomeActivity.class);
        intent.putExtra("teamId", teamId);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_home);
        initializeControls();

        Intent intent = getIntent();
        teamId = intent.getIntExtra("teamId", 0);
        getTeamInformation(teamId);
        // Shown until a successful team response replaces the title with the team's name.
        topTitle.setText("跑团详情");

        btnCreateActivity = (Button) findViewById(R.id.btn_activity_create);
        btnCreateActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity("com.zu.caeexpo.ACTION_ACTIVITY_CREATE");
            }
        });
        btnShare = (Button) findViewById(R.id.btn_share);
        btnWeChat = (Button) findViewById(R.id.btn_we_chat);

        txtWriteLog = (EditText) findViewById(R.id.txt_write_log);
        txtTeamName = (TextView) findViewById(R.id.txt_team_name);
        txtTeamInformation = (TextView) findViewById(R.id.txt_team_info);
        imageTeamPhoto = (ImageView) findViewById(R.id.image_team_photo);

        // Hides the bottom area unless teamId equals the id of SingleInstance.getMyTeam(); no team
        // counts as another team.
        if (SingleInstance.getMyTeam() == null || teamId != SingleInstance.getMyTeam().getId()) {
            findViewById(R.id.content_team_bottom).setVisibility(View.GONE);
        }

        txtWriteLog.setOnKeyListener(onKeyListener);
        // Must come after the three button lookups above, because it sets drawables on btnWeChat,
        // btnCreateActivity and btnShare.
        drawBottomButtonList();

        listView = (AutoLoadListView) findViewById(R.id.list_log_history);
        listView.setAutoLoadListViewEventListener(new AutoLoadListView.AutoLoadListViewEventListener() {
            @Override
            public void onScrollBottom() {
                // nextPage reflects the last response, so page only advances after a page that
                // came back full, and not again until this one comes back.
                if (nextPage) {
                    nextPage = false;
                    page++;
                    loadLogHistory();
                }
            }
        });

        // The adapter holds this same list, so loadLogHistory changes it in place and then calls
        // notifyDataSetChanged.
        list = new ArrayList<LogHistory>();
        adapter = new LogHistoryAdapter(this, R.layout.item_log_history, list);

        listView.setAdapter(adapter);

        slideShowView = (SlideShowView) findViewById(R.id.slideshowView);
        Common.initializeInnerAdvert(this, slideShowView, 3);

        initializeMap();
    }

    /**
     * Wires the map so that a tap anywhere opens WayRateActivity for this team; POI taps return
     * false and are not handled here.
     */
    private void initializeMap(){
        wayMap = (WayMap) findViewById(R.id.wayMap);
        wayMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                WayRateActivity.startActivity(TeamHomeActivity.this, teamId);
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });

        wayMap.setTeamId(teamId);
    }

    /**
     * On each click it creates a Tencent instance and asks it to open a group conversation using
     * the team's group number. A nonzero return shows an error that names that group.
     * teamInformation is read at click time, and the listener is bound only after the record has
     * loaded.
     */
    private void bindQQGroupChat(View view){
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", CAEEXPO.getContext());
                int ret = mTencent.startWPAConversation(TeamHomeActivity.this, "group",
                        teamInformation.getQq_group(), "");
                if (ret != 0) {
                    Utils.showError("打开QQ群会话失败,请确认您已加入" +
                            teamInformation.getQq_group() + "群");
                }
            }
        });
    }

    /**
     * onCreate and onResume both call this, so on first launch it runs twice. Each success rebinds
     * the buttons and reloads the log from its first page.
     */
    private void getTeamInformation(int teamId) {
        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                MyResult myResult = Utils.fromJson(response, MyResult.class);
                // On anything other than SUCCESS, only the server's reason is shown;
                // teamInformation and the views keep their earlier content.
                if (myResult.getRes() == Result.SUCCESS) {
                    teamInformation = myResult.getData();
                    Common.showTeamWebFace(teamInformation.getHeader_pic(), imageTeamPhoto);
                    topTitle.setText(teamInformation.getName());
                    txtTeamName.setText(teamInformation.getName());
                    txtTeamInformation.setText(String.format("ID: %s | 成员: %s", teamInformation.getId(),
                            teamInformation.getMember_count()));

                    // Listeners are bound here, not in onCreate, because they pass teamInformation
                    // on. Binding again after each refetch is fine because setOnClickListener
                    // replaces the previous listener.
                    findViewById(R.id.btn_team_member).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The last argument selects TeamMemberActivity's first tab: 0 opens
                            // the member list, 1 opens the ranking.
                            TeamMemberActivity.startActivity(TeamHomeActivity.this, teamInformation, 0);
                        }
                    });
                    findViewById(R.id.btn_member_rank).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TeamMemberActivity.startActivity(TeamHomeActivity.this, teamInformation, 1);
                        }
                    });
                    findViewById(R.id.btn_team_settings).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TeamCreateActivity.startActivity(teamInformation, TeamHomeActivity.this);
                        }
                    });
                    btnShare.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SendToWXActivity.startActivity(teamInformation, TeamHomeActivity.this);
                        }
                    });
                    bindQQGroupChat(btnWeChat);

                    // Page 0 makes loadLogHistory clear the list before adding rows, so a refetch
                    // replaces the log instead of appending a second copy.
                    page = 0;
                    loadLogHistory();
                } else {
                    Utils.showError(myResult.getError_reason());
                }
            }
        };
        Http.teamInfo(teamId, callback);
    }

    /**
     * setCompoundDrawables draws nothing unless bounds are set, so each icon gets explicit bounds
     * in dp converted to px. (0, 7dp, 20dp, 20dp) gives a box 20dp wide and 13dp tall. The share
     * icon starts at 8dp, so it is 12dp tall.
     */
    private void drawBottomButtonList() {
        Drawable bgWeChat = getResources().getDrawable(R.drawable.ic_we_chat);
        bgWeChat.setBounds(0, Utils.dip2px(7), Utils.dip2px(20), Utils.dip2px(20));
        btnWeChat.setCompoundDrawables(null, bgWeChat, null, null);

        Drawable bgActivityCreate = getResources().getDrawable(R.drawable.ic_activity_create);
        bgActivityCreate.setBounds(0, Utils.dip2px(7), Utils.dip2px(20), Utils.dip2px(20));
        btnCreateActivity.setCompoundDrawables(null, bgActivityCreate, null, null);

        Drawable bgShare = getResources().getDrawable(R.drawable.ic_share);
        bgShare.setBounds(0, Utils.dip2px(8), Utils.dip2px(20), Utils.dip2px(20));
        btnShare.setCompoundDrawables(null, bgShare, null, null);
    }

    /**
     * Posts on the release of Enter. Text is trimmed first, so empty or whitespace-only input
     * sends nothing and leaves the keyboard open.
     */
    View.OnKeyListener onKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_UP) {
                String content = txtWriteLog.getText().toString().trim();
                if (content.length() > 0) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtWriteLog.getWindowToken(), 0);
                    writeLog(content);
                }
            }

            // Returning false lets the EditText still handle the key itself.
            return false;
        }
    };

    /**
     * Posts the text as the current user to the loaded team. When the callback delivers an
     * EventAddResult, it clears the input and reloads from page 0 so the new entry shows in the
     * first page.
     */
    private void writeLog(final String content) {
        HttpResult<EventAddResult> httpResult = new HttpResult<EventAddResult>() {
            @Override
            public void onFromJson(EventAddResult eventAddResult) {
                txtWriteLog.setText("");

                page = 0;
                loadLogHistory();
            }
        };
        Http.eventAdd(teamInformation.getId(), SingleInstance.getUser().getId(), content, buildStringCallback(httpResult, EventAddResult.class));
    }

    /**
     * page is the zero-based page sent to Http.eventList. nextPage is true only after a response
     * that brought exactly 10 entries.
     */
    int page = 0;
    boolean nextPage = false;

    private void loadLogHistory() {
        HttpResult<EventListResult> httpResult = new HttpResult<EventListResult>() {
            @Override
            public void onFromJson(EventListResult eventListResult) {
                // The clear happens when the response arrives, not when the request is sent, so
                // the old rows stay visible until the new first page comes back.
                if (page == 0) {
                    list.clear();
                }

                Collection<LogHistory> collection = convertFrom(eventListResult.getData());
                // Exactly 10 entries counts as a full page, so more may follow. For example, 10
                // entries set nextPage to true and the next scroll fetches page+1; 7 entries set
                // it to false and scrolling stops fetching.
                if (collection.size() == 10) {
                    nextPage = true;
                } else {
                    nextPage = false;
                }

                if (collection.size() > 0) {
                    list.addAll(collection);
                    adapter.notifyDataSetChanged();
                }
            }
        };
        Http.eventList(teamInformation.getId(), page, buildStringCallback(httpResult, EventListResult.class));
    }

    /**
     * A null array gives an empty collection, so the caller sees size 0 and sets nextPage to
     * false. Each event keeps its id, user name, content, creation time, like count and comment
     * count, in that order.
     */
    static Collection<LogHistory> convertFrom(EventInformation[] eventInformations) {
        Collection<LogHistory> collection = new ArrayList<LogHistory>();

        if (eventInformations ==  null)
            return collection;

        for (EventInformation item : eventInformations) {

            LogHistory history = new LogHistory(item.getId(),
                    "",
                    item.getUser_name(),
                    item.getContent(),
                    item.getCreate_time(),
                    item.getZans(),
                    item.getComments());
            collection.add(history);
        }

        return collection;
    }

    /**
     * Runs on every return to this screen, including after the settings or route screens opened
     * from here, so the header and log are fetched again. Anything thrown while starting the
     * request is dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            getTeamInformation(teamId);
        } catch (Throwable e) {
        }
    }
}
