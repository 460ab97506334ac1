/*
 * Records a driving trip sample by sample and scores it at the end. resumeInit opens the text file
 * for appending and creates a live Analyzer. resumeAdd writes each sample as a line, then feeds
 * the same values to that Analyzer, so alerts reach the AlertCallback as they happen. resumeStop
 * closes the writer, replays every line through a fresh Analyzer, copies the readable lines into
 * the gzip file and returns the scores. All state is static and changes only inside synchronized
 * methods, and the calls must run in the order init, add and stop.
 */
package com.renberio.sdk;

import com.renberio.sdk.entity.GpsData;
import com.renberio.sdk.entity.ResultData;
import com.renberio.sdk.entity.Sensor;
import com.renberio.sdk.listener.AlertCallback;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

/**
 * 行程分析（续记模式）。
 * resumeAdd writes every sample as one space-separated line of trackFile:
 * time speed bearing lat lon altitude phoneUse, then the 19 sensor values.
 * resumeStop reads the whole trackFile back, works out mileage and scores from it and writes it
 * gzip-compressed to file (the trip details that are uploaded). All state is in trackFile, so a
 * trip cut off by a restart goes on by calling resumeInit with the same paths: lines are appended.
 */
public final class AnalyzeHelper {
    /** 无驾驶点超过该秒数视为行程结束 */
    public static final int trackEndDuration = 180;

    /**
     * The alert types double as indexes into Analyzer.run, which has six slots, so a new type must
     * stay below 6 or run must grow.
     */
    public static final int ALERT_ACCELERATION = 1;
    public static final int ALERT_BRAKE = 2;
    public static final int ALERT_CORNER = 3;
    public static final int ALERT_TURN = 4;
    public static final int ALERT_OVER_SPEED = 5;

    /**
     * result marks a trip with less mileage than this as ignore = 1: 0.8 km gives 1 and 1.0 km
     * gives 0.
     */
    private static final double MIN_LENGTH_KM = 1.0;
    /**
     * Below this speed a sample adds no moving, over-speed or phone time, and detect counts no
     * acceleration or brake events.
     */
    private static final float MOVING_KMH = 10f;
    private static final float TURN_KMH = 20f;
    private static final float OVER_SPEED_KMH = 120f;
    /**
     * These are compared with the acceleration along the car's heading: at least 3.0 is an
     * acceleration event and at most -3.5 is a brake event, while values in between count as
     * neither.
     */
    private static final double ACC_LIMIT = 3.0;      // m/s²
    private static final double BRAKE_LIMIT = -3.5;   // m/s²
    /**
     * LATERAL_LIMIT is for corners and YAW_LIMIT for turns; a sample over the yaw limit counts as
     * a turn and never also as a corner.
     */
    private static final double LATERAL_LIMIT = 3.0;  // m/s²
    private static final double YAW_LIMIT = 0.6;      // rad/s
    /** Sensor samples come every 100 ms; an event must last this many of them. */
    private static final int SENSOR_RUN = 3;
    /** GPS fixes further apart than this give no acceleration. */
    private static final double MAX_FIX_GAP_S = 15;
    /** Jumps faster than this between fixes are GPS errors and add no mileage. */
    private static final double MAX_PLAUSIBLE_MS = 70;

    private static String file;
    private static String trackFile;
    private static AlertCallback callback;
    /**
     * writer is null whenever nothing is being recorded: before resumeInit, after a failed open or
     * write, and after resumeStop. resumeAdd then drops every sample.
     */
    private static Writer writer;
    /**
     * live only produces alerts while recording, and its totals are never read. The result comes
     * from replaying the file in resumeStop, so mileage and scores also cover lines written before
     * a restart.
     */
    private static Analyzer live;

    private AnalyzeHelper() {
    }

