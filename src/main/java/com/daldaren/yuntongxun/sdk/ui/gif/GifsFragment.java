/*
 * Shows the current user's downloaded expression packages as swipeable pages and sends a tapped
 * GIF to the chat. onViewCreated reads the packages on a background thread and posts the list back
 * to the pager. showPackages then copies the list into the packages field and gives the pager an
 * adapter that builds one GifGridFragment per package. Each grid reports a tap through
 * onItemSelected, which turns the item into JSON and hands it to the MessageFragment set through
 * setMessageFragment.
 */
package com.daldaren.yuntongxun.sdk.ui.gif;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.daldaren.component.commonlib.api.message.ExpressionMessage;
import com.daldaren.component.commonlib.db.room.RoomCloudDatebase;
import com.daldaren.component.commonlib.db.room.entity.Expression;
import com.daldaren.component.commonlib.db.room.entity.ExpressionItem;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.yuntongxun.sdk.ui.messages.MessageFragment;

import java.util.ArrayList;
import java.util.List;

import app.util.JsonUtils;

/**
 * The GIF panel of the chat input: one page per downloaded expression package; tapping a GIF
 * sends it to the chat as an "image/gif" message.
 */
public class GifsFragment extends Fragment implements GifGridFragment.ItemClickListener {
    /**
     * Stays null until setMessageFragment is called; until then, taps are dropped.
     */
    private MessageFragment messageFragment;
    private ViewPager pager;
    /**
     * The adapter reads this list by position, so it must hold exactly the pages the pager was
     * last given.
     */
    private final List<Expression> packages = new ArrayList<>();

    public void setMessageFragment(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        pager = new ViewPager(requireContext());
        // FragmentStatePagerAdapter adds its page fragments to the container by view id, so a
        // pager built in code needs an id of its own.
        pager.setId(View.generateViewId());
        return pager;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RoomCloudDatebase db = RoomCloudDatebase.getInstance(requireContext());
        final String user = SipProfile.getCurrentAccountUsername();
        // Room refuses the main thread; the pages are set once the list is read.
        new Thread(() -> {
            final List<Expression> list = db.expressionDao().findDownloadedByUser(true, user);
            // post moves the result onto the main thread, where the adapter may be set.
            pager.post(() -> showPackages(list));
        }).start();
    }

    private void showPackages(List<Expression> list) {
        // The database read can finish after the fragment has been detached, and
        // getChildFragmentManager would then fail.
        if (!isAdded()) {
            return;
        }
        packages.clear();
        // A null result leaves an empty pager with zero pages.
        if (list != null) {
            packages.addAll(list);
        }
        // Only the page on screen is resumed; its neighbours are created but held at the started
        // state.
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return GifGridFragment.newInstance(packages.get(position).getTag(), GifsFragment.this, null);
            }

            @Override
            public int getCount() {
                return packages.size();
            }
        });
    }

    @Override
    public void onItemSelected(ExpressionItem expressionItem) {
        // A null item or an unset MessageFragment sends nothing.
        if (messageFragment != null && expressionItem != null) {
            messageFragment.sendMessage(JsonUtils.toJson(new ExpressionMessage(expressionItem)), "image/gif", expressionItem.url, 0);
        }
    }
}
