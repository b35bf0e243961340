/*
 * Checks the save, load and delete cycle of run files. Saving one run twice leaves one file, and a
 * file that is not JSON is skipped on loading. The loaded run keeps its user, start time, miles
 * and points, and deleting it leaves only the broken file.
 */
package com.zu.caeexpo;

import com.baidu.mapapi.model.LatLng;
import com.zu.caeexpo.bll.entity.RunningInformation;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RunningInformationTest extends AppHarness {

    @Test
    public void aRunIsSavedOnceLoadedBackAndDeleted() throws Exception {
        File dir = new File("/sdcard/CAEEXPO/run/");
        assertTrue(RunningInformation.loadFromDir().isEmpty());

        RunningInformation run = RunningInformation.buildInstance(7, Utils.stringConvertToDate("2026-05-01 07:00:00"));
        run.addPoint(new LatLng(39.9, 116.4));
        run.addPoint(new LatLng(39.9005, 116.4));
        run.setMiles(0.06);
        run.saveToFile();
        run.saveToFile();
        assertEquals(1, dir.list().length);
        // A broken file beside the saved run, which loadFromDir must skip.
        Utils.fileWrite(new File(dir, "broken.run"), "{not json");

        List<RunningInformation> loaded = RunningInformation.loadFromDir();
        assertEquals(1, loaded.size());
        RunningInformation back = loaded.get(0);
        assertEquals(7, back.getUserId());
        assertEquals("2026-05-01 07:00:00", Utils.dateConvertToString(back.getStartDate()));
        assertEquals(0.06, back.getMiles(), 1e-9);
        assertEquals(39.9005, back.getPoints().get(1).latitude, 1e-9);

        back.saveToFile();
        back.deleteFile();
        // The one file left is broken.run.
        assertEquals(1, dir.list().length);
        assertEquals(0, RunningInformation.loadFromDir().size());
    }
}