    /**
     * @param file      gzip file the details are written to when the trip stops
     * @param trackFile text file the samples are appended to
     */
    public static synchronized void resumeInit(String file, String trackFile, AlertCallback callback) {
        // Closing first lets resumeInit be called again without leaving the previous writer open.
        closeWriter();
        AnalyzeHelper.file = file;
        AnalyzeHelper.trackFile = trackFile;
        AnalyzeHelper.callback = callback;
        // A restarted recording starts its event runs and fix reference afresh, so an event cannot
        // span the restart.
        live = new Analyzer();
        try {
            // The true flag appends, so lines from before a restart stay in front of the new ones.
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(trackFile, true), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Recording is off, but resumeStop still analyses whatever the file already holds.
            writer = null;
        }
    }

    /**
     * Records one sample. Without a position (no fix yet: time 0) nothing is written. A write
     * error stops the recording of this trip; what was written stays.
     */
    public static synchronized void resumeAdd(Sensor sensor, GpsData gps) {
        // GpsData.empty has time 0, so samples taken before the first good fix are skipped rather
        // than written with a 0,0 position.
        if (writer == null || sensor == null || gps == null || gps.getTime() == 0) return;
        // This order is the file format. Analyzer reads s[0..2] as acceleration, s[3..5] as
        // gyroscope and s[9..17] as the rotation rows, both here and when add(String) parses the
        // values back from field 7 on.
        float[] s = {
                sensor.getAX(), sensor.getAY(), sensor.getAZ(),
                sensor.getGX(), sensor.getGY(), sensor.getGZ(),
                sensor.getGravityX(), sensor.getGravityY(), sensor.getGravityZ(),
                sensor.getRx1(), sensor.getRx2(), sensor.getRx3(),
                sensor.getRy1(), sensor.getRy2(), sensor.getRy3(),
                sensor.getRz1(), sensor.getRz2(), sensor.getRz3(),
                sensor.getPressure()
        };
        StringBuilder line = new StringBuilder();
        // The field order must match Analyzer.add(String): p[0] time, p[1] speed, p[2] bearing,
        // p[3] lat, p[4] lon, p[5] altitude (written but not analysed), p[6] phoneUse.
        line.append(gps.getTime()).append(' ')
                .append(gps.getSpeed()).append(' ')
                .append(gps.getBearing()).append(' ')
                .append(gps.getLat()).append(' ')
                .append(gps.getLon()).append(' ')
                .append(gps.getAltitude()).append(' ')
                .append(gps.getPhoneUse());
        for (float v : s) {
            line.append(' ').append(v);
        }
        try {
            writer.write(line.append('\n').toString());
            // Flushing after every line puts each sample in the file right away, so a process that
            // dies keeps everything written by earlier calls.
            writer.flush();
        } catch (IOException e) {
            // closeWriter sets writer to null, so every later resumeAdd returns at the first
            // check.
            closeWriter();
            return;
        }
        // The live analysis only sees samples that made it into the file, which matches what
        // resumeStop will replay.
        int alert = live.add(gps.getTime(), gps.getSpeed(), gps.getBearing(), gps.getLat(), gps.getLon(),
                gps.getPhoneUse(), s);
        if (alert != 0 && callback != null) {
            // The callback runs on the thread that called resumeAdd, while the class lock is still
            // held.
            callback.onAlert(alert, 1);
        }
    }

