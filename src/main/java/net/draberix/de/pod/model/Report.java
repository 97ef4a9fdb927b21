/*
 * A mutable bean for one report. Its fixed choices come from the enums Type, Status, State and
 * DueTo. A new instance has status PENDING, retries and the three ids at 0, and every other field
 * null until a setter runs. Whether a report is road or air/sea is decided only by the length of
 * its shipment id. Serializable with a fixed serialVersionUID.
 */
package net.draberix.de.pod.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One report on a shipment, as stored in the Report table by ReportTable and sent to the backend.
 * A new report is PENDING until it has been sent.
 */
public class Report implements Serializable {
    /**
     * A fixed value keeps serialized reports readable after members change; otherwise Java derives
     * the id from the class structure, and any change makes older data fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    public enum Type {PICKUP, DELIVERY, ARRIVAL, DEPARTURE, CUSTOMS_CLEARANCE}

    public enum Status {PENDING, SENT, FINISHED, ERROR}

    /**
     * Road, air/sea and customs codes share one enum; nothing here ties a state to the report's
     * type or to isRoad, so any constant can be set on any report.
     */
    public enum State {
        // road states
        B01, B02, B03, B06, B31, B32, B53, B54, B55, B62, B63, B65, B66, B67, B68, B70,
        // air/sea states
        CLEAN, WITH_SHORTAGE, WITH_DAMAGE, UNABLE_TO_PICKUP, UNABLE_TO_DELIVER,
        ATA_LEG1, ATA_LEG2, ATA_LEG3, ATD_LEG1, ATD_LEG2, ATD_LEG3,
        // customs clearance reasons
        R01, R02, R03, R04, R05, R06, R07, R08, R09, R10, R11, R12, R13, R14, R15, R16, R17, R18,
        R19, R20, R21, R22, R23, R24, R25, R26, R27, R28, R29, R30, R31, R32, R33, R34, R35, R36,
        R37, R38, R39, R40, R41, R42, R43, R44, R45, R46, R47, R48, R49, R50, R51, R52, R53, R54,
        R55, R56, R57, R58, R59, R60, R61, R62, R63, R64, R65, R66, R67, R982
    }

    /** In the order of the dueto_keys array. */
    public enum DueTo {CONSIGNEE, SHIPPER, CARRIER, CUSTOMS, WEATHER, OTHER}

    /**
     * id, remoteId and localId are three separate values; nothing in this class assigns them, so
     * each stays 0 until its setter is called.
     */
    private long id;
    private String shipmentId;
    private Type type;
    private String consignee;
    private Date timestamp;
    private String name;
    private String notes;
    private State state;
    private long remoteId;
    /**
     * The initializer, not a constructor, gives each new report PENDING.
     */
    private Status status = Status.PENDING;
    private int retries;
    private String deviceId;
    private long localId;
    private String location;
    private DueTo dueTo;
    private Date scanned;
    private Date entered;
    private String station;
    private String customs;
    private String photoPath;

    /** Road shipments have 12-character numbers. */
    public boolean isRoad() {
        // For example, "123456789012" (12 characters) is road, while 11 or 13 characters, or a
        // null id, are not.
        return shipmentId != null && shipmentId.length() == 12;
    }

    public boolean isAirSea() {
        // The exact complement of isRoad, so a report with no shipment id counts as air/sea.
        return !isRoad();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getShipmentId() {
        return shipmentId;
    }

    public void setShipmentId(String shipmentId) {
        this.shipmentId = shipmentId;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Date timestamp) {
        // The caller's Date object itself is kept and also returned by getTimestamp, so mutating
        // it later changes this report; the same holds for scanned and entered.
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(long remoteId) {
        this.remoteId = remoteId;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public DueTo getDueTo() {
        return dueTo;
    }

    public void setDueTo(DueTo dueTo) {
        this.dueTo = dueTo;
    }

    public Date getScanned() {
        return scanned;
    }

    public void setScanned(Date scanned) {
        this.scanned = scanned;
    }

    public Date getEntered() {
        return entered;
    }

    public void setEntered(Date entered) {
        this.entered = entered;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getCustoms() {
        return customs;
    }

    public void setCustoms(String customs) {
        this.customs = customs;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }
}
