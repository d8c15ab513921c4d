/*
 * Keeps one process-wide list of user id strings that callers add to, remove from, query and read
 * back, all through static methods.
 */
package com.alterio.manager.newdesign;

import java.util.ArrayList;

public class UsersManagerV2 {

    private static ArrayList<String> mArrayIdsUser;

    /**
     * No duplicate check; an id added twice is stored twice.
     */
    public static void saveIdInList(String idAlterio){
        mArrayIdsUser.add(idAlterio);
    }

    /**
     * Removes every occurrence of the id, not just the first.
     */
    public static void removeIdInList(String idAlterioToRemove){
        for (int i = 0; i < mArrayIdsUser.size(); i++) {
            if(mArrayIdsUser.get(i).equals(idAlterioToRemove)) {
                mArrayIdsUser.remove(i);
                // stay on this index, the next element has shifted into it
                i--;
            }
        }
    }

    public static boolean checkIfUserIsInArray(String idAlterio) {
        for (int i = 0; i < mArrayIdsUser.size(); i++)
            if(mArrayIdsUser.get(i).equals(idAlterio))
                return true;
    return false;
    }

    /**
     * Whatever the loop removes, clear() leaves the list empty afterwards.
     */
    public static void clearIdsInviteRunatorsGroup(){
        for(int i = 0; i < mArrayIdsUser.size(); i++) {
            mArrayIdsUser.remove(i);
        }
        mArrayIdsUser.clear();
    }
    static {
        mArrayIdsUser = new ArrayList<>();
    }

    /**
     * Returns the shared list itself, so changes by the caller alter the stored ids.
     */
    public static ArrayList<String> getIdsToInviteGroup(){
        return mArrayIdsUser;
    }
}
