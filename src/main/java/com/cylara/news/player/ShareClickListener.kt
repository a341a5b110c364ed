/*
 * On a share click, records a share event for the view model's start video and tells the host
 * activity if it implements ShareListener. It then starts the share intent built from the view
 * model's video config.
 */
package com.cylara.news.player

import com.cylara.news.analytics.AnalyticsUtils
import com.cylara.news.analytics.adobe.ContentType
import com.cylara.news.analytics.adobe.Template
import com.cylara.news.utils.IntentUtils
import com.cylara.news.videoplayer.view.NbcPlayerControlView

class ShareClickListener(private val playerFragment: PlayerFragment) :
    NbcPlayerControlView.OnShareButtonClickListener {

    override fun onShareButtonClick() {
        playerFragment.analyticsManager.trackShare(
            pageUrl = AnalyticsUtils.getPageUrl(playerFragment.viewModel.startVideo),
            pageName = playerFragment.viewModel.startVideo.title.orEmpty(),
            channel = playerFragment.viewModel.startVideo.channel().orEmpty(),
            template = Template.VIDEOS,
            contentType = ContentType.VIDEO
        )
        (playerFragment.activity as? ShareListener)?.onShare()
        // The shared title and URL come from videoConfig, while analytics above uses startVideo.
        playerFragment.startActivity(
            IntentUtils.createShareIntent(
                title = playerFragment.viewModel.videoConfig.title,
                url = playerFragment.viewModel.videoConfig.url
            )
        )
    }
}
