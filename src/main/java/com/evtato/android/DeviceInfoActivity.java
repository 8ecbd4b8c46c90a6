/*
 * Shows the device info screen with an email button in the title bar. Tapping the button opens an
 * email app through a chooser, with a subject and the app-level device id prefilled as the body.
 * handleIntent does nothing.
 */
package com.evtato.android;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.lib.EvtatoAndroidApp;

public class DeviceInfoActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_info_screen);
        attachDefaultTitleBar();
        showTitleActionRightButton(-1, R.string.app_menu_email);
    }

    @Override
    protected void onTitleBarActionRightButtonClicked(View view) {
        showEmailScreen();
        // The email chooser is started before the base class handles the click.
        super.onTitleBarActionRightButtonClicked(view);
    }

    private void showEmailScreen() {
        Intent intent2 = new Intent(Intent.ACTION_SENDTO);
        // A bare mailto: URI with ACTION_SENDTO limits the targets to email apps and leaves the
        // recipient to the user.
        intent2.setData(Uri.parse("mailto:"));
        intent2.putExtra(Intent.EXTRA_SUBJECT, "Device Information");
        intent2.putExtra(Intent.EXTRA_TEXT, "Unique ID - " + EvtatoAndroidApp.getInstance().getAppLevelInfo().getDeviceId());
        startActivity(Intent.createChooser(intent2, "Send Email using"));
    }

    @Override
    protected void handleIntent(ScreenBean screenBean) {
    }
}
