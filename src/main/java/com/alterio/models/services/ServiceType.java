/*
 * Pairs each service code with a color resource, with NONE as the fallback holding an empty code
 * and black. getName returns the code, not the constant's own name: NONE.getName() is "" while
 * name() is "NONE".
 */
package com.alterio.models.services;

import com.alterio.R;

public enum  ServiceType {
    NIKE("nike", R.color.nike_red),
    ENDOMONDO("endomondo", R.color.green_endomondo),
    RUNTASTIC("runtastic", R.color.runtastic_blue),
    RUNKEEPER("runkeeper", R.color.runkeeper_blue),
    STRAVA("strava", R.color.strava_orange),
    MAPMYRUN("mapmyrun", R.color.mapmyrun_blue),
    GARMIN("garmin", android.R.color.white),
    POLAR("polar", android.R.color.white),
    POLAR_FLOW("polarflow", android.R.color.white),
    SPORTS_TRACKER("sportstracker", android.R.color.white),
    SAMSUNG_HEALTH("shealth", android.R.color.white),
    TOMTOM("tomtom", android.R.color.white),
    FITBIT("fitbit", android.R.color.white),
    SUUNTO("suunto", android.R.color.white),
    NONE("", android.R.color.black);



    String name;
    int color;

    private ServiceType(String name, int colorId){
        this.name =  name;
        this.color =  colorId;
    }

    public String getName(){ return this.name;}
    public int getColorId() { return this.color;}

}
