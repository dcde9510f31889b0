/*
 * Talks to the media web service behind the listening features. It fetches channel, category,
 * article, recommendation and sentence lists into sync tasks, downloads article archives, mp3
 * audio and a shared resource zip to local files, subscribes to channels and uploads queued logs.
 * init creates one instance that holds a Context for the instance methods, and the constructor
 * fills the static userAgent that every static request sends. Every request builds a signed
 * Authorization value with buildAuthHeader, and direct connections pass through checkResponse,
 * which turns non-2xx statuses into exceptions. File downloads write to a "_tmp" sibling and
 * rename it onto the destination only after the stream has been read to its end.
 */
package com.altatro.ting.data;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.Settings;

import com.altatro.dict.CustomizeManager;
import com.altatro.dict.util.JniApi;
import com.altatro.ting.io.ArticleSaveTask;
import com.altatro.ting.io.ArticleSyncTask;
import com.altatro.ting.io.ChannelCategorySyncTask;
import com.altatro.ting.io.ChannelSyncTask;
import com.altatro.ting.io.FeatureHistorySyncTask;
import com.altatro.ting.io.FeatureSyncTask;
import com.altatro.ting.io.MediaSentenceSyncTask;
import com.altatro.ting.io.SubscribeSyncTask;
import com.altatro.ting.io.model.Log;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.provider.LogContract;
import com.altatro.ting.util.AuthException;
import com.altatro.ting.util.ByteEncoder;
import com.altatro.ting.util.ErrorResponse;
import com.altatro.ting.util.HttpHelper;
import com.altatro.ting.util.HttpResponseReader;
import com.altatro.ting.util.LogUtil;
import com.altatro.ting.util.MediaFiles;
import com.altatro.ting.util.ServerException;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class FrdicApi {
    private static final String tag = LogUtil.getTag(FrdicApi.class);

    private Context context;
    /**
     * Stays null until init runs, so getInstance returns null before then.
     */
    private static FrdicApi instance;
    /**
     * Empty until the constructor runs. After that it is sent as both the User-Agent and a second
     * custom header by every direct request below.
     */
    public static String userAgent = "";

    public static FrdicApi getInstance() {
        return instance;
    }

    /**
     * Only the first call builds the instance. Later calls, even with another Context, are
     * ignored, so the first Context and the userAgent built from it are kept.
     */
    public static void init(Context c) {
        if (instance == null)
            instance = new FrdicApi(c);
    }

    private FrdicApi(Context c) {
        context = c;
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The resource format string receives product, version and the device ANDROID_ID, in that
        // order.
        userAgent = String.format(
                context.getString(PrimaryResourceIds.userAgentFormat),
                context.getString(PrimaryResourceIds.userAgentProduct),
                context.getString(PrimaryResourceIds.userAgentVersion),
                androidId);
    }

    /**
     * Sends a plain GET through request and returns the body text. A non-2xx status throws from
     * checkResponse instead of returning.
     */
    public static String checkVersion() throws IOException {
        String url = AppConstants.checkVersionUrl;
        return request(url, "GET");
    }

    /**
     * 获取指定语种的频道列表
     *
     * @param lang 语种
     */
    public Boolean fetchChannelList(String lang) {
        // Always asks for the first page with up to 200 channels in one call.
        int page = 0;
        int pageItem = 200;
        String url = String.format(AppConstants.channelListUrl,
                lang, page, pageItem);

        ChannelSyncTask task = new ChannelSyncTask(context);
        // Returns true only when the fetch finishes without an exception. Any failure is printed
        // and reported as false, so callers see only a boolean.
        try {
            HttpHelper.fetch(url, task);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取文章分类列表
     *
     * @param lang 语种
     */
    public boolean fetchCategoryList(String lang) {
        String url = AppConstants.channelCateListUrl;
        // "zh".equals is null-safe: only "zh" picks the translated category list, and every other
        // value, including null, uses the general one.
        if ("zh".equals(lang))
            url = AppConstants.channelTransCateListUrl;

        ChannelCategorySyncTask task = new ChannelCategorySyncTask(context);
        try {
            HttpHelper.fetch(url, task);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Fetches the homepage feed into a FeatureSyncTask. It returns true on success and false on
     * any exception.
     */
    public boolean fetchMediaHomepage() {
        String url = AppConstants.mediaHomepageUrl;
        try {
            HttpHelper.fetch(url, new FeatureSyncTask(context));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取指定频道下的文章列表
     *
     * @param channelId 频道ID
     * @param page      页数
     */
    public boolean fetchMediaList(String channelId, int page) {
        // pageItem stays 0 for pages after the first, and the format call below then falls back to
        // the default count.
        int pageItem = 0;
        if (page == 0) {
            // 根据数据库中条目数量获取本频道条目数量
            int articleCount = ProviderDao.getArticleCount(context.getContentResolver(), channelId);
            // On a first-page refresh the count widens to cover everything already stored. For
            // example, with a default of 20, 57 stored articles ask for 57, while 5 stored still
            // ask for 20.
            if (articleCount > AppConstants.defaultPageItemCount)
                pageItem = articleCount;
            else
                pageItem = AppConstants.defaultPageItemCount;
        }
        String url = String.format(AppConstants.mediaListUrl,
                channelId, page, pageItem != 0 ? pageItem:AppConstants.defaultPageItemCount);

        try {
            HttpHelper.fetch(url, new ArticleSyncTask(context));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取文章列表
     *
     * @param articleIds 文章列表
     */
    public boolean postMediasInfo(String articleIds) {
        // Posts the given ids as a UTF-8 body with the signed header, and sends no body when ids
        // is null. A null response is skipped, but the method still returns true. Only an
        // exception gives false.
        String url = AppConstants.mediasInfoUrl;
        try {
            HttpPost httpPost = new HttpPost(url);
            URI endpoint = new URI(url);
            String authorizationHeader = buildAuthHeader(endpoint);
            httpPost.setHeader("Authorization", authorizationHeader);
            if (articleIds != null) {
                StringEntity stringEntity = new StringEntity(articleIds, "UTF-8");
                httpPost.setEntity(stringEntity);
            }

            String responseData = HttpResponseReader.read(httpPost);
            // The body has already been read by this point, so the connection is released after
            // reading and not before.
            httpPost.abort();
            if (responseData != null) {
                ArticleSaveTask task = new ArticleSaveTask(context);
                task.handleResponse(responseData);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 推荐区再次获取当页
     *
     * @param page 获取第几页
     */
    public boolean fetchRecommendList(int page) {
        int pageItem = AppConstants.defaultPageItemCount;
        // Uses the same widening as fetchMediaList but counts featured articles. It fetches with
        // userAgent attached through fetchWithUserAgent.
        if (page == 0) {
            // 根据数据库中条目数量获取推荐条目数量
            int articleCount = ProviderDao.countFeaturedArticles(context.getContentResolver());
            if (articleCount > pageItem)
                pageItem = articleCount;
        }
        String url = String.format(AppConstants.mediaRecommendListUrl,
                page, pageItem);
        try {
            HttpHelper.fetchWithUserAgent(url, new FeatureHistorySyncTask(context), userAgent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Always asks for page 0 with the default count, unlike fetchMediaList, which widens page 0 to
     * the stored count.
     */
    public boolean prefetchMediaList(String channelId) {
        int page = 0;
        int pageItem = AppConstants.defaultPageItemCount;
        String url = String.format(AppConstants.mediaListUrl,
                channelId, page, pageItem);
        try {
            HttpHelper.fetch(url, new ArticleSyncTask(context));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean fetchMediaSentence(String articleId) throws Exception {
        String url = String.format(AppConstants.mediaSentenceUrl, articleId);
        try {
            HttpHelper.fetch(url, new MediaSentenceSyncTask(context));
            return true;
        } catch (Exception e) {
            // Only a failure whose message contains "404" is rethrown, as a bare "404" message.
            // Every other failure is dropped and reported as false.
            if (e.getMessage().contains("404")) {
                throw new Exception("404");
            }
        }
        return false;
    }

    /**
     * Downloads the shared resource zip and unpacks it into rootDir. The MD5 saved from the last
     * download goes into the URL, and an empty hash is sent instead when the zip file is missing.
     * Every failure is silently swallowed.
     */
    public void downloadCommonResources() {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String md5hex = pref.getString("common_resource_zip_md5", "");
        String url = AppConstants.commonResUrl;
        try {
            File pathDownload = MediaFiles.toFile(MediaFiles.rootDir);
            // Creates the root directory first, so the zip path under it has a parent to write
            // into.
            if (!pathDownload.exists())
                pathDownload.mkdirs();
            String zipPath = MediaFiles.getCommonZipPath();
            if (!new File(zipPath).exists())
                md5hex = "";

            url = String.format(url, md5hex);
            String response = downloadToFile(url, zipPath);
            File newFile = MediaFiles.toFile(MediaFiles.getCommonZipPath());
            // downloadToFile returns the saved path on success and "" when reading broke off. So
            // the MD5 is recomputed and stored only after a complete write.
            if (response.length() > 0) {
                md5hex = fileMd5Hex(newFile.getPath());
                pref.edit().putString("common_resource_zip_md5", md5hex).commit();
            }
            // Extraction runs on every call, even when no new data arrived, and then uses the zip
            // already on disk.
            JniApi.unZipFile(newFile.getPath(), MediaFiles.toFile(MediaFiles.rootDir).getPath(), true, "");
        } catch (Exception e) {
        }
    }

    /**
     * Reads the file in 1 KB chunks into MD5 and returns the raw digest bytes. Zero-length reads
     * are skipped, and the loop ends at -1.
     */
    private static byte[] fileMd5Bytes(String path) throws IOException, NoSuchAlgorithmException {
        InputStream inputStream = new FileInputStream(path);
        byte[] buffer = new byte[1024];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        int numRead = 0;
        do {
            numRead = inputStream.read(buffer);
            if (numRead > 0) {
                md5.update(buffer, 0, numRead);
            }
        } while (numRead != -1);
        inputStream.close();
        return md5.digest();
    }

    private static String fileMd5Hex(String path) throws IOException, NoSuchAlgorithmException {
        InputStream is = new FileInputStream(path);
        byte[] buffer = new byte[1024];
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        int numRead = 0;
        do {
            numRead = is.read(buffer);
            if (numRead > 0) {
                md5.update(buffer, 0, numRead);
            }
        } while (numRead != -1);
        is.close();
        byte[] digest = md5.digest();
        String result = "";
        for (int i = 0; i < digest.length; i++) {
            // Adding 0x100 forces three hex digits, and substring(1) keeps the last two, so each
            // byte keeps its leading zero. For example, byte 0x0a becomes 0x10a, then "10a", then
            // "0a".
            result += Integer.toString((digest[i] & 0xff) + 0x100, 16).substring(1);
        }
        return result;
    }

    public void downloadArticle(String articleId, AtomicBoolean running) throws Exception {
        // Does nothing when either the extracted article or its zip already exists, so a download
        // happens only when both are absent.
        if (MediaFiles.hasArticleFile(articleId)) {
        } else if (MediaFiles.hasArticleZip(articleId)) {
        } else {
            String url = String.format(AppConstants.mediaArchiveUrl, articleId);

            try {
                String filename = MediaFiles.getArticleZipPath(articleId);
                // The signed GET is built the same way as in request. The archive is saved through
                // the cancellable writer, so clearing running stops it.
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setRequestProperty("User-Agent", userAgent);
                con.setRequestProperty("EudicUserAgent", userAgent);
                con.setRequestProperty("Authorization", buildAuthHeader(new URI(url)));
                con.setRequestMethod("GET");
                con.connect();
                checkResponse(con);
                // "" when the download was paused or broke off: nothing was saved
                if (saveStreamCancellable(con.getInputStream(), filename, running).length() == 0)
                    throw new IOException("article download stopped");

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // Keeps a running total of finished article downloads in default preferences.
                int CountDownloadArticleXML = prefs.getInt("key_download_article_count", 0) + 1;
                prefs.edit().putInt("key_download_article_count", CountDownloadArticleXML).commit();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // Maps failures by searching the message for status codes from checkResponse. A
                // 402 also marks the article as needing purchase before rethrowing. 402, 403 and
                // 404 are rethrown as bare codes, and all other failures, including a null
                // message, are rethrown unchanged.
                if (e.getMessage() == null) {
                    throw e;
                } else if (e.getMessage().contains("402")) {
                    ProviderDao.markArticleNeedsPurchase(context.getContentResolver(), articleId);
                    throw new Exception("402");
                } else if (e.getMessage().contains("403")) {
                    throw new Exception("403");
                } else if (e.getMessage().contains("404")) {
                    //这是一个伪异常代表这文章没有了
                    throw new Exception("404");
                }
                throw e;
            }
        }
    }

    // skips the download if the mp3 already exists
    public static void downloadMp3(String id) throws IOException {
        // Uses downloadToFile, so it offers no progress reporting and no cancellation.
        if (MediaFiles.hasAudioFile(id)) return;
        String filename = MediaFiles.getAudioPath(id);
        String url = String.format(AppConstants.mediaMp3Url, id);

        // "" when the body broke off: nothing was saved
        if (downloadToFile(url, filename).length() == 0)
            throw new IOException("mp3 download stopped");
    }

    // throws if an error occurred or the file is still missing afterwards (e.g. paused)
    public static void downloadMp3WithProgress(String id, AtomicInteger percentDelivered, AtomicBoolean running) throws Exception {
        if (MediaFiles.hasAudioFile(id)) return;
        String filename = MediaFiles.getAudioPath(id);
        String url = String.format(AppConstants.mediaMp3Url, id);

        // The signed GET is set up like request, and checkResponse throws on a non-2xx status
        // before any file is created.
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestProperty("User-Agent", userAgent);
        con.setRequestProperty("EudicUserAgent", userAgent);
        con.setRequestProperty("Authorization", buildAuthHeader(new URI(url)));
        con.setRequestMethod("GET");
        con.connect();
        checkResponse(con);
        // The return value is ignored. A pause deletes the temporary file, so the presence check
        // below decides success.
        saveStreamWithProgress(con.getInputStream(), filename, percentDelivered, con.getContentLength(), running);

        if (!MediaFiles.hasAudioFile(id)) {
            // A file still missing after the save, as after a pause, surfaces as an exception with
            // message "1024".
            throw new Exception("1024");
        }
    }

    /**
     * Returns the result of CustomizeManager.sync, or 0 when anything throws. getInstance is
     * called first and its result is discarded.
     */
    public static int getDictionaryStatus() {
        int flag = 0;
        try {
            CustomizeManager.getInstance();
            flag = CustomizeManager.sync();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * 显式订阅频道
     *
     * @param channelId 订阅的ID
     */
    public static void subscribeChannel(String channelId) throws IOException {
        // Subscribes with PUT and unsubscribes with DELETE on the same formatted URL. request adds
        // an explicit zero Content-Length for the PUT.
        String urlPath = String.format(AppConstants.subChannelUrl, channelId);
        request(urlPath, "PUT");
    }

    /**
     * 显式退订频道
     *
     * @param channelId 退订的ID
     */
    public static void unsubscribeChannel(String channelId) throws IOException {
        String urlPath = String.format(AppConstants.subChannelUrl, channelId);
        request(urlPath, "DELETE");
    }

    /**
     * 同步频道订阅
     */
    public void syncChannels() {
        // Runs only when logged in and when a non-empty user id is stored. Otherwise it does
        // nothing.
        if (MediaFiles.isLoggedIn()) {
            String userId = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId");
            if (userId != null && !userId.equals("")) {
                String urlPath = AppConstants.channelSyncUrl;
                HttpHelper.fetch(urlPath, new SubscribeSyncTask(context));
            }
        }
    }

    /**
     * Uploads every stored log row, newest first, and then clears the log table. The list is built
     * and posted even when it is empty.
     */
    public void uploadMediaLog() {
        // 查询所有日志，并上传数据
        List<Log> results = new ArrayList<Log>();
        ContentResolver resolver = context.getContentResolver();
        Uri uri = LogContract.CONTENT_URI;
        String[] projection = Log.LogsQuery.PROJECTION;
        String selectionClause = null;
        String[] selectionArgs = null;
        String sortOrder = BaseColumns._ID + " DESC";
        Cursor cursor = resolver.query(uri, projection, selectionClause, selectionArgs, sortOrder);
        if (cursor != null && cursor.moveToFirst()) {
            do {
                Log result = new Log();
                // Reads column 1 of Log.LogsQuery.PROJECTION as the body, so this depends on that
                // projection's column order.
                result.logBody = cursor.getString(1);
                results.add(result);
            } while (cursor.moveToNext());
        }
        if (cursor != null)
            cursor.close();

        // Joins the bodies as-is into a JSON array, with each body taken as one JSON value. Two
        // bodies {"a":1} and {"b":2} give [{"a":1},{"b":2}], and no rows give "[]".
        StringBuilder resultsString = new StringBuilder();
        resultsString.append("[");
        for (int i = 0; i < results.size(); i++) {
            resultsString.append(results.get(i).logBody);
            if (i != results.size() - 1)
                resultsString.append(",");
        }
        resultsString.append("]");

        String responseDataString = postJson(AppConstants.mediaLogUrl, resultsString.toString());

        // postJson returns non-null only for status 200, so local logs are deleted only after a
        // successful upload.
        if (responseDataString != null) {
            // 本地数据已经上传，可以清空本地数据
            context.getContentResolver().delete(LogContract.CONTENT_URI, null, null);
        }
    }

    /**
     * Reads the whole response body before checking the status. It returns the body only for 200
     * and returns null for any other status or exception.
     */
    private static String postJson(String url, String json) {
        String responseDataString = null;
        try {
            HttpClient client = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setEntity(new StringEntity(json));
            httpPost.addHeader("User-Agent", userAgent);
            httpPost.addHeader("EudicUserAgent", userAgent);
            String authorizationHeader = null;
            try {
                authorizationHeader = buildAuthHeader(new URI(url));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            httpPost.addHeader("Authorization", authorizationHeader);
            HttpResponse response = client.execute(httpPost);
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder responseStringBuilder = new StringBuilder();
            String line = "";
            while ((line = rd.readLine()) != null) {
                responseStringBuilder.append(line);
            }
            rd.close();

            int status = response.getStatusLine().getStatusCode();
            if (status == 200)
                responseDataString = responseStringBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return responseDataString;
    }

    /**
     * Returns the body text for 2xx statuses, and any other status throws from checkResponse.
     */
    private static String request(String url, String method) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestProperty("User-Agent", userAgent);
        con.setRequestProperty("EudicUserAgent", userAgent);
        // A PUT is sent with no body, so an explicit zero length is declared.
        if (method.equals("PUT"))
            con.setRequestProperty("Content-Length", "0");
        String authorizationHeader = null;
        try {
            authorizationHeader = buildAuthHeader(new URI(url));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        con.setRequestProperty("Authorization", authorizationHeader);
        con.setRequestMethod(method);
        con.connect();
        checkResponse(con);
        return readText(con.getInputStream());
    }

    /**
     * Returns the destination path on success, or "" when the body broke off. A non-2xx status
     * throws before any file is written.
     */
    private static String downloadToFile(String url, String filename) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestProperty("User-Agent", userAgent);
        con.setRequestProperty("EudicUserAgent", userAgent);
        String authorizationHeader = null;
        try {
            authorizationHeader = buildAuthHeader(new URI(url));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        con.setRequestProperty("Authorization", authorizationHeader);
        con.setRequestMethod("GET");
        con.connect();
        checkResponse(con);
        return saveStream(con.getInputStream(), filename);
    }

    /**
     * Unlike the helpers above, a malformed URL propagates as URISyntaxException instead of being
     * printed.
     */
    private static String downloadFileCancellable(String url, String dest, AtomicBoolean running) throws IOException, URISyntaxException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestProperty("User-Agent", userAgent);
        con.setRequestProperty("EudicUserAgent", userAgent);
        String authorizationHeader = buildAuthHeader(new URI(url));
        con.setRequestProperty("Authorization", authorizationHeader);
        con.setRequestMethod("GET");
        con.connect();
        checkResponse(con);
        return saveStreamCancellable(con.getInputStream(), dest, running);
    }

    private static String downloadFileWithProgress(String url, String dest, AtomicInteger percentDelivered, AtomicBoolean running) throws IOException, URISyntaxException {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestProperty("User-Agent", userAgent);
        con.setRequestProperty("EudicUserAgent", userAgent);
        String authorizationHeader = buildAuthHeader(new URI(url));
        con.setRequestProperty("Authorization", authorizationHeader);
        con.setRequestMethod("GET");
        con.connect();
        checkResponse(con);
        saveStreamWithProgress(con.getInputStream(), dest, percentDelivered, con.getContentLength(), running);
        // Always returns null, whatever the outcome, so the caller has to check for the file
        // itself.
        return null;
    }

    /**
     * Line breaks are dropped while joining, so "a\nb" comes back as "ab". The stream is decoded
     * with the platform default charset.
     */
    private static String readText(InputStream stream) throws IOException {
        BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
        StringBuilder responseStringBuilder = new StringBuilder();
        String line = "";
        while ((line = rd.readLine()) != null) {
            responseStringBuilder.append(line);
        }
        return responseStringBuilder.toString();
    }

    private static String saveStream(InputStream stream, String dest) throws IOException {
        // Any stale temporary file from an earlier run is deleted and recreated before writing.
        File tmpFile = MediaFiles.toFile(dest + "_tmp");
        if (tmpFile.exists()) {
            tmpFile.delete();
            new File(tmpFile.getParent()).mkdirs();
            tmpFile.createNewFile();
        }
        File destFile = MediaFiles.toFile(dest);
        FileOutputStream os = new FileOutputStream(tmpFile);

        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            do {
                len = stream.read(buffer);
                if (len == -1) {
                    break;
                }
                os.write(buffer, 0, len);
                os.flush();
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            // A failed read returns "" and skips the rename, so the destination is never replaced
            // by a partial file.
            return "";
        } finally {
            os.close();
            stream.close();
        }

        // The rename to the final name happens only after the whole stream has been written.
        tmpFile.renameTo(destFile);
        return dest;
    }

    /**
     * Same as saveStream, but running is checked after each read. A pause throws, is caught,
     * returns "" and deletes the temporary file in finally.
     */
    private static String saveStreamCancellable(InputStream stream, String dest, AtomicBoolean running) throws IOException {
        File tmpFile = MediaFiles.toFile(dest + "_tmp");
        if (tmpFile.exists()) {
            tmpFile.delete();
            new File(tmpFile.getParent()).mkdirs();
            tmpFile.createNewFile();
        }
        File destFile = MediaFiles.toFile(dest);
        FileOutputStream os = new FileOutputStream(tmpFile);

        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            do {
                len = stream.read(buffer);
                if (len == -1) {
                    break;
                }

                // The check comes after the read, so the chunk already read when the pause is seen
                // is discarded, not written.
                if (!running.get())
                    throw new Exception("pause");
                os.write(buffer, 0, len);
                os.flush();

            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            os.close();
            stream.close();
            if (!running.get())
                tmpFile.delete();
        }

        // The temporary file is gone after a pause, so the rename happens only when a complete
        // download was kept.
        if (tmpFile.exists())
            tmpFile.renameTo(destFile);
        return dest;
    }

    /**
     * Reports progress as a whole-number percent of size, the content length the caller passes in.
     */
    private static String saveStreamWithProgress(InputStream stream, String dest, AtomicInteger percentDelivered, int size, AtomicBoolean running) throws IOException {
        int currentSize = 0;
        File tmpFile = MediaFiles.toFile(dest + "_tmp");
        if (tmpFile.exists()) {
            tmpFile.delete();
            new File(tmpFile.getParent()).mkdirs();
            tmpFile.createNewFile();
        }
        File destFile = MediaFiles.toFile(dest);
        FileOutputStream os = new FileOutputStream(tmpFile);

        try {
            byte[] buffer = new byte[1024];
            int len = 0;
            do {
                len = stream.read(buffer);
                if (len == -1) {
                    break;
                }
                if (!running.get())
                    throw new Exception("pause");
                os.write(buffer, 0, len);
                os.flush();
                currentSize += len;
                // The long multiplication keeps currentSize * 100 from overflowing int on large
                // files. For example, 512000 of 2048000 bytes gives 25.
                percentDelivered.set((int) (currentSize * 100L / size));
            } while (true);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            os.close();
            stream.close();
            if (!running.get())
                tmpFile.delete();
        }

        if (tmpFile.exists())
            tmpFile.renameTo(destFile);
        return dest;
    }

    /**
     * Parses the error body as an ErrorResponse JSON to extract a detail message. Parsing failures
     * are ignored, and the message is then built without that detail.
     */
    public static void checkResponse(HttpURLConnection con) throws IOException {
        int status = con.getResponseCode();
        if (status < 200 || status >= 300) {
            String errorMessage = null;
            try {
                String errorContent = readText(con.getErrorStream());
                String logMessage = "Error content: " + errorContent;
                LogUtil.debug();
                Gson gson = new Gson();
                ErrorResponse errorResponse = gson.fromJson(errorContent, ErrorResponse.class);
                errorMessage = errorResponse.error.message;
            } catch (Exception ignored) {
            }

            String message = "Error response " + status + " " + con.getResponseMessage()
                    + (errorMessage == null ? "" : ": " + errorMessage)
                    + " for " + con.getURL();
            // A detail containing "auth" in any case raises AuthException, and every other non-2xx
            // status raises ServerException. The status number is inside the message text, and
            // callers search for it there.
            if (errorMessage != null && errorMessage.toLowerCase().contains("auth")) {
                throw new AuthException(message);
            } else {
                throw new ServerException(message);
            }
        }
    }

    /**
     * Returns "" when not logged in or when any step throws. Otherwise it encodes a JSON object
     * with the user id, token, URL signature and time stamp behind the "QYN " prefix.
     */
    public static String buildAuthHeader(URI uri) {
        String authHeader = "";
        if (MediaFiles.isLoggedIn()) {
            try {
                String userId = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId");
                String accessToken = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_AccessToken");
                JSONObject oauthData = new JSONObject();
                oauthData.put("userid", userId);
                oauthData.put("token", accessToken);
                // Only the path and query are signed, not the scheme or host. For example,
                // /api/list?page=1 is signed as that exact text.
                String urlSign = uri.getPath();
                if (uri.getQuery() != null)
                    urlSign += "?" + uri.getQuery();
                urlSign = hmacSha1Sign(urlSign);
                oauthData.put("urlsign", urlSign);

                String t = JniApi.webApiTimeStamp();
                oauthData.put("t", t);
                byte[] oauthDataBytes = oauthData.toString().getBytes();
                String encode = ByteEncoder.encode(oauthDataBytes);
                authHeader = "QYN " + encode;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return authHeader;
    }

    /**
     * Keys HMAC-SHA1 with the bytes from JniApi.webApiSignHash and encodes the digest with
     * ByteEncoder. It returns "" when anything fails.
     */
    private static String hmacSha1Sign(String data) {
        String sign = "";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            String webApiSignHash = JniApi.webApiSignHash();
            SecretKeySpec secret = new SecretKeySpec(webApiSignHash.getBytes(), "HmacSHA1");
            mac.init(secret);
            byte[] digest = mac.doFinal(data.getBytes());
            sign = ByteEncoder.encode(digest);
        } catch (Exception e) {
            String err = "Exception [" + e.getMessage() + "]";
        }
        return sign;
    }
}
