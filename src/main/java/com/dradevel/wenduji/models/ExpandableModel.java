/*
 * Lets a model expose children of type C by index, with their count.
 */
package com.dradevel.wenduji.models;

/**
 * 可以展开的功能
 */
public interface ExpandableModel<C> {

    public int getChildrenCount();

    public C getChild(int position);

}
