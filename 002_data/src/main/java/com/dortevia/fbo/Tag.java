/*
 * Maps a tag row, holding a part id, its Location loaded eagerly, a quantity that starts at zero,
 * and the tag's tracking values.
 */
package com.dortevia.fbo;

import com.dortevia.fbo.tracking.Tracking;
import com.evnt.util.Quantity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Stock of one part at one location with one set of tracking values, in the part's UOM.
 */
@Entity
@Table(name = "tag")
@Getter
@Setter
@NoArgsConstructor
public class Tag {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private int partId;
    @ManyToOne(fetch = FetchType.EAGER)
    private Location location;
    private Quantity quantity = Quantity.ZERO;
    /**
     * The tracking values are stored in one column sized for 100000 characters. A new tag gets a
     * new Tracking instance rather than null.
     */
    @Column(length = 100000)
    private Tracking tracking = new Tracking();

    public int getTagID() {
        return id;
    }

    /**
     * Returns the id widened to long, so a tag's number equals its id.
     */
    public long getNum() {
        return id;
    }
}
