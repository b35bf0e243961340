/*
 * Maps each backend call of the app to an HTTP request sent asynchronously through
 * OkHttpClientManager, handing the response string or failure to the caller's StringCallback.
 * Query-style calls build a path with parameters and go through http, which prefixes server() and
 * issues a GET. Calls carrying free text, such as runs, teams, events and creatives, post form
 * fields to server() plus a path, and the two upload methods post a file. Text query values are
 * percent-encoded with Uri.encode, while integer ids and enum values are formatted straight into
 * the path; nothing here waits for or inspects the response.
 */
package com.zu.caeexpo.bll;

import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.zu.caeexpo.Utils;
import com.zu.caeexpo.bll.entity.RunningInformation;
import com.zu.caeexpo.common.OkHttpClientManager;

import java.io.File;
import java.io.IOException;

public class Http {

    /**
     * Ranking window sent as the orderby value; %s inserts the constant's name, for example
     * paiming_30, so renaming a constant changes what the server receives.
     */
    public enum OrderBy {

        /**
         * 总排名
         */
        paiming,

        /**
         * 7日排名
         */
        paiming_7,

        /**
         * 30日排名
         */
        paiming_30
    }

    /**
     * Base address is read from the caeexpo.server system property on every call, falling back to
     * a built-in default; every path in this class begins with a slash, so a base ending in one
     * would produce a double slash.
     */
    public static String server() {
        return System.getProperty("caeexpo.server", "http://api.example:3000");
    }

    public static void version(String lastVersion, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // lastVersion is appended as given, alongside a fixed os value of 1.
        String url = "/version?os=1&ver=" + lastVersion;
		http(url, okHttpClientManagerCallback);
	}

    public static void getSMSAuthCode(String mobile, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
		// The mobile number is encoded so characters such as a leading plus survive the query
		// string.
		String url = "/users/sms_identifying_code?mobile=" + Uri.encode(mobile);
		http(url, okHttpClientManagerCallback);
	}

    public static void userLoginByMobile(String mobile, String authCode, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Mobile login pairs the number with a code; it uses the same /users/login path as the QQ
        // and WeChat logins, which differ only in their id key.
        String url = String.format("/users/login?mobile=%s&code=%s", Uri.encode(mobile), authCode);
		http(url, okHttpClientManagerCallback);
	}

    public static void userLoginByQQ(String openId, String name, String region, String city, String gender,
                                     String photo, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Sends the account id under the qq key plus profile fields, with region as province and
        // photo as header_pic; each value is encoded.
        String url = String.format("/users/login?qq=%s&name=%s&province=%s&city=%s&gender=%s&header_pic=%s", Uri.encode(openId),
                Uri.encode(name), Uri.encode(region), Uri.encode(city), Uri.encode(gender), Uri.encode(photo));
        http(url, okHttpClientManagerCallback);
    }

    public static void userLoginByWechat(String unionId, String name, String region, String city, String gender,
                                         String photo, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Same request as the QQ login, with the id under the wechat key.
        String url = String.format("/users/login?wechat=%s&name=%s&province=%s&city=%s&gender=%s&header_pic=%s", Uri.encode(unionId),
                Uri.encode(name), Uri.encode(region), Uri.encode(city), Uri.encode(gender), Uri.encode(photo));
        http(url, okHttpClientManagerCallback);
    }

    public static void userSave(int userId, String name, String region, String city, String gender, String photo,
                                OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Updates profile fields for an existing user; the int id is formatted as decimal and
        // needs no encoding.
        String url = String.format("/users/save?user_id=%s&name=%s&province=%s&city=%s&gender=%s&header_pic=%s",
                userId, Uri.encode(name), Uri.encode(region), Uri.encode(city), Uri.encode(gender), Uri.encode(photo));
        http(url, okHttpClientManagerCallback);
    }

    public static void userGet(int userId, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        String url = String.format("/users/info?user_id=%s", userId);
		http(url, okHttpClientManagerCallback);
	}

    public static void userSignIn(int userId, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        String url = String.format("/users/sign_in?user_id=%s", userId);
        http(url, okHttpClientManagerCallback);
    }

    public static void userSignInList(int userId, int month, int year, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // month and year go out as plain numbers in whatever range the caller passes.
        String url = String.format("/users/sign_in_list?user_id=%s&month=%s&year=%s", userId, month, year);
        http(url, okHttpClientManagerCallback);
    }

