/*
 * Shows the device's unique id, taken from the app-level info of the app singleton, in a fixed
 * layout. Incoming screen data is ignored.
 */
package com.evtato.android;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.lib.EvtatoAndroidApp;

public class DeviceInfoFragment extends BaseFragment
{

    @Override
    protected int getFragmentRootLayoutId()
    {
        return R.layout.device_info_fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        final TextView textView = (TextView) view.findViewById(R.id.value_uniqueId);
        textView.setText(EvtatoAndroidApp.getInstance().getAppLevelInfo().getDeviceId());
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * A no-op because this screen's only content is the device id filled in when the view is
     * created.
     */
    @Override
    protected void handleIntent(ScreenBean screenBean){}
}
