/*
 * Holds one post's fields as strings, and is Serializable so lists of posts can travel in intent
 * extras.
 */
package app.model;

import java.io.Serializable;

/**
 * One post of the feed or of the user's own list. The feed fills picture and profilePic, the
 * user's list fills pic and proPic.
 */
public class Post implements Serializable {
    public String id;
    public String pic;
    public String picture;
    public String description;
    public String username;
    public String proPic;
    public String profilePic;
    public String createdAt;
    /**
     * The counts arrive as strings and are never parsed here.
     */
    public String likeCount;
    public String viewCount;
    public boolean isLiked;
}
