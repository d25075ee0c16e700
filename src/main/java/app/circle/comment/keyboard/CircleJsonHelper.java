/*
 * Builds CircleAttachment objects that bundle images, audio, video, location, shared articles,
 * daily entries and net-disk files so a post or comment can be sent to the server. Most public
 * create methods wrap one kind of input and return null when that input is null or empty.
 * buildAttachment makes one CircleAttachment and passes it through the private fill helpers, and
 * each helper sets its own part only when its input is present. createVideoAttachment is the only
 * method that touches files: it writes a cached MP4 and a JPEG first-frame thumbnail that share a
 * random UUID name. fillVideoAttachment relies on that same naming when it derives a missing
 * thumbnail path.
 */
package app.circle.comment.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;

import com.daldaren.component.commonlib.api.AudioMessage;
import com.daldaren.component.commonlib.api.LocationMessage;
import com.daldaren.component.commonlib.api.NetDiskMessage;
import com.daldaren.component.commonlib.api.VideoMessage;
import com.daldaren.component.commonlib.api.VideoMsgInfo;
import com.daldaren.component.commonlib.api.circle.CircleAttachment;
import com.daldaren.component.commonlib.api.circle.CircleImageAttachment;
import com.daldaren.component.commonlib.api.circle.CircleVideoAttachment;
import com.daldaren.component.commonlib.api.circle.DailyAttachment;
import com.daldaren.component.commonlib.api.circle.ShareToCircle;
import com.daldaren.component.commonlib.utils.HttpMessageUtils;
import com.daldaren.component.commonlib.utils.circle.CircleUtil;
import com.daldaren.component.commonlib.utils.circle.ImageUtil;

import app.util.JsonUtils;
import app.util.AppLog;
import app.util.AppConstants;
import app.util.DeviceUtils;
import app.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 创建附件JSON对象的类
 */
public class CircleJsonHelper {

    private static final String TAG = "CircleJsonHelper";

    /**
     * 创建图片附件之后，封装成JSON对象再传给服务器，生成说说
     *
     * @param list 图片资料列表
     * @return CircleAttachment 圈子附件
     */
    public static CircleAttachment createImageAttachment(ArrayList<ImageUtil> list) {
        // Stays null when the list is null or empty, so callers get null rather than an attachment
        // with empty path lists.
        CircleAttachment attach = null;
        if (list != null) {
            int count = list.size();
            if (count > 0) {
                CircleImageAttachment imageAttach = new CircleImageAttachment();
                attach = new CircleAttachment();
                // Original and thumbnail paths are appended in the same step, so index i in both
                // lists refers to the same image; null entries fail the instanceof test and are
                // skipped.
                for (int i = 0; i < count; i++) {
                    CircleUtil data = list.get(i);
                    if (data instanceof ImageUtil) {
                        imageAttach.getOriginalImagePath().add(((ImageUtil) data).getLocalImagePath());
                        imageAttach.getThumbnailsImagePath().add(((ImageUtil) data).getThumbnailsPath());
                    }
                }
                attach.setImageAttachment(imageAttach);
            }
        }
        return attach;
    }

    /**
     * Single-image form of createImageAttachment: it builds one-element path lists and returns
     * null for a null argument.
     */
    public static CircleAttachment createSingleImageAttachment(ImageUtil imageUtil) {
        CircleAttachment attach = null;
        if (imageUtil != null) {
            CircleImageAttachment imageAttach = new CircleImageAttachment();
            attach = new CircleAttachment();
            imageAttach.getOriginalImagePath().add(imageUtil.getLocalImagePath());
            imageAttach.getThumbnailsImagePath().add(imageUtil.getThumbnailsPath());
            attach.setImageAttachment(imageAttach);
        }
        return attach;
    }

    /**
     * 发表长说说的时候组装图片附件
     */
    private static void fillImageAttachment(ArrayList<ImageUtil> list, CircleAttachment attach) {
        // A null or empty list leaves the attachment's image part untouched, so buildAttachment
        // sends no image attachment in that case.
        if (list != null) {
            int count = list.size();
            if (count > 0) {
                CircleImageAttachment imageAttach = new CircleImageAttachment();
                for (int i = 0; i < count; i++) {
                    CircleUtil data = list.get(i);
                    if (data instanceof ImageUtil) {
                        imageAttach.getOriginalImagePath().add(((ImageUtil) data).getLocalImagePath());
                        imageAttach.getThumbnailsImagePath().add(((ImageUtil) data).getThumbnailsPath());

                        // Height and width are recorded only for http URLs, so with one local path
                        // followed by one URL the two path lists hold two entries while the height
                        // and width lists hold one.
                        if (DeviceUtils.isHttpUrl(((ImageUtil) data).getLocalImagePath())) {
                            // 同时记录图片的高和宽
                            imageAttach.getOriginalImageHeight().add(((ImageUtil) data).getHeight());
                            imageAttach.getOriginalImageWidth().add(((ImageUtil) data).getWidth());
                        }

                    }
                }
                attach.setImageAttachment(imageAttach);
            }
        }
    }

