/*
 * Holds a named group and its ordered list of ChildObj entries, which starts empty.
 */
package com.dortebex.app.ui.group.groupItem;

import java.util.ArrayList;

public class ParentObj {

    private String groupName;
    private ArrayList<ChildObj> childList;

    public ParentObj(String groupName) {
        this.groupName = groupName;

        childList = new ArrayList<>();
    }

    public void addChildItem(ChildObj childObj) {
        childList.add(childObj);
    }

    /**
     * Positions at or past the end return null instead of throwing. A negative position still
     * reaches ArrayList.remove, which throws.
     */
    public ChildObj removeChildAtPosition(int position) {
        return position >= childList.size() ? null : childList.remove(position);
    }

    public String getGroupName() {
        return groupName;
    }

    public int getChildListSize() {
        return childList.size();
    }

    /**
     * Unlike removal, any out-of-range position here throws IndexOutOfBoundsException.
     */
    public ChildObj getChildAtPosition(int position) {
        return childList.get(position);
    }
}
