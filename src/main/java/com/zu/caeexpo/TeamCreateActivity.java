/*
 * Shared screen for creating a running team, editing one the user created, or viewing one
 * read-only; a teamId extra of 0 selects create mode. onCreate must find the views before bindData
 * fills them, and bindData must run before initializeTeamLocation, which reads teamId and the
 * location text. Saving uploads a chosen photo first and passes the server's path to createTeam,
 * or, when editing without a new photo, calls createTeam with the existing picture URL. createTeam
 * then calls the create or edit request; a new team is handed to MainActivity.joinTeam, while an
 * edit updates the cached team in SingleInstance and closes the screen. The location field cannot
 * be typed into; only the city dialog fills it.
 */
package com.zu.caeexpo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.Result;
import com.zu.caeexpo.bll.entity.TeamCreateResult;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.bll.entity.UploadResult;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.ChinaCitySingleChoiceDialog;
import com.zu.caeexpo.controls.ConfirmDialog;
import com.zu.caeexpo.controls.PhotoChoiceDialog;
import com.zu.caeexpo.item.Team;

import java.io.IOException;

import okhttp3.Request;

public class TeamCreateActivity extends TopActivity {

    EditText txtTeamName;
    EditText txtTeamQQ;
    EditText txtTeamMemo;
    ImageView imgFace;
    View btnCreateTeam;
    EditText txtTeamLocation;
    View btnQuitTeam;
    ChinaCitySingleChoiceDialog citySingleChoiceDialog;
    PhotoChoiceDialog photoChoiceDialog;
    ProgressDialog dialog;
    /**
     * Picture URL of an existing team, reused as the picture when an edit picks no new photo.
     */
    String headPicUrl;

    /**
     * 0 means create mode; any positive value is the id of an existing team.
     */
    int teamId = 0;
    int ownerId = 0;

    /**
     * Packs a team into the extras read by bindData; the location is joined as province, one
     * space, city, which is the format initializeTeamLocation splits.
     */
    public static void startActivity(TeamInformation item, Context context) {
        Intent intent = new Intent(context, TeamCreateActivity.class);
        intent.putExtra("teamId",item.getId());
        intent.putExtra("teamName", item.getName());
        intent.putExtra("teamDesc",item.getDesc());
        intent.putExtra("teamQQ", item.getQq_group());
        intent.putExtra("teamFace", item.getHeader_pic());
        intent.putExtra("teamLoc",  item.getProvince() + " " + item.getCity() );
        intent.putExtra("teamOwner", item.getCreater_id());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_create);

