package com.belmelio.fireproof.base;

import android.view.View;

public interface OnProcessObserverListener {
    /**
     * Brings the given view up to date with the implementer's current state.
     */
    void updateObserver(View view);
}
