package com.brirator.task.purchase;

import java.util.List;

/**
 * Result of the history order query; the orders are passed to the game as they came.
 */
public class HistoryOrderResponse extends BaseResult {

    private List<Object> orderList;

    public List<Object> getOrderList() {
        return orderList;
    }
}
