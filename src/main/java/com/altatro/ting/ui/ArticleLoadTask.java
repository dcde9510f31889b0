/*
 * Loads one article for the reader activity in two phases. On the worker thread, prepareArticle
 * decides whether translations are looked up, makes sure the common resources exist and downloads
 * the article, returning its id, or null on failure. onPostExecute then, on the UI thread, counts
 * translation use, stores the article and channel on the activity, marks them downloaded or cached
 * with local broadcasts, and loads the article's index.html into the web view. All state is shared
 * through fields of the ReaderActivity given to the constructor. Background failures become posted
 * runnables that show a message and end the activity.
 */
package com.altatro.ting.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.altatro.dict.util.JniApi;
import com.altatro.ting.EudicApplication;
import com.altatro.ting.StringIds;
import com.altatro.ting.data.FrdicApi;
import com.altatro.ting.data.ProviderDao;
import com.altatro.ting.util.MediaFiles;

import java.io.File;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ArticleLoadTask extends AsyncTask<String, Void, String> {
	/**
	 * Activity whose fields this task reads and writes from both threads; the posted failure
	 * runnables also reach it through this field.
	 */
	final ReaderActivity activity;

	@Override
	protected final String doInBackground(final String[] ids) {
		return this.prepareArticle(ids);
	}

	@Override
	protected final void onPostExecute(final String articleId) {
		// An exception from dismiss is only logged, so the article is still displayed.
		try {
			if (this.activity.progressDialog != null)
				this.activity.progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// A cancelled task shows nothing. A null id means prepareArticle failed, and any
			// runnable it posted handles the specific case alongside this toast.
			if (this.isCancelled()) {
				return;
			} else if (articleId == null) {
				Toast.makeText(this.activity, this.activity.getString(StringIds.article_download_failed),
						Toast.LENGTH_LONG).show();
				return;
			} else if (this.activity.currentArticleId == null || articleId.equals(this.activity.currentArticleId)) {
				// Translations are handled only when the app language string is not zh and
				// prepareArticle set vipPurchased.
				if (!"zh".equals(this.activity.getString(StringIds.app_language))) {
					if (ReaderActivity.vipPurchased) {
						this.activity.mediaTrans = ProviderDao.getTranslation(this.activity.getContentResolver(),
								articleId);
						try {
							// An absent translation or an empty lrc hides the translation pane
							// through the page's JavaScript; otherwise the use counter that
							// prepareArticle compares with 100 goes up by one.
							if (this.activity.mediaTrans == null || "".equals(this.activity.mediaTrans.lrc)) {
								this.activity.webView.loadUrl("javascript: CIKUReader.hidetrans();");
							} else {
								final SharedPreferences sharedPreferences = PreferenceManager
										.getDefaultSharedPreferences(this.activity.getApplicationContext());
								int totalcount = sharedPreferences.getInt("key_article_translate_totalcount", 0);
								// On the first counted use the start time is stored and a one-time
								// tip appears: count 0 becomes 1 with the tip, while count 1
								// becomes 2 without it.
								if (totalcount == 0) {
									sharedPreferences.edit()
											.putLong("key_article_translate_date", System.currentTimeMillis()).commit();
									Toast.makeText(this.activity.getApplicationContext(),
											this.activity.getString(StringIds.article_translate_tip),
											Toast.LENGTH_SHORT).show();
								}
								++totalcount;
								sharedPreferences.edit().putInt("key_article_translate_totalcount", totalcount)
										.commit();
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
				this.activity.articleId = articleId;
				// Progress of the previously shown article is saved before it is replaced;
				// reopening the same article skips the save.
				if (this.activity.article != null && !this.activity.article.uuid.equals(articleId))
					this.activity.saveListeningProgress();
				// A failed lookup is only logged, and the lines below then use whatever article
				// and channel the activity already held.
				try {
					this.activity.article = ProviderDao.getArticle(this.activity.getContentResolver(),
							this.activity.articleId);
					this.activity.channel = ProviderDao.getChannel(this.activity.getContentResolver(),
							this.activity.article.channel_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (this.activity.channel.has_cache == 0)
					ProviderDao.markChannelCached(this.activity.getContentResolver(), this.activity.channel.channel_id);
				// The first display of a not-yet-downloaded article marks it downloaded and
				// broadcasts article_download_finish with its id. For a subscribed channel
				// (subscribe == 1) it also broadcasts subscribe_article_read_finish with the
				// channel id.
				if (this.activity.article.downloaded == 0) {
					ProviderDao.markDownloaded(this.activity.getContentResolver(), articleId);
					final Intent intent = new Intent("com.altatro.article_download_finish");
					intent.putExtra("articleId", this.activity.articleId);
					LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
					if (this.activity.channel.subscribe == 1) {
						final Intent readFinishIntent = new Intent("com.altatro.subscribe_article_read_finish");
						readFinishIntent.putExtra("channelId", this.activity.channel.channel_id);
						LocalBroadcastManager.getInstance(this.activity).sendBroadcast(readFinishIntent);
					}
				}
				String indexHtmlPath = null;
				String tempDataDir = null;
				String tempUnZipDir = null;
				// An unpacked article folder is read in place; otherwise the article zip is
				// unpacked into the shared temp folder and read from there. If neither exists, or
				// unpacking throws, the paths stay null and new File(null) below throws into the
				// outer catch, which shows the display-failed toast.
				if (MediaFiles.hasArticleFile(this.activity.articleId)) {
					tempUnZipDir = MediaFiles.toFile(MediaFiles.getArticlePath(this.activity.articleId)).getPath();
					indexHtmlPath = tempUnZipDir + File.separator + "index.html";
					tempDataDir = MediaFiles.toFile(MediaFiles.getArticlePath(this.activity.articleId)).getPath()
							+ File.separator + "data";
				} else if (MediaFiles.hasArticleZip(this.activity.articleId)) {
					try {
						final String zipPath = MediaFiles.getArticleZipPath(this.activity.articleId);
						MediaFiles.unzipToTemp(new File(zipPath));
						tempUnZipDir = MediaFiles.toFile(MediaFiles.getTempPath()).getPath();
						indexHtmlPath = tempUnZipDir + File.separator + "index.html";
						tempDataDir = MediaFiles.toFile(MediaFiles.getTempPath()).getPath() + File.separator + "data";
					} catch (Exception e3) {
						Toast.makeText(this.activity.getApplicationContext(),
								this.activity.getString(StringIds.article_not_found), Toast.LENGTH_SHORT).show();
					}
				}
				String html = MediaFiles.readFileText(new File(indexHtmlPath));
				// Captures the src value of the first img tag, quoted with single or double
				// quotes.
				Matcher matcher = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>").matcher(html);
				// 用数据目录中的第一张图片替换页面中的首个图片地址
				if (matcher.find()) {
					String img = matcher.group(1);
					File files[] = new File(tempDataDir).listFiles();
					// An article without a data folder lists null and keeps its page's image address.
					int fileSize = files == null ? 0 : files.length;
					String coverPath = null;
					// Takes the first file in listing order whose lower-cased name ends with png,
					// jpg, gif or jpeg; listFiles promises no particular order.
					for (int i = 0; i < fileSize; i++) {
						File imgFile = files[i];
						String lowerFileName = imgFile.getName().toLowerCase();
						if (lowerFileName.endsWith("png") || lowerFileName.endsWith("jpg")
								|| lowerFileName.endsWith("gif") || lowerFileName.endsWith("jpeg")) {
							coverPath = imgFile.getPath();
							break;
						}
					}
					// With no image-named file, the first listed file is used anyway, e.g. a data
					// folder holding only audio.mp3 makes that file the cover.
					if (coverPath == null && fileSize > 0) {
						coverPath = files[0].getPath();
					}
					if (coverPath != null)
						html = html.replace(img, "file://" + coverPath);
				}
				// The base URL is the folder holding index.html, so relative links in the page
				// resolve against it.
				this.activity.webView.loadDataWithBaseURL("file://" + tempUnZipDir, html, "text/html", "UTF-8", null);
				this.activity.setKeepScreenOn();
				// Playback controls are reset for the new article, and the open time and listening
				// start are stamped afresh.
				this.activity.progressSeekBar.setEnabled(false);
				this.activity.elapsedLabel.setText(this.activity.getString(StringIds.time_placeholder));
				this.activity.totalLabel.setText(this.activity.getString(StringIds.time_placeholder));
				this.activity.openTime = new Date();
				this.activity.listenStartTime = System.currentTimeMillis();
			} else {
				return;
			}
		} catch (Exception e4) {
			Toast.makeText(this.activity, this.activity.getString(StringIds.article_display_failed),
					Toast.LENGTH_SHORT).show();
			e4.printStackTrace();
		}
	}

	/**
	 * Runs on the worker thread: settles translation access, refreshes common resources and
	 * downloads the article. Returns the id on success, or null after reacting to the error.
	 */
	private String prepareArticle(final String[] ids) {
		// An empty ids array throws here, outside the try.
		final String articleId = ids[0];
		try {
			// Cleared first so a translation from the previous article is not reused.
			this.activity.mediaTrans = null;
			final FrdicApi articleApi = FrdicApi.getInstance();
			try {
				// Non-VIP users get translations while the stored counter is below 100: count 99
				// sets vipPurchased true, while count 100 clears the translation and sets it
				// false.
				if (!EudicApplication.isVip()) {
					// 非vip情况下，一百篇以内才加载翻译
					int preLoadTranslateArticleCount = PreferenceManager
							.getDefaultSharedPreferences(this.activity.getApplicationContext())
							.getInt("key_article_translate_totalcount", 0);
					if (preLoadTranslateArticleCount < 100) {
						ReaderActivity.vipPurchased = true;
						// On Wi-Fi a fresh lookup always runs; off Wi-Fi one runs only when no
						// stored translation was found.
						if (MediaFiles.isWifiConnected(this.activity.getApplicationContext())) {
							this.activity.runLookupTask(articleId);
						} else {
							this.activity.mediaTrans = ProviderDao.getTranslation(this.activity.getContentResolver(),
									articleId);
							if (this.activity.mediaTrans == null)
								this.activity.runLookupTask(articleId);
						}
					} else {
						this.activity.mediaTrans = null;
						ReaderActivity.vipPurchased = false;
					}
				} else {
					// VIP users follow the same Wi-Fi rule, but the stored translation is read
					// first in every case.
					ReaderActivity.vipPurchased = true;
					this.activity.mediaTrans = ProviderDao.getTranslation(this.activity.getContentResolver(),
							articleId);
					if (MediaFiles.isWifiConnected(this.activity.getApplicationContext())) {
						this.activity.runLookupTask(articleId);
					} else if (this.activity.mediaTrans == null) {
						this.activity.runLookupTask(articleId);
					}
				}
			} catch (Exception e2) {
				// Failures in the translation step are only printed, so the download still goes
				// ahead.
				System.err.println("java.lang.verifyErrro: " + e2);
			}
			final String commonZipPath = MediaFiles.getCommonZipPath();
			File zipFile = new File(commonZipPath);
			// Without the common zip it is downloaded; with it, the zip is unpacked over the root
			// folder on every load.
			if (!zipFile.exists()) {
				articleApi.downloadCommonResources();
			} else {
				JniApi.unZipFile(zipFile.getPath(),
						MediaFiles.toFile(MediaFiles.rootDir).getPath(), true, "");
			}
			articleApi.downloadArticle(articleId, new AtomicBoolean(true));
			return articleId;
		} catch (Exception ex) {
			// The exception message selects the reaction. 402, 403 and 404 post runnables that
			// show a message and finish the activity, and 403 also opens the purchase screen; any
			// other message finishes the activity at once.
			if ("402".equals(ex.getMessage()))
				this.activity.uiHandler.post(new ArticleLoadFailedRunnable(this));
			else if ("403".equals(ex.getMessage()))
				this.activity.uiHandler.post(new ArticlePurchaseRunnable(this));
			else if ("404".equals(ex.getMessage()))
				this.activity.uiHandler.post(new ArticleNotFoundRunnable(this));
			else
				this.activity.finish();
			ex.printStackTrace();
			return null;
		}
	}

	private ArticleLoadTask(final ReaderActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * The byte is not used and only selects this package-visible constructor.
	 */
	ArticleLoadTask(final ReaderActivity activity, final byte unused) {
		this(activity);
	}
	
	/**
	 * Repeats the display steps of onPostExecute for a given id; it touches views, so it belongs
	 * on the UI thread.
	 */
	private void displayArticle(final String articleId) {
		try {
			if (this.activity.progressDialog != null)
				this.activity.progressDialog.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if (this.isCancelled()) {
				return;
			} else if (articleId == null) {
				Toast.makeText(this.activity, this.activity.getString(StringIds.article_download_failed),
						Toast.LENGTH_LONG).show();
				return;
			} else if (this.activity.currentArticleId == null || articleId.equals(this.activity.currentArticleId)) {
				if (!"zh".equals(this.activity.getString(StringIds.app_language))) {
					if (ReaderActivity.vipPurchased) {
						this.activity.mediaTrans = ProviderDao.getTranslation(this.activity.getContentResolver(),
								articleId);
						try {
							if (this.activity.mediaTrans == null || "".equals(this.activity.mediaTrans.lrc)) {
								this.activity.webView.loadUrl("javascript: CIKUReader.hidetrans();");
							} else {
								final SharedPreferences sharedPreferences = PreferenceManager
										.getDefaultSharedPreferences(this.activity.getApplicationContext());
								int totalcount = sharedPreferences.getInt("key_article_translate_totalcount", 0);
								if (totalcount == 0) {
									sharedPreferences.edit()
											.putLong("key_article_translate_date", System.currentTimeMillis()).commit();
									Toast.makeText(this.activity.getApplicationContext(),
											this.activity.getString(StringIds.article_translate_tip),
											Toast.LENGTH_SHORT).show();
								}
								++totalcount;
								sharedPreferences.edit().putInt("key_article_translate_totalcount", totalcount)
										.commit();
							}
						} catch (Exception e2) {
							e2.printStackTrace();
						}
					}
				}
				this.activity.articleId = articleId;
				if (this.activity.article != null && !this.activity.article.uuid.equals(articleId))
					this.activity.saveListeningProgress();
				try {
					this.activity.article = ProviderDao.getArticle(this.activity.getContentResolver(),
							this.activity.articleId);
					this.activity.channel = ProviderDao.getChannel(this.activity.getContentResolver(),
							this.activity.article.channel_id);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (this.activity.channel.has_cache == 0)
					ProviderDao.markChannelCached(this.activity.getContentResolver(), this.activity.channel.channel_id);
				if (this.activity.article.downloaded == 0) {
					ProviderDao.markDownloaded(this.activity.getContentResolver(), articleId);
					final Intent intent = new Intent("com.altatro.article_download_finish");
					intent.putExtra("articleId", this.activity.articleId);
					LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
					if (this.activity.channel.subscribe == 1) {
						final Intent readFinishIntent = new Intent("com.altatro.subscribe_article_read_finish");
						readFinishIntent.putExtra("channelId", this.activity.channel.channel_id);
						LocalBroadcastManager.getInstance(this.activity).sendBroadcast(readFinishIntent);
					}
				}
				String indexHtmlPath = null;
				String tempDataDir = null;
				String tempUnZipDir = null;
				if (MediaFiles.hasArticleFile(this.activity.articleId)) {
					tempUnZipDir = MediaFiles.toFile(MediaFiles.getArticlePath(this.activity.articleId)).getPath();
					indexHtmlPath = tempUnZipDir + File.separator + "index.html";
					tempDataDir = MediaFiles.toFile(MediaFiles.getArticlePath(this.activity.articleId)).getPath()
							+ File.separator + "data";
				} else if (MediaFiles.hasArticleZip(this.activity.articleId)) {
					try {
						final String zipPath = MediaFiles.getArticleZipPath(this.activity.articleId);
						MediaFiles.unzipToTemp(new File(zipPath));
						tempUnZipDir = MediaFiles.toFile(MediaFiles.getTempPath()).getPath();
						indexHtmlPath = tempUnZipDir + File.separator + "index.html";
						tempDataDir = MediaFiles.toFile(MediaFiles.getTempPath()).getPath() + File.separator + "data";
					} catch (Exception e3) {
						Toast.makeText(this.activity.getApplicationContext(),
								this.activity.getString(StringIds.article_not_found), Toast.LENGTH_SHORT).show();
					}
				}
				String html = MediaFiles.readFileText(new File(indexHtmlPath));
				Matcher matcher = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"][^>]*>").matcher(html);
				// 用数据目录中的第一张图片替换页面中的首个图片地址
				if (matcher.find()) {
					String img = matcher.group(1);
					File files[] = new File(tempDataDir).listFiles();
					// An article without a data folder lists null and keeps its page's image address.
					int fileSize = files == null ? 0 : files.length;
					String coverPath = null;
					for (int i = 0; i < fileSize; i++) {
						File imgFile = files[i];
						String lowerFileName = imgFile.getName().toLowerCase();
						if (lowerFileName.endsWith("png") || lowerFileName.endsWith("jpg")
								|| lowerFileName.endsWith("gif") || lowerFileName.endsWith("jpeg")) {
							coverPath = imgFile.getPath();
							break;
						}
					}
					if (coverPath == null && fileSize > 0) {
						coverPath = files[0].getPath();
					}
					if (coverPath != null)
						html = html.replace(img, "file://" + coverPath);
				}
				this.activity.webView.loadDataWithBaseURL("file://" + tempUnZipDir, html, "text/html", "UTF-8", null);
				this.activity.setKeepScreenOn();
				this.activity.progressSeekBar.setEnabled(false);
				this.activity.elapsedLabel.setText(this.activity.getString(StringIds.time_placeholder));
				this.activity.totalLabel.setText(this.activity.getString(StringIds.time_placeholder));
				this.activity.openTime = new Date();
				this.activity.listenStartTime = System.currentTimeMillis();
			} else {
				return;
			}
		} catch (Exception e4) {
			Toast.makeText(this.activity, this.activity.getString(StringIds.article_display_failed),
					Toast.LENGTH_SHORT).show();
			e4.printStackTrace();
		}
	}
}
