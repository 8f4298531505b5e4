/*
 * Carries a single order number string as a REST body.
 */
package com.dortevia.rest.data.common;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@NoArgsConstructor
public class NextOrderNumberRest {
    private String number;

    public NextOrderNumberRest(String number) {
        this.number = number;
    }
}
