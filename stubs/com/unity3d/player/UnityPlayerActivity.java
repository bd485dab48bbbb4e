// Stand-in for Unity's UnityPlayerActivity: the Unity engine can't be had here. It shows one plain
// view in place of the game's screen, so the ad layout lands over something. Nothing more.
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View game = new View(this);
        game.setBackgroundColor(Color.DKGRAY);
        // Unity's activity puts its UnityPlayer view here instead.
        setContentView(game);
    }
}
