package com.daldaren.call.ui.locker;

/** Answer (0) or hang up (1) chosen on an incoming-call panel. */
public interface IOnLeftRightChoice {

    void onLeftRightChoice(int whichHandle);

    /** The kind of panel shown. */
    enum TypeOfLock {
        SLIDE, BUTTONS
    }

    /** A panel that reports the choice. */
    interface LockViewCallback {
        void setOnLeftRightListener(IOnLeftRightChoice listener);

        void setTypeOfLock(TypeOfLock type);

        void setTitles(int titles);

        void reset();

        int getLayoutingWidth();

        int getLayoutingHeight();
    }
}
