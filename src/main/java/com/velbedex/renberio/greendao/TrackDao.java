/*
 * Maps Track objects to rows of the TRACK table for greenDAO. Properties gives each field an
 * ordinal and a column name, and createTable declares the columns in that same order. bindValues
 * writes a Track into a statement at parameter index ordinal + 1, and both readEntity methods read
 * columns at cursor position offset + ordinal. After an insert, updateKeyAfterInsert copies the
 * new row id into the entity, and getKey and hasKey later tell greenDAO which row a Track belongs
 * to. Any new column must be added in all of these places with matching positions.
 */
package com.velbedex.renberio.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import com.velbedex.renberio.db.Track;

/**
 * DAO for table "TRACK".
 */
public class TrackDao extends AbstractDao<Track, Long> {

    /**
     * createTable and dropTable write the same name into their SQL directly rather than using this
     * constant, so a rename must touch all three.
     */
    public static final String TABLENAME = "TRACK";

    /**
     * Properties of entity Track.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property takes an ordinal, a Java type, a field name, a primary-key flag and the
         * SQL column name. The ordinal must equal the column's position in createTable and the
         * cursor offset readEntity uses. Here the flag is true, marking _id as the key, and its
         * column name stays lowercase, unlike the ones below.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property PlatformId = new Property(1, String.class, "platformId", false, "PLATFORM_ID");
        public final static Property JourneyId = new Property(2, String.class, "journeyId", false, "JOURNEY_ID");
        public final static Property StartAddress = new Property(3, String.class, "startAddress", false, "START_ADDRESS");
        public final static Property EndAddress = new Property(4, String.class, "endAddress", false, "END_ADDRESS");
        public final static Property StartPOI = new Property(5, String.class, "startPOI", false, "START_POI");
        public final static Property EndPOI = new Property(6, String.class, "endPOI", false, "END_POI");
        public final static Property TrackFile = new Property(7, String.class, "trackFile", false, "TRACK_FILE");
        public final static Property File = new Property(8, String.class, "file", false, "FILE");
        public final static Property StartTime = new Property(9, String.class, "startTime", false, "START_TIME");
        public final static Property EndTime = new Property(10, String.class, "endTime", false, "END_TIME");
        public final static Property StartWeather = new Property(11, String.class, "startWeather", false, "START_WEATHER");
        public final static Property EndWeather = new Property(12, String.class, "endWeather", false, "END_WEATHER");
        public final static Property Length = new Property(13, long.class, "length", false, "LENGTH");
        public final static Property Score = new Property(14, int.class, "score", false, "SCORE");
        /**
         * Declared boolean but stored as INTEGER; bindValues and readEntity convert it to and from
         * 1 and 0.
         */
        public final static Property Sync = new Property(15, boolean.class, "sync", false, "SYNC");
        public final static Property Mode = new Property(16, int.class, "mode", false, "MODE");
        public final static Property ScoreSuddenChangeLane = new Property(17, int.class, "scoreSuddenChangeLane", false, "SCORE_SUDDEN_CHANGE_LANE");
        public final static Property ScoreOverAcce = new Property(18, int.class, "scoreOverAcce", false, "SCORE_OVER_ACCE");
        public final static Property ScoreOverSpeed = new Property(19, int.class, "scoreOverSpeed", false, "SCORE_OVER_SPEED");
        public final static Property AverageSpeed = new Property(20, int.class, "averageSpeed", false, "AVERAGE_SPEED");
        public final static Property ScoreSuddenBrake = new Property(21, int.class, "scoreSuddenBrake", false, "SCORE_SUDDEN_BRAKE");
        public final static Property ScoreUsePhone = new Property(22, int.class, "scoreUsePhone", false, "SCORE_USE_PHONE");
        public final static Property MaxSpeed = new Property(23, int.class, "maxSpeed", false, "MAX_SPEED");
        public final static Property ScoreTurn = new Property(24, int.class, "scoreTurn", false, "SCORE_TURN");
        /**
         * The only double column; it is stored as REAL and bound with bindDouble.
         */
        public final static Property Mileage = new Property(25, double.class, "mileage", false, "MILEAGE");
        public final static Property State = new Property(26, int.class, "state", false, "STATE");
        public final static Property StartGPS = new Property(27, String.class, "startGPS", false, "START_GPS");
        public final static Property EndGPS = new Property(28, String.class, "endGPS", false, "END_GPS");
        /**
         * Highest ordinal, 29, so it binds at parameter 30 and reads from offset + 29.
         */
        public final static Property LastUpdateTime = new Property(29, long.class, "lastUpdateTime", false, "LAST_UPDATE_TIME");
    }


    /**
     * DaoSession uses the other constructor; this one leaves the DAO without a session.
     */
    public TrackDao(DaoConfig config) {
        super(config);
    }

    /**
     * DaoSession passes its own cloned config here, so this DAO's identity scope belongs to that
     * session.
     */
    public TrackDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when TRACK already exists; with false,
        // it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive field gets a NOT NULL column and every reference field a nullable one,
        // so readEntity checks for NULL only on the TEXT columns and _id. AUTOINCREMENT on _id
        // makes SQLite hand out ids larger than any ever used, so a deleted row's id is not given
        // to a new row.
        db.execSQL("CREATE TABLE " + constraint + "\"TRACK\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"PLATFORM_ID\" TEXT," + // 1: platformId
                "\"JOURNEY_ID\" TEXT," + // 2: journeyId
                "\"START_ADDRESS\" TEXT," + // 3: startAddress
                "\"END_ADDRESS\" TEXT," + // 4: endAddress
                "\"START_POI\" TEXT," + // 5: startPOI
                "\"END_POI\" TEXT," + // 6: endPOI
                "\"TRACK_FILE\" TEXT," + // 7: trackFile
                "\"FILE\" TEXT," + // 8: file
                "\"START_TIME\" TEXT," + // 9: startTime
                "\"END_TIME\" TEXT," + // 10: endTime
                "\"START_WEATHER\" TEXT," + // 11: startWeather
                "\"END_WEATHER\" TEXT," + // 12: endWeather
                "\"LENGTH\" INTEGER NOT NULL," + // 13: length
                "\"SCORE\" INTEGER NOT NULL," + // 14: score
                "\"SYNC\" INTEGER NOT NULL," + // 15: sync
                "\"MODE\" INTEGER NOT NULL," + // 16: mode
                "\"SCORE_SUDDEN_CHANGE_LANE\" INTEGER NOT NULL," + // 17: scoreSuddenChangeLane
                "\"SCORE_OVER_ACCE\" INTEGER NOT NULL," + // 18: scoreOverAcce
                "\"SCORE_OVER_SPEED\" INTEGER NOT NULL," + // 19: scoreOverSpeed
                "\"AVERAGE_SPEED\" INTEGER NOT NULL," + // 20: averageSpeed
                "\"SCORE_SUDDEN_BRAKE\" INTEGER NOT NULL," + // 21: scoreSuddenBrake
                "\"SCORE_USE_PHONE\" INTEGER NOT NULL," + // 22: scoreUsePhone
                "\"MAX_SPEED\" INTEGER NOT NULL," + // 23: maxSpeed
                "\"SCORE_TURN\" INTEGER NOT NULL," + // 24: scoreTurn
                "\"MILEAGE\" REAL NOT NULL," + // 25: mileage
                "\"STATE\" INTEGER NOT NULL," + // 26: state
                "\"START_GPS\" TEXT," + // 27: startGPS
                "\"END_GPS\" TEXT," + // 28: endGPS
                "\"LAST_UPDATE_TIME\" INTEGER NOT NULL);"); // 29: lastUpdateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true the drop succeeds when the table is missing; with false it fails
        // then.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TRACK\"";
        db.execSQL(sql);
    }

    /**
     * Fills a reused prepared statement from a Track. Parameters are 1-based, so the index is the
     * Properties ordinal + 1; for example, platformId with ordinal 1 binds at 2.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Track entity) {
        // The statement is reused across entities. Clearing first resets every parameter to NULL,
        // so a null field skipped below is written as NULL instead of keeping the previous Track's
        // value.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // A null _id stays unbound, that is NULL, so on insert SQLite assigns the key; a non-null
        // _id is written as given.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        // Each String field below follows the same rule: bound only when non-null, otherwise left
        // NULL by clearBindings.
        String platformId = entity.getPlatformId();
        if (platformId != null) {
            stmt.bindString(2, platformId);
        }

        String journeyId = entity.getJourneyId();
        if (journeyId != null) {
            stmt.bindString(3, journeyId);
        }

        String startAddress = entity.getStartAddress();
        if (startAddress != null) {
            stmt.bindString(4, startAddress);
        }

        String endAddress = entity.getEndAddress();
        if (endAddress != null) {
            stmt.bindString(5, endAddress);
        }

        String startPOI = entity.getStartPOI();
        if (startPOI != null) {
            stmt.bindString(6, startPOI);
        }

        String endPOI = entity.getEndPOI();
        if (endPOI != null) {
            stmt.bindString(7, endPOI);
        }

        String trackFile = entity.getTrackFile();
        if (trackFile != null) {
            stmt.bindString(8, trackFile);
        }

        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(9, file);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(10, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(11, endTime);
        }

        String startWeather = entity.getStartWeather();
        if (startWeather != null) {
            stmt.bindString(12, startWeather);
        }

        String endWeather = entity.getEndWeather();
        if (endWeather != null) {
            stmt.bindString(13, endWeather);
        }
        // From here the primitives are bound every time; int values widen to long for bindLong.
        stmt.bindLong(14, entity.getLength());
        stmt.bindLong(15, entity.getScore());
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        stmt.bindLong(16, entity.getSync() ? 1L: 0L);
        stmt.bindLong(17, entity.getMode());
        stmt.bindLong(18, entity.getScoreSuddenChangeLane());
        stmt.bindLong(19, entity.getScoreOverAcce());
        stmt.bindLong(20, entity.getScoreOverSpeed());
        stmt.bindLong(21, entity.getAverageSpeed());
        stmt.bindLong(22, entity.getScoreSuddenBrake());
        stmt.bindLong(23, entity.getScoreUsePhone());
        stmt.bindLong(24, entity.getMaxSpeed());
        stmt.bindLong(25, entity.getScoreTurn());
        // bindDouble keeps the fraction, so for example 12.5 stays 12.5, where bindLong would need
        // a cast that drops it.
        stmt.bindDouble(26, entity.getMileage());
        stmt.bindLong(27, entity.getState());

        String startGPS = entity.getStartGPS();
        if (startGPS != null) {
            stmt.bindString(28, startGPS);
        }

        String endGPS = entity.getEndGPS();
        if (endGPS != null) {
            stmt.bindString(29, endGPS);
        }
        // Last parameter, 30, for ordinal 29; a column appended to the schema would bind at 31.
        stmt.bindLong(30, entity.getLastUpdateTime());
    }

    /**
     * Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement.
     * AbstractDao requires both overloads, so they must change together whenever a column is
     * added, removed or moved.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Track entity) {
        // Same reason as the other overload: it clears leftovers from the previous Track before
        // binding.
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String platformId = entity.getPlatformId();
        if (platformId != null) {
            stmt.bindString(2, platformId);
        }

        String journeyId = entity.getJourneyId();
        if (journeyId != null) {
            stmt.bindString(3, journeyId);
        }

        String startAddress = entity.getStartAddress();
        if (startAddress != null) {
            stmt.bindString(4, startAddress);
        }

        String endAddress = entity.getEndAddress();
        if (endAddress != null) {
            stmt.bindString(5, endAddress);
        }

        String startPOI = entity.getStartPOI();
        if (startPOI != null) {
            stmt.bindString(6, startPOI);
        }

        String endPOI = entity.getEndPOI();
        if (endPOI != null) {
            stmt.bindString(7, endPOI);
        }

        String trackFile = entity.getTrackFile();
        if (trackFile != null) {
            stmt.bindString(8, trackFile);
        }

        String file = entity.getFile();
        if (file != null) {
            stmt.bindString(9, file);
        }

        String startTime = entity.getStartTime();
        if (startTime != null) {
            stmt.bindString(10, startTime);
        }

        String endTime = entity.getEndTime();
        if (endTime != null) {
            stmt.bindString(11, endTime);
        }

        String startWeather = entity.getStartWeather();
        if (startWeather != null) {
            stmt.bindString(12, startWeather);
        }

        String endWeather = entity.getEndWeather();
        if (endWeather != null) {
            stmt.bindString(13, endWeather);
        }
        // The same unconditional binding of primitives as above, at the same indexes.
        stmt.bindLong(14, entity.getLength());
        stmt.bindLong(15, entity.getScore());
        stmt.bindLong(16, entity.getSync() ? 1L: 0L);
        stmt.bindLong(17, entity.getMode());
        stmt.bindLong(18, entity.getScoreSuddenChangeLane());
        stmt.bindLong(19, entity.getScoreOverAcce());
        stmt.bindLong(20, entity.getScoreOverSpeed());
        stmt.bindLong(21, entity.getAverageSpeed());
        stmt.bindLong(22, entity.getScoreSuddenBrake());
        stmt.bindLong(23, entity.getScoreUsePhone());
        stmt.bindLong(24, entity.getMaxSpeed());
        stmt.bindLong(25, entity.getScoreTurn());
        stmt.bindDouble(26, entity.getMileage());
        stmt.bindLong(27, entity.getState());

        String startGPS = entity.getStartGPS();
        if (startGPS != null) {
            stmt.bindString(28, startGPS);
        }

        String endGPS = entity.getEndGPS();
        if (endGPS != null) {
            stmt.bindString(29, endGPS);
        }
        stmt.bindLong(30, entity.getLastUpdateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where Track's columns start in the cursor, 0 for a plain query on TRACK; a
        // NULL key yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Track readEntity(Cursor cursor, int offset) {
        // Builds a new Track by passing columns offset + 0 to offset + 29 in constructor order.
        // TEXT columns and _id are checked for NULL, while the NOT NULL numeric columns are read
        // directly. sync is read as a short and any non-zero value counts as true, so 1 gives true
        // and 0 gives false.
        Track entity = new Track( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // platformId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // journeyId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // startAddress
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // endAddress
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // startPOI
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // endPOI
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // trackFile
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // file
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // startTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // endTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // startWeather
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // endWeather
            cursor.getLong(offset + 13), // length
            cursor.getInt(offset + 14), // score
            cursor.getShort(offset + 15) != 0, // sync
            cursor.getInt(offset + 16), // mode
            cursor.getInt(offset + 17), // scoreSuddenChangeLane
            cursor.getInt(offset + 18), // scoreOverAcce
            cursor.getInt(offset + 19), // scoreOverSpeed
            cursor.getInt(offset + 20), // averageSpeed
            cursor.getInt(offset + 21), // scoreSuddenBrake
            cursor.getInt(offset + 22), // scoreUsePhone
            cursor.getInt(offset + 23), // maxSpeed
            cursor.getInt(offset + 24), // scoreTurn
            cursor.getDouble(offset + 25), // mileage
            cursor.getInt(offset + 26), // state
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // startGPS
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // endGPS
            cursor.getLong(offset + 29) // lastUpdateTime
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Track entity, int offset) {
        // Overwrites every field of an existing Track with the cursor row, using the same offsets
        // as the constructor path. The caller keeps its object reference, but any change made in
        // memory and not saved is lost.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPlatformId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setJourneyId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setStartAddress(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setEndAddress(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStartPOI(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEndPOI(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTrackFile(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setFile(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStartTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEndTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setStartWeather(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEndWeather(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setLength(cursor.getLong(offset + 13));
        entity.setScore(cursor.getInt(offset + 14));
        // Same rule as the constructor path: any non-zero value counts as true.
        entity.setSync(cursor.getShort(offset + 15) != 0);
        entity.setMode(cursor.getInt(offset + 16));
        entity.setScoreSuddenChangeLane(cursor.getInt(offset + 17));
        entity.setScoreOverAcce(cursor.getInt(offset + 18));
        entity.setScoreOverSpeed(cursor.getInt(offset + 19));
        entity.setAverageSpeed(cursor.getInt(offset + 20));
        entity.setScoreSuddenBrake(cursor.getInt(offset + 21));
        entity.setScoreUsePhone(cursor.getInt(offset + 22));
        entity.setMaxSpeed(cursor.getInt(offset + 23));
        entity.setScoreTurn(cursor.getInt(offset + 24));
        entity.setMileage(cursor.getDouble(offset + 25));
        entity.setState(cursor.getInt(offset + 26));
        entity.setStartGPS(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setEndGPS(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setLastUpdateTime(cursor.getLong(offset + 29));
     }

    @Override
    protected final Long updateKeyAfterInsert(Track entity, long rowId) {
        // rowId is what SQLite returned for the insert, which for an INTEGER PRIMARY KEY column
        // equals _id. Writing it back makes a later update or delete of this object target that
        // row; for example, rowId 42 sets _id to 42.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Track entity) {
        // A null entity yields null instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Track entity) {
        // Unlike getKey, this reads entity directly, so a null entity throws NullPointerException;
        // a Track never inserted returns false.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells greenDAO that Track can be changed in place, which the setters used
        // by updateKeyAfterInsert and the in-place readEntity need.
        return true;
    }

}
