/*
 * Holds one trip row of the TRACK table as plain mutable fields that greenDAO maps one-to-one to
 * columns. TrackDao saves a Track by passing these getters' values into statement parameters. It
 * reads a row back either through the 30-argument constructor or through the setters. So the field
 * order, the constructor's parameter order and TrackDao's column offsets must stay in step.
 * Reference-typed fields map to nullable columns; primitive fields map to NOT NULL columns and
 * start at zero or false.
 */
package com.velbedex.renberio.db;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 行程记录（greenDAO 实体，表 TRACK）。startTime/endTime 记录中为毫秒数，计算完成后为 "yyyy-MM-dd HH:mm:ss"；
 * state 为 RecordState 的序号。
 */
@Entity
public class Track {
    /**
     * A boxed Long, so null means not yet stored. On insert TrackDao leaves the key unbound,
     * SQLite picks the id, and updateKeyAfterInsert writes it back through set_id.
     */
    @Id(autoincrement = true)
    private Long _id;
    private String platformId;
    private String journeyId;
    private String startAddress;
    private String endAddress;
    private String startPOI;
    private String endPOI;
    private String trackFile;
    private String file;
    /**
     * The column is TEXT in both phases the class comment describes, so SQL comparisons on it go
     * character by character, not by time. A 13-digit millisecond string and a formatted date
     * string don't order against each other meaningfully.
     */
    private String startTime;
    private String endTime;
    private String startWeather;
    private String endWeather;
    /**
     * From here the numeric fields are primitives, so an unset value is saved as 0 rather than
     * NULL. A reader can't tell a value never computed from a real zero.
     */
    private long length;
    private int score;
    /**
     * Stored as INTEGER 1 or 0; TrackDao reads any non-zero value back as true.
     */
    private boolean sync;
    private int mode;
    private int scoreSuddenChangeLane;
    private int scoreOverAcce;
    private int scoreOverSpeed;
    private int averageSpeed;
    private int scoreSuddenBrake;
    private int scoreUsePhone;
    private int maxSpeed;
    private int scoreTurn;
    /**
     * The only double field, kept in a REAL column so its fraction survives.
     */
    private double mileage;
    private int state;
    private String startGPS;
    private String endGPS;
    /**
     * This is the last column, at offset 29 in TrackDao. A new field added after it must also be
     * appended at the end of the constructor, Properties, createTable, both bindValues and both
     * readEntity methods.
     */
    private long lastUpdateTime;

