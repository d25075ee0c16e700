package com.daldaren.component.commonlib.api.appdata;

import com.daldaren.component.commonlib.interfaces.IGsonEntity;

/**
 * An ad image of the config and when it shows.
 */
public class PageAdConfig implements IGsonEntity {
    public static final Companion Companion = new Companion();

    public String imageSrc;
    public String whenToShow;

    public String getImageSrc() {
        return imageSrc;
    }

    public String getWhenToShow() {
        return whenToShow;
    }

    public static final class Companion {
        private Companion() {
        }

        /** whenToShow value of an ad shown over the web main page. */
        public String getWhenToShowMainPage() {
            return "mainPage";
        }
    }
}
