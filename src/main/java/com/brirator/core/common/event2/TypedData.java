/*
 * Generic pair of a payload and a type-name string, both set through setters; nothing checks that
 * the name matches the payload's actual class.
 */
package com.brirator.core.common.event2;

/**
 * 包含类型的数据
 *
 * @ClassName TypedData
 */
public class TypedData<T> {
    private T data;
    private String typeName;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
