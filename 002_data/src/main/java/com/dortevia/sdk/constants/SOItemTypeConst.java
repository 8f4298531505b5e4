/*
 * Maps sales order line type ids to constants, each with a display name and a flag telling whether
 * the line must reference a product.
 */
package com.dortevia.sdk.constants;

import java.util.Arrays;

/**
 * Kinds of sales order line; a sale line needs a product, the others take none.
 */
public enum SOItemTypeConst {
    SALE(10, "Sale", true),
    MISC_SALE(11, "Misc. Sale", false),
    DISCOUNT_PERCENTAGE(30, "Discount Percentage", false),
    SUBTOTAL(40, "Subtotal", false),
    ASSOC_PRICE(50, "Assoc. Price", false);

    private final int id;
    private final String name;
    /**
     * True only for SALE; callers read it through isProductNeeded.
     */
    private final boolean productNeeded;

    SOItemTypeConst(int id, String name, boolean productNeeded) {
        this.id = id;
        this.name = name;
        this.productNeeded = productNeeded;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isProductNeeded() {
        return productNeeded;
    }

    /**
     * Scans the values in order; an id no constant has, such as 20, gives null.
     */
    public static SOItemTypeConst getConstant(int id) {
        return Arrays.stream(values()).filter(constant -> constant.id == id).findFirst().orElse(null);
    }
}
