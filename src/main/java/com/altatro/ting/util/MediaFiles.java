/*
 * Manages an on-disk media cache under a root taken from LocalStorage. It builds article, zip and
 * audio paths from article uuids, measures and wipes that cache, and answers network and storage
 * state questions. initPaths must run before any path is used, because every path field is derived
 * from mediaRoot. restoreFromFiles rebuilds database rows from audio left on disk: it makes sure a
 * restore channel row exists, then scanAudioFiles walks the mp3 folder and fills one list of
 * provider operations that is applied at the end.
 */
package com.altatro.ting.util;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.RemoteException;

import com.altatro.dict.LocalStorage;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.io.model.MediaArticle;
import com.altatro.ting.io.model.MediaChannel;
import com.altatro.ting.provider.UriHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;

public final class MediaFiles
{

    /**
     * Starts null, so until initPaths runs each path below begins with the text "null"; for
     * example, commonZipPath is "nullcommon.zip", because string concatenation renders a null
     * reference that way.
     */
    public static String        mediaRoot    = null;
    public static String        commonZipPath = mediaRoot + "common.zip";
    public static String        apkZipPattern  = mediaRoot + "apk%s.zip";
    public static String        rootDir        = mediaRoot;
    public static String        articlesDir    = mediaRoot + ".articles/";
    public static String        articlesMp3Dir = mediaRoot + ".articles_mp3/";
    public static String        listenDir      = mediaRoot + ".listen/";
    public static String        thumbnailDir = mediaRoot + ".articles_thumbnail/";

    /**
     * Fixed id of the channel that restored articles are filed under; restoreFromFiles looks it up
     * and creates it when it is absent.
     */
    public static final String   RESTORE_CHANNEL_ID = "-10000";
    public static final String   RESTORE_CHANNEL_NAME = "restoreData";
    /**
     * Each restored article's title is this prefix followed by the current millisecond count.
     */
    public static final String   RESTORE_ARTICLE_TITLE_PREFIX = "restoreDataArticle -";

    /**
     * Points the root at the .media folder in the library path and recomputes every derived path
     * from it. It then deletes the archive named after the app's version string: version X formats
     * apkZipPattern into .media/apkX.zip.
     */
    public static void initPaths(Context mContext) {

        // Runs before getLibraryPath is read; its return value is discarded.
        LocalStorage.sharedInstance();
        mediaRoot = LocalStorage.getLibraryPath() + "/.media/";
        commonZipPath = mediaRoot + "common.zip";
        apkZipPattern = mediaRoot + "apk%s.zip";
        rootDir = mediaRoot;
        articlesDir = mediaRoot + ".articles/";
        articlesMp3Dir = mediaRoot + ".articles_mp3/";
        listenDir = mediaRoot + ".listen/";
        thumbnailDir = mediaRoot + ".articles_thumbnail/";

        String currentApkPath = String.format(apkZipPattern, mContext.getString(PrimaryResourceIds.apk_version));
        File apkfile = new File(currentApkPath);
        if (apkfile.exists()) {
            apkfile.delete();
        }
    }

