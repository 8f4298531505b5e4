package com.evnt.eve.modules.logic.sales;

import com.dortevia.rest.data.common.NextOrderNumberRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.salesOrder.SalesOrderRest;
import com.dortevia.rest.data.salesOrder.SalesOrderSearchParamsRest;
import com.dortevia.rest.data.salesOrder.SalesOrderSearchRest;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.util.Quantity;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Sales orders: create, read, search, the status actions, memos, and the fulfilment of lines
 * when their shipment ships.
 */
@Service
public class LogicSalesOrder {

    private static FBRestException notYet() {
        return new FBRestException(HttpStatus.NOT_IMPLEMENTED, "Sales orders are not written yet");
    }

    public SalesOrderRest createSalesOrderRest(SalesOrderRest soRest) throws FBException {
        throw notYet();
    }

    public SalesOrderRest getSalesOrderFpoRest(int id) throws FBException {
        throw notYet();
    }

    public NextOrderNumberRest getNextSalesOrderNumberRest() throws FBException {
        throw notYet();
    }

    public SearchResultsRest<SalesOrderSearchRest> getSalesOrderSearchListRest(SalesOrderSearchParamsRest params) throws FBException {
        throw notYet();
    }

    public SalesOrderRest issueSoRest(int id) throws FBException {
        throw notYet();
    }

    public SalesOrderRest unissueSoRest(int id) throws FBException {
        throw notYet();
    }

    public SalesOrderRest cancelSoRest(int id) throws FBException {
        throw notYet();
    }

    public SalesOrderRest closeShortSoRest(int id) throws FBException {
        throw notYet();
    }

    public SalesOrderRest closeShortSoItemRest(int id, int itemId) throws FBException {
        throw notYet();
    }

    public void deleteSoRest(int id) throws FBException {
        throw notYet();
    }

    public List<MemoRest> getMemoListRest(int id) throws FBException {
        throw notYet();
    }

    public MemoRest getMemoRest(int id, int memoId) throws FBException {
        throw notYet();
    }

    public MemoRest createMemoRest(int id, MemoRest memoRest) throws FBException {
        throw notYet();
    }

    public MemoRest updateMemoRest(int id, int memoId, MemoRest memoRest) throws FBException {
        throw notYet();
    }

    public void deleteMemoRest(int id, int memoId) throws FBException {
        throw notYet();
    }

    /**
     * Called by the ship route for a shipment of a sales order: raises the lines' fulfilled
     * quantities (key: sales order item id) and fulfils the order when no line is left open.
     */
    public void fulfillItems(int soId, Map<Integer, Quantity> shippedBySoItemId) throws FBException {
        throw notYet();
    }
}
