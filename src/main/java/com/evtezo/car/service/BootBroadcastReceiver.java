/*
 * On the destroy broadcast, starts PollingService with no action, so a stopped service is created
 * again and reposts its matching notice, while onStartCommand runs neither poll.
 */
package com.evtezo.car.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("com.evtezo.car.destroy")){
			Intent i = new Intent(context, PollingService.class);
			context.startService(i);
		}
	}
}
