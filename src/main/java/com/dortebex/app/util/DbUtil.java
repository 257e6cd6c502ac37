package com.dortebex.app.util;

import com.dortebex.app.db.model.Audience;
import com.dortebex.app.db.model.DateObj;
import com.dortebex.app.db.model.Faculty;
import com.dortebex.app.db.model.Group;
import com.dortebex.app.db.model.Lesson;
import com.dortebex.app.db.model.Subject;
import com.dortebex.app.db.model.Teacher;
import com.dortebex.app.db.model.University;

import io.realm.Realm;
import io.realm.RealmObject;

import java.util.Arrays;
import java.util.Random;
import java.util.UUID;

/**
 * Realm access and ids for new objects.
 */
public class DbUtil {

    private static final Random RANDOM = new Random();

    /**
     * A new id for an object made on the device.
     */
    public static String getNewUid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A new id for a lesson in the server's form: 24 hex digits, the first 8 the time in seconds.
     */
    public static String getObjectIdHex() {
        // The seconds fill exactly 8 hex digits: 1500000000 s gives "59682f00". %016x always gives
        // 16 digits; a negative long prints as two's complement, so -1 gives "ffffffffffffffff".
        return String.format("%08x%016x", System.currentTimeMillis() / 1000L, RANDOM.nextLong());
    }

    /**
     * Each call opens a Realm instance that the caller must close, as the methods below do.
     */
    public static Realm getRealm() {
        return Realm.getDefaultInstance();
    }

    /**
     * Deletes everything stored.
     */
    public static void clearDb() {
        Realm realm = getRealm();
        // Realm allows writes only inside a transaction.
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Deletes the schedule and the group it belongs to, with its faculty and university.
     */
    public static void clearScheduleData() {
        Realm realm = getRealm();
        realm.beginTransaction();
        // Only these tables are emptied; anything else stored stays.
        for (Class<? extends RealmObject> table : Arrays.asList(Lesson.class, Teacher.class, Audience.class,
                DateObj.class, Subject.class, Group.class, Faculty.class, University.class)) {
            realm.where(table).findAll().deleteAllFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }
}
