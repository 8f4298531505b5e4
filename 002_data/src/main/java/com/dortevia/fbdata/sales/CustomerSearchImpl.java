/*
 * Maps a row of the customer table, holding one contact, a street address split into parts, an
 * active flag that new customers start with set, and a last-change stamp.
 */
package com.dortevia.fbdata.sales;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import java.util.Date;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A customer with its contact and address.
 */
@Entity
@Table(name = "customer")
@Getter
@Setter
@NoArgsConstructor
public class CustomerSearchImpl {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String name;
    private String contact;
    private String street;
    private String city;
    private String state;
    private String zip;
    private String country;
    private boolean active = true;
    private Date dateLastModified;
    private String username;

    /**
     * Returns name unchanged, since no separate full-name column exists.
     */
    public String getFullName() {
        return name;
    }
}
