/*
 * Collects a new activity from a form and submits it in two requests. Saving first requires a
 * chosen photo, which is uploaded. A successful upload passes the server path to createActivity,
 * which checks the text fields and sends the activity, then closes the screen once the server
 * accepts it. The location and date fields cannot be typed into; tapping or focusing them opens a
 * picker whose callback fills both the visible text and the values actually submitted.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.zu.caeexpo.bll.Common;
import com.zu.caeexpo.bll.Http;
import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.CreativeAddResult;
import com.zu.caeexpo.bll.entity.UploadResult;
import com.zu.caeexpo.controls.ChinaCitySingleChoiceDialog;
import com.zu.caeexpo.controls.DoubleDatePickerDialog;
import com.zu.caeexpo.controls.PhotoChoiceDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ActivityCreateActivity extends TopActivity {
    OptionsPickerView pvOptions;
    /**
     * The province and city sent to the server come from this dialog's getters, not from the text
     * shown in the location field.
     */
    ChinaCitySingleChoiceDialog citySingleChoiceDialog;
    EditText txtActivityName;
    EditText txtActivityMemo;
    EditText txtActivityLocation;
    EditText txtActivityAddress;
    EditText txtActivityDate;
    PhotoChoiceDialog photoChoiceDialog;
    ImageView imgFace;

    /**
     * Both are yyyy-MM-dd strings set only by the date picker. The end is stored one day after the
     * end day the user picked.
     */
    String strStartDate;
    String strEndDate;

    /**
     * The upload comes first; its path only reaches createActivity through httpResult, so field
     * validation runs after the image is already on the server.
     */
    private View.OnClickListener onCreateActivity = new View.OnClickListener() {
        // Created once with the listener and reused for every save click.
        BaseActivity.HttpResult<UploadResult> httpResult = new BaseActivity.HttpResult<UploadResult>() {
            @Override
            public void onFromJson(UploadResult result) {
                createActivity(result.getData().getPath());
            }
        };
        @Override
        public void onClick(View v) {
            if (!photoChoiceDialog.getHasPhoto()) {
                showShortToast("请上传活动图片");
            } else {
                try {
                    Http.upload("image", photoChoiceDialog.getPhotoFile(), buildStringCallback(httpResult, UploadResult.class));
                } catch (IOException e) {
                    showShortToast("上传图片失败");
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_create);
        initializeControls();
        topTitle.setText(getString(R.string.title_create_activity));

        View btnSave = findViewById(R.id.btn_activity_save);
        btnSave.setOnClickListener(onCreateActivity);

        imgFace = (ImageView) findViewById(R.id.image_activity_photo);

        txtActivityName = (EditText) findViewById(R.id.txt_activity_name);
        txtActivityMemo = (EditText) findViewById(R.id.txt_activity_memo);
        txtActivityAddress = (EditText) findViewById(R.id.txt_activity_address);
        // initializeActivityLocation must run before initializeActivityAddress, which uses the
        // field it looks up. The later call then replaces the focus and click listeners set on
        // that same field.
        initializeActivityLocation();
        initializeActivityDate();
        initializeActivityPhoto();
        initializeActivityAddress();
    }

    /**
     * Makes the location field open the province and city dialog in place of the keyboard, both
     * when it gains focus and when it is tapped again.
     */
    private void initializeActivityAddress() {
        citySingleChoiceDialog = new ChinaCitySingleChoiceDialog(this);
        citySingleChoiceDialog.setChinaCitySingleChoiceDialogEventListener(new ChinaCitySingleChoiceDialog.ChinaCitySingleChoiceDialogEventListener() {
            @Override
            public void onPositiveButtonClick(String province, String city) {
                // The field only displays the choice; the values submitted are read from the
                // dialog later.
                txtActivityLocation.setText(String.format("%s %s", province, city));
            }
        });
        // TYPE_NULL plus no key listener keeps typing out of the field, so its text changes only
        // through the dialog.
        txtActivityLocation.setInputType(InputType.TYPE_NULL);
        txtActivityLocation.setOnKeyListener(null);

        txtActivityLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The first tap on an unfocused field arrives as a focus change; the click
                // listener below covers taps once the field already has focus.
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtActivityLocation.getWindowToken(), 0);
                    citySingleChoiceDialog.show();
                }
            }
        });

        txtActivityLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtActivityLocation.getWindowToken(), 0);
                citySingleChoiceDialog.show();
            }
        });
    }

    private void initializeActivityPhoto() {
        photoChoiceDialog = new PhotoChoiceDialog(this, 320, 160, 2, 1);
        photoChoiceDialog.setPhotoChoiceDialogEventListener(new PhotoChoiceDialog.PhotoChoiceDialogEventListener() {
            @Override
            public void onSetPhoto(String filePath) {
                // Only previews the chosen image; the file to upload is read from the dialog again
                // when saving.
                Common.showActivityFace(filePath, imgFace);
            }
        });
        imgFace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoChoiceDialog.show();
            }
        });
    }

    /**
     * Same read-only pattern as the location field, but opening the two-date picker.
     */
    void initializeActivityDate() {
        txtActivityDate = (EditText) findViewById(R.id.txt_activity_start);
        txtActivityDate.setInputType(InputType.TYPE_NULL);
        txtActivityDate.setOnKeyListener(null);
        txtActivityDate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtActivityLocation.getWindowToken(), 0);
                    showDatePicker();
                }
            }
        });
        txtActivityDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtActivityLocation.getWindowToken(), 0);
                showDatePicker();
            }
        });
    }

    /**
     * Opens a picker for a start and an end date, both initialised to today; nothing is stored
     * unless the range is valid.
     */
    void showDatePicker() {
        final Calendar c = Calendar.getInstance();

        DoubleDatePickerDialog dialog = new DoubleDatePickerDialog(
                ActivityCreateActivity.this,
                0, new DoubleDatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker startDatePicker, int startYear, int startMonthOfYear, int startDayOfMonth, DatePicker endDatePicker, int endYear, int endMonthOfYear, int endDayOfMonth) {
                // compare the whole dates, not each field on its own
                if (startYear * 10000 + startMonthOfYear * 100 + startDayOfMonth
                        > endYear * 10000 + endMonthOfYear * 100 + endDayOfMonth) {
                    // For example, in one year, start month index 2 day 5 gives 205 and end month
                    // index 1 day 30 gives 130, so the range is refused and the previous dates
                    // stay.
                    showShortToast("开始日期大于结束日期");
                } else {
                    // DatePicker months count from 0, hence the +1: month index 0 is written as
                    // 01.
                    strStartDate = String.format("%d-%02d-%02d", startYear, startMonthOfYear + 1, startDayOfMonth);
                    final Calendar calendar = Calendar.getInstance();
                    calendar.set(endYear, endMonthOfYear, endDayOfMonth);
                    // Calendar rolls over months and years, so day 31 of month index 11 becomes
                    // day 1 of month index 0 in the next year. SimpleDateFormat's MM is already
                    // 1-based, so no +1 is needed here.
                    calendar.add(Calendar.DATE, 1);
                    final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    strEndDate = format.format(calendar.getTime());
                    // The field shows the start and the already advanced end date, the same
                    // strings that are submitted.
                    txtActivityDate.setText(String.format("%s 至 %s", strStartDate, strEndDate));
                }
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), false);
        dialog.show();
    }


    /**
     * Looks up the location field and makes it read-only with picker listeners;
     * initializeActivityAddress replaces these listeners afterwards.
     */
    void initializeActivityLocation() {
        txtActivityLocation = (EditText) findViewById(R.id.txt_activity_location);
        txtActivityLocation.setInputType(InputType.TYPE_NULL);
        txtActivityLocation.setOnKeyListener(null);
        txtActivityLocation.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(txtActivityLocation.getWindowToken(), 0);

                    pvOptions.show();
                }
            }
        });

        txtActivityLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txtActivityLocation.getWindowToken(), 0);
                pvOptions.show();
            }
        });
    }


    /**
     * Called only after a successful image upload, with the server path as face. It shows one
     * toast for the first empty field, checking name, city, address and date in that order. The
     * memo may be empty.
     */
    private void createActivity(String face) {
        // Name and memo are trimmed, so a name of only spaces counts as empty; city, address and
        // date are checked untrimmed.
        String name = txtActivityName.getText().toString().trim();
        String city = txtActivityLocation.getText().toString();
        String address = txtActivityAddress.getText().toString();
        String date = txtActivityDate.getText().toString();
        String memo = txtActivityMemo.getText().toString().trim();

        if (name.length() == 0) {
            showShortToast("请输入活动名称");
        } else if (city.length() == 0) {
            showShortToast("请选择活动所在城市");
        } else if (address.length() == 0) {
            showShortToast("请输入活动详细地点");
        } else if (date.length() == 0) {
            showShortToast("请选择活动时间区间");
        } else {
            BaseActivity.HttpResult<CreativeAddResult> httpResult = new BaseActivity.HttpResult<CreativeAddResult>() {
                @Override
                public void onFromJson(CreativeAddResult result) {
                    finish();
                }
            };
            // The creator id is read from the current user in SingleInstance at submit time.
            Http.creativeAdd(SingleInstance.getUser().getId(),
                    face, name, memo,
                    citySingleChoiceDialog.getProvince(), citySingleChoiceDialog.getCity(), address,
                    strStartDate, strEndDate,
                    buildStringCallback(httpResult,CreativeAddResult.class)
            );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are dropped entirely, including the call to super; any other result
        // goes to the photo dialog first.
        if (resultCode != Activity.RESULT_CANCELED) {
            photoChoiceDialog.onActivityResult(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
