package com.altatro.dict.util;

/**
 * Base of SpeechUtil. It holds no state of its own; SpeechUtil keeps the request, the task and the
 * progress dialog.
 */
public abstract class SpeechUtilBase {
}
