/*
 * Rebuilds DBIndex objects from a Parcel for Android's Parcelable mechanism by passing the parcel
 * to the DBIndex(Parcel) constructor, and allocates empty typed arrays of the requested size.
 */
package com.altatro.dict;

import android.os.Parcel;
import android.os.Parcelable;

final class DBIndexCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return createDBIndex(in);
    }

    @Override
    public final Object[] newArray(int size) {
        return createDBIndexArray(size);
    }
    private static DBIndex createDBIndex(Parcel in) {
        return new DBIndex(in);
    }

    private static DBIndex[] createDBIndexArray(int size) {
        return new DBIndex[size];
    }
}
