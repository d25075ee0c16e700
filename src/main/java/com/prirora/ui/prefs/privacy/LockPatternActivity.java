/*
 * Shows a full-screen lock pattern that either checks the saved pattern or records a new one. The
 * boolean intent extra to_confirm_lock_pattern chooses the mode when the fragment's view is
 * created. The activity hosts LockPatternFragment in the content view, turns a back press into a
 * result and, on resume, closes a confirm screen once the application reports the pattern
 * unlocked. In the fragment, the pattern listener maps each finished or cleared gesture to a
 * Stage. updateStage then sets the header text, colours and display mode, and on success marks the
 * app unlocked, sets RESULT_OK and finishes the activity.
 */
package com.prirora.ui.prefs.privacy;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.daldaren.component.commonlib.app.BasicAppComapctActivity;
import com.daldaren.component.commonlib.db.room.entity.UserProfile;
import com.daldaren.component.commonlib.sipapi.SipProfile;
import com.daldaren.component.commonlib.utils.ContactsAsyncHelper;
import com.daldaren.yuntongxun.sdk.ui.prefs.privacy.LinearLayoutWithDefaultTouchRecepient;
import com.prirora.R;
import com.prirora.app.CloudApplicationLike;

import app.transfer.ProcessNotifyInterface;
import app.util.AppLog;
import app.util.JsonUtils;
import app.chat.socket.MineManager;
import app.privacy.lock.PrivacySettingsUtils;

import java.util.ArrayList;
import java.util.List;

public class LockPatternActivity extends BasicAppComapctActivity {

    private static final String TAG = "LockPatternActivity";

    private static final boolean DEBUG = true;

    /**
     * Set in onCreate, either found there or newly added. onBackPressed and onResume dereference
     * it without a check.
     */
    private LockPatternFragment fragment;