    /**
     * 发表长说说的时候组装语音附件
     */
    private static void fillAudioAttachment(AudioMessage audioAttachment, CircleAttachment attach) {
        if (audioAttachment != null) {
            attach.setAudioAttachment(audioAttachment);
        }
    }


    /**
     * 创建图片附件之后，封装成JSON对象再传给服务器，评论文字
     *
     * @param list 图片资料列表
     * @return CircleAttachment 圈子附件
     */
    public static CircleAttachment createImageAttachments(ArrayList<CircleUtil> list) {
        // Same as createImageAttachment, but it accepts a mixed CircleUtil list: entries that are
        // not ImageUtil are skipped, and a non-empty list with no images still yields a non-null
        // attachment with empty path lists.
        CircleAttachment attachment = null;
        if (list != null) {
            int count = list.size();
            if (count > 0) {
                CircleImageAttachment attach = new CircleImageAttachment();
                attachment = new CircleAttachment();
                for (int i = 0; i < count; i++) {
                    CircleUtil data = list.get(i);
                    if (data instanceof ImageUtil) {
                        attach.getOriginalImagePath().add(((ImageUtil) data).getLocalImagePath());
                        attach.getThumbnailsImagePath().add(((ImageUtil) data).getThumbnailsPath());
                    }
                }
                attachment.setImageAttachment(attach);
            }
        }
        return attachment;
    }

    /**
     * 创建云盘附件之后，封装成JSON对象再传给服务器(只有一个附件的情况)
     *
     * @param diskAttachment
     * @return
     * CircleAttachment 圈子附件
     */
    public static CircleAttachment createDiskAttachment(NetDiskMessage diskAttachment) {
        // The disk message is stored as given, without copying fields; this returns null only for
        // a null argument.
        CircleAttachment attachment = null;
        if (diskAttachment != null) {
            attachment = new CircleAttachment();
            attachment.setDiskAttachment(diskAttachment);
        }

        return attachment;
    }

    /**
     * 创建语音、图片、小视频的说说
     *
     * @param audioAttachment
     * @param videoMessage
     * @return
     */
    public static CircleAttachment createMediaAttachment(AudioMessage audioAttachment, ArrayList<String> videos, VideoMessage videoMessage) {
        // Always returns a new attachment, even when all three arguments are null or empty, unlike
        // the other create methods.
        CircleAttachment attachment = new CircleAttachment();
        if (audioAttachment != null) {
            attachment.setAudioAttachment(audioAttachment);
        }

        if (videos != null && videos.size() > 0) {
            CircleImageAttachment attach = new CircleImageAttachment();
            attach.getOriginalImagePath().addAll(videos);
            attachment.setImageAttachment(attach);
        }


        if (videoMessage != null) {


            CircleVideoAttachment video = new CircleVideoAttachment();
            video.setOriginalVideoPath(videoMessage.getVideo());
            video.setOriginalVideoThumbnailPath(videoMessage.getThumb());
            // Seconds become a string by concatenation, e.g. 15 becomes "15"; the thumb is passed
            // through unchecked, whereas fillVideoAttachment derives one when it is empty.
            video.setOriginalVideoSeconds(videoMessage.getSeconds() + "");
            attachment.setVideoAttachment(video);
        }

        return attachment;
    }

    /**
     * 发表长说说的时候组装位置附件
     */
    private static void fillLocationAttachment(LocationMessage locAttachment, CircleAttachment attach) {
        if (locAttachment != null) {
            attach.setLocAttachment(locAttachment);
        }
    }

    /**
     * 创建文章附件，封装成JSON对象再传给服务器
     *
     * @param share
     * @return
     */
    public static CircleAttachment createShareAttachment(ShareToCircle share) {
        CircleAttachment attachment = null;
        if (share != null) {
            attachment = new CircleAttachment();
            attachment.setShareToCircle(share);
        }

        return attachment;
    }

