/*
 * Inflates the error layout into a hidden panel and keeps its text view in a static field, so
 * showView can fill in the message and reveal the panel.
 */
package com.torvovo.rpgbagh;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ErrorView extends RelativeLayout {

    static MKXPActivity sMainActivity;
    static TextView ErrorText;
    public ErrorView(Context context, MKXPActivity mainActivity) {
        super(context);

        sMainActivity = mainActivity;

        LayoutInflater.from(context).inflate(R.layout.error, this);
        setVisibility(GONE);
        // ErrorText is static, so every instance writes to the text view of whichever view was
        // constructed last.
        ErrorText = findViewById(R.id.textView3);

    }

    public void showView(String showText) {
        ErrorText.setText(showText);
        setVisibility(VISIBLE);
    }
}
