/*
 * Maps a row of the vendor table, holding the vendor's account number, one contact, a street
 * address split into parts, an active flag and a last-change stamp.
 */
package com.dortevia.fbdata.purchases;

import com.dortevia.fbdata.CustomFieldMapConverter;

import jakarta.persistence.Column;
import jakarta.persistence.Convert;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A vendor with its account number, contact and address.
 */
@Entity
@Table(name = "vendor")
@Getter
@Setter
@NoArgsConstructor
public class VendorSearch {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String name;
    private String accountNumber;
    private String contact;
    private String street;
    private String city;
    private String state;
    private String zip;
    private String country;
    /**
     * New vendors start active.
     */
    private boolean active = true;
    /**
     * Holds custom field values keyed by an integer id. They are written through
     * CustomFieldMapConverter as one text column of up to 4000 characters, and the LinkedHashMap
     * in memory keeps insertion order.
     */
    @Convert(converter = CustomFieldMapConverter.class)
    @Column(length = 4000)
    private Map<Integer, String> customFieldMap = new LinkedHashMap<>();
    private Date dateLastModified;
    private String username;
}
