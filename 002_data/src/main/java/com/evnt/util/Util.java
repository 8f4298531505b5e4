package com.evnt.util;

import com.dortevia.rest.data.customField.CustomFieldRest;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class Util {
    private Util() {
    }

    /**
     * Builds a new, configured mapper on each call, so a caller may change the one it gets:
     * null fields are left out, decimals are written in plain notation, dates as ISO text, and
     * unknown properties are ignored.
     */
    public static ObjectMapper getJsonObjectMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.registerModule(new JavaTimeModule());
        mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
        mapper.disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.enable(JsonGenerator.Feature.WRITE_BIGDECIMAL_AS_PLAIN);
        mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        return mapper;
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** True when the filter is empty or the value holds it, ignoring case. */
    public static boolean containsIgnoreCase(String value, String filter) {
        return isEmpty(filter) || (value != null && value.toLowerCase().contains(filter.toLowerCase()));
    }

    /** True when each custom field filter equals the record's value of that field. */
    public static boolean matchesCustomFields(Map<Integer, String> customFieldMap, List<CustomFieldRest> filters) {
        return filters == null || filters.stream().allMatch(filter -> Objects.equals(filter.getValue(), customFieldMap.get(filter.getId())));
    }

    /**
     * True when the client's Java feature version ("1.8.0", "17.0.2", "21") differs from the
     * server's.
     */
    public static boolean isJavaVersionMismatched(String clientJavaVersion) {
        return javaFeatureVersion(clientJavaVersion) != javaFeatureVersion(System.getProperty("java.version"));
    }

    private static int javaFeatureVersion(String version) {
        String[] parts = version == null ? new String[0] : version.trim().split("[.\\-_+]");
        try {
            int first = Integer.parseInt(parts[0]);
            return first == 1 && parts.length > 1 ? Integer.parseInt(parts[1]) : first;
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
