/*
 * Decodes barcodes and QR codes from an image given as an http(s) URL or a local path, and routes
 * decoded text either to a web page or to a result screen. decodeAsync loads a downsampled bitmap
 * and decodes it with ZXing using the shared DECODE_HINTS. It stores the result in instance
 * fields, then posts a message whose handler calls the DecodeImageListener with the menu passed in
 * and a success flag. The listener should be set before decodeAsync is called. Each decode
 * overwrites the stored result, so getResultText reflects only the latest one.
 */
package app.qrscan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Patterns;
import android.view.Menu;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.daldaren.component.commonlib.http.AsyncTaskMgr;

import app.cache.CompressUtil;
import app.util.AppLog;
import app.router.EduWebUtils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 二维码扫描功能管理类
 */
public class QrScanManager
{
    private final String TAG = "QrScanManager";
	
    /**
     * Shared by every decode; the static block below fills it once with the full format list,
     * TRY_HARDER and a UTF-8 character set.
     */
    public static final Map<DecodeHintType, Object> DECODE_HINTS = new EnumMap<>(DecodeHintType.class);
    
    //解析前会先加载图片（网络或本地），加载时会进行图片压缩
    //将图片压缩到目标大小(500*500)
    public static final int DECODE_WIDTH = 500;
    public static final int DECODE_HEIGHT = 500;
    
    private static final int CODE_SUCCESS = 0;
    public static final int CODE_1001 = 1001;
    public static final int CODE_1002 = 1002;
    public static final int CODE_1003 = 1003;
    public static final int CODE_1004 = 1004;
    
    private static QrScanManager instance;
    
    //解码结果
    private Result decodeResult;
    /**
     * Set just before the completion message is posted, so the handler reads the value for this
     * decode.
     */
    private boolean decodeSucceeded = false; 
    