    /**
     * Only the MEDIA_REMOVED state counts as removed; other unavailable states, such as unmounted,
     * return false.
     */
    private static boolean isExternalStorageRemoved()
    {
        final String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_REMOVED);
    }

    public static File toFile(final String str)
    {
        return new File(str);
    }

    /**
     * Creates articlesDir as a side effect even though it only answers a query, as the two checks
     * below do for their folders.
     */
    public static boolean hasArticleFile(final String article_case_uuid)
    {
        ensureDirectory(articlesDir);
        return toFile(getArticlePath(article_case_uuid)).exists();
    }

    public static boolean hasArticleZip(final String article_case_uuid)
    {
        ensureDirectory(articlesDir);
        return toFile(getArticleZipPath(article_case_uuid)).exists();
    }

    public static boolean hasAudioFile(final String article_case_uuid)
    {
        ensureDirectory(articlesMp3Dir);
        final File file = toFile(getAudioPath(article_case_uuid));
        // A zero-length audio file counts as missing.
        return file.exists() && file.length() > 0;
    }

    /**
     * Creates the folder only when it is absent and ignores the result of mkdirs, so a failed
     * create shows up later as a missing file.
     */
    private static void ensureDirectory(final String dir)
    {
        final File file = new File(dir);
        if (!file.exists())
        {
            file.mkdirs();
        }
    }

    public static String getAudioPath(final String article_case_uuid)
    {
        return articlesMp3Dir + article_case_uuid + ".mp3";
    }

    public static String getArticleZipPath(final String article_case_uuid)
    {
        // Adds no separator: uuid abc gives articlesDir + "abcz", which sits beside the unpacked
        // article path articlesDir + "abc".
        return articlesDir + article_case_uuid + "z";
    }

    public static String getArticlePath(final String article_case_uuid)
    {
        return articlesDir + article_case_uuid;
    }

    public static String getTempPath()
    {
        // The temp folder lies inside articlesDir, so deleting articlesDir also removes it.
        return articlesDir + "temp/";
    }

    private static void clearTemp()
    {
        final File file = toFile(getTempPath());
        if (file.exists())
        {
            deleteRecursively(file);
        }
    }

    /**
     * Removes any earlier extraction first, so the temp folder ends up holding only this archive's
     * contents; the folder is then recreated and JniApi.unZipFile extracts into it.
     */
    public static void unzipToTemp(final File file)
    {
        final File dest = toFile(getTempPath());
        if (dest.exists())
        {
            clearTemp();
        }
        dest.mkdirs();
        JniApi.unZipFile(file.getPath(), dest.getPath(), true, "");
    }

    public static String getCommonZipPath()
    {
        return commonZipPath;
    }

    public static void deleteAudio(final String article_case_uuid)
    {
        final File file = new File(getAudioPath(article_case_uuid));
        if (file.exists())
        {
            file.delete();
        }
    }

    /**
     * readLine drops line terminators and the lines are joined with no separator, so a file
     * holding "a" and "b" on two lines returns "ab". Bytes are decoded with the platform default
     * charset.
     */
    public static String readFileText(final File file) throws IOException
    {
        final InputStream inputStream = new FileInputStream(file);
        final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        final StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = bufferedReader.readLine()) != null)
        {
            sb.append(line);
        }
        inputStream.close();
        bufferedReader.close();
        return sb.toString();
    }

    /**
     * Deletes common.zip, the four media folders and the temp folder. clearTemp checks that the
     * folder exists, so calling it after articlesDir is gone does nothing.
     */
    public static void clearAllCache()
    {
        final File zip = toFile(getCommonZipPath());
        if (zip.exists())
        {
            zip.delete();
        }
        deleteRecursively(toFile(articlesDir));
        deleteRecursively(toFile(articlesMp3Dir));
        deleteRecursively(toFile(listenDir));
        deleteRecursively(toFile(thumbnailDir));
        clearTemp();
    }

    /**
     * Sums the four folders, leaving common.zip out, and scales by powers of 1024. digitGroups is
     * the floor of log base 1024 of the size: 1536 bytes gives 1.058, floored to 1, then 1536 /
     * 1024 = 1.5 and the text "1.5 KB"; 500 bytes gives "500 B".
     */
    public static String getCacheSizeText()
    {
        long sizeBytes = 0;
        sizeBytes += computeSize(toFile(articlesDir));
        sizeBytes += computeSize(toFile(articlesMp3Dir));
        sizeBytes += computeSize(toFile(listenDir));
        sizeBytes += computeSize(toFile(thumbnailDir));
        // An empty or missing cache returns "0" with no unit, which also keeps log10 from being
        // called on zero.
        if (sizeBytes <= 0) { return "0"; }
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        final int digitGroups = (int) (Math.log10(sizeBytes) / Math.log10(1024));
        return (new DecimalFormat("#,##0.#").format(sizeBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups]);
    }

    private static String formatSize(final long sizeBytes)
    {
        if (sizeBytes <= 0) { return "0"; }
        final String[] units = new String[] { "B", "KB", "MB", "GB", "TB" };
        final int digitGroups = (int) (Math.log10(sizeBytes) / Math.log10(1024));
        return (new DecimalFormat("#,##0.#").format(sizeBytes / Math.pow(1024, digitGroups)) + " " + units[digitGroups]);
    }

    /**
     * A missing path counts 0, a file counts its length, and a directory sums its child files and
     * recurses into subdirectories. listFiles returns null for a folder that can't be listed, so
     * such a folder counts 0.
     */
    private static long computeSize(final File file)
    {
        long sizeBytes = 0;
        if (!file.exists()) { return 0; }
        if (file.isFile())
        {
            return file.length();
        }
        else
        {
            final File[] content = file.listFiles();
            if (content != null)
            {
                for (final File child : content)
                {
                    if (child.isDirectory())
                    {
                        sizeBytes += computeSize(child);
                    }
                    else
                    {
                        sizeBytes += child.length();
                    }
                }
            }
        }
        return sizeBytes;
    }

    /**
     * Deletes a directory's children depth-first, then the directory itself.
     */
    public static boolean deleteRecursively(final File fileOrDirectory)
    {
        if (fileOrDirectory.exists())
        {
            if (fileOrDirectory.isFile())
            {
                // A plain file is deleted directly, and the result of that delete is returned.
                return fileOrDirectory.delete();
            }
            final File[] content = fileOrDirectory.listFiles();
            // A directory that can't be listed returns true without being removed.
            if (content == null) { return true; }
            for (final File child : content)
            {
                if (child.isDirectory())
                {
                    deleteRecursively(child);
                }
                else
                {
                    child.delete();
                }
            }
        }
        // The emptied directory is renamed to its path plus the current millisecond count, so
        // .../.listen becomes .../.listen followed by digits, and that renamed entry is then
        // deleted. The result of that final delete is returned, so a path that never existed gives
        // false: the rename fails and nothing is left to delete.
        final File to = new File(fileOrDirectory.getPath() + System.currentTimeMillis());
        fileOrDirectory.renameTo(to);
        return to.delete();
    }

    /**
     * Removes the zip, the unpacked article and the mp3 of every article the provider lists as
     * cached in the channel. deleteRecursively accepts both files and folders, so each of these
     * path forms is handled.
     */
    private static void deleteArticleFiles(final ContentResolver contentResolver, final String channel_id)
    {
        final ArrayList<MediaArticle> articles = ProviderDao.getCachedArticlesInChannel(contentResolver, channel_id);

        for (final MediaArticle article : articles)
        {
            MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getArticleZipPath(article.uuid)));
            MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getArticlePath(article.uuid)));
            MediaFiles.deleteRecursively(MediaFiles.toFile(MediaFiles.getAudioPath(article.uuid)));
        }
    }

    public static boolean isWifiConnected(final Context context)
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo.State wifistate = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        // Treats CONNECTING the same as CONNECTED.
        if (wifistate == NetworkInfo.State.CONNECTED || wifistate == NetworkInfo.State.CONNECTING)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * True while a session is stored: the login saves the user id in the app settings.
     */
    public static boolean isLoggedIn()
    {
        final String userId = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId");
        return userId != null && userId.length() > 0;
    }

    /**
     * Checks whichever network is active, of any type; when no network is active the info is null
     * and the result is false.
     */
    public static boolean isNetworkAvailable(final Context context)
    {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return (info != null && info.isConnectedOrConnecting());
    }

    /**
     * Returns a boxed Boolean. Only the MEDIA_MOUNTED state counts, so a read-only mount reports
     * false.
     */
    public static Boolean isExternalStorageMounted()
    {
        final String state = Environment.getExternalStorageState();
        if (Environment.getExternalStorageDirectory() != null && Environment.MEDIA_MOUNTED.equals(state))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Turns mp3 files found under articlesMp3Dir back into article rows under the restore channel;
     * nothing happens when that folder does not exist.
     */
    public static void restoreFromFiles(final ContentResolver contentResolver)
    {
        final File mp3Folder = new File(articlesMp3Dir);
        if (mp3Folder.exists() == false)
            return;

        MediaChannel restoreChannel = ProviderDao.getChannel(contentResolver, RESTORE_CHANNEL_ID);
        // The channel row is created and committed in its own batch before the scan, so the
        // article rows inserted later refer to a channel that already exists.
        if (restoreChannel == null)
        {
            try
            {
                restoreChannel = ProviderDao.createRestoreChannel(RESTORE_CHANNEL_ID, RESTORE_CHANNEL_NAME);
                final ArrayList<ContentProviderOperation> batchOperation = new ArrayList<ContentProviderOperation>();

                final ContentProviderOperation op = ProviderDao.buildChannelSyncOperation(contentResolver, restoreChannel);
                if (op != null)
                {
                    batchOperation.add(op);
                }
                try {
                    contentResolver.applyBatch(UriHelper.getAuthority(), batchOperation);
                } catch (final RemoteException e) {
                    // This RuntimeException is thrown inside the outer try and is caught by its
                    // catch below, so any failure to create the channel is printed and ends the
                    // restore.
                    throw new RuntimeException("Problem applying batch operation", e);
                } catch (final OperationApplicationException e) {
                    throw new RuntimeException("Problem applying batch operation", e);
                } catch (final Exception e) {
                    e.printStackTrace();
                    return;
                }
            } catch (final Exception e)
            {
                // Without the restore channel the articles would have no channel to belong to.
                e.printStackTrace();
                return;
            }
        }
        // A separate list for the article operations, so all article inserts are applied in one
        // applyBatch call.
        final ArrayList<ContentProviderOperation> batchOperation = new ArrayList<ContentProviderOperation>();

        scanAudioFiles(mp3Folder.getPath(), ".mp3", true, contentResolver, restoreChannel, batchOperation);
        if (batchOperation.size() != 0)
        {
            try {
                contentResolver.applyBatch(UriHelper.getAuthority(), batchOperation);
            } catch (final RemoteException e) {
                // This rethrown RuntimeException is not inside any enclosing try, so it reaches
                // the caller; a catch clause never catches exceptions thrown from a sibling catch
                // clause.
                throw new RuntimeException("Problem applying batch operation", e);
            } catch (final OperationApplicationException e) {
                throw new RuntimeException("Problem applying batch operation", e);
            } catch (final Exception e) {
                // Any other failure is printed and swallowed, and the batch is dropped.
                e.printStackTrace();
            }
        }
    }

    /**
     * The list is raw, which is why unchecked warnings are suppressed; it is the same list that
     * restoreFromFiles applies afterwards.
     */
    @SuppressWarnings("unchecked")
    private static void scanAudioFiles(final String path, final String match, final boolean deep,
            final ContentResolver contentResolver, final MediaChannel targetChannel,
            final ArrayList batchOperation)
    {
        {
            final File root = new File(path);
            final File[] list = root.listFiles();

            if (list != null)
                for (int i = 0; i < list.length; i++)
                {
                    final File f = list[i];
                    // The first unreadable entry returns from this call, so later entries in the
                    // same folder are skipped, while a parent call carries on with its own next
                    // entry.
                    if (f.canRead() == false)
                        return;
                    if (f.isFile())
                    {
                        String uuid;
                        // Tests with contains rather than endsWith, so any name holding the match
                        // text qualifies.
                        if (f.getName().contains(match))
                        {
                            try
                            {
                                // Strips ".mp3" to get the uuid back, the reverse of getAudioPath:
                                // abc.mp3 gives abc.
                                uuid = f.getName().replace(".mp3", "");
                                MediaArticle article = ProviderDao.getArticle(contentResolver, uuid);
                                // Only a file with no existing row gets a new article; a file
                                // whose row already exists goes to markChannelArticlesForDownload
                                // instead.
                                if (article == null)
                                {
                                    try
                                    {
                                        article = new MediaArticle();
                                        article.uuid = uuid;

                                        // Both downloaded flags are set to 1 because the audio is
                                        // already on disk.
                                        article.downloaded = 1;
                                        article.audio_downloaded = 1;

                                        // Every restored article is filed under the restore
                                        // channel, and the remaining fields hold placeholder text
                                        // and counts.
                                        article.channel_id = RESTORE_CHANNEL_ID;
                                        article.title = RESTORE_ARTICLE_TITLE_PREFIX + System.currentTimeMillis();
                                        article.author_id = "123";
                                        article.author_name = "";

                                        article.bigimg_url = "";

                                        article.dislike_count = 0;
                                        article.downloads_count = 1;

                                        article.res_create_time = new Date(System.currentTimeMillis() );

                                        article.excerpt = "";

                                        article.has_audio = 1;
                                        article.has_image = 1;

                                        article.home_page_url = "";

                                        article.lang = "";

                                        article.like_count = 0;
                                        article.publisher_id = " 1";
                                        article.publisher_name = " 1";

                                        article.res_update_time = new Date(System.currentTimeMillis());

                                        article.res_tags = " 1";
                                        article.source_copyright = " 1";
                                        article.thumbnail_url = " 1";
                                        article.specialtitle = " 1";
                                        article.action = " 1";
                                        article.source_url = " 1";
                                        article.article_type = 0;
                                        article.buy = 0;

                                        article.has_translation = 0;
                                        final ContentProviderOperation buildArticleInsertOperationWithCursor = ProviderDao
                                                .buildArticleInsertOperationWithCursor(contentResolver, article);
                                        // Only a non-null operation is queued, and nothing is
                                        // written until restoreFromFiles applies the whole list.
                                        if (buildArticleInsertOperationWithCursor != null)
                                        {
                                            batchOperation.add(buildArticleInsertOperationWithCursor);
                                        }
                                    } catch (final Exception e) {
                                        // A failure while building one article is printed, and the
                                        // scan moves on to the next entry.
                                        e.printStackTrace();

                                    }
                                }
                                else
                                {
                                    // Receives the article uuid; no insert is queued for a row
                                    // that already exists.
                                    ProviderDao.markChannelArticlesForDownload(contentResolver, article.uuid);
                                }
                            } catch (final Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    else if (f.isDirectory())
                    {
                        // Recurses into every subdirectory with the same operation list, so nested
                        // audio files join the single batch.
                        scanAudioFiles(f.getPath(), match, deep, contentResolver, targetChannel, batchOperation);
                    }
                }
        }
    }

}
