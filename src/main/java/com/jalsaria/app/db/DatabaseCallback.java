package com.jalsaria.app.db;

import d.r.o0;
import d.t.a.b;

/**
 * Each override only defers to the superclass, so these callbacks add no work of their own.
 */
public final class DatabaseCallback extends o0.b {
    @Override
    public void a(b db) {
        super.a(db);
    }

    @Override
    public void b(b db) {
        super.b(db);
    }

    @Override
    public void c(b db) {
        super.c(db);
    }
}
