/*
 * An error popup that inflates the abnormal layout into itself and starts hidden. showView fills
 * in the title and message and makes it visible, and its OK button hides it again.
 */
package com.torvovo.rpgbagh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

//异常错误提示UI
public class abnormalView extends RelativeLayout {
    static MKXPActivity sMainActivity;
    static TextView ErrorText;
    static TextView ErrorTitleText;
    public abnormalView(Context context, MKXPActivity mainActivity) {
        super(context);
        sMainActivity = mainActivity;

        LayoutInflater.from(context).inflate(R.layout.abnormal, this);
        setVisibility(View.GONE);
        // These text views are static, so each new instance repoints them, and showView on any
        // instance writes into the newest instance's layout.
        ErrorText = findViewById(R.id.textView10);
        ErrorTitleText = findViewById(R.id.textView5);
        ImageButton OKButton = findViewById(R.id.imageButton3);
        OKButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideView();
            }
        });
    }

    public void showView(String TitleString, String ErrorString)
    {
        // The text is set before the view is made visible.
        ErrorText.setText(ErrorString);
        ErrorTitleText.setText(TitleString);
        setVisibility(View.VISIBLE);
    }

    public void hideView()
    {
        setVisibility(View.GONE);
    }
}
