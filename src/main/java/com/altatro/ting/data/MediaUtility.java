/*
 * Static helpers for a media player, covering subtitle timing, session-bearing URLs, storage files
 * and thumbnails. The timing helpers take comma-separated time strings in hh:mm:ss.xxx form; each
 * entry is read by parseTimeMillis and scanned in order to map a playback position to a segment.
 * buildUrlWithAuth reads the same user-id and token settings that AuthClient writes. Shared static
 * state matters here: screenWidth and screenHeight must be assigned before addBorder does
 * anything, and externalRoot caches the external storage path after its first lookup.
 */
package com.altatro.ting.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.altatro.dict.util.JniApi;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Formatter;
import java.util.List;
import java.util.logging.Logger;

public class MediaUtility {
	public static final Logger LOG = Logger.getLogger(MediaUtility.class.toString());
	private static final String TAG = MediaUtility.class.getSimpleName();
	/**
	 * Both are zero until assigned elsewhere; while screenWidth is zero, addBorder returns its
	 * input unchanged.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	/**
	 * Target thumbnail size on a 480x800 reference screen, scaled in proportion to the real
	 * screen.
	 */
	private static double baseWidth = 110;
	private static double baseHeight = 74;
	public static String cachedPath = null;
	public static boolean externalAvailable = false;
	private static String externalRoot = null;
	public static List subtitleLines;
	
	/**
	 * Writes each byte as two hex digits with %02x, then uppercases the result. For example, bytes
	 * 0x0A and 0xFF give "0AFF".
	 */
	private static String toHex(final byte[] bytes) {
		Formatter formatter = new Formatter();
		for (byte b : bytes) {
			formatter.format("%02x", b);
		}
		return formatter.toString().toUpperCase();
		
	}
	
