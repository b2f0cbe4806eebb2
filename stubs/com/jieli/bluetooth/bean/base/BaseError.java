// Stand-in for the Jieli Bluetooth SDK's error bean: what went wrong, in words.
package com.jieli.bluetooth.bean.base;

public class BaseError {
    private final String message;

    public BaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
