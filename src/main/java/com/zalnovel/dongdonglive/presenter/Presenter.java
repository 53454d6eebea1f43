package com.zalnovel.dongdonglive.presenter;

/**
 * Base of the helpers that do a screen's work: the screen calls onDestory when it goes, and the
 * helper lets go of the view and stops what it started.
 */
public abstract class Presenter {

    public abstract void onDestory();
}
