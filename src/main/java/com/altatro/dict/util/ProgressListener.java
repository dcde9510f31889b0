/*
 * Callback that receives a percentage; StorageUtil's deleteFiles and copyFiles report their
 * progress through it.
 */
package com.altatro.dict.util;

public abstract interface ProgressListener {
  public abstract void onProgress(Integer percent);
}
