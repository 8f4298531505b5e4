package com.dortevia.fbdata.accounting;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An accounting class. Its full name is the name under its parent's full name ("Parent:Child").
 */
@Entity
@Table(name = "qb_class")
@Getter
@Setter
@NoArgsConstructor
public class QBClassSearch {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String name;
    private String fullName;
    private boolean active = true;
}
