/*
 * Checks that the profile editor shows the stored name, sex and address. It also checks that
 * completing an edit first uploads the picked photo and then sends a save whose query carries the
 * new name and gender, the unchanged address and the uploaded photo path.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.os.Environment;

import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.UserInformation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.HttpUrl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyEditActivityTest extends AppHarness {

    @Test
    public void savingTheProfileUploadsThePhotoAndSendsNameSexAndAddress() throws Exception {
        // Storage is marked mounted before the screen is created, ahead of the photo pick.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInformation user = login(7, "张三");
        user.setGender("男");
        user.setProvince("广东");
        user.setCity("深圳");
        answer("/upload/", "{\"path\":\"http://img.example/b.jpg?w=1&h=2\"}");
        answer("/users/save", "\"\"");
        Activity edit = Robolectric.buildActivity(MyEditActivity.class).setup().get();
        assertEquals("张三", text(edit, R.id.txt_user_name));
        assertEquals("男", text(edit, R.id.txt_user_sex));
        assertEquals("广东 深圳", text(edit, R.id.txt_user_address));
        ActivityCreateActivityTest.type(edit, R.id.txt_user_name, "李四");
        edit.findViewById(R.id.txt_user_sex).performClick();
        // Item 1 of the sex dialog is the choice the save is expected to send as the new gender.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ActivityCreateActivityTest.pickPhoto(edit, R.id.photo_user);
        edit.findViewById(R.id.btn_complete).performClick();

        // The upload comes before the save, whose header_pic is the path from the upload reply.
        request("/upload/");
        HttpUrl save = request("/users/save").getRequestUrl();
        assertEquals("7", save.queryParameter("user_id"));
        assertEquals("李四", save.queryParameter("name"));
        assertEquals("女", save.queryParameter("gender"));
        // the saved address, untouched
        assertEquals("广东", save.queryParameter("province"));
        assertEquals("深圳", save.queryParameter("city"));
        // The whole path, with its query string and the & inside it, must reach header_pic.
        assertEquals("http://img.example/b.jpg?w=1&h=2", save.queryParameter("header_pic"));
        // Waits for the screen to close after the save, then checks the toast and the name kept in
        // SingleInstance.
        until(edit::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("李四", SingleInstance.getUser().getName());
    }
}
