package com.evnt.eve.modules.logic.general;

import com.dortevia.fbdata.misc.OrderNumberFpo;
import com.evnt.common.exceptions.FBRestException;
import com.evnt.eve.repository.OrderNumberRepository;
import com.evnt.util.Util;

import java.util.function.Predicate;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * One number counter per order type ("PO", "SO", "TO", "MO", "WO", "PICK", "SHIP", "RECEIPT").
 */
@Service
public class LogicOrderNumber {
    private final OrderNumberRepository orderNumberRepository;

    public LogicOrderNumber(OrderNumberRepository orderNumberRepository) {
        this.orderNumberRepository = orderNumberRepository;
    }

    /** The number the next order of the type takes when it is given none. */
    public String peekNext(String orderType, Predicate<String> numberInUse) {
        return String.valueOf(nextUnused(counter(orderType), numberInUse));
    }

    /**
     * The number for a new order: the given one when it is not in use for the type (400 when it
     * is), otherwise the counter's next unused number, which the counter then passes.
     */
    @Transactional(rollbackFor = Exception.class)
    public String take(String orderType, String givenNumber, Predicate<String> numberInUse) throws FBRestException {
        if (!Util.isEmpty(givenNumber)) {
            if (numberInUse.test(givenNumber)) {
                throw new FBRestException(HttpStatus.BAD_REQUEST, "The number " + givenNumber + " is already used.");
            }
            return givenNumber;
        }
        OrderNumberFpo counter = counter(orderType);
        int next = nextUnused(counter, numberInUse);
        counter.setNextNumber(next + 1);
        orderNumberRepository.save(counter);
        return String.valueOf(next);
    }

    private static int nextUnused(OrderNumberFpo counter, Predicate<String> numberInUse) {
        int next = counter.getNextNumber();
        while (numberInUse.test(String.valueOf(next))) {
            next++;
        }
        return next;
    }

    private OrderNumberFpo counter(String orderType) {
        return orderNumberRepository.findByOrderType(orderType).orElseGet(() -> {
            OrderNumberFpo counter = new OrderNumberFpo();
            counter.setOrderType(orderType);
            return counter;
        });
    }
}
