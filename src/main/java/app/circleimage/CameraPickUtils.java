/*
 * Turns camera and gallery results into image files and builds the output targets that camera apps
 * write into. Capture targets pair a newly named file path with a URI from getOutputUri. On
 * Android N and later that URI is a FileProvider content URI granted to each default-matching
 * activity for the caller's intent; on older versions it is a plain file URI. After capture,
 * pickUpImageFromCamera checks or fills the expected file, falling back to the returned thumbnail
 * or the newest media-store image. pickUpImageFromGallery resolves a picked URI to a local path,
 * copying the content into a temporary JPG when it has no file path.
 */
package app.circleimage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.daldaren.basicres.api.ImageBean;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.utils.circle.ImageUtil;

import app.util.AppInfo;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class CameraPickUtils {
    private static final String TAG = "PickUpImageUtils";

    /**
     * Returns true at once when imgPath already holds a valid image, and in that case the data
     * intent is never read. Otherwise it writes the thumbnail bitmap from the result extras to
     * imgPath, or, with no thumbnail, decodes the newest image from the media store. Errors,
     * including running out of memory, are logged and leave the result false unless it was already
     * set.
     */
    public static boolean pickUpImageFromCamera( Context context, String imgPath, Intent data,int maxPixel) {
        Bitmap bitmap = null;
        boolean bxRet = false;

        if (FileUtils.isValidImagePath(imgPath)) {
            return true;
        }

        final String PICTURE = "data";
        /** 确定图片存储的位置 */
        try {
            // This is the default query target, replaced below by the result's own URI when it
            // carries one.
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // A camera app given no output target returns a small bitmap under the "data" extra; a
            // null intent or null extras give a null bitmap rather than an exception.
            bitmap = data != null ? (data.getExtras() != null ? (Bitmap) data.getExtras().get(PICTURE)
                    : null) : null;
            if (bitmap != null) {
                // 压缩JPG文件
                bxRet = HttpMessageUtils.compressJPGFile(bitmap, imgPath);
            }

            // 如果压缩不成功
            if (!bxRet) {
                // bitmap为空时,从媒体库中取最近修改的图片
                if (bitmap == null) {
                    // Reached only without a thumbnail: if a thumbnail existed but compressing it
                    // failed, the method returns false with no media-store fallback.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    }
                    Cursor cursor = null;
                    try {
                        // Sorting by date_modified descending makes the first row the most
                        // recently modified image, read through its DATA file-path column.
                        cursor = context.getContentResolver().query(uri,
                                new String[]{MediaStore.Images.ImageColumns.DATA}, null, null,
                                "date_modified desc");
                        if (cursor != null && cursor.moveToNext()) {
                            // This reassigns only the local parameter, so the caller's string is
                            // unchanged; the decoded bitmap is bounded by maxPixel.
                            imgPath = cursor.getString(cursor.getColumnIndex(
                                    MediaStore.Images.ImageColumns.DATA));
                            AppLog.d2(TAG, "PickUpCamera,bitmap == null, imgPath=" + imgPath);
                            bitmap = HttpMessageUtils.getMaxDisplayBitmap(imgPath,maxPixel);
                        }
                    } catch (Exception sql) {
                        AppLog.errorWithTrace("", "", sql);
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // In this fallback, success means a bitmap could be decoded from the
                    // media-store path; it is then recycled in the finally block like any other.
                    if (bitmap != null) {
                        bxRet = true;
                    }
                }
            }
        } catch (OutOfMemoryError e) {
            AppLog.e2(TAG, "PickUpCamera pick take photo OutOfMemoryError");
        } catch (Exception ex) {
            AppLog.e2(TAG, "PickUpCamera pick take photo Exception " + ex.toString());
        } finally {
            // Runs on every exit, including after errors, so no decoded bitmap outlives the call.
            HttpMessageUtils.recycleBitmap(bitmap);
        }
        return bxRet;
    }

    /**
     * Creates the DCIM/browser-photos directory if needed and names the file after the current
     * time in milliseconds. It then pairs that path with a URI a camera app can write to; data is
     * the capture intent that receives the permission grants.
     */
    public static ImageBean createCameraImageBean(Context context, Intent data) {
        //创建文件缓存为拍照使用
        String rootPath = String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        rootPath = rootPath + File.separator + "browser-photos";
        File rootPathFile = new File(rootPath);
        rootPathFile.mkdirs();
        String path = rootPath + File.separator + System.currentTimeMillis() + ".jpg";
        Uri uri = getOutputUri(context,path, data);
        return new ImageBean(uri, path);
    }

    /**
     * Returns null for a null or empty path. On N and later data must be non-null, because the
     * grant flags are added to it and it is used to find the apps to grant to. The authority must
     * match a FileProvider declared for this package, or getUriForFile throws.
     */
    public static Uri getOutputUri(Context context, String cameraPath, Intent data) {
        Uri localImageUri = null;
        if (!TextUtils.isEmpty(cameraPath)) {
            File cameraPathFile = new File(cameraPath);

            final String AUTHORITY = AppInfo.getPackageName()+ ".fileprovider";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                localImageUri = FileProvider.getUriForFile(context, AUTHORITY, cameraPathFile);
                data.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // Intent flags reach only the intent's own data and clip URIs, so a URI handed
                // over another way, such as an output extra, also needs explicit grants per
                // package.
                grantUriPermissions(context,data, localImageUri);
            } else {
                localImageUri = Uri.fromFile((cameraPathFile));
            }
        }
        return localImageUri;
    }

    /**
     * Same as createCameraImageBean, but under the app temp directory, with a nanosecond-based
     * name and a .jdat extension; no directory is created here.
     */
    public static ImageBean createTempImageBean(Context context, Intent data) {
        String cameraPath = AppConstants.getTempPath() + File.separator + System.nanoTime() + ".jdat";
        Uri uri = getOutputUri(context,cameraPath,data);
        return new ImageBean(uri, cameraPath);
    }

    /**
     * Grants read and write access on uri to each package that has an activity matching intent
     * under MATCH_DEFAULT_ONLY; an intent no app handles grants nothing.
     */
    public static void grantUriPermissions(Context context,Intent intent, Uri uri) {
        List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }

    /**
     * With null data it returns an ImageUtil with no local path set. A URI that FileUtils can map
     * to a file path is used as is. Otherwise the content is decoded, scaled to maxpixel and saved
     * as a temporary JPG, whose path is stored instead. Any error is logged and leaves the path
     * unset.
     */
    public static ImageUtil pickUpImageFromGallery(Context context, Intent data,int maxpixel) {
        Bitmap bitmap = null;
        ImageUtil imageUtil = new ImageUtil();
        Uri uri = null;
        String imgPath = null;
        if (data != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            uri = data.getData();
            try {
                AppLog.e2("PickUpImageUtils", "pickUpImageFromGallery");
                imgPath = FileUtils.getPathFromUri(context,uri);
                if (uri != null && imgPath == null) {
                    // The stream is opened twice because the first one is consumed while computing
                    // the sampling options; the second decodes with those options.
                    options = HttpMessageUtils.getComputedBitmapSampleOptionsUseStream(context
                            .getContentResolver().openInputStream(uri), null,maxpixel);
                    bitmap = HttpMessageUtils.loadBitmapUseStream(context
                            .getContentResolver().openInputStream(uri), null, options);
                    imgPath = HttpMessageUtils.generateTmpImagePath();
                    HttpMessageUtils.compressJPGFile(bitmap, imgPath);
                }

                imageUtil.setLocalImagePath(imgPath);
                AppLog.d2("PickUpImageUtils", "pickUpImageFromGallery imgPath " + imgPath);
            } catch (FileNotFoundException fe) {
                AppLog.e2("PickUpImageUtils", "PickUpImageUtils pick gallery FileNotFoundException");
            } catch (OutOfMemoryError oe) {
                AppLog.e2("PickUpImageUtils", "PickUpImageUtils pick gallery OutOfMemoryError");
            } catch (IllegalArgumentException ie) {
                AppLog.e2("PickUpImageUtils", "PickUpImageUtils pick gallery IllegalArgumentException");
            } catch (Exception ex) {
                AppLog.e2("PickUpImageUtils", "PickUpImageUtils pick gallery Exception " + ex.toString());
            }  finally {
                // By this point the bitmap has already been written to the temp JPG, so only the
                // file path survives the call.
                HttpMessageUtils.recycleBitmap(bitmap);
            }
        }
        return imageUtil;
    }

    /** 从相册获取图片url-内部使用 */
    public static ImageUtil pickUpImageFromUri(Context context, Uri uri, int maxpixel) {
        // Wraps the URI in a bare intent so that the gallery path's resolution and copying are
        // reused.
        Intent intent = new Intent();
        intent.setData(uri);
        return pickUpImageFromGallery(context, intent, maxpixel);
    }
}
