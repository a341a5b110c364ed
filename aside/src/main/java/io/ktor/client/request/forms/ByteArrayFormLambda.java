/*
 * Delays a call on a byte array until invoke runs. The Object constructor selects FormDslKt.g, and
 * the byte[] constructor selects MultiPartFormDataContent.a.
 */
package io.ktor.client.request.forms;

import kotlin.jvm.functions.Function0;

public final class ByteArrayFormLambda implements Function0 {

    // selects which lambda body invoke runs
    public final int caseIndex;
    public final byte[] bytes;

    /**
     * Java picks this overload only when the argument's static type is not byte[]. A value that is
     * not a byte array fails the cast here, at construction.
     */
    public ByteArrayFormLambda(Object obj) {
        this.caseIndex = 0;
        this.bytes = (byte[]) obj;
    }

    public ByteArrayFormLambda(byte[] bytes) {
        this.caseIndex = 1;
        this.bytes = bytes;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return FormDslKt.g(this.bytes);
            default:
                return MultiPartFormDataContent.a(this.bytes);
        }
    }
}
