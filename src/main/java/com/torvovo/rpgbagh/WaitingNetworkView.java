/*
 * A RelativeLayout that inflates the waitingnetwork layout into itself and starts hidden. showView
 * and hideView only switch its visibility between VISIBLE and GONE.
 */
package com.torvovo.rpgbagh;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class WaitingNetworkView extends RelativeLayout {
    static MKXPActivity sMainActivity;
    static int m_productID;
    static int m_price;
    static TextView PayHowMuch;
    public WaitingNetworkView(Context context, MKXPActivity mainActivity) {
        super(context);
        sMainActivity = mainActivity;

        Log.i("gamelog", "waitingNetworkView");

        LayoutInflater.from(context).inflate(R.layout.waitingnetwork, this);
        // The view uses GONE rather than INVISIBLE, so it takes no layout space until showView is
        // called.
        setVisibility(View.GONE);
    }


    public void hideView()
    {
        setVisibility(View.GONE);
    }

    public void showView()
    {
        setVisibility(View.VISIBLE);
    }

}
