/*
 * String constants naming the three chat types: group, personal and teacher.
 */
package com.dortebex.app.util;

public class ChatSettings {

    public static final String TYPE_GROUP = "group";
    public static final String TYPE_PERSONAL = "personal";
    public static final String TYPE_TEACHER = "teacher";
}