    public static void userRunning(RunningInformation runningInformation, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Posts a finished run as form fields: start and end times converted by
        // Utils.dateConvertToString, miles as String.valueOf text, and the route from
        // buildRunningDetail.
        String url = server() + "/pao/running";

        OkHttpClientManager.postAsyn(url, okHttpClientManagerCallback,
                new OkHttpClientManager.Param("user_id", String.valueOf(runningInformation.getUserId())),
                new OkHttpClientManager.Param("start_run_time", Utils.dateConvertToString(runningInformation.getStartDate())),
                new OkHttpClientManager.Param("run_miles", String.valueOf(runningInformation.getMiles())),
                new OkHttpClientManager.Param("end_run_time", Utils.dateConvertToString(runningInformation.getEndDate())),
                new OkHttpClientManager.Param("detail", buildRunningDetail(runningInformation)));
    }

    /**
     * Joins the route as latitude,longitude pairs, each ending in a semicolon: points (31.2,
     * 121.5) and (31.3, 121.6) give "31.2,121.5;31.3,121.6;", and an empty route gives an empty
     * string.
     */
    private static String buildRunningDetail(RunningInformation runningInformation) {
        StringBuilder stringBuilder = new StringBuilder();

        for (LatLng latLng : runningInformation.getPoints()) {
            stringBuilder.append(String.format("%s,%s;", latLng.latitude, latLng.longitude));
        }

        return stringBuilder.toString();
    }

