// Stand-in for the GIM IM client library: the packet, sent as one JSON object per line.
package com.gx.gim.packet;

public final class MessageClass {

    public static final class Message {
        private String cmd;
        private String fromId;
        private String fromName;
        private String fromFaceImg;
        private String toId;
        private int type;
        private String body;

        public static Builder newBuilder() {
            return new Builder();
        }

        public String getCmd() {
            return cmd;
        }

        public String getFromId() {
            return fromId;
        }

        public String getFromName() {
            return fromName;
        }

        public String getFromFaceImg() {
            return fromFaceImg;
        }

        public int getType() {
            return type;
        }

        public String getBody() {
            return body;
        }

        public static final class Builder {
            private final Message m = new Message();

            private Builder() {
                m.cmd = "msg";
            }

            public Builder setCmd(String cmd) {
                m.cmd = cmd;
                return this;
            }

            public Builder setFromId(String fromId) {
                m.fromId = fromId;
                return this;
            }

            public Builder setFromName(String fromName) {
                m.fromName = fromName;
                return this;
            }

            public Builder setFromFaceImg(String fromFaceImg) {
                m.fromFaceImg = fromFaceImg;
                return this;
            }

            public Builder setToId(String toId) {
                m.toId = toId;
                return this;
            }

            public Builder setType(int type) {
                m.type = type;
                return this;
            }

            public Builder setBody(String body) {
                m.body = body;
                return this;
            }

            public Message build() {
                return m;
            }
        }
    }
}
