/*
 * Carries the state sent back after a login. This covers the database name, BI report access
 * levels keyed by integer, subscription and update flags, keys, plugin file names and server
 * version strings. It also covers the MFA state, a time zone and password expiry. Every member is
 * a plain accessor except getTimeZone, which fills a missing zone from the JVM default and stores
 * it. As a result, reading the bean, including during serialization, can change its state.
 */
package com.dortevia.rest.data.legacy;

import com.evnt.client.common.Keys;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dortevia.sdk.constants.bi.AccessLevelConst;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

public class PostLogin {

    private String dbName;
    /**
     * Sent as "biReportAccess". Jackson writes the Integer map keys as JSON strings, for example
     * key 5 becomes "5".
     */
    @JsonProperty("biReportAccess")
    private Map<Integer, AccessLevelConst> biReportAccessMap;
    private boolean subscriptionActive;
    private Keys keys;
    /**
     * Sent as "pluginFiles". The list is stored as given and may be null.
     */
    @JsonProperty("pluginFiles")
    private List<String> pluginFileList;
    private boolean update;
    private String serverFishbowlVersion;
    private String serverJavaVersion;
    /**
     * The booleans here default to false when never set, so an absent value reads the same as an
     * explicit false.
     */
    private boolean javaVersionMismatched;
    private boolean mfaSetupRequired;
    /**
     * An Integer, so null can mean the count was never set, unlike the primitive flags above.
     */
    private Integer mfaBypassCountsRemaining;
    private String timeZone;
    private boolean passwordExpired;

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public Map<Integer, AccessLevelConst> getBiReportAccessMap() {
        return biReportAccessMap;
    }

    public void setBiReportAccessMap(Map<Integer, AccessLevelConst> biReportAccessMap) {
        this.biReportAccessMap = biReportAccessMap;
    }

    public boolean isSubscriptionActive() {
        return subscriptionActive;
    }

    public void setSubscriptionActive(boolean subscriptionActive) {
        this.subscriptionActive = subscriptionActive;
    }

    public Keys getKeys() {
        return keys;
    }

    public void setKeys(Keys keys) {
        this.keys = keys;
    }

    public List<String> getPluginFileList() {
        return pluginFileList;
    }

    public void setPluginFileList(List<String> pluginFileList) {
        this.pluginFileList = pluginFileList;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }

    public String getServerFishbowlVersion() {
        return serverFishbowlVersion;
    }

    public void setServerFishbowlVersion(String serverFishbowlVersion) {
        this.serverFishbowlVersion = serverFishbowlVersion;
    }

    public String getServerJavaVersion() {
        return serverJavaVersion;
    }

    public void setServerJavaVersion(String serverJavaVersion) {
        this.serverJavaVersion = serverJavaVersion;
    }

    public boolean isJavaVersionMismatched() {
        return javaVersionMismatched;
    }

    public void setJavaVersionMismatched(boolean javaVersionMismatched) {
        this.javaVersionMismatched = javaVersionMismatched;
    }

    public boolean isMfaSetupRequired() {
        return mfaSetupRequired;
    }

    public void setMfaSetupRequired(boolean mfaSetupRequired) {
        this.mfaSetupRequired = mfaSetupRequired;
    }

    public Integer getMfaBypassCountsRemaining() {
        return mfaBypassCountsRemaining;
    }

    public void setMfaBypassCountsRemaining(Integer mfaBypassCountsRemaining) {
        this.mfaBypassCountsRemaining = mfaBypassCountsRemaining;
    }

    /**
     * Substitutes the JVM default zone ID when no zone is set. For a default zone of
     * "Europe/Berlin" it returns "Europe/Berlin".
     */
    public String getTimeZone() {
        if (Objects.isNull(timeZone)) {
            // Stores the default, so later reads return the same value even if the JVM default
            // changes. Calling setTimeZone(null) makes the next read take the current default
            // again.
            timeZone = TimeZone.getDefault().toZoneId().toString();
        }
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public boolean isPasswordExpired() {
        return passwordExpired;
    }

    public void setPasswordExpired(boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }
}
