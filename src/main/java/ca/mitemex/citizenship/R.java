package ca.mitemex.citizenship;

public final class R {
    private R() {}

    public static final class drawable {
        public static int ic_citizenship = 0x7f010000;

        private drawable() {}
    }
}
