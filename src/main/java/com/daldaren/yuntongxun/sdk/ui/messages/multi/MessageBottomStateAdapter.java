package com.daldaren.yuntongxun.sdk.ui.messages.multi;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Splits the button list into pages of five, one fragment per page.
 */
public final class MessageBottomStateAdapter extends FragmentStateAdapter {

    @NotNull
    private final ArrayList<Integer> buttons;

    @NotNull
    private final String remoteUsername;


    public MessageBottomStateAdapter(@NotNull Fragment fragment, @NotNull ArrayList<Integer> buttons ,@NotNull String remoteUsername) {
        super(fragment);
        this.buttons = buttons;
        this.remoteUsername = remoteUsername;
    }

    @NotNull
    public final String getRemoteUsername() {
        return remoteUsername;
    }

    /**
     * Page n takes buttons 5n to 5n + 4, or fewer on the last page. With 12 buttons getItemCount
     * gives 3, and page 2 shows buttons 10 and 11.
     */
    @Override
    @NotNull
    public Fragment createFragment(int position) {
        // The first page holds up to five buttons, each later page holds the next five
        ArrayList<Integer> datas = new ArrayList();
        if (position == 0) {
            if (buttons.size() > 5) {
                datas.addAll(buttons.subList(0, 5));
            } else {
                datas.addAll(buttons);
            }
        } else {
            // Only reached when getItemCount is above position, which needs more than 5 * position
            // buttons, so the start index is within the list.
            datas.addAll(buttons.subList(position * 5, Math.min(position * 5 + 5, buttons.size())));
        }
        return MessageBottomButtonsFragment.Companion.newInstance(datas, remoteUsername);
    }

    @Override
    public int getItemCount() {
        // Rounds up, so 6 buttons give 2 pages, 5 give 1, and an empty list gives 0 pages.
        return (int) Math.ceil((double) buttons.size() / 5);
    }
}
