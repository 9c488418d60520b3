/*
 * Holds a list of comments with a praise rate, a total count, a picture-comment count and per-star
 * counts. The per-star counts are stored with string keys, and the getter and setter convert them
 * to and from CommentStarts keys.
 */
package com.mob.shop.datatype.entity;

import com.mob.shop.datatype.CommentStarts;

import java.util.ArrayList;
import java.util.HashMap;

public class CommentList extends BaseEntity {

    private String praiseRate;

    private int count;
    private int picCommentCount;
    // keyed by the numeric star value as a string
    private HashMap<String, Integer> countByStars;
    private ArrayList<Comment> list;

    public String getPraiseRate() {
        return praiseRate;
    }

    public void setPraiseRate(String praiseRate) {
        this.praiseRate = praiseRate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPicCommentCount() {
        return picCommentCount;
    }

    public void setPicCommentCount(int picCommentCOunt) {
        this.picCommentCount = picCommentCOunt;
    }

    public HashMap<CommentStarts, Integer> getCountByStars() {
        HashMap<CommentStarts, Integer>countStarsMap = null;
        // Returns null, not an empty map, when no star counts are stored; each call builds a new
        // map.
        if (countByStars != null && !countByStars.isEmpty()) {
            countStarsMap = new HashMap<CommentStarts, Integer>();
            for (String key : countByStars.keySet()) {
                // Each string key is parsed as an int and passed to CommentStarts.valueOf, e.g.
                // key "5" maps to whatever valueOf(5) returns; a non-numeric key throws
                // NumberFormatException.
                countStarsMap.put(CommentStarts.valueOf(Integer.valueOf(key).intValue()), countByStars.get(key));
            }
        }
        return countStarsMap;
    }

    public void setCountByStars(HashMap<CommentStarts, Integer> cs) {
        HashMap<String, Integer> countByStars = null;
        // A null map clears the stored counts, while an empty map stores an empty one; the getter
        // returns null in both cases.
        if (cs != null) {
            countByStars = new HashMap<String, Integer>();
            for (CommentStarts stars : cs.keySet()) {
                countByStars.put(String.valueOf(stars.getValue()), cs.get(stars));
            }
        }
        this.countByStars = countByStars;
    }

    public ArrayList<Comment> getList() {
        return list;
    }

    public void setList(ArrayList<Comment> list) {
        this.list = list;
    }

}
