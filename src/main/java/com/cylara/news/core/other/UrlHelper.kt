package com.cylara.news.core.other

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import javax.inject.Inject
import javax.inject.Singleton
import timber.log.Timber

/** Tells web pages from other links, and opens links in the app that handles them. */
@Singleton
class UrlHelper @Inject constructor() {

    /** Whether [uri] is a web page (http or https). */
    fun isWebUrl(uri: Uri) = uri.scheme.equals("http", true) || uri.scheme.equals("https", true)

    /** Opens [uri] in the app the system picks for it; false when no app can. */
    fun openExternally(context: Context, uri: Uri): Boolean = try {
        // NEW_TASK lets a non-activity context, such as the application's, start the activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        true
    } catch (e: ActivityNotFoundException) {
        // Only a missing handler becomes false; it is logged at warn level.
        Timber.w(e, "No app opens %s", uri)
        false
    }
}
