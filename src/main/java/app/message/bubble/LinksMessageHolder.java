/*
 * Holds one RssLinksMessages value through a plain getter and setter; it is null until set.
 */
package app.message.bubble;

import com.daldaren.component.commonlib.api.message.RssLinksMessages;

public class LinksMessageHolder {

    private RssLinksMessages linksMessage;


    public RssLinksMessages getLinksMessage() {
        return linksMessage;
    }

    public void setLinksMessage(RssLinksMessages mLinksMsg) {
        this.linksMessage = mLinksMsg;
    }

}
