package com.dortevia.fbdata;

import com.dortevia.fbdata.setup.SysUserFpo;
import com.evnt.common.CacheListType;

import jakarta.persistence.PostPersist;
import jakarta.persistence.PostRemove;
import jakarta.persistence.PostUpdate;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;

import java.util.Date;

import org.springframework.beans.BeanWrapperImpl;

/**
 * The default listener of every entity (META-INF/orm.xml). It keeps the request's user for the
 * thread, stamps a saved record's user name and dateLastModified with it, and marks the cached
 * list of a saved or deleted record changed.
 */
public class AuditRevisionListener {
    private static final ThreadLocal<String> USER_NAME = new ThreadLocal<>();
    private static final ThreadLocal<Integer> USER_ID = ThreadLocal.withInitial(() -> 0);

    /** The id of the user the running request is for (0 outside a request). */
    public static int getUserId() {
        return USER_ID.get();
    }

    public static void setUserId(int userId) {
        USER_ID.set(userId);
        SysUserFpo user = CacheListType.USER.getFbData(userId);
        USER_NAME.set(user == null ? null : user.getUserName());
    }

    @PrePersist
    @PreUpdate
    public void stamp(Object record) {
        BeanWrapperImpl bean = new BeanWrapperImpl(record);
        if (bean.isWritableProperty("dateLastModified")) {
            bean.setPropertyValue("dateLastModified", new Date());
        }
        if (USER_NAME.get() != null && bean.isWritableProperty("username")) {
            bean.setPropertyValue("username", USER_NAME.get());
        }
    }

    @PostPersist
    @PostUpdate
    @PostRemove
    public void changed(Object record) {
        CacheListType.markChanged(record);
    }
}
