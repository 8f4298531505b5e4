package com.evnt.eve.event;

import java.io.Serializable;
import java.util.List;

/**
 * A message between a client and a module: its source and destination, its type and the values
 * it carries by key.
 */
public interface EVEvent extends Serializable {
    int MESSAGE_REQUEST = 105;
    int MESSAGE_RESPONSE = 102;
    int MESSAGE_EXCEPTION = 104;

    EventLocation getSource();

    EventLocation getDestination();

    int getMessageType();

    boolean isMessageException();

    void add(String key, Object value);

    void addObject(String key, Object value);

    void addList(String key, List<?> list);

    boolean contains(String key);

    Object getObject(String key);

    String getString(String key);

    int getInt(String key);

    boolean getBoolean(String key);

    <T> List<T> getList(String key, Class<T> type);
}
