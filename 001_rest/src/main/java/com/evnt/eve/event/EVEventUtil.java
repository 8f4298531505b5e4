package com.evnt.eve.event;

import com.evnt.util.KeyConst;

public final class EVEventUtil {
    private EVEventUtil() {
    }

    /** An answer to the request that reports a failure with its message. */
    public static EVEvent exceptionEvent(EVEvent request, String message) {
        EVEvent response = new EVEventImpl(request.getDestination(), request.getSource(), EVEvent.MESSAGE_EXCEPTION, 1);
        response.add(KeyConst.MESSAGE, message);
        return response;
    }

    public static EVEvent exceptionEvent(EVEvent request, Throwable e) {
        return exceptionEvent(request, e.getMessage());
    }
}
