/*
 * Maps one service of a carrier to the carrier_service table. It holds the service's name and
 * code, and the owning carrier's id as a plain int rather than a mapped relation.
 */
package com.dortevia.fbdata.shipping;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "carrier_service")
@Getter
@Setter
@NoArgsConstructor
public class CarrierServiceFpo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private int carrierId;
    private String name;
    private String code;
}
