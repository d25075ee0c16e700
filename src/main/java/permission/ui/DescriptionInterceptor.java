/*
 * Drives the on-screen side of a permission request as an XXPermissions interceptor:
 * launchPermissionRequest either starts the request at once with a delayed top popup, or first
 * shows a confirmation dialog, and finishPermissionRequest hides that popup again. The
 * descriptionVisible flag and the single reused popupWindow are the state shared between these
 * calls, so the popup only appears while a request is still running. Denials end in a toast, a log
 * line or a dialog that leads to the app settings page, and every outcome is passed on to the
 * caller's OnPermissionCallback when one is given.
 */
package permission.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.IPermissionInterceptor;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.PermissionFragment;
import com.hjq.permissions.XXPermissions;
import com.daldaren.component.commonlib.R;

import app.util.AppLog;
import app.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

public final class DescriptionInterceptor implements IPermissionInterceptor {
   private static final String TAG = "PermissionInterceptor";
   /**
    * Bound to the main looper, so the delayed popup runnable touches views on the UI thread.
    */
   public final static Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Shown as the popup's message, or as the pre-request dialog's message when the popup is not
    * used.
    */
   public String description;
   private PopupWindow popupWindow;
   /**
    * Set when a request launches and cleared when it finishes; the delayed popup checks it so it
    * does not appear after the request has already ended.
    */
   private boolean descriptionVisible;

   public DescriptionInterceptor(String s) {
      description = s;
   }

   /**
    * Does nothing when the popup was never created or is already hidden, so
    * finishPermissionRequest can call it on every request.
    */
   private void dismissPopup() {
      if (this.popupWindow == null) return;
      if (!this.popupWindow.isShowing()) return;
      this.popupWindow.dismiss();
   }

