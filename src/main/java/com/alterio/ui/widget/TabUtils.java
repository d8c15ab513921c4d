package com.alterio.ui.widget;

import android.support.v4.content.ContextCompat;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.alterio.R;
import com.alterio.helper.font.CustomFontHelper;
import com.alterio.manager.BadgeMenuManager;
import com.alterio.models.UserLogged;
import com.alterio.models.duels.Duel;
import com.alterio.ui.duels.ActiveDuelsFragment;
import com.alterio.ui.duels.adapters.DuelsAdapter;

public class TabUtils {

    /**
     * Keeps the last menu passed to initTabBottomMenu. Before that call, refreshBadgeDuelsMenu
     * only updates the stored count.
     */
    private static AHBottomNavigation mBottomMenu;

    /**
     * Tab indices match the order items are added in initTabBottomMenu, so change both together.
     */
    public static final int TAB_MENU_RUNSFEED = 0;
    public static final int TAB_MENU_SYNC_ = 1;
    public static final int TAB_MENU_DUELS = 2;
    public static final int TAB_MENU_GLOBAL_RACES = 3;

    public static void refreshBadgeDuelsMenu(){

        DuelsAdapter mDuelsAdapter = ActiveDuelsFragment.Companion.getMDuelsAdapter();
        int mNumberOfDuelPendingToAnswer = 0;
        // With no adapter or no items, the count stays 0 and the badge is cleared.
        if (mDuelsAdapter != null && mDuelsAdapter.getItemCount() > 0){
            for (int i = 0; i < mDuelsAdapter.getItemCount(); i++) {
                Duel duelToCompare = mDuelsAdapter.getItem(i);

                // The badge adds unread messages to one per waiting duel the current user did not
                // start. Example: 2 unread on a waiting duel from another user counts 3.
                if (duelToCompare.getMessagesUnread() > 0) {
                    mNumberOfDuelPendingToAnswer += duelToCompare.getMessagesUnread();
                }
                // Status must match "waiting" exactly. Status and challenger id must be non-null
                // here, or this throws.
                if (duelToCompare.getStatus().equals("waiting") &&
                        !duelToCompare.getChallenger_id().equals(UserLogged.getUserLogged().idUser)) {
                    mNumberOfDuelPendingToAnswer++;
                }
            }
        }

        // The count is stored even when no menu is attached yet.
        BadgeMenuManager.sDuels = mNumberOfDuelPendingToAnswer;

        if(mBottomMenu != null) {
            if (BadgeMenuManager.sDuels > 0) {
                AHNotification notification = new AHNotification.Builder()
                        .setText(BadgeMenuManager.sDuels + "")
                        .build();
                mBottomMenu.setNotification(notification, TAB_MENU_DUELS);
            } else {
                // Zero sets an empty text rather than "0".
                AHNotification notification = new AHNotification.Builder()
                        .setText("")
                        .build();
                mBottomMenu.setNotification(notification, TAB_MENU_DUELS);
            }
        }
    }

    public static void initTabBottomMenu(AHBottomNavigation ahBottomNavigation) {

        mBottomMenu = ahBottomNavigation;

        // Create items
        AHBottomNavigationItem item1 = new AHBottomNavigationItem(mBottomMenu.getContext().
                getString(R.string.menu_runsfeed), R.drawable.ic_runsfeed_grey);
        AHBottomNavigationItem item2 = new AHBottomNavigationItem(mBottomMenu.getContext().
                getString(R.string.menu_sync), R.drawable.ic_sync_grey);
        AHBottomNavigationItem item3 = new AHBottomNavigationItem(mBottomMenu.getContext().
                getString(R.string.menu_duels), R.drawable.ic_versus_grey);
        AHBottomNavigationItem item4 = new AHBottomNavigationItem(mBottomMenu.getContext().
                getString(R.string.menu_global_races), R.drawable.ic_globalruns_grey);

        // Add items
        mBottomMenu.addItem(item1);
        mBottomMenu.addItem(item2);
        mBottomMenu.addItem(item3);
        mBottomMenu.addItem(item4);

        mBottomMenu.setTitleTypeface(CustomFontHelper.getCustomFont(1, mBottomMenu.getContext()));

        // Change colors
        mBottomMenu.setAccentColor(ContextCompat.getColor(mBottomMenu.getContext(), R.color.green_wasabi));
        mBottomMenu.setInactiveColor(ContextCompat.getColor(mBottomMenu.getContext(), R.color.Concrete));
        mBottomMenu.setDefaultBackgroundResource(R.drawable.margin_top_color);
        mBottomMenu.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        mBottomMenu.setNotificationBackgroundColor(ContextCompat.getColor(mBottomMenu.getContext(), R.color.pink_cherry));
        mBottomMenu.setNotificationTextColor(ContextCompat.getColor(mBottomMenu.getContext(), R.color.white_ghost));

        // Badge
        refreshBadgeDuelsMenu();
    }
}
