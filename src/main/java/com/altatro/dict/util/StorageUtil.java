/*
 * Storage helpers. They find writable storage volumes by keeping only the mount points that appear
 * both in /proc/mounts (vold block devices) and in vold.fstab and that are writable directories.
 * They also measure a directory's size and the free external space in whole MiB. Their recursive
 * delete and copy routines report progress through a ProgressListener.
 */
package com.altatro.dict.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.altatro.dict.DictConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public final class StorageUtil {
	private static final String externalStoragePath = Environment
			.getExternalStorageDirectory().getPath();

	/**
	 * Walks backwards so that removing by index does not skip the next entry. The external storage
	 * path sits at index 0 of both lists, so it survives whenever it is a writable directory. For
	 * example, mounts [ext, /mnt/usb] and fstab [ext] leave only [ext].
	 */
	public static List getWritableStorageDirs() {
		List dirs = listMountedVolumes();
		List fstabDirs = listFstabVolumes();
		for (int i = dirs.size() - 1; i >= 0; i--) {
			String dir = (String) dirs.get(i);
			File file = new File(dir);
			if (file.exists() && file.isDirectory() && file.canWrite()) {
				if (!fstabDirs.contains(dir)) {
					dirs.remove(i);
				}
			} else {
				dirs.remove(i);
			}
		}
		fstabDirs.clear();

		return dirs;
	}

	/**
	 * Always starts with the external storage path. If /proc/mounts cannot be read, the error is
	 * printed and whatever was collected, at least that path, is returned.
	 */
	private static List listMountedVolumes() {
		List volumes = new ArrayList();
		volumes.add(externalStoragePath);
		try {
			Scanner scanner = new Scanner(new File("/proc/mounts"));
			String node = "";
			while (scanner.hasNext()) {
				node = scanner.nextLine();
				// Only lines for vold block devices count; their second space-separated field is
				// the mount point, and it is skipped when it equals the external path, so that
				// path never appears twice.
				if (node.startsWith("/dev/block/vold/")) {
					String[] pa = node.split(" ");
					if (!pa[1].equals(externalStoragePath)) {
						volumes.add(pa[1]);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return volumes;
	}

	/**
	 * Starts with the external storage path. A missing or unreadable fstab is silently ignored,
	 * which leaves only that path and so keeps just it in getWritableStorageDirs.
	 */
	private static List listFstabVolumes() {
		List volumes = new ArrayList();
		volumes.add(externalStoragePath);
		try {
			Scanner scanner = new Scanner(new File("/system/etc/vold.fstab"));
			String node = "";
			while (scanner.hasNext()) {
				node = scanner.nextLine();
				if (node.startsWith("dev_mount")) {
					String[] pa = node.split(" ");
					// The third field of a dev_mount line is the mount point; anything from the
					// first colon onward is cut, so "/mnt/sdcard2:auto" becomes "/mnt/sdcard2".
					String path = pa[2];
					if (path.contains(":")) {
						path = path.substring(0, path.indexOf(":"));
					}
					if (!path.equals(externalStoragePath)) {
						volumes.add(path);
					}
				}
			}
		} catch (Exception e) {
		}

		return volumes;
	}

	private static List filterWritableDirs(List dirs, List fstabDirs) {
		for (int i = dirs.size() - 1; i >= 0; i--) {
			String dir = (String) dirs.get(i);
			File file = new File(dir);
			if (file.exists() && file.isDirectory() && file.canWrite()) {
				if (!fstabDirs.contains(dir)) {
					dirs.remove(i);
				}
			} else {
				dirs.remove(i);
			}
		}
		fstabDirs.clear();

		return dirs;
	}

	private static long getTotalMemory() {
		long mTotal = 0L;

		try {
			FileReader fstream = new FileReader("/proc/meminfo");
			BufferedReader in = new BufferedReader(fstream, 8192);
			String temp = in.readLine();
			String[] info=temp.split("\\s+");
			int total = Integer.valueOf(
					info[1]).intValue();
			mTotal = total * 1024L;

			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return mTotal;
	}

	private static long getAvailableMemory(Context context) {
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	public static long getDirSize(File dir) {
		long dirSize = 0L;
		try {
			// When dir is not a readable directory, listFiles gives null, Arrays.asList throws,
			// and the catch returns 0.
			List<File> files = new ArrayList<File>(Arrays.asList(dir.listFiles()));
			// Subfolders join the list, so their files are summed in bytes too; one that cannot be
			// listed adds nothing.
			for (int i = 0; i < files.size(); i++) {
				if (files.get(i).isDirectory()) {
					File[] children = files.get(i).listFiles();
					if (children != null)
						files.addAll(Arrays.asList(children));
				} else {
					dirSize = dirSize + files.get(i).length();

				}
			}
			// Integer division truncates to whole MiB: 1,572,864 bytes (1.5 MiB) gives 1, and
			// anything under 1 MiB gives 0.
			dirSize = dirSize / 1048576;
		} catch (Exception e) {
			e.printStackTrace();
			dirSize = 0L;
		}

		return dirSize;
	}

	public static long getExternalAvailableSize() {
		StatFs statFs = null;
		long avaStore = 0;

		try {
			statFs = new StatFs(Environment.getExternalStorageDirectory()
					.getPath());
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Available blocks times block size, in whole MiB: for example, 262,144 blocks of 4096
			// bytes gives 1024. On any error the result stays 0.
			avaStore = blocks * blockSize / 1048576;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return avaStore;
	}

	/**
	 * Deletes depth first, so children go before their directory, and a directory is removed only
	 * if it ends up empty. The listener must not be null: every call, recursive ones included,
	 * reports 50 after handling a non-empty path and 90 before returning, so the values are not a
	 * running total.
	 */
	public static void deleteFiles(String path, ProgressListener listener) {
		if (!TextUtils.isEmpty(path)) {
			File file = new File(path);
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				for (int i = 0; i < files.length; i++) {
					deleteFiles(files[i].getAbsolutePath(), listener);
				}
			}
			if (!file.isDirectory()) {
				file.delete();
			}else{
				if (file.listFiles().length == 0) {
					file.delete();
				}
			}
			listener.onProgress(50);
		}

		listener.onProgress(90);
	}

	/**
	 * Recurses into directories and skips the main and moving config files at every level. mkdir
	 * creates only one level, which works because each parent is made by the level above. An
	 * IOException is printed and stops the copy where it happened.
	 */
	public static void copyFiles(File src, File dst, ProgressListener listener) {
		try {
			if (src.isDirectory()) {
				if (!dst.exists()) {
					dst.mkdir();
				}
				for (String f : src.list()) {
					// skip the config files
					if (DictConstants.mainConfigName.equals(f) ||
						DictConstants.movingConfigName.equals(f) 
					) {
						continue;
					}
					copyFiles(new File(src, f), new File(dst, f), listener);
				}
			} else {
				InputStream in = new FileInputStream(src);
				OutputStream out = new FileOutputStream(dst);

				byte[] buf = new byte[1024];
				int len = 0;
				int count = 0;
				int percent = 0;
				int lastPercent = 0;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);

					count += len;
					// The percentage is per file and restarts at 0 for each one; it is reported
					// only when it rises. For example, a 10,240-byte file read 1024 bytes at a
					// time reports 10, 20, ... 100, and an empty file reports nothing.
					percent = (int) (count / (float) src.length() * 100);
					if (percent > lastPercent) {
						listener.onProgress(percent);
						lastPercent = percent;
					}
				}

				in.close();
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
