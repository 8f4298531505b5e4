/*
 * Turns a map of custom field ids to values into JSON text for a single column and back, using the
 * Jackson mapper from Util.
 */
package com.dortevia.fbdata;

import com.evnt.util.Util;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps a record's custom fields (field id to value) in one JSON text column.
 */
@Converter
public class CustomFieldMapConverter implements AttributeConverter<Map<Integer, String>, String> {
    @Override
    public String convertToDatabaseColumn(Map<Integer, String> customFieldMap) {
        try {
            // A null map is written as an empty JSON object, never as null.
            return Util.getJsonObjectMapper().writeValueAsString(customFieldMap == null ? Map.of() : customFieldMap);
        } catch (JsonProcessingException e) {
            // Jackson's checked exception is rethrown unchecked, since the converter methods
            // declare none.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    public Map<Integer, String> convertToEntityAttribute(String json) {
        try {
            // A null column reads as an empty map; otherwise the JSON object's text keys become
            // Integer keys, and LinkedHashMap keeps their order.
            return json == null ? new LinkedHashMap<>()
                    : Util.getJsonObjectMapper().readValue(json, new TypeReference<LinkedHashMap<Integer, String>>() { });
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
