/*
 * Packs many small callbacks into one (Any?) -> Any? function, and kind picks the branch on each
 * invoke. Branches work on semantics receivers, transition scopes or an
 * AlternativeAuthenticationViewModel, or they only cast the argument and return Unit. Kinds 4 and
 * 8 create nested instances of this class as Int mappers. The argument must match the type its
 * kind casts to, or invoke throws.
 */
package com.cylara.identity.ui.components

import androidx.compose.animation.AnimatedContentKt
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterExitTransitionKt
import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

import com.cylara.identity.ui.providers.PlatformNavigation
import com.cylara.identity.viewmodels.base.AlternativeAuthenticationViewModel

/**
 * Shared function object for small lambdas of the identity UI components; [kind] selects the
 * behaviour of each invocation.
 */
class ComposeCallbacks(private val kind: Int) : (Any?) -> Any? {
    /**
     * Side-effect kinds return Unit, kinds 5, 6 and 9 return an Int, and the rest return whatever
     * the AnimatedContentKt call yields.
     */
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            1 -> {
                SemanticsPropertiesKt.l(p1 as SemanticsPropertyReceiver)
                Unit
            }
            3, 15, 20, 21 -> AnimatedContentKt.d(EnterExitTransitionKt.d(null, 3), EnterExitTransitionKt.e(null, 3))
            2, 19 -> {
                return AnimatedContentKt.d(
                    EnterExitTransitionKt.d(null, 3),
                    EnterExitTransitionKt.e(null, 3),
                )
            }
            // Kind 4 hands nested kinds 5 and 6 to the two builders, so each Int passed to them
            // comes back negated; kind 8 uses kind 9 for both, which returns it unchanged.
            4, 8 ->
                return AnimatedContentKt.d(
                    EnterExitTransitionKt.d(null, 3).b(
                        EnterExitTransitionKt.k(ComposeCallbacks(if (kind == 4) 5 else 9)),
                    ),
                    EnterExitTransitionKt.e(null, 3).b(
                        EnterExitTransitionKt.o(ComposeCallbacks(if (kind == 4) 6 else 9)),
                    ),
                )
            18 -> {
                SemanticsPropertiesKt.s(p1 as SemanticsPropertyReceiver, 0)
                return Unit
            }
            17 -> {
                p1 as Boolean
                return Unit
            }
            25 -> {
                val animatedContentTransitionScope: AnimatedContentTransitionScope = p1 as AnimatedContentTransitionScope
                // The value is 4 when c() yields true and 5 otherwise, and the same value goes to
                // both b and e.
                val slideDirection: Int = if (animatedContentTransitionScope.c() as Boolean) 4 else 5
                AnimatedContentKt.d(
                    AnimatedContentTransitionScope.b(animatedContentTransitionScope, slideDirection),
                    AnimatedContentTransitionScope.e(animatedContentTransitionScope, slideDirection),
                )
            }
            // Same direction choice as kind 25.
            26 -> {
                val animatedContentTransitionScope: AnimatedContentTransitionScope = p1 as AnimatedContentTransitionScope
                val slideDirection: Int = if (animatedContentTransitionScope.c() as Boolean) 4 else 5
                AnimatedContentKt.d(
                    AnimatedContentTransitionScope.b(animatedContentTransitionScope, slideDirection),
                    AnimatedContentTransitionScope.e(animatedContentTransitionScope, slideDirection),
                )
            }
            27 -> {
                val alternativeAuthenticationViewModel = p1 as AlternativeAuthenticationViewModel
                // Passes null to the request; kind 28 is the matching dismissal.
                alternativeAuthenticationViewModel.requestAlternativeAuthentication(null)
                return Unit
            }
            28 -> {
                val alternativeAuthenticationViewModel = p1 as AlternativeAuthenticationViewModel
                alternativeAuthenticationViewModel.dismissAlternativeAuthentication()
                return Unit
            }
            // For example, 12 gives -12, and Int.MIN_VALUE negates to itself through overflow.
            5, 6 -> {
                p1 as Int
                return -p1
            }
            9 -> {
                val i: Int = p1 as Int
                return i
            }
            0 -> {
                p1 as Int
                Unit
            }

            10 -> return Unit
            12, 14, 11, 22, 23, 24, 16 -> return Unit
            13 -> return Unit
            7 -> return Unit
            else -> {
                // Every kind not listed above ends here and must receive a
                // PlatformNavigation.CloseReason, or the cast throws.
                p1 as PlatformNavigation.CloseReason
                Unit
            }
        }
    }
}
