package com.dortebex.app.ui.widget;

/**
 * Implemented by whoever hosts the navigation drawer.
 */
public interface NavigationDrawerCallbacks {
    /**
     * Called when an item in the navigation drawer is selected.
     */
    int onNavigationDrawerItemSelected(int position);
}
