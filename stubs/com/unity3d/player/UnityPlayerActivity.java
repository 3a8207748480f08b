// Stand-in for Unity's UnityPlayerActivity: a plain activity that hosts the game.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
