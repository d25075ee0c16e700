/*
 * Shows one page of emojicons in a GridView and reports taps. A factory stores the array and a
 * system-defaults flag in the arguments Bundle, and sets the recents observer, and optionally the
 * listener, directly on the instance. onAttach resolves the listener, and onViewCreated reads the
 * arguments and binds an EmojiconAdapter. onItemClick then sends each tapped item to the listener
 * and to recents.
 */
package com.daldaren.basicres.emojicon;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import ui.emoji.EmojiconAdapter;
import ui.emoji.IMessageEventObserver;
import ui.emoji.sets.EmojiconDefaults;
import app.util.AppLog;
import com.daldaren.basicres.R;
import com.daldaren.basicres.emojicon.emoji.Emojicon;

import java.util.Arrays;

public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = "EmojiconGridFragment";
    private static final String USE_SYSTEM_DEFAULTS_KEY = "useSystemDefaults";
    private boolean useSystemDefaults = false;
    private Emojicon[] emojicons;
    private OnEmojiconClickedListener listener;
    /**
     * Keeps the listener across a detach, so the next onAttach restores it instead of searching
     * the host again.
     */
    private OnEmojiconClickedListener savedListener;
    /**
     * This is held only in a field and not in the arguments, so a fragment the system rebuilds
     * from its arguments has no recents, and onItemClick skips that call.
     */
    private IMessageEventObserver recents;

    /**
     * Plain factory: system defaults are off, and the listener is left for onAttach to find in the
     * parent fragment or the activity.
     */
    public static EmojiconGridFragment newInstance(Emojicon[] emojicons, IMessageEventObserver recents) {
        EmojiconGridFragment emojiGridFragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("emojicons", emojicons);
        args.putBoolean(USE_SYSTEM_DEFAULTS_KEY, false);
        emojiGridFragment.setArguments(args);
        emojiGridFragment.setRecents(recents);
        return emojiGridFragment;
    }

    public static EmojiconGridFragment newInstanceWithSystemDefault(Emojicon[] emojicons, IMessageEventObserver recents, boolean useSystemDefaults) {
        EmojiconGridFragment emojiGridFragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("emojicons", emojicons);
        args.putBoolean(USE_SYSTEM_DEFAULTS_KEY, useSystemDefaults);
        emojiGridFragment.setArguments(args);
        emojiGridFragment.setRecents(recents);
        return emojiGridFragment;
    }

    /**
     * Setting the listener here lets the host be something other than the parent fragment or the
     * activity, because onAttach skips its lookup when a listener is already set.
     */
    public static EmojiconGridFragment newInstanceWithListener(Emojicon[] emojicons, IMessageEventObserver recents, boolean useSystemDefaults, OnEmojiconClickedListener listener) {
        EmojiconGridFragment emojiGridFragment = new EmojiconGridFragment();
        Bundle args = new Bundle();
        args.putSerializable("emojicons", emojicons);
        args.putBoolean(USE_SYSTEM_DEFAULTS_KEY, useSystemDefaults);
        emojiGridFragment.setArguments(args);
        emojiGridFragment.setRecents(recents);
        emojiGridFragment.setListener(listener);
        return emojiGridFragment;
    }

    private void setRecents(IMessageEventObserver recents) {
        this.recents = recents;
    }

    public void setListener(OnEmojiconClickedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        AppLog.d2(TAG, "单个emoji表情fragment onAttach");
        // The order of preference is the listener saved at the last detach, then one set by a
        // factory or setListener, then the parent fragment, then the activity.
        if (savedListener != null) {
            listener = savedListener;
        } else if (listener == null) {
            if (getParentFragment() != null && getParentFragment() instanceof OnEmojiconClickedListener) {
                listener = (OnEmojiconClickedListener) getParentFragment();
            } else if (activity instanceof OnEmojiconClickedListener) {
                listener = (OnEmojiconClickedListener) activity;
            } else {
                AppLog.e2(TAG, "单个emoji表情fragment onAttach activity must implement interface OnEmojiconClickedListener");
                throw new IllegalArgumentException(activity + " must implement interface "
                        + OnEmojiconClickedListener.class.getSimpleName());
            }
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emojicon_grid, container, false);
    }

    @Override
    public void onDetach() {
        AppLog.d2(TAG, "单个emoji表情fragment onDetach");
        // Because the listener is moved aside, taps between detach and reattach reach no listener,
        // and a reattach, even under a different activity, restores this same one.
        savedListener = listener;
        listener = null;
        super.onDetach();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            // The clicked item comes from the adapter by position and is cast to Emojicon; the
            // listener is told first, then recents with the view's context.
            listener.onEmojiconClicked((Emojicon) parent.getItemAtPosition(position));
        }
        if (recents != null) {
            recents.onEmojiconSelected(view.getContext(), (Emojicon) parent.getItemAtPosition(position));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.d2(TAG, "单个emoji表情fragment onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLog.d2(TAG, "单个emoji表情fragment onResume");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("emojicons", emojicons);
        AppLog.d2(TAG, "单个emoji表情fragment onSaveInstanceState:");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLog.d2(TAG, "单个emoji表情fragment onStop");
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        AppLog.d2(TAG, "单个emoji表情fragment onViewCreated");
        GridView gridView = (GridView) rootView.findViewById(R.id.Emoji_GridView);
        Bundle args = getArguments();
        // A fragment made without a factory has no arguments, so it falls back to the default
        // emojicon set with system defaults off.
        if (args == null) {
            emojicons = EmojiconDefaults.getDefaults();
            useSystemDefaults = false;
        } else {
            // The Serializable is cast only to Object[] and copied into a new Emojicon[] of the
            // same length, so the adapter receives a typed array.
            Object[] data = (Object[]) getArguments().getSerializable("emojicons");
            emojicons = Arrays.asList(data).toArray(new Emojicon[data.length]);
            useSystemDefaults = args.getBoolean(USE_SYSTEM_DEFAULTS_KEY);
        }
        AppLog.d2(TAG, "单个emoji表情fragment onViewCreated:");
        EmojiconAdapter adapter = new EmojiconAdapter(rootView.getContext(), emojicons, useSystemDefaults);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
