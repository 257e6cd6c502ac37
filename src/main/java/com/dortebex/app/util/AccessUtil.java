package com.dortebex.app.util;

import android.content.Context;

import com.dortebex.app.db.manager.UserProfileManager;

public class AccessUtil {

    /**
     * Является ли текущий пользователей старостой
     * @param context - контекст приложения
     * @return boolean - является ли текущий пользователей старостой
     */
    public static boolean isElder(Context context){
        // A missing groupElderId defaults to an empty string. This requires a current user profile
        // to exist.
        return PrefUtil.getString(context, "groupElderId", "").equals(UserProfileManager.getCurrentUserProfile().getServerUserId());
    }

    /**
     * Имеет ли пользователь доступ к приложению
     * @param context - контекст приложения
     * @return boolean - имеет ли пользователь доступ к приложению
     */
    public static boolean haveAccess(Context context){
        String userStatus = UserProfileManager.getCurrentUserProfileAccess();
        boolean isElder = isElder(context);
        boolean groupIsAllowed = PrefUtil.getBoolean(context, "groupAccessAllowed", false);
        // The elder always has access. In a group with the allow flag on, only users with status
        // "allow" get in; otherwise anyone whose status is not "deny" does.
        boolean access = isElder || (!groupIsAllowed && !userStatus.equals("deny")) || (groupIsAllowed && userStatus.equals("allow"));

        LogUtil.d("AccessUtil", "userStatus: " + userStatus);
        LogUtil.d("AccessUtil", "isElder: " + isElder);
        LogUtil.d("AccessUtil", "groupIsAllowed: " + groupIsAllowed);
        LogUtil.d("AccessUtil", "access: " + access);

        return access;
    }

    /**
     * Имеет ли пользователь доступ к редактированию журнала
     * @param context - контекст приложения
     * @return boolean - имеет ли пользователь доступ к редактированию журнала
     */
    public static boolean canEditJournal(Context context){
        boolean isElder = isElder(context);
        boolean canEditJournalAll = PrefUtil.getBoolean(context, "groupJournalEditAll", false);
        return isElder || (haveAccess(context) && canEditJournalAll);
    }

    /**
     * Имеет ли пользователь доступ к редактированию расписания
     * @param context - контекст приложения
     * @return boolean - имеет ли пользователь доступ к редактированию расписания
     */
    public static boolean canEditSchedule(Context context) {
        boolean isElder = isElder(context);
        // Schedule editing defaults to allowed for everyone, unlike journal editing, which
        // defaults to forbidden.
        boolean canEditScheduleAll = PrefUtil.getBoolean(context, "groupScheduleEditAll", true);

        // Official profiles can never edit the schedule, even as elder.
        return !UserProfileManager.getCurrentUserProfile().isOfficial() && (isElder || (haveAccess(context) && canEditScheduleAll));
    }
}
