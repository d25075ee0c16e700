/*
 * A fragment that shows the users who liked a post as a grid of avatars. The data comes either
 * from the arguments set by newInstanceWithData, which are read in onActivityCreated, or from
 * later setData calls. The column count is derived from the screen width and an avatar size scaled
 * by the display scale setting, capped at six. Item spacing spreads the width the avatars leave
 * over.
 */
package com.daldaren.basicres.ui.circle;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldaren.basicres.R;
import com.daldaren.component.commonlib.api.circle.NCircleNews;
import com.daldaren.component.commonlib.app.BasicNoToolBarFragment;
import com.daldaren.component.commonlib.wdiget.recyclerview.SpaceGridItemDecoration;

import app.util.AppLog;
import app.util.DeviceUtils;
import app.util.SettingsHelper;

import java.util.ArrayList;
import java.util.List;

public class LikeFragment extends BasicNoToolBarFragment {
    private static final String TAG = "LikeFragment";
    /**
     * The adapter holds this list by reference, so setData edits it in place instead of
     * reassigning it.
     */
    public List<NCircleNews.Goods> goods = new ArrayList<>();
    private static final String KEY_DATA = "key_data";
    public RecyclerView recyclerView;
    private LikeHeadAdapter adapter;

    public static LikeFragment newInstance() {
        Bundle args = new Bundle();
        LikeFragment fragment = new LikeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static LikeFragment newInstanceWithData(ArrayList<NCircleNews.Goods> arrayList) {
        Bundle args = new Bundle();

        if (arrayList != null) {
            // With a null list, no key is stored and the fragment starts empty.
            args.putParcelableArrayList(KEY_DATA, arrayList);
        }
        LikeFragment fragment = new LikeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * A null list is ignored; before the adapter exists, the list is still filled and is shown
     * once the adapter is made.
     */
    public void setData(List<NCircleNews.Goods> list) {
        AppLog.d2(TAG, "setData:" + ((list == null) ? 0 : list.size()));
        if (null != list) {
            goods.clear();
            goods.addAll(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both factories set a Bundle, so the arguments are present; an argument list replaces the
        // field before the adapter takes it.
        ArrayList<NCircleNews.Goods> lists = getArguments().getParcelableArrayList(KEY_DATA);
        if (lists != null) {
            goods = lists;
        }

        recyclerView.setHasFixedSize(false);




        int screenPx=getResources().getDisplayMetrics().widthPixels;
        // Width left after 24dp of total side margin, used to spread the spacing.
        int padding=screenPx -DeviceUtils.dpToPx(getActivity(), 24);

        // Avatar side is 48dp scaled by the user's display scale.
        int avatarSize=(int) (SettingsHelper.getInstance(getContext()).getDisplayScale()*DeviceUtils.dpToPx(getActivity(),48));

        // Each cell needs the avatar plus 20dp; on a 1080px screen at density 3 with scale 1, that
        // is 1080 / (144 + 60) = 5 columns.
        int itemCount=screenPx/(avatarSize+DeviceUtils.dpToPx(getContext(),20));

        if(itemCount>6)
            itemCount=6;

        // Splits the leftover width over both sides of each cell: (1008 - 5 × 144) / 10 = 28px in
        // the example.
        int spacingInPixels=(padding-itemCount*avatarSize)/(itemCount*2);

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), itemCount);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new LikeHeadAdapter(getActivity(), goods);
        recyclerView.setAdapter(adapter);



        recyclerView.addItemDecoration(new SpaceGridItemDecoration(spacingInPixels));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_like, container, false);
        recyclerView = rootView.findViewById(R.id.recyclerView_like);
        return rootView;
    }

}
