/*
 * JPA entity for a bill of materials in table bom, with Lombok accessors. It owns two ordered
 * lists, its lines and its work order instructions. Both are one-way, loaded eagerly, and joined
 * on a bomId column of the child table. Each list keeps its order in a sortOrder column. Extra
 * getters give the id and number under other names.
 */
package com.dortevia.fbo.wo;

import com.dortevia.fbdata.manufacturing.WoInstructionFpo;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Table;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A bill of materials: its lines (finished goods, raw goods …) and the instructions of its work
 * order steps, both in their order.
 */
@Entity
@Table(name = "bom")
@Getter
@Setter
@NoArgsConstructor
public class BOM {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private String number;
    private String description;
    /**
     * sortOrder stores each line's list position, so reordering the list rewrites that column.
     * Removing a line deletes its row.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "bomId")
    @OrderColumn(name = "sortOrder")
    private List<BOMItem> itemList = new ArrayList<>();
    /**
     * Kept in the same way as itemList, through its own bomId and sortOrder columns.
     */
    @OneToMany(fetch = FetchType.EAGER, cascade = CascadeType.ALL, orphanRemoval = true)
    @JoinColumn(name = "bomId")
    @OrderColumn(name = "sortOrder")
    private List<WoInstructionFpo> instructionList = new ArrayList<>();
    private Date dateLastModified;
    private String username;

    public int getId() {
        return id;
    }

    /**
     * The same value as getId, under the upper-case name.
     */
    public int getID() {
        return id;
    }

    /**
     * Returns the number field under the name getNum.
     */
    public String getNum() {
        return number;
    }
}
