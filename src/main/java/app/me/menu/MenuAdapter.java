/*
 * Supplies the rows or cells for a menu of PageMenuConfig entries, each showing a name, an icon
 * and, for some routes, a free-space label or a count badge. getView inflates one of two layouts
 * depending on the grid flag and caches its child views in a ViewHolder stored as the view's tag.
 * On every call it resets the badge and the label, then refills them from the entry's route, type
 * and icon. The free cloud space and the untreated counts are pushed in through setters that
 * redraw the list, so they can arrive at any time after construction.
 */
package app.me.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaren.basicres.api.wrok.UntreatedCount;
import com.daldaren.basicres.widgets.BadgeView;
import com.daldaren.component.commonlib.api.appdata.PageMenuConfig;
import com.daldaren.yuntongxun.sdk.R;

import app.circleimage.CircleImageHelper;
import app.util.AppConstants;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.IdGenerator;
import app.util.SettingsHelper;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private List<PageMenuConfig> menuConfigs;
    private Context context;
    /**
     * Fixed at construction; it picks the inflated layout, the icon size and, for most routes,
     * which drawable set is used.
     */
    private boolean isGrid = false;
    /**
     * The pixel size for 26dp (grid) or 22dp (list) multiplied by itself; it is only passed on to
     * CircleImageHelper for remote icons.
     */
    private int iconSize;
    /**
     * Starts at 0, which passes the >= 0 check, so the cloud disk label appears even before
     * setFreeSpace is called; only a negative value hides it.
     */
    private long freeSpace;
    /**
     * Null until setUntreatedCount is called; while null, no count badge is shown.
     */
    private UntreatedCount.Response untreatedCount;

    /**
     * Codes compared with PageMenuConfig.getType() to choose both the count shown and the icon for
     * the publish/opinion route.
     */
    public static final String TYPE_APPROVE = "9";
    public static final String TYPE_LOG = "10";
    public static final String TYPE_CMD = "11";

    public MenuAdapter(Context context, List<PageMenuConfig> responseList, boolean isGrid) {
        this.context = context;
        this.menuConfigs = responseList;
        this.isGrid = isGrid;
        if (isGrid) {
            iconSize = DeviceUtils.dpToPx(context, 26) * DeviceUtils.dpToPx(context, 26);
        } else {
            iconSize = DeviceUtils.dpToPx(context, 22) * DeviceUtils.dpToPx(context, 22);
        }
    }

    /**
     * Each setter replaces the shared value and calls notifyDataSetChanged, so visible rows are
     * rebuilt through getView.
     */
    public void setUntreatedCount(UntreatedCount.Response untreatedCount) {
        this.untreatedCount = untreatedCount;
        notifyDataSetChanged();
    }

    public void setFreeSpace(long freeSpace) {
        this.freeSpace = freeSpace;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, which also keeps getView from being called with a null
        // list.
        return menuConfigs != null ? menuConfigs.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return menuConfigs != null ? menuConfigs.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not stay with an entry if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View views;
        ViewHolder viewHolder = null;
        if (convertView == null) {
            if (isGrid) {
                views     = LayoutInflater.from(context).inflate(R.layout.my_fragment_night_item, null);
                viewHolder = new ViewHolder();
            } else {
                views     = LayoutInflater.from(context).inflate(R.layout.my_fragment_list_item, null);
                viewHolder = new ViewHolder();
                // The divider exists only in the list layout; in grid mode it stays null, which is
                // why every use of it is guarded by !isGrid.
                viewHolder.divider = views.findViewById(R.id.view_divide);
                viewHolder.divider.setVisibility(View.GONE);
            }
            viewHolder.icon = (ImageView) views.findViewById(R.id.item_img);
            viewHolder.nameText = (TextView) views.findViewById(R.id.item_name_tv);
            viewHolder.cloudBadge = (TextView) views.findViewById(R.id.cloud_badg);
            viewHolder.badge = (BadgeView) views.findViewById(R.id.badge_view);
            // Badges are enlarged only when the user's font scale exceeds the default, and only at
            // inflation, so a recycled view keeps its size. For example, a 16px dimension at scale
            // 1.2 gives (int) 19.2 = 19px.
            float fontScale = SettingsHelper.getInstance(context).getFontScale();
            if (fontScale > IdGenerator.DEFAULT_FONT_SCALE){
                int badgeSize = (int) (context.getResources().getDimension(R.dimen.badge_width_size)*fontScale);
                ViewGroup.LayoutParams layoutParams = viewHolder.badge.getLayoutParams();
                layoutParams.width = badgeSize;
                layoutParams.height = badgeSize;
                viewHolder.badge.setLayoutParams(layoutParams);
            }
            views.setTag(viewHolder);
        } else {
            views = convertView;
            viewHolder = (ViewHolder) views.getTag();
        }
        // A recycled view may still show the badge or label of the entry it held before, so both
        // are hidden before being refilled.
        if(viewHolder.badge!= null){
            viewHolder.badge.hide();
        }
        viewHolder.cloudBadge.setVisibility(View.GONE);

        PageMenuConfig menuData = menuConfigs.get(position);
        viewHolder.nameText.setText(menuData.getName());
        // In list mode the divider is shown only on the settings entry.
        if (!isGrid && !TextUtils.isEmpty(menuData.getRoute()) && "/common/setting".equals(menuData.getRoute())) {
            viewHolder.divider.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(menuData.getRoute()) && "/clouddisk/myCloudDiskActivity".equals(menuData.getRoute())) {
            if (freeSpace >= 0) {
                // formatSize gives e.g. "1.5GB"; the label takes number and unit apart.
                String size = FileUtils.formatFileSize(freeSpace);
                // Scans back from the end over letters to split the number from the unit: for
                // "1.5GB", unitStart goes 5, 4, 3, giving ("1.5", "GB"). With no trailing letters
                // the unit part is empty.
                int unitStart = size.length();
                while (unitStart > 0 && Character.isLetter(size.charAt(unitStart - 1))) {
                    unitStart--;
                }
                Pair<String,String> pair = new Pair<>(size.substring(0, unitStart), size.substring(unitStart));
                // The format string takes the number first and the unit second.
                String cloud = String.format(context.getString(R.string.net_disk_free_space), pair.first, pair.second);
                viewHolder.cloudBadge.setText(cloud);
                viewHolder.cloudBadge.setVisibility(View.VISIBLE);
            }
        }

        if (!TextUtils.isEmpty(menuData.getRoute()) && viewHolder.badge != null && "/work/myPublishOrOpinionActivity".equals(menuData.getRoute())) {
            viewHolder.badge.hide();
            if (untreatedCount != null) {
                // At most one count is shown, chosen by the entry's type, and only when that count
                // is positive. For example, type "10" with log = 3 shows "3"; type "10" with log =
                // 0 leaves the badge hidden.
                if (TYPE_APPROVE.equals(menuData.getType()) && untreatedCount.approve > 0) {
                    viewHolder.badge.setText(untreatedCount.approve + "");
                    viewHolder.badge.show();
                } else if (TYPE_LOG.equals(menuData.getType()) && untreatedCount.log > 0) {
                    viewHolder.badge.setText(untreatedCount.log + "");
                    viewHolder.badge.show();
                } else if (TYPE_CMD.equals(menuData.getType()) && untreatedCount.cmd > 0) {
                    viewHolder.badge.setText(untreatedCount.cmd + "");
                    viewHolder.badge.show();
                }
            }
        }

        // Only when the config has no icon URL and does have a route is a local drawable picked by
        // route; in every other case the icon is loaded through CircleImageHelper.
        if (TextUtils.isEmpty(menuData.getIcon()) && !TextUtils.isEmpty(menuData.getRoute()))  {
            // -1 marks an unmatched route; the icon is then left as it was.
            int resId = -1;
            switch (menuData.getRoute()) {
                case "/share/mySpaceActivity":
                    if (isGrid) {
                        resId = R.drawable.me_icon_space;
                    } else {
                        resId = R.drawable.me_listicon_space;
                    }
                    break;
                case "/collect/myCollectActivity":
                    if (isGrid) {
                        resId = R.drawable.me_icon_collect;
                    } else {
                        resId = R.drawable.me_listicon_collect;
                    }
                    break;
                case "/clouddisk/myCloudDiskActivity":
                    if (isGrid) {
                        resId = R.drawable.me_icono_cloud;
                    } else {
                        resId = R.drawable.me_listicon_cloud;
                    }
                    break;
                case "/clouddisk/mySecretCloudDiskActivity":
                    // Some routes use one drawable in both grid and list modes.
                    resId = R.drawable.icon_my_secret_files;
                    break;
                case "/work/myWorkThreetypeActivity":
                    if (isGrid) {
                        resId = R.drawable.me_icon_work;
                    } else {
                        resId = R.drawable.me_listicon_work;
                    }
                    break;
                case "/work/myPublishOrOpinionActivity":
                    // Any type other than the approve or log codes gets the instruction icon.
                    if (TYPE_APPROVE.equals(menuData.getType())) {
                        resId = R.drawable.icon_approval;
                    } else if (TYPE_LOG.equals(menuData.getType())) {
                        resId = R.drawable.icon_log;
                    } else {
                        resId = R.drawable.icon_instruction;
                    }
                    break;
                case "/schedule/ScheduleHomeActivity":
                    if (isGrid) {
                        resId = R.drawable.me_icon_schedule;
                    } else {
                        resId = R.drawable.me_icon_schedule;
                    }
                    break;
                case "/attendance/clockInActivity":
                    resId = R.drawable.icon_my_clock_in;
                    break;
                case "/mass/remoteMassActivity":
                    if (isGrid) {
                        resId = R.drawable.me_icon_mass;
                    } else {
                        resId = R.drawable.me_listicon_mass;
                    }
                    break;
                case "/meeting/AIMeetingListActivity":
                    if (isGrid) {
                        resId = R.drawable.me_icon_meeting;
                    } else {
                        resId = R.drawable.me_icon_meeting;
                    }
                    break;
                case "/webview/webviewActivity":
                    resId = R.drawable.icon_reimburse;
                    break;
                case "/common/setting":
                    if (isGrid) {
                        resId = R.drawable.me_icon_set;
                    } else {
                        resId = R.drawable.me_listicon_set;
                    }
                    break;

            }
            if (resId != -1) {
                viewHolder.icon.setImageResource(resId);
            }
        } else {
            // Remote icons are drawn with the precomputed iconSize, so their size follows the
            // grid/list choice made in the constructor.
            CircleImageHelper.displayCircleImage(context, viewHolder.icon, menuData.getIcon(), -1, AppConstants.MENU_ICON_STYLE, iconSize);
        }
        return views;
    }

    /**
     * Holds child views found once at inflation so recycled views skip findViewById; divider is
     * null for grid items.
     */
    public class ViewHolder {
         public View divider;
         public ImageView icon;
         public TextView nameText;
         public TextView cloudBadge;
         public BadgeView badge;

    }
}