    @Override
    public void onBackPressed() {
        // In confirm mode a back press reports RESULT_OK, the same result a correct pattern gives.
        // In choose mode it reports RESULT_CANCELED.
        if(fragment.toConfirm){
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        // Exceptions from the superclass's back handling are logged and swallowed, so the result
        // set above stays in place.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            AppLog.errorWithTrace(TAG, "onBackPressed", e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fm = this.getSupportFragmentManager();
        // The fragment is added only when none was restored into the content view.
        fragment = (LockPatternFragment) fm.findFragmentById(android.R.id.content);
        if (fragment == null) {
            FragmentTransaction ft = fm.beginTransaction();
            fragment = LockPatternFragment.newInstance();
            ft.add(android.R.id.content, fragment);
            ft.commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        CloudApplicationLike mCloudApplicationLike = CloudApplicationLike.getInstance();
        // Only confirm mode checks the unlocked flag, and such a screen closes without waiting for
        // a gesture. toConfirm starts as true, so before the view reads the extra the fragment
        // counts as confirm mode.
        if (fragment.isConfirmMode() && mCloudApplicationLike.isPatternUnlocked()) {
            finish();
        }
        super.onResume();
    }

    public static class LockPatternFragment extends Fragment implements ProcessNotifyInterface {

        /**
         * Time in milliseconds that a wrong or too-short pattern stays drawn before it is cleared.
         */
        private static final int RESET_DELAY_MS = 2000;
        private LockPatternView patternView;
        private TextView headerText;
        private ImageView avatarView;
        private TextView footerText;
        /**
         * The current stage. The listener's branches in choose mode depend on it.
         */
        private Stage stage;
        /**
         * Copy of the first pattern drawn in choose mode, compared with the second one.
         */
        private List<LockPatternView.Cell> firstPattern;
        private SipProfile profile;
        /**
         * Increased on each wrong pattern in confirm mode. Both outcomes of the check on it lead
         * to the same stage.
         */
        private int failedAttempts = 0;
        /**
         * Replaced in onCreateView by the intent extra, which defaults to false. Without the extra
         * the fragment therefore runs in choose mode.
         */
        private boolean toConfirm = true;
        private int normalColor = Color.parseColor("#9c9c9c");
        private int errorColor = Color.parseColor("#ff5756");
        /**
         * Posted on patternView, so it can be cancelled with removeCallbacks on the same view.
         */
        private final Runnable clearPatternRunnable = new Runnable() {
            @Override
            public void run() {
                patternView.clearPattern();
            }
        };
        private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

            private void showChooseTips(){
                headerText.setText(R.string.privacy_pattern_msg_choose_tips);
                headerText.setTextColor(normalColor);
            }
            //针对选中 内容 做处理
            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // A correct pattern leads to LockedOut, which finishes the activity with
                // RESULT_OK. A wrong one shows the error stage whatever the attempt count.
                if (toConfirm) {//确认模式：校验图形密码

                    if (PrivacySettingsUtils.isPatternCorrect(getActivity(), pattern)) {
                        updateStage(Stage.LockedOut);
                    } else {
                        failedAttempts++;
                        if (failedAttempts == 3) {
                            updateStage(Stage.NeedToUnlockWrong);
                        } else {
                            updateStage(Stage.NeedToUnlockWrong);
                        }
                    }
                } else {//设置模式
                    int patternSize = pattern.size();

                    if (stage == Stage.ChoosePatternFirst) {
                        // Fewer than four cells is rejected. For example, three dots lead to
                        // ChoosePatternTooShort, while four or more are copied into a new list and
                        // the user is asked to draw again.
                        if (patternSize < 4) {
                            updateStage(Stage.ChoosePatternTooShort);
                        } else {
                            firstPattern = new ArrayList<LockPatternView.Cell>(pattern);
                            updateStage(Stage.ChoosePatternSecond);
                        }
                    } else if (stage == Stage.ChoosePatternSecond) {
                        AppLog.d2(TAG, "The second lock pattern entered");

                        // List.equals compares the cells in order, using Cell equality. A-B-C-D
                        // then D-C-B-A uses the same cells but counts as a mismatch, so nothing is
                        // saved.
                        if (pattern.equals(firstPattern)) {
                            PrivacySettingsUtils.savePattern(getActivity(), pattern);
                            updateStage(Stage.ChooseConfirmed);
                        } else {
                            updateStage(Stage.ChoosePatternWrong);
                        }
                    }
                }
            }

            @Override
            public void onPatternStart() {
                // A new stroke cancels any pending delayed clear, so it cannot wipe the gesture
                // being drawn.
                patternView.removeCallbacks(clearPatternRunnable);
            }

            @Override
            public void onPatternCleared() {
                patternView.removeCallbacks(clearPatternRunnable);

                // In choose mode, clearing after an error goes back one step: TooShort returns to
                // First, and Wrong returns to Second with firstPattern kept. The header is then
                // replaced by the choose tips in every choose stage.
                if(!toConfirm){//设置模式下
                    if (stage == Stage.ChoosePatternTooShort) {
                        updateStage(Stage.ChoosePatternFirst);
                    } else if (stage == Stage.ChoosePatternWrong) {
                        updateStage(Stage.ChoosePatternSecond);
                    }
                    showChooseTips();
                } else if(stage == Stage.NeedToUnlockWrong){
                    updateStage(Stage.NeedToUnlock);
                }
            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

            }
        };

        public static LockPatternFragment newInstance() {
            return new LockPatternFragment();
        }

        /**
         * Must run after onCreateView has bound the views and read toConfirm. In confirm mode the
         * footer becomes a forget-pattern link. In choose mode the footer is hidden and its
         * listener removed.
         */
        private void initStage() {
            if (toConfirm) {
                updateStage(Stage.NeedToUnlock); //设置为需要解锁
                loadContactPhoto();
                footerText.setVisibility(View.VISIBLE);
                footerText.setOnClickListener(new ForgetPatternClickListener(this)); //忘记图形密码
            } else {
                updateStage(Stage.ChoosePatternFirst);
                footerText.setVisibility(View.INVISIBLE);
                footerText.setOnClickListener(null);
            }
        }

        private void loadContactPhoto() {
            ((View) this.avatarView.getParent()).setVisibility(View.VISIBLE);
            FragmentActivity context = this.getActivity();
            // Needs an active profile, because its username is read on the next line and again in
            // onComplete.
            this.profile = SipProfile.getActiveProfile();
            // First draws the photo from the username with a placeholder. Then it asks for the
            // user's own profile with this fragment as the callback, and onComplete draws the
            // photo again with the data that comes back.
            ContactsAsyncHelper.loadContactPhoto(context, this.avatarView, this.profile.username, null, null, null, false, false, R.drawable.ic_contact_picture_holo_dark);
            MineManager.getDefault().getOwnProfile(this.getActivity(), this);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated with no parent, so the root view's layout params do not come from
            // container.
            View view = inflater.inflate(R.layout.lock_pattern, null);
            headerText = (TextView) view.findViewById(R.id.headerText);
            patternView = (LockPatternView) view.findViewById(R.id.lockPattern);
            avatarView = view.findViewById(R.id.quick_contact_photo);
            footerText = (TextView) view.findViewById(R.id.footerText);
            LinearLayoutWithDefaultTouchRecepient topLayout = (LinearLayoutWithDefaultTouchRecepient) view.findViewById(R.id.topLayout);
            topLayout.setDefaultTouchRecepient(patternView);
            patternView.setTactileFeedbackEnabled(PrivacySettingsUtils.isPatternSupported());
            patternView.setOnPatternListener(patternListener);
            // A missing extra gives false, which means choose mode.
            toConfirm = getActivity().getIntent().getBooleanExtra("to_confirm_lock_pattern", false);

            initStage();
            return view;
        }

        public boolean isConfirmMode(){
            return toConfirm;
        }

        /**
         * The pending clear is removed before a new one is posted, so at most one clear is ever
         * queued.
         */
        private void postClearPattern() {
            patternView.removeCallbacks(clearPatternRunnable);
            patternView.postDelayed(clearPatternRunnable, RESET_DELAY_MS);
        }

        /**
         * The display mode is reset to Correct on every call. Only the error stages set Wrong
         * again, so a new stage never keeps the red state of the previous one.
         */
        private void updateStage(Stage stage) {
            this.stage = stage;
            CloudApplicationLike mCloudApplicationLike = CloudApplicationLike.getInstance();
            patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);

            switch (stage) {
                case ChoosePatternFirst://选择密码界面：请输入密码

                    headerText.setText(R.string.privacy_pattern_msg_choose);
                    headerText.setTextColor(normalColor);
                    patternView.setEnabled(true);
                    patternView.prepareForInput();
                    break;

                case ChoosePatternSecond://第二次输入密码

                    headerText.setText(R.string.privacy_pattern_msg_choose_again);
                    headerText.setTextColor(normalColor);
                    // Clears the first drawing so the second one starts from an empty grid.
                    patternView.clearPattern();
                    patternView.setEnabled(true);
                    patternView.prepareForInput();
                    break;

                case ChoosePatternWrong:// 第二次输入时密码不匹配

                    headerText.setText(R.string.privacy_pattern_msg_choose_twice_and_diff);
                    headerText.setTextColor(errorColor);
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    patternView.setEnabled(true);
                    patternView.prepareForInput();

                    // Leaves the wrong pattern visible for RESET_DELAY_MS and then clears it.
                    postClearPattern();
                    break;

                case ChoosePatternTooShort://节点 < 4

                    headerText.setText(R.string.privacy_pattern_msg_choose_within_4points);
                    headerText.setTextColor(errorColor);
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    patternView.setEnabled(true);
                    patternView.prepareForInput();

                    postClearPattern();
                    break;

                case ChooseConfirmed://第二次密码输入后一致

                    // A pattern just chosen counts as unlocked, so returning to a confirm screen
                    // closes it at once.
                    mCloudApplicationLike.patternUnlocked(true);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;

                case NeedToUnlock://需要解锁

                    headerText.setText(R.string.privacy_pattern_msg_unlock);
                    headerText.setTextColor(normalColor);
                    patternView.setEnabled(true);
                    patternView.prepareForInput();
                    break;

                case NeedToUnlockWrong:// 需要解锁时手势错误
                    headerText.setText(R.string.privacy_pattern_msg_unlock_pwd_error);
                    headerText.setTextColor(errorColor);
                    patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    patternView.setEnabled(true);
                    patternView.prepareForInput();

                    postClearPattern();
                    break;

                // Reached when the drawn pattern is correct. Input is disabled before the activity
                // finishes.
                case LockedOut:// 图形密码校验通过
                    mCloudApplicationLike.patternUnlocked(true);
                    patternView.clearPattern();
                    patternView.setEnabled(false);
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onComplete(int statusCode, final String content) {

            String name = null;
            String avatarPath = null;

            // Only status 200 is parsed. Any other status, or JSON that yields null, leaves the
            // name and avatar path null, and the photo is still loaded again with the profile.
            if (statusCode == 200) {
                UserProfile user = JsonUtils.fromJson(content, UserProfile.class);

                if (user != null) {
                    name = user.getCnname();
                    avatarPath = user.getAvatar();
                }
            }
            // Uses the profile stored by loadContactPhoto, which sent the request this callback
            // answers.
            ContactsAsyncHelper.loadContactPhoto(getActivity(), this.avatarView, this.profile.username, name, avatarPath, this.profile, false, false);
        }

        /**
         * Only onComplete updates the avatar. Success and failure notifications are ignored.
         */
        @Override
        public void onSuccess(String content) {

        }

        @Override
        public void onFailure(int errorCode) {

        }
    }

    /**
     * The stages set by updateStage. The first three belong to confirm mode, and the others to
     * choosing a new pattern.
     */
    public enum Stage {
        NeedToUnlock,
        NeedToUnlockWrong,
        LockedOut,
        ChoosePatternFirst,
        ChoosePatternSecond,
        ChoosePatternTooShort,
        ChoosePatternWrong,
        ChooseConfirmed,
    }

}
