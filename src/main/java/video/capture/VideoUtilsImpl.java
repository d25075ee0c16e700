package video.capture;

/** The capture helper getInstance hands out; the base class holds all it offers. */
public class VideoUtilsImpl extends VideoUtils {
}
