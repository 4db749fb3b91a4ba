/*
 * Builds the feedback form and sets the bundled font on the title, text field and button. Send
 * trims the text and, if anything remains, hands it to AnalyticsThread on a new thread, shows
 * thanks and closes the screen without waiting for that thread to finish.
 */
package com.welvario.android.swyftapi.activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.welvario.android.swyftapi.R;
import com.welvario.android.swyftapi.analytics.AnalyticsConst;
import com.welvario.android.swyftapi.analytics.AnalyticsThread;

/**
 * Feedback form: the text goes out as a "feedback" analytics event, then the screen closes.
 */
public class Feedback extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/AvenirLTStd-Book.otf");
        final EditText editTextFeedback = (EditText) findViewById(R.id.editTextFeedback);
        Button buttonSend = (Button) findViewById(R.id.buttonSendFeedback);
        ((TextView) findViewById(R.id.textViewFeedbackTitle)).setTypeface(custom_font);
        editTextFeedback.setTypeface(custom_font);
        buttonSend.setTypeface(custom_font);
        buttonSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means text made only of spaces counts as empty and is never sent.
                String text = editTextFeedback.getText().toString().trim();
                if (text.length() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.screens_feedback_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The thread gets the application context, not this activity, since finish()
                // follows at once and the thread can outlive the screen.
                new Thread(new AnalyticsThread(getApplicationContext(), "feedback",
                        AnalyticsConst.SEND_BATCH_ANALYTICS, text, null)).start();
                Toast.makeText(getApplicationContext(), R.string.screens_feedback_thanks, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
