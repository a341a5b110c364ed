/*
 * Provides the composable bodies for the alert tag list screen, and kind picks the role. Kind 0
 * applies NBCULTheme with false as the first argument and the isRsnMarket result, and nests a kind
 * 1 instance around the same fragment. Any other kind takes the onboarding state from the
 * fragment's view model. It passes that state and the fragment into content composed under a
 * composition local from ContentColorKt, with the value taken from MaterialTheme.
 */
package com.cylara.news.news.notifications;

import androidx.compose.foundation.layout.a_2;
import androidx.compose.material3.ContentColorKt;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.DynamicProvidableCompositionLocal;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.runtime.livedata.LiveDataAdapterKt;
import androidx.lifecycle.compose.c_2;

import com.cylara.news.onboarding.OnBoardingState;
import com.cylara.news.onboarding.OnBoardingStateViewModel;
import com.cylara.news.ui.compose.theme.NBCULThemeKt;
import com.cylara.news.utils.MarketUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AlertTagListLambda implements Function2 {
    public final int kind;
    /**
     * Both kinds share this fragment, and the nested instance built in kind 0 receives the same
     * one.
     */
    public final AlertTagListFragment fragment;

    public AlertTagListLambda(AlertTagListFragment alertTagListFragment, int kind) {
        this.kind = kind;
        this.fragment = alertTagListFragment;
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
                    NBCULThemeKt.NBCULTheme(false, MarketUtils.Companion.isRsnMarket(), ComposableLambdaKt.c(1044819808, new AlertTagListLambda(this.fragment, 1), composer), composer, 3072, 3);
                    break;
                }
            default:
                Composer composer2 = (Composer) p1;
                int intValue2 = ((Integer) p2).intValue();
                if (!((intValue2 & 3) != 2 || !composer2.h())) {
                    composer2.D();
                    break;
                } else {
                    AlertTagListFragment alertTagListFragment = this.fragment;
                    // The view model comes from the fragment's onBoardingStateViewModel holder on
                    // every call. A fresh OnBoardingState is supplied alongside its
                    // onBoardingState LiveData, and the resulting MutableState is handed to the
                    // content lambda together with the fragment.
                    MutableState state = LiveDataAdapterKt.b(((OnBoardingStateViewModel) alertTagListFragment.onBoardingStateViewModel.getValue()).onBoardingState, new OnBoardingState(), composer2, 0);
                    DynamicProvidableCompositionLocal dynamicProvidableCompositionLocal = ContentColorKt.a;
                    CompositionLocalKt.a(a_2.f(MaterialTheme.a(composer2).a, dynamicProvidableCompositionLocal), ComposableLambdaKt.c(-966122464, new c_2(5, state, alertTagListFragment), composer2), composer2, 56);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
