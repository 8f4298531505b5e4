package com.dortevia.fbo.wo;

import com.dortevia.sdk.constants.wo.BOMItemTypeConst;
import com.evnt.util.Quantity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * One line of a BOM: a part of a BOM item type, with its quantity in the UOM.
 */
@Entity
@Table(name = "bom_item")
@Getter
@Setter
@NoArgsConstructor
public class BOMItem {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;
    private int typeId;
    private int partId;
    private Quantity quantity = Quantity.ONE;
    private int uomId;

    public BOMItemTypeConst getType() {
        return BOMItemTypeConst.getConstant(typeId);
    }
}
