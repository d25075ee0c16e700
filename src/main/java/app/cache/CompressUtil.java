/*
 * Decodes image files into downsampled bitmaps and byte arrays, and wraps some of that work in
 * AsyncTaskMgr tasks. Decoding is done in two passes: a bounds-only decode fills outWidth and
 * outHeight, a subsampling factor is picked by calculateInSampleSize or by the fixed rule in
 * compressFileToSize, and then the real decode runs. loadPng and loadRotatedPng rotate the image
 * by its EXIF angle before writing PNG bytes. recompressBitmap round-trips a bitmap through JPEG,
 * and toHtmlImage turns bytes into an inline base64 img tag.
 */
package app.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import com.daldaren.component.commonlib.http.AsyncTaskMgr;

import app.util.AppLog;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Pattern;

public class CompressUtil {



    private final static String TAG = "CompressUtil";


    public static AsyncTaskMgr<String> toHtmlImage(final byte[] data) {
        return AsyncTaskMgr.create(new AsyncTaskMgr.ListProducer<String>() {
            @Override
            public void produce(List<String> datas) throws Exception {
                AppLog.i2(TAG, "处理数据的线程currentThread:" + Thread.currentThread().getName());

                // Base64.DEFAULT inserts line breaks, so the pattern below strips all whitespace
                // to keep the data URI on one line. The media type is always png, whatever the
                // bytes hold.
                final String src = Base64.encodeToString(data, Base64.DEFAULT);
                datas.add("<img src=\"data:image/png;base64," + Pattern.compile("\\s*|\t|\r|\n").matcher(src).replaceAll("")
                        + "\" height=\"70\" width=\"70\"/>");
            }
        }).observeOnIo();
    }


    /**
     * Expects options from a bounds-only decode. It returns the smaller of the rounded height and
     * width ratios, so the result keeps roughly the requested size on the tighter side. Example: a
     * 4000x3000 source with a 100x100 request gives ratios 40 and 30, so 30. A zero request
     * returns 1, which avoids dividing by zero, and a source already within bounds also gives 1.
     */
    public final static int calculateInSampleSize(BitmapFactory.Options options, int rqsW, int rqsH) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (rqsW == 0 || rqsH == 0) {
            return inSampleSize;
        }
        if (height > rqsH || width > rqsW) {
            final int heightRatio = Math.round((float) height / (float) rqsH);
            final int widthRatio = Math.round((float) width / (float) rqsW);

            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledStream(InputStream inputStream, int widht, int height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Decodes the same stream twice: it is buffered and marked, and reset after the bounds
        // pass, so the second decode starts again from the first byte.
        inputStream = new BufferedInputStream(inputStream);
        inputStream.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(inputStream, null, options);
        inputStream.reset();
        options.inSampleSize = calculateInSampleSize(options, widht, height);
        options.inJustDecodeBounds = false;
        // The subsampled bitmap is recompressed as JPEG at quality 70, so the returned bitmap is a
        // second decode of those bytes.
        return recompressBitmap(BitmapFactory.decodeStream(inputStream, null, options), 70);
    }

    /**
     * Uses the same two-pass scheme as decodeSampledStream, but reopens the file by path, so no
     * reset is needed. BitmapFactory returns null when the file cannot be decoded.
     */
    public final static Bitmap decodeSampledFile(String pathName, int rqsW, int rqsH) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);

