/*
 * Carries a video load request across a Parcel, as between screens. writeToParcel writes video,
 * config, appId, point and autoPlay in that order, and CREATOR reads them back in the same order,
 * so both sides must change together.
 */
package com.cylara.news.player.event

import android.graphics.Point
import android.os.Parcel
import android.os.Parcelable
import com.cylara.news.network.model.Video
import com.cylara.news.player.PlayerConfig

/** A request to load [video] as [config] asks, with the Nielsen [appId] and the screen size [point]; [autoPlay] starts it on its own. */
data class LoadVideo(val video: Video, val config: PlayerConfig, val appId: String, val point: Point, val autoPlay: Boolean) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Video and PlayerConfig go through Java serialization, so both types must stay
        // Serializable.
        dest.writeSerializable(video)
        dest.writeSerializable(config)
        dest.writeString(appId)
        dest.writeParcelable(point, flags)
        // Written as 1 for true and 0 for false; createFromParcel treats only 1 as true.
        dest.writeInt(if (autoPlay) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<LoadVideo> {
        /**
         * The untyped readSerializable and readParcelable calls below are deprecated platform
         * methods. A null appId comes back as an empty string, while a missing point throws.
         */
        @Suppress("DEPRECATION")
        override fun createFromParcel(source: Parcel) = LoadVideo(
            source.readSerializable() as Video,
            source.readSerializable() as PlayerConfig,
            source.readString().orEmpty(),
            source.readParcelable(Point::class.java.classLoader)!!,
            source.readInt() == 1
        )

        override fun newArray(size: Int) = arrayOfNulls<LoadVideo>(size)
    }
}
