package com.evnt.eve.modules.logic.manufacturing;

import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.dortevia.rest.data.workOrder.WorkOrderFulfillRequestRest;
import com.dortevia.rest.data.workOrder.WorkOrderItemRest;
import com.dortevia.rest.data.workOrder.WorkOrderRest;
import com.dortevia.rest.data.workOrder.WorkOrderSearchParamsRest;
import com.dortevia.rest.data.workOrder.WorkOrderSearchRest;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Work orders: read, search, update, add items, fulfil and memos.
 */
@Service
public class LogicWorkOrder {

    private static FBRestException notYet() {
        return new FBRestException(HttpStatus.NOT_IMPLEMENTED, "Work orders are not written yet");
    }

    public SearchResultsRest<WorkOrderSearchRest> getWoSearchListRest(WorkOrderSearchParamsRest params) throws FBRestException {
        throw notYet();
    }

    public WorkOrderRest getWorkOrderForRest(int woId, boolean includeSteps) throws FBException {
        throw notYet();
    }

    public WorkOrderRest updateWorkOrderForRest(int woId, WorkOrderRest woRest) throws FBException {
        throw notYet();
    }

    public WorkOrderRest addWorkOrderItemForRest(int woId, WorkOrderItemRest itemRest) throws FBException {
        throw notYet();
    }

    public WorkOrderRest fulfillWorkOrderForRest(int woId, WorkOrderFulfillRequestRest request) throws FBRestException {
        throw notYet();
    }

    public List<MemoRest> getMemoListRest(int woId) throws FBException {
        throw notYet();
    }

    public MemoRest getMemoRest(int woId, int memoId) throws FBException {
        throw notYet();
    }

    public MemoRest createMemoRest(int woId, MemoRest memoRest) throws FBException {
        throw notYet();
    }

    public MemoRest updateMemoRest(int woId, int memoId, MemoRest memoRest) throws FBException {
        throw notYet();
    }

    public void deleteMemoRest(int woId, int memoId) throws FBException {
        throw notYet();
    }
}
