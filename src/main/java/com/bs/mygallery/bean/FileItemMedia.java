package com.bs.mygallery.bean;

public class FileItemMedia implements Comparable<FileItemMedia> {
    private final String path; private final int type; private final String uri;
    public FileItemMedia(String name, String path, long duration, String size, long dateAdded, int type, long bucketId, String bucketName, String uri, boolean selected) {
        this.path = path; this.type = type; this.uri = uri;
    }
    public String getPath() { return path; }
    public int getType() { return type; }
    public String getUri() { return uri; }
    @Override public int compareTo(FileItemMedia o) { return 0; }
}
