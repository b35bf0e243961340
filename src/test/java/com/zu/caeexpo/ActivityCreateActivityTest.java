/*
 * Drives the activity-creation screen through Robolectric against the harness's mock server.
 * Static helpers fill its text fields, pick a photo from the album, confirm the city picker and
 * set the two date pickers. The tests then check the upload body, the /creative/add form and the
 * date range the screen shows. The save test depends on the screen uploading the photo first and
 * sending the returned path as header_pic in the creation form.
 */
package com.zu.caeexpo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.DatePicker;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityCreateActivityTest extends AppHarness {

    @Test
    public void savingUploadsThePhotoThenCreatesTheActivity() throws Exception {
        login(7, "张三");
        // The path in this answer is what the form must carry as header_pic; /creative/add answers
        // with null data.
        answer("/upload/", "{\"path\":\"http://img.example/a.jpg\"}");
        answer("/creative/add", "null");
        Activity create = Robolectric.buildActivity(ActivityCreateActivity.class).setup().get();
        pickPhoto(create, R.id.image_activity_photo);
        type(create, R.id.txt_activity_name, "夜跑");
        type(create, R.id.txt_activity_memo, "一起跑");
        // The province and city are read back from the field, so the expected form holds whatever
        // city the picker opened on.
        String[] city = pickCity(create, R.id.txt_activity_location);
        type(create, R.id.txt_activity_address, "南门");
        // Months count from 0, so 4 is May: the range is 1 to 3 May, and the end is sent as
        // 2024-05-04, the day after.
        pickDates(create, 2024, 4, 1, 2024, 4, 3);
        create.findViewById(R.id.btn_activity_save).performClick();

        // A non-empty body shows the photo's bytes were sent.
        assertTrue(request("/upload/").getBody().size() > 0);
        String form = form("/creative/add");
        // form() URL-decodes the whole body, so the comparison is on plain text, with the fields
        // in the order the screen adds them.
        assertEquals("creater_id=7&name=夜跑&province=" + city[0] + "&header_pic=http://img.example/a.jpg&city=" + city[1]
                + "&place=南门&short_desc=一起跑&start_time=2024-05-01&end_time=2024-05-04", form);
        // The screen finishes only after the creation answer comes back on okhttp's thread, so the
        // main looper is run until it does.
        until(create::isFinishing);
    }

    @Test
    public void theRangeEndsTheDayAfterTheChosenEndAndNeverBeforeItsStart() {
        Activity create = Robolectric.buildActivity(ActivityCreateActivity.class).setup().get();
        EditText dates = (EditText) create.findViewById(R.id.txt_activity_start);
        // The end, 9 March, is before the start, 10 March: a toast is shown and the field is left
        // empty.
        pickDates(create, 2024, 2, 10, 2024, 2, 9);
        assertEquals("开始日期大于结束日期", ShadowToast.getTextOfLatestToast());
        assertEquals("", dates.getText().toString());
        // 28 February to 1 March is shown with the end moved on one day, to 2 March.
        pickDates(create, 2024, 1, 28, 2024, 2, 1);
        assertEquals("2024-02-28 至 2024-03-02", dates.getText().toString());
        // Start and end on the same day are accepted; the day after 31 December rolls into the
        // next year.
        pickDates(create, 2024, 11, 31, 2024, 11, 31);
        assertEquals("2024-12-31 至 2025-01-01", dates.getText().toString());
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Taps the photo, chooses the album, and the album hands back a picture. */
    static void pickPhoto(Activity screen, int photo) throws Exception {
        // A real 64×48 PNG in the cache folder gives the screen an image file to read.
        File picture = new File(screen.getCacheDir(), "album.png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", picture);
        screen.findViewById(photo).performClick();
        // Item 1 of the photo chooser is the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The album request the screen started for a result is answered with the file's URI, as a
        // gallery would return it.
        Intent album = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** Taps the city field and confirms the picker as it opens; answers the province and city shown. */
    static String[] pickCity(Activity screen, int field) {
        screen.findViewById(field).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The picker's result is posted to the main looper, so it is run before the field is read.
        ShadowLooper.idleMainLooper();
        // The field shows province and city separated by one space, so the split gives [province,
        // city].
        return text(screen, field).split(" ");
    }

    /** Taps the date field and sets both pickers; months from 0 as DatePicker counts them. */
    static void pickDates(Activity screen, int y1, int m1, int d1, int y2, int m2, int d2) {
        // Always taps the creation screen's date field, whatever screen is passed; the dialog it
        // opens holds both pickers.
        screen.findViewById(R.id.txt_activity_start).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((DatePicker) dialog.findViewById(R.id.datePickerStart)).updateDate(y1, m1, d1);
        ((DatePicker) dialog.findViewById(R.id.datePickerEnd)).updateDate(y2, m2, d2);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work posted by the confirm button run before the caller reads the field or the
        // toast.
        ShadowLooper.idleMainLooper();
    }
}
