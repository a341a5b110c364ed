/*
 * Wraps a screen's composable content so that it runs inside the screen's own lifecycle, ViewModel
 * store and saved-state owners. Before providing them, it starts the owner's lifecycle effect,
 * initializes the saved-state platform and records the enclosing composition's lifecycle owner as
 * the parent. The content then reads these owners through composition locals instead of the
 * host's.
 */
package cafe.adriel.voyager.jetpack

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalSavedStateRegistryOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.compose.LocalLifecycleOwner as LifecycleComposeLocalLifecycleOwner

@Composable
internal fun ScreenLifecycleKMPOwner.ProvideBeforeScreenContent(
    content: @Composable () -> Unit
) {
    owner.LifecycleEffect()

    val platform = owner.savedStateViewModelPlatform
    platform.Initialize()
    // Keeps only the first enclosing lifecycle owner
    owner.parentLifecycleOwner.compareAndSet(null, LocalLifecycleOwner.current)
    // The list is remembered per owner, so it is built once and rebuilt only when a different
    // owner arrives.
    val providedValues = remember(owner) {
        listOf<ProvidedValue<*>>(
            LocalLifecycleOwner provides owner,
            LocalViewModelStoreOwner provides owner,
            *listOf<ProvidedValue<*>>(
                LocalSavedStateRegistryOwner provides platform.owner,
                LifecycleComposeLocalLifecycleOwner provides platform.owner,
            ).toTypedArray(),
        )
    }

    // Both lifecycle-owner locals are overridden: the Compose UI one with the screen owner, and
    // the lifecycle-compose one with the platform's owner.
    CompositionLocalProvider(*providedValues.toTypedArray()) {
        content()
    }
}
