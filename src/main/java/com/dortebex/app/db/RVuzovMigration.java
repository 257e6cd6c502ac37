/*
 * Upgrades the Realm schema one version at a time, from the stored version up to the newest.
 * migrate runs a chain of if-blocks, each matching one version number. Each block changes the
 * schema and then increments oldVersion, so the next block runs in the same call, and a database
 * at version 0 passes through every block to reach 15. Each step relies on the tables and fields
 * left by the steps before it, so the blocks must stay in ascending order. Some steps also fill
 * new fields from existing rows or clear stored preferences.
 */
package com.dortebex.app.db;

import com.dortebex.app.RVuzovApp;
import com.dortebex.app.util.LogUtil;
import com.dortebex.app.util.PrefUtil;
import com.dortebex.app.util.TimeUtil;

import io.realm.DynamicRealm;
import io.realm.DynamicRealmObject;
import io.realm.FieldAttribute;
import io.realm.RealmMigration;
import io.realm.RealmObjectSchema;
import io.realm.RealmSchema;

import java.text.ParseException;

/**
 * This is the class, in which migration from one version of database to another user
 * If necessary, you must update the version of database.
 */
public class RVuzovMigration implements RealmMigration {
    /**
     * Schema changes go through the dynamic API, so classes and fields are named by strings, and
     * oldVersion is used as a local counter that moves from block to block.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();

        if(oldVersion ==0){
            schema.create("UserProfile")
                    .addField("id", String.class, FieldAttribute.INDEXED)
                    .addField("name", String.class)
                    .addField("email", String.class)
                    .addField("avatar", String.class)
                    .addField("group",String.class);
            // This increment lets the version 1 block run next in the same call. Every later block
            // ends the same way.
            oldVersion++;
        }

        if(oldVersion ==1){
            // id is made non-nullable before it becomes the primary key, so existing rows must
            // already hold an id.
            schema.get("UserProfile")
                    .setNullable("id", false)
                    .addPrimaryKey("id");
            oldVersion++;
        }
        if(oldVersion ==2){
            // Adds an optional note text to each lesson.
            schema.get("Lesson")
                    .addField("note",String.class);
            oldVersion++;
        }
        /** Updates for version 3*/
        if(oldVersion == 3){
            //remove old settings
            PrefUtil.removeSetting(RVuzovApp.getContext(), "pref_popup_text");
            // Clears stored preferences by key so values left from older releases do not linger.
            // The schema itself is not touched here.
            PrefUtil.removeSetting(RVuzovApp.getContext(), "pref_popup_action");
            PrefUtil.removeSetting(RVuzovApp.getContext(), "pref_property_reg_id");
            PrefUtil.removeSetting(RVuzovApp.getContext(), "pref_property_app_version");
            PrefUtil.removeSetting(RVuzovApp.getContext(), "old_data_has_already_imported");

            //remove alarm data
            if(schema.contains("Alarm"))
                schema.remove("Alarm");

            //remake lesson scheme
            RealmObjectSchema lesson = schema.get("Lesson");
            // Each removal is guarded by hasField, so a schema that already lacks a field is left
            // alone. Four of these Lesson fields are added back as numbers at version 7, without
            // their old values.
            if(lesson.hasField("group")) lesson.removeField("group");
            if(lesson.hasField("weekday")) lesson.removeField("weekday");
            if(lesson.hasField("dateEnd")) lesson.removeField("dateEnd");
            if(lesson.hasField("dateStart")) lesson.removeField("dateStart");
            if(lesson.hasField("week")) lesson.removeField("week");

            //remake teacher schemes
            RealmObjectSchema teacher = schema.get("Teacher");
            // The same hasField guard applies to the Teacher, Faculty, Audience and University
            // removals that follow.
            if(teacher.hasField("university")) teacher.removeField("university");

            //remake faculty schemes
            RealmObjectSchema faculty = schema.get("Faculty");
            if(faculty.hasField("abbr")) faculty.removeField("abbr");

            //remake audience schemes
            RealmObjectSchema audience = schema.get("Audience");
            if(audience.hasField("floor")) audience.removeField("floor");
            if(audience.hasField("university")) audience.removeField("university");

            //remake university scheme
            RealmObjectSchema university = schema.get("University");
            if(university.hasField("contact")) university.removeField("contact");
            if(university.hasField("website")) university.removeField("website");
            if(university.hasField("timezone")) university.removeField("timezone");
            if(university.hasField("apitoken")) university.removeField("apitoken");
            if(university.hasField("isActive")) university.removeField("isActive");
            if(university.hasField("syncUrl")) university.removeField("syncUrl");
            if(university.hasField("dateUpdate")) university.removeField("dateUpdate");


            //need to migrate Date from string to long
            RealmObjectSchema dateObj = schema.get("DateObj");
            // Converts "date" from text to long in four steps: add date_tmp, fill it for each row
            // with TimeUtil's parse of the old string, drop "date", then rename date_tmp to
            // "date". Any row with a date that cannot be parsed aborts the migration.
            dateObj.addField("date_tmp", long.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            try {
                                obj.setLong("date_tmp", TimeUtil.convertStringDateToLong(obj.getString("date")));
                            } catch (ParseException e) {
                                // apply cannot throw a checked ParseException, so the exception is
                                // rethrown wrapped in an unchecked one.
                                throw new IllegalArgumentException(e);
                            }
                        }
                    })
                    .removeField("date")
                    .renameField("date_tmp", "date");

            oldVersion++;

        }

        /**realm 4-ая версия*/
        if(oldVersion==4){
            LogUtil.d("RVuzovMigration", "Update#4");
            RealmObjectSchema task = schema.get("Task");
            // isPublic is a required boolean, and the transform sets it to false on every existing
            // task. group and user start null.
            task.addField("group", String.class)
                    .addField("user", String.class)
                    .addField("isPublic", boolean.class, FieldAttribute.REQUIRED)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setBoolean("isPublic", false);
                        }
                    });

            RealmObjectSchema file = schema.get("File");
            // Adds a nullable url to every stored file.
            file.addField("url", String.class);

            oldVersion++;
        }
        if(oldVersion==5){
            LogUtil.d("RVuzovMigration", "Update#5");
            // The File schema is fetched first so the new chat table can hold lists of files.
            RealmObjectSchema file = schema.get("File");

            RealmObjectSchema groupChat = schema.create("GroupChat");

            // The id is indexed, non-null and the primary key. Both attachments and userAvatar are
            // lists of File objects, not single links.
            groupChat.addField("id", String.class, FieldAttribute.INDEXED)
                    .setNullable("id", false)
                    .addPrimaryKey("id")

                    .addField("time", int.class)
                    .addField("text", String.class)
                    .addField("status", int.class)
                    .addField("group", String.class)

                    .addRealmListField("attachments", file)

                    .addField("userId", String.class)
                    .addField("userName", String.class)
                    .addRealmListField("userAvatar", file);
            oldVersion++;
        }
        if(oldVersion==6){
            LogUtil.d("RVuzovMigration", "Update#6");
            RealmObjectSchema file = schema.get("File");
            // GroupUsers links one File as avatar, unlike the list used for avatars in GroupChat.
            RealmObjectSchema users = schema.create("GroupUsers");

            users.addField("id", String.class, FieldAttribute.INDEXED)
                    .setNullable("id", false)
                    .addPrimaryKey("id")

                    .addField("userId", String.class)
                    .addField("group", String.class)
                    .addField("name", String.class)
                    .addRealmObjectField("avatar", file);


            RealmObjectSchema subjects = schema.create("GroupSubjects");
            // Both flags are declared as Boolean and then made non-nullable, so every subject row
            // must hold true or false.
            subjects.addField("id", String.class, FieldAttribute.INDEXED)
                    .setNullable("id", false)
                    .addPrimaryKey("id")

                    .addField("subjectName", String.class)

                    .addField("isParsed", Boolean.class)
                    .setNullable("isParsed", false)

                    .addField("isRemoved", Boolean.class)
                    .setNullable("isRemoved", false);

            // subjectName is the primary key, so the journal holds at most one row per subject
            // name.
            RealmObjectSchema journal = schema.create("GroupJournal");
            journal.addField("subjectName", String.class, FieldAttribute.INDEXED)
                    .setNullable("subjectName", false)
                    .addPrimaryKey("subjectName")
                    .addField("group", String.class)
                    .addField("date", int.class)
                    .addField("presence", String.class)
                    .addField("good", String.class);


            oldVersion++;
        }
        if(oldVersion==7){
            LogUtil.d("RVuzovMigration", "Update#7");
            RealmObjectSchema lesson = schema.get("Lesson");
            // The week, weekday and date fields removed at version 3 return here as numbers,
            // starting at their default values. canceled is removed again at version 13.
            lesson.addField("canceled", boolean.class);
            lesson.addField("week", int.class);
            lesson.addField("weekday", int.class);
            lesson.addField("dateStart", long.class);
            lesson.addField("dateEnd", long.class);

            RealmObjectSchema user = schema.get("UserProfile");
            // Adds an isOfficial flag to each stored profile.
            user.addField("isOfficial", boolean.class);

            oldVersion++;
        }
        if(oldVersion == 8){
            LogUtil.d("RVuzovMigration", "Update#8");
            // Chat is keyed by uid. Later in this block, existing messages are linked to one Chat
            // row through a new parent field.
            schema.create("Chat")
                    .addField("uid", String.class, FieldAttribute.INDEXED)
                    .setNullable("uid", false)
                    .addPrimaryKey("uid")

                    .addField("type", String.class)
                    .addField("name", String.class)
                    .addField("groupId", String.class)
                    .addField("lastmessage", int.class)
                    .addField("unread", boolean.class);

            DynamicRealmObject _chat = null;
            final RealmObjectSchema chatSchema = schema.get("Chat");

            //check if we have old groupchat. if we do, create chat and set lastmsg
            if(realm.where("Group").findAll().size() > 0) {

                DynamicRealmObject oldGroup = realm.where("Group").findFirst();
                _chat = realm.createObject("Chat");
                _chat.setString("groupId", oldGroup.getString("id"));

                _chat.setString("type", "group");
                _chat.setString("name", oldGroup.getString("name"));
                _chat.setString("uid", oldGroup.getString("id"));

                if(realm.where("GroupChat").findAll().size() > 0 ){
                    // Takes the last element of the results as the latest message. For example,
                    // with 3 messages this is index 2.
                    DynamicRealmObject lastmsgObject = realm.where("GroupChat").findAll().get(realm.where("GroupChat").findAll().size() - 1);
                    if (lastmsgObject.isValid() && lastmsgObject.hasField("time")) {
                        // lastmessage and unread are set only when the message time is positive.
                        // Otherwise they keep their defaults.
                        if (lastmsgObject.getInt("time") > 0) {
                            _chat.setInt("lastmessage", lastmsgObject.getInt("time"));
                            // unread is false for status 3 or 1 and true for any other status. For
                            // example, status 2 gives unread true.
                            _chat.setBoolean("unread", lastmsgObject.getInt("status") == 3 || lastmsgObject.getInt("status") == 1 ? false : true);
                        }
                    }
                }

            }

            // A final copy is needed so the anonymous transform below can read it. It is null when
            // no Group row existed.
            final DynamicRealmObject groupChat = _chat;

            // The primary key is dropped, every existing message gets a parent link to the new
            // chat, the table is renamed to ChatMessages, and then the key is restored on id. If
            // no group existed, parent stays null.
            schema.get("GroupChat").removePrimaryKey()
                    .addRealmObjectField("parent", chatSchema)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            if (groupChat != null) {
                                obj.setObject("parent", groupChat);
                            }
                        }
                    });
            schema.rename("GroupChat", "ChatMessages");
            final RealmObjectSchema chatMSchema = schema.get("ChatMessages");
            chatMSchema.addPrimaryKey("id");

            oldVersion++;
        }

        if(oldVersion ==9){
                LogUtil.d("RVuzovMigration", "Update#9");
            // Adds socialUrl and access text fields to each group user, both starting null.
            RealmObjectSchema users = schema.get("GroupUsers");
            users.addField("socialUrl", String.class);
            users.addField("access", String.class);
            oldVersion++;
        }
        if(oldVersion ==10){
                LogUtil.d("RVuzovMigration", "Update#10");
            // Adds an integer timeToLive to each pooled message, starting at zero.
            RealmObjectSchema pool = schema.get("MessagesPool");
            pool.addField("timeToLive", int.class);
            oldVersion++;
        }
        if(oldVersion==11){
            LogUtil.d("RVuzovMigration", "Update#11");
            final RealmObjectSchema users = schema.get("UserProfile");
            // Each existing profile's serverUserId is filled with a copy of its own id. New Chat
            // rows also get an avatar URL field.
            users.addField("serverUserId", String.class)
                    .transform(new RealmObjectSchema.Function() {
                        @Override
                        public void apply(DynamicRealmObject obj) {
                            obj.setString("serverUserId", obj.getString("id"));
                        }
                    });

            final RealmObjectSchema chat = schema.get("Chat");
            chat.addField("chatAvatarUrl", String.class);
            oldVersion++;
        }

        if(oldVersion==12){
            LogUtil.d("RVuzovMigration", "Update#12");

            // Creates the Promo table keyed by a non-null id. Its type, date, url, image, name,
            // text and icon fields start empty.
            schema.create("Promo")
                    .addField("id", String.class, FieldAttribute.INDEXED)
                    .setNullable("id", false)
                    .addPrimaryKey("id")
                    .addField("type", String.class)
                    .addField("date", int.class)
                    .addField("url", String.class)
                    .addField("img", String.class)
                    .addField("name", String.class)
                    .addField("text", String.class)
                    .addField("icon", String.class);

            oldVersion++;
        }

        if(oldVersion==13){
            LogUtil.d("RVuzovMigration", "Update#13");
            RealmObjectSchema date = schema.get("DateObj");
            // Replaces Lesson's canceled flag, added at version 7, with a list of DateObj rows
            // named skipDates. Old canceled values are not carried into the list.
            schema.get("Lesson")
                    .addRealmListField("skipDates", date)
                    .removeField("canceled");

            oldVersion++;
        }
        if(oldVersion == 14){
            LogUtil.d("RVuzovMigration", "Update#14");
            // Adds a boolean isPrivate to each lesson. This last block leaves oldVersion at 15.
            RealmObjectSchema lesson = schema.get("Lesson");
            lesson.addField("isPrivate", boolean.class);
            oldVersion++;
        }

    }

}
