package app.home;

import com.daldaren.component.commonlib.api.appdata.HomeTabData;

import kotlin.Metadata;

import org.jetbrains.annotations.Nullable;

@Metadata(
   mv = {1, 6, 0},
   k = 1,
   xi = 48,
   d1 = {"\u0000\u0016\n\u0002\u0018\u0002\n\u0002\u0010\u0000\n\u0000\n\u0002\u0010\u0002\n\u0000\n\u0002\u0018\u0002\n\u0000\bf\u0018\u00002\u00020\u0001J\u0012\u0010\u0002\u001a\u00020\u00032\b\u0010\u0004\u001a\u0004\u0018\u00010\u0005H&\u00a8\u0006\u0006"},
   d2 = {"Lcom/prirora/home/TabViewCallback;", "", "onTabViewClick", "", "tabData", "Lcom/daldaren/component/commonlib/api/appdata/HomeTabData;", "app_defaultFlavorsRelease"}
)
public interface TabViewCallback {
   void onTabViewClick(@Nullable HomeTabData tabData);
}