    private DecodeImageListener decodeImageListener;
    
    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that creates this
     * object. That thread must have one, and onDecodeComplete runs on it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
            // CODE_SUCCESS is posted whether or not a code was found; decodeSucceeded tells the
            // two outcomes apart.
            case CODE_SUCCESS:
                Menu menu = (Menu) msg.obj;
                if(decodeImageListener != null)
                    decodeImageListener.onDecodeComplete(menu, decodeSucceeded);
                break;
            default:
                break;
            }
            
        }
    };
    
    static {
        // Passed as POSSIBLE_FORMATS so MultiFormatReader accepts any of these symbologies.
        List<BarcodeFormat> allFormats = new ArrayList<>();
        
        allFormats.add(BarcodeFormat.AZTEC);
        allFormats.add(BarcodeFormat.CODABAR);
        allFormats.add(BarcodeFormat.CODE_39);
        allFormats.add(BarcodeFormat.CODE_93);
        allFormats.add(BarcodeFormat.CODE_128);
        allFormats.add(BarcodeFormat.DATA_MATRIX);
        allFormats.add(BarcodeFormat.EAN_8);
        allFormats.add(BarcodeFormat.EAN_13);
        allFormats.add(BarcodeFormat.ITF);
        allFormats.add(BarcodeFormat.MAXICODE);
        allFormats.add(BarcodeFormat.PDF_417);
        allFormats.add(BarcodeFormat.QR_CODE);
        allFormats.add(BarcodeFormat.RSS_14);
        allFormats.add(BarcodeFormat.RSS_EXPANDED);
        allFormats.add(BarcodeFormat.UPC_A);
        allFormats.add(BarcodeFormat.UPC_E);
        allFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);
        
        //解码配置
        DECODE_HINTS.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        DECODE_HINTS.put(DecodeHintType.TRY_HARDER, true);
        DECODE_HINTS.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }
    
    public QrScanManager()
    {
        
    }
    
    /**
     * 获取URL的图片Bitmap(网络) 
     */
    private Bitmap downloadBitmap(String urlString) {
        
        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Connecting times out after five seconds, and any response code other than 200 falls
            // through to return null.
            connection.setConnectTimeout(5 * 1000);
            connection.setRequestMethod("GET");
            int code = connection.getResponseCode();
            if(code == 200) {
                InputStream is = connection.getInputStream();
                // The stream is decoded with sampling toward DECODE_WIDTH by DECODE_HEIGHT to keep
                // the pixel array small.
                Bitmap bitmap =  CompressUtil.decodeSampledStream(is, DECODE_WIDTH, DECODE_HEIGHT);
                is.close();
                return bitmap;
            }
        } catch (Exception e) { 
            // Network or decode failures are logged and the method returns null, which decodeAsync
            // treats as a failed decode.
            AppLog.errorWithTrace(TAG, "getBitmap", e);
        }
        return null;
    }
    
    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static QrScanManager getInstance()
    {
        if(null == instance) {
            instance = new QrScanManager();
        }
        return instance;
    }
    
    /**
     * 解码二维码图片
     * @param bitmap 针对Bitmap可能为null的处理：当bitmap为null时，将不会发生异常，返回一个null值
     * @return Result 解码结果
     * */
    private Result decodeBitmap(Bitmap bitmap) {
        RGBLuminanceSource source = null;
        try {
            int width = bitmap.getWidth();  
            int height = bitmap.getHeight();  
            // The array holds one int per pixel, so a 500 by 500 bitmap needs 250,000 entries.
            int[] pixels = new int[width * height];  
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);  
            source = new RGBLuminanceSource(width, height, pixels);  
            
            // HybridBinarizer is tried first.
            HybridBinarizer binarizer = new HybridBinarizer(source);//新建一个二进制图像源
            BinaryBitmap binaryBitmap = new BinaryBitmap(binarizer);//新建二进制图像
            //解码
            return new MultiFormatReader().decode(binaryBitmap, DECODE_HINTS);
            
        } catch(Exception e) {
            // A null bitmap throws before source is set, so the method returns null. Otherwise the
            // decode is retried once with GlobalHistogramBinarizer on the same luminance source.
            AppLog.errorWithTrace(TAG, "handleQRCodeFormBitmap", e);
            if(source != null) {
                try {
                    return new MultiFormatReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), DECODE_HINTS);
                } catch(Throwable e2) {
                    AppLog.errorWithTrace("", "", e2);
                }
            }
        }
        return null;
    }
    
    /**
     * 扫描结果处理函数
     */
    public static void handleScanResult(Context context, String scanResult)
    {
        // The trimmed text is matched against Android's web URL pattern. URLs open through
        // EduWebUtils.startWithPost; any other text goes to the scan result route under the
        // scanResult key.
        boolean isUrl = Pattern.matches(Patterns.WEB_URL.pattern(), scanResult.trim());
        if(isUrl) {
            EduWebUtils.startWithPost(context, scanResult);
        } else {
            ARouter.getInstance()
                    .build("/scan/scanresultactivity")
                    .withString("scanResult", scanResult)
                    .navigation();
        }

    }
    
    /**
     * 获取结果信息文本
     */
    public String getResultText() {
        if(decodeResult != null)
            return decodeResult.getText();
        return null;
    }
    
    /**
     * 解码
     * @param path 要扫描的图片路径，可以是网络URL，也可以是本地路径
     * */
    public void decodeAsync(final String path, final Menu menu) {
        
        // The single emitted value only triggers the callback, which does all the loading and
        // decoding and sets the result fields.
        AsyncTaskMgr.just(1).observeOnMain().subscribe(new AsyncTaskMgr.ConsumerCallback<Integer>() {
            @Override
            public void onReceived(Integer progress) {
                Bitmap bitmap = null;
                if(path.startsWith("http://") || path.startsWith("https://")) {
                    bitmap = downloadBitmap(path);
                } else {
                    //本地
                    File file = new File(path);
                    if(file.exists()) {
                        bitmap = CompressUtil.decodeSampledFile(path, DECODE_WIDTH, DECODE_HEIGHT);
                    }
                }

                if (null != bitmap) {
                    decodeResult = decodeBitmap(bitmap);
                } else {
                    decodeResult = null;
                }

                // Derived from decodeResult so the two fields agree before the message is sent.
                decodeSucceeded = null != decodeResult;
                Message message = Message.obtain();
                message.what = CODE_SUCCESS;
                // The menu travels in the message, so the listener receives the same menu it
                // started the decode with.
                message.obj = menu;
                handler.sendMessage(message);
            }
        });
    }
    
    public interface DecodeImageListener {
        public void onDecodeComplete(Menu menu, boolean decodeSucceeded);
    }
    
    public void setDecodeImageListener(DecodeImageListener decodeImageListener) {
        this.decodeImageListener = decodeImageListener;
    }
    
}
