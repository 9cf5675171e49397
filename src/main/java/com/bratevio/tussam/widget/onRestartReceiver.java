/*
 * Refreshes every placed MyWidget when this receiver gets a broadcast, registering each widget id
 * through MyWidget.newInstanceAdded and then calling onUpdate with that single id.
 */
package com.bratevio.tussam.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class onRestartReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent i) {
		updateWidget(context);
	}

	public static void updateWidget(Context context) {

		MyWidget mW = new MyWidget();
		int widgetIds[] = AppWidgetManager.getInstance(context).
				getAppWidgetIds(new ComponentName(context, MyWidget.class));

		// One id per call, so each widget is registered and updated on its own.
		for (int id : widgetIds) {
			int[] ids = {id};
			MyWidget.newInstanceAdded(context, ids);
			mW.onUpdate(context, AppWidgetManager.getInstance(context), ids);
		}
	}
}