   /**
    * Asks the PackageManager for the system's background-permission option label on API 30 and
    * above; older systems, or an empty label from the system, fall back to the app's default label
    * string.
    */
   @NonNull
   private String getBackgroundOptionLabel(Context context) {
      String optionLabel;
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         optionLabel = String.valueOf(context.getPackageManager().getBackgroundPermissionOptionLabel());
      } else {
         optionLabel = "";
      }
      if (TextUtils.isEmpty(optionLabel)) {
         return context.getString(R.string.common_permission_background_default_option_label);
      }
      return optionLabel;
   }

   private void showDescriptionIfActive(final Activity activity, final ViewGroup viewGroup, final String title) {
      if (!this.descriptionVisible) {
         return;
      }
      // The activity may have finished during the delay; isDestroyed only exists from API 17, so
      // older systems check isFinishing alone.
      if (activity.isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
         return;
      }
      this.showDescriptionPopup(activity, viewGroup, title, this.description);
   }

   /**
    * Positive action of the pre-request dialog: closes it and starts the real request with this
    * interceptor, so the normal granted/denied/finish callbacks follow.
    */
   private void launchRequestFromDialog(final Activity activity, final List<String> allPermissions, final OnPermissionCallback callback, DialogInterface dialog, int which) {
      dialog.dismiss();
      // Copied into a new ArrayList because that is the list type handed to
      // PermissionFragment.launch.
      final ArrayList<String> list = new ArrayList<String>(allPermissions);
      PermissionFragment.launch(activity, list, this, callback);
   }

   /**
    * Opens the system permission page for the denied permissions; the page's result is reported
    * against the full requested list, with doNotAskAgain passed as true.
    */
   private void openSettingsPage(final Activity activity, final List deniedPermissions, final OnPermissionCallback permissionCallback, final List allPermissions, DialogInterface dialog, int which) {
      dialog.dismiss();
      XXPermissions.startPermissionActivity(activity, deniedPermissions, new OnPermissionPageCallback() {
         @Override
         public void onDenied() {
            OnPermissionCallback permissionCallback1 = permissionCallback;
            if (permissionCallback1 == null) {
               return;
            }
            permissionCallback1.onDenied(allPermissions, true);
         }

         @Override
         public void onGranted() {
            OnPermissionCallback permissionCallback1 = permissionCallback;
            if (permissionCallback1 == null) {
               return;
            }
            permissionCallback1.onGranted(allPermissions, true);
         }

      });
   }

   /**
    * Builds the "go to settings" dialog for permanently denied permissions; it returns without
    * showing anything if the activity is null, finishing or destroyed.
    */
   private void showManualSettingsDialog(Activity activity, List<String> allPermissions, List<String> deniedPermissions, OnPermissionCallback callback) {
      if (activity == null) {
         return;
      }
      if (activity.isFinishing()) {
         return;
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
         return;
      }
      List<String> permissionNames = PermissionNames.getPermissionNames(activity, deniedPermissions);
      String message = null;
      // An empty name list falls through to the generic manual-settings hint.
      if (!permissionNames.isEmpty()) {
         // A lone background location or background sensors denial gets a hint that names the
         // background option label; any other case leaves message null.
         if (deniedPermissions.size() == 1) {
            String singleDeniedPermission = deniedPermissions.get(0);
            if ("android.permission.ACCESS_BACKGROUND_LOCATION".equals(singleDeniedPermission)) {
               message = activity.getString(R.string.common_permission_manual_assign_fail_background_location_hint, new Object[]{getBackgroundOptionLabel(activity)});
            } else if ("android.permission.BODY_SENSORS_BACKGROUND".equals(singleDeniedPermission)) {
               message = activity.getString(R.string.common_permission_manual_assign_fail_background_sensors_hint, new Object[]{getBackgroundOptionLabel(activity)});
            }
         }
         // Still empty here for several denied permissions, or for one that is not a background
         // permission, so the general hint lists the app name and the readable permission names.
         if (TextUtils.isEmpty(message)) {
            message = activity.getString(R.string.common_permission_manual_assign_fail_hint, new Object[]{activity.getString(R.string.app_name), PermissionNames.listToText(activity, permissionNames)});
         }
      } else {
         message = activity.getString(R.string.common_permission_manual_fail_hint);
      }
      // Not cancelable, so the user must pick a button; cancelling reports the full requested list
      // as denied with doNotAskAgain true.
      AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.common_permission_alert).setMessage(message).setCancelable(false).setPositiveButton(R.string.common_permission_goto_setting_page, (dialog1, which) -> openSettingsPage(activity, deniedPermissions, callback, allPermissions, dialog1, which)).setNegativeButton(R.string.common_permission_cacel, (dialog12, which) -> {
         dialog12.dismiss();
         if (callback == null) {
			return;
		}
         callback.onDenied(allPermissions, true);
      }).show();
      // Button colors can only be set after show(), because getButton returns the buttons only
      // once the dialog has been built.
      dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.message_image_bg));
      dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.color_theme_color));
   }

   /**
    * Creates the popup once and reuses it; only the title and message texts change on later calls.
    */
   private void showDescriptionPopup(Activity activity, ViewGroup viewGroup, String title, String message) {
      if (this.popupWindow == null) {
         // Inflated against the decor view with attachToRoot false, so layout params resolve
         // without adding the view to the window.
         View inflate = LayoutInflater.from(activity).inflate(R.layout.permission_description_popup, viewGroup, false);
         this.popupWindow = new PopupWindow(activity);
         this.popupWindow.setContentView(inflate);
         this.popupWindow.setWidth(-1);
         this.popupWindow.setHeight(-2);
         this.popupWindow.setAnimationStyle(16973826);
         this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
         this.popupWindow.setTouchable(true);
         this.popupWindow.setOutsideTouchable(true);
      }
      ((TextView) this.popupWindow.getContentView().findViewById(R.id.tv_permission_title_message)).setText(title);
      ((TextView) this.popupWindow.getContentView().findViewById(R.id.tv_permission_description_message)).setText(message);
      this.popupWindow.showAtLocation(viewGroup, 48, 0, 0);
   }

   /**
    * Chooses how to report a denial: permanent denials go to a toast or the settings dialog,
    * single background permissions get a toast, and anything else is only logged.
    */
   @Override
   public void deniedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull List<String> deniedPermissions, boolean doNotAskAgain, @Nullable OnPermissionCallback callback) {
      if (doNotAskAgain) {
         // A lone permanently denied ACCESS_MEDIA_LOCATION is reported and toasted without
         // offering the settings page.
         if (deniedPermissions.size() == 1 && "android.permission.ACCESS_MEDIA_LOCATION".equals(deniedPermissions.get(0))) {
            if (callback != null) {
               callback.onDenied(deniedPermissions, doNotAskAgain);
            }
            ToastUtils2.show(activity, R.string.common_permission_media_location_hint_fail);
            return;
         }
         showManualSettingsDialog(activity, allPermissions, deniedPermissions, callback);
         return;
      }
      // Background location and background sensors are handled on their own only when they are the
      // sole denied permission, and each is reported before its toast.
      if (deniedPermissions.size() == 1) {
         String singleDeniedPermission = deniedPermissions.get(0);
         // Looked up before the permission checks, so it is computed even when neither background
         // branch applies.
         String backgroundOptionLabel = getBackgroundOptionLabel(activity);
         if ("android.permission.ACCESS_BACKGROUND_LOCATION".equals(singleDeniedPermission)) {
            if (callback != null) {
               callback.onDenied(deniedPermissions, doNotAskAgain);
            }
            ToastUtils2.show(activity, activity.getString(R.string.common_permission_background_location_fail_hint, new Object[]{backgroundOptionLabel}));
            return;
         }
         if ("android.permission.BODY_SENSORS_BACKGROUND".equals(singleDeniedPermission)) {
            if (callback != null) {
               callback.onDenied(deniedPermissions, doNotAskAgain);
            }
            ToastUtils2.show(activity, activity.getString(R.string.common_permission_background_sensors_fail_hint, new Object[]{backgroundOptionLabel}));
            return;
         }
      }
      List<String> perms;
      String message;
      // The composed message is written only to the warning log below; this path shows no dialog
      // or toast.
      perms = PermissionNames.getPermissionNames(activity, deniedPermissions);
      if (!perms.isEmpty()) {
         message = activity.getString(R.string.common_permission_fail_assign_hint, new Object[]{PermissionNames.listToText(activity, perms)});
      } else {
         message = activity.getString(R.string.common_permission_fail_hint);
      }
      if (callback != null) {
         callback.onDenied(deniedPermissions, doNotAskAgain);
      }
      AppLog.w(TAG, "授权失败，message:" + message);
   }

   /**
    * Clearing the flag before dismissing also stops a popup whose 300 ms delay has not yet passed
    * from showing later.
    */
   @Override
   public void finishPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, boolean skipRequest, @Nullable OnPermissionCallback callback) {
      this.descriptionVisible = false;
      this.dismissPopup();
   }

   /**
    * Forwards grants unchanged, including partial grants where allGranted is false.
    */
   @Override
   public void grantedPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @NonNull List<String> grantedPermissions, boolean allGranted, @Nullable OnPermissionCallback callback) {
      OnPermissionCallback permissionCallback = callback;
      if (permissionCallback == null) {
         return;
      }
      permissionCallback.onGranted(grantedPermissions, allGranted);
   }

   /**
    * Portrait requests that need no ungranted special permission launch at once with a popup;
    * every other request shows a confirmation dialog first and only launches from its positive
    * button.
    */
   @Override
   public void launchPermissionRequest(@NonNull Activity activity, @NonNull List<String> allPermissions, @Nullable OnPermissionCallback callback) {
      this.descriptionVisible = true;
      // Only permissions not yet granted are described, so the composed text leaves out ones the
      // app already holds.
      List denied = XXPermissions.getDenied(activity, allPermissions);
      String app_name = activity.getString(R.string.common_permission_description, new Object[]{activity.getString(R.string.app_name), PermissionNames.describePermissions(activity, denied)});
      ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
      // The description popup is only used in portrait and when no special permission still has to be granted
      boolean showPopup = activity.getResources().getConfiguration().orientation == 1;
      // Any special permission that is not granted switches to the dialog, except
      // MANAGE_EXTERNAL_STORAGE below API 30; for example, that permission alone on API 29 still
      // allows the popup.
      for (String permission : allPermissions) {
         if (XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(activity, permission)
               && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || !TextUtils.equals("android.permission.MANAGE_EXTERNAL_STORAGE", permission))) {
            showPopup = false;
            break;
         }
      }
      if (showPopup) {
         PermissionFragment.launch(activity, new ArrayList<>(allPermissions), this, callback);
         // The popup is posted 300 ms after launch and shows only if finishPermissionRequest has
         // not cleared the flag by then.
         mainHandler.postDelayed(() -> showDescriptionIfActive(activity, decorView, app_name), 300L);
      } else {
         // Here the composed text is the title and description the message, the reverse of the
         // popup's layout.
         AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(app_name).setMessage(description).setCancelable(false).setPositiveButton(R.string.common_permission_goto_setting_page, (dialog1, which) -> launchRequestFromDialog(activity, allPermissions, callback, dialog1, which)).setNegativeButton(R.string.common_permission_cacel, (dialog12, which) -> {
            dialog12.dismiss();
            if (callback == null) {
               return;
            }

            // Cancelling reports only the still-denied permissions, with doNotAskAgain false since
            // the system was never asked.
            callback.onDenied(denied, false);
         }).show();

         // Same coloring as the settings dialog: -2 and -1 are the negative and positive button
         // ids.
         dialog.getButton(-2).setTextColor(activity.getResources().getColor(R.color.message_image_bg));
         dialog.getButton(-1).setTextColor(activity.getResources().getColor(R.color.color_theme_color));
      }
   }
}