        this.initializeControls();
        this.topTitle.setText(getString(R.string.title_team_create));
        this.findView();
        this.bindData();
        this.initializeTeamLocation();
        this.initializeTeamPhoto();
    }

    private void bindData() {
        Intent intent = this.getIntent();
        // Missing extras fall back to 0, so an intent without them opens create mode.
        teamId = intent.getIntExtra("teamId", 0);
        ownerId = intent.getIntExtra("teamOwner", 0);

        //已有跑团：自己创建的可编辑，否则只能查看
        if(teamId > 0){
            // A failure here stops filling the later fields but still lets the ownership check
            // below decide what is editable.
            try{
                topTitle.setText("编辑跑团");
                headPicUrl =intent.getStringExtra("teamFace");
                txtTeamName.setText(intent.getStringExtra("teamName"));
                txtTeamMemo.setText(intent.getStringExtra("teamDesc"));
                txtTeamQQ.setText(intent.getStringExtra("teamQQ"));
                Common.showTeamWebFace(headPicUrl,imgFace);
                txtTeamLocation.setText(intent.getStringExtra("teamLoc"));
            } catch (Throwable e) {

            }

            // Expects a logged-in user in SingleInstance; only the creator of the team gets
            // editable fields and the save button.
            if(ownerId == SingleInstance.getUser().getId()){   //若是自己创建的跑团
                txtTeamName.setEnabled(true);
                txtTeamMemo.setEnabled(true);
                txtTeamQQ.setEnabled(true);
                imgFace.setEnabled(true);
                txtTeamLocation.setEnabled(true);
                imgFace.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        photoChoiceDialog.show();
                    }
                });
                btnCreateTeam.setVisibility(View.VISIBLE);
                btnCreateTeam.setOnClickListener(onCreateTeam);
            }else{
                topTitle.setText("跑团基本信息");
                txtTeamName.setEnabled(false);
                txtTeamMemo.setEnabled(false);
                txtTeamQQ.setEnabled(false);
                imgFace.setEnabled(false);
                txtTeamLocation.setEnabled(false);
                // Leaving is offered only when the viewed team is the one cached as the user's
                // current team.
                if(SingleInstance.getMyTeam() != null && SingleInstance.getMyTeam().getId() == teamId){  //是自己当前所属的跑团：可以退出跑团
                    btnQuitTeam.setVisibility(View.VISIBLE);
                    btnQuitTeam.setOnClickListener(onQuitTeam);
                }

            }
        }else{
            txtTeamName.setEnabled(true);
            txtTeamMemo.setEnabled(true);
            txtTeamQQ.setEnabled(true);
            imgFace.setEnabled(true);
            txtTeamLocation.setEnabled(true);
            imgFace.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    photoChoiceDialog.show();
                }
            });
            btnCreateTeam.setVisibility(View.VISIBLE);
            btnCreateTeam.setOnClickListener(onCreateTeam);
        }
    }

    private void findView() {
        this.txtTeamName = (EditText) this.findViewById(R.id.txt_team_name);
        this.txtTeamMemo = (EditText) this.findViewById(R.id.txt_team_memo);
        this.txtTeamQQ = (EditText) this.findViewById(R.id.txt_team_qq);
        this.imgFace = (ImageView) this.findViewById(R.id.img_team_photo);
        this.btnCreateTeam = this.findViewById(R.id.btn_team_create);
        this.txtTeamLocation = (EditText) this.findViewById(R.id.txt_team_location);
        this.btnQuitTeam = this.findViewById(R.id.btn_team_quit);
    }

    //点击退出跑团
    private View.OnClickListener onQuitTeam = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ConfirmDialog dialog = new ConfirmDialog(TeamCreateActivity.this,"您确定要退出当前跑团吗?");
            dialog.setConfirmDialogEventListener(new ConfirmDialog.ConfirmDialogEventListener() {
                @Override
                public void onPositiveButtonClick(DialogInterface dialog) {
                    quitTeam();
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
     * Sends teamDelete with this team and the current user. On success it clears the cached team
     * before opening the no-team screen; otherwise it shows the server's reason.
     */
    private void quitTeam(){
        OkHttpClientManager.StringCallback callback =new OkHttpClientManager.StringCallback(){
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                try{
                    Result result = Utils.fromJson(response,Result.class);
                    if(result.getRes() ==Result.SUCCESS){
                        SingleInstance.setMyTeam(null);
                        startActivity("com.zu.caeexpo.ACTION_NO_TEAM");
                    }else{
                        Utils.showError(result.getError_reason());
                    }
                }catch (Throwable ex){
                    Utils.showServerError();
                }
            }
        };
        Http.teamDelete(teamId, SingleInstance.getUser().getId(), callback);
    }


    //有头像：先上传头像  无头像：直接创建跑团
    private View.OnClickListener onCreateTeam = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(teamId==0 && !photoChoiceDialog.getHasPhoto()){
                showShortToast("请上传跑团头像");
            }else{
                String name = txtTeamName.getText().toString();
                String loc = txtTeamLocation.getText().toString();
                if (name.length() == 0) {
                    showShortToast(getString(R.string.msg_input_team_name));
                } else if (loc.length() == 0) {
                    showShortToast(getString(R.string.msg_input_team_location));
                }  else {
                    if (Utils.hasSdcard()) {
                        try {
                            dialog = Utils.wait(TeamCreateActivity.this, "正在保存,请稍后...");
                            // A new team always uploads, because the check above demands a photo;
                            // an edit uploads only when a new photo was picked.
                            if(teamId==0){
                                Http.upload("image", photoChoiceDialog.getPhotoFile(), callback);
                            }else if(photoChoiceDialog.getHasPhoto()){
                                Http.upload("image", photoChoiceDialog.getPhotoFile(), callback);
                            }else{
                                createTeam(headPicUrl);
                            }
                        } catch (IOException e) {
                            showShortToast("上传图片失败");
                            dialog.dismiss();
                        }
                    } else {
                        showShortToast("未找到存储卡");
                    }
                }
            }
        }

        // Upload callback: on success it keeps the wait dialog open and chains into createTeam
        // with the server's stored path, whose own callback closes the dialog.
        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Utils.showNetError();
                dialog.dismiss();

            }

            @Override
            public void onResponse(String response) {
                try {
                    UploadResult uploadResult = Utils.fromJson(response, UploadResult.class);
                    if (uploadResult.getRes() == Result.SUCCESS) {
                        createTeam(uploadResult.getData().getPath());
                    } else {
                        dialog.dismiss();
                        Utils.showError(uploadResult.getError_reason());
                    }
                } catch (Throwable ex) {
                    dialog.dismiss();
                    Utils.showServerError();
                }

            }
        };

    };

    /**
     * Reads the text fields when it is called, which is after any upload has finished, so edits
     * made during the upload are sent. Province and city come from the city dialog rather than
     * from the location text.
     */
    private void createTeam(String headpic){
        String name = txtTeamName.getText().toString();
        String qq = txtTeamQQ.getText().toString();
        String memo = txtTeamMemo.getText().toString();
        OkHttpClientManager.StringCallback callback =  new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dialog.dismiss();
                Utils.showNetError();
            }

            @Override
            public void onResponse(String response) {
                try {
                    TeamCreateResult result =  Utils.fromJson(response, TeamCreateResult.class);
                    // The wait dialog is closed before the result is checked, so it closes on both
                    // success and failure.
                    dialog.dismiss();
                    if (result.getRes()== Result.SUCCESS) {
                        // A new team is built from the id the server returned plus the values
                        // sent, so the main screen can show it without another request.
                        if(teamId == 0){
                            MainActivity.joinTeam(new Team(result.getData().getPaotuan_id(), headpic, name, citySingleChoiceDialog.getProvince() + " " + citySingleChoiceDialog.getCity(), memo, 1));
                        }else{
                            // Expects a team cached in SingleInstance and updates it in place so
                            // other screens see the edit without reloading.
                            SingleInstance.getMyTeam().setHeader_pic(headpic);
                            SingleInstance.getMyTeam().setName(name);
                            SingleInstance.getMyTeam().setDesc(memo);
                            SingleInstance.getMyTeam().setCity(citySingleChoiceDialog.getCity());
                            SingleInstance.getMyTeam().setProvince(citySingleChoiceDialog.getProvince());
                            SingleInstance.getMyTeam().setQq_group(qq);
                            TeamCreateActivity.this.finish();
                        }
                    } else {
                        Utils.showError(result.getError_reason());
                    }
                } catch (Throwable ex) {
                    dialog.dismiss();
                    Utils.showServerError();
                }
            }
        };
        //新建和编辑调两个方法
        if(teamId == 0){
            Http.teamCreate(SingleInstance.getUser().getId(), headpic, name, qq, memo, citySingleChoiceDialog.getProvince(), citySingleChoiceDialog.getCity(), callback);
        }else{
            Http.teamEdit(teamId,SingleInstance.getUser().getId(), headpic, name, qq, memo, citySingleChoiceDialog.getProvince(), citySingleChoiceDialog.getCity(), callback);
        }

    }

    private void initializeTeamLocation() {

        // The dialog is built in every mode, including view-only, where the disabled field does
        // not open it.
        if (teamId == 0) {
            citySingleChoiceDialog = new ChinaCitySingleChoiceDialog(this);
        } else {
            // The text must hold two parts separated by a space; an empty city stays an empty
            // second part. With no space, loc[1] is out of bounds.
            String[] loc = txtTeamLocation.getText().toString().split(" ", -1);
            // In edit mode the dialog starts preselected on the team's saved province and city.
            citySingleChoiceDialog = new ChinaCitySingleChoiceDialog(this, loc[0], loc[1]);
        }
        citySingleChoiceDialog.setChinaCitySingleChoiceDialogEventListener(new ChinaCitySingleChoiceDialog.ChinaCitySingleChoiceDialogEventListener() {
            @Override
            public void onPositiveButtonClick(String province, String city) {
                // Writes the same province-space-city format that is split above and built in
                // startActivity.
                txtTeamLocation.setText(String.format("%s %s", province, city));
            }
        });

        // With no input type and no key listener the keyboard cannot edit the text, so the field
        // is filled only from the dialog.
        txtTeamLocation.setInputType(InputType.TYPE_NULL);
        txtTeamLocation.setOnKeyListener(null);
        // The first tap on an unfocused field only gives it focus and does not fire a click, so
        // focus also opens the dialog; later taps on the focused field come through the click
        // listener.
        txtTeamLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtTeamLocation.getWindowToken(), 0);
                    citySingleChoiceDialog.show();
                }
            }
        });
        txtTeamLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtTeamLocation.getWindowToken(), 0);
                citySingleChoiceDialog.show();
            }
        });
    }

    /**
     * The dialog keeps the chosen photo; the save listener reads it through getHasPhoto and
     * getPhotoFile.
     */
    private void initializeTeamPhoto() {
        photoChoiceDialog = new PhotoChoiceDialog(this);
        photoChoiceDialog.setPhotoChoiceDialogEventListener(new PhotoChoiceDialog.PhotoChoiceDialogEventListener() {
            @Override
            public void onSetPhoto(String file) {
                Common.showTeamFace(file, imgFace);
            }
        });
        // Replaces any click listener bindData set on the image, with the same action.
        imgFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoChoiceDialog.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results go neither to the photo dialog nor to the base class; all other
        // results reach the dialog first so it can record the chosen photo.
        if (resultCode != RESULT_CANCELED) {
            photoChoiceDialog.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
