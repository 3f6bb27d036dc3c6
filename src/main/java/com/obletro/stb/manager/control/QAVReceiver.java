/*
 * Logs every broadcast it receives and reposts the whole intent as a sticky QAVAction on the
 * default EventBus, so subscribers that register later still get the latest action.
 */
package com.obletro.stb.manager.control;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obletro.stb.entity.QAVAction;
import com.obletro.stb.utils.Logg;

import de.greenrobot.event.EventBus;

public class QAVReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logg.e("QAVReceiver-> action:" + intent.getAction());
		EventBus.getDefault().postSticky(new QAVAction(intent));
	}
}
