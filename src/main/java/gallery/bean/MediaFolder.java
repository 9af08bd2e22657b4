package gallery.bean;

import com.bs.mygallery.bean.FileItemMedia;

import java.util.List;

/**
 * A folder of the picker: one media store bucket, or the "All" folder (id -1) holding every item.
 */
public class MediaFolder {
    private final long id;
    private final String name;
    private List<FileItemMedia> mediaList;
    /** True for the folder the picker starts on: the "All" folder. */
    private final boolean selected;

    public MediaFolder(long id, String name, List<FileItemMedia> mediaList, boolean selected) {
        this.id = id;
        this.name = name;
        this.mediaList = mediaList;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public List<FileItemMedia> getMediaList() {
        return mediaList;
    }

    public void setMediaList(List<FileItemMedia> mediaList) {
        this.mediaList = mediaList;
    }
}
