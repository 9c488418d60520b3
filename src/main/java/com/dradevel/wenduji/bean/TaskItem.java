/*
 * Immutable value for one task, filled once by the constructor. Only the name, description, score
 * and state can be read back, and TaskFragment builds its rows from those four.
 */
package com.dradevel.wenduji.bean;

/**
 * 积分任务 (one task of /api/user/score_task): state 0 open, 1 done, any other state is shown first.
 */
public class TaskItem {
    private final int id;
    private final String name;
    private final String desc;
    private final String url;
    private final String iconUrl;
    private final int score;
    /**
     * TaskFragment treats 1 as done; every other value shows the task's description instead.
     */
    private final int state;
    private final int type;

    public TaskItem(int id, String name, String desc, String url, String iconUrl, int score, int state, int type) {
        this.id = id;
        this.name = name;
        this.desc = desc;
        this.url = url;
        this.iconUrl = iconUrl;
        this.score = score;
        this.state = state;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public int getScore() {
        return score;
    }

    public int getState() {
        return state;
    }
}
