/*
 * Robolectric tests for the screen that creates, edits or shows a team, driven through its real
 * views. Each test logs a user in, sets the server replies it needs, and only then builds or
 * clicks, because the screen sends its requests as soon as it is tapped. The create path picks a
 * photo through the album dialog and a place through the two-wheel picker. It then checks the
 * upload, the create form, the stored team and the next screen. The edit and quit paths reach the
 * screen through `teamInfo`, which opens the team home and taps its settings button, so the screen
 * gets the extras that home passes.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.zu.caeexpo.bll.SingleInstance;
import com.zu.caeexpo.bll.entity.TeamInformation;
import com.zu.caeexpo.common.China;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamCreateActivityTest extends AppHarness {

    /**
     * The team that `teamInfo` stores and serves: `creater_id` 3 makes user 3 its owner and user 5
     * a plain member, and id 41 matches the `paotuan_id` the edit replies return.
     */
    private static final String TEAM = "{\"id\":41,\"name\":\"晨跑团\",\"creater_id\":3,\"province\":\"广东\","
            + "\"city\":\"深圳\",\"desc\":\"每天晨跑\",\"qq_group\":\"123456\",\"header_pic\":\"http://img/team.jpg\","
            + "\"member_count\":5}";

    @Test
    public void aNewTeamWithPhotoNameQqMemoAndCityOpensTheMainScreenWithIt() throws Exception {
        // The storage state is set before the activity is built, so the screen sees it as mounted
        // from its first lifecycle call onward.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(3, "跑者");
        // Both replies are set before the save, because one tap sends the upload and then the
        // create. The path in the upload reply comes back as `header_pic` in the create form.
        answer("/upload/", "{\"path\":\"http://img/team.jpg\"}");
        answer("/pao/create", "{\"paotuan_id\":41}");
        TeamCreateActivity create = Robolectric.buildActivity(TeamCreateActivity.class,
                new Intent("com.zu.caeexpo.ACTION_TEAM_CREATE")).setup().get();
        choosePhoto(create);
        ((EditText) create.findViewById(R.id.txt_team_name)).setText("晨跑团");
        ((EditText) create.findViewById(R.id.txt_team_qq)).setText("123456");
        ((EditText) create.findViewById(R.id.txt_team_memo)).setText("每天晨跑");
        // This opens the place picker dialog that `chooseCity` then works through.
        create.findViewById(R.id.txt_team_location).performClick();
        chooseCity("广东", "深圳");
        assertEquals("广东 深圳", text(create, R.id.txt_team_location));
        create.findViewById(R.id.btn_team_create).performClick();

        // The picture goes up as a multipart part named image under a file name starting with
        // photo_, not under the picked file's name.
        assertTrue(request("/upload/").getBody().readUtf8().contains("name=\"image\"; filename=\"photo_"));
        // The field order is fixed. `creater_id` comes from the login and `header_pic` from the
        // upload reply.
        assertEquals("creater_id=3&name=晨跑团&qq_group=123456&desc=每天晨跑&province=广东&city=深圳"
                + "&header_pic=http://img/team.jpg", form("/pao/create"));
        // The save finishes in the background, so the test waits for a started activity. Peeking
        // leaves the intent for `next` to take.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class, next(create).getClass());
        // The stored team joins the id from the create reply (41) with the fields typed in and the
        // place picked.
        TeamInformation team = SingleInstance.getMyTeam();
        assertEquals(41, team.getId());
        assertEquals("晨跑团", team.getName());
        assertEquals("广东", team.getProvince());
        assertEquals("深圳", team.getCity());
        assertEquals("http://img/team.jpg", team.getHeader_pic());
    }

    @Test
    public void aMissingPhotoNameOrCityIsToldAndNotSent() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(3, "跑者");
        TeamCreateActivity create = Robolectric.buildActivity(TeamCreateActivity.class).setup().get();
        View save = create.findViewById(R.id.btn_team_create);
        // The three taps show the order of the checks: photo first, then name, then place. Each
        // tap fills in only the field that the last toast asked for.
        save.performClick();
        assertEquals("请上传跑团头像", ShadowToast.getTextOfLatestToast());
        choosePhoto(create);
        save.performClick();
        assertEquals("请输入跑团名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.txt_team_name)).setText("晨跑团");
        save.performClick();
        assertEquals("请选择跑团所在地", ShadowToast.getTextOfLatestToast());
        // The pause gives any request that was wrongly sent in the background time to reach the
        // server before the test checks that none was recorded.
        Thread.sleep(300);
        assertFalse(requests.toString().contains("/upload/") || requests.toString().contains("/pao/create"));
    }

    @Test
    public void theOwnerEditsTheTeamFromItsHomeKeepingItsProvinceAndCity() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(3, "跑者");
        answer("/pao/edit", "{\"paotuan_id\":41}");
        TeamCreateActivity info = teamInfo();
        // User 3 matches `creater_id` 3, so the screen opens as an editor with its title, the
        // stored place and a visible save button.
        assertEquals("编辑跑团", text(info, R.id.txt_top_title));
        assertEquals("广东 深圳", text(info, R.id.txt_team_location));
        assertEquals(View.VISIBLE, info.findViewById(R.id.btn_team_create).getVisibility());
        ((EditText) info.findViewById(R.id.txt_team_name)).setText("夜跑团");
        info.findViewById(R.id.btn_team_create).performClick();

        // The edit form puts `paotuan_id` first and resends the untouched fields from the stored
        // team. With no new photo there is no upload, so `header_pic` stays as it was.
        assertEquals("paotuan_id=41&creater_id=3&name=夜跑团&qq_group=123456&desc=每天晨跑&province=广东&city=深圳"
                + "&header_pic=http://img/team.jpg", form("/pao/edit"));
        // A successful edit ends by finishing the screen rather than by starting another one.
        until(info::isFinishing);
        assertEquals("夜跑团", SingleInstance.getMyTeam().getName());
        assertEquals("广东", SingleInstance.getMyTeam().getProvince());
        assertEquals("深圳", SingleInstance.getMyTeam().getCity());
    }

    @Test
    public void aMalformedReplyToTheEditIsToldAndTheWaitCloses() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(3, "跑者");
        // The body is not JSON, so parsing the reply fails.
        raw("/pao/edit", "Bad Gateway");
        TeamCreateActivity info = teamInfo();
        info.findViewById(R.id.btn_team_create).performClick();
        // The wait dialog is taken right after the tap, while the reply is still pending.
        Dialog wait = ShadowDialog.getLatestDialog();
        // This makes sure the edit was really received before the test waits for the dialog to
        // close.
        request("/pao/edit");
        until(() -> !wait.isShowing());
        assertEquals("服务器发生未知错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMemberOnlyViewsTheInfoAndQuitsTheTeam() throws Exception {
        // User 5 is not the team's creator, so the same screen opens read-only with a quit button.
        login(5, "队员");
        answer("/pao/del", "null");
        TeamCreateActivity info = teamInfo();
        assertEquals("跑团基本信息", text(info, R.id.txt_top_title));
        assertEquals("晨跑团", text(info, R.id.txt_team_name));
        assertFalse(info.findViewById(R.id.txt_team_name).isEnabled());
        assertEquals(View.GONE, info.findViewById(R.id.btn_team_create).getVisibility());
        info.findViewById(R.id.btn_team_quit).performClick();
        // Quitting asks first; the positive button of the confirm dialog sends the request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The quit goes as query parameters, not a form body.
        assertEquals("user_id=5&paotuan_id=41", request("/pao/del").getRequestUrl().query());
        until(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(NoTeamActivity.class, next(info).getClass());
        // After a quit the stored team is cleared and the no-team screen opens.
        assertNull(SingleInstance.getMyTeam());
    }

    /** The user's team (41, made by user 3): its home, then its info button. */
    private TeamCreateActivity teamInfo() throws Exception {
        // The team is stored first so the home screen treats team 41 as the user's own team.
        SingleInstance.setMyTeam(Utils.fromJson(TEAM, TeamInformation.class));
        answer("/pao/info", TEAM);
        final Activity home = Robolectric.buildActivity(TeamHomeActivity.class,
                new Intent().putExtra("teamId", 41)).setup().get();
        // The name shows only after the info reply arrives. Tapping settings before then could
        // open the screen without the loaded team.
        until(() -> "晨跑团".equals(text(home, R.id.txt_team_name)));
        home.findViewById(R.id.btn_team_settings).performClick();
        return (TeamCreateActivity) next(home);
    }

    /** Taps the photo, picks "from the album" and hands back a picture as the gallery would. */
    private static void choosePhoto(TeamCreateActivity create) throws Exception {
        // A real 40×30 PNG is written to the cache dir, so the screen gets a file it can decode.
        File picture = new File(create.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        create.findViewById(R.id.img_team_photo).performClick();
        // Item 1 of the photo dialog is the album choice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // This takes the pick intent the screen started, so `receiveResult` can answer that same
        // request.
        Intent pick = shadowOf(create).getNextStartedActivity();
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Turns the picker's wheels to the province and city and confirms. */
    private static void chooseCity(String province, String city) {
        China china = new China();
        // `p` is the province's index in the first wheel's list. The second wheel uses the list at
        // that same index to find the city.
        int p = china.getCities().indexOf(province);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's custom view holds the two `NumberPicker`s, province at child 0 and city at
        // child 1.
        ViewGroup wheels = (ViewGroup) shadowOf(dialog).getView();
        ((NumberPicker) wheels.getChildAt(0)).setValue(p);
        ((NumberPicker) wheels.getChildAt(1)).setValue(china.getDistricts().get(p).indexOf(city));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is idled so the confirm's posted work updates the location field before
        // the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
