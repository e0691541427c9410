/*
 * Adds no fields to BaseResult, so res and extArgs stay null.
 */
package com.brirator.task.purchase;

public class EmptyResult extends BaseResult{

    public EmptyResult() {
    }
}
