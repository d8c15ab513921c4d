// Stand-in for the app's API server: the state of area 10 (tracking, connected apps, premium).
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Usage stats, Samsung Health import jobs and Excellence subscriptions of this server run,
 * reached with state.area(TrackingState.class).
 */
public final class TrackingState {

    /** One import of Samsung Health exercises, sent in pages by ShealthService. */
    static final class RawRuns {
        String id;
        String userId;
        boolean importing = true;
        final List<JsonNode> exercises = new ArrayList<>();
    }

    /** Usage stats as sent by the app (models/Stats rows), with the id of the user who sent them ("trackedBy"). */
    public final List<ObjectNode> stats = new ArrayList<>();
    final Map<String, RawRuns> rawRuns = new HashMap<>();
    /** "userId/service/serviceRunId" to the id of the run made from it. */
    final Map<String, String> serviceRunIds = new HashMap<>();
}
