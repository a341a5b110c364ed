/*
 * Turns SMIL content into an ExoPlayer media source. getSmilContent downloads content for an http
 * or https URL and posts it to smilData. createMediaSource builds a MediaItem through
 * buildMediaItem, which takes the media URL and the list from buildSubtitleConfigs. It wraps that
 * item in an HLS source and merges in one side-loaded source for each entry the item carries.
 */
package com.cylara.news.videoplayer.viewmodel

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MergingMediaSource
import com.google.android.exoplayer2.source.SingleSampleMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.Util
import com.cylara.news.videoplayer.VideoConfig
import com.cylara.news.videoplayer.smil.SmilContent
import com.cylara.news.videoplayer.smil.SmilSubtitle
import com.cylara.news.videoplayer.smil.downloader.SmilDownloader
import timber.log.Timber

class PlayerFragmentViewModel : ViewModel() {

    /**
     * Set only by getSmilContent; when the URL is rejected, nothing is posted.
     */
    val smilData = MutableLiveData<SmilContent>()

    fun createMediaSource(context: Context, smilContent: SmilContent?): MediaSource {
        val mediaItem = buildMediaItem(smilContent)
        // Util.getUserAgent combines the given name with the app's version name, the Android
        // release and the ExoPlayer version.
        val userAgentString = Util.getUserAgent(context, "nbc/telemundo")

        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
        val mediaDataSourceFactory =
            httpDataSourceFactory.apply {
                c(userAgentString)
            }

        // With chunkless preparation off, the HLS source loads media segments while preparing
        // instead of relying on the playlist alone.
        return HlsMediaSource.Factory(mediaDataSourceFactory)
            .setAllowChunklessPreparation(false).createMediaSource(mediaItem).let { mediaSource ->
                val mergedSources = mutableListOf<MediaSource>(mediaSource)

                // An absent list reads as empty, so the plain HLS source is returned unmerged.
                val closedCaptions = mediaItem.b?.f ?: listOf()

                if (closedCaptions.isNotEmpty()) {
                    // Side-load each subtitle track as its own media source
                    val dataSourceFactory = DefaultDataSource.Factory(context)
                    val subtitleMediaFactory = SingleSampleMediaSource.Factory(dataSourceFactory)

                    closedCaptions.forEach {
                        mergedSources.add(subtitleMediaFactory.a(it, C.TIME_UNSET))
                    }

                    // The HLS source stays first, followed by the subtitle sources in list order.
                    MergingMediaSource(*mergedSources.toTypedArray())
                } else mediaSource
            }
    }

    fun buildMediaItem(smilContent: SmilContent?): MediaItem {
        val uri = Uri.parse(smilContent?.media?.url)
        val closedCaptions = buildSubtitleConfigs(smilContent?.subtitles)

        return MediaItem.Builder()
            .e(uri)
            .c(closedCaptions)
            .build()
    }

    fun buildSubtitleConfigs(subtitles: ArrayList<SmilSubtitle>?): ArrayList<MediaItem.SubtitleConfiguration> {
        val subtitleConfig = ArrayList<MediaItem.SubtitleConfiguration>()
        // A null list gives an empty result. Entries are numbered from 1 in the string passed to
        // k, so the third subtitle gets nbc_sidecar/3.
        subtitles?.forEachIndexed { index, smilSubtitle ->
            val subtitle = MediaItem.SubtitleConfiguration.Builder(Uri.parse(smilSubtitle.url!!))
                .m(smilSubtitle.mimeType)
                .l(smilSubtitle.language)
                .k("nbc_sidecar/${index + 1}")

            // Only an exact text/vtt mime type gets C.SELECTION_FLAG_DEFAULT; if several entries
            // are vtt, each carries it.
            if (smilSubtitle.mimeType == "text/vtt") {
                subtitle.n(C.SELECTION_FLAG_DEFAULT)
            }

            subtitleConfig.add(subtitle.i())
        }
        return subtitleConfig
    }

    fun getSmilContent(videoConfig: VideoConfig) {
        val smilUrl = videoConfig.smilUrl
        if (smilUrl.isNotEmpty() && (URLUtil.isHttpUrl(smilUrl) || URLUtil.isHttpsUrl(smilUrl))) {
            SmilDownloader().download(smilUrl) {
                // postValue hands the value to the main thread, whichever thread the downloader
                // calls back on.
                smilData.postValue(it)
            }
        } else {
            // A rejected URL is only logged; smilData keeps its previous value.
            Timber.d(
                "Network Object Id - %s, Smil Url - %s",
                videoConfig.networkObjectId, smilUrl
            )
        }
    }
}
