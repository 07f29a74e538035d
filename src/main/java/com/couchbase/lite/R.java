package com.couchbase.lite;

public final class R {

    private R() {}

    public static final class raw {

        private raw() {}

        public static final int errors = 2131755008;

    }

    public static final class string {

        private string() {}

        public static final int app_name = 2131820701;

    }

}
