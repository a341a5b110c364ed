package io.ktor.client.request.forms;

import kotlin.jvm.functions.Function0;

/**
 * Holds one byte array and, by which constructor built it, runs one of two byte-based lambda
 * bodies.
 */
public final class c_2 implements Function0 {

    // selects which lambda body invoke runs
    public final int a;
    public final byte[] b;

    /**
     * The Object constructor selects body 0 and casts its argument; a non-array argument fails
     * here with ClassCastException.
     */
    public c_2(Object obj) {
        this.a = 0;
        this.b = (byte[]) obj;
    }

    /**
     * The typed constructor selects body 1.
     */
    public c_2(byte[] bytes) {
        this.a = 1;
        this.b = bytes;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return FormDslKt.g(this.b);
            default:
                return MultiPartFormDataContent.a(this.b);
        }
    }
}
