/*
 * Wraps one Game as a list item bound to the score card layout. It builds a home and an away
 * TeamScoreCard lazily, each from that side's fields plus the shared sport and status. It also
 * exposes an "@"-prefixed start time, win flags and status text helpers.
 */
package com.cylara.news.nbcsports.scores.model

import com.cylara.news.home.HomeBindingIds
import com.cylara.news.home.HomeLayout
import com.cylara.news.network.model.Game
import com.cylara.news.news.ui.model.ContentItem
import com.cylara.news.utils.SimpleDateFormatUtil

class ScoreCard(val game: Game) : ContentItem {

    override fun bindingVariableId() = HomeBindingIds.scoreCard
    override fun layoutId() = HomeLayout.layout_score_card

    val homeTeam by lazy {
        TeamScoreCard(
            game.homeTeamName, game.homeLogoUrl, game.homeTeamColor, game.homeRank, game.homeNickName,
            game.homeLocale, game.homeResult, game.homeThumbnailUrl, game.homeShortName, game.homePeriod,
            game.homeScore, game.sport, game.status
        )
    }

    val awayTeam by lazy {
        TeamScoreCard(
            game.awayTeamName, game.awayLogoUrl, game.awayTeamColor, game.awayRank, game.awayNickName,
            game.awayLocale, game.awayResult, game.awayThumbnailUrl, game.awayShortName, game.awayPeriod,
            game.awayScore, game.sport, game.status
        )
    }

    val startTime by lazy {
        "@" + SimpleDateFormatUtil.timeFormatter().format(game.startDate)
    }

    /**
     * Evaluated once at construction with an exact, case-sensitive match, so "win" counts as
     * false.
     */
    val homeWon:Boolean = game.homeResult == "Win"
    val awayWon:Boolean = game.awayResult == "Win"

    override fun toString(): String {
        return "${game.homeTeamName} vs ${game.awayTeamName}"
    }

    fun getStatusText(): String {
        // Matching ignores case, but the status is returned as stored, so "Final" shows "Final";
        // any unlisted status shows "---".
        return when (game.status.lowercase()) {
            "suspended", "pre-game", "in-progress", "final", "cancelled", "delayed", "postponed" -> game.status
            else -> "---"
        }
    }

    /**
     * An empty detail string is treated the same as null.
     */
    fun getOptionalDetail(): String? = game.statusDetail?.takeIf { it.isNotEmpty() }

    val isPreGame: Boolean
        get() = game.status == "pre-game"

    val hasPreGameDetail: Boolean
        get() = isPreGame && !getOptionalDetail().isNullOrEmpty()
}