    /**
     * 文本转发文章
     *
     * @param shareToCircle
     * @param attach
     */
    private static void fillShareAttachment(ShareToCircle shareToCircle, CircleAttachment attach) {

        if (shareToCircle != null) {
            attach.setShareToCircle(shareToCircle);
        }
    }

    /**
     * 组装附件JSON对象
     *
     * @param locAttachment   位置附件
     * @param audioAttachment 语音附件
     * @param videoMessage      视频附件
     * @param imageList       图片附件
     */
    public static CircleAttachment buildAttachment(Context context, LocationMessage locAttachment,
                                                   AudioMessage audioAttachment, VideoMessage videoMessage,
                                                   ArrayList<ImageUtil> imageList, ShareToCircle share,
                                                   DailyAttachment dailyAttachment, ArrayList<NetDiskMessage> diskAttachments) {
        // Returns null only when every input is absent; a video message with an empty video path
        // counts as absent, the same test fillVideoAttachment applies, while an empty but non-null
        // diskAttachments list still counts as present. imageList is dereferenced here, so callers
        // must pass a list, which may be empty.
        if (locAttachment == null && audioAttachment == null &&
                (videoMessage == null || TextUtils.isEmpty(videoMessage.getVideo())) && imageList.isEmpty() && share == null && dailyAttachment == null && diskAttachments == null) {
            return null;
        }
        // Each fill helper writes a different field of attach, so the order of these calls does
        // not change the result.
        CircleAttachment attach = new CircleAttachment();
        fillLocationAttachment(locAttachment, attach);
        fillAudioAttachment(audioAttachment, attach);
        fillVideoAttachment(videoMessage, attach);
        fillImageAttachment(imageList, attach);
        fillShareAttachment(share, attach);
        // The daily attachment is set directly, so a null argument stores null.
        attach.setDailyAttachment(dailyAttachment);
        // Only the first disk item is copied into the single disk attachment, with from set to 2;
        // the full list is stored separately below.
        if (diskAttachments != null && diskAttachments.size() > 0) {
            NetDiskMessage netDiskAttachment = new NetDiskMessage();
            netDiskAttachment.fileName = diskAttachments.get(0).getDisplayName(context);
            netDiskAttachment.fileSize = diskAttachments.get(0).getSize();
            netDiskAttachment.url = diskAttachments.get(0).getUrl(context);
            netDiskAttachment.from = 2;
            attach.setDiskAttachment(netDiskAttachment);
        } else {
            // Cleared explicitly so the single disk field is null whenever there is no disk item.
            attach.setDiskAttachment(null);
        }

        attach.setDiskAttachments(diskAttachments);
        return attach;
    }

