/*
 * Renders an alert button's text label in Compose by acting as a three-argument function that a
 * caller passes a RowScope, a Composer and an int of change flags. invoke casts those arguments
 * and builds a composable Text with the label and the alert button color resource. It runs that
 * Text with the given composer and returns Unit.
 */
package com.cylara.news.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.res.colorResource
import com.nbcuni.nbcots.nbcconnecticut.android.R

class AlertButtonLabel (val label: String, val caseId: Int): Function3<Any?, Any?, Any?, Any> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // Both branches build the same Text, so caseId does not change what is drawn. Any value
        // other than 0 takes the else branch.
        when(caseId){
            0 -> {
                val rowScope = p1 as RowScope
                val composer = p2 as Composer
                // A wrong argument type makes the cast throw ClassCastException before anything is
                // drawn.
                val changed = p3 as Int
                val content: @Composable RowScope.() -> Unit = {
                    Text(
                        text = label,
                        color = colorResource(id = R.color.alert_button_color)
                    )
                }
                // Runs the composable body with the caller's composer.
                (content as (RowScope, Composer, Int) -> Unit)(rowScope, composer, changed)
            }
            else -> {
                val rowScope = p1 as RowScope
                val composer = p2 as Composer
                val changed = p3 as Int
                val content: @Composable RowScope.() -> Unit = {
                    Text(
                        text = label,
                        color = colorResource(id = R.color.alert_button_color)
                    )
                }
                // Runs the composable body with the caller's composer.
                (content as (RowScope, Composer, Int) -> Unit)(rowScope, composer, changed)
            }
        }
        return Unit
    }
}
