/*
 * Records one run: user id, start and end dates, the track as LatLng points, and a distance. Runs
 * are stored as JSON files under /sdcard/CAEEXPO/run/. buildInstance replaces the static current
 * run that getInstance returns. saveToFile writes a run at most once per object and keeps the file
 * path, which deleteFile later uses. loadFromDir reads each file back, marking it saved with its
 * path.
 */
package com.zu.caeexpo.bll.entity;

import com.baidu.mapapi.model.LatLng;
import com.zu.caeexpo.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RunningInformation {
    static RunningInformation instance;
    /**
     * Taken only by buildInstance when it swaps the current run. getInstance reads the field
     * without it.
     */
    static Object locker = new Object();

    int userId;
    Date startDate;
    List<LatLng> points;
    double miles;
    Date endDate;

    /**
     * Set together with saved, either after a successful write or when loading from disk.
     * deleteFile uses it only when saved is true.
     */
    private String path;
    private boolean saved = false;

    public static RunningInformation getInstance() {
        return RunningInformation.instance;
    }

    /**
     * Each call starts a new run with an empty point list. It replaces the previous instance,
     * including any points it had.
     */
    public static RunningInformation buildInstance(int userId, Date startDate) {
        synchronized (locker) {
            instance = new RunningInformation(userId, startDate);
        }
        return instance;
    }

    private RunningInformation(int userId, Date startDate) {
        this.userId = userId;
        this.startDate = startDate;
        this.points = new ArrayList<LatLng>();
    }

    public int getUserId() {
        return userId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public void addPoint(LatLng latLng) {
        points.add(latLng);
    }

    public void clearPoint() {
        points.clear();
    }

    public double getMiles() {
        return this.miles;
    }

    public void setMiles(double miles) {
        this.miles = miles;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setPoints(List<LatLng> points) {
        this.points = points;
    }

    /**
     * Names the file after the current time in milliseconds, e.g. 1000 gives 1000.run. If that
     * file already exists, nothing is written and an error is shown. A write failure shows the
     * IOException message and leaves saved false, so a later call tries again.
     */
    public void saveToFile() {
        if (!saved) {
            String json = Utils.toJson(this);
            File file = new File("/sdcard/CAEEXPO/run/",
                    String.format("%s.run", System.currentTimeMillis()));
            if (!file.exists())
                try {
                    Utils.fileWrite(file, json);
                    saved = true;
                    path = file.getAbsolutePath();
                } catch (IOException io) {
                    Utils.showError(io.getMessage());
                }
            else
                Utils.showError(file.getAbsolutePath() + "已存在");
        }
    }

    public void deleteFile() {
        if (saved) {
            File file = new File(path);
            if (file.exists())
                file.delete();
        }
    }

    /**
     * Returns an empty list when the directory is missing. Any file that fails to read or parse is
     * skipped silently, so the list holds only the runs that loaded.
     */
    public static List<RunningInformation> loadFromDir() {
        List<RunningInformation> list = new ArrayList<RunningInformation>();
        File dir = new File("/sdcard/CAEEXPO/run/");
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File file : files) {
                String json;
                try {
                    json = Utils.fileRead(file);
                    RunningInformation item = Utils.fromJson(json,
                            RunningInformation.class);
                    // Set after parsing, so a loaded run is not written again by saveToFile and
                    // can be removed by deleteFile.
                    item.saved = true;
                    item.path = file.getAbsolutePath();
                    list.add(item);
                } catch (Throwable e) {
                }
            }
        }
        return list;
    }
}
