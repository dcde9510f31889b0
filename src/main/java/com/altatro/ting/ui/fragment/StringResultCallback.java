/*
 * Callback that receives a single String result through onResult.
 */
package com.altatro.ting.ui.fragment;

public interface StringResultCallback {
    public void onResult(String s);
}