    public static void teamCreate(int creatorId, String photo, String name, String qq, String memo,
                                  String province, String city, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {

        // Creates a team from form fields; the creator goes under creater_id, qq under qq_group
        // and memo under desc.
        String url = server() + "/pao/create";

        OkHttpClientManager.postAsyn(url, okHttpClientManagerCallback,
                new OkHttpClientManager.Param("creater_id", String.valueOf(creatorId)),
                new OkHttpClientManager.Param("name", name),
                new OkHttpClientManager.Param("qq_group", qq),
                new OkHttpClientManager.Param("desc", memo),
                new OkHttpClientManager.Param("province", province),
                new OkHttpClientManager.Param("city", city),
                new OkHttpClientManager.Param("header_pic", photo));
    }

    public static void teamEdit(int teamId, int creatorId, String photo, String name, String qq, String memo,
                                String province, String city, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {

        // Same fields as teamCreate plus paotuan_id naming the team being edited.
        String url = server() + "/pao/edit";

        OkHttpClientManager.postAsyn(url, okHttpClientManagerCallback,
                new OkHttpClientManager.Param("paotuan_id", String.valueOf(teamId)),
                new OkHttpClientManager.Param("creater_id", String.valueOf(creatorId)),
                new OkHttpClientManager.Param("name", name),
                new OkHttpClientManager.Param("qq_group", qq),
                new OkHttpClientManager.Param("desc", memo),
                new OkHttpClientManager.Param("province", province),
                new OkHttpClientManager.Param("city", city),
                new OkHttpClientManager.Param("header_pic", photo));
    }

    public static void teamSearch(String teamName, int page, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // The name is encoded so spaces and non-ASCII text survive; page is passed through as
        // given.
        String url = String.format("/pao/search?name=%s&page=%s", Uri.encode(teamName), page);
        http(url, okHttpClientManagerCallback);
    }

    public static void teamJoin(int userId, int teamId, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        String url = String.format("/pao/add?user_id=%s&paotuan_id=%s", userId, teamId);
        http(url, okHttpClientManagerCallback);
    }

    public static void teamSearchMembers(String key, int teamId, int page, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Searches one team's members by an encoded name key, one page at a time.
        String url = String.format("/pao/search_members?name=%s&page=%s&paotuan_id=%s", Uri.encode(key), page, teamId);
        http(url, okHttpClientManagerCallback);
    }

    public static void teamMembers(OrderBy orderBy, String name, int teamId, int page, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Lists a team's members ordered by the chosen ranking window and filtered by the encoded
        // name.
        String url = String.format("/pao/team_members?orderby=%s&name=%s&page=%s&paotuan_id=%s", orderBy, Uri.encode(name), page, teamId);
        http(url, okHttpClientManagerCallback);
    }

    public static void teamRank(OrderBy orderBy, int page, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Overall team ranking page for one OrderBy window.
        String url = String.format("/pao/paiming?orderby=%s&page=%s", orderBy, page);
        http(url, okHttpClientManagerCallback);
    }

    public static void teamLineProcess(int teamId, int top, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        String url = String.format("/pao/line_process?paotuan_id=%s&top=%s", teamId, top);
        http(url, okHttpClientManagerCallback);
    }

    public static void teamInfo(int teamId, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        String url = String.format("/pao/info?paotuan_id=%s", teamId);
        http(url, okHttpClientManagerCallback);
    }

    /**
     * Posts the file at fullFileName under the form key fileKey; the File is built without an
     * existence check, and IOException is declared for the manager call.
     */
    public static void upload(String fileKey, String fullFileName, OkHttpClientManager.StringCallback okHttpClientManagerCallback) throws IOException {
        String url = server() + "/upload/";//文件上传的接口

        File file = new File(fullFileName);

        OkHttpClientManager.postAsyn(url, okHttpClientManagerCallback, file, fileKey);
    }

    public static void uploadLog(File file, OkHttpClientManager.StringCallback okHttpClientManagerCallback) throws IOException {
        // Posts a log file under the fixed form key log.
        String url = server() + "/upload/log";//日志文件上传的接口
        OkHttpClientManager.postAsyn(url, okHttpClientManagerCallback, file, "log");
    }

    public static void my(int userId, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        String url = String.format("/pao/my?user_id=%s", userId);
        http(url, okHttpClientManagerCallback);
	}

    public static void eventList(int teamId, int page, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Pages through a team's events.
        String url = String.format("/event/list?paotuan_id=%s&page=%s", teamId, page);
        http(url, okHttpClientManagerCallback);
    }

    public static void eventAdd(int teamId, int userId, String content, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Event text travels in the form body, so it needs no URL encoding.
        String url = server() + "/event/add";

        OkHttpClientManager.postAsyn(url, okHttpClientManagerCallback,
                new OkHttpClientManager.Param("user_id", String.valueOf(userId)),
                new OkHttpClientManager.Param("paotuan_id", String.valueOf(teamId)),
                new OkHttpClientManager.Param("content", content));
    }

    public static void eventZan(int eventId, int userId, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Both ids go into the query as plain integers.
        String url = String.format("/event/zan?event_id=%s&user_id=%s", eventId, userId);
        http(url, okHttpClientManagerCallback);
    }

    public static void eventComment(int eventId, int userId, String comment, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Comment text is posted as a form field alongside the event and user ids.
        String url = server() + "/event/comment";

        OkHttpClientManager.postAsyn(url, okHttpClientManagerCallback,
                new OkHttpClientManager.Param("event_id", String.valueOf(eventId)),
                new OkHttpClientManager.Param("user_id", String.valueOf(userId)),
                new OkHttpClientManager.Param("comment", comment));
    }

    public static void creativeAdd(int userId, String photo, String name,
                                   String content, String region, String city, String place, String beginTime, String endTime,
                                   OkHttpClientManager.StringCallback okHttpClientManagerCallback) {

        // Creates a creative entry; content is sent as short_desc and region as province, and
        // beginTime and endTime are passed on as the caller's strings.
        String url = server() + "/creative/add";

        OkHttpClientManager.postAsyn(url, okHttpClientManagerCallback,
                new OkHttpClientManager.Param("creater_id", String.valueOf(userId)),
                new OkHttpClientManager.Param("name", name),
                new OkHttpClientManager.Param("province", region),
                new OkHttpClientManager.Param("header_pic", photo),
                new OkHttpClientManager.Param("city", city),
                new OkHttpClientManager.Param("place", place),
                new OkHttpClientManager.Param("short_desc", content),
                new OkHttpClientManager.Param("start_time", beginTime),
                new OkHttpClientManager.Param("end_time", endTime));
    }

    public static void creativeDetail(int id, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        String url = String.format("/creative/detail?creative_id=%s", id);
        http(url, okHttpClientManagerCallback);
    }

    public static void creativeDelete(int id, int userId, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Deletion sends both the item id and the creator's user id.
        String url = String.format("/creative/del?creative_id=%s&creater_id=%s", id, userId);
        http(url, okHttpClientManagerCallback);
    }

    public static void teamDelete(int teamId, int userId, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // The argument order differs from the query: teamId is the first parameter, but user_id is
        // the first key and paotuan_id the second.
        String url = String.format("/pao/del?user_id=%s&paotuan_id=%s", userId, teamId);
        http(url, okHttpClientManagerCallback);
    }

    /**
     * Requests the adverts for one slot; Common calls this for inner slide shows and for the start
     * slide show.
     */
    public static void ad(int slot, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        String url = String.format("/ad?slot_id=%s", slot);
        http(url, okHttpClientManagerCallback);
    }

    public static void creativeList(int userId, int page, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
        // Lists a user's creatives one page at a time.
        String url = String.format("/creative/list?user_id=%s&page=%s", userId, page);
        http(url, okHttpClientManagerCallback);
    }

    /**
     * Shared GET path: url must be a path starting with a slash, and it is appended to server().
     */
    private static void http(String url, OkHttpClientManager.StringCallback okHttpClientManagerCallback) {
		OkHttpClientManager.getAsyn(server() + url, okHttpClientManagerCallback);
	}
}
