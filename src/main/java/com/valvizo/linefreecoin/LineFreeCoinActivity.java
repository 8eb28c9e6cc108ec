package com.valvizo.linefreecoin;

import com.ideaworks3d.marmalade.LoaderActivity;

/**
 * The game's activity: the engine's LoaderActivity, which runs the native game and its bridges.
 */
public class LineFreeCoinActivity extends LoaderActivity {

    /** The offer-wall bridge registered by Metaps.OfferWallInit (a default-package class, so kept as Object). */
    public static Object metapsObject = null;

    public static void setMetapsObject(Object metaps) {
        metapsObject = metaps;
    }
}
