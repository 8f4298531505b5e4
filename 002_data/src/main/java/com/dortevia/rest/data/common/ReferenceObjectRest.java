package com.dortevia.rest.data.common;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A reference to another record by id, with its name and, where it has one, its description.
 */
@Getter
@Setter
@NoArgsConstructor
public class ReferenceObjectRest {
    private int id;
    private String name;
    private String description;

    public ReferenceObjectRest(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public ReferenceObjectRest(int id, String name, String description) {
        this(id, name);
        this.description = description;
    }
}
