package com.dortebex.server;

import java.time.LocalDate;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Schedule and search area of the server replacement: universities, faculties and groups (suggest
 * search, adding a group), the lessons of each group (kept in the SetLesson payload shape plus
 * "skip") and the teacher schedule.
 */
class Schedule {

    private final ServerReplacement server;
    private final List<JSONObject> universities;
    private final List<JSONObject> faculties;
    private final List<JSONObject> groups;
    private final Map<String, JSONObject> lessons = new LinkedHashMap<>();
    /** Owner user id of each private lesson. */
    private final Map<String, String> owners = new HashMap<>();

    Schedule(ServerReplacement server) throws JSONException {
        this.server = server;
        universities = list(server.seed.getJSONArray("universities"));
        faculties = list(server.seed.getJSONArray("faculties"));
        groups = list(server.seed.getJSONArray("groups"));
        for (JSONObject lesson : list(server.seed.getJSONArray("lessons"))) {
            lessons.put(lesson.getString("id"), lesson.put("skip", ""));
        }
        server.route("Suggest", this::suggest);
        server.route("GroupScheduleRequest", this::groupScheduleRequest);
        server.route("AddGroupRequest", this::addGroupRequest);
        server.route("SetLesson", this::setLesson);
        server.route("DeleteLesson", this::deleteLesson);
        server.route("SkipLesson", this::skipLesson);
        server.route("TeacherScheduleRequest", this::teacherScheduleRequest);
    }

    JSONObject group(String id) {
        return find(groups, "id", id, null);
    }

    String universityOf(JSONObject group) {
        return find(faculties, "id", group.optString("faculty"), null).optString("university");
    }

    /** Names of the teachers of the group's public lessons. */
    Set<String> teachersOf(String group) throws JSONException {
        Set<String> names = new LinkedHashSet<>();
        for (JSONObject lesson : lessons.values()) {
            if (lesson.getString("group").equals(group) && !lesson.optBoolean("private")) {
                JSONArray teachers = lesson.getJSONArray("teachers");
                for (int i = 0; i < teachers.length(); i++) {
                    names.add(teachers.getJSONObject(i).getString("name"));
                }
            }
        }
        return names;
    }

    /** Universities, faculties (id = the university) or groups (id = the faculty) whose name or abbr holds the query. */
    private void suggest(ServerReplacement.Call call) throws JSONException {
        String type = call.data.getString("type");
        String query = call.data.optString("query");
        String parent = call.data.optString("id");
        JSONArray items = new JSONArray();
        List<JSONObject> list = type.equals("university") ? universities : type.equals("faculty") ? faculties : groups;
        String parentKey = type.equals("university") ? null : type.equals("faculty") ? "university" : "faculty";
        for (JSONObject item : list) {
            if ((parentKey == null || item.getString(parentKey).equals(parent))
                    && (contains(item.getString("name"), query) || contains(item.optString("abbr"), query))) {
                items.put(new JSONObject()
                        .put("id", item.getString("id"))
                        .put("name", item.getString("name"))
                        .put("abbr", item.optString("abbr")));
            }
        }
        String reply = type.equals("university") ? "UniversitySuggest" : type.equals("faculty") ? "FacultySuggest" : "GroupSuggest";
        call.reply(reply, new JSONObject().put("query", query).put("items", items));
    }

    private void groupScheduleRequest(ServerReplacement.Call call) throws JSONException {
        String group = call.data.getString("group");
        if (group(group) == null) {
            call.reply("GroupNotFound", new JSONObject().put("group", group));
        } else {
            replySchedule(call, group);
        }
    }

