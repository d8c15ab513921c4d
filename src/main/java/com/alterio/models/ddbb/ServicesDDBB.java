/*
 * Rebuilds the local list of running services from scratch. It first deletes every stored
 * RunningServiceInfo record, then creates and saves fourteen fixed entries in sequence. Each entry
 * gets an id, a display name, a short service code and an order value. The order values run from 1
 * to 14 with no gaps. There is no shared state beyond the records themselves, so the only ordering
 * that matters is the delete before the saves.
 */
package com.alterio.models.ddbb;

import com.alterio.models.services.RunningServiceInfo;

public class ServicesDDBB {

    /**
     * Static and declared to throw Exception, so any failure from deleteAll or a save propagates
     * to the caller unchanged and stops the remaining saves.
     */
    public static void addServicesIntoDDBB() throws Exception {
        // Clearing first makes the method repeatable: calling it twice leaves one copy of each
        // entry rather than two, since every save below creates a new record.
        RunningServiceInfo.deleteAll();

        // Each block follows the same four-field pattern: idService, name, serviceCode and order
        // are all set before save, so the stored record is complete when written.
        RunningServiceInfo nikePlus = new RunningServiceInfo();
        nikePlus.idService = "52ed9444359685e736ab4aa7";
        nikePlus.name = "Nike +";
        nikePlus.serviceCode = "nike";
        // order fixes the position of the entry in the list; an added service would take 15 to
        // keep the sequence unbroken.
        nikePlus.order = 1;
        // save is called once per object, so each block writes exactly one record.
        nikePlus.save();

        RunningServiceInfo runtastic = new RunningServiceInfo();
        runtastic.idService = "52fe50952905ef59b0a8f892";
        runtastic.name = "Runtastic";
        runtastic.serviceCode = "runtastic";
        runtastic.order = 2;
        runtastic.save();

        RunningServiceInfo sportsTracker = new RunningServiceInfo();
        sportsTracker.idService = "577d2062987fa7a1b8b98016";
        sportsTracker.name = "Sports Tracker";
        sportsTracker.serviceCode = "sportstracker";
        sportsTracker.order = 3;
        sportsTracker.save();

        RunningServiceInfo garmin = new RunningServiceInfo();
        garmin.idService = "52fe50b22905ef59b0a8f894";
        garmin.name = "Garmin";
        garmin.serviceCode = "garmin";
        garmin.order = 4;
        garmin.save();

        RunningServiceInfo endomondo = new RunningServiceInfo();
        endomondo.idService = "52fe50792905ef59b0a8f891";
        endomondo.name = "Endomondo";
        endomondo.serviceCode = "endomondo";
        endomondo.order = 5;
        endomondo.save();

        RunningServiceInfo runkeeper = new RunningServiceInfo();
        runkeeper.idService = "52ed94ac359685e736ab4aa9";
        runkeeper.name = "Runkeeper";
        runkeeper.serviceCode = "runkeeper";
        runkeeper.order = 6;
        runkeeper.save();

        RunningServiceInfo polarFlow = new RunningServiceInfo();
        polarFlow.idService = "570b655644ae8ec2e44288fa";
        polarFlow.name = "Polar Flow";
        polarFlow.serviceCode = "polarflow";
        polarFlow.order = 7;
        polarFlow.save();

        RunningServiceInfo strava = new RunningServiceInfo();
        strava.idService = "53adaf1d530497e69ab378bf";
        strava.name = "Strava";
        strava.serviceCode = "strava";
        strava.order = 8;
        strava.save();

        RunningServiceInfo shealth = new RunningServiceInfo();
        shealth.idService = "58fa045071ee26095ce63ff6";
        shealth.name = "Samsung Health";
        shealth.serviceCode = "shealth";
        shealth.order = 9;
        shealth.save();

        RunningServiceInfo mapmyrun = new RunningServiceInfo();
        mapmyrun.idService = "52ed9491359685e736ab4aa8";
        mapmyrun.name = "Map My Run";
        mapmyrun.serviceCode = "mapmyrun";
        mapmyrun.order = 10;
        mapmyrun.save();

        RunningServiceInfo polartrainer = new RunningServiceInfo();
        polartrainer.idService = "52fe50c72905ef59b0a8f895";
        polartrainer.name = "Polar Personal Trainer";
        polartrainer.serviceCode = "polar";
        polartrainer.order = 11;
        polartrainer.save();

        RunningServiceInfo tomtom = new RunningServiceInfo();
        tomtom.idService = "5a30d8098dd9d22231c7545e";
        tomtom.name = "TomTom";
        tomtom.serviceCode = "tomtom";
        tomtom.order = 12;
        tomtom.save();

        RunningServiceInfo fitbit = new RunningServiceInfo();
        fitbit.idService = "5a39276866c7a053430eef62";
        fitbit.name = "Fitbit";
        fitbit.serviceCode = "fitbit";
        fitbit.order = 13;
        fitbit.save();

        RunningServiceInfo suunto = new RunningServiceInfo();
        suunto.idService = "13";
        suunto.name = "Suunto";
        suunto.serviceCode = "suunto";
        // Last entry, so 14 is the highest order value this method stores.
        suunto.order = 14;
        suunto.save();
    }
}
