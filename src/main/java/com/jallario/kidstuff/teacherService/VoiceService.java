/*
 * Android service with no logic: onBind returns null, so no client can bind to it, and the
 * VoiceInfo field is never set in the code shown here.
 */
package com.jallario.kidstuff.teacherService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jallario.kidstuff.teacherService.entity.VoiceInfo;

public class VoiceService extends Service {

    public final String TAG = this.getClass().getSimpleName();

    private VoiceInfo voiceInfo;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
