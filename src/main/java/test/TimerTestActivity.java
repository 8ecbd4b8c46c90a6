/*
 * Runs a countdown with start, pause and stop buttons, keeping its progress across the activity
 * being paused and resumed. onPause cancels a running countdown, schedules a background alarm for
 * the seconds left, and saves length, remaining seconds and state to preferences. onResume
 * restores these through initTimer and then removes the alarm. secondsRemaining is shared by the
 * countdown callback, the display and the saved state, and updateButtons sets which buttons are
 * enabled from timerState.
 */
package test;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.intellicuslib.R;
import com.evtato.android.session.timeout.CustomCountDownTimer;
import com.evtato.android.session.timeout.OnTimerFinishedListener;
import com.evtato.android.session.timeout.OnUpdateCountdownTimerListener;
import com.evtato.android.session.timeout.PrefUtil;
import com.evtato.android.session.timeout.TimerAlarmManager;
import com.evtato.android.session.timeout.TimerState;

public class TimerTestActivity extends AppCompatActivity implements OnTimerFinishedListener, OnUpdateCountdownTimerListener {
    Button btnStart,btnPause,btnStop;
    TextView txtTimer;
    private CountDownTimer timer;
    private long timerLengthInSeconds = 0;
    /**
     * Starts as Stopped, but initTimer replaces it with the saved state on every resume.
     */
    private TimerState timerState = TimerState.Stopped;

    /**
     * Whole seconds left; the countdown keeps it current through updateSecondsRemaining.
     */
    private long secondsRemaining = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer_test);
        setupUIControls();

        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer();
                timerState = TimerState.Running;
                updateButtons();

            }
        });
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause button is enabled only in Running, which is entered through
                // startTimer, so timer has been created by this point.
                timer.cancel();
                timerState = TimerState.Paused;
                updateButtons();
            }
        });


        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a paused state restored from preferences has no running timer
                if (timer != null)
                    timer.cancel();
                // Resets state, remaining seconds and display to the full configured length.
                onTimerFinished();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();

        initTimer();

        // remove background timer
        TimerAlarmManager.removeAlarm(this);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Only a running countdown needs a background alarm; paused or stopped timers keep their
        // remaining seconds in preferences.
        if (timerState == TimerState.Running){
            timer.cancel();

            // set background timer
            TimerAlarmManager.setAlarm(this, TimerAlarmManager.getNowSeconds(),secondsRemaining);
        }

        // These three values are what initTimer reads back on the next resume.
        PrefUtil.setPreviousTimerLengthSeconds(timerLengthInSeconds,this);
        PrefUtil.setSecondsRemaining(this,secondsRemaining);
        PrefUtil.setTimerState(this,timerState);
    }

    private void initTimer(){
        timerState = PrefUtil.getTimerState(this);


        if (timerState == TimerState.Stopped)
            setNewTimerLength();
        else
            setPreviousTimerLength();

        // A running or paused timer continues from the saved remainder, while a stopped one starts
        // from the full length.
        secondsRemaining = (timerState == TimerState.Running || timerState == TimerState.Paused)
                ? PrefUtil.getSecondsRemaining(this)
                : timerLengthInSeconds;

        long alarmSetTime = PrefUtil.getAlarmSetTime(this);

        // subtract the time that passed while the activity was in the background
        if (alarmSetTime > 0)
            secondsRemaining -= TimerAlarmManager.getNowSeconds() - alarmSetTime;


        // If time ran out while in the background, the timer finishes at once instead of starting
        // a countdown with a non-positive length.
        if (secondsRemaining <= 0){
            onTimerFinished();
        }

        else if (timerState == TimerState.Running)
            startTimer();

        updateButtons();
        getUpdatedCountdownTime();
    }

    private void setPreviousTimerLength(){
        timerLengthInSeconds = PrefUtil.getPreviousTimerLengthSeconds(this);
    }


    @Override
    public void onTimerFinished() {
        timerState = TimerState.Stopped;

        // reset the timer length to the currently configured value
        setNewTimerLength();

        PrefUtil.setSecondsRemaining(this, timerLengthInSeconds);
        secondsRemaining = timerLengthInSeconds;


        updateButtons();
        getUpdatedCountdownTime();

    }

    @Override
    public String getUpdatedCountdownTime() {
        // For example, 125 seconds gives 2 minutes and 5 seconds, shown as "2:05"; 70 seconds is
        // shown as "1:10".
        long minutesUntilFinished = secondsRemaining / 60;
        long secondsInMinuteUntilFinished = secondsRemaining - minutesUntilFinished * 60;

      String secondString = Long.toString(secondsInMinuteUntilFinished);
        // A one-digit seconds value gets a leading zero. Only the seconds part is returned, not
        // the text that is displayed.
        if (secondString.toString().length() == 2) {
            String temp = ((minutesUntilFinished + ":" + secondsInMinuteUntilFinished));
            txtTimer.setText(temp);
            Log.d("Timer App", "updateCountdownUI: " + temp);
        } else {
            String temp = (minutesUntilFinished + ":" + "0" + secondsInMinuteUntilFinished);
            txtTimer.setText(temp);
            Log.d("Timer App", "updateCountdownUI: " + temp);
        }

        return secondString;
    }

    @Override
    public void updateSecondsRemaining(long secondsRemaining) {
        // Keeps the shared remainder current so that onPause saves the latest value.
        this.secondsRemaining = secondsRemaining;
    }


    private void updateButtons(){
        switch (timerState){
            case Running:
                btnStart.setEnabled(false);
                btnPause.setEnabled(true);
                btnStop.setEnabled(false);
                break;

            case Stopped:
                btnStart.setEnabled(true);
                btnPause.setEnabled(false);
                btnStop.setEnabled(false);
                break;

            case Paused:
                btnStart.setEnabled(true);
                btnPause.setEnabled(false);
                btnStop.setEnabled(true);
                break;

            default:
                btnStart.setEnabled(true);
                btnPause.setEnabled(false);
                btnStop.setEnabled(true);
                break;
        }
    }


    private void setNewTimerLength(){
        long lengthInMillis = PrefUtil.getTimerLength(this);
        // The stored length is in milliseconds, e.g. 180000 becomes 180 seconds.
        timerLengthInSeconds = lengthInMillis / 1000L;
    }

    private void startTimer(){
        timerState = TimerState.Running;
        // The length in milliseconds is secondsRemaining times 1000, with a tick every second;
        // this activity is passed as both the finish listener and the update listener.
        timer = new CustomCountDownTimer(secondsRemaining * 1000,1000,this,TimerTestActivity.this,secondsRemaining);
        timer.start();
    }

    private void setupUIControls(){

        btnStart = findViewById(R.id.btn_play);
        btnPause = findViewById(R.id.btn_pause);
        btnStop = findViewById(R.id.btn_stop);
        txtTimer = findViewById(R.id.txt_timer);

    }



}
