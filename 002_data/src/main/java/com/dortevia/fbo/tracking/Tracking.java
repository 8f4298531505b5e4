package com.dortevia.fbo.tracking;

import com.dortevia.sdk.constants.tracking.PartTrackingTypeConst;
import com.evnt.util.Util;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.core.JsonProcessingException;

import jakarta.persistence.AttributeConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The tracking values of some stock. Stored as one JSON text column (auto-applied converter):
 * declare the field with {@code @Column(length = 100000)}.
 */
@Getter
@Setter
@NoArgsConstructor
public class Tracking {
    private List<TrackingItem> trackingItemList = new ArrayList<>();

    public Tracking(List<TrackingItem> trackingItemList) {
        this.trackingItemList = trackingItemList;
    }

    public boolean hasTrackingItem() {
        return !Util.isEmpty(trackingItemList);
    }

    /** The text values by tracking kind id: stock with equal keys is kept together. */
    @JsonIgnore
    public String getKey() {
        TreeMap<Integer, String> values = new TreeMap<>();
        for (TrackingItem item : trackingItemList) {
            if (item.getPartTrackingType() != PartTrackingTypeConst.SERIAL_NUM) {
                values.put(item.getPartTracking().getId(), item.getTrackingString());
            }
        }
        return values.toString();
    }

    /** The units of the serial tracking kind, or an empty list when the stock has none. */
    @JsonIgnore
    public List<SerialBox> getSerialBoxList() {
        for (TrackingItem item : trackingItemList) {
            if (item.getPartTrackingType() == PartTrackingTypeConst.SERIAL_NUM) {
                return item.getSerialList();
            }
        }
        return new ArrayList<>();
    }

    @jakarta.persistence.Converter(autoApply = true)
    public static class Converter implements AttributeConverter<Tracking, String> {
        @Override
        public String convertToDatabaseColumn(Tracking tracking) {
            try {
                return tracking == null ? null : Util.getJsonObjectMapper().writeValueAsString(tracking);
            } catch (JsonProcessingException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public Tracking convertToEntityAttribute(String json) {
            try {
                return json == null ? null : Util.getJsonObjectMapper().readValue(json, Tracking.class);
            } catch (JsonProcessingException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }
}
