package com.dortevia.fbo.tracking;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One serial-tracked unit with its serial values.
 */
@Getter
@Setter
@NoArgsConstructor
public class SerialBox {
    private List<SerialNum> serialList = new ArrayList<>();

    public SerialBox(List<SerialNum> serialList) {
        this.serialList = serialList;
    }

    /** The unit's serial value, which tells it apart from the others. */
    @JsonIgnore
    public String getSerialValue() {
        return serialList.isEmpty() ? "" : serialList.get(0).getSerialNum();
    }
}
