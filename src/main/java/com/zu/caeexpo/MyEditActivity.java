/*
 * Profile editor for the current user: name is typed, while sex and address are picked from
 * dialogs and the photo from a photo dialog. Saving checks that the three text fields are filled,
 * opens a progress dialog, and either uploads a newly chosen photo first and then saves with the
 * returned path, or saves at once with the existing photo URL. editUser sends the profile, and
 * only on success copies the new values into the cached user in SingleInstance and closes the
 * screen. The progress dialog is passed along this chain and is dismissed on each ending path, not
 * where it was opened.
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
import com.zu.caeexpo.bll.entity.StringResult;
import com.zu.caeexpo.bll.entity.UploadResult;
import com.zu.caeexpo.bll.entity.UserInformation;
import com.zu.caeexpo.common.OkHttpClientManager;
import com.zu.caeexpo.controls.ChinaCitySingleChoiceDialog;
import com.zu.caeexpo.controls.PhotoChoiceDialog;
import com.zu.caeexpo.controls.SingleChoiceDialog;

import java.io.IOException;

import okhttp3.Request;

public class MyEditActivity extends TopActivity {


    EditText txtUserName;
    EditText txtUserSex;
    EditText txtUserAddress;
    ImageView imageUserPhoto;
    SingleChoiceDialog singleChoiceDialog;
    ChinaCitySingleChoiceDialog citySingleChoiceDialog;
    PhotoChoiceDialog photoChoiceDialog;
    /**
     * Indexed by the position the sex dialog reports, so position 0 writes the first entry into
     * the field.
     */
    String[] sexes = new String[]{"男", "女"};

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Fields are checked in this order and only the first empty one is reported. The check
            // is on raw length, so a field holding only a space passes.
            if (txtUserName.getText().toString().length() == 0) {
                showShortToast("请输入昵称");
            } else if (txtUserSex.getText().toString().length() == 0) {
                showShortToast("请选择性别");
            } else if (txtUserAddress.getText().toString().length() == 0) {
                showShortToast("请选择地址");
            } else {
                final ProgressDialog dialog = Utils.wait(MyEditActivity.this, "正在保存,请稍后...");
                // With a new photo the save is deferred until the upload returns a server path.
                if (photoChoiceDialog.getHasPhoto()) {
                    uploadPhoto(dialog, photoChoiceDialog.getPhotoFile());
                } else {
                    // Without a new photo the current header picture URL is saved again unchanged.
                    editUser(dialog, SingleInstance.getUser().getHeader_pic());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_edit);
        initializeControls();
        topTitle.setText("我的资料");
        // txtUserSex is found inside initializeUserSex, and the photo and address setup use the
        // views found here, so this order must come before bindControls fills them.
        txtUserName = (EditText) findViewById(R.id.txt_user_name);
        txtUserAddress = (EditText) findViewById(R.id.txt_user_address);
        imageUserPhoto = (ImageView) findViewById(R.id.photo_user);
        View btnComplete = findViewById(R.id.btn_complete);
        btnComplete.setOnClickListener(onClickListener);
        initializeUserSex();
        initializeUserPhoto();
        initializeUserAddress();
        initializeControls();
        bindControls();
    }

    private void bindControls() {
        try {
            UserInformation user = SingleInstance.getUser();
            txtUserName.setText(user.getName());
            txtUserSex.setText(user.getGender());
            // The address is shown only when both parts are non-empty; for example, a province
            // with an empty city leaves the field blank, so validation asks the user to pick an
            // address.
            if (user.getProvince() != null && user.getCity() != null && user.getProvince().length() > 0 && user.getCity().length() > 0) {
                txtUserAddress.setText(String.format("%s %s", user.getProvince(), user.getCity()));
            }
            // Only values starting with "http" are loaded as a web image; other values leave the
            // layout's default picture.
            if (user.getHeader_pic() != null && user.getHeader_pic().startsWith("http")) {
                Common.showUserWebFace(user.getHeader_pic(), imageUserPhoto);
            }
        } catch (Exception e) {
            // Any failure while reading the cached user, such as a null user, ends in this one
            // error message.
            Utils.showError("获取用户信息失败");
        }
    }

    private void initializeUserPhoto() {
        photoChoiceDialog = new PhotoChoiceDialog(MyEditActivity.this);
        photoChoiceDialog.setPhotoChoiceDialogEventListener(new PhotoChoiceDialog.PhotoChoiceDialogEventListener() {
            @Override
            public void onSetPhoto(String photoFile) {
                // Previews the chosen local file in the photo view before anything is uploaded.
                Common.showUserFace(photoFile, imageUserPhoto);
            }
        });
        imageUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoChoiceDialog.show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results go neither to the photo dialog nor to the superclass.
        if (resultCode != RESULT_CANCELED) {
            photoChoiceDialog.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initializeUserAddress() {
        // The city dialog is created with the user's current province and city.
        citySingleChoiceDialog = new ChinaCitySingleChoiceDialog(this,
                SingleInstance.getUser().getProvince(), SingleInstance.getUser().getCity());
        citySingleChoiceDialog.setChinaCitySingleChoiceDialogEventListener(new ChinaCitySingleChoiceDialog.ChinaCitySingleChoiceDialogEventListener() {
            @Override
            public void onPositiveButtonClick(String province, String city) {
                txtUserAddress.setText(String.format("%s %s", province, city));
            }
        });
        // Input type TYPE_NULL and no key listener stop the field from being edited as text; focus
        // and click both open the dialog, because the first tap on a focusable field may only give
        // it focus.
        txtUserAddress.setInputType(InputType.TYPE_NULL);
        txtUserAddress.setOnKeyListener(null);
        txtUserAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtUserAddress.getWindowToken(), 0);
                    citySingleChoiceDialog.show();
                }
            }
        });
        txtUserAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtUserAddress.getWindowToken(), 0);
                citySingleChoiceDialog.show();
            }
        });
    }

    private void initializeUserSex() {
        txtUserSex = (EditText) findViewById(R.id.txt_user_sex);
        singleChoiceDialog = new SingleChoiceDialog(MyEditActivity.this, sexes, "请选择性别");
        singleChoiceDialog.setSingleChoiceDialogEventListener(new SingleChoiceDialog.SingleChoiceDialogEventListener() {
            @Override
            public void onPositiveButtonClick(DialogInterface dialog, int which) {
                // which is the chosen position and is used directly as an index into sexes.
                txtUserSex.setText(sexes[which]);
                dialog.dismiss();
            }
        });
        txtUserSex.setInputType(InputType.TYPE_NULL);
        txtUserSex.setOnKeyListener(null);
        txtUserSex.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtUserSex.getWindowToken(), 0);
                    singleChoiceDialog.show();
                }
            }
        });
        txtUserSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtUserSex.getWindowToken(), 0);
                singleChoiceDialog.show();
            }
        });
    }

    /**
     * Uploads the chosen file under the name "image". On success it hands the returned path to
     * editUser and leaves the progress dialog open, since editUser dismisses it; every failure
     * path here dismisses it instead.
     */
    private void uploadPhoto(final ProgressDialog dialog, String photoFile) {

        OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                dialog.dismiss();
                showShortToast(e.getMessage());
            }

            @Override
            public void onResponse(String s) {
                try {
                    UploadResult result = Utils.fromJson(s, UploadResult.class);
                    editUser(dialog, result.getData().getPath());
                } catch (Exception ex) {
                    ex.printStackTrace();
                    dialog.dismiss();
                    showShortToast("服务器发生未知错误");
                }
            }
        };
        // Without storage no request is made; the user gets a toast and the dialog is closed.
        if (Utils.hasSdcard()) {
            try {
                Http.upload("image", photoFile, callback);
            } catch (IOException e) {
                showShortToast("上传图片失败");
                e.printStackTrace();
                dialog.dismiss();
            }
        } else {
            showShortToast("未找到存储卡");
            dialog.dismiss();
        }
    }

    /**
     * Saves name, province, city, sex and photo URL for the current user. Province and city are
     * taken from the city dialog's getters, not parsed from the address field's text.
     */
    private void editUser(final ProgressDialog dialog, final String url) {
        try {
            int userId = SingleInstance.getUser().getId();
            final String name = txtUserName.getText().toString();
            final String province = citySingleChoiceDialog.getProvince();
            final String city = citySingleChoiceDialog.getCity();
            final String sex = txtUserSex.getText().toString();
            OkHttpClientManager.StringCallback callback = new OkHttpClientManager.StringCallback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    dialog.dismiss();
                    Utils.showNetError();
                }

                @Override
                public void onResponse(String s) {
                    try {
                        StringResult result = Utils.fromJson(s, StringResult.class);
                        if (result.getRes() == Result.SUCCESS) {
                            // The cached user is changed only after the server reports success, so
                            // a failed save leaves it as it was.
                            UserInformation user = SingleInstance.getUser();
                            user.setHeader_pic(url);
                            user.setName(name);
                            user.setProvince(province);
                            user.setCity(city);
                            user.setGender(sex);
                            SingleInstance.setUser(user);
                            showShortToast("保存成功");
                            finish();
                        } else {
                            showShortToast(result.getError_reason());
                        }
                    } catch (Exception e) {
                        Utils.showServerError();
                    } finally {
                        // Runs after success, error and parse failure alike, so the progress
                        // dialog never stays open after a response.
                        dialog.dismiss();
                    }
                }
            };
            Http.userSave(userId, name, province, city, sex, url, callback);
        } catch (Exception ex) {
            ex.printStackTrace();
            Utils.showError(ex.getMessage());
            dialog.dismiss();
        }
    }
}
