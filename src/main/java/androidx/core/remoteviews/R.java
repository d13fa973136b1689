package androidx.core.remoteviews;

public final class R {

    public static final class layout {

        public static final int invalid_list_item = 0x7f0c02bf;

        private layout() {
        }
    }

    private R() {
    }
}
