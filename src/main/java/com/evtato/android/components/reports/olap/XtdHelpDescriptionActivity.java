/*
 * Help screen that inflates a fixed layout and reveals one of two help sections, chosen by the
 * "XTD_HELP_TYPE" intent extra: the preset-range section for "XTD_VALUES" or the parameters
 * section for "XTD_FILTER".
 */
package com.evtato.android.components.reports.olap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.intellicuslib.R;
import com.evtato.android.BaseActivity;
import com.evtato.android.bean.xml.response.ScreenBean;

/**
 * Shows help for XTD values or XTD filters, depending on the requested help type.
 */
public class XtdHelpDescriptionActivity extends BaseActivity {

    /**
     * Left empty, because this screen reads its intent directly in onCreate.
     */
    @Override
    protected void handleIntent(ScreenBean profileBean) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xtd_help_description);
        LinearLayout parameters = (LinearLayout) findViewById(R.id.xtdParameters);
        LinearLayout help_xtd_preset = (LinearLayout) findViewById(R.id.xtdPresetRange);

        setTitle("Help Description");

        Intent intent = getIntent();
        if (intent != null) {
            String xtdType = intent.getStringExtra("XTD_HELP_TYPE");
            // The match is exact and case-sensitive. Any other type leaves both sections at the
            // visibility the layout gives them.
            if (xtdType.equals("XTD_VALUES"))
                help_xtd_preset.setVisibility(View.VISIBLE);
            else if (xtdType.equals("XTD_FILTER"))
                parameters.setVisibility(View.VISIBLE);
        }

    }
}
