/*
 * Stores a lock pattern as a string preference, checks entered patterns against it, and starts the
 * lock screen in confirm or set mode. Each cell becomes one byte, so patternToString and
 * stringToPattern are inverses for a three-column grid. An application-wide unlocked flag decides
 * whether checkPatternLock prompts: lockPattern clears it, and handleConfirmResult reads it after
 * the confirm screen returns. Request code 2 ties checkPatternLock to handleConfirmResult, and
 * request code 3 ties startLockPatternActivity to handlePatternResult.
 */
package app.privacy.lock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.prirora.app.CloudApplicationLike;
import com.prirora.ui.prefs.privacy.ForgetPatternPwdActivity;
import com.prirora.ui.prefs.privacy.LockPatternActivity;
import com.prirora.ui.prefs.privacy.LockPatternView;

import app.util.AppLog;
import app.util.SettingsHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PrivacySettingsUtils
{  
  private static final String TAG = "PrivacySettingsUtils";
  /**
   * Equal to REQUEST_CHANGE_PATTERN. startLockPatternActivity and handlePatternResult use the
   * literal 3, so changing this constant alone affects neither.
   */
  public static final int REQUEST_LOCK_PATTERN = 3;
  public static final int REQUEST_VERIFY_PATTERN = 4;
  /**
   * The methods below use these key strings as literals, not through the constants, so both must
   * stay equal.
   */
  public static final String PREF_PATTERN_PWD = "privacy_pattern_pwd";
  public static final String PREF_SHOW_TXT_MSG_DETAIL = "privacy_show_txt_msg_detail";
  public static final String PREF_TURN_ON_LOCK_PATTERN = "privacy_turn_on_lock_pattern";
  public static final String EXTRA_TO_CONFIRM_LOCK_PATTERN = "to_confirm_lock_pattern";
  /**
   * Matches the literal 2 used by checkPatternLock and handleConfirmResult.
   */
  private static final int REQUEST_CONFIRM_PATTERN = 2;
  private static final int REQUEST_CHANGE_PATTERN = 3;
  
  public static void checkPatternLock(Activity activity)
  {
    CloudApplicationLike application = CloudApplicationLike.getInstance();
    SettingsHelper settings = SettingsHelper.getInstance(activity);
    boolean lockEnabled = settings.getBoolean("privacy_turn_on_lock_pattern");
    String savedPattern = settings.getString("privacy_pattern_pwd");
    // The lock applies only when it is switched on and a pattern has been saved
    boolean lockActive = lockEnabled && !TextUtils.isEmpty(savedPattern);
    // Prompts only while the app-wide flag says locked. Once unlocked, later calls do nothing
    // until lockPattern clears the flag.
    if (!application.isPatternUnlocked() && lockActive)
    {
      Intent intent = new Intent(activity, LockPatternActivity.class);
      intent.putExtra("to_confirm_lock_pattern", true);
      activity.startActivityForResult(intent, 2);
    }
  }
  
  public static void forgetPattern(Activity activity)
  {
    // RESULT_OK is set before finishing. If this activity was started by checkPatternLock,
    // handleConfirmResult then finishes the caller while the app is still locked.
    activity.setResult(Activity.RESULT_OK);
    activity.finish();
    Intent intent = new Intent(activity, ForgetPatternPwdActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }
  
  public static void handleConfirmResult(Activity activity, int requestCode, int resultCode, Intent data)
  {
    // A cancel, another request code, or an app already unlocked leaves the caller open.
    if ((requestCode == 2) && (resultCode == Activity.RESULT_OK) && (!CloudApplicationLike.getInstance().isPatternUnlocked())) {
      activity.finish();
    }
  }
  
  public static void handlePatternResult(int requestCode, int resultCode, Intent data, PatternResultCallback callback)
  {
    // A null callback, another request code, or a result other than OK or CANCELED triggers no
    // callback.
    if ((requestCode == 3) && (callback != null))
    {
      if (resultCode == Activity.RESULT_OK) {
        callback.onConfirmed();
      } else if (resultCode == Activity.RESULT_CANCELED) {
        callback.onCancelled();
      }
    }
  }
  
  public static boolean isPatternCorrect(Context context, List<LockPatternView.Cell> pattern)
  {
    String saved = SettingsHelper.getInstance(context).getString("privacy_pattern_pwd");
    // With no saved pattern this is always false, even for a null or empty entry, which also
    // encodes to "".
    return !TextUtils.isEmpty(saved) && saved.equals(patternToString(pattern));
  }
  
  public static void lockPattern(Activity activity)
  {
    // Once the flag is cleared, the next checkPatternLock call shows the lock screen again if the
    // lock is active.
    CloudApplicationLike.getInstance().patternUnlocked(false);
  }
  
  // Each cell is stored as one byte: row * 3 + column
  public static String patternToString(List<LockPatternView.Cell> pattern)
  {
    // Null encodes to "", the same as an empty list.
    if (pattern == null) {
      return "";
    }
    int size = pattern.size();
    byte[] bytes = new byte[size];
    for (int j = 0; j < size; j++)
    {
      LockPatternView.Cell cell = pattern.get(j);
      // Example: row 1, column 2 gives byte 5. For rows and columns 0 to 2, the bytes range from 0
      // to 8.
      bytes[j] = ((byte)(cell.getColumn() + cell.getRow() * 3));
    }
    try
    {
      // Bytes 0 to 8 are single-byte UTF-8 characters, so stringToPattern gets the same bytes
      // back.
      return new String(bytes, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      AppLog.errorWithTrace("PrivacySettingsUtils", "", e);
      return "";
    }
  }
  
  public static boolean isPatternSupported()
  {
    // Always true; nothing is checked.
    return true;
  }
  
  public static void savePattern(Context context, List<LockPatternView.Cell> pattern)
  {
    String encoded = patternToString(pattern);
    SettingsHelper.getInstance(context).putString("privacy_pattern_pwd", encoded);
  }
  
  /**
   * Inverse of patternToString: byte 5 gives row 5/3 = 1 and column 5%3 = 2. A null argument
   * throws NullPointerException, because only the encoding exception is caught.
   */
  public static List<LockPatternView.Cell> stringToPattern(String encoded)
  {
    List<LockPatternView.Cell> cells = new ArrayList<>();
    try
    {
      byte[] bytes = encoded.getBytes("UTF-8");
      for (int i = 0; i < bytes.length; i++) {
        cells.add(LockPatternView.Cell.of(bytes[i] / 3, bytes[i] % 3));
      }
    }
    catch (UnsupportedEncodingException e)
    {
      AppLog.errorWithTrace("PrivacySettingsUtils", "", e);
    }
    return cells;
  }
  
  /**
   * Always opens in set mode, not confirm mode. With a result, request code 3 routes the outcome
   * to handlePatternResult; otherwise the screen is started in a new task and no result comes
   * back.
   */
  public static void startLockPatternActivity(Activity activity, boolean forResult)
  {
    Intent intent = new Intent(activity, LockPatternActivity.class);
    intent.putExtra("to_confirm_lock_pattern", false);
    if (forResult)
    {
      activity.startActivityForResult(intent, 3);
      return;
    }
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    activity.startActivity(intent);
  }
  
  /**
   * Receives handlePatternResult's dispatch: onConfirmed for RESULT_OK, onCancelled for
   * RESULT_CANCELED.
   */
  public static abstract interface PatternResultCallback
  {
    public abstract void onCancelled();
    
    public abstract void onConfirmed();
  }
}
