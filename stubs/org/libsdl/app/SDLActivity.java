package org.libsdl.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Stand-in for SDL's activity, which hosts the mkxp game engine (not rebuilt here): no native
 * code and no game loop. Like SDL's, it makes the static mLayout the content view, with a
 * focusable view in the place of the game's surface, and keeps the running activity for
 * getContext().
 */
public class SDLActivity extends Activity {
    protected static ViewGroup mLayout;
    protected static SDLActivity mSingleton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSingleton = this;
        View surface = new View(this);
        surface.setFocusable(true);
        surface.setFocusableInTouchMode(true);
        mLayout = new RelativeLayout(this);
        mLayout.addView(surface);
        setContentView(mLayout);
        surface.requestFocus();
    }

    public static Context getContext() {
        return mSingleton;
    }
}
