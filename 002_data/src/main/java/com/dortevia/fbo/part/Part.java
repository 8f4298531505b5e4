package com.dortevia.fbo.part;

/**
 * A part as business logic sees it; stored as {@link com.dortevia.fbdata.inventory.PartSearchImpl}.
 */
public interface Part {
    int getID();

    String getNum();

    String getDescription();
}
