/*
 * Event holding its route, message type, version and values. Lombok generates the getters, and
 * values keep their insertion order.
 */
package com.evnt.eve.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Getter;

@Getter
public class EVEventImpl implements EVEvent {
    private final EventLocation source;
    private final EventLocation destination;
    private final int messageType;
    private final int version;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public EVEventImpl(EventLocation source, EventLocation destination, int messageType, int version) {
        this.source = source;
        this.destination = destination;
        this.messageType = messageType;
        this.version = version;
    }

    @Override
    public boolean isMessageException() {
        return messageType == MESSAGE_EXCEPTION;
    }

    /**
     * add and addObject both replace any earlier value under the same key.
     */
    @Override
    public void add(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public void addObject(String key, Object value) {
        values.put(key, value);
    }

    @Override
    public void addList(String key, List<?> list) {
        // Stores a copy, so later changes to the caller's list do not reach the event.
        values.put(key, new ArrayList<>(list));
    }

    @Override
    public boolean contains(String key) {
        return values.containsKey(key);
    }

    @Override
    public Object getObject(String key) {
        return values.get(key);
    }

    @Override
    public String getString(String key) {
        Object value = values.get(key);
        // Returns null for a missing key, otherwise the value's toString.
        return value == null ? null : value.toString();
    }

    @Override
    public int getInt(String key) {
        Object value = values.get(key);
        // A Number is narrowed, so 3.9 gives 3. Any other value is parsed as text, so a missing
        // key parses "null" and throws NumberFormatException.
        return value instanceof Number number ? number.intValue() : Integer.parseInt(String.valueOf(value));
    }

    @Override
    public boolean getBoolean(String key) {
        Object value = values.get(key);
        // A missing key or any text other than "true" (in any case) gives false.
        return value instanceof Boolean bool ? bool : Boolean.parseBoolean(String.valueOf(value));
    }

    @Override
    public <T> List<T> getList(String key, Class<T> type) {
        List<T> list = new ArrayList<>();
        // A missing key or a non-list value gives an empty list. An item of another type throws
        // ClassCastException.
        if (values.get(key) instanceof List<?> stored) {
            stored.forEach(item -> list.add(type.cast(item)));
        }
        return list;
    }
}
