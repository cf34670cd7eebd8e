package com.calvonex.hybwg.m.unity

import android.app.Activity
import com.unity3d.player.UnityPlayer

/**
 * The Unity player MainActivity holds in unity_container; the activity forwards its lifecycle, key
 * and touch events to it.
 */
class MyUnityPlayer(activity: Activity) : UnityPlayer(activity)
