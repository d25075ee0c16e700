package com.daldaren.location.ui;

import com.alibaba.android.arouter.facade.annotation.Route;

/**
 * Picks a place to send: the map page opened without a given point, so it locates live and
 * returns the chosen place as KEY_LOCATION_MESSAGE. The keys are those AddressSearchActivity
 * answers a search with.
 */
@Route(path = "/location/maplocationactivity")
public class NewMapLocationActivity extends MapLocationActivity {
    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public String getKeyLocation() {
            return "key_location";
        }

        public String getKeyAddress() {
            return "key_address";
        }
    }
}
