// Stand-in for android-gif-drawable's GifDrawableBuilder: builds a GifDrawable from a file path.
package pl.droidsonroids.gif;

import java.io.IOException;

public class GifDrawableBuilder {
    private String filePath;
    private GifDrawable oldDrawable;

    /** The real builder reuses the old drawable's buffer; here it is recycled once replaced. */
    public GifDrawableBuilder with(GifDrawable drawable) {
        this.oldDrawable = drawable;
        return this;
    }

    public GifDrawableBuilder from(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public GifDrawable build() throws IOException {
        if (filePath == null) {
            throw new NullPointerException("Source is not set");
        }
        GifDrawable drawable = new GifDrawable(filePath);
        if (oldDrawable != null && oldDrawable != drawable) {
            oldDrawable.recycle();
        }
        return drawable;
    }
}
