/*
 * Uses the provider's onCreate, which Android runs before Application.onCreate, to publish the
 * application context and a TrackConfig before other code starts. The query, insert, update,
 * delete and getType overrides serve no data.
 */
package com.fenvatro.apk.record

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import com.velbedex.renberio.app.AppApplication
import com.renberio.sdk.AnalyzeHelper

class RecordProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // The cast throws ClassCastException if the provider's context is not an AppApplication.
        // AppApplication.onCreate later stores the same instance again.
        val appContext = context as AppApplication
        AppContextHolder.context = appContext
        // Arguments are positional. The fourth is AnalyzeHelper.trackEndDuration times 1000, so it
        // follows whatever that field holds when this runs.
        TrackConfigHolder.config = TrackConfig(
                10 * 1000L, 10.0f, 100L,
                AnalyzeHelper.trackEndDuration * 1000L, 15.0f, 3 * 20 * 1000L, 50,
                "tracks", "journey", "-unzip.txt",
                ".gz", 10 * 60 * 1000L, 3 * 10 * 1000L, 3 * 10 * 1000L
        )
        return true
    }

    //query
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        return null
    }

    //insert
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    //update
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    //delete
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    //getType
    override fun getType(uri: Uri): String? {
        return null
    }

}
