/*
 * Memo store for every record type, reading and writing MemoFpo entities through MemoRepository
 * and answering with MemoRest copies. Each successful save or delete records a (recordType,
 * recordId) pair in a list kept per thread. sendModuleChanges drains that list into memoChanged
 * broadcast events for every API session in Eve. It must run on the same thread that made the
 * changes, since another thread sees its own, separate list.
 */
package com.evnt.eve.modules;

import com.dortevia.fbdata.misc.MemoFpo;
import com.dortevia.rest.data.memo.MemoRest;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.Eve;
import com.evnt.eve.event.EVEvent;
import com.evnt.eve.event.EVEventImpl;
import com.evnt.eve.event.EVEventUtil;
import com.evnt.eve.event.EventLocation;
import com.evnt.eve.repository.MemoRepository;
import com.evnt.eve.security.ApiSession;
import com.evnt.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Component;

/**
 * The module of memos: the one store of the memos of every record type, and the request session
 * of the REST layer. Memo changes made during a request are sent to the broadcasting sessions
 * when the request ends.
 */
@Component
public class EveMemoModule extends EVEModule {
    public static final String MEMO_CHANGED = "memoChanged";

    private final MemoRepository memoRepository;
    /**
     * withInitial gives each thread its own empty list. Removing it in sendModuleChanges keeps
     * changes from one request out of the next request on a pooled thread.
     */
    private final ThreadLocal<List<Map.Entry<String, Integer>>> moduleChanges = ThreadLocal.withInitial(ArrayList::new);

    public EveMemoModule(MemoRepository memoRepository) {
        this.memoRepository = memoRepository;
    }

    @Override
    public EVEvent handleEvent(EVEvent event) {
        // This module has no event handlers, so every event it receives is answered with an
        // exception event.
        return EVEventUtil.exceptionEvent(event, "Handler not found: " + event.getDestination().getHandler());
    }

    public Collection<ApiSession> getBroadcaster() {
        // Live view of the values of Eve's session map, so sessions added or removed meanwhile are
        // reflected.
        return Eve.getApiSessionMap().values();
    }

    public void sendModuleChanges() {
        List<Map.Entry<String, Integer>> changes = moduleChanges.get();
        moduleChanges.remove();
        // Duplicates are not merged: two updates to one record send two events to each session.
        for (Map.Entry<String, Integer> changedRecord : changes) {
            for (ApiSession apiSession : getBroadcaster()) {
                EVEvent change = new EVEventImpl(new EventLocation(null, getModuleName(), MEMO_CHANGED), null, EVEvent.MESSAGE_RESPONSE, 1);
                change.add("recordType", changedRecord.getKey());
                change.add("recordId", changedRecord.getValue());
                apiSession.addBroadcast(change);
            }
        }
    }

    public List<MemoRest> getMemoList(String recordType, int recordId) {
        // Returns an empty list when the record has no memos.
        return memoRepository.findByRecordTypeAndRecordIdOrderById(recordType, recordId).stream().map(this::toRest).toList();
    }

    public MemoRest getMemo(String recordType, int recordId, int memoId) throws FBRestException {
        return toRest(findMemo(recordType, recordId, memoId));
    }

    public MemoRest createMemo(String recordType, int recordId, MemoRest memoRest) throws FBRestException {
        MemoFpo memo = new MemoFpo();
        memo.setRecordType(recordType);
        memo.setRecordId(recordId);
        memo.setDateCreated(new Date());
        return save(memo, memoRest);
    }

    public MemoRest updateMemo(String recordType, int recordId, int memoId, MemoRest memoRest) throws FBRestException {
        return save(findMemo(recordType, recordId, memoId), memoRest);
    }

    public void deleteMemo(String recordType, int recordId, int memoId) throws FBRestException {
        // findMemo runs first, so a missing memo throws before anything is deleted or recorded as
        // changed.
        memoRepository.delete(findMemo(recordType, recordId, memoId));
        memoChanged(recordType, recordId);
    }

    private MemoRest save(MemoFpo memo, MemoRest memoRest) throws FBRestException {
        // Validation comes before any write, so a null body or empty text stores nothing and
        // records no change.
        if (memoRest == null || Util.isEmpty(memoRest.getMemo())) {
            throw new FBRestException(HttpStatus.BAD_REQUEST, "The memo text is required.");
        }
        memo.setMemo(memoRest.getMemo());
        MemoRest saved = toRest(memoRepository.save(memo));
        // The change is recorded only after save returns, so a failed save leaves no pending
        // broadcast.
        memoChanged(memo.getRecordType(), memo.getRecordId());
        return saved;
    }

    private MemoFpo findMemo(String recordType, int recordId, int memoId) throws FBRestException {
        // A memo that exists but belongs to another record gets the same 404 as a missing one.
        // Memo 7 of record ("SO", 5), asked for as ("SO", 6), answers "Memo 7 not found."
        return memoRepository.findById(memoId)
                .filter(memo -> memo.getRecordType().equals(recordType) && memo.getRecordId() == recordId)
                .orElseThrow(() -> new FBRestException(HttpStatus.NOT_FOUND, "Memo " + memoId + " not found."));
    }

    private void memoChanged(String recordType, int recordId) {
        moduleChanges.get().add(Map.entry(recordType, recordId));
    }

    private MemoRest toRest(MemoFpo memo) {
        MemoRest memoRest = new MemoRest();
        memoRest.setId(memo.getId());
        memoRest.setMemo(memo.getMemo());
        memoRest.setUsername(memo.getUsername());
        memoRest.setDateCreated(memo.getDateCreated());
        return memoRest;
    }
}
