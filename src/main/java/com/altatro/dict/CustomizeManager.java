/*
 * Wraps the native customize and SQL database handles from JniApi behind static calls and a lazily
 * made singleton; init makes the singleton and calls JniApi.ptr_Customize. loadSections writes the
 * chosen sort, list type and category into the app settings, then builds a native sections object.
 * Its handle stays in a static field until the next load frees it, and getSections hands it out.
 * sync posts the Base64 change set over HTTP and passes the server's reply to the native parser.
 */
package com.altatro.dict;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.FrdicApi;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

/**
 * The study list (word book) kept by the native customize database: its categories, the
 * sectioned list the study screen shows, the rating of a word, and its sync with the server.
 */
public final class CustomizeManager {
    // app settings read by getCustomizeSections: the sort and the category of the list to build
    private static final String ORDER_TYPE_KEY = "tool_cus_OrderType";
    private static final String LIST_TYPE_KEY = "tool_cus_ListType";
    private static final String CATEGORY_KEY = "tool_cus_Category";
    // rating given to a word added from the reader
    private static final int DEFAULT_RATE = 1;

    private static CustomizeManager instance;
    /**
     * Native handle of the current sectioned list; 0 means none has been built yet or the last one
     * was freed.
     */
    private static long sections = 0;

    public static CustomizeManager getInstance() {
        if (instance == null) {
            instance = new CustomizeManager();
        }
        return instance;
    }

    public static void init() {
        getInstance();
        JniApi.ptr_Customize();
    }

    /**
     * The categories of the study list, as CategoryItem.
     */
    public static ArrayList getCategories() {
        // A raw list of CategoryItem. Positions the native call rejects are skipped, so the list
        // can be shorter than count.
        ArrayList categories = new ArrayList();
        int count = JniApi.getCusCategoryCount(JniApi.ptr_SqlDb());
        for (int i = 0; i < count; i++) {
            CategoryItem item = new CategoryItem();
            if (JniApi.getCusCategoryItemAtPos(JniApi.ptr_SqlDb(), i, item)) {
                categories.add(item);
            }
        }
        return categories;
    }

    /**
     * Builds the sectioned list: orderType is the sort (0 by date added, 1 by word, 2 by
     * rating), categoryIdx the category shown, -1 for every word. The previous list is freed.
     */
    public static void loadSections(int orderType, int listType, String sectionName, long categoryIdx) {
        long ptr_cus = JniApi.ptr_Customize();
        JniApi.setAppSetting(ptr_cus, ORDER_TYPE_KEY, String.valueOf(orderType));
        JniApi.setAppSetting(ptr_cus, LIST_TYPE_KEY, String.valueOf(listType));
        JniApi.setAppSetting(ptr_cus, CATEGORY_KEY, String.valueOf(categoryIdx));
        // Freeing before rebuilding keeps one native sections object alive at a time. Resetting to
        // 0 means getSections never returns a freed handle, even if the rebuild throws.
        if (sections != 0) {
            JniApi.freeCusSectionsPtr(sections);
            sections = 0;
        }
        // from the first word, no limit; words are ascending only when sorted by word
        sections = JniApi.getCustomizeSections(ptr_cus, 0, 0, orderType == 1, sectionName,
                JniApi.ptr_SqlDb(), JniApi.ptr_DicLib(), false);
    }

    public static long getSections() {
        return sections;
    }

    /**
     * Sends the local changes of the study list to the server and stores its answer. Returns 0 on
     * success, otherwise the id of the message to show: invalidLoginMessage when there is no
     * valid login.
     */
    public static int sync() {
        long ptr_sqldb = JniApi.ptr_SqlDb();
        // The stored user id is the only login check made here; a missing or empty id ends the
        // sync before any network use.
        String userId = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId");
        if (userId == null || userId.length() == 0) {
            return PrimaryResourceIds.invalidLoginMessage;
        }
        try {
            String url = DictConstants.customizeSyncUrl;
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestProperty("User-Agent", FrdicApi.userAgent);
            con.setRequestProperty("EudicUserAgent", FrdicApi.userAgent);
            // The Authorization header is built from the same URL that the request goes to.
            con.setRequestProperty("Authorization", FrdicApi.buildAuthHeader(new URI(url)));
            con.setRequestProperty("Content-Type", "text/plain");
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            OutputStream os = con.getOutputStream();
            // The whole change set is sent as one UTF-8 body of Base64 text.
            os.write(JniApi.getSyncDataBase64(ptr_sqldb).getBytes("UTF-8"));
            os.close();

            int status = con.getResponseCode();
            // 401 and 403 return the login message rather than sync_failure, so the caller can
            // tell a login problem from other errors.
            if (status == 401 || status == 403) {
                return PrimaryResourceIds.invalidLoginMessage;
            }
            if (status < 200 || status >= 300) {
                return PrimaryResourceIds.sync_failure;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            // readLine drops line breaks, so the reply is joined into one string without them
            // before parsing.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            reader.close();
            // A false result from the native parser counts as a failed sync, even after a 2xx
            // response.
            if (!JniApi.parseSyncResult(sb.toString(), ptr_sqldb)) {
                return PrimaryResourceIds.sync_failure;
            }
        } catch (Exception e) {
            // Any URL, I/O or native failure ends here and is reported as sync_failure.
            e.printStackTrace();
            return PrimaryResourceIds.sync_failure;
        }
        return 0;
    }

    /**
     * The time of the last sync, yyyyMMdd'T'HHmmss in GMT.
     */
    public String getLastSyncTime() {
        return JniApi.getLastSyncTime(JniApi.ptr_SqlDb());
    }

    /**
     * The study-list item of the word, or null when the word is not in the list.
     */
    public CustomizeListItem getStudyRating(DBIndex idx) {
        return JniApi.getStudyRatingAndCategory(JniApi.ptr_Customize(), idx.getTitle(), -1);
    }

    public boolean addToStudyList(DBIndex idx) {
        // New words get DEFAULT_RATE, and any non-zero native result counts as success.
        return JniApi.addStudyList(JniApi.ptr_DicLib(), JniApi.ptr_Customize(),
                JniApi.ptr_SqlDb(), idx, DEFAULT_RATE) != 0;
    }

    public boolean removeStudyRate(DBIndex idx) {
        // Only the dictionary handle and the entry go to the native call; a non-zero result means
        // true.
        return JniApi.eraseStudyRate(JniApi.ptr_DicLib(), idx) != 0;
    }
}
