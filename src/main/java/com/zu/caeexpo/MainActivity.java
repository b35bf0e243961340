package com.zu.caeexpo;

import android.content.Intent;
import android.os.Bundle;

import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.item.Team;

/**
 * 主界面：底部菜单 跑团/活动/跑步/伙伴/我的
 */
public class MainActivity extends BottomActivity {

    /**
     * 加入（或新建）跑团后，该跑团成为当前用户的跑团，主界面从跑团页打开。
     * The team tab reloads the team from the server; the values copied here serve until then.
     */
    public static void joinTeam(Team team) {
        TeamInformation myTeam = new TeamInformation();
        myTeam.setId(team.getId());
        myTeam.setName(team.getName());
        myTeam.setHeader_pic(team.getPhoto());
        myTeam.setDesc(team.getMemo());
        myTeam.setMember_count(team.getMembers());
        // Location is "province city", as Team.convertFrom packs it.
        String[] loc = String.valueOf(team.getLocation()).split(" ");
        myTeam.setProvince(loc[0]);
        myTeam.setCity(loc.length > 1 ? loc[1] : "");
        SingleInstance.setMyTeam(myTeam);
        SingleInstance.setLastMainMenu(0);

        // The search, create and no-team screens are left behind: the main screen starts a fresh task.
        Intent intent = new Intent("com.zu.caeexpo.ACTION_MAIN_TEAM");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        CAEEXPO.getContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initializeControls();
        // the tab the fragment was opened on is marked as a click marks it
        menuButtons[SingleInstance.getLastMainMenu()].setChecked(true);
        resetButtonBackground(SingleInstance.getLastMainMenu());
    }
}
