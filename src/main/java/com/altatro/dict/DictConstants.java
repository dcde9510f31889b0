/*
 * Holds shared preference keys, endpoint templates, package names and marker file names, plus
 * mutable static strings that LocalStorage fills in at startup. The storage fields start empty.
 * LocalStorage reads the folder and database names from string resources and sets mainStoragePath
 * when it picks a storage root, so those fields only hold real values after LocalStorage has been
 * constructed.
 */
package com.altatro.dict;

public final class DictConstants {
    public static final String userIdPrefKey = "tool_auth_UserId";
    public static final String analyticsTrackingId = "UA-XXXXXXXX-X";
    public static final String eudicPackage = "com.altatro.eudic";
    public static final String frHelperPackage = "com.altatro.frhelper";
    public static final String deHelperPackage = "com.altatro.dehelper";
    public static final String esHelperPackage = "com.altatro.eshelper";
    public static final String mediaDirName = "media";

    public final static int OPTION_0 = 0;

    public final static int OPTION_1 = 1;

    public final static int OPTION_2 = 2;

    public final static int OPTION_3 = 3;

    public final static int OPTION_4 = 4;

    /**
     * The positional placeholders are filled in order: user name, password, version, product id
     * and app id.
     */
    public static final String authorizeUrl = "https://api.dictionary.example/api/v2/auth/authorize?username=%1$s&password=%2$s&client=android&ver=%3$s&productid=%4$s&appid=%5$s";

    public static final String customizeSyncUrl = "https://api.dictionary.example/api/v2/customize/sync";

    public static final String speakUrl = "http://api.dictionary.example/api/v2/appsupport/speak?langId=cn";
    /**
     * The first placeholder takes the app key and the second the user id.
     */
    public static final String paymentUrl = "http://dict.dictionary.example/payment/mobile_ting?appkey=%1$s&userid=%2$s";
    public static final String userNamePrefKey = "tool_auth_UserName";
    public static final String passwordPrefKey = "tool_auth_Password";
    public static final String accessTokenPrefKey = "tool_auth_AccessToken";


    // Extra Data
    public static String dictFolderName = "";
    /**
     * This and the next two fields are set from string resources by the first LocalStorage
     * construction.
     */
    public static String consiceDbName = "";
    public static String normalDbName = "";
    public static String extraPath = "";

    // MainStorage Data
    public static String mainStoragePath = "";
    /**
     * These names are used inside the dictionary folder: mainConfig marks the chosen storage root,
     * isMoving checks movingConfig, and canMove checks lockConfig.
     */
    public static String mainConfigName = ".mainConfig";
    public static String movingConfigName = ".movingConfig";
    public static String lockConfigName = ".lockConfig";
    /**
     * setChangeMainPath saves the chosen storage root under this key, and the LocalStorage
     * constructor compares it with the detected root.
     */
    public static String mainPathPrefKey = "dict_key_main_path";

    // Download Data
    public static String downloadBaseUrl ="http://www.dictionary-app.example/download/";
    /**
     * These are concatenated once when the class initializes, so reassigning downloadBaseUrl later
     * does not change them.
     */
    public static String frInputApkUrl = downloadBaseUrl + "input_fr.apk";
    public static String deInputApkUrl = downloadBaseUrl + "input_de.apk";
    public static String esInputApkUrl = downloadBaseUrl + "input_es.apk";
}
