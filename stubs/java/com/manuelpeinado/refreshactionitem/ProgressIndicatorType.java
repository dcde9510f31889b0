/*
 * Stand-in for the RefreshActionItem library's com.manuelpeinado.refreshactionitem.ProgressIndicatorType
 * (no build of the library is served): how RefreshActionItem shows progress.
 */
package com.manuelpeinado.refreshactionitem;

public enum ProgressIndicatorType {
    /** A spinning wheel. */
    INDETERMINATE
}
