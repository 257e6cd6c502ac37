package com.dortebex.app.ui.widget.HomeScreenWidget;

import android.content.Intent;
import android.widget.RemoteViewsService;

/**
 * Hands the widget's list the rows of the day given in the adapter intent.
 */
public class StackWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory gets the application context rather than the service, and the intent that
        // names the day.
        return new StackRemoteViewsFactory(this.getApplicationContext(), intent);
    }
}
