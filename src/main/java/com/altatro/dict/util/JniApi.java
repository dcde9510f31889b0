/*
 * Binds the app's native dictionary library and keeps four native handles (database,
 * customization, cg, dictionary library) in static fields, shared by every caller. Each handle is
 * created on first request through its accessor, and the accessors call one another so that
 * creation order is fixed: the database first, then customization (which needs the database), then
 * cg, then the dictionary library, which is built from the customization and database handles.
 * init must store a context before the customization handle is first requested, because that
 * accessor reads preferences through it. dealloc frees all four and resets them to zero, so the
 * next accessor call creates fresh ones.
 */
package com.altatro.dict.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.altatro.dict.AudioPlayer;
import com.altatro.dict.CategoryItem;
import com.altatro.dict.CustomizeListItem;
import com.altatro.dict.DBIndex;
import com.altatro.dict.LocalStorage;

import java.util.ArrayList;
import java.util.Vector;

public class JniApi {
    static {
        System.loadLibrary("sqlite");
        System.loadLibrary("_jni_dict");
    }

    public static native long initSqlDb();

    public static native long initCus(long ptr_SqlDb,
            String libraryPassword, int audioSpeed, String htmlTheme);

    public static native long initLib(long ptr_cus, long ptr_SqlDb);

    public static native long initCg();

    /**
     * Reached only through the public dealloc(), which also zeroes the cached handles after the
     * native release.
     */
    private static native long dealloc(long ptr_cus, long ptr_DicLib,
            long ptr_cg, long ptr_SqlDb);

    public static native long searchWord(long ptr_DicLib, long ptr_SqlDb,
            String key, ArrayList results);

    public static native String getHTMLExplain(long ptr_DicLib, long ptr_cus,
            DBIndex idx, Vector myGroups, boolean showNote);

    public static native CustomizeListItem getAllCustomizeInfo(long ptr_cus,
            String key, int type);

    public static native boolean isBuildInLib(int dicId);

    public static native String getCompactExplain(long ptr_idd,
            long ptr_DicLib, String key, DBIndex aBuffer,
            boolean clicakableLink, boolean useIntervalColor);

    public static native void reloadHTMLTemplate(int id, String templateStr);

    public static native String getAnnoNote(DBIndex dbidx, long ptr_DicLib,
            long ptr_cus, long ptr_SqlDb);

    public static native boolean setAnnoNote(long ptr_DicLib, long ptr_SqlDb,
            long ptr_cus, DBIndex dbidx, String word);

    public static native byte[] getMp3Data(String word, long ptr_DicLib);

    public static native int getMainDicId(long ptr_SqlDb);

    public static native String getMainDicVer(long ptr_SqlDb);

    public static native long addHistory(long ptr_DicLib, long ptr_cus,
            long ptr_SqlDb, DBIndex dbidx);

    public static native DBIndex findCG(long ptr_cg, String key);

    public static native String getCGExplain(long ptr_cg, long ptr_DicLib,
            DBIndex aBuffer);

    public static native String getCGOrgVerb(long ptr_cg, int verbId);

    public static native long getCgList(Vector aBuffer, long ptr_cg);

    public static native long addStudyList(long ptr_DicLib, long ptr_cus,
            long ptr_SqlDb, DBIndex dbidx, int rate);

    public static native long getCustomizeSections(long ptr_cus,
            int dataStart, int dataLimit, boolean accendOrder,
            String sectionName, long ptr_SqlDb, long ptr_DicLib,
            boolean getNote);

    public static native CustomizeListItem getCustomizeItem(long ptr_cus,
            long section_ptr_buffer);

    public static native void freeCusSectionsPtr(long ptr_buffer);

    public static native int CusSectionsSize(long ptr);

    public static native String CusSectionsNameAtPos(long ptr, int pos);

    public static native int CusSectionsListCountAtPos(long ptr, int pos);

    public static native void CusSectionsListObjectAtPos(long ptr, int spos,
            int pos, CustomizeListItem buffer, long ptr_cus, long ptr_DicLib);

    public static native long eraseItemInList(long ptr_cus,
            long ptr_SqlDb, int spos, int pos, int listId);

    public static native long eraseStudyRate(long ptr_Lib, DBIndex dbidx);

    public static native String getLastSyncTime(long ptr_sqldb);

    public static native String getSyncDataBase64(long ptr_sqldb);

    public static native boolean parseSyncResult(String buffer, long ptr_sqldb);

    public static native boolean resetDatabaesSyncRecord(long ptr_sqldb);

    public static native boolean resetDatabaseForLogout(long ptr_sqldb);

    public static native String signWebAPIUrl(String apiPath, String username,
            String paras);

    public static native String getApiKey(String apiPath, String username);