        options.inSampleSize = calculateInSampleSize(options, rqsW, rqsH);
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, options);
    }

    /**
     * JPEG has no alpha channel and adds quality loss. The source bitmap is left as it is, and a
     * new one is decoded from the compressed bytes.
     */
    public static Bitmap recompressBitmap(Bitmap source, int quality) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());

        return BitmapFactory.decodeStream(bais, null, null);

    }

    public static Bitmap decodeFileRecompressed(String pathName, int width, int height) {
        return recompressBitmap(decodeSampledFile(pathName, width, height), 70);
    }

    /**
     * 把图片压缩到2M以内
     *
     * @param filePath 图片文件
     * @return 压缩后的byte[]
     */
    public static byte[] compressFileToSize(String filePath) {

        //读取图片实际大小
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int height = options.outHeight;
        int widht = options.outWidth;
        int inSampleSize = 1;//默认不缩放
        // Example: for 5000x3000, 5000/4096+0.5 is about 1.72, which rounds to 2, and
        // 3000/4096+0.5 is about 1.23, which rounds to 1. The smaller value, 1, is used, so the
        // image is decoded at full size.
        if (height > 2048 || widht > 2048) {//如果实际大小大于2048×2048
            final int heightRatio = Math.round(height / 4096f + 0.5f);//计算高压缩比，+0.5防止结果为0
            final int widthRatio = Math.round(widht / 4096f + 0.5f);//计算宽压缩比，+0.5防止结果为0
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;//取较小的那个
        }
        AppLog.d2(TAG, "compressBitmapToSpecifySize inSampleSize：" + inSampleSize + ",height:" + height + ",widht:" + widht);
        options.inSampleSize = inSampleSize;//缩放比例
        options.inJustDecodeBounds = false;//开启图片读取
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);

        //把压缩后的数据存放到baos中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // This first pass at quality 100 only measures the size. The loop below runs only if that
        // size is too large; it starts at quality 90 and steps down by 10 on each pass.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int quality = 90;//压缩质量，范围0-100
        AppLog.d2(TAG, "compressBitmapToSpecifySize baos.toByteArray：" + baos.toByteArray().length);

        // Because of integer division by 1024, another pass happens only from 2049 KB up. A size
        // of 2048 KB plus 1023 bytes still ends the loop.
        while (baos.toByteArray().length / 1024 > 2048) {///如果压缩后还是大于指定大小，循环压缩
            baos.reset();//重置
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, baos);//压缩到baos中
            quality -= 10;//更新压缩
        }
        return baos.toByteArray();
    }

    /**
     * Emits at most one PNG byte array: the file decoded within width x height by
     * decodeSampledFile, then turned by its EXIF rotation.
     */
    public final static AsyncTaskMgr<byte[]> loadRotatedPng(final String srcPath, final int width, final int height) {
        return AsyncTaskMgr.create(new AsyncTaskMgr.ListProducer<byte[]>() {
            @Override
            public void produce(List<byte[]> datas) throws Exception {

                // If decoding fails the bitmap is null. rotateBitmap passes null through, compress
                // then throws inside the try, the error is logged, and the task emits no item.
                Bitmap bitmap = decodeSampledFile(srcPath, width, height);
                int rotation = readExifRotation(srcPath);

                try {
                    if (rotation != 0) {
                        bitmap = rotateBitmap(bitmap, rotation);
                    }
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument 70 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
                    datas.add(baos.toByteArray());
                } catch (Exception e) {
                    AppLog.errorWithTrace("", "", e);
                }


            }
        }).observeOnIo();
    }

    /**
     * Performs the same decode, rotate and PNG steps as loadRotatedPng. The output stream is
     * closed in finally whether or not compression succeeded.
     */
    public static AsyncTaskMgr<byte[]> loadPng(final String srcPath, final int width, final int height) {
        return AsyncTaskMgr.create(new AsyncTaskMgr.ListProducer<byte[]>() {
            @Override
            public void produce(List<byte[]> datas) throws Exception {

                Bitmap bitmap = decodeSampledFile(srcPath, width, height);
                int rotation = readExifRotation(srcPath);
                ByteArrayOutputStream baos = null;
                try {
                    if (rotation != 0) {
                        bitmap = rotateBitmap(bitmap, rotation);
                    }
                    baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 70, baos);
                    datas.add(baos.toByteArray());
                } catch (Exception e) {
                    AppLog.errorWithTrace("", "", e);
                } finally {
                    if (baos != null) {
                        baos.close();
                    }
                }


            }
        });
    }

    /**
     * Fills only the dimension and mime-type fields without allocating pixels. Callers read
     * outWidth and outHeight from the returned options.
     */
    public final static BitmapFactory.Options readImageBounds(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        return options;
    }

    /**
     * Maps the EXIF orientation tag to an angle for rotateBitmap. Flipped or transposed
     * orientations, a missing tag and an unreadable file all give 0.
     */
    public final static int readExifRotation(String imagePath) {

        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(imagePath);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            AppLog.errorWithTrace("", "", e);
        }

        return degree;
    }

    /**
     * Bitmap图片旋转
     */

    public static Bitmap rotateBitmap(Bitmap bitmap, int degress) {
        // A null bitmap is returned unchanged. Otherwise a new, filtered, rotated bitmap is
        // created, and for 90 or 270 degrees its width and height are swapped.
        if (bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(degress);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            return bitmap;
        }
        return bitmap;
    }


}
