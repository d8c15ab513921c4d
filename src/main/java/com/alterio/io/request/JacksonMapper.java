package com.alterio.io.request;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.introspect.AnnotatedMember;
import com.fasterxml.jackson.databind.introspect.JacksonAnnotationIntrospector;
import com.alterio.activeandroid.Model;
import com.alterio.utils.LogUtils;

import java.io.IOException;

/**
 * Static helpers around one shared, lazily built Jackson ObjectMapper.
 */
public class JacksonMapper {

    private static ObjectMapper MAPPER;

    /**
     * Lazily creates the shared ObjectMapper. It only uses fields, and ignores members
     * declared in {@link Model}.
     */
    public static ObjectMapper get() {

        if (MAPPER == null) {
            MAPPER = new ObjectMapper();
            // Turning all accessors off and then fields back on means getters, setters and
            // creators are never auto-detected, while fields of any visibility are.
            MAPPER.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
            MAPPER.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);

            // don't fail on unknown properties; treat empty arrays as null objects
            MAPPER.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
                    .configure(DeserializationFeature.ACCEPT_EMPTY_ARRAY_AS_NULL_OBJECT, true);

            MAPPER.setAnnotationIntrospector(new IgnoreInheritedIntrospector());
        }

        return MAPPER;
    }

    /**
     * Returns null instead of throwing when serialization fails.
     */
    public static String string(Object object) {
        try {
            return get().writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Convert a string of JSON data into a Java object.
     */
    public static <T> T objectOrThrow(String jsonString, JavaType jacksonType) throws IOException {
        return get().readValue(jsonString, jacksonType);
    }

    /**
     * Convert a string of JSON data into a Java object.
     */
    public static <T> T objectOrThrow(String jsonString, Class<T> clazz) throws IOException {
        return get().readValue(jsonString, clazz);
    }

    /**
     * Convert a string of JSON data into a Java object.
     */
    public static <T> T object(String jsonString, Class<T> clazz) {
        // Unlike objectOrThrow, a parse failure is logged here and yields null.
        try {
            return objectOrThrow(jsonString, clazz);
        } catch (Exception e) {
            LogUtils.LOGE("JacksonMapper", "Catching Exception", e);
            return null;
        }
    }

    private static class IgnoreInheritedIntrospector extends JacksonAnnotationIntrospector {

        @Override
        public boolean hasIgnoreMarker(final AnnotatedMember m) {
            // Only members declared directly in Model are skipped. Fields declared by a subclass
            // are still mapped.
            return m.getDeclaringClass() == Model.class || super.hasIgnoreMarker(m);
        }
    }
}
