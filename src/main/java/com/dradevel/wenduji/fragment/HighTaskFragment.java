/*
 * Task-centre tab for high tasks; newInstance builds it through TaskFragment.init, which loads the
 * given tasks.
 */
package com.dradevel.wenduji.fragment;

import com.dradevel.wenduji.bean.TaskItem;

import java.util.List;

public class HighTaskFragment extends TaskFragment {
    public static HighTaskFragment newInstance(String title, List<TaskItem> tasks) {
        return init(new HighTaskFragment(), tasks);
    }
}
