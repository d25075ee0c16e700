package com.daldaren.collect.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.daldaren.collect.R;

import app.util.AppLog;
import app.util.AppConstants;
import app.util.DeviceUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RecordAudioDialogFragment extends DialogFragment {
   public MediaRecorder recorder;
   public String mAudioFilePath;
   @Nullable
   private HandlerThread mRecordTimeHandlerThread;
   @Nullable
   private Runnable mRecordTimeRunnable;
   @Nullable
   private Handler mRecordTimeHandler;
   private int mRecordTimeCount;
   public TextView mRecordVoiceTime;
   public ImageView endRecordAudio;
   @NotNull
   public Map<Integer, View> _$_findViewCache;

   @NotNull
   private AudioRecordCallback audioRecordCallback;
   @NotNull
   private final String TAG;
   private boolean recordSuccessed;


   // Counts one more second, shows it on the UI thread and schedules the next tick.
   private static final void tickRecordTime(RecordAudioDialogFragment fragment) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      ++fragment.mRecordTimeCount;
      FragmentActivity activity = fragment.getActivity();
      if (activity != null) {
         activity.runOnUiThread(new Runnable() {
            public final void run() {
               updateRecordTimeText(fragment);
            }
         });
      }

      Runnable runnable = fragment.mRecordTimeRunnable;
      if (runnable != null) {
         Handler handler = fragment.mRecordTimeHandler;
         if (handler != null) {
            handler.postDelayed(runnable, 1000L);
         }
      }

   }

   private static final void updateRecordTimeText(RecordAudioDialogFragment fragment) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.getMRecordVoiceTime().setText(fragment.getShowTime(fragment.mRecordTimeCount));
   }

   private final void stopRecording() {
      if (this.getRecorder() != null) {
         try {
            this.recorderEnd(null);
            AudioRecordCallback callback = this.audioRecordCallback;
            if (callback != null && this.recordSuccessed) {
               callback.recordEnd(this.getMAudioFilePath(), this.mRecordTimeCount);
            }
         } catch (Exception e) {
            AppLog.e2(this.TAG, "stopRecording failed cause " + e);
         }
      }

   }

   private final String generateUniqueFilename() {
      String dirPath = AppConstants.getRecordDir();
      File dir = new File(dirPath);
      if (!dir.exists()) {
         dir.mkdirs();
      }

      char separator = File.separatorChar;
      return dirPath + separator + UUID.randomUUID() + ".adat";
   }

   private final String getShowTime(int count) {
      String format = "%02d:%02d";
      Object[] args = new Object[]{count / 60, count % 60};
      return String.format(format, Arrays.copyOf(args, args.length));
   }

   private static final void onEndRecordClick(RecordAudioDialogFragment fragment, View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.stopRecording();
      fragment.dismiss();
   }

   private final void recorderEnd(Exception e) {
      MediaRecorder recorder = this.getRecorder();
      try {
         recorder.stop();
      } catch (RuntimeException stopError) {
         this.recordSuccessed = false;
         AppLog.e2(this.TAG, "recorder stop failed cause " + stopError);
      }
      recorder = this.getRecorder();
      recorder.release();
      Runnable runnable = this.mRecordTimeRunnable;
      if (runnable != null) {
         Handler handler = this.mRecordTimeHandler;
         if (handler != null) {
            handler.removeCallbacks(runnable);
         }
      }

      this.mRecordTimeRunnable = null;
      HandlerThread thread = this.mRecordTimeHandlerThread;
      if (thread != null) {
         thread.quit();
      }

      if (e != null) {
         AppLog.e2(this.TAG, "startRecording failed cause " + e);
         Context context = this.getContext();
         Toast.makeText(context, R.string.record_failed, Toast.LENGTH_LONG).show();
      }

   }

   private final void startRecording() {
      String filePath = this.generateUniqueFilename();
      this.setMAudioFilePath(filePath);
      AppLog.d2(this.TAG, "Final File name:" + this.getMAudioFilePath());
      this.recordSuccessed = true;

      try {
         this.mRecordTimeHandlerThread = new HandlerThread("record_time-count-thread");
         HandlerThread thread = this.mRecordTimeHandlerThread;
         if (thread != null) {
            thread.start();
         }

         thread = this.mRecordTimeHandlerThread;
         if (thread != null) {
            Looper looper = thread.getLooper();
            if (looper != null) {
               this.mRecordTimeHandler = new Handler(looper);
            }
         }

         this.mRecordTimeCount = 0;
         TextView timeView = this.getMRecordVoiceTime();
         if (timeView != null) {
            String showTime = this.getShowTime(this.mRecordTimeCount);
            timeView.setText(showTime);
         }

         if (this.mRecordTimeRunnable == null) {
            this.mRecordTimeRunnable = new Runnable() {
               public final void run() {
                  tickRecordTime(RecordAudioDialogFragment.this);
               }
            };
         }

         Runnable runnable = this.mRecordTimeRunnable;
         if (runnable != null) {
            Handler handler = this.mRecordTimeHandler;
            if (handler != null) {
               handler.postDelayed(runnable, 1000L);
            }
         }

         this.setRecorder(new MediaRecorder());
         MediaRecorder recorder = this.getRecorder();
         recorder.reset();

         recorder = this.getRecorder();
         recorder.setAudioSource(MediaRecorder.AudioSource.MIC);

         recorder = this.getRecorder();
         recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);

         recorder = this.getRecorder();
         recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

         recorder = this.getRecorder();
         recorder.setOutputFile(this.getMAudioFilePath());

         recorder = this.getRecorder();
         recorder.prepare();

         recorder = this.getRecorder();
         recorder.start();
      } catch (IOException e) {
         this.recordSuccessed = false;
         this.recorderEnd(e);
         this.dismiss();
      } catch (RuntimeException e) {
         this.recordSuccessed = false;
         this.recorderEnd(e);
         this.dismiss();
      }

   }

   @Override
   @NotNull
   public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
      Dialog dialog = new Dialog(this.getActivity(), R.style.BaseFragmentDialogTheme);
      dialog.setContentView(R.layout.record_audio_dialog);
      dialog.setCancelable(false);
      View view = dialog.findViewById(R.id.tv_record_audio_duration);
      TextView durationView = (TextView) view;
      this.setMRecordVoiceTime(durationView);
      view = dialog.findViewById(R.id.iv_record_audio);
      ImageView endView = (ImageView) view;
      this.setEndRecordAudio(endView);
      endView = this.getEndRecordAudio();
      endView.setOnClickListener(new View.OnClickListener() {
         public final void onClick(View clickedView) {
            onEndRecordClick(RecordAudioDialogFragment.this, clickedView);
         }
      });
      this.startRecording();
      return dialog;
   }

   @Override
   public void onResume() {
      super.onResume();
      if (this.mRecordTimeCount > 0 && this.mRecordTimeRunnable == null) {
         this.dismiss();
      }

   }

   @Override
   public void onStop() {
      super.onStop();
      if (!DeviceUtils.isAppForeground(this.getContext())) {
         this.stopRecording();
         AppLog.d2(this.TAG, "onStop: " + this.mRecordTimeCount);
      }

   }

   public void _$_clearFindViewByIdCache() {
      this._$_findViewCache.clear();
   }

   @NotNull
   public final AudioRecordCallback getAudioRecordCallback() {
      return this.audioRecordCallback;
   }

   public final void setAudioRecordCallback(@NotNull AudioRecordCallback callback) {
      Intrinsics.checkNotNullParameter(callback, "<set-?>");
      this.audioRecordCallback = callback;
   }

   public final int getMRecordTimeCount() {
      return this.mRecordTimeCount;
   }

   public final void setMRecordTimeCount(int count) {
      this.mRecordTimeCount = count;
   }

   public final boolean isRecordSuccessed() {
      return this.recordSuccessed;
   }

   public final void setRecordSuccessed(boolean recordSuccessed) {
      this.recordSuccessed = recordSuccessed;
   }

   @Nullable
   public final HandlerThread getMRecordTimeHandlerThread() {
      return this.mRecordTimeHandlerThread;
   }

   public final void setMRecordTimeHandlerThread(@Nullable HandlerThread thread) {
      this.mRecordTimeHandlerThread = thread;
   }

   public RecordAudioDialogFragment() {
      super();
      this._$_findViewCache = new LinkedHashMap<>();
      this.TAG = "RecordAudioDialogFragment";
      this.recordSuccessed = true;
   }

   public RecordAudioDialogFragment(@NotNull AudioRecordCallback audioRecordCallback) {
      super();
      Intrinsics.checkNotNullParameter(audioRecordCallback, "audioRecordCallback");
      this._$_findViewCache = new LinkedHashMap<>();
      this.audioRecordCallback = audioRecordCallback;
      this.TAG = "RecordAudioDialogFragment";
      this.recordSuccessed = true;
   }

   @Nullable
   public View _$_findCachedViewById(int id) {
      Map<Integer, View> cache = this._$_findViewCache;
      View view = cache.get(id);
      if (view == null) {
         View root = this.getView();
         if (root != null) {
            view = root.findViewById(id);
            if (view != null) {
               cache.put(id, view);
               return view;
            }
         }

         view = null;
      }

      return view;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      this._$_clearFindViewByIdCache();
   }

   @NotNull
   public final String getTAG() {
      return this.TAG;
   }

   @Nullable
   public final Handler getMRecordTimeHandler() {
      return this.mRecordTimeHandler;
   }

   public final void setMRecordTimeHandler(@Nullable Handler handler) {
      this.mRecordTimeHandler = handler;
   }

   @Nullable
   public final Runnable getMRecordTimeRunnable() {
      return this.mRecordTimeRunnable;
   }

   public final void setMRecordTimeRunnable(@Nullable Runnable runnable) {
      this.mRecordTimeRunnable = runnable;
   }

   @NotNull
   public final TextView getMRecordVoiceTime() {
      TextView view = this.mRecordVoiceTime;
      if (view != null) {
         return view;
      }
      Intrinsics.throwUninitializedPropertyAccessException("mRecordVoiceTime");
      return null;
   }

   public final void setMRecordVoiceTime(@NotNull TextView view) {
      Intrinsics.checkNotNullParameter(view, "<set-?>");
      this.mRecordVoiceTime = view;
   }

   @NotNull
   public final MediaRecorder getRecorder() {
      MediaRecorder recorder = this.recorder;
      if (recorder != null) {
         return recorder;
      }
      Intrinsics.throwUninitializedPropertyAccessException("recorder");
      return null;
   }

   public final void setRecorder(@NotNull MediaRecorder recorder) {
      Intrinsics.checkNotNullParameter(recorder, "<set-?>");
      this.recorder = recorder;
   }

   @NotNull
   public final String getMAudioFilePath() {
      String path = this.mAudioFilePath;
      if (path != null) {
         return path;
      }
      Intrinsics.throwUninitializedPropertyAccessException("mAudioFilePath");
      return null;
   }

   public final void setMAudioFilePath(@NotNull String path) {
      Intrinsics.checkNotNullParameter(path, "<set-?>");
      this.mAudioFilePath = path;
   }

   @NotNull
   public final ImageView getEndRecordAudio() {
      ImageView view = this.endRecordAudio;
      if (view != null) {
         return view;
      }
      Intrinsics.throwUninitializedPropertyAccessException("endRecordAudio");
      return null;
   }

   public final void setEndRecordAudio(@NotNull ImageView view) {
      Intrinsics.checkNotNullParameter(view, "<set-?>");
      this.endRecordAudio = view;
   }

   public interface AudioRecordCallback {
      void recordEnd(@NotNull String path, int duration);
   }
}
