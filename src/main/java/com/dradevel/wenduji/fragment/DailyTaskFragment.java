/*
 * Task-centre tab for daily tasks; newInstance builds it through TaskFragment.init, which loads
 * the given tasks.
 */
package com.dradevel.wenduji.fragment;

import com.dradevel.wenduji.bean.TaskItem;

import java.util.List;

public class DailyTaskFragment extends TaskFragment {
    public static DailyTaskFragment newInstance(String title, List<TaskItem> tasks) {
        return init(new DailyTaskFragment(), tasks);
    }
}
