package com.dortevia.rest.data.address;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An order's address; the state is given by its code and the country by its name.
 */
@Getter
@Setter
@NoArgsConstructor
public class OrderAddressRest {
    private String name;
    private String street;
    private String city;
    private String state;
    private String postalCode;
    private String country;

    public OrderAddressRest(String name, String street, String city, String state, String postalCode, String country) {
        this.name = name;
        this.street = street;
        this.city = city;
        this.state = state;
        this.postalCode = postalCode;
        this.country = country;
    }
}
