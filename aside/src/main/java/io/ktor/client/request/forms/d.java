package io.ktor.client.request.forms;

import kotlin.jvm.functions.Function0;

import kotlinx.io.Source;

/**
 * Defers one of two calls on the same Source; index 0 picks the first, any other value picks the
 * second.
 */
public final class d implements Function0 {

    // selects which lambda body invoke runs
    public final int a;
    public final Source b;

    public d(Source source, int i) {
        this.a = i;
        this.b = source;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.a) {
            case 0:
                return FormDslKt.h(this.b);
            default:
                return FormDslKt.a(this.b);
        }
    }
}
