// Stand-in for the app's API server: one parsed HTTP request.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A request as the app sends it. Parameters are looked up in the JSON body, then the form body,
 * then the query string: Volley's POSTs carry the same params both in a form body (encoded) and in
 * the query (appended raw by the request builders), and the body is the reliable copy.
 */
public final class Request {

    private final String method;
    private final String target;
    private final Map<String, String> headers;
    private final byte[] body;
    private final List<String> segments = new ArrayList<>();
    private final Map<String, String> query = new LinkedHashMap<>();
    private final Map<String, String> form = new LinkedHashMap<>();
    private JsonNode json;
    private Map<String, String> pathParams = Collections.emptyMap();
    private State.User user;

    Request(String method, String target, Map<String, String> headers, byte[] body) {
        this.method = method;
        this.target = target;
        this.headers = headers;
        this.body = body;

        String pathPart = target;
        int question = target.indexOf('?');
        if (question >= 0) {
            pathPart = target.substring(0, question);
            parsePairs(target.substring(question + 1), query, "[&?]");
        }
        if (pathPart.startsWith("http://") || pathPart.startsWith("https://")) {
            int slash = pathPart.indexOf('/', pathPart.indexOf("//") + 2);
            pathPart = slash < 0 ? "/" : pathPart.substring(slash);
        }
        for (String segment : pathPart.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(decode(segment, false));
            }
        }

        if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    json = Json.MAPPER.readTree(text);
                } catch (Exception e) {
                    json = null;
                }
            }
            String contentType = header("Content-Type");
            if (json == null && (contentType == null || contentType.contains("x-www-form-urlencoded"))) {
                parsePairs(text, form, "&");
            }
        }
    }

    public String getMethod() {
        return method;
    }

    /** The request target as sent, e.g. /api/user/get?alterio_id=... */
    public String getTarget() {
        return target;
    }

    /** Decoded path segments, empty ones dropped (so /api//user/ and /api/user match alike). */
    public List<String> getSegments() {
        return segments;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public byte[] getBody() {
        return body;
    }

    /** The body parsed as JSON, or null when it is not JSON. */
    public JsonNode json() {
        return json;
    }

    public String query(String name) {
        return query.get(name);
    }

    public Map<String, String> getQuery() {
        return query;
    }

    public boolean hasQuery(String name) {
        return query.containsKey(name);
    }

    /** A {name} of the matched route pattern. */
    public String path(String name) {
        return pathParams.get(name);
    }

    void setPathParams(Map<String, String> pathParams) {
        this.pathParams = pathParams;
    }

    /** The parameter from the JSON body, form body or query, in that order; null when absent or JSON null. */
    public String param(String name) {
        if (json != null && json.isObject() && json.has(name)) {
            JsonNode value = json.get(name);
            if (value == null || value.isNull()) {
                return null;
            }
            return value.isValueNode() ? value.asText() : value.toString();
        }
        if (form.containsKey(name)) {
            return form.get(name);
        }
        return query.get(name);
    }

    /** Like {@link #param(String)}, but a missing or blank value gives null. */
    public String text(String name) {
        String value = param(name);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    public int intParam(String name, int defaultValue) {
        String value = text(name);
        if (value == null) {
            return defaultValue;
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ApiException(400, "Invalid " + name);
        }
    }

    public boolean boolParam(String name, boolean defaultValue) {
        String value = text(name);
        if (value == null) {
            return defaultValue;
        }
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /** All body and query parameter names with their values, body first. */
    public Map<String, String> params() {
        Map<String, String> all = new LinkedHashMap<>(query);
        all.putAll(form);
        if (json != null && json.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = json.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                all.put(field.getKey(), param(field.getKey()));
            }
        }
        return all;
    }

    /** The logged user of the request's session token; 401 when there is none. */
    public State.User user() {
        if (user == null) {
            throw new ApiException(401, "Invalid token");
        }
        return user;
    }

    public State.User userOrNull() {
        return user;
    }

    void setUser(State.User user) {
        this.user = user;
    }

    private static void parsePairs(String text, Map<String, String> into, String separators) {
        for (String pair : text.split(separators)) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            into.put(decode(key, true), decode(value, true));
        }
    }

    /**
     * Percent-decodes leniently: a '%' not followed by two hex digits is kept as is, since the app
     * appends some values unencoded.
     */
    static String decode(String text, boolean plusIsSpace) {
        if (text.indexOf('%') < 0 && (!plusIsSpace || text.indexOf('+') < 0)) {
            return text;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] raw = text.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < raw.length; i++) {
            byte b = raw[i];
            if (b == '%' && i + 2 < raw.length && isHex(raw[i + 1]) && isHex(raw[i + 2])) {
                bytes.write(Integer.parseInt(new String(raw, i + 1, 2, StandardCharsets.US_ASCII), 16));
                i += 2;
            } else if (b == '+' && plusIsSpace) {
                bytes.write(' ');
            } else {
                bytes.write(b);
            }
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static boolean isHex(byte b) {
        return (b >= '0' && b <= '9') || (b >= 'a' && b <= 'f') || (b >= 'A' && b <= 'F');
    }
}
