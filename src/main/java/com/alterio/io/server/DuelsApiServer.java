package com.alterio.io.server;

import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.fasterxml.jackson.databind.JavaType;
import com.alterio.io.BaseModel;
import com.alterio.io.request.JacksonRequest;
import com.alterio.io.request.ServerRequest;
import com.alterio.models.ItemsQuestions;
import com.alterio.models.duels.Duel;
import com.alterio.models.duels.ItemsDuelsProposals;
import com.alterio.ui.duels.SearchOpponentFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Static helpers for the duel calls: duels of the user, opponents and proposals, preferences,
 * throwing, accepting and declining duels, interest questions and the duel's chat dialog. Each one
 * builds a single Volley request and passes it to doCall together with the caller's tag.
 */
public class DuelsApiServer extends ApiServer {

    /**
     * Obtener un duelo por su id
     */
    public static void getDataDuel(String idDuel, Response.Listener<BaseModel<Duel>> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        String url = getEndPointUrl("duels/" + idDuel);
        JavaType javaType = getBaseJavaType(Duel.class);
        JacksonRequest<BaseModel<Duel>> request = new JacksonRequest.Builder<BaseModel<Duel>>(Request.Method.GET)
                .url(url)
                .responseType(javaType)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * Duelos en curso del usuario (waiting, accepted y active), como JSON {status, data: [duel]}
     */
    public static void getActiveDuelsUser(Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
                .url(getEndPointUrl("duels/active"))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(request, tag);
    }

    /**
     * Duelos terminados del usuario, del más reciente al más antiguo. An empty startAt asks for
     * the first page; otherwise only duels that started before startAt come back.
     */
    public static void getPastDuelsUser(String startAt, int limit, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        if (!TextUtils.isEmpty(startAt)) {
            params.put("start_at", startAt);
        }

        ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
                .url(constructGetApiUrl("duels/past", params))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(request, tag);
    }

    /**
     * Propuestas de duelo con posibles rivales. The opponent filters chosen in
     * FiltersSearchOpponentActivity go along as query parameters when there are any.
     */
    public static void getOpponents(int limit, Response.Listener<ItemsDuelsProposals> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        Map<?, ?> filters = SearchOpponentFragment.getMapDataFilters();
        if (filters != null) {
            for (Map.Entry<?, ?> entry : filters.entrySet()) {
                if (entry.getValue() != null) {
                    params.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }

        JacksonRequest<ItemsDuelsProposals> request = new JacksonRequest.Builder<ItemsDuelsProposals>(Request.Method.GET)
                .url(constructGetApiUrl("duels/opponents", params))
                .responseType(ItemsDuelsProposals.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * La propuesta de duelo contra un usuario concreto, como JSON {status, data: [proposal]}
     */
    public static void getDuelProposalFromOneUser(String idUser, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
                .url(getEndPointUrl("duels/proposal/" + idUser))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(request, tag);
    }

    /**
     * Preferencias de duelo del usuario, como JSON {status, data: UserDuelPreferences}
     */
    public static void getPreferences(Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
                .url(getEndPointUrl("duels/preferences"))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(request, tag);
    }

    /**
     * Guarda la aceptación automática y la distancia máxima (en km) de los duelos de distancia y
     * de velocidad.
     */
    public static void savePreferences(boolean autoAccept, int distanceKm, int distanceSpeed, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        HashMap<String, String> body = new HashMap<>();
        body.put("autoAccept", String.valueOf(autoAccept));
        body.put("km_distance", String.valueOf(distanceKm));
        body.put("speed_distance", String.valueOf(distanceSpeed));

        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(getEndPointUrl("duels/preferences"))
                .sendHeaders()
                .body(body)
                .listeners(listener, errorListener)
                .build();

        doCall(request, tag);
    }

    /**
     * Lanza un duelo de tipo "km" o "speed" de days días y distance metros al usuario challenged.
     */
    public static void throwDuel(String type, int days, int distance, String idChallenged, Response.Listener<BaseModel<Duel>> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        HashMap<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("duration", String.valueOf(days));
        params.put("distance", String.valueOf(distance));
        params.put("challenged_id", idChallenged);

        JavaType javaType = getBaseJavaType(Duel.class);
        JacksonRequest<BaseModel<Duel>> request = new JacksonRequest.Builder<BaseModel<Duel>>(Request.Method.POST)
                .url(getEndPointUrl("duels/throw"))
                .params(params)
                .responseType(javaType)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * Preguntas de interés sin contestar. idsIgnored is a JSON array of question ids to leave out,
     * or empty.
     */
    public static void getQuestionsDuels(int limit, String idsIgnored, Response.Listener<ItemsQuestions> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        HashMap<String, String> params = new HashMap<>();
        params.put("limit", String.valueOf(limit));
        if (!TextUtils.isEmpty(idsIgnored)) {
            params.put("ignored", idsIgnored);
        }

        JacksonRequest<ItemsQuestions> request = new JacksonRequest.Builder<ItemsQuestions>(Request.Method.GET)
                .url(constructGetApiUrl("questions", params))
                .responseType(ItemsQuestions.class)
                .listeners(listener, errorListener)
                .sendHeaders()
                .build();

        doCall(request, tag);
    }

    /**
     * Guarda en el duelo el id del diálogo de QuickBlox de su chat; answers the updated duel.
     */
    public static void updateIdQuickBlox(String idDuel, String idDialog, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        HashMap<String, String> body = new HashMap<>();
        body.put("quickbloxChatDialogId", idDialog);

        ServerRequest request = new ServerRequest.Builder(Request.Method.POST)
                .url(getEndPointUrl("duels/" + idDuel + "/quickblox"))
                .sendHeaders()
                .body(body)
                .listeners(listener, errorListener)
                .build();

        doCall(request, tag);
    }

    /**
     * Acepta el duelo propuesto; status is the duel's status as the app last saw it.
     */
    public static void acceptDuel(String idDuel, String status, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        answerDuel(idDuel, "accept", status, listener, errorListener, tag);
    }

    /**
     * Rechaza el duelo propuesto.
     */
    public static void declineDuel(String idDuel, String status, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        answerDuel(idDuel, "decline", status, listener, errorListener, tag);
    }

    private static void answerDuel(String idDuel, String action, String status, Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        HashMap<String, String> body = new HashMap<>();
        addParamIfNotNull(body, "status", status);

        ServerRequest.Builder builder = new ServerRequest.Builder(Request.Method.POST)
                .url(getEndPointUrl("duels/" + idDuel + "/" + action))
                .sendHeaders()
                .listeners(listener, errorListener);
        if (!body.isEmpty()) {
            builder.body(body);
        }

        doCall(builder.build(), tag);
    }

    /**
     * Sugerencias de rivales para la pestaña de duelos, como JSON {status, data: [proposal]}
     */
    public static void getDuelsSuggestions(Response.Listener<String> listener, Response.ErrorListener errorListener, String tag) {
        clearRequest(tag);

        ServerRequest request = new ServerRequest.Builder(Request.Method.GET)
                .url(getEndPointUrl("user/duels-suggestions"))
                .sendHeaders()
                .listeners(listener, errorListener)
                .build();

        doCall(request, tag);
    }
}
