/*
 * Shows race groups in a RecyclerView, one layout_item_virtual_race row per Group. The adapter
 * keeps a listener and a type string, both set at construction. For each row, GroupHolder.populate
 * fills the photo and title, then a day or relative-time text and a date that depend on the type
 * and the race's start and end times. It then sets the joined, register and banner views from the
 * type, the race status and group.userInGroup. Row taps and banner taps go to the listener with
 * the item at the holder's current adapter position.
 */
package com.alterio.ui.globalraces;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.helper.TextHelper;
import com.alterio.helper.ViewHelper;
import com.alterio.loader.ImageManager;
import com.alterio.models.UserLogged;
import com.alterio.models.groups.Group;
import com.alterio.ui.adapter.BaseRecyclerAdapter;
import com.alterio.ui.widget.text.CustomTextView;
import com.alterio.utils.DateHelper;
import com.alterio.utils.GlobalRaceUtil;

import java.util.Calendar;
import java.util.Date;

import org.ocpsoft.prettytime.PrettyTime;

public class GlobalRaceAdapter extends BaseRecyclerAdapter<GlobalRaceAdapter.GroupHolder, Group> {

    /**
     * May be null; the banner click checks for null before calling it.
     */
    private OnGroupsAdapterInterface mListener;
    /**
     * Only "type_global_race_new" and "type_global_race_pass" set the date texts, and only
     * "type_global_race_new" can show the joined, register or banner views.
     */
    private String mTypeGlobalRace;

    public GlobalRaceAdapter(OnGroupsAdapterInterface listener, String typeGloblRace) {
        this.mListener = listener;
        this.mTypeGlobalRace = typeGloblRace;
    }

