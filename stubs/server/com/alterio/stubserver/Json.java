// Stand-in for the app's API server: JSON helpers.
package com.alterio.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * The shared mapper and small builders.
 */
public final class Json {

    public static final ObjectMapper MAPPER = new ObjectMapper();

    private Json() {
    }

    public static ObjectNode object() {
        return MAPPER.createObjectNode();
    }

    public static ArrayNode array() {
        return MAPPER.createArrayNode();
    }

    public static byte[] bytes(JsonNode node) {
        try {
            return MAPPER.writeValueAsBytes(node);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Parses text as JSON; null when it is blank or not JSON. */
    public static JsonNode parse(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        try {
            return MAPPER.readTree(text);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Applies the app's $filter parameter ({"exclude":["a","b.c","d.!e"]}, built by
     * utils/FilterUtil) to an answer: each dotted path is removed; a last segment "!x" keeps only
     * x at that level. Arrays on the way apply the rest of the path to each element.
     */
    public static void applyFilter(JsonNode node, String filter) {
        JsonNode parsed = parse(filter);
        if (parsed == null || !parsed.has("exclude")) {
            return;
        }
        for (JsonNode path : parsed.get("exclude")) {
            exclude(node, new ArrayList<>(Arrays.asList(path.asText().split("\\."))));
        }
    }

    private static void exclude(JsonNode node, List<String> path) {
        if (node == null || path.isEmpty()) {
            return;
        }
        if (node.isArray()) {
            for (JsonNode element : node) {
                exclude(element, path);
            }
            return;
        }
        if (!node.isObject()) {
            return;
        }
        ObjectNode object = (ObjectNode) node;
        String head = path.get(0);
        if (path.size() == 1) {
            if (head.startsWith("!")) {
                String keep = head.substring(1);
                Iterator<String> names = object.fieldNames();
                List<String> remove = new ArrayList<>();
                while (names.hasNext()) {
                    String name = names.next();
                    if (!name.equals(keep)) {
                        remove.add(name);
                    }
                }
                object.remove(remove);
            } else {
                object.remove(head);
            }
            return;
        }
        exclude(object.get(head), path.subList(1, path.size()));
    }
}
