/*
 * Collects the filters and sort orders for a paged product search: keyword, price range, freight
 * template id, label ids and three sort settings. checkRequired needs all three sort values set
 * before deferring to the paging checks, and checkLegality checks the numeric filters.
 */
package com.mob.shop.datatype.builder;

import com.mob.shop.datatype.PriceSort;
import com.mob.shop.datatype.SalesSort;
import com.mob.shop.datatype.TimeSort;

import java.util.List;

/**
 * 商品列表查询条件
 */
public class ProductQuerier extends PagingBuilder {

    public String keyword;
    public int minPrice;
    public int maxPrice;
    public long transportStrategyId;
    public List<Long> labelList;
    public TimeSort timeSort;
    public PriceSort priceSort;
    public SalesSort salesSort;

    public ProductQuerier() {
    }

    /**
     * 查询商品的条件
     *
     * @param pageSize            一页中显示的记录数
     * @param pageIndex           从1开始
     * @param keyword             查询关键字
     * @param minPrice            最小价格
     * @param maxPrice            最大价格
     * @param transportStrategyId 运费模板id
     * @param labelList           标签列表
     * @param timeSort            时间排序
     * @param priceSort           价格排序
     * @param salesSort           销量排序
     */
    public ProductQuerier(int pageSize, int pageIndex, String keyword, int minPrice, int maxPrice,
                          long transportStrategyId, List<Long> labelList, TimeSort timeSort,
                          PriceSort priceSort, SalesSort salesSort) {
        super(pageSize, pageIndex);
        this.keyword = keyword;
        this.minPrice = minPrice;
        this.maxPrice = maxPrice;
        this.transportStrategyId = transportStrategyId;
        this.labelList = labelList;
        this.timeSort = timeSort;
        this.priceSort = priceSort;
        this.salesSort = salesSort;
    }

    /**
     * All three sort fields must be non-null; only then do the positive size and index checks from
     * PagingBuilder apply.
     */
    public boolean checkRequired() {
        if (timeSort == null) {
            return false;
        }
        if (priceSort == null) {
            return false;
        }
        if (salesSort == null) {
            return false;
        }
        return super.checkRequired();
    }

    public boolean checkLegality() {
        if (minPrice < 0) {
            return false;
        }
        if (maxPrice < 0) {
            return false;
        }
        // Equal bounds pass, so 100 to 100 is accepted while 200 to 100 fails; the defaults of 0
        // and 0 also pass.
        if (minPrice > maxPrice) {
            return false;
        }
        if (transportStrategyId < 0) {
            return false;
        }
        // A null or empty label list passes and null elements are skipped, but one negative id
        // rejects the query, e.g. [3, null, -1] fails at -1.
        if (labelList != null && labelList.size() > 0) {
            for (Long id : labelList) {
                if (id != null && id < 0) {
                    return false;
                }
            }
        }
        return true;
    }

}