    public static native String getApiSecret(String apiPath, String username);

    public static native String webApiSignHash();

    public static native String webApiTimeStamp();

    public static native int getCusCategoryCount(long ptr_sqldb);

    public static native boolean getCusCategoryItemAtPos(long ptr_sqldb,
            int pos, CategoryItem item);

    public static native boolean addStudyCategoryItem(long ptr_sqldb,
            CategoryItem item);

    public static native boolean removeStudyCategoryItem(long ptr_sqldb,
            long ptr_cusItem);

    public static native boolean makeStudyCategoryItemDefault(long ptr_sqldb,
            long ptr_cusItem);

    public static native boolean setStudyCateogry(long ptr_cus,
            CustomizeListItem item);

    public static native boolean isR(long ptr_sqldb);

    public static native String getTranslationHTML();

    public static native String CGCategoeryClicked(long ptr_cg, int cgTag);

    public static native String getAppSetting(long ptr_cus,String keyName);

    public static native boolean setAppSetting(long ptr_cus,String keyName,String keyValue);

    public static native boolean exportXMLFile(String fileName, long ptr_cus);

    public static native CustomizeListItem getStudyRatingAndCategory(
            long ptr_cus, String word, int category);

    public static native boolean clearCusList(long ptr_cus, int level);

    public static native boolean unZipFile(String inputFile,
            String outputDir, boolean cleanDir, String password);

    public static native DBIndex getDicIdx(long ptr_DicLib, String word,
            boolean fuzzy);

    /**
     * Zero means the handle has not been created yet or was released by dealloc; each accessor
     * below tests for zero and creates its handle on demand.
     */
    private static long _ptr_DicLib = 0;
    private static long _ptr_cg = 0;
    private static long _ptr_Customize = 0;
    private static long _ptr_sqldb = 0;

    /**
     * Read by ptr_Customize to reach the default shared preferences, so it has to be set, through
     * init, before that accessor first creates its handle.
     */
    public static Context appcontext;

    /**
     * When local storage is unavailable, no handle is created here, but later accessor calls still
     * create them on demand. When it is available, ptr_Customize also creates the database handle
     * through ptr_SqlDb.
     */
    public static void init(Context appcontext) {
        JniApi.appcontext = appcontext;
        if(LocalStorage.storageAvailable()) {
            LocalStorage.sharedInstance();
            ptr_Customize();
        }
    }
    
    /**
     * All handles are static, so collecting any single instance releases the handles that the
     * whole class shares.
     */
    @Override
    protected void finalize() throws Throwable {
        dealloc();
        super.finalize();
    }

    /**
     * Passes the current values, some of which may be zero, to the native release, then zeroes
     * every field so that the accessors rebuild the handles.
     */
    public static void dealloc() {
        dealloc(_ptr_Customize, _ptr_DicLib, _ptr_cg, _ptr_sqldb);
        _ptr_Customize = 0;
        _ptr_DicLib = 0;
        _ptr_cg = 0;
        _ptr_sqldb = 0;
    }

    /**
     * Customization and cg are created before the library even though only customization and the
     * database are passed to initLib; the second ptr_Customize call just returns the cached
     * handle.
     */
    public static long ptr_DicLib() {
        if (_ptr_DicLib == 0) {
            ptr_Customize();
            ptr_cg();
            _ptr_DicLib = initLib(ptr_Customize(), ptr_SqlDb());
        }
        return _ptr_DicLib;
    }

    public static long ptr_cg() {
        if (_ptr_cg == 0) {
            _ptr_cg = initCg();
        }
        return _ptr_cg;
    }

    public static long ptr_Customize() {
        if (_ptr_Customize == 0) {
            SharedPreferences preference = PreferenceManager
                    .getDefaultSharedPreferences(appcontext);
            // A stored value that is not an integer string makes parseInt throw a
            // NumberFormatException; with no stored value, 100 is used.
            int fontSize = Integer.parseInt(preference.getString("tool_exp_font",
                    "100")); // font size in percent
            String style = preference.getString("tool_exp_style", "default");

            // The third argument receives the font-size preference and the fourth receives the
            // style name, with "default" used when none is stored.
            _ptr_Customize = initCus(ptr_SqlDb(), "12345678", fontSize, style);
        }
        return _ptr_Customize;
    }

    public static long ptr_SqlDb() {
        // The AudioPlayer singleton is touched only while the library handle is still zero; any
        // exception is printed and ignored, so database creation still goes ahead.
        if (_ptr_DicLib == 0) {
            try{
                AudioPlayer.getInstance();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if (_ptr_sqldb == 0) {
            _ptr_sqldb = initSqlDb();
        }
        return _ptr_sqldb;
    }
}
