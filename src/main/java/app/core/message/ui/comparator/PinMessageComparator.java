package app.core.message.ui.comparator;

import com.daldaren.component.commonlib.api.message.PinMessageBean;

import java.util.Comparator;

/** Orders pinned messages by pin time, the latest pin first. */
public class PinMessageComparator implements Comparator<PinMessageBean> {
    @Override
    public int compare(PinMessageBean a, PinMessageBean b) {
        return Long.compare(b.getDate(), a.getDate());
    }
}
