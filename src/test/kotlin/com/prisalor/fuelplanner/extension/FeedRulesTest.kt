package com.prisalor.fuelplanner.extension

import app.fuel.AlertCopy
import app.fuel.AlertKind
import app.fuel.FeedLabels
import app.fuel.Labels
import live.feed.LiveBlock
import live.feed.LiveFeedSession
import live.feed.LivePlan
import org.junit.Assert.assertEquals
import org.junit.Test

/** The rules the in-ride alerts rest on: the live grams and the alert texts. */
class FeedRulesTest {
    private fun session(maxChoPerHour: Double, balance: Double) = LiveFeedSession(LivePlan(
        ArrayList(List(3) { LiveBlock(it * 1200, 20.0, 30, listOf(20.0, 25.0, 30.0, 35.0, 40.0), 200.0) }),
        3600, 20.0, 5, maxChoPerHour, "np", listOf(160, 180, 200, 220, 240), listOf(15.0, 20.0, 25.0, 30.0, 35.0), emptyList<Any>(),
    )).also { it.balance = balance }

    @Test
    fun liveGramsSpreadTheBalanceOverTheBlocksLeftWithinTheRoundingBand() {
        // +10 g over two blocks left: 35; over the last block the band stops at 30 + 20 %, rounded down to a step
        assertEquals(35, session(120.0, 10.0).feedAmount(1))
        assertEquals(35, session(120.0, 10.0).feedAmount(2))
        assertEquals(30, session(120.0, 4.0).feedAmount(1)) // within half a step of the plan
        assertEquals(25, session(120.0, -100.0).feedAmount(0))
        assertEquals(30, session(90.0, 10.0).feedAmount(2)) // 90 g/h caps a 20-minute feed at 30 g
        // an extra feed takes the whole balance, never less than one step
        assertEquals(15, session(120.0, -30.0).roundGrams(20.0))
        assertEquals(5, session(120.0, -30.0).roundGrams(2.0))
    }

    @Test
    fun skippedFeedsGiveTheirReasonAndLabelsFitTheAlert() {
        assertEquals(AlertCopy("0g · SKIP", "You're ahead of plan", AlertKind.Skip), FeedLabels.makeFeedItem(0, 25, false, "Skip: you're ahead of plan", 1, 3))
        assertEquals("Took a gel early", FeedLabels.makeFeedItem(-5, 0, true, "Skip: took a gel early", 0, 1).detail)
        assertEquals("You're ahead of plan", FeedLabels.skipReason("Skip: the reason is far too long to show"))
        assertEquals("You're ahead of plan", FeedLabels.skipReason("Gel"))
        assertEquals(AlertCopy("EAT 20g", "Extra time", AlertKind.Planned), FeedLabels.makeFeedItem(20, 20, true, "", 0, 1))
        // captions stay within 22 characters: ordinals and "Btl" first, else the compact label cut with "…"
        assertEquals("Btl 1 · 2of2 · 2/5", FeedLabels.feedCaption("Bottle 1 · second half", "2/5"))
        assertEquals("Maltodextrindri… · 2/5", FeedLabels.feedCaption("Maltodextrin drink with salt", "2/5"))
        assertEquals("Feed 2/5", FeedLabels.feedCaption(" ", "2/5"))
        assertEquals("Btl1:2of2 · 2/3", FeedLabels.feedLabel("Bottle 1 · second half", 1, 3))
        assertEquals("Maltodextrindrin", FeedLabels.feedLabel("Maltodextrin drink", 0, 12))
        assertEquals("1/2banana+gel", Labels.formatLabel("½ banana + gel", 16))
    }
}
