// Stand-in for the app's API server: one HTTP response.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Status, headers and body of an answer. The API's JSON answers use the app's BaseModel wrapper:
 * {"status": "ok", "data": ...} on success and {"status": "error", "data": "message"} on failure
 * (the app's error listeners read the message from "data").
 */
public final class Response {

    private final int status;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final byte[] body;

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.body = body == null ? new byte[0] : body;
        if (contentType != null) {
            headers.put("Content-Type", contentType);
        }
    }

    /** {"status":"ok","data":data} with status 200. */
    public static Response ok(JsonNode data) {
        ObjectNode wrapper = Json.object();
        wrapper.put("status", "ok");
        wrapper.set("data", data);
        return json(200, wrapper);
    }

    /** {"status":"error","data":message} with the given status. */
    public static Response error(int status, String message) {
        ObjectNode wrapper = Json.object();
        wrapper.put("status", "error");
        wrapper.put("data", message);
        return json(status, wrapper);
    }

    public static Response json(int status, JsonNode node) {
        return new Response(status, "application/json; charset=utf-8", Json.bytes(node));
    }

    public static Response text(int status, String contentType, String text) {
        return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }

    public int getStatus() {
        return status;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    /** The body as UTF-8 text. */
    public String bodyText() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
