/*
 * Parcelable entry key passed between screens and into native lookups. The Parcel constructor
 * reads the four fields in the same order that writeToParcel writes them, and CREATOR builds
 * instances through DBIndexCreator.
 */
package com.altatro.dict;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Identifies one dictionary entry: the dictionary, the record in it and the headword. The native
 * lookups fill it in place.
 */
public class DBIndex implements Parcelable {
    public static final Parcelable.Creator CREATOR = new DBIndexCreator();

    public int dicId;
    public int recordId;
    public String word;
    // set when the word is opened from the recent list, so the lookup adds no history entry
    public boolean skipHistory;

    public DBIndex() {
    }

    public DBIndex(Parcel in) {
        dicId = in.readInt();
        recordId = in.readInt();
        word = in.readString();
        // The boolean travels as an int, 1 or 0, to match writeToParcel.
        skipHistory = in.readInt() != 0;
    }

    public String getTitle() {
        return word;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(dicId);
        out.writeInt(recordId);
        out.writeString(word);
        out.writeInt(skipHistory ? 1 : 0);
    }
}
