/*
 * A mutable bean of three strings (cover, link and title) that is filled through setters and read
 * through getters; each field is null until it is set.
 */
package models;

/**
 * One post of MainActivity's list.
 */
public class PostItem {
    private String cover;
    private String link;
    private String title;

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
