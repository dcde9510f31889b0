/*
 * Sets up the app's on-disk layout. It picks an external storage root, creates the dictionary
 * folder and its tmp subfolder, copies bundled raw resources and assets into app-private files,
 * and makes sure both main database files exist in the dictionary folder. All state is static, and
 * the constructor does this work only while appcontext is still null, so later constructions
 * change nothing. The order of steps matters: checkStoragePath sets DictConstants.mainStoragePath,
 * LIBRARY_PATH and TEMP_PATH are derived from it, and only then can extractDicRes,
 * verifyMainLibExist and the lock and config helpers build their file paths. The helpers at the
 * end rebuild the same layout when the storage root changes.
 */
package com.altatro.dict;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;

import com.altatro.dict.util.JniApi;
import com.altatro.dict.util.StorageUtil;
import com.altatro.ting.RawResourceIds;
import com.altatro.ting.PrimaryResourceIds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.List;

public class LocalStorage {
    // data members
    private static LocalStorage _shared;
    /**
     * These paths stay null until the constructor, setWrongSystemPath or setChangeMainPath runs,
     * so the getters return null before that.
     */
    private static String RESOURCE_PATH;
    private static String LIBRARY_PATH;
    private static String TEMP_PATH;
    /**
     * The first context is captured once; after it is set, the constructor skips all setup.
     */
    private static Context appcontext;
    public static final int MAIN_DB_NOT_EXIST = 0;
    public static final int MAIN_DB_CONSICE = 1;
    public static final int MAIN_DB_NORMAL = 2;
    /**
     * verifyMainLibExist sets this from the size of the concise database file.
     */
    public static int MAIN_DB_TYPE = LocalStorage.MAIN_DB_NOT_EXIST;
    // methods

    public static LocalStorage sharedInstance() {
        // A new instance is also built whenever MAIN_DB_TYPE is still MAIN_DB_NOT_EXIST, but
        // because appcontext is already set, that new instance repeats no file work.
        if (_shared == null) {
            _shared = new LocalStorage(JniApi.appcontext);
        }
        else if (MAIN_DB_TYPE == MAIN_DB_NOT_EXIST)
        {
            _shared = new LocalStorage(JniApi.appcontext);
        }

        return _shared;
    }

    public LocalStorage(Context context) {
        if (appcontext == null) {

            appcontext = context;
            // The folder and database names must be read before any path below is built from them.
            DictConstants.dictFolderName = appcontext.getString(PrimaryResourceIds.dict_folder_name);
            DictConstants.consiceDbName = appcontext.getString(PrimaryResourceIds.consice_db_name);
            DictConstants.normalDbName = appcontext.getString(PrimaryResourceIds.normal_db_name);

            // This is the app-private files directory, which openFileOutput in extractDicRes
            // writes into.
            RESOURCE_PATH = appcontext.getFilesDir().getAbsolutePath();

            // An empty root means none has been chosen in this process yet.
            if(DictConstants.mainStoragePath.equals(""))
                checkStoragePath();

            String mainPathStr = PreferenceManager.getDefaultSharedPreferences(JniApi.appcontext).getString(DictConstants.mainPathPrefKey, null);

            // If the saved root differs from the detected one, setup runs through
            // ShowUserMainPath, which builds the same folders at the detected root and also writes
            // and clears the config marker.
            if (mainPathStr != null && !DictConstants.mainStoragePath.equals(mainPathStr))
            {
                ShowUserMainPath(JniApi.appcontext);
            }
            else
            {
                File libraryPath;
                // A null root falls back to the primary external storage directory.
                if (DictConstants.mainStoragePath == null)
                    libraryPath = new File(Environment.getExternalStorageDirectory(), DictConstants.dictFolderName);
                else
                    libraryPath = new File(DictConstants.mainStoragePath, DictConstants.dictFolderName);

                // The result of makePathDir is ignored, so the path is recorded even if the folder
                // could not be created.
                LocalStorage.makePathDir(libraryPath);
                LIBRARY_PATH = libraryPath.getAbsolutePath();

                File tempPath = new File(libraryPath, "tmp");
                LocalStorage.makePathDir(tempPath);
                TEMP_PATH = tempPath.getAbsolutePath();

                // Resources are extracted before the database check; both steps need LIBRARY_PATH
                // to be set already.
                extractDicRes();
                verifyMainLibExist();
            }
        }
    }

    public static String getResourcePath() {
        return RESOURCE_PATH;
    }

    public static String getLibraryPath() {
        return LIBRARY_PATH;
    }
    public static String getDictPath() {
        return LIBRARY_PATH;
    }

    public static String getTempPath() {
        return TEMP_PATH;
    }

