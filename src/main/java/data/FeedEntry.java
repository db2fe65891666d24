/*
 * Holds four public text fields of one entry and has no behaviour.
 */
package data;

/**
 * One entry of a Blogger-style feed, as ccheckview parses it.
 */
public class FeedEntry {
    public String category;
    public String title;
    public String content;
    public String thumbnailUrl;
}
