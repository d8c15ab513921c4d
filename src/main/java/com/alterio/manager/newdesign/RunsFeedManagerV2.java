/*
 * Parses the runs-feed response into typed cards and keeps every card seen so far in a static map
 * keyed by card id, in first-insertion order. parseAndCacheRunsFeed reads data.cards and decodes
 * each entry once as a plain CardFeed to learn its type, then again through populateCardFeed into
 * the matching subclass. It caches each card and returns only that response's cards. The page
 * counter is stored here for callers to advance; clearCache resets it together with the map.
 */
package com.alterio.manager.newdesign;

import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.alterio.io.request.JacksonMapper;
import com.alterio.models.runsfeed.AdviceCardFeed;
import com.alterio.models.runsfeed.CardFeed;
import com.alterio.models.runsfeed.FriendSuggestionCardFeed;
import com.alterio.models.runsfeed.RecordCardFeed;
import com.alterio.models.runsfeed.RunCardFeed;
import com.alterio.models.runsfeed.TipCardFeed;
import com.alterio.utils.LogUtils;
import com.alterio.utils.exceptions.CardMissingException;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunsFeedManagerV2 {
    private static int currentPage;
    public static final String TAG = "RunsFeedManagerV2";
    /**
     * Putting an existing key replaces the card but keeps its original position, so re-received or
     * updated cards don't move in getCachedCards.
     */
    private static LinkedHashMap<String, CardFeed> cacheRunsFeed = new LinkedHashMap<>();

    public static boolean isCacheEmpty(){
        return cacheRunsFeed.size()==0;
    }

    public static void clearCache(){
        currentPage = 0;
        cacheRunsFeed.clear();
    }

    public static void setCurrentPageNumber(int pPageNumber) {
        currentPage = pPageNumber;
    }

    public static int getCurrentPageNumber() {
        return currentPage;
    }

    public static ArrayList<CardFeed> getCachedCards() {
        // A new list each call, so callers may change it freely; the card objects inside are the
        // cached ones.
        return new ArrayList<>(cacheRunsFeed.values());
    }

    public static CardFeed getCachedCard(String pKeyCard) {
       return cacheRunsFeed.get(pKeyCard);
    }

    /**
     * We call update when the data of an instance of CardFeed change and we need to reflect it.
     * */
    public static void updateItem(CardFeed pCardUpdated) {
        if (pCardUpdated == null)
            return;

        // A card whose id is not cached yet is appended at the end of the order.
        cacheRunsFeed.put(pCardUpdated.idCard, pCardUpdated);
    }

    public static ArrayList<CardFeed> parseAndCacheRunsFeed(String newData) throws Exception {
        // Quoted null values anywhere in the body are replaced with empty strings before parsing.
        if (!TextUtils.isEmpty(newData) && newData.contains("\"null\""))
            newData = newData.replaceAll("\"null\"", "\"\"");

        JSONArray cards;
        ArrayList<CardFeed> runsFeedArrayAux = new ArrayList<CardFeed>();

        try {
            JSONObject response = new JSONObject(newData);
            JSONObject responseAux = response.getJSONObject("data");

            cards = responseAux.getJSONArray("cards");

            // A failing card is logged and skipped without stopping the loop; the exception for an
            // unknown type and any other decoding error get the same handling.
            for (int i = 0; i < cards.length(); i++) {
                CardFeed card = null;
                try {
                    String cardJson = cards.getJSONObject(i).toString();
                    card = populateCardFeed(JacksonMapper.objectOrThrow(cardJson, CardFeed.class).type, cardJson);
                    runsFeedArrayAux.add(card);
                } catch (CardMissingException e) {
                    Crashlytics.logException(e);
                } catch (Exception e) {
                    Crashlytics.logException(e);
                }
                // card stays null when decoding threw, so nothing is cached for that entry.
                if (card != null)
                    cacheRunsFeed.put(card.idCard, card);
            }
            LogUtils.LOGD(TAG, "Num items " + cacheRunsFeed.size());

        } catch (JSONException e) {
            // Only a missing or malformed data or cards structure reaches here; nothing is cached
            // then and an empty list is returned.
            Crashlytics.logException(e);
            LogUtils.LOGE(TAG, "error parsing JSON ", e);
        }

        return runsFeedArrayAux;
    }

    private static CardFeed populateCardFeed(CardFeed.CardType type, String cardJson) throws Exception {
        LogUtils.LOGD(TAG,"Card Json "+cardJson);
        // A card without a type makes the switch throw a NullPointerException, which the caller
        // logs like any other failed card.
        switch (type) {
            case tip:
                return JacksonMapper.objectOrThrow(cardJson, TipCardFeed.class);
            case run:
                RunCardFeed cardRun  = JacksonMapper.objectOrThrow(cardJson, RunCardFeed.class);
                // Run cards take the run's id as card id, so the same run arriving in two pages
                // overwrites one cache entry; record cards do the same with the record id below.
                cardRun.idCard       = cardRun.run.idRun;
                return cardRun;
            case friend_suggestion:
                return JacksonMapper.objectOrThrow(cardJson, FriendSuggestionCardFeed.class);
            case advice:
                return JacksonMapper.objectOrThrow(cardJson, AdviceCardFeed.class);
            case record:
                RecordCardFeed cardRecord = JacksonMapper.objectOrThrow(cardJson, RecordCardFeed.class);
                cardRecord.idCard         = cardRecord.record.getIdRecord();
                return cardRecord;
            default:
                throw new CardMissingException("There is no Card Type for this JSON: " + cardJson);
        }
    }
}
