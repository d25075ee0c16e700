package app.hybrid.web;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * The screen hosting a web page: JS bridges put their video/live fragments into it and call the
 * page back by JS function name.
 */
public interface WebContainer {
    void bindFragment(FragmentManager fragmentManager, Fragment fragment);

    void unbindFragment(FragmentManager fragmentManager, Fragment fragment);

    void callbackJs(String callBack);
}
