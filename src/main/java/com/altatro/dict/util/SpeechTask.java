/*
 * Worker task that fetches spoken audio for a text from a web service and plays it, then, on the
 * UI thread, closes the owning SpeechUtil's progress dialog and shows a toast when the fetch
 * failed. It shares state with that SpeechUtil: it stores the current HttpPost there, so
 * stopReading can abort it, and it reads the owner's context and dialog. doInBackground runs
 * fetchSpeechResult on a worker thread, and its true or false result reaches onPostExecute.
 */
package com.altatro.dict.util;

import android.os.AsyncTask;
import android.widget.Toast;

import com.altatro.dict.AudioPlayer;
import com.altatro.dict.DictConstants;
import com.altatro.ting.PrimaryResourceIds;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.util.ByteEncoder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class SpeechTask extends AsyncTask<String, Integer, Boolean> {
    final SpeechUtil speechUtil;
    
    private SpeechTask(SpeechUtil speechUtil){
        this.speechUtil = speechUtil;
    }

    /**
     * The byte argument is not read; this constructor only delegates to the private one, and
     * SpeechUtil calls it with 0.
     */
    SpeechTask(SpeechUtil speechUtil, byte unused) {
        this(speechUtil);
    }

    @Override
    protected final Boolean doInBackground(final String[] texts) {
        return  fetchSpeechResult(texts);
    }

    @Override
    protected final void onPostExecute(final Boolean result) {
        // Unboxing is safe here because fetchSpeechResult always returns true or false, never
        // null.
        final boolean succeeded = result;
        super.onPostExecute(result);
        // The dialog is null when readLine was called without progress.
        if(speechUtil.mProgressDialog != null)
            speechUtil.mProgressDialog.dismiss();
        if (!succeeded) {
            Toast.makeText(speechUtil.context, PrimaryResourceIds.speechFailedMessage, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    private void showResult(final Boolean result) {
        super.onPostExecute(result);
        if(speechUtil.mProgressDialog != null)
            speechUtil.mProgressDialog.dismiss();
        if (!result) {
            Toast.makeText(speechUtil.context, PrimaryResourceIds.speechFailedMessage, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Only the first string is spoken. An empty string makes substring(0, 1) throw, and the catch
     * below turns that into false.
     */
    private Boolean fetchSpeechResult(final String... rawStrs){
        try {
            String requestText = rawStrs[0];
            // Aborts the request an earlier task may still have in flight on the same SpeechUtil
            // before its field is replaced.
            if (speechUtil.httppost != null)
                speechUtil.httppost.abort();
            HttpParams httpParameters = new BasicHttpParams();
            // The connect timeout is 3000 ms and the read timeout is 5000 ms, so a stalled server
            // ends in an exception and a false result.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
            HttpConnectionParams.setSoTimeout(httpParameters, 5000);
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            
            // Only the first character decides the endpoint: Chinese text goes to
            // DictConstants.speakUrl, and any other text goes to the URL in the speech-service
            // string resource.
            if(LanguageUtil.isChineseText(requestText.substring(0, 1))){
                speechUtil.httppost = new HttpPost(DictConstants.speakUrl);
            }else{
                speechUtil.httppost = new HttpPost(speechUtil.context.getString(PrimaryResourceIds.speechServiceUrl));
            }
            speechUtil.httppost.addHeader("User-Agent",FrdicApi.userAgent);
            speechUtil.httppost.addHeader("EudicUserAgent",FrdicApi.userAgent);
            
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
            // The text is turned into bytes in the platform default charset, encoded by
            // ByteEncoder, and sent as the single form field "txt", with the form itself encoded
            // as UTF-8.
            nameValuePairs.add(new BasicNameValuePair("txt",ByteEncoder.encode(requestText.getBytes())));
            speechUtil.httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
            // If stopReading aborts this request from another thread, execute ends with an
            // exception, which the catch below turns into false.
            HttpResponse response = httpclient.execute(speechUtil.httppost);
            
            // Any status other than 200 is thrown as an exception, so the task reports failure.
            if(response.getStatusLine().getStatusCode()!=HttpStatus.SC_OK){
                throw new Exception("Server Error");
            }
            
            // The whole body is read into memory. The boolean that playMp3Bytes returns is not
            // checked, so the result is true whenever the HTTP exchange succeeded.
            byte[] audiobytes = EntityUtils.toByteArray(response.getEntity());
            if(audiobytes!=null){
                AudioPlayer.playMp3Bytes(audiobytes);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    private void requestSpeech(final String s) throws Exception {
        if (speechUtil.httppost != null)
            speechUtil.httppost.abort();
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 3000);
        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
        HttpClient httpclient = new DefaultHttpClient(httpParameters);
        
        if(LanguageUtil.isChineseText(s.substring(0, 1))){
            speechUtil.httppost = new HttpPost(DictConstants.speakUrl);
        }else{
            speechUtil.httppost = new HttpPost(speechUtil.context.getString(PrimaryResourceIds.speechServiceUrl));
        }
        speechUtil.httppost.addHeader("User-Agent",FrdicApi.userAgent);
        speechUtil.httppost.addHeader("EudicUserAgent",FrdicApi.userAgent);
        
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
        nameValuePairs.add(new BasicNameValuePair("txt",ByteEncoder.encode(s.getBytes())));
        speechUtil.httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf-8"));
        HttpResponse response = httpclient.execute(speechUtil.httppost);
        
        if(response.getStatusLine().getStatusCode()!=HttpStatus.SC_OK){
            throw new Exception("Server Error");
        }
        
        byte[] audiobytes = EntityUtils.toByteArray(response.getEntity());
        if(audiobytes!=null){
            AudioPlayer.playMp3Bytes(audiobytes);
        }
    }
}