    @Override
    public GroupHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is not consulted.
        View view = inflate(parent, R.layout.layout_item_virtual_race);
        return new GroupHolder(view);
    }

    public class GroupHolder extends BaseRecyclerAdapter.BaseViewHolder<Group> implements View.OnClickListener {

        @BindView(R.id.imageview_photo) ImageView mImageViewPhoto;
        @BindView(R.id.textview_title) TextView mTextViewTitle;
        @BindView(R.id.days_left) TextView mTextDaysLeft;
        @BindView(R.id.textview_date_gr) TextView mTextViewTextMembers;
        @BindView(R.id.layout_joined) LinearLayout mLayoutJoined;
        @BindView(R.id.layout_register) LinearLayout mLayoutRegister;
        @BindView(R.id.banner_global_race) RelativeLayout mLayoutBannerGlobalRace;
        @BindView(R.id.text_banner_excellence) CustomTextView mTextExcellenceBanner;

        /**
         * Overwritten on each populate with the day difference from now to the start time. Only
         * the FUTURE case reads it. If parsing throws before it is assigned, it keeps the previous
         * row's value.
         */
        private int countDownDaysGlobalRace = 0;

        public GroupHolder(View view) {
            super(view);
            // Taps anywhere on the row reach onClick below.
            view.setOnClickListener(this);
        }

        // Listener para el acceso directo a comprar excellence
        View.OnClickListener onClickBanner = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewHelper.blockViewShortTime(v);
                if (mListener != null) {
                    // The premium flag, item and position are all read at tap time, so a recycled
                    // holder reports the row it shows now.
                    mListener.onBannerExcellencePressed(UserLogged.getUserLogged().isPremium(), getItem(getAdapterPosition()), getAdapterPosition());
                }
            }
        };

        @Override
        public void populate(Group group, int position) {

            // Context for the string resources used below.
            Context context = mImageViewPhoto.getContext();
            // Reset on every bind because holders are reused: the date text stays hidden unless a
            // date is written, and the days text stays shown unless an exception hides it.
            mTextViewTextMembers.setVisibility(View.GONE);
            mTextDaysLeft.setVisibility(View.VISIBLE);

            // Listener para el acceso directo a comprar excellence
            mLayoutBannerGlobalRace.setOnClickListener(onClickBanner);

            // Imagen
            ImageManager.loadImagePlaceHolderImageFeed(group.logo, mImageViewPhoto);
            mTextViewTitle.setText(group.name);

            // Any exception in this block, such as a null startTime or endTime or whatever
            // DateHelper throws on bad input, is caught below and hides the days text.
            try {

                //Fecha y tiempo competición
                Calendar startCalendar = DateHelper.getCalendarParsingTime("yyyy-MM-dd HH:mm:ss", group.startTime.date);
                Calendar endCalendar = DateHelper.getCalendarParsingTime("yyyy-MM-dd HH:mm:ss", group.endTime.date);
                Date startDate = startCalendar.getTime();
                Date endDate;
                // Used as the days remaining when the race is in the future.
                countDownDaysGlobalRace = DateHelper.getDifferenceDays(new Date(), startDate);

                //block 1. fecha dependiendo de el tiempo
                if (mTypeGlobalRace != null && !mTypeGlobalRace.isEmpty()) {
                    switch (mTypeGlobalRace) {
                        case "type_global_race_new":
                            //Texto que notifica al usuario los días que faltan para empezar
                            switch (GlobalRaceUtil.getStatusDateGlobalRace(group.startTime.date, group.endTime.date)) {
                                case PAST:
                                    mTextDaysLeft.setText(context.getString(R.string.date_days_completed));
                                    break;
                                case NOW:
                                    mTextDaysLeft.setText(context.getString(R.string.date_days_today));
                                    break;
                                case FUTURE:
                                    if (countDownDaysGlobalRace == 1) {
                                        mTextDaysLeft.setText(context.getString(R.string.date_days_left_one));
                                    } else {
                                        mTextDaysLeft.setText(context.getString(R.string.date_days_left_more, String.valueOf(countDownDaysGlobalRace)));
                                    }
                                    break;
                            }

                            //SI tenemos las fechas
                            if (group.startTime != null && group.startTime.date != null && !group.startTime.date.isEmpty()) {
                                mTextViewTextMembers.setVisibility(View.VISIBLE);
                                // The start date is reformatted as dd/MM/yyyy through
                                // DateHelper.getDateFromTimezone.
                                String startDateParsed = DateHelper.getDateFromTimezone(group.startTime.date, "dd/MM/yyyy");
                                mTextViewTextMembers.setText(startDateParsed);
                            } else {
                                mTextViewTextMembers.setVisibility(View.GONE);
                            }
                            break;
                        case "type_global_race_pass":
                            // The end time is parsed again here because endDate is only assigned
                            // in this case.
                            endDate = DateHelper.getCalendarParsingTime("yyyy-MM-dd HH:mm:ss", group.endTime.date).getTime();
                            //diferencia de fecha entre hoy y la fecha del evento
                            PrettyTime pt = new PrettyTime();
                            // PrettyTime formats the end date relative to now, and
                            // TextHelper.capitalize processes the result before it is shown.
                            mTextDaysLeft.setText(TextHelper.capitalize(pt.format(endDate)));
                            //SI tenemos las fechas
                            if (group.endTime.date != null && group.endTime.date != null && !group.endTime.date.isEmpty()) {
                                mTextViewTextMembers.setVisibility(View.VISIBLE);
                                // Despite the variable name, this holds the end date, formatted as
                                // dd/MM/yyyy.
                                String startDateParsed = DateHelper.getDateFromTimezone(group.endTime.date, "dd/MM/yyyy");
                                mTextViewTextMembers.setText(startDateParsed);
                            } else {
                                mTextViewTextMembers.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            } catch (Exception e) {
                // The error is logged locally and to Crashlytics, and populate continues, so the
                // joined and register views below are still set when the dates fail.
                e.printStackTrace();
                Crashlytics.logException(e);
                // Only the days text is hidden; the date text keeps the visibility set at the top
                // of populate or inside the try.
                mTextDaysLeft.setVisibility(View.GONE);
            }

            //block 2. muestra los elementos dependiendo si esta el usuario dentro de la gloval race
            if (mTypeGlobalRace != null && !mTypeGlobalRace.isEmpty() && mTypeGlobalRace.equals("type_global_race_new") && group.userInGroup != -1) {
                // obtengo los parámetros de layout del título
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextViewTitle.getLayoutParams();

                // Once the race is over, an unregistered user gets no register option and no
                // banner. A missing start or end time counts as over, as getStatusDateGlobalRace
                // counts a missing date. The title's layout params are left as they were.
                if ((group.startTime == null || group.endTime == null || GlobalRaceUtil.getStatusDateGlobalRace(group.startTime.date, group.endTime.date) == GlobalRaceUtil.StatusDateGlobalRace.PAST) && group.userInGroup == 0) {
                    // No pinto banner excellence si ya ha pasado la fecha del evento y el usuario no esta dentro
                    mLayoutBannerGlobalRace.setVisibility(View.GONE);
                    // Joined and register are hidden as well, so an ended race shows neither state
                    // to an unregistered user.
                    mLayoutJoined.setVisibility(View.GONE);
                    mLayoutRegister.setVisibility(View.GONE);
                } else {
                    // Usuario NO inscrito
                    if (group.userInGroup == 0) {
                        // mostrar/ocultar elemento
                        mLayoutJoined.setVisibility(View.GONE);
                        // userInGroup == 0 means not registered, so the register option is shown.
                        mLayoutRegister.setVisibility(View.VISIBLE);

                        if (params != null) {
                            // alinear elemento
                            params.addRule(RelativeLayout.LEFT_OF, mLayoutRegister.getId());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                params.addRule(RelativeLayout.START_OF, mLayoutRegister.getId());
                            }
                        }

                        // Mostrar banner si es global tour
                        if (group.globalTour) {
                            // Banner visible con su contenido correcto depende si es excellence
                            mLayoutBannerGlobalRace.setVisibility(View.VISIBLE);
                            // The banner shows only for globalTour groups and unregistered users;
                            // its text depends on whether the logged-in user is premium.
                            if (UserLogged.getUserLogged().isPremium()) {
                                mTextExcellenceBanner.setText(context.getText(R.string.banner_excellence_user_excellence));
                            } else {
                                mTextExcellenceBanner.setText(context.getText(R.string.banner_excellence_user_no_excellence));
                            }
                        } else {
                            mLayoutBannerGlobalRace.setVisibility(View.GONE);
                        }
                    }
                    // Usuario inscrito
                    else {
                        // siempre oculto si el usuario esta inscrito
                        mLayoutBannerGlobalRace.setVisibility(View.GONE);

                        // mostrar/ocultar elemento
                        mLayoutJoined.setVisibility(View.VISIBLE);
                        // Any userInGroup other than 0 or -1 counts as joined; for example, 1
                        // shows the joined view and hides the banner.
                        mLayoutRegister.setVisibility(View.GONE);

                        if (params != null) {
                            // alinear elemento
                            params.addRule(RelativeLayout.LEFT_OF, mLayoutJoined.getId());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                params.addRule(RelativeLayout.START_OF, mLayoutJoined.getId());
                            }
                        }
                    }
                    // dar nueva posición a la vista
                    mTextViewTitle.setLayoutParams(params);
                }
            } else {
                // ocultamos el check de que estoy inscrito y la opción de inscribirme
                mLayoutBannerGlobalRace.setVisibility(View.GONE);
                // Reached for any other type, a null or empty type, or userInGroup == -1; all
                // three action views are hidden.
                mLayoutJoined.setVisibility(View.GONE);
                mLayoutRegister.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            ViewHelper.blockViewShortTime(view);
            // Passes the current position, its item and the photo view to the listener, with no
            // null check on the listener.
            mListener.onGroupClicked(getAdapterPosition(), getItem(getAdapterPosition()), mImageViewPhoto);
        }
    }

    /**
     * Callbacks the adapter uses to report taps; the hosting code provides them.
     */
    public interface OnGroupsAdapterInterface {
        void onGroupClicked(int position, Group group, ImageView imageView);
        /**
         * isUserExcellent carries UserLogged's premium flag as read at the moment of the tap.
         */
        void onBannerExcellencePressed(boolean isUserExcellent, Group group, int position);
    }
}