    /**
     * 创建视频附件，封装成JSON对象再传给服务器
     *
     * @param videoImage    视频文件路径
     */
    public static CircleAttachment createVideoAttachment(Context context, ImageUtil videoImage) {
        // Stays null when videoImage is null, when compression fails, or when any step in the try
        // block throws.
        CircleAttachment attachment = null;
        if (videoImage != null) {
            String videoFilePath = "";
            FileOutputStream fos = null;
            Bitmap frameBitmap = null;
            MediaMetadataRetriever retr = null;
            try {
                CircleVideoAttachment video = new CircleVideoAttachment();

                String sourcePath = videoImage.getLocalImagePath();
                File cacheDir = new File(AppConstants.getVideoCacheDir());
                if (!cacheDir.exists()) {
                    // The cache directory is created on demand; the result of mkdirs is not
                    // checked, and a failure shows up later as an exception from the copy,
                    // compression or metadata step.
                    cacheDir.mkdirs();
                }
                // One UUID names both the .mp4 copy and the .mtdat thumbnail, so the pair can be
                // matched by file name.
                String uuid = UUID.randomUUID().toString();
                File videoFile = new File(cacheDir, uuid + ".mp4");
                videoFilePath = videoFile.getAbsolutePath();
                AppLog.d2(TAG, "videoFilePath:" + videoFilePath);
                // The source is either compressed or copied into the cache file; from here on, all
                // metadata is read from that cached file, not from the source.
                if (FileUtils.needCompress(sourcePath)) {
                    //压缩视频大小

                    boolean compressSuccess = HttpMessageUtils.compressVideo(context, sourcePath, videoFilePath);
                    AppLog.d2(TAG, "compressSuccess:" + compressSuccess);

                    if (!compressSuccess) {//压缩失败
                        // Returning from inside try still runs the finally block, which has
                        // nothing open to release at this point.
                        return null;
                    }
                } else {
                    AppLog.d2(TAG, "copyFile");
                    FileUtils.copyFile(sourcePath, videoFilePath);
                }
                // 获取视频的高和宽

                retr = new MediaMetadataRetriever();
                retr.setDataSource(context, Uri.parse(videoFilePath));
                String time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                // If the metadata key is missing, valueOf throws, the catch below logs it, and the
                // method returns null.
                int videoWidth = Integer.valueOf(time);
                time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                int videoHeight = Integer.valueOf(time);
                // 取得视频的长度(单位为秒)
                time = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Milliseconds are turned into whole seconds by integer division, which truncates:
                // 12999 ms gives 12.
                int duration = Integer.valueOf(time) / 1000;

                AppLog.d2(TAG, "videoWidht:" + videoWidth + ",videoHeight:" + videoHeight + ",duration:" + duration);

                video.setOriginalVideoPath(videoFilePath);// 视频的路径
                video.setOriginalVideoSeconds(duration + "");// 视频的长度
                video.setOriginalVideoWidth(videoWidth + "");
                video.setOriginalVideoHeight(videoHeight + "");

                // 保存缩略图到本地
                frameBitmap = retr.getFrameAtTime(0); // 取得缩略图
                if (frameBitmap != null) {
                    // Built from the same cache directory and UUID as the video, so
                    // "<dir>/<uuid>.mp4" pairs with "<dir>/<uuid>.mtdat".
                    String thumbnailFilePath = AppConstants.getVideoCacheDir()
                            + File.separator + uuid + ".mtdat";// 缩略图路径
                    fos = new FileOutputStream(thumbnailFilePath);
                    // The frame is written as a JPEG at quality 60, with the quality measured from
                    // 0 to 100.
                    frameBitmap.compress(
                            Bitmap.CompressFormat.JPEG, 60, fos); // 保存图片
                    // 60%质量
                    fos.flush();
                    // Closed here and again in finally; closing a FileOutputStream that is already
                    // closed has no effect.
                    fos.close();
                    video.setOriginalVideoThumbnailPath(thumbnailFilePath);
                }

                // The attachment is created only after every earlier step has succeeded, so a
                // caught exception leaves the method returning null.
                attachment = new CircleAttachment();
                attachment.setVideoAttachment(video);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The bitmap has already been compressed to disk, so its pixel memory is freed
                // whether or not the try block completed.
                if (null != frameBitmap) frameBitmap.recycle();
                try {
                    // Releases the retriever's native resources on both the success path and the
                    // failure path.
                    if (null != retr) retr.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return attachment;
    }

    private static void fillVideoAttachment(VideoMessage videoAttachment, CircleAttachment attach) {
        // A message with a null or empty video path is ignored entirely, which matches the absence
        // test in buildAttachment.
        if (videoAttachment != null && !TextUtils.isEmpty(videoAttachment.getVideo())) {
            CircleVideoAttachment video = new CircleVideoAttachment();
            video.setOriginalVideoPath(videoAttachment.getVideo());// 视频的路径
            video.setOriginalVideoSeconds(videoAttachment.getSeconds() + "");// 视频的长度

            // Without an info JSON string, the width and height default to 480 by 640.
            if (TextUtils.isEmpty(videoAttachment.getInfo())) {
                // 没有视频信息时使用默认宽高480*640
                video.setOriginalVideoWidth("480");
                video.setOriginalVideoHeight("640");
            } else {
                // The info string is parsed as JSON into VideoMsgInfo, and its original width and
                // height are stored as strings.
                VideoMsgInfo videoMsgInfo = JsonUtils.fromJson(videoAttachment.getInfo(), VideoMsgInfo.class);
                video.setOriginalVideoWidth(videoMsgInfo.originalWidth + "");
                video.setOriginalVideoHeight(videoMsgInfo.originalHeight + "");
            }

            if (TextUtils.isEmpty(videoAttachment.getThumb())) {
                // The thumbnail path is derived by swapping the extension, e.g. "/cache/abc.mp4"
                // becomes "/cache/abc.mtdat", which matches the naming used in
                // createVideoAttachment. A path with no dot makes lastIndexOf return -1, and
                // substring then throws.
                String thumbnailPath = videoAttachment.getVideo().substring(0,videoAttachment.getVideo().lastIndexOf(".")) + ".mtdat";
                video.setOriginalVideoThumbnailPath(thumbnailPath);// 缩略图的路径
            } else {
                video.setOriginalVideoThumbnailPath(videoAttachment.getThumb());// 缩略图的路径
            }
            attach.setVideoAttachment(video);
        }

    }
}
