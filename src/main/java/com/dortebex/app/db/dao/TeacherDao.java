/*
 * Returns teacher names, read in name order and copied into a plain list before closeRealm, so
 * they stay usable after closing, then deduplicated.
 */
package com.dortebex.app.db.dao;

import com.dortebex.app.db.model.Teacher;
import com.dortebex.app.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class TeacherDao extends BaseDAO {
    public static TeacherDao getInstance() {
        return new TeacherDao();
    }

    public ArrayList<String> getTeacherNames() {
        List<Teacher> teacherList = realm.where(Teacher.class).findAllSorted("name");
        ArrayList<String> teachers = new ArrayList<>();
        for (Teacher teacher : teacherList) teachers.add(teacher.getName());
        closeRealm();
        return ListUtil.removeDuplicates(teachers);
    }
}
