/*
 * Acts as one shared zero-argument factory: invoke switches on the caseIndex fixed at construction
 * and builds the value for that slot, such as an ads model, the Room DAO, rounded shapes, Compose
 * mutable states, analytics and build properties, or database migrations. The return type is Any,
 * so each caller must cast the result to the type its case produces. Every index not listed,
 * including negatives and 29 and above, falls to the else branch.
 */
package com.cylara.news.news.alertinbox

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue

import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics
import com.cylara.news.data.room.NbcRoomDatabase
import com.cylara.news.data.room.NbcRoomDatabaseMigration34
import com.cylara.news.data.room.NbcRoomDatabaseMigration45
import com.cylara.news.data.room.NbcRoomDatabaseMigration56
import com.cylara.news.data.room.NbcRoomDatabaseMigration67
import com.cylara.news.model.room.Location
import com.cylara.news.ui.model.Ads
import com.cylara.news.ui.settings.onboardingItems
import com.cylara.news.utils.MarketUtils
import com.cylara.news.weather.navigation.MapSettingsTab

import java.util.LinkedHashMap

import kotlin.jvm.functions.Function0

/**
 * Supplies initial values for lazily created objects and remembered state, chosen by [caseIndex].
 */
class InitialStateSupplier(val caseIndex: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (this.caseIndex) {
            0 -> Ads(224)
            1 -> NbcRoomDatabase.getInstance().dao()
            // Case 2 never yields a value; invoking it always throws.
            2 -> throw IllegalStateException("No NavController found!")
            3 -> RoundedCornerShape(2)
            4 -> RoundedCornerShape(100)
            // Each call wraps a new, empty insertion-ordered map, so separate callers never share
            // one map.
            5 -> mutableStateOf(LinkedHashMap<Any, Any>())
            6 -> mutableStateOf(false)
            7 -> mutableStateOf(MapSettingsTab.Layers)
            8 -> mutableStateOf(false)
            9 -> mutableStateOf(false)
            10 -> mutableStateOf(false)
            11 -> mutableStateOf(false)
            12 -> mutableStateOf(false)
            13 -> mutableStateOf(false)
            // The fifteenth argument reads the system clock when invoke runs, so Locations built
            // at different moments differ in that field.
            14 -> mutableStateOf(
                Location(
                    "", 0, 0.0, 0.0, "", "", "", "", false, false, true, false, true,
                    true, System.currentTimeMillis().toString(), 0L
                )
            )
            15 -> mutableStateOf(false)
            16 -> mutableStateOf(false)
            17 -> mutableStateOf(false)
            18 -> mutableStateOf(TextFieldValue(""))
            19 -> onboardingItems.size
            20 -> listOf("0381A5A3167E55A877322D4217CA8E60")
            21 -> Firebase.analytics
            // Cases 22 to 25 read the MarketUtils source each time they are invoked; nothing is
            // cached here.
            22 -> MarketUtils.Companion.source.isDebug
            23 -> MarketUtils.Companion.source.versionName
            24 -> MarketUtils.Companion.source.flavor
            25 -> MarketUtils.Companion.source.isTablet
            // Cases 26 to 28 and else each pass the start and end schema versions of one step,
            // forming the chain 3 to 4, 4 to 5, 5 to 6 and 6 to 7.
            26 -> NbcRoomDatabaseMigration34(3, 4)
            27 -> NbcRoomDatabaseMigration45(4, 5)
            28 -> NbcRoomDatabaseMigration56(5, 6)
            else -> NbcRoomDatabaseMigration67(6, 7)
        }
    }
}
