/*
 * Plain data holder for one photo album and its cover.
 */
package app.voip.ui.gallery;

public class AlbumInfo {
    public String bucketId;
    public String name;
    public int count;
    public String path;
    public int bucketType;
    public String coverPath;
}
