// Stands in for the native dictionary library (libsqlite, lib_jni_dict) behind JniApi on the JVM.
package com.altatro.dict.util;

import com.altatro.dict.CategoryItem;
import com.altatro.dict.CustomizeListItem;
import com.altatro.dict.DBIndex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The natives the app calls, in Java. App settings live in a map for as long as the app runs;
 * unZipFile unzips with java.util.zip; the study list (words, ratings, categories, sections, sync
 * data) is kept in memory. No dictionary data ships, so lookups find nothing. The hidden values
 * (sign key, API keys, time stamp) are values of this stand-in, not the library's.
 */
@Implements(JniApi.class)
public class ShadowJniApi {
    // app settings CustomizeManager.loadSections writes before asking for the sections
    private static final String ORDER_TYPE_KEY = "tool_cus_OrderType";
    private static final String CATEGORY_KEY = "tool_cus_Category";
    private static final String NEVER_SYNCED = "19700101T000000";

    /** One word of the study list; rating 0 marks an erased word until the next sync. */
    private static final class Word {
        String word;
        int dicId;
        int recordId;
        int rating;
        long category;
        long time;
    }

    private static final class Section {
        final String name;
        final List<Word> words = new ArrayList<Word>();

        Section(String name) {
            this.name = name;
        }
    }

    private static final Map<String, String> settings = new HashMap<String, String>();
    private static final Map<String, Word> words = new LinkedHashMap<String, Word>();
    private static final List<CategoryItem> categories = new ArrayList<CategoryItem>();
    private static final Map<Long, List<Section>> sectionLists = new HashMap<Long, List<Section>>();
    private static long nextHandle = 1;
    private static long nextCategoryId = 1;
    private static String lastSyncTime = null;

    @Resetter
    public static synchronized void reset() {
        settings.clear();
        words.clear();
        categories.clear();
        sectionLists.clear();
        nextHandle = 1;
        nextCategoryId = 1;
        lastSyncTime = null;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // loads no library
    }

    // --- handles: any non-zero value will do ---

    @Implementation
    protected static long initSqlDb() {
        return 1;
    }

    @Implementation
    protected static long initCus(long ptr_SqlDb, String libraryPassword, int audioSpeed, String htmlTheme) {
        return 2;
    }

    @Implementation
    protected static long initLib(long ptr_cus, long ptr_SqlDb) {
        return 3;
    }

    @Implementation
    protected static long initCg() {
        return 4;
    }

    @Implementation
    protected static long dealloc(long ptr_cus, long ptr_DicLib, long ptr_cg, long ptr_SqlDb) {
        return 0;
    }

    // --- app settings ---

    @Implementation
    protected static synchronized String getAppSetting(long ptr_cus, String keyName) {
        return settings.get(keyName);
    }

    @Implementation
    protected static synchronized boolean setAppSetting(long ptr_cus, String keyName, String keyValue) {
        settings.put(keyName, keyValue);
        return true;
    }

    // --- hidden values: this stand-in's own ---

    @Implementation
    protected static String getApiKey(String apiPath, String username) {
        return "standin-key-" + username;
    }

    @Implementation
    protected static String getApiSecret(String apiPath, String username) {
        return "standin-secret-" + username;
    }

    @Implementation
    protected static String webApiSignHash() {
        return "standin-sign-key";
    }

    @Implementation
    protected static String webApiTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // --- files ---

