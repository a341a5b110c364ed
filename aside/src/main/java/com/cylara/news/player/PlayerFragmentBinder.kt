/*
 * Builds a FragmentPlayerBinding from an inflated player layout by looking up each required child
 * view by id in a fixed order. Before each lookup the id is stored in a local, so when any view is
 * missing the nested checks fall through and the thrown message names the first id that was not
 * found. The object itself is a function from View to binding, so it can be handed over wherever
 * such a factory is expected.
 */
package com.cylara.news.player

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.viewbinding.ViewBindings
import com.cylara.news.player.view.EndVideoCardLayout
import com.cylara.news.shared.databinding.FragmentPlayerBinding
import com.cylara.news.videoplayer.view.NbcPlayerView
import com.nbcuni.nbcots.nbcconnecticut.android.R

object PlayerFragmentBinder : (View) -> FragmentPlayerBinding {
        /**
         * Lookups stop at the first null; for example, if endVideo and error are found but
         * iv_broadcast_play is not, id still holds iv_broadcast_play when the throw is reached.
         */
        override fun invoke(rootView: View): FragmentPlayerBinding {
            // Holds the id of the view looked up last, reported if it is missing
            var id = R.id.endVideo
            val endVideo = ViewBindings.findChildViewById<EndVideoCardLayout>(rootView,
                id)
            if (endVideo != null) {
                id = R.id.error
                val error =
                    ViewBindings.findChildViewById<TextView>(rootView, id)
                if (error != null) {
                    id = R.id.iv_broadcast_play
                    val ivBroadcastPlay =
                        ViewBindings.findChildViewById<ImageView>(rootView, id)
                    if (ivBroadcastPlay != null) {
                        id = R.id.iv_player_return
                        val ivPlayerReturn =
                            ViewBindings.findChildViewById<ImageView>(rootView, id)
                        if (ivPlayerReturn != null) {
                            id = R.id.leadVideoImg
                            val leadVideoImg =
                                ViewBindings.findChildViewById<ComposeView>(rootView, id)
                            if (leadVideoImg != null) {
                                // The root is cast only after the first five views are found, so a
                                // root that is not a FrameLayout fails here with a cast exception
                                // rather than the missing-view message.
                                val root = rootView as FrameLayout
                                id = R.id.player_view
                                val playerView =
                                    ViewBindings.findChildViewById<NbcPlayerView>(rootView, id)
                                if (playerView != null) {
                                    id = R.id.progress
                                    val progress =
                                        ViewBindings.findChildViewById<ProgressBar>(rootView, id)
                                    if (progress != null) {
                                        // The same FrameLayout fills both the first argument and
                                        // the seventh constructor argument.
                                        return FragmentPlayerBinding(
                                            root, endVideo, error,
                                            ivBroadcastPlay, ivPlayerReturn, leadVideoImg, root, playerView, progress
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName turns the last tried id into its resource name for the message, and
            // it throws instead if that id has no resource.
            val resourceName = rootView.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
    }
