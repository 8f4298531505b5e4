/*
 * Maps the address table, storing state and country as plain ids rather than JPA relations.
 */
package com.dortevia.fbdata.accounts;

import com.evnt.common.CacheListType;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A stored address; its state and country are kept as ids and read from the cache.
 */
@Entity
@Table(name = "address")
@Getter
@Setter
@NoArgsConstructor
public class AddressFpo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String name;
    private String street;
    private String city;
    private String zip;
    private int stateId;
    private int countryId;

    /**
     * Looks the state up in the cache on every call, so a changed stateId changes the result at
     * once; getCountry does the same with countryId.
     */
    public StateFpo getState() {
        return CacheListType.STATE.getFbData(stateId);
    }

    public CountryFpo getCountry() {
        return CacheListType.COUNTRY.getFbData(countryId);
    }
}
