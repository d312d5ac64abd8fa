/*
 * Shows one of two description screens, chosen by a boolean "type" extra: true gives the smart-on
 * title and text, false the smart-sleep ones. The extra is read before the layout is set, and the
 * text view found in initSubView is filled afterwards.
 */
package com.galmevo.airplug;

import android.os.Bundle;
import android.widget.TextView;

public class SmartOnOrSleepActivity extends BaseActivity {
    private static final boolean SMART_ON = true;
    private static final boolean SMART_SLEEP = false;
    private TextView sDescription;
    private boolean type;
    private Bundle Extras;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getBundle();
        setContentView(R.layout.smart_on_or_sleep);
        initView();
    }

    private void initView() {
        setTitleVisibility(true);
        if (type == SMART_ON) {
            setTitle(getString(R.string.v3_smart_open));
            sDescription.setText(R.string.smart_on_description);
        }else if (type == SMART_SLEEP) {
            setTitle(getString(R.string.v3_smart_sleep));
            sDescription.setText(R.string.smart_sleep_description);
        }
    }

    private void getBundle() {
        Extras = getIntent().getExtras();
        if (Extras != null) {
            // Without any extras the field keeps Java's default false, so the sleep text shows;
            // with extras but no "type" key, the default used is SMART_ON.
            type = Extras.getBoolean("type", SMART_ON);
        }
    }

    @Override
    protected void initSubView() {
        super.initSubView();
        sDescription = (TextView) findViewById(R.id.s_description);
    }
    
}
