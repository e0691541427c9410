/*
 * Request type with no fields of its own beyond BaseRequest's.
 */
package com.brirator.task.request;

public class BareRequest extends BaseRequest {

}