    // Reports failure only when mkdirs throws, not when it returns false
    public static Boolean makePathDir(File path) {
        // An existing path returns true even when it is a plain file and not a directory.
        if (path.exists() == false) {
            try{
                path.mkdirs();
            }
            catch (Exception e) {
                return false;
            }
        }
        return true;

    }

    public static Boolean storageAvailable() {
        boolean available = false;
        String status = null;
        status = Environment.getExternalStorageState();
        File sdcard = Environment.getExternalStorageDirectory();
        // Storage counts as available only when the external directory is non-null and its state
        // is exactly MEDIA_MOUNTED.
        if (sdcard != null && Environment.MEDIA_MOUNTED.equals(status)) {
            available = true;
        }
        return available;
    }

    public long storageAvailableSize() {
        long result = 0;
        if (storageAvailable()) {
            StatFs localStatFs = new StatFs(getLibraryPath());
            long blockSize = localStatFs.getBlockSize();
            long availableBlocks = localStatFs.getAvailableBlocks();
            // The result is whole mebibytes, rounded down: 4096-byte blocks times 300000 free
            // blocks is 1,228,800,000 bytes, which becomes 1171. It is 0 when storage is not
            // mounted.
            result = (blockSize * availableBlocks) / 1048576L;
        }
        return result;
    }

