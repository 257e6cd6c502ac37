/*
 * Lets the owning screen veto showing the floating buttons when scrolling stops.
 */
package com.dortebex.app.ui.group;

public interface OnShowFabListener {
    boolean canShowFab();
}
