package app.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.daldaren.component.commonlib.MyApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageUtils {
    @NotNull
    private static final String TAG;
    @NotNull
    public static final ImageUtils INSTANCE;

    private ImageUtils() {
    }

    // Maps an EXIF orientation value to the transform that displays the image upright.
    private final Matrix decodeExifOrientation(int orientation) {
        Matrix matrix = new Matrix();
        switch(orientation) {
            case 0:
            case 1:
                break;
            case 2:
                matrix.postScale(-1.0F, 1.0F);
                break;
            case 3:
                matrix.postRotate(180.0F);
                break;
            case 4:
                matrix.postScale(1.0F, -1.0F);
                break;
            case 5:
                matrix.postScale(-1.0F, 1.0F);
                matrix.postRotate(270.0F);
                break;
            case 6:
                matrix.postRotate(90.0F);
                break;
            case 7:
                matrix.postScale(-1.0F, 1.0F);
                matrix.postRotate(90.0F);
                break;
            case 8:
                matrix.postRotate(270.0F);
                break;
            default:
                throw new IllegalArgumentException("Invalid orientation: " + orientation);
        }

        return matrix;
    }

    @NotNull
    public final Bitmap decodeBitmap(int exifOrientation, @NotNull String path) {
        Matrix matrix = decodeExifOrientation(exifOrientation);
        Bitmap sourceBitmap = BitmapFactory.decodeFile(path);
        Bitmap currentBitmap = BitmapFactory.decodeFile(path);
        Bitmap bitmap = Bitmap.createBitmap(currentBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
        return bitmap;
    }

    public final int getExifOrientation(@NotNull String path) throws IOException {
        ExifInterface exifInterface = new ExifInterface(path);
        return exifInterface.getAttributeInt("Orientation", 1);
    }

    @NotNull
    public final String getTAG() {
        return TAG;
    }

    public final boolean imageMimeTypeNeedConvert(@NotNull String imageMimeType) {
        return TextUtils.isEmpty(imageMimeType) || Objects.equals("image/webp", imageMimeType) || Objects.equals("image/heif", imageMimeType) || Objects.equals("image/heic", imageMimeType);
    }

    // Copies the image into the shared pictures collection and deletes the source file on success.
    public final boolean saveImageWithAndroidQ(@NotNull Context context, @Nullable String sourceFile) {
        boolean result = true;
        OutputStream outputStream = null;
        if (VersionUtils.isSdkAtLeast(29)) {
            ContentValues values = new ContentValues();
            Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver resolver = context.getContentResolver();
            Uri uri = resolver.insert(external, values);
            BufferedInputStream inputStream = null;

            try {
                kotlin.jvm.internal.Intrinsics.checkNotNull(sourceFile);
                inputStream = new BufferedInputStream(new FileInputStream(sourceFile));
                if (uri != null) {
                    outputStream = resolver.openOutputStream(uri);
                }

                if (outputStream != null) {
                    byte[] buffer = new byte[4096];
                    int n = inputStream.read(buffer);

                    while(true) {
                        if (n == -1) {
                            outputStream.flush();
                            break;
                        }

                        outputStream.write(buffer, 0, n);
                        n = inputStream.read(buffer);
                    }
                } else {
                    result = false;
                }
            } catch (IOException e) {
                AppLog.errorWithTrace(TAG, "saveImageWithAndroidQ", e);
                result = false;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        AppLog.errorWithTrace(TAG, "saveImageWithAndroidQ", e);
                    }
                }

                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        AppLog.errorWithTrace(TAG, "saveImageWithAndroidQ", e);
                    }
                }

            }
        } else if (sourceFile != null) {
            File picturesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String targetFile = picturesDir.getPath() + File.separator + UUID.randomUUID() + ".jpg";
            result = FileUtils.copyFile(sourceFile, targetFile);
            Context appContext = MyApplication.getApp().getContext();
            MediaScannerConnection.scanFile(appContext, new String[]{targetFile}, null, ImageUtils::onScanCompleted);
        } else {
            result = false;
        }

        if (result) {
            FileUtils.deleteFile(sourceFile);
        }

        return result;
    }

    public final boolean isExifOrientationRequired(int exifOrientation) {
        boolean required;
        switch(exifOrientation) {
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                required = true;
                break;
            default:
                required = false;
        }

        return required;
    }

    private static final void onScanCompleted(String path, Uri uri) {
        AppLog.d2(TAG, "FILE: " + path + "[uri=" + uri + "], onScanComplete()!");
    }

    static {
        ImageUtils instance = new ImageUtils();
        INSTANCE = instance;
        TAG = "ImageUtils";
    }

    // Returns the newest image if it was modified within the last minute and has not been reported before.
    @kotlin.jvm.JvmStatic
    @Nullable
    public static final String getLatestPhoto(@NotNull Context context) {
        String latestPhotoPath = null;
        String[] mediaProjection = new String[]{"_data", "date_modified"};
        ContentResolver contentResolver = context.getContentResolver();
        Uri externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = contentResolver.query(externalContentUri, mediaProjection, null, null, "date_modified DESC");
        if (cursor.moveToNext()) {
            long dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
            long currentTime = System.currentTimeMillis() / 1000L;
            if (currentTime - dateModified > 60L) {
                latestPhotoPath = null;
            } else {
                latestPhotoPath = cursor.getString(cursor.getColumnIndex("_data"));
            }
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }

        if (!TextUtils.isEmpty(latestPhotoPath)) {
            String lastPhoto = SettingsHelper.getInstance(context).getString("key_latest_photo ");
            if (!TextUtils.isEmpty(lastPhoto) && Objects.equals(lastPhoto, latestPhotoPath)) {
                latestPhotoPath = null;
            } else {
                SettingsHelper.getInstance(context).putString("key_latest_photo ", latestPhotoPath);
            }
        }

        return latestPhotoPath;
    }

    @kotlin.jvm.JvmStatic
    public static final void changeLight(@Nullable ImageView imageview, int brightness) {
        if (brightness == 0 && imageview != null) {
            imageview.clearColorFilter();
        } else {
            ColorMatrix cMatrix = new ColorMatrix();
            cMatrix.set(new float[]{1.0F, 0.0F, 0.0F, 0.0F, (float)brightness, 0.0F, 1.0F, 0.0F, 0.0F, (float)brightness, 0.0F, 0.0F, 1.0F, 0.0F, (float)brightness, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F});
            if (imageview != null) {
                imageview.setColorFilter(new ColorMatrixColorFilter(cMatrix));
            }
        }

    }

    // Other name a caller uses for imageMimeTypeNeedConvert.
    public static boolean needsMimeTypeConversion(@NotNull String imageMimeType) {
        return INSTANCE.imageMimeTypeNeedConvert(imageMimeType);
    }
}