    private static void verifyMainLibExist() {
        if (storageAvailable()) {
            File consiceFile = new File(getDictPath(), DictConstants.consiceDbName);
            File normalFile = new File(getDictPath(), DictConstants.normalDbName);
            // If either file is missing or smaller than 1024 bytes, both files are copied again.
            if((!consiceFile.exists() || consiceFile.length() < 1024) ||
                    (!normalFile.exists() || normalFile.length() < 1024))
                copyConsiceMainDB();

            // length() is read again after a possible copy, so the type reflects the freshly
            // written file.
            long consiceSize = consiceFile.length();

            // Only the concise file's size decides the type. Over 5,242,880 bytes gives NORMAL,
            // 3,000,000 bytes gives CONSICE, and 1024 bytes or less gives NOT_EXIST. If storage is
            // not mounted, the type is left as it was.
            if(consiceSize > 5 * 1024 * 1024)
                MAIN_DB_TYPE = MAIN_DB_NORMAL;
            else if(consiceSize > 1024)
                MAIN_DB_TYPE = MAIN_DB_CONSICE;
            else
                MAIN_DB_TYPE = MAIN_DB_NOT_EXIST;

        }
    }
    /**
     * Overwrites both database files in the library folder from raw resources. It returns true
     * only when both copies finish. If an exception occurs, it is printed and false is returned; a
     * failure during the second copy leaves the first file already written.
     */
    public static boolean copyConsiceMainDB() {
        boolean result = false;
        try {
            int headSize = 0;

            InputStream headStream = appcontext.getResources().openRawResource(RawResourceIds.consice_db);
            FileOutputStream headInFile = new FileOutputStream(new File(getLibraryPath(), DictConstants.consiceDbName));
            byte[] head = new byte[1024*4];
            headSize = 0;
            // The loop reads 4 KiB chunks until read returns -1 and writes only the bytes actually
            // read.
            while (headSize != -1)
            {
                headSize = headStream.read(head);
                if (headSize!= -1)
                    headInFile.write(head, 0, headSize);
            }
            headInFile.flush();
            headInFile.close();
            headStream.close();

            headStream = appcontext.getResources().openRawResource(RawResourceIds.normal_db);
            headInFile = new FileOutputStream(new File(getLibraryPath(), DictConstants.normalDbName));
            head = new byte[1024*4];
            headSize = 0;
            while (headSize != -1)
            {
                headSize = headStream.read(head);
                if (headSize!= -1)
                    headInFile.write(head, 0, headSize);
            }
            headInFile.flush();
            headInFile.close();
            headStream.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static boolean extractDicRes() {
        boolean success;

        try
        {
            //检查版本号
            boolean versionChanged = false;
            final SharedPreferences generalSettings=PreferenceManager.getDefaultSharedPreferences(appcontext);

            PackageManager manager;
            PackageInfo info = null;
            try
            {
                manager = appcontext.getPackageManager();
                info = manager.getPackageInfo(appcontext.getPackageName(), 0);
                // A stored version code that differs, including the default 0 on first run, is
                // saved right away, before any file is copied, and marks the version as changed.
                if (generalSettings.getInt("tool_general_rawresource_version", 0) != info.versionCode)
                {
                    SharedPreferences.Editor ed = generalSettings.edit();
                    ed.putInt("tool_general_rawresource_version", info.versionCode);
                    ed.commit();
                    versionChanged = true;
                }
            }
            catch (PackageManager.NameNotFoundException e)
            {
                // If the package lookup fails, files are copied only when they are missing.
                versionChanged = false;
            }

            try {
                File rawres = appcontext.getFileStreamPath("res.html");
                // Each of the three private files is copied again when the version changed or when
                // it does not exist.
                if ((versionChanged) || (!rawres.exists()))
                {
                    InputStream headStream = appcontext.getResources().openRawResource(RawResourceIds.res_html);
                    FileOutputStream headInFile = appcontext.openFileOutput("res.html", Context.MODE_PRIVATE);
                    int headSize = 0;
                    byte[] head = new byte[1024*4];
                    headSize = 0;
                    while (headSize != -1)
                    {
                        headSize = headStream.read(head);
                        if (headSize!= -1)
                            headInFile.write(head, 0, headSize);
                    }
                    headInFile.flush();
                    headInFile.close();
                }
                rawres = appcontext.getFileStreamPath("utf8.bin");
                if ((versionChanged) || (!rawres.exists()))
                {
                    InputStream headStream = appcontext.getResources().openRawResource(RawResourceIds.utf8_bin);
                    FileOutputStream headInFile = appcontext.openFileOutput("utf8.bin", Context.MODE_PRIVATE);
                    int headSize = 0;
                    byte[] head = new byte[1024*4];
                    headSize = 0;
                    while (headSize != -1)
                    {
                        headSize = headStream.read(head);
                        if (headSize!= -1)
                            headInFile.write(head, 0, headSize);
                    }
                    headInFile.flush();
                    headInFile.close();
                }
                rawres = appcontext.getFileStreamPath("frsegment.bin");
                if ((versionChanged) || (!rawres.exists()))
                {
                    InputStream headStream = appcontext.getResources().openRawResource(RawResourceIds.frsegment_bin);
                    FileOutputStream headInFile = appcontext.openFileOutput("frsegment.bin", Context.MODE_PRIVATE);
                    int headSize = 0;
                    byte[] head = new byte[1024*4];
                    headSize = 0;
                    while (headSize != -1)
                    {
                        headSize = headStream.read(head);
                        if (headSize!= -1)
                            headInFile.write(head, 0, headSize);
                    }
                    headInFile.flush();
                    headInFile.close();

                }

                // .eudb assets are copied only after a version change, and only those not already
                // present, so existing copies are not replaced.
                if (versionChanged)
                {
                    String[] filenames = appcontext.getAssets().list("");
                    for(String curf: filenames)
                    {
                        if (!curf.endsWith(".eudb")) {
                            continue;
                        }
                        if (!appcontext.getFileStreamPath(curf).exists()) {
                            try {
                                InputStream assetStream = appcontext.getAssets().open(curf);
                                OutputStream out = appcontext.openFileOutput(curf, Context.MODE_PRIVATE);
                                copyFile(assetStream, out);
                                assetStream.close();
                                out.flush();
                                out.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                // success is true only if all three raw copies and the asset listing finish; the
                // callers in this class ignore the return value.
                success = true;
            } catch (Exception e) {
                success = false;
            }
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Copies in 1 KiB chunks until end of stream; the caller flushes and closes both streams.
     */
    private static void copyFile(InputStream in, OutputStream out)
            throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int read = in.read(buffer);
            if (read == -1) {
                break;
            }
            out.write(buffer, 0, read);
        }
    }

    private static void checkStoragePath() {
        try {
            List<String> sdPaths = StorageUtil.getWritableStorageDirs();

            // With exactly one writable directory, there is nothing to choose, so the default root
            // is used.
            if(sdPaths.size() == 1) {
                setDefaultPath();
                return;
            }

            String storage = null;
            // The first writable directory that already holds the dictionary folder's mainConfig
            // marker becomes the root.
            for (String item : sdPaths) {
                File testPath = new File(item + "/" + JniApi.appcontext.getString(PrimaryResourceIds.dict_folder_name) + "/" + DictConstants.mainConfigName);
                if (testPath.exists()) {
                    storage = item;
                    DictConstants.mainStoragePath = storage;
                    break;
                }
            }

            if(storage == null){
                setDefaultPath();
                return;
            }
            else
            {
                final File movingPath = new File(new File(storage, JniApi.appcontext.getString(PrimaryResourceIds.dict_folder_name)), DictConstants.movingConfigName);
                if(!movingPath.exists())
                    return;
            }
        }
        catch (Exception e) {
            // On an exception, mainStoragePath keeps whatever value it had, which is empty on
            // first run.
            e.printStackTrace();
        }
    }

    private static void setDefaultPath(){
        // The default root is the primary external storage directory, with the dictionary folder
        // created directly under it.
        final File dirPath = new File(Environment.getExternalStorageDirectory(), JniApi.appcontext.getString(PrimaryResourceIds.dict_folder_name));
        LocalStorage.makePathDir(dirPath);

        final File configPath = new File(dirPath, DictConstants.mainConfigName);
        // makePathDir uses mkdirs, so the mainConfig marker is a directory;
        // writeMainConfigFileMessage later puts config.txt inside it.
        LocalStorage.makePathDir(configPath);

        // The parent of the dictionary folder is the external storage directory itself.
        DictConstants.mainStoragePath = dirPath.getParent();
    }

    public static void createLock() {
        try {
            File lockConfigPath = new File(getLibraryPath(), DictConstants.lockConfigName);
            // The lock marker is also created as a directory, and canMove returns false while it
            // exists.
            LocalStorage.makePathDir(lockConfigPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeLock() {
        try {
            File lockPath = new File(getLibraryPath(), DictConstants.lockConfigName);
            if(lockPath.exists())
                lockPath.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean canMove() {
        try {
            // A missing lock marker, or an exception while checking it, lets a move go ahead.
            File lockPath = new File(getLibraryPath(), DictConstants.lockConfigName);
            if(lockPath.exists())
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isMoving() {
        boolean movingResult = false;
        try {
            // The presence of the moving marker is the only signal, and errors count as not
            // moving.
            File movingConfigPath = new File(getLibraryPath(), DictConstants.movingConfigName);
            if(movingConfigPath.exists())
                movingResult = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return movingResult;
    }

    public static void writeMainConfigFileMessage(String message){
        try {
            // This needs LIBRARY_PATH to be set, and FileOutputStream replaces any earlier
            // contents of config.txt.
            File file = new File(getLibraryPath() + "/" + DictConstants.mainConfigName + "/config.txt");
            FileOutputStream fOut = new FileOutputStream(file);
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut);
            myOutWriter.append(message);
            myOutWriter.close();
            fOut.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void ShowUserMainPath(Context context){
        try {
            // All work is delegated, and any exception is printed instead of being thrown to the
            // caller.
            setWrongSystemPath(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setWrongSystemPath(Context context){
        try {
            File libraryPath;
            // This rebuilds the layout at the current root without saving it to preferences, so
            // the constructor will see the same mismatch on the next start.
            if (DictConstants.mainStoragePath == null)
                libraryPath = new File(Environment.getExternalStorageDirectory(), DictConstants.dictFolderName);
            else
                libraryPath = new File(DictConstants.mainStoragePath, DictConstants.dictFolderName);

            LocalStorage.makePathDir(libraryPath);
            LIBRARY_PATH = libraryPath.getAbsolutePath();

            File tempPath = new File(libraryPath, "tmp");
            LocalStorage.makePathDir(tempPath);
            TEMP_PATH = tempPath.getAbsolutePath();

            extractDicRes();
            verifyMainLibExist();

            // The marker's content is the current time in milliseconds followed by a newline.
            String time = System.currentTimeMillis() + "\n";
            writeMainConfigFileMessage(time);

            removeErrorMainConfigFile(false, context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void setChangeMainPath(Context context){
        // Saving the current root makes the constructor's comparison match on the next start, so
        // the normal setup branch runs then.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(DictConstants.mainPathPrefKey, DictConstants.mainStoragePath).commit();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(DictConstants.mainPathPrefKey, DictConstants.mainStoragePath).commit();
        File libraryPath;
        if (DictConstants.mainStoragePath == null)
            libraryPath = new File(Environment.getExternalStorageDirectory(), DictConstants.dictFolderName);
        else
            libraryPath = new File(DictConstants.mainStoragePath, DictConstants.dictFolderName);

        LocalStorage.makePathDir(libraryPath);
        LIBRARY_PATH = libraryPath.getAbsolutePath();

        File tempPath = new File(libraryPath, "tmp");
        LocalStorage.makePathDir(tempPath);
        TEMP_PATH = tempPath.getAbsolutePath();

        // Unlike setWrongSystemPath, this sequence is not wrapped in a try, so exceptions reach
        // the caller.
        extractDicRes();
        verifyMainLibExist();
        String time = System.currentTimeMillis() + "\n";
        writeMainConfigFileMessage(time);

        removeErrorMainConfigFile(true, context);
    }

    public static void removeErrorMainConfigFile(boolean withPrefs, Context context){
        try {
            String pathStr;
            // With withPrefs, the root saved in preferences is used; otherwise the current root is
            // used. A null root deletes nothing.
            if (withPrefs)
                pathStr = PreferenceManager.getDefaultSharedPreferences(context).getString(DictConstants.mainPathPrefKey, null);
            else
                pathStr = DictConstants.mainStoragePath;

            if (pathStr != null) {
                File mainDir = new File(pathStr + "/" + DictConstants.dictFolderName + "/" + DictConstants.mainConfigName);
                if (mainDir.exists())
                    mainDir.delete();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
