package com.cylara.news.utils

import android.content.Intent

/**
 * The title serves both as the share subject and as the chooser's heading.
 */
object IntentUtils {
    /** A chooser that shares [url] as text, with [title] as its subject. */
    fun createShareIntent(title: String, url: String): Intent = Intent.createChooser(
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_SUBJECT, title).putExtra(Intent.EXTRA_TEXT, url),
        title
    )
}