    /**
     * Ends the trip: analyses everything recorded in trackFile and compresses it into file.
     * @param mode 分析模式，原样带回结果
     */
    public static synchronized ResultData resumeStop(int mode) {
        // Closing flushes buffered text, so the reader below sees every line written.
        closeWriter();
        Analyzer analyzer = new Analyzer();
        // With no file the fresh Analyzer stays empty: length 0, ignore 1 and every score 100,
        // since no moving time and no events give full marks.
        if (trackFile != null && new File(trackFile).exists()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                         new FileInputStream(trackFile), StandardCharsets.UTF_8));
                 OutputStream gz = new GZIPOutputStream(new FileOutputStream(file))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines that fail to parse are left out of the gzip file as well as the
                    // analysis.
                    if (analyzer.add(line)) {
                        gz.write((line + "\n").getBytes(StandardCharsets.UTF_8));
                    }
                }
            } catch (IOException e) {
                // The lines read so far are analysed.
            }
        }
        // After this, resumeAdd does nothing and a second resumeStop returns the empty result,
        // until resumeInit runs again.
        file = null;
        trackFile = null;
        callback = null;
        live = null;
        // mode plays no part in the analysis; it is only handed back in the result.
        return analyzer.result(mode);
    }

    /** SDK form: a new trip (the caller removes old files first). */
    public static void init(String file, String trackFile, AlertCallback callback) {
        resumeInit(file, trackFile, callback);
    }

    public static void saveData(Sensor sensor, GpsData gps) {
        resumeAdd(sensor, gps);
    }

    /** SDK form: the trip's text file goes once compressed (the SDK uploads all its folder holds). */
    public static synchronized ResultData stop() {
        // trackFile is read before resumeStop clears it, because it is still needed for the
        // delete.
        String textFile = trackFile;
        ResultData result = resumeStop(0);
        // The delete's result is not checked, and the gzip file written by resumeStop is kept.
        if (textFile != null) new File(textFile).delete();
        return result;
    }

    public static int getTrackEndDuration() {
        return trackEndDuration;
    }

    public static String getSdkVersion() {
        return "1.0.0";
    }

    /**
     * Close errors are ignored, and writer becomes null either way.
     */
    private static void closeWriter() {
        if (writer == null) return;
        try {
            writer.close();
        } catch (IOException ignored) {
        }
        writer = null;
    }

    /**
     * Limits the score to 0..100 and rounds to a whole number: 87.6 gives 88, -12 gives 0 and 130
     * gives 100.
     */
    private static float clamp(double score) {
        return (float) Math.round(Math.max(0, Math.min(100, score)));
    }

    /** Scores events per 10 km; trips shorter than 10 km count as 10 km. */
    private static float eventScore(int count, double lengthKm) {
        // Every event per 10 km costs 20 points. 3 events over 25 km is 1.2 per 10 km, so the
        // score is 100 - 24 = 76. 3 events over 4 km are treated as over 10 km, giving 100 - 60 =
        // 40. Five or more events per 10 km give 0.
        return clamp(100 - 20 * (count * 10.0 / Math.max(lengthKm, 10.0)));
    }

    /**
     * Haversine great-circle distance in metres on a sphere of radius 6371 km; min(1, …) keeps
     * rounding from pushing the asin argument above 1.
     */
    private static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /**
     * The same class serves the live alerts and the replay in resumeStop, so both apply identical
     * rules.
     */
    private static final class Analyzer {
        /**
         * These totals are read by result; the times are in seconds and only count while moving.
         */
        double lengthKm;
        double movingSeconds;
        double overSpeedSeconds;
        double phoneSeconds;
        int acc;
        int brake;
        int corner;
        int turn;
        /**
         * Length of the current over-limit run for each alert type, indexed by the ALERT_ value.
         */
        private final int[] run = new int[6];
        /**
         * lastTime is -1 until the first sample, so that sample adds no time.
         */
        private long lastTime = -1;
        /**
         * These fields hold the last position that differed from the one before it, with its time,
         * speed and bearing. Mileage and the fallback detection measure from it.
         */
        private boolean hasFix;
        private double fixLat;
        private double fixLon;
        private long fixTime;
        private float fixSpeed;
        private float fixBearing;
        /**
         * Set when a valid sensor sample arrived since that fix; in that case the fix-based
         * detection is skipped.
         */
        private boolean sensorSinceFix;

        /** Adds one recorded line; false when it cannot be read. */
        boolean add(String line) {
            // Fields are split on single spaces, as resumeAdd writes them. A line with fewer than
            // the 7 GPS fields is unreadable.
            String[] p = line.trim().split(" ");
            if (p.length < 7) return false;
            try {
                float[] s = new float[19];
                // Missing sensor values stay 0. A line with only the 7 GPS fields then has a zero
                // rotation row and is analysed from its fixes alone.
                for (int i = 0; i < s.length && 7 + i < p.length; i++) {
                    s[i] = Float.parseFloat(p[7 + i]);
                }
                // p[5], the altitude, is never parsed, so a bad value there does not reject the
                // line.
                add(Long.parseLong(p[0]), Float.parseFloat(p[1]), Float.parseFloat(p[2]),
                        Double.parseDouble(p[3]), Double.parseDouble(p[4]), Integer.parseInt(p[6]), s);
                return true;
            } catch (NumberFormatException e) {
                return false;
            }
        }

        /** @return the alert type of an event that starts with this sample, else 0 */
        int add(long time, float speed, float bearing, double lat, double lon, int phoneUse, float[] s) {
            // Time between samples, capped so that a gap (e.g. a restart) counts as no time.
            double dt = lastTime < 0 ? 0 : Math.max(0, Math.min(1.0, (time - lastTime) / 1000.0));
            // Examples of dt: samples 100 ms apart give 0.1 s, a 5 s gap gives 1 s and a clock
            // going backwards gives 0.
            lastTime = time;
            // Over-speed and phone time are parts of the moving time, which keeps their ratios in
            // result within 0..1.
            boolean moving = speed >= MOVING_KMH;
            if (moving) {
                movingSeconds += dt;
                if (speed > OVER_SPEED_KMH) overSpeedSeconds += dt;
                if (phoneUse == 1) phoneSeconds += dt;
            }
            // With needed set to 1, the over-speed alert fires on the first sample above 120 km/h
            // and fires again only after the speed has dropped back. It adds to no event count,
            // since its score comes from time.
            int alert = count(ALERT_OVER_SPEED, speed > OVER_SPEED_KMH, 1) ? ALERT_OVER_SPEED : 0;

            // Rotation matrix rows are unit vectors once the device orientation is known.
            boolean sensorValid = s[9] * s[9] + s[10] * s[10] + s[11] * s[11] > 0.5f;
            // Only the first rotation row is tested. For Sensor.empty its squared length is 0, and
            // for a real rotation matrix it is 1.
            if (sensorValid) {
                sensorSinceFix = true;
                // Device acceleration and rotation turned into world axes (east, north, up) ...
                double east = s[9] * s[0] + s[10] * s[1] + s[11] * s[2];
                double north = s[12] * s[0] + s[13] * s[1] + s[14] * s[2];
                // yaw is the gyroscope projected onto the world up axis, giving the rate of
                // turning left or right whichever way the phone lies.
                double yaw = s[15] * s[3] + s[16] * s[4] + s[17] * s[5];
                // ... and into the car's axes by the GPS bearing (clockwise from north).
                double b = Math.toRadians(bearing);
                // Heading east (bearing 90) gives along = east and lateral = -north. Heading north
                // (bearing 0) gives along = north and lateral = east. Only the size of lateral is
                // used.
                double along = east * Math.sin(b) + north * Math.cos(b);
                double lateral = east * Math.cos(b) - north * Math.sin(b);
                // An event counts only after SENSOR_RUN samples in a row are over a limit, that is
                // 300 ms at 100 ms per sample.
                int a = detect(speed, along, lateral, yaw, SENSOR_RUN);
                // An event found here replaces an over-speed alert on the same sample.
                if (a != 0) alert = a;
            }

            // Many samples carry the same fix, since sensor samples come more often than fixes.
            // Only a changed position moves the reference forward.
            if (!hasFix || lat != fixLat || lon != fixLon) {
                if (hasFix) {
                    double seconds = (time - fixTime) / 1000.0;
                    double meters = distanceMeters(fixLat, fixLon, lat, lon);
                    // Example: 100 m in 1 s is 100 m/s, which is above 70, so it adds no mileage,
                    // yet the fix still becomes the new reference below.
                    if (seconds > 0 && meters / seconds <= MAX_PLAUSIBLE_MS) {
                        lengthKm += meters / 1000.0;
                    }
                    // Without sensor data the change between two fixes stands in for it.
                    if (!sensorSinceFix && seconds > 0 && seconds <= MAX_FIX_GAP_S) {
                        // Converts km/h to m/s²: going from 36 to 54 km/h in 1 s is 18 / 3.6 = 5
                        // m/s², which is an acceleration event.
                        double along = (speed - fixSpeed) / 3.6 / seconds;
                        // Wraps the bearing change into -180..180: 350 to 10 gives 20, and 10 to
                        // 350 gives -20. Java's % keeps the sign of the dividend, which is why
                        // +540 comes before the second %.
                        double turnDeg = ((bearing - fixBearing) % 360 + 540) % 360 - 180;
                        // lateral is 0 on this path, so without sensor data no corner event can
                        // fire. needed is 1 because fixes come far less often than sensor samples.
                        int a = detect(speed, along, 0, Math.toRadians(turnDeg) / seconds, 1);
                        if (a != 0) alert = a;
                    }
                }
                hasFix = true;
                fixLat = lat;
                fixLon = lon;
                fixTime = time;
                fixSpeed = speed;
                fixBearing = bearing;
                // Reset so the next pair of fixes is checked for sensor data of its own.
                sensorSinceFix = false;
            }
            return alert;
        }

        /**
         * All four checks run on every call, so each run counter is reset as soon as its condition
         * ends. When several fire on one sample the last one wins: corner over turn over brake
         * over acceleration.
         */
        private int detect(float speed, double along, double lateral, double yaw, int needed) {
            boolean moving = speed >= MOVING_KMH;
            // A sample with a high yaw rate is a turn and is excluded from the corner check below.
            boolean turning = speed >= TURN_KMH && Math.abs(yaw) >= YAW_LIMIT;
            int alert = 0;
            if (count(ALERT_ACCELERATION, moving && along >= ACC_LIMIT, needed)) {
                acc++;
                alert = ALERT_ACCELERATION;
            }
            if (count(ALERT_BRAKE, moving && along <= BRAKE_LIMIT, needed)) {
                brake++;
                alert = ALERT_BRAKE;
            }
            if (count(ALERT_TURN, turning, needed)) {
                turn++;
                alert = ALERT_TURN;
            }
            if (count(ALERT_CORNER, speed >= TURN_KMH && !turning && Math.abs(lateral) >= LATERAL_LIMIT, needed)) {
                corner++;
                alert = ALERT_CORNER;
            }
            return alert;
        }

        /** True once per run of samples over the limit, when the run reaches the needed length. */
        private boolean count(int type, boolean over, int needed) {
            if (!over) {
                run[type] = 0;
                return false;
            }
            // With needed 3, a run of four samples over the limit gives false, false, true, false.
            // The counter keeps rising past needed, so one run cannot fire twice.
            return ++run[type] == needed;
        }

        ResultData result(int mode) {
            // Over-speed costs 2 points per percent of moving time and phone use costs 1. 60 of
            // 600 moving seconds over the limit gives 80, and 300 of 600 on the phone gives 50.
            // With no moving time both scores are 100.
            float speedScore = movingSeconds > 0 ? clamp(100 - 200 * overSpeedSeconds / movingSeconds) : 100f;
            float phoneScore = movingSeconds > 0 ? clamp(100 - 100 * phoneSeconds / movingSeconds) : 100f;
            float accScore = eventScore(acc, lengthKm);
            float brakeScore = eventScore(brake, lengthKm);
            float cornerScore = eventScore(corner, lengthKm);
            float turnScore = eventScore(turn, lengthKm);
            // The weights add up to 1.0, so the total is already within 0..100 before the clamp
            // rounds it.
            float total = clamp(0.2 * speedScore + 0.15 * accScore + 0.2 * brakeScore
                    + 0.15 * cornerScore + 0.15 * turnScore + 0.15 * phoneScore);
            // ResultData takes its fields by position, so this order must match its constructor.
            return new ResultData(lengthKm, lengthKm < MIN_LENGTH_KM ? 1 : 0, mode,
                    speedScore, accScore, brakeScore, cornerScore, turnScore, phoneScore, total);
        }
    }
}
