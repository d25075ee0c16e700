/*
 * Lets the user type a place name, runs a POI search bounded to a city, and returns the chosen
 * place to the caller. Typing or the keyboard search action stores the trimmed text in keywords
 * and calls performSearch, which asks PoiSearch for results only when that text has changed. The
 * listener's onGetPoiResult then replaces the contents of mDatas and refreshes MapAddressAdapter,
 * which shares that same list. Tapping a row puts its location and address into a RESULT_OK intent
 * and finishes. mDatas and the adapter are created in initRecyclerView, which onCreate calls
 * before the search hooks are set up.
 */
package com.daldaren.location.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.daldaren.component.commonlib.app.BasicToolBarAppComapctActivity;
import com.daldaren.location.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AddressSearchActivity extends BasicToolBarAppComapctActivity {

    /**
     * Intent extra key for the city that bounds the search; onCreate reads it, and
     * Companion.getKeyCity exposes it to callers.
     */
    @NotNull
    private static final String cityKey = "key_city";
    @NotNull
    public static final Companion companion = new Companion();

    /**
     * Trimmed text currently in the search box; null until the first edit or search action.
     */
    @Nullable
    private String keywords;
    /**
     * Keywords as of the previous performSearch call, whether or not that call sent a query;
     * compared with keywords to skip repeat queries.
     */
    @Nullable
    private String lastKeywords;
    @Nullable
    private String city;
    public ArrayList<PoiInfo> mDatas;
    public PoiSearch mPoiSearch;
    public MapAddressAdapter mapAddressAdapter;
    /**
     * Views already looked up by id, so repeated findViewCached calls skip findViewById.
     */
    @NotNull
    public Map<Integer, View> findViewCache = new LinkedHashMap();

    @NotNull
    private final String tag = "AddressSearchActivity";

    /**
     * Only the list result is handled; the detail and indoor callbacks are left empty.
     */
    @NotNull
    private OnGetPoiSearchResultListener poiSearchListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiDetailResult(@NotNull PoiDetailResult poiDetailResult) {
        }


        @Override
        public void onGetPoiResult(@NotNull PoiResult poiResult) {
            // The list is cleared first so each response replaces, rather than appends to, the
            // previous results; a null POI list leaves it empty.
            AddressSearchActivity.this.getMDatas().clear();
            List<PoiInfo> allPoi = poiResult.getAllPoi();
            if (allPoi != null) {
                AddressSearchActivity.this.getMDatas().addAll(allPoi);
            }
            // The adapter holds this same mDatas list, so notifying it is enough to redraw; the
            // wait dialog shown in performSearch is closed here.
            AddressSearchActivity.this.getMapAddressAdapter().notifyDataSetChanged();
            AddressSearchActivity.this.hideDelayWaitDialog();
        }


        @Override
        public void onGetPoiIndoorResult(@NotNull PoiIndoorResult poiIndoorResult) {
        }


        @Override
        public void onGetPoiDetailResult(@NotNull PoiDetailSearchResult poiDetailSearchResult) {
        }
    };

    @NotNull
    private TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(@NotNull Editable s) {
            // Searching runs on every edit; trimming means "cafe " and "cafe" count as the same
            // keywords and do not query twice.
            AddressSearchActivity.this.setKeywords(s.toString().trim());
            AddressSearchActivity.this.performSearch();
        }

        @Override
        public void beforeTextChanged(@NotNull CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(@NotNull CharSequence s, int start, int before, int count) {
        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_search_address;
    }

    @Override
    public int getTitleStringId() {
        return R.string.search_hint;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // City passed by the caller under key_city; it is null if the extra is absent, and it is
        // handed to the search option as it is.
        this.city = getIntent().getStringExtra(cityKey);
        initRecyclerView();
        initSearchEditer();
        initPoiSearch();
        ((TextView) findViewCached(R.id.tv_cancel_search)).setOnClickListener(view -> {
            finish();
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the PoiSearch made in initPoiSearch when the window detaches.
        getMPoiSearch().destroy();
    }

    private final void initRecyclerView() {
        // The list is created before the adapter so that the adapter and the result listener share
        // one instance; later code clears and refills it rather than replacing it.
        setMDatas(new ArrayList());
        int recyclerViewId = R.id.recyclerView_search_list;
        ((RecyclerView) findViewCached(recyclerViewId)).setHasFixedSize(true);
        ((RecyclerView) findViewCached(recyclerViewId)).setLayoutManager(new LinearLayoutManager(this));
        setMapAddressAdapter(new MapAddressAdapter(this, R.layout.item_map_location_list, getMDatas()));
        // The position indexes mDatas directly, which matches the rows because the adapter uses
        // the same list.
        getMapAddressAdapter().setOnItemClickListener((position, view) -> {
            PoiInfo info = AddressSearchActivity.this.getMDatas().get(position);
            Intent intent = new Intent();
            NewMapLocationActivity.Companion companion = NewMapLocationActivity.companion;
            // The keys are taken from NewMapLocationActivity's companion, so the result uses the
            // names that class defines.
            intent.putExtra(companion.getKeyLocation(), info.location);
            intent.putExtra(companion.getKeyAddress(), info.address);
            AddressSearchActivity.this.setResult(Activity.RESULT_OK, intent);
            AddressSearchActivity.this.finish();
        });
        ((RecyclerView) findViewCached(recyclerViewId)).setAdapter(getMapAddressAdapter());
    }

    private final void initSearchEditer() {
        int searchContentId = R.id.et_search_content;
        ((EditText) findViewCached(searchContentId)).addTextChangedListener(this.searchWatcher);
        ((EditText) findViewCached(searchContentId)).setOnEditorActionListener((v, actionId, keyEvent) -> {
            // Other editor actions return false so default handling goes on; the search action
            // hides the keyboard and reruns the search with the box's current trimmed text.
            if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                return false;
            }
            AddressSearchActivity.this.hiddenSoft();
            this.keywords = ((EditText) AddressSearchActivity.this.findViewCached(R.id.et_search_content)).getText().toString().trim();
            // If the watcher already searched this text, performSearch finds equal keywords and
            // does not query again.
            AddressSearchActivity.this.performSearch();
            return false;
        });
    }

    private final void initPoiSearch() {
        setMPoiSearch(PoiSearch.newInstance());
        getMPoiSearch().setOnGetPoiSearchResultListener(this.poiSearchListener);
    }

    private final void performSearch() {
        // TextUtils.isEmpty covers both null and "", so a cleared box empties the list without a
        // query.
        if (TextUtils.isEmpty(this.keywords)) {
            getMDatas().clear();
            getMapAddressAdapter().notifyDataSetChanged();
        } else if (!StringsKt.equals(this.keywords, this.lastKeywords, false)) {
            // Only search again when the keywords changed since the last search
            showDelayWaitDialog();
            PoiSearch mPoiSearch2 = getMPoiSearch();
            // Asks for the first page (pageNum 0) with a capacity of 30 within the stored city;
            // the comparison above is case-sensitive, so "Cafe" after "cafe" queries again.
            PoiCitySearchOption searchOption = new PoiCitySearchOption().city(this.city).keyword(this.keywords).pageNum(0).pageCapacity(30);
            mPoiSearch2.searchInCity(searchOption);
        }
        // lastKeywords is updated on every call, empty text included: after "cafe" is searched,
        // clearing the box stores "", so typing "cafe" again sends a new query.
        this.lastKeywords = this.keywords;
    }

    @Nullable
    public final String getKeywords() {
        return this.keywords;
    }

    @Nullable
    public final String getLastKeywords() {
        return this.lastKeywords;
    }

    public final void setLastKeywords(@Nullable String lastKeywords) {
        this.lastKeywords = lastKeywords;
    }

    public final void setKeywords(@Nullable String keywords) {
        this.keywords = keywords;
    }

    @NotNull
    public final ArrayList<PoiInfo> getMDatas() {
        return this.mDatas;
    }

    @NotNull
    public final PoiSearch getMPoiSearch() {
        return this.mPoiSearch;
    }

    public final void setMDatas(@NotNull ArrayList<PoiInfo> arrayList) {
        this.mDatas = arrayList;
    }

    public final void setMPoiSearch(@NotNull PoiSearch poiSearch) {
        this.mPoiSearch = poiSearch;
    }

    @NotNull
    public final MapAddressAdapter getMapAddressAdapter() {
        return this.mapAddressAdapter;
    }

    public final void setMapAddressAdapter(@NotNull MapAddressAdapter mapAddressAdapter) {
        this.mapAddressAdapter = mapAddressAdapter;
    }

    @NotNull
    public final TextWatcher getSearchWatcher() {
        return this.searchWatcher;
    }

    public final void setSearchWatcher(@NotNull TextWatcher textWatcher) {
        this.searchWatcher = textWatcher;
    }

    @NotNull
    public final String getTag() {
        return this.tag;
    }

    public static final class Companion {
        private Companion() {
        }


        /**
         * Exposes the extra key that onCreate reads the city from, for callers that build the
         * launch intent.
         */
        @NotNull
        public final String getKeyCity() {
            return AddressSearchActivity.cityKey;
        }
    }


    @Nullable
    public final String getCity() {
        return this.city;
    }

    public final void setCity(@Nullable String city) {
        this.city = city;
    }

    /**
     * Drops all cached views so the next findViewCached calls look them up again.
     */
    public void clearFindViewByIdCache() {
        this.findViewCache.clear();
    }

    @Nullable
    public View findViewCached(int id) {
        Map<Integer, View> map = this.findViewCache;
        View view = map.get(id);
        // A miss falls back to findViewById; a null result is returned but not cached, so a later
        // call retries.
        if (view == null) {
            View found = findViewById(id);
            if (found == null) {
                return null;
            }
            view = found;
            map.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
