package com.evnt.eve.modules.logic.inventory;

/**
 * Implemented by each order area (as a Spring bean): tells whether an open line of its orders
 * uses a part or a product, which then may not be deleted.
 */
public interface OpenOrderLines {
    boolean usesPart(int partId);

    default boolean usesProduct(int productId) {
        return false;
    }
}
