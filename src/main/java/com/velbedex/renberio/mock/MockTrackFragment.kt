/*
 * Debug screen for track recording. A toggle stores a GPS-source flag, three buttons bind
 * TrackService with different reason extras, and the rest call DriveTrackController, open
 * activities or reset stored permission flags. The fragment itself is the ServiceConnection for
 * every bind, so events from all three bindings arrive in the same two logging callbacks.
 */
package com.velbedex.renberio.mock

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.LinearLayout
import com.fenvatro.apk.record.AppContextHolder
import com.fenvatro.apk.record.DriveTrackController
import com.velbedex.renberio.MainActivity
import com.velbedex.renberio.R
import com.velbedex.renberio.common.LogUploader
import com.velbedex.renberio.track.ManualRecordActivity
import com.velbedex.renberio.track.TrackService
import com.renberio.baselib.utils.AppConfigPrefs
import com.renberio.baselib.utils.ToastUtils2

class MockTrackFragment: BaseMockFragment(), ServiceConnection {

    override fun setupViews(view: View, savedInstanceState: Bundle?) {
        var llMock = requireView().findViewById<LinearLayout>(R.id.llMock)
        // The stored flag sets the initial state, and each change writes the new state back under
        // the same key.
        MockViews.addToggleButton(llMock, "Drive GPS", "Mock GPS", AppConfigPrefs.getBoolean("mock_gps_drive")) { _, isChecked ->
            AppConfigPrefs.saveBoolean("mock_gps_drive", isChecked)
        }

        llMock = requireView().findViewById(R.id.llMock)
        // BIND_AUTO_CREATE creates the service if it is not running. The three bind buttons differ
        // only in the reason extra.
        MockViews.addButton(llMock, "bind service auto track") {
            val intent = Intent(context, TrackService::class.java)
                    .putExtra("reason", "auto_track")
            // The bind goes through AppContextHolder.context, while the intent is built from the
            // fragment's context.
            AppContextHolder.context.bindService(intent, this, Context.BIND_AUTO_CREATE)
        }

        llMock = requireView().findViewById(R.id.llMock)
        MockViews.addButton(llMock, "bind service manual track") {
            val intent = Intent(context, TrackService::class.java)
                    .putExtra("reason", "manual_track")
            AppContextHolder.context.bindService(intent, this, Context.BIND_AUTO_CREATE)
        }

        llMock = requireView().findViewById(R.id.llMock)
        MockViews.addButton(llMock, "bind service resume manual track") {
            val intent = Intent(context, TrackService::class.java)
                    .putExtra("reason", "resume_manual_track")
            AppContextHolder.context.bindService(intent, this, Context.BIND_AUTO_CREATE)

        }

        llMock = requireView().findViewById(R.id.llMock)
        MockViews.addButton(llMock, "DriveTrack.onDetection") {
            DriveTrackController.onDetection()
        }

        llMock = requireView().findViewById(R.id.llMock)
        MockViews.addButton(llMock, "DriveTrack.onActivityOpen") {
            // activity is null when the fragment is not attached, and then only a toast is shown.
            if (activity == null) {
                ToastUtils2.showToast(context!!, "activity is null")
            } else {
                DriveTrackController.onActivityOpen(activity!!)
            }
        }

        llMock = requireView().findViewById(R.id.llMock)
        MockViews.addButton(llMock, "goto ManualRecordActivity") {
            startActivity(Intent(context, ManualRecordActivity::class.java))
        }

        llMock = requireView().findViewById(R.id.llMock)
        // Same four resets as on the settings screen, each key set to false rather than removed.
        MockViews.addButton(llMock, "clear permission key") {
            AppConfigPrefs.saveBoolean("power", false)
            AppConfigPrefs.saveBoolean("autoStart", false)
            AppConfigPrefs.saveBoolean("hasRequestPowerAlert", false)
            AppConfigPrefs.saveBoolean("debug_location", false)
        }
        llMock = requireView().findViewById(R.id.llMock)
        MockViews.addButton(llMock, "goto MainActivity") {
            startActivity(Intent(context, MainActivity::class.java))
        }
    }

    /**
     * Only logs. The binder is not kept, so nothing here calls into the service.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        LogUploader.log("onServiceConnected")
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        LogUploader.log("onServiceDisconnected")
    }
}
