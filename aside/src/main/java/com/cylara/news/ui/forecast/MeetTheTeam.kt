/*
 * Shows a titled card with a horizontally scrolling row of author cards, and sends a tap on an
 * author to the view model. MeetTheTeamCard handles the click, logging analytics and opening the
 * author's page through ComposeWeatherViewModel with the host activity and an optional custom tab
 * controller. MeetTheTeamCardInternal draws the card only when both the team and its author list
 * are present. AuthorCard lays out one author's image, name and title, and passes taps back to the
 * callback it is given.
 */
package com.cylara.news.ui.forecast

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import coil3.compose.AsyncImage

import com.cylara.news.browser.customtab.CustomTabServiceController
import com.cylara.news.extension.getActivity
import com.cylara.news.network.model.Author
import com.cylara.news.network.model.MeetTheTeam
import com.cylara.news.ui.compose.BasicCard
import com.cylara.news.ui.compose.text.HeadersText
import com.cylara.news.ui.compose.theme.overline
import com.cylara.news.viewmodel.ComposeWeatherViewModel
import com.nbcuni.nbcots.nbcconnecticut.android.R

@Composable
fun MeetTheTeamCard(modifier: Modifier, viewModel: ComposeWeatherViewModel, team: MeetTheTeam?, controller:CustomTabServiceController?){
    // The activity is looked up here during composition because the click lambda runs outside
    // composition, where LocalContext cannot be read.
    val context=LocalContext.current.getActivity()
    // Each tap first records the author click in analytics, then asks the view model to open the
    // author's public URL path. The controller may be null.
    MeetTheTeamCardInternal(modifier = modifier, team=team, openAuthor={ item->
        viewModel.analyticsModel.onAuthorClicked()
        viewModel.onDestinationClicked(item.getPublicUrlPath(), customTabServiceController = controller, context = context)

    })
}

@Composable
fun MeetTheTeamCardInternal(modifier:Modifier, team:MeetTheTeam?, openAuthor:(author:Author)->Unit){
    // If the team or its author list is null, the function returns early and nothing is drawn, not
    // even the title. An empty but non-null list still draws the card with an empty row.
    team?.let { localTeam ->
        localTeam.authors?.let {
            BasicCard(
                modifier = modifier,
                title = { Text(text = localTeam.title ?: "") },
                showTitle = true,
                actions = {
                    LazyRow {
                        // The list was already checked for null above; orEmpty only gives items
                        // the non-null type it expects.
                        items(localTeam.authors.orEmpty()) { author ->
                            AuthorCard(author, { openAuthor(it) })
                        }
                    }
                }
            )
        }?:return
    } ?: return

}

@Composable
fun AuthorCard(author: Author, function: ((author:Author)->Unit)?){
    // The label is resolved during composition because the semantics lambda below is not
    // composable and cannot call stringResource.
    val profileDescription = stringResource(id = R.string.profile)
    // The whole card is read out as one element: the author's title followed by the profile label.
    Box(modifier = Modifier
        .width(dimensionResource(id = R.dimen.meet_the_team_card_width))
        .height(dimensionResource(id = R.dimen.meet_the_team_card_height))
        .border(width = 1.dp, color = colorResource(id = R.color.greyscale003), RoundedCornerShape(8.dp))
        .clip(RoundedCornerShape(8.dp))
        .clickable(onClick = { function?.invoke(author) })
        .semantics(mergeDescendants = true) {}
        .clearAndSetSemantics {
            // A null title is read as empty, so only the profile label is spoken.
            contentDescription = "${author.title ?: ""} $profileDescription"
        }){
        Column (modifier = Modifier.padding(horizontal = 8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(4.dp)){
            // This space from a dimension resource pushes the content down from the top edge of
            // the card.
            Spacer(modifier = Modifier.height(
                dimensionResource(id = R.dimen.meet_the_team_top_padding)
            ))
            // The profile placeholder is shown while the image loads and again if loading fails.
            // The image gets no description of its own because the card's cleared semantics
            // replace it.
            AsyncImage(
                author.image?.url, "",
                modifier = Modifier
                    .size(50.dp)
                    .clip(CircleShape)
                    .border(2.dp, color = colorResource(id = R.color.lightBlue200), shape = CircleShape),
                error = painterResource(id = R.drawable.ic_profile_placeholder), placeholder = painterResource(id = R.drawable.ic_profile_placeholder)
            )
            // The name may wrap to three lines. A null name is shown as empty text.
            HeadersText(text = author.name ?: "", size = 2, color = colorResource(id = R.color.labelColorPrimary), maxLines = 3,
                modifier = Modifier.fillMaxWidth().align(Alignment.CenterHorizontally).padding(top = 4.dp))
            // The card has a fixed height, so the title is capped at two lines and ends with an
            // ellipsis when it is cut off.
            Text(modifier = Modifier.fillMaxWidth(), text = author.title ?: "", style = MaterialTheme.typography.overline, color = colorResource(id = R.color.labelColorSecondary), textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 2)
        }
    }
}
