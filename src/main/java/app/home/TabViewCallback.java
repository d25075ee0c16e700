/*
 * Receives a click on a home tab view; the tab data passed in may be null.
 */
package app.home;

import com.daldaren.component.commonlib.api.appdata.HomeTabData;


import org.jetbrains.annotations.Nullable;

public interface TabViewCallback {
   void onTabViewClick(@Nullable HomeTabData tabData);
}
