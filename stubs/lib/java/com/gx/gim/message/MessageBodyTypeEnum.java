// Stand-in for the GIM IM client library: message body types, sent as their code.
package com.gx.gim.message;

public enum MessageBodyTypeEnum {
    text(1), img(2);

    private final int code;

    MessageBodyTypeEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
