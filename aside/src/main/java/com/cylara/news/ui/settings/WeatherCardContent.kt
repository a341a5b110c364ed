/*
 * Draws one weather module as a full-width row. The row holds the module's name, a fixed-size
 * preview image, and a reorder icon that appears only for reorderable modules. The column scope it
 * receives is not used. All content comes from the WeatherModule's resource ids and flag.
 */
package com.cylara.news.ui.settings

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertiesKt
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.cylara.news.ui.compose.theme.labelSmallMedium
import com.cylara.news.ui.forecast.WeatherModule
import com.nbcuni.nbcots.nbcconnecticut.android.R

/**
 * Implemented as a class so a specific module can be captured and passed wherever a ColumnScope
 * composable is expected.
 */
internal class WeatherCardContent(val weatherModule: WeatherModule) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(
        columnScope: ColumnScope,
    ) {
        // Merging descendants makes the row's children form a single semantics node. The
        // background is drawn before the padding, so the colour covers the padded area too.
        Row(
            modifier = Modifier
                .fillMaxSize(1F)
                .semantics(mergeDescendants = true) { }
                .background(
                    color = colorResource(id = R.color.greyscale012),
                    shape = RectangleShape
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight gives the text all width left after the fixed items. In a 360dp row that
            // is not reorderable: 360 minus 32 padding, 16, 102, 16 and 18 leaves 176dp.
            Text(
                modifier = Modifier.weight(weight = 1.0F),
                text = stringResource(id = weatherModule.displayName),
                color = colorResource(id = R.color.labelColorPrimary),
                style = MaterialTheme.typography.labelSmallMedium
            )

            Spacer(modifier = Modifier.size(16.dp))

            // The image keeps a fixed 102 by 58 dp size whatever the image's own dimensions are.
            Image(
                modifier = Modifier
                    .size(width = 102.dp, height = 58.dp)
                    .semantics { SemanticsPropertiesKt.i(this) },
                painter = painterResource(id = weatherModule.layoutImage),
                contentDescription = ""
            )

            Spacer(modifier = Modifier.size(16.dp))

            // The trailing slot depends only on isReorderable, and it shows either the reorder
            // drawable or a gap.
            if (weatherModule.isReorderable) {
                Image(
                    painter = painterResource(id = R.drawable.ic_reorder_feed),
                    contentDescription = ""
                )
            } else {
                // This fixed 18dp gap keeps the trailing slot occupied when no reorder icon is
                // drawn.
                Spacer(modifier = Modifier.size(18.dp))
            }
        }
    }

}
