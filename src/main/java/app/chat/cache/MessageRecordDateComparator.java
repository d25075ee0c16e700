/*
 * Orders message record items by send date, oldest first, using Long.compare so large gaps cannot
 * overflow as a subtraction would.
 */
package app.chat.cache;

import com.daldaren.component.commonlib.api.message.MessageRecordItemBean;

import java.util.Comparator;

public class MessageRecordDateComparator implements Comparator<MessageRecordItemBean> {

    @Override
    public int compare(MessageRecordItemBean o1, MessageRecordItemBean o2) {
        return Long.compare(o1.getSendDate(), o2.getSendDate());
    }

}
