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
     * Only two pages are ever built: page 0 takes buttons 0 to 4, and every later position takes
     * everything from index 5 on. With 12 buttons getItemCount gives 3, and pages 1 and 2 both
     * show buttons 5 to 11.
     */
    @Override
    @NotNull
    public Fragment createFragment(int position) {
        // The first page holds up to five buttons, the rest go to the next page
        ArrayList<Integer> datas = new ArrayList();
        if (position == 0) {
            if (buttons.size() > 5) {
                datas.addAll(buttons.subList(0, 5));
            } else {
                datas.addAll(buttons);
            }
        } else {
            // Only reached when getItemCount is above 1, which needs more than five buttons, so
            // index 5 is within the list.
            datas.addAll(buttons.subList(5, buttons.size()));
        }
        return MessageBottomButtonsFragment.Companion.newInstance(datas, remoteUsername);
    }

    @Override
    public int getItemCount() {
        // Rounds up, so 6 buttons give 2 pages, 5 give 1, and an empty list gives 0 pages.
        return (int) Math.ceil((double) buttons.size() / 5);
    }
}
