package com.branovik.base.model;

/**
 * The answer of an operation: whether it succeeded, a message and a value.
 */
public class CommonResult<T> {
    private boolean state;
    private String message;
    private T value;

    public CommonResult(boolean state, String message, T value) {
        this.state = state;
        this.message = message;
        this.value = value;
    }

    public boolean getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public T getValue() {
        return value;
    }
}
