package com.obvalin.cakecalllib;

/** Constants of the audio/video call module; each carries the number it travels as. */
public class RongCallCommon {

    /** Media of a call. */
    public enum CallMediaType {
        AUDIO(1),
        VIDEO(2);

        private final int value;

        CallMediaType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or null. */
        public static CallMediaType valueOf(int value) {
            for (CallMediaType v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    /** State of a call participant. */
    public enum CallStatus {
        IDLE(0),
        OUTGOING(1),
        INCOMING(2),
        RINGING(3),
        CONNECTED(4);

        private final int value;

        CallStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or null. */
        public static CallStatus valueOf(int value) {
            for (CallStatus v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    /** Why a call ended: by this side, or (REMOTE_*) by the peer. */
    public enum CallDisconnectedReason {
        CANCEL(1),
        REJECT(2),
        HANGUP(3),
        BUSY_LINE(4),
        NO_RESPONSE(5),
        ENGINE_UNSUPPORTED(6),
        NETWORK_ERROR(7),
        INIT_VIDEO_ERROR(8),
        KICKED_BY_OTHER(9),
        OTHER_DEVICE_HAD_ACCEPTED(10),
        OTHER_DEVICE_HAD_HANGUP(11),
        REMOTE_CANCEL(12),
        REMOTE_REJECT(13),
        REMOTE_HANGUP(14),
        REMOTE_BUSY_LINE(15),
        REMOTE_NO_RESPONSE(16),
        REMOTE_ENGINE_UNSUPPORTED(17),
        REMOTE_NETWORK_ERROR(18);

        private final int value;

        CallDisconnectedReason(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or null. */
        public static CallDisconnectedReason valueOf(int value) {
            for (CallDisconnectedReason v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    /** The media engine of a call. */
    public enum CallEngineType {
        ENGINE_TYPE_BLINK(3);

        private final int value;

        CallEngineType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or null. */
        public static CallEngineType valueOf(int value) {
            for (CallEngineType v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    /** Change of the members of a multi-party call. */
    public enum CallModifyMemType {
        MODIFY_MEM_TYPE_ADD(1),
        MODIFY_MEM_TYPE_REMOVE(2);

        private final int value;

        CallModifyMemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or null. */
        public static CallModifyMemType valueOf(int value) {
            for (CallModifyMemType v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    /** Errors reported by the media engine. */
    public enum CallErrorCode {
        ENGINE_ERROR(1),
        NETWORK_UNAVAILABLE(2);

        private final int value;

        CallErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or null. */
        public static CallErrorCode valueOf(int value) {
            for (CallErrorCode v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    /** Result of a server-side recording request. */
    public enum ServerRecordingErrorCode {
        SUCCESS(0),
        FAILED(1);

        private final int value;

        ServerRecordingErrorCode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The constant with this value, or null. */
        public static ServerRecordingErrorCode valueOf(int value) {
            for (ServerRecordingErrorCode v : values()) {
                if (v.value == value) {
                    return v;
                }
            }
            return null;
        }
    }

    /** Video resolution asked of the engine (its number is what the engine takes). */
    public enum CallVideoProfile {
        VIDEO_PROFILE_240P(20),
        VIDEO_PROFILE_360P(30),
        VIDEO_PROFILE_480P(40),
        VIDEO_PROFILE_720P(50);

        private final int value;

        CallVideoProfile(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
