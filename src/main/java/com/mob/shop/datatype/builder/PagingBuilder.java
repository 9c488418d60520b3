/*
 * Shared base for paged queries that stores a page size and a page index starting at 1;
 * checkRequired accepts only positive values for both, and the subclasses call it after their own
 * null checks.
 */
package com.mob.shop.datatype.builder;

/**
 * 分页操作构造类
 */
abstract class PagingBuilder extends BaseBuilder {

    public int pageSize;
    public int pageIndex;

    public PagingBuilder() {
    }

    /**
     * 分页构造方法
     *
     * @param pageSize  一页中显示的记录数
     * @param pageIndex 从1开始
     */
    protected PagingBuilder(int pageSize, int pageIndex) {
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public boolean checkRequired() {
        if (pageSize <= 0) {
            return false;
        }
        if (pageIndex <= 0) {
            return false;
        }
        return true;
    }

}