    /**
     * TrackDao.readEntity passes cursor columns 0 to 29 by position. Reordering or inserting a
     * parameter here shifts values into the wrong fields without a compile error whenever the
     * types match. For example, swapping startAddress and endAddress still compiles.
     */
    public Track(Long _id, String platformId, String journeyId, String startAddress, String endAddress, String startPOI, String endPOI, String trackFile, String file, String startTime, String endTime, String startWeather, String endWeather, long length, int score, boolean sync, int mode, int scoreSuddenChangeLane, int scoreOverAcce, int scoreOverSpeed, int averageSpeed, int scoreSuddenBrake, int scoreUsePhone, int maxSpeed, int scoreTurn, double mileage, int state, String startGPS, String endGPS, long lastUpdateTime) {
        this._id = _id;
        this.platformId = platformId;
        this.journeyId = journeyId;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.startPOI = startPOI;
        this.endPOI = endPOI;
        this.trackFile = trackFile;
        this.file = file;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startWeather = startWeather;
        this.endWeather = endWeather;
        this.length = length;
        this.score = score;
        this.sync = sync;
        this.mode = mode;
        this.scoreSuddenChangeLane = scoreSuddenChangeLane;
        this.scoreOverAcce = scoreOverAcce;
        this.scoreOverSpeed = scoreOverSpeed;
        this.averageSpeed = averageSpeed;
        this.scoreSuddenBrake = scoreSuddenBrake;
        this.scoreUsePhone = scoreUsePhone;
        this.maxSpeed = maxSpeed;
        this.scoreTurn = scoreTurn;
        this.mileage = mileage;
        this.state = state;
        this.startGPS = startGPS;
        this.endGPS = endGPS;
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Leaves _id null and every primitive at 0 or false, so a freshly built Track gets its key
     * from the database when inserted.
     */
    public Track() {
    }

    public Long get_id() {
        return this._id;
    }

    /**
     * TrackDao calls this after an insert and when reading a row. Setting a non-null id by hand
     * makes an insert bind that id, and a plain insert then fails with a constraint error if the
     * row already exists.
     */
    public void set_id(Long _id) {
        this._id = _id;
    }

    public String getPlatformId() {
        return this.platformId;
    }

    public void setPlatformId(String platformId) {
        this.platformId = platformId;
    }

    public String getJourneyId() {
        return this.journeyId;
    }

    public void setJourneyId(String journeyId) {
        this.journeyId = journeyId;
    }

    public String getStartAddress() {
        return this.startAddress;
    }

    public void setStartAddress(String startAddress) {
        this.startAddress = startAddress;
    }

    public String getEndAddress() {
        return this.endAddress;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public String getStartPOI() {
        return this.startPOI;
    }

    public void setStartPOI(String startPOI) {
        this.startPOI = startPOI;
    }

    public String getEndPOI() {
        return this.endPOI;
    }

    public void setEndPOI(String endPOI) {
        this.endPOI = endPOI;
    }

    public String getTrackFile() {
        return this.trackFile;
    }

    public void setTrackFile(String trackFile) {
        this.trackFile = trackFile;
    }

    public String getFile() {
        return this.file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStartWeather() {
        return this.startWeather;
    }

    public void setStartWeather(String startWeather) {
        this.startWeather = startWeather;
    }

    public String getEndWeather() {
        return this.endWeather;
    }

    public void setEndWeather(String endWeather) {
        this.endWeather = endWeather;
    }

    public long getLength() {
        return this.length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public int getScore() {
        return this.score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Named getSync rather than isSync; TrackDao calls it by this name.
     */
    public boolean getSync() {
        return this.sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getScoreSuddenChangeLane() {
        return this.scoreSuddenChangeLane;
    }

    public void setScoreSuddenChangeLane(int scoreSuddenChangeLane) {
        this.scoreSuddenChangeLane = scoreSuddenChangeLane;
    }

    public int getScoreOverAcce() {
        return this.scoreOverAcce;
    }

    public void setScoreOverAcce(int scoreOverAcce) {
        this.scoreOverAcce = scoreOverAcce;
    }

    public int getScoreOverSpeed() {
        return this.scoreOverSpeed;
    }

    public void setScoreOverSpeed(int scoreOverSpeed) {
        this.scoreOverSpeed = scoreOverSpeed;
    }

    public int getAverageSpeed() {
        return this.averageSpeed;
    }

    public void setAverageSpeed(int averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public int getScoreSuddenBrake() {
        return this.scoreSuddenBrake;
    }

    public void setScoreSuddenBrake(int scoreSuddenBrake) {
        this.scoreSuddenBrake = scoreSuddenBrake;
    }

    public int getScoreUsePhone() {
        return this.scoreUsePhone;
    }

    public void setScoreUsePhone(int scoreUsePhone) {
        this.scoreUsePhone = scoreUsePhone;
    }

    public int getMaxSpeed() {
        return this.maxSpeed;
    }

    public void setMaxSpeed(int maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public int getScoreTurn() {
        return this.scoreTurn;
    }

    public void setScoreTurn(int scoreTurn) {
        this.scoreTurn = scoreTurn;
    }

    public double getMileage() {
        return this.mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStartGPS() {
        return this.startGPS;
    }

    public void setStartGPS(String startGPS) {
        this.startGPS = startGPS;
    }

    public String getEndGPS() {
        return this.endGPS;
    }

    public void setEndGPS(String endGPS) {
        this.endGPS = endGPS;
    }

    public long getLastUpdateTime() {
        return this.lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
}
