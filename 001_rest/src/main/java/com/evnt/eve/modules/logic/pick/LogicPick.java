package com.evnt.eve.modules.logic.pick;

import com.dortevia.fbo.picking.Pick;
import com.dortevia.fbo.picking.PickItem;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.pick.PickRest;
import com.dortevia.rest.data.pick.PickSearchParamsRest;
import com.dortevia.rest.data.pick.PickSearchRest;
import com.dortevia.sdk.constants.OrderTypeConst;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;

import java.util.Collection;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Picks: read, search and the start/hold actions, and the pick of an order as the order logic of
 * each order type creates, finishes, voids and removes it.
 */
@Service
public class LogicPick {

    private static FBRestException notYet() {
        return new FBRestException(HttpStatus.NOT_IMPLEMENTED, "Picks are not written yet");
    }

    public PickRest getPickRest(int id) throws FBException {
        throw notYet();
    }

    public SearchResultsRest<PickSearchRest> getPickSearchListRest(PickSearchParamsRest params) throws FBRestException {
        throw notYet();
    }

    public PickRest startPickRest(int id) throws FBException {
        throw notYet();
    }

    public PickRest startPickItemRest(int id, int itemId) throws FBException {
        throw notYet();
    }

    public PickRest holdPickItemRest(int id, int itemId) throws FBException {
        throw notYet();
    }

    public PickRest unholdPickItemRest(int id, int itemId) throws FBException {
        throw notYet();
    }

    /**
     * Adds items to the pick of an order: to the order's pick that is neither finished nor void
     * (found by the given pick's orderTypeId and orderId), or else to the given pick, saved as the
     * order's new pick. The caller sets on the pick at least orderTypeId, orderId, orderNum and
     * locationGroupId (optionally orderInfo, carrier, dateScheduled) and builds each item with
     * {@code new PickItem(orderItemId, partId, uomId, qty)}; the items are saved with their ids set.
     * Joins the caller's transaction.
     */
    public Pick addPickItems(Pick pick, List<PickItem> items) throws FBException {
        throw notYet();
    }

    /** The pick items of every pick of the order. */
    public List<PickItem> getPickItems(OrderTypeConst orderType, int orderId) {
        throw new UnsupportedOperationException();
    }

    /** Removes the order's picks with their items (unissue). */
    public void deletePicks(OrderTypeConst orderType, int orderId) throws FBException {
        throw notYet();
    }

    /** Voids the order's picks and their items (cancel/void). */
    public void voidPicks(OrderTypeConst orderType, int orderId) throws FBException {
        throw notYet();
    }

    /** Finishes the order's pick items of the given order lines (on ship). */
    public void finishPickItems(OrderTypeConst orderType, int orderId, Collection<Integer> orderItemIds) throws FBException {
        throw notYet();
    }

    /** Removes the order's pick items of the given order lines (close short); an emptied pick goes too. */
    public void removePickItems(OrderTypeConst orderType, int orderId, Collection<Integer> orderItemIds) throws FBException {
        throw notYet();
    }
}
