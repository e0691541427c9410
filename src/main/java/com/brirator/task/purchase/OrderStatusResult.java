/*
 * Holds a list of PurchaseInfo order statuses; the getter returns the stored list, which is null
 * if never assigned.
 */
package com.brirator.task.purchase;

import com.brirator.core.common.entity.PurchaseInfo;
import java.util.List;

public class OrderStatusResult extends BaseResult {

    private List<PurchaseInfo> orderListStatus;

    public List<PurchaseInfo> getOrderListStatus() {
        return orderListStatus;
    }
}
