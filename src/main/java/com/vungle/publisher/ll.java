/*
 * A Dagger factory that creates a new lj.a_2 on each get call and runs the supplied members
 * injector on it before returning it. Instances are made through the static a method.
 */
package com.vungle.publisher;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ll implements Factory {
    private final MembersInjector<lj.a_2> membersInjector;

    private ll(MembersInjector<lj.a_2> membersInjector) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
    }

    @Override
    public final Object get() {
        return MembersInjectors.injectMembers(this.membersInjector, new lj.a_2());
    }

    public static Factory<lj.a_2> a(MembersInjector<lj.a_2> injector) {
        return new ll(injector);
    }
}
