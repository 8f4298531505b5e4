package com.evnt.eve.modules.logic.manufacturing;

import com.dortevia.rest.data.common.NextOrderNumberRest;
import com.dortevia.rest.data.common.SearchResultsRest;
import com.dortevia.rest.data.manufactureOrder.ManufactureOrderRest;
import com.dortevia.rest.data.manufactureOrder.ManufactureOrderSearchParamsRest;
import com.dortevia.rest.data.manufactureOrder.ManufactureOrderSearchRest;
import com.dortevia.rest.data.memo.MemoRest;
import com.evnt.common.exceptions.FBException;
import com.evnt.common.exceptions.FBRestException;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;

/**
 * Manufacture orders: create, read, search, update, issue, unissue, close short, delete and memos.
 */
@Service
public class LogicManufactureOrder {

    private static FBRestException notYet() {
        return new FBRestException(HttpStatus.NOT_IMPLEMENTED, "Manufacture orders are not written yet");
    }

    public SearchResultsRest<ManufactureOrderSearchRest> getMoSearchListRest(ManufactureOrderSearchParamsRest params) throws FBRestException {
        throw notYet();
    }

    public ManufactureOrderRest getManufactureOrderFpoRest(int id) throws FBException {
        throw notYet();
    }

    public NextOrderNumberRest getNextManufactureOrderNumberRest() throws FBException {
        throw notYet();
    }

    public ManufactureOrderRest createManufactureOrderRest(ManufactureOrderRest moRest) throws FBException {
        throw notYet();
    }

    public ManufactureOrderRest updateManufactureOrderRest(int id, ManufactureOrderRest moRest) throws FBException {
        throw notYet();
    }

    public ManufactureOrderRest issueMoRest(int id) throws FBException {
        throw notYet();
    }

    public ManufactureOrderRest unissueMoRest(int id) throws FBException {
        throw notYet();
    }

    public ManufactureOrderRest closeShortMoRest(int id) throws FBException {
        throw notYet();
    }

    public void deleteMoRest(int id) throws FBException {
        throw notYet();
    }

    public List<MemoRest> getMemoListRest(int moId) throws FBException {
        throw notYet();
    }

    public MemoRest getMemoRest(int moId, int memoId) throws FBException {
        throw notYet();
    }

    public MemoRest createMemoRest(int moId, MemoRest memoRest) throws FBException {
        throw notYet();
    }

    public MemoRest updateMemoRest(int moId, int memoId, MemoRest memoRest) throws FBException {
        throw notYet();
    }

    public void deleteMemoRest(int moId, int memoId) throws FBException {
        throw notYet();
    }
}