    /**
     * Unzips inputFile into outputDir. With cleanDir, files already there are replaced; without
     * it they are kept. The password is not used (the app's archives are not encrypted).
     */
    @Implementation
    protected static boolean unZipFile(String inputFile, String outputDir, boolean cleanDir, String password) {
        File outDir = new File(outputDir);
        try {
            ZipInputStream zip = new ZipInputStream(new FileInputStream(inputFile));
            try {
                byte[] buffer = new byte[8192];
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    File target = new File(outDir, entry.getName());
                    if (entry.isDirectory()) {
                        target.mkdirs();
                        continue;
                    }
                    target.getParentFile().mkdirs();
                    if (target.exists() && !cleanDir) {
                        continue;
                    }
                    OutputStream out = new FileOutputStream(target);
                    try {
                        int len;
                        while ((len = zip.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                        }
                    } finally {
                        out.close();
                    }
                }
            } finally {
                zip.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // --- dictionary engine: no dictionary data, so nothing is found ---

    @Implementation
    protected static DBIndex getDicIdx(long ptr_DicLib, String word, boolean fuzzy) {
        return null;
    }

    /** No explanation; the buffer still names the word looked up, so it can go on the study list. */
    @Implementation
    protected static String getCompactExplain(long ptr_idd, long ptr_DicLib, String key, DBIndex aBuffer,
            boolean clicakableLink, boolean useIntervalColor) {
        if (aBuffer != null) {
            aBuffer.word = key;
        }
        return null;
    }

    @Implementation
    protected static String getHTMLExplain(long ptr_DicLib, long ptr_cus, DBIndex idx, Vector myGroups,
            boolean showNote) {
        return null;
    }

    @Implementation
    protected static long searchWord(long ptr_DicLib, long ptr_SqlDb, String key, ArrayList results) {
        return 0;
    }

    @Implementation
    protected static long addHistory(long ptr_DicLib, long ptr_cus, long ptr_SqlDb, DBIndex dbidx) {
        return 0;
    }

    @Implementation
    protected static byte[] getMp3Data(String word, long ptr_DicLib) {
        return null;
    }

    // --- study list ---

    @Implementation
    protected static synchronized long addStudyList(long ptr_DicLib, long ptr_cus, long ptr_SqlDb,
            DBIndex dbidx, int rate) {
        if (dbidx == null || dbidx.word == null || dbidx.word.length() == 0 || rate <= 0) {
            return 0;
        }
        Word w = words.get(dbidx.word);
        if (w == null) {
            w = new Word();
            w.word = dbidx.word;
            words.put(w.word, w);
        }
        w.dicId = dbidx.dicId;
        w.recordId = dbidx.recordId;
        w.rating = rate;
        w.time = System.currentTimeMillis();
        return rate;
    }

    @Implementation
    protected static synchronized long eraseStudyRate(long ptr_Lib, DBIndex dbidx) {
        Word w = dbidx == null || dbidx.word == null ? null : words.get(dbidx.word);
        if (w == null || w.rating <= 0) {
            return 0;
        }
        w.rating = 0;
        w.time = System.currentTimeMillis();
        return 1;
    }

    @Implementation
    protected static synchronized CustomizeListItem getStudyRatingAndCategory(long ptr_cus, String word,
            int category) {
        Word w = word == null ? null : words.get(word);
        if (w == null || w.rating <= 0 || (category >= 0 && w.category != category)) {
            return null;
        }
        CustomizeListItem item = new CustomizeListItem();
        fill(item, w);
        return item;
    }

    @Implementation
    protected static synchronized boolean setStudyCateogry(long ptr_cus, CustomizeListItem item) {
        Word w = item == null || item.idx == null || item.idx.word == null ? null : words.get(item.idx.word);
        if (w == null || w.rating <= 0) {
            return false;
        }
        w.category = item.category;
        w.time = System.currentTimeMillis();
        return true;
    }

    @Implementation
    protected static synchronized int getCusCategoryCount(long ptr_sqldb) {
        return categories.size();
    }

    @Implementation
    protected static synchronized boolean getCusCategoryItemAtPos(long ptr_sqldb, int pos, CategoryItem item) {
        if (pos < 0 || pos >= categories.size()) {
            return false;
        }
        item.id = categories.get(pos).id;
        item.name = categories.get(pos).name;
        return true;
    }

    @Implementation
    protected static synchronized boolean addStudyCategoryItem(long ptr_sqldb, CategoryItem item) {
        CategoryItem c = new CategoryItem();
        c.id = nextCategoryId++;
        c.name = item.name;
        categories.add(c);
        item.id = c.id;
        return true;
    }

    /**
     * The words of the category in the app setting tool_cus_Category (-1: all), sorted by the
     * setting tool_cus_OrderType (0 date added, 1 word, 2 rating) and grouped into sections by the
     * same key; descending unless accendOrder. dataStart skips words, dataLimit (when above 0)
     * caps them. Returns the handle of the list.
     */
    @Implementation
    protected static synchronized long getCustomizeSections(long ptr_cus, int dataStart, int dataLimit,
            boolean accendOrder, String sectionName, long ptr_SqlDb, long ptr_DicLib, boolean getNote) {
        final int order = parseInt(settings.get(ORDER_TYPE_KEY), 0);
        long category = parseInt(settings.get(CATEGORY_KEY), -1);
        List<Word> list = new ArrayList<Word>();
        for (Word w : words.values()) {
            if (w.rating > 0 && (category < 0 || w.category == category)) {
                list.add(w);
            }
        }
        Comparator<Word> byKey = new Comparator<Word>() {
            @Override
            public int compare(Word a, Word b) {
                if (order == 1) {
                    return a.word.compareToIgnoreCase(b.word);
                } else if (order == 2) {
                    return a.rating - b.rating;
                }
                return Long.compare(a.time, b.time);
            }
        };
        Collections.sort(list, accendOrder ? byKey : Collections.reverseOrder(byKey));
        int from = Math.min(Math.max(dataStart, 0), list.size());
        int to = dataLimit > 0 ? Math.min(list.size(), from + dataLimit) : list.size();

        List<Section> sections = new ArrayList<Section>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (Word w : list.subList(from, to)) {
            String name;
            if (order == 1) {
                name = w.word.substring(0, 1).toUpperCase(Locale.US);
            } else if (order == 2) {
                name = new String(new char[w.rating]).replace('\0', '\u2605');
            } else {
                name = day.format(new Date(w.time));
            }
            Section last = sections.isEmpty() ? null : sections.get(sections.size() - 1);
            if (last == null || !last.name.equals(name)) {
                last = new Section(name);
                sections.add(last);
            }
            last.words.add(w);
        }
        long handle = nextHandle++;
        sectionLists.put(handle, sections);
        return handle;
    }

    @Implementation
    protected static synchronized void freeCusSectionsPtr(long ptr_buffer) {
        sectionLists.remove(ptr_buffer);
    }

    @Implementation
    protected static synchronized int CusSectionsSize(long ptr) {
        List<Section> sections = sectionLists.get(ptr);
        return sections == null ? 0 : sections.size();
    }

    @Implementation
    protected static synchronized String CusSectionsNameAtPos(long ptr, int pos) {
        return sectionLists.get(ptr).get(pos).name;
    }

    @Implementation
    protected static synchronized int CusSectionsListCountAtPos(long ptr, int pos) {
        return sectionLists.get(ptr).get(pos).words.size();
    }

    @Implementation
    protected static synchronized void CusSectionsListObjectAtPos(long ptr, int spos, int pos,
            CustomizeListItem buffer, long ptr_cus, long ptr_DicLib) {
        fill(buffer, sectionLists.get(ptr).get(spos).words.get(pos));
    }

    // --- sync of the study list ---

    @Implementation
    protected static synchronized String getLastSyncTime(long ptr_sqldb) {
        return lastSyncTime == null ? NEVER_SYNCED : lastSyncTime;
    }

    /**
     * Base64 of {"lastsync":..., "words":[{word, dicid, recordid, rating, category, time}],
     * "categories":[{id, name}]}; erased words go with rating 0.
     */
    @Implementation
    protected static synchronized String getSyncDataBase64(long ptr_sqldb) {
        try {
            JSONObject data = new JSONObject();
            data.put("lastsync", lastSyncTime == null ? "" : lastSyncTime);
            JSONArray list = new JSONArray();
            for (Word w : words.values()) {
                JSONObject o = new JSONObject();
                o.put("word", w.word);
                o.put("dicid", w.dicId);
                o.put("recordid", w.recordId);
                o.put("rating", w.rating);
                o.put("category", w.category);
                o.put("time", w.time);
                list.put(o);
            }
            data.put("words", list);
            JSONArray cats = new JSONArray();
            for (CategoryItem c : categories) {
                JSONObject o = new JSONObject();
                o.put("id", c.id);
                o.put("name", c.name);
                cats.put(o);
            }
            data.put("categories", cats);
            return Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the server's answer, {"synctime":..., "words":[...], "categories":[...]} in the same
     * shapes, as the new study list.
     */
    @Implementation
    protected static synchronized boolean parseSyncResult(String buffer, long ptr_sqldb) {
        try {
            JSONObject result = new JSONObject(buffer);
            Map<String, Word> merged = new LinkedHashMap<String, Word>();
            JSONArray list = result.optJSONArray("words");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                Word w = new Word();
                w.word = o.getString("word");
                w.dicId = o.optInt("dicid");
                w.recordId = o.optInt("recordid");
                w.rating = o.optInt("rating");
                w.category = o.optLong("category");
                w.time = o.optLong("time");
                if (w.rating > 0) {
                    merged.put(w.word, w);
                }
            }
            JSONArray cats = result.optJSONArray("categories");
            if (cats != null) {
                categories.clear();
                for (int i = 0; i < cats.length(); i++) {
                    CategoryItem c = new CategoryItem();
                    c.id = cats.getJSONObject(i).getLong("id");
                    c.name = cats.getJSONObject(i).getString("name");
                    categories.add(c);
                    nextCategoryId = Math.max(nextCategoryId, c.id + 1);
                }
            }
            words.clear();
            words.putAll(merged);
            String time = result.optString("synctime", "");
            if (time.length() == 0) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                time = format.format(new Date());
            }
            lastSyncTime = time;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Implementation
    protected static synchronized boolean resetDatabaesSyncRecord(long ptr_sqldb) {
        lastSyncTime = null;
        return true;
    }

    @Implementation
    protected static synchronized boolean resetDatabaseForLogout(long ptr_sqldb) {
        words.clear();
        categories.clear();
        sectionLists.clear();
        lastSyncTime = null;
        return true;
    }

    private static void fill(CustomizeListItem item, Word w) {
        if (item.idx == null) {
            item.idx = new DBIndex();
        }
        item.idx.word = w.word;
        item.idx.dicId = w.dicId;
        item.idx.recordId = w.recordId;
        item.rating = w.rating;
        item.category = w.category;
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return fallback;
        }
    }
}
