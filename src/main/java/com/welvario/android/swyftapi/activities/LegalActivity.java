package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.welvario.android.swyftapi.R;

/**
 * Shows the legal text. The "legalOpen" event is sent by the menu that opens this screen.
 */
public class LegalActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_legal);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");
        ((TextView) findViewById(R.id.textViewLegalTitle)).setTypeface(custom_font);
        ((TextView) findViewById(R.id.textViewLegal)).setTypeface(custom_font);
    }
}
