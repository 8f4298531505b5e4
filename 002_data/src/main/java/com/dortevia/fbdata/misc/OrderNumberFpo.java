package com.dortevia.fbdata.misc;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The counter of one order type: the number the next order of that type takes.
 */
@Entity
@Table(name = "order_number")
@Getter
@Setter
@NoArgsConstructor
public class OrderNumberFpo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String orderType;
    private int nextNumber = 1;
}
