/*
 * Bridges cached lists and sessions. The constructor gives CacheListType a database loader backed
 * by JPA, and pushServerCache turns each changed list into one cacheChanged event per session. The
 * loader exists only after Spring has created this component.
 */
package com.evnt.eve;

import com.evnt.common.CacheListType;
import com.evnt.eve.event.EVEvent;
import com.evnt.eve.event.EVEventImpl;
import com.evnt.eve.event.EventLocation;
import com.evnt.eve.security.ApiSession;
import com.evnt.util.KeyConst;

import jakarta.persistence.EntityManager;
import jakarta.persistence.EntityManagerFactory;

import java.util.Collection;

import org.springframework.stereotype.Component;

/**
 * Loads the cached lists from the database and sends their changes to the broadcasting sessions.
 */
@Component
public class ServerCache {
    public static final String CACHE_CHANGED = "cacheChanged";

    /**
     * The loader reads every row of the given entity class, ordered by id.
     */
    public ServerCache(EntityManagerFactory entityManagerFactory) {
        CacheListType.setLoader(entityClass -> {
            EntityManager entityManager = entityManagerFactory.createEntityManager();
            try {
                // The query is built from the entity's simple name, so the class must be a mapped
                // JPA entity under that name. getResultList runs before the finally block closes
                // the manager, even when the query fails.
                return entityManager.createQuery("select e from " + entityClass.getSimpleName() + " e order by e.id", entityClass)
                        .getResultList();
            } finally {
                entityManager.close();
            }
        });
    }

    /** Sends one cache-change event per list changed since the last push to each session. */
    public static void pushServerCache(Collection<ApiSession> sessions) {
        for (CacheListType<?> changed : CacheListType.takeChanged()) {
            for (ApiSession session : sessions) {
                // A fresh event is built for each session, so no two sessions share one event
                // object. Two changed lists and three sessions give six events.
                EVEvent event = new EVEventImpl(new EventLocation(null, "serverCache", CACHE_CHANGED), null, EVEvent.MESSAGE_RESPONSE, 1);
                event.add(KeyConst.CACHE_LIST_TYPE, changed.name());
                session.addBroadcast(event);
            }
        }
    }
}
