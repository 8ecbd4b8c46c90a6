/*
 * Shows a numeric keypad for one of three flows, chosen from the fragment arguments: setting a new
 * PIN, unlocking a locked app, or entering the PIN before it is removed. Key presses reach
 * onClick, which appends or deletes digits. In unlock and remove mode, reaching four digits
 * triggers validatePIN, which checks the PIN through DeviceSecurity, resets or decrements that
 * mode's attempt counter and blocks the app when the counter drops below one. In set mode, Next
 * becomes enabled at four digits, and confirmPIN stores a first entry and then saves only if a
 * second entry matches it. Typed digits survive recreation through saved state.
 */
package com.evtato.android;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.intellicuslib.R;
import com.evtato.android.bean.xml.response.ScreenBean;
import com.evtato.android.security.action.DeviceSecurity;
import com.evtato.android.session.timeout.PrefUtil;
import com.evtato.android.session.timeout.TimerUtil;

public class PINFragment extends BaseFragment {

    /**
     * Bundle key for the partially typed PIN.
     */
    private static final String KEY_PINCODE = PINFragment.class.getName() + "key_passcode";


    private EditText pinField;
    private TextView msgView;
    private boolean isConfirmation;
    private String previousPin;
    private boolean isLockView;
    private boolean isSetPinView;
    DeviceSecurity deviceSecurity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps previousPin and isConfirmation across configuration
        // changes, so a half-finished set-and-confirm sequence is not lost.
        setRetainInstance(true);
    }



    @Override
    protected int getFragmentRootLayoutId() {
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getBoolean("com.evtato.ispinsetview", false)) {
            return R.layout.set_pin_view;
        } else {
            return R.layout.pin_view;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // isSetPinView is set here, before the heading and keypad branches below read it.
            if (arguments.getBoolean("com.evtato.ispinsetview", false)) {
                setViewForResetPin();
            }
            isLockView = arguments.getBoolean("com.evtato.lockApp", false);
        }

        deviceSecurity = DeviceSecurity.getInstance();
        pinField = (EditText) findViewById(R.id.pin_field);
        msgView = (TextView) findViewById(R.id.msg);
        msgView.setTextColor(Color.BLACK);

        // Set mode and lock mode share a heading. Only remove mode changes the header text.
        if (isSetPinView) {
            msgView.setText(R.string.pincode_screen_heading_setpasscode);
        } else if (isLockView) {
            msgView.setText(R.string.pincode_screen_heading_setpasscode);
        } else {
            msgView.setText(R.string.pincode_screen_heading_off_passcode);
            TextView header = (TextView) findViewById(R.id.header);
            header.setText(R.string.pincode_screen_title_off_passcode);
        }


        int remaningCountToUnlockAttempts;

        // Lock mode reads the unlock counter; every other mode, including set mode, reads the
        // removal counter. A count of 8 or less shows a warning as soon as the screen opens.
        if (isLockView) {
            remaningCountToUnlockAttempts = deviceSecurity.getRemaningCountToUnlockAttempts(getActivity());
        } else {
            remaningCountToUnlockAttempts = deviceSecurity.getRemaningCountForPINRemove(getActivity());
        }
        if(remaningCountToUnlockAttempts<=8) {
            setError(getErrorMsg(remaningCountToUnlockAttempts));
        }

        // Restores digits typed before recreation.
        if (savedInstanceState != null) {
            String str = savedInstanceState.getString(KEY_PINCODE);
            if (str != null) {
                pinField.setText(str);
            }
        }

    }

    private void setViewForResetPin() {
        isSetPinView = true;
        getActivity().setTitle(R.string.pincode_screen_title_setpasscode);
        Button exitButton = (Button) findViewById(R.id.key_exit);
        Button nxtButton = (Button) findViewById(R.id.key_next);
        exitButton.setText(R.string.pincode_screen_btn_clr);
        nxtButton.setText(R.string.pincode_screen_btn_nxt);

        // The cause message is shown only when the PIN is required by the server.
        boolean fromServer = getArguments().getBoolean("com.evtato.is_mandate_fromServer", false);
        if(fromServer){
            findViewById(R.id.cause_msg).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Guard so the typed digits are always written into a bundle.
        if (outState == null) {
            outState = new Bundle();
        }
        outState.putString(KEY_PINCODE, pinField.getText().toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void handleIntent(ScreenBean screenBean) {
    }

    @Override
    public void onStartFragment(Bundle bundle) {
        super.onStartFragment(bundle);
    }

    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.key_0) {
            fillPassCode('0');
        } else if (id == R.id.key_1) {
            fillPassCode('1');
        } else if (id == R.id.key_2) {
            fillPassCode('2');
        } else if (id == R.id.key_3) {
            fillPassCode('3');
        } else if (id == R.id.key_4) {
            fillPassCode('4');
        } else if (id == R.id.key_5) {
            fillPassCode('5');
        } else if (id == R.id.key_6) {
            fillPassCode('6');
        } else if (id == R.id.key_7) {
            fillPassCode('7');
        } else if (id == R.id.key_8) {
            fillPassCode('8');
        } else if (id == R.id.key_9) {
            fillPassCode('9');
        }else if (id == R.id.key_delete) {
            deleteChar();
        } else if (id == R.id.key_exit) {
            exitApplication();
        } else if (id == R.id.key_next) {
            // Next is acted on only in set mode; other modes validate automatically in
            // fillPassCode.
            if (isSetPinView) {
                confirmPIN();
            }
        }
    }

    private void confirmPIN() {
        String pin = pinField.getText().toString();
        // Two stages: the first valid entry is kept in previousPin and switches to confirmation. A
        // mismatch clears the field but stays in confirmation against the same first entry.
        if (isConfirmation) {
            if (isPINMatched(pin)) {
                savePin(pin);
            } else {
                setError(getString(R.string.pincode_screen_msg_set_passcode_mismatch));
                pinField.setText("");
            }
        } else {
            if (isAValidPIN(pin)) {
                previousPin = pin;
                isConfirmation = true;
                resetUIForPINConformation();
            } else {
                setError("Not A Valid Passcode");
            }
        }
    }

    private void resetUIForPINConformation() {
        pinField.setText("");
        Button button = (Button) findViewById(R.id.key_next);
        button.setText(R.string.app_menu_done);
        msgView.setText(R.string.pincode_screen_heading_setpasscode_confirm);        
    }

    private boolean isAValidPIN(String pin) {
        // Only the length is checked; entry comes through the keypad digit keys.
        return pin.length()==4;
    }

    private void savePin(String pin) {
        // Stores the PIN, marks it as required, and refills both attempt counters before closing
        // the activity.
        deviceSecurity.savePassCode(getActivity(),  pin);
        deviceSecurity.setPassRequired(getActivity(), true);
        deviceSecurity.resetRemaningCountToUnlockAttempts(getActivity());
        deviceSecurity.resetRemaningCountForPINRemove(getActivity());
        getActivity().finish();
    }

    private boolean isPINMatched(String pin) {
        return previousPin.equals(pin);
    }

    private void deleteChar() {
        Editable editable = pinField.getText();
        int count = editable.length();

        if (count > 0) {
            // Removes the last digit, for example 4 digits become 3. Next is disabled after any
            // deletion, because fewer than four digits remain when four or fewer were typed.
            editable.delete(count-1, count);
            findViewById(R.id.key_next).setEnabled(false);
        }
    }

    private void fillPassCode(char passcodeChar) {
        Editable editable = pinField.getText();
        editable.append(passcodeChar);
        if (isSetPinView) {
            // Next is enabled at four or more digits. A fifth digit keeps it enabled, and
            // confirmPIN then rejects that five-digit entry as invalid.
            findViewById(R.id.key_next).setEnabled((editable.length() > 3));
        } else {
            // Outside set mode, every key press from the fourth digit on runs a check; a wrong PIN
            // clears the field, so entry starts over.
            if (editable.length() > 3) {
                validatePIN(editable.toString());
            }
        }
    }

    private void validatePIN(String pin) {
        boolean isPINSame = deviceSecurity.validatePIN(getActivity(), pin);
        PasscodeActivity pas = null;
        if (getActivity() instanceof PasscodeActivity) {
            pas = (PasscodeActivity) getActivity();
        }
        if (isPINSame) {
            // This result code tells the caller the PIN was accepted.
            getActivity().setResult(DeviceSecurity.RESULT_CODE_PASSCODE_VERIFIED);
            // Only the counter for the current mode is refilled.
            if(isLockView) {
                deviceSecurity.resetRemaningCountToUnlockAttempts(getActivity());
            }else{
                deviceSecurity.resetRemaningCountForPINRemove(getActivity());
            }
            // finish does not stop this method, so the passcode flag and the session timer are
            // still updated afterwards.
            getActivity().finish();
            if (pas != null) {
                pas.setPasscodeEnabled(true);
            }
            startTimerAgain(pin);
        } else {
            if (pas != null) {
                pas.setPasscodeEnabled(false);
            }
            int remaningCountToUnlockAttempts;
            if(isLockView) {
                remaningCountToUnlockAttempts = deviceSecurity.reduceRemaningCountToUnlockAttempts(getActivity());
            }else{
                remaningCountToUnlockAttempts = deviceSecurity.reduceRemaningCountForPINRemove(getActivity());
            }
            // Example: if the decrement returns 0, the app is blocked. If it returns 1, the
            // last-attempt message is shown. If it returns 9 or more, no warning appears.
            if(remaningCountToUnlockAttempts<1){
                lockApplication();
            }else if(remaningCountToUnlockAttempts<=8) {
                setError(getErrorMsg(remaningCountToUnlockAttempts));
            }
            pinField.setText("");
        }
    }

    private void startTimerAgain(String pin) {
        Log.d(this.getActivity().getClass().toString(), "validatePIN() called");
        BaseActivity baseActivity = (BaseActivity) this.getActivity();
        // Restarts the session timeout with the stored duration and a 1000 ms interval.
        long duration = PrefUtil.getTimeoutDuration(baseActivity);
        TimerUtil.restartTimer(baseActivity, duration, 1000L);
    }

    /**
     * 1 gives the last-attempt text; values up to 5 (including 0 or less) format the count into
     * the fewer-than-five text, for example 3; 6 to 8 use the remaining-attempts text; above 8 the
     * result is empty.
     */
    private String getErrorMsg(int attemptsRemaining){
        String msg="";
        if(attemptsRemaining==1){
            msg = getString(R.string.pincode_screen_msg_offpasscode_last_atampt);
        }else if(attemptsRemaining<=5){
            msg = String.format(getString(R.string.pincode_screen_msg_offpasscode_atampts_lessthen5),attemptsRemaining);
        }else if(attemptsRemaining<=8){
            msg = String.format(getString(R.string.pincode_screen_msg_offpasscode_remaning_atampts),attemptsRemaining);
        }
        return msg;
    }
    private void lockApplication() {
        // lock the complete application
        DeviceSecurity.getInstance().blockApp(getActivity());
    }


    private void setError(String msg) {
        TextView errorView = (TextView) findViewById(R.id.error_msg);
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(msg);
    }

    private void exitApplication() {
        // The flag is read from the activity intent here, not from the fragment arguments. A
        // server-required PIN in set mode sends the task to the background instead of closing the
        // screen.
        boolean fromServer = getIntent().getBooleanExtra("com.evtato.is_mandate_fromServer", false);
        if (isSetPinView && fromServer) {
            getActivity().moveTaskToBack(true);
        } else {
            finish();
        }

    }


    public interface PinValidatedListener {
        void onValidate();
    }
}
