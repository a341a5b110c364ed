package com.cylara.news.player

import androidx.media3.common.TrackSelectionParameters
import java.util.Locale

/** With [select], a video's captions in the device's language are chosen when captions are on. */
fun TrackSelectionParameters.Builder.setSelectTextByDefault(select: Boolean): TrackSelectionParameters.Builder =
    setPreferredTextLanguage(if (select) Locale.getDefault().language else null)
