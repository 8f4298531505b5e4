package com.evnt.eve.modules.logic.inventory;

import com.dortevia.rest.data.common.NextOrderNumberRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.transferOrder.TransferOrderRest;
import com.dortevia.rest.data.transferOrder.TransferOrderSearchParamsRest;
import com.dortevia.rest.data.transferOrder.TransferOrderSearchRest;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.repository.TransferOrderRepository;

import com.evnt.util.Quantity;

import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Transfer orders: create, read, search, update, the status actions and memos.
 */
@Service
public class LogicTransferOrder {
    private final TransferOrderRepository transferOrderRepository;

    public LogicTransferOrder(TransferOrderRepository transferOrderRepository) {
        this.transferOrderRepository = transferOrderRepository;
    }

    private static FBRestException notYet() {
        return new FBRestException(HttpStatus.NOT_IMPLEMENTED, "Transfer orders are not written yet");
    }

    public List<MemoRest> getMemoListRest(int toId) throws FBException {
        throw notYet();
    }

    public MemoRest getMemoRest(int toId, int memoId) throws FBException {
        throw notYet();
    }

    public MemoRest createMemoRest(int toId, MemoRest memoRest) throws FBException {
        throw notYet();
    }

    public MemoRest updateMemoRest(int toId, int memoId, MemoRest memoRest) throws FBException {
        throw notYet();
    }

    public void deleteMemoRest(int toId, int memoId) throws FBException {
        throw notYet();
    }

    public SearchResultsRest<TransferOrderSearchRest> getToSearchListRest(TransferOrderSearchParamsRest params) throws FBRestException {
        throw notYet();
    }

    public TransferOrderRest getTransferOrderRest(int id) throws FBException {
        throw notYet();
    }

    public NextOrderNumberRest getNextTransferOrderNumberRest() throws FBException {
        throw notYet();
    }

    public TransferOrderRest createTransferOrderRest(TransferOrderRest toRest) throws FBException {
        throw notYet();
    }

    public TransferOrderRest updateTransferOrderRest(int id, TransferOrderRest toRest) throws FBException {
        throw notYet();
    }

    public TransferOrderRest requestToRest(int id) throws FBException {
        throw notYet();
    }

    public TransferOrderRest unrequestToRest(int id) throws FBException {
        throw notYet();
    }

    public TransferOrderRest issueTransferOrderRest(int id) throws FBException {
        throw notYet();
    }

    public TransferOrderRest unissueToRest(int id) throws FBException {
        throw notYet();
    }

    public TransferOrderRest voidToRest(int id) throws FBException {
        throw notYet();
    }

    public TransferOrderRest closeShortToRest(int id) throws FBException {
        throw notYet();
    }

    public void deleteToRest(int id) throws FBException {
        throw notYet();
    }

    /**
     * Called by the ship route for a shipment of a transfer order: raises the lines' fulfilled
     * quantities (key: transfer order item id), marks the receipt lines shipped and fulfils the
     * order when all its lines are.
     */
    public void shipItems(int toId, Map<Integer, Quantity> shippedByToItemId) throws FBException {
        throw notYet();
    }
}
