package com.bs.mygallery.bean;

/**
 * One image or video from the media store.
 * <p>
 * Natural ordering: newest first by date added. Items added at the same time compare equal, so a
 * stable sort keeps their earlier order.
 */
public class FileItemMedia implements Comparable<FileItemMedia> {
    private final String name;
    private final String path;
    /** In milliseconds; -1 for images. */
    private final long duration;
    /** Formatted file size, as from MediaUtils.formatSize. */
    private final String size;
    /** Seconds since the epoch, as the media store gives it. */
    private final long dateAdded;
    /** 1 image, 2 video. */
    private final int type;
    private final long bucketId;
    private final String bucketName;
    /** Content uri of the item, as a string. */
    private final String uri;
    private final boolean selected;

    public FileItemMedia(String name, String path, long duration, String size, long dateAdded, int type, long bucketId, String bucketName, String uri, boolean selected) {
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.dateAdded = dateAdded;
        this.type = type;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.uri = uri;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getType() {
        return type;
    }

    public String getUri() {
        return uri;
    }

    /** True when the item's path was already in the picker's selection when it was loaded. */
    public boolean isSelected() {
        return selected;
    }

    @Override
    public int compareTo(FileItemMedia other) {
        return Long.compare(other.dateAdded, dateAdded);
    }
}
