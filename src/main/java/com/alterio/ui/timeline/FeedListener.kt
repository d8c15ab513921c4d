/*
 * Declares the callbacks that an implementing class must provide for actions on feed cards, such
 * as opening details, comments, video, duels, saved items and suggestion filters. Most callbacks
 * take the card's position, and many also take the Feed and a fromFeedSuggested flag, so one
 * implementer can tell suggested cards from regular ones. Nothing here calls these methods or
 * stores state.
 */
package com.alterio.ui.timeline

import com.alterio.models.duels.DuelProposal
import com.alterio.models.runsfeed.Feed
import com.alterio.models.runsfeed.PremiumFeedAction
import com.alterio.models.services.RunningServiceInfo

/**
 * No method has a default body, so every implementer must override each one, including both
 * goToDuelsProposals overloads.
 */
interface FeedListener {

    fun onOpenDetailsFeedRun(position:Int,
                             feed: Feed,
                             id: String,
                             fromFeedSuggested: Boolean)

    fun onOpenDetailsFeedPhotoUpdated(
            position:Int,
            feed: Feed,
            fromFeedSuggested: Boolean)

    /**
     * Saving and removing from saved are separate callbacks keyed only by the feed id string, with
     * no card position.
     */
    fun onFeedSaved(idFeed: String)
    fun onFeedDeletedFromSaved(idFeed: String)

    fun onOpenCommentsFeed(position:Int,runAndCardId:String, type:String, fromFeedSuggested: Boolean)

    fun onOptionsFeedClicked(position:Int,feed: Feed, action:String, fromFeedSuggested: Boolean)

    fun onOpenDetailsFeedDuel(
            position:Int,
            feed: Feed,
            fromFeedSuggested: Boolean)

    fun onOpenDetailsFeedClaimBadge(
            position:Int,
            feed: Feed,
            fromFeedSuggested: Boolean)

    fun onDiscardCardFeedsSuggestions(position: Int)

    fun onOpenDetailsFeedUserStatus(
            position:Int,
            feed: Feed,
            fromFeedSuggested: Boolean,
            positionImageInContainer:Int)

    /**
     * This is the only card-level callback that takes neither a position nor a Feed; it receives
     * the action string and global race details instead.
     */
    fun onClickSendUserStatus(
            action: String,
            fromGlobalRace: Boolean,
            hashtagGlobalRace: String)

    fun openSyncApps(runningServiceInfo: RunningServiceInfo)

    fun onClickCustomActionPremiumFeed(premiumFeedAction: PremiumFeedAction)

    fun goToDuelsProposals()

    fun onClickInViewFeedFavourited()

    /**
     * Overloads the no-argument goToDuelsProposals; Kotlin picks this one when a caller passes two
     * Int arguments.
     */
    fun goToDuelsProposals(positionCard:Int,
                           duelProposalPosition:Int)

    fun thrownDuelToUser(positionCard:Int,
                         duelProposalPosition:Int,
                         duelProposal: DuelProposal)

    fun onOpenFullVideo(position:Int,
                        feed: Feed,
                        urlVideo: String,
                        isMuted: Boolean)

    fun onChangeFiltersFromCardFeedsSuggested(typeFilter: String,
                                              country: String,
                                              city: String)

}
