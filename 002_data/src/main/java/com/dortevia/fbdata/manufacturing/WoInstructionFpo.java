/*
 * Maps one row of the wo_instruction table to an entity whose id the database assigns on insert,
 * with Lombok accessors.
 */
package com.dortevia.fbdata.manufacturing;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One instruction of a BOM: a work order step's name and description.
 */
@Entity
@Table(name = "wo_instruction")
@Getter
@Setter
@NoArgsConstructor
public class WoInstructionFpo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String name;
    /**
     * The description is widened to 4000 characters, while name keeps the JPA default length of
     * 255.
     */
    @Column(length = 4000)
    private String description;
}
