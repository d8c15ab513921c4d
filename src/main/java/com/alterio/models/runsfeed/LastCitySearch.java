/*
 * Keeps a history of searched places in AppPreferences, each stored as one string of translated
 * name, place name and search date joined by three dashes. getListCitiesSearch parses these
 * strings and orders them newest first. setCitiesSearched adds or refreshes an entry and writes
 * the whole list back through getListCitiesSearchString. The writer and the comparator both use
 * the dd/MM/yyyy HH:mm:ss pattern.
 */
package com.alterio.models.runsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.crashlytics.android.Crashlytics;
import com.alterio.app.AppPreferences;
import com.alterio.utils.DateHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class LastCitySearch implements Comparable<LastCitySearch>, Parcelable {

    private String mPlaceName;
    private String mDateSearch;
    /**
     * setCitiesSearched matches places by this translated name, not by mPlaceName.
     */
    private String mPlaceNameTranslation;

    public String getmPlaceNameTranslation() {
        return mPlaceNameTranslation;
    }

    public void setmPlaceNameTranslation(String mPlaceNameTranslation) {
        this.mPlaceNameTranslation = mPlaceNameTranslation;
    }

    public String getmDateSearch() {
        return mDateSearch;
    }

    public void setmDateSearch(String mDateSearch) {
        this.mDateSearch = mDateSearch;
    }

    public String getmPlaceName() {
        return mPlaceName;
    }

    public void setmPlaceName(String mPlaceName) {
        this.mPlaceName = mPlaceName;
    }

    @Override
    public int compareTo(LastCitySearch o) {
        return 0;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Returns an empty list when nothing is stored.
     */
    public static ArrayList<LastCitySearch> getListCitiesSearch() {
        ArrayList<String> listCitiesSearchString = AppPreferences.getSuggestionsCitiesSearched();
        ArrayList<LastCitySearch> listCitiesSearch = new ArrayList<>();


        if (listCitiesSearchString != null && listCitiesSearchString.size() > 0) {
            for (int i = 0; i < listCitiesSearchString.size(); i++) {
                LastCitySearch lastCitySearch = new LastCitySearch();
                // After the split, index 0 holds the translation, index 1 the place name and index
                // 2 the date.
                String[] partsData = listCitiesSearchString.get(i).split("---");
                lastCitySearch.setmPlaceName(partsData[1]);
                lastCitySearch.setmPlaceNameTranslation(partsData[0]);
                // Date is read only when there are at least three parts; otherwise it stays null.
                if (partsData.length > 2) {
                    lastCitySearch.setmDateSearch(partsData[2]);
                }


                listCitiesSearch.add(lastCitySearch);
            }

            // Most recent searches first
            Collections.sort(listCitiesSearch, new Comparator<LastCitySearch>() {
                public int compare(LastCitySearch obj1, LastCitySearch obj2) {
                    // A missing or unreadable date on either side counts as equal, so such entries
                    // keep their relative order because Collections.sort is stable.
                    if (obj1.getmDateSearch() != null && obj2.getmDateSearch() != null) {
                        Date date1 = DateHelper.parseDate(obj1.getmDateSearch(), "dd/MM/yyyy HH:mm:ss");
                        Date date2 = DateHelper.parseDate(obj2.getmDateSearch(), "dd/MM/yyyy HH:mm:ss");
                        if (date1 != null && date2 != null) {
                            return date2.compareTo(date1);
                        }
                        return 0;
                    } else {
                        return 0;
                    }
                }
            });

            return listCitiesSearch;

        } else {
            return listCitiesSearch;
        }


    }

    public static ArrayList<String> getListCitiesSearchString(ArrayList<LastCitySearch> listCitiesSearch) {
        ArrayList<String> listCitiesSearchString = new ArrayList<>();

        if (listCitiesSearch != null) {
            for (int i = 0; i < listCitiesSearch.size(); i++) {
                // Joins the three parts with three dashes to match the split in
                // getListCitiesSearch; a null date is written as the text null by string
                // concatenation.
                listCitiesSearchString.add(listCitiesSearch.get(i).getmPlaceNameTranslation() + "---" +
                        listCitiesSearch.get(i).getmPlaceName() + "---" + listCitiesSearch.get(i).getmDateSearch());
            }
        } else {
            // A null input gives null rather than an empty list.
            listCitiesSearchString = null;
        }

        return listCitiesSearchString;

    }

    /**
     * A place not yet listed goes to index 0 with whatever date it carries. A listed place keeps
     * its index and gets the current time as its date, so it moves forward at the next sort in
     * getListCitiesSearch. The caller's list is changed in place, and a null list does nothing.
     */
    public static void setCitiesSearched(ArrayList<LastCitySearch> suggestionsCitiesSearched, LastCitySearch placeName) {

        if (suggestionsCitiesSearched != null) {
            try {

                if (suggestionsCitiesSearched.size() == 0) {
                    suggestionsCitiesSearched.add(0, placeName);

                } else {
                    int isLastCityInList = isLastCityInList(suggestionsCitiesSearched, placeName);

                    if (isLastCityInList == -1) {
                        suggestionsCitiesSearched.add(0, placeName);
                    } else {
                        // Formats in the default time zone with the same pattern the comparator
                        // parses.
                        String dateActualSearch = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date());
                        suggestionsCitiesSearched.get(isLastCityInList).setmDateSearch(dateActualSearch);
                    }
                }

                AppPreferences.updateCitiesSearched(getListCitiesSearchString(suggestionsCitiesSearched));

            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(e);
            }
        }

    }

    /**
     * Returns the index of the first entry with the same translated name, or -1. If a comparison
     * throws, no match was found before it, so -1 is returned and the place is treated as new.
     */
    private static int isLastCityInList(ArrayList<LastCitySearch> suggestionsCitiesSearched, LastCitySearch placeName) {
        int resultPosition = -1;

        try {
            for (int i = 0; i < suggestionsCitiesSearched.size(); i++) {
                if (suggestionsCitiesSearched.get(i).getmPlaceNameTranslation().equals(placeName.getmPlaceNameTranslation())) {
                    resultPosition = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }


        return resultPosition;
    }

}
