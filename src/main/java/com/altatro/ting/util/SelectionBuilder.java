package com.altatro.ting.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Builds a table and a WHERE clause step by step: each where() is ANDed to the ones before, with
 * its arguments appended. A null or empty selection adds nothing.
 */
public final class SelectionBuilder
{
    private String table = null;
    private final StringBuilder selection = new StringBuilder();
    private final ArrayList<String> selectionArgs = new ArrayList<String>();

    public SelectionBuilder table(final String table)
    {
        this.table = table;
        return this;
    }

    public SelectionBuilder where(final String selection, final String... selectionArgs)
    {
        if (TextUtils.isEmpty(selection))
        {
            return this;
        }
        if (this.selection.length() > 0)
        {
            this.selection.append(" AND ");
        }
        this.selection.append("(").append(selection).append(")");
        if (selectionArgs != null)
        {
            for (final String arg : selectionArgs)
            {
                this.selectionArgs.add(arg);
            }
        }
        return this;
    }

    private String getSelection()
    {
        return selection.toString();
    }

    private String[] getSelectionArgs()
    {
        return selectionArgs.toArray(new String[selectionArgs.size()]);
    }

    private void assertTable()
    {
        if (table == null)
        {
            throw new IllegalStateException("Table not specified");
        }
    }

    public Cursor query(final SQLiteDatabase db, final String[] columns, final String orderBy)
    {
        assertTable();
        return db.query(table, columns, getSelection(), getSelectionArgs(), null, null, orderBy);
    }

    public int update(final SQLiteDatabase db, final ContentValues values)
    {
        assertTable();
        return db.update(table, values, getSelection(), getSelectionArgs());
    }

    public int delete(final SQLiteDatabase db)
    {
        assertTable();
        return db.delete(table, getSelection(), getSelectionArgs());
    }
}
