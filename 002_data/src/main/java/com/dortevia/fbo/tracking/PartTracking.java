/*
 * JPA entity for a tracking kind in table part_tracking. Its Jackson annotations leave JSON with
 * one id property. getId is written as "id", while getID and the derived getType are left out.
 */
package com.dortevia.fbo.tracking;

import com.dortevia.sdk.constants.tracking.PartTrackingTypeConst;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A tracking kind that parts can require (a lot number, a serial number …). Seeded.
 */
@Entity
@Table(name = "part_tracking")
@Getter
@Setter
@NoArgsConstructor
public class PartTracking {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String name;
    private String description;
    private int typeId;

    /**
     * The single JSON id. Tracking.getKey also keys its values by this id.
     */
    @JsonProperty("id")
    public int getId() {
        return id;
    }

    @JsonIgnore
    public int getID() {
        return id;
    }

    /**
     * Left out of JSON. The raw typeId is still written through its Lombok getter.
     */
    @JsonIgnore
    public PartTrackingTypeConst getType() {
        return PartTrackingTypeConst.getConstant(typeId);
    }
}
