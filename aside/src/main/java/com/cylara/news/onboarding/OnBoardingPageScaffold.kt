/*
 * Lays out one onboarding page as a full-screen column with two parts. An elevated surface on top
 * takes the leftover height and shows the page number, title and subtitle centred. Below it, a
 * constrained block repeats the same three texts over a blue-tinted grain image. Orientation sets
 * the lower block's minimum height, and a tablet check chooses between a fixed content width and
 * full width with side padding.
 */
package com.cylara.news.onboarding

import android.content.res.Configuration
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import coil3.compose.AsyncImage
import com.cylara.news.extension.isTablet
import com.cylara.news.ui.compose.theme.NBCUDensity
import com.cylara.news.ui.compose.theme.brandFontFamily
import com.cylara.news.ui.compose.theme.onBoardingSubtitle
import com.nbcuni.nbcots.nbcconnecticut.android.R

@Composable
internal fun OnBoardingPageScaffold(
    pageState: OnBoardingPageState,
    bitmap: ImageBitmap,
) {
    val configuration = LocalConfiguration.current
    // Landscape gives the lower block a 155.dp minimum height, while portrait and any other
    // orientation value fall to the else branch and get 250.dp.
    val height = when (configuration.orientation) {
        Configuration.ORIENTATION_LANDSCAPE -> 155.dp
        else -> 250.dp
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // weight(1f) gives the surface only the height left after the lower block is measured, so
        // the lower block keeps at least its minimum height and the surface shrinks instead.
        Surface(modifier = Modifier.weight(1f), shadowElevation = 8.dp) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(32.dp))
                // A literal zero is prefixed to the page number, so page 3 reads "03", while a
                // two-digit number such as 12 would read "012".
                Text(
                    text = "0${pageState.pageNumber}",
                    color = MaterialTheme.colorScheme.primary,
                    fontFamily = brandFontFamily,
                    style = MaterialTheme.typography.bodyLarge
                )
                Text(
                    text = stringResource(id = pageState.title),
                    color = MaterialTheme.colorScheme.onSurface,
                    fontFamily = brandFontFamily,
                    style = MaterialTheme.typography.bodyLarge
                )
                // Turning off includeFontPadding removes the extra top and bottom padding Android
                // adds around the font, so the 20.dp spacing sits closer to the visible glyphs.
                Text(
                    text = stringResource(id = pageState.subtitle),
                    style = MaterialTheme.typography.bodyLarge
                        .copy(platformStyle = PlatformTextStyle(includeFontPadding = false)),
                )
            }
        }

        // Only set on tablets; the subtitle below uses it as its minimum width
        var sWidth: Dp? = null

        // sWidth is assigned inside this branch so the same value sets both the block width here
        // and the subtitle's minimum width further down; on phones it stays null.
        val imageBoxModifier = if (LocalContext.current.isTablet()) {
            sWidth = NBCUDensity().contentWidth
            Modifier
                .padding(top = 36.dp)
                .width(sWidth)
                .defaultMinSize(minHeight = height)
        } else {
            // On phones the block fills the width left after 40.dp of padding on each side, with
            // the same 36.dp top gap as on tablets.
            Modifier
                .padding(top = 36.dp)
                .padding(horizontal = 40.dp)
                .defaultMinSize(minHeight = height)
                .fillMaxWidth()
        }

        // The align call is resolved in the outer Column's scope, so it centres this block
        // horizontally even though the column aligns children to Start.
        ConstraintLayout(
            modifier = imageBoxModifier.align(Alignment.CenterHorizontally)
        ) {
            val (image, texts) = createRefs()

            AsyncImage(
                model = R.drawable.ic_grain,
                contentDescription = null,
                modifier = Modifier
                    .constrainAs(image) {
                        // The image is pinned to the text column's top-start corner rather than to
                        // the parent, so it follows the texts; because it is declared first it is
                        // drawn underneath them.
                        top.linkTo(texts.top)
                        start.linkTo(texts.start)
                    }
                    .size(175.dp, 164.dp),
                colorFilter = ColorFilter.tint(Color.Blue, BlendMode.SrcIn),
            )

            // The text column anchors to the parent's top-start corner, and the parent's size
            // comes from imageBoxModifier.
            Column(
                modifier = Modifier.constrainAs(texts) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start)
                },
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Text(
                    text = "0" + pageState.pageNumber,
                    color = MaterialTheme.colorScheme.secondary,
                    fontFamily = brandFontFamily,
                    style = MaterialTheme.typography.headlineLarge
                )
                Text(
                    text = stringResource(id = pageState.title),
                    color = MaterialTheme.colorScheme.primary,
                    fontFamily = brandFontFamily,
                    style = MaterialTheme.typography.headlineLarge
                )
                // On tablets this sets the subtitle to at least the content width; on phones
                // sWidth is null, so the 0.dp fallback sets no minimum.
                Text(
                    text = stringResource(id = pageState.subtitle),
                    modifier = Modifier
                        .defaultMinSize(minWidth = sWidth ?: 0.dp)
                        .padding(bottom = 8.dp),
                    style = MaterialTheme.typography.onBoardingSubtitle,
                )
            }
        }
    }
}