    private static Bitmap addBorder(Bitmap bmp) {
        if (bmp == null || screenWidth == 0)
            return bmp;
        // On a 720x1280 screen, 720*110/480 gives a width of 165 and 1280*74/800 = 118.4 truncates
        // to a height of 118.
        int newBmpWidth = (int) (screenWidth * baseWidth / 480d);
        int newBmpHeight = (int) (screenHeight * baseHeight / 800d);
        int bmpWidth = bmp.getWidth();
        int bmpHeight = bmp.getHeight();
        if (bmpWidth != newBmpWidth || bmpHeight != newBmpHeight)
            bmp = Bitmap.createScaledBitmap(bmp, newBmpWidth, newBmpHeight, true);

        // image with a 4 pixel margin for the grey border
        Bitmap borderImage = Bitmap.createBitmap(newBmpWidth + 8, newBmpHeight + 8,
                                                 Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(borderImage);

        // draw the border
        for (int x = 0; x < newBmpWidth + 8; x++) {
            for (int y = 0; y < newBmpHeight + 8; y++) {
                // Only the outermost one-pixel ring gets the translucent grey; every other pixel
                // is white. The image drawn at offset 4 therefore leaves a three-pixel white gap
                // inside the ring.
                if (x == 0 || y == 0 || x == newBmpWidth + 7 || y == newBmpHeight + 7)
                    borderImage.setPixel(x, y, 0x767E7E7E);
                else
                    borderImage.setPixel(x, y, 0xffffffff);
            }
        }
        // draw the image on the center of borderImage
        canvas.drawBitmap(bmp, 4, 4, null);
        // No drawing happens between save and restore.
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return borderImage;
    }

	/**
	 * A null name gives File(""), and storage that is not writable gives null. Otherwise the
	 * parent folders are created one level at a time, because mkdir makes a single level. For
	 * example, "a/b/c.mp3" creates root/a and root/a/b, then returns root/a/b/c.mp3.
	 */
	private static File getMediaFile(String file, boolean create) {
		File newFile = null;

		String state = Environment.getExternalStorageState();
		if (file == null) {
			newFile = new File("");
		} else if (Environment.MEDIA_MOUNTED.equals(state) && !Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			
			String[] splits = file.split("/");
			int index = splits.length;
			
			File tempDir = new File(getRootDirectory());
			if (index > 1) {
				tempDir = new File(MediaUtility.getRootDirectory() + File.separator + splits[0]);
				if (!tempDir.exists()) {
					tempDir.mkdir();
				}
				for (int i = 1; i < index - 1; i++) {
					tempDir = new File(tempDir + File.separator + splits[i]);
					if (!tempDir.exists()) {
						tempDir.mkdir();
					}
				}
			}
			newFile = new File(tempDir.getAbsolutePath() + File.separator + splits[index - 1]);

			if (create && !newFile.exists()) {
				try {
					// The file is created only when create is true and it does not already exist.
					newFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					// not created: null, as when no storage is mounted
					newFile = null;
				}
			}

		}
		return newFile;
	}

	private static String getRootDirectory() {
		String rootDir = null;
		if (externalRoot != null) {
			rootDir = externalRoot;
		} else {
			// The path is cached in externalRoot, so later calls skip the Environment lookup.
			rootDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			externalRoot = rootDir;
		}
		return rootDir;
	}

	/**
	 * Usually the time should have 3 parts: hh:mm:ss.xxx
	 * 
	 * @param time
	 *            the time string
	 * @return the minutes, seconds and milliseconds in milliseconds
	 */
	public static int parseTimeMillis(String time) {
		int timeMillis = 0;
		if (time != null) {
			String[] timeSplits = time.split("\\:");
			if (timeSplits.length == 3) {
				String minutes = timeSplits[1];
				String[] secondSplits = timeSplits[2].split("\\.");
				if (secondSplits.length == 2) {
					String second = secondSplits[0];
					String millis = secondSplits[1];
					// The hour field is ignored. For example, "00:01:02.500" gives
					// (1*60+2)*1000+500 = 62500. Strings without three colon parts or a dotted
					// seconds part give 0, and non-numeric parts throw NumberFormatException.
					timeMillis = (Integer.parseInt(minutes) * 60 + Integer.parseInt(second)) * 1000 + Integer.parseInt(millis);
				}
			}
		}
		return timeMillis;
	}
	
	/**
	 * Returns the entry just before the first one whose time is at least millisecond. For
	 * "00:00:01.000,00:00:05.000", 3000 gives the first entry, 500 also gives the first entry
	 * because index -1 keeps splits[0], and 9000 gives the last entry.
	 */
	public static String findSegment(int millisecond, String timeString) {
		if (timeString == null) {
			return "";
		}
		String[] splits = timeString.split("\\,");
		for (int i = 0; i < splits.length; i++) {
			String time = splits[i];
			int millis = parseTimeMillis(time);
			if (millisecond <= millis) {
				int index = i - 1;
				if (index >= 0) {
					time = splits[index];
				}
				return time;
			}
		}
		return splits[splits.length - 1];
	}

	/**
	 * Uses the same search as findSegment but returns the index, clamped at 0. With the list
	 * above, 3000 gives 0 and 9000 gives 1.
	 */
	public static int findSegmentIndex(int millisecond, String timeString) {
		int index = 0;
		if (timeString == null) {
			return index;
		}
		String[] splits = timeString.split("\\,");
		for (int i = 0; i < splits.length; i++) {
			String time = splits[i];
			int millis = parseTimeMillis(time);
			if (millisecond <= millis) {
				index = i - 1;
				if (index < 0) { // we still need previous line to generate a
									// segment
					index = 0;
				}
				return index;
			}
		}
		return splits.length - 1;
	}

	/**
	 * Returns the start of the entry before the first one strictly later than currentTime, clamped
	 * to the first entry. It returns -1 when no entry is later or the list is null.
	 */
	private static int findPreviousTime(String currentTime, String timeString) {
		int currentMillis = parseTimeMillis(currentTime);
		if (timeString != null) {
			String[] splits = timeString.split("\\,");
			for (int i = 0; i < splits.length; i++) {
				String time = splits[i];
				int millis = parseTimeMillis(time);
				if (millis > currentMillis) {
					int index = i - 1;
					if (index < 0)
						index = 0;
					time = splits[index];
					return parseTimeMillis(time);
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the first entry time strictly later than currentTime, or -1 when there is none.
	 */
	private static int findNextTime(String currentTime, String timeString) {
		int currentMillis = parseTimeMillis(currentTime);
		if (timeString != null) {
			String[] splits = timeString.split("\\,");
			for (int i = 0; i < splits.length; i++) {
				String time = splits[i];
				int millis = parseTimeMillis(time);
				if (millis > currentMillis) {
					return millis;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns the start time of the segment at the given index, or of the last
	 * segment when the index is past the end.
	 */
	public static int getSegmentTime(int currentIndex, String timeString) {
		int time = 0;
		try {
			if (timeString != null) {
				String[] splits = timeString.split("\\,");
				// An index past the end is clamped to the last entry. A negative index throws
				// inside the try, so the method returns 0.
				if (currentIndex >= splits.length) {
					return parseTimeMillis(splits[splits.length - 1]);
				} else {
					time = parseTimeMillis(splits[currentIndex]);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * Decodes the text between the first '=' and the first '&', and needs the '&' to come after
	 * the '='. For example, "p?id=a%20b&k=1" gives "a b".
	 */
	public static String extractParamValue(String url) {
		String id = null;
		if (url != null) {
			int equalsIndex = url.indexOf("=");
			int ampersandIndex = url.indexOf("&");

			if (equalsIndex != -1 && ampersandIndex != -1 && ampersandIndex > equalsIndex) {
				id = URLDecoder.decode(url.substring(equalsIndex + 1, ampersandIndex));
			}

		}
		return id;
	}
	
	public static String buildUrlWithAuth(String encryptUrl) {
		
		String realUrl = null;
		
		if (encryptUrl != null) {
			int index = encryptUrl.indexOf("=");
			// With no '=', indexOf returns -1, so the whole string is used.
			String baseUrl = encryptUrl.substring(index + 1, encryptUrl.length());
			
			String userId = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_UserId");
			String token = JniApi.getAppSetting(JniApi.ptr_Customize(), "tool_auth_AccessToken");
			
			// Replaces '/' with '|' and '+' with '@'; for example, "a/b+c" becomes "a|b@c".
			token = token.replaceAll("/", "|").replaceAll("\\+", "@");
	        
			// The t parameter is the current time in milliseconds, so each call produces a
			// different URL.
			realUrl = baseUrl + "?userid=" + userId + "&token="+token + "&t=" + System.currentTimeMillis();
		}
		return realUrl;
	}

	/**
	 * "x" reads between "x=" and "&y"; any other coordinate reads between "y=" and "&h". For
	 * example, "x=10&y=20&h=5" gives "10" for x and "20" for y.
	 */
	private static String extractCoordinate(String content, String coordinate) {
		String value = null;
		if (content != null) {
			if ("x".equalsIgnoreCase(coordinate)) {
				int startIndex = content.indexOf("x=");
				int endIndex = content.indexOf("&y");
				if (startIndex != -1 && endIndex != -1 && endIndex > startIndex) {
					value = content.substring(startIndex + 2, endIndex);
				}
			} else {
				int startIndex = content.indexOf("y=");
				int endIndex = content.indexOf("&h");
				if (startIndex != -1 && endIndex != -1 && endIndex > startIndex) {
					value = content.substring(startIndex + 2, endIndex);
				}
			}
		}
		return value;
	}

	/**
	 * move an element into the first position
	 * 
	 * @param list
	 *            the list to reorder
	 * @param p
	 *            the index of the element
	 */
	private static void moveToFront(List list, int p) {
		// Index 0 needs no move. For [a,b,c] with p=2 the list becomes [c,a,b].
		if (p != 0) {
			Object o = list.get(p);
			list.remove(p);
			list.add(0, o);
		}
	}
}
