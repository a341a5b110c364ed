/*
 * Supplies the composable bodies for the watch screen's lead video, and kind picks the role of
 * each instance. Kind 0 wraps its content in NBCULTheme, passing true first and then the
 * isRsnMarket result, and nests a new kind 1 instance that carries the same video, fragment, guide
 * item and text. Any other kind draws LeadVideoView with a painter for the video's featured image
 * and a Function0 callback built from those four values.
 */
package com.cylara.news.news.live;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.work.impl.utils.e_2;

import coil3.compose.AsyncImagePainter;
import coil3.compose.SingletonAsyncImagePainterKt;

import com.cylara.news.model.room.DefaultFastGuideItemModel;
import com.cylara.news.network.model.FeaturedImage;
import com.cylara.news.network.model.Video;
import com.cylara.news.ui.compose.LeadVideoViewKt;
import com.cylara.news.ui.compose.theme.NBCULThemeKt;
import com.cylara.news.utils.MarketUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class WatchVideoLambda implements Function2 {
    /**
     * Zero selects the theming wrapper, and every other value falls to the default branch, which
     * draws the video.
     */
    public final int kind;
    public final Video video;
    public final WatchFragment fragment;
    public final DefaultFastGuideItemModel guideItem;
    public final String text;

    public WatchVideoLambda(Video video, WatchFragment watchFragment, DefaultFastGuideItemModel defaultFastGuideItemModel, String text, int kind) {
        this.kind = kind;
        this.video = video;
        this.fragment = watchFragment;
        this.guideItem = defaultFastGuideItemModel;
        this.text = text;
    }

    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) p1;
                int intValue = ((Integer) p2).intValue();
                // Skip the group when the composer reports nothing changed
                if (!((intValue & 3) != 2 || !composer.h())) {
                    composer.D();
                    break;
                } else {
                    boolean isRsnMarket = MarketUtils.Companion.isRsnMarket();
                    NBCULThemeKt.NBCULTheme(true, isRsnMarket, ComposableLambdaKt.c(350573537, new WatchVideoLambda(this.video, this.fragment, this.guideItem, this.text, 1), composer), composer, 3078, 2);
                    break;
                }
            default:
                Composer composer2 = (Composer) p1;
                int intValue2 = ((Integer) p2).intValue();
                if (!((intValue2 & 3) != 2 || !composer2.h())) {
                    composer2.D();
                    break;
                } else {
                    Video video = this.video;
                    FeaturedImage image = video.getFeaturedImage();
                    // A video without a featured image passes a null URL here instead of failing.
                    AsyncImagePainter painter = SingletonAsyncImagePainterKt.a(image != null ? image.getUrl() : null, composer2);
                    WatchFragment watchFragment = this.fragment;
                    DefaultFastGuideItemModel defaultFastGuideItemModel = this.guideItem;
                    // The callback is rebuilt and stored when any of the four composer checks
                    // returns true, or when the stored value equals Composer.Companion.a.
                    // Otherwise the object the composer already holds is reused.
                    boolean needsUpdate = true;
                    boolean changed = composer2.y(watchFragment) | composer2.y(video) | composer2.y(defaultFastGuideItemModel);
                    String str = this.text;
                    boolean anyChanged = changed | composer2.K(str);
                    Object remembered = composer2.w();
                    if (!anyChanged && remembered != Composer.Companion.a) {
                        needsUpdate = false;
                    }
                    if (needsUpdate) {
                        remembered = new e_2(watchFragment, video, defaultFastGuideItemModel, str, 3);
                        composer2.p(remembered);
                    }
                    // The remembered value is cast to Function0, so whatever the composer held
                    // must be a callback of that type.
                    LeadVideoViewKt.LeadVideoView(painter, null, null, (Function0) remembered, composer2, 0, 6);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
