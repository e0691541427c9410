// Stand-in for Unity's UnityPlayerActivity (com.unity3d.player.UnityPlayerActivity), the activity a
// Unity game runs in. Unity is not rebuilt here: this is a plain Activity whose content is an
// empty view in place of the game's player surface. MainActivity extends it and overrides the
// Activity lifecycle and input methods, which reach Activity's own through super.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class UnityPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty view stands in for the game's player surface.
        setContentView(new FrameLayout(this));
    }
}