    /** Creates the university, faculty and group when missing; a group name taken in the faculty is denied. */
    private void addGroupRequest(ServerReplacement.Call call) throws JSONException {
        JSONObject university = find(universities, "name", call.data.getString("university-name"), null);
        if (university == null) {
            university = new JSONObject()
                    .put("id", server.newId())
                    .put("name", call.data.getString("university-name"))
                    .put("abbr", call.data.getString("university-abbr"));
            universities.add(university);
        }
        JSONObject faculty = find(faculties, "name", call.data.getString("faculty-name"), university.getString("id"));
        if (faculty == null) {
            faculty = new JSONObject()
                    .put("id", server.newId())
                    .put("university", university.getString("id"))
                    .put("name", call.data.getString("faculty-name"));
            faculties.add(faculty);
        }
        if (find(groups, "name", call.data.getString("name"), faculty.getString("id")) != null) {
            call.reply("AddGroupDeny", new JSONObject());
            return;
        }
        JSONObject group = new JSONObject()
                .put("id", server.newId())
                .put("faculty", faculty.getString("id"))
                .put("name", call.data.getString("name"))
                .put("parity", call.data.optBoolean("parity"));
        groups.add(group);
        replySchedule(call, group.getString("id"));
        if (call.user() != null) {
            server.accounts.join(call, call.user(), group.getString("id"));
        }
    }

    /** Stores a new lesson (a new id when "id" is empty) or replaces one, keeping its skipped dates. */
    private void setLesson(ServerReplacement.Call call) throws JSONException {
        JSONObject lesson = call.data;
        if (group(lesson.getString("group")) == null) {
            call.reply("GroupNotFound", new JSONObject().put("group", lesson.getString("group")));
            return;
        }
        if (lesson.optString("id").isEmpty()) {
            lesson.put("id", server.newId());
        }
        JSONObject old = lessons.get(lesson.getString("id"));
        lesson.put("skip", old != null ? old.getString("skip") : "");
        if (lesson.optBoolean("private") && call.user() != null) {
            owners.put(lesson.getString("id"), call.user().id);
        }
        lessons.put(lesson.getString("id"), lesson);
        replySchedule(call, lesson.getString("group"));
    }

    private void deleteLesson(ServerReplacement.Call call) throws JSONException {
        JSONObject lesson = lessons.remove(call.data.getString("id"));
        if (lesson == null) {
            call.reply("DataNotFound", new JSONObject());
        } else {
            replySchedule(call, lesson.getString("group"));
        }
    }

    /** Adds the given date(s) ("d1,d2") to the lesson's skipped dates. */
    private void skipLesson(ServerReplacement.Call call) throws JSONException {
        JSONObject lesson = lessons.get(call.data.getString("id"));
        if (lesson == null) {
            call.reply("DataNotFound", new JSONObject());
            return;
        }
        Set<String> skip = new LinkedHashSet<>();
        for (String date : (lesson.getString("skip") + "," + call.data.getString("skip")).split(",")) {
            if (!date.trim().isEmpty()) {
                skip.add(date.trim());
            }
        }
        lesson.put("skip", String.join(",", skip));
        replySchedule(call, lesson.getString("group"));
    }

    /** The public lessons naming the teacher in every group of the university, one entry per lesson with its dates. */
    private void teacherScheduleRequest(ServerReplacement.Call call) throws JSONException {
        String name = call.data.getString("name").trim();
        String university = call.data.getString("university");
        JSONArray out = new JSONArray();
        for (JSONObject lesson : lessons.values()) {
            JSONObject group = group(lesson.getString("group"));
            JSONObject faculty = find(faculties, "id", group.getString("faculty"), null);
            if (lesson.optBoolean("private") || !faculty.getString("university").equals(university)) {
                continue;
            }
            boolean teaches = false;
            JSONArray teachers = lesson.getJSONArray("teachers");
            for (int i = 0; i < teachers.length(); i++) {
                teaches |= teachers.getJSONObject(i).getString("name").trim().equalsIgnoreCase(name);
            }
            String dates = dates(lesson);
            if (teaches && !dates.isEmpty()) {
                JSONArray audiences = new JSONArray();
                JSONArray lessonAudiences = lesson.getJSONArray("audiences");
                for (int i = 0; i < lessonAudiences.length(); i++) {
                    audiences.put(new JSONObject().put("name", lessonAudiences.getJSONObject(i).getString("name")));
                }
                out.put(new JSONObject()
                        .put("time", lesson.getJSONObject("time"))
                        .put("group", new JSONObject().put("name", group.getString("name")))
                        .put("faculty", new JSONObject().put("name", faculty.getString("name")))
                        .put("audiences", audiences)
                        .put("date", dates)
                        .put("type", lesson.getString("type"))
                        .put("subject", lesson.getString("subject")));
            }
        }
        call.reply("TeacherSchedule", new JSONObject().put("lessons", out));
    }

