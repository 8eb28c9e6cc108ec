// Stand-in for the Marmalade engine's LoaderActivity (the host program, not rebuilt here).
// It only keeps the running activity in m_Activity, as the engine does before native code runs.
package com.ideaworks3d.marmalade;

import android.app.Activity;
import android.os.Bundle;

public class LoaderActivity extends Activity {
    public static LoaderActivity m_Activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_Activity = this;
    }
}
