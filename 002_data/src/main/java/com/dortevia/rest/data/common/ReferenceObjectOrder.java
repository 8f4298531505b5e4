package com.dortevia.rest.data.common;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A reference to an order by id and number, with the order type's name.
 */
@Getter
@Setter
@NoArgsConstructor
public class ReferenceObjectOrder {
    private int id;
    private String number;
    private String type;

    public ReferenceObjectOrder(int id, String number, String type) {
        this.id = id;
        this.number = number;
        this.type = type;
    }
}
