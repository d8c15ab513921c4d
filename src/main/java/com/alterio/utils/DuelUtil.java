/*
 * Recognises duel compatibility errors in server messages, extracts the number that follows a
 * hyphen in such a message, and builds a DuelProposal from an existing Duel. The error check
 * compares the message text against four ConstantsApp duel error codes.
 */
package com.alterio.utils;

import com.crashlytics.android.Crashlytics;
import com.alterio.app.ConstantsApp;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.DuelProposal;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DuelUtil {

    private static List<String> getErrorsThrowDuel(){
        return Arrays.asList(ConstantsApp.ERROR_DUEL_VS_CHALLENGED_KM, ConstantsApp.ERROR_DUEL_VS_CHALLENGED_SPEED,
                ConstantsApp.ERROR_DUEL_VS_CHALLENGED_DISTANCE, ConstantsApp.ERROR_DUEL_VS_CHALLENGED_DURATION);
    }

    /**
     * Matches by substring, so a code anywhere in the message counts; a null message throws
     * NullPointerException.
     */
    public static boolean itsADuelCompatibilityError(String errorMessage){
        for(String filter : getErrorsThrowDuel()){
            if (errorMessage.contains(filter)) {
                return true;
            }
        }
        return false;
    }

    public static int getValueForErrorThrowDuel(String errorMessage){
        int value = 0;
        // The group captures everything after the first hyphen, so X-15 yields 15; X-a-15 captures
        // a-15, fails to parse and leaves 0 after logging.
        Pattern pattern = Pattern.compile("-(.+$)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(errorMessage);
        if (matcher.find())
        {
            try {
                value = Integer.valueOf(matcher.group(1));
            }catch(Exception e){
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }
        return value;
    }

    /**
     * Copies type and rules, then sets as challenged whatever duel.getParticipant returns for the
     * given id.
     */
    public static DuelProposal createDuelProposalFromDuel(Duel duel, String idParticipantCurrent) {
        DuelProposal duelProposal = new DuelProposal();
        duelProposal.setType(duel.getType());
        duelProposal.setRules(duel.getRules());
        duelProposal.setChallenged(duel.getParticipant(idParticipantCurrent));
        return duelProposal;
    }
}
