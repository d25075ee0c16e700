/*
 * Sorts SIP messages by date, oldest first, with Long.compare avoiding subtraction overflow.
 */
package app.chat.cache;

import com.daldaren.component.commonlib.api.message.SipMessage;

import java.util.Comparator;

public class SipMessageDateComparator implements Comparator<SipMessage> {

    @Override
    public int compare(SipMessage o1, SipMessage o2) {
        return Long.compare(o1.getDate(), o2.getDate());
    }

}
