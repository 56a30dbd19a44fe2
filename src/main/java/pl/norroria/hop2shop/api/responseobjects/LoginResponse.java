/*
 * Holds the login reply: a session id, long-valued timing and distance settings, update texts for
 * Android and iOS, and a version string. Every value is a plain field with a getter and setter and
 * no checks. Unset numbers read as 0 and unset strings read as null.
 */
package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.api.GenericResponse;

public class LoginResponse extends GenericResponse {
    /**
     * The session id is only stored here. This class does not attach it to later requests.
     */
    private String sessionId;
    /**
     * This class does not fix the units of these long settings, so readers must match whatever the
     * sender uses. A value of 0 can mean either a real zero or a missing field.
     */
    private long samplingTime;
    private long pauseNoSignalTime;
    private long pauseBoxTime;
    private long gpsStopScan;
    private long stopScan;
    private String androidUpdate;
    private String iosUpdate;
    private String version;
    private long updateTime;
    private long updateDistance;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getSamplingTime() {
        return samplingTime;
    }

    public void setSamplingTime(long samplingTime) {
        this.samplingTime = samplingTime;
    }

    public long getPauseNoSignalTime() {
        return pauseNoSignalTime;
    }

    public void setPauseNoSignalTime(long pauseNoSignalTime) {
        this.pauseNoSignalTime = pauseNoSignalTime;
    }

    public long getPauseBoxTime() {
        return pauseBoxTime;
    }

    public void setPauseBoxTime(long pauseBoxTime) {
        this.pauseBoxTime = pauseBoxTime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getStopScan() {
        return stopScan;
    }

    public void setStopScan(long stopScan) {
        this.stopScan = stopScan;
    }

    public String getAndroidUpdate() {
        return androidUpdate;
    }

    public void setAndroidUpdate(String androidUpdate) {
        this.androidUpdate = androidUpdate;
    }

    public String getIosUpdate() {
        return iosUpdate;
    }

    public void setIosUpdate(String iosUpdate) {
        this.iosUpdate = iosUpdate;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getUpdateDistance() {
        return updateDistance;
    }

    public void setUpdateDistance(long updateDistance) {
        this.updateDistance = updateDistance;
    }

    public long getGpsStopScan() {
        return gpsStopScan;
    }

    public void setGpsStopScan(long gpsStopScan) {
        this.gpsStopScan = gpsStopScan;
    }
}
