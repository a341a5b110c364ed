/*
 * Delays a form call on a kotlinx.io Source until invoke runs. Index 0 calls FormDslKt.h, and any
 * other index calls FormDslKt.a, both with the stored source.
 */
package io.ktor.client.request.forms;

import kotlin.jvm.functions.Function0;

import kotlinx.io.Source;

public final class SourceFormLambda implements Function0 {

    // selects which lambda body invoke runs
    public final int caseIndex;
    public final Source source;

    /**
     * Nothing is read from the source here. It is handed over only when invoke runs.
     */
    public SourceFormLambda(Source source, int i) {
        this.caseIndex = i;
        this.source = source;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0:
                return FormDslKt.h(this.source);
            default:
                return FormDslKt.a(this.source);
        }
    }
}
