package gallery.bean;

import com.bs.mygallery.bean.FileItemMedia;
import java.util.List;

public class MediaFolder {
    private List<FileItemMedia> mediaList;
    public MediaFolder(long id, String name, List<FileItemMedia> mediaList, boolean all) { this.mediaList = mediaList; }
    public List<FileItemMedia> getMediaList() { return mediaList; }
    public void setMediaList(List<FileItemMedia> mediaList) { this.mediaList = mediaList; }
}
