/*
 * Shows a PIN screen. It first checks two remaining-attempt counters from DeviceSecurity, then
 * places a PINFragment in a transparent, full-size container and forwards button clicks to it
 * through onClick. When either counter is below one, the app is blocked and the activity finishes
 * instead. The fragment gets the launching intent's extras as its arguments.
 */
package com.evtato.android;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.security.action.DeviceSecurity;

/**
 * There are Two mode of access one after not able to provide PIN
 * Second is to remove PIN
 *
 */
public class RemovePasscodeActivity extends BaseActivity{

    private PINFragment pinFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        DeviceSecurity security = DeviceSecurity.getInstance();
        super.onCreate(savedInstanceState);

        // Portrait is forced unless the device runs API 26 while not already in portrait; any
        // exception from the request is only logged.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT || Build.VERSION.SDK_INT != Build.VERSION_CODES.O){
            try{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } catch(Exception e) {
                Log.e(getClass().getSimpleName() , "onActivityCreated: "+e.getMessage() );
            }
        }
        // If either counter is at zero or below, the screen ends here, and the return keeps the
        // layout and fragment from being created.
        if (security.getRemaningCountForPINRemove(getApplicationContext() )<1 ||
                security.getRemaningCountToUnlockAttempts(getApplicationContext())<1) {
            LockApplication();
            return;
        }

        if(!isTabletUIModeAvailable()){
            try{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }catch (Exception e){

            }
        }

        overridePendingTransition(R.anim.grow_from_middle, R.anim.shrink_to_middle);
        setContentView(R.layout.pin_fragment);
        View container = findViewById(R.id.container);
        ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
        layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
        findViewById(R.id.container).setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // After a recreation the fragment manager restores the earlier fragment in the container,
        // so a new one is made and committed only when none is found.
        pinFragment = (PINFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (null == pinFragment) {
            pinFragment = new PINFragment();

            Bundle bundle = getIntent().getExtras();
            pinFragment.setArguments(bundle);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.container, pinFragment);
            ft.commit();
        }
    }

    private void LockApplication() {
        DeviceSecurity.getInstance().blockApp(RemovePasscodeActivity.this);
        finish();
    }

    public void onClick(View view) {
        pinFragment.onClick(view);
    }

    @Override
    public void onBackPressed() {
        // With the lockApp extra set, the task moves to the background instead of finishing, so
        // this screen stays on top when the app returns.
        boolean lockApp = getIntent().getBooleanExtra("com.evtato.lockApp", false);
        if(lockApp) {
            moveTaskToBack(true);
        } else {
            finish();
        }

    }

    @Override
    protected void handleIntent(ScreenBean screenBean) {

    }
}