    /** The group's public lessons plus the requesting user's private ones. */
    private void replySchedule(ServerReplacement.Call call, String group) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject lesson : lessons.values()) {
            String owner = owners.get(lesson.getString("id"));
            if (lesson.getString("group").equals(group)
                    && (!lesson.optBoolean("private") || (call.user() != null && call.user().id.equals(owner)))) {
                out.put(lesson);
            }
        }
        call.reply("GroupSchedule", new JSONObject().put("group", group).put("lessons", out));
    }

    /**
     * The lesson's dates ("d1,d2", written like its own dates) but the skipped ones. A period gives
     * each matching weekday (1 = Monday) between its start and end; week 1 keeps odd weeks, 2 even
     * ones, counted by ISO week of year as the app does, for a group with "parity" too.
     */
    private static String dates(JSONObject lesson) throws JSONException {
        Set<String> skipped = new LinkedHashSet<>();
        for (String date : lesson.getString("skip").split(",")) {
            skipped.add(digits(date));
        }
        List<String> dates = new ArrayList<>();
        JSONObject period = lesson.optJSONObject("period");
        if (period != null) {
            String start = period.getString("start");
            String separator = start.length() > 2 && !Character.isDigit(start.charAt(2)) ? start.substring(2, 3) : "";
            int weekday = period.getInt("weekday");
            int week = period.getInt("week");
            for (LocalDate day = day(start); !day.isAfter(day(period.getString("end"))); day = day.plusDays(1)) {
                boolean odd = day.get(WeekFields.ISO.weekOfWeekBasedYear()) % 2 == 1;
                if (day.getDayOfWeek().getValue() == weekday && (week == 0 || (week == 1) == odd)) {
                    dates.add(String.format("%02d%s%02d%s%04d", day.getDayOfMonth(), separator, day.getMonthValue(), separator, day.getYear()));
                }
            }
        } else {
            for (String date : lesson.optString("date").split(",")) {
                if (!date.trim().isEmpty()) {
                    dates.add(date.trim());
                }
            }
        }
        List<String> kept = new ArrayList<>();
        for (String date : dates) {
            if (!skipped.contains(digits(date))) {
                kept.add(date);
            }
        }
        return String.join(",", kept);
    }

    /** A day/month/year date in any separator ("dd.MM.yyyy", "dd-MM-yyyy", "ddMMyyyy"). */
    static LocalDate day(String date) {
        String digits = digits(date);
        return LocalDate.of(Integer.parseInt(digits.substring(4, 8)), Integer.parseInt(digits.substring(2, 4)), Integer.parseInt(digits.substring(0, 2)));
    }

    static String digits(String date) {
        return date.replaceAll("[^0-9]", "");
    }

    private static boolean contains(String text, String query) {
        return text.toLowerCase().contains(query.toLowerCase());
    }

    /** The first item whose key equals the value (names ignoring case), within the parent when one is given. */
    private static JSONObject find(List<JSONObject> list, String key, String value, String parent) {
        for (JSONObject item : list) {
            boolean inParent = parent == null || parent.equals(item.optString("university", item.optString("faculty")));
            if (inParent && item.optString(key).trim().equalsIgnoreCase(value.trim())) {
                return item;
            }
        }
        return null;
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }
}
