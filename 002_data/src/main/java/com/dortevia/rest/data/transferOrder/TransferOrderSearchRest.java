package com.dortevia.rest.data.transferOrder;

import com.dortevia.fbdata.setup.LocationGroup;
import com.dortevia.fbo.orders.TransferOrder;

/**
 * One row of a transfer order search; the location groups are given by name.
 */
public record TransferOrderSearchRest(int id, String number, String status, String type,
                                      String fromLocationGroup, String toLocationGroup) {
    public TransferOrderSearchRest(TransferOrder to) {
        this(to.getID(), to.getTransferOrderNum(), to.getStatus(), to.getType(),
                name(to.getShipFromLG()), name(to.getShipToLG()));
    }

    private static String name(LocationGroup group) {
        return group == null ? null : group.getLocationGroupName();
    }
}
