package com.dortevia.rest.data.customField;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One custom field of a record: the field's id and its value. In a search it is a filter that
 * matches records whose field with this id holds this value.
 */
@Getter
@Setter
@NoArgsConstructor
public class CustomFieldRest {
    private int id;
    private String value;

    public CustomFieldRest(int id, String value) {
        this.id = id;
        this.value = value;
    }
}
